// Stand-in for the Glnk camera SDK (not the vendor's code): written from the app's callers.
package glnk.client;

import android.app.Application;

/** Application base class of the SDK; it needs no setup here. */
public class AppClient extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
    }
}
