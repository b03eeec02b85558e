/*
 * Models one ad event as an action plus the request's engine, id and slot. The event is serialized
 * to the JSON body that RequestHelper posts.
 */
package com.leo.platformlib.business.request.report;

import android.content.ContentValues;

import org.json.JSONException;
import org.json.JSONObject;

public class Report {
    /**
     * The constant names double as the report path segment and as the "action" value in the body.
     */
    public enum ReportAction {
        req, fill, imp, click
    }

    /**
     * One event of one ad request, sent to the ad server as JSON.
     */
    public static class ReportEntry {
        final String engine;
        final String reqId;
        final ReportAction action;
        final String slot;
        /**
         * Optional base fields. Copied into the body first, so the fixed keys below overwrite any
         * of the same name.
         */
        private JSONObject params;
        /**
         * Optional extra fields, put last, so they override even engine, id, action and slot.
         */
        private ContentValues values;

        ReportEntry(String engine, String reqId, ReportAction action, String slot) {
            this.engine = engine;
            this.reqId = reqId;
            this.action = action;
            this.slot = slot;
        }

        public void setParams(JSONObject params) {
            this.params = params;
        }

        public void setValues(ContentValues values) {
            this.values = values;
        }

        JSONObject toJson() throws JSONException {
            // Parsing a string copy keeps the put calls below from changing the caller's params
            // object.
            JSONObject json = new JSONObject(params == null ? "{}" : params.toString());
            json.put("engine", engine).put("id", reqId).put("action", action.name()).put("slot", slot);
            if (values != null) {
                for (String key : values.keySet()) {
                    json.put(key, values.get(key));
                }
            }
            return json;
        }
    }
}
