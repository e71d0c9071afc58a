package com.ixtenix.funnetworks.news;

import android.app.Activity;
import android.content.Context;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.ixtenix.funnetworks.util.Util;

import java.nio.charset.Charset;

/**
 * The news that comes with the grid (its "news" section). The news views themselves are shown by
 * the promo news library.
 */
public class SoftNewsManager {

    public SoftNewsManager(Activity activity) {
    }

    /**
     * SHA-1 hex of the stored grid's "news" section JSON text, "none" when there is none. It tells
     * which news content this install has.
     */
    public static String getLocalSha1(Activity activity) {
        String stored = activity.getSharedPreferences("prefs", Context.MODE_PRIVATE).getString("jsonResponse", null);
        JsonElement news = stored == null ? null : JsonParser.parseString(stored).getAsJsonObject().get("news");
        if (news == null || news.isJsonNull()) {
            return "none";
        }
        return Util.SHA1(news.toString().getBytes(Charset.forName("UTF-8")));
    }
}
