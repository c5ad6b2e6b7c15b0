// Stand-in for the Glnk camera SDK (not the vendor's code): written from the app's callers.
package glnk.client;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.List;

/**
 * One session with a simulated camera ({@link SimDevice}). Every event reaches the listener on the
 * main looper, and none after stop(). mode: 0 main stream, 1 sub stream, 2 playback/search,
 * 3 commands; dataType: 0 video, 1 audio, 2 both. Frames are JPEG stills, 5 a second.
 */
public class GlnkChannel {
    private static final int FPS = 5;
    private final DataSourceListener2 listener;
    private String gid, user;
    private byte[] pwd;
    private int channelNo, mode, dataType;
    private SimDevice device;
    private volatile boolean authorized;
    private volatile int session;
    private Thread worker;

    public GlnkChannel(DataSourceListener2 listener) {
        this.listener = listener;
    }

    public void setMetaData(String gid, String user, String pwd, int channelNo, int mode, int dataType) {
        setMetaData(gid.getBytes(), user.getBytes(), pwd.getBytes(), channelNo, mode, dataType);
    }

    /** pwd may be the plain password or its encrypted form (MD5 hex). */
    public void setMetaData(byte[] gid, byte[] user, byte[] pwd, int channelNo, int mode, int dataType) {
        this.gid = new String(gid);
        this.user = new String(user);
        this.pwd = pwd;
        this.channelNo = channelNo;
        this.mode = mode;
        this.dataType = dataType;
    }

    /** The simulated link never changes path, so this changes nothing. */
    public void setModeChangeable(boolean changeable) {
    }

    /** Connects and logs in; the outcome arrives as onConnected/onAuthorized or onDisconnected. */
    public synchronized int start() {
        stop();
        final int s = ++session;
        device = SimDevice.find(gid);
        post(s, () -> listener.onConnecting());
        if (device == null || device.status < 0) {
            final int err = device == null ? -1 : -2;
            post(s, () -> listener.onDisconnected(err));
            return 0;
        }
        final SimDevice d = device;
        post(s, () -> listener.onConnected(d.status, d.ip, d.port));
        final int auth = !d.login(user, pwd) ? 2 : channelNo < 0 || channelNo >= d.channels ? 9 : 1;
        authorized = auth == 1;
        post(s, () -> listener.onAuthorized(auth));
        if (authorized && mode <= 1) {
            play(s, System.currentTimeMillis(), Long.MAX_VALUE, 0,
                    "CH" + channelNo + (mode == 0 ? " 主码流 " : " 次码流 "));
        }
        return 0;
    }

    public synchronized void stop() {
        session++;
        authorized = false;
        if (worker != null) {
            worker.interrupt();
            worker = null;
        }
    }

    public void release() {
        stop();
    }

    public void keepliveReq() {
    }

    /** Answered by onDevRecVersion with the camera's record version. */
    public int getPlayBackVersion() {
        if (!authorized) {
            return -1;
        }
        final int v = device.recVersion;
        post(session, () -> listener.onDevRecVersion(v, 0));
        return 0;
    }

    /** Old-format search: one onRemoteFileSearchItem per clip in the range and type mask, then the count. */
    public int searchRemoteFile(int a, int typeMask, int y, int mo, int d, int h, int mi, int s,
                                int y2, int mo2, int d2, int h2, int mi2, int s2) {
        return search(false, typeMask, SimDevice.time(y, mo, d, h, mi, s), SimDevice.time(y2, mo2, d2, h2, mi2, s2));
    }

    /** New-format search: one onRemoteFileSearchItem2 per time segment, then the count. */
    public int searchRemoteFile2(int a, int typeMask, int y, int mo, int d, int h, int mi, int s,
                                 int y2, int mo2, int d2, int h2, int mi2, int s2) {
        return search(true, typeMask, SimDevice.time(y, mo, d, h, mi, s), SimDevice.time(y2, mo2, d2, h2, mi2, s2));
    }

