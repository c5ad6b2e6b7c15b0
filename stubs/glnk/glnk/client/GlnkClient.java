// Stand-in for the Glnk camera SDK (not the vendor's code): written from the app's callers.
package glnk.client;

import android.app.Application;

import glnk.io.OnDeviceStatusChangedListener;

/**
 * The SDK client: reports the link state of each added gid from the simulated cameras
 * ({@link SimDevice}) on the main looper. No licence or key is checked.
 */
public class GlnkClient {
    private static GlnkClient instance;
    private OnDeviceStatusChangedListener listener;

    public static boolean supported() {
        return true;
    }

    public static synchronized GlnkClient getInstance() {
        if (instance == null) {
            instance = new GlnkClient();
        }
        return instance;
    }

    public static String getGlnkBuildDate() {
        return "stand-in 1.0";
    }

    public void init(Application app, String name, String id, String pwd, int a, int b) {
    }

    public void setStatusAutoUpdate(boolean auto) {
    }

    public void setAppKey(String key) {
    }

    public void start() {
    }

    /** Drops the status listener. */
    public void release() {
        listener = null;
    }

    public void setOnDeviceStatusChangedListener(OnDeviceStatusChangedListener l) {
        listener = l;
    }

    /** Reports the gid's status through onChanged (-1 unknown gid), then the push server of an online one. */
    public void addGID(final String gid) {
        SimDevice d = SimDevice.find(gid);
        final int status = d == null ? -1 : d.status;
        SimDevice.MAIN.post(() -> {
            OnDeviceStatusChangedListener l = listener;
            if (l != null) {
                l.onChanged(gid, status);
                if (status > 0) {
                    l.onPushSvrInfo(gid, SimDevice.pushHost, SimDevice.pushPort);
                }
            }
        });
    }
}
