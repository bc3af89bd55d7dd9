package com.alritec.cubicscube3dfullhd.utils;

import com.alritec.cubicscube3dfullhd.core.gl.opengles20.OpenGLRenderer;

public class ColorUtils {

    /**
     * "RRGGBB" (no '#') to {r, g, b, 1} with channels 0..1, as the cube is drawn with.
     */
    public static float[] getFloatArrFromHex(String hexColor) {
        int color = Integer.parseInt(hexColor, 16);
        return new float[]{((color >> 16) & 0xff) / OpenGLRenderer.MAX_COLOR_VALUE,
                ((color >> 8) & 0xff) / OpenGLRenderer.MAX_COLOR_VALUE,
                (color & 0xff) / OpenGLRenderer.MAX_COLOR_VALUE,
                1f};
    }
}
