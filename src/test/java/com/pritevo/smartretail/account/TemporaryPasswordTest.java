package com.pritevo.smartretail.account;

import android.content.Context;
import android.widget.EditText;

import com.pritevo.smartretail.AppRun;
import com.pritevo.smartretail.R;
import com.pritevo.smartretail.activity.common.MainActivity;
import com.pritevo.smartretail.activity.login.LoginActivity;
import com.pritevo.smartretail.activity.mine.ChangePasswordActivity;
import com.pritevo.smartretail.utils.ServerHeartBitManger;
import com.pritevo.smartretail.utils.SharedPreferencesUtils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import stubs.server.StubServer;

import java.lang.reflect.Field;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A login with a temporary password offers to change it. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TemporaryPasswordTest {
    /**
     * PASSWORD is the account's usual password, and NEW is the one the change test sets.
     */
    private static final String ACCOUNT = "lisi@mail.example", PASSWORD = "654321", NEW = "lisi2026";
    private final Context app = RuntimeEnvironment.getApplication();
    /**
     * Set by offer and read by putPasswordBack; it stays null if offer never ran.
     */
    private String temporary;
    private LoginActivity login;

    @After
    public void putPasswordBack() throws Exception {
        // Tries the new password first and then the temporary one, because a test may leave either
        // in force. Whichever logs in supplies the sid used to set the password back to PASSWORD.
        // If neither logs in, nothing is sent.
        for (String now : new String[]{NEW, temporary}) {
            // optString yields null when the reply has no sid, which is how a failed login is told
            // apart here.
            String sid = AppRun.access("user_login", "username", ACCOUNT, "userpwd", String.valueOf(now)).optString("sid", null);
            if (sid != null) {
                AppRun.access("modify_userinfo", "sid", sid, "type", "3", "olduserpwd", now, "newuserpwd", PASSWORD);
            }
        }
    }

    /** From the app's start: logs in with a fresh temporary password and answers the offer to change it. */
    private void offer(boolean accept) throws Exception {
        StubServer.start();
        AppRun.access("retrieve_pwd", "username", ACCOUNT, "email", ACCOUNT);
        temporary = StubServer.mailTo(ACCOUNT).replaceAll("\\D", "");
        login = AppRun.reach(AppRun.launch("app"), LoginActivity.class, 10000);
        AppRun.type(login, ACCOUNT, temporary);
        // Waits up to 5000 ms for the offer's text to appear on the login screen, then answers the
        // offer's dialog.
        assertTrue(AppRun.waitFor(() -> AppRun.visibleText(login).contains("您正在使用临时密码"), 5000));
        AppRun.answerDialog(accept);
    }

    private ChangePasswordActivity openChange() throws Exception {
        offer(true);
        // Accepting the offer opens the change screen, which must appear within 2000 ms.
        return AppRun.reach(login, ChangePasswordActivity.class, 2000);
    }

    /** The host hands the closed screen's result back to the login screen below it. */
    private void returnFrom(ChangePasswordActivity change) {
        // receiveResult matches a result to its request by the intent that opened the screen, so
        // the change screen's own intent is passed as that request.
        shadowOf(login).receiveResult(change.getIntent(), shadowOf(change).getResultCode(), shadowOf(change).getResultIntent());
    }

    @Test
    public void changesTheTemporaryPasswordAndLogsInWithTheNewOne() throws Exception {
        ChangePasswordActivity change = openChange();
        // The change screen arrives with the temporary password already filled in as the old one.
        assertEquals(temporary, ((EditText) change.findViewById(R.id.et_old_password)).getText().toString());
        ((EditText) change.findViewById(R.id.et_new_password)).setText(NEW);
        ((EditText) change.findViewById(R.id.et_sure_password)).setText(NEW);
        change.findViewById(R.id.tv_submit).performClick();
        // Confirms the dialog that the submit raises; the change screen must then finish within
        // 8000 ms.
        AppRun.answerDialog(true);
        assertTrue(AppRun.waitFor(change::isFinishing, 8000));
        returnFrom(change);
        assertNotNull(AppRun.reach(login, MainActivity.class, 10000));
        // The new password replaces the stored one, and the final launch shows that a later start
        // logs in with it.
        assertEquals(NEW, SharedPreferencesUtils.getString(app, "userpwd", ""));
        AppRun.waitFor(() -> false, 2000); // lets the tabs finish their chained requests (HttpUtils has one listener)

        assertNotNull(AppRun.reach(AppRun.launch("app"), MainActivity.class, 10000));
    }

    @Test
    public void decliningTheChangeLogsInAsUsual() throws Exception {
        // Empties the stored areas first, so finding them afterwards shows that the declined path
        // fetched them again.
        SharedPreferencesUtils.putString(app, "allAreas", "");
        offer(false);
        assertNotNull(AppRun.reach(login, MainActivity.class, 10000));
        assertTrue(login.isFinishing());
        assertTrue(SharedPreferencesUtils.getString(app, "allAreas", "").contains("华东区"));
        // The heartbeat's timer is a private static field read by reflection; a non-null value
        // shows the heartbeat started after this login.
        Field timer = ServerHeartBitManger.class.getDeclaredField("mTimer");
        timer.setAccessible(true);
        assertNotNull("heartbeat", timer.get(null));
        AppRun.waitFor(() -> false, 2000); // lets the tabs finish their requests
    }

    @Test
    public void backingOutOfTheChangeDoesNotLogInAgain() throws Exception {
        ChangePasswordActivity change = openChange();
        change.findViewById(R.id.iv_back).performClick();
        returnFrom(change);
        // After backing out, the offer must not come back within 3000 ms, which it would if the
        // login were repeated.
        assertFalse(AppRun.waitFor(() -> AppRun.visibleText(login).contains("您正在使用临时密码"), 3000));
    }
}
