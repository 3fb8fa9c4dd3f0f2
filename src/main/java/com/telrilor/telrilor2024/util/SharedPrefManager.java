/*
 * Wraps two SharedPreferences files behind one process-wide instance that is reached through
 * getInstance and holds only the application context. Each getter calls getSharedPreferences
 * again, and most setters write one key with their own apply; registerUser is the one place where
 * several keys go through a single editor. Contacts and bookmarked colleges are kept as JSON array
 * strings that are replaced whole on each save and rebuilt into new objects on each read. The
 * daily view limit is derived from the plan only when loadStudentData runs, and it is stored as a
 * key of its own.
 */
package com.telrilor.telrilor2024.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashSet;

/**
 * The student's stored state, kept in the "NLSP" preferences: registration, plan, partner,
 * contacts, bookmarked colleges, the daily view counter and the goal tasks. The level is read
 * from the app's settings preferences.
 */
public class SharedPrefManager {

    /**
     * Both names are file names, so changing either makes earlier saved values unreachable and the
     * getters fall back to their defaults.
     */
    private static final String SHARED_PREF_NAME = "NLSP";
    /**
     * Only getLevel reads this second file, under the key "level".
     */
    private static final String SETTINGS_PREF_NAME = "com.telrilor.telrilor_preferences";

    /**
     * registerUser writes the same name under both KEY_NAME and KEY_USER_NAME, while getName reads
     * only KEY_NAME.
     */
    private static final String KEY_NAME = "KEY_NAME";
    private static final String KEY_USER_NAME = "uName";
    private static final String KEY_MOBILE = "uMobile";
    private static final String KEY_STUDENT_ID = "KEY_STUDENT_ID";
    private static final String KEY_STATE = "KEY_STATE";
    private static final String KEY_CATEGORY = "KEY_CATEGORY";
    private static final String KEY_DISTRICT = "KEY_DISTRICT";
    private static final String KEY_REGISTERED = "KEY_REGISTERED";
    private static final String KEY_FIRST_LAUNCH = "KEY_FIRST_LAUNCH";
    private static final String KEY_APP_ID = "KEY_APP_ID";
    private static final String KEY_REFER_ID = "KEY_REFER_ID";
    private static final String KEY_SUB_TYPE = "KEY_SUB_TYPE";
    private static final String KEY_CUST_TYPE = "KEY_CUST_TYPE";
    private static final String KEY_PARTNER_NAME = "KEY_PARTNER_NAME";
    private static final String KEY_RAZOR_ID = "KEY_RAZOR_ID";
    private static final String KEY_DEVICE_TOKEN = "KEY_DEVICE_TOKEN";
    private static final String KEY_BOUGHT_VIDEOS = "KEY_BOUGHT_VIDEOS";
    private static final String KEY_CONTACTS = "KEY_CONTACTS";
    private static final String KEY_BM_COLLEGES = "KEY_BM_COLLEGES";
    private static final String KEY_DAY_CUTOFF = "KEY_DAY_CUTOFF";
    private static final String KEY_CUTOFF_COUNT = "KEY_CUTOFF_COUNT";
    private static final String KEY_CUTOFF_LIMIT = "KEY_CUTOFF_LIMIT";
    /**
     * Prefix only: task n is stored under this prefix followed by n, so task 3 goes under
     * KEY_TASK_3.
     */
    private static final String KEY_TASK = "KEY_TASK_";
    private static final String KEY_REVIEW_ASKED = "KEY_REVIEW_ASKED";
    private static final String KEY_LAST_DAY_REVIEW = "KEY_LAST_DAY_REVIEW";
    private static final String KEY_BUY_FEEDBACK = "KEY_BUY_FEEDBACK";
    private static final String KEY_COUNSELOR_ID = "KEY_COUNSELOR_ID";
    private static final String KEY_HFEES_COUNT = "KEY_HFEES_COUNT";
    private static final String KEY_NOTIF_COUNT = "KEY_NOTIF_COUNT";
    private static final String KEY_INSIDE_CHAT = "KEY_INSIDE_CHAT";
    private static final String KEY_TRAIL_DATE = "KEY_TRAIL_DATE";
    private static final String KEY_CUTOFF_LOADING = "KEY_CUTOFF_LOADING";
    private static final String KEY_ALLOT_LOADING = "KEY_ALLOT_LOADING";
    private static final String KEY_ALLOT_RELOADED_TODAY = "KEY_ALLOT_RELOADED_TODAY";
    private static final String KEY_QP_SCORE = "KEY_QP_SCORE";

