/*
 * Tests the Live and Archive bottom tabs of HomeActivity by reading every row's visible text.
 * rows() lays a list out tall enough that each row becomes a child view, and texts() flattens each
 * row into one " | "-joined string, which the tests compare with the row constants. The Live type
 * tabs get their split from other threads, so clickUntilRows keeps clicking until the rows match.
 * Two tests call getDateArr and BackgroundTask directly to pin the header rule and the type split,
 * and row clicks are checked through the intents they start.
 */
package com.obrarel;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.Gson;
import com.obrarel.activities.HomeActivity;
import com.obrarel.activities.LeaguesDetailActivity;
import com.obrarel.activities.MatchDetailActivity;
import com.obrarel.api.MatchFilterListener;
import com.obrarel.fragments.ArchiveFragment;
import com.obrarel.fragments.LiveTabFragment;
import com.obrarel.fragments.ScheduledFragment;
import com.obrarel.pojo.DateModel;
import com.obrarel.pojo.LiveMatch;
import com.obrarel.utils.BackgroundTask;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.Callable;

import static com.obrarel.MatchDetailTest.failures;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The Live and Archive tabs, with the rules they rest on (date headers, the split by
 * match type).
 */
public class LiveArchiveTabsTest extends AppTestBase {

    /** Launches Home and clicks one of its bottom tabs; gives the fragment it shows. */
    @SuppressWarnings("unchecked")
    static <T extends Fragment> T openTab(int tabId) {
        // Idling the main looper lets the fragment transaction commit so findFragmentById sees the
        // new fragment; the cast is unchecked, so a wrong T fails only where the caller uses it.
        HomeActivity home = launch(HomeActivity.class, null);
        home.findViewById(tabId).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return (T) home.getSupportFragmentManager().findFragmentById(R.id.contentContainer);
    }

