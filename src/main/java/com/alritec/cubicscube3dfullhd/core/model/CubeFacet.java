/*
 * Holds one sticker of the cube: its Facet, its color array and the center of the small cube that
 * carries it. Both arrays are stored as given, and only the color can be replaced later.
 */
package com.alritec.cubicscube3dfullhd.core.model;

import java.io.Serializable;

public class CubeFacet implements Serializable{

	private float[] cubeCenter;
	private float[] color;
	private Facet facet;

	public CubeFacet(Facet facet, float[] color, float[] cubeCenter){
		this.facet = facet;
		this.color = color;
		this.cubeCenter = cubeCenter;
	}

	public float[] getCubeCenter() {
		return cubeCenter;
	}

	public float[] getColor() {
		return color;
	}
	
	public void setColor(float[] color) {
		this.color = color;
	}
}
