/*
 * Builds ad event reports and posts each one to the ad server on a pool thread, at the path named
 * after its action. Sending is fire-and-forget: answers are ignored, and failures are only logged.
 */
package com.leo.platformlib.business.request.report;

import android.text.TextUtils;

import com.leo.platformlib.business.request.report.Report.ReportAction;
import com.leo.platformlib.business.request.report.Report.ReportEntry;
import com.leo.platformlib.config.Constants;
import com.leo.platformlib.http.HttpUtils;
import com.leo.platformlib.tools.Debug;
import com.leo.platformlib.tools.ThreadUtils;

/**
 * Sends the ad events (req, fill, imp, click) to the ad server, at /report/ACTION.
 */
public class RequestHelper {
    /**
     * One shared instance, created when the class loads.
     */
    private static final RequestHelper instance = new RequestHelper();

    public static RequestHelper getInstance() {
        return instance;
    }

    /**
     * Null when the engine or the slot is unknown: such a report has nothing to count.
     */
    public ReportEntry createReport(String engineKey, String reqId, ReportAction action, String slot) {
        // Rejects both null and empty strings. reqId and action are not checked.
        if (TextUtils.isEmpty(engineKey) || TextUtils.isEmpty(slot)) {
            return null;
        }
        return new ReportEntry(engineKey, reqId, action, slot);
    }

    /**
     * Returns at once. The post happens later on a pool thread, so reports from one ad can reach
     * the server in any order.
     */
    public void sendReport(final ReportEntry entry) {
        ThreadUtils.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // For example, a click goes to the server url + "/report/click", and the
                    // body's "action" says the same.
                    HttpUtils.request("POST", Constants.getAdServerUrl() + "/report/" + entry.action, 0,
                            "application/json", entry.toJson().toString().getBytes("UTF-8"), new HttpUtils.HttpCallback() {
                                @Override
                                public void onSuccess(byte[] data) {
                                }

                                @Override
                                public void onError(String error) {
                                    Debug.d(Constants.LOG_TAG, "report " + entry.action + " failed: " + error);
                                }
                            });
                } catch (Exception e) {
                    Debug.e(Constants.LOG_TAG, "report " + entry.action + " failed: " + e);
                }
            }
        });
    }
}
