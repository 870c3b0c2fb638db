/*
 * Lets the user enter a name and mobile number and posts them, with the device id, to the
 * registration endpoint. init runs on every onResume, so returning from ChooseSubscriptionActivity
 * refills the form and the subscription panel from Preference. Any response other than the literal
 * string "null" stores the entered name and mobile and the returned subscription_id, sets
 * Constants.USER_TYPE and closes the screen. The progress bar shown before the post is hidden on
 * each response and error path.
 */
package com.obrarel.activities;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obrarel.R;
import com.obrarel.api.Communicator;
import com.obrarel.api.Constants;
import com.obrarel.api.CustomResponseListener;
import com.obrarel.utils.Preference;
import com.obrarel.utils.Utils;
import com.loopj.android.http.RequestParams;

import org.json.JSONObject;

public class RegistrationActivity extends AppCompatActivity implements CustomResponseListener {

    Activity mContext;
    EditText etName,etMobile;
    LinearLayout subscriptionLay;
    /**
     * Starts empty, so with no stored user the subscription panel is hidden by the else branch in
     * init.
     */
    String subId="";

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_registration);

    }

    @Override
    protected void onResume() {
        super.onResume();
        init();
    }

    private void init(){
        mContext=this;

        Preference prefs=Preference.getInstance(mContext);
        etName=(EditText)findViewById(R.id.et_name);
        etMobile=(EditText)findViewById(R.id.et_mobile);
        subscriptionLay=(LinearLayout)findViewById(R.id.subscription_lay);
        RelativeLayout subLay=(RelativeLayout)findViewById(R.id.sub_lay);
        TextView tvUpadateSub=(TextView)findViewById(R.id.tv_update_subscription);
        TextView tvPlan=(TextView)findViewById(R.id.tv_plan);
        TextView tvPrice=(TextView)findViewById(R.id.tv_price);
        View view=findViewById(R.id.view);
        // Stored values are loaded into the form only when the stored username is non-empty.
        if (!prefs.getString("username").equals("")){
            etMobile.setText(prefs.getString("mobile"));
            etName.setText(prefs.getString("username"));
            subId=prefs.getString("subscription_id");
            String amount=prefs.getString("amount");
            tvPlan.setText(prefs.getString("plan"));
            tvPrice.setText(amount);

        }

        // Subscription id "1" and "2" each pick a gradient and colour; any other value, including
        // "" and "0", hides the whole subscription layout.
        if (subId.equals("1")) {
            subLay.setBackground(getDrawable(R.drawable.gradient_button));
            tvUpadateSub.setTextColor(getResources().getColor(R.color.fav_team_color));
            view.setBackgroundColor(getResources().getColor(R.color.fav_team_color));
        }else if (subId.equals("2")) {
            subLay.setBackground(getDrawable(R.drawable.orange_gradient_button));
            tvUpadateSub.setTextColor(getResources().getColor(R.color.orange_grad_color));
            view.setBackgroundColor(getResources().getColor(R.color.orange_grad_color));
        }else{
            subscriptionLay.setVisibility(View.GONE);
        }

    }

    //Hits this api to register user to server
    public void register(View view){

        // The checks run in order, and the first failure marks its field and stops. Input is
        // trimmed, so a field of spaces counts as empty. For the mobile number, "12345" fails the
        // length check, while any trimmed length of 10 or more, such as "9876543210", passes.
        if (etName.getText().toString().trim().equals("")){
            etName.setError("Please enter User Name");
            return;
        }
        if (etMobile.getText().toString().trim().equals("")){
            etMobile.setError("Please enter Mobile Number");
            return;
        }
        if (etMobile.getText().toString().trim().length()<10){
            etMobile.setError("Please enter a valid Mobile Number");
            return;
        }

        RequestParams params=new RequestParams();
        params.put(Constants.Keys.DEVICE_ID, Utils.getDeviceId(mContext));
        params.put(Constants.Keys.MOBILE, etMobile.getText().toString().trim());
        params.put(Constants.Keys.NAME, etName.getText().toString().trim());
        Communicator communicator=new Communicator();
        Utils.showProgressbar(mContext);
        // Request code 1 is passed but not read in onResponse; the result comes back through this
        // activity's listener methods.
        communicator.post(1,mContext, Constants.EndPoints.REGISTRATION,params,this);

    }

    @Override
    public void onResponse(int requestCode, String response) {
        Log.e("Response",response);
        try{

            // Name and mobile are saved before the JSON is parsed. If the body is not JSON or
            // lacks subscription_id, the catch hides the progress bar and the screen stays open,
            // with those two values already stored.
            if (!response.equals("null")){
                Utils.hideProgressbar();
                Preference prefs=Preference.getInstance(mContext);
                prefs.putString("username", etName.getText().toString().trim());
                prefs.putString("mobile", etMobile.getText().toString().trim());
                JSONObject object=new JSONObject(response);
                String userType=object.getString("subscription_id");
                prefs.putString("subscription_id",userType);

                // For example, "0" gives USER_TYPE 0, and "1" or "2" give 1, which makes
                // MatchDetailActivity skip its ads.
                if (userType.equals("0"))
                    Constants.USER_TYPE=0;
                else
                    Constants.USER_TYPE=1;
                // Closing the screen goes through the overridden onBackPressed, so it uses the
                // same slide animation as the back button.
                onBackPressed();
            }else{
                Utils.hideProgressbar();
            }
        }catch (Exception e){
            e.printStackTrace();
            Utils.hideProgressbar();

        }
    }

    @Override
    public void onError(int requestCode, Throwable error) {
        Log.e("Response",error.toString());
        // Errors only hide the progress bar, leaving the filled form in place so the user can
        // submit again.
        Utils.hideProgressbar();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.slide_from_left,R.anim.slide_to_right);
    }

    //Closes the Current Activity
    public void back(View view){
        onBackPressed();
    }

    //Opens the Upgrade subscription Activity
    public void upgradeSubscription(View view){
        // When the user returns, onResume runs init again, so a changed subscription is reflected
        // in the panel.
        Utils.startActivity(mContext,ChooseSubscriptionActivity.class);
    }

}
