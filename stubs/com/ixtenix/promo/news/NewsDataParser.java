/* Stand-in for the promo news library's news data parser: turns the grid's news items into NewsData. */
package com.ixtenix.promo.news;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public abstract class NewsDataParser {

    private NewsCreativeDataParser creativeDataParser;

    public void setCreativeDataParser(NewsCreativeDataParser creativeDataParser) {
        this.creativeDataParser = creativeDataParser;
    }

    /** The item's data without its creative, which the creative data parser fills. */
    protected abstract NewsData newData(JSONObject item);

    public List<NewsData> parse(JSONArray items) {
        List<NewsData> list = new ArrayList<NewsData>();
        for (int i = 0; items != null && i < items.length(); i++) {
            JSONObject item = items.optJSONObject(i);
            if (item != null) {
                NewsData data = newData(item);
                creativeDataParser.parse(item, data);
                list.add(data);
            }
        }
        return list;
    }
}
