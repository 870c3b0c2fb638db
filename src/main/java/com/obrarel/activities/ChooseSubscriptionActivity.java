/*
 * Fetches subscription plans from the server and shows each one as a page of a view pager. The
 * activity receives the plan-list reply itself through CustomResponseListener. loginDialog
 * collects a name and mobile number and posts a subscription request with its own listener. On a
 * non-"null" reply it saves the user and plan details in Preference, sets Constants.USER_TYPE to 1
 * and shows thanksDialog with the server's "msg", which then leaves the screen. mActivity is
 * assigned in init, and every dialog, request and progress bar here depends on it being set first.
 */
package com.obrarel.activities;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.obrarel.R;
import com.obrarel.adapters.PlansAdapter;
import com.obrarel.api.Communicator;
import com.obrarel.api.Constants;
import com.obrarel.api.CustomResponseListener;
import com.obrarel.pojo.Subscription;
import com.obrarel.utils.Preference;
import com.obrarel.utils.Utils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;

import java.util.List;

import org.json.JSONObject;

public class ChooseSubscriptionActivity extends AppCompatActivity implements CustomResponseListener {

    /**
     * Set to this in init and used as the context for every dialog, request and progress bar; it
     * is null until onCreate has run.
     */
    Activity mActivity;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_subscription);

        // init runs after setContentView so the later findViewById calls in setupPlansList can
        // find the layout's views.
        init();
    }

    private void init() {
        mActivity = this;

        getSubscriptionPlans();
    }

    private void getSubscriptionPlans() {
        Communicator communicator = new Communicator();
        Utils.showProgressbar(mActivity);
        // Request code 1 is the value onResponse checks to send this reply to setupPlansList.
        communicator.get(1, mActivity, Constants.EndPoints.SUBSCRIPTIONS, this);
    }

    /**
     * The progress bar is hidden first. The literal text "null" is treated as no data, which
     * leaves the pager without an adapter. A parse failure is caught and logged, so a malformed
     * reply leaves an empty screen instead of crashing it.
     */
    @Override
    public void onResponse(int requestCode, String response) {
        Log.e("Response", response);
        Utils.hideProgressbar();
        try {
            if (!response.equals("null")) {
                Gson gson = new Gson();
                if (requestCode == 1) {
                    // The anonymous TypeToken subclass keeps the generic List<Subscription> type
                    // at runtime, which Gson needs to build Subscription elements rather than
                    // plain maps.
                    setupPlansList(gson.fromJson(response, new TypeToken<List<Subscription>>() {
                    }.getType()));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            Utils.hideProgressbar();
        }
    }

    @Override
    public void onError(int requestCode, Throwable e) {
        Log.e("Response", e.toString());
        Utils.hideProgressbar();
    }

    private void setupPlansList(List<Subscription> results) {
        // The page count comes from PlansAdapter built over results; the adapter also receives
        // this activity.
        ViewPager viewPager = (ViewPager) findViewById(R.id.view_pager);
        viewPager.setAdapter(new PlansAdapter(ChooseSubscriptionActivity.this, results));
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.slide_from_left, R.anim.slide_to_right);
    }

    /**
     * Takes a View so the layout can bind it directly as a click handler.
     */
    public void back(View view) {
        onBackPressed();
    }

    /**
     * position is sent to the server as SUBS_ID and saved as subscription_id; amount and plans are
     * only written to preferences after a successful reply. The view t is not read.
     */
    public void loginDialog(View t, final int position, final String amount, final String plans) {
        final Dialog dialog = new Dialog(mActivity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setContentView(R.layout.dialog_login);
        final ImageView ivClose = (ImageView) dialog.findViewById(R.id.iv_close);
        final TextView tvContinue = (TextView) dialog.findViewById(R.id.tv_continue);
        final EditText etName = (EditText) dialog.findViewById(R.id.et_account_name);
        final EditText etMobile = (EditText) dialog.findViewById(R.id.et_mobile);

        // Prefill the form with the previously saved user details
        Preference preference = Preference.getInstance(mActivity);
        // Both fields are prefilled only when a non-empty username is saved, so a saved mobile
        // number without a username is not shown.
        if (!preference.getString("username").equals("")) {
            etMobile.setText(preference.getString("mobile"));
            etName.setText(preference.getString("username"));
        }

        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        tvContinue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The checks run in order: name empty, then mobile empty, then mobile too short.
                // The first failure marks its field and returns before any request is made. For
                // example, "98765" trims to length 5 and fails the 10-character check. Any 10
                // characters pass, digits or not.
                if (etName.getText().toString().trim().equals("")) {
                    etName.setError("Please enter User Name");
                    return;
                }

                if (etMobile.getText().toString().trim().equals("")) {
                    etMobile.setError("Please enter Mobile Number");
                    return;
                }
                if (etMobile.getText().toString().trim().length() < 10) {
                    etMobile.setError("Please enter a valid Mobile Number");
                    return;
                }

                // The trimmed values are sent, so the server and the saved preferences get the
                // same text without surrounding spaces.
                RequestParams params = new RequestParams();
                params.put(Constants.Keys.DEVICE_ID, Utils.getDeviceId(mActivity));
                params.put(Constants.Keys.MOBILE, etMobile.getText().toString().trim());
                params.put(Constants.Keys.NAME, etName.getText().toString().trim());
                params.put(Constants.Keys.SUBS_ID, position);

                Communicator communicator = new Communicator();
                Utils.showProgressbar(mActivity);
                // This reply goes to the inline listener, not the activity's onResponse, even
                // though both use request code 1.
                communicator.post(1, mActivity, Constants.EndPoints.SUBS_REQUEST, params, new CustomResponseListener() {

                    @Override
                    public void onResponse(int requestCode, String response) {
                        Log.e("Response", response);
                        Utils.hideProgressbar();
                        try {
                            // Details are saved only on success, so the next prefill shows the
                            // last accepted request. If the reply lacks "msg",
                            // JSONObject.getString throws after the preferences and USER_TYPE are
                            // already written. The exception is then only logged and no thanks
                            // dialog appears.
                            if (!response.equals("null")) {
                                dialog.dismiss();
                                Preference preference = Preference.getInstance(mActivity);
                                preference.putString("mobile", etMobile.getText().toString().trim());
                                preference.putString("username", etName.getText().toString().trim());
                                preference.putString("subscription_id", "" + position);
                                preference.putString("amount", amount);
                                preference.putString("plan", plans);
                                Constants.USER_TYPE = 1;
                                JSONObject obj = new JSONObject(response);
                                String msg = obj.getString("msg");
                                thanksDialog(msg);

                            } else {
                                // A "null" reply closes the form with nothing saved.
                                dialog.dismiss();
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(int requestCode, Throwable e) {
                        Log.e("Response", e.toString());
                        Utils.hideProgressbar();
                    }
                });

            }
        });

        dialog.show();
    }

    /**
     * Touches outside the dialog do not dismiss it. A Handler posts a task that, after 3000 ms,
     * dismisses the dialog and calls onBackPressed, closing this activity with the slide
     * animation.
     */
    public void thanksDialog(String msg) {
        final Dialog dialog = new Dialog(mActivity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setContentView(R.layout.dialog_thanks);
        final TextView tvMsg = (TextView) dialog.findViewById(R.id.tv_msg);

        tvMsg.setText(msg);

        dialog.show();
        // Close the dialog and leave the screen after a short delay
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                dialog.dismiss();
                onBackPressed();
            }
        }, 3000);


    }

}
