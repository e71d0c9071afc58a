/* Stand-in for the promo news library's grid data proxy: hands the stored grid's "news" section to the news managers. */
package com.ixtenix.promo.news;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class NewsGridDataProxy {

    private final List<NewsManager> listeners = new ArrayList<NewsManager>();
    private GridDataEventReporter gridDataEventReporter;
    private Context context;
    private SharedPreferences prefs;

    public void setGridDataEventReporter(GridDataEventReporter gridDataEventReporter) {
        this.gridDataEventReporter = gridDataEventReporter;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public void init() {
        prefs = context.getSharedPreferences("prefs", Context.MODE_PRIVATE);
    }

    void addListener(NewsManager manager) {
        listeners.add(manager);
    }

    /** Reads the stored grid's "news" section (empty when there is none) and hands it to each manager. */
    public void onGridReady() {
        JSONObject news = null;
        try {
            news = new JSONObject(prefs.getString("jsonResponse", "{}")).optJSONObject("news");
        } catch (JSONException e) {
            // an unreadable grid holds no news
        }
        if (news == null) {
            news = new JSONObject();
        }
        gridDataEventReporter.report("news-grid-ready", news.length());
        for (NewsManager manager : listeners) {
            manager.onNewsData(news);
        }
    }
}
