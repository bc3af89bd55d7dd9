/*
 * Renders a cube that moves by itself: each frame it keeps turning the view and makes the spin
 * manager's step grow and shrink between 1 and 3. Each frame clears the buffers, builds the
 * view-projection matrix from fields of OpenGLRenderer, rotates it and draws the cube. While a
 * layer turn is spinning, the frame also advances that turn. A finished turn is then written into
 * the facet maps. The step factor and its direction are static, so all instances share them.
 */
package com.alritec.cubicscube3dfullhd.core.backgroundGL;

import android.content.Context;
import android.opengl.GLES20;
import android.opengl.Matrix;

import com.alritec.cubicscube3dfullhd.core.controller.CubicsCubeSpinManager;
import com.alritec.cubicscube3dfullhd.core.gl.opengles20.CubicsCube;
import com.alritec.cubicscube3dfullhd.core.gl.opengles20.OpenGLRenderer;

import javax.microedition.khronos.opengles.GL10;

public class BackgroundGLRenderer extends OpenGLRenderer {

    public static final float DEFAULT_KOEFF = 0.001f;

    /**
     * Static, so every instance reads and writes the same factor and direction.
     */
    private static float koeff = DEFAULT_KOEFF;
    private static boolean isIncreasingStep = true;



    public BackgroundGLRenderer(Context context, int cubesNumberIn) {
        spinManager = new CubicsCubeSpinManager(cubesNumberIn, 0);
        yAngle = spinManager.getCurrentCubicsCubeYAngle();
        xAngle = spinManager.getCurrentCubicsCubeXAngle();

        this.context = context;
    }

    @Override
    public float getAdditionalScaleFactor() {
        return 1;
    }

    @Override
    public void onDrawFrame(GL10 gl) {
        // Created on the first frame, on the rendering thread where the GL context is current.
        if (cubicsCube == null) {
            cubicsCube = new CubicsCube(spinManager, context);
        }
        // Redraw background color
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);


        // Set the camera position (View matrix)
        Matrix.setLookAtM(mViewMatrix, 0, posCamera[0], posCamera[1], posCamera[2],
                0f, 0f, 0f, 0f, 1.0f, 0.0f);

        // Calculate the projection and view transformation
        Matrix.multiplyMM(mMVPMatrix, 0, mProjectionMatrix, 0, mViewMatrix, 0);


        // Create a rotation transformation for the cube
        Matrix.rotateM(mMVPMatrix, 0, yAngle, 0.0f, 1.0f, 0.0f);
        Matrix.rotateM(mMVPMatrix, 0, xAngle, 1.0f, 0.0f, 0.0f);

        // Advances once per frame, so the idle spin speed depends on the frame rate.
        yAngle += 0.2;

        xAngle -= 0.3;

        float maxStep = 3.0f * 1.0f;
        float minStep = 1.0f;

        // Example: a step of 3.01 switches the factor to 0.999, and the step then shrinks each
        // frame until it reaches 1 or less, which switches it to 1.001. Between the limits the
        // previous factor keeps applying.
        if (spinManager.getStep() > maxStep) {
            isIncreasingStep = false;
            koeff = 0.999f;
        }

        float step = spinManager.getStep();

        if (step <= minStep) {
            isIncreasingStep = true;
            koeff = 1.001f;
        }

        spinManager.setStep(spinManager.getStep() * koeff);

        int currentExcludedIndex = spinManager.getCurrentExcludedIndex();

        CubicsCubeSpinManager.Direction currentDrawDirection = spinManager.getCurrentDrawDirection();

        int defaultExcludedIndex = CubicsCubeSpinManager.getDefaultExcludedIndex();

        float currentAngle = spinManager.getCurrentAngle();

        // Draw cube
        cubicsCube.draw(mMVPMatrix, currentDrawDirection, currentExcludedIndex);

        if (currentExcludedIndex != defaultExcludedIndex && spinManager.isSpinning()) {

            // Each frame adds currentAngle / SpinN, and the turn ends once the accumulated angle
            // passes currentAngle in magnitude.
            angleToRotateSurface += currentAngle / SpinN;

            cubicsCube.drawAndRotateSurfaceOfCubes(mMVPMatrix, angleToRotateSurface);

            if (Math.abs(angleToRotateSurface) > Math.abs(currentAngle)) {
                spinManager.setSpinning(false);
                angleToRotateSurface = 0F;
            }
        }

        // Runs on the frame a turn ends: the facet maps are updated before the excluded index is
        // reset, and the reset stops this from running again.
        if (!spinManager.isSpinning() && currentExcludedIndex != defaultExcludedIndex) {
            spinManager.updateFacetMaps();
            spinManager.setCurrentExcludedIndex(defaultExcludedIndex);
        }
    }
}
