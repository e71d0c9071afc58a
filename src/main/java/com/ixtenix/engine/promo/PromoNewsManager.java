/*
 * Wires up and drives the promo news feature for the engine activity. It builds the auto and
 * manual news objects, shows news in a fullscreen dialog, and reports state back to the engine as
 * string messages. Event bus events and engine callbacks are the entry points. initNews must run
 * first: on the UI thread it creates the objects, links them, initializes them, then sets
 * newsEnabled and replays any grid ready, new session or first scene calls that came earlier.
 * Opening goes from an open* callback to openNewsDialog, the soft view helper's show, showInternal
 * and openNews; onNewsClosed tears the pager and dialog down and sends SetNewsClosed.
 */
package com.ixtenix.engine.promo;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.ixtenix.engine.EngineCallback;
import com.ixtenix.engine.EngineHelper;
import com.ixtenix.engine.R;
import com.ixtenix.funnetworks.ui.dialog.ImmersiveDialog;
import com.ixtenix.funnetworks.util.Logger;
import com.ixtenix.promo.news.AutoNewsSoftViewHelper;
import com.ixtenix.promo.news.GridDataEventReporter;
import com.ixtenix.promo.news.ManualNewsSoftViewHelper;
import com.ixtenix.promo.news.NewsContext;
import com.ixtenix.promo.news.NewsCreativeHandler;
import com.ixtenix.promo.news.NewsGridDataProxy;
import com.ixtenix.promo.news.NewsHelper;
import com.ixtenix.promo.news.NewsInteraction;
import com.ixtenix.promo.news.NewsManager;
import com.ixtenix.promo.news.OnNewsController;
import com.ixtenix.promo.news.auto.AutoNewsCreativeDataParser;
import com.ixtenix.promo.news.auto.AutoNewsDataParser;
import com.ixtenix.promo.news.auto.AutoNewsEventReporter;
import com.ixtenix.promo.news.auto.AutoNewsInteraction;
import com.ixtenix.promo.news.auto.AutoNewsManager;
import com.ixtenix.promo.news.creative.image.PromoCreativeImageCachePool;
import com.ixtenix.promo.news.creative.image.PromoCreativeImageHandlerPool;
import com.ixtenix.promo.news.manual.ManualNewsButtonHandler;
import com.ixtenix.promo.news.manual.ManualNewsCreativeDataParser;
import com.ixtenix.promo.news.manual.ManualNewsData;
import com.ixtenix.promo.news.manual.ManualNewsDataParser;
import com.ixtenix.promo.news.manual.ManualNewsEventReporter;
import com.ixtenix.promo.news.manual.ManualNewsInteraction;
import com.ixtenix.promo.news.manual.ManualNewsManager;
import com.ixtenix.promo.news.manual.ManualNewsPlacementPolicy;
import com.ixtenix.promo.news.ui.NewsPagerController;
import com.ixtenix.talkingfriends.event.CommonEvents;
import com.ixtenix.talkingfriends.event.EventBus;
import com.ixtenix.talkingfriends.event.EventListener;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Listens on the event bus and implements the news controller callbacks; the pager controller is
 * handed this instance, so closing and creative clicks come back here.
 */
public class PromoNewsManager implements EventListener, OnNewsController {

    private static final String TAG = "PromoNewsManager";
    /**
     * Target name for every engine message sent by the set* methods and updateManualNewsButton.
     */
    private static final String NATIVE_INTERFACE = "PromoNewsPlugin";

    /**
     * Engine activity used as the context for dialogs, helpers and reporters, and as the source of
     * the BigQuery tracker.
     */
    private EngineHelper main;

    protected NewsGridDataProxy newsGridDataProxy;
    protected GridDataEventReporter gridDataEventReporter;

    protected AutoNewsManager autoNewsManager;
    protected AutoNewsSoftViewHelper autoNewsSoftViewHelper;
    protected AutoNewsDataParser autoNewsDataParser;
    protected AutoNewsCreativeDataParser autoNewsCreativeDataParser;
    protected AutoNewsInteraction autoNewsInteraction;
    protected AutoNewsEventReporter autoNewsEventReporter;

