/*
 * Serves remotely configured strings: promo image, text and action, the intro video id, the AIR
 * date and the level. Each getter fetches the Remote Config instance, registers the in-app
 * defaults on it, then reads its key. The Context parameters are not read.
 */
package com.telrilor.telrilor2024;

import android.content.Context;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.telrilor.telrilor2024.util.NetworkApi;

import java.util.HashMap;
import java.util.Map;

/**
 * Remotely configured values (promo, intro video, AIR date, level) with in-app defaults.
 */
public class FirebaseConfig {

    /**
     * These keys must match the parameter names set in the Remote Config console.
     */
    private static final String PROMO_IMAGE = "promo_image";
    private static final String PROMO_TEXT = "promo_text";
    private static final String PROMO_ACTION = "promo_action";
    private static final String INTRO_VIDEO_ID = "intro_video_id";
    private static final String AIR_DATE = "air_date";
    private static final String FORUGPG = "forugpg";

    /**
     * The defaults are registered again on every getter call.
     */
    private FirebaseRemoteConfig getConfig() {
        FirebaseRemoteConfig remoteConfig = FirebaseRemoteConfig.getInstance();
        Map<String, Object> defaults = new HashMap<String, Object>();
        // The promo image is the one on the app's own server; an empty intro video id falls back
        // to Util.INTRO_VIDEO. The AIR date is dd/MM/yyyy.
        defaults.put(PROMO_IMAGE, NetworkApi.base_srv_url + "json/promo.png");
        defaults.put(PROMO_TEXT, "");
        defaults.put(PROMO_ACTION, "");
        defaults.put(INTRO_VIDEO_ID, "");
        // The AIR date default uses the dd/MM/yyyy format that MainActivity.compare_dates parses.
        defaults.put(AIR_DATE, "14/06/2024");
        // The level default is "UG", one of the levels SettingsActivity offers.
        defaults.put(FORUGPG, "UG");
        remoteConfig.setDefaultsAsync(defaults);
        return remoteConfig;
    }

    public String getPromoImage(Context context) {
        return getConfig().getString(PROMO_IMAGE);
    }

    public String getPromoText(Context context) {
        return getConfig().getString(PROMO_TEXT);
    }

    public String getPromoAction(Context context) {
        return getConfig().getString(PROMO_ACTION);
    }

    public String getIntroVideoID(Context context) {
        return getConfig().getString(INTRO_VIDEO_ID);
    }

    public String getAirDate(Context context) {
        return getConfig().getString(AIR_DATE);
    }

    public String getForugpg(Context context) {
        return getConfig().getString(FORUGPG);
    }
}
