/* Stand-in for the promo news library's auto news data parser. */
package com.ixtenix.promo.news.auto;

import com.ixtenix.promo.news.NewsData;
import com.ixtenix.promo.news.NewsDataParser;

import org.json.JSONObject;

public class AutoNewsDataParser extends NewsDataParser {

    @Override
    protected NewsData newData(JSONObject item) {
        return new NewsData(item.optString("id"));
    }
}
