/*
 * Sends unlock, password-change and time-sync commands through LT_Request to devices added to the
 * demo's list, and checks the byte layout of lock requests and replies. The command tests start
 * the demo and add devices. They read the devices back from tb_device as LT_DeviceModel objects,
 * then give each command a fresh Result and block on it until the callback fires. The layout test
 * needs no activity and only serializes and parses the beans.
 */
package com.pritevo.smartretail.demo;

import com.pritevo.smartretail.AppRun;
import com.pritevo.smartretail.LtTestDemo.lttestdb.LT_DBService;
import com.pritevo.smartretail.LtTestDemo.lttestmodel.LT_DeviceModel;
import com.pritevo.smartretail.LtTestDemo.lttestprotocol.LT_IResultCallBack;
import com.pritevo.smartretail.LtTestDemo.lttestprotocol.LT_Request;
import com.pritevo.smartretail.LtTestDemo.lttestprotocol.LT_RequestBean;
import com.pritevo.smartretail.LtTestDemo.lttestprotocol.LT_ResponseBean;
import com.pritevo.smartretail.LtTestDemo.lttestui.LT_MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.HashMap;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

/** The lock commands (LT_Request through LT_NetRequest) on devices of the demo's list, answered by the device stand-in. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DemoLockCommandTest {

    /** What the callback got: "ok" or "failed N", once it has come. */
    private static final class Result implements LT_IResultCallBack {
        /**
         * Stays null until a callback arrives, so each Result serves one command only, which is
         * why the tests create a new one before every call.
         */
        String got;

        @Override
        public void onSuccessed(Object object) {
            got = "ok";
        }

        @Override
        public void onFailed(int code) {
            got = "failed " + code;
        }

        /**
         * Polls for up to 5000 ms; if no callback came it returns null, so the caller's
         * assertEquals fails instead of hanging.
         */
        String await() {
            AppRun.waitFor(() -> got != null, 5000);
            return got;
        }
    }

    /** The listed devices as the lock layer takes them. */
    private static ArrayList<LT_DeviceModel> devices(LT_MainActivity main) {
        ArrayList<HashMap<String, Object>> rows = new ArrayList<HashMap<String, Object>>();
        LT_DBService db = new LT_DBService(main);
        // The tests index this list in the order they added devices, so get(0) is the first device
        // added.
        db.queryDevice(rows, "select * from tb_device", null);
        db.close();
        ArrayList<LT_DeviceModel> out = new ArrayList<LT_DeviceModel>();
        for (HashMap<String, Object> row : rows) {
            LT_DeviceModel m = new LT_DeviceModel();
            // The "" + prefix turns a missing column into the text "null" instead of throwing, and
            // turns whatever type the row holds into a string.
            m.setDevno("" + row.get("_gid"));
            m.setDevuser("" + row.get("_username"));
            m.setDevpwd("" + row.get("_passwd"));
            out.add(m);
        }
        return out;
    }

    @Test
    public void unlockChangePasswordAndTimeSyncAreAnswered() throws Exception {
        LT_MainActivity main = Demo.start();
        Demo.add(main, "GLNK00000001", "admin", "admin123");
        LT_DeviceModel cam = devices(main).get(0);
        LT_Request req = LT_Request.getInstanse(main);

        Result r = new Result();
        req.SendUnlockCommand(cam, "admin123", r);
        assertEquals("ok", r.await());
        r = new Result();
        // The password lacks its last character, so the device's reply carries result code 23 and
        // the callback gets onFailed(23).
        req.SendUnlockCommand(cam, "admin12", r); // a character short
        assertEquals("failed 23", r.await());

        r = new Result();
        req.SendEditPwdCommand(cam, "admin123", "lock5678", r);
        assertEquals("ok", r.await());
        // The model's password is kept in step with the device before the next command uses the
        // model.
        cam.setDevpwd("lock5678");
        r = new Result();
        req.SendUnlockCommand(cam, "lock5678", r);
        // The outcome is kept and asserted only after the password is set back, so a failed unlock
        // still leaves the device on admin123.
        String unlockedWithNew = r.await();
        r = new Result();
        req.SendEditPwdCommand(cam, "lock5678", "admin123", r); // put it back
        assertEquals("ok", r.await());
        assertEquals("ok", unlockedWithNew);

        cam.setDevpwd("admin123");
        r = new Result();
        req.SendSyncTimeCommand(cam, r);
        assertEquals("ok", r.await());
    }

    @Test
    public void commandsFailAtOnceOnAnOfflineDeviceOrAWrongLogin() throws Exception {
        LT_MainActivity main = Demo.start();
        // Added first, so devices(main).get(0) is this device and get(1) is the one with the wrong
        // password.
        Demo.add(main, "GLNK00000003", "guest", "guest");
        Demo.add(main, "GLNK00000002", "admin", "wrong");
        LT_Request req = LT_Request.getInstanse(main);

        Result r = new Result();
        req.SendUnlockCommand(devices(main).get(0), "guest", r);
        assertEquals("failed 3", r.await()); // connect failed, not the 60 s timeout
        r = new Result();
        req.SendEditPwdCommand(devices(main).get(1), "888888", "x", r);
        assertEquals("failed 2", r.await());
    }

    @Test
    public void lockRepliesAndRequestsAreLittleEndianInTheirFixedSizes() {
        LT_RequestBean._TLV_V_Lock_Req lock = new LT_RequestBean._TLV_V_Lock_Req();
        // Serialized little-endian, 0x01020304 becomes the bytes 4, 3, 2, 1 at the start.
        lock.deviceId = 0x01020304;
        lock.lockPwd = "pw".getBytes();
        // Padding to 32 bytes fills the password's fixed slot with zeros, so byte 6 is 0.
        lock.lockPwd = java.util.Arrays.copyOf(lock.lockPwd, 32);
        lock.delayTime = 5;
        lock.channel = 10;
        lock.action = 1;
        byte[] b = lock.serialize();
        assertEquals(44, b.length);
        assertArrayEquals(new byte[]{4, 3, 2, 1, 'p', 'w', 0}, java.util.Arrays.copyOf(b, 7));
        // From offset 36: delayTime as four little-endian bytes (5,0,0,0), then channel 10 and
        // action 1 as single bytes, then two zero bytes, giving 4+32+4+1+1+2 = 44.
        assertArrayEquals(new byte[]{5, 0, 0, 0, 10, 1, 0, 0}, java.util.Arrays.copyOfRange(b, 36, 44));

        // The four bytes read little-endian give 0x17 = 23, and all three reply types must decode
        // their result from the same 4-byte struct.
        byte[] reply = {0x17, 0, 0, 0};
        assertEquals(23, new LT_ResponseBean._TLV_V_Lock_Rsp(reply).result);
        assertEquals(23, new LT_ResponseBean._TLV_V_EDIT_PWD_Rsp(reply).result);
        assertEquals(23, new LT_ResponseBean._TLV_V_TIMESYNRSP(reply).result);
        assertEquals(LT_ResponseBean._TLV_V_TIMESYNRSP.GetStructSize(), reply.length);
    }
}
