/*
 * Entry screen for the app. While the first-launch flag in SharedPrefManager is set, it reads the
 * install referrer, wipes and re-imports the local database on a background thread, and shows a
 * name and mobile form. Submitting the form stores the values in the "NLSP" preferences and posts
 * them to the server through DataSender; registerLocal then takes the server's result, registers
 * the user locally and opens MainActivity. Once the flag is cleared by launchMainScreen, later
 * launches go straight to MainActivity. Dynamic links and plain intent data can update the refer
 * and app ids, and some links open other screens directly; post_appid, set from a link, is read
 * later by registerServer.
 */
package com.telrilor.telrilor2024;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.text.InputType;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.android.installreferrer.api.InstallReferrerClient;
import com.android.installreferrer.api.InstallReferrerStateListener;
import com.android.installreferrer.api.ReferrerDetails;
import com.firebase.ui.auth.IdpResponse;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.auth.FirebaseUserMetadata;
import com.google.firebase.dynamiclinks.FirebaseDynamicLinks;
import com.google.firebase.dynamiclinks.PendingDynamicLinkData;
import com.google.firebase.messaging.FirebaseMessaging;
import com.hbb20.CountryCodePicker;
import com.telrilor.telrilor2024.data.DbHelper;
import com.telrilor.telrilor2024.util.CollegeDetail;
import com.telrilor.telrilor2024.util.DataSender;
import com.telrilor.telrilor2024.util.NetworkApi;
import com.telrilor.telrilor2024.util.SharedPrefManager;
import com.telrilor.telrilor2024.util.Util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Objects;

public class PhoneAuthActivity extends AppCompatActivity {

    /**
     * Used only by the onActivityResult logs; every other log line in this class uses Util.TAG.
     */
    private static final String TAG = "LoginRegisterActivity";
    /**
     * Only a result carrying this request code is handled in onActivityResult.
     */
    int AUTHUI_REQUEST_CODE = 10001;

    EditText cName;
    EditText mobile_number;
    TextView privacypolicy;
    ProgressBar login_loading;
    /**
     * post_appid stays null unless a dynamic link carries app id 7 or 8, and registerServer sends
     * an "appid" parameter only when it is set.
     */
    String custName,mNumber,post_appid;
    /**
     * Starts as "91" and is replaced by the picker's selection in handleLoginRegister;
     * registerServer sends it as the "otp" parameter.
     */
    String mCode = "91";
    CountryCodePicker phCode;
    Context context;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // setTheme has to run before super.onCreate and setContentView for the launcher theme to
        // apply to this window.
        setTheme(R.style.AppTheme_Launcher);
        super.onCreate(savedInstanceState);
        context=this;

        // The referrer is read only while the first-launch flag is set, and any exception from
        // starting the connection is swallowed so that the screen still loads.
        if (SharedPrefManager.getInstance(PhoneAuthActivity.this).isFirstTimeLaunch()) {

            try {
                obtainInstallReferrer();
            }catch (Exception e) {}
        }