    /** Lays the list out tall enough for all its rows; gives each row's texts joined by " | ". */
    static List<String> rows(RecyclerView list) {
        // With an exact height of 20000 pixels every row is laid out as a child, so getChildAt
        // walks the whole list and not only what fits one screen.
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 720, 20000);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            // substring(3) drops the " | " texts() puts before the first text, e.g. " | ENG |
            // 312/10" becomes "ENG | 312/10"; each row must hold at least one TextView for this to
            // work.
            rows.add(texts(list.getChildAt(i)).substring(3));
        }
        return rows;
    }

    private static String texts(View view) {
        // Walks depth-first in child order, taking hidden views and empty texts too, which is why
        // T20_2 has " |  | " gaps.
        if (view instanceof TextView) {
            return " | " + ((TextView) view).getText();
        }
        StringBuilder text = new StringBuilder();
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                text.append(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return text.toString();
    }

    /** Clicks the tab until its list shows the expected rows (the split arrives on other threads). */
    static void clickUntilRows(final View tab, final RecyclerView list, final List<String> expected) {
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Clicks again on each check because the tab may act before the split for its type
                // has arrived; equal rows end the wait.
                tab.performClick();
                return rows(list).equals(expected);
            }
        });
    }

    static RecyclerView loadedList(final RecyclerView list) {
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Any non-empty adapter counts as loaded, unlike LeaguesTest's loadedList which
                // waits for an exact count.
                return list.getAdapter() != null && list.getAdapter().getItemCount() > 0;
            }
        });
        return list;
    }

    /** Today plus days, in the app's date_format. */
    static String day(int days) {
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DAY_OF_YEAR, days);
        // The pattern comes from R.string.date_format so expected headers match the app's own
        // format; Locale.US fixes the day and month names.
        return new SimpleDateFormat(RuntimeEnvironment.getApplication().getString(R.string.date_format), Locale.US)
                .format(calendar.getTime());
    }

    /**
     * Each constant is one row as rows() gives it: series name, match and venue, each team with
     * score and overs, then the status line.
     */
    private static final String TEST_1 = "Heritage Test Series | 1st Test . Northgate Park, Leeds | ENG | 312/10 | 98.4 Overs"
            + " | SA | 156/4 | 52.0 Overs | Day 2: South Africa trail by 156 runs";
    private static final String ODI_2 = "Tri-Nation ODI Cup | 2nd ODI . Harbour Park, Kochi | AUS | 287/6 | 50.0 Overs"
            + " | ENG | 145/3 | 28.2 Overs | England need 143 runs in 130 balls";
    /**
     * The second team has not batted, so its score and overs are empty texts.
     */
    private static final String T20_2 = "Coastal T20 League | Match 2 . Bayview Ground, Galle | NZ | 92/2 | 11.3 Overs"
            + " | SL |  |  | New Zealand chose to bat";

    @Test
    public void liveTabShowsLiveMatchesUnderDateHeaders() {
        LiveTabFragment live = openTab(R.id.live_tab);
        RecyclerView list = loadedList((RecyclerView) live.getView().findViewById(R.id.rv_matches));

        // Two headers: the Test match is dated yesterday, the ODI and the T20 today.
        assertEquals(Arrays.asList(day(-1), TEST_1, day(0), ODI_2, T20_2), rows(list));
    }

    @Test
    public void liveTypeTabsShowTheMatchesOfThatType() {
        LiveTabFragment live = openTab(R.id.live_tab);
        RecyclerView list = loadedList((RecyclerView) live.getView().findViewById(R.id.rv_matches));
        View root = live.getView();

        // Each type tab shows only its matches with their date headers; All brings back the full
        // list.
        clickUntilRows(root.findViewById(R.id.tv_odi), list, Arrays.asList(day(0), ODI_2));
        clickUntilRows(root.findViewById(R.id.tv_test), list, Arrays.asList(day(-1), TEST_1));
        clickUntilRows(root.findViewById(R.id.tv_t20), list, Arrays.asList(day(0), T20_2));
        clickUntilRows(root.findViewById(R.id.tv_all), list, Arrays.asList(day(-1), TEST_1, day(0), ODI_2, T20_2));
    }

    @Test
    public void liveRowOpensTheMatchAndItsSeriesStripTheSeries() {
        LiveTabFragment live = openTab(R.id.live_tab);
        RecyclerView list = loadedList((RecyclerView) live.getView().findViewById(R.id.rv_matches));
        // rows() is called only to lay the list out, so child 3, the ODI row after the header at
        // 2, exists.
        rows(list);
        View row = list.getChildAt(3);

        row.performClick();
        Intent match = nextStarted(live.getActivity());
        assertEquals(MatchDetailActivity.class.getName(), match.getComponent().getClassName());
        Bundle bundle = match.getBundleExtra(live.getString(R.string.bundle));
        assertEquals("2", bundle.getString(live.getString(R.string.match_id)));
        assertEquals("ODI", bundle.getString(live.getString(R.string.match_type)));

        // The series strip inside the row has its own click, opening the series instead of the
        // match.
        row.findViewById(R.id.series_lay).performClick();
        Intent series = nextStarted(live.getActivity());
        assertEquals(LeaguesDetailActivity.class.getName(), series.getComponent().getClassName());
        bundle = series.getBundleExtra(live.getString(R.string.bundle));
        assertEquals("1", bundle.getString(live.getString(R.string.series_id)));
        assertEquals("Tri-Nation ODI Cup", bundle.getString(live.getString(R.string.series_name)));
    }

    @Test
    public void liveTypeWithoutMatchesShowsNoMatchesFound() throws Exception {
        // The live ODI match becomes a T20, so the ODI tab has nothing to show.
        editData("\"status\": 2, \"type\": \"ODI\"", "\"status\": 2, \"type\": \"T20\"");
        LiveTabFragment live = openTab(R.id.live_tab);
        RecyclerView list = loadedList((RecyclerView) live.getView().findViewById(R.id.rv_matches));

        // An empty expected list means the adapter shows no rows.
        clickUntilRows(live.getView().findViewById(R.id.tv_odi), list, new ArrayList<String>());
        assertEquals("No Matches Found!", ShadowToast.getTextOfLatestToast());
    }

    /** The headers of the Live and Scheduled lists: one before each run of equal dates. */
    @Test
    public void dateHeadersGoBeforeEachRunOfEqualDates() {
        Gson gson = new Gson();
        List<Object> matches = new ArrayList<>();
        // Dates A, A, B, A: a header starts each run, so the last A gets a header again, giving 4
        // matches plus 3 headers, 7 items.
        for (String date : new String[]{"A", "A", "B", "A"}) {
            matches.add(gson.fromJson("{\"match_date\": \"" + date + "\"}", LiveMatch.class));
        }
        // Both fragments' getDateArr must follow the same rule, so each result is checked alike.
        List<List<Object>> results = Arrays.asList(new LiveTabFragment().getDateArr(matches), new ScheduledFragment().getDateArr(matches));

        for (List<Object> result : results) {
            assertEquals(7, result.size());
            assertEquals("A", ((DateModel) result.get(0)).getDate());
            // assertSame shows the result holds the given match objects themselves.
            assertSame(matches.get(0), result.get(1));
            assertSame(matches.get(1), result.get(2));
            assertEquals("B", ((DateModel) result.get(3)).getDate());
            assertSame(matches.get(2), result.get(4));
            assertEquals("A", ((DateModel) result.get(5)).getDate());
            assertSame(matches.get(3), result.get(6));
        }
        // An empty input gives no header at all.
        assertTrue(new LiveTabFragment().getDateArr(new ArrayList<Object>()).isEmpty());
    }

    /** BackgroundTask keeps one match type, ignoring case, and hands it on with its code on its own thread. */
    @Test
    public void backgroundTaskSplitsByMatchType() throws Exception {
        Gson gson = new Gson();
        List<LiveMatch> matches = new ArrayList<>();
        // Mixed case, so the filter "TEST" has to match both "Test" and "test".
        for (String type : new String[]{"ODI", "Test", "T20", "test"}) {
            matches.add(gson.fromJson("{\"match_type\": \"" + type + "\"}", LiveMatch.class));
        }
        // Records what onFinish received and on which thread it ran.
        final Object[] got = new Object[3];
        BackgroundTask task = new BackgroundTask(2, new MatchFilterListener() {
            @Override
            public void onFinish(int type, List<LiveMatch> list) {
                got[0] = type;
                got[1] = list;
                got[2] = Thread.currentThread();
            }
        }, matches, "TEST");
        // join() waits for the task to end, so got is filled before the checks.
        task.start();
        task.join();

        assertEquals(2, got[0]);
        assertEquals(Arrays.asList(matches.get(1), matches.get(3)), got[1]);
        // onFinish ran on the task's own thread, not on the test thread.
        assertSame(task, got[2]);
        assertNotSame(Thread.currentThread(), got[2]);
    }

    /**
     * Archive rows: series name, then a summary of its matches and days.
     */
    private static final String ODI_CUP = "Tri-Nation ODI Cup | 3 ODIs, 7 days";
    private static final String T20_LEAGUE = "Coastal T20 League | 3 matches, 5 days";
    private static final String FIRST_CLASS = "Inter-Zone First-Class Cup | Final, 5 days";

    @Test
    public void archiveShowsTheSeriesWithFinishedMatches() {
        ArchiveFragment archive = openTab(R.id.archive_tab);
        RecyclerView list = loadedList((RecyclerView) archive.getView().findViewById(R.id.rv_matches));

        // Three of the five series are listed, in this order.
        assertEquals(Arrays.asList(ODI_CUP, T20_LEAGUE, FIRST_CLASS), rows(list));
    }

    @Test
    public void archiveTabsShowAllInternationalT20LeaguesAndDomestic() {
        ArchiveFragment archive = openTab(R.id.archive_tab);
        RecyclerView list = loadedList((RecyclerView) archive.getView().findViewById(R.id.rv_matches));
        View root = archive.getView();

        // The Archive reuses the Live tab view ids with other labels: tv_test shows International,
        // tv_t20 T20 Leagues, tv_all Domestic and tv_odi All; each label is checked so this
        // mapping stays pinned.
        int[] tabs = {R.id.tv_test, R.id.tv_t20, R.id.tv_all, R.id.tv_odi};
        String[] labels = {"International", "T20 Leagues", "Domestic", "All"};
        List<List<String>> lists = Arrays.asList(Arrays.asList(ODI_CUP), Arrays.asList(T20_LEAGUE), Arrays.asList(FIRST_CLASS),
                Arrays.asList(ODI_CUP, T20_LEAGUE, FIRST_CLASS));
        for (int i = 0; i < tabs.length; i++) {
            assertEquals(labels[i], ((TextView) root.findViewById(tabs[i])).getText().toString());
            clickUntilRows(root.findViewById(tabs[i]), list, lists.get(i));
        }
    }

    @Test
    public void archiveRowOpensTheSeries() {
        ArchiveFragment archive = openTab(R.id.archive_tab);
        RecyclerView list = loadedList((RecyclerView) archive.getView().findViewById(R.id.rv_matches));
        rows(list);

        // Child 1 is the Coastal T20 League row, series id 2.
        list.getChildAt(1).performClick();
        Intent intent = nextStarted(archive.getActivity());
        assertEquals(LeaguesDetailActivity.class.getName(), intent.getComponent().getClassName());
        Bundle bundle = intent.getBundleExtra(archive.getString(R.string.bundle));
        assertEquals("2", bundle.getString(archive.getString(R.string.series_id)));
        assertEquals("Coastal T20 League", bundle.getString(archive.getString(R.string.series_name)));
    }

    @Test
    public void archiveTabsDoNothingWhileThereIsNoList() throws Exception {
        // Breaking the JSON makes the archive load fail; >= 1 lets more than one failed request
        // pass.
        editData("{", "{{");
        ArchiveFragment archive = openTab(R.id.archive_tab);
        waitUntil(() -> failures() >= 1);
        for (int tab : new int[]{R.id.tv_odi, R.id.tv_test, R.id.tv_t20, R.id.tv_all}) {
            archive.getView().findViewById(tab).performClick();
        }
        assertNull(((RecyclerView) archive.getView().findViewById(R.id.rv_matches)).getAdapter());
    }

    @Test
    public void archiveTypeWithoutSeriesShowsNoLeagueFound() throws Exception {
        // With no Domestic series, the tab with id tv_all, labelled Domestic, is empty.
        editData("\"series_type\": \"Domestic\"", "\"series_type\": \"International\"");
        ArchiveFragment archive = openTab(R.id.archive_tab);
        RecyclerView list = loadedList((RecyclerView) archive.getView().findViewById(R.id.rv_matches));

        clickUntilRows(archive.getView().findViewById(R.id.tv_all), list, new ArrayList<String>());
        assertEquals("No League Found!", ShadowToast.getTextOfLatestToast());
    }
}
