/*
 * Drives the match detail screen under Robolectric and checks three things: which tab it opens on,
 * what the info tab fills in, and how the scorecard switches teams and reloads. Each test opens
 * the screen with a bundle built by match, keyed by the app's own string resources, and reads the
 * views back through text, texts and columns. Timing is driven by hand: after moves the main
 * looper's clock and then idles it repeatedly. The counters answers, failures and ads read entries
 * the app writes to ShadowLog, which is the state these checks share with the app.
 */
package com.obrarel;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.obrarel.activities.MatchDetailActivity;
import com.obrarel.fragments.LiveFragment;
import com.obrarel.fragments.LiveTestFragment;
import com.obrarel.fragments.MatchInfoFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Calendar;
import java.util.Locale;

import static com.obrarel.R.id.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The match screen opens on info or live by the match's status; its info and scorecard tabs.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MatchDetailTest extends AppTestBase {

    /** The bundle as the match lists build it. */
    static Bundle match(String id, String status, String type, String team1, String team2) {
        Bundle bundle = new Bundle();
        // The keys are string resources resolved at run time, so keys and values must stay the
        // same length and in the same order: the fifth key, team_2, takes the fifth argument.
        int[] keys = {R.string.match_id, R.string.match_status, R.string.match_type, R.string.team_1, R.string.team_2};
        String[] values = {id, status, type, team1, team2};
        for (int i = 0; i < keys.length; i++) {
            bundle.putString(RuntimeEnvironment.getApplication().getString(keys[i]), values[i]);
        }
        return bundle;
    }

    /** The match screen, opened as the match lists open it. */
    static MatchDetailActivity show(String id, String status, String type, String team1, String team2) {
        // Opens the screen through the shared launch helper with the bundle from match, so no
        // controller is kept and the screen cannot be paused later.
        return launch(MatchDetailActivity.class, match(id, status, type, team1, team2));
    }

    /** editData with ' for " in both texts. */
    static void edit(String text, String replacement) throws Exception {
        // Lets callers write JSON-like fragments with single quotes; for example 'run': '95'
        // becomes "run": "95" before it reaches editData.
        editData(text.replace('\'', '"'), replacement.replace('\'', '"'));
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    static String text(Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    /** The texts of some views, joined by spaces. */
    static String texts(Activity activity, int... ids) {
        String[] texts = new String[ids.length];
        for (int i = 0; i < ids.length; i++) {
            texts[i] = text(activity, ids[i]);
        }
        // One space between texts, so an empty view still leaves its separator; for example an
        // empty text and three dashes give " - - -".
        return String.join(" ", texts);
    }

    /** Columns of a list's rows, each column's texts joined by |, the columns by spaces. */
    static String columns(Activity activity, int list, int... ids) {
        RecyclerView rows = activity.findViewById(list);
        String[] columns = new String[ids.length];
        for (int c = 0; c < ids.length; c++) {
            // Only rows the RecyclerView has laid out as children are read, so rows scrolled off
            // screen would be missing from the result.
            String[] column = new String[rows.getChildCount()];
            for (int i = 0; i < column.length; i++) {
                column[i] = text(rows.getChildAt(i), ids[c]);
            }
            columns[c] = String.join("|", column);
        }
        return String.join(" ", columns);
    }

    /** The colour at the middle of an image view's picture, 0 while it has none of its own. */
    static int iconColour(Activity activity, int id) {
        ImageView view = activity.findViewById(id);
        // A drawable that is not a BitmapDrawable, such as a placeholder or nothing at all, yields
        // 0, so waitUntil keeps polling until a real picture is set.
        if (!(view.getDrawable() instanceof BitmapDrawable)) {
            return 0;
        }
        Bitmap bitmap = ((BitmapDrawable) view.getDrawable()).getBitmap();
        // Masking drops the alpha byte so the pixel compares with plain RGB constants; for example
        // 0xFF1565C0 & 0xFFFFFF gives 0x1565C0.
        return bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2) & 0xFFFFFF;
    }

    /** Moves the clock on, then lets whatever the app asked for arrive. */
    static void after(long millis) throws InterruptedException {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
        // Fifteen rounds of idling with 20 ms sleeps give work finishing off the main thread
        // roughly 300 ms of real time to post back and be run.
        for (int i = 0; i < 15; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    /** The answers to a request code that the app has had (3 the score, 1 the odds). */
    static int answers(int code) {
        int count = 0;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Response")) {
            // The code is matched with a trailing space, so code 3 counts "3 ..." but not "31
            // ...".
            count += item.msg.startsWith(code + " ") ? 1 : 0;
        }
        return count;
    }

    /** The failed requests that the app has logged. */
    static int failures() {
        return (int) ShadowLog.getLogsForTag("Response").stream().filter(item -> item.msg.contains("HttpResponseException")).count();
    }

    static int scores() {
        return answers(3);
    }

    static int ads() {
        return ShadowLog.getLogsForTag("InterstitialAd").size();
    }

    static Fragment tab(MatchDetailActivity activity) {
        // Whichever fragment currently sits in contentContainer is the open tab.
        return activity.getSupportFragmentManager().findFragmentById(contentContainer);
    }

    @Test
    public void upcomingMatchOpensOnInfoWithTeamsDetailsOfficialsAndPlayingXi() {
        // Status "1" is expected to open on the info tab, with its tab label in the accent colour.
        final MatchDetailActivity activity = show("3", "1", "ODI", "IND", "ENG");
        assertTrue(tab(activity) instanceof MatchInfoFragment);
        assertEquals(activity.getResources().getColor(R.color.colorAccent), ((TextView) activity.findViewById(tv_match_info)).getCurrentTextColor());
        waitForText(activity, tv_venue, "Lakeside Stadium, Pune");
        // The team icons count as loaded once their centre pixels are the expected blue and red.
        waitUntil(() -> iconColour(activity, iv_team_one) == 0x1565c0 && iconColour(activity, iv_team_two) == 0xc62828);

        assertEquals("IND ENG Tri-Nation ODI Cup 3rd ODI", texts(activity, tv_team_first, team_second, tv_series_name, tv_match_name));
        Calendar inThreeDays = Calendar.getInstance();
        inThreeDays.add(Calendar.DAY_OF_YEAR, 3);
        // The date is expected three days from today, formatted with a US locale so the weekday
        // and month names do not depend on the machine's locale.
        assertEquals(new SimpleDateFormat("EEEE dd MMM", Locale.US).format(inThreeDays.getTime()), text(activity, tv_date_time));
        assertEquals("Suresh Menon, Peter Lindqvist Gareth Pryce Colin Abernathy", texts(activity, tv_umpire, tv_third_umpire, tv_referee));
        assertEquals("India Playing XI England Playing XI", texts(activity, tv_team_first_players, tv_team_second_players));
        // Only the first and last player of each Playing XI are fixed; the names between them are
        // matched by .*.
        assertTrue(texts(activity, tv_team_one_players, tv_team_two_players).matches("Arjun Mehta, .*, Imran Qureshi James Ashworth, .*, Oscar Kingsley"));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        // An answer that comes after the user has left the info tab fills nothing.
        MatchInfoFragment info = (MatchInfoFragment) tab(activity);
        activity.findViewById(tv_scorecard).performClick();
        // Idling here lets the switch to the scorecard finish, so the info fragment is already off
        // screen when the late answer is delivered.
        shadowOf(Looper.getMainLooper()).idle();
        // The body of the earliest logged Response is reused as the late answer.
        info.onResponse(4, ShadowLog.getLogsForTag("Response").get(0).msg);
    }

    @Test
    public void otherMatchesOpenOnLiveInTheTestVariantForATestMatch() {
        // Status "2" with type Test opens the Test variant of live, while ODIs with status 2 or 3
        // open the plain live fragment.
        assertTrue(tab(show("7", "2", "Test", "ENG", "SA")) instanceof LiveTestFragment);
        assertTrue(tab(show("1", "3", "ODI", "IND", "AUS")) instanceof LiveFragment);
        MatchDetailActivity activity = show("2", "2", "ODI", "AUS", "ENG");
        assertTrue(tab(activity) instanceof LiveFragment);
        assertEquals(activity.getResources().getColor(R.color.colorAccent), ((TextView) activity.findViewById(tv_live)).getCurrentTextColor());
    }

    @Test
    public void scorecardOpensOnTheActiveInningsSwitchesTeamsAndReloads() throws Exception {
        // Builds the controller directly instead of calling show, so the test can later pause and
        // resume the same screen.
        ActivityController<MatchDetailActivity> controller = Robolectric.buildActivity(MatchDetailActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MatchDetailActivity.class).putExtra("bundle", match("2", "2", "ODI", "AUS", "ENG"))).setup();
        final MatchDetailActivity activity = controller.get();
        activity.findViewById(tv_scorecard).performClick();
        // ENG is the second team here, so this wait shows the scorecard opening on the active
        // innings rather than on the first team.
        waitForText(activity, tv_team_name, "ENG");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("James Ashworth|George Whitley|Tom Hargreaves|Charlie Fenwick 21|31|62|24 b Grant|c Carter b Hayes|not out|not out",
                columns(activity, rv_batting, tv_batsman, tv_run, tv_status));
        assertEquals("Oliver Grant|Cooper Hayes 6.2|6 0|1 2|1", columns(activity, rv_bowling, tv_bowler, tv_overs, tv_maiden, tv_wicket));
        assertEquals("AUS ENG", texts(activity, _tv_team_one, tv_team_two));

        activity.findViewById(team_one_lay).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("AUS", text(activity, tv_team_name));
        assertEquals("Liam Carter|Noah Bennett 95|77", columns(activity, rv_batting, tv_batsman, tv_run));
        assertEquals("Ben Lockwood|Jamie Stroud", columns(activity, rv_bowling, tv_bowler));

        // Changes Liam Carter's runs so the test can see when a reload brings the new value.
        edit("'batsman': 'Liam Carter', 'run': '95'", "'batsman': 'Liam Carter', 'run': '99'");
        after(9000);
        // Nine seconds on, the old 95 still shows; one more second brings 99, so a reload is
        // expected between nine and ten seconds.
        assertEquals("95|77", columns(activity, rv_batting, tv_run));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        waitUntil(() -> columns(activity, rv_batting, tv_run).equals("99|77"));
        assertEquals("AUS", text(activity, tv_team_name));

        activity.findViewById(team_two_lay).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("ENG", text(activity, tv_team_name));
        assertEquals("21|31|62|24", columns(activity, rv_batting, tv_run));

        // A failed reload is followed by the next; paused it reloads no more, back it reloads at once.
        edit("'batsman': 'James Ashworth', 'run': '21'", "'batsman': 'James Ashworth', 'run': '25'");
        // Doubling the brace makes the next reload fail, which failures counts; the reverse edit
        // below lets the following reload succeed with the 25 set just before.
        editData("{", "{{");
        after(10000);
        waitUntil(() -> failures() == 1);
        editData("{{", "{");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10000));
        waitUntil(() -> columns(activity, rv_batting, tv_run).equals("25|31|62|24"));
        // While paused, twenty seconds pass without the 26 showing; resuming must bring it without
        // waiting for the next interval.
        controller.pause();
        edit("'run': '25'", "'run': '26'");
        after(20000);
        assertEquals("25|31|62|24", columns(activity, rv_batting, tv_run));
        controller.resume();
        waitUntil(() -> columns(activity, rv_batting, tv_run).equals("26|31|62|24"));
    }

    @Test
    public void scorecardKeepsATeamWithoutRowsAndAnUnknownMatchLeavesLiveAndScorecardEmpty() throws Exception {
        final MatchDetailActivity activity = show("5", "2", "T20", "NZ", "SL");
        activity.findViewById(tv_scorecard).performClick();
        waitForText(activity, tv_team_name, "NZ");
        activity.findViewById(team_two_lay).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("NZ", text(activity, tv_team_name));
        assertEquals("Finn McKenzie|Callum Doyle|Hamish Reid|Angus Murray", columns(activity, rv_batting, tv_batsman));

        // Match id 99 is an id the data is expected not to have, so the progress dialog closes and
        // the live views keep their defaults.
        final MatchDetailActivity unknown = show("99", "2", "ODI", "AAA", "BBB");
        waitUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
        after(2000);
        // An empty status followed by three dashes, joined by spaces, gives " - - -".
        assertEquals(" - - -", texts(unknown, tv_status, tv_team_first_score, tv_last_ball, tv_odd_one));
        assertEquals(View.GONE, unknown.findViewById(batting_lay).getVisibility());
        assertEquals(View.GONE, unknown.findViewById(tv_complete_session).getVisibility());
        unknown.findViewById(tv_scorecard).performClick();
        waitUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
        unknown.findViewById(team_one_lay).performClick();
        unknown.findViewById(team_two_lay).performClick();
        // Clicking both team headers on the unknown match still leaves the scorecard's main layout
        // hidden.
        assertEquals(View.GONE, unknown.findViewById(main_lay).getVisibility());
    }
}
