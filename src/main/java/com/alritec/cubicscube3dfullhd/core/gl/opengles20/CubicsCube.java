/*
 * Draws an n×n×n puzzle cube as n layers, each split into lines of small cubes. It walks three
 * nested index loops and moves one shared MVP matrix along each loop's axis before drawing, then
 * moves it back. Offsets and face colours come from the spin manager, and the two inner axes for a
 * layer come from its direction map for that layer's normal. One layer can be left out of the
 * static pass and drawn by drawAndRotateSurfaceOfCubes with an extra rotation, which is how a
 * turning slice is shown. Indexes run from -n/2 to n/2 and skip 0 when n is even.
 */
package com.alritec.cubicscube3dfullhd.core.gl.opengles20;

import android.content.Context;
import android.opengl.Matrix;

import com.alritec.cubicscube3dfullhd.controller.UserActivityManager;
import com.alritec.cubicscube3dfullhd.controller.UserActivityManager.Mode;
import com.alritec.cubicscube3dfullhd.core.controller.CubicsCubeSpinManager;
import com.alritec.cubicscube3dfullhd.core.controller.CubicsCubeSpinManager.Direction;
import com.alritec.cubicscube3dfullhd.core.controller.CubicsCubeSpinManager.Side;

public class CubicsCube {

	/**
	 * Cubes per edge, copied from the spin manager in init; it fixes the index range -n/2..n/2
	 * used by every loop.
	 */
	private int n;
	/**
	 * When false, index 0 is skipped, so an even n still yields n indexes: n = 4 gives -2, -1, 1,
	 * 2.
	 */
	private boolean isOdd;
	
	public static final int DONT_DRAW_CUBES_NUMBER = 2;
	public static final int FIRST_STORY_LEVEL_WITH_OPTIMISATION = 6;

	private Cube cube;
	private CubicsCubeSpinManager spinManager;
	
	private Mode mode;
	private int currentStoryLevel;
	
	public CubicsCube(CubicsCubeSpinManager spinManager, Context context) {
		this(spinManager, context, UserActivityManager.getUserActivityManager(context).getCurrentTheme());
	}
	
	/**
	 * The Cube program and handlers are set up before init copies n and parity from the spin
	 * manager; the renderer builds this object inside onDrawFrame, on its rendering thread.
	 */
	public CubicsCube(CubicsCubeSpinManager spinManager, Context context, int theme) {
		this.spinManager = spinManager;
		cube = new Cube(context, theme);
		cube.initProgram();
		cube.initHandlers();
		mode = UserActivityManager.getUserActivityManager(context).getMode();
		currentStoryLevel = UserActivityManager.getUserActivityManager(context).getCurrentStoryLevel();
		init();
	}

	/**
	 * Each layer is drawn between a translate by its distance and a translate by the negated
	 * distance, so mvpMatrix returns to its starting transform before the next layer;
	 * excludedIndex is skipped so the turning layer can be drawn rotated afterwards.
	 */
	public void draw(float[] mvpMatrix, Direction normalDirection, int excludedIndex) {
		int border = n / 2;
		for (int ind = -border; ind <= border; ind ++) {
			//for odd n draw center of this surface
			// for even n - don't draw center
			if (ind == 0 && isOdd || ind != 0) { 
				if (ind == excludedIndex) continue;
				float distance = spinManager.getDistance(ind);
				moveTo(mvpMatrix, normalDirection, distance);
				drawSurfaceOfCubes(mvpMatrix, n, ind, normalDirection);
				moveTo(mvpMatrix, normalDirection, -distance);
			}
		}
	}
	
	public void draw(float[] mvpMatrix, Direction normalDirection) {
		// n + 100 lies past the largest index n / 2, so no layer is skipped.
		draw(mvpMatrix, normalDirection, n + 100);
	}
	
	/**
	 * Unlike draw, the translation and rotation are not undone, so mvpMatrix is left changed; the
	 * renderer calls this after the static layers are drawn. The angle is in degrees, as
	 * Matrix.rotateM takes it.
	 */
	public void drawAndRotateSurfaceOfCubes(float[] mvpMatrix, Direction direction, int ind, float angle) {
		if (isOdd || ind != 0) { 
			if (ind <= n / 2 ) {
				float distance = spinManager.getDistance(ind);
				moveTo(mvpMatrix, direction, distance);
				rotate(mvpMatrix, direction, angle);
				drawSurfaceOfCubes(mvpMatrix, n, ind, direction);
			}
		}
	}
	
