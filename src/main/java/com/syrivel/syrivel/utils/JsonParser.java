package com.syrivel.syrivel.utils;

import org.json.JSONObject;

public class JsonParser {

    /**
     * Minutes of the first route's first leg of a Google Directions answer, at least 1, or "" when
     * the answer holds none.
     */
    public static String durationFromDirectionsApiResponse(String json) {
        try {
            long seconds = new JSONObject(json).getJSONArray("routes").getJSONObject(0).getJSONArray("legs")
                    .getJSONObject(0).getJSONObject("duration").getLong("value");
            return "" + Math.max(1, Math.round(seconds / 60.0));
        } catch (Exception e) {
            return "";
        }
    }
}
