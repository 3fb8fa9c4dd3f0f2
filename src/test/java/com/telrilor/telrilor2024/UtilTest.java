package com.telrilor.telrilor2024;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.telrilor.telrilor2024.util.DataSender;
import com.telrilor.telrilor2024.util.ExceptionHandler;
import com.telrilor.telrilor2024.util.NetworkApi;

import org.json.JSONArray;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.HashMap;

/** DataSender, NetworkApi and ExceptionHandler (DownloadImageTask is in DataScreensTest). */
public class UtilTest extends AppHarness {

    @Test
    public void dataSenderKeepsAnErrorReplyFromItsScreen() {
        PhoneAuthActivity screen = Robolectric.buildActivity(PhoneAuthActivity.class).setup().get();
        String url = server.baseUrl() + "mc-reg-user.php";
        HashMap<String, String> empty = new HashMap<>();
        empty.put("name", "");
        empty.put("mobile", "");
        DataSender refused = new DataSender(empty);
        refused.setPhoneAuthActivity(screen);
        // A reply holding "Error" is returned but reaches no screen.
        assertTrue(refused.sendData(url, empty).startsWith("Error"));
        // Prefs stay unregistered, showing the Error reply was not applied as a sign-up.
        assertFalse(prefs().registered());
    }

    @Test
    public void networkApiFetchesPlainDataAndReadsRawResources() throws Exception {
        NetworkApi api = new NetworkApi();
        assertTrue(api.getAllVideos().contains("3010"));
        assertNull(api.GetJsonData(server.baseUrl() + "json/missing.js"));
        assertTrue(new JSONArray(api.getAllNotifs(context)).length() > 0);
    }

    @Test
    public void homeRegistersTheExceptionHandler() {
        Robolectric.buildActivity(MainActivity.class, new Intent()).setup();
        // Checked right after setup, because the handler is a process-wide default that setup
        // replaces.
        assertTrue(Thread.getDefaultUncaughtExceptionHandler() instanceof ExceptionHandler);
    }
}
