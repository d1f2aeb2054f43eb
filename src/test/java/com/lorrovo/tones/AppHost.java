package com.lorrovo.tones;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.net.ConnectException;
import java.net.ContentHandler;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.URI;
import java.net.URLConnection;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import static org.robolectric.Shadows.shadowOf;

/**
 * The device side of the tests and the launcher: starts the catalog stand-in in its own JVM, starts
 * activities as Android would, lets the main looper run while answers arrive, and reads screens.
 */
public final class AppHost {

    private AppHost() {
    }

    /** Starts the catalog stand-in once per JVM (each Robolectric sandbox has its own copy of this class). */
    public static synchronized void startCatalog() throws Exception {
        // A system property rather than a static field: each sandbox loads its own copy of this
        // class, but all share one JVM.
        if (Boolean.getBoolean("catalog.running")) {
            return;
        }
        // Set first, because the content handler factory may be set only once per JVM.
        System.setProperty("catalog.running", "true");
        // As on Android, URL.getContent() gives the body's stream, not a desktop image object.
        URLConnection.setContentHandlerFactory(type -> new ContentHandler() {
            @Override
            public Object getContent(URLConnection connection) throws IOException {
                return connection.getInputStream();
            }
        });
        // The same java that runs the tests.
        String java = System.getProperty("java.home") + File.separator + "bin" + File.separator + "java";
        ProcessBuilder builder = new ProcessBuilder(java, "-cp", System.getProperty("catalog.classpath"),
                "-Dcatalog.dir=" + System.getProperty("catalog.dir"),
                "-Dcatalog.data=" + System.getProperty("catalog.data"), "catalog.CatalogServer");
        // Merged, so one reader sees both the log and the READY line.
        builder.redirectErrorStream(true);
        final Process started = builder.start();
        // The child process is killed when the test JVM exits.
        Runtime.getRuntime().addShutdownHook(new Thread(started::destroy));
        BufferedReader out = new BufferedReader(new InputStreamReader(started.getInputStream()));
        String line;
        // Blocks until the server prints READY; earlier lines are echoed to the test output.
        while ((line = out.readLine()) != null && !line.contains("READY")) {
            System.out.println(line);
        }
        // The stream ended before READY, so the process has exited.
        if (line == null) {
            throw new IllegalStateException("catalog stand-in did not start");
        }
        // Keeps draining the output so the child never blocks on a full pipe.
        new Thread(() -> {
            try {
                while (out.readLine() != null) {
                }
            } catch (Exception ignored) {
            }
        }).start();
    }

    /** Creates, starts and resumes the activity that the intent names. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T start(Intent intent) throws Exception {
        // The intent must name a component; one with only an action fails here.
        Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
        // setup() runs create, start, postCreate, resume and visible.
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        idle();
        return activity;
    }

    /** Follows the next activity that the app started, as Android would. */
    public static <T extends Activity> T follow() throws Exception {
        // Takes the intent off the queue, so each started activity is followed once.
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        if (next == null) {
            throw new AssertionError("no activity was started");
        }
        return start(next);
    }

    /** Runs the main looper until the condition holds or thirty seconds pass; returns the condition. */
    public static boolean waitFor(BooleanSupplier condition) throws InterruptedException {
        // Real time bounds the wait: 30 s, polled every 20 ms.
        long end = System.currentTimeMillis() + 30000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            // The main looper's clock moves with real time, so delayed messages come due as on a device.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
        // A last idle runs what is due even when the loop ended on the condition.
        idle();
        return condition.getAsBoolean();
    }

    public static void idle() {
        // Runs only messages already due; delayed ones wait for the clock.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The texts of the visible TextViews under the view, in layout order. */
    public static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        collect(view, texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        // An invisible or GONE view hides its whole subtree.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    /** Draws the activity's window into target/screens/NAME.png. */
    public static File screenshot(Activity activity, String name) throws Exception {
        View root = activity.getWindow().getDecorView();
        // A fixed 480x800 gives the same screenshot size whatever the sandbox's display.
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 800);
        Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File file = new File("target/screens/" + name + ".png");
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality 100 is ignored.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    /**
     * Holds the app's catalog request whose query starts with the text until it is released; it then
     * goes on, or fails to connect when fail is set.
     */
    public static ProxySelector holding(String query, CountDownLatch asked, CountDownLatch released, boolean fail) {
        return new ProxySelector() {
            @Override
            public List<Proxy> select(URI uri) {
                // String.valueOf turns a missing query into the text "null" instead of throwing.
                if (String.valueOf(uri.getQuery()).startsWith(query)) {
                    // Tells the test the request was made, then blocks the app's connecting thread
                    // until released or 30 s pass.
                    asked.countDown();
                    try {
                        released.await(30, TimeUnit.SECONDS);
                    } catch (InterruptedException ignored) {
                    }
                    if (fail) {
                        // select may not throw checked exceptions, so the ConnectException goes
                        // out wrapped.
                        throw new UncheckedIOException(new ConnectException("Network is unreachable"));
                    }
                }
                // All other requests, and held ones once released, connect directly.
                return Collections.singletonList(Proxy.NO_PROXY);
            }

            @Override
            public void connectFailed(URI uri, SocketAddress sa, IOException e) {
            }
        };
    }
}
