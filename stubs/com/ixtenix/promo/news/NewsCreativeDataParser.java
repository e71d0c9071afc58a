/* Stand-in for the promo news library's creative data parser: reads a grid news item's image and click URLs. */
package com.ixtenix.promo.news;

import org.json.JSONObject;

public class NewsCreativeDataParser {

    public void parse(JSONObject item, NewsData data) {
        data.setCreative(item.optString("imageUrl", null), item.optString("clickUrl", null));
    }
}
