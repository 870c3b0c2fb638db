/*
 * Checks the Scheduled tab's list of upcoming matches and the ways it can be narrowed: type tabs,
 * country and series filter screens, and the date picker. openScheduled must run first because it
 * sets the scheduled and list fields that every helper reads. A filter screen is opened from the
 * intent the fragment started for its result; that intent is peeked at so returnResult can later
 * take it and hand the filter's result back to the host activity. Expected rows are compared as
 * lists of texts, with the row texts built by helpers from LiveArchiveTabsTest.
 */
package com.obrarel;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.obrarel.activities.FilterByCountryActivity;
import com.obrarel.activities.FilterBySeriesActivity;
import com.obrarel.fragments.ScheduledFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import static com.obrarel.LiveArchiveTabsTest.clickUntilRows;
import static com.obrarel.LiveArchiveTabsTest.day;
import static com.obrarel.LiveArchiveTabsTest.loadedList;
import static com.obrarel.LiveArchiveTabsTest.openTab;
import static com.obrarel.LiveArchiveTabsTest.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The Scheduled tab, its type tabs, its filters by country and series and its date
 * picker.
 */
public class ScheduledTest extends AppTestBase {

    /**
     * Expected row texts of single matches; each entry in all() is a day(n) entry followed by that
     * day's match.
     */
    private static final String T20_3 = "Coastal T20 League | Match 3 | Clifftop Oval, Napier | PAK | vs | NZ | 15:30";
    private static final String ODI_3 = "Tri-Nation ODI Cup | 3rd ODI | Lakeside Stadium, Pune | IND | vs | ENG | 10:00";
    private static final String OPENING = "Summer T20 Bash | Opening Match | Sunset Arena, Jaipur | IND | vs | PAK | 18:00";
    private static final String TEST_2 = "Heritage Test Series | 2nd Test | Riverbend Ground, Bristol | ENG | vs | SA | 10:30";

    private static List<String> all() {
        // The full, unfiltered list in day order 2, 3, 5, 9, which each filter test expects back
        // after choosing "All".
        return Arrays.asList(day(2), T20_3, day(3), ODI_3, day(5), OPENING, day(9), TEST_2);
    }

    /**
     * Set by openScheduled and used by every helper below, so each test calls openScheduled before
     * anything else.
     */
    private ScheduledFragment scheduled;
    private RecyclerView list;

    private void openScheduled() {
        scheduled = openTab(R.id.scheduled_tab);
        // Waits for the list to be loaded before any test reads its rows.
        list = loadedList((RecyclerView) scheduled.getView().findViewById(R.id.rv_scheduled));
    }

    /** Clicks the filter icon and, in the popup menu it shows, the item with that title. */
    private void chooseFromMenu(String title) {
        scheduled.getView().findViewById(R.id.iv_menu).performClick();
        // The filter icon opens a popup window, so the menu is found inside the latest popup
        // rather than in the fragment's views.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ListView menu = findList(popup.getContentView());
        for (int i = 0; i < menu.getAdapter().getCount(); i++) {
            if (((MenuItem) menu.getAdapter().getItem(i)).getTitle().toString().equals(title)) {
                // The position is also passed as the item id, and no row view is needed for the
                // click.
                menu.performItemClick(null, i, i);
                return;
            }
        }
        // Failing here names the missing title instead of leaving the test to break later on a
        // missing screen.
        throw new AssertionError("no menu item " + title);
    }