        if (SharedPrefManager.getInstance(PhoneAuthActivity.this).isFirstTimeLaunch()){
            // This work runs on its own thread, off the main thread; the deletes run first so that
            // the count check below decides whether the import runs.
            Runnable runnable = () -> {
                DbHelper dbHelper = new DbHelper(context);
                dbHelper.deleteAllStates();
                dbHelper.deleteAllCollegeDetails();
                dbHelper.deleteAllCutoffs();
                dbHelper.deleteAllCountries();
                dbHelper.deleteAllAllots();
                Log.i(Util.TAG, "Deleted All Entries");
                int result = dbHelper.getStateCount();
                // The import runs only when getStateCount returns zero or less, which is the state
                // that deleteAllStates above is meant to leave.
                if (result <= 0 ) {
                    // The cut-off loading flag is raised for the whole import and lowered at the
                    // end, after the last import call.
                    SharedPrefManager.getInstance(context).setCutOffLoading(true);

                    Log.i(Util.TAG,"Importing Info");
                    dbHelper.getAllStatesFromServer();
                    Log.i(Util.TAG, "imported States");
                    dbHelper.getAllDistrictsFromServer();
                    Log.i(Util.TAG, "imported Districts");
                    dbHelper.getAllCategoriesFromServer();
                    Log.i(Util.TAG, "imported Categories");
                    dbHelper.getAllCoursesFromServer();
                    Log.i(Util.TAG, "imported Courses");
                    dbHelper.getAllCoursesTypeFromServer();
                    Log.i(Util.TAG, "imported CoursesType");
                    dbHelper.getStipendBondFromServer();
                    Log.i(Util.TAG, "imported Stipend Bond");
                    dbHelper.getUGRankFromServer();
                    Log.i(Util.TAG, "imported UGRank data");
                    dbHelper.getPGRankFromServer();
                    Log.i(Util.TAG, "imported PGRank data");
                    dbHelper.getAllClosingCutoffFromServer();
                    Log.i(Util.TAG,"imported Closing Cutoff");

                    // The UG and PG cut-off imports take Util.CURRENT_YEAR as their year argument,
                    // while the other imports take no year.
                    dbHelper.getAllCutoffFromServer(Util.CURRENT_YEAR);
                    Log.i(Util.TAG, "imported college cutoff");
                    dbHelper.getAllPGCollegeDetailsFromServer();
                    Log.i(Util.TAG,"imported pg college data");
                    dbHelper.getAllPGCutoffFromServer(Util.CURRENT_YEAR);
                    Log.i(Util.TAG, "imported pg college cutoff");

                    dbHelper.getAllSSCutoffFromServer();
                    Log.i(Util.TAG,"imported ss college cutoff");
                    dbHelper.getMCAllotFromServer();
                    Log.i(Util.TAG,"imported MC User Allot");
                    dbHelper.getAllNotificationFromServer();
                    Log.i(Util.TAG,"imported Notifications");

                    dbHelper.getAllCountriesFromServer();
                    dbHelper.getAllAbrCollegeDetailsFromServer();
                    Log.i(Util.TAG,"imported abroad college data");
                    SharedPrefManager.getInstance(context).setCutOffLoading(false);
                    Log.i(Util.TAG,"Imported All Data");
                }

            };

            // The thread is started and never joined, so onCreate continues and may even finish
            // the activity while the import is still running.
            new Thread(runnable).start();
        }