    protected ManualNewsManager manualNewsManager;
    protected ManualNewsSoftViewHelper manualNewsSoftViewHelper;
    protected ManualNewsDataParser manualNewsDataParser;
    protected ManualNewsCreativeDataParser manualNewsCreativeDataParser;
    protected ManualNewsInteraction manualNewsInteraction;
    protected ManualNewsEventReporter manualNewsEventReporter;

    protected PromoCreativeImageCachePool promoCreativeImageCachePool;
    protected PromoCreativeImageHandlerPool promoCreativeImageHandlerPool;

    protected View newsPagerLayout;
    protected NewsPagerController newsPager;

    /**
     * Fullscreen dialog hosting the current news view. openNewsDialog sets it, openNews and the
     * open* callbacks read it, and onNewsClosed dismisses and clears it.
     */
    private Dialog shownDialog;

    protected NewsHelper newsHelper;

    /**
     * Set only near the end of initNews. While false, grid ready, new session and first scene
     * calls are recorded in the pending flags below instead of being forwarded.
     */
    protected boolean newsEnabled;
    /**
     * Guards initNews so the object graph is built only once, even if the engine calls it
     * repeatedly.
     */
    private boolean initNewsCalled;
    protected boolean pendingGridReady;
    protected boolean firstSceneInitPending;
    protected boolean newSessionPending;
    /**
     * Last button handler reported to the engine; onButtonUpdate compares against it by reference
     * so it does not resend the same button.
     */
    protected ManualNewsButtonHandler currentButtonHandler;

    /**
     * Only registers for events and creates the session helper. The news objects stay null until
     * initNews, which is why the event handlers null-check the managers and interaction.
     */
    public PromoNewsManager(EngineHelper main) {

        this.main = main;

        newsEnabled = false;
        pendingGridReady = false;
        newsHelper = new NewsHelper(this.main);
        initNewsCalled = false;

        //register for important events
        EventBus.getInstance().addListener(CommonEvents.MAIN_ACTIVITY_ON_BACK_PRESSED, this);
        EventBus.getInstance().addListener(CommonEvents.MAIN_ACTIVITY_ON_RESUME, this);
        EventBus.getInstance().addListener(CommonEvents.MAIN_ACTIVITY_ON_PAUSE, this);
        EventBus.getInstance().addListener(CommonEvents.MANUAL_NEWS_BUTTON_READY, this);
        EventBus.getInstance().addListener(CommonEvents.NEWS_READY, this);
        EventBus.getInstance().addListener(CommonEvents.NEWS_PENDING, this);
    }

    /**
     * First init step: creates every object unlinked, except the two event reporters, which get
     * the activity as context; applyProperties must follow before use.
     */
    protected void createObjects() {
        //create all news objects

        newsGridDataProxy = new NewsGridDataProxy();
        gridDataEventReporter = new GridDataEventReporter();

        autoNewsManager = new AutoNewsManager();
        autoNewsDataParser = new AutoNewsDataParser();
        autoNewsCreativeDataParser = new AutoNewsCreativeDataParser();
        autoNewsInteraction = new AutoNewsInteraction();
        autoNewsEventReporter = new AutoNewsEventReporter();
        autoNewsEventReporter.setContext(main);

        manualNewsManager = new ManualNewsManager();
        manualNewsDataParser = new ManualNewsDataParser();
        manualNewsCreativeDataParser = new ManualNewsCreativeDataParser();
        manualNewsInteraction = new ManualNewsInteraction();
        manualNewsEventReporter = new ManualNewsEventReporter();
        manualNewsEventReporter.setContext(main);

        promoCreativeImageCachePool = new PromoCreativeImageCachePool();
        promoCreativeImageHandlerPool = new PromoCreativeImageHandlerPool();

        Logger.debug(TAG, "init news: objects created");
    }

