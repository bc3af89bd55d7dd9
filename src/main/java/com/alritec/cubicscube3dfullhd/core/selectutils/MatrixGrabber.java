package com.alritec.cubicscube3dfullhd.core.selectutils;

/**
 * OpenGLRenderer keeps one of these; nothing reads from it.
 */
public class MatrixGrabber {
}
