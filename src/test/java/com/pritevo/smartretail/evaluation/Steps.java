package com.pritevo.smartretail.evaluation;

import android.app.Activity;
import android.app.Instrumentation;
import org.greenrobot.eventbus.EventBus;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import androidx.test.platform.app.InstrumentationRegistry;
import android.content.Intent;
import android.widget.ListView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pritevo.smartretail.AppRun;
import com.pritevo.smartretail.R;
import com.pritevo.smartretail.activity.common.MainActivity;
import com.pritevo.smartretail.api.ApiUrl;
import com.pritevo.smartretail.fragment.DiscoverFragment;
import com.pritevo.smartretail.utils.HttpUrlconnectionUtils;
import com.pritevo.smartretail.utils.SharedPreferencesUtils;

import org.json.JSONObject;

import java.util.HashMap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/** Steps a person takes on the discover tab, and what the backend stand-in stored, for the evaluation tests. */
final class Steps {
    private Steps() {
    }

    /** Logs in from the app's start, opens the discover tab and taps the row {@code rowId}; returns the screen it opens. */
    static <T extends Activity> T open(String account, String password, int rowId, Class<T> screen) throws Exception {
        endEarlierScreens();
        MainActivity main = AppRun.login(account, password);
        assertNotNull("login", main);
        main.findViewById(R.id.rl_tab_discover).performClick();
        AppRun.waitFor(() -> false, 300);
        View row = DiscoverFragment.getInstance().getView().findViewById(rowId);
        row.performClick();
        return go(main, screen);
    }

    /** The screen {@code from} started (only its own starts: the application's list still holds the login's), created and resumed. */
    static <T extends Activity> T go(Activity from, Class<T> screen) throws Exception {
        Intent[] intent = {null};
        AppRun.waitFor(() -> (intent[0] = shadowOf(from).getNextStartedActivity()) != null, 10000);
        assertNotNull(screen.getSimpleName() + " started", intent[0]);
        assertEquals(screen.getName(), intent[0].getComponent().getClassName());
        return screen.cast(AppRun.start(intent[0]));
    }

    /**
     * Ends (pause, stop, destroy) what a test left alive, as the device does: the main tabs (the tab fragments are
     * static singletons and would stay with them) and the finished login screen, still on EventBus, which would
     * answer the next login. Robolectric never destroys them.
     */
    static void endEarlierScreens() throws Exception {
        Field subscribers = EventBus.class.getDeclaredField("typesBySubscriber");
        subscribers.setAccessible(true);
        List<Object> alive = new ArrayList<>(((Map<?, ?>) subscribers.get(EventBus.getDefault())).keySet());
        alive.add(DiscoverFragment.getInstance().getActivity());
        for (Object o : alive) {
            if (o instanceof Activity && !((Activity) o).isDestroyed()) {
                Instrumentation in = InstrumentationRegistry.getInstrumentation();
                in.callActivityOnPause((Activity) o);
                in.callActivityOnStop((Activity) o);
                in.callActivityOnDestroy((Activity) o);
            }
        }
    }

    /** The first shown view under root whose text is {@code text}. */
    static TextView text(View root, String text) {
        if (root.isShown() && root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return (TextView) root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                TextView found = text(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Waits until the activity shows {@code text}. */
    static boolean shows(Activity activity, String text) {
        return AppRun.waitFor(() -> AppRun.visibleText(activity).contains(text), 20000);
    }

    /** Taps the filter row {@code rowId} of {@code screen}, picks {@code label} on the picker it opens and hands the result back. */
    static void pick(Activity screen, int rowId, String label) throws Exception {
        screen.findViewById(rowId).performClick();
        Intent intent = shadowOf(screen).getNextStartedActivity();
        Activity picker = AppRun.start(intent);
        ListView list = picker.findViewById(R.id.lv_select);
        AppRun.waitFor(() -> text(list, label) != null, 5000);
        View item = text(list, label);
        while (item.getParent() != list) {
            item = (View) item.getParent();
        }
        int position = list.getPositionForView(item);
        list.performItemClick(item, position, list.getItemIdAtPosition(position));
        shadowOf(screen).receiveResult(intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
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

    /** The list row (child of {@code list}) that shows {@code text}, or null. */
    static View row(ListView list, String text) {
        for (int i = 0; i < list.getChildCount(); i++) {
            if (text(list.getChildAt(i), text) != null) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    /** What the server answers to {@code url} for the logged-in user (sid, userid from the app's prefs) plus key/value pairs. */
    static JSONObject ask(Activity activity, String url, String... pairs) throws Exception {
        HashMap<String, String> params = new HashMap<>();
        params.put("sid", SharedPreferencesUtils.getString(activity, "sid", ""));
        params.put("userid", SharedPreferencesUtils.getString(activity, "userid", ""));
        for (int i = 0; i < pairs.length; i += 2) {
            params.put(pairs[i], pairs[i + 1]);
        }
        String reply = HttpUrlconnectionUtils.postMultiFormMultiForm(params, url, "", null, "");
        return new JSONObject(reply == null ? "{}" : reply);
    }

    static String now() {
        return new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new java.util.Date());
    }

    static String today() {
        return new java.text.SimpleDateFormat("yyyy-MM-dd").format(new java.util.Date());
    }

    static JSONObject evaluations(Activity activity, String storeid) throws Exception {
        return ask(activity, ApiUrl.URL_QUERY_ALL_STORE_EVALUATION, "storeid", storeid,
                "begindate", today() + " 00:00:00", "enddate", today() + " 23:59:59");
    }

    /** Test data made on the server as another screen would: a store evaluation of S1 scoring the four items; returns its id. */
    static String evaluate(Activity activity, int... scores) throws Exception {
        StringBuilder info = new StringBuilder("[");
        for (int i = 0; i < scores.length; i++) {
            info.append(i == 0 ? "" : ",").append("{\"evaluation_id\":\"").append(i + 1)
                    .append("\",\"evaluation_value\":\"").append(scores[i]).append("\",\"evaluation_desc\":\"\"}");
        }
        return ask(activity, ApiUrl.URL_CREATE_STORE_EVALUATION, "storeid", "S1", "evaluation_info", info + "]")
                .getString("store_evaluation_id");
    }
}
