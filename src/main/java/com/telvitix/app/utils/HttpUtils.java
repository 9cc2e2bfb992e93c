/*
 * Performs a blocking HTTP GET and returns the whole response body as one string, or null on any
 * failure.
 */
package com.telvitix.app.utils;

import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

public class HttpUtils {

     public static String httpGetString(String url) {
        String result = null;
        URL httpurl = null;
         HttpURLConnection conn = null;
         InputStream is = null;
         BufferedReader br = null;
        try {
            httpurl = new URL(url);
            conn = (HttpURLConnection) httpurl.openConnection();
            conn.setRequestMethod("GET");
            is = conn.getInputStream();
            br = new BufferedReader(new InputStreamReader(is));
            StringBuilder strBuilder = new StringBuilder();
            String line = null;
            // readLine drops line terminators, so a multi-line body comes back joined without
            // newlines.
            while ((line = br.readLine()) != null) {
                strBuilder.append(line);
            }
            result = strBuilder.toString();
        } catch (Exception e) {
            Log.e("update", "http post error");
        } finally {
             // The reader, the stream and the connection are released in that order. Each is
             // null-checked because the failure may have happened before it was opened, and close
             // errors are ignored.
             if (br != null) {
                 try {
                     br.close();
                 } catch (IOException e) {
                 }
             }
             if (is != null) {
                 try {
                     is.close();
                 } catch (IOException e) {
                 }
             }
             if (conn != null) {
                 conn.disconnect();
             }
         }
        return result;
    }
}
