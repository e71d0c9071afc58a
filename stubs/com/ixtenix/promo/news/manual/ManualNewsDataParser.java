/* Stand-in for the promo news library's manual news data parser: reads the item's placements ("default" when none). */
package com.ixtenix.promo.news.manual;

import com.ixtenix.promo.news.NewsData;
import com.ixtenix.promo.news.NewsDataParser;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class ManualNewsDataParser extends NewsDataParser {

    @Override
    protected NewsData newData(JSONObject item) {
        List<String> placements = new ArrayList<String>();
        JSONArray array = item.optJSONArray("placements");
        for (int i = 0; array != null && i < array.length(); i++) {
            placements.add(array.optString(i));
        }
        if (array == null) {
            placements.add("default");
        }
        return new ManualNewsData(item.optString("id"), placements);
    }
}
