/*
 * Hosts the cube renderer on a GLSurfaceView and turns touch gestures into either a layer turn or
 * a whole-cube rotation. The constructor sizes the cube from the user's current mode, creates an
 * OpenGLRenderer with that size and wraps each GL in MatrixTrackingGL. A down event maps the
 * screen point into cube coordinates. If that point hits the cube, the first move that lies far
 * enough away and shares a coordinate with it is passed to the spin manager as a turn. If the down
 * missed, later moves rotate the whole cube, but only when the gesture started outside a central
 * circle. The touchPoint and movePoint fields carry the gesture across events, and ACTION_UP
 * clears them.
 */
package com.alritec.cubicscube3dfullhd.core;

import android.annotation.TargetApi;
import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ConfigurationInfo;
import android.opengl.GLSurfaceView;
import android.os.Build;
import android.util.AttributeSet;
import android.view.Display;
import android.view.MotionEvent;
import android.view.WindowManager;

import com.alritec.cubicscube3dfullhd.R;
import com.alritec.cubicscube3dfullhd.controller.UserActivityManager;
import com.alritec.cubicscube3dfullhd.core.controller.CubicsCubeSpinManager;
import com.alritec.cubicscube3dfullhd.core.gl.opengles20.OpenGLRenderer;
import com.alritec.cubicscube3dfullhd.core.selectutils.MatrixTrackingGL;
import com.alritec.cubicscube3dfullhd.core.utils.GeomUtils;
import com.alritec.cubicscube3dfullhd.music.SoundUtils;

import javax.microedition.khronos.opengles.GL;

@TargetApi(Build.VERSION_CODES.FROYO)
public class MyGLView extends GLSurfaceView {
    /**
     * A move counts as a turn only if its cube-space distance from the touch point is greater than
     * this factor times the spin manager's step; with step 1.0 the move must be more than 0.2
     * away.
     */
    public static final double TOUCH_DISTANCE_KOEFF = 0.20d;

    /**
     * Degrees of rotation per pixel of drag; a 10 px horizontal drag changes yAngle by 3 degrees.
     */
    private static final float SPIN_KOEFF = 0.3f;
    private static final int ROTATE_STEP = 10;

    private final OpenGLRenderer renderer;
    private float touchY;
    private float touchX;

    private Context context;

    /**
     * Recomputed on each down event that arrives while no turn is spinning; whole-cube dragging
     * happens only when this is true.
     */
    private boolean isMovementAllowed;

    public MyGLView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;

        if (isSupportGLES20(context)) {
            // Request an OpenGL ES 2.0 context when the device supports it
            setEGLContextClientVersion(2);
        }

        int cubesNumber;

        // Story mode uses the current story level as the cube count; every other mode uses the
        // competition/learning cube count.
        switch (UserActivityManager.getUserActivityManager(this.context).getMode()) {
            case STORY:
                cubesNumber = UserActivityManager.getUserActivityManager(context).getCurrentStoryLevel();
                break;
            default:
                cubesNumber = UserActivityManager.getUserActivityManager(context).getCurrentCompetitionLearningCubesNumber();
        }

        renderer = new OpenGLRenderer(context, cubesNumber);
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

                // Down events are ignored while a turn animates, so touchPoint stays null from the
                // last ACTION_UP and the gesture cannot start a second turn.
                if (!manager.isSpinning()) {
                    touchY = e.getY();
                    touchX = e.getX();
                    isMovementAllowed = isMovementAllowed(touchX, touchY);
                    // Null when the screen point misses the cube; a null here makes later moves
                    // rotate the whole cube instead of turning a layer.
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

                    // Only one turn per gesture: once movePoint is accepted, further moves are
                    // ignored until ACTION_UP.
                    if (movePoint == null) {
                        movePoint = renderer.findPointInOriginSystem(x, y);
                        if (movePoint != null) {

                            float diffX = movePoint[0] - touchPoint[0];
                            float diffY = movePoint[1] - touchPoint[1];
                            float diffZ = movePoint[2] - touchPoint[2];

                            double distance = GeomUtils.distance(touchPoint, movePoint);

                            // Accepts the move when at least one axis difference is exactly zero
                            // and the distance is large enough; e.g. step 1, touch (1, 0.5, 0.2),
                            // move (1, 0.1, 0.2): diffX is 0 and distance 0.4 > 0.2, so a turn
                            // starts.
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

                    if (!manager.isSpinning() && isMovementAllowed) {

                        float dy = touchY - y;
                        float dx = touchX - x;
                        float yAngle = renderer.getyAngle();

                        // Only the dominant drag axis is applied; when |dx| equals |dy| neither
                        // angle changes, though the reference point still moves.
                        if (Math.abs(dx) > Math.abs(dy)) {
                            renderer.setyAngle((yAngle - dx * SPIN_KOEFF) % 360);
                        }
                        if (Math.abs(dy) > Math.abs(dx)) {
                            // While yAngle is within 90..270 or -270..-90 the vertical drag is
                            // inverted; e.g. yAngle 180 and dy 10 become dy -10, so xAngle rises
                            // by 3 instead of falling.
                            if ((yAngle <= -90 && yAngle >= -270) || (yAngle >= 90 && yAngle <= 270)) {
                                dy *= -1;
                            }
                            renderer.setxAngle((renderer.getxAngle() - dy * SPIN_KOEFF) % 360);
                        }
                        // Moving the reference point to the current position makes each move apply
                        // only the increment since the last event.
                        touchY = y;
                        touchX = x;
                    }
                }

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

    public void setCubePosition(float xAngle, float yAngle) {
        renderer.setxAngle(xAngle);
        renderer.setyAngle(yAngle);
    }

    /**
     * Cube-space point under the current gesture's down event; null if that touch missed the cube
     * or after ACTION_UP.
     */
    private float touchPoint[];

    /**
     * Cube-space point of the move that started this gesture's turn; null until a move is
     * accepted.
     */
    private float movePoint[];

    public OpenGLRenderer getRenderer() {
        return renderer;
    }

    private boolean isSupportGLES20(Context context) {
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        ConfigurationInfo configurationInfo = activityManager.getDeviceConfigurationInfo();
        // reqGlEsVersion holds the major version in its upper 16 bits, so 0x20000 means ES 2.0; a
        // missing configuration counts as 0 and the check fails.
        int reqGlEsVersion = configurationInfo != null ? configurationInfo.reqGlEsVersion : 0;
        return reqGlEsVersion >= 0x20000;
    }

    /**
     * Compares squared distances to avoid a square root; e.g. a 1080x1920 display with scale 1
     * gives radius 540, and a touch at (540, 100) gives 860² = 739600 > 291600, so movement is
     * allowed.
     */
    private boolean isMovementAllowed(float touchX, float touchY) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();

        int width = display.getWidth();
        int height = display.getHeight();

        // Integer division happens before the float conversion, so an odd minimum dimension is
        // rounded down.
        float cubeRadius = Math.min(width, height) / 2;

        cubeRadius *= UserActivityManager.getUserActivityManager(context).getAdditionalScaleFactor();

        double touchRadius = Math.pow(touchX - width / 2, 2) + Math.pow(touchY - height / 2, 2);

        return touchRadius > Math.pow(cubeRadius, 2);
    }
}
