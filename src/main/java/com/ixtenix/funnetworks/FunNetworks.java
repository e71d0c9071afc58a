/*
 * Builds the query URLs the app sends to its backend (grid, assets, ping, rating, newsletter
 * subscription, video gallery and interstitial) from process-wide static fields plus device facts
 * read at call time. Setters such as setVersion, setPackageName, setGridURLPrefix and the prefix
 * setters fill the static fields, and updateStats caches display size and refreshes the store and
 * advertising-id values that most builders read afterwards. Each builder sends its base URL
 * through devMarkerReplaceUrl when the development server is in use, and most also through
 * replaceApps2Maybe to pick the apps2 host. Small wrappers persist flags in the "prefs" and
 * age-gate shared preferences, and two registered interfaces receive link-opening requests.
 */
package com.ixtenix.funnetworks;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.ixtenix.funnetworks.grid.GridManager;
import com.ixtenix.funnetworks.news.SoftNewsManager;
import com.ixtenix.funnetworks.ui.dialog.RateThisAppView;
import com.ixtenix.funnetworks.util.Logger;
import com.ixtenix.funnetworks.util.NonObfuscatable;
import com.ixtenix.funnetworks.util.UserIdConverter;
import com.ixtenix.funnetworks.util.Util;

import java.io.File;
import java.io.IOException;
import java.net.URLEncoder;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

public class FunNetworks {

    public static final String PREF_GOT_NOTIFICATION = "gotNotification";
    public static final String PREF_USE_DEV_BACKEND = "useDevServer";

    public static final String TAG = FunNetworks.class.getName();

    /**
     * Set only through setGridURLPrefix, and must be set before getNewVideoGalleryUrl or
     * getO7InterstitialUrl run, since both call lastIndexOf on it.
     */
    private static String gridURLPrefix;
    /**
     * Not final because useGridV4 rewrites these to v4 paths; setGridURLPrefix compares against
     * the current value, so useGridV4 has to run first for a v4 prefix to match.
     */
    public static String GRID_URL_PREFIX_V2 = "https://apps.backend.example/rest/talkingFriends/v3/Android";
    public static String GRID_URL_PREFIX_V2_DEVEL = "https://apps.backend.example/rest/talkingFriends/v3/Android-devel";
    /**
     * setGridURLPrefix appends the last path segment of a non-default prefix to this base when the
     * development server is in use; the trailing slash lets the segment join directly.
     */
    @SuppressWarnings("unused")
    private static String GRID_URL_PREFIX_V2_DEVEL2 = "https://be.backend-dev.example/rest/talkingFriends/v3/";
    public static final String gcmAccount = "YOUR_GCM_SENDER_ID";

    /**
     * Sent as the lv parameter by every URL builder here.
     */
    public static String LIBRARY_VERSION = "10.11";

    public static final String NEW_VIDEO_GALLERY_URL = "https://apps.backend.example/rest/video-gallery/v3/videos";
    public static final String VIDEO_GALLERY_REPORT_EVENT_URL = "https://apps.backend.example/rest/talkingFriends/v1/video/report-event/";
    public static final String URI_VIDEO_GALLERY_REPORT_EVENT_URL = "rest/talkingFriends/v1/video/report-event/";
    public static final String URI_VIDEO_GALLERY_MEDIA_YOUTUBE = "YouTube";

    /**
     * getToys turns each name into a preference key such as "toyTom", visiting the names in this
     * order.
     */
    public static final String[] SUPERSTARS = {"Tom", "Angela", "Ginger"};

    /**
     * Both are recomputed on every updateStats call; gplay goes into several URLs as gplay, market
     * only into parameterString.
     */
    @SuppressWarnings("unused")
    private static boolean market, gplay;

    /**
     * In-memory switch; useDevelServer also turns on when the marker file from getDevBackendMarker
     * exists, so either source is enough.
     */
    private static boolean useDevServer = false;

    /**
     * Sent as bld in parameterString.
     */
    private static String build = "free";

    /**
     * Appended after a bare "&" with no encoding, so it must already be in key=value form.
     */
    private static String customGridParams;

    /**
     * Sent as iBAD by parameterString, getNewVideoGalleryUrl and getO7InterstitialUrl.
     */
    private static boolean iBAD = false;

    private static boolean videoSharingGallery = false;

    private static boolean iapu = false;

    /**
     * Sent as cm by the same three builders.
     */
    private static boolean childMode = false;

    private static boolean offers = false;

    private static String version;

    private static String packageName;

    /**
     * Portrait-normalised by updateStats: width always holds the smaller side and height the
     * larger.
     */
    private static int width, height;

    private static String userAgent;

    /**
     * Filled once by the first updateStats call and never refreshed; builders call updateStats
     * before reading densityDpi so this is not null there.
     */
    private static DisplayMetrics metrics;

    private static String assetsURLServicePrefix;

    private static String pingURLPrefix;

    public static final String RATE_THIS_APP_URL = "https://apps.backend.example/rest/talkingFriends/v1/rate-app/Android";
    public static final String APPS_OUTFIT7_PING_URL = "https://apps.backend.example/rest/talkingFriends/v1/ping";
    public static final String APPS_OUTFIT7_IS_SUBSCRIBED_URL = "https://apps.backend.example/rest/talkingFriends/v2/newsletter/is-subscribed/Android";

