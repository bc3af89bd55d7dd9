/*
 * Checks CubicsCubeSpinManager against a model of the cube written independently in this test.
 * positions(n) lists every sticker as {side, x, y, z}. stickers() reads each one's colour through
 * getColor. turned() predicts the colour map after one solid quarter turn by moving each sticker
 * in the layer with rotate and moving its face with sideOf. Drags are simulated by casting rays
 * straight at a face through findIntersectionPoint, then calling rotateSurface. AppTest's static
 * reset lets the save test restart the app and reload from disk.
 */
package com.alritec.cubicscube3dfullhd;

import com.alritec.cubicscube3dfullhd.core.controller.CubicsCubeSpinManager;
import com.alritec.cubicscube3dfullhd.core.controller.CubicsCubeSpinManager.Direction;
import com.alritec.cubicscube3dfullhd.core.controller.CubicsCubeSpinManager.Side;
import com.alritec.cubicscube3dfullhd.core.controller.SpinManagerListener;

import org.junit.Before;
import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

/** Jobs 5 and 6: layer turns, drag-to-turn, completion and saving of the cube (CubicsCubeSpinManager), against a solid cube. */
public class CubeRulesTest extends AppTest {

    /**
     * The order of Side.values() must match the rows of NORMALS: SIDES[s] is the face whose
     * outward normal is NORMALS[s].
     */
    private static final Side[] SIDES = Side.values(); // front, back, top, bottom, left, right
    /**
     * Coordinate axes are numbered 0 = x, 1 = y, 2 = z, the same numbering as AXES and as rotate
     * and axisOf.
     */
    private static final int[][] NORMALS = {{0, 0, 1}, {0, 0, -1}, {0, 1, 0}, {0, -1, 0}, {-1, 0, 0}, {1, 0, 0}};
    /**
     * AXES[k] is the Direction whose turn is about coordinate axis k.
     */
    private static final Direction[] AXES = {Direction.inWidth, Direction.inHeight, Direction.inDepth};

    @Before
    public void colours() {
        // Creates the app-wide manager before each test, ahead of the cubes the tests build with
        // new.
        CubicsCubeSpinManager.getSpinManager(app());
    }

    @Test
    public void layerTurnsMoveStickersAsTheDrawnTurnAndUndo() {
        // A cube built with a second argument of 0 must have all six sides complete, while the
        // shared manager must not.
        assertEquals(6, new CubicsCubeSpinManager(3, 0).getCompletedSideCount());
        assertTrue(CubicsCubeSpinManager.getSpinManager(app()).getCompletedSideCount() < 6);
        for (int n = 2; n <= 5; n++) {
            // Layer indices run from -h to h. For n = 4, h = 2 and the layers are -2, -1, 1, 2,
            // because even sizes have no layer 0.
            int h = n / 2;
            for (int ax = 0; ax < 3; ax++) {
                for (int layer = -h; layer <= h; layer++) {
                    if (layer == 0 && n % 2 == 0) {
                        continue;
                    }
                    String at = "n=" + n + " " + AXES[ax] + " layer " + layer;
                    CubicsCubeSpinManager solved = new CubicsCubeSpinManager(n, 0);
                    solved.rotateFacetOfNxNCubes(layer, AXES[ax], 90);
                    // One quarter turn leaves exactly two faces whole on a solved cube. For an
                    // inner layer these are the two faces across the axis. For an outer layer they
                    // are the turned face and its opposite.
                    assertEquals(at, 2, solved.getCompletedSideCount());

                    // A cube whose starting stickers are not assumed; every check compares against
                    // the map read here.
                    CubicsCubeSpinManager cube = new CubicsCubeSpinManager(n);
                    Map<String, String> start = stickers(cube);
                    for (int sign = -1; sign <= 1; sign += 2) {
                        cube.rotateFacetOfNxNCubes(layer, AXES[ax], 90 * sign);
                        // The expected sense goes through drawnSense. For example, inHeight with
                        // +90 is predicted as a -1 turn about y.
                        assertEquals(at + " angle " + 90 * sign, turned(start, n, ax, layer, drawnSense(ax, sign)), stickers(cube));
                        cube.rotateFacetOfNxNCubes(layer, AXES[ax], -90 * sign);
                        assertEquals(at, start, stickers(cube));
                    }
                    // Four quarter turns in the same direction must give the start back.
                    for (int quarter = 0; quarter < 4; quarter++) {
                        cube.rotateFacetOfNxNCubes(layer, AXES[ax], 90);
                    }
                    assertEquals(at, start, stickers(cube));
                }
            }
        }
    }

