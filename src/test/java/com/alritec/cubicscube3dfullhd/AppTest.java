package com.alritec.cubicscube3dfullhd;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alritec.cubicscube3dfullhd.ads.TapJoyHelper;
import com.alritec.cubicscube3dfullhd.controller.StatisticsManager;
import com.alritec.cubicscube3dfullhd.controller.UserActivityManager;
import com.alritec.cubicscube3dfullhd.controller.treasure.TreasureManger;
import com.alritec.cubicscube3dfullhd.controller.treasure.TreasurePricesKeeper;
import com.alritec.cubicscube3dfullhd.core.controller.CubicsCubeSpinManager;
import com.alritec.cubicscube3dfullhd.ui.menues.MainMenuActivity;
import com.alritec.cubicscube3dfullhd.utils.ActivityUtils;
import com.alritec.cubicscube3dfullhd.utils.SocialUtils;
import com.google.android.gms.appstate.AppStateManager;
import com.google.android.gms.games.Games;
import com.google.example.games.basegameutils.GooglePlayServicesManager;
import com.tapjoy.TapjoyConnect;
import com.vk.sdk.VKSdk;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

import static org.robolectric.Shadows.shadowOf;

/**
 * Base of the app's tests. The app and the stand-ins keep process-wide state in static fields,
 * which outlive one test in Robolectric's class loader: each test starts as a new install would.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    @Before
    public void newInstall() throws Exception {
        controllers.clear();
        restartApp();
        set(TapjoyConnect.class, "instance", null);
        set(TapjoyConnect.class, "points", 0);
        set(VKSdk.class, "listener", null);
        set(VKSdk.class, "accessToken", null);
        clear(Games.class, "unlockedIds");
        clear(Games.class, "bestScores");
        clear(AppStateManager.class, "states");
        clear(Class.forName("com.vk.sdk.api.VKApi"), "wallPosts");
    }

    /** Forgets what the app holds in memory, as a new process does; its files stay. */
    protected static void restartApp() throws Exception {
        set(UserActivityManager.class, "manager", null);
        set(UserActivityManager.class, "context", null);
        set(UserActivityManager.class, "backgroundSoundService", null);
        set(StatisticsManager.class, "statisticsManager", null);
        set(StatisticsManager.class, "context", null);
        set(TreasureManger.class, "treasureManger", null);
        set(TreasureManger.class, "context", null);
        set(TreasurePricesKeeper.class, "pointsKeeper", null);
        set(TreasurePricesKeeper.class, "context", null);
        set(CubicsCubeSpinManager.class, "spinManager", null);
        set(CubicsCubeSpinManager.class, "menuSpinManager", null);
        set(CubicsCubeSpinManager.class, "context", null);
        set(GooglePlayServicesManager.class, "playServicesManager", null);
        set(MainMenuActivity.class, "isOnEnter", true);
        set(MainMenuActivity.class, "tryLogInOnEnter", true);
        set(TapJoyHelper.class, "isTapjoyStarted", false);
        set(TapJoyHelper.class, "additionalActionDoer", null);
        set(SocialUtils.class, "uiHelper", null);
        set(ActivityUtils.class, "default_activity", null);
    }

    private static void set(Class<?> type, String name, Object value) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }

    private static void clear(Class<?> type, String name) throws Exception {
        Object value = staticField(type, name);
        if (value instanceof Map) {
            ((Map<?, ?>) value).clear();
        } else {
            ((Collection<?>) value).clear();
        }
    }

    /** The value of a static field that the class keeps to itself, such as a stand-in's store. */
    protected static Object staticField(Class<?> type, String name) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        return field.get(null);
    }

    protected static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The first view of the type in the tree below root, or null. */
    protected static <T extends View> T find(View root, Class<T> type) {
        if (type.isInstance(root)) {
            return type.cast(root);
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = find(((ViewGroup) root).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    protected static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The main menu as the launcher leaves it: created, started and resumed. */
    protected static MainMenuActivity openMainMenu() {
        return start(MainMenuActivity.class, null);
    }

    /** Starts the activity that the given one asked for last, as the system would. */
    @SuppressWarnings("unchecked")
    protected static <T extends Activity> T follow(Activity from, Class<T> expected) {
        Intent next = shadowOf(from).getNextStartedActivity();
        org.junit.Assert.assertNotNull("no screen started from " + from, next);
        org.junit.Assert.assertEquals(expected.getName(), next.getComponent().getClassName());
        return start(expected, next);
    }

    private static final Map<Activity, ActivityController<?>> controllers = new HashMap<Activity, ActivityController<?>>();

    protected static <T extends Activity> T start(Class<T> type, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        controllers.put(controller.get(), controller);
        idle();
        return controller.get();
    }

    /** Makes the activity anew from its saved state, as a rotation does. */
    @SuppressWarnings("unchecked")
    protected static <T extends Activity> T recreate(T activity) {
        ActivityController<?> controller = controllers.remove(activity);
        controller.recreate();
        controllers.put(controller.get(), controller);
        idle();
        return (T) controller.get();
    }

    /** Pauses, stops and destroys the activity, as the system does once it has finished. */
    protected static void leave(Activity activity) {
        controllers.remove(activity).pause().stop().destroy();
        idle();
    }
}