    public static final String APPS2_OUTFIT7 = "apps2.backend.example";
    public static final String APPS_OUTFIT7 = "apps.backend.example";

    public static final String SHARED_PREFERENCES = "prefs";

    public static final String REPORT_IA_MAGIC = "REPORT_IA_MAGIC_PLACEHOLDER";

    private static boolean flurryEnabled = true;

    /**
     * Shape of the stored "jsonResponse" object that getCC reads; only the country code field is
     * mapped.
     */
    public static class JSONResponse implements NonObfuscatable {
        public String clientCountryCode;
    }

    /**
     * Holds two %s placeholders for String.format.
     */
    public final static String gcmUnsbscribeURL = "https://apps.backend.example/rest/talkingFriends/v1/push-notification/delete/%s/%s/";

    public static final String URI_SCHEME_HTTP = "http";
    public static final String URI_AUTHORITY = "apps.backend.example";
    public static final String URI_PARAM_DID = "did";
    public static final String URI_PARAM_TIMESTAMP = "timestamp";
    public static final String URI_PARAM_SIG = "sig";

    /**
     * Age gate year of birth value meaning the user hasn't specified his/her year of birth.
     */
    public static final int AGE_GATE_YEAR_OF_BIRTH_UNKNOWN = -1;

    /**
     * Returns false when "iape" was never stored; only the interstitial URL sends this as iape.
     */
    private static boolean isIape(Context context) {
        SharedPreferences settings = context.getSharedPreferences("prefs", Context.MODE_PRIVATE);
        return settings.getBoolean("iape", false);
    }

    /**
     * Get all toys at once, in a format &key=value Possible keys are Angela, Ginger and Tom
     *
     * @return a string with individual toy values as &toyKey=toyValue&toyKey2=toyValue2....
     */
    private static String getToys(Context context) {

        // Only stars with a stored value appear, in SUPERSTARS order; for example, with only
        // toyAngela=3 stored the result is "&toyAngela=3", and with nothing stored it is "".
        String toys = "";
        SharedPreferences settings = context.getSharedPreferences("prefs", Context.MODE_PRIVATE);

        for (int i = 0; i < SUPERSTARS.length; i++) {
            if (!settings.contains("toy" + SUPERSTARS[i]))
                continue;

            toys += "&toy" + SUPERSTARS[i] + "=" + settings.getLong("toy" + SUPERSTARS[i], 0);
        }
        return toys;
    }

    /**
     * Full-refresh request: zero grid and news timestamps, the stored apps2 choice, no push, no
     * zip and no pid.
     */
    public static String getGridUrl(Activity activity) {
        return getGridUrl(0, 0, getUseApps2(activity), activity, false, false, null);
    }

    public static String getGridUrl(long lastGridUpdate, long lastNewsUpdate, boolean apps2, Activity activity, boolean gotPushNotification) {
        return getGridUrl(lastGridUpdate, lastNewsUpdate, apps2, activity, gotPushNotification, false);
    }

    public static String getGridUrl(long lastGridUpdate, long lastNewsUpdate, boolean apps2, Activity activity, boolean gotPushNotification, boolean wantZip) {
        return getGridUrl(lastGridUpdate, lastNewsUpdate, apps2, activity, gotPushNotification, wantZip, null);
    }

    /**
     * The prefix gets the host rewrites, then parameterString appends the query starting with
     * "/?", with the user id included.
     */
    public static String getGridUrl(long lastGridUpdate, long lastNewsUpdate, boolean apps2, Activity activity, boolean gotPushNotification, boolean wantZip, String pid) {
        return replaceApps2Maybe(gridURLPrefix, apps2)
                + parameterString(lastGridUpdate, lastNewsUpdate, activity, gotPushNotification, wantZip, true, pid);
    }

    /**
     * News timestamp is fixed at 0 and no push flag is sent.
     */
    public static String getAssetsURLServiceUrl(long lastUpdate, boolean apps2, Activity activity) {
        return replaceApps2Maybe(assetsURLServicePrefix, apps2) + parameterString(lastUpdate, 0, activity, false);
    }

    /**
     * Only the development host swap is applied here; the apps2 host is never chosen for ping.
     */
    public static String getAppsPingUrl(Activity activity) {
        String pingUrl = pingURLPrefix;
        if (useDevelServer())
            pingUrl = devMarkerReplaceUrl(pingUrl);
        return pingUrl + parameterString(0, 0, activity, false);
    }

