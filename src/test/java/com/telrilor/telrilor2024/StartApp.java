package com.telrilor.telrilor2024;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.telrilor.telrilor2024.util.NetworkApi;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import backend.BackendServer;

/**
 * The README's start command (not a test: its name keeps it out of `mvn test`). Starts the backend
 * stand-in on 127.0.0.1, launches PhoneAuthActivity as the launcher would, prints the texts on
 * screen and writes target/start/screen.png where native graphics works.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void start() throws Exception {
        BackendServer server = BackendServer.start(new File("stubs/backend"));
        NetworkApi.base_srv_url = server.baseUrl();
        try {
            PhoneAuthActivity activity = Robolectric.buildActivity(PhoneAuthActivity.class).setup().get();
            // Runs work queued on the main thread during setup, so the printed texts include it.
            shadowOf(Looper.getMainLooper()).idle();
            View decor = activity.getWindow().getDecorView();
            System.out.println("== Screen: " + activity.getClass().getSimpleName() + " ==");
            print(decor);
            render(decor, new File("target/start/screen.png"));
            // Lets the first launch's background import finish before the process ends.
            Thread.sleep(2000);
        } finally {
            server.stop();
        }
    }

    private static void print(View view) {
        // Returning here also skips every child of a hidden view, since the child walk comes
        // later.
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            // An empty field shows its hint instead; a view with neither prints nothing.
            CharSequence shown = text.getText().length() > 0 ? text.getText() : text.getHint();
            if (shown != null && shown.length() > 0) System.out.println("  " + shown);
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) print(group.getChildAt(i));
        }
    }

    private static void render(View decor, File out) {
        try {
            // Without an explicit measure and layout the views have no size and draw nothing; the
            // exact 1080 by 1920 spec matches the bitmap below.
            decor.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
            decor.layout(0, 0, 1080, 1920);
            Bitmap bitmap = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888);
            decor.draw(new Canvas(bitmap));
            out.getParentFile().mkdirs();
            try (FileOutputStream stream = new FileOutputStream(out)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
            }
            System.out.println("== Picture: " + out.getPath() + " ==");
        } catch (Throwable e) {
            System.out.println("== No picture: native graphics unavailable here (" + e + ") ==");
        }
    }
}
