/*
 * Holds the sticker colours of an n×n×n twisty cube made of six Facet objects, turns screen rays
 * and drag gestures into layer turns, and reports progress to listeners. The usual flow is this:
 * findIntersectionPoint records which outer sticker a ray hits, setTouchPoint and setMovePoint
 * capture a drag, and rotateSurface derives an axis, a layer index and a ±90 angle from them.
 * updateFacetMaps then cycles the colours, turns the outer face, counts the move and checks
 * whether all six sides are uniform. A static game instance is loaded from or saved to a file
 * through a static Context, and a separate menu instance lives only in memory.
 */
package com.alritec.cubicscube3dfullhd.core.controller;

import android.content.Context;

import com.alritec.cubicscube3dfullhd.controller.StatisticsManager;
import com.alritec.cubicscube3dfullhd.controller.UserActivityManager;
import com.alritec.cubicscube3dfullhd.core.model.CubeFacet;
import com.alritec.cubicscube3dfullhd.core.model.Facet;
import com.alritec.cubicscube3dfullhd.core.model.SpinInfo;
import com.alritec.cubicscube3dfullhd.core.utils.GeomUtils;
import com.alritec.cubicscube3dfullhd.utils.ColorUtils;
import com.alritec.cubicscube3dfullhd.utils.FilesUtility;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

/**
 * Serializable so that save can write the whole game state, including facets, pending turn and
 * counters, to SPIN_MANAGER_FILE; static fields such as the shared context and the singletons are
 * not part of that state.
 */
public class CubicsCubeSpinManager implements Serializable {

    /**
     * Names the six outer faces; findIntersectionPoint reports hits with it and getColor(point,
     * side) picks a facet by it.
     */
    public enum Side implements Serializable {
        front, back, top, bottom, left, right
    }

    /**
     * Turning axes as rotateFacet maps them to outer faces: inWidth pairs with right and left,
     * inHeight with top and bottom, inDepth with front and back.
     */
    public enum Direction implements Serializable {

        inWidth, inHeight, inDepth;

        /**
         * Cached once so that randomDirection does not copy the values() array, which Java returns
         * afresh on each call.
         */
        private static final List<Direction> VALUES =
                Collections.unmodifiableList(Arrays.asList(values()));
        private static final int SIZE = VALUES.size();

        /**
         * Gives each of the three axes an equal chance; a new Random is created on every call.
         */
        public static Direction randomDirection() {
            return VALUES.get(new Random().nextInt(SIZE));
        }

    }

    public static final int CUBE_SIDES_NUMBER = 6;
    /**
     * Centre-to-centre spacing of neighbouring cubes in world units before the constructor adds
     * its offset.
     */
    public static final float DEFAULT_STEP = 1F;

    /**
     * File name shared by save and by the load in getSpinManager.
     */
    public static final String SPIN_MANAGER_FILE = "spin_manager_file";

    /**
     * Half the edge of one small cube; findIntersectionPoint builds each cube's faces at centre ±
     * this value, so with step 1 neighbouring cubes touch and a larger step leaves gaps.
     */
    private static final float HALF_CUDE_LENGTH = 0.5F;

    private static final float OFFSET_DEFAULT = 0F;
    /**
     * Starting layer index, outside -n/2..n/2 for every n below 200; it stays until rotateSurface
     * or setCurrentExcludedIndex replaces it.
     */
    private static final int DEFAULT_EXCLUDED_INDEX = 100;
    /**
     * Quarter turn; rotateSurface multiplies it by a drag sign, so currentAngle becomes +90 or
     * -90, or 0 when the chosen drag component is zero.
     */
    private static final int DEFAULT_ANGLE = 90;
    /**
     * Size used when none is given, by the no-argument constructor and by recreateMenuSpinManager.
     */
    private static final int DEFAULT_N = 3;
    /**
     * Number of scrambling turns applied by the constructors that take no count of their own.
     */
    public static int GOD_NUMBER = 27;

    /**
     * Starting view rotation, copied into currentCubicsCubeXAngle and currentCubicsCubeYAngle by
     * every constructor; callers then read and update those fields through the getters and
     * setters.
     */
    private static final int DEFAULT_X_ANGLE = 20;
    private static final int DEFAULT_Y_ANGLE = 30;

    /**
     * For each axis, the two other axes; filled once in the static block below. getDirectionMap
     * returns the map itself, so a change made by one caller is seen by every other.
     */
    private static HashMap<Direction, List<Direction>> directionMap = new HashMap<>();

    /**
     * Game instance shared across the app; getSpinManager(context, size) and reCreate replace it.
     */
    private static CubicsCubeSpinManager spinManager;
    /**
     * Separate instance for the menu; it is built on demand and never loaded from or saved to the
     * file here.
     */
    private static CubicsCubeSpinManager menuSpinManager;
    /**
     * Set by the first getSpinManager call that finds it null, then used for file access, palette
     * lookup and statistics.
     */
    private static Context context;

    static {
        directionMap.put(Direction.inDepth, new ArrayList<Direction>() {{
            add(Direction.inWidth);
            add(Direction.inHeight);
        }});
        directionMap.put(Direction.inHeight, new ArrayList<Direction>() {{
            add(Direction.inDepth);
            add(Direction.inWidth);
        }});
        directionMap.put(Direction.inWidth, new ArrayList<Direction>() {{
            add(Direction.inHeight);
            add(Direction.inDepth);
        }});
    }

    /**
     * The six faces. Each holds CubeFacet stickers addressed by two indices in -n/2..n/2, with
     * index 0 left out when n is even.
     */
    private Facet topFacet;
    private Facet bottomFacet;
    private Facet frontFacet;
    private Facet backFacet;
    private Facet leftFacet;
    private Facet rightFacet;
    /**
     * For each axis, the four facets that a layer turn cycles through; initSpinInfoMap builds it.
     */
    private Map<Direction, SpinInfo> spinInfoMap = new HashMap<>();

