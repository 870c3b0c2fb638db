/*
 * Tests Home's first tab and its surroundings against data served by BackendServer, and the
 * assertions quote that data's text. Most tests launch Home with home() and wait on loaded, which
 * holds once the slides, the first series name, and the videos and news sections are all set.
 * Tests that change server data call editData before launching. Tests that change Constants set
 * them before home(), because Home reads them when it is created. Slide pages are found with slide
 * and turned into text with shown, and indicator state is read with dots, so assertions compare
 * whole strings.
 */
package com.obrarel;

import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.request.Request;
import com.obrarel.activities.HomeActivity;
import com.obrarel.activities.LeaguesActivity;
import com.obrarel.activities.LeaguesDetailActivity;
import com.obrarel.activities.LiveStreamingListActivity;
import com.obrarel.activities.MatchDetailActivity;
import com.obrarel.activities.NewsActivity;
import com.obrarel.api.Constants;
import com.obrarel.fragments.ArchiveFragment;
import com.obrarel.fragments.HomeFragment;
import com.obrarel.fragments.LiveTabFragment;
import com.obrarel.fragments.ScheduledFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The Home tab (slides, series, videos, news, view all, live streaming), the bottom
 * tabs, Back and the banner.
 */
public class HomeTest extends AppTestBase {

    /**
     * Videos and news are checked by visibility, since those sections stay GONE when their lists
     * are empty.
     */
    static Callable<Boolean> loaded(final HomeActivity home) {
        return () -> ((ViewPager) home.findViewById(R.id.vp_top)).getAdapter() != null
                && ((TextView) home.findViewById(R.id.tv_series_one)).length() > 0
                && home.findViewById(R.id.videos_lay).getVisibility() == View.VISIBLE
                && home.findViewById(R.id.news_lay).getVisibility() == View.VISIBLE;
    }

    private static HomeActivity home() {
        HomeActivity home = launch(HomeActivity.class, null);
        waitUntil(loaded(home));
        return home;
    }