    private int search(final boolean v2, int typeMask, long from, long to) {
        if (!authorized) {
            return -1;
        }
        final int s = session;
        if (device.recVersion != (v2 ? 1 : 0)) {
            post(s, () -> answerSearch(v2, 0, 0));
            return 0;
        }
        int count = 0;
        for (final long start : SimDevice.clips(from, to)) {
            final int type = SimDevice.recordType(start);
            if ((type & typeMask) == 0) {
                continue;
            }
            if (++count > 100) {
                continue;
            }
            final int[] b = SimDevice.fields(start), e = SimDevice.fields(start + SimDevice.CLIP_MS);
            post(s, () -> {
                if (v2) {
                    listener.onRemoteFileSearchItem2(type, b[0], b[1], b[2], b[3], b[4], b[5], 0, e[0], e[1], e[2], e[3], e[4], e[5], 0);
                } else {
                    listener.onRemoteFileSearchItem(SimDevice.fileName(start), type, b[0], b[1], b[2], b[3], b[4], b[5], 0,
                            e[0], e[1], e[2], e[3], e[4], e[5], 0);
                }
            });
        }
        final int total = count;
        post(s, () -> answerSearch(v2, 1, total));
        return 0;
    }

    private void answerSearch(boolean v2, int result, int count) {
        if (v2) {
            listener.onRemoteFileSearchResp2(result, count);
        } else {
            listener.onRemoteFileSearchResp(result, count);
        }
    }

    /** Plays an old-format recording by name: onRemoteFileResp, its frames, then onEndOfFileCtrl. */
    public int remoteFileRequest(String fileName) {
        if (!authorized) {
            return -1;
        }
        long start = clipStart(fileName);
        final int ok = start > 0 && device.recVersion == 0 ? 1 : 0;
        post(session, () -> listener.onRemoteFileResp(0, ok, ok * 600));
        if (ok == 1) {
            play(session, start, start + SimDevice.CLIP_MS, 10000, "");
        }
        return 0;
    }

    /** Plays a new-format time segment from the given time to its end: onRemoteFileResp2, frames, onEndOfFileCtrl. */
    public int remoteFileRequest2(int y, int mo, int d, int h, int mi, int s) {
        if (!authorized) {
            return -1;
        }
        long t = SimDevice.time(y, mo, d, h, mi, s);
        List<Long> clips = SimDevice.clips(t - SimDevice.CLIP_MS + 1, t);
        final long end = clips.isEmpty() ? 0 : clips.get(0) + SimDevice.CLIP_MS;
        final int ok = end > 0 && device.recVersion == 1 ? 1 : 0;
        post(session, () -> listener.onRemoteFileResp2(1, ok, (int) (ok * (end - t) / 1000)));
        if (ok == 1) {
            play(session, t, end, 10000, "");
        }
        return 0;
    }

    private long clipStart(String fileName) {
        try {
            long start = new SimpleDateFormat("'/record/'yyyyMMdd'/'HHmmss'.h264'").parse(fileName).getTime();
            return SimDevice.clips(start, start).contains(start) ? start : 0;
        } catch (ParseException e) {
            return 0;
        }
    }

    /**
     * Commands by TLV type, answered through onIOCtrl: 0x01A9 unlock (reply 0x01AA, result 1 when the
     * lock password is the device password, else 23), 0x01B8 change password (reply 0x01B9, 1 and the
     * password changes when the old one matches, else 2), 0x03EF time sync (reply 0x03F0, 1),
     * 0x0152 download a recording (reply 0x0153 int 1/0, then 0x01C8 chunks and 0x01D7 at the end).
     */
    public int sendData(int type, byte[] data) {
        if (!authorized) {
            return -1;
        }
        final int s = session;
        switch (type) {
            case 0x01A9:
                reply(s, 0x01AA, cstr(data, 4, 32).equals(device.password) ? 1 : 23);
                break;
            case 0x01B8:
                boolean ok = cstr(data, 0, 32).equals(device.password);
                if (ok) {
                    device.password = cstr(data, 32, 32);
                }
                reply(s, 0x01B9, ok ? 1 : 2);
                break;
            case 0x03EF:
                reply(s, 0x03F0, 1);
                break;
            case 0x0152:
                download(s, cstr(data, 4, 260));
                break;
            default:
                break;
        }
        return 0;
    }

