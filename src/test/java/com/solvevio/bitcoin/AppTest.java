/*
 * Base for the Robolectric tests. Before each test it clears the two manager singletons and the
 * promotion index through reflection, grants storage permission and starts an HTTP server that
 * answers from the served map. After each test it drains the main looper and stops the server. The
 * helpers build zip bodies for that map, poll the main looper while background downloads finish,
 * locate files under emulated external storage, and read or click the alert dialogs a screen has
 * shown.
 */
package com.solvevio.bitcoin;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.os.Looper;

import com.solvevio.bitcoin.activity.DetailActivity;
import com.solvevio.bitcoin.manager.AdsManager;
import com.solvevio.bitcoin.manager.DataManager;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ConcurrentHashMap;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Serves the files a test puts on 127.0.0.1:18080 (anything else is a 404 with a text body), and
 * starts each test with the app's shared state new and storage permission granted.
 */
public abstract class AppTest {
    protected static final String SERVER = "http://127.0.0.1:18080/";

    /**
     * Keys are paths without the leading slash; the map is concurrent because tests write it while
     * the server thread reads it.
     */
    protected final Map<String, byte[]> served = new ConcurrentHashMap<>();
    protected Application app;
    private HttpServer server;

    @Before
    public void startServer() throws Exception {
        // All three fields are static, so set(null, ...) reaches them without an instance.
        for (Field field : new Field[]{DataManager.class.getDeclaredField("sDataManager"),
                AdsManager.class.getDeclaredField("sManager"),
                DetailActivity.class.getDeclaredField("currentPromotionIndex")}) {
            field.setAccessible(true);
            // The int index goes back to 0 and the singleton references become null.
            field.set(null, field.getType() == int.class ? (Object) 0 : null);
        }
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);

        // A backlog of 0 takes the system default; the port is fixed and must match SERVER.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 18080), 0);
        server.createContext("/", exchange -> {
            // Strips the leading slash, so a request for /backup.zip looks up backup.zip.
            byte[] body = served.get(exchange.getRequestURI().getPath().substring(1));
            int status = body == null ? 404 : 200;
            if (body == null) {
                body = "Not found".getBytes(StandardCharsets.UTF_8);
            }
            // Sending the exact length up front tells the client where the body ends.
            exchange.sendResponseHeaders(status, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
    }

    @After
    public void stopServer() {
        // Runs what a click posted, such as ButterKnife's shared re-enabling of clicks.
        shadowOf(Looper.getMainLooper()).idle();
        // A delay of 0 stops the server at once, freeing the fixed port for the next test's
        // server.
        server.stop(0);
    }

    protected void serve(String path, String body) {
        served.put(path, body.getBytes(StandardCharsets.UTF_8));
    }

    /** A zip of entries given as name, content, name, content... */
    protected static byte[] zip(String... entries) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream out = new ZipOutputStream(bytes)) {
            // Entries come in pairs, so an odd count runs past the end of the array; zip("a.txt",
            // "x") holds one entry, a.txt, with the body x.
            for (int i = 0; i < entries.length; i += 2) {
                out.putNextEntry(new ZipEntry(entries[i]));
                out.write(entries[i + 1].getBytes(StandardCharsets.UTF_8));
            }
        }
        return bytes.toByteArray();
    }

    /** Runs the main looper (without moving its clock) until the condition holds. */
    protected static void waitUntil(Callable<Boolean> condition) throws Exception {
        // The limit is 15 seconds of real time, because the looper's clock does not move while
        // polling.
        long end = System.currentTimeMillis() + 15000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            shadowOf(Looper.getMainLooper()).idle();
            // The pause lets the HTTP client's background threads make progress between looper
            // passes.
            Thread.sleep(10);
        }
        // One last pass runs whatever the final state change posted, before the caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static File external(String path) {
        return new File(android.os.Environment.getExternalStorageDirectory(), path);
    }

    /** Titles of the alert dialogs shown so far, oldest first. */
    protected static List<String> dialogTitles() {
        List<String> titles = new ArrayList<>();
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog instanceof AlertDialog) {
                // String.valueOf makes a dialog without a title appear as null.
                titles.add(String.valueOf(shadowOf((AlertDialog) dialog).getTitle()));
            }
        }
        return titles;
    }

    protected static void click(AlertDialog dialog, int which) {
        dialog.getButton(which).performClick();
        // Runs what the click posted, such as the next dialog or a dismissal.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
