package com.pritevo.smartretail.account;

import android.app.Activity;
import android.app.Instrumentation;
import android.widget.EditText;

import androidx.test.platform.app.InstrumentationRegistry;

import com.pritevo.smartretail.AppRun;
import com.pritevo.smartretail.R;
import com.pritevo.smartretail.activity.login.LoginActivity;
import com.pritevo.smartretail.utils.ServerHeartBitManger;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** Steps of the account tests: screens reached (finished ones destroyed, as the host does), typing, the server as another client sees it. */
final class AccountRun {
    private static final List<Activity> OPEN = new ArrayList<>();

    private AccountRun() {
    }

    /** Like AppRun.reach, then destroys {@code from} if it finished (under Robolectric it would stay subscribed to EventBus). */
    static <T extends Activity> T reach(Activity from, Class<T> target, long millis) throws Exception {
        OPEN.add(from);
        T to = AppRun.reach(from, target, millis);
        if (to != null) {
            OPEN.add(to);
        }
        for (Activity a : OPEN) {
            if (a.isFinishing() && !a.isDestroyed()) {
                destroy(a);
            }
        }
        return to;
    }

    /** Ends a run (and what earlier tests left on EventBus, which would answer this test's login): destroys the activities, stops the heartbeat. */
    static void closeAll() throws Exception {
        AppRun.waitFor(() -> false, 2000); // lets the tabs finish their chained requests (HttpUtils has one listener)
        Field subscribers = EventBus.class.getDeclaredField("typesBySubscriber");
        subscribers.setAccessible(true);
        for (Object o : ((Map<?, ?>) subscribers.get(EventBus.getDefault())).keySet()) {
            if (o instanceof Activity) {
                OPEN.add((Activity) o);
            }
        }
        for (Activity a : OPEN) {
            if (!a.isDestroyed()) {
                destroy(a);
            }
        }
        OPEN.clear();
        ServerHeartBitManger.stop();
    }

    private static void destroy(Activity a) {
        Instrumentation host = InstrumentationRegistry.getInstrumentation();
        host.callActivityOnPause(a);
        host.callActivityOnStop(a);
        host.callActivityOnDestroy(a);
    }

    /** Types the account and password on the login screen and taps 登录. */
    static void type(LoginActivity login, String account, String password) {
        ((EditText) login.findViewById(R.id.et_account)).setText(account);
        ((EditText) login.findViewById(R.id.et_password)).setText(password);
        login.findViewById(R.id.btn_login).performClick();
    }

    /** Posts an access.cgi action (urlencoded name/value pairs) and returns its JSON answer, success or error. */
    static JSONObject access(String action, String... nameValue) throws Exception {
        StringBuilder form = new StringBuilder();
        for (int i = 0; i < nameValue.length; i += 2) {
            form.append(i == 0 ? "" : "&").append(nameValue[i]).append('=').append(URLEncoder.encode(nameValue[i + 1], "UTF-8"));
        }
        HttpURLConnection c = (HttpURLConnection) new URL("http://retail.example:8888/access.cgi?action=" + action).openConnection();
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        try (OutputStream out = c.getOutputStream()) {
            out.write(form.toString().getBytes("UTF-8"));
        }
        try (InputStream in = c.getResponseCode() < 400 ? c.getInputStream() : c.getErrorStream()) {
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            for (int b; (b = in.read()) >= 0; ) {
                body.write(b);
            }
            return new JSONObject(body.toString("UTF-8"));
        }
    }
}
