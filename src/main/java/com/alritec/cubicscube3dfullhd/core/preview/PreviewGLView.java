/*
 * A GLSurfaceView that asks for an OpenGL ES 2.0 context when the device reports support, hands
 * all drawing to a PreviewGLRenderer for a cube with a grid of 3, and routes the GL interface
 * through MatrixTrackingGL. The client version is set before setRenderer, as GLSurfaceView
 * requires.
 */
package com.alritec.cubicscube3dfullhd.core.preview;

import android.annotation.TargetApi;
import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ConfigurationInfo;
import android.opengl.GLSurfaceView;
import android.os.Build;
import android.util.AttributeSet;

import com.alritec.cubicscube3dfullhd.core.selectutils.MatrixTrackingGL;

import javax.microedition.khronos.opengles.GL;

/**
 * The shop's preview: a 3×3 cube drawn by PreviewGLRenderer in the theme set with
 * PreviewGLRenderer.setThemeId.
 */
@TargetApi(Build.VERSION_CODES.FROYO)
public class PreviewGLView extends GLSurfaceView {

	public PreviewGLView(Context context, AttributeSet attrs) {
		super(context, attrs);

		if (isSupportGLES20(context)) {
			// Request an OpenGL ES 2.0 context when the device supports it
			setEGLContextClientVersion(2);
		}

		int gridSize = 3;

		setRenderer(new PreviewGLRenderer(context, gridSize));
		setGLWrapper(new GLWrapper() {
			@Override
			public GL wrap(GL gl) {
				return new MatrixTrackingGL(gl);
			}
		});
	}

	private boolean isSupportGLES20(Context context) {
		ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		ConfigurationInfo configurationInfo = activityManager.getDeviceConfigurationInfo();
		// With no configuration info the version counts as 0, so the view keeps GLSurfaceView's
		// default ES 1 context.
		int reqGlEsVersion = configurationInfo != null ? configurationInfo.reqGlEsVersion : 0;
		// reqGlEsVersion holds the major version in its upper 16 bits, so 0x20000 is 2.0, and
		// 0x30000 (3.0) also passes.
		return reqGlEsVersion >= 0x20000;
	}
}