    /** Raw data: the device answers through onIOCtrlByManu with "收到: " and the text it got. */
    public int sendManuData(byte[] data) {
        if (!authorized) {
            return -1;
        }
        final byte[] answer = ("收到: " + new String(data)).getBytes();
        post(session, () -> listener.onIOCtrlByManu(answer));
        return 0;
    }

    private static String cstr(byte[] data, int off, int len) {
        int end = off;
        while (end < Math.min(data.length, off + len) && data[end] != 0) {
            end++;
        }
        return new String(data, off, end - off);
    }

    private void reply(int s, final int type, int result) {
        final byte[] b = ByteBuffer.allocate(4).order(ByteOrder.LITTLE_ENDIAN).putShort((short) result).array();
        post(s, () -> listener.onIOCtrl(type, b));
    }

    /** The file is the clip's frames, each as a big-endian int length and a JPEG. */
    private void download(final int s, String fileName) {
        final long start = clipStart(fileName);
        final byte[] ok = ByteBuffer.allocate(4).order(ByteOrder.LITTLE_ENDIAN).putInt(start > 0 ? 1 : 0).array();
        post(s, () -> listener.onIOCtrl(0x0153, ok));
        if (start == 0) {
            return;
        }
        final SimDevice d = device;
        worker = new Thread(() -> {
            ByteArrayOutputStream file = new ByteArrayOutputStream();
            DataOutputStream out = new DataOutputStream(file);
            try {
                for (int i = 0; i < 10; i++) {
                    byte[] f = d.frame(320, 240, String.format("%tF %<tT", start + i * 60000L));
                    out.writeInt(f.length);
                    out.write(f);
                }
                byte[] all = file.toByteArray();
                for (int off = 0; off < all.length; off += 4096) {
                    final byte[] chunk = Arrays.copyOfRange(all, off, Math.min(all.length, off + 4096));
                    post(s, () -> listener.onIOCtrl(0x01C8, chunk));
                    Thread.sleep(20);
                }
                final int rate = all.length;
                post(s, () -> listener.onDataRate(rate));
                post(s, () -> listener.onIOCtrl(0x01D7, new byte[4]));
            } catch (IOException | InterruptedException e) {
                // stopped
            }
        });
        worker.setDaemon(true);
        worker.start();
    }

    /**
     * Sends frames (and audio, per dataType) from time from; each frame stands for stepMs of
     * recording (0 = live, real time). At time to the recording ends with onEndOfFileCtrl.
     */
    private void play(final int s, final long from, final long to, final long stepMs, final String caption) {
        final SimDevice d = device;
        final int w = mode == 0 || mode == 2 ? 320 : 160, h = w * 3 / 4;
        post(s, () -> listener.onAVStreamFormat(("JPEG " + w + " " + h + " " + FPS).getBytes()));
        worker = new Thread(() -> {
            int bytes = 0;
            long t = from;
            try {
                for (int i = 0; t < to; i++) {
                    final int index = i, ts = i * 1000 / FPS;
                    if (dataType != 1) {
                        final byte[] f = d.frame(w, h, caption + String.format("%tF %<tT", t));
                        bytes += f.length;
                        post(s, () -> listener.onVideoData(f, index, ts, index % FPS == 0));
                    }
                    if (dataType != 0) {
                        final byte[] a = new byte[8000 / FPS];
                        Arrays.fill(a, (byte) 0xD5);
                        bytes += a.length;
                        post(s, () -> listener.onAudioData(a, ts));
                    }
                    if (i % FPS == FPS - 1) {
                        final int rate = bytes;
                        bytes = 0;
                        post(s, () -> listener.onDataRate(rate));
                    }
                    Thread.sleep(1000 / FPS);
                    t = stepMs == 0 ? System.currentTimeMillis() : t + stepMs;
                }
                post(s, () -> listener.onEndOfFileCtrl(0));
            } catch (InterruptedException e) {
                // stopped
            }
        });
        worker.setDaemon(true);
        worker.start();
    }

    private void post(final int s, final Runnable r) {
        SimDevice.MAIN.post(() -> {
            if (s == session) {
                r.run();
            }
        });
    }
}
