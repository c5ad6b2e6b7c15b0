package com.pritevo.smartretail.account;

import android.content.Context;

import com.pritevo.smartretail.AppRun;
import com.pritevo.smartretail.activity.common.MainActivity;
import com.pritevo.smartretail.activity.common.SplashActivity;
import com.pritevo.smartretail.activity.login.LoginActivity;
import com.pritevo.smartretail.utils.SharedPreferencesUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import stubs.server.StubServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;

/** A start with a saved login. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SavedLoginTest {
    private final Context app = RuntimeEnvironment.getApplication();

    /** Logs in on the login screen; the next start ends that app, as a person leaving it does. */
    @Before
    public void loginOnce() throws Exception {
        AppRun.login("demo@mail.example", "123456");
        AppRun.waitFor(() -> false, 2000); // lets the tabs finish their chained requests (HttpUtils has one listener)
    }

    @After
    public void close() throws Exception {
        StubServer.start();
    }

    @Test
    public void splashLogsInByItself() throws Exception {
        String before = SharedPreferencesUtils.getString(app, "sid", "");
        SplashActivity splash = (SplashActivity) AppRun.launch("app");
        assertNotNull(AppRun.reach(splash, MainActivity.class, 10000));
        String sid = SharedPreferencesUtils.getString(app, "sid", "");
        assertNotEquals(before, sid);
        assertEquals(0, AppRun.access("user_shakehand", "sid", sid, "userid", "U1001").getInt("retcode"));
    }

    @Test
    public void failedAutomaticLoginFallsBackToTheLoginScreen() throws Exception {
        SharedPreferencesUtils.putString(app, "userpwd", "999999"); // as if the password was changed on another phone
        LoginActivity login = AppRun.reach(AppRun.launch("app"), LoginActivity.class, 10000);
        assertNotNull(login);
        assertEquals("密码错误", ShadowToast.getTextOfLatestToast());

        AppRun.access("retrieve_pwd", "username", "demo@mail.example", "email", "demo@mail.example"); // reset, its change declined
        SharedPreferencesUtils.putString(app, "userpwd", StubServer.mailTo("demo@mail.example").replaceAll("\\D", ""));
        assertNotNull("temporary password (1016)", AppRun.reach(AppRun.launch("app"), LoginActivity.class, 10000));

        StubServer.stop(); // the next start seeds the data again
        SharedPreferencesUtils.putString(app, "userpwd", "123456");
        login = AppRun.reach(AppRun.launch("app"), LoginActivity.class, 10000);
        assertNotNull(login);
        assertEquals("无法连接服务器，请检查网络", ShadowToast.getTextOfLatestToast());
        AppRun.screenshot(login, "login-unreachable");

        List<Socket> held = new java.util.concurrent.CopyOnWriteArrayList<>();
        try (ServerSocket silent = new ServerSocket(8888, 50, InetAddress.getByName("127.0.0.1"))) { // accepts, never answers
            new Thread(() -> {
                try {
                    while (true) {
                        held.add(silent.accept());
                    }
                } catch (IOException closed) {
                    // the test is over
                }
            }).start();
            assertNotNull("no answer", AppRun.reach(AppRun.launch("app"), LoginActivity.class, 30000));
            assertEquals("连接超时", ShadowToast.getTextOfLatestToast());
        } finally {
            for (Socket s : held) {
                s.close();
            }
            AppRun.waitFor(() -> false, 2000); // the app hears of the closed connection, or its queue keeps the login waiting
        }
    }
}