    /**
     * The initializers give 5 and the matching parity, but every constructor ends in the
     * three-argument one, which overwrites both n and isOdd.
     */
    private int n = 5;
    private boolean isOdd = n % 2 != 0;
    /**
     * Set by rotateSurface and cleared only through setSpinning.
     */
    private boolean isSpinning;
    /**
     * World distance between neighbouring cube centres; getDistance scales indices by it.
     */
    private float step = DEFAULT_STEP;
    /**
     * These three are written by findIntersectionPoint for the nearest hit and read by
     * rotateSurface.
     */
    private Side selectedSide;
    private Direction selectedFacetNormal;
    private float[] selectedCubeCenter;

    /**
     * Pending turn (layer index, angle, axis) computed by rotateSurface and applied by
     * updateFacetMaps.
     */
    private int currentExcludedIndex = DEFAULT_EXCLUDED_INDEX;
    private float currentAngle = DEFAULT_ANGLE;
    private Direction currentDrawDirection = Direction.inDepth;

    /**
     * Drag start and current point in world space; rotateSurface reads three coordinates from
     * each, so both must be set before it runs.
     */
    private float[] touchPoint;
    private float[] movePoint;

    /**
     * save clears this list before serialization, so listeners have to be added again after each
     * save.
     */
    private List<SpinManagerListener> listeners = new ArrayList<>();

    /**
     * Elapsed time only changes through its setter, while facetRotated advances the turn count;
     * reCreate sends both to statistics. isGameInProgress is volatile, so a write on one thread is
     * visible to reads on others.
     */
    private long currentGameTimeInMillis;
    private int currentTurnNumber;
    private float currentCubicsCubeXAngle;
    private float currentCubicsCubeYAngle;
    private volatile boolean isGameInProgress;

    /**
     * Lazily returns the shared game instance: first it tries SPIN_MANAGER_FILE, and if the load
     * yields null it builds a new scrambled 3×3×3 cube. Once a context is stored, any context
     * passed later is ignored.
     */
    public static CubicsCubeSpinManager getSpinManager(Context aContext) {
        if (context == null) {
            context = aContext;
        }
        if (spinManager == null) {
            spinManager = (CubicsCubeSpinManager) FilesUtility.load(SPIN_MANAGER_FILE, context);
            if (spinManager == null) {
                spinManager = new CubicsCubeSpinManager();
            }
        }
        return spinManager;
    }

    /**
     * Returns the shared instance, but replaces it with a freshly scrambled one when its size
     * differs from cubesNumber; the old instance is neither saved nor recorded in statistics.
     */
    public static CubicsCubeSpinManager getSpinManager(Context aContext, int cubesNumber) {
        spinManager = getSpinManager(aContext);
        if (spinManager.n != cubesNumber) {
            spinManager = new CubicsCubeSpinManager(cubesNumber);
        }
        return spinManager;
    }

    /**
     * The size matters only on the first call; later calls return the existing menu instance
     * whatever cubesNumber is.
     */
    public static CubicsCubeSpinManager getMenuSpinManager(int cubesNumber) {
        if (menuSpinManager == null) {
            menuSpinManager = new CubicsCubeSpinManager(cubesNumber);
        }
        return menuSpinManager;
    }

    /**
     * Replaces the menu instance with a new scrambled 3×3×3 cube.
     */
    public static void recreateMenuSpinManager() {
        menuSpinManager = new CubicsCubeSpinManager(DEFAULT_N);
    }

    public CubicsCubeSpinManager(int cubesNumber, float offset) {
        this(cubesNumber, offset, GOD_NUMBER);
    }

    public CubicsCubeSpinManager(int cubesNumber) {
        this(cubesNumber, OFFSET_DEFAULT, GOD_NUMBER);
    }

    public CubicsCubeSpinManager(int cubesNumber, int god_number) {
        this(cubesNumber, OFFSET_DEFAULT, god_number);
    }

    private CubicsCubeSpinManager() {
        this(DEFAULT_N, OFFSET_DEFAULT, GOD_NUMBER);
    }

    /**
     * The order matters: the facets must exist before initSpinInfoMap stores references to them,
     * and both must be ready before mixCubicsCube turns layers. step starts at DEFAULT_STEP, so an
     * offset of 0.25 puts cube centres 1.25 apart.
     */
    public CubicsCubeSpinManager(int cubesNumber, float offset, int god_number) {
        this.n = cubesNumber;
        isOdd = n % 2 != 0;
        step += offset;
        currentCubicsCubeXAngle = DEFAULT_X_ANGLE;
        currentCubicsCubeYAngle = DEFAULT_Y_ANGLE;
        isGameInProgress = true;
        initFacets();
        initSpinInfoMap();
        mixCubicsCube(god_number);
    }

    public static HashMap<Direction, List<Direction>> getDirectionMap() {
        return directionMap;
    }

    /**
     * Starts a new game of the same size. If the current game is still in progress, its time and
     * turn count are first added to the common statistics. Does nothing while no instance exists.
     */
    public static void reCreate() {
        if (spinManager != null) {
            if (spinManager.isGameInProgress) {
                StatisticsManager sm = StatisticsManager.getStatisticsManager(context);
                sm.updateCommonStatistics(spinManager.currentGameTimeInMillis, spinManager.currentTurnNumber);
            }
            spinManager = new CubicsCubeSpinManager(spinManager.n);
        }
    }

    /**
     * Palette slots 0 to 6 are top, bottom, front, back, left, right and the fallback colour; each
     * call reads the user's current palette again.
     */
    public float[] getTopColor() {
        return getFColorFromColorArr(0);
    }

    public float[] getBottomColor() {
        return getFColorFromColorArr(1);
    }

    public float[] getFrontColor() {
        return getFColorFromColorArr(2);
    }

    public float[] getBackColor() {
        return getFColorFromColorArr(3);
    }

    public float[] getLeftColor() {
        return getFColorFromColorArr(4);
    }

    public float[] getRightColor() {
        return getFColorFromColorArr(5);
    }

    public float[] getDefaultColor() {
        return getFColorFromColorArr(6);
    }

