package com.telrilor.telrilor2024.util;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.util.Log;

import androidx.appcompat.app.AlertDialog;

import java.util.HashMap;

/**
 * Shared constants and helpers: the log tag, the data year, dialogs, backend reports and the
 * checks on the student's plan and purchases.
 */
public class Util {

    public static final String TAG = "TelriLor";
    public static final String CURRENT_YEAR = "2024";
    public static final String PREVIOUS_YEAR = "2023";
    public static final String INTRO_VIDEO = "BOUGANPhAWg";

    // Used when no partner payment account was saved.
    private static final String DEFAULT_RAZOR_ID = "default";

    // Values of the college type filter. Anything other than "All", "Private" and "Deemed" keeps
    // the colleges whose type starts with "Govt".
    public static String[] collegefilter = {"All", "Govt", "Private", "Deemed"};

    /**
     * No decoder is shipped: this always throws, and callers turn the failure into "".
     */
    public static String decrypt(byte[] data) throws Exception {
        throw new Exception("decryption not available");
    }

    public static void popuper(String title, String message, Context context) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(title);
        builder.setMessage(message);
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.show();
    }

    public static void popuperwithRedirect(String title, String message, Context context, Class<?> target, String buttonText) {
        popuperwithRedirect(title, message, context, target, buttonText, null);
    }

    /**
     * The button opens target; a non-null mode goes with it as the "mode" extra.
     */
    public static void popuperwithRedirect(String title, String message, final Context context, final Class<?> target, String buttonText, final String mode) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(title);
        builder.setMessage(message);
        builder.setPositiveButton(buttonText, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Intent intent = new Intent(context, target);
                if (mode != null) {
                    intent.putExtra("mode", mode);
                }
                context.startActivity(intent);
            }
        });
        builder.show();
    }

    /**
     * Reports the student's interest in an upgrade of the given type ("PVT", "ABR").
     */
    public static void upgradeCustomer(Context context, String type) {
        String[] url = {NetworkApi.base_srv_url + "notify-action.php"};
        HashMap<String, String> postData = new HashMap<String, String>();
        postData.put("sid", SharedPrefManager.getInstance(context).getStudentId());
        postData.put("action", "Upgrade");
        postData.put("page", type);
        postData.put("notes", getNotes(context));
        postData.put("duration", "0");
        Log.i(TAG, "Upgrade interest " + type);
        new DataSender(postData).execute(url);
    }

    /**
     * Mobile, state and plan of the student, e.g. "9876543210-Tamil Nadu-Free".
     */
    public static String getNotes(Context context) {
        SharedPrefManager spm = SharedPrefManager.getInstance(context);
        return spm.getMDN() + "-" + spm.getState() + "-" + spm.getSubType();
    }

    /**
     * The partner app id when one above 100 was saved, else the placeholder "1".
     */
    public static String getCounselorID(Context context) {
        String appId = SharedPrefManager.getInstance(context).getAppID();
        if (Integer.parseInt(appId) > 100) {
            return appId;
        }
        return "1";
    }

    public static boolean boughtVideo(Context context, String id) {
        return SharedPrefManager.getInstance(context).isBoughtVideo(id);
    }

    public static String getFCMSubTopic() {
        return "all" + CURRENT_YEAR;
    }

    /**
     * Payment account for an ebook: the partner's saved account, else the default one.
     */
    public static String getEbookRazorID(String videoId, Context context) {
        String razorId = SharedPrefManager.getInstance(context).getRazorID();
        if (razorId.equals("")) {
            return DEFAULT_RAZOR_ID;
        }
        return razorId;
    }

    /**
     * True for Platinum and the plans above it.
     */
    public static boolean isPlatinumForState(Context context) {
        String subType = SharedPrefManager.getInstance(context).getSubType();
        return subType.equals("Platinum") || subType.equals("Pearl") || subType.equals("Diamond") || subType.equals("Emerald");
    }
}
