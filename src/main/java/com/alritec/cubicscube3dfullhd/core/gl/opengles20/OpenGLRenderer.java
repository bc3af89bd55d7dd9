/*
 * Renders the cube for a GLSurfaceView. onSurfaceChanged stores the screen size, sets the camera
 * distance and spin speed from n and orientation, and builds a 45° perspective projection.
 * onDrawFrame combines projection, view and the two drag angles into one matrix, then draws every
 * layer at rest except the turning one. It then draws that layer at an angle that grows each frame
 * until the turn is done, and commits the turn through the spin manager. getViewRay and
 * findPointInOriginSystem turn a touch point into a ray in the cube's own frame.
 */
package com.alritec.cubicscube3dfullhd.core.gl.opengles20;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Color;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.opengl.GLU;
import android.opengl.Matrix;
import android.os.Build;

import com.alritec.cubicscube3dfullhd.R;
import com.alritec.cubicscube3dfullhd.controller.UserActivityManager;
import com.alritec.cubicscube3dfullhd.core.controller.CubicsCubeSpinManager;
import com.alritec.cubicscube3dfullhd.core.controller.CubicsCubeSpinManager.Direction;
import com.alritec.cubicscube3dfullhd.core.selectutils.MatrixGrabber;
import com.alritec.cubicscube3dfullhd.core.utils.GeomUtils;
import com.alritec.cubicscube3dfullhd.utils.ActivityUtils;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class OpenGLRenderer implements GLSurfaceView.Renderer {
    protected CubicsCube cubicsCube;
    protected float yAngle;
    protected float xAngle;
    protected float angleToRotateSurface;
    protected CubicsCubeSpinManager spinManager;
    protected Context context;
    /**
     * Replaced in configCubeScale from n and orientation.
     */
    protected double SpinN = DEFAULT_SPINN;// чем спинн меньше, тем быстрее будет
                                           // вращаться
    protected MatrixGrabber mg = new MatrixGrabber();
    public static final int DEFAULT_Z_CAMERA_POSITION = 10;
    /**
     * The eye sits on the z axis looking at the origin; configCubeScale rewrites z, so a larger
     * scale factor brings the camera closer.
     */
    protected float[] posCamera = { 0f, 0f, DEFAULT_Z_CAMERA_POSITION };
    public final static float DEFAULT_SCALE_FACTOR = 3.3f;
    public static final double DEFAULT_SPINN = 15;
    public static final float MAX_COLOR_VALUE = 255f;
    /**
     * Allocate storage for the final combined matrix. This will be passed into
     * the shader program.
     */
    protected final float[] mMVPMatrix = new float[16];
    /**
     * Store the projection matrix. This is used to project the scene onto a 2D
     * viewport.
     */
    protected final float[] mProjectionMatrix = new float[16];
    /**
     * Store the view matrix. This can be thought of as our camera. This matrix
     * transforms world space to eye space; it positions things relative to our
     * eye.
     */
    protected final float[] mViewMatrix = new float[16];

    /**
     * Set in onSurfaceChanged and read by getViewRay; both stay 0 until the first surface change.
     */
    protected int nScreenWidth, nScreenHeight;

    public OpenGLRenderer() {
    }

    public OpenGLRenderer(int n) {
        // Menu spin manager built from n alone; context stays null in this constructor.
        this.spinManager = CubicsCubeSpinManager.getMenuSpinManager(n);
        yAngle = spinManager.getCurrentCubicsCubeYAngle();
        xAngle = spinManager.getCurrentCubicsCubeXAngle();
    }

    public OpenGLRenderer(Context context, int n) {
        this.context = context;
        this.spinManager = CubicsCubeSpinManager.getSpinManager(context, n);
        yAngle = spinManager.getCurrentCubicsCubeYAngle();
        xAngle = spinManager.getCurrentCubicsCubeXAngle();
    }

    /**
     * 1 in portrait and 1.5 in landscape; onSurfaceChanged sets it before configCubeScale reads
     * it.
     */
    private float screenOrientationScaleKoeff = 1f;                      

    @TargetApi(Build.VERSION_CODES.FROYO)
	@Override
    public void onSurfaceCreated(GL10 unused, EGLConfig config) {
        // Set the background frame color
        final int backgroundAtrColor = ActivityUtils.getColorOfAttr(R.attr.container_background_color,
                context).getDefaultColor();
        // Each channel is divided by 255 to reach the 0..1 range glClearColor takes; alpha is 0.
        GLES20.glClearColor(Color.red(backgroundAtrColor) / MAX_COLOR_VALUE,
                Color.green(backgroundAtrColor) / MAX_COLOR_VALUE,
                Color.blue(backgroundAtrColor) / MAX_COLOR_VALUE,
                0f);

        // enable depth test and face culling
        GLES20.glEnable(GLES20.GL_DEPTH_TEST);
        GLES20.glEnable(GLES20.GL_CULL_FACE);
        GLES20.glDepthFunc(GLES20.GL_LEQUAL);
    }

    @TargetApi(Build.VERSION_CODES.FROYO)
	@Override
    public void onDrawFrame(GL10 unused) {
        // Created on the first frame, on the rendering thread, using the spin manager and context
        // given to the constructor.
        if (cubicsCube == null) {
            cubicsCube = new CubicsCube(spinManager, context);
        }
        // Draw background color
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);
        // Set the camera position (View matrix)
        Matrix.setLookAtM(mViewMatrix, 0, posCamera[0], posCamera[1], posCamera[2], 0f, 0f, 0f, 0f, 1f, 0.0f);
        // The matrix starts as projection × view; the two rotateM calls post-multiply it, so
        // vertices are turned about x first and then about y.
        Matrix.multiplyMM(mMVPMatrix, 0, mProjectionMatrix, 0, mViewMatrix, 0);
        Matrix.rotateM(mMVPMatrix, 0, yAngle, 0f, 1f, 0f);
        Matrix.rotateM(mMVPMatrix, 0, xAngle, 1f, 0f, 0f);

        int excludedIndex = spinManager.getCurrentExcludedIndex();
        Direction direction = spinManager.getCurrentDrawDirection();
        int defaultExcludedIndex = CubicsCubeSpinManager.getDefaultExcludedIndex();
        float newAngle = spinManager.getCurrentAngle();

        cubicsCube.draw(mMVPMatrix, direction, excludedIndex);

        if (excludedIndex != defaultExcludedIndex) { // is
                                                                     // rotating
            if (spinManager.isSpinning()) {
                // Each frame adds target / SpinN. With a 90° target and SpinN ≈ 14.73, the step is
                // about 6.11°, so the sum passes 90 on frame 15 at about 91.6°. That frame is
                // still drawn before the check below stops the spin.
                angleToRotateSurface += (newAngle / SpinN);
                cubicsCube.drawAndRotateSurfaceOfCubes(mMVPMatrix, angleToRotateSurface);

                if (Math.abs(angleToRotateSurface) > Math.abs(newAngle)) {
                    spinManager.setSpinning(false);
                    angleToRotateSurface = 0;
                }
            }
        }

        // Runs on the same frame the spin stops, and also at once when a layer is excluded without
        // spinning. It updates the facet maps, then restores the default index so the next frame
        // draws every layer at rest.
        if (!spinManager.isSpinning() && excludedIndex != defaultExcludedIndex) {
            spinManager.updateFacetMaps();
            spinManager.setCurrentExcludedIndex(defaultExcludedIndex);
        }

    }

    @TargetApi(Build.VERSION_CODES.FROYO)
	@Override
    public void onSurfaceChanged(GL10 unused, int width, int height) {
        nScreenWidth = width;
        nScreenHeight = height;

        // Landscape raises the factor to 1.5; portrait sets it back to 1.
        if (width > height) {
            screenOrientationScaleKoeff = 1.5f;
        } else {
            screenOrientationScaleKoeff = 1f;
        }
        
        configCubeScale();

        GLES20.glViewport(0, 0, width, height);
        // Aspect ratio widens left and right only; the vertical extent stays fixed.
        final float ratio = (float) width / height;
        final float zoomkoeff = 45.0f;
        final float LEFT = -0.1f;
        final float RIGHT = 0.1f;
        final float BOTTOM = -0.1f;
        final float TOP = 0.1f;
        final float NEAR = 0.1f;
        final float FAR = 100.0f;
        // tan(45π/360) = tan 22.5° ≈ 0.414, so top ≈ 0.0414 at NEAR 0.1, giving a 45° vertical
        // field of view.
        final float left = LEFT * (float) Math.tan(zoomkoeff * Math.PI / 360);
        final float right = RIGHT * (float) Math.tan(zoomkoeff * Math.PI / 360);
        final float bottom = BOTTOM * (float) Math.tan(zoomkoeff * Math.PI / 360);
        final float top = TOP * (float) Math.tan(zoomkoeff * Math.PI / 360);

        Matrix.frustumM(mProjectionMatrix, 0, left * ratio, right * ratio, bottom, top, NEAR, FAR);
    }
    
    public void configCubeScale() {
    	// For n = 3, portrait and an additional factor of 1: 3.3 × 1 × 1 / 3 = 1.1, so z = 10 /
    	// 1.1 ≈ 9.09. In landscape it is 1.65, so z ≈ 6.06 and the cube looks larger.
    	float scaleFactor = DEFAULT_SCALE_FACTOR * screenOrientationScaleKoeff * getAdditionalScaleFactor();
    	scaleFactor /= spinManager.getN();
    	posCamera[2] = DEFAULT_Z_CAMERA_POSITION / scaleFactor;
    	// The additional factor is not used here. For n = 3 in portrait: 15 × 1.1 / 1.12 ≈ 14.73;
    	// in landscape: 15 × 1.65 / 1.12 ≈ 22.1, a slower turn.
    	SpinN = DEFAULT_SPINN * (DEFAULT_SCALE_FACTOR * screenOrientationScaleKoeff / spinManager.getN())  
    							/ (1 + 0.04 * spinManager.getN());
    }
    
    protected float getAdditionalScaleFactor() {
    	return UserActivityManager.getUserActivityManager(context).getAdditionalScaleFactor();
    }

    public float getyAngle() {
        return yAngle;
    }

    public void setyAngle(float yAngle) {
        this.yAngle = yAngle;
    }

    public float getxAngle() {
        return xAngle;
    }

    public void setxAngle(float xAngle) {
        this.xAngle = xAngle;
    }

    public CubicsCubeSpinManager getSpinManager() {
        return spinManager;
    }

    public float[] getViewRay(float x, float y) {
        // Depends on onSurfaceChanged having stored the screen size.
        int[] viewport = new int[] { 0, 0, nScreenWidth, nScreenHeight };
        float z = 0.9f;
        float[] result = new float[4];
        // Screen y grows downward and GL window y upward, so y is flipped. Window depth 0.9 picks
        // a point inside the frustum, and the drag rotations are left out because only view and
        // projection are passed.
        GLU.gluUnProject(x, nScreenHeight - y, z, mViewMatrix, 0, mProjectionMatrix, 0, viewport, 0, result, 0);
        // Divides by w to get a 3D point; when w is 0 the values are left as they are.
        if (result[3] != 0) {
            result[0] /= result[3];
            result[1] /= result[3];
            result[2] /= result[3];
        }
        // Point minus camera gives the ray direction; w = 0 marks a direction, not a position.
        return new float[] { result[0] - posCamera[0], result[1] - posCamera[1], result[2] - posCamera[2], 0f };
    }

    public float[] findPointInOriginSystem(float x, float y) {
        float[] ray = getViewRay(x, y);
        // Ray and camera are both turned back by the negated drag angles, taking them into the
        // cube's unrotated frame before the spin manager intersects them with the cube.
        ray = GeomUtils.getRotatedKoordinates(ray, -xAngle, -yAngle);
        float[] cameraPoint = GeomUtils.getRotatedKoordinates(posCamera, -xAngle, -yAngle);

        return spinManager.findIntersectionPoint(ray, cameraPoint);
    }
}
