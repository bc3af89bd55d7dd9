package com.alritec.cubicscube3dfullhd.core.controller;

/**
 * Told by CubicsCubeSpinManager when a layer turn is done and when the cube is solved.
 */
public interface SpinManagerListener {

    void cubicsCubeCompleted();

    void facetRotated();
}
