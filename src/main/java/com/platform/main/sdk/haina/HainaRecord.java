/*
 * Writes one info line per call under the tag HainaRecord, e.g. record("open", "x") logs the JSON
 * with type "open" and extend "x".
 */
package com.platform.main.sdk.haina;

import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Records a screen event as {"type", "extend"} in the log.
 */
public class HainaRecord {
    private static final String TAG = "HainaRecord";

    public static void record(String type, String extend) {
        JSONObject jo = new JSONObject();
        try {
            jo.put("type", type);
            jo.put("extend", extend);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Log.i(TAG, jo.toString());
    }
}
