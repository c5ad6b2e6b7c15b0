/*
 * Checks the forgotten-password screen opened from the login screen. A malformed address and an
 * unknown account each get a toast, while a known account gets a mailed temporary password that
 * replaces the old one for logging in. open starts the server, launches the app and taps through
 * to the screen. send types an address, taps send and waits for the expected text. The temporary
 * password read from the mail is kept in a field so the After step can restore the account.
 */
package com.pritevo.smartretail.mine;

import android.app.Activity;
import android.widget.EditText;

import com.pritevo.smartretail.AppRun;
import com.pritevo.smartretail.R;
import com.pritevo.smartretail.activity.login.ForgetPasswordActivity;
import com.pritevo.smartretail.activity.login.LoginActivity;
import com.pritevo.smartretail.utils.SharedPreferencesUtils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.server.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ForgetPasswordTest {
    private static final String ACCOUNT = "lisi@mail.example", PASSWORD = "654321";
    /**
     * Null until a mail has been read; while it is null the After step leaves the account alone.
     */
    private String temporary;

    private ForgetPasswordActivity open() throws Exception {
        StubServer.start();
        // Waits up to ten seconds for the launch to reach the login screen.
        LoginActivity login = AppRun.reach(AppRun.launch("app"), LoginActivity.class, 10000);
        login.findViewById(R.id.forget_password).performClick();
        return AppRun.reach(login, ForgetPasswordActivity.class, 2000);
    }

    /** Types the address, taps send and waits until the screen shows {@code expected}. */
    private boolean send(Activity forget, String email, String expected) {
        ((EditText) forget.findViewById(R.id.et_email)).setText(email);
        forget.findViewById(R.id.tv_send_email).performClick();
        return AppRun.waitFor(() -> AppRun.visibleText(forget).contains(expected), 8000);
    }

    @After
    public void putPasswordBack() throws Exception {
        if (temporary != null) {
            MineRun.changePassword(ACCOUNT, temporary, PASSWORD);
        }
    }

    @Test
    public void mailsATemporaryPassword() throws Exception {
        ForgetPasswordActivity forget = open();
        assertTrue(send(forget, "lisi@mail", "[toast] 邮箱格式错误"));

        boolean said = send(forget, ACCOUNT, "临时密码已发送到您的邮箱");
        // Keeps only the digits of the mail as the temporary password. It is read before the
        // assertion so the After step can restore the account even if the assertion fails.
        temporary = StubServer.mailTo(ACCOUNT).replaceAll("\\D", "");
        assertTrue(said);
        assertEquals(null, MineRun.session(ACCOUNT, PASSWORD));
        assertNotNull(MineRun.session(ACCOUNT, temporary));

        AppRun.answerDialog(true);
        // Confirming the dialog closes the screen and leaves the account stored under username for
        // the next login.
        assertTrue(forget.isFinishing());
        assertEquals(ACCOUNT, SharedPreferencesUtils.getString(forget, "username", ""));
    }

    @Test
    public void unknownAccountIsNamed() throws Exception {
        assertTrue(send(open(), "nobody@mail.example", "[toast] 用户不存在"));
    }
}
