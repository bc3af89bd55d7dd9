package com.alritec.cubicscube3dfullhd.core.gl.opengles20;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Color;
import android.opengl.GLES20;
import android.os.Build;

import com.alritec.cubicscube3dfullhd.R;
import com.alritec.cubicscube3dfullhd.utils.ActivityUtils;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

/**
 * One small cube of side 1 centred at the current matrix. Each face is a frame in the theme's
 * menu_text_color with a sticker of the face's colour laid on it.
 */
@TargetApi(Build.VERSION_CODES.FROYO)
public class Cube {

	private static final float HALF_SIDE = 0.5f;
	private static final float STICKER_HALF_SIDE = 0.42f;
	// The sticker lies just above its frame so that it wins the depth test.
	private static final float STICKER_LIFT = 0.001f;
	private static final int VERTICES_PER_QUAD = 6;

	// Faces in draw's order: top, bottom, front, back, right, left. For each, u x v = normal, so
	// the quads wind counter-clockwise seen from outside and survive face culling.
	private static final float[][] NORMALS = {{0, 1, 0}, {0, -1, 0}, {0, 0, 1}, {0, 0, -1}, {1, 0, 0}, {-1, 0, 0}};
	private static final float[][] U = {{0, 0, 1}, {1, 0, 0}, {1, 0, 0}, {0, 1, 0}, {0, 1, 0}, {0, 0, 1}};
	private static final float[][] V = {{1, 0, 0}, {0, 0, 1}, {0, 1, 0}, {1, 0, 0}, {0, 0, 1}, {0, 1, 0}};
	// Two triangles per quad over the corners (-u-v), (u-v), (u+v), (-u+v).
	private static final int[][] CORNERS = {{-1, -1}, {1, -1}, {1, 1}, {-1, -1}, {1, 1}, {-1, 1}};

	private final Context context;
	private final float[] frameColor;
	private final FloatBuffer vertexBuffer;

	private int program;
	private int positionHandle;
	private int colorHandle;
	private int mvpMatrixHandle;

	public Cube(Context context, int theme) {
		this.context = context;
		int frameColorId = ActivityUtils.getAttrResourceId(context, theme, R.attr.menu_text_color);
		int color = context.getResources().getColor(frameColorId);
		frameColor = new float[] {Color.red(color) / OpenGLRenderer.MAX_COLOR_VALUE,
				Color.green(color) / OpenGLRenderer.MAX_COLOR_VALUE, Color.blue(color) / OpenGLRenderer.MAX_COLOR_VALUE, 1f};

		float[] vertices = new float[NORMALS.length * 2 * VERTICES_PER_QUAD * 3];
		int i = 0;
		for (int face = 0; face < NORMALS.length; face++) {
			i = putQuad(vertices, i, face, HALF_SIDE, HALF_SIDE);
			i = putQuad(vertices, i, face, HALF_SIDE + STICKER_LIFT, STICKER_HALF_SIDE);
		}
		vertexBuffer = ByteBuffer.allocateDirect(vertices.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
		vertexBuffer.put(vertices).position(0);
	}

	private static int putQuad(float[] vertices, int i, int face, float distance, float halfSide) {
		for (int[] corner : CORNERS) {
			for (int axis = 0; axis < 3; axis++) {
				vertices[i++] = NORMALS[face][axis] * distance
						+ (corner[0] * U[face][axis] + corner[1] * V[face][axis]) * halfSide;
			}
		}
		return i;
	}

	public void initProgram() {
		int vertexShader = ShadersManager.loadShader(GLES20.GL_VERTEX_SHADER, ShadersManager.getVertexShader(context));
		int fragmentShader = ShadersManager.loadShader(GLES20.GL_FRAGMENT_SHADER,
				ShadersManager.getFragmentShader(context));
		program = GLES20.glCreateProgram();
		GLES20.glAttachShader(program, vertexShader);
		GLES20.glAttachShader(program, fragmentShader);
		GLES20.glLinkProgram(program);
	}

	public void initHandlers() {
		positionHandle = GLES20.glGetAttribLocation(program, ShadersManager.A_POSITION);
		colorHandle = GLES20.glGetAttribLocation(program, ShadersManager.A_COLOR);
		mvpMatrixHandle = GLES20.glGetUniformLocation(program, ShadersManager.U_MVPMATRIX);
	}

	/**
	 * Each colour is {r, g, b, a} with channels 0..1.
	 */
	public void draw(float[] mvpMatrix, float[] top, float[] bottom, float[] front, float[] back, float[] right,
			float[] left) {
		float[][] colors = {top, bottom, front, back, right, left};
		GLES20.glUseProgram(program);
		GLES20.glUniformMatrix4fv(mvpMatrixHandle, 1, false, mvpMatrix, 0);
		GLES20.glVertexAttribPointer(positionHandle, 3, GLES20.GL_FLOAT, false, 0, vertexBuffer);
		GLES20.glEnableVertexAttribArray(positionHandle);
		// The colour is one constant attribute value per quad, not an array.
		GLES20.glDisableVertexAttribArray(colorHandle);
		for (int face = 0; face < colors.length; face++) {
			int first = face * 2 * VERTICES_PER_QUAD;
			GLES20.glVertexAttrib4fv(colorHandle, frameColor, 0);
			GLES20.glDrawArrays(GLES20.GL_TRIANGLES, first, VERTICES_PER_QUAD);
			GLES20.glVertexAttrib4fv(colorHandle, colors[face], 0);
			GLES20.glDrawArrays(GLES20.GL_TRIANGLES, first + VERTICES_PER_QUAD, VERTICES_PER_QUAD);
		}
		GLES20.glDisableVertexAttribArray(positionHandle);
	}
}
