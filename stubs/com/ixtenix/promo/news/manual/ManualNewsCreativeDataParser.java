/* Stand-in for the promo news library's manual news creative data parser: also reads the button image URL. */
package com.ixtenix.promo.news.manual;

import com.ixtenix.promo.news.NewsCreativeDataParser;
import com.ixtenix.promo.news.NewsData;

import org.json.JSONObject;

public class ManualNewsCreativeDataParser extends NewsCreativeDataParser {

    @Override
    public void parse(JSONObject item, NewsData data) {
        super.parse(item, data);
        ((ManualNewsData) data).buttonImageUrl = item.optString("buttonImageUrl", null);
    }
}