        try {
            // getDynamicLink reports its result asynchronously. The listeners are bound to this
            // activity, and the surrounding try only catches errors raised while the request is
            // being set up.
            FirebaseDynamicLinks.getInstance()
                    .getDynamicLink(getIntent())
                    .addOnSuccessListener(this, new OnSuccessListener<PendingDynamicLinkData>() {
                        @Override
                        public void onSuccess(PendingDynamicLinkData pendingDynamicLinkData) {

                            if (pendingDynamicLinkData != null) {
                                String url = pendingDynamicLinkData.getLink().toString();
                                // Takes the text after the last '?', so a link ending in
                                // "?appid=7" gives "appid=7", and the value after its last '=' is
                                // "7". With no '?' present, lastIndexOf returns -1 and the whole
                                // URL is kept.
                                String longUrl = url.substring(url.lastIndexOf("?") + 1);
                                Log.i(Util.TAG, "Dynamic Link Data Received:" +longUrl + " " +url);
                                // The branches test the start of that query text in turn; a
                                // "referid" link only stores the value as the refer id.
                                if (longUrl.startsWith("referid")) {
                                    SharedPrefManager.getInstance(PhoneAuthActivity.this.context).saveReferID(longUrl.substring(longUrl.lastIndexOf("=") + 1));
                                } else if (longUrl.startsWith("appid")) {

                                    String appId = longUrl.substring(longUrl.lastIndexOf("=") + 1);
                                    SharedPrefManager.getInstance(PhoneAuthActivity.this.context).saveReferID(appId);

                                    int curr_appid = Integer.parseInt(SharedPrefManager.getInstance(context).getAppID());
                                    int new_appid = Integer.parseInt(appId);

                                    // The app id is switched only when the current id is below
                                    // 100, the new one is above 100, and setup is already done.
                                    // For example, a current id of 5 and a link id of 205 save 205
                                    // and fetch the razor and partner details; on first launch
                                    // only the refer id is saved.
                                    if (curr_appid < 100  && new_appid > 100 && !SharedPrefManager.getInstance(PhoneAuthActivity.this.context).isFirstTimeLaunch()) {

                                        SharedPrefManager.getInstance(PhoneAuthActivity.this.context).saveAppID(appId);
                                        SharedPrefManager.getInstance(PhoneAuthActivity.this.context).saveReferID(appId);

                                        MainActivity.getRazorDetails(context,appId);
                                        MainActivity.getPartnerDetails(context,appId);
                                    }

                                    // An id of 7 maps to the Gold subtype and 8 to Platinum, and
                                    // post_appid is set so that a later registerServer call
                                    // reports it.
                                    if (new_appid == 7) {
                                        SharedPrefManager.getInstance(PhoneAuthActivity.this.context).saveSubType("Gold");
                                        post_appid="7";
                                    }

                                    if (new_appid == 8) {
                                        SharedPrefManager.getInstance(PhoneAuthActivity.this.context).saveSubType("Platinum");
                                        post_appid="8";
                                    }
                                } else if (longUrl.startsWith("link")){
                                    String linkText = longUrl.substring(longUrl.lastIndexOf("=") + 1);

                                    // A "link=" value is passed to handleDeepLink, which picks the
                                    // screen to open.
                                    handleDeepLink(linkText);
                                } else if (longUrl.startsWith("colldetailid")){
                                    // A user who is not registered is marked as "Guest" before the
                                    // college screen opens.
                                    if (!SharedPrefManager.getInstance(PhoneAuthActivity.this.context).registered()) {
                                        SharedPrefManager.getInstance(PhoneAuthActivity.this.context).saveSubType("Guest");
                                    }
                                    String details = longUrl.substring(longUrl.lastIndexOf("=") + 1);
                                    Intent intent = new Intent(PhoneAuthActivity.this, CollegeDetailsActivity.class);
                                    // The value after '=' is parsed as the college id passed in
                                    // the "CID" extra, and this activity finishes so Back does not
                                    // return to the form.
                                    intent.putExtra("CID", Integer.parseInt(details));
                                    startActivity(intent);
                                    PhoneAuthActivity.this.finish();
                                } else if (longUrl.startsWith("collcutoffid")) {
                                    if (!SharedPrefManager.getInstance(PhoneAuthActivity.this.context).registered()) {
                                        SharedPrefManager.getInstance(PhoneAuthActivity.this.context).saveSubType("Guest");
                                    }
                                    DbHelper dbHelper = new DbHelper(PhoneAuthActivity.this.context);
                                    String details = longUrl.substring(longUrl.lastIndexOf("=") + 1);
                                    // The value has the form cid-quota: for "collcutoffid=42-AIQ",
                                    // quota is "AIQ" (after the last '-') and cid is "42" (between
                                    // the last '=' and the last '-').
                                    String quota = details.substring(details.lastIndexOf("-") + 1);
                                    String cid = longUrl.substring(longUrl.lastIndexOf("=") + 1,longUrl.lastIndexOf("-"));
                                    Log.i(Util.TAG, "Parsed Collcutoffid data:" + quota + " " + cid);

                                    // The college is looked up in the local database to get the
                                    // type and name that CategoryActivity receives alongside the
                                    // id and quota.
                                    CollegeDetail collegeDetail = dbHelper.getCollegeDetails(Integer.parseInt(cid));
                                    Intent intent = new Intent(PhoneAuthActivity.this, CategoryActivity.class);
                                    intent.putExtra("CID", Integer.parseInt(cid));
                                    intent.putExtra("Quota", quota);
                                    intent.putExtra("CType", collegeDetail.getType());
                                    intent.putExtra("CName", collegeDetail.getName());
                                    startActivity(intent);
                                    PhoneAuthActivity.this.finish();
                                }
                            }
                        }
                    })
                    .addOnFailureListener(this, new OnFailureListener() {
                        @Override
                        public void onFailure(@NonNull Exception e) {
                            // A failed link lookup is only logged, and the rest of the flow
                            // carries on unchanged.
                            Log.w(Util.TAG + "-Welcome", "getDynamicLink:onFailure", e);
                        }
                    });
        }catch (Exception e) {
            e.printStackTrace();
        }

