package com.pritevo.smartretail.mine;

import com.pritevo.smartretail.AppRun;
import com.pritevo.smartretail.R;
import com.pritevo.smartretail.activity.common.MainActivity;

/** Shared steps of the Mine-tab tests: the tab after a login, and the server as another client sees it. */
final class MineRun {
    private MineRun() {
    }

    /** From the app's start: logs in and taps the Mine tab (page 3). */
    static MainActivity mineTab(String account, String password) throws Exception {
        MainActivity main = AppRun.login(account, password);
        AppRun.tab(main, R.id.rl_tab_mine);
        return main;
    }

    /** Logs in as the account (a temporary password's 1016 also opens a session); the sid, or null when refused. */
    static String session(String account, String password) throws Exception {
        return AppRun.access("user_login", "username", account, "userpwd", password, "type", "0", "terminaltype", "0").optString("sid", null);
    }

    /** Puts the account's password back to {@code wanted} if it is now {@code current}. */
    static void changePassword(String account, String current, String wanted) throws Exception {
        String sid = session(account, current);
        if (sid != null) {
            AppRun.access("modify_userinfo", "sid", sid, "type", "3", "olduserpwd", current, "newuserpwd", wanted);
        }
    }
}
