/*
 * Tests Home's drawer at the end edge: opening and closing it, what each item starts, the header,
 * and the login dialog's checks and server registration. Each test launches Home through home(),
 * which waits on HomeTest.loaded, and then drives clicks. Any click that moves the drawer is
 * followed by frames, because the drawer only advances its slide while the window is drawn over
 * looper time. clickItem opens the drawer, clicks an item, checks that the drawer closed and reads
 * the next started intent. Tests that call it several times in a row therefore rely on each click
 * closing the drawer and starting one activity.
 */
package com.obrarel;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.provider.Settings;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.obrarel.activities.ChooseSubscriptionActivity;
import com.obrarel.activities.ContentActivity;
import com.obrarel.activities.HomeActivity;
import com.obrarel.activities.RegistrationActivity;
import com.obrarel.utils.Preference;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Home's drawer, its items and the login dialog.
 */
public class DrawerTest extends AppTestBase {

    /** Draws the screen frame by frame for a while, as the display does, so the drawer settles. */
    private static void frames(HomeActivity home) {
        // The bitmap is only a drawing surface; its 10×10 size does not matter, since only the
        // draw pass is needed.
        Bitmap bitmap = Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888);
        // 40 frames of 20 ms advance the looper clock by 800 ms. The decor view is drawn once per
        // frame so that DrawerLayout's computeScroll keeps the settle animation moving.
        for (int i = 0; i < 40; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            home.getWindow().getDecorView().draw(new Canvas(bitmap));
        }
    }

    private static HomeActivity home() {
        HomeActivity home = launch(HomeActivity.class, null);
        // Home's content arrives from the server after setup, so these tests wait for the same
        // loaded state that HomeTest uses.
        waitUntil(HomeTest.loaded(home));
        return home;
    }

    private static void openDrawer(HomeActivity home) {
        home.findViewById(R.id.iv_menu).performClick();
        frames(home);
        // isDrawerOpen holds only once the drawer has fully settled open, which the frames above
        // allow for.
        assertTrue(((DrawerLayout) home.findViewById(R.id.drawer_layout)).isDrawerOpen(GravityCompat.END));
    }

    private static boolean drawerOpen(HomeActivity home) {
        // isDrawerVisible is true for a drawer that is only partly shown, so asserting it false
        // means the close has finished, not just started.
        return ((DrawerLayout) home.findViewById(R.id.drawer_layout)).isDrawerVisible(GravityCompat.END);
    }

    /** Opens the drawer, clicks an item, checks that it closes the drawer and returns what it started. */
    private static Intent clickItem(HomeActivity home, int id) {
        openDrawer(home);
        home.findViewById(id).performClick();
        frames(home);
        assertFalse(drawerOpen(home));
        // The result is null if the click started nothing.
        return nextStarted(home);
    }

    @Test
    public void menuOpensTheDrawerAtTheEndAndCloseOrBackClosesIt() {
        HomeActivity home = home();
        openDrawer(home);
        View menu = home.findViewById(R.id.iv_menu);
        // The menu icon is hidden while the drawer is open, and it must come back after either way
        // of closing.
        assertEquals(View.INVISIBLE, menu.getVisibility());

        home.findViewById(R.id.iv_close).performClick();
        frames(home);
        assertFalse(drawerOpen(home));
        assertEquals(View.VISIBLE, menu.getVisibility());

        openDrawer(home);
        home.onBackPressed();
        frames(home);
        assertFalse(drawerOpen(home));
        assertEquals(View.VISIBLE, menu.getVisibility());
        assertNull(ShadowToast.getTextOfLatestToast()); // Back closed the drawer, nothing more
        assertFalse(home.isFinishing());
    }

    @Test
    public void aboutContactAndTermsShowTheServersContent() throws Exception {
        // '#', '%' and non-ASCII text reach the page whole: it is HTML, not a URL-encoded body.
        editData("10:00 to 18:00.", "10:00 to 18:00, #1 at 100% for café fans.");
        // The items are listed in drawer order. The match_id they pass runs 1, 2, 3 in this same
        // order, and the titles line up by index.
        int[] items = {R.id.tv_about_us, R.id.tv_contact_us, R.id.tv_tandc};
        String[] titles = {"About Us", "Contact Us", "Terms and Conditions"};
        HomeActivity home = home();
        for (int i = 0; i < items.length; i++) {
            Intent intent = clickItem(home, items[i]);
            assertEquals(ContentActivity.class.getName(), intent.getComponent().getClassName());
            assertEquals(String.valueOf(i + 1), intent.getBundleExtra("bundle").getString("match_id"));

            // The bundle from the drawer's intent is handed to a fresh ContentActivity, which
            // shows the page for that id.
            ContentActivity content = launch(ContentActivity.class, intent.getBundleExtra("bundle"));
            waitForText(content, R.id.tv_title, titles[i]);
            WebView web = content.findViewById(R.id.webView);
            // The shadow records the HTML passed to loadDataWithBaseURL, so the page text is
            // checked without rendering.
            String page = shadowOf(web).getLastLoadDataWithBaseURL().data;
            // Only Contact Us, at index 1, starts with a paragraph and ends with the edited hours
            // sentence. The other two pages start with a heading and must not end with it.
            assertTrue(page.startsWith(i == 1 ? "<p>Write to" : "<h3>"));
            assertEquals(i == 1, page.endsWith("#1 at 100% for café fans.</p>"));
        }
    }

    @Test
    public void subscriptionShareRateFacebookAndTwitterOpenTheirScreensAndLinks() {
        HomeActivity home = home();
        // checkActivities is still off here, so each click's intent is recorded even though no
        // installed app could handle it.
        assertEquals(ChooseSubscriptionActivity.class.getName(),
                clickItem(home, R.id.tv_subscription).getComponent().getClassName());
        Intent share = clickItem(home, R.id.tv_share);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals(home.getString(R.string.share_link), share.getStringExtra(Intent.EXTRA_TEXT));
        Intent market = clickItem(home, R.id.tv_rate);
        assertEquals(Intent.ACTION_VIEW, market.getAction());
        assertEquals("market://details?id=com.obrarel", market.getDataString());
        assertEquals("https://m.facebook.com", clickItem(home, R.id.iv_fb).getDataString());
        assertEquals("https://twitter.com", clickItem(home, R.id.iv_twitter).getDataString());

        // From here on, startActivity throws ActivityNotFoundException for an intent that no
        // activity resolves, which sends the rate click to the app's fallback.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true); // no market app
        // Clicked directly, without opening the drawer, since only the toast is checked.
        home.findViewById(R.id.tv_rate).performClick();
        // The leading space is part of the toast text the app shows.
        assertEquals(" unable to find market app", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void headerOpensRegistrationAndShowsTheStoredUser() {
        HomeActivity home = home();
        openDrawer(home);
        // With no stored user, the header shows Guest.
        assertEquals("Guest", ((TextView) home.findViewById(R.id.tv_name)).getText().toString());
        ((View) home.findViewById(R.id.tv_name).getParent()).performClick();
        frames(home);
        assertFalse(drawerOpen(home));
        assertEquals(RegistrationActivity.class.getName(), nextStarted(home).getComponent().getClassName());

        // The stored name and mobile are shown by a Home created after they are written, and they
        // are checked right after setup without any waiting.
        Preference.getInstance(home).putString("username", "Asha");
        Preference.getInstance(home).putString("mobile", "9876543210");
        home = launch(HomeActivity.class, null);
        assertEquals("Asha", ((TextView) home.findViewById(R.id.tv_name)).getText().toString());
        assertEquals("9876543210", ((TextView) home.findViewById(R.id.tv_mobile)).getText().toString());
    }

    /**
     * Finds the Login entry by its text inside the drawer and clicks the first match. The dialog
     * it opens is the latest one Robolectric recorded.
     */
    private static Dialog loginDialog(HomeActivity home) {
        openDrawer(home);
        ArrayList<View> login = new ArrayList<>();
        home.findViewById(R.id.drawer_layout).findViewsWithText(login, "Login", View.FIND_VIEWS_WITH_TEXT);
        login.get(0).performClick();
        return ShadowDialog.getLatestDialog();
    }

    /**
     * Sets both fields and presses continue every time, so each check sees a full submission.
     */
    private static void fill(Dialog dialog, String name, String mobile) {
        ((EditText) dialog.findViewById(R.id.et_account_name)).setText(name);
        ((EditText) dialog.findViewById(R.id.et_mobile)).setText(mobile);
        dialog.findViewById(R.id.tv_continue).performClick();
    }

    @Test
    public void loginMarksAMissingNameOrAShortMobile() {
        HomeActivity home = home();
        Dialog dialog = loginDialog(home);
        EditText name = dialog.findViewById(R.id.et_account_name);
        EditText mobile = dialog.findViewById(R.id.et_mobile);

        // A name of only a space counts as missing, and it is checked before the mobile.
        fill(dialog, " ", "9876543210");
        assertEquals("Please enter User Name", name.getError().toString());
        // A mobile of only a space counts as missing.
        fill(dialog, "Asha", " ");
        assertEquals("Please enter Mobile Number", mobile.getError().toString());
        // Nine digits surrounded by spaces fail as invalid rather than as missing.
        fill(dialog, "Asha", " 987654321 ");
        assertEquals("Please enter a valid Mobile Number", mobile.getError().toString());
        // Idling lets anything posted by the failed checks run. The dialog must still be open and
        // the server must have no registered device.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(dialog.isShowing());
        assertTrue(server.devices.isEmpty());
    }

    @Test
    public void loginRegistersThanksAndOpensSubscriptions() {
        HomeActivity home = home();
        Dialog dialog = loginDialog(home);
        fill(dialog, "Asha", "9876543210");
        // By the time the dialog is gone, the server holds the registration checked below.
        waitUntil(() -> !dialog.isShowing());
        // The server stores the registration under the fixed device id set in setUpHost.
        assertEquals("Asha", server.devices.get(DEVICE_ID).name);
        assertEquals("9876543210", server.devices.get(DEVICE_ID).mobile);
        assertEquals("Asha", Preference.getInstance(home).getString("username"));
        assertEquals("9876543210", Preference.getInstance(home).getString("mobile"));

        Dialog thanks = ShadowDialog.getLatestDialog();
        assertTrue(thanks.isShowing());
        assertEquals("Thanks for registering with us.", ((TextView) thanks.findViewById(R.id.tv_msg)).getText().toString());
        // 3000 ms of looper time dismisses the thanks dialog, after which the subscription screen
        // is started.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3000));
        assertFalse(thanks.isShowing());
        assertEquals(ChooseSubscriptionActivity.class.getName(), nextStarted(home).getComponent().getClassName());
    }

    @Test
    public void loginRefusedByTheServerStoresNothing() {
        // Only this test changes the device id; setUpHost restores it before the next test.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "");
        HomeActivity home = home();
        Dialog dialog = loginDialog(home);
        fill(dialog, "Asha", "9876543210");
        waitUntil(() -> !dialog.isShowing());
        // Every dialog shown in this test is scanned, because the thanks dialog is the one that
        // holds tv_msg.
        for (Dialog shown : ShadowDialog.getShownDialogs()) {
            assertNull(shown.findViewById(R.id.tv_msg)); // no thanks
        }
        // Preference returns an empty string for a name that was never stored.
        assertEquals("", Preference.getInstance(home).getString("username"));
        // The same 3000 ms wait as after a successful login, here showing that nothing gets
        // started later.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3000));
        assertNull(nextStarted(home));
    }
}