	public void drawAndRotateSurfaceOfCubes(float[] mvpMatrix, float angle) {
		Direction direction = spinManager.getCurrentDrawDirection();
		// For inHeight the angle is negated, so a turn about y runs in the opposite sense to the
		// same angle about x or z.
		drawAndRotateSurfaceOfCubes(mvpMatrix, direction, spinManager.getCurrentExcludedIndex(), 
						direction.equals(Direction.inHeight) ? -angle : angle);
	}
	
	public void setN(int n) {
		this.n = n;
	}
	
	/**
	 * Entry 0 of the direction map for the normal is the axis each line runs along, and entry 1 is
	 * the axis the lines are spaced across. Together the loops cover the layer's n × n cubes: 9
	 * for n = 3, 16 for n = 4.
	 */
	private void drawSurfaceOfCubes(float[] mvpMatrix,	int n, int ind, Direction normalDirection) {
		Direction vertDirection = CubicsCubeSpinManager.getDirectionMap()
														.get(normalDirection).get(0);
		Direction horizDirection = CubicsCubeSpinManager.getDirectionMap()
														.get(normalDirection).get(1);
		int border = n / 2;
		for (int indRL = -border; indRL <= border; indRL ++) {
			if (indRL == 0 && isOdd || indRL != 0 ) {
				float distance = spinManager.getDistance(indRL);
				moveTo(mvpMatrix, horizDirection, distance);
				drawLineOfCubes(mvpMatrix, n, ind, indRL, vertDirection);
				moveTo(mvpMatrix, horizDirection, -distance);
			}
		}
	}
	
	private void drawLineOfCubes(float[] mvpMatrix, int n, int ind, int indRL, Direction direction) {
		int border = n / 2;
		for (int indTB = -border; indTB <= border; indTB ++) {
			if (indTB == 0 && isOdd || indTB != 0 ) {
				// The spin manager maps the three indexes and the line axis to a point, and each
				// of the six side colours is looked up for that point.
				float[] point = spinManager.getPoint(ind, indRL, indTB, direction);
					float distance = spinManager.getDistance(indTB);
					moveTo(mvpMatrix, direction, distance);
					cube.draw(mvpMatrix,  
							spinManager.getColor(point, Side.top),
							spinManager.getColor(point, Side.bottom),
							spinManager.getColor(point, Side.front),
							spinManager.getColor(point, Side.back),
							spinManager.getColor(point, Side.right),
							spinManager.getColor(point, Side.left));
					moveTo(mvpMatrix, direction, -distance);
			}
		}
	}

	@SuppressWarnings("unused")
	private boolean isNeededToDraw(int ind, int indRL, int indTB) {
		return !mode.equals(Mode.STORY) || (currentStoryLevel < FIRST_STORY_LEVEL_WITH_OPTIMISATION) 
				|| Math.abs(ind) > DONT_DRAW_CUBES_NUMBER
				|| Math.abs(indRL) > DONT_DRAW_CUBES_NUMBER
				|| Math.abs(indTB) > DONT_DRAW_CUBES_NUMBER;
	}	                                
                                                
	/**
	 * inWidth, inHeight and inDepth map to x, y and z; Matrix.translateM post-multiplies, so the
	 * shift happens in the current local frame, after any earlier rotation.
	 */
	private void moveTo(float[] mvpMatrix, Direction direction, float distance) {
		switch (direction) {
			case inWidth:
				Matrix.translateM(mvpMatrix, 0, distance, 0f, 0f);
				break;
			case inHeight:
				Matrix.translateM(mvpMatrix, 0, 0f, distance, 0f);
				break;
			case inDepth:
				Matrix.translateM(mvpMatrix, 0, 0f, 0f, distance);
				break;
		};
	}                                               
	                                                
	/**
	 * Same axis mapping as moveTo, rotating about the unit x, y or z axis.
	 */
	private void rotate(float[] mvpMatrix, Direction direction, float angle) {
		switch (direction) {
			case inWidth:
				Matrix.rotateM(mvpMatrix, 0, angle, 1f, 0f, 0f);
				break;
			case inHeight:
				Matrix.rotateM(mvpMatrix, 0, angle, 0f, 1f, 0f);
				break;
			case inDepth:
				Matrix.rotateM(mvpMatrix, 0, angle, 0f, 0f, 1f);
				break;
		};
	}
	
	private void init() {
		n = spinManager.getN();
		isOdd = spinManager.isOdd();
	}
}
