/*
 * Posts a map of form fields to a URL on a background thread and hands the text reply to the
 * screens that were attached to the task. A caller builds the task with the field map, attaches
 * screens through the setters, then executes it with the URL as the first argument. doInBackground
 * runs sendData, which encodes the map with getPostDataString, sends it as a POST body, reads a
 * 200 reply into one string and passes that string to the attached screens that sendData checks.
 * The same string is stored in response and returned as the task result.
 */
package com.telrilor.telrilor2024.util;

import android.os.AsyncTask;
import android.util.Log;

import com.telrilor.telrilor2024.ACollegeDetailsActivity;
import com.telrilor.telrilor2024.BuyActivity;
import com.telrilor.telrilor2024.ChatActivity;
import com.telrilor.telrilor2024.GalleryActivity;
import com.telrilor.telrilor2024.PhoneAuthActivity;
import com.telrilor.telrilor2024.RegisterActivity;
import com.telrilor.telrilor2024.StudentActionActivity;
import com.telrilor.telrilor2024.StudentDetailsActivity;
import com.telrilor.telrilor2024.StudentListActivity;
import com.telrilor.telrilor2024.TimeLineActivity;
import com.telrilor.telrilor2024.ToolsActivity;
import com.telrilor.telrilor2024.ToolsMenuActivity;
import com.telrilor.telrilor2024.TypeRegisterActivity;
import com.telrilor.telrilor2024.WelcomeActivity;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

public class DataSender extends AsyncTask<String, Void, String> {
    /**
     * Form fields sent as the request body; the reference is kept, so changes to the map made
     * before the task runs are what gets sent.
     */
    HashMap<String, String> map;
    String response = "";
    String gateway;
    /**
     * Screen references start null; sendData calls a method on each checked one that a setter
     * filled, so one task can feed several screens in a fixed order.
     */
    WelcomeActivity wActivity = null;
    PhoneAuthActivity phoneAuthActivity = null;
    RegisterActivity rActivity = null;
    TypeRegisterActivity trActivity = null;
    ACollegeDetailsActivity acActivity = null;
    GalleryActivity gActivity = null;
    StudentListActivity slActivity = null;
    StudentActionActivity slActActivity = null;
    StudentDetailsActivity sdActivity = null;
    BuyActivity bActivity = null;
    ToolsActivity toolsActivity = null;
    ToolsMenuActivity toolsMenuActivity = null;
    ChatActivity chatActivity = null;
    TimeLineActivity timeLineActivity = null;

    public DataSender(HashMap<String, String> map){
        this.map = map;
    }

    public void setRegisterActivity(RegisterActivity rActivity ){
        this.rActivity = rActivity;
    }

    public void setBuyActivity(BuyActivity bActivity, String gateway){
        this.bActivity = bActivity;
        this.gateway = gateway;
    }

    public void setWelcomeActivity(WelcomeActivity wActivity){
        this.wActivity = wActivity;
    }

    public void setPhoneAuthActivity(PhoneAuthActivity phoneAuthActivity){
        this.phoneAuthActivity = phoneAuthActivity;
    }

    public void setTypeRegisterActivity(TypeRegisterActivity trActivity ){
        this.trActivity = trActivity;
    }

    public void setGalleryActivity(GalleryActivity gActivity ){
        this.gActivity = gActivity;
    }

    public void setAbrDetailsActivity(ACollegeDetailsActivity acActivity ){
        this.acActivity = acActivity;
    }

    public void setStudentListActivity(StudentListActivity slActivity ){
        this.slActivity = slActivity;
    }

    public void setStudentActionActivity(StudentActionActivity slActActivity ){
        this.slActActivity = slActActivity;
    }

    public void setStudentDetailsActivity(StudentDetailsActivity sdActivity ){
        this.sdActivity = sdActivity;
    }
    public void setToolsActivity( ToolsActivity toolsActivity ){
        this.toolsActivity = toolsActivity;
    }

    public void setToolsMenuActivity( ToolsMenuActivity toolsMenuActivity ){
        this.toolsMenuActivity = toolsMenuActivity;
    }

    public void setChatActivity( ChatActivity chatActivity ){
        this.chatActivity = chatActivity;
    }

    public void setTimeLineActivity( TimeLineActivity timeLineActivity ){
        this.timeLineActivity = timeLineActivity;
    }

    @Override
    protected String doInBackground(String... params) {
        // Only params[0] is used, as the URL, and extra arguments are ignored; the body comes from
        // the constructor's map.
        this.response = sendData(params[0],map);
        return response;
    }

