/*
 * Draws a preview cube of a given grid size that spins on its own against the theme's background
 * color, using the matrices, angles and spin manager it inherits. The constructor builds a new
 * spin manager, takes its starting angles and reads the current theme. onSurfaceCreated sets the
 * clear color along with depth and culling state. Each onDrawFrame rebuilds the camera and
 * projection, applies both rotations, advances the angles and draws.
 */
package com.alritec.cubicscube3dfullhd.core.preview;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Color;
import android.opengl.GLES20;
import android.opengl.Matrix;
import android.os.Build;

import com.alritec.cubicscube3dfullhd.R;
import com.alritec.cubicscube3dfullhd.controller.UserActivityManager;
import com.alritec.cubicscube3dfullhd.core.controller.CubicsCubeSpinManager;
import com.alritec.cubicscube3dfullhd.core.gl.opengles20.CubicsCube;
import com.alritec.cubicscube3dfullhd.core.gl.opengles20.OpenGLRenderer;
import com.alritec.cubicscube3dfullhd.utils.ActivityUtils;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * Helper class that renders the OpenGL scene.
 */
public class PreviewGLRenderer extends OpenGLRenderer 
{


	/**
	 * Static and volatile, so a value set from another thread through setThemeId is seen by the
	 * rendering thread and by every instance.
	 */
	public static volatile int themeId;

	public PreviewGLRenderer(Context context, int gridSize){
		spinManager = new CubicsCubeSpinManager(gridSize, 0);
		yAngle = spinManager.getCurrentCubicsCubeYAngle();
		xAngle = spinManager.getCurrentCubicsCubeXAngle();

		this.context = context;
		themeId = UserActivityManager.getUserActivityManager(context).getCurrentTheme();
	}

	@Override
	public void onDrawFrame(GL10 gl) {

		// Built on the first frame, on the rendering thread, using the themeId current at that
		// moment, and then reused for every later frame.
		if (cubicsCube == null) {
			cubicsCube = new CubicsCube(spinManager, context, themeId);
		}

		// Draw background color
		GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT
				| GLES20.GL_DEPTH_BUFFER_BIT);

		// Set the camera position (View matrix)
		// eyeX, eyeY, eyeZ, centerX, centerY, centerZ, upX, upY, upZ

		Matrix.setLookAtM(mViewMatrix, 0, posCamera[0], posCamera[1], posCamera[2] * 0.7f, 0f, 0f, 0f, 0f,
				1.0f, 0.0f);

		// Calculate the projection and view transformation
		Matrix.multiplyMM(mMVPMatrix, 0, mProjectionMatrix, 0, mViewMatrix, 0);

		// rotateM multiplies on the right, so vertices turn about x first and then about y before
		// the view and projection apply.
		Matrix.rotateM(mMVPMatrix, 0, yAngle, 0, 1.0f, 0);
		Matrix.rotateM(mMVPMatrix, 0, xAngle, 1.0f, 0, 0);

		// keep the preview cube spinning
		yAngle += 0.3d;
		// The angles change by a fixed step per frame, so the spin speed follows the frame rate.
		xAngle -= 0.4d;

		CubicsCubeSpinManager.Direction drawDirection = spinManager.getCurrentDrawDirection();

		cubicsCube.draw(mMVPMatrix, drawDirection);
	}

	/** Implementation of OpenGL Renderer */
	@Override
	@TargetApi(Build.VERSION_CODES.FROYO)
	public void onSurfaceCreated(GL10 gl, EGLConfig config) {

		// Resolves the theme's container_background_color attribute to a color resource, then to a
		// packed ARGB int.
		int backgroundColorId = ActivityUtils.getAttrResourceId(context,
				themeId, R.attr.container_background_color);
		int color = context.getResources().getColor(backgroundColorId);

		// Each 0–255 channel is divided by MAX_COLOR_VALUE to give the float that glClearColor
		// takes, and alpha is set to 0.
		float r = Color.red(color)/MAX_COLOR_VALUE;
		float g = Color.green(color)/MAX_COLOR_VALUE;
		float b = Color.blue(color)/MAX_COLOR_VALUE;

		// Set the background clear color to the theme's container background color.
		GLES20.glClearColor(r, g, b, 0);

		// Enable OpenGL Depth testing
		GLES20.glEnable(GLES20.GL_DEPTH_TEST);
		// Culling drops polygons that face away from the camera.
		GLES20.glEnable(GLES20.GL_CULL_FACE);

		// LEQUAL lets a fragment at the same depth as the stored one pass, not only closer ones.
		GLES20.glDepthFunc(GLES20.GL_LEQUAL);		
	}

	/**
	 * A new theme reaches the clear color only on the next onSurfaceCreated, and reaches the cube
	 * only if the cube has not yet been built.
	 */
	public static void setThemeId(int themeId) {
		PreviewGLRenderer.themeId = themeId;
	}

	@Override
	public float getAdditionalScaleFactor() {
		return 1;
	}

}