    // Daily views of predicted and ranked college lists: free plans get the small limit.
    private static final int FREE_CUTOFF_LIMIT = 3;
    private static final int PAID_CUTOFF_LIMIT = 50;
    // Goal tasks 1..5 make up the whole goal.
    private static final int GOAL_TASKS = 5;

    /**
     * One shared instance, replaced whenever getInstance sees a different application context.
     */
    private static SharedPrefManager mInstance;
    /**
     * Holds the application context only, so the static instance does not keep an Activity alive.
     */
    private final Context context;

    private SharedPrefManager(Context context) {
        this.context = context;
    }

    /**
     * synchronized so that two threads calling at once cannot both create an instance. Any Context
     * may be passed, because it is reduced to its application context before the identity check.
     */
    public static synchronized SharedPrefManager getInstance(Context context) {
        Context appContext = context.getApplicationContext();
        if (mInstance == null || mInstance.context != appContext) {
            mInstance = new SharedPrefManager(appContext);
        }
        return mInstance;
    }

    /**
     * Looked up on each call rather than cached in a field; the platform caches the file per name,
     * so repeated lookups return the same object.
     */
    private SharedPreferences prefs() {
        return context.getSharedPreferences(SHARED_PREF_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Each helper opens its own editor and applies it at once. apply updates memory immediately
     * and writes to disk in the background, so callers never wait and a failed disk write is not
     * reported to them.
     */
    private void putString(String key, String value) {
        prefs().edit().putString(key, value).apply();
    }

    private void putInt(String key, int value) {
        prefs().edit().putInt(key, value).apply();
    }

    private void putBoolean(String key, boolean value) {
        prefs().edit().putBoolean(key, value).apply();
    }

    // Registration

    /**
     * Stores the signed-up student; empty state, category and district leave the saved ones.
     */
    public void registerUser(String email, String name, String mobile, String studentId, String state, String category, String district) {
        // One editor for all keys, so the in-memory preferences never show the student registered
        // with only some of these fields written.
        SharedPreferences.Editor editor = prefs().edit();
        editor.putString(KEY_NAME, name);
        editor.putString(KEY_USER_NAME, name);
        editor.putString(KEY_MOBILE, mobile);
        editor.putString(KEY_STUDENT_ID, studentId);
        // state, category and district must be non-null, since equals is called on them. A blank
        // string such as " " is not empty and is stored.
        if (!state.equals("")) editor.putString(KEY_STATE, state);
        if (!category.equals("")) editor.putString(KEY_CATEGORY, category);
        if (!district.equals("")) editor.putString(KEY_DISTRICT, district);
        // Set in the same editor, so registered() turns true only together with the fields above.
        editor.putBoolean(KEY_REGISTERED, true);
        editor.apply();
        Log.i(Util.TAG, "Registered student " + studentId);
    }

    public boolean registered() {
        // False until registerUser has run.
        return prefs().getBoolean(KEY_REGISTERED, false);
    }

    public String getName() {
        return prefs().getString(KEY_NAME, "");
    }

    public String getMDN() {
        return prefs().getString(KEY_MOBILE, "");
    }

    public String getStudentId() {
        return prefs().getString(KEY_STUDENT_ID, "");
    }

    public String getState() {
        return prefs().getString(KEY_STATE, "");
    }

    public void saveState(String state) {
        putString(KEY_STATE, state);
    }

    public String getRCategory() {
        return prefs().getString(KEY_CATEGORY, "");
    }

    public void saveRCategory(String category) {
        putString(KEY_CATEGORY, category);
    }

    public String getDeviceToken() {
        return prefs().getString(KEY_DEVICE_TOKEN, "");
    }

    public boolean isFirstTimeLaunch() {
        // Defaults to true, so a fresh install counts as a first launch until
        // setFirstTimeLaunch(false) is saved.
        return prefs().getBoolean(KEY_FIRST_LAUNCH, true);
    }

    public void setFirstTimeLaunch(boolean isFirstTime) {
        putBoolean(KEY_FIRST_LAUNCH, isFirstTime);
    }

    public void saveTrailDate(String date) {
        putString(KEY_TRAIL_DATE, date);
    }

    // Level, plan and partner

    public String getLevel() {
        // Read from the settings file, not from NLSP; "UG" is returned when no level was saved.
        return context.getSharedPreferences(SETTINGS_PREF_NAME, Context.MODE_PRIVATE).getString("level", "UG");
    }

    public String getSubType() {
        // Defaults to "Free", which loadStudentData maps to the small view limit.
        return prefs().getString(KEY_SUB_TYPE, "Free");
    }

    public void saveSubType(String subType) {
        putString(KEY_SUB_TYPE, subType);
    }

    public String getCustType() {
        return prefs().getString(KEY_CUST_TYPE, "Student");
    }

    public String getAppID() {
        // Stored as a string, but Util.getCounselorID parses it with Integer.parseInt, so only
        // digit strings may be saved here. It defaults to "1".
        return prefs().getString(KEY_APP_ID, "1");
    }

    public void saveAppID(String appId) {
        putString(KEY_APP_ID, appId);
    }

    public String getReferID() {
        // Defaults to "1", like the app id.
        return prefs().getString(KEY_REFER_ID, "1");
    }

    public void saveReferID(String referId) {
        putString(KEY_REFER_ID, referId);
    }

    public String getPartnerName() {
        return prefs().getString(KEY_PARTNER_NAME, "");
    }

    public void savePartnerName(String partnerName) {
        putString(KEY_PARTNER_NAME, partnerName);
    }

    public String getRazorID() {
        return prefs().getString(KEY_RAZOR_ID, "");
    }

    public void saveRazorID(String razorId) {
        putString(KEY_RAZOR_ID, razorId);
    }

    public boolean isCounselorID() {
        // True for any non-empty saved id; saving "" makes it false again.
        return !prefs().getString(KEY_COUNSELOR_ID, "").equals("");
    }

    public void saveCounselorID(String counselorId) {
        putString(KEY_COUNSELOR_ID, counselorId);
    }

    // Purchases: only a purchase saves an id.

    public boolean isBoughtVideo(String id) {
        // When nothing was ever stored, the empty default set returns false for every id.
        return prefs().getStringSet(KEY_BOUGHT_VIDEOS, new HashSet<String>()).contains(id);
    }

    public boolean getBuyFeedback() {
        return prefs().getBoolean(KEY_BUY_FEEDBACK, false);
    }

    // Contacts, as a JSON array of {"Name","ToCustid","ToToken"}

    public ArrayList<Model_Chat> getContacts() {
        ArrayList<Model_Chat> users = new ArrayList<Model_Chat>();
        try {
            // An absent key parses as "[]" and gives an empty list.
            JSONArray array = new JSONArray(prefs().getString(KEY_CONTACTS, "[]"));
            for (int i = 0; i < array.length(); i++) {
                JSONObject js = array.getJSONObject(i);
                Model_Chat model = new Model_Chat();
                // getString throws when a key is missing, so one malformed entry stops the loop
                // and the contacts read before it are returned.
                model.setName(js.getString("Name"));
                model.setTo(js.getString("ToCustid"));
                model.setToToken(js.getString("ToToken"));
                users.add(model);
            }
        } catch (JSONException e) {
            Log.e(Util.TAG, "Stored contacts unreadable " + e);
        }
        return users;
    }

    /**
     * Replaces the stored contacts with the given list.
     */
    public void addContacts(ArrayList<Model_Chat> users) {
        JSONArray array = new JSONArray();
        try {
            for (Model_Chat model : users) {
                JSONObject js = new JSONObject();
                js.put("Name", model.getName());
                js.put("ToCustid", model.getTo());
                js.put("ToToken", model.getToToken());
                array.put(js);
            }
        } catch (JSONException e) {
            Log.e(Util.TAG, "Contacts not stored " + e);
        }
        // putString runs after the try, so even when the loop fails, the entries built so far
        // still replace the whole stored list. Passing an empty list clears it.
        putString(KEY_CONTACTS, array.toString());
    }

    // Bookmarked colleges, as a JSON array of {"cid","name","type","state","rank","PGFlag"}

    public ArrayList<College> getBMColleges() {
        ArrayList<College> colleges = new ArrayList<College>();
        try {
            JSONArray array = new JSONArray(prefs().getString(KEY_BM_COLLEGES, "[]"));
            for (int i = 0; i < array.length(); i++) {
                JSONObject js = array.getJSONObject(i);
                College college = new College();
                // cid, rank and PGFlag are required: a missing one ends reading and returns the
                // colleges built so far, while a missing name, type or state becomes null.
                college.setCid(js.getInt("cid"));
                college.setName(js.optString("name", null));
                college.setType(js.optString("type", null));
                college.setState(js.optString("state", null));
                college.setRank(js.getInt("rank"));
                college.setPGFlag(js.getBoolean("PGFlag"));
                colleges.add(college);
            }
        } catch (JSONException e) {
            Log.e(Util.TAG, "Stored colleges unreadable " + e);
        }
        return colleges;
    }

    /**
     * Replaces the whole bookmark list. To add one college, read with getBMColleges, append, and
     * save the full list back.
     */
    public void saveBMColleges(ArrayList<College> colleges) {
        JSONArray array = new JSONArray();
        try {
            for (College college : colleges) {
                JSONObject js = new JSONObject();
                js.put("cid", college.getCid());
                js.put("name", college.getName());
                js.put("type", college.getType());
                js.put("state", college.getState());
                js.put("rank", college.getRank());
                js.put("PGFlag", college.getPGFlag());
                array.put(js);
            }
        } catch (JSONException e) {
            Log.e(Util.TAG, "Colleges not stored " + e);
        }
        putString(KEY_BM_COLLEGES, array.toString());
    }

    // Daily view counter

    /**
     * Reloads what depends on the saved plan: the day's view limit.
     */
    public void loadStudentData() {
        String subType = getSubType();
        int limit = PAID_CUTOFF_LIMIT;
        // Example: "Gold" is not one of the three free names, so it gets 50, while "Free",
        // "Student" or "Guest" get 3. The comparison is case-sensitive, so "free" also gets 50.
        if (subType.equals("Free") || subType.equals("Student") || subType.equals("Guest")) {
            limit = FREE_CUTOFF_LIMIT;
        }
        // Stored rather than computed on each read, so after saveSubType this must run again, or
        // getCutoffLimit keeps the old limit.
        putInt(KEY_CUTOFF_LIMIT, limit);
        Log.i(Util.TAG, "Cutoff limit for " + subType + " is " + limit);
    }

    public int getDayCutoff() {
        // The day and the count are both stored as given; nothing here compares days or resets the
        // count.
        return prefs().getInt(KEY_DAY_CUTOFF, 0);
    }

    public void saveDayCutoff(int day) {
        putInt(KEY_DAY_CUTOFF, day);
    }

    public int getCutoffCount() {
        return prefs().getInt(KEY_CUTOFF_COUNT, 0);
    }

    public void saveCutoffCount(int count) {
        putInt(KEY_CUTOFF_COUNT, count);
    }

    public int getCutoffLimit() {
        // Before loadStudentData first runs, the free limit of 3 is returned.
        return prefs().getInt(KEY_CUTOFF_LIMIT, FREE_CUTOFF_LIMIT);
    }

    // Goal tasks

    public boolean getTaskStatus(int task) {
        // Tasks never saved read as not done.
        return prefs().getBoolean(KEY_TASK + task, false);
    }

    public void saveTaskStatus(boolean status, int task) {
        putBoolean(KEY_TASK + task, status);
    }

    public boolean isTaskComplete() {
        // Checks tasks 1 through 5 in order and returns false at the first one not done. For
        // example, tasks 1 to 4 saved true and task 5 never saved gives false. Task numbers
        // outside 1..5 can be saved but never count toward the goal.
        for (int task = 1; task <= GOAL_TASKS; task++) {
            if (!getTaskStatus(task)) return false;
        }
        return true;
    }

    // Review, counters and flags

    public boolean askedReview() {
        // Once saveReviewAsked runs this stays true, because no method here sets it back to false.
        return prefs().getBoolean(KEY_REVIEW_ASKED, false);
    }

    public void saveReviewAsked() {
        putBoolean(KEY_REVIEW_ASKED, true);
    }

    public int getLastDayReview() {
        return prefs().getInt(KEY_LAST_DAY_REVIEW, 0);
    }

    public void saveLastDayReview(int day) {
        putInt(KEY_LAST_DAY_REVIEW, day);
    }

    public int getHFeesCount() {
        return prefs().getInt(KEY_HFEES_COUNT, 0);
    }

    public void saveHFeesCount(int count) {
        putInt(KEY_HFEES_COUNT, count);
    }

    public void saveNotifCount(int count) {
        putInt(KEY_NOTIF_COUNT, count);
    }

    public void saveInsideChat(boolean inside) {
        putBoolean(KEY_INSIDE_CHAT, inside);
    }

    public void setCutOffLoading(boolean loading) {
        putBoolean(KEY_CUTOFF_LOADING, loading);
    }

    public void setAllotLoading(boolean loading) {
        putBoolean(KEY_ALLOT_LOADING, loading);
    }

    public void setAllotReloadedToday(boolean reloaded) {
        putBoolean(KEY_ALLOT_RELOADED_TODAY, reloaded);
    }

    public int getQPScore() {
        // getQPScore and saveqpScore share KEY_QP_SCORE despite their different capitalisation; 0
        // is returned when nothing was saved.
        return prefs().getInt(KEY_QP_SCORE, 0);
    }

    public void saveqpScore(int score) {
        putInt(KEY_QP_SCORE, score);
    }
}
