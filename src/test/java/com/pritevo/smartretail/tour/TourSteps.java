package com.pritevo.smartretail.tour;

import android.app.Activity;
import android.app.Instrumentation;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.pritevo.smartretail.AppRun;
import com.pritevo.smartretail.R;
import com.pritevo.smartretail.activity.common.MainActivity;
import com.pritevo.smartretail.fragment.DiscoverFragment;
import com.pritevo.smartretail.fragment.MineFragment;
import com.pritevo.smartretail.fragment.SensorFragment;
import com.pritevo.smartretail.fragment.StoreFragment;
import com.pritevo.smartretail.utils.HttpUrlconnectionUtils;
import com.pritevo.smartretail.utils.ServerHeartBitManger;
import com.pritevo.smartretail.utils.SharedPreferencesUtils;

import org.json.JSONObject;
import org.robolectric.shadows.ShadowActivity;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Steps a person takes for the tour jobs, and what the backend stand-in stored. */
final class TourSteps {
    private static final List<Activity> OPENED = new ArrayList<>();

    private TourSteps() {
    }

    /** From the app's start: logs in as demo, returns the main screen (its tab fragments are the fresh ones). */
    static MainActivity login() throws Exception {
        for (Class<?> tab : new Class<?>[]{StoreFragment.class, SensorFragment.class, DiscoverFragment.class, MineFragment.class}) {
            Field instance = tab.getDeclaredField("instance");
            instance.setAccessible(true);
            instance.set(null, null);
        }
        MainActivity main = AppRun.login("demo@mail.example", "123456");
        assertNotNull("login", main);
        return opened((MainActivity) StoreFragment.getInstance().getActivity());
    }

    /** Opens the discover tab and taps its row {@code rowId}; returns the screen it starts. */
    static <T extends Activity> T discover(MainActivity main, int rowId, Class<T> screen) throws Exception {
        main.findViewById(R.id.rl_tab_discover).performClick();
        AppRun.waitFor(() -> false, 300);
        DiscoverFragment.getInstance().getView().findViewById(rowId).performClick();
        return go(main, screen);
    }

    /** The screen {@code from} started last, created and resumed. */
    static <T extends Activity> T go(Activity from, Class<T> screen) throws Exception {
        Intent[] intent = {null};
        AppRun.waitFor(() -> (intent[0] = shadowOf(from).getNextStartedActivity()) != null, 10000);
        assertNotNull(screen.getSimpleName() + " started", intent[0]);
        return screen.cast(opened(AppRun.start(intent[0])));
    }

    static <T extends Activity> T opened(T activity) {
        OPENED.add(activity);
        return activity;
    }

    /** Closes the screens a test opened, as the host does when the app ends. */
    static void closeAll() {
        Instrumentation host = InstrumentationRegistry.getInstrumentation();
        for (Activity a : OPENED) {
            if (!a.isDestroyed()) {
                host.callActivityOnPause(a);
                host.callActivityOnStop(a);
                host.callActivityOnDestroy(a);
            }
        }
        OPENED.clear();
        ServerHeartBitManger.stop();
    }

    /**
     * Taps {@code rowId} of {@code screen}, then on the picker it opens taps the rows showing {@code labels}
     * (or 全选 when none are given) and, on a multi-select picker, 确定; hands the result back.
     */
    static Activity pick(Activity screen, int rowId, String... labels) throws Exception {
        AppRun.waitFor(() -> false, 300);
        screen.findViewById(rowId).performClick();
        ShadowActivity.IntentForResult started = shadowOf(screen).getNextStartedActivityForResult();
        assertNotNull("picker started", started);
        Activity picker = opened(AppRun.start(started.intent));
        View root = picker.getWindow().getDecorView();
        if (labels.length == 0) {
            AppRun.waitFor(() -> false, 1000);
            picker.findViewById(R.id.tv_select_all).performClick();
        }
        for (String label : labels) {
            assertTrue(label, AppRun.waitFor(() -> text(root, label) != null, 5000));
            View item = text(root, label);
            while (!(item.getParent() instanceof AdapterView)) {
                item = (View) item.getParent();
            }
            AdapterView<?> list = (AdapterView<?>) item.getParent();
            int position = list.getPositionForView(item);
            list.performItemClick(item, position, list.getItemIdAtPosition(position));
        }
        if (!picker.isFinishing()) {
            picker.findViewById(R.id.tv_sure).performClick();
        }
        shadowOf(screen).receiveResult(started.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        return picker;
    }

    /** The first shown text view under root whose text is {@code text}. */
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

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The row (child of {@code list}) that shows {@code text}, or null. */
    static View row(ListView list, String text) {
        for (int i = 0; i < list.getChildCount(); i++) {
            if (text(list.getChildAt(i), text) != null) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    static boolean shows(Activity activity, String text) {
        return AppRun.waitFor(() -> AppRun.visibleText(activity).contains(text), 15000);
    }

    /** What the server answers to {@code url} for the logged-in user plus key/value pairs. */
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
}
