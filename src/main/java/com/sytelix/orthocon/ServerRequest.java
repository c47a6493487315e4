package com.sytelix.orthocon;

import android.os.AsyncTask;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * Posts form data to one of the server's endpoints on a background thread, the way the screens of
 * this app do: execute(url, formData); the answer, or null, reaches onPostExecute.
 */
abstract class ServerRequest extends AsyncTask<String, Integer, String> {

    @Override
    protected String doInBackground(String... urlAndData) {
        return post(urlAndData[0], urlAndData[1]);
    }

    /** The answer's "success" number, or -1 when there is none. */
    static int success(String answer) {
        try {
            if (answer != null)
                return new JSONObject(answer).getInt("success");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return -1;
    }

    /**
     * Pairs of names and values, form-urlencoded: form("id", "7", "name", "Ann Lee") gives
     * id=7&name=Ann+Lee.
     */
    static String form(String... namesAndValues) {
        StringBuilder data = new StringBuilder();
        try {
            for (int i = 0; i + 1 < namesAndValues.length; i += 2) {
                if (data.length() > 0)
                    data.append('&');
                data.append(URLEncoder.encode(namesAndValues[i], "UTF-8")).append('=')
                        .append(URLEncoder.encode(namesAndValues[i + 1], "UTF-8"));
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return data.toString();
    }

    /**
     * Returns the trimmed answer, or null when the request fails.
     */
    static String post(String address, String data) {
        HttpURLConnection httpURLConnection = null;
        try {
            httpURLConnection = (HttpURLConnection) new URL(address).openConnection();
            httpURLConnection.setRequestMethod("POST");
            httpURLConnection.setDoOutput(true);
            httpURLConnection.setDoInput(true);
            httpURLConnection.setConnectTimeout(10000);
            OutputStream outputStream = httpURLConnection.getOutputStream();
            BufferedWriter bufferedWriter = new BufferedWriter(new OutputStreamWriter(outputStream, "UTF-8"));
            bufferedWriter.write(data);
            bufferedWriter.close();
            InputStream inputStream = httpURLConnection.getInputStream();
            BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream, "UTF-8"));
            StringBuilder stringBuilder = new StringBuilder();
            String line;
            while ((line = bufferedReader.readLine()) != null) {
                stringBuilder.append(line + "\n");
            }
            bufferedReader.close();
            httpURLConnection.disconnect();
            return stringBuilder.toString().trim();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // Also releases the connection and its streams when the request failed.
            if (httpURLConnection != null) httpURLConnection.disconnect();
        }
        return null;
    }
}
