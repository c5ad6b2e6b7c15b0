// Stand-in for the app's backend, which can't be had: a JDK HTTP server on 127.0.0.1 serving access.cgi (8888), passenger_flow.cgi (8988), filemgr.cgi (7000) and the app-update XML (80).
package stubs.server;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URL;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Runs an in-process HTTP backend: start() builds a Backend from two JSON seed files, read from
 * the classpath first and from a file path otherwise, then binds loopback listeners that share one
 * cached pool of daemon threads, where only a failure on port 80 is tolerated. Each CGI request
 * has its query parsed, then its urlencoded or multipart body, with text fields going into one map
 * and file parts into a list; it is then handed to Backend.call while the backend is locked. A
 * Backend.Fail becomes a 400 carrying its body, and any other runtime error becomes a 500 carrying
 * the BAD retcode. The public helpers and stop() talk to whichever instance is running through
 * /stub-control on port 8888. When the caller holds no backend itself, stop() sends a stop request
 * to that instance, then pings it up to 100 times at 20 ms intervals until it no longer answers.
 */
public final class StubServer {
    static final Charset UTF8 = Charset.forName("UTF-8"), LATIN1 = Charset.forName("ISO-8859-1");
    private static final List<HttpServer> servers = new ArrayList<>();
    private static ExecutorService pool;
    private static Backend backend;

    /** A file part of a multipart body. */
    static final class Part {
        final String field, filename;
        final byte[] data;

        Part(String field, String filename, byte[] data) {
            this.field = field;
            this.filename = filename;
            this.data = data;
        }
    }

    private StubServer() {
    }

