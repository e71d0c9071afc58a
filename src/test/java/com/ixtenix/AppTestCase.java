package com.ixtenix;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.ixtenix.ads.O7Ads;
import com.ixtenix.talkingfriends.event.CommonEvents;
import com.ixtenix.talkingfriends.event.EventBus;
import com.ixtenix.talkingtompool.TalkingTomPoolNativeActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import backend.BackendServer;

/**
 * Runs the app as its host would: the stand-in backend, ChinaAdApplication, then the activity.
 * The test plays the engine: it calls the @EngineCallback methods and reads what the engine is
 * sent from the StarliteEngine log.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {

    protected ActivityController<TalkingTomPoolNativeActivity> controller;
    protected TalkingTomPoolNativeActivity activity;
    protected boolean gridArrived;

    @Before
    public void startBackend() {
        BackendServer.start();
    }

    /**
     * Classes outlive a test in Robolectric's sandbox: the bus and the ads library would otherwise
     * still reach the apps of earlier tests.
     */
    @After
    @SuppressWarnings("unchecked")
    public void forgetApp() throws Exception {
        // a grid download still under way would answer the next test's app
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if (thread.getName().equals("GridDownload")) {
                thread.join();
            }
        }
        Field listeners = EventBus.class.getDeclaredField("listeners");
        listeners.setAccessible(true);
        ((Map<?, ?>) listeners.get(EventBus.getInstance())).clear();
        O7Ads.getAdapters(RuntimeEnvironment.getApplication()).clear();
    }

    /** Create, start and resume the activity, then wait for the grid from the backend. */
    protected TalkingTomPoolNativeActivity start() {
        EventBus.getInstance().addListener(CommonEvents.FRESH_GRID_DOWNLOAD, (id, data) -> gridArrived = true);
        controller = Robolectric.buildActivity(TalkingTomPoolNativeActivity.class).setup();
        activity = controller.get();
        await(() -> gridArrived);
        return activity;
    }

    /** Idles the main looper until the condition holds (10 s at most). */
    public static void await(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting");
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** What the engine was sent, as "target.method(message)", in order. */
    public static List<String> engine() {
        List<String> sent = new ArrayList<String>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("StarliteEngine")) {
            sent.add(item.msg);
        }
        return sent;
    }

    /** Waits until the engine was sent this message. */
    public static void awaitEngine(String message) {
        await(() -> engine().contains(message));
    }
}