    /**
     * Second init step: injects dependencies. Both managers get the same grid data proxy and the
     * same image handler pool, and that pool is given the single cache pool, so auto and manual
     * news share grid data and image caching.
     */
    protected void applyProperties() {
        //apply properties to all news objects

        newsGridDataProxy.setGridDataEventReporter(gridDataEventReporter);
        newsGridDataProxy.setContext(main);

        gridDataEventReporter.setBigQueryTracker(main.getBqTracker());
        gridDataEventReporter.setContext(main);

        autoNewsManager.setNewsGridDataProxy(newsGridDataProxy);
        autoNewsManager.setNewsDataParser(autoNewsDataParser);
        autoNewsManager.setNewsEventReporter(autoNewsEventReporter);
        autoNewsManager.setImageHandlerPool(promoCreativeImageHandlerPool);
        autoNewsManager.setContext(main);

        autoNewsDataParser.setCreativeDataParser(autoNewsCreativeDataParser);

        autoNewsInteraction.setNewsManager(autoNewsManager);
        autoNewsInteraction.setNewsEventReporter(autoNewsEventReporter);
        autoNewsEventReporter.setNewsGridDataProxy(newsGridDataProxy);
        autoNewsEventReporter.setBigQueryTracker(main.getBqTracker());

        manualNewsManager.setNewsGridDataProxy(newsGridDataProxy);
        manualNewsManager.setNewsDataParser(manualNewsDataParser);
        manualNewsManager.setNewsEventReporter(manualNewsEventReporter);
        manualNewsManager.setImageHandlerPool(promoCreativeImageHandlerPool);
        manualNewsManager.setContext(main);

        manualNewsDataParser.setCreativeDataParser(manualNewsCreativeDataParser);

        manualNewsInteraction.setNewsManager(manualNewsManager);
        manualNewsInteraction.setNewsEventReporter(manualNewsEventReporter);
        manualNewsEventReporter.setNewsGridDataProxy(newsGridDataProxy);
        manualNewsEventReporter.setBigQueryTracker(main.getBqTracker());

        promoCreativeImageHandlerPool.setCachePool(promoCreativeImageCachePool);

        Logger.debug(TAG, "init news: properties set");
    }

    /**
     * Third init step: builds both soft view helpers, then calls init on the reporter, the proxy
     * and both managers, which applyProperties has already linked.
     */
    protected void initObjects() {
        //initialize all news objects

        manualNewsSoftViewHelper = new ManualNewsSoftViewHelper(main, R.id.news_view_pager) {
            @Override
            protected void showInternal() {

                ViewGroup gridTopLevel = (ViewGroup) getDialog().findViewById(R.id.news_view_pager);
                if (gridTopLevel != null) {
                    // The listener returns true for every touch on the pager container, so touches
                    // are consumed there and do not fall through below it.
                    gridTopLevel.setOnTouchListener(new View.OnTouchListener() {
                        @Override
                        public boolean onTouch(View v, MotionEvent event) {
                            return true;
                        }
                    });

                    gridTopLevel.setVisibility(View.VISIBLE);
                }

                // Both values are read from the helper's own state and copied into the interaction
                // before openNews builds the pager with it.
                manualNewsInteraction.setNonClassicEnabled(nonClassicEnabled);
                manualNewsInteraction.setPlacementId(placementId);

                boolean opened = openNews(manualNewsManager, manualNewsInteraction);
                // If the manager is not ready or opening fails, close the manual news (its dialog
                // too) so the engine side is not left waiting for it.
                if (!opened) {
                    onNewsClosed(true);
                }
            }

            // Closes the pager and resets the interaction's non-classic flag and placement, so a
            // later classic open does not carry the old placement.
            @Override
            public void hideImpl() {
                if (newsPager != null) {
                    newsPager.closeNewsPager();
                }

                manualNewsInteraction.setNonClassicEnabled(false);
                manualNewsInteraction.setPlacementId(null);
            }
        };

        // Same flow as the manual helper but without placement state; a failed open reports auto
        // news closed.
        autoNewsSoftViewHelper = new AutoNewsSoftViewHelper(main, R.id.news_view_pager) {
            @Override
            protected void showInternal() {

                ViewGroup gridTopLevel = (ViewGroup) getDialog().findViewById(R.id.news_view_pager);
                if (gridTopLevel != null) {
                    gridTopLevel.setOnTouchListener(new View.OnTouchListener() {
                        @Override
                        public boolean onTouch(View v, MotionEvent event) {
                            return true;
                        }
                    });

                    gridTopLevel.setVisibility(View.VISIBLE);
                }

                boolean opened = openNews(autoNewsManager, autoNewsInteraction);
                if (!opened) {
                    onNewsClosed(false);
                }
            }

            @Override
            public void hideImpl() {
                if (newsPager != null) {
                    newsPager.closeNewsPager();
                }
            }
        };

        // The grid reporter and proxy are initialized before the two managers that were given
        // them.
        gridDataEventReporter.init();
        newsGridDataProxy.init();
        autoNewsManager.init();
        manualNewsManager.init();

        Logger.debug(TAG, "init news: objects initialized");
    }