    private static ListView findList(View view) {
        if (view instanceof ListView) {
            return (ListView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            ListView list = findList(((ViewGroup) view).getChildAt(i));
            if (list != null) {
                return list;
            }
        }
        return null;
    }

    /** Opens the filter screen that the menu item starts, as started for the fragment's result. */
    private <T extends Activity> T openFilter(String title, Class<T> screen) {
        chooseFromMenu(title);
        // Peek leaves the intent queued, so returnResult can take the same intent afterwards and
        // deliver the result against it.
        ShadowActivity.IntentForResult started = shadowOf(scheduled.getActivity()).peekNextStartedActivityForResult();
        assertEquals(screen.getName(), started.intent.getComponent().getClassName());
        // Builds and fully sets up the filter screen from the very intent the fragment sent, so
        // any extras it carries reach the screen.
        return Robolectric.buildActivity(screen, started.intent).setup().get();
    }

    /** Hands the filter screen's answer back to Home, as the system does when it finishes. */
    private void returnResult(Activity filter) {
        // The filter must have finished after the user's choice; otherwise there would be no final
        // result to pass back.
        assertTrue(filter.isFinishing());
        ShadowActivity.IntentForResult started = shadowOf(scheduled.getActivity()).getNextStartedActivityForResult();
        // Delivers the filter's result code and data to the host activity, which is expected to
        // route them to the fragment that started the request.
        shadowOf(scheduled.getActivity()).receiveResult(started.intent, shadowOf(filter).getResultCode(), shadowOf(filter).getResultIntent());
    }

    @Test
    public void scheduledTabShowsUpcomingMatchesUnderDateHeaders() {
        openScheduled();

        assertEquals(all(), rows(list));
    }

    @Test
    public void scheduledTypeTabsShowTheMatchesOfThatType() {
        openScheduled();
        View root = scheduled.getView();

        // Each type tab keeps only its matches along with their day entries; T20 keeps two days.
        clickUntilRows(root.findViewById(R.id.tv_odi), list, Arrays.asList(day(3), ODI_3));
        clickUntilRows(root.findViewById(R.id.tv_test), list, Arrays.asList(day(9), TEST_2));
        clickUntilRows(root.findViewById(R.id.tv_t20), list, Arrays.asList(day(2), T20_3, day(5), OPENING));
        clickUntilRows(root.findViewById(R.id.tv_all), list, all());
    }

    @Test
    public void byCountryListsTheLoadedTeamsAndNarrowsToTheChosenOne() {
        openScheduled();
        FilterByCountryActivity countries = openFilter("By Country", FilterByCountryActivity.class);
        RecyclerView names = countries.findViewById(R.id.rv_series);

        // Countries appear in the order they are first met in the loaded matches: PAK, NZ, then
        // IND, ENG, SA.
        assertEquals(Arrays.asList("Pakistan", "New Zealand", "India", "England", "South Africa"), rows(names));
        // Index 2 is India, whose two matches are the ODI on day 3 and the opening T20 on day 5.
        names.getChildAt(2).performClick();
        returnResult(countries);
        assertEquals(Arrays.asList(day(3), ODI_3, day(5), OPENING), rows(list));

        countries = openFilter("By Country", FilterByCountryActivity.class);
        // "All Countries" is found by its text and clears the country filter, bringing back the
        // whole list.
        findText(countries.getWindow().getDecorView(), "All Countries").performClick();
        returnResult(countries);
        assertEquals(all(), rows(list));
    }

    @Test
    public void bySeriesListsTheServersSeriesAndNarrowsToTheChosenOne() {
        openScheduled();
        FilterBySeriesActivity series = openFilter("By Series", FilterBySeriesActivity.class);
        RecyclerView names = loadedList((RecyclerView) series.findViewById(R.id.rv_series));

        assertEquals(Arrays.asList("Tri-Nation ODI Cup | 3 ODIs, 7 days", "Coastal T20 League | 3 matches, 5 days",
                "Heritage Test Series | 2 Tests, 15 days", "Inter-Zone First-Class Cup | Final, 5 days",
                "Summer T20 Bash | 1 match"), rows(names));
        // Index 2 is the Heritage Test Series, which leaves only the day 9 Test.
        names.getChildAt(2).performClick();
        returnResult(series);
        assertEquals(Arrays.asList(day(9), TEST_2), rows(list));

        series = openFilter("By Series", FilterBySeriesActivity.class);
        series.findViewById(R.id.tv_all).performClick();
        returnResult(series);
        assertEquals(all(), rows(list));
    }

    @Test
    public void calendarDateNarrowsTheListToThatDayAndAnotherDateToThatOne() {
        openScheduled();

        pickDate(day(3));

        assertEquals(Arrays.asList(day(3), ODI_3), rows(list));
        pickDate(day(9));
        assertEquals(Arrays.asList(day(9), TEST_2), rows(list));
    }

    /**
     * The date narrows the list as the filters left it, the type tabs follow the narrowed list,
     * and a day without matches says so.
     */
    @Test
    public void filtersStackAndTypeTabsFollowThem() {
        openScheduled();
        FilterByCountryActivity countries = openFilter("By Country", FilterByCountryActivity.class);
        RecyclerView names = countries.findViewById(R.id.rv_series);
        rows(names);
        // Index 0 is Pakistan, whose two matches are both T20s, on days 2 and 5.
        names.getChildAt(0).performClick();
        returnResult(countries);
        assertEquals(Arrays.asList(day(2), T20_3, day(5), OPENING), rows(list));

        // The ODI tab applied to the Pakistan-only list leaves nothing, since neither Pakistan
        // match is an ODI.
        clickUntilRows(scheduled.getView().findViewById(R.id.tv_odi), list, new ArrayList<String>());

        ShadowToast.reset();
        // Day 3 holds only the IND v ENG ODI, which the country filter has already removed, so the
        // list empties and a toast reports it.
        pickDate(day(3));
        assertEquals(new ArrayList<String>(), rows(list));
        assertEquals("No Matches Found!", ShadowToast.getTextOfLatestToast());
        // After the date is chosen, the T20 tab still shows nothing, because the type tabs work on
        // the list as the filters and date left it.
        clickUntilRows(scheduled.getView().findViewById(R.id.tv_t20), list, new ArrayList<String>());
    }

    /**
     * Same depth-first search as in RegistrationTest: it returns the first TextView with exactly
     * this text, or null.
     */
    private static View findText(View view, String text) {
        if (view instanceof TextView && ((TextView) view).getText().toString().equals(text)) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = findText(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Clicks the calendar icon, sets the picker to the day (of the next 30) with that text, and presses OK. */
    private void pickDate(String text) {
        scheduled.getView().findViewById(R.id.iv_icon).performClick();
        DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
        SimpleDateFormat format = new SimpleDateFormat(scheduled.getString(R.string.date_format), Locale.US);
        Calendar calendar = Calendar.getInstance();
        // Starts from today and steps one day at a time; with 30 steps at most, today through
        // today plus 30 are tried.
        for (int i = 0; i < 30 && !format.format(calendar.getTime()).equals(text); i++) {
            calendar.add(Calendar.DAY_OF_YEAR, 1);
        }
        // If no day in that range formats to the text, this assertion fails instead of the picker
        // being set to the wrong day.
        assertEquals(text, format.format(calendar.getTime()));
        // Calendar.MONTH and the picker both count months from zero, so the value is passed
        // through unchanged.
        dialog.updateDate(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idles the main looper so the list applies the chosen date before the caller reads its
        // rows.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
