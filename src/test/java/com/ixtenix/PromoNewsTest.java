/*
 * Drives PromoNewsManager the way the engine does and reads back the PromoNewsPlugin messages it
 * sends. ready() starts the app, calls initNews and waits for both ready messages; most tests open
 * news from there and inspect the latest dialog. A close is reported as SetNewsClosed(false) for
 * auto news and SetNewsClosed(true) for manual or placement news. Opening before ready, opening
 * again in one session, or losing the cached images all report a close with no visible dialog.
 */
package com.ixtenix;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.ixtenix.engine.R;
import com.ixtenix.engine.promo.PromoNewsManager;
import com.ixtenix.talkingfriends.event.CommonEvents;
import com.ixtenix.talkingfriends.event.EventBus;
import com.ixtenix.talkingtompool.TalkingTomPoolNativeActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.List;

/** Promo news as the engine drives it: init, ready, open, close, click. */
public class PromoNewsTest extends AppTestCase {

    /**
     * Prefix of every message this plugin sends to the engine.
     */
    private static final String P = "PromoNewsPlugin.";

    private PromoNewsManager news() {
        return activity.getPromoNewsManager();
    }

    /** Starts the app, inits news and waits until both kinds are ready. */
    private void ready() {
        start();
        news().initNews();
        awaitEngine(P + "SetManualNewsReadyForPlacements([\"default\",\"shop\"])");
        awaitEngine(P + "SetNewsReady(true)");
    }

    private static View pager(Dialog dialog) {
        return dialog.findViewById(R.id.news_view_pager);
    }

    private static View creative(Dialog dialog) {
        // The pager's first child holds the pages, and each opened news is expected to have
        // exactly one page.
        ViewGroup pages = (ViewGroup) ((ViewGroup) pager(dialog)).getChildAt(0);
        assertEquals(1, pages.getChildCount());
        return pages.getChildAt(0);
    }

    private static void close(Dialog dialog) {
        pager(dialog).findViewWithTag("news_close").performClick();
    }

    /**
     * Counts exact matches, so the same message sent twice counts as 2.
     */
    private static int count(String message) {
        List<String> sent = engine();
        return (int) sent.stream().filter(message::equals).count();
    }

    @Test
    public void initNewsBeforeGridWithFirstSceneEndsReadyWithButtonImage() throws Exception {
        // Builds the activity without setting it up, so the listener below can be registered
        // before the grid is fetched.
        controller = Robolectric.buildActivity(TalkingTomPoolNativeActivity.class);
        activity = controller.get();
        // the engine's calls land just before the activity hands the grid to the news
        EventBus.getInstance().addListener(CommonEvents.FRESH_GRID_DOWNLOAD, (id, data) -> {
            news().onFirstSceneInit();
            news().initNews();
        });
        controller.setup();
        awaitEngine(P + "SetNewsReady(true)");
        awaitEngine(P + "SetManualNewsReadyForPlacements([\"default\",\"shop\"])");
        // Waits for the button message, then parses the JSON argument between the first "(" and
        // the final ")". Its img is a file path whose bytes must equal the backend's
        // news_button.png.
        await(() -> engine().stream().anyMatch(m -> m.startsWith(P + "UpdateManualNewsButton(")));
        String button = engine().stream().filter(m -> m.startsWith(P + "UpdateManualNewsButton(")).findFirst().get();
        String img = new JSONObject(button.substring(button.indexOf('(') + 1, button.length() - 1)).getString("img");
        assertArrayEquals(Files.readAllBytes(Paths.get("stubs/backend/news_button.png")), Files.readAllBytes(Paths.get(img)));
        assertTrue(ShadowLog.getLogsForTag("EventTracker").stream().anyMatch(i -> i.msg.startsWith("news-first-scene-init")));
    }

    @Test
    public void initNewsAfterGridEndsReady() {
        start();
        // The grid alone does not make news ready; initNews is needed.
        assertFalse(engine().contains(P + "SetNewsReady(true)"));
        news().initNews();
        awaitEngine(P + "SetNewsReady(true)");
        awaitEngine(P + "SetManualNewsReadyForPlacements([\"default\",\"shop\"])");
    }

