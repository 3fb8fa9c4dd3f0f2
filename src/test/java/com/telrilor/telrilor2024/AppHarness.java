package com.telrilor.telrilor2024;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;

import com.telrilor.telrilor2024.data.DbHelper;
import com.telrilor.telrilor2024.util.NetworkApi;
import com.telrilor.telrilor2024.util.SharedPrefManager;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.function.BooleanSupplier;

import backend.BackendServer;

/**
 * Shared set-up of the app's tests: the backend stand-in on 127.0.0.1 for each test, with
 * NetworkApi pointed at it, and small waits for the app's background work.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppHarness {
    protected BackendServer server;
    protected Context context;
    private Thread.UncaughtExceptionHandler handler;

    @Before
    public void startBackend() throws Exception {
        handler = Thread.getDefaultUncaughtExceptionHandler();
        server = BackendServer.start(new File("stubs/backend"));
        NetworkApi.base_srv_url = server.baseUrl();
        context = RuntimeEnvironment.getApplication();
    }

    @After
    public void stopBackend() {
        // MainActivity installs ExceptionHandler, which would end the test process.
        Thread.setDefaultUncaughtExceptionHandler(handler);
        server.stop();
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the condition holds (background replies), for at most 10 s. */
    protected static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        idle();
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            idle();
        }
        idle();
    }

    protected SharedPrefManager prefs() {
        return SharedPrefManager.getInstance(context);
    }

    /** Registers the student locally as a sign-up would: no state or category yet. */
    protected void signUp(String name, String mobile, String id) {
        prefs().registerUser("", name, mobile, id, "", "", "");
    }

    /** Settings, opened from the screen's bar menu. */
    protected static SettingsActivity settings(Activity screen) {
        shadowOf(screen).clickMenuItem(R.id.action_settings);
        return Robolectric.buildActivity(SettingsActivity.class, next(screen)).setup().get();
    }

    /** Picks the student's state and category in Settings, as the student does. */
    protected static void pickInSettings(Activity screen, String state, String category) {
        SettingsActivity settings = settings(screen);
        shadowOf((ListView) settings.findViewById(R.id.settings_state_list)).clickFirstItemContainingText(state);
        shadowOf((ListView) settings.findViewById(R.id.settings_category_list)).clickFirstItemContainingText(category);
        idle();
    }

    /** Puts rows into DbHelper's own tables (the shipped data is encrypted). */
    protected void sql(String... statements) {
        DbHelper db = new DbHelper(context);
        for (String statement : statements) {
            db.getWritableDatabase().execSQL(statement);
        }
    }

    protected static Intent next(Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }

    protected static Dialog dialog() {
        return ShadowDialog.getLatestDialog();
    }
}
