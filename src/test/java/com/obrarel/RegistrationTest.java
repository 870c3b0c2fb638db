/*
 * Exercises the registration screen: opening it from Home with the stored name and mobile, field
 * validation, the request to the test server, and how the stored subscription is shown. storeUser
 * writes the Preference entries the screen reads, so each test sets them before launching.
 * register types the two fields and clicks the button found by its text. Successful registrations
 * are checked on both sides: in server.devices on the test server, and in the preferences and
 * Constants.USER_TYPE on the app.
 */
package com.obrarel;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.obrarel.activities.ChooseSubscriptionActivity;
import com.obrarel.activities.HomeActivity;
import com.obrarel.activities.RegistrationActivity;
import com.obrarel.api.Constants;
import com.obrarel.utils.Preference;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The registration screen's form, its request and the stored plan.
 */
public class RegistrationTest extends AppTestBase {

    private static Preference prefs() {
        // Every helper goes through the same Preference instance for the application, so values
        // written here are the ones the launched screens read.
        return Preference.getInstance(RuntimeEnvironment.getApplication());
    }

    private static void storeUser(String subscriptionId) {
        // All five entries are rewritten each time, so a later call fully replaces the plan shown
        // by an earlier test step.
        prefs().putString("username", "Asha");
        prefs().putString("mobile", "9876543210");
        prefs().putString("subscription_id", subscriptionId);
        prefs().putString("plan", "Monthly");
        prefs().putString("amount", "₹ 499");
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Depth-first search returning the first TextView whose text equals the given one; a Button
     * qualifies because it is a TextView.
     */
    private static View withText(View view, String text) {
        if (view instanceof TextView && ((TextView) view).getText().toString().equals(text)) {
            return view;
        }
        // The instanceof check in the loop condition ends the loop at once for a leaf view, so
        // non-group views are never cast.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = withText(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static void register(Activity registration, String name, String mobile) {
        ((EditText) registration.findViewById(R.id.et_name)).setText(name);
        ((EditText) registration.findViewById(R.id.et_mobile)).setText(mobile);
        // The button is found by its label rather than by an id; a label change would make
        // withText return null and this click throw.
        withText(registration.getWindow().getDecorView(), "Register").performClick();
    }

    private static String error(Activity activity, int id) {
        CharSequence error = ((EditText) activity.findViewById(id)).getError();
        // Null means the field has no error set, which lets assertEquals compare against an
        // expected message or null.
        return error == null ? null : error.toString();
    }

    @Test
    public void homeOpensTheFormWithTheStoredNameAndMobile() {
        storeUser("0");
        HomeActivity home = launch(HomeActivity.class, null);
        ((View) home.findViewById(R.id.tv_name).getParent()).performClick();
        Intent intent = nextStarted(home);
        assertEquals(RegistrationActivity.class.getName(), intent.getComponent().getClassName());

        // The registration screen is launched on its own after the intent is checked, so it reads
        // the stored preferences rather than anything the intent carries.
        RegistrationActivity registration = launch(RegistrationActivity.class, null);

        assertEquals("Asha", text(registration, R.id.et_name));
        assertEquals("9876543210", text(registration, R.id.et_mobile));
    }

    @Test
    public void anIncompleteFormIsMarkedAndNotSent() {
        RegistrationActivity registration = launch(RegistrationActivity.class, null);

        register(registration, "", "9876543210");
        // An empty name is rejected before the mobile number is looked at.
        assertEquals("Please enter User Name", error(registration, R.id.et_name));
        register(registration, "Asha", " ");
        assertEquals("Please enter Mobile Number", error(registration, R.id.et_mobile));
        // Nine digits: the spaces around them do not count.
        register(registration, "Asha", " 987654321 ");
        // The trimmed number has nine digits, one short of the ten in the stored mobile, so it is
        // rejected as invalid rather than missing.
        assertEquals("Please enter a valid Mobile Number", error(registration, R.id.et_mobile));

        // No request: it would have shown the progress dialog.
        assertNull(ShadowDialog.getLatestDialog());
        assertTrue(server.devices.isEmpty());
        assertFalse(registration.isFinishing());
    }

    @Test
    public void aGoodFormRegistersKeepsTheServersPlanAndReturns() {
        final RegistrationActivity first = launch(RegistrationActivity.class, null);
        // The leading and trailing spaces of " Asha " are dropped before sending, as the server
        // and the stored username both show plain Asha.
        register(first, " Asha ", "9876543210");
        waitUntil(first::isFinishing);
        assertEquals("Asha 9876543210", server.devices.get(DEVICE_ID).name + " " + server.devices.get(DEVICE_ID).mobile);
        assertEquals("Asha 9876543210 0", prefs().getString("username") + " " + prefs().getString("mobile")
                + " " + prefs().getString("subscription_id"));
        // Subscription id "0" maps to user type 0; the server's "2" below maps to type 1.
        assertEquals(0, Constants.USER_TYPE);

        // The device made paid on the server: the next registration keeps its plan.
        server.devices.get(DEVICE_ID).subscriptionId = "2";
        final RegistrationActivity second = launch(RegistrationActivity.class, null);
        register(second, "Asha", "9876543210");
        waitUntil(second::isFinishing);
        assertEquals("2", prefs().getString("subscription_id"));
        assertEquals(1, Constants.USER_TYPE);
    }

    @Test
    public void thePlanShowsForPlansOneAndTwoInTheirStyles() {
        storeUser("1");
        RegistrationActivity one = launch(RegistrationActivity.class, null);
        assertEquals(View.VISIBLE, one.findViewById(R.id.subscription_lay).getVisibility());
        assertEquals("Monthly ₹ 499", text(one, R.id.tv_plan) + " " + text(one, R.id.tv_price));
        // Plan 1 uses the gradient_button background and the fav_team_color for both the upgrade
        // text and the divider view.
        assertEquals(R.drawable.gradient_button, shadowOf(one.findViewById(R.id.sub_lay).getBackground()).getCreatedFromResId());
        int fav = one.getResources().getColor(R.color.fav_team_color);
        assertEquals(fav, ((TextView) one.findViewById(R.id.tv_update_subscription)).getCurrentTextColor());
        assertEquals(fav, ((ColorDrawable) one.findViewById(R.id.view).getBackground()).getColor());

        storeUser("2");
        RegistrationActivity two = launch(RegistrationActivity.class, null);
        assertEquals(View.VISIBLE, two.findViewById(R.id.subscription_lay).getVisibility());
        // Plan 2 switches to orange_gradient_button with orange_grad_color for the same two views.
        assertEquals(R.drawable.orange_gradient_button, shadowOf(two.findViewById(R.id.sub_lay).getBackground()).getCreatedFromResId());
        int orange = two.getResources().getColor(R.color.orange_grad_color);
        assertEquals(orange, ((TextView) two.findViewById(R.id.tv_update_subscription)).getCurrentTextColor());
        assertEquals(orange, ((ColorDrawable) two.findViewById(R.id.view).getBackground()).getColor());

        storeUser("0");
        // Ids "0" and "3" hide the subscription block, so only plans 1 and 2 show it.
        assertEquals(View.GONE, launch(RegistrationActivity.class, null).findViewById(R.id.subscription_lay).getVisibility());
        storeUser("3");
        assertEquals(View.GONE, launch(RegistrationActivity.class, null).findViewById(R.id.subscription_lay).getVisibility());
    }

    @Test
    public void upgradeOpensTheSubscriptionScreen() {
        storeUser("1");
        RegistrationActivity registration = launch(RegistrationActivity.class, null);

        registration.findViewById(R.id.tv_update_subscription).performClick();

        // The upgrade text starts ChooseSubscriptionActivity as the next activity.
        assertEquals(ChooseSubscriptionActivity.class.getName(), nextStarted(registration).getComponent().getClassName());
    }
}