    /** The slide page of a match, found by paging through the pager. */
    private static View slide(ViewPager pager, String matchName) {
        // ViewPager keeps only the current page and its neighbours as children. So each index is
        // selected without animation, and the children that are loaded at that point are searched.
        for (int i = 0; i < pager.getAdapter().getCount(); i++) {
            pager.setCurrentItem(i, false);
            for (int c = 0; c < pager.getChildCount(); c++) {
                View page = pager.getChildAt(c);
                // The trailing ", " stops a match name from matching another name that merely
                // starts with it.
                if (text(page, R.id.tv_series_name).startsWith(matchName + ", ")) {
                    return page;
                }
            }
        }
        // Reached only after every index has been tried.
        throw new AssertionError("no slide " + matchName);
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /** A slide's status, teams, scores, requirement and odds, the empty ones left out. */
    private static String shown(View page) {
        int[] ids = {R.id.tv_live, R.id.tv_team_first, R.id.tv_team_first_score, R.id.tv_team_first_overs, R.id.tv_team_second,
                R.id.tv_team_second_score, R.id.tv_team_second_overs, R.id.tv_requirement, R.id.tv_team_name, R.id.tv_odd_one,
                R.id.tv_odd_two};
        StringBuilder texts = new StringBuilder();
        for (int id : ids) {
            // Empty texts are skipped and the rest are joined with single spaces. For example, the
            // texts "Live", "" and "AUS" give "Live AUS".
            texts.append(text(page, id).isEmpty() ? "" : " " + text(page, id));
        }
        return texts.toString().trim();
    }

    /** The dots that a page indicator draws and the selected one, as "count selection". */
    private static String dots(HomeActivity home, int id) {
        View indicator = home.findViewById(id);
        // Reads the indicator's private count and selection fields by reflection, so these strings
        // must match the indicator class's field names.
        return ReflectionHelpers.getField(indicator, "count") + " " + ReflectionHelpers.getField(indicator, "selection");
    }

    private static Bundle bundleOf(Intent intent) {
        return intent.getBundleExtra("bundle");
    }

    @Test
    public void slidesShowScoresStatusAndOdds() {
        ViewPager pager = home().findViewById(R.id.vp_top);
        // The served data yields ten slides.
        assertEquals(10, pager.getAdapter().getCount());
        assertTrue(text(pager.getChildAt(0), R.id.tv_series_name).startsWith("2nd Test, ")); // newest first

        View live = slide(pager, "2nd ODI");
        assertEquals("Venue : Harbour Park, Kochi", text(live, R.id.tv_venue));
        assertEquals("Live AUS 287/6 50.0 Overs ENG 145/3 28.2 Overs England need 143 runs in 130 balls England 1.85 1.88",
                shown(live));
        assertEquals(View.VISIBLE, live.findViewById(R.id.odd_lay).getVisibility());
        assertEquals("Upcoming IND ENG Match starts at 10:00 India 1.72 1.75", shown(slide(pager, "3rd ODI")));
        View result = slide(pager, "1st ODI");
        assertEquals("Result IND 301/7 50.0 Overs AUS 276/10 47.3 Overs India won by 25 runs", shown(result));
        // Odds stay visible on a live slide but are made invisible, not gone, on a finished one.
        assertEquals(View.INVISIBLE, result.findViewById(R.id.odd_lay).getVisibility());
    }

    @Test
    public void slidesReloadEveryTenSecondsOnlyWhileResumed() throws Exception {
        // Built directly rather than through launch, so the controller can pause and resume this
        // Home.
        ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class).setup();
        waitUntil(loaded(controller.get()));
        ViewPager pager = controller.get().findViewById(R.id.vp_top);
        slide(pager, "2nd ODI");
        int position = pager.getCurrentItem();
        // The count of 10 matches the slide count, and the selection is the page that slide() left
        // current.
        assertEquals("10 " + position, dots(controller.get(), R.id.pageIndicatorViewTop)); // a dot a slide, following the swipe
        // Each reload is detected by the pager receiving a new adapter instance.
        Object first = pager.getAdapter();

        editData("England need 143 runs in 130 balls", "England need 99 runs in 60 balls");
        // 9000 ms of looper time is not enough for a reload. The next 1000 ms reaches ten seconds,
        // and waitUntil then waits in real time for the new answer.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(9000));
        assertSame(first, pager.getAdapter());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        waitUntil(() -> pager.getAdapter() != first);
        assertEquals(position, pager.getCurrentItem()); // the page being viewed stays
        assertEquals("10 " + position, dots(controller.get(), R.id.pageIndicatorViewTop));
        assertEquals("England need 99 runs in 60 balls", text(slide(pager, "2nd ODI"), R.id.tv_requirement));

        Object reloaded = pager.getAdapter();
        // Once paused, no reload may happen. 30 s of looper time, plus real time for any answer
        // already on its way, must leave the adapter unchanged.
        controller.pause();
        editData("England need 99 runs in 60 balls", "England need 50 runs in 30 balls");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(30000));
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertSame(reloaded, pager.getAdapter());