        // On later launches the home screen opens at once. onCreate keeps running after finish(),
        // so the layout below is still inflated.
        if (!SharedPrefManager.getInstance(PhoneAuthActivity.this).isFirstTimeLaunch()) {
            launchMainScreen();
            finish();
        }

        //FULL SCREEN
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        setContentView(R.layout.activity_phone_auth);
        // requireNonNull throws if the theme provides no action bar.
        Objects.requireNonNull(getSupportActionBar()).hide();

        cName = findViewById(R.id.cus_name);
        // Capitalizes the first letter of each sentence typed into the name field.
        cName.setInputType(InputType.TYPE_CLASS_TEXT|InputType.TYPE_TEXT_FLAG_CAP_SENTENCES);
        mobile_number = findViewById(R.id.mobile_number_signup);
        login_loading = findViewById(R.id.loading_login);
        phCode = findViewById(R.id.pAuth_act_ccode);
        TextView policy_link = findViewById(R.id.policy_link);
        TextView terms_link = findViewById(R.id.terms_link);
        policy_link.setOnClickListener(v -> startActivity(new Intent(Intent.ACTION_VIEW,
                Uri.parse("https://app.example/privacy-policy/"))));
        terms_link.setOnClickListener(v -> startActivity(new Intent(Intent.ACTION_VIEW,
                Uri.parse("https://app.example/terms-and-conditions/"))));

        Button button_signup = findViewById(R.id.signup_button_pauth);
        button_signup.setOnClickListener(v -> handleLoginRegister());

        // Not again when the later-launch check above already opened home.
        if (!SharedPrefManager.getInstance(PhoneAuthActivity.this).isFirstTimeLaunch() && !isFinishing()) {
            launchMainScreen();
        }