    @Test
    public void dragOnAFaceTurnsTheLayerUnderTheFingerAndTellsListeners() {
        final List<String> heard = new ArrayList<String>();
        SpinManagerListener listener = new SpinManagerListener() {
            @Override
            public void cubicsCubeCompleted() {
                heard.add("completed");
            }

            @Override
            public void facetRotated() {
                heard.add("rotated");
            }
        };
        // Sizes 3 and 4 cover an odd cube with a middle layer and an even cube without one.
        for (int n = 3; n <= 4; n++) {
            heard.clear();
            CubicsCubeSpinManager cube = new CubicsCubeSpinManager(n);
            cube.addListener(listener);
            int turns = 0;
            for (int[] p : positions(n)) {
                int normalAxis = axisOf(NORMALS[p[0]]);
                for (int d = 0; d < 4; d++) {
                    // Picks the two axes other than the normal, positive for d < 2 and negative
                    // otherwise. For the front face (normal axis 2), d = 0..3 gives +x, +y, -x,
                    // -y.
                    int dragAxis = (normalAxis + 1 + d % 2) % 3;
                    int[] drag = new int[3];
                    drag[dragAxis] = d < 2 ? 1 : -1;
                    Map<String, String> before = stickers(cube);
                    drag(cube, p, drag);
                    cube.updateFacetMaps();
                    turns++;
                    // The finger's face turns about normal x drag, so the touched sticker goes the way of the drag.
                    int[] axis = cross(NORMALS[p[0]], drag);
                    // Front (0,0,1) dragged along +x gives cross (0,1,0): a +1 turn about y that
                    // takes the touched front sticker toward +x.
                    int turnAxis = axisOf(axis);
                    String at = "n=" + n + " sticker " + Arrays.toString(p) + " drag " + Arrays.toString(drag);
                    // The turned layer is the touched sticker's own index along the turn axis.
                    assertEquals(at, turned(before, n, turnAxis, p[1 + turnAxis], axis[turnAxis]), stickers(cube));
                    // Each drag must count as exactly one turn.
                    assertEquals(at, turns, (int) cube.getCurrentTurnNumber());
                }
            }
            // One event per drag, and none of them reports completion.
            assertEquals(turns, heard.size());
            assertTrue(!heard.contains("completed"));
        }

        heard.clear();
        CubicsCubeSpinManager solved = new CubicsCubeSpinManager(3, 0);
        solved.addListener(listener);
        // The front face's sticker at x = 1, y = -1, z = 1, a corner of the bottom layer.
        int[] sticker = {0, 1, -1, 1};
        // A +x drag turns the bottom layer about +y, unsolving the cube, so only "rotated" is
        // heard.
        drag(solved, sticker, new int[]{1, 0, 0});
        solved.updateFacetMaps();
        assertEquals(Arrays.asList("rotated"), heard);
        // The opposite drag turns it back. The cube is solved again, so "completed" follows that
        // drag's "rotated".
        drag(solved, sticker, new int[]{-1, 0, 0});
        solved.updateFacetMaps();
        assertEquals(Arrays.asList("rotated", "rotated", "completed"), heard);
        assertEquals(6, solved.getCompletedSideCount());
    }

    @Test
    public void savedCubeComesBackWithItsStickers() throws Exception {
        CubicsCubeSpinManager cube = CubicsCubeSpinManager.getSpinManager(app());
        // Turns one layer so the saved stickers are not left as they were.
        cube.rotateFacetOfNxNCubes(1, Direction.inWidth, 90);
        Map<String, String> saved = stickers(cube);
        cube.save();

        // Static state is cleared but files remain, so getSpinManager has to load the saved cube.
        restartApp();
        CubicsCubeSpinManager loaded = CubicsCubeSpinManager.getSpinManager(app());
        assertNotSame(cube, loaded);
        assertEquals(saved, stickers(loaded));

        // Asking for another size must give a cube of that size instead of the saved one. Its
        // sticker count differs (54 for 3x3 against 96 for 4x4).
        CubicsCubeSpinManager bigger = CubicsCubeSpinManager.getSpinManager(app(), 4);
        assertEquals(4, bigger.getN());
        assertNotEquals(saved.size(), stickers(bigger).size());
    }

    /** Touches the sticker's centre and drags 0.4 along the face, with rays as the renderer casts them. */
    private static void drag(CubicsCubeSpinManager cube, int[] sticker, int[] drag) {
        int[] normal = NORMALS[sticker[0]];
        float[] point = new float[3];
        for (int k = 0; k < 3; k++) {
            // Along the normal the point is 0.5 beyond the outer layer's getDistance; on the other
            // axes it sits at the sticker's own getDistance.
            point[k] = normal[k] != 0 ? normal[k] * (cube.getDistance(cube.getN() / 2) + 0.5f) : cube.getDistance(sticker[1 + k]);
        }
        float[] touch = hit(cube, point, normal);
        for (int k = 0; k < 3; k++) {
            point[k] += 0.4f * drag[k];
        }
        float[] move = hit(cube, point, normal);
        // Both points come from findIntersectionPoint, as the renderer's would, before
        // rotateSurface reads them.
        cube.setTouchPoint(touch);
        cube.setMovePoint(move);
        cube.rotateSurface();
    }

