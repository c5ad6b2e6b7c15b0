package com.pritevo.smartretail.account;

import com.pritevo.smartretail.AppRun;
import com.pritevo.smartretail.activity.common.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertNotNull;

@RunWith(RobolectricTestRunner.class)
public class LoginSmokeTest {
    @Test
    public void logsInFromTheStart() throws Exception {
        MainActivity main = AppRun.login("demo@mail.example", "123456");
        assertNotNull(main);
        System.out.println(AppRun.visibleText(main));
    }
}
