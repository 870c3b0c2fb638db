/*
 * Runs the main screen: a bottom bar of four tabs that swap fragments into one container, and an
 * end-side drawer whose items open other screens, share text or fire view intents. Every clickable
 * view is wired in init to the single onClick, which dispatches by view id. currentFragment and
 * lastActiveTabPos are the shared state that stop a tab from rebuilding the fragment already shown
 * and let activeTab recolor only the old and new tabs. A login dialog posts the user's details,
 * stores them on success, and onResume copies them into the drawer header.
 */
package com.obrarel.activities;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AppCompatActivity;
import android.telephony.TelephonyManager;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.obrarel.R;
import com.obrarel.api.Communicator;
import com.obrarel.api.Constants;
import com.obrarel.api.CustomResponseListener;
import com.obrarel.fragments.ArchiveFragment;
import com.obrarel.fragments.HomeFragment;
import com.obrarel.fragments.LiveTabFragment;
import com.obrarel.fragments.ScheduledFragment;
import com.obrarel.pojo.Tab;
import com.obrarel.utils.Preference;
import com.obrarel.utils.Utils;
import com.google.android.gms.ads.InterstitialAd;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

public class HomeActivity extends AppCompatActivity implements View.OnClickListener {
    Activity mActivity;
    DrawerLayout drawerLayout;
    List<Tab> tabs;
    /**
     * Index into tabs of the highlighted tab; it starts at 0, the home entry, matching the
     * HomeFragment that init shows first.
     */
    int lastActiveTabPos = 0;
    InterstitialAd mInterstitialAd;
    /**
     * Armed by the first back press and cleared 2000 ms later; a second press while it is true
     * lets the activity finish.
     */
    boolean doubleBackToExitPressedOnce = false;
    ImageView ivClose;
    /**
     * The fragment last handed to changeFragment; tab clicks and the drawer listener decide what
     * to do from its runtime type.
     */
    Fragment currentFragment;
    TextView tvSubscription;
    /**
     * Lets onRequestPermissionsResult recognise the reply to requestPermission.
     */
    private static final int PERMISSION_REQUEST_CODE = 1;
    String TAG = "HomeActivityTAG";
    Activity activity = this;
    String wantPermission = Manifest.permission.READ_PHONE_STATE;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        init();
        // Logs the Base64 form of this fingerprint each time the screen is created; the result is
        // not stored or returned.
        hashFromSHA1("5B:C6:A9:10:A3:1C:0E:4C:8C:B7:E2:80:B7:C3:EC:FD:D2:58:EB:11");
    }

    private void init() {
        mActivity = this;
        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        tvSubscription = (TextView) findViewById(R.id.tv_subscription);
        TextView tvAboutUs = (TextView) findViewById(R.id.tv_about_us);
        TextView tvShare = (TextView) findViewById(R.id.tv_share);
        TextView tvRate = (TextView) findViewById(R.id.tv_rate);
        TextView tvContactUs = (TextView) findViewById(R.id.tv_contact_us);
        TextView tvTandc = (TextView) findViewById(R.id.tv_tandc);
        ImageView ivFb = (ImageView) findViewById(R.id.iv_fb);
        ImageView ivTwitter = (ImageView) findViewById(R.id.iv_twitter);
        ivClose = (ImageView) findViewById(R.id.iv_close);
        // Must run before any activeTab call, because activeTab indexes the tabs list built there.
        setupBottomTabs();
        changeFragment(new HomeFragment());
        tvSubscription.setOnClickListener(this);
        tvAboutUs.setOnClickListener(this);
        tvShare.setOnClickListener(this);
        tvRate.setOnClickListener(this);
        tvContactUs.setOnClickListener(this);
        tvTandc.setOnClickListener(this);
        ivFb.setOnClickListener(this);
        ivTwitter.setOnClickListener(this);
        ivClose.setOnClickListener(this);
        // Keeps the home fragment's menu button hidden while the drawer is open and shows it again
        // once it closes; other fragment types are left untouched.
        drawerLayout.addDrawerListener(new DrawerLayout.DrawerListener() {
            @Override
            public void onDrawerSlide(@NonNull View drawerView, float slideOffset) {

            }

            @Override
            public void onDrawerOpened(@NonNull View drawerView) {
                if (currentFragment instanceof HomeFragment) {
                    ((HomeFragment) currentFragment).toggleMenuButton(View.INVISIBLE);
                }
            }

            @Override
            public void onDrawerClosed(@NonNull View drawerView) {
                if (currentFragment instanceof HomeFragment) {
                    ((HomeFragment) currentFragment).toggleMenuButton(View.VISIBLE);
                }
            }

            @Override
            public void onDrawerStateChanged(int newState) {

            }
        });

        // Locked closed, the drawer cannot be swiped open by the user, but openDrawer can still
        // open it from code.
        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
    }

    /**
     * With the phone-state permission already held, the line number is logged at once; otherwise
     * the request is sent and the number is logged later from onRequestPermissionsResult.
     */
    private void setupMobileNumber() {
        if (!checkPermission(wantPermission)) {
            requestPermission(wantPermission);
        } else {
            Log.d(TAG, "Phone number: " + getPhone());
        }
    }

    private void setupBottomTabs() {
        LinearLayout llHome = (LinearLayout) findViewById(R.id.home_tab);
        LinearLayout llArchive = (LinearLayout) findViewById(R.id.archive_tab);
        LinearLayout llLive = (LinearLayout) findViewById(R.id.live_tab);
        LinearLayout llScheduled = (LinearLayout) findViewById(R.id.scheduled_tab);

        llHome.setOnClickListener(this);
        llArchive.setOnClickListener(this);
        llLive.setOnClickListener(this);
        llScheduled.setOnClickListener(this);

        ImageView ivHome = (ImageView) findViewById(R.id.iv_home);
        ImageView ivLive = (ImageView) findViewById(R.id.iv_live);
        ImageView ivArchive = (ImageView) findViewById(R.id.iv_archive);
        ImageView ivScheduled = (ImageView) findViewById(R.id.iv_scheduled);
        TextView tvHome = (TextView) findViewById(R.id.tv_home);
        TextView tvLive = (TextView) findViewById(R.id.tv_live);
        TextView tvArchive = (TextView) findViewById(R.id.tv_archive);
        TextView tvScheduled = (TextView) findViewById(R.id.tv_scheduled);

        // List order is home, archive, live, scheduled, so the indices onClick passes to activeTab
        // follow it: archive is 1 and live is 2.
        tabs = new ArrayList<>();
        tabs.add(new Tab(tvHome, ivHome));
        tabs.add(new Tab(tvArchive, ivArchive));
        tabs.add(new Tab(tvLive, ivLive));
        tabs.add(new Tab(tvScheduled, ivScheduled));
    }

    /**
     * Tints the chosen tab's icon and label with the accent color, then the previous tab with the
     * disabled color, then records pos. MULTIPLY scales each icon pixel by the color. The order
     * matters: if pos equalled lastActiveTabPos, the second tint would run last and leave that tab
     * disabled-looking, which is why onClick only calls this when switching to a different
     * fragment type.
     */
    public void activeTab(int pos) {
        tabs.get(pos).getImageView().getDrawable()
                .setColorFilter(new PorterDuffColorFilter(getResources().getColor(R.color.colorAccent), PorterDuff.Mode.MULTIPLY));
        tabs.get(pos).getTextView().setTextColor(getResources().getColor(R.color.colorAccent));

        tabs.get(lastActiveTabPos).getImageView().getDrawable()
                .setColorFilter(new PorterDuffColorFilter(getResources().getColor(R.color.disable_icon_color), PorterDuff.Mode.MULTIPLY));
        tabs.get(lastActiveTabPos).getTextView().setTextColor(getResources().getColor(R.color.disable_icon_color));

        lastActiveTabPos = pos;
    }

    private void changeFragment(Fragment fragment) {
        // Recorded before the commit, so type checks see the new tab immediately, even though
        // commit only schedules the transaction and the fragment's views may not exist yet when
        // this returns.
        currentFragment = fragment;
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        // replace removes whatever fragment currently occupies contentContainer.
        fragmentTransaction.replace(R.id.contentContainer, fragment);
        fragmentTransaction.commit();
    }

    @Override
    public void onBackPressed() {
        // An open drawer is closed first, so a back press never exits from underneath it.
        if (drawerLayout.isDrawerOpen(GravityCompat.END)) {
            closeDrawer();
        } else if (doubleBackToExitPressedOnce) {
            super.onBackPressed();
        } else {
            // The first press only arms the flag and shows a toast; the Handler clears it after
            // 2000 ms, so the two presses must fall within two seconds to reach
            // super.onBackPressed.
            this.doubleBackToExitPressedOnce = true;
            Toast.makeText(this, "Please click BACK again to exit", Toast.LENGTH_SHORT).show();

            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    doubleBackToExitPressedOnce=false;
                }
            }, 2000);
        }
    }

    @Override
    public void onClick(View view) {
        // Each tab case does nothing when the shown fragment already has that type, so a repeated
        // tap neither rebuilds the fragment nor re-tints the bar.
        switch (view.getId()) {
            case R.id.iv_close:
                closeDrawer();
                break;

            case R.id.home_tab:
                if (!(currentFragment instanceof HomeFragment)) {
                    changeFragment(new HomeFragment());
                    activeTab(0);
                }
                break;

            case R.id.live_tab:
                if (!(currentFragment instanceof LiveTabFragment)) {
                    changeFragment(new LiveTabFragment());
                    activeTab(2);
                }
                break;

            case R.id.archive_tab:
                if (!(currentFragment instanceof ArchiveFragment)) {
                    changeFragment(new ArchiveFragment());
                    activeTab(1);
                }
                break;

            case R.id.scheduled_tab:
                if (!(currentFragment instanceof ScheduledFragment)) {
                    changeFragment(new ScheduledFragment());
                    activeTab(3);
                }
                break;

            case R.id.tv_subscription:
                // Drawer items close the drawer before starting their action.
                closeDrawer();
                Utils.startActivity(mActivity, ChooseSubscriptionActivity.class);
                break;
            case R.id.tv_about_us:
                closeDrawer();
                // The content screen receives a string id: "1" for about, "2" for contact, "3" for
                // terms.
                goToContentScreen("1");
                break;

            case R.id.tv_share:
                closeDrawer();
                shareApp();
                break;

            case R.id.tv_rate:
                closeDrawer();
                launchMarket();
                break;

            case R.id.tv_contact_us:
                closeDrawer();
                goToContentScreen("2");
                break;

            case R.id.tv_tandc:
                closeDrawer();
                goToContentScreen("3");
                break;

            case R.id.iv_fb:
                closeDrawer();
                fb(view);
                break;

            case R.id.iv_twitter:
                closeDrawer();
                twitter(view);
                break;
        }
    }

    public void openDrawer() {
        drawerLayout.openDrawer(GravityCompat.END);
    }

    public void closeDrawer() {
        drawerLayout.closeDrawer(GravityCompat.END);
    }

    public void loginDialog(View view) {
        // A new dialog is built on every call; taps outside it are ignored, so it closes through
        // the close icon or after the server replies.
        final Dialog dialog = new Dialog(mActivity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setContentView(R.layout.dialog_login);

        ImageView ivClose = (ImageView) dialog.findViewById(R.id.iv_close);
        TextView tvContinue = (TextView) dialog.findViewById(R.id.tv_continue);
        final EditText etName = (EditText) dialog.findViewById(R.id.et_account_name);
        final EditText etMobile = (EditText) dialog.findViewById(R.id.et_mobile);

        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        tvContinue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Checks run in order and stop at the first failure: empty name, empty mobile,
                // then a mobile shorter than 10 characters after trimming; for example " 98765 "
                // trims to 5 characters and is rejected.
                if (etName.getText().toString().trim().equals("")) {
                    etName.setError("Please enter User Name");
                    return;
                } else if (etMobile.getText().toString().trim().equals("")) {
                    etMobile.setError("Please enter Mobile Number");
                    return;
                } else if (etMobile.getText().toString().trim().length() < 10) {
                    etMobile.setError("Please enter a valid Mobile Number");
                    return;
                }

                RequestParams params = new RequestParams();
                params.put(Constants.Keys.DEVICE_ID, Utils.getDeviceId(mActivity));
                params.put(Constants.Keys.MOBILE, etMobile.getText().toString().trim());
                params.put(Constants.Keys.NAME, etName.getText().toString().trim());

                Communicator communicator = new Communicator();
                // The progress bar shown here is hidden in both onResponse and onError.
                Utils.showProgressbar(mActivity);
                communicator.post(1, mActivity, Constants.EndPoints.REGISTRATION, params, new CustomResponseListener() {
                    @Override
                    public void onResponse(int requestCode, String response) {
                        Log.e("Response", response);
                        Utils.hideProgressbar();
                        try {
                            // A body of the literal text null counts as a failed registration and
                            // closes the dialog without saving anything; any other body stores
                            // mobile and username for onResume to read and moves on to the thanks
                            // dialog.
                            if (!response.equals("null")) {
                                dialog.dismiss();
                                Preference p = Preference.getInstance(mActivity);
                                p.putString("mobile", etMobile.getText().toString().trim());
                                p.putString("username", etName.getText().toString().trim());
                                thanksDialog(null);
                            } else {
                                dialog.dismiss();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(int requestCode, Throwable error) {
                        // On error the dialog stays open with its fields filled, so the user can
                        // press continue again.
                        Log.e("Response", error.toString());
                        Utils.hideProgressbar();
                    }
                });
            }
        });

        dialog.show();
    }

    /**
     * Shows a thank-you dialog, then after 3000 ms dismisses it and opens the subscription
     * chooser; the view argument is never read, which is why loginDialog can pass null.
     */
    public void thanksDialog(View view) {
        final Dialog dialog = new Dialog(mActivity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setContentView(R.layout.dialog_thanks);
        dialog.show();

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                dialog.dismiss();
                Utils.startActivity(mActivity, ChooseSubscriptionActivity.class);
            }
        }, 3000);

    }

    @Override
    protected void onResume() {
        super.onResume();

        // Runs on every return to this screen, so details saved by the login flow appear in the
        // drawer header once the user comes back.
        TextView tvUsername = (TextView) findViewById(R.id.tv_name);
        TextView tvMobile = (TextView) findViewById(R.id.tv_mobile);

        Preference p = Preference.getInstance(mActivity);
        // When the stored username equals the empty string, both header views keep their current
        // text; mobile is only shown together with a username.
        if (!p.getString("username").equals("")) {
            tvMobile.setText(p.getString("mobile"));
            tvUsername.setText(p.getString("username"));
        }
    }

    public void goToRegistration(View view) {
        closeDrawer();
        Utils.startActivity(mActivity, RegistrationActivity.class);
    }

    private void goToContentScreen(String contentId) {
        Bundle b = new Bundle();
        // The id travels under the key named by the match_id string resource.
        b.putString(getString(R.string.match_id), contentId);
        Utils.startActivity(mActivity, ContentActivity.class, b);
    }

    private void shareApp() {
        Intent i = new Intent();
        i.setAction(Intent.ACTION_SEND);
        // The share_link text is sent as plain text, and the system picks or asks for the
        // receiving app.
        i.putExtra(Intent.EXTRA_TEXT, getString(R.string.share_link));
        i.setType("text/plain");
        startActivity(i);
    }

    public void fb(View view) {
        // The view argument is not read; the address opens in whatever app handles a view intent
        // for it.
        Intent facebookIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://m.facebook.com"));
        startActivity(facebookIntent);
    }

    public void twitter(View view) {
        Intent twitterIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://twitter.com"));
        startActivity(twitterIntent);
    }

    /**
     * A missing handler for the store address is caught and reported with a toast instead of
     * ending the activity.
     */
    private void launchMarket() {
        Uri uri = Uri.parse(getString(R.string.playstore_url));
        Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
        try {
            startActivity(goToMarket);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(HomeActivity.this, " unable to find market app", Toast.LENGTH_LONG)
                    .show();
        }
    }

    /**
     * Returns an empty string when the phone-state permission is not granted; otherwise it returns
     * the telephony service's line number, which can be null or empty when the SIM does not
     * provide one.
     */
    private String getPhone(){
        TelephonyManager phoneMgr=(TelephonyManager)getSystemService(Context.TELEPHONY_SERVICE);
        if (ActivityCompat.checkSelfPermission(activity, wantPermission) != PackageManager.PERMISSION_GRANTED) {
            return "";
        }
        return phoneMgr.getLine1Number();
    }

    private void requestPermission(String permission){
        ActivityCompat.shouldShowRequestPermissionRationale(activity, permission);
        // The request always goes out with PERMISSION_REQUEST_CODE, and the user's answer arrives
        // in onRequestPermissionsResult.
        ActivityCompat.requestPermissions(activity, new String[]{permission}, PERMISSION_REQUEST_CODE);
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode){
            case PERMISSION_REQUEST_CODE:
                // Only the first result is read, matching the single permission requested; an
                // empty array, as from a cancelled request, is treated as a denial.
                if (grantResults.length >0 && grantResults[0]== PackageManager.PERMISSION_GRANTED){
                    Log.d(TAG, "Phone number: " + getPhone());

                }else {
                    Toast.makeText(activity,"Permission Denied. We can't get phone number.", Toast.LENGTH_LONG).show();
                }
                break;
        }
    }

    private boolean checkPermission(String permission){
        // Below API 23, permissions are granted at install time, so true is returned without any
        // runtime check.
        if (Build.VERSION.SDK_INT>=23) {
            int result = ContextCompat.checkSelfPermission(activity, permission);
            if (result == PackageManager.PERMISSION_GRANTED) {
                return true;
            } else {
                return false;
            }
        } else {
            return true;
        }
    }

    // Converts a colon-separated SHA-1 fingerprint to its Base64 form and logs it
    public void hashFromSHA1(String sha1) {
        // Each colon-separated pair becomes one byte, so a 20-pair SHA-1 fingerprint gives a
        // 20-byte array.
        String[] arr = sha1.split(":");
        byte[] byteArr = new byte[arr.length];
        for (int i = 0; i < arr.length; i++) {
            // Each pair is read as hex and narrowed to a byte: "AB" decodes to 171, and byteValue
            // wraps that to -85 with the same bit pattern, so values above 127 come out negative.
            byteArr[i] = Integer.decode("0x" + arr[i]).byteValue();
        }
        // NO_WRAP keeps the output on one line; 20 bytes encode to 28 Base64 characters, the last
        // of them a padding sign.
        Log.e("converted hash : ", Base64.encodeToString(byteArr, Base64.NO_WRAP));
    }

}
