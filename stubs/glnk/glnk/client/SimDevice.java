// Stand-in for the Glnk camera SDK (not the vendor's code): the simulated cameras it answers for.
package glnk.client;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Scanner;

/**
 * One simulated camera, read from the class path resource /devices.json (stubs/devices/devices.json).
 * Each camera records a 10-minute clip at every even hour; the clip's record type cycles 4, 2, 1, 8.
 */
public class SimDevice {
    public static String pushHost = "";
    public static int pushPort;
    private static List<SimDevice> devices;
    static final Handler MAIN = new Handler(Looper.getMainLooper());

    public String gid, user, password, ip, name;
    public int port, status, recVersion, channels;

    public static synchronized List<SimDevice> all() {
        if (devices == null) {
            devices = new ArrayList<SimDevice>();
            try {
                InputStream in = SimDevice.class.getResourceAsStream("/devices.json");
                JSONObject root = new JSONObject(new Scanner(in, "UTF-8").useDelimiter("\\A").next());
                in.close();
                pushHost = root.getJSONObject("pushServer").getString("host");
                pushPort = root.getJSONObject("pushServer").getInt("port");
                JSONArray arr = root.getJSONArray("devices");
                for (int i = 0; i < arr.length(); i++) {
                    JSONObject o = arr.getJSONObject(i);
                    SimDevice d = new SimDevice();
                    d.gid = o.getString("gid");
                    d.user = o.getString("user");
                    d.password = o.getString("password");
                    d.ip = o.getString("ip");
                    d.name = o.getString("name");
                    d.port = o.getInt("port");
                    d.status = o.getInt("status");
                    d.recVersion = o.getInt("recVersion");
                    d.channels = o.getInt("channels");
                    devices.add(d);
                }
            } catch (Exception e) {
                throw new IllegalStateException("devices.json not readable from the class path", e);
            }
        }
        return devices;
    }

    public static SimDevice find(String gid) {
        for (SimDevice d : all()) {
            if (d.gid.equals(gid)) {
                return d;
            }
        }
        return null;
    }

    /** The user matches and the password is the plain one or its MD5 hex (the encrypted form). */
    boolean login(String u, byte[] pwd) {
        return user.equals(u) && (Arrays.equals(pwd, password.getBytes()) || Arrays.equals(pwd, md5Hex(password)));
    }

    static byte[] md5Hex(String s) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes("UTF-8"))) {
                sb.append(String.format("%02x", b));
            }
            return sb.toString().getBytes();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** Start times (ms) of the clips that start inside [from, to] and have ended by now. */
    static List<Long> clips(long from, long to) {
        List<Long> out = new ArrayList<Long>();
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(from);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        long end = Math.min(to, System.currentTimeMillis() - CLIP_MS);
        for (; c.getTimeInMillis() <= end; c.add(Calendar.HOUR_OF_DAY, 1)) {
            if (c.get(Calendar.HOUR_OF_DAY) % 2 == 0 && c.getTimeInMillis() >= from) {
                out.add(c.getTimeInMillis());
            }
        }
        return out;
    }

    static final long CLIP_MS = 10 * 60 * 1000;
    private static final int[] TYPES = {4, 2, 1, 8};

    static int recordType(long start) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(start);
        return TYPES[c.get(Calendar.HOUR_OF_DAY) / 2 % 4];
    }

    /** Old-format file name of the clip starting at start. */
    static String fileName(long start) {
        return String.format("/record/%1$tY%1$tm%1$td/%1$tH%1$tM%1$tS.h264", start);
    }

    static long time(int y, int mo, int d, int h, int mi, int s) {
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(y, mo - 1, d, h, mi, s);
        return c.getTimeInMillis();
    }

    static int[] fields(long t) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(t);
        return new int[]{c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1, c.get(Calendar.DAY_OF_MONTH),
                c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE), c.get(Calendar.SECOND)};
    }

    /** A still frame as JPEG: the camera's name, gid and the given caption on a colour of its own. */
    byte[] frame(int width, int height, String caption) {
        Bitmap bmp = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bmp);
        canvas.drawColor(Color.HSVToColor(new float[]{(gid.hashCode() & 0xff) * 360f / 256, 0.5f, 0.6f}));
        Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);
        p.setColor(Color.WHITE);
        p.setTextSize(height / 13f);
        canvas.drawText(name, 8, height / 4f, p);
        canvas.drawText(gid, 8, height / 2f, p);
        canvas.drawText(caption, 8, height * 3 / 4f, p);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bmp.compress(Bitmap.CompressFormat.JPEG, 70, out);
        bmp.recycle();
        return out.toByteArray();
    }
}
