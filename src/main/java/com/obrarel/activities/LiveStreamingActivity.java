/*
 * Plays a live RTSP video stream and, alongside it, polls the match state so an interstitial ad
 * can be shown when the reported latest-ball value changes. The stream client delivers raw RGB
 * frames, and each frame is converted to a Bitmap and drawn on the main thread. A one-shot
 * CountDownTimer drives the polling. Each round fetches the match detail (request code 4), parses
 * it into matchDetail, then posts its team fields to the score endpoint (request code 3). The
 * score reply is compared with lastBall and restarts the timer. The lifecycle methods stop and
 * rebuild both the timer and the player.
 */
package com.obrarel.activities;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.Toast;

import com.obrarel.R;
import com.obrarel.api.Communicator;
import com.obrarel.api.Constants;
import com.obrarel.api.CustomResponseListener;
import com.obrarel.pojo.MatchDetail;
import com.obrarel.utils.Utils;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.gson.Gson;
import com.loopj.android.http.RequestParams;
import com.potterhsu.rtsplibrary.NativeCallback;
import com.potterhsu.rtsplibrary.RtspClient;

import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

public class LiveStreamingActivity extends AppCompatActivity implements CustomResponseListener{

    Activity mActivity;
    String MATCH_ID;
    /**
     * Sent as the match-status parameter of every score request; taken from the intent and
     * otherwise left empty.
     */
    String MATCH_STATUS = "";
    String videoURL = "";
    MatchDetail matchDetail;
    RtspClient rtspClient;
    CountDownTimer countDownTimer;
    long delay = 5000;
    /**
     * Starts empty, so the first reply carrying a non-empty value counts as a change.
     */
    String lastBall = "";
    InterstitialAd mInterstitialAd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the screen from sleeping while this activity's window is showing.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_live_streaming);
        init();

    }

    public void newPlayer() {
        final ImageView ivPreview = (ImageView) findViewById(R.id.ivPreview);
        rtspClient = new RtspClient(new NativeCallback() {
            @Override
            public void onFrame(final byte[] bytes, int i, final int width, final int height) {
                // Pixel conversion and setImageBitmap run inside ivPreview.post so the view is
                // only touched on the main thread.
                ivPreview.post(new Runnable() {
                    public void run() {
                        // The frame holds three bytes per pixel in R, G, B order, so bytes must
                        // contain at least 3 × width × height entries.
                        int[] colors = new int[width * height];
                        int length = width * height;
                        for (int i = 0; i < length; i++) {
                            // R
                            int r = bytes[i * 3];
                            // G
                            int g = bytes[i * 3 + 1];
                            // B
                            int b = bytes[i * 3 + 2];

                            // Java bytes are signed; adding 256 maps negatives back to 128 to 255,
                            // so a byte read as -56 becomes 200.
                            if (r < 0) {
                                r += 256;
                            }
                            if (g < 0) {
                                g += 256;
                            }
                            if (b < 0) {
                                b += 256;
                            }

                            // Color.rgb packs the three channels with full alpha, matching the
                            // ARGB_8888 bitmap built below.
                            colors[i] = Color.rgb(r, g, b);
                        }

                        Bitmap bitmap = Bitmap.createBitmap(colors, width, height, Bitmap.Config.ARGB_8888);
                        ivPreview.setImageBitmap(bitmap);
                    }

                });

            }
        });

        // play is started on its own thread, off the main thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                rtspClient.play(videoURL);
            }
        }).start();
        // The spinner is hidden after a fixed 4000 ms whether or not any frame has arrived.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                findViewById(R.id.progressBar).setVisibility(View.INVISIBLE);
            }
        }, 4000);
    }

    private void init() {
        mActivity = this;
        // If the bundle is missing, requireNonNull throws before any field is set, the catch only
        // logs it, and the player still starts with videoURL empty.
        try {
            Bundle bundle = getIntent().getBundleExtra(getString(R.string.bundle));

            MATCH_ID = Objects.requireNonNull(bundle).getString(getString(R.string.match_id));
            videoURL = bundle.getString(getString(R.string.stream_name));
            MATCH_STATUS = bundle.getString(getString(R.string.match_status));
        } catch (Exception e) {
            e.printStackTrace();
        }
        newPlayer();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Cancels any pending poll when the screen is paused; onResume polls again.
        if (countDownTimer!=null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The timer fires once, after delay ms (5000), and ignores ticks. Each finish starts a new
        // detail request, and setupScore restarts the timer, which keeps the polling loop running.
        // It is built, and the first round asked for, on every resume after onPause cleared it.
        if (countDownTimer == null) {
            countDownTimer = new CountDownTimer(delay, 1000) {

                public void onTick(long millisUntilFinished) {
                }

                public void onFinish() {
                    getMatchDetail();
                }
            };
            getMatchDetail();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // The client is stopped, then disposed, so onRestart must build a fresh one rather than
        // reuse it.
        rtspClient.stop();
        rtspClient.dispose();
    }

    @Override
    public void onRestart() {
        super.onRestart();
        // The player disposed in onStop is built again when the screen comes back.
        newPlayer();
    }

    private void getMatchScore() {
        String url = String.format(Constants.EndPoints.MATCH_SCORE, MATCH_ID);
        RequestParams params = new RequestParams();
        // The detail fields are read inside the try, so an exception here stops the remaining keys
        // from being added, but the score request is still posted.
        try {
            params.put(Constants.Keys.MATCH_STATUS, MATCH_STATUS);
            params.put(Constants.Keys.TOSS_TEAM, matchDetail.getTossTeam());
            params.put(Constants.Keys.BATTING_TEAM, matchDetail.getBattingTeam());
            params.put(Constants.Keys.BOWLING_TEAM, matchDetail.getBowlingTeam());
            params.put(Constants.Keys.WINNER_TEAM, matchDetail.getWinnerTeam());
            params.put(Constants.Keys.DEVICE_ID, Utils.getDeviceId(mActivity));
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Request code 3 routes the reply to setupScore, which restarts the polling timer.
        new Communicator().post(3, mActivity, url, params, this);
    }

    private void getMatchDetail() {
        String url = String.format(Constants.EndPoints.MATCH_DETAIL, MATCH_ID);
        RequestParams params = new RequestParams();
        try {
            params.put(Constants.Keys.DEVICE_ID, Utils.getDeviceId(mActivity));
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Request code 4 routes the reply to setupMatchDetail, which chains into the score
        // request.
        new Communicator().get(4, mActivity, url, params, this);
    }

    @Override
    public void onResponse(int requestCode, String response) {
        Log.e("Response", requestCode + " " + response);
        Utils.hideProgressbar();
        try {
            // A "null" body for either request ends the round without restarting the timer, so
            // polling resumes only on the next onResume.
            if (!response.equals("null")) {
                switch (requestCode) {
                    case 3:
                        setupScore(response);
                        break;
                    case 4:
                        setupMatchDetail(response);
                        break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void setupScore(String response) {
        try {

            // getString returns the value as a string. For example, with lastBall "5" and a reply
            // of "7", speakAndShowAds("7") runs and lastBall becomes "7"; another "7" later does
            // nothing.
            JSONObject jsonObject = new JSONObject(response);
            // Ads are considered only when the value differs from the last one seen, compared
            // ignoring case. A missing key throws before countDownTimer.start(), so no further
            // poll is scheduled. While paused there is no timer; onResume polls again.
            if (!lastBall.equalsIgnoreCase(jsonObject.getString("latest_ball_vid"))) {
                speakAndShowAds(jsonObject.getString("latest_ball_vid"));
                lastBall = jsonObject.getString("latest_ball_vid");
            }
            if (countDownTimer != null)
                countDownTimer.start();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void setupMatchDetail(String response) {
        try {
            // If parsing throws, the catch skips getMatchScore, and no timer restart follows for
            // this round.
            matchDetail = new Gson().fromJson(response, MatchDetail.class);
            getMatchScore();
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    @Override
    public void onError(int requestCode, Throwable error) {
        Log.e("Response", error.toString());
        Utils.hideProgressbar();
        // A failed detail or score request still schedules the next poll.
        if (countDownTimer != null)
            countDownTimer.start();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.slide_from_left, R.anim.slide_to_right);
    }

    public void back(View view) {
        onBackPressed();
    }


    private void speakAndShowAds(String latest_ball_vid) {
        // The switch on a String is case-sensitive and matches exactly; any value other than these
        // three shows nothing.
        switch (latest_ball_vid) {
            case "5":
                showAd();

                break;
            case "7":
                showAd();

                break;
            case "8":
                showAd();

                break;
        }
    }

    private void showAd() {
        if (Constants.USER_TYPE==1)
            return;
        // A new interstitial object is created and loaded for each qualifying change, replacing
        // the previous one.
        mInterstitialAd = new InterstitialAd(mActivity);

// set the ad unit ID
        mInterstitialAd.setAdUnitId(getString(R.string.insertial_ad_id));

        AdRequest adRequest = new AdRequest.Builder()
                .addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB")
                .build();
// Load ads into Interstitial Ads
        mInterstitialAd.loadAd(adRequest);

        mInterstitialAd.setAdListener(new AdListener() {
            public void onAdLoaded() {
                // The ad is shown as soon as it finishes loading, so its appearance depends on
                // load time, not on the moment the value changed.
                mInterstitialAd.show();
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                // A failed load only shows the numeric error code in a toast; no retry is made.
                Toast.makeText(mActivity, "Error : " + errorCode, Toast.LENGTH_SHORT).show();
            }

            public void onAdOpened() {
                // Code to be executed when the ad is displayed.
            }

            @Override
            public void onAdLeftApplication() {

            }

            @Override
            public void onAdClosed() {
            }
        });
    }
}
