/*
 * Checks the subscription screen, from Home's link through its plan pages and login dialog to the
 * request it sends. openPlans waits for both plan pages. page, benefit, subscribe and fill find a
 * page by plan name, read a benefit row, press Subscribe Now and submit the dialog. fill idles the
 * main looper after its click so the effects land before assertions. Recorded requests are cleared
 * before each test, and the Preference singleton holds the user details the form shows and a
 * successful request writes.
 */
package com.obrarel;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.obrarel.activities.ChooseSubscriptionActivity;
import com.obrarel.activities.HomeActivity;
import com.obrarel.utils.Preference;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The subscription screen's plans, its login form and the subscription request.
 */
public class SubscriptionTest extends AppTestBase {

    /**
     * The application-wide preferences that the screens read and write.
     */
    private static Preference prefs() {
        return Preference.getInstance(RuntimeEnvironment.getApplication());
    }

    @Before
    public void forgetRequests() {
        // Cleared so that isEmpty and get(0) see only this test's requests.
        server.subscriptionRequests.clear();
    }

    private static ChooseSubscriptionActivity openPlans() {
        final ChooseSubscriptionActivity plans = launch(ChooseSubscriptionActivity.class, null);
        final ViewPager pager = plans.findViewById(R.id.view_pager);
        // Two pages, one per plan. Waiting for the child count as well as the adapter means both
        // pages are attached before page() searches them.
        waitUntil(() -> pager.getAdapter() != null && pager.getChildCount() == 2);
        return plans;
    }