    private static float[] hit(CubicsCubeSpinManager cube, float[] point, int[] normal) {
        float[] camera = new float[3];
        float[] ray = new float[3];
        for (int k = 0; k < 3; k++) {
            // The camera sits 10 units out along the normal and looks straight back at the face.
            camera[k] = point[k] + 10 * normal[k];
            ray[k] = -normal[k];
        }
        float[] found = cube.findIntersectionPoint(ray, camera);
        // A null result would mean the ray missed the cube.
        assertNotNull(found);
        return found;
    }

    /** The renderer draws an inHeight turn with the angle negated (CubicsCube.drawAndRotateSurfaceOfCubes). */
    private static int drawnSense(int ax, int sign) {
        // For example, sign = 1 on the y axis is expected as sense -1.
        return AXES[ax] == Direction.inHeight ? -sign : sign;
    }

    /** Each sticker as {side, x, y, z}: its side and its small cube's indices, as initFacets places it. */
    private static List<int[]> positions(int n) {
        List<int[]> out = new ArrayList<int[]>();
        int h = n / 2;
        for (int s = 0; s < 6; s++) {
            int ax = axisOf(NORMALS[s]);
            for (int a = -h; a <= h; a++) {
                for (int b = -h; b <= h; b++) {
                    // Even sizes have no index 0, so those rows and columns are skipped.
                    if (n % 2 == 0 && (a == 0 || b == 0)) {
                        continue;
                    }
                    int[] p = new int[4];
                    p[0] = s;
                    // The index along the normal is ±h, and the other two run over a and b. For n
                    // = 3 on the front face, that gives {0, a, b, 1}.
                    p[1 + ax] = h * NORMALS[s][ax];
                    p[1 + (ax + 1) % 3] = a;
                    p[1 + (ax + 2) % 3] = b;
                    out.add(p);
                }
            }
        }
        return out;
    }

    private static Map<String, String> stickers(CubicsCubeSpinManager cube) {
        Map<String, String> out = new HashMap<String, String>();
        for (int[] p : positions(cube.getN())) {
            out.put(Arrays.toString(p), Arrays.toString(cube.getColor(new float[]{p[1], p[2], p[3]}, SIDES[p[0]])));
        }
        return out;
    }

    /** The stickers after a solid quarter turn of one layer, right-handed about +axis when sense is 1. */
    private static Map<String, String> turned(Map<String, String> before, int n, int ax, int layer, int sense) {
        // Starts from a copy, so stickers outside the layer keep their colours. A turn maps the
        // layer's positions onto themselves, so each of them is overwritten.
        Map<String, String> after = new HashMap<String, String>(before);
        for (int[] p : positions(n)) {
            if (p[1 + ax] == layer) {
                int[] c = rotate(new int[]{p[1], p[2], p[3]}, ax, sense);
                // The sticker lands on the face its rotated normal points to. For example, front
                // (0,0,1) turned +1 about y becomes (1,0,0), the right face.
                int side = Arrays.asList(SIDES).indexOf(sideOf(rotate(NORMALS[p[0]], ax, sense)));
                after.put(Arrays.toString(new int[]{side, c[0], c[1], c[2]}), before.get(Arrays.toString(p)));
            }
        }
        return after;
    }

    private static int[] rotate(int[] v, int ax, int sense) {
        int u = (ax + 1) % 3;
        int w = (ax + 2) % 3;
        int[] r = v.clone();
        // Here u and w are the other two axes in cyclic order. With sense 1 about x, (0,1,0)
        // becomes (0,0,1), so y goes to z, which is right-handed.
        r[u] = -sense * v[w];
        r[w] = sense * v[u];
        return r;
    }

    private static Side sideOf(int[] normal) {
        for (int s = 0; s < 6; s++) {
            if (Arrays.equals(NORMALS[s], normal)) {
                return SIDES[s];
            }
        }
        // Reached only for a vector that is none of the six unit normals.
        throw new AssertionError(Arrays.toString(normal));
    }

    private static int axisOf(int[] v) {
        // Returns the first non-zero component's axis; an all-zero vector yields 2.
        return v[0] != 0 ? 0 : v[1] != 0 ? 1 : 2;
    }

    private static int[] cross(int[] a, int[] b) {
        // Both inputs here are unit vectors on different axes, so the product is a unit vector on
        // the third axis.
        return new int[]{a[1] * b[2] - a[2] * b[1], a[2] * b[0] - a[0] * b[2], a[0] * b[1] - a[1] * b[0]};
    }
}
