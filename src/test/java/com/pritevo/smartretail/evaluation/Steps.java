package com.pritevo.smartretail.evaluation;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.pritevo.smartretail.AppRun;
import com.pritevo.smartretail.api.ApiUrl;

import org.json.JSONObject;


/** Steps a person takes on the discover tab, and what the backend stand-in stored, for the evaluation tests. */
final class Steps {
    private Steps() {
    }

    /** Logs in from the app's start, opens the discover tab and taps the row {@code rowId}; returns the screen it opens. */
    static <T extends Activity> T open(String account, String password, int rowId, Class<T> screen) throws Exception {
        return AppRun.discover(AppRun.login(account, password), rowId, screen);
    }

    /** The first view under root of the given type, or null. */
    static View find(View root, Class<? extends View> type) {
        if (type.isInstance(root)) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = find(((ViewGroup) root).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    static String today() {
        return new java.text.SimpleDateFormat("yyyy-MM-dd").format(new java.util.Date());
    }

    static JSONObject evaluations(String storeid) throws Exception {
        return AppRun.ask(ApiUrl.URL_QUERY_ALL_STORE_EVALUATION, "storeid", storeid,
                "begindate", today() + " 00:00:00", "enddate", today() + " 23:59:59");
    }

    /** Test data made on the server as another screen would: a store evaluation of S1 scoring the four items; returns its id. */
    static String evaluate(int... scores) throws Exception {
        StringBuilder info = new StringBuilder("[");
        for (int i = 0; i < scores.length; i++) {
            info.append(i == 0 ? "" : ",").append("{\"evaluation_id\":\"").append(i + 1)
                    .append("\",\"evaluation_value\":\"").append(scores[i]).append("\",\"evaluation_desc\":\"\"}");
        }
        return AppRun.ask(ApiUrl.URL_CREATE_STORE_EVALUATION, "storeid", "S1", "evaluation_info", info + "]")
                .getString("store_evaluation_id");
    }
}
