/*
 * Exercises the streamed-match list and the stream screen against the test server. The list tests
 * check date headers, rows, an empty list and the intents that clicks start. The stream test
 * follows one LiveStreamingActivity through pause, resume, stop and restart. It counts score and
 * ad requests with helpers shared from MatchDetailTest, and counts RTSP player threads with
 * players(). Native graphics mode lets the decoded frame's pixels be read. Server data is changed
 * through edit, newBall and editData, while Constants flags are set directly, so those values hold
 * for the rest of a test.
 */
package com.obrarel;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;

import com.obrarel.activities.HomeActivity;
import com.obrarel.activities.LeaguesDetailActivity;
import com.obrarel.activities.LiveStreamingActivity;
import com.obrarel.activities.LiveStreamingListActivity;
import com.obrarel.api.Constants;
import com.potterhsu.rtsplibrary.RtspClient;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Calendar;
import java.util.Locale;

import static com.obrarel.MatchDetailTest.ads;
import static com.obrarel.MatchDetailTest.after;
import static com.obrarel.MatchDetailTest.edit;
import static com.obrarel.MatchDetailTest.failures;
import static com.obrarel.MatchDetailTest.scores;
import static com.obrarel.MatchDetailTest.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * The list of streamed matches and the stream screen.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StreamingTest extends AppTestBase {

    /**
     * Formats today plus offset days the way the list's date headers read, as a US-locale weekday,
     * day and short month. An offset of -1 gives yesterday, so the expected headers follow the
     * real clock.
     */
    private static String day(int offset) {
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DAY_OF_YEAR, offset);
        return new SimpleDateFormat("EEEE dd MMM", Locale.US).format(calendar.getTime());
    }

    /** Changes the ball video code of match 2, the streamed ODI. */
    private static void newBall(String from, String to) throws Exception {
        // Including 'latest_ball': '4' in the search text limits the replacement to match 2's
        // entry. Each new video code is what the stream screen's next poll reacts to in the stream
        // test.
        edit("'latest_ball': '4', 'latest_ball_vid': '" + from + "'", "'latest_ball': '4', 'latest_ball_vid': '" + to + "'");
    }

    /** The threads playing a stream. */
    private static int players() {
        // Counts thread stacks that are inside RtspClient.play at this moment, so each playing
        // stream adds one. The stream test compares this against the count it took before
        // starting, not against zero.
        int count = 0;
        for (StackTraceElement[] stack : Thread.getAllStackTraces().values()) {
            for (StackTraceElement frame : stack) {
                count += frame.getClassName().equals(RtspClient.class.getName()) && frame.getMethodName().equals("play") ? 1 : 0;
            }
        }
        return count;
    }

    /** Opens the list as Home's streaming icon does. */
    private static LiveStreamingListActivity openList() {
        // Set before Home launches so that clicking the streaming icon leads to the list.
        Constants.IS_LIVE_STREAMING_AVAILABLE = 1;
        HomeActivity home = launch(HomeActivity.class, null);
        home.findViewById(R.id.iv_live_streaming).performClick();
        Intent intent = nextStarted(home);
        assertEquals(LiveStreamingListActivity.class.getName(), intent.getComponent().getClassName());
        // The captured intent is only checked; the list is then launched directly without it.
        return launch(LiveStreamingListActivity.class, null);
    }

    @Test
    public void listShowsStreamedMatchesUnderDatesAndOpensTheStreamAndTheSeries() {
        final LiveStreamingListActivity list = openList();
        final RecyclerView rows = list.findViewById(R.id.rv_scheduled);
        // Four children: yesterday's header and its Test match, then today's header and the
        // streamed ODI.
        waitUntil(() -> rows.getAdapter() != null && rows.getChildCount() == 4);
        assertEquals(day(-1), text(rows.getChildAt(0), R.id.tv_date));
        assertEquals("ENG SA 1st Test Heritage Test Series", text(rows.getChildAt(1), R.id.tv_team_one) + " " + text(rows.getChildAt(1), R.id.tv_team_two)
                + " " + text(rows.getChildAt(1), R.id.tv_match_name) + " " + text(rows.getChildAt(1), R.id.tv_series_name));
        assertEquals(day(0), text(rows.getChildAt(2), R.id.tv_date));
        assertEquals("AUS ENG 2nd ODI 14:00 Harbour Park, Kochi", text(rows.getChildAt(3), R.id.tv_team_one) + " " + text(rows.getChildAt(3), R.id.tv_team_two)
                + " " + text(rows.getChildAt(3), R.id.tv_match_name) + " " + text(rows.getChildAt(3), R.id.tv_time) + " " + text(rows.getChildAt(3), R.id.tv_venue));

        rows.getChildAt(3).performClick();
        Intent stream = nextStarted(list);
        assertEquals(LiveStreamingActivity.class.getName(), stream.getComponent().getClassName());
        Bundle extras = stream.getBundleExtra(list.getString(R.string.bundle));
        assertEquals("2", extras.getString(list.getString(R.string.match_id)));
        // The expected stream address is the server's base URL with api/ replaced by stream/2, the
        // form of the '{base}stream/2' entry in the server data.
        assertEquals(server.baseUrl().replace("api/", "stream/2"), extras.getString(list.getString(R.string.stream_name)));

        // Clicking the row's series area rather than the row opens the series screen with series
        // id 3.
        rows.getChildAt(1).findViewById(R.id.series_lay).performClick();
        Intent series = nextStarted(list);
        assertEquals(LeaguesDetailActivity.class.getName(), series.getComponent().getClassName());
        assertEquals("3", series.getBundleExtra(list.getString(R.string.bundle)).getString(list.getString(R.string.series_id)));
    }

    @Test
    public void listWithoutStreamsSaysNoMatchesFound() throws Exception {
        // Emptying both stream entries leaves no streamed match, so the list ends with an empty
        // adapter and a toast.
        edit("'stream': '{base}stream/2'", "'stream': ''");
        edit("'stream': '{base}stream/7'", "'stream': ''");
        final LiveStreamingListActivity list = launch(LiveStreamingListActivity.class, null);
        waitUntil(() -> ((RecyclerView) list.findViewById(R.id.rv_scheduled)).getAdapter() != null);
        assertEquals("No Matches Found!", ShadowToast.getTextOfLatestToast());
        assertEquals(0, ((RecyclerView) list.findViewById(R.id.rv_scheduled)).getAdapter().getItemCount());
    }

    @Test
    public void streamShowsFramesPollsEvery5sForAdsAndStopsWhenLeftUntilBack() throws Exception {
        final int before = players();
        final LiveStreamingListActivity list = launch(LiveStreamingListActivity.class, null);
        final RecyclerView rows = list.findViewById(R.id.rv_scheduled);
        waitUntil(() -> rows.getChildCount() == 4);
        rows.getChildAt(3).performClick();
        // Built from the intent the row click started, so the activity receives the match id and
        // stream address as extras.
        ActivityController<LiveStreamingActivity> controller = Robolectric.buildActivity(LiveStreamingActivity.class, nextStarted(list)).setup();
        final ImageView preview = controller.get().findViewById(R.id.ivPreview);
        waitUntil(() -> preview.getDrawable() instanceof BitmapDrawable);
        Bitmap frame = ((BitmapDrawable) preview.getDrawable()).getBitmap();
        // The decoded frame is 160 pixels wide.
        assertEquals(160, frame.getWidth());
        // The field's red and blue, whatever green this second gives it.
        assertEquals(0xFF1E0028, frame.getPixel(0, 0) & 0xFFFF00FF);

        // One score poll happens on opening. After the ball code changes, 4 s pass with no new
        // poll. The next second of main-looper time brings the 5 s poll, which sees the new ball
        // and adds the first ad request.
        waitUntil(() -> scores() == 1);
        newBall("4", "7");
        after(4000);
        assertEquals(1, scores());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        waitUntil(() -> scores() == 2 && ads() == 1);

        // With user type 1, a new ball still brings a score poll but no ad request, so ads stays
        // at 1. Back at type 0, the next new ball adds one.
        Constants.USER_TYPE = 1;
        newBall("7", "8");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(5000));
        waitUntil(() -> scores() == 3);
        after(0);
        assertEquals(1, ads());
        Constants.USER_TYPE = 0;
        newBall("8", "5");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(5000));
        waitUntil(() -> scores() == 4 && ads() == 2);

        // While paused, 10 s pass with no poll, yet the player thread is still counted. Pausing
        // stops polling, not the stream. On resume a poll runs, and the ball that changed
        // meanwhile adds an ad.
        controller.pause();
        newBall("5", "7");
        after(10000);
        assertEquals(4, scores());
        assertEquals(before + 1, players());
        controller.resume();
        waitUntil(() -> scores() == 5 && ads() == 3);

        // A failed round still schedules the next one.
        editData("{", "{{");
        // One 5 s round with the broken data counts a failure.
        after(5000);
        waitUntil(() -> failures() == 1);
        // With the data restored, the following round polls successfully, showing the schedule
        // survived the failure.
        editData("{{", "{");
        after(5000);
        waitUntil(() -> scores() == 6);

        // Leaving stops the stream; coming back plays it again.
        controller.pause().stop();
        // Stopping ends the player thread, bringing the count back to the starting value.
        waitUntil(() -> players() == before);
        // Restarting plays one stream again and polls at once.
        controller.restart().resume();
        waitUntil(() -> players() == before + 1 && scores() == 7);
        controller.pause().stop().destroy();
        waitUntil(() -> players() == before);
        // The ball has not changed since the resume round, so restarting and destroying add no ad
        // request.
        assertEquals(3, ads());
    }
}
