/*
 * Shows a self-animating three-layer cube on a GLSurfaceView and still lets the user turn layers
 * or drag the whole cube. The constructor builds a BackgroundGLRenderer with three cubes and wraps
 * each GL in MatrixTrackingGL. A down event maps the screen point into cube space through the
 * renderer. If that point hits the cube, the first move that is far enough away and shares a
 * coordinate with it goes to the spin manager as a turn, with a sound. If the down missed, moves
 * rotate the whole cube from any screen position, with no correction for a back-facing cube.
 * touchPoint and movePoint carry state between events and are cleared on ACTION_UP.
 */
package com.alritec.cubicscube3dfullhd.core.backgroundGL;

import android.annotation.TargetApi;
import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ConfigurationInfo;
import android.opengl.GLSurfaceView;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.alritec.cubicscube3dfullhd.R;
import com.alritec.cubicscube3dfullhd.core.controller.CubicsCubeSpinManager;
import com.alritec.cubicscube3dfullhd.core.selectutils.MatrixTrackingGL;
import com.alritec.cubicscube3dfullhd.core.utils.GeomUtils;
import com.alritec.cubicscube3dfullhd.music.SoundUtils;

import javax.microedition.khronos.opengles.GL;

@TargetApi(Build.VERSION_CODES.FROYO)
public class BackgroundGLView extends GLSurfaceView {
    /**
     * The threshold scales with the spin manager's step, which BackgroundGLRenderer changes every
     * frame; a step of 2 needs a cube-space move longer than 0.6.
     */
    public static final double TOUCH_DISTANCE_KOEFF = 0.30d;

    private static final float SPIN_KOEFF = 0.3f;
    private static final int ROTATE_STEP = 10;
    private final BackgroundGLRenderer renderer;
    private float touchY;
    private float touchX;

    private Context context;

    public BackgroundGLView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;

        if (isSupportGLES20(context)) {
            // Request an OpenGL ES 2.0 context when the device supports it
            setEGLContextClientVersion(2);
        }

        // Fixed size; it does not depend on the user's mode.
        int cubesNumber = 3;

        renderer = new BackgroundGLRenderer(context, cubesNumber);
        setRenderer(renderer);
        setGLWrapper(new GLWrapper() {
            @Override
            public GL wrap(GL gl) {
                return new MatrixTrackingGL(gl);
            }
        });
    }


    /** Touch event handler method */
    @Override
    public boolean onTouchEvent(MotionEvent e) {
        CubicsCubeSpinManager manager = renderer.getSpinManager();
        switch (e.getAction()) {
            case MotionEvent.ACTION_DOWN:

                // While a turn animates, down events are ignored, so no new gesture can start a
                // second turn.
                if (!manager.isSpinning()) {
                    touchY = e.getY();
                    touchX = e.getX();
                    // A null result means the touch missed the cube, and later moves then rotate
                    // the whole cube.
                    touchPoint = renderer.findPointInOriginSystem(touchX, touchY);
                    if (touchPoint != null) {
                        manager.setTouchPoint(touchPoint);
                    }
                }

                break;
            case MotionEvent.ACTION_UP:
                touchPoint = null;
                movePoint = null;
                break;
            case MotionEvent.ACTION_MOVE:

                //изменение положения куба из-за движения
                float x = e.getX();
                float y = e.getY();

                if (touchPoint != null) {

                    // Only the first accepted move per gesture starts a turn; later moves do
                    // nothing until ACTION_UP.
                    if (movePoint == null) {
                        movePoint = renderer.findPointInOriginSystem(x, y);
                        if (movePoint != null) {

                            float diffX = movePoint[0] - touchPoint[0];
                            float diffY = movePoint[1] - touchPoint[1];
                            float diffZ = movePoint[2] - touchPoint[2];

                            double distance = GeomUtils.distance(touchPoint, movePoint);

                            // At least one axis difference must be exactly zero; e.g. step 1,
                            // touch (0.5, 1, 0.3), move (0.1, 1, 0.3): diffY is 0 and distance 0.4
                            // > 0.3, so a turn starts.
                            if (!(diffX != 0 && diffY != 0 && diffZ != 0) && distance > TOUCH_DISTANCE_KOEFF * manager.getStep()) {

                                manager.setMovePoint(movePoint);

                                SoundUtils.playSound(context, R.raw.turn_sound_short);

                                manager.rotateSurface();
                            } else {
                                // Clearing movePoint lets a later move in the same gesture try
                                // again.
                                movePoint = null;
                            }
                        }
                    }

                } else {

                    // Unlike the main view, dragging works from anywhere on the screen and a
                    // vertical drag is never inverted.
                    if (!manager.isSpinning()) {

                        float dy = touchY - y;
                        float dx = touchX - x;

                        // Only the dominant axis is applied; 0.3 degrees per pixel, so a 20 px
                        // horizontal drag changes yAngle by 6.
                        if (Math.abs(dx) > Math.abs(dy)) {
                            renderer.setyAngle((renderer.getyAngle() - dx * SPIN_KOEFF) % 360);
                        }
                        if (Math.abs(dy) > Math.abs(dx)) {
                            renderer.setxAngle((renderer.getxAngle() - dy * SPIN_KOEFF) % 360);
                        }
                        // Moving the reference point to this event makes each move incremental.
                        touchY = y;
                        touchX = x;
                    }
                }

                // Render is requested after every move, including ones that change nothing.
                requestRender();
                break;
        }
        return true;
    }

    /**
     * Neither override calls the GLSurfaceView version, so the rendering thread is not paused or
     * resumed here.
     */
    @Override
    public void onPause() {
    }

    @Override
    public void onResume() {
    }

    /**
     * Package-private; null when the current gesture missed the cube or after ACTION_UP.
     */
    float touchPoint[];

    float movePoint[];

    private boolean isSupportGLES20(Context context) {
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        ConfigurationInfo configurationInfo = activityManager.getDeviceConfigurationInfo();
        // reqGlEsVersion packs the major version in its upper 16 bits, so 0x20000 is ES 2.0; with
        // no configuration the value is 0 and the check fails.
        int reqGlEsVersion = configurationInfo != null ? configurationInfo.reqGlEsVersion : 0;
        return reqGlEsVersion >= 0x20000;
    }
}