    @Test
    public void autoNewsShowsClosesByControlAndIsReadyAgainNextSession() {
        ready();
        news().openAutoNews();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // Opening auto news first tells the engine it is no longer ready.
        assertEquals(P + "SetNewsReady(false)", engine().get(engine().size() - 1));
        assertNotNull(((ImageView) creative(dialog)).getDrawable());
        close(dialog);
        assertFalse(dialog.isShowing());
        assertEquals(P + "SetNewsClosed(false)", engine().get(engine().size() - 1));

        // A second auto open in the same session shows no new dialog. It only reports a close,
        // which makes the count 2.
        news().openAutoNews();
        assertEquals(2, count(P + "SetNewsClosed(false)"));
        assertEquals(dialog, ShadowDialog.getLatestDialog());

        // After a pause of 11 idle minutes, resuming starts a new session and sends exactly one
        // more ready message.
        int readies = count(P + "SetNewsReady(true)");
        controller.pause();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(11));
        controller.resume();
        assertEquals(readies + 1, count(P + "SetNewsReady(true)"));
    }

    @Test
    public void autoNewsClosesOnBack() {
        ready();
        news().openAutoNews();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.onBackPressed();
        assertFalse(dialog.isShowing());
        assertEquals(P + "SetNewsClosed(false)", engine().get(engine().size() - 1));
    }

    @Test
    public void manualNewsOpensClickUrlAndClosesOnEngineBack() {
        ready();
        news().openManualNews();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // Clicking the creative starts an ACTION_VIEW intent with the news' click URL.
        creative(dialog).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("http://apps.backend.example/news/manual_1", intent.getDataString());
        // Engine back goes through the activity. The dialog closes only after the main looper
        // runs.
        activity.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        assertEquals(P + "SetNewsClosed(true)", engine().get(engine().size() - 1));
    }

    @Test
    public void placementNewsReportsClose250msLater() {
        ready();
        news().openManualNewsOnPlacement("shop");
        Dialog dialog = ShadowDialog.getLatestDialog();
        close(dialog);
        assertFalse(dialog.isShowing());
        // Closing placement news is reported 250 ms later: nothing has been sent at 249 ms, and
        // one report is sent at 250 ms.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(249));
        assertEquals(0, count(P + "SetNewsClosed(true)"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
        assertEquals(1, count(P + "SetNewsClosed(true)"));

        // Plain manual news reports its close at once, with no idling, which makes the count 2.
        news().openManualNews();
        close(ShadowDialog.getLatestDialog());
        assertEquals(2, count(P + "SetNewsClosed(true)"));
    }

    @Test
    public void opensBeforeReadyReportClosedAtOnce() {
        // No initNews call, so none of the three kinds is ready. Each open reports closed at once,
        // with its own flag, and no dialog is made.
        start();
        news().openAutoNews();
        news().openManualNews();
        news().openManualNewsOnPlacement("shop");
        List<String> sent = engine();
        assertEquals(List.of(P + "SetNewsClosed(false)", P + "SetNewsClosed(true)", P + "SetNewsClosed(true)"),
                sent.subList(sent.size() - 3, sent.size()));
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void newsNoLongerReadyWhenItOpensClosesItsDialog() throws Exception {
        ready();
        // the engine asks from its own thread; the system clears the cached images before the UI runs
        Thread engineThread = new Thread(() -> {
            news().openAutoNews();
            news().openManualNews();
        });
        engineThread.start();
        engineThread.join();
        for (File image : activity.getCacheDir().listFiles((dir, name) -> name.startsWith("promo_"))) {
            assertTrue(image.delete());
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, ShadowDialog.getShownDialogs().size());
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            assertFalse(dialog.isShowing());
        }
        assertEquals(1, count(P + "SetNewsClosed(false)"));
        assertEquals(1, count(P + "SetNewsClosed(true)"));
    }

    @Test
    public void newsPendingSendsItsValueAndNullNothing() {
        start();
        // True and false are each forwarded once; null sends nothing, so the total is 2.
        EventBus.getInstance().fireEvent(CommonEvents.NEWS_PENDING, true);
        EventBus.getInstance().fireEvent(CommonEvents.NEWS_PENDING, false);
        EventBus.getInstance().fireEvent(CommonEvents.NEWS_PENDING, null);
        assertEquals(1, count(P + "SetNewsPending(true)"));
        assertEquals(1, count(P + "SetNewsPending(false)"));
        assertEquals(2, engine().stream().filter(m -> m.startsWith(P + "SetNewsPending")).count());
    }
}