    /**
     * Looks up the hex string in that slot of the user's current cube colours and converts it to a
     * float array.
     */
    private float[] getFColorFromColorArr(int index) {
        String hexColor = UserActivityManager.getUserActivityManager(context).getCurrentCubeColors()[index];
        return ColorUtils.getFloatArrFromHex(hexColor);
    }

    /**
     * Permutes layer-local indices into x, y and z for the given axis, so one loop can walk a
     * layer on any axis. For inDepth, (i, j, k) becomes (j, i, k), e.g. (1, 0, -1) gives (0, 1,
     * -1).
     */
    public float[] getPoint(int i, int j, int k, Direction direction) {
        float[] point = new float[3];
        switch (direction) {
            case inWidth:
                point = new float[]{k, j, i};
                break;
            case inDepth:
                point = new float[]{j, i, k};
                break;
            case inHeight:
                point = new float[]{i, k, j};
                break;
            default:
                break;
        }
        return point;
    }

    /**
     * Returns the colour of the sticker that facet holds for the cube at point, or the palette
     * fallback colour when no CubeFacet is found for that point.
     */
    public float[] getColor(float[] point, Facet facet) {
        CubeFacet cubeFacet = facet.getCFByCubeCenter(point);
        return cubeFacet != null ? cubeFacet.getColor() : getDefaultColor();
    }

    /**
     * Same lookup as above, after choosing the facet from side.
     */
    public float[] getColor(float[] point, Side side) {
        Facet facet = null;
        switch (side) {
            case front:
                facet = frontFacet;
                break;
            case back:
                facet = backFacet;
                break;
            case left:
                facet = leftFacet;
                break;
            case right:
                facet = rightFacet;
                break;
            case top:
                facet = topFacet;
                break;
            case bottom:
                facet = bottomFacet;
                break;
            default:
                break;
        }
        CubeFacet cubeFacet = facet.getCFByCubeCenter(point);
        return cubeFacet != null ? cubeFacet.getColor() : getDefaultColor();
    }

