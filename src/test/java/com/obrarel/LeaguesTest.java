/*
 * Drives the series screens as a user would: it launches LeaguesActivity, waits for its list
 * adapter to reach an expected count, then reads rows, icons and tab backgrounds. It follows
 * clicks into LeaguesDetailActivity and MatchDetailActivity through the intents they start,
 * launching the next screen by hand with the bundle carried by each intent. Tests that need other
 * data change it through editData before launching, so the app reads the edited answer. The row
 * helpers share one pattern: scroll, idle the main looper so the holder is bound, then read its
 * views. Several tests check the toast each screen shows when a filter or a load gives nothing.
 */
package com.obrarel;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.obrarel.activities.LeaguesActivity;
import com.obrarel.activities.LeaguesDetailActivity;
import com.obrarel.activities.MatchDetailActivity;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import static com.obrarel.MatchDetailTest.failures;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * The series list with its type tabs, and one series' matches, teams and points table.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LeaguesTest extends AppTestBase {

    /**
     * Waits for an adapter with exactly count items, so a caller can tell a finished load from an
     * empty or partial one.
     */
    private static RecyclerView loadedList(final android.app.Activity activity, final int id, final int count) {
        final RecyclerView list = activity.findViewById(id);
        waitUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == count);
        return list;
    }

    private static View row(RecyclerView list, int position) {
        // Scrolling first makes the row at position get bound; idling the main looper runs the
        // layout pass, without which findViewHolderForAdapterPosition can give null for a row not
        // yet laid out.
        list.scrollToPosition(position);
        shadowOf(Looper.getMainLooper()).idle();
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** The centre pixel of the image that the view shows, once loaded from the server. */
    private static int iconColour(final View row, final int id) {
        final ImageView image = row.findViewById(id);
        // The image starts as the place_holder resource; only a BitmapDrawable not created from it
        // counts as the loaded picture.
        waitUntil(() -> image.getDrawable() instanceof BitmapDrawable
                && shadowOf(image.getDrawable()).getCreatedFromResId() != R.drawable.place_holder);
        Bitmap bitmap = ((BitmapDrawable) image.getDrawable()).getBitmap();
        // Masks off the alpha byte so the result compares with six-digit literals, e.g. a pixel
        // 0xFFEF6C00 gives 0xEF6C00.
        return bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2) & 0xFFFFFF;
    }

    private static String names(RecyclerView list) {
        StringBuilder names = new StringBuilder();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            // Joins every row's series name with ", ", scrolling to each row in turn, in the form
            // the expected strings are written.
            names.append(i == 0 ? "" : ", ").append(text(row(list, i), R.id.tv_league_name));
        }
        return names.toString();
    }

    private static int background(View view) {
        Drawable drawable = view.getBackground();
        // A view with no background gives 0, which the tab tests use to see that a tab is not
        // highlighted.
        return drawable == null ? 0 : shadowOf(drawable).getCreatedFromResId();
    }

    /** Opens the series at that row of the series list, as a user does. */
    private static LeaguesDetailActivity openSeries(int position) {
        LeaguesActivity leagues = launch(LeaguesActivity.class, null);
        // The list must hold all five series before the click so that the row at position exists.
        row(loadedList(leagues, R.id.rv_matches, 5), position).performClick();
        Intent intent = nextStarted(leagues);
        assertEquals(LeaguesDetailActivity.class.getName(), intent.getComponent().getClassName());
        // The detail screen is launched with the bundle the started intent carries under the key
        // named by R.string.bundle.
        return launch(LeaguesDetailActivity.class, intent.getBundleExtra(leagues.getString(R.string.bundle)));
    }

    private static String day(int offset) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_YEAR, offset);
        // Formats like the detail list's date headers, e.g. offset -1 gives yesterday as weekday,
        // two-digit day and short month, in English whatever the device locale.
        return new SimpleDateFormat("EEEE dd MMM", Locale.US).format(c.getTime());
    }

    @Test
    public void listsEverySeriesWithIconNameAndDuration() {
        LeaguesActivity leagues = launch(LeaguesActivity.class, null);
        RecyclerView list = loadedList(leagues, R.id.rv_matches, 5);

        // Names come in adapter order, five series in all.
        assertEquals("Tri-Nation ODI Cup, Coastal T20 League, Heritage Test Series, Inter-Zone First-Class Cup, Summer T20 Bash", names(list));
        View row = row(list, 1);
        // Row 1 is the second series; its summary text and icon come from the served data.
        assertEquals("3 matches, 5 days", text(row, R.id.tv_date));
        assertEquals(0xef6c00, iconColour(row, R.id.iv_league));
    }

    @Test
    public void tabsFilterTheLoadedListByTypeAndHighlightThemselves() throws Exception {
        LeaguesActivity leagues = launch(LeaguesActivity.class, null);
        RecyclerView list = loadedList(leagues, R.id.rv_matches, 5);
        // A new request would now show this name: the tabs must not ask again.
        editData("Heritage Test Series", "Renamed Series");

        // Each tab click filters the five loaded series on the spot; the highlighted tab gets the
        // drawable for its place in the strip, left, center or right.
        leagues.findViewById(R.id.tv_international).performClick();
        assertEquals("Tri-Nation ODI Cup, Heritage Test Series", names(list));
        assertEquals(R.drawable.orange_center_drawable, background(leagues.findViewById(R.id.tv_international)));
        leagues.findViewById(R.id.tv_domestic).performClick();
        assertEquals("Inter-Zone First-Class Cup", names(list));
        assertEquals(R.drawable.orange_right_drawable, background(leagues.findViewById(R.id.tv_domestic)));
        leagues.findViewById(R.id.tv_t20).performClick();
        assertEquals("Coastal T20 League, Summer T20 Bash", names(list));
        assertEquals(R.drawable.orange_center_drawable, background(leagues.findViewById(R.id.tv_t20)));
        // Clicking another tab clears the previous tab's highlight.
        assertEquals(0, background(leagues.findViewById(R.id.tv_domestic)));
        leagues.findViewById(R.id.tv_all).performClick();
        assertEquals(5, list.getAdapter().getItemCount());
        assertEquals(R.drawable.orange_left_drawable, background(leagues.findViewById(R.id.tv_all)));
        // No toast appears, since every filter here found at least one series.
        assertNull(ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void tabsDoNothingWhileThereIsNoList() throws Exception {
        // Turning "{" into "{{" makes the served JSON unparsable, so the load fails and no list is
        // built.
        editData("{", "{{");
        LeaguesActivity leagues = launch(LeaguesActivity.class, null);
        // failures(), shared with MatchDetailTest, reaching 1 marks the failed load, so the clicks
        // below come after loading has ended.
        waitUntil(() -> failures() == 1);
        for (int tab : new int[]{R.id.tv_all, R.id.tv_international, R.id.tv_domestic, R.id.tv_t20}) {
            leagues.findViewById(tab).performClick();
        }
        // With nothing loaded, the tabs must not create an adapter.
        assertNull(((RecyclerView) leagues.findViewById(R.id.rv_matches)).getAdapter());
    }

    @Test
    public void aTypeWithoutSeriesSaysNoLeagueFound() throws Exception {
        // Every Domestic series becomes International, so the Domestic tab finds nothing.
        editData("\"series_type\": \"Domestic\"", "\"series_type\": \"International\"");
        LeaguesActivity leagues = launch(LeaguesActivity.class, null);
        RecyclerView list = loadedList(leagues, R.id.rv_matches, 5);

        leagues.findViewById(R.id.tv_domestic).performClick();

        assertEquals(0, list.getAdapter().getItemCount());
        // The empty filter leaves an empty adapter and shows this toast.
        assertEquals("No League Found!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aSeriesShowsItsMatchesUnderDateHeadersAndOpensOne() throws Exception {
        // Match 6 (15:30) moved to match 5's day (19:30): both under one header, 6 first.
        editData("\"day\": 2", "\"day\": 0");
        LeaguesDetailActivity detail = openSeries(1);
        // Date headers count as rows, so this list has five rows where the unedited list in the
        // other tests has six.
        RecyclerView list = loadedList(detail, R.id.rv_matches, 5);

        assertEquals("Coastal T20 League", ((TextView) detail.findViewById(R.id.tv_title)).getText().toString());
        assertEquals(day(-1), text(row(list, 0), R.id.tv_date));
        View finished = row(list, 1);
        assertEquals("Match 1 . Bayview Ground, Galle", text(finished, R.id.tv_venue));
        // The six team, score and overs texts are joined with spaces so one assertion covers both
        // sides.
        assertEquals("PAK 178/5 20.0 Overs SA 180/4 19.2 Overs", text(finished, R.id.tv_team_first) + " "
                + text(finished, R.id.tv_team_first_score) + " " + text(finished, R.id.tv_team_first_overs) + " "
                + text(finished, R.id.tv_team_second) + " " + text(finished, R.id.tv_team_second_score) + " "
                + text(finished, R.id.tv_team_second_overs));
        assertEquals("South Africa won by 6 wickets", text(finished, R.id.tv_requirement));
        assertEquals("19:30", text(finished, R.id.tv_time));
        assertEquals(day(0), text(row(list, 2), R.id.tv_date));
        View upcoming = row(list, 3);
        assertEquals("Match 3 . Clifftop Oval, Napier", text(upcoming, R.id.tv_venue));
        // An upcoming match shows empty score and overs texts.
        assertEquals("", text(upcoming, R.id.tv_team_first_score) + text(upcoming, R.id.tv_team_first_overs));
        View live = row(list, 4);
        assertEquals("92/2 11.3 Overs", text(live, R.id.tv_team_first_score) + " " + text(live, R.id.tv_team_first_overs));
        // A match with only the first innings scored shows nothing for the second team.
        assertEquals("", text(live, R.id.tv_team_second_score) + text(live, R.id.tv_team_second_overs));

        finished.performClick();
        // The finished row opens MatchDetailActivity with id, status and type in its bundle; here
        // 4, 3 and T20.
        Intent intent = nextStarted(detail);
        assertEquals(MatchDetailActivity.class.getName(), intent.getComponent().getClassName());
        Bundle bundle = intent.getBundleExtra(detail.getString(R.string.bundle));
        assertEquals("4 3 T20", bundle.getString(detail.getString(R.string.match_id)) + " "
                + bundle.getString(detail.getString(R.string.match_status)) + " "
                + bundle.getString(detail.getString(R.string.match_type)));
    }

    @Test
    public void theTeamsTabListsTheSeriesTeamsWithFlags() {
        LeaguesDetailActivity detail = openSeries(1);
        // Six rows before switching tabs; the match list is read only to know loading has ended.
        RecyclerView list = loadedList(detail, R.id.rv_matches, 6);

        // The Teams tab swaps the same RecyclerView's adapter for one with four teams.
        detail.findViewById(R.id.tv_team).performClick();

        assertEquals(4, list.getAdapter().getItemCount());
        assertEquals("Pakistan", text(row(list, 0), R.id.tv_country_name));
        assertEquals("Sri Lanka", text(row(list, 3), R.id.tv_country_name));
        assertEquals(0x2e7d32, iconColour(row(list, 0), R.id.iv_flag));
    }

    @Test
    public void thePointsTableTabShowsEachGroupsTable() {
        LeaguesDetailActivity detail = openSeries(1);
        loadedList(detail, R.id.rv_matches, 6);

        detail.findViewById(R.id.tv_points_table).performClick();

        // The points table lives in its own layout; the match list is hidden, not reused.
        assertEquals(View.GONE, detail.findViewById(R.id.rv_matches).getVisibility());
        assertEquals(View.VISIBLE, detail.findViewById(R.id.points_table_lay).getVisibility());
        RecyclerView groups = loadedList(detail, R.id.rv_points_table, 2);
        View groupA = row(groups, 0);
        assertEquals("Group A", text(groupA, R.id.group_title));
        // Each group row holds its own nested RecyclerView of teams.
        View first = row((RecyclerView) groupA.findViewById(R.id.rv_group_a), 0);
        // The seven column texts of the first team in Group A are joined with spaces.
        assertEquals("South Africa 1 1 0 0 2 +0.412", text(first, R.id.tv_team) + " " + text(first, R.id.tv_p) + " "
                + text(first, R.id.tv_w) + " " + text(first, R.id.tv_l) + " " + text(first, R.id.tv_nr) + " "
                + text(first, R.id.tv_pts) + " " + text(first, R.id.tv_nrr));
        assertEquals(2, ((RecyclerView) groupA.findViewById(R.id.rv_group_a)).getAdapter().getItemCount());
        assertEquals("Group B", text(row(groups, 1), R.id.group_title));
    }

    @Test
    public void aSeriesWithoutMatchesOrTeamsSaysSo() throws Exception {
        // Series 5's only match moved to series 1: series 5 has no matches, so no teams.
        editData("\"id\": \"10\", \"series_id\": \"5\"", "\"id\": \"10\", \"series_id\": \"1\"");
        LeaguesDetailActivity detail = openSeries(4);
        // Waits for an adapter with zero items, then for the toast the empty load shows.
        RecyclerView list = loadedList(detail, R.id.rv_matches, 0);
        waitUntil(() -> "No Matches Found!".equals(ShadowToast.getTextOfLatestToast()));

        // With no matches loaded, the Teams tab leaves the list empty and shows its own toast.
        detail.findViewById(R.id.tv_team).performClick();

        assertEquals(0, list.getAdapter().getItemCount());
        assertEquals("No Teams Found!", ShadowToast.getTextOfLatestToast());
    }
}