    /**
     * The development swap runs here and again inside replaceApps2Maybe; the second pass finds no
     * apps host left to replace. The parameter name is uid or udid depending on getUseUid, but the
     * value is the same.
     */
    public static String getRateUrl(boolean apps2, int stars) {

        String rateAppUrl = RATE_THIS_APP_URL;
        if (useDevelServer())
            rateAppUrl = devMarkerReplaceUrl(rateAppUrl);

        StringBuilder sb = new StringBuilder();
        sb.append(replaceApps2Maybe(rateAppUrl, apps2));
        sb.append("/?appId=");
        sb.append(packageName);
        sb.append("&v=");
        // version must have been set through setVersion, since it is URL-encoded here.
        sb.append(URLEncoder.encode(version));
        sb.append("&lv=");
        sb.append(LIBRARY_VERSION);
        sb.append(getUseUid() ? "&uid=" : "&udid=");
        sb.append(getUDID());
        sb.append("&stars=");
        sb.append(stars);
        sb.append("&devel=");
        // devel reflects RateThisAppView's debug flag, not the development server state.
        sb.append(RateThisAppView.debugMode);

        return sb.toString();
    }

    /**
     * Replaces every occurrence of the apps host; the apps2 host does not contain that text, so
     * URLs already moved to apps2 are left unchanged.
     */
    public static String devMarkerReplaceUrl(String url) {
        return url.replace(APPS_OUTFIT7, "be.backend-dev.example");
    }

    /**
     * Method that builds the URL for connecting to Video Gallery.
     *
     * @param context - the context that will be handling the call
     * @param apps2   - set to true to use the apps2 host
     * @param vgTs    - Timestamp from which we will obtain all the videos after the date
     * @return - a String to use in the http request.
     */
    public static String getNewVideoGalleryUrl(Context context, boolean apps2, long vgTs) {
        // Runs first so that metrics, width, height, gplay and aid are current before they are
        // appended.
        updateStats(context);
        // platform is the last path segment of the grid prefix. For "…/v3/Android-devel", devel is
        // true and no store is sent; for "…/v3/Android-xyz", appStore is "xyz"; for plain
        // "Android", appStore stays null and the parameter is left out.
        String platform = gridURLPrefix.substring(gridURLPrefix.lastIndexOf("/") + 1);
        boolean devel = platform.contains("devel");
        String appStore = null;
        // get public app store if set
        if (platform.contains("-") && !platform.contains("devel")) {
            appStore = platform.substring(platform.lastIndexOf("-") + 1);
        }

        String prefix = NEW_VIDEO_GALLERY_URL;
        if (useDevelServer()) {
            prefix = devMarkerReplaceUrl(prefix);
        }

        // When this is null the rId parameter is left out.
        String rId = Util.getReportingID(context);
        Logger.debug("==UID== Encrypting aid " + aid);
        StringBuilder sb = new StringBuilder();
        sb.append(replaceApps2Maybe(prefix, apps2));
        sb.append("/?appId=");
        sb.append(FunNetworks.packageName);
        sb.append("&appVersion=");
        sb.append(URLEncoder.encode(FunNetworks.version));
        sb.append("&lv=");
        sb.append(LIBRARY_VERSION);
        sb.append("&uid=");
        sb.append(getUDID());
        sb.append("&devel=");
        sb.append(devel);
        sb.append("&platform=android");
        sb.append(appStore != null ? "&appStore=" + appStore : "");
        sb.append("&model=");
        sb.append(URLEncoder.encode(Build.MODEL));
        sb.append("&os=");
        sb.append(URLEncoder.encode(Build.VERSION.RELEASE));
        sb.append("&lc=");
        sb.append(Util.getO7LanguageCodeParam());
        sb.append("&iapu=");
        sb.append(iapu);
        sb.append("&vgTs=");
        sb.append(vgTs);
        sb.append("&gplay=");
        sb.append(gplay);
        sb.append("&cc=");
        sb.append(Locale.getDefault().getCountry());

        // is rooted
        sb.append("&jb=");
        // Reports true when an su binary exists at either of the two system paths.
        boolean jailbroken = new File("/system/bin/su").exists() || new File("/system/xbin/su").exists();
        sb.append(jailbroken);

        sb.append("&wifi=");
        sb.append(Util.isWifi(context));

        // send cpu data
        sb.append("&cpu=");
        // The cpu value has four comma-separated fields: speed, core count, 0 for a non-ARM
        // architecture or 1 otherwise, and a constant 1.
        sb.append(Util.getCPUSpeed());
        sb.append(",");
        int numCores = Util.getNumCores();
        sb.append(numCores);
        sb.append(",");
        String nonArm = Util.isNonARMArchitecture() ? "0" : "1";
        sb.append(nonArm);
        sb.append(",1");

        sb.append("&w=");
        sb.append(width);
        sb.append("&h=");
        sb.append(height);
        sb.append("&cm=");
        sb.append(childMode);

        sb.append("&ssf=");
        // The screen size class from the masked screenLayout bits, then the density in dpi, for
        // example "2,320".
        sb.append(context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK);
        sb.append(",");
        sb.append(metrics.densityDpi);

        sb.append("&agp=");
        sb.append(getAgeGateState(context));

        sb.append("&tzo=");
        // Raw offset in seconds, without daylight saving; UTC+1 gives 3600.
        int tzo = TimeZone.getDefault().getRawOffset() / 1000;
        sb.append(tzo);

        // The advertising id, converted by UserIdConverter and encoded, takes priority; otherwise
        // the Android ID parameter is used, which is empty on Android O and later.
        String androidId = aid != null ? "&aid=" + URLEncoder.encode(UserIdConverter.udidToUid(aid, context)) : getAndroidIdParam(context);
        sb.append(androidId).append(rId == null ? "" : "&rId=" + URLEncoder.encode(rId));

        sb.append("&iBAD=");
        sb.append(iBAD);


        return sb.toString();
    }

