/*
 * Splits a JSON server message into its "meta" fields (category, type and an optional image URL)
 * and its "body" object.
 */
package com.syrivel.syrivel.Entities;

import org.json.JSONObject;

public class EventServerMessage {

    private String metaMessageCategory;
    private String metaMessageType;
    private String metaImageUrl;
    private JSONObject bodyJson;

    /**
     * Parse errors are printed and swallowed, so fields read before the failure keep their values
     * and the rest stay null; a message with meta but no "body" keeps category and type but has a
     * null body.
     */
    public EventServerMessage(String responseJson) {
        try {
            JSONObject jsonObject = new JSONObject(responseJson);
            JSONObject meta = jsonObject.getJSONObject("meta");

            metaMessageCategory = meta.getString("messageCategory");
            metaMessageType = meta.getString("messageType");
            // messageImage is optional; without it getMetaImageUrl returns null and reading
            // carries on to the body.
            if (meta.has("messageImage"))
                metaImageUrl = meta.getString("messageImage");
            bodyJson = jsonObject.getJSONObject("body");

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public String getMetaMessageCategory() {
        return metaMessageCategory;
    }

    public String getMetaMessageType() {
        return metaMessageType;
    }

    public JSONObject getBodyJson() {
        return bodyJson;
    }

    public String getMetaImageUrl() {
        return metaImageUrl;
    }
}