    protected void onPostExecute(Void v) {
    }

    /**
     * Post Data to URL
     */
    public String sendData(String request, HashMap<String, String> params){
        String data = "";
        URL url;
        try {
            url = new URL(request);
            Log.i(Util.TAG, "SendData Request "+request);
            HttpURLConnection con = (HttpURLConnection) url.openConnection();
            // Connect and read each time out after 5000 ms; a timeout throws into the catch below
            // before any screen is called.
            con.setReadTimeout(5000);
            con.setConnectTimeout(5000);
            con.setRequestMethod("POST");
            con.setDoInput(true);
            con.setDoOutput(true);
            OutputStream os = con.getOutputStream();
            BufferedWriter writer = new BufferedWriter(
                    new OutputStreamWriter(os, "UTF-8"));
            writer.write(getPostDataString(params));
            writer.flush();
            writer.close();
            os.close();
            int responseCode=con.getResponseCode();
            // Any status other than 200 skips reading, so the empty string is returned and no
            // screen is notified.
            if (responseCode == HttpURLConnection.HTTP_OK) {
                BufferedReader br=new BufferedReader(new InputStreamReader(con.getInputStream()));
                String line="";
                // readLine strips line endings and lines are joined with nothing between them, so
                // a reply with lines ab and cd becomes abcd.
                while((line=br.readLine()) != null ) {
                    data+=line;
                }
                br.close();
                Log.e(Util.TAG, "SendData Response:"+data);
                // A reply containing Error anywhere is still returned but reaches no screen; the
                // check is case-sensitive, so a lower-case error passes through.
                if (!data.contains("Error")){
                    // These calls run on the background thread, not the UI thread, in the order
                    // written, and each gets the same string.
                    if(rActivity != null){
                        rActivity.registerLocal(data);
                    }
                    if(wActivity != null){
                        wActivity.registerLocal(data);
                    }
                    if(phoneAuthActivity != null){
                        phoneAuthActivity.registerLocal(data);
                    }
                    if(trActivity != null){
                        trActivity.verifyOTP(data);
                    }
                    if(acActivity != null){
                        acActivity.setDoctorAndCounselorList(data);
                    }
                    if(gActivity != null){
                        gActivity.setGalleryList(data);
                    }
                    if(slActivity != null){
                        slActivity.setStudentList(data);
                    }
                    if(slActActivity != null){
                        slActActivity.setStudentActionList(data);
                    }
                    if(sdActivity != null){
                        sdActivity.setStudentDetails(data);
                    }
                    if(toolsActivity != null){
                        toolsActivity.showResult(data);
                    }
                    if(toolsMenuActivity != null){
                        toolsMenuActivity.showResult(data);
                    }
                    if(timeLineActivity != null){
                        timeLineActivity.loadList(data);
                    }
                }
            }
            con.disconnect();

        } catch (Exception ex) {
            ex.printStackTrace();
            Log.i(Util.TAG," Data Sender Error "+ex);
        }
        return data;
    }

    /**
     * Builds a form-urlencoded body: each key and value is URL-encoded as UTF-8 and pairs are
     * joined with &, in HashMap iteration order, which is not fixed. Keys a = "1 2" and b = "x&y"
     * give a=1+2&b=x%26y or b=x%26y&a=1+2; an empty map gives an empty body.
     */
    private String getPostDataString(HashMap<String, String> params) throws UnsupportedEncodingException {
        boolean first = true;

        if(params != null) {
            Log.e(Util.TAG,"PARAMS Size "+params.size());
        } else {
            Log.e(Util.TAG,"PARAMS NULL ");
        }

        StringBuilder result = new StringBuilder();
        for(Map.Entry<String, String> entry : params.entrySet()) {
            Log.e(Util.TAG,"PARAMS DATA KEY "+URLEncoder.encode(entry.getKey(), "UTF-8"));
            if(URLEncoder.encode(entry.getValue(), "UTF-8") != null) {
                // Values may hold OTPs or credentials, so only their length is logged
                Log.e(Util.TAG,"PARAMS DATA VALUE length "+entry.getValue().length());
            } else {
                Log.e(Util.TAG,"PARAMS DATA NULL");
            }

            // The flag puts & only between pairs, never before the first one.
            if (first)
                first = false;
            else
                result.append("&");

            result.append(URLEncoder.encode(entry.getKey(), "UTF-8"));
            result.append("=");
            result.append(URLEncoder.encode(entry.getValue(), "UTF-8"));
        }
        return result.toString();
    }
}