    /**
     * Set by updateStats from the advertising id, with a leading "-" when limit-ad-tracking is on;
     * a later failed lookup leaves the previous value in place.
     */
    private static String aid;

    /**
     * The caller supplies the endpoint prefix, and the platform and development parsing matches
     * getNewVideoGalleryUrl. The same device fields are sent, some under other names (appname, v),
     * plus sdk, ssc, iape and o7msg.
     */
    public static String getO7InterstitialUrl(String urlPrefix, Activity activity, boolean apps2, long lastUpdate) {
        updateStats(activity);
        String platform = gridURLPrefix.substring(gridURLPrefix.lastIndexOf("/") + 1);
        boolean devel = platform.contains("devel");
        String appStore = null;
        // get public app store if set
        if (platform.contains("-") && !platform.contains("devel")) {
            appStore = platform.substring(platform.lastIndexOf("-") + 1);
        }

        String prefix = urlPrefix;
        if (useDevelServer()) {
            prefix = devMarkerReplaceUrl(prefix);
        }

        Logger.debug("==UID== Encrypting aid " + aid);

        StringBuilder sb = new StringBuilder();
        sb.append(replaceApps2Maybe(prefix, apps2));
        sb.append("/?devel=");
        sb.append(devel);
        sb.append("&ts=");
        // Current time in milliseconds, so each URL built differs from the last.
        sb.append(System.currentTimeMillis());
        sb.append("&v=");
        sb.append(URLEncoder.encode(getVersion()));
        sb.append("&lv=");
        sb.append(LIBRARY_VERSION);
        sb.append("&uid=");
        sb.append(URLEncoder.encode(Util.getUDID(null)));
        sb.append(aid != null ? "&aid=" + URLEncoder.encode(UserIdConverter.udidToUid(aid, activity)) : getAndroidIdParam(activity));
        sb.append("&appname=");
        sb.append(packageName);
        sb.append("&jb=");
        boolean jailbroken = new File("/system/bin/su").exists() || new File("/system/xbin/su").exists();
        sb.append(jailbroken);
        sb.append("&sdk=");
        sb.append(Build.VERSION.SDK);
        sb.append("&appStore=");
        sb.append(appStore);
        sb.append("&last_update=");
        sb.append(lastUpdate);
        sb.append("&model=");
        sb.append(URLEncoder.encode(Build.MODEL));
        sb.append("&cpu=");
        sb.append(Util.getCPUSpeed());
        sb.append(",");
        int numCores = Util.getNumCores();
        sb.append(numCores);
        sb.append(",");
        String nonArm = Util.isNonARMArchitecture() ? "0" : "1";
        sb.append(nonArm);
        sb.append(",1");
        sb.append("&lc=");
        sb.append(Util.getO7LanguageCodeParam());
        sb.append("&ssf=");
        sb.append(activity.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK);
        sb.append(",");
        sb.append(metrics.densityDpi);
        sb.append("&ssc=");
        sb.append(activity.getString(R.string.scaleFactor));
        sb.append("&w=");
        sb.append(width);
        sb.append("&h=");
        sb.append(height);
        sb.append("&wifi=");
        sb.append(Util.isWifi(activity));
        sb.append("&os=");
        sb.append(URLEncoder.encode(Build.VERSION.RELEASE));
        sb.append("&gplay=");
        sb.append(gplay);
        sb.append("&iape=");
        sb.append(isIape(activity));
        sb.append("&cm=");
        sb.append(childMode);
        // getO7MsgParam returns its pair without a leading separator, so "&" is appended first.
        sb.append("&");
        sb.append(getO7MsgParam(activity));
        sb.append("&cc=");
        sb.append(Locale.getDefault().getCountry());
        sb.append("&tzo=");
        int tzo = TimeZone.getDefault().getRawOffset() / 1000;
        sb.append(tzo);
        sb.append("&agp=");
        sb.append(getAgeGateState(activity));

        sb.append("&iBAD=");
        sb.append(iBAD);

        return sb.toString();
    }

    /**
     * Builds the encrypted android id parameter, or an empty string if none is available.
     */
    public static String getAndroidIdParam(Context c) {
        return getAndroidIdParam(c, "aid", true);
    }

