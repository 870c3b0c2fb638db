/*
 * Exercises the live tab of MatchDetailActivity against served match data that tests rewrite with
 * edit and editData, moving the Robolectric main-looper clock to make the polling timers fire.
 * Helpers come from MatchDetailTest: show and match build or open a match, scores() and ads() are
 * read before and after a step to see a new score answer or ad, and columns and texts join view
 * texts. sounds() reads the ShadowMediaPlayers caught by the create listener to learn which raw
 * sounds were started. A typical test waits for the first answers, edits the data, idles past a
 * poll interval and waits for the new values; pause and resume check that polling stops and starts
 * again.
 */
package com.obrarel;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;

import com.obrarel.activities.LiveStreamingActivity;
import com.obrarel.activities.MatchDetailActivity;
import com.obrarel.api.Constants;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static com.obrarel.R.id.*;
import static com.obrarel.MatchDetailTest.ads;
import static com.obrarel.MatchDetailTest.after;
import static com.obrarel.MatchDetailTest.answers;
import static com.obrarel.MatchDetailTest.columns;
import static com.obrarel.MatchDetailTest.edit;
import static com.obrarel.MatchDetailTest.iconColour;
import static com.obrarel.MatchDetailTest.match;
import static com.obrarel.MatchDetailTest.scores;
import static com.obrarel.MatchDetailTest.show;
import static com.obrarel.MatchDetailTest.text;
import static com.obrarel.MatchDetailTest.texts;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * The live tab of a match (LiveFragment, and LiveTestFragment for a Test match).
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LiveTest extends AppTestBase {

    /**
     * Filled by the create listener with the shadow of every MediaPlayer the app makes during one
     * test.
     */
    private final List<ShadowMediaPlayer> players = new ArrayList<>();

    @Before
    public void listenForPlayers() {
        // Registered before each test; JUnit makes a fresh instance per test, so the list starts
        // empty each time.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
    }

    /** The raw sounds started so far (the player each screen makes for R.raw.one is not). */
    private List<Integer> sounds() {
        List<Integer> ids = new ArrayList<>();
        for (ShadowMediaPlayer player : players) {
            // Any state other than PREPARED is taken as a player that was started.
            if (player.getState() != ShadowMediaPlayer.State.PREPARED) {
                ids.add(player.getSourceResId());
            }
        }
        return ids;
    }

    /** Puts a new last ball and its code ("ball/code") in the data, in place of the one there. */
    private static void ball(String from, String to) throws Exception {
        // Both arguments are "ball/code", e.g. from "4/4" to "OUT/7" rewrites 'latest_ball': '4',
        // 'latest_ball_vid': '4' into 'latest_ball': 'OUT', 'latest_ball_vid': '7'; from must
        // match the current data exactly.
        String[] was = from.split("/"), is = to.split("/");
        edit("'latest_ball': '" + was[0] + "', 'latest_ball_vid': '" + was[1] + "'", "'latest_ball': '" + is[0] + "', 'latest_ball_vid': '" + is[1] + "'");
    }

    /** Moves the clock on and waits for the next score answer. */
    private static void nextScore(long millis) {
        // The count is taken first so the wait below needs a score answer that came after the
        // clock moved.
        int count = scores();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
        waitUntil(() -> scores() > count);
        // A last idle runs the screen updates posted after the answer.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static ActivityController<MatchDetailActivity> open(Bundle match) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MatchDetailActivity.class)
                .putExtra(RuntimeEnvironment.getApplication().getString(R.string.bundle), match);
        // setup() takes the activity through create, start and resume, so its timers start.
        return Robolectric.buildActivity(MatchDetailActivity.class, intent).setup();
    }

    /** Every first answer has been shown. */
    private static boolean loaded(MatchDetailActivity activity) {
        // One score answer is in, and the recent overs, completed sessions and session names have
        // all been filled.
        return answers(1) > 0 && scores() == 1 && !text(activity, tv_recent_overs).isEmpty() && !text(activity, tv_complete_session).isEmpty()
                && !columns(activity, rv_sessions, tv_session_name).isEmpty();
    }

    @Test
    public void liveMatchShowsTeamsScoresRatesOddsSessionsAndSummary() {
        final MatchDetailActivity activity = show("2", "2", "ODI", "AUS", "ENG");
        // The team icons must also have loaded, checked by their centre colour.
        waitUntil(() -> loaded(activity) && iconColour(activity, iv_team_first) == 0xf9a825 && iconColour(activity, iv_team_second) == 0xc62828);

        assertEquals("AUS ENG Live", texts(activity, tv_team_first, tv_team_second, tv_status));
        assertEquals("287/6 50.0 Overs 145/3 28.2 Overs", texts(activity, tv_team_first_score, tv_team_first_overs,
                tv_team_second_score, tv_team_second_overs));
        assertEquals("4 5.12 6.60 England need 143 runs in 130 balls", texts(activity, tv_last_ball, tv_crr, tv_rrr, tv_final_status));
        assertEquals("England 1.85 1.88", texts(activity, tv_favourite_team, tv_odd_one, tv_odd_two));
        // Columns are joined with spaces and each column's rows with "|", e.g. two sessions give
        // "35 over ENG|40 over ENG" for the names.
        assertEquals("35 over ENG|40 over ENG 182|210 180|207 40/37|70/65",
                columns(activity, rv_sessions, tv_session_name, tv_yes, tv_no, tv_ball_run));
        // Each completed session is followed by three spaces.
        assertEquals("10 over ENG : 54   20 over ENG : 101   ", text(activity, tv_complete_session));
        assertEquals("Tom Hargreaves 62 71 6 1 87.32 Charlie Fenwick 80.00", texts(activity, batsman_1, tv_run_1, tv_ball_1,
                tv_4_1, tv_6_1, tv_rr_1, batsman_2, tv_rr_2));
        assertEquals("Oliver Grant George Whitley 31 (40) 1 0 4 . 2 1 | 0 1 1 4", texts(activity, tv_bowler, tv_last_wicket, tv_recent_overs));
    }

    @Test
    public void newBallPlaysItsSoundUnlessMutedAndCodes7And8ShowAnAdToFreeUsersOnly() throws Exception {
        final MatchDetailActivity activity = show("2", "2", "ODI", "AUS", "ENG");
        waitForText(activity, tv_last_ball, "4");
        // The first ball, 4, played R.raw.four once it showed.
        assertEquals(Arrays.asList(R.raw.four), sounds());

        // Code 7 plays R.raw.seven and shows an ad to a free user; ads() reaching 1 confirms the
        // ad.
        ball("4/4", "OUT/7");
        nextScore(1500);
        assertEquals("OUT", text(activity, tv_last_ball));
        assertEquals(Arrays.asList(R.raw.four, R.raw.seven), sounds());
        waitUntil(() -> ads() == 1);
        // A poll with the same ball plays nothing new, so the count stays at 2.
        nextScore(1500);
        assertEquals(2, sounds().size());

        // The sound icon mutes: code 8 still shows an ad but adds no sound.
        activity.findViewById(iv_sound).performClick();
        ball("OUT/7", "2/8");
        nextScore(1500);
        assertEquals("2", text(activity, tv_last_ball));
        waitUntil(() -> ads() == 2);
        assertEquals(2, sounds().size());

        // Unmuting and setting the static Constants.USER_TYPE to 1: code 7 plays its sound again
        // but the ad count stays 2.
        activity.findViewById(iv_sound).performClick();
        Constants.USER_TYPE = 1;
        ball("2/8", "3/7");
        nextScore(1500);
        after(0);
        assertEquals(Arrays.asList(R.raw.four, R.raw.seven, R.raw.seven), sounds());
        assertEquals(2, ads());
    }

    @Test
    public void timersRefreshWhileResumedAndStopOnPause() throws Exception {
        ActivityController<MatchDetailActivity> controller = open(match("2", "2", "ODI", "AUS", "ENG"));
        final MatchDetailActivity activity = controller.get();
        waitUntil(() -> loaded(activity));

        // Four fields change at once, each shown by a different refresh.
        edit("'odds_back': '1.85'", "'odds_back': '1.90'");
        edit("'yes': '182'", "'yes': '184'");
        edit("'runs': '101'}]", "'runs': '101'}, {'name': '30 over ENG', 'runs': '150'}]");
        edit("'last_wicket': 'George Whitley 31 (40)'", "'last_wicket': 'Tom Hargreaves 62 (71)'");
        // After 1.5 s the odds and last wicket show the new values while the sessions still show
        // 182, so the sessions need a second 1.5 s step.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        waitUntil(() -> texts(activity, tv_odd_one, tv_last_wicket).equals("1.90 Tom Hargreaves 62 (71)"));
        assertEquals("182|210", columns(activity, rv_sessions, tv_yes));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        waitUntil(() -> columns(activity, rv_sessions, tv_yes).equals("184|210"));
        // The new completed session starts a second line after the first two.
        waitForText(activity, tv_complete_session, "10 over ENG : 54   20 over ENG : 101   \n30 over ENG : 150   ");

        // Paused, 10 s pass and the screen keeps the old values.
        controller.pause();
        edit("'odds_back': '1.90'", "'odds_back': '1.95'");
        edit("'yes': '184'", "'yes': '186'");
        after(10000);
        assertEquals("1.90 184|210", text(activity, tv_odd_one) + " " + columns(activity, rv_sessions, tv_yes));

        // Resuming starts the timers again and the pending edits appear.
        controller.resume();
        waitUntil(() -> (text(activity, tv_odd_one) + " " + columns(activity, rv_sessions, tv_yes)).equals("1.95 186|210"));
    }

    @Test
    public void sessionsRefreshBeforeAnySessionHasCompletedInBothVariants() throws Exception {
        // Both matches lose their completed sessions; the 'was' marker keeps each edited text
        // unique so it can be edited back below.
        edit("'complete_sessions': [{'name': '6 over NZ', 'runs': '51'}]", "'complete_sessions': [], 'was': 5");
        edit("'complete_sessions': [{'name': 'Lunch Day 1 ENG', 'runs': '96'}, {'name': 'Stumps Day 1 ENG', 'runs': '278'}, "
                + "{'name': 'Lunch Day 2 SA', 'runs': '71'}]", "'complete_sessions': [], 'was': 7");
        // Each row: match id, type, first yes value, and the ms to reach the next sessions poll,
        // 3000 for T20 and 8000 for Test.
        String[][] matches = {{"5", "T20", "124", "3000"}, {"7", "Test", "181", "8000"}};
        for (final String[] match : matches) {
            ActivityController<MatchDetailActivity> controller = open(match(match[0], "2", match[1], "A", "B"));
            final MatchDetailActivity activity = controller.get();
            waitUntil(() -> answers(5) > 0 && columns(activity, rv_sessions, tv_yes).equals(match[2]));

            edit("'yes': '" + match[2] + "'", "'yes': '111'");
            edit("'complete_sessions': [], 'was': " + match[0], "'complete_sessions': [{'name': '10 over', 'runs': '84'}]");
            // Idles exactly one sessions interval for this match type.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Long.parseLong(match[3])));
            waitUntil(() -> columns(activity, rv_sessions, tv_yes).equals("111") && text(activity, tv_complete_session).equals("10 over : 84   "));
            // Pausing stops this screen's timers before the next variant opens its own screen.
            controller.pause();
            ShadowLog.clear();
        }
    }

    @Test
    public void resultAndOtherStatesInBothVariants() throws Exception {
        // With a blank final_status the T20 match 4 has no result text.
        edit("'final_status': 'South Africa won by 6 wickets'", "'final_status': ''");
        // Each row: id, type, expected result text, and expected last ball, left unchecked for the
        // Test match by its null.
        String[][] finished = {{"1", "ODI", "India won by 25 runs", "W"}, {"9", "Test", "West Indies won on first-innings lead", null}, {"4", "T20", "", "6"}};
        for (String[] match : finished) {
            final MatchDetailActivity activity = show(match[0], "3", match[1], "A", "B");
            waitUntil(() -> scores() > 0 && text(activity, tv_status).equals("Result"));
            after(500);
            // A finished match hides the run-rate row but keeps its space.
            assertEquals(match[0], View.INVISIBLE, activity.findViewById(run_rate_lay).getVisibility());
            assertEquals(match[0], match[2], text(activity, tv_final_status));
            if (match[3] != null) {
                assertEquals(match[0], match[3], text(activity, tv_last_ball));
            }
            // current_lay shows only when there is a result text.
            assertEquals(match[0], match[2].isEmpty() ? View.GONE : View.VISIBLE, activity.findViewById(current_lay).getVisibility());
            ShadowLog.clear();
        }

        // Status 1 matches open elsewhere, so the tv_live tab is clicked once the venue shows.
        for (String[] match : new String[][]{{"3", "ODI"}, {"8", "Test"}}) {
            final MatchDetailActivity activity = show(match[0], "1", match[1], "A", "B");
            waitUntil(() -> !text(activity, tv_venue).isEmpty());
            activity.findViewById(tv_live).performClick();
            // An upcoming match shows -/- as its score, no current row and "-" as last ball.
            waitUntil(() -> texts(activity, tv_status, tv_team_first_score).equals("Upcoming -/-"));
            after(500);
            assertEquals(match[0], View.GONE, activity.findViewById(current_lay).getVisibility());
            assertEquals(match[0], "-", text(activity, tv_last_ball));
        }
    }

    @Test
    public void rateOpensTheMarketStreamingIconNeedsAStreamAndRrrATeamTwoScore() throws Exception {
        final MatchDetailActivity activity = show("2", "2", "ODI", "AUS", "ENG");
        waitUntil(() -> activity.findViewById(iv_live_streaming).getVisibility() == View.VISIBLE);
        activity.findViewById(tv_rate).performClick();
        Intent market = nextStarted(activity);
        // The rate button opens the store page for this package through a market: URI.
        assertEquals(Intent.ACTION_VIEW + " market://details?id=com.obrarel", market.getAction() + " " + market.getDataString());

        activity.findViewById(iv_live_streaming).performClick();
        Intent stream = nextStarted(activity);
        assertEquals(LiveStreamingActivity.class.getName(), stream.getComponent().getClassName());
        Bundle extras = stream.getBundleExtra(activity.getString(R.string.bundle));
        // The stream address is the server's base URL with api/ replaced by stream/ and the match
        // id.
        assertEquals(server.baseUrl().replace("api/", "stream/2"), extras.getString(activity.getString(R.string.stream_name)));

        final MatchDetailActivity t20 = show("5", "2", "T20", "NZ", "SL");
        // T20 match 5 has no second-team score, so the required-rate row is hidden, and it has no
        // stream icon.
        waitUntil(() -> texts(t20, tv_team_first_score, tv_team_second_score).equals("92/2 -/-"));
        assertEquals(View.GONE, t20.findViewById(iv_live_streaming).getVisibility());
        assertEquals(View.GONE, t20.findViewById(rrr_lay).getVisibility());

        // The chase starts at 0 and the row comes once it has runs.
        edit("'overs': '11.3'}, 'score2': ''", "'overs': '11.3'}, 'score2': {'runs': '0', 'wickets': '0', 'overs': '0.1'}");
        // 1.5 s is one score poll for this match.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        waitUntil(() -> text(t20, tv_team_second_score).equals("0/0"));
        assertEquals(View.GONE, t20.findViewById(rrr_lay).getVisibility());
        edit("'runs': '0', 'wickets': '0', 'overs': '0.1'", "'runs': '4', 'wickets': '0', 'overs': '0.2'");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        waitUntil(() -> text(t20, tv_team_second_score).equals("4/0"));
        assertEquals(View.VISIBLE, t20.findViewById(rrr_lay).getVisibility());
    }

    @Test
    public void aFailedPollIsFollowedByTheNextInBothVariants() throws Exception {
        // Per variant: id, type, the ms to the next sessions poll, old odds, old yes, and the yes
        // column expected after; the Test odds sit in tv_odd_one_one.
        String[][] matches = {{"2", "ODI", "3000", "1.85", "182", "184|210"}, {"7", "Test", "8000", "2.10", "181", "183"}};
        for (final String[] match : matches) {
            ActivityController<MatchDetailActivity> controller = open(match(match[0], "2", match[1], "A", "B"));
            final MatchDetailActivity activity = controller.get();
            final int odd = match[1].equals("Test") ? tv_odd_one_one : tv_odd_one;
            waitUntil(() -> text(activity, tv_status).equals("Live") && !text(activity, tv_complete_session).isEmpty());

            // The data stays broken for one whole sessions interval so polls of each kind fail,
            // then it is restored.
            editData("{", "{{");
            after(Long.parseLong(match[2]));
            editData("{{", "{");
            edit("'odds_back': '" + match[3] + "'", "'odds_back': '9.99'");
            // The new yes is the first three characters of the expected column, e.g. "184|210"
            // gives "184".
            edit("'yes': '" + match[4] + "'", "'yes': '" + match[5].substring(0, 3) + "'");
            // Idling 100 ms per check keeps the clock running until the next polls succeed.
            waitUntil(() -> {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                return text(activity, odd).equals("9.99") && columns(activity, rv_sessions, tv_yes).equals(match[5]);
            });
            controller.pause();
            ShadowLog.clear();
        }
    }

    @Test
    public void testMatchShowsItsScoreOddsLabelsSessionsAndStreamAndBallsEvery4s() throws Exception {
        ActivityController<MatchDetailActivity> controller = open(match("7", "2", "Test", "ENG", "SA"));
        final MatchDetailActivity activity = controller.get();
        waitUntil(() -> loaded(activity) && iconColour(activity, iv_team_first) == 0xc62828 && iconColour(activity, iv_team_second) == 0x00695c);

        assertEquals("ENG SA Live", texts(activity, tv_team_first, tv_team_second, tv_status));
        assertEquals("312/10 98.4 Overs 156/4 52.0 Overs", texts(activity, tv_team_first_score, tv_team_first_overs,
                tv_team_second_score, tv_team_second_overs));
        assertEquals("1 C.R.R - 3.00 Day 2: South Africa trail by 156 runs", texts(activity, tv_last_ball, tv_crr, tv_final_status));
        assertEquals("ENG SA", texts(activity, tv_odd_team_one, tv_odd_team_two));
        assertEquals("60 over SA 181 178 48/25", columns(activity, rv_sessions, tv_session_name, tv_yes, tv_no, tv_ball_run));
        assertEquals("Lunch Day 1 ENG : 96   Stumps Day 1 ENG : 278   \nLunch Day 2 SA : 71   ", text(activity, tv_complete_session));
        assertEquals("Sipho Ndlovu 68 Thabo Mokoena 11", texts(activity, batsman_1, tv_run_1, batsman_2, tv_run_2));
        assertEquals("Ben Lockwood Pieter van Wyk 33 (72) . . 1 . . 4 | . 1 . . . 1", texts(activity, tv_bowler, tv_last_wicket, tv_recent_overs));
        // The first ball 1 was started with R.raw.one, so it counts as a sound here.
        assertEquals(Arrays.asList(R.raw.one), sounds());
        activity.findViewById(iv_live_streaming).performClick();
        Bundle stream = nextStarted(activity).getBundleExtra(activity.getString(R.string.bundle));
        assertEquals(server.baseUrl().replace("api/", "stream/7"), stream.getString(activity.getString(R.string.stream_name)));

        ball("1/1", "OUT/8");
        edit("'yes': '181'", "'yes': '183'");
        // Test scores are polled every 4 s: after 1.5 s there is still one answer, and 2.5 s more
        // brings the second.
        after(1500);
        assertEquals(1, scores());
        nextScore(2500);
        assertEquals("OUT", text(activity, tv_last_ball));
        assertEquals(Arrays.asList(R.raw.one, R.raw.eight), sounds());
        waitUntil(() -> ads() == 1);
        // Another 4 s brings the third score answer along with the session update.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(4000));
        waitUntil(() -> scores() == 3 && columns(activity, rv_sessions, tv_yes).equals("183"));

        // Muted, the next ball shows but adds no sound.
        activity.findViewById(iv_sound).performClick();
        ball("OUT/8", "4/4");
        nextScore(4000);
        assertEquals("4", text(activity, tv_last_ball));
        assertEquals(2, sounds().size());

        // Paused for 10 s, no score poll runs, so the count stays at 4.
        controller.pause();
        after(10000);
        assertEquals(4, scores());
    }

    @Test
    public void testMatchOddsGoToTheRowOfTheTeamTheyName() throws Exception {
        ActivityController<MatchDetailActivity> controller = open(match("7", "2", "Test", "ENG", "SA"));
        final MatchDetailActivity activity = controller.get();
        // Back and lay for team one, then team two, then the draw.
        final int[] odds = {tv_odd_one_one, tv_odd_two_one, tv_odd_one_two, tv_odd_two_two, tv_odd_one_draw, tv_odd_two_draw};
        waitUntil(() -> loaded(activity));

        // England and South Africa play; odds naming neither go to Draw, and odds naming no team nowhere.
        String[][] answers = {{"England", "2.10", "2.14", "2.10 2.14 - - - -"}, {"South Africa", "3.40", "3.50", "- - 3.40 3.50 - -"},
                {"The Draw", "4.00", "", "- - - - 4.00 -"}, {"", "1.50", "1.55", "- - - - - -"}};
        // was holds the odds now in the data, so each edit finds its text.
        String[] was = answers[0];
        for (final String[] answer : answers) {
            edit("'odds': {'team': '" + was[0] + "', 'odds_back': '" + was[1] + "', 'odds_lay': '" + was[2] + "'}",
                    "'odds': {'team': '" + answer[0] + "', 'odds_back': '" + answer[1] + "', 'odds_lay': '" + answer[2] + "'}");
            was = answer;
            waitUntil(() -> {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); // the clock runs on, poll after poll
                return texts(activity, odds).equals(answer[3]);
            });
        }
        controller.pause();
    }
}
