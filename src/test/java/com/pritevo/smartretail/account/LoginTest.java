package com.pritevo.smartretail.account;

import android.content.Context;
import android.widget.EditText;

import com.pritevo.smartretail.AppRun;
import com.pritevo.smartretail.R;
import com.pritevo.smartretail.activity.common.MainActivity;
import com.pritevo.smartretail.activity.login.LoginActivity;
import com.pritevo.smartretail.utils.SharedPreferencesUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import stubs.server.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The start with nobody logged in, and the login screen. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LoginTest {
    private final Context app = RuntimeEnvironment.getApplication();

    private LoginActivity loginScreen() throws Exception {
        StubServer.start();
        return AppRun.reach(AppRun.launch("app"), LoginActivity.class, 10000);
    }

    @Test
    public void nobodyLoggedInStartsAtTheLoginScreen() throws Exception {
        LoginActivity login = loginScreen();
        assertNotNull(login);
        assertTrue(AppRun.visibleText(login).contains("登录"));
    }

    @Test
    public void rightAccountOpensTheMainTabs() throws Exception {
        LoginActivity login = loginScreen();
        AppRun.type(login, "demo@mail.example", "123456");
        MainActivity main = AppRun.reach(login, MainActivity.class, 15000);
        assertNotNull(main);
        // After a good login the app has stored the user id, a sid the server still accepts (a
        // handshake with retcode 0), the area list and the password itself.
        assertEquals("U1001", SharedPreferencesUtils.getString(app, "userid", ""));
        String sid = SharedPreferencesUtils.getString(app, "sid", "");
        assertEquals(0, AppRun.access("user_shakehand", "sid", sid, "userid", "U1001").getInt("retcode"));
        assertTrue(SharedPreferencesUtils.getString(app, "allAreas", "").contains("华东区"));
        assertEquals("123456", SharedPreferencesUtils.getString(app, "userpwd", ""));
    }

    @Test
    public void fieldChecksRefuseOnTheField() throws Exception {
        LoginActivity login = loginScreen();
        EditText account = login.findViewById(R.id.et_account), password = login.findViewById(R.id.et_password);
        // A single space must count as an empty account, so the account check has to treat blank
        // input as missing.
        AppRun.type(login, " ", "123456");
        assertEquals("请输入账号", String.valueOf(account.getError()));
        AppRun.type(login, "demo@mail.example", "");
        assertEquals("请输入密码", String.valueOf(password.getError()));
        // Five characters, one short of the six the rule needs, still sets an error on the
        // password field.
        AppRun.type(login, "demo@mail.example", "12345");
        assertEquals("密码长度不能少于6位", String.valueOf(password.getError()));
        // Waits a full second with no condition, so any request sent despite the errors has time
        // to open a screen or store a sid; the two checks below then show that neither happened.
        AppRun.waitFor(() -> false, 1000);
        assertNull(AppRun.next(login));
        assertEquals("", SharedPreferencesUtils.getString(app, "sid", ""));
    }

    @Test
    public void unknownAccountAndWrongPasswordAreNamed() throws Exception {
        LoginActivity login = loginScreen();
        // The unknown account and the wrong password must each produce their own toast text, so
        // both server reasons reach the user.
        AppRun.type(login, "nobody@mail.example", "123456");
        assertTrue(AppRun.waitFor(() -> "账号不存在".equals(ShadowToast.getTextOfLatestToast()), 5000));
        AppRun.type(login, "demo@mail.example", "1234567");
        assertTrue(AppRun.waitFor(() -> "密码错误".equals(ShadowToast.getTextOfLatestToast()), 5000));
        // Neither refusal may move the app off the login screen.
        assertNull(AppRun.next(login));
    }
}