    /**
     * Returns "" on Android O and later. It also returns "" for a null, blank or literal "null" id
     * and for one fixed id value. pname names the parameter and encrypt chooses between udidToUid
     * conversion and the raw trimmed id; for example, pname "anid" with encrypt false yields
     * "&anid=" plus the trimmed id.
     */
    public static String getAndroidIdParam(Context c, String pname, boolean encrypt) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            return "";
        }
        String androidId = Settings.Secure.getString(c.getContentResolver(), Settings.Secure.ANDROID_ID);
        String aidParam = "";
        if (androidId != null && !androidId.trim().equals("") && !androidId.equals("9774d56d682e549c") && !androidId.equals("null")) {
            Logger.debug("==UID== Encrypting android_id " + androidId);
            aidParam = "&" + pname + "=" + URLEncoder.encode(encrypt ? UserIdConverter.udidToUid(androidId.trim(), c) : androidId.trim());
        }
        return aidParam;
    }

    /**
     * false when the flag was never stored.
     */
    public static Boolean getIsSubscribedToPush(Context context) {
        SharedPreferences settings = context.getSharedPreferences("prefs", Context.MODE_PRIVATE);
        return settings.getBoolean("subscribedToPush", false);

    }

    /**
     * commit writes synchronously, so a following read sees the new value.
     */
    public static void setIsSubscribedToPush(Context context, boolean is) {
        SharedPreferences settings = context.getSharedPreferences("prefs", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putBoolean("subscribedToPush", is);
        editor.commit();
    }

    /**
     * The serial is appended without URL encoding, and nothing is sent on Android O and later.
     */
    public static String getAndroidSerialParam() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            return "";
        }
        Logger.debug("==UID== Sending Build SERIAL: " + Build.SERIAL);
        return "&sn=" + Build.SERIAL;
    }

    /**
     * The user id is appended without URL encoding.
     */
    public static String getAppsIsSubscribedUrl(boolean apps2) {

        String url = APPS_OUTFIT7_IS_SUBSCRIBED_URL;
        if (useDevelServer())
            url = devMarkerReplaceUrl(url);

        return replaceApps2Maybe(url, apps2) + ((getUseUid() ? "/?uid=" : "/?udid=") + Util.getUDID(null));
    }

    /**
     * The overloads fill in defaults step by step: wantZip false, sendUdidOrUid true, pid null.
     */
    public static String parameterString(long lastUpdate, long lastNewsUpdate, Activity activity, boolean gotPushNotification) {
        return parameterString(lastUpdate, lastNewsUpdate, activity, gotPushNotification, false);
    }

    public static String parameterString(long lastUpdate, long lastNewsUpdate, Activity activity, boolean gotPushNotification, boolean wantZip) {
        return parameterString(lastUpdate, lastNewsUpdate, activity, gotPushNotification, wantZip, true);
    }

    public static String parameterString(long lastUpdate, long lastNewsUpdate, Activity activity, boolean gotPushNotification,
                                         boolean wantZip, boolean sendUdidOrUid) {
        return parameterString(lastUpdate, lastNewsUpdate, activity, gotPushNotification, wantZip, sendUdidOrUid, null);
    }

    /**
     * Hashes the first signing certificate of the com.android.vending package and compares it with
     * a fixed digest. Any exception, such as the package not being installed, gives false.
     */
    public static boolean getGplay(Context c) {

        try {
            PackageInfo packageInfo = c.getPackageManager().getPackageInfo("com.android.vending", PackageManager.GET_SIGNATURES);
            return Util.SHA1(packageInfo.signatures[0].toByteArray()).equals("38918a453d07199354f8b19af05ec6562ced5788");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Display metrics are read only on the first call, but gplay, market and aid are refreshed on
     * every call.
     */
    public static void updateStats(Context c) {

        if (metrics == null) {
            metrics = new DisplayMetrics();
            WindowManager wm = (WindowManager) c.getSystemService(Context.WINDOW_SERVICE);
            wm.getDefaultDisplay().getMetrics(metrics);

            // A landscape 1920x1080 reading becomes width 1080 and height 1920.
            if (metrics.widthPixels < metrics.heightPixels) {
                width = metrics.widthPixels;
                height = metrics.heightPixels;
            } else {
                height = metrics.widthPixels;
                width = metrics.heightPixels;
            }
        }

        gplay = getGplay(c);

        Intent marketIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + c.getPackageName()));

        @SuppressWarnings("deprecation")
        PackageManager manager = c.getPackageManager();

        List<ResolveInfo> infos = manager.queryIntentActivities(marketIntent, 0);

        market = !infos.isEmpty();

        // On any of the three caught failures aInfo stays null and aid keeps its previous value.
        AdvertisingIdClient.Info aInfo = null;
        try {
            aInfo = AdvertisingIdClient.getAdvertisingIdInfo(c);
        } catch (IOException e) {
            Logger.verbose("Cannot retrieve advertising ID: Google Play services too old");
        } catch (GooglePlayServicesNotAvailableException e) {
            Logger.verbose("Cannot retrieve advertising ID: Google Play services unavailable");
        } catch (GooglePlayServicesRepairableException e) {
            Logger.verbose("Cannot retrieve advertising ID: Google Play services temporarily unavailable");
        }
        if (aInfo != null) {
            aid = (aInfo.isLimitAdTrackingEnabled() ? "-" : "") + aInfo.getId();
        }

    }

    /**
     * The result starts with "/?", so it is appended directly to a prefix with no trailing slash.
     * Optional pairs appear only when their condition holds: vsg when the new video gallery is
     * off, rp=true on push, compression=zip, pid, plv, sV and the custom grid parameters.
     */
    public static String parameterString(long lastUpdate, long lastNewsUpdate, Activity activity, boolean gotPushNotification,
                                         boolean wantZip, boolean sendUdidOrUid, String pid) {
        updateStats(activity);
        SharedPreferences settings = activity.getSharedPreferences("prefs", Context.MODE_PRIVATE);
        settings.getLong("prefs_vgTs", 0);

        // Grid timestamp stored under "gridTs"; 0 when absent.
        long gridTs = settings.getLong("gridTs", 0);

        Logger.debug("==UID== Encrypting aid " + aid);

        // Two Android ID forms may be sent: aid, or the converted id when no advertising id is
        // known, and anid, always raw; gE reports whether the device has a gyroscope.
        String parameterString = "/?appname=" + packageName + "&model=" + URLEncoder.encode(Build.MODEL)
                + "&sdk=" + Build.VERSION.SDK + "&iapu=" + iapu + "&os=" + URLEncoder.encode(Build.VERSION.RELEASE) + "&cc="
                + Locale.getDefault().getCountry() + "&lc=" + Util.getO7LanguageCodeParam() + "&v=" + URLEncoder.encode(version)
                + (sendUdidOrUid ? "&uid=" + URLEncoder.encode(getUDID()) : "")
                + (aid != null ? "&aid=" + URLEncoder.encode(UserIdConverter.udidToUid(aid, activity)) : getAndroidIdParam(activity))
                + "&last_update=" + lastUpdate + "&newsTs=" + lastNewsUpdate
                + (VideoGallery.useNewVideoGallery() ? "" : "&vsg=" + isVideoSharingGallery())

                + "&gridTs=" + gridTs

                + "&ts=" + System.currentTimeMillis() + "&wifi=" + Util.isWifi(activity) + "&cpu=" + Util.getCPUSpeed() + ","
                + Util.getNumCores() + "," + (Util.isNonARMArchitecture() ? "0" : "1") + "," + "1" + "&lv=" + LIBRARY_VERSION
                + "&tzo=" + (TimeZone.getDefault().getRawOffset() / 1000) + (gotPushNotification ? ("&rp=" + "true") : "") + "&cm=" + childMode

                + "&w=" + width + "&h=" + height + "&ssc="
                + activity.getString(R.string.scaleFactor) + "&bld=" + build + "&gplay=" + gplay + "&market=" + market + "&ssf="
                + (activity.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) + ","
                + metrics.densityDpi

                + (wantZip ? "&compression=zip" : "")
                + "&agp=" + getAgeGateState(activity)
                + ((pid != null) ? ("&pid=" + URLEncoder.encode(pid)) : "")
                + getAndroidIdParam(activity, "anid", false)
                + getAndroidSerialParam()
                + ((plv != null) ? ("&plv=" + plv) : "")
                + ((sv != null) ? ("&sV=" + sv) : "")
                + "&iBAD=" + iBAD
                + "&gE=" + activity.getPackageManager().hasSystemFeature(PackageManager.FEATURE_SENSOR_GYROSCOPE)

                + (customGridParams != null ? ("&" + customGridParams) : "");

        // Push details are read from the launching intent's extras, and only when the caller
        // reports a push and those extras exist; each key is copied only when present.
        if (gotPushNotification && activity.getIntent() != null && activity.getIntent().getExtras() != null) {
            if (activity.getIntent().getExtras().containsKey("pnd"))
                parameterString += "&pnd=" + URLEncoder.encode(activity.getIntent().getExtras().getString("pnd"));
            if (activity.getIntent().getExtras().containsKey("notification_action"))
                parameterString += "&pna=" + URLEncoder.encode(activity.getIntent().getExtras().getString("notification_action"));
        }

        // Appended without encoding, and only when non-null and non-empty.
        String ruid = Util.getRuid(activity);

        if (ruid != null && !ruid.equals("")) {
            parameterString += "&ruid=" + ruid;
        }


        return parameterString;
    }

    public static void setUserAgent(String userAgent) {
        FunNetworks.userAgent = userAgent;
    }

    /**
     * Converts the given udid through UserIdConverter before storing it, while setUID stores its
     * argument unchanged.
     */
    public static void setUDID(Context c, String udid) {
        Util.setUID(c, UserIdConverter.udidToUid(udid, c));
    }

    public static void setUID(Context c, String uid) {
        Util.setUID(c, uid);
    }

    public static String getUDID() {
        return Util.getUDID(null);
    }

    /**
     * Use @Util.getAndroidId instead.
     */
    @Deprecated
    public static String getAndroidId(Context c) {
        return Util.getAndroidId(c);
    }

    private static boolean useUid;

    /**
     * Changes only the parameter name (uid versus udid) in the rating and subscription URLs.
     */
    public static void setUseUid(boolean useUid) {
        FunNetworks.useUid = useUid;
    }

    public static boolean getUseUid() {
        return useUid;
    }

    public static void setVersion(String version) {
        FunNetworks.version = version;
    }

    public static void setBuild(String build) {
        FunNetworks.build = build;
    }

    public static String getVersion() {
        return version;
    }

    public static String getUserAgent() {
        return userAgent;
    }

    public static void setPackageName(String packageName) {
        FunNetworks.packageName = packageName;
    }

    public static void setGridURLPrefix(String gridURLPrefix) {

        if (gridURLPrefix.contains("-devel"))
            if (!gridURLPrefix.endsWith("-devel"))
                gridURLPrefix = gridURLPrefix.replace("-devel", "");

        if (!gridURLPrefix.equals(GRID_URL_PREFIX_V2) && useDevelServer()) {
            FunNetworks.gridURLPrefix = GRID_URL_PREFIX_V2_DEVEL2 + gridURLPrefix.substring(gridURLPrefix.lastIndexOf("/") + 1);
        } else {
            FunNetworks.gridURLPrefix = gridURLPrefix;
        }
    }

    public static String getGridURLPrefix() {
        return gridURLPrefix;
    }

    public static void setAssetsURLServicePrefix(String assetsURLServicePrefix) {
        FunNetworks.assetsURLServicePrefix = assetsURLServicePrefix;
    }

    public static void setPingURLPrefix(String pingURLPrefix) {
        FunNetworks.pingURLPrefix = pingURLPrefix;
    }

    public static final String ASSETS_URL_SERVICE_PREFIX_V1 = "https://apps.backend.example/rest/talkingFriends/v1/assets-url/Android";

    /**
     * The development swap runs before the apps2 swap, so in development mode no apps host is left
     * and apps2 has no effect.
     */
    public static String replaceApps2Maybe(String url, boolean apps2) {
        if (useDevelServer())
            url = devMarkerReplaceUrl(url);

        return apps2 ? url.replace(APPS_OUTFIT7, APPS2_OUTFIT7) : url;
    }

    /**
     * Same rewrite, but the apps2 choice comes from the stored "apps2" preference instead of an
     * argument.
     */
    public static String replaceApps2Maybe(String url, Context activity) {
        if (useDevelServer())
            url = devMarkerReplaceUrl(url);

        return getUseApps2(activity) ? url.replace(APPS_OUTFIT7, APPS2_OUTFIT7) : url;
    }

    public static boolean getUseApps2(Context activity) {
        SharedPreferences settings = activity.getSharedPreferences("prefs", Context.MODE_PRIVATE);
        return settings.getBoolean("apps2", false);
    }

    public static void setUseApps2(Context activity, boolean useApps2) {
        SharedPreferences settings = activity.getSharedPreferences("prefs",
                Context.MODE_PRIVATE);
        // Persisted with commit, so getUseApps2 sees the change as soon as this returns.
        settings.edit().putBoolean("apps2", useApps2).commit();
    }

    /**
     * Returns only a host name: the development host when it is in use, otherwise the apps host
     * or, if the preference is set, the apps2 host.
     */
    public static String getProperAuthorityURI(Context a) {
        if (useDevelServer())
            return "be.backend-dev.example";
        return replaceApps2Maybe(APPS_OUTFIT7, a);
    }

    public static boolean isVideoSharingGallery() {
        return videoSharingGallery;
    }

    public static void setVideoSharingGallery(boolean videoSharingGallery) {
        FunNetworks.videoSharingGallery = videoSharingGallery;
    }

    public static void setSendCpuInfo(boolean sendCpuInfo) {
        // Intentionally empty.
    }

    public static void setIapu(boolean iapu) {
        FunNetworks.iapu = iapu;
    }

    public static boolean getIapu() {
        return iapu;
    }

    public static void setChildMode(boolean childMode) {
        FunNetworks.childMode = childMode;
    }

    public static void setOffers(boolean offers) {
        FunNetworks.offers = offers;
    }

    /**
     * "1" when Util reports a phone radio, otherwise "0"; no leading "&" is included.
     */
    public static String getO7MsgParam(Context c) {
        return "o7msg=" + (Util.hasPhoneRadio(c) ? "1" : "0");
    }

    public static void pollForUID(Activity a) {
        Util.pollForUID(a);
    }

    /**
     * loadLocalUID runs first, and the UDID is checked only when it succeeds.
     */
    public static boolean isUIDExists(Context c) {
        return Util.loadLocalUID(c) && Util.getUDID(c) != null;
    }

    public interface OpenItemThroughLinkInterface {
        void openItemThroughLink(String link);
    }

    public interface OpenTalkingAppLinkInterface {
        void openTalkingAppLink(String link);
    }

    private static OpenItemThroughLinkInterface openItemThroughLinkInterface;
    private static OpenTalkingAppLinkInterface openTalkingAppLinkInterface;

    public static void setOpenItemThroughLinkInterface(OpenItemThroughLinkInterface i) {
        openItemThroughLinkInterface = i;
    }

    public static void setOpenTalkingAppLinkInterface(OpenTalkingAppLinkInterface i) {
        openTalkingAppLinkInterface = i;
    }

    /**
     * With no registered handler, the link is dropped and only an error is logged.
     */
    public static void openItemThroughLink(String link) {
        if (openItemThroughLinkInterface == null) {
            Logger.error("No interface set to open link in wardrobe!");
        } else {
            openItemThroughLinkInterface.openItemThroughLink(link);
        }
    }

    /**
     * Same dispatch rule for talking-app links, using its own separate handler.
     */
    public static void openTalkingAppLink(String link) {
        if (openTalkingAppLinkInterface == null) {
            Logger.error("No interface set to open talking app link!");
        } else {
            openTalkingAppLinkInterface.openTalkingAppLink(link);
        }
    }

    public static void setFrontCamera(boolean fcam) {
        // Intentionally empty.
    }

    public static String getPackageName() {
        return packageName;
    }

    @SuppressWarnings("deprecation")
    public static File getDevBackendMarker() {
        // The marker is "Android/<package>.devel" under external storage; useDevelServer checks
        // for it on each call, so each URL build touches the filesystem.
        return new File(Environment.getExternalStorageDirectory(), "Android/" + getPackageName() + ".devel");
    }

    /**
     * Sets the in-memory flag and stores it under the same key as PREF_USE_DEV_BACKEND.
     */
    public static void setDevelServerEnabled(Context c, boolean enable) {

        FunNetworks.setUseDevelServerFlag(enable);

        SharedPreferences settings = c.getSharedPreferences("prefs", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();

        editor.putBoolean("useDevServer", enable);
        editor.commit();

    }

    public static boolean useDevelServer() {
        return (getDevBackendMarker().exists() || useDevServer);
    }

    public static void setUseDevelServerFlag(boolean flag) {
        useDevServer = flag;
    }

    /**
     * Returns null when the stored response is missing or cannot be parsed, because any exception
     * is swallowed.
     */
    public static String getCC(Context c) {
        String cc = null;
        try {
            cc = Util.JSONToObj(c, "jsonResponse", JSONResponse.class).clientCountryCode;
        } catch (Exception e) {
            // ignore
        }
        return cc;
    }

    public static void flurryEnabled(boolean enabled) {
        FunNetworks.flurryEnabled = enabled;
    }

    public static boolean flurryEnabled() {
        // Logs on every call, not only when the value changes.
        Logger.debug("==870==", "flurryEnabled = " + FunNetworks.flurryEnabled);
        return FunNetworks.flurryEnabled;
    }

    // Debug information to get running version into logcat when needed.
    public static String getContainerDebugInfo(Activity activity) {
        // Both values are cut to at most 8 characters; vg is "none" when no zip name was stored,
        // and ".zip" is removed before cutting.
        String nc = SoftNewsManager.getLocalSha1(activity);
        String vg = activity.getSharedPreferences("prefs", Context.MODE_PRIVATE).getString("videoGalleryLastExtractedZip", "none").replace(".zip", "");

        nc = (nc.length() > 8 ? nc.substring(0, 8) : nc);
        vg = (vg.length() > 8 ? vg.substring(0, 8) : vg);

        return "nc = " + nc + ", vg = " + vg;
    }

    /**
     * Returns persisted age gate state.
     */
    public static boolean getAgeGateState(Context activity) {
        // true only when the stored response equals 1; a missing value reads as 0 and gives false.
        return activity.getSharedPreferences("com.ixtenix.agegate", Context.MODE_PRIVATE).getInt("ageGateResponse", 0) == 1;
    }

    /**
     * Returns persisted age gate year of birth or AGE_GATE_YEAR_OF_BIRTH_UNKNOWN if not set.
     */
    public static int getAgeGateYearOfBirth(Activity activity) {
        return activity.getSharedPreferences("com.ixtenix.agegate", Context.MODE_PRIVATE).getInt("ageGateYearOfBirth", AGE_GATE_YEAR_OF_BIRTH_UNKNOWN);
    }

    /**
     * Appended raw as plv and sV by parameterString, and only when non-null.
     */
    public static String plv;
    public static String sv;

    public static void setPlv(String newPlv) {
        plv = newPlv;
    }

    public static void setSv(String newSv) {
        sv = newSv;
    }

    public static void setiBAD(boolean iBAD) {
        FunNetworks.iBAD = iBAD;
    }

    public static void setCustomGridParams(String customGridParams) {
        FunNetworks.customGridParams = customGridParams;
    }

    /**
     * Must be called before setGridURLPrefix, which compares against and builds from these fields.
     */
    public static void useGridV4() {
        GRID_URL_PREFIX_V2 = "https://apps.backend.example/rest/talkingFriends/v4/Android";
        GRID_URL_PREFIX_V2_DEVEL = "https://apps.backend.example/rest/talkingFriends/v4/Android-devel";
        GRID_URL_PREFIX_V2_DEVEL2 = "https://be.backend-dev.example/rest/talkingFriends/v4/";
    }

    /**
     * This and the following getters pass through to GridManager's values for the current grid
     * data.
     */
    public static String getAdConfig() {
        return GridManager.getAdJsonString();
    }

    public static String getExtConfig() {
        return GridManager.getExtJsonString();
    }

    public static String getCdnItemsConfig() {
        return GridManager.getCdnItemsConfigurationJsonString();
    }

    public static String getUpdateBanner() {
        return GridManager.getUpdateBanner();
    }

    /**
     * null when no redirect URL was stored.
     */
    public static String getVideoGalleryRedirectUrl(Context context) {
        return context.getSharedPreferences("prefs", Context.MODE_PRIVATE).getString("videoGalleryRedirectUrl", null);
    }

    public static String getInterstitialTimeouts() {
        return GridManager.getInterstitialTimeouts();
    }

    public static String getRewardedClipsCaps() {
        return GridManager.getRewardedClipsCaps();
    }
}
