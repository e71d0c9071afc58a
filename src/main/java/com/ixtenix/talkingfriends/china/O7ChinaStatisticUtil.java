package com.ixtenix.talkingfriends.china;

import android.app.Activity;

import com.ixtenix.funnetworks.FunNetworks;
import com.ixtenix.funnetworks.util.Log;
import com.ixtenix.talkingfriends.billing.PurchaseManager.PurchaseState;
import com.ixtenix.talkingfriends.event.EventBus;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reports China store purchases to the backend.
 */
public class O7ChinaStatisticUtil {

    private static final String TAG = O7ChinaStatisticUtil.class.getName();
    private static final String REPORT_PATH = "/rest/talkingFriends/v1/purchase/report";

    /**
     * POSTs the values and the purchase state ("state": its name) as a JSON object; null values are
     * left out. Blocks on the network, so callers run it off the UI thread. Returns the HTTP code,
     * or -1 when the report could not be sent. eventBus is not used.
     */
    public static int statisticReport(Activity activity, EventBus eventBus, Map<String, String> values,
            PurchaseState state) {
        HttpURLConnection connection = null;
        try {
            JSONObject body = new JSONObject();
            for (Map.Entry<String, String> value : values.entrySet()) {
                body.put(value.getKey(), value.getValue());
            }
            body.put("state", state.name());

            URL url = new URL("https://" + FunNetworks.getProperAuthorityURI(activity) + REPORT_PATH);
            connection = (HttpURLConnection) url.openConnection();
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            OutputStream out = connection.getOutputStream();
            try {
                out.write(body.toString().getBytes("UTF-8"));
            } finally {
                out.close();
            }
            return connection.getResponseCode();
        } catch (IOException | JSONException e) {
            Log.w(TAG, "Purchase report failed: " + e);
            return -1;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