    /**
     * Tests the ray against every outer-shell cube and returns the hit on an exposed face that
     * lies closest to startRayPoint, or null when nothing is hit. As a side effect it records the
     * hit cube's index centre, its side and the face normal; after a miss those fields keep the
     * values of the previous call.
     */
    public float[] findIntersectionPoint(float[] ray, float[] startRayPoint) {
        float[] minDistancePoint = null;
        float minDistance = 0;
        boolean firstDistance = true;
        // Indices run from -halfN to halfN, and for even n index 0 is skipped, e.g. n=4 uses -2,
        // -1, 1 and 2.
        int halfN = n / 2;
        for (int i = -halfN; i <= halfN; i++) {
            if (i == 0 && isOdd || i != 0) {
                // The two x planes of this column depend only on i, so their ray crossings are
                // computed once, outside the j and k loops.
                float x = getDistance(i);
                float xLeft = x - HALF_CUDE_LENGTH;
                float xRight = x + HALF_CUDE_LENGTH;
                float[] leftIntersectionPoint = GeomUtils.getPointByVectorAndXPoint(ray, startRayPoint, xLeft);
                float[] rightIntersectionPoint = GeomUtils.getPointByVectorAndXPoint(ray, startRayPoint, xRight);

                for (int j = -halfN; j <= halfN; j++) {
                    if (j == 0 && isOdd || j != 0) {
                        // Likewise the two y planes depend only on j.
                        float y = getDistance(j);
                        float yTop = y + HALF_CUDE_LENGTH;
                        float yBottom = y - HALF_CUDE_LENGTH;
                        float[] topIntersectionPoint = GeomUtils.getPointByVectorAndYPoint(ray, startRayPoint, yTop);
                        float[] bottomIntersectionPoint = GeomUtils.getPointByVectorAndYPoint(ray, startRayPoint, yBottom);

                        for (int k = -halfN; k <= halfN; k++) {
                            // Only cubes with at least one index on the boundary are tested, so
                            // interior cubes never count as hits.
                            if ((k == 0 && isOdd || k != 0) && (i == halfN || i == -halfN || j == halfN || j == -halfN || k == halfN || k == -halfN)) {
                                float z = getDistance(k);
                                float zFront = z + HALF_CUDE_LENGTH;
                                float zBack = z - HALF_CUDE_LENGTH;
                                // Corners of the cube's box. Each face test below requires the
                                // crossing to lie strictly inside both in-face ranges, so a hit
                                // exactly on an edge is rejected.
                                float[] TFLpoint = new float[]{xLeft, yTop, zFront};
                                float[] TFRpoint = new float[]{xRight, yTop, zFront};
                                float[] BmFLpoint = new float[]{xLeft, yBottom, zFront};
                                float[] BmFRpoint = new float[]{xRight, yBottom, zFront};
                                float[] TBkLpoint = new float[]{xLeft, yTop, zBack};
                                float[] TBkRpoint = new float[]{xRight, yTop, zBack};
                                float[] BmBkLpoint = new float[]{xLeft, yBottom, zBack};
                                float[] BmBkRpoint = new float[]{xRight, yBottom, zBack};
                    /*Front Intersection*/
                                float[] frontIntersectionPoint = GeomUtils.getPointByVectorAndZPoint(ray, startRayPoint, zFront);
                                // Only the front layer (k == halfN) exposes a front face; each of
                                // the other five tests applies the same rule to its own side.
                                if (frontIntersectionPoint != null && k == halfN) {
                                    float fipX = frontIntersectionPoint[0];
                                    float fipY = frontIntersectionPoint[1];
                                    if (fipX > TFLpoint[0] && fipX < TFRpoint[0] && fipY > BmFLpoint[1] && fipY < TFLpoint[1]) {
                                        float distance = GeomUtils.distance(frontIntersectionPoint, startRayPoint);
                                        // firstDistance accepts the first hit whatever minDistance
                                        // starts at. Later hits must be strictly closer, so on
                                        // equal distances the side tested earlier in this order
                                        // wins.
                                        if (firstDistance || distance < minDistance) {
                                            minDistance = distance;
                                            minDistancePoint = frontIntersectionPoint;
                                            // Stores integer indices rather than world
                                            // coordinates; rotateSurface casts them back to int.
                                            selectedCubeCenter = new float[]{i, j, k};
                                            selectedSide = Side.front;
                                            selectedFacetNormal = Direction.inDepth;
                                            firstDistance = false;
                                        }
                                    }
                                }
                    /*Back Intersection*/
                                float[] backIntersectionPoint = GeomUtils.getPointByVectorAndZPoint(ray, startRayPoint, zBack);
                                if (backIntersectionPoint != null && k == -halfN) {
                                    float bipX = backIntersectionPoint[0];
                                    float bipY = backIntersectionPoint[1];
                                    if (bipX > TBkLpoint[0] && bipX < TBkRpoint[0] && bipY > BmBkLpoint[1] && bipY < TBkLpoint[1]) {
                                        float distance = GeomUtils.distance(backIntersectionPoint, startRayPoint);
                                        if (firstDistance || distance < minDistance) {
                                            minDistance = distance;
                                            minDistancePoint = backIntersectionPoint;
                                            selectedCubeCenter = new float[]{i, j, k};
                                            selectedSide = Side.back;
                                            selectedFacetNormal = Direction.inDepth;
                                            firstDistance = false;
                                        }
                                    }
                                }
                    /*Left Intersection*/
                                if (leftIntersectionPoint != null && i == -halfN) {
                                    float lipZ = leftIntersectionPoint[2];
                                    float lipY = leftIntersectionPoint[1];
                                    if (lipZ > TBkLpoint[2] && lipZ < TFLpoint[2] && lipY > BmFLpoint[1] && lipY < TFLpoint[1]) {
                                        float distance = GeomUtils.distance(leftIntersectionPoint, startRayPoint);
                                        if (firstDistance || distance < minDistance) {
                                            minDistance = distance;
                                            minDistancePoint = leftIntersectionPoint;
                                            selectedCubeCenter = new float[]{i, j, k};
                                            selectedSide = Side.left;
                                            selectedFacetNormal = Direction.inWidth;
                                            firstDistance = false;
                                        }
                                    }
                                }
                    /*Right Intersection*/
                                if (rightIntersectionPoint != null && i == halfN) {
                                    float ripZ = rightIntersectionPoint[2];
                                    float ripY = rightIntersectionPoint[1];
                                    if (ripZ > TBkRpoint[2] && ripZ < TFRpoint[2] && ripY > BmFRpoint[1] && ripY < TFRpoint[1]) {
                                        float distance = GeomUtils.distance(rightIntersectionPoint, startRayPoint);
                                        if (firstDistance || distance < minDistance) {
                                            minDistance = distance;
                                            minDistancePoint = rightIntersectionPoint;
                                            selectedCubeCenter = new float[]{i, j, k};
                                            selectedSide = Side.right;
                                            selectedFacetNormal = Direction.inWidth;
                                            firstDistance = false;
                                        }
                                    }
                                }
                    /*Top Intersection*/
                                if (topIntersectionPoint != null && j == halfN) {
                                    float tipZ = topIntersectionPoint[2];
                                    float tipX = topIntersectionPoint[0];
                                    if (tipZ > TBkRpoint[2] && tipZ < TFRpoint[2] && tipX > TFLpoint[0] && tipX < TFRpoint[0]) {
                                        float distance = GeomUtils.distance(topIntersectionPoint, startRayPoint);
                                        if (firstDistance || distance < minDistance) {
                                            minDistance = distance;
                                            minDistancePoint = topIntersectionPoint;
                                            selectedCubeCenter = new float[]{i, j, k};
                                            selectedSide = Side.top;
                                            selectedFacetNormal = Direction.inHeight;
                                            firstDistance = false;
                                        }
                                    }
                                }
                    /*Bottom Intersection*/
                                if (bottomIntersectionPoint != null && j == -halfN) {
                                    float bmipZ = bottomIntersectionPoint[2];
                                    float bmipX = bottomIntersectionPoint[0];
                                    if (bmipZ > BmBkRpoint[2] && bmipZ < BmFRpoint[2] && bmipX > BmFLpoint[0] && bmipX < BmFRpoint[0]) {
                                        float distance = GeomUtils.distance(bottomIntersectionPoint, startRayPoint);
                                        if (firstDistance || distance < minDistance) {
                                            minDistance = distance;
                                            minDistancePoint = bottomIntersectionPoint;
                                            selectedCubeCenter = new float[]{i, j, k};
                                            selectedSide = Side.bottom;
                                            selectedFacetNormal = Direction.inHeight;
                                            firstDistance = false;
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        return minDistancePoint;
    }

    /**
     * Applies the turn that rotateSurface prepared, counts it and notifies listeners, then fires
     * cubicsCubeCompleted when all six sides are uniform. It does not clear isSpinning.
     */
    public void updateFacetMaps() {
        rotateFacetOfNxNCubes(currentExcludedIndex, currentDrawDirection, currentAngle);
        facetRotated();
        if (getCompletedSideCount() == CUBE_SIDES_NUMBER) {
            cubicsCubeCompleted();
        }
    }

    /**
     * Turns one layer by moving sticker colours around the four facets listed for drawDirection,
     * then turns the outer face itself through rotateFacet. For each i it handles the pair of
     * positions i and -i in the layer's row or column on every facet, reading all eight colours
     * before writing any, so no colour is lost. A positive angle moves each colour one facet along
     * the cycle; zero or a negative angle moves it back.
     */
    public void rotateFacetOfNxNCubes(int excludedIndex, Direction drawDirection, float angle) {
        SpinInfo spinInfo = spinInfoMap.get(drawDirection);
        Facet facet1 = spinInfo.getFacetsToRotate()[0];
        Facet facet2 = spinInfo.getFacetsToRotate()[1];
        Facet facet3 = spinInfo.getFacetsToRotate()[2];
        Facet facet4 = spinInfo.getFacetsToRotate()[3];

        // With odd n, i=0 is the middle sticker: the first and second positions coincide and both
        // writes store the same colour. Example: n=3 and excludedIndex 1 touch positions 0, 1 and
        // -1 on each facet, 12 stickers in all.
        for (int i = 0; i <= n / 2; i++) {
            if (isOdd || !isOdd && i != 0) {
                int firstX, firstY, secondX, secondY;
                float[] facet1Color, facet2Color, facet3Color, facet4Color;
                float[] facet1Color2, facet2Color2, facet3Color2, facet4Color2;

                // For inDepth the layer is row excludedIndex on every facet, and on alternate
                // steps of the cycle the position is mirrored: with a positive angle facet1 at i
                // takes facet2 at -i, while facet2 at i takes facet3 at i.
                if (drawDirection.equals(Direction.inDepth)) {
                    firstX = i;
                    firstY = excludedIndex;
                    secondX = -i;
                    secondY = excludedIndex;

                    facet1Color = facet1.getCubeFacet(firstX, firstY).getColor();
                    facet2Color = facet2.getCubeFacet(firstX, firstY).getColor();
                    facet3Color = facet3.getCubeFacet(firstX, firstY).getColor();
                    facet4Color = facet4.getCubeFacet(firstX, firstY).getColor();

                    facet1Color2 = facet1.getCubeFacet(secondX, secondY).getColor();
                    facet2Color2 = facet2.getCubeFacet(secondX, secondY).getColor();
                    facet3Color2 = facet3.getCubeFacet(secondX, secondY).getColor();
                    facet4Color2 = facet4.getCubeFacet(secondX, secondY).getColor();

                    if (angle > 0) {
                        facet1.setCubeFacetColor(firstX, firstY, facet2Color2);
                        facet2.setCubeFacetColor(firstX, firstY, facet3Color);
                        facet3.setCubeFacetColor(firstX, firstY, facet4Color2);
                        facet4.setCubeFacetColor(firstX, firstY, facet1Color);

                        facet1.setCubeFacetColor(secondX, secondY, facet2Color);
                        facet2.setCubeFacetColor(secondX, secondY, facet3Color2);
                        facet3.setCubeFacetColor(secondX, secondY, facet4Color);
                        facet4.setCubeFacetColor(secondX, secondY, facet1Color2);
                    } else {
                        facet1.setCubeFacetColor(firstX, firstY, facet4Color);
                        facet2.setCubeFacetColor(firstX, firstY, facet1Color2);
                        facet3.setCubeFacetColor(firstX, firstY, facet2Color);
                        facet4.setCubeFacetColor(firstX, firstY, facet3Color2);

                        facet1.setCubeFacetColor(secondX, secondY, facet4Color2);
                        facet2.setCubeFacetColor(secondX, secondY, facet1Color);
                        facet3.setCubeFacetColor(secondX, secondY, facet2Color2);
                        facet4.setCubeFacetColor(secondX, secondY, facet3Color);
                    }
                }
                // For inHeight the front and back facets (1 and 3) use the row (±i,
                // excludedIndex), while the right and left facets (2 and 4) use the column
                // (excludedIndex, ±i).
                if (drawDirection.equals(Direction.inHeight)) {
                    firstX = i;
                    firstY = excludedIndex;
                    int thirdX = excludedIndex;
                    int thirdY = i;
                    secondX = -i;
                    secondY = excludedIndex;
                    int fourthX = excludedIndex;
                    int fourthY = -i;

                    facet1Color = facet1.getCubeFacet(firstX, firstY).getColor();
                    facet2Color = facet2.getCubeFacet(thirdX, thirdY).getColor();
                    facet3Color = facet3.getCubeFacet(firstX, firstY).getColor();
                    facet4Color = facet4.getCubeFacet(thirdX, thirdY).getColor();

                    facet1Color2 = facet1.getCubeFacet(secondX, secondY).getColor();
                    facet2Color2 = facet2.getCubeFacet(fourthX, fourthY).getColor();
                    facet3Color2 = facet3.getCubeFacet(secondX, secondY).getColor();
                    facet4Color2 = facet4.getCubeFacet(fourthX, fourthY).getColor();

                    if (angle > 0) {
                        facet1.setCubeFacetColor(firstX, firstY, facet2Color2);
                        facet2.setCubeFacetColor(thirdX, thirdY, facet3Color);
                        facet3.setCubeFacetColor(firstX, firstY, facet4Color2);
                        facet4.setCubeFacetColor(thirdX, thirdY, facet1Color);

                        facet1.setCubeFacetColor(secondX, secondY, facet2Color);
                        facet2.setCubeFacetColor(fourthX, fourthY, facet3Color2);
                        facet3.setCubeFacetColor(secondX, secondY, facet4Color);
                        facet4.setCubeFacetColor(fourthX, fourthY, facet1Color2);
                    } else {
                        facet1.setCubeFacetColor(firstX, firstY, facet4Color);
                        facet2.setCubeFacetColor(thirdX, thirdY, facet1Color2);
                        facet3.setCubeFacetColor(firstX, firstY, facet2Color);
                        facet4.setCubeFacetColor(thirdX, thirdY, facet3Color2);

                        facet1.setCubeFacetColor(secondX, secondY, facet4Color2);
                        facet2.setCubeFacetColor(fourthX, fourthY, facet1Color);
                        facet3.setCubeFacetColor(secondX, secondY, facet2Color2);
                        facet4.setCubeFacetColor(fourthX, fourthY, facet3Color);
                    }
                }
                // For inWidth the layer is column excludedIndex, and the mirroring falls on the
                // opposite steps from inDepth: facet1 takes facet2 unmirrored, while facet2 takes
                // facet3 mirrored.
                if (drawDirection.equals(Direction.inWidth)) {
                    firstX = excludedIndex;
                    firstY = i;
                    secondX = excludedIndex;
                    secondY = -i;

                    facet1Color = facet1.getCubeFacet(firstX, firstY).getColor();
                    facet2Color = facet2.getCubeFacet(firstX, firstY).getColor();
                    facet3Color = facet3.getCubeFacet(firstX, firstY).getColor();
                    facet4Color = facet4.getCubeFacet(firstX, firstY).getColor();

                    facet1Color2 = facet1.getCubeFacet(secondX, secondY).getColor();
                    facet2Color2 = facet2.getCubeFacet(secondX, secondY).getColor();
                    facet3Color2 = facet3.getCubeFacet(secondX, secondY).getColor();
                    facet4Color2 = facet4.getCubeFacet(secondX, secondY).getColor();

                    if (angle > 0) {
                        facet1.setCubeFacetColor(firstX, firstY, facet2Color);
                        facet2.setCubeFacetColor(firstX, firstY, facet3Color2);
                        facet3.setCubeFacetColor(firstX, firstY, facet4Color);
                        facet4.setCubeFacetColor(firstX, firstY, facet1Color2);

                        facet1.setCubeFacetColor(secondX, secondY, facet2Color2);
                        facet2.setCubeFacetColor(secondX, secondY, facet3Color);
                        facet3.setCubeFacetColor(secondX, secondY, facet4Color2);
                        facet4.setCubeFacetColor(secondX, secondY, facet1Color);
                    } else {
                        facet1.setCubeFacetColor(firstX, firstY, facet4Color2);
                        facet2.setCubeFacetColor(firstX, firstY, facet1Color);
                        facet3.setCubeFacetColor(firstX, firstY, facet2Color2);
                        facet4.setCubeFacetColor(firstX, firstY, facet3Color);

                        facet1.setCubeFacetColor(secondX, secondY, facet4Color);
                        facet2.setCubeFacetColor(secondX, secondY, facet1Color2);
                        facet3.setCubeFacetColor(secondX, secondY, facet2Color);
                        facet4.setCubeFacetColor(secondX, secondY, facet3Color2);
                    }
                }
            }
        }
        // The face facet itself also turns only when excludedIndex is ±n/2.
        rotateFacet(drawDirection, excludedIndex, angle);
    }

    /**
     * Index centre of the last hit, null on a new instance until findIntersectionPoint first hits.
     */
    public float[] getSelectedCubeCenter() {
        return selectedCubeCenter;
    }

    /**
     * Converts an index to a world coordinate along one axis. For odd n it is step*index. For even
     * n the centres move half a step toward zero so that no cube sits at 0: with n=4 and step 1,
     * indices 2 and -1 give 1.5 and -0.5.
     */
    public float getDistance(float index) {
        return (isOdd) ? step * index : step * (index - Math.signum(index) * 0.5F);
    }

    public float getStep() {
        return step;
    }

    public Side getSelectedSide() {
        return selectedSide;
    }

    public Direction getSelectedFacetNormal() {
        return selectedFacetNormal;
    }

    public int getN() {
        return n;
    }

    /**
     * Only n and isOdd change; the facets already built keep the size they were created with.
     */
    public void setN(int n) {
        this.n = n;
        isOdd = n % 2 != 0;
    }

    public boolean isOdd() {
        return isOdd;
    }

    /**
     * Turns the drag from touchPoint to movePoint into a pending layer turn. The largest drag
     * component, together with the touched face's normal, picks the turning axis as the remaining
     * third one. The layer index comes from the selected cube and the angle sign from the drag
     * direction. It needs an earlier hit from findIntersectionPoint and both points set.
     */
    public void rotateSurface() {
        float dX = Math.abs(movePoint[0] - touchPoint[0]);
        float dY = Math.abs(movePoint[1] - touchPoint[1]);
        float dZ = Math.abs(movePoint[2] - touchPoint[2]);

        // Negated drag signs; the check after the three axis blocks negates the angle again for
        // some sides.
        float signumdX = -Math.signum(movePoint[0] - touchPoint[0]);
        float signumdY = -Math.signum(movePoint[1] - touchPoint[1]);
        float signumdZ = -Math.signum(movePoint[2] - touchPoint[2]);

        float[] selectedCube = getSelectedCubeCenter();

        Direction normal = getSelectedFacetNormal();

        float maxdXYZ = Math.max(dX, Math.max(dY, dZ));

        // Example: on the top face (normal inHeight), a drag mostly along x turns the depth layer
        // at the selected k by ±90 with the x sign. If the largest component lies along the
        // normal, no block matches and the previous axis, index and angle remain. If two
        // components tie, the later matching block wins.
        if ((dX == maxdXYZ && normal.equals(Direction.inHeight))
                || (dY == maxdXYZ && normal.equals(Direction.inWidth))) {
            currentDrawDirection = Direction.inDepth;
            currentExcludedIndex = (int) selectedCube[2];
            // Within the face plane the larger of the two components decides which sign is used;
            // on a tie the second one is used.
            currentAngle = (dX > dY) ? DEFAULT_ANGLE * signumdX : DEFAULT_ANGLE * signumdY;
        }

        if ((dX == maxdXYZ && normal.equals(Direction.inDepth))
                || (dZ == maxdXYZ && normal.equals(Direction.inWidth))) {
            currentDrawDirection = Direction.inHeight;
            currentExcludedIndex = (int) selectedCube[1];
            currentAngle = (dX > dZ) ? DEFAULT_ANGLE * signumdX : DEFAULT_ANGLE * signumdZ;
        }

        if ((dY == maxdXYZ && normal.equals(Direction.inDepth))
                || (dZ == maxdXYZ && normal.equals(Direction.inHeight))) {
            currentDrawDirection = Direction.inWidth;
            currentExcludedIndex = (int) selectedCube[0];
            currentAngle = (dY > dZ) ? DEFAULT_ANGLE * signumdY : DEFAULT_ANGLE * signumdZ;
        }
        Side side = getSelectedSide();

        // Negates the angle for these three axis and side combinations; every other combination
        // keeps the sign chosen above.
        if ((currentDrawDirection.equals(Direction.inWidth) && (side.equals(Side.top) || side.equals(Side.back)))
                || (currentDrawDirection.equals(Direction.inHeight) && (side.equals(Side.right) || side.equals(Side.back)))
                || (currentDrawDirection.equals(Direction.inDepth) && (side.equals(Side.right) || side.equals(Side.bottom)))) {
            currentAngle *= -1;
        }
        // Marks a turn as pending; callers clear it with setSpinning.
        isSpinning = true;
    }

    public int getCurrentExcludedIndex() {
        return currentExcludedIndex;
    }

    public void setCurrentExcludedIndex(int currentExcludedIndex) {
        this.currentExcludedIndex = currentExcludedIndex;
    }

    public float getCurrentAngle() {
        return currentAngle;
    }

    public Direction getCurrentDrawDirection() {
        return currentDrawDirection;
    }


    public boolean isSpinning() {
        return isSpinning;
    }

    public void setSpinning(boolean isSpinning) {
        this.isSpinning = isSpinning;
    }

    public static int getDefaultExcludedIndex() {
        return DEFAULT_EXCLUDED_INDEX;
    }

    public void setTouchPoint(float[] touchPoint) {
        this.touchPoint = touchPoint;
    }

    public void setMovePoint(float[] movePoint) {
        this.movePoint = movePoint;
    }

    /**
     * Starts at six and subtracts one for a side as soon as any of its stickers differs from that
     * side's corner sticker at (-halfN, -halfN), so each side is subtracted at most once. The
     * positions visited match those initFacets fills: all of them for odd n, only nonzero rows and
     * columns for even n.
     */
    public int getCompletedSideCount() {
        int result = CUBE_SIDES_NUMBER;
        int halfN = n / 2;
        float[] tempTopColor = topFacet.getCubeFacet(-halfN, -halfN).getColor();
        boolean isTopInGame = true;
        float[] tempBottomColor = bottomFacet.getCubeFacet(-halfN, -halfN).getColor();
        boolean isBottomInGame = true;
        float[] tempLeftColor = leftFacet.getCubeFacet(-halfN, -halfN).getColor();
        boolean isLeftInGame = true;
        float[] tempRightColor = rightFacet.getCubeFacet(-halfN, -halfN).getColor();
        boolean isRightInGame = true;
        float[] tempFrontColor = frontFacet.getCubeFacet(-halfN, -halfN).getColor();
        boolean isFrontInGame = true;
        float[] tempBackColor = backFacet.getCubeFacet(-halfN, -halfN).getColor();
        boolean isBackInGame = true;
        for (int i = -halfN; i <= halfN; i++) {
            for (int j = -halfN; j <= halfN; j++) {
                if ((isOdd && (i == 0 || j == 0)) || i != 0 && j != 0) {
                    // Arrays.equals compares colour components by value, so separate arrays with
                    // equal components count as the same colour.
                    if (isTopInGame && !Arrays.equals(tempTopColor, topFacet.getCubeFacet(i, j).getColor())) {
                        isTopInGame = false;
                        result--;
                    }
                    if (isBottomInGame && !Arrays.equals(tempBottomColor, bottomFacet.getCubeFacet(i, j).getColor())) {
                        isBottomInGame = false;
                        result--;
                    }
                    if (isLeftInGame && !Arrays.equals(tempLeftColor, leftFacet.getCubeFacet(i, j).getColor())) {
                        isLeftInGame = false;
                        result--;
                    }
                    if (isRightInGame && !Arrays.equals(tempRightColor, rightFacet.getCubeFacet(i, j).getColor())) {
                        isRightInGame = false;
                        result--;
                    }
                    if (isBackInGame && !Arrays.equals(tempBackColor, backFacet.getCubeFacet(i, j).getColor())) {
                        isBackInGame = false;
                        result--;
                    }
                    if (isFrontInGame && !Arrays.equals(tempFrontColor, frontFacet.getCubeFacet(i, j).getColor())) {
                        isFrontInGame = false;
                        result--;
                    }
                }
            }
        }
        return result;
    }

    public void addListener(SpinManagerListener listener) {
        listeners.add(listener);
    }

    public void clearListeners() {
        listeners.clear();
    }

    public boolean isGameInProgress() {
        return isGameInProgress;
    }

    public void setGameInProgress(boolean isGameInProgress) {
        this.isGameInProgress = isGameInProgress;
    }

    /**
     * Listeners are called in the order they were added.
     */
    private void cubicsCubeCompleted() {
        for (SpinManagerListener listener : listeners) {
            listener.cubicsCubeCompleted();
        }
    }

    /**
     * The turn counter is raised before listeners run, so they already see the new count.
     */
    private void facetRotated() {
        increaseCurrentTurnNumber();
        for (SpinManagerListener listener : listeners) {
            listener.facetRotated();
        }
    }

    /**
     * Scrambles with god_number random turns, each with angle 1, so every one takes the positive
     * cycle in rotateFacetOfNxNCubes. When i%3 == 0 the index is nextInt(n) - n/2, e.g. -1..1 for
     * n=3 or -2..1 for n=4. Otherwise 15 of the 101 draws (multiples of 7 in 0..100) choose 1 on
     * even i or a value in 0..n/2-1 on odd i, and the rest choose -1.
     */
    private void mixCubicsCube(int god_number) {
        Random random = new Random();
        for (int i = 0; i < god_number; i++) {
            Direction randomDir = Direction.randomDirection();
            int randomIndex;
            if (i % 3 == 0) {
                randomIndex = new Random().nextInt(n) - n / 2;
            } else if (random.nextInt(101) % 7 == 0) {
                if (i % 2 == 0) {
                    randomIndex = 1;
                } else {
                    randomIndex = new Random().nextInt(n / 2);
                }
            } else {
                randomIndex = -1;
            }
            // Even sizes have no layer 0, so it is remapped: to n/2 when i%3 == 0, so that n=4
            // covers -2, -1, 1 and 2, and otherwise to 2 when n > 4, else to -n/2.
            if (randomIndex == 0 && !isOdd) {
                if (i % 3 == 0) {
                    randomIndex = n / 2;
                } else {
                    if (n > 4) {
                        randomIndex = 2;
                    } else {
                        randomIndex = -n / 2;
                    }
                }
            }
            rotateFacetOfNxNCubes(randomIndex, randomDir, 1F);
        }
    }

    /**
     * For each axis, the four facets in the order rotateFacetOfNxNCubes cycles them, then the two
     * facets perpendicular to that axis, then two index selectors for SpinInfo.
     */
    private void initSpinInfoMap() {
        spinInfoMap.put(Direction.inWidth, new SpinInfo(new Facet[]{topFacet, backFacet, bottomFacet, frontFacet},
                leftFacet, rightFacet, SpinInfo.Index.i, SpinInfo.Index.i));
        spinInfoMap.put(Direction.inHeight, new SpinInfo(new Facet[]{frontFacet, rightFacet, backFacet, leftFacet},
                topFacet, bottomFacet, SpinInfo.Index.j, SpinInfo.Index.i));
        spinInfoMap.put(Direction.inDepth, new SpinInfo(new Facet[]{topFacet, rightFacet, bottomFacet, leftFacet},
                backFacet, frontFacet, SpinInfo.Index.j, SpinInfo.Index.j));
    }

    /**
     * Builds the six facets, then gives every index position a CubeFacet with its side's starting
     * palette colour and the centre of the cube it sits on.
     */
    private void initFacets() {
        topFacet = new Facet(Side.top, n, backFacet, frontFacet, leftFacet, rightFacet, bottomFacet);
        bottomFacet = new Facet(Side.bottom, n, frontFacet, backFacet, leftFacet, rightFacet, topFacet);
        frontFacet = new Facet(Side.front, n, topFacet, bottomFacet, leftFacet, rightFacet, backFacet);
        backFacet = new Facet(Side.back, n, topFacet, bottomFacet, rightFacet, leftFacet, frontFacet);
        leftFacet = new Facet(Side.left, n, topFacet, bottomFacet, backFacet, frontFacet, rightFacet);
        rightFacet = new Facet(Side.right, n, topFacet, bottomFacet, frontFacet, backFacet, leftFacet);
        int halfN = n / 2;
        for (int i = -halfN; i <= halfN; i++) {
            for (int j = -halfN; j <= halfN; j++) {
                // For even n, row 0 and column 0 stay empty. The cube centre places local (i, j)
                // in space per side: top (i, halfN, j), front (i, j, halfN), right (halfN, i, j),
                // while bottom, back and left use -halfN in the same slot.
                if (isOdd || i != 0 && j != 0) {
                    CubeFacet topCF = new CubeFacet(topFacet, getTopColor(), new float[]{i, halfN, j});
                    topFacet.setCubeFacet(i, j, topCF);
                    CubeFacet bottomCF = new CubeFacet(bottomFacet, getBottomColor(), new float[]{i, -halfN, j});
                    bottomFacet.setCubeFacet(i, j, bottomCF);
                    CubeFacet frontCF = new CubeFacet(frontFacet, getFrontColor(), new float[]{i, j, halfN});
                    frontFacet.setCubeFacet(i, j, frontCF);
                    CubeFacet backCF = new CubeFacet(backFacet, getBackColor(), new float[]{i, j, -halfN});
                    backFacet.setCubeFacet(i, j, backCF);
                    CubeFacet rightCF = new CubeFacet(rightFacet, getRightColor(), new float[]{halfN, i, j});
                    rightFacet.setCubeFacet(i, j, rightCF);
                    CubeFacet leftCF = new CubeFacet(leftFacet, getLeftColor(), new float[]{-halfN, i, j});
                    leftFacet.setCubeFacet(i, j, leftCF);
                }
            }
        }
    }

    /**
     * Inner layers only shift the ring of stickers; an outer layer at ±n/2 also turns its own
     * face. With integer division, -n/2 equals -(n/2) for positive n, e.g. -1 for n=3.
     */
    private void rotateFacet(Direction currentDrawDirection, int index, float currentAngle) {
        if (currentDrawDirection.equals(Direction.inWidth)) {
            if (index == n / 2) {
                rightFacet.rotate(currentAngle);
            }
            if (index == -n / 2) {
                leftFacet.rotate(currentAngle);
            }
        }
        if (currentDrawDirection.equals(Direction.inHeight)) {
            if (index == n / 2) {
                topFacet.rotate(currentAngle);
            }
            if (index == -n / 2) {
                bottomFacet.rotate(currentAngle);
            }
        }
        if (currentDrawDirection.equals(Direction.inDepth)) {
            if (index == n / 2) {
                frontFacet.rotate(currentAngle);
            }
            if (index == -n / 2) {
                backFacet.rotate(currentAngle);
            }
        }
    }

    public long getCurrentGameTimeInMillis() {
        return currentGameTimeInMillis;
    }

    /**
     * Only stored here; nothing in this class advances the time.
     */
    public void setCurrentGameTimeInMillis(long currentGameTimeInMillis) {
        this.currentGameTimeInMillis = currentGameTimeInMillis;
    }

    /**
     * Boxes the int counter into an Integer.
     */
    public Integer getCurrentTurnNumber() {
        return currentTurnNumber;
    }

    public float getCurrentCubicsCubeXAngle() {
        return currentCubicsCubeXAngle;
    }

    public void setCurrentCubicsCubeXAngle(float currentCubicsCubeXAngle) {
        this.currentCubicsCubeXAngle = currentCubicsCubeXAngle;
    }

    public float getCurrentCubicsCubeYAngle() {
        return currentCubicsCubeYAngle;
    }

    public void setCurrentCubicsCubeYAngle(float currentCubicsCubeYAngle) {
        this.currentCubicsCubeYAngle = currentCubicsCubeYAngle;
    }

    public void setStep(float step) {
        this.step = step;
    }

    private void increaseCurrentTurnNumber() {
        currentTurnNumber++;
    }

    /**
     * Listeners are dropped before writing so they are not serialized; anything relying on the
     * callbacks must add itself again afterwards.
     */
    public void save() {
        clearListeners();
        FilesUtility.save(SPIN_MANAGER_FILE, this, context);
    }
}