    @Override
    public void onEvent(final int id, final Object eventData) {

        switch (id) {
            case CommonEvents.MAIN_ACTIVITY_ON_BACK_PRESSED: {
                Logger.debug(TAG, "MAIN_ACTIVITY_ON_BACK_PRESSED called");
                onBackPressed();
                break;
            }
            case CommonEvents.MAIN_ACTIVITY_ON_RESUME: {
                Logger.debug(TAG, "MAIN_ACTIVITY_ON_RESUME called");
                break;
            }
            case CommonEvents.MAIN_ACTIVITY_ON_PAUSE: {
                Logger.debug(TAG, "MAIN_ACTIVITY_ON_PAUSE called");
                break;
            }
            case CommonEvents.MANUAL_NEWS_BUTTON_READY: {
                Logger.debug(TAG, "MANUAL_NEWS_BUTTON_READY called");
                // A null payload is passed with force false, which makes onButtonUpdate clear the
                // button.
                onButtonUpdate((ManualNewsButtonHandler)eventData, false);
                break;
            }
            case CommonEvents.NEWS_READY: {
                Logger.debug(TAG, "NEWS_READY called");

                // On NEWS_READY both states are re-sent to the engine: a boolean for auto news and
                // the manager's placement string for manual news. Either one is skipped while
                // initNews has not yet created its manager.
                if (autoNewsManager != null) {
                    boolean ready = autoNewsManager.isNewsReady();
                    setNewsReady(ready);
                }

                if (manualNewsManager != null) {
                    String placementsS = manualNewsManager.getPlacementsReadyStateString();
                    setManualNewsReadyForPlacements(placementsS);
                }

                break;
            }
            case CommonEvents.NEWS_PENDING: {
                Logger.debug(TAG, "NEWS_PENDING called");
                // The payload is unboxed as a Boolean; a null payload sends nothing.
                if (eventData != null) {
                    boolean pending = (Boolean) eventData;
                    setNewsPending(pending);
                }
                break;
            }
        }
    }