    /**
     * Starts the four listeners with fresh data from the seed files; does nothing if already running, also when
     * another class loader's copy of this class (another Robolectric sandbox) started it.
     */
    public static synchronized void start() {
        if (backend != null || "running".equals(control("ping"))) return;
        backend = new Backend(read("/server-data.json", "stubs/server/server-data.json"),
                read("/devices.json", "stubs/devices/devices.json"));
        pool = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "stub-server");
            t.setDaemon(true);
            return t;
        });
        try {
            listen(8888, "/access.cgi", ex -> cgi(ex, "access")).createContext("/stub-control", StubServer::control);
            listen(8988, "/passenger_flow.cgi", ex -> cgi(ex, "flow"));
            listen(7000, "/filemgr.cgi", ex -> cgi(ex, "file")).createContext("/files/", StubServer::file);
            try {
                listen(80, "/appInfo/getinfo.aspx", StubServer::update);
            } catch (IOException e) {
                System.err.println("[stub server] port 80 not bound (update check unavailable): " + e);
            }
        } catch (IOException e) {
            stop();
            throw new IllegalStateException("stub server: " + e, e);
        }
    }

    /** Stops every listener and drops the data; the next start() seeds it again. */
    public static synchronized void stop() {
        if (backend == null) {
            if (control("stop") != null)
                for (int i = 0; i < 100 && control("ping") != null; i++) sleep();
            return;
        }
        for (HttpServer s : servers) s.stop(0);
        servers.clear();
        pool.shutdownNow();
        pool = null;
        backend = null;
    }

    /** Ends every session, as the server does when they time out; the next call with an old sid gets 996. */
    public static void expireSessions() {
        control("expire");
    }

    /** The last mail the server sent to this address (retrieve_pwd sends the temporary password), or null. */
    public static String mailTo(String address) {
        return control("mail", address);
    }

    /** The push client id bound to this user (bind_push_clientid), or null. */
    public static String pushClientId(String userid) {
        return control("push", userid);
    }

    /** Publishes a version of an app, as the update XML on port 80 then reports it. */
    public static void publishApp(String name, String version, int versionCode, String androidPath) {
        control("publish", name, version, String.valueOf(versionCode), androidPath);
    }

    /** Asks the running instance (whichever class loader holds it) over its control path; null when none answers. */
    private static String control(String op, String... args) {
        try {
            StringBuilder u = new StringBuilder("http://127.0.0.1:8888/stub-control?op=").append(op);
            for (int i = 0; i < args.length; i++) u.append("&a").append(i).append('=').append(URLEncoder.encode(args[i], "UTF-8"));
            HttpURLConnection c = (HttpURLConnection) new URL(u.toString()).openConnection();
            c.setConnectTimeout(2000);
            if (c.getResponseCode() != 200) return null;
            try (InputStream in = c.getInputStream()) {
                return new String(readAll(in), UTF8);
            }
        } catch (IOException e) {
            return null;
        }
    }

    private static void control(HttpExchange ex) throws IOException {
        Map<String, String> p = new HashMap<>();
        parse(ex, p, new ArrayList<Part>());
        Backend b = backend;
        String op = String.valueOf(p.get("op")), out = null;
        if (b != null) synchronized (b) {
            if (op.equals("ping")) out = "running";
            else if (op.equals("expire")) b.sessions.clear();
            else if (op.equals("mail")) out = b.mail.get(p.get("a0"));
            else if (op.equals("push")) out = b.push.get(p.get("a0"));
            else if (op.equals("publish")) {
                JsonObject a = new JsonObject();
                a.addProperty("appVersion", p.get("a1"));
                a.addProperty("appVersionCode", p.get("a2"));
                a.addProperty("androidPath", p.get("a3"));
                b.apps.put(p.get("a0"), a);
            }
        }
        boolean ok = b != null && (out != null || !op.matches("ping|mail|push"));
        send(ex, ok ? 200 : 404, (out == null ? "" : out).getBytes(UTF8), "text/plain; charset=utf-8");
        if (ok && op.equals("stop")) stop();
    }

    private static void sleep() {
        try {
            Thread.sleep(20);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    public static void main(String[] args) {
        start();
        System.out.println("[stub server] listening on 127.0.0.1:8888 (access.cgi), 8988 (passenger_flow.cgi), "
                + "7000 (filemgr.cgi), 80 (appInfo); stop with Ctrl-C");
    }

    private static HttpServer listen(int port, String path, HttpHandler h) throws IOException {
        HttpServer s = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 50);
        s.createContext(path, h);
        s.setExecutor(pool);
        s.start();
        servers.add(s);
        return s;
    }

    static JsonObject read(String resource, String path) {
        try (InputStream in = StubServer.class.getResourceAsStream(resource) != null
                ? StubServer.class.getResourceAsStream(resource) : new FileInputStream(new File(path))) {
            return JsonParser.parseReader(new InputStreamReader(in, UTF8)).getAsJsonObject();
        } catch (IOException e) {
            throw new IllegalStateException("stub server: can't read " + path, e);
        }
    }

    private static void cgi(HttpExchange ex, String cgi) throws IOException {
        Backend b = backend;
        Map<String, String> p = new HashMap<>();
        List<Part> parts = new ArrayList<>();
        String body;
        int status = 200;
        try {
            parse(ex, p, parts);
            if (b == null) throw new Backend.Fail(Backend.BAD);
            synchronized (b) {
                body = b.call(cgi, p.get("action"), p, parts, host(ex)).toString();
            }
        } catch (Backend.Fail f) {
            status = 400;
            body = f.body.toString();
        } catch (RuntimeException e) {
            e.printStackTrace();
            status = 500;
            body = "{\"retcode\":" + Backend.BAD + "}";
        }
        send(ex, status, body.getBytes(UTF8), "application/json; charset=utf-8");
    }

    private static void file(HttpExchange ex) throws IOException {
        Backend b = backend;
        String id = ex.getRequestURI().getPath().substring("/files/".length());
        byte[] data = null;
        if (b != null) synchronized (b) {
            data = b.files.get(id);
        }
        if (data == null) send(ex, 404, "not found".getBytes(UTF8), "text/plain");
        else send(ex, 200, data, id.endsWith(".jpg") || id.endsWith(".jpeg") ? "image/jpeg" : "image/png");
    }

    private static void update(HttpExchange ex) throws IOException {
        Backend b = backend;
        Map<String, String> p = new HashMap<>();
        parse(ex, p, new ArrayList<Part>());
        JsonObject a = null;
        if (b != null) synchronized (b) {
            a = b.apps.get(p.get("name"));
        }
        if (a == null) {
            send(ex, 404, "failed: no such app".getBytes(UTF8), "text/plain");
            return;
        }
        StringBuilder x = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<root><app>");
        for (String k : new String[]{"appVersion", "appVersionCode", "androidPath", "iosPath", "defaultPath"}) {
            String v = a.has(k) ? a.get(k).getAsString() : "";
            x.append('<').append(k).append('>').append(v.replace("&", "&amp;").replace("<", "&lt;"))
                    .append("</").append(k).append('>');
        }
        send(ex, 200, x.append("</app></root>\n").toString().getBytes(UTF8), "text/xml; charset=utf-8");
    }

    private static String host(HttpExchange ex) {
        String h = ex.getRequestHeaders().getFirst("Host");
        if (h == null || h.isEmpty()) return "retail.example";
        int i = h.lastIndexOf(':');
        return i > 0 && !h.endsWith("]") ? h.substring(0, i) : h;
    }

    private static void send(HttpExchange ex, int status, byte[] body, String type) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream o = ex.getResponseBody()) {
            o.write(body);
        }
    }

    /** Query parameters, then a urlencoded or multipart/form-data body: text fields into p, files into parts. */
    static void parse(HttpExchange ex, Map<String, String> p, List<Part> parts) throws IOException {
        String q = ex.getRequestURI().getRawQuery();
        if (q != null) urlencoded(q, p);
        byte[] b;
        try (InputStream in = ex.getRequestBody()) {
            b = readAll(in);
        }
        String ct = ex.getRequestHeaders().getFirst("Content-Type");
        if (ct == null || b.length == 0) return;
        Matcher m = Pattern.compile("boundary=\"?([^\";]+)").matcher(ct);
        if (ct.toLowerCase().startsWith("multipart/form-data") && m.find()) multipart(b, m.group(1), p, parts);
        else if (ct.toLowerCase().startsWith("application/x-www-form-urlencoded")) urlencoded(new String(b, UTF8), p);
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) bos.write(buf, 0, n);
        return bos.toByteArray();
    }

    private static void urlencoded(String s, Map<String, String> p) throws IOException {
        for (String kv : s.split("&")) {
            if (kv.isEmpty()) continue;
            int i = kv.indexOf('=');
            p.put(URLDecoder.decode(i < 0 ? kv : kv.substring(0, i), "UTF-8"),
                    i < 0 ? "" : URLDecoder.decode(kv.substring(i + 1), "UTF-8"));
        }
    }

    /** RFC 7578: each delimiter is "--" + boundary at the start of the body or of a line. */
    private static void multipart(byte[] b, String boundary, Map<String, String> p, List<Part> parts) {
        String s = new String(b, LATIN1), d = "--" + boundary;
        int i = s.startsWith(d) ? 0 : s.indexOf("\r\n" + d);
        if (i < 0) return;
        if (i > 0) i += 2;
        while (true) {
            i += d.length();
            if (s.startsWith("--", i)) return;
            int hs = s.indexOf("\r\n", i), he = hs < 0 ? -1 : s.indexOf("\r\n\r\n", hs);
            if (he < 0) return;
            int next = s.indexOf("\r\n" + d, he + 4);
            if (next < 0) return;
            String head = s.substring(hs + 2, he), name = attr(head, "name"), filename = attr(head, "filename");
            byte[] data = Arrays.copyOfRange(b, he + 4, next);
            if (filename != null) parts.add(new Part(name, new String(filename.getBytes(LATIN1), UTF8), data));
            else if (name != null) p.put(new String(name.getBytes(LATIN1), UTF8), new String(data, UTF8));
            i = next + 2;
        }
    }

    private static String attr(String head, String key) {
        Matcher m = Pattern.compile("(?i)(?:^|[;\\s])" + key + "=\"([^\"]*)\"").matcher(head);
        return m.find() ? m.group(1) : null;
    }
}
