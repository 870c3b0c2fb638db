/*
 * Drives the splash screen under Robolectric against the test server and checks where it lands.
 * Each test launches SplashActivity and waits in homeOpenedFrom for the intent it starts. It then
 * checks the server's device record for DEVICE_ID, the static Constants.USER_TYPE and
 * IS_LIVE_STREAMING_AVAILABLE, and stored preferences.
 */
package com.obrarel;

import android.content.Intent;

import com.obrarel.activities.HomeActivity;
import com.obrarel.activities.SplashActivity;
import com.obrarel.api.Constants;
import com.obrarel.utils.Preference;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The start screen registers a new device, or checks a known one's user type, then
 * opens Home.
 */
public class StartTest extends AppTestBase {

    /**
     * Polls with waitUntil until nextStarted reports an intent, because Home is opened only after
     * the splash screen's server round ends. The one-element array lets the anonymous Callable
     * hand the intent back to this method.
     */
    private Intent homeOpenedFrom(final SplashActivity splash) {
        final Intent[] started = new Intent[1];
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                started[0] = nextStarted(splash);
                return started[0] != null;
            }
        });
        return started[0];
    }

    @Test
    public void firstLaunchRegistersTheDeviceAndOpensHome() {
        SplashActivity splash = launch(SplashActivity.class, null);
        Intent intent = homeOpenedFrom(splash);

        assertEquals(HomeActivity.class.getName(), intent.getComponent().getClassName());
        assertTrue(splash.isFinishing());
        // A first launch registers the device with an empty name and mobile, so a record exists
        // but holds empty strings.
        assertEquals("", server.devices.get(DEVICE_ID).name);
        assertEquals("", server.devices.get(DEVICE_ID).mobile);
        assertEquals(0, Constants.USER_TYPE);
    }

    @Test
    public void aFailedRegistrationStillOpensHomeAndIsTriedAgainOnTheNextLaunch() throws Exception {
        // The test relies on this edit of the server data making registration fail: it expects
        // Home to open anyway with no device record stored.
        editData("{", "{{");
        Intent intent = homeOpenedFrom(launch(SplashActivity.class, null));
        assertEquals(HomeActivity.class.getName(), intent.getComponent().getClassName());
        assertNull(server.devices.get(DEVICE_ID));

        // With the data restored, the next launch registers again, so the record now exists with
        // an empty mobile.
        editData("{{", "{");
        homeOpenedFrom(launch(SplashActivity.class, null));
        assertEquals("", server.devices.get(DEVICE_ID).mobile);
    }

    @Test
    public void laterLaunchTakesUserTypeAndStreamingFromTheServer() {
        // Marking is_first_time as "no" sends the splash screen down the known-device path, which
        // reads the record seeded below instead of registering.
        Preference.getInstance(RuntimeEnvironment.getApplication()).putString("is_first_time", "no");
        server.devices.put(DEVICE_ID, new backend.BackendServer.Device());
        server.devices.get(DEVICE_ID).name = "Asha";
        server.devices.get(DEVICE_ID).subscriptionId = "2";

        SplashActivity splash = launch(SplashActivity.class, null);
        Intent intent = homeOpenedFrom(splash);

        assertEquals(HomeActivity.class.getName(), intent.getComponent().getClassName());
        // A record with subscription id "2" yields user type 1 and streaming enabled, and the
        // server's name "Asha" is stored as the username preference.
        assertEquals(1, Constants.USER_TYPE);
        assertEquals(1, Constants.IS_LIVE_STREAMING_AVAILABLE);
        assertEquals("Asha", Preference.getInstance(splash).getString("username"));
    }
}
