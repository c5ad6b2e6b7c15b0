// Stand-in for the Glnk camera SDK (not the vendor's code): written from the app's callers.
package glnk.audiodevice;

import glnk.client.GlnkClient;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Audio loop tests. There is no sound device here: recording writes silence (8 kHz 16-bit PCM),
 * playing reads the file at its pace, talking just waits. Each call blocks until testStop().
 */
public class AudioTest {
    private static volatile boolean stopped;

    /** mode 1 plays path, 2 records to path, 3 plays path and records at once (the recording goes nowhere). */
    public static void testRecordOrPlayout(int mode, String path) {
        stopped = false;
        try {
            if (mode == 2) {
                new File(path).getParentFile().mkdirs();
                FileOutputStream out = new FileOutputStream(path);
                while (!stopped) {
                    out.write(new byte[320]);
                    Thread.sleep(20);
                }
                out.close();
            } else {
                FileInputStream in = new FileInputStream(path);
                byte[] buf = new byte[160];
                while (!stopped && in.read(buf) > 0) {
                    Thread.sleep(20);
                }
                in.close();
                waitStop();
            }
        } catch (IOException | InterruptedException e) {
            e.printStackTrace();
        }
    }

    public void testTalk(GlnkClient client, String ip, int port) {
        stopped = false;
        try {
            waitStop();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    private static void waitStop() throws InterruptedException {
        while (!stopped) {
            Thread.sleep(20);
        }
    }

    public static void testStop() {
        stopped = true;
    }
}
