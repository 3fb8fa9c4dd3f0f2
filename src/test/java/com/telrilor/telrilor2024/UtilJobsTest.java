package com.telrilor.telrilor2024;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import com.telrilor.telrilor2024.util.DataSender;
import com.telrilor.telrilor2024.util.DownloadImageTask;
import com.telrilor.telrilor2024.util.ExceptionHandler;
import com.telrilor.telrilor2024.util.NetworkApi;

import org.json.JSONArray;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.HashMap;

/** Jobs 19-22: DataSender, NetworkApi, DownloadImageTask and ExceptionHandler. */
public class UtilJobsTest extends AppHarness {

    @Test
    public void dataSenderPostsTheFormAndHandsTheReplyToItsScreen() throws Exception {
        PhoneAuthActivity screen = Robolectric.buildActivity(PhoneAuthActivity.class).setup().get();
        String url = server.baseUrl() + "mc-reg-user.php";
        HashMap<String, String> empty = new HashMap<>();
        empty.put("name", "");
        empty.put("mobile", "");
        DataSender refused = new DataSender(empty);
        refused.setPhoneAuthActivity(screen);
        // A reply holding "Error" is returned but reaches no screen.
        assertTrue(refused.sendData(url, empty).startsWith("Error"));
        assertFalse(prefs().registered());

        context.getSharedPreferences("NLSP", 0).edit().putString("KEY_NAME", "Asha")
                .putString("uMobile", "9876543210").apply();
        HashMap<String, String> form = new HashMap<>();
        form.put("name", "Asha");
        form.put("mobile", "9876543210");
        DataSender sender = new DataSender(form);
        sender.setPhoneAuthActivity(screen);
        sender.execute(url);
        waitFor(() -> prefs().registered());
        assertEquals("Asha", server.received("mc-reg-user.php").get(1).get("name"));
        assertEquals("1001", prefs().getStudentId());
    }

    @Test
    public void networkApiFetchesPlainAndEncryptedDataAndReadsRawResources() throws Exception {
        NetworkApi api = new NetworkApi();
        assertTrue(api.getAllVideos().contains("3010"));
        assertNull(api.GetJsonData(server.baseUrl() + "json/missing.js"));
        // Fetched, but Util.decrypt refuses: "" rather than null; an encrypted file is not served.
        assertEquals("", api.GetJsonFromServer(server.baseUrl() + "json/allvideos4.js"));
        assertNull(api.getcut("2024"));
        assertEquals("", api.getAllStates(context));
        assertEquals("", api.getAllCutoffs(context));
        assertTrue(new JSONArray(api.getAllNotifs(context)).length() > 0);
    }

    @Test
    public void downloadImageTaskPutsTheImageIntoItsView() throws Exception {
        ImageView view = new ImageView(context);
        new DownloadImageTask(view).execute(server.baseUrl() + "json/promo.png");
        waitFor(() -> view.getDrawable() != null);
        assertEquals(320, ((BitmapDrawable) view.getDrawable()).getBitmap().getWidth());
    }

    @Test
    public void homeRegistersTheExceptionHandler() {
        Robolectric.buildActivity(MainActivity.class, new Intent()).setup();
        assertTrue(Thread.getDefaultUncaughtExceptionHandler() instanceof ExceptionHandler);
    }
}
