package com.bravalia.hello;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;

/** Runs the backend stand-in (stubs/backend/server.py) once per test JVM and waits for the app's answers. */
public final class Backend {

    private Backend() {
    }

    /** Starts the stand-in unless it already answers (each Robolectric sandbox loads this class anew). */
    public static synchronized void start() throws Exception {
        if (answers()) {
            return;
        }
        String dir = System.getProperty("backend.dir", "stubs/backend");
        String cert = System.getProperty("backend.cert", "target/backend");
        ProcessBuilder builder = new ProcessBuilder("python3", dir + "/server.py",
                "--cert", cert + "/server.pem", "--key", cert + "/server.key");
        builder.redirectErrorStream(true);
        builder.redirectOutput(new File(cert, "server.log"));
        Process process = builder.start();
        Runtime.getRuntime().addShutdownHook(new Thread(process::destroy));
        long end = System.currentTimeMillis() + 20000;
        while (!answers()) {
            if (!process.isAlive() || System.currentTimeMillis() > end) {
                throw new IllegalStateException("the backend stand-in did not start: see " + cert + "/server.log");
            }
            Thread.sleep(100);
        }
    }

    /** Starts the stand-in and puts its data back to the seed. */
    public static void reset() throws Exception {
        start();
        call("POST", "/__reset");
    }

    /** Calls the stand-in directly (for checking what reached it) and returns its answer. */
    public static String call(String method, String path) throws IOException {
        return new String(bytes(method, path), StandardCharsets.UTF_8);
    }

    public static byte[] bytes(String method, String path) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL("http://127.0.0.1" + path).openConnection();
        connection.setRequestMethod(method);
        try (InputStream in = connection.getResponseCode() < 400 ? connection.getInputStream() : connection.getErrorStream()) {
            return in.readAllBytes();
        }
    }

    /** Whether the app's last call of this path reached the stand-in over https. */
    public static boolean https(String path) throws IOException {
        return call("GET", "/__seen").contains("\"" + path + "\": \"https\"");
    }

    /** A condition of the app's state; one that throws does not hold yet. */
    public interface Check {
        boolean holds() throws Exception;
    }

    /**
     * Runs the main looper until the condition holds: answers from Volley and Glide arrive on it. The looper's
     * clock moves on with the wait, so the app's delayed tasks run as they would.
     */
    public static void await(Check condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 20000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            if (holds(condition)) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for the app");
            }
            Thread.sleep(50);
        }
    }

    private static boolean holds(Check condition) {
        try {
            return condition.holds();
        } catch (Exception e) {
            return false;
        }
    }

    private static boolean answers() {
        try (Socket socket = new Socket()) {
            socket.connect(new InetSocketAddress("127.0.0.1", 80), 300);
            return true;
        } catch (IOException e) {
            return false;
        }
    }
}
