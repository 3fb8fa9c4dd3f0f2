/*
 * Downloads an image on a background thread, decodes it into a bitmap, and sets it on the given
 * ImageView when the task finishes on the UI thread.
 */
package com.telrilor.telrilor2024.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.ImageView;

import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

public class DownloadImageTask extends AsyncTask<String, Void, Bitmap> {
    ImageView bmImage;

    public DownloadImageTask(ImageView bmImage) {
        this.bmImage = bmImage;
    }

    protected Bitmap doInBackground(String... urls) {
        // Images are served from the CDN host
        String urldisplay = urls[0].replace("primary.example","cdn.example");
        Bitmap bitmap = null;
        Log.e(Util.TAG, "Image URL in DownloadImageTask:" + urldisplay);

        try {
            URL url = new URL(urldisplay);
            URLConnection conn = url.openConnection();
            // Lets the connection use a response cache if one is installed.
            conn.setUseCaches(true);
            InputStream in = conn.getInputStream();
            bitmap = BitmapFactory.decodeStream(in);
            in.close();
        } catch (Exception e) {
            Log.e("Error", String.valueOf(e.getMessage()));
            e.printStackTrace();
        }
        // Null when the download fails or the bytes cannot be decoded; onPostExecute then sets
        // null, which clears the view.
        return bitmap;
    }

    protected void onPostExecute(Bitmap result) {
        bmImage.setImageBitmap(result);
    }
}
