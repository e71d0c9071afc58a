package com.ixtenix.funnetworks.o7interstitial;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.ixtenix.engine.ads.EngineAdManager;
import com.ixtenix.funnetworks.FunNetworks;
import com.ixtenix.funnetworks.news.SoftNewsManager;
import com.ixtenix.funnetworks.util.Logger;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * The O7 interstitial: a full-screen image promoting one of the maker's apps. The backend answers
 * with the promoted app id and the image URL; the image is kept until it is opened.
 */
public class O7InterstitialManager {

    private static final String TAG = O7InterstitialManager.class.getName();

    private static SoftNewsManager newsManager;

    private final Activity activity;

    /** The loaded interstitial's image, null when none is loaded. Touched on the UI thread only. */
    private Bitmap loadedImage;

    public O7InterstitialManager(Activity activity) {
        this.activity = activity;
    }

    public static void setNewsManager(SoftNewsManager softNewsManager) {
        newsManager = softNewsManager;
    }

    /**
     * Downloads the interstitial description at url (with the usual parameters) and its image on
     * a new thread, then on the UI thread keeps the image and reports to the engine with
     * EngineAdManager.setO7InterstitialAdReady (ready false on any failure).
     */
    public void preloadInterstitialAsync(String url, final String id) {
        final String requestUrl = FunNetworks.getO7InterstitialUrl(url, activity, FunNetworks.getUseApps2(activity), 0);
        new Thread("O7InterstitialDownload") {
            @Override
            public void run() {
                String appId = null;
                Bitmap image = null;
                try {
                    JsonObject json = JsonParser.parseString(new String(download(requestUrl), "UTF-8")).getAsJsonObject();
                    appId = json.get("appId").getAsString();
                    byte[] data = download(json.get("imageUrl").getAsString());
                    image = BitmapFactory.decodeByteArray(data, 0, data.length);
                } catch (Exception e) {
                    Logger.error(TAG, "O7 interstitial download failed: " + e);
                }
                final String readyAppId = image != null ? appId : null;
                final Bitmap readyImage = image;
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        loadedImage = readyImage;
                        EngineAdManager.setO7InterstitialAdReady(id, readyAppId, readyImage != null);
                    }
                });
            }
        }.start();
    }

    private static byte[] download(String url) throws Exception {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        try {
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new Exception("HTTP " + conn.getResponseCode() + " for " + url);
            }
            InputStream in = conn.getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) != -1; ) {
                out.write(buf, 0, n);
            }
            return out.toByteArray();
        } finally {
            conn.disconnect();
        }
    }

    /**
     * Shows the loaded interstitial full screen over the activity (a tap closes it) and forgets
     * it. Returns its view, or null when none is loaded.
     */
    public View openLoadedInterstitial() {
        if (loadedImage == null) {
            return null;
        }
        ImageView view = new ImageView(activity);
        view.setImageBitmap(loadedImage);
        view.setScaleType(ImageView.ScaleType.FIT_CENTER);
        view.setBackgroundColor(Color.BLACK);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((ViewGroup) v.getParent()).removeView(v);
            }
        });
        activity.addContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        loadedImage = null;
        return view;
    }
}