    @Override
    public void onNewsClosed(final boolean manualNews) {

        Logger.debug(TAG, "onNewsClosed, manual: " + manualNews);

        boolean delayed = false;

        if (manualNews) {
            // Read before hide(), because the manual helper's hideImpl resets the non-classic flag
            // to false.
            delayed = manualNewsInteraction.isNonClassicEnabled();

            manualNewsSoftViewHelper.hide();
            // Forced update re-evaluates the manual button from the current news context after the
            // news closes.
            onButtonUpdate(null, true);
        }
        else {
            autoNewsSoftViewHelper.hide();
        }

        // Detaches the inflated pager from its parent before the references are dropped.
        if (newsPagerLayout != null && newsPagerLayout.getParent() != null)  {
            ((ViewGroup)newsPagerLayout.getParent()).removeView(newsPagerLayout);
        }

        newsPager = null;
        newsPagerLayout = null;

        if (shownDialog != null) {
            try {
                shownDialog.dismiss();
            } catch (Exception e) {
                Logger.debug(TAG, "Failed to dismiss dialog", e);
            }
        }

        shownDialog = null;

        // Non-classic manual news is reported closed 250 ms later through a Handler on the current
        // thread; classic manual and auto news are reported at once. For example, with a placement
        // open: hide, dismiss, then SetNewsClosed "true" after 250 ms.
        if (delayed) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    setNewsClosed(manualNews);
                }
            }, 250);
        }
        else {
            setNewsClosed(manualNews);
        }
    }

    @Override
    public void onNewsCreativeClicked(NewsInteraction interaction, NewsContext newsContext, NewsCreativeHandler handler) {
        interaction.clicked(newsContext, handler, main);
    }

    /**
     * If this is called before initNews, the flag is kept and initNews calls this method again
     * once newsEnabled is true.
     */
    public void onGridReady() {

        if (newsEnabled) {
            pendingGridReady = false;

            Logger.debug(TAG, "onGridReady");
            newsGridDataProxy.onGridReady();
        }
        else {
            Logger.debug(TAG, "onGridReady pending");
            pendingGridReady = true;
        }
    }

    /**
     * Returns true only when the manager reports ready and the pager layout was inflated and added
     * to the dialog window. newsPager and newsPagerLayout stay set until onNewsClosed clears them.
     */
    protected boolean openNews(final NewsManager manager, final NewsInteraction newsInteraction) {

        boolean res = false;

        if (manager != null && manager.isNewsReady()) {
            try {
                Logger.debug(TAG, "Start to open news");

                // Requires shownDialog from a successful openNewsDialog. If it is null or
                // inflation fails, the exception is caught and false is returned, so the caller
                // closes the news.
                newsPagerLayout = shownDialog.getLayoutInflater().inflate(R.layout.news_view_pager, null);
                newsPager = new NewsPagerController(main, this, newsPagerLayout, newsInteraction);

                // MATCH_PARENT makes the pager fill the dialog window, added on top of the
                // placeholder content.
                ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                shownDialog.getWindow().addContentView(newsPagerLayout, lp);

                res = true;

                Logger.debug(TAG, "Done open news");
            } catch (Exception e) {
                Logger.debug(TAG, "Failed to open news", e);
            }
        } else {
            Logger.debug(TAG, "Failed to open news, not ready");
        }

        return res;
    }

    /**
     * Creates and shows a new fullscreen dialog, stores it in shownDialog and returns true. Any
     * exception returns false, and the open* callers then report the news closed.
     */
    protected boolean openNewsDialog() {

        boolean res = false;

        //the news view is hosted in a fullscreen dialog
        try {

            shownDialog = new ImmersiveDialog(main, android.R.style.Theme_Black_NoTitleBar_Fullscreen) {
                @Override
                public void onBackPressed() {
                    handleOnBackPressedEvent();
                }

                @Override
                public void onWindowFocusChanged(boolean hasFocus) {
                    super.onWindowFocusChanged(hasFocus);
                    // On gaining focus, copies the owner activity's system UI visibility flags to
                    // the dialog's decor view, so the dialog takes the activity's bar state; this
                    // runs only on KitKat and later.
                    if (hasFocus && getOwnerActivity() != null) {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                            getWindow().getDecorView().setSystemUiVisibility(getOwnerActivity().getWindow().getDecorView().getSystemUiVisibility());
                        }
                    }
                }
            };

            shownDialog.setContentView(R.layout.soft_view_placeholder);
            // Not cancelable, so the dialog is never dismissed by cancellation; only onNewsClosed
            // dismisses it.
            shownDialog.setCancelable(false);
            shownDialog.setOwnerActivity(main);
            shownDialog.setOnKeyListener(new Dialog.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    // Consumes only the first press of the search key; every other key returns
                    // false, so normal handling continues.
                    return (keyCode == KeyEvent.KEYCODE_SEARCH && event.getRepeatCount() == 0);
                }
            });

            // Transparent window background.
            shownDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            shownDialog.show();

            res = true;

        } catch (Exception e) {
            Logger.debug(TAG, "Failed to open dialog", e);
        }

        return res;
    }

    /**
     * Manual news takes priority over auto news when both helpers report shown. Before initNews,
     * or when neither is shown, the press is only logged.
     */
    protected void handleOnBackPressedEvent() {

        if (newsEnabled) {
            if (manualNewsSoftViewHelper != null && manualNewsSoftViewHelper.isShown()) {
                Logger.debug(TAG, "Back pressed handled by manual news");
                manualNewsSoftViewHelper.onBackPressed();
                return;
            }

            if (autoNewsSoftViewHelper != null && autoNewsSoftViewHelper.isShown()) {
                Logger.debug(TAG, "Back pressed handled by auto news");
                autoNewsSoftViewHelper.onBackPressed();
                return;
            }
        }

        Logger.debug(TAG, "Back pressed not handled");
    }

    /**
     * Decides which manual news button to send to the engine. A null handler without force clears
     * the button. Otherwise, the passed handler is ignored and the handler is recomputed from the
     * manager's current news context.
     */
    protected void onButtonUpdate(ManualNewsButtonHandler buttonHandler, boolean force) {

        if (manualNewsInteraction != null) {

            if (buttonHandler == null && force == false) {
                currentButtonHandler = null;
                updateManualNewsButton(null, null);
            }
            else {

                NewsContext newsContext = manualNewsInteraction.getNewsManager().getCurrentNewsContext();
                ManualNewsData newsData = (newsContext == null) ? null : (ManualNewsData) newsContext.getData();

                // A news item whose policy lacks DEFAULT clears the button; a null policy or null
                // data is treated as allowing the default placement.
                if (newsData != null && newsData.getPlacementPolicy() != null && !newsData.getPlacementPolicy().contains(ManualNewsPlacementPolicy.DEFAULT)) {
                    Logger.debug(TAG, "Default placement not enabled");
                    currentButtonHandler = null;
                    updateManualNewsButton(null, null);
                }
                else {

                    ManualNewsButtonHandler handler = (newsContext == null) ? null : manualNewsInteraction.getRecommendedUpcomingButtonHandler(newsContext);

                    // Compared by reference: the same handler, including null when the current one
                    // is already null, sends nothing.
                    if (handler == currentButtonHandler) {
                        Logger.debug(TAG, "Same button handler");
                    }
                    else {
                        currentButtonHandler = handler;
                        Logger.debug(TAG, "New button handler");

                        if (currentButtonHandler == null) {
                            updateManualNewsButton(null, null);
                        } else {
                            Logger.debug(TAG, "New non-null button handler");
                            //update button image
                            String buttonImg = "default";
                            String buttonEffect = null;

                            if (currentButtonHandler.getButtonImageHandler() != null && currentButtonHandler.getButtonImageHandler().getCache().getFilePath() != null) {
                                buttonImg = currentButtonHandler.getButtonImageHandler().getCache().getFilePath();
                            }

                            updateManualNewsButton(buttonImg, buttonEffect);
                        }
                    }
                }
            }
        }
    }

    @EngineCallback
    public void manualNewsButtonVisible() {
    }

    /**
     * Before initNews, the call is deferred through firstSceneInitPending and replayed once by
     * initNews.
     */
    public void onFirstSceneInit() {

        if (newsEnabled && gridDataEventReporter != null) {
            gridDataEventReporter.onFirstSceneInit();
        }
        else {
            firstSceneInitPending = true;
        }
    }

    /**
     * A session is started on every resume. When startSession reports a new session before init,
     * onNewSession is deferred to initNews through newSessionPending.
     */
    public void onAppResume() {

        if (newsEnabled && gridDataEventReporter != null) {
            gridDataEventReporter.onAppResume();
        }

        boolean newSession = newsHelper.startSession();
        if (newSession) {
            if (newsEnabled) {
                onNewSession();
            }
            else {
                newSessionPending = true;
            }
        }
    }

    /**
     * The session is ended only when pausing without quitting.
     */
    public void onAppPause(boolean quitting) {

        if (newsEnabled && gridDataEventReporter != null) {
            gridDataEventReporter.onAppPause(quitting);
        }

        if (!quitting) {
            newsHelper.endSession();
        }
    }

    /**
     * Both targets are null-checked. It is called from onAppResume only when newsEnabled is true,
     * or replayed by initNews.
     */
    protected void onNewSession() {

        if (autoNewsManager != null) {
            autoNewsManager.onNewSession();
        }

        if (gridDataEventReporter != null) {
            gridDataEventReporter.onNewSession();
        }
    }

    @EngineCallback
    public void initNews() {

        EngineHelper.runOnUiThreadCustom(new Runnable() {
            @Override
            public void run() {

                if (!initNewsCalled) {

                    initNewsCalled = true;

                    Logger.debug(TAG, "init news started");

                    createObjects();

                    applyProperties();

                    initObjects();

                    // Set before the pending calls are replayed, because onGridReady and
                    // onFirstSceneInit check it and would otherwise defer again.
                    newsEnabled = true;

                    if (newSessionPending) {
                        newSessionPending = false;
                        onNewSession();
                    }

                    // pendingGridReady is not cleared here; onGridReady clears it itself once
                    // newsEnabled is true.
                    if (pendingGridReady) {
                        onGridReady();
                    }

                    if (firstSceneInitPending) {
                        firstSceneInitPending = false;
                        onFirstSceneInit();
                    }
                }
            }
        });
    }

    @EngineCallback
    public void openManualNews() {
        Logger.debug(TAG, "openManualNews");

        if (manualNewsManager != null && manualNewsManager.isNewsReady()) {
            EngineHelper.runOnUiThreadCustom(new Runnable() {
                @Override
                public void run() {
                    boolean res = openNewsDialog();
                    if (!res) {
                        setNewsClosed(true);
                    } else {
                        manualNewsSoftViewHelper.setDialog(shownDialog);
                        manualNewsSoftViewHelper.show();
                    }
                }
            });

        }
        else {
            setNewsClosed(true);
        }
    }

    @EngineCallback
    public void openManualNewsOnPlacement(final String placement) {
        Logger.debug(TAG, "openManualNewsOnPlacement " + placement);

        if (manualNewsManager != null && manualNewsManager.isNewsReady()) {
            EngineHelper.runOnUiThreadCustom(new Runnable() {
                @Override
                public void run() {
                    boolean res = openNewsDialog();
                    if (!res) {
                        setNewsClosed(true);
                    } else {
                        manualNewsSoftViewHelper.setDialog(shownDialog);
                        manualNewsSoftViewHelper.showNonClassic(placement);
                    }
                }
            });

        }
        else {
            setNewsClosed(true);
        }
    }

    @EngineCallback
    public void openAutoNews() {
        Logger.debug(TAG, "openAutoNews");

        if (autoNewsManager != null && autoNewsManager.isNewsReady()) {
            EngineHelper.runOnUiThreadCustom(new Runnable() {
                @Override
                public void run() {
                    boolean res = openNewsDialog();
                    if (!res) {
                        setNewsClosed(false);
                    } else {
                        autoNewsSoftViewHelper.setDialog(shownDialog);
                        autoNewsSoftViewHelper.show();

                        setNewsReady(false);
                    }
                }
            });

        }
        else {
            setNewsClosed(false);
        }
    }

    @EngineCallback
    public void onBackPressed() {
        EngineHelper.runOnUiThreadCustom(new Runnable() {
            @Override
            public void run() {
                handleOnBackPressedEvent();
            }
        });
    }

    /**
     * Each of these methods sends one string message to the engine's plugin target; booleans go as
     * "true" or "false".
     */
    protected void setNewsReady(boolean ready) {
        EngineHelper.sendMessage(NATIVE_INTERFACE, "SetNewsReady", Boolean.toString(ready));
    }

    protected void setNewsPending(boolean pending) {
        EngineHelper.sendMessage(NATIVE_INTERFACE, "SetNewsPending", Boolean.toString(pending));
    }

    /**
     * A null image or effect becomes an empty string, so clearing the button sends
     * {"img":"","effect":""}.
     */
    protected void updateManualNewsButton(String buttonImg, String buttonEffect) {
        try {
            Logger.debug(TAG, "Update manual news button: " + buttonImg + ", " + buttonEffect);

            JSONObject buttonData = new JSONObject();
            buttonData.put("img", buttonImg == null ? "" : buttonImg);
            buttonData.put("effect", buttonEffect == null ? "" : buttonEffect);

            EngineHelper.sendMessage(NATIVE_INTERFACE, "UpdateManualNewsButton", buttonData.toString());

        } catch (JSONException e) {
            Logger.debug(TAG, "Failed to update button data", e);
        }
    }

    protected void setNewsClosed(boolean manualNews) {
        Logger.debug(TAG, "Set news closed: " + manualNews);
        EngineHelper.sendMessage(NATIVE_INTERFACE, "SetNewsClosed", Boolean.toString(manualNews));
    }

    /**
     * A null placement string is logged but sends nothing.
     */
    protected void setManualNewsReadyForPlacements(String placementsS) {
        Logger.debug(TAG, "Set manual news ready for: " + placementsS);
        if (placementsS != null) {
            EngineHelper.sendMessage(NATIVE_INTERFACE, "SetManualNewsReadyForPlacements", placementsS);
        }
    }
}
