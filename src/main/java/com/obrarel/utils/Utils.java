/*
 * Static helpers with no instance state except one shared progress dialog field. showProgressbar
 * first hides any earlier dialog, so the field only ever refers to the latest one. The
 * startActivity variants each apply the same slide transition right after starting the screen, and
 * startActivityWithFinish builds on the first. getObject and getObjectString create a fresh Gson
 * on every call.
 */
package com.obrarel.utils;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.provider.Settings;
import android.widget.Toast;

import com.google.gson.Gson;
import com.obrarel.R;

/**
 * Helpers shared by the screens: device id, the one progress dialog, screen changes, toasts,
 * network state, JSON and sounds.
 */
public class Utils {

    /**
     * The dialog from the latest showProgressbar call, or null after hideProgressbar.
     */
    private static ProgressDialog progressDialog;

    public static String getDeviceId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public static void showProgressbar(Context context) {
        // Dismisses the previous dialog first; otherwise its reference would be overwritten while
        // it is still on screen, and it could never be hidden.
        hideProgressbar();
        progressDialog = new ProgressDialog(context);
        progressDialog.setMessage("Please wait...");
        // Not cancelable, so the back key does not close it; only hideProgressbar does.
        progressDialog.setCancelable(false);
        progressDialog.show();
    }

    /**
     * Safe to call when nothing shows, from any thread, and after the dialog's screen has gone.
     */
    public static void hideProgressbar() {
        // Copying to a local and clearing the field before dismissing means a second call sees
        // null and does nothing, and the field never points at a dismissed dialog.
        ProgressDialog dialog = progressDialog;
        progressDialog = null;
        if (dialog != null && dialog.isShowing()) {
            try {
                dialog.dismiss();
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            }
        }
    }

    public static void startActivity(Activity activity, Class<?> activityClass) {
        activity.startActivity(new Intent(activity, activityClass));
        // overridePendingTransition must come right after startActivity so the slide applies to
        // this change of screen.
        activity.overridePendingTransition(R.anim.slide_from_right, R.anim.slide_to_left);
    }

    /**
     * The bundle goes under the extra named by R.string.bundle.
     */
    public static void startActivity(Activity activity, Class<?> activityClass, Bundle bundle) {
        Intent intent = new Intent(activity, activityClass);
        intent.putExtra(activity.getString(R.string.bundle), bundle);
        activity.startActivity(intent);
        activity.overridePendingTransition(R.anim.slide_from_right, R.anim.slide_to_left);
    }

    public static void startActivityWithFinish(Activity activity, Class<?> activityClass) {
        startActivity(activity, activityClass);
        // finish runs after the new screen has started, so the current screen leaves the back
        // stack.
        activity.finish();
    }

    public static void showToast(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // getActiveNetworkInfo returns null when there is no network, which counts as unavailable.
        NetworkInfo info = manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static <T> T getObject(String json, Class<T> type) {
        // Gson returns null for null input and throws JsonSyntaxException for malformed JSON.
        return new Gson().fromJson(json, type);
    }

    public static String getObjectString(Object object) {
        return new Gson().toJson(object);
    }

    /**
     * Plays a raw sound once and releases its player when it ends.
     */
    public static void playSound(Context context, int rawId) {
        MediaPlayer player = MediaPlayer.create(context, rawId);
        player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                // The player is released when playback ends, and no reference is kept, so it
                // cannot be stopped early.
                mp.release();
            }
        });
        player.start();
    }
}
