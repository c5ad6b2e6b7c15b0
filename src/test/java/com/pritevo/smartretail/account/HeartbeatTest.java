package com.pritevo.smartretail.account;

import android.content.Context;

import com.pritevo.smartretail.AppRun;
import com.pritevo.smartretail.utils.ServerHeartBitManger;
import com.pritevo.smartretail.utils.SharedPreferencesUtils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import stubs.server.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The heartbeat keeps the session and logs in again once the server has ended it. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HeartbeatTest {
    private final Context app = RuntimeEnvironment.getApplication();

    @After
    public void close() throws Exception {
        // timerCnt is static, so without this reset the half-second interval set in the test would
        // carry over into later tests.
        ServerHeartBitManger.timerCnt = ServerHeartBitManger.KEEP_ALIVE_DURATION;
    }

    @Test
    public void expiredSessionLeadsToAFreshLogin() throws Exception {
        ServerHeartBitManger.timerCnt = 500; // the first handshake after half a second instead of 3 minutes
        AppRun.login("demo@mail.example", "123456");
        String sid = SharedPreferencesUtils.getString(app, "sid", "");

        StubServer.expireSessions();
        // The old sid is captured before expiry, so this polls for up to 8000 ms until the stored
        // sid differs from it; a heartbeat that never logs in again fails here.
        assertTrue(AppRun.waitFor(() -> !sid.equals(SharedPreferencesUtils.getString(app, "sid", "")), 8000));
        String fresh = SharedPreferencesUtils.getString(app, "sid", "");
        assertEquals(0, AppRun.access("user_shakehand", "sid", fresh, "userid", "U1001").getInt("retcode"));
    }
}
