/*
 * Decides at launch whether to register this device or check its user type, and then moves on to
 * HomeActivity. An empty is_first_time preference leads to register (request code 2), and any
 * other value leads to checkUserType (request code 1); both post the device id through
 * Communicator with this activity as the listener. onResponse sets Constants.USER_TYPE from
 * status, then stores name, mobile and subscription_id, with subscription_id deciding the final
 * user type. Every response and error path ends in startActivityWithFinish to HomeActivity. The
 * permission helpers can fill phone from the SIM and then register again.
 */
package com.obrarel.activities;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Toast;

import com.obrarel.R;
import com.obrarel.api.Communicator;
import com.obrarel.api.Constants;
import com.obrarel.api.CustomResponseListener;
import com.obrarel.utils.Preference;
import com.obrarel.utils.Utils;
import com.loopj.android.http.RequestParams;

import org.json.JSONObject;

public class SplashActivity extends AppCompatActivity implements CustomResponseListener {

    Activity mActivity;
    Preference preference;
    String TAG="HomeActivityTAG";
    String wantPermission = Manifest.permission.READ_PHONE_STATE;
    private static final int PERMISSION_REQUEST_CODE = 1;
    /**
     * Starts empty, so a first-launch registration sends an empty mobile unless a granted
     * permission result has already set it.
     */
    String phone="";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout-no-limits flag lets the splash layout extend under the system bars.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS,
                WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        setContentView(R.layout.activity_splash);

        mActivity=this;
        preference=Preference.getInstance(mActivity);
        String isFirstTime=preference.getString(getString(R.string.is_first_time));
        if (isFirstTime.equals("")) {

            register(null);

        } else{
            checkUserType();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    //Checks user type
    public void checkUserType(){

        RequestParams params = new RequestParams();
        params.put(Constants.Keys.DEVICE_ID, Utils.getDeviceId(mActivity));
        Communicator communicator = new Communicator();
        Utils.showProgressbar(mActivity);
        communicator.post(1, mActivity, Constants.EndPoints.CHECK_USER_TYPE, params, this);

    }

    //Registers the user and reterives the user type
    public void register(View view){
        // The flag is written before the request is sent. onError clears it again, so a failed
        // registration is retried on the next launch.
        preference.putString(getString(R.string.is_first_time),"no");

        RequestParams params = new RequestParams();
        params.put(Constants.Keys.DEVICE_ID, Utils.getDeviceId(mActivity));
        // The name is always sent empty here; the user can set it later in RegistrationActivity.
        params.put(Constants.Keys.MOBILE, phone);
        params.put(Constants.Keys.NAME, "");
        Communicator communicator = new Communicator();
        Utils.showProgressbar(mActivity);
        communicator.post(2, mActivity, Constants.EndPoints.REGISTRATION, params, this);

    }

    @Override
    public void onResponse(int requestCode, String response) {
        Log.e("Response", response);

        try {
            // A literal "null" body skips all parsing, but the activity still continues to
            // HomeActivity below.
            if (!response.equals("null")) {
                Utils.hideProgressbar();
                JSONObject jsonObject = new JSONObject(response);
                // status is read as an int and parsed back, for example 1 becomes "1" and then 1.
                // If status is missing, the outer catch keeps USER_TYPE unchanged and still opens
                // HomeActivity.
                String userType =jsonObject.getInt("status")+"";
                Constants.USER_TYPE=Integer.parseInt(userType);
                // The inner try keeps the status-based user type if a later field is missing; each
                // getString that throws skips every step after it.
                try{
                    String name=jsonObject.getString("name");
                    String mobile=jsonObject.getString("mobile");
                    String subscriptionId=jsonObject.getString("subscription_id");
                    if (jsonObject.has("live_available"))
                        Constants.IS_LIVE_STREAMING_AVAILABLE = jsonObject.getInt("live_available");

                    Preference prefs=Preference.getInstance(mActivity);
                    // A name of "null" is not stored. A mobile of "null" is replaced by the
                    // SIM-derived phone, which may be empty.
                    if (name!=null&&!name.equals("null"))
                        prefs.putString("username",name);
                    if (mobile!=null&&!mobile.equals("null"))
                        prefs.putString("mobile",mobile);
                    else
                        prefs.putString("mobile",phone);

                    prefs.putString("subscription_id",subscriptionId);
                    // This overrides status; for example, status 1 with subscription_id "0" leaves
                    // USER_TYPE at 0.
                    if (subscriptionId.equals("0"))
                        Constants.USER_TYPE = 0;
                    else
                        Constants.USER_TYPE = 1;

                }catch (Exception e){
                    e.printStackTrace();
                }

            }else{
                Utils.hideProgressbar();
            }
            Utils.startActivityWithFinish(mActivity, HomeActivity.class);
        }catch (Exception e){
            e.printStackTrace();
            Utils.hideProgressbar();

            Utils.startActivityWithFinish(mActivity, HomeActivity.class);
        }
    }

    @Override
    public void onError(int requestCode, Throwable error) {
        Log.e("Response",error.toString());
        // Like onResponse, a failure still leaves the splash for HomeActivity.
        Utils.hideProgressbar();
        // A failed checkUserType (code 1) keeps the flag set, so the next launch checks the user
        // type again instead of registering.
        if (requestCode == 2)
            preference.putString(getString(R.string.is_first_time), "");
        Utils.startActivityWithFinish(mActivity, HomeActivity.class);
    }


    //******* For getting the phone number from SIM. But it needs permission
    private String getPhone() {
        TelephonyManager mTelephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        // Without the phone-state permission, the empty string is returned instead of reading the
        // SIM.
        if (ActivityCompat.checkSelfPermission(mActivity, wantPermission) != PackageManager.PERMISSION_GRANTED) {
            return "";
        }
        return mTelephonyManager.getLine1Number();
    }

    private void requestPermission(String permission) {
        // The explanation toast appears only when the system reports that a rationale should be
        // shown, and the permission dialog is requested either way.
        if (ActivityCompat.shouldShowRequestPermissionRationale(mActivity, permission)) {
            Toast.makeText(mActivity, "Phone state permission allows us to get phone number. Please allow it for additional functionality.", Toast.LENGTH_LONG).show();
        }
        ActivityCompat.requestPermissions(mActivity, new String[]{permission}, PERMISSION_REQUEST_CODE);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {
            case PERMISSION_REQUEST_CODE:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    Log.d(TAG, "Phone number: " + getPhone());
                    // phone is set only when the permission is granted. Both branches then call
                    // register, so registration is posted again with whatever phone now holds.
                    phone= getPhone();
                }
                else {
                    Toast.makeText(mActivity, "Permission Denied. We can't get phone number.", Toast.LENGTH_LONG).show();
                }
                register(null);
                break;
        }
    }

    private boolean checkPermission(String permission){
        // Below Android M, permissions are granted at install time, so the check reports true
        // without querying.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int result = ContextCompat.checkSelfPermission(mActivity, permission);
            if (result == PackageManager.PERMISSION_GRANTED){
                return true;
            } else {
                return false;
            }
        } else {
            return true;
        }
    }
}
