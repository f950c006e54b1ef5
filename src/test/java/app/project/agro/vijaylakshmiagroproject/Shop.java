package app.project.agro.vijaylakshmiagroproject;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.URI;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import shop.ShopServer;

/** The test run's shop server, started once since Urls reads its address once, and the steps the tests share. */
final class Shop {

    static final ShopServer server;
    /**
     * Taken before any test replaces it, so reset() can put it back.
     */
    private static final ProxySelector direct = ProxySelector.getDefault();

    static {
        try {
            // Runs once per test JVM, before any app class reads the agro.server property.
            server = new ShopServer(Paths.get("stubs/server/shop/shop-data.txt"));
            // Port 0: the port start returns goes into the address the app uses.
            System.setProperty("agro.server", "http://127.0.0.1:" + server.start(0));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** The server's data back to its seed. */
    static void reset() throws IOException {
        // Reloads the seed data and drops any cutOff proxy.
        server.load();
        ProxySelector.setDefault(direct);
    }

    /** Calls to the endpoint fail as with no network (through a proxy where nothing listens), until reset(). */
    static void cutOff(final String endpoint) {
        ProxySelector.setDefault(new ProxySelector() {
            @Override
            public List<Proxy> select(URI uri) {
                // Port 1 on loopback has nothing listening, so only the matching path's calls fail
                // to connect. Every other call goes direct.
                return uri.getPath().endsWith(endpoint)
                        ? Collections.singletonList(new Proxy(Proxy.Type.HTTP, new InetSocketAddress(InetAddress.getLoopbackAddress(), 1)))
                        : direct.select(uri);
            }

            // Failures are expected here and are left to the caller.
            @Override
            public void connectFailed(URI uri, SocketAddress address, IOException e) {
            }
        });
    }

    /** Runs the main looper, its clock going forward, until done holds; at most about 20 seconds. */
    static void waitFor(BooleanSupplier done) {
        // Each round moves the looper clock 100 ms, so delayed posts fire. The real sleep gives
        // background threads, such as network calls, time to answer.
        for (int i = 0; i < 400 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            try {
                Thread.sleep(30);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        // Turns a timeout into a test failure.
        assertTrue(done.getAsBoolean());
    }

    /** The screen that from starts next, opened as the system would. */
    static <T extends Activity> T next(final Activity from, Class<T> type) {
        // Peeks first so the intent is taken only once it exists.
        waitFor(() -> shadowOf(from).peekNextStartedActivity() != null);
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Starts the app from its launcher, with userId saved as logged in ("0": none), as LoginActivity saves it. */
    static Splash launch(String userId) {
        // "0" saves nobody. Any other id is saved with fixed strings for the other columns.
        if (!userId.equals("0")) {
            SQLiteDatabase db = RuntimeEnvironment.getApplication().openOrCreateDatabase("cart", Context.MODE_PRIVATE, null);
            db.execSQL("CREATE TABLE IF NOT EXISTS Users(user_id VARCHAR, name VARCHAR, mobile VARCHAR, address VARCHAR, password VARCHAR);");
            db.execSQL("INSERT INTO Users VALUES(?,?,?,?,?);", new Object[]{userId, "name", "mobile", "address", "password"});
        }
        return Robolectric.buildActivity(Splash.class).setup().get();
    }

    /** The home screen, reached from the launcher as userId ("0": none). */
    static MainActivity start(String userId) {
        return next(launch(userId), MainActivity.class);
    }

    /** The screen that MainActivity's menu entry opens. */
    static <T extends Activity> T menu(MainActivity main, int entry, Class<T> type) {
        shadowOf(main).clickMenuItem(entry);
        return next(main, type);
    }

    static String toast() {
        // Returns the latest toast, which may be one shown before the current step.
        return ShadowToast.getTextOfLatestToast();
    }

    static void type(View field, String text) {
        ((EditText) field).setText(text);
    }
}
