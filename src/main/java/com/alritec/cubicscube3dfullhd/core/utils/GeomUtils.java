/*
 * Stateless 3D helpers on float[3] points that find where a line meets a plane of fixed x, y or z,
 * measure distance, and rotate a point by two angles given in degrees.
 */
package com.alritec.cubicscube3dfullhd.core.utils;

public class GeomUtils {

	/**
	 * Treats the line as p + t*vector with t = (x - x0) / a, so it returns null when a is 0 and
	 * the line runs parallel to the plane; for vector (1, 2, 3), p at the origin and x = 2 it
	 * gives (2, 4, 6).
	 */
	public static float[] getPointByVectorAndXPoint(float[] vector,
			float[] p, float x) {
		float x1, y1, z1;
		float x0 = p[0], y0 = p[1], z0 = p[2];
		float a = vector[0], b = vector[1], c = vector[2];
		
		if(a == 0) {
			return null;
		}
		else{
			y1 = y0 + b / a * (x - x0);
			z1 = z0 + c / a * (x - x0);
			x1 = x;
		}
		return new float[] { x1, y1, z1 };
	}
	
	/**
	 * Works like the x version but solves for y, returning null when b is 0.
	 */
	public static float[] getPointByVectorAndYPoint(float[] vector,
			float[] p, float y) {
		float x1, y1, z1;
		float x0 = p[0], y0 = p[1], z0 = p[2];
		float a = vector[0], b = vector[1], c = vector[2];
		
		if(b == 0) {
			return null;
		}
		else{
			x1 = x0 + a / b * (y - y0);
			z1 = z0 + c / b * (y - y0);
			y1 = y;
		}
		return new float[] { x1, y1, z1 };
	}
	
	/**
	 * Works the same way for z, returning null when c is 0.
	 */
	public static float[] getPointByVectorAndZPoint(float[] vector,
			float[] p, float z) {
		float x1, y1, z1;
		float x0 = p[0], y0 = p[1], z0 = p[2];
		float a = vector[0], b = vector[1], c = vector[2];
		
		if(c == 0) {
			return null;
		}
		else{
			x1 = x0 + a / c * (z - z0);
			y1 = y0 + b / c * (z - z0);
			z1 = z;
		}
		return new float[] { x1, y1, z1 };
	}
	
	/**
	 * Euclidean distance, computed in double and narrowed to float.
	 */
	public static float distance(float[] p1, float[] p2) {
		return (float)Math.sqrt(Math.pow(p1[0] - p2[0], 2) + Math.pow(p1[1] - p2[1], 2) + Math.pow(p1[2] - p2[2], 2));
	}

	/**
	 * Rotates about the y axis by angleY degrees, then about the x axis by angleX degrees; (1, 0,
	 * 0) with angleY 90 and angleX 0 ends near (0, 0, -1).
	 */
	public static float[] getRotatedKoordinates(float[] point, float angleX, float angleY) {
		float r = (float) (angleY * Math.PI / 180);
		float x = (float) (point[0] *  Math.cos (r) + point[2] * Math.sin (r));
		float y = point[1];
		float z = (float) (-point[0] * Math.sin(r) + point[2] * Math.cos(r));
		r = (float) (angleX * Math.PI / 180);
		float newX = x;
		float newY = (float) (y * Math.cos (r) - z * Math.sin (r));
		float newZ = (float)  (y * Math.sin (r) + z * Math.cos (r));

		return new float[] {newX, newY, newZ};
	}
}