    /** The page of the plan with that name. */
    private static View page(Activity plans, String name) {
        ViewPager pager = plans.findViewById(R.id.view_pager);
        // Searches only the pager's attached children by plan title, so it needs both pages laid
        // out, as openPlans ensures. An unknown name fails the test.
        for (int i = 0; i < pager.getChildCount(); i++) {
            if (text(pager.getChildAt(i), R.id.tv_plan).equals(name)) {
                return pager.getChildAt(i);
            }
        }
        throw new AssertionError("no page " + name);
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    private static String benefit(RecyclerView list, int position) {
        // A RecyclerView binds holders only near what is shown. Scrolling and idling first keeps
        // findViewHolderForAdapterPosition from returning null for later rows such as position 3.
        list.scrollToPosition(position);
        shadowOf(Looper.getMainLooper()).idle();
        return text(list.findViewHolderForAdapterPosition(position).itemView, R.id.tv_benifit);
    }

    /** Subscribe Now on that plan's page: the login dialog it opens. */
    private static Dialog subscribe(Activity plans, String name) {
        page(plans, name).findViewById(R.id.tv_subscribe_now).performClick();
        // Returns the last dialog shown, which the tests take to be the login form the click
        // opened.
        return ShadowDialog.getLatestDialog();
    }

    private static void fill(Dialog form, String name, String mobile) {
        ((EditText) form.findViewById(R.id.et_account_name)).setText(name);
        ((EditText) form.findViewById(R.id.et_mobile)).setText(mobile);
        form.findViewById(R.id.tv_continue).performClick();
        // Idled so the Continue click's validation and any request it starts run before the caller
        // asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static CharSequence error(Dialog form, int id) {
        return ((EditText) form.findViewById(id)).getError();
    }

    @Test
    public void homeOpensTheServersPlansAsPages() {
        HomeActivity home = launch(HomeActivity.class, null);
        home.findViewById(R.id.tv_subscription).performClick();
        Intent intent = nextStarted(home);
        assertEquals(ChooseSubscriptionActivity.class.getName(), intent.getComponent().getClassName());

        ChooseSubscriptionActivity plans = openPlans();

        View season = page(plans, "Season");
        assertEquals("₹ 499", text(season, R.id.tv_price));
        assertEquals("Everything in Monthly until the end of the season.", text(season, R.id.tv_description));
        assertEquals("Subscribe Now", text(season, R.id.tv_subscribe_now));
        RecyclerView benefits = season.findViewById(R.id.recycler_view);
        // Season lists four benefits; position 3 is the last of them.
        assertEquals(4, benefits.getAdapter().getItemCount());
        assertEquals("Session odds for all matches", benefit(benefits, 3));
        assertEquals("No ads", benefit((RecyclerView) page(plans, "Monthly").findViewById(R.id.recycler_view), 0));
    }

    @Test
    public void subscribeNowOpensTheLoginFormWithTheStoredUser() {
        prefs().putString("username", "Asha");
        prefs().putString("mobile", "9876543210");

        Dialog form = subscribe(openPlans(), "Monthly");

        assertTrue(form.isShowing());
        assertEquals("Asha", ((EditText) form.findViewById(R.id.et_account_name)).getText().toString());
        assertEquals("9876543210", ((EditText) form.findViewById(R.id.et_mobile)).getText().toString());
    }

    @Test
    public void anIncompleteFormIsMarkedAndNotSent() {
        Dialog form = subscribe(openPlans(), "Monthly");

        // Each fill submits again over the earlier input. A name of a single space counts as
        // empty.
        fill(form, " ", "9876543210");
        assertEquals("Please enter User Name", error(form, R.id.et_account_name).toString());
        fill(form, "Asha", "");
        assertEquals("Please enter Mobile Number", error(form, R.id.et_mobile).toString());
        // Nine digits: the spaces around them do not count.
        fill(form, "Asha", " 987654321 ");
        assertEquals("Please enter a valid Mobile Number", error(form, R.id.et_mobile).toString());

        // No request: it would have shown the progress dialog.
        assertSame(form, ShadowDialog.getLatestDialog());
        assertTrue(form.isShowing());
        assertTrue(server.subscriptionRequests.isEmpty());
        // Nothing was stored, since the username preference still reads empty.
        assertEquals("", prefs().getString("username"));
    }

    @Test
    public void aGoodFormRequestsThePlanThanksAndLeaves() {
        ChooseSubscriptionActivity plans = openPlans();
        Dialog form = subscribe(plans, "Season");
        fill(form, "Asha", "9876543210");
        // Waits for a newer dialog that has a tv_msg view. The progress dialog shown during the
        // request is also newer than the form but has no such view.
        waitUntil(() -> ShadowDialog.getLatestDialog() != form && ShadowDialog.getLatestDialog().findViewById(R.id.tv_msg) != null);

        Map<String, String> request = server.subscriptionRequests.get(0);
        // subs_id 2 is the Season plan's id, the "id": 2 entry that the null-answer test edits.
        assertEquals("{device_id=test-device, mobile=9876543210, name=Asha, subs_id=2, plan=Season}", request.toString());
        // The request alone leaves the device's subscription id at "0", or no record exists.
        assertEquals("0", server.devices.containsKey(DEVICE_ID) ? server.devices.get(DEVICE_ID).subscriptionId : "0");
        assertFalse(form.isShowing());
        Dialog thanks = ShadowDialog.getLatestDialog();
        assertEquals("Thank you, Asha! Your request for the Season plan (₹ 499) has been received. It will be"
                + " confirmed once the payment is checked.", text(thanks.getWindow().getDecorView(), R.id.tv_msg));
        assertEquals("Asha 9876543210 2 ₹ 499 Season", prefs().getString("username") + " " + prefs().getString("mobile")
                + " " + prefs().getString("subscription_id") + " " + prefs().getString("amount") + " " + prefs().getString("plan"));

        // The thank-you dialog lasts 3 s. At 2.9 s it is still shown and the screen is open; at
        // 3.0 s it closes and the screen finishes.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2900));
        assertTrue(thanks.isShowing());
        assertFalse(plans.isFinishing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertFalse(thanks.isShowing());
        assertTrue(plans.isFinishing());

        // After the stored subscription id 2, reopening shows Season as Subscribed. Clicking it
        // opens no new dialog, while Monthly still offers Subscribe Now.
        ChooseSubscriptionActivity again = openPlans();
        assertEquals("Subscribe Now", text(page(again, "Monthly"), R.id.tv_subscribe_now));
        View season = page(again, "Season");
        assertEquals("Subscribed", text(season, R.id.tv_subscribe_now));
        Dialog latest = ShadowDialog.getLatestDialog();
        season.findViewById(R.id.tv_subscribe_now).performClick();
        assertSame(latest, ShadowDialog.getLatestDialog());
    }

    @Test
    public void aNullAnswerClosesTheFormAndStoresNothing() throws Exception {
        ChooseSubscriptionActivity plans = openPlans();
        // The plan is gone from the server when the request arrives: the answer is null.
        editData("\"id\": 2,", "\"id\": 3,");
        Dialog form = subscribe(plans, "Season");
        fill(form, "Asha", "9876543210");
        waitUntil(() -> !form.isShowing());

        assertTrue(server.subscriptionRequests.isEmpty());
        assertEquals("", prefs().getString("username") + prefs().getString("subscription_id"));
        assertFalse(plans.isFinishing());
    }
}
