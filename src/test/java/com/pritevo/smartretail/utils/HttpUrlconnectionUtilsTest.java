/*
 * Tests the multipart upload helpers against a local HttpServer that echoes back each request's
 * multipart boundary and body, so a test can check the exact bytes that were sent. startServer
 * runs before every test and stopServer after it, so each test gets a fresh server on its own
 * port. The async tests wait on a latch because their result only arrives through a callback.
 */
package com.pritevo.smartretail.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

@RunWith(RobolectricTestRunner.class)
public class HttpUrlconnectionUtilsTest {

    private HttpServer server;
    private String url;

    /** Echoes "boundary\n" + the request body; the path /fail answers 500 with a retcode body. */
    @Before
    public void startServer() throws Exception {
        // Port 0 lets the system pick a free port, and the real one is read back when the url is
        // built.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            InputStream in = exchange.getRequestBody();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            in.transferTo(body);
            String type = exchange.getRequestHeaders().getFirst("Content-Type");
            boolean fail = exchange.getRequestURI().getPath().equals("/fail");
            // The 9 is the length of "boundary=", so "multipart/form-data; boundary=abc" yields
            // "abc" as the first line of the reply.
            byte[] reply = fail ? "{\"retcode\":996}".getBytes(StandardCharsets.UTF_8)
                    : (type.substring(type.indexOf("boundary=") + 9) + "\n" + body.toString(StandardCharsets.UTF_8))
                    .getBytes(StandardCharsets.UTF_8);
            // Content-Length must be the exact reply length, since it is sent before the body is
            // written.
            exchange.sendResponseHeaders(fail ? 500 : 200, reply.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(reply);
            }
        });
        server.start();
        url = "http://localhost:" + server.getAddress().getPort();
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    @Test
    public void asyncPostSendsFieldsAndFileAsMultipartAndHandsBackTheBody() throws Exception {
        File photo = File.createTempFile("smart", ".png");
        Files.write(photo.toPath(), "PNGDATA".getBytes(StandardCharsets.UTF_8));
        // A LinkedHashMap keeps sid ahead of name, which the check on the first part relies on.
        Map<String, String> params = new LinkedHashMap<>();
        params.put("sid", "s-1");
        // A non-ASCII value checks that field values reach the server as UTF-8.
        params.put("name", "前门");
        CountDownLatch done = new CountDownLatch(1);
        AtomicReference<String> result = new AtomicReference<>();

        HttpUrlconnectionUtils.doPostAsynMultipartFormData(params, url + "/filemgr.cgi?action=upload_file", "file",
                photo, "SmartRetail_1.png", body -> {
                    result.set(body);
                    done.countDown();
                });

        assertTrue(done.await(10, TimeUnit.SECONDS));
        // The reply's first line is the boundary and the rest is the request body; this works
        // because a boundary holds no newline.
        String boundary = result.get().substring(0, result.get().indexOf('\n'));
        String body = result.get().substring(boundary.length() + 1);
        assertTrue(body.startsWith("--" + boundary + "\r\nContent-Disposition: form-data; name=\"sid\"\r\n\r\ns-1\r\n"));
        assertTrue(body.contains("name=\"name\"\r\n\r\n前门\r\n--" + boundary));
        assertTrue(body.contains("name=\"file\"; filename=\"SmartRetail_1.png\""));
        assertTrue(body.contains("\r\n\r\nPNGDATA\r\n"));
        assertTrue(body.endsWith("--" + boundary + "--\r\n"));
    }

    @Test
    public void errorStatusStillHandsBackItsBody() throws Exception {
        // The test expects the body of a 500 reply to come back as the result, with no file and
        // empty names.
        assertEquals("{\"retcode\":996}",
                HttpUrlconnectionUtils.postMultiFormMultiForm(new LinkedHashMap<>(), url + "/fail", "", null, ""));
    }

    @Test
    public void unreachableServerGivesNull() throws Exception {
        // With the server stopped before the call, the connection is refused.
        server.stop(0);
        CountDownLatch done = new CountDownLatch(1);
        // Seeding "unset" lets assertNull prove the callback ran and passed null, rather than
        // never setting the value.
        AtomicReference<String> result = new AtomicReference<>("unset");

        HttpUrlconnectionUtils.doPostAsynMultipartFormData(new LinkedHashMap<>(), url, "", null, "", body -> {
            result.set(body);
            done.countDown();
        });

        assertTrue(done.await(15, TimeUnit.SECONDS));
        assertNull(result.get());
    }
}