        try {

            // A second referral path reads the plain intent data. requireNonNull throws when there
            // is no data, and the empty catch below then skips this block.
            String deepLink = Objects.requireNonNull(getIntent().getData()).toString();
            // The last three characters are taken as the refer id, so data ending in "/205" gives
            // "205"; the upgrade rule that follows matches the dynamic-link branch.
            String referid =  deepLink.substring(deepLink.length() - 3);
            SharedPrefManager.getInstance(context).saveReferID(referid);

            int curr_appid = Integer.parseInt(SharedPrefManager.getInstance(context).getAppID());
            int new_appid = Integer.parseInt(referid);

            if (curr_appid < 100 && new_appid > 100 && !SharedPrefManager.getInstance(context).isFirstTimeLaunch()) {

                SharedPrefManager.getInstance(context).saveAppID(referid);
                SharedPrefManager.getInstance(context).saveReferID(referid);

                MainActivity.getRazorDetails(context, referid);
                MainActivity.getPartnerDetails(context, referid);
            }
        }catch (Exception e) {

        }

    }


    private void obtainInstallReferrer() {

        // A new client is built on each call, and endConnection is called in the OK branch's
        // finally block.
        InstallReferrerClient mReferrerClient = InstallReferrerClient.newBuilder(this).build();
        mReferrerClient.startConnection(new InstallReferrerStateListener() {
            @Override
            public void onInstallReferrerSetupFinished(int responseCode) {
                switch (responseCode) {
                    case InstallReferrerClient.InstallReferrerResponse.OK:
                        // Connection established.
                        try {
                            ReferrerDetails response = mReferrerClient.getInstallReferrer();
                            String referrer = response.getInstallReferrer();
                            // Any referrer longer than three characters is replaced with "1", so
                            // only short codes such as "205" are kept as the refer id.
                            if (referrer.length() > 3) {
                                referrer = "1";
                            }
                            SharedPrefManager.getInstance(PhoneAuthActivity.this).saveReferID(referrer);
                            Log.i(Util.TAG, "Referrer : " +  referrer);
                        } catch (Exception e) {
                           e.printStackTrace();
                        } finally {
                            mReferrerClient.endConnection();
                        }
                        break;

                    // The other response codes are only logged, with no retry.
                    case InstallReferrerClient.InstallReferrerResponse.FEATURE_NOT_SUPPORTED:
                        // API not available on the current Play Store app.
                        Log.i(Util.TAG, "Referrer : Install referrer not supported on this device");
                        break;

                    case InstallReferrerClient.InstallReferrerResponse.SERVICE_UNAVAILABLE:
                        // Connection could not be established.
                        Log.i(Util.TAG, "Referrer : Install referrer service temporarily unavailable");

                        break;
                }
            }

            @Override
            public void onInstallReferrerServiceDisconnected() {
            }
        });
    }

    /**
     * Runs when the sign-up button is pressed and shows the spinner while the request is in
     * flight.
     */
    public void handleLoginRegister() {
        login_loading.setVisibility(View.VISIBLE);


        // The "NLSP" file is shared with registerLocal and onActivityResult. The name is stored
        // under both "uName" and "KEY_NAME", and registerLocal reads "KEY_NAME" and "uMobile".
        SharedPreferences preferences = getApplicationContext().getSharedPreferences("NLSP", MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        custName = cName.getText().toString();
        mNumber = mobile_number.getText().toString();
        mCode = phCode.getSelectedCountryCode();
        // Both the name and the mobile field must be non-empty. Otherwise the spinner is hidden
        // and both fields get the error background.
        if (custName != null && custName.length() > 0 && mNumber != null && mNumber.length() > 0) {
            editor.putString("uName", custName);
            editor.putString("KEY_NAME", custName);
            editor.putString("uMobile", mNumber);
            // apply() writes to disk in the background but updates the in-memory values at once,
            // so a later read in registerLocal sees them.
            editor.apply();

            // The spinner is left visible here, because the server's answer arrives later through
            // registerLocal.
            registerServer(mNumber);
        } else {
            login_loading.setVisibility(View.GONE);
            cName.setBackground(getDrawable(R.drawable.wrongback));
            mobile_number.setBackground(getDrawable(R.drawable.wrongback));
        }
        Log.i(Util.TAG, "Login Details for name" + custName);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only results for AUTHUI_REQUEST_CODE are handled; other request codes fall through
        // without action.
        if (requestCode == AUTHUI_REQUEST_CODE) {
            if (resultCode == RESULT_OK) {
                // Logged In

                FirebaseUser user = FirebaseAuth.getInstance().getCurrentUser();
                Log.e(Util.TAG, "onActivityResult: " + user.getPhoneNumber());

                FirebaseUserMetadata metadata = user.getMetadata();
                long createTimeStamp = metadata.getCreationTimestamp();
                long lastSignInTimestamp = metadata.getLastSignInTimestamp();

                //Here we Register

                SharedPreferences preferences = getApplicationContext().getSharedPreferences("NLSP", MODE_PRIVATE);
                SharedPreferences.Editor editor = preferences.edit();
                // Drops the first three characters of the number, so "+919876543210" is stored as
                // "9876543210".
                editor.putString("uMobile", user.getPhoneNumber().substring(3));
                editor.apply();

                // The full number, with its prefix, is sent to the server.
                registerServer(user.getPhoneNumber());


                // MainActivity opens at once, without waiting for the server registration started
                // just above.
                startActivity(new Intent(this, MainActivity.class));
                finish();

            } else {
                // A null IdpResponse means the user backed out, so it is logged as a cancellation
                // rather than an error.
                IdpResponse response = IdpResponse.fromResultIntent(data);
                if (response == null) {
                    //user has pressed back button
                    Log.d(TAG, "onActivityResult: the user has cancelled the sign in request");
                } else {
                    Log.e(TAG, "onActivityResult: ", response.getError());
                }
            }
        }
    }

    private void handleDeepLink(String linkText) {
        Log.i(Util.TAG, "PRABA-linktext is " + linkText);
            // Matches are case-insensitive. "overview" opens the purchase screen for product 1001
            // at amount 160 only when that product has not been bought. Text that matches no
            // branch opens nothing, and this activity is not finished on any of these paths.
            if (linkText.equalsIgnoreCase("overview")){
                if (!Util.boughtVideo(context, "1001")) {
                    Intent intent = new Intent(this, SubscriptionsActivity.class);
                    intent.putExtra("mode", "buycourse");
                    intent.putExtra("PID", "1001");
                    intent.putExtra("AMT", "160");
                    startActivity(intent);
                    return;
                }
            } else if (linkText.equalsIgnoreCase("service")){
                Intent intent = new Intent(this, SubscriptionsActivity.class);
                intent.putExtra("mode", "services");
                startActivity(intent);
                return;
            } else if (linkText.equalsIgnoreCase("courses")){
                Intent intent = new Intent(this, CourseListActivity.class);
                intent.putExtra("Quota", "Course");
                intent.putExtra("Mode", "VideoCategory");
                FirebaseAnalytics mFirebaseAnalytics;
                mFirebaseAnalytics = FirebaseAnalytics.getInstance(context);
                Bundle itemBundle = new Bundle();
                itemBundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "VideoCourse");
                mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_ITEM, itemBundle);
                startActivity(intent);
                return;
            } else if (linkText.equalsIgnoreCase("mcq")){
                startActivity(new Intent(this, TestUserActivity.class));
            }
    }


    private void registerServer(String mobile) {
        // Subscribes to the app's messaging topic before sending the registration.
        FirebaseMessaging.getInstance().subscribeToTopic(Util.getFCMSubTopic());
        Log.i(Util.TAG, "Login Details " + SharedPrefManager.getInstance(context).getName() + " " + mobile);
        String url = NetworkApi.base_srv_url + "mc-reg-user.php";
        // State, type, district and category are sent empty, and the dial code travels in the
        // "otp" field.
        HashMap<String, String> param = new HashMap<>();
        param.put("name", SharedPrefManager.getInstance(context).getName());
        param.put("mobile", mobile);
        param.put("state", "");
        param.put("type", "");
        param.put("district", "");
        param.put("category", "");
        param.put("otp", mCode);
        param.put("token", SharedPrefManager.getInstance(context).getDeviceToken());
        // The refer id comes from the install referrer, a dynamic link or the intent data,
        // whichever wrote it last.
        param.put("referid", SharedPrefManager.getInstance(context).getReferID());

        if (post_appid != null) {
            param.put("appid", post_appid);
        }
        Log.i(Util.TAG, "Login Details Send Data Called");

        // Create Task and Execute
        DataSender sender = new DataSender(param);
        // The sender receives this activity; registerLocal is the public method here that takes
        // the server's result string.
        sender.setPhoneAuthActivity(PhoneAuthActivity.this);
        sender.execute(url);
    }

    /**
     * Takes the server's reply. A reply starting with "Error:" is shown in a toast and the user
     * stays on the form; any other reply is stored through registerUser as its fourth argument,
     * and the home screen is opened.
     */
    public void registerLocal(String result){

        FirebaseMessaging.getInstance().subscribeToTopic(Util.getFCMSubTopic());

        SharedPreferences preferences = getApplicationContext().getSharedPreferences("NLSP", MODE_PRIVATE);
        // Reads the mobile number and name saved earlier in "NLSP"; an empty string is used for
        // either one that was never saved.
        String mobile = preferences.getString("uMobile", "");
        custName = preferences.getString("KEY_NAME", "");
        SimpleDateFormat formatter = new SimpleDateFormat("dd/MM/yyyy");
        String dateString = formatter.format(new Date());
        // The trial date is saved in dd/MM/yyyy form before the result is checked, so a failed
        // registration also records it.
        SharedPrefManager.getInstance(context).saveTrailDate(dateString);

        if (result.startsWith("Error:")){
            Toast.makeText(context,result,Toast.LENGTH_SHORT).show();
        }else {
            Log.i(Util.TAG, " Register Local Called");

            SharedPrefManager.getInstance(context).registerUser("",custName, mobile, result, "", "", "");

        FirebaseAnalytics mFirebaseAnalytics;
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
        // The partner name is logged as the "source" of the sign_up event, and the user property
        // sub_type is set to "Free".
        String source = SharedPrefManager.getInstance(context).getPartnerName();
        Bundle bundle = new Bundle();
        bundle.putString("source", source);
        mFirebaseAnalytics.logEvent("sign_up", bundle);
        mFirebaseAnalytics.setUserProperty("sub_type", "Free");
        launchMainScreen();
        }
    }


    private void launchMainScreen() {

        // Clearing the first-launch flag here means every later onCreate takes the
        // straight-to-home path and skips the referrer lookup and the database import.
        SharedPrefManager.getInstance(PhoneAuthActivity.this).setFirstTimeLaunch(false);
        Intent intent = new Intent(this, MainActivity.class);
        startActivity(intent);
        finish();
    }
}