        // waitUntil only idles the looper without moving its clock forward, so the reload, with
        // the edit made while paused, is expected to follow resume without another ten-second
        // wait.
        controller.resume();
        waitUntil(() -> pager.getAdapter() != reloaded);
        assertEquals("England need 50 runs in 30 balls", text(slide(pager, "2nd ODI"), R.id.tv_requirement));
    }

    @Test
    public void slideOpensMatchDetailForItsMatch() {
        HomeActivity home = home();
        // Clicking the slide page itself opens the detail screen.
        slide((ViewPager) home.findViewById(R.id.vp_top), "2nd ODI").performClick();

        Intent intent = nextStarted(home);
        assertEquals(MatchDetailActivity.class.getName(), intent.getComponent().getClassName());
        // The bundle carries this match's id, status and type as strings.
        assertEquals("2", bundleOf(intent).getString("match_id"));
        assertEquals("2", bundleOf(intent).getString("match_status"));
        assertEquals("ODI", bundleOf(intent).getString("match_type"));
    }

    @Test
    public void seriesShortcutsOpenTheirSeries() {
        HomeActivity home = home();
        int[] names = {R.id.tv_series_one, R.id.tv_series_two, R.id.tv_series_three};
        int[] lays = {R.id.series_one, R.id.series_two, R.id.series_three};
        String[] expected = {"Tri-Nation ODI Cup", "Coastal T20 League", "Heritage Test Series"};
        // Shortcut i opens series id i+1 and passes the name it shows.
        for (int i = 0; i < 3; i++) {
            assertEquals(expected[i], text(home.getWindow().getDecorView(), names[i]));
            home.findViewById(lays[i]).performClick();
            Intent intent = nextStarted(home);
            assertEquals(LeaguesDetailActivity.class.getName(), intent.getComponent().getClassName());
            assertEquals(String.valueOf(i + 1), bundleOf(intent).getString("series_id"));
            assertEquals(expected[i], bundleOf(intent).getString("series_name"));
        }
    }

    @Test
    public void videosPagerWithIndicatorFollowingTheSwipeOpensAVideo() {
        HomeActivity home = home();
        ViewPager pager = home.findViewById(R.id.vp_bottom);
        assertEquals(3, pager.getAdapter().getCount());
        // Three dots, with the first selected at the start.
        assertEquals("3 0", dots(home, R.id.pageIndicatorView));
        // Moving the pager must move the selected dot as well.
        pager.setCurrentItem(2);
        assertEquals("3 2", dots(home, R.id.pageIndicatorView));

        // Each page opens its own video.
        for (int i = 0; i < pager.getChildCount(); i++) {
            // Only loaded pages are children, so the wanted video must be on page 2, which is now
            // current, or beside it.
            if (text(pager.getChildAt(i), R.id.tv_description).equals("First-Class Cup final: Shai Gooding's 141")) {
                pager.getChildAt(i).performClick();
            }
        }
        Intent intent = nextStarted(home);
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        // The click opens the video's link with ACTION_VIEW, including its query parameters.
        assertEquals("https://www.youtube.com/watch?v=bqJWJd4kd_0&t=120", intent.getDataString());
    }

    @Test
    public void trendingNewsOpensTheItemAndSharesTheLink() {
        HomeActivity home = home();
        RecyclerView list = home.findViewById(R.id.rv_trending_news);
        // The row at index 1 holds the item checked here.
        View row = list.getChildAt(1);
        assertEquals("Ashworth century anchors England on day one", text(row, R.id.tv_news));
        assertEquals("Yesterday", text(row, R.id.tv_date));
        row.performClick();

        Intent intent = nextStarted(home);
        assertEquals(NewsActivity.class.getName(), intent.getComponent().getClassName());
        // The item travels in the bundle, so NewsActivity is launched straight from it.
        NewsActivity news = launch(NewsActivity.class, bundleOf(intent));
        View screen = news.getWindow().getDecorView();
        assertEquals("Ashworth century anchors England on day one", text(screen, R.id.tv_title));
        assertTrue(text(screen, R.id.tv_description).startsWith("James Ashworth's patient 112"));
        assertEquals("Yesterday", text(screen, R.id.tv_date));
        // The item is passed as one string under "news", so its image path can be found inside
        // that string.
        assertTrue(bundleOf(intent).getString("news").contains("/img/4e342e.png")); // its image
        // Glide keeps its Request as the view's tag, and the wait ends once that request
        // completes.
        waitUntil(() -> ((Request) news.findViewById(R.id.iv_news).getTag()).isComplete());

        ArrayList<View> share = new ArrayList<>();
        screen.findViewsWithText(share, "Share", View.FIND_VIEWS_WITH_TEXT);
        share.get(0).performClick();
        Intent sent = nextStarted(news);
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        assertEquals(news.getString(R.string.share_link), sent.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void viewAllOpensLeaguesAndLiveStreamingIconOnlyWhenAvailable() {
        HomeActivity free = home();
        // With the flag left at 0 by setUpHost, the icon is gone.
        assertEquals(View.GONE, free.findViewById(R.id.iv_live_streaming).getVisibility());
        free.findViewById(R.id.view_all_lay).performClick();
        assertEquals(LeaguesActivity.class.getName(), nextStarted(free).getComponent().getClassName());

        // The flag is read when Home is created, so a second Home is launched after it is set.
        Constants.IS_LIVE_STREAMING_AVAILABLE = 1;
        HomeActivity home = home();
        View icon = home.findViewById(R.id.iv_live_streaming);
        assertEquals(View.VISIBLE, icon.getVisibility());
        icon.performClick();
        assertEquals(LiveStreamingListActivity.class.getName(), nextStarted(home).getComponent().getClassName());
    }

    @Test
    public void bottomTabsSwitchAndTintTheActiveOne() {
        HomeActivity home = home();
        // Home is clicked last, so the loop ends on the starting tab. Each click is followed by
        // idle so the fragment switch commits.
        int[] tabs = {R.id.archive_tab, R.id.live_tab, R.id.scheduled_tab, R.id.home_tab};
        int[] labels = {R.id.tv_archive, R.id.tv_live, R.id.tv_scheduled, R.id.tv_home};
        Class<?>[] fragments = {ArchiveFragment.class, LiveTabFragment.class, ScheduledFragment.class, HomeFragment.class};
        int accent = ContextCompat.getColor(home, R.color.colorAccent);
        int disabled = ContextCompat.getColor(home, R.color.disable_icon_color);
        for (int i = 0; i < tabs.length; i++) {
            home.findViewById(tabs[i]).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(fragments[i], home.getSupportFragmentManager().findFragmentById(R.id.contentContainer).getClass());
            ImageView icon = (ImageView) ((ViewGroup) home.findViewById(tabs[i])).getChildAt(0);
            // The active tab's icon carries a MULTIPLY filter in the accent colour.
            assertEquals(new PorterDuffColorFilter(accent, PorterDuff.Mode.MULTIPLY), icon.getDrawable().getColorFilter());
            for (int j = 0; j < labels.length; j++) {
                TextView label = home.findViewById(tabs[j]).findViewById(labels[j]);
                // Only the active tab's label uses the accent colour; every other label uses the
                // disabled colour.
                assertEquals(j == i ? accent : disabled, label.getCurrentTextColor());
            }
        }
    }

    @Test
    public void backAsksForASecondPressWithinTwoSeconds() {
        HomeActivity home = home();
        home.onBackPressed();
        assertEquals("Please click BACK again to exit", ShadowToast.getTextOfLatestToast());
        assertFalse(home.isFinishing());

        // 2100 ms is past the two-second window, so the next press starts over with a toast
        // instead of exiting.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
        home.onBackPressed();
        assertFalse(home.isFinishing());
        // A second press straight after the previous one exits.
        home.onBackPressed();
        assertTrue(home.isFinishing());
    }

    @Test
    public void bannerOnlyForFreeUsers() {
        assertEquals(View.VISIBLE, home().findViewById(R.id.adView).getVisibility());

        // With type 1 the banner is gone. The value is read when Home is created, so home()
        // launches a new one.
        Constants.USER_TYPE = 1;
        assertEquals(View.GONE, home().findViewById(R.id.adView).getVisibility());
    }

    @Test
    public void emptyListsLeaveTheirSectionsUnset() throws Exception {
        // Each edit turns "series": [ into "series": [], "all_series": [, which leaves the key
        // with an empty list and moves the old list under another key.
        editData("\"series\": [", "\"series\": [], \"all_series\": [");
        editData("\"videos\": [", "\"videos\": [], \"all_videos\": [");
        editData("\"news\": [", "\"news\": [], \"all_news\": [");
        HomeActivity home = launch(HomeActivity.class, null);
        // The wait counts three "[]" messages under the Response tag, one for each emptied list.
        waitUntil(() -> ShadowLog.getLogsForTag("Response").stream().filter(item -> item.msg.equals("[]")).count() == 3);
        assertEquals("", text(home.getWindow().getDecorView(), R.id.tv_series_one));
        // With no series, tapping the first shortcut starts nothing.
        home.findViewById(R.id.series_one).performClick();
        assertNull(nextStarted(home));
        assertEquals(View.GONE, home.findViewById(R.id.videos_lay).getVisibility());
        assertEquals(View.GONE, home.findViewById(R.id.news_lay).getVisibility());
    }

    @Test
    public void serverErrorShowsAToast() throws Exception {
        // Doubling the first brace makes the data invalid JSON.
        editData("{", "{{");
        HomeActivity home = launch(HomeActivity.class, null);
        // Waits until at least four errors are logged before checking the toast.
        waitUntil(() -> ShadowLog.getLogsForTag("Error").size() >= 4);
        assertEquals("500 Error", ShadowToast.getTextOfLatestToast());
        // After the error, no slides adapter is set.
        assertNull(((ViewPager) home.findViewById(R.id.vp_top)).getAdapter());
    }
}
