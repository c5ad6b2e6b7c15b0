// Stand-in for the Glnk camera SDK (not the vendor's code): written from the app's callers.
package glnk.client.indep;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import glnk.client.OnLanSearchListener;
import glnk.client.SimDevice;

/** LAN search: finds the simulated cameras on the LAN (status 1 or 3), then onSearchFinish. */
public class LanSearchIndep {
    private final Handler main = new Handler(Looper.getMainLooper());
    private final OnLanSearchListener listener;
    private int session;

    public LanSearchIndep(Context context, OnLanSearchListener listener) {
        this.listener = listener;
    }

    public int start() {
        final int s = ++session;
        for (final SimDevice d : SimDevice.all()) {
            if (d.status == 1 || d.status == 3) {
                main.post(() -> {
                    if (s == session) {
                        listener.onSearched(d.gid, d.ip);
                    }
                });
            }
        }
        main.post(() -> {
            if (s == session) {
                listener.onSearchFinish();
            }
        });
        return 0;
    }

    public void stop() {
        session++;
    }

    public void release() {
        stop();
    }
}
