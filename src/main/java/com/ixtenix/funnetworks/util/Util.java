package com.ixtenix.funnetworks.util;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Looper;
import android.provider.Settings;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Locale;
import java.util.UUID;

/**
 * Device, user id and preference helpers. Preferences live in "prefs".
 */
public class Util {

    private static final String PREFS = "prefs";
    private static final String PREF_UID = "uid";

    /** The user id in use, loaded from or stored to "prefs". */
    private static String uid;

    private static SharedPreferences prefs(Context c) {
        return c.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /**
     * The uid kept in memory (set by setUID, loadLocalUID or pollForUID); the context is not used.
     */
    public static String getUDID(Context c) {
        return uid;
    }

    public static void setUID(Context c, String newUid) {
        uid = newUid;
        prefs(c).edit().putString(PREF_UID, newUid).commit();
    }

    /**
     * Loads the stored uid into memory. Returns whether one is stored.
     */
    public static boolean loadLocalUID(Context c) {
        String stored = prefs(c).getString(PREF_UID, null);
        if (stored != null) {
            uid = stored;
        }
        return stored != null;
    }

    /**
     * Makes and stores a new random uid when none is stored yet.
     */
    public static void pollForUID(Activity a) {
        if (!loadLocalUID(a)) {
            setUID(a, UUID.randomUUID().toString());
        }
    }

    public static String getAndroidId(Context c) {
        return Settings.Secure.getString(c.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /**
     * The advertising id when the user allows ad tracking, else null (also without Play services).
     */
    public static String getReportingID(Context c) {
        try {
            AdvertisingIdClient.Info info = AdvertisingIdClient.getAdvertisingIdInfo(c);
            return info.isLimitAdTrackingEnabled() ? null : info.getId();
        } catch (Exception e) {
            Logger.verbose("No reporting id: " + e);
            return null;
        }
    }

    public static String getRuid(Context c) {
        return prefs(c).getString("ruid", null);
    }

    /**
     * The language code, e.g. "en"; Chinese carries its country too, e.g. "zh_CN" or "zh_TW".
     */
    public static String getO7LanguageCodeParam() {
        Locale l = Locale.getDefault();
        String lang = l.getLanguage();
        return lang.equals("zh") && l.getCountry().length() > 0 ? lang + "_" + l.getCountry() : lang;
    }

    @SuppressWarnings("deprecation")
    public static boolean isWifi(Context c) {
        ConnectivityManager cm = (ConnectivityManager) c.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    /**
     * The first core's top speed in MHz, 0 when unknown.
     */
    public static int getCPUSpeed() {
        try {
            BufferedReader r = new BufferedReader(new FileReader("/sys/devices/system/cpu/cpu0/cpufreq/cpuinfo_max_freq"));
            try {
                return Integer.parseInt(r.readLine().trim()) / 1000;
            } finally {
                r.close();
            }
        } catch (Exception e) {
            return 0;
        }
    }

    public static int getNumCores() {
        return Runtime.getRuntime().availableProcessors();
    }

    /**
     * Whether the device's primary ABI (or, when unknown, the VM's os.arch) is not ARM.
     */
    @SuppressWarnings("deprecation")
    public static boolean isNonARMArchitecture() {
        String abi = Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && Build.SUPPORTED_ABIS.length > 0 ? Build.SUPPORTED_ABIS[0] : Build.CPU_ABI;
        if (abi == null || abi.length() == 0) {
            abi = System.getProperty("os.arch");
        }
        abi = abi.toLowerCase(Locale.US);
        return !abi.startsWith("arm") && !abi.startsWith("aarch64");
    }

    public static boolean hasPhoneRadio(Context c) {
        return c.getPackageManager().hasSystemFeature(PackageManager.FEATURE_TELEPHONY);
    }

    /**
     * Lower-case hex SHA-1 of the bytes.
     */
    public static String SHA1(byte[] data) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("SHA-1").digest(data)) {
                sb.append(Character.forDigit((b >> 4) & 0xf, 16)).append(Character.forDigit(b & 0xf, 16));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Reads the JSON text stored in "prefs" under key into an object of the class (gson). Null
     * when nothing is stored; IOException when the text does not parse.
     */
    public static <T> T JSONToObj(Context c, String key, Class<T> cls) throws IOException {
        String json = prefs(c).getString(key, null);
        if (json == null) {
            return null;
        }
        try {
            return new Gson().fromJson(json, cls);
        } catch (JsonParseException e) {
            throw new IOException(e);
        }
    }

    public static String getVersionName(Context c) {
        try {
            return c.getPackageManager().getPackageInfo(c.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    /**
     * Throws IllegalStateException when not called on the main (UI) thread.
     */
    public static void ensureUiThread() {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            throw new IllegalStateException("Must be called on the UI thread");
        }
    }

    public static int dpToPx(Context c, int dp) {
        return Math.round(dp * c.getResources().getDisplayMetrics().density);
    }
}
