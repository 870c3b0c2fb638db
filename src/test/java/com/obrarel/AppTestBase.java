/*
 * Provides the shared setup for the app's Robolectric tests. A static block creates a temporary
 * data file, starts one BackendServer when the class is initialised and points the app at it
 * through system properties. Before each test, setUpHost resets the data file, the device id, the
 * media info, the server's device registry and two Constants flags, so a test's edits do not leak
 * into the next one. Subclasses start screens with launch, read what was started with nextStarted,
 * and wait for asynchronous answers with waitUntil and waitForText, which pump the main looper.
 * After each test, drainAnswers gives late answers time to land.
 */
package com.obrarel;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import com.obrarel.api.Constants;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.concurrent.Callable;

import backend.BackendServer;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Runs the app against the backend stand-in, started once on a free port, as a free user on a
 * device with a fixed id.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    /**
     * Fixed ANDROID_ID that setUpHost writes before each test; DrawerTest reads the server's
     * registration under this key.
     */
    protected static final String DEVICE_ID = "test-device";
    protected static final BackendServer server;

    /**
     * The server's data, a copy of stubs/backend/backend/data.json that a test may edit.
     */
    protected static final File data;

    static {
        try {
            // Created empty here; setUpHost fills it before every test.
            data = File.createTempFile("data", ".json");
            data.deleteOnExit();
            // The data path is published before the server starts. The base URL can only be
            // published afterwards, because it comes from the running server.
            System.setProperty("backend.data", data.getPath());
            server = BackendServer.start(0);
        } catch (IOException e) {
            // A failure here fails class initialisation, so every test in the subclasses fails
            // too.
            throw new IllegalStateException(e);
        }
        System.setProperty("obrarel.base_url", server.baseUrl());
    }

    @Before
    public void setUpHost() throws IOException {
        // REPLACE_EXISTING undoes any editData change left by the previous test.
        Files.copy(Paths.get("stubs/backend/backend/data.json"), data.toPath(), StandardCopyOption.REPLACE_EXISTING);
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, DEVICE_ID);
        // Every data source reports a 300 ms duration and no preparation delay, so any source the
        // app hands to a MediaPlayer has media info.
        ShadowMediaPlayer.setMediaInfoProvider(new ShadowMediaPlayer.MediaInfoProvider() {
            @Override
            public ShadowMediaPlayer.MediaInfo get(DataSource source) {
                return new ShadowMediaPlayer.MediaInfo(300, 0);
            }
        });
        // Clears registrations left by earlier logins; DrawerTest relies on this map starting
        // empty.
        server.devices.clear();
        // Both flags are static and some tests change them, so they are reset here to a free user
        // without live streaming.
        Constants.USER_TYPE = 0;
        Constants.IS_LIVE_STREAMING_AVAILABLE = 0;
    }

    /**
     * Lets the answers still on their way land in the test that asked for them.
     */
    @After
    public void drainAnswers() throws InterruptedException {
        // Ten rounds of 30 ms give pending answers about 300 ms of real time to arrive and be
        // handled on the main looper.
        for (int i = 0; i < 10; i++) {
            Thread.sleep(30);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /**
     * Runs the main looper, where the app's answers arrive, until the condition holds.
     */
    protected static void waitUntil(Callable<Boolean> condition) {
        // At most 1000 rounds, with a 20 ms sleep after each failed check, so a timeout comes
        // after roughly 20 seconds plus the work done in each round.
        for (int i = 0; i < 1000; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                // A null result counts as false and the wait goes on.
                if (Boolean.TRUE.equals(condition.call())) {
                    return;
                }
                Thread.sleep(20);
            } catch (Exception e) {
                // An exception from the condition, such as a failed cast, fails the test at once
                // instead of being retried.
                throw new AssertionError(e);
            }
        }
        fail("timed out waiting for the app");
    }

    protected static void waitForText(final Activity activity, final int id, final String text) {
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                View view = activity.findViewById(id);
                // A missing view keeps the wait going. A view that is not a TextView makes the
                // cast throw, and waitUntil turns that into a failure.
                return view != null && ((TextView) view).getText().toString().equals(text);
            }
        });
    }

    /**
     * Replaces the first occurrence of a text in the server's data, as an edit of the backend.
     */
    protected static void editData(String text, String replacement) throws IOException {
        String json = new String(Files.readAllBytes(data.toPath()), "UTF-8");
        // Failing on a missing text stops a test from passing against data that was never edited.
        if (!json.contains(text)) {
            throw new AssertionError("not in the data: " + text);
        }
        // Pattern.quote makes the text literal, and quoteReplacement keeps '$' or '\' in the
        // replacement literal. Only the first match changes, so editData("{", "{{") doubles just
        // the first brace.
        Files.write(data.toPath(), json.replaceFirst(java.util.regex.Pattern.quote(text), java.util.regex.Matcher.quoteReplacement(replacement)).getBytes("UTF-8"));
    }

    protected static <T extends Activity> T launch(Class<T> activityClass, Bundle bundle) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), activityClass);
        if (bundle != null) {
            // With a null bundle, the intent carries no extra at all.
            intent.putExtra(RuntimeEnvironment.getApplication().getString(R.string.bundle), bundle);
        }
        // setup() takes the activity through create, start and resume, so it is resumed and
        // visible when it is returned.
        return Robolectric.buildActivity(activityClass, intent).setup().get();
    }

    protected static Intent nextStarted(Activity activity) {
        // Takes the intent off the shadow's queue, so each started activity is returned only once;
        // the result is null when nothing has been started since the last call.
        return shadowOf(activity).getNextStartedActivity();
    }
}
