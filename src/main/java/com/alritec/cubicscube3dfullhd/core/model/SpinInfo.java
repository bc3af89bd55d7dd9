/*
 * Bundles the facets a spin turns, a left and a right Facet, and two Index values naming grid
 * coordinates, none of which change after construction. The getters return the stored references,
 * and the array is not copied.
 */
package com.alritec.cubicscube3dfullhd.core.model;

import java.io.Serializable;

public class SpinInfo implements Serializable {

	public static enum Index {
		i, j
	};

	private Facet[] facetsToRotate;
	private Facet left;
	private Facet right;
	private Index oddIndex;
	private Index notOddIndex;

	public SpinInfo(Facet[] facetsToRotate, Facet left,
			Facet right, Index oddIndex, Index notOddIndex) {
		super();
		this.facetsToRotate = facetsToRotate;
		this.left = left;
		this.right = right;
		this.oddIndex = oddIndex;
		this.notOddIndex = notOddIndex;
	}

	public Facet[] getFacetsToRotate() {
		return facetsToRotate;
	}

	public Facet getLeft() {
		return left;
	}

	public Facet getRight() {
		return right;
	}

	public Index getOddIndex() {
		return oddIndex;
	}

	public Index getNotOddIndex() {
		return notOddIndex;
	}

}
