/*
 * Keeps a square grid of CubeFacet cells for one side of a cube, with links to its four
 * neighbouring sides and its opposite side. Cells are addressed by coordinates centered on the
 * middle cell, and INDEX_OFFSET turns those coordinates into array indexes for the setters and
 * getCubeFacet. getCFByCubeCenter finds a cell by the center of its cube. rotate turns the colors
 * a quarter turn while each CubeFacet stays in its cell.
 */
package com.alritec.cubicscube3dfullhd.core.model;

import com.alritec.cubicscube3dfullhd.core.controller.CubicsCubeSpinManager;

import java.io.Serializable;

public class Facet implements Serializable {

	private CubeFacet cubeFacets[][];
	private int size;
	/**
	 * Half the grid size, rounded down; adding it maps centered coordinates to array indexes, so
	 * size 3 gives offset 1 and coordinates -1..1 map to 0..2.
	 */
	private int INDEX_OFFSET;

	private Facet top;
	private Facet bottom;
	private Facet left;
	private Facet right;
	private Facet opponent;

	private CubicsCubeSpinManager.Side side;

	/**
	 * An even size is raised by one, so 4 becomes a 5 by 5 grid with offset 2.
	 */
	public Facet(CubicsCubeSpinManager.Side side, int size) {
		// the grid size is always odd so that it has a center cell
		this.size = (size % 2 == 0 ? size + 1 : size);
		this.side = side;
		cubeFacets = new CubeFacet[this.size][this.size];
		this.INDEX_OFFSET = this.size / 2;
	}

	public Facet(CubicsCubeSpinManager.Side side, int size, Facet top, Facet bottom, Facet left,
			Facet right, Facet opponent) {
		this(side, size);

		this.top = top;
		this.bottom = bottom;
		this.left = left;
		this.right = right;
		this.opponent = opponent;
	}

	/**
	 * Scans every cell and returns the first one whose cube center equals all three coordinates by
	 * exact float comparison, or null if none does; empty cells are skipped.
	 */
	public CubeFacet getCFByCubeCenter(float[] ffCubeCenter) {
		for (int i = 0; i < size; i++) {
			for (int j = 0; j < size; j++) {
				CubeFacet cf = cubeFacets[i][j];
				if (cf != null) {
					float[] f = cf.getCubeCenter();
					if (f[0] == ffCubeCenter[0] && f[1] == ffCubeCenter[1]
							&& f[2] == ffCubeCenter[2]) {
						return cf;
					}
				}
			}
		}

		return null;
	}

	/**
	 * i and j must lie in -INDEX_OFFSET..INDEX_OFFSET, since there is no bounds check here.
	 */
	public void setCubeFacet(int i, int j, CubeFacet cubeFacet) {
		cubeFacets[INDEX_OFFSET + i][INDEX_OFFSET + j] = cubeFacet;
	}

	public CubeFacet getCubeFacet(int i, int j) {
		CubeFacet result;
		// Unlike the setters, out-of-range coordinates are clamped to the nearest edge cell: with
		// size 3, (5, -4) reads array cell [2][0].
		int max = cubeFacets.length - 1;
		try {
			int I = i + INDEX_OFFSET;
			int J = j + INDEX_OFFSET;
			if (I > max) {
				I = max;
			}
			if (J > max) {
				J = max;
			}
			
			if (I < 0) {
				I = 0;
			}
			if (J < 0) {
				J = 0;
			}
			
			result = cubeFacets[I][J];
		} catch (Exception e) {
			result = cubeFacets[max][max];
		}
		return result;
	}

	/**
	 * Recolors the existing cell in place, so that cell must already be set or a
	 * NullPointerException follows.
	 */
	public void setCubeFacetColor(int i, int j, float[] color) {
		cubeFacets[INDEX_OFFSET + i][INDEX_OFFSET + j].setColor(color);
	}

	public void setTop(Facet top) {
		this.top = top;
	}

	public void setBottom(Facet bottom) {
		this.bottom = bottom;
	}

	public void setLeft(Facet left) {
		this.left = left;
	}

	public void setRight(Facet right) {
		this.right = right;
	}

	public void rotate(float angle) {
		float[][][] colors = new float[size][size][3];
		// Only the sign of angle matters: any positive angle turns one way, and zero or a negative
		// angle turns the other.
		double a = angle > 0 ? Math.PI / 2 : -Math.PI / 2;
		for (int i = 0; i < size; i++) {
			for (int j = 0; j < size; j++) {
				CubeFacet cf = cubeFacets[i][j];
				if (cf != null) {
					float[] color = cf.getColor();
					// Math.sin(a) is exactly 1 or -1, so the new indexes are whole numbers: with
					// size 3 and a positive angle, the color at [0][0] moves to [2][0], and [2][0]
					// moves to [2][2].
					int ii = (int) (-(j - INDEX_OFFSET) * Math.sin(a))
							+ INDEX_OFFSET;
					int jj = (int) ((i - INDEX_OFFSET) * Math.sin(a))
							+ INDEX_OFFSET;
					colors[ii][jj] = color;
				}
			}
		}

		// Colors are collected first and written back in a second pass, so no cell is read after
		// it has been overwritten.
		for (int i = 0; i < size; i++) {
			for (int j = 0; j < size; j++) {
				CubeFacet cf = cubeFacets[i][j];
				if (cf != null) {
					cf.setColor(colors[i][j]);
				}
			}
		}

	}
}
