/*
 * Loads text data from two places: URLs on a remote server and raw resources packaged with the
 * app. GetJsonData and getJsonFromFile read plain text, while GetJsonFromServer and
 * getEJsonFromFile read raw bytes that Util.decrypt turns into text. Every getter taking a Context
 * except getAllNotifs opens one raw resource, reads its bytes and decrypts them; most other
 * getters build a path on base_srv_url and fetch it. Some server getters fetch a file sharing its
 * name with a bundled resource, so the two overloads of getAllPGCollegeDetails and of
 * getAllCourses read the same file name from different sources.
 */
package com.telrilor.telrilor2024.util;

import android.content.Context;
import android.os.StrictMode;
import android.util.Log;

import com.telrilor.telrilor2024.R;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.StringWriter;
import java.io.Writer;
import java.net.HttpURLConnection;
import java.net.URL;

public class NetworkApi {
    /**
     * These are public, static and mutable; each server getter reads base_srv_url at call time, so
     * changing it redirects all of them.
     */
    public static String base_URL = "https://primary.example/mcq/json/cutoff";
    public static String base_srv_url = "https://secondary.example/mc/";
    public static String base_srv_url_neetlab = "https://primary.example/mcq/";
    public String url;

    public NetworkApi(){
    }

    public String GetJsonData(String s) {
        String result = null;
        InputStream inputStream = null;
        try {
            // Permitting everything in this thread's StrictMode policy stops Android throwing
            // NetworkOnMainThreadException, so a call from the UI thread blocks it; the policy
            // stays set for that thread afterwards.
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
            StrictMode.setThreadPolicy(policy);
            URL url = new URL(s);
            HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
            // For an HTTP status of 400 or more getInputStream throws, and the method ends up
            // returning null.
            inputStream = urlConnection.getInputStream();
            BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream));
            String line = "";
            StringBuilder sb = new StringBuilder();
            while ((line = reader.readLine()) != null) {
                // Each line gets a \n again, so the result ends with a newline even if the reply
                // did not.
                sb.append(line + "\n");
            }
            reader.close();
            inputStream.close();
            result = sb.toString();
            urlConnection.disconnect();
            sb.delete(0, sb.length());
            return result;
        } catch (Exception e) {
            Log.e(Util.TAG, Log.getStackTraceString(e));
        } finally {
            // On the failure path this releases a stream left open when reading threw; errors from
            // close are ignored.
            try {
                if (inputStream != null) {
                    inputStream.close();
                }
            } catch (Exception squish) {
            }
        }
        return null;
    }

    public String GetJsonFromServer(String s) {
        String result = null;
        InputStream inputStream = null;
        byte data[] = null;
        try {
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
            StrictMode.setThreadPolicy(policy);
            URL url = new URL(s);
            HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
            inputStream = urlConnection.getInputStream();
            data = getEJsonFromFile(inputStream);
            // Starting from an empty string means a failed decrypt returns "" while a failure to
            // open or connect returns null, so callers can tell them apart.
            result = "";
            try {
                result = Util.decrypt(data);
            } catch (Exception e) {
                e.printStackTrace();
                Log.e(Util.TAG,"Error from Server  "+e);
            }
            urlConnection.disconnect();
            inputStream.close();
            return result;
        } catch (Exception e) {
            Log.getStackTraceString(e);
            Log.e(Util.TAG,"Error from Server  "+e);
        } finally {
            try {
                if (inputStream != null) {
                    inputStream.close();
                }
            } catch (Exception squish) {
            }
        }
        return null;
    }

    /**
     * Decodes the whole stream as UTF-8 in 1024-char chunks. A read error is printed and the text
     * read so far is returned, so a partial result looks like a short success. The stream is
     * closed in every case, so the caller must not reuse it.
     */
    public String getJsonFromFile(InputStream jsonStream){
        Writer writer = new StringWriter();
        char[] buffer = new char[1024];
        try {
            Reader reader = new BufferedReader(
                    new InputStreamReader(jsonStream, "UTF-8"));
            int n;
            while ((n = reader.read(buffer)) != -1) {
                writer.write(buffer, 0, n);
            }
        }catch (Exception e){
            e.printStackTrace();
        }finally {
            try {
                jsonStream.close();
            }catch (Exception t){}
        }
        return writer.toString();
    }

    /**
     * Copies every byte into memory in chunks of up to 16*1024 = 16384 bytes; a 40000-byte stream
     * takes at least three reads, such as 16384, 16384 and 7232. An empty stream gives an empty
     * array, a read error returns the bytes so far, and the stream is always closed.
     */
    public byte[] getEJsonFromFile(InputStream jsonStream){
        ByteArrayOutputStream byteBuffer = new ByteArrayOutputStream();
        try{
            int bufferSize = 16*1024;
            byte data[] = new byte[bufferSize];
            int bytesRead;
            while ((bytesRead = jsonStream.read(data, 0, data.length)) != -1) {
                byteBuffer.write(data, 0, bytesRead);
            }
        }catch (Exception e){
            e.printStackTrace();
        }finally {
            try{
                jsonStream.close();
            }catch (Exception i){

            }
        }
        return byteBuffer.toByteArray();
    }

    /**
     * Opens a bundled raw resource, reads all its bytes and decrypts them, returning an empty
     * string if decryption throws; the following Context getters up to getMCAllots, apart from
     * getAllNotifs, repeat this with a different resource.
     */
    public String getAllStates(Context con){
        InputStream statesStream = con.getResources().openRawResource(R.raw.st4);
        byte[] data = getEJsonFromFile(statesStream);
        String s = "";
        try {
            s = Util.decrypt(data);
        }catch (Exception e){
            e.printStackTrace();
        }
        return s;
    }

    public String getAllDistricts(Context con){
        InputStream distInputStream = con.getResources().openRawResource(R.raw.dt4);
        byte[] data = getEJsonFromFile(distInputStream);
        String s = "";
        try {
            s = Util.decrypt(data);
        }catch (Exception e){
            e.printStackTrace();
        }
        return s;
    }

    public String getAllCategories(Context con){
        InputStream categories = con.getResources().openRawResource(R.raw.ca4);
        byte[] data = getEJsonFromFile(categories);
        String s = "";
        try {
            s = Util.decrypt(data);
        }catch (Exception e){
            e.printStackTrace();
        }
        return s;
    }

    public String getAllCourses(Context con){
        InputStream coursesArray = con.getResources().openRawResource(R.raw.collcourses4);
        byte[] data = getEJsonFromFile(coursesArray);
        String s = "";
        try {
            s = Util.decrypt(data);
        }catch (Exception e){
            e.printStackTrace();
        }
        return s;
    }

    public String getAllClosingCutoff(Context con){
        InputStream cutoffStream = con.getResources().openRawResource(R.raw.stcut3);
        byte[] data = getEJsonFromFile(cutoffStream);
        String s = "";
        try {
            s = Util.decrypt(data);
        }catch (Exception e){
            e.printStackTrace();
        }
        return s;
    }

    public String getAllCoursesType(Context con){
        InputStream itemsStream = con.getResources().openRawResource(R.raw.courses4);
        byte[] data = getEJsonFromFile(itemsStream);
        String s = "";
        try {
            s = Util.decrypt(data);
        }catch (Exception e){
            e.printStackTrace();
        }
        return s;
    }

    public String getAllCountries(Context con){
        InputStream countryStream = con.getResources().openRawResource(R.raw.cou3);
        byte[] data = getEJsonFromFile(countryStream);
        String s = "";
        try {
            s = Util.decrypt(data);
        }catch (Exception e){
            e.printStackTrace();
        }
        return s;
    }

    public String getAllAbrCollegeDetails(Context con){
        InputStream detailstream = con.getResources().openRawResource(R.raw.acoll);
        byte[] data = getEJsonFromFile(detailstream);
        String s = "";
        try {
            s = Util.decrypt(data);
        }catch (Exception e){
            e.printStackTrace();
        }
        return s;
    }

    public String getAllCollegeDetails(Context con){
        InputStream detailstream = con.getResources().openRawResource(R.raw.icoll);
        byte[] data = getEJsonFromFile(detailstream);
        String s = "";
        try {
            s = Util.decrypt(data);
        }catch (Exception e){
            e.printStackTrace();
        }
        return s;
    }

    public String getAllPGCollegeDetails(Context con){
        InputStream detailstream = con.getResources().openRawResource(R.raw.pgicoll4);
        byte[] data = getEJsonFromFile(detailstream);
        String s = "";
        try {
            s = Util.decrypt(data);
        }catch (Exception e){
            e.printStackTrace();
        }
        return s;
    }

    public String getAllColleges(Context con){
        InputStream collegesStream = con.getResources().openRawResource(R.raw.coll);
        byte[] data = getEJsonFromFile(collegesStream);
        String s = "";
        try {
            s = Util.decrypt(data);
        }catch (Exception e){
            e.printStackTrace();
        }
        return s;
    }

    public String getAllCutoffs(Context con){
        // The name is built at run time, so a CURRENT_YEAR of 2023 would look up raw/cut2023; with
        // no such resource getIdentifier returns 0 and openRawResource throws
        // Resources.NotFoundException, which is not caught here.
        String jsonFileName = "cut" + Util.CURRENT_YEAR;
        int id = con.getResources().getIdentifier(jsonFileName, "raw", con.getPackageName());
        InputStream cutStream = con.getResources().openRawResource(id);
        byte[] data = getEJsonFromFile(cutStream);
        String s = "";
        try {
            s = Util.decrypt(data);
        }catch (Exception e){
            e.printStackTrace();
        }
        return s;
    }

    public String getAllPGCutoffs(Context con){
        // Same run-time lookup as getAllCutoffs with the pgcut prefix, and the same uncaught
        // failure when no resource matches.
        String jsonFileName = "pgcut" + Util.CURRENT_YEAR;
        int id = con.getResources().getIdentifier(jsonFileName, "raw", con.getPackageName());
        InputStream cutStream = con.getResources().openRawResource(id);
        byte[] data = getEJsonFromFile(cutStream);
        String s = "";
        try {
            s = Util.decrypt(data);
        }catch (Exception e){
            e.printStackTrace();
        }
        return s;
    }

    public String getAllSSCutoffs(Context con){
        InputStream cutStream = con.getResources().openRawResource(R.raw.sscut2022);
        byte[] data = getEJsonFromFile(cutStream);
        String s = "";
        try {
            s = Util.decrypt(data);
        }catch (Exception e){
            e.printStackTrace();
        }
        return s;
    }

    public String getUGRank(Context con){
        InputStream jsonStream = con.getResources().openRawResource(R.raw.ugrank4);
        byte[] data = getEJsonFromFile(jsonStream);
        String s = "";
        try {
            s = Util.decrypt(data);
        }catch (Exception e){
            e.printStackTrace();
        }
        return s;
    }

    public String getPGRank(Context con){
        InputStream jsonStream = con.getResources().openRawResource(R.raw.pgrank4);
        byte[] data = getEJsonFromFile(jsonStream);
        String s = "";
        try {
            s = Util.decrypt(data);
        }catch (Exception e){
            e.printStackTrace();
        }
        return s;
    }

    public String getStiBonds(Context con){
        InputStream bondArray = con.getResources().openRawResource(R.raw.bond4);
        byte[] data = getEJsonFromFile(bondArray);
        String s = "";
        try {
            s = Util.decrypt(data);
        }catch (Exception e){
            e.printStackTrace();
        }
        return s;
    }

    /**
     * Unlike its neighbours, reads the resource as plain UTF-8 text with no decryption.
     */
    public String getAllNotifs(Context con){
        InputStream notifstream = con.getResources().openRawResource(R.raw.notif);
        return getJsonFromFile(notifstream);
    }

    public String getMCAllots(Context con){
        InputStream allotstream = con.getResources().openRawResource(R.raw.mcallot4);
        byte[] data = getEJsonFromFile(allotstream);
        String s = "";
        try {
            s = Util.decrypt(data);
        }catch (Exception e){
            e.printStackTrace();
        }
        return s;
    }

    public String getCollegeDetails(int cId){
        // Fetches plain text without decrypting; for cId 12 the URL ends in json/colleges/12.js,
        // and any failure gives null.
        return GetJsonData(base_srv_url + "json/colleges/"+cId+".js");
    }

    public String getCounselors(int id, int type){
        return "";
    }

    /**
     * This and getAllNotifications read plain text through GetJsonData; the server getters after
     * them all decrypt through GetJsonFromServer.
     */
    public String getAllVideos(){
        return GetJsonData(base_srv_url+"/json/allvideos4.js");
    }

    public String getAllNotifications(){
        return GetJsonData(base_srv_url+"/json/notifications4.js");
    }

    /**
     * Server counterpart of getAllPGCollegeDetails(Context): returns null when the fetch fails and
     * an empty string when decryption fails.
     */
    public String getAllPGCollegeDetails(){
        return GetJsonFromServer(base_srv_url+"/json/pgicoll4.js");
    }

    public String getAllCourses(){
        return GetJsonFromServer(base_srv_url+"/json/collcourses4.js");
    }

    public String getsscut(){
        return GetJsonFromServer(base_srv_url+"/json/sscut2022.js");
    }

    /**
     * The year is inserted as given, so "2023" fetches json/pgcut2023.js; if the server answers a
     * missing file with an error status, the result is null.
     */
    public String getpgcut(String year){
        return GetJsonFromServer(base_srv_url+"/json/pgcut"+year+".js");
    }

    /**
     * Same as getpgcut with the cut prefix.
     */
    public String getcut(String year){
        return GetJsonFromServer(base_srv_url+"/json/cut"+year+".js");
    }

    public String getpgallot(){
        return GetJsonFromServer(base_srv_url+"/json/pgallot2022.js");
    }

    public String getallot(){
        return GetJsonFromServer(base_srv_url+"/json/allot2022.js");
    }

}
