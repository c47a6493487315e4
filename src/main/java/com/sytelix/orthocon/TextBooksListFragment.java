/*
 * Lists textbooks fetched from the server and opens the chosen one in TextBooksFragment.
 * onCreateView binds an empty pdfs list to a DataAdapter, wires the footer icons and starts
 * AsyncGetTextBooks. Its background fetch POSTs to User.get_textbook_list_url and returns the raw
 * body, which showResult parses on the main thread into Pdf objects before notifying the adapter.
 * The pdfs list given to the adapter is refilled in place rather than replaced, so the adapter
 * keeps seeing the same list.
 */
package com.sytelix.orthocon;

import android.app.Fragment;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TextBooksListFragment extends Fragment {

    /**
     * Set to the host activity in onCreateView before the footer is built, since the font lookup,
     * alerts and logout all use it.
     */
    Context context;
    ListView listView;
    DataAdapter adapter;

    ArrayList<Pdf> pdfs;

    TextView homeIcon, disclaimerIcon, logoutIcon, contactIcon;
    RelativeLayout progressLayout;

    /**
     * Footer navigation replaces the content container without adding to the back stack, so Back
     * does not return here after home, disclaimer or contact.
     */
    private void inializeFooter(View view) {
        homeIcon        =   view.findViewById(R.id.home_icon_footer_view);
        logoutIcon      =   view.findViewById(R.id.logout_icon_footer_view);
        disclaimerIcon =   view.findViewById(R.id.disclaimer_icon_footer_view);
        contactIcon =   view.findViewById(R.id.contact_icon_footer_view);

        Typeface font = FontManager.getTypeface(context.getApplicationContext(), "fontawesome-webfont.ttf");

        homeIcon.setTypeface(font);
        logoutIcon.setTypeface(font);
        disclaimerIcon.setTypeface(font);
        contactIcon.setTypeface(font);

        homeIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Fragment frag = new MainFragment();
                android.app.FragmentTransaction fragTransaction =   getFragmentManager().beginTransaction();
                fragTransaction.replace(R.id.content_home_acivity, frag);
                fragTransaction.commit();
            }
        });

        logoutIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Calls SplashActivity's logout helper with this context, then starts
                // SignInActivity with CLEAR_TOP and NEW_TASK and finishes this activity so Back
                // cannot reach it.
                new SplashActivity().setLogOut(context);

                Intent i = new Intent(context, SignInActivity.class);
                i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(i);
                getActivity().finish();
            }
        });

        disclaimerIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Fragment frag = new DisclaimerFragment();
                android.app.FragmentTransaction fragTransaction =   getFragmentManager().beginTransaction();
                fragTransaction.replace(R.id.content_home_acivity, frag);
                fragTransaction.commit();
            }
        });

        contactIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Fragment frag = new ContactFragment();
                android.app.FragmentTransaction fragTransaction =   getFragmentManager().beginTransaction();
                fragTransaction.replace(R.id.content_home_acivity, frag);
                fragTransaction.commit();
            }
        });
    }

    /**
     * Shows a one-button dialog; the OK handler can be empty because an AlertDialog button press
     * dismisses the dialog by itself.
     */
    private void notifyAlert(String msg){
        android.support.v7.app.AlertDialog.Builder alertDialogBuilder = new android.support.v7.app.AlertDialog.Builder(context);
        alertDialogBuilder.setMessage(msg);
        alertDialogBuilder.setPositiveButton("OK",new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) { }});
        alertDialogBuilder.show();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_textbooks_list, container, false);
        context = this.getActivity();

        inializeFooter(view);

        listView = view.findViewById(R.id.listview_online_members);
        progressLayout = view.findViewById(R.id.progress_layout);
        pdfs = new ArrayList<>();

        // The spinner stays hidden until the task's onPreExecute shows it; showResult hides it
        // again.
        progressLayout.setVisibility(View.INVISIBLE);

        adapter = new DataAdapter(context, R.layout.list_row, pdfs);
        listView.setAdapter(adapter);

        // The empty String array becomes doInBackground's params array as is, which is why the
        // String[] cast there succeeds; fetchList ignores its contents.
        new AsyncGetTextBooks().execute(new String[0]);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                // Reads the Pdf at the tapped position from the adapter and passes only its URL to
                // TextBooksFragment under the "url" key.
                Pdf book = (Pdf) parent.getAdapter().getItem(position);

                Fragment fragment = new TextBooksFragment();
                Bundle bundle = new Bundle();
                bundle.putString("url", book.getFileURL());
                fragment.setArguments(bundle);

                android.app.FragmentTransaction fragTransaction =   getFragmentManager().beginTransaction();
                fragTransaction.replace(R.id.content_home_acivity, fragment);
                // Unlike the footer links, this replacement is pushed on the back stack so Back
                // returns to the list.
                fragTransaction.addToBackStack("textbooks");
                fragTransaction.commit();
            }
        });

        return view;
    }

    /**
     * Raw AsyncTask, so every callback receives Object and casts to String or Integer[]. The
     * running flag is set in onPreExecute, checked before the network call and cleared in
     * cancelLoading.
     */
    class AsyncGetTextBooks extends AsyncTask{
        HttpURLConnection conn;
        URL url = null;
        String line = "";
        boolean running;

        @Override
        protected Object doInBackground(Object[] params) {
            return fetchList((String[])params);
        }
        protected String fetchList(String... params) {
            // When running is false the method returns null without opening a connection.
            if (running)
            {
                try {
                    url  =  new URL(User.get_textbook_list_url);
                    conn = (HttpURLConnection) url.openConnection();
                    // A POST with no request body is sent; opening the input stream performs the
                    // request and throws IOException on an HTTP error status.
                    conn.setRequestMethod("POST");
                    conn.setDoOutput(true);
                    conn.setDoInput(true);

                    InputStream inputStream = conn.getInputStream();
                    // Lines are decoded as ISO-8859-1, rejoined with newlines and the whole body
                    // trimmed, so leading or trailing blank lines are dropped.
                    BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream, "iso-8859-1"));
                    StringBuilder stringBuilder = new StringBuilder();
                    //read response
                    while ((line = bufferedReader.readLine()) != null) {
                        //publish the progress
                        publishProgress(new Integer[]{1});
                        stringBuilder.append(line + "\n");
                    }
                    //close streams and connection
                    bufferedReader.close();
                    inputStream.close();
                    conn.disconnect();
                    return stringBuilder.toString().trim();
                } catch (MalformedURLException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                } finally {
                    // Also releases the connection and its streams when the request failed.
                    if (conn != null) conn.disconnect();
                }
                // Reached after a caught exception, so showResult receives null and shows the
                // generic alert.
                return null;
            }
            return null;
        }
        @Override
        protected void onCancelled(Object o) {
            // Runs instead of onPostExecute when the task is cancelled, so the list and the
            // progress layout are left as they were.
            cancelLoading((String) o);
        }
        @Override
        protected void onPostExecute(Object o) {
            showResult((String) o);
        }
        @Override
        protected void onPreExecute() {
            running = true;
            progressLayout.setVisibility(View.VISIBLE);
        }
        @Override
        protected void onProgressUpdate(Object[] values) {
            onProgress((Integer[])values);
        }
        /**
         * Receives a value of 1 for each response line read; the body is empty, so progress has no
         * visible effect.
         */
        protected void onProgress(Integer... progressLoading) {
        }
        protected void showResult(String result){
            progressLayout.setVisibility(View.INVISIBLE);
            if (result != null) {
                try {
                    // Expects an object whose "server_response" array holds objects with "name"
                    // and "url" strings; a missing key throws JSONException and shows the alert.
                    JSONObject responseJsonObject = new JSONObject(result);
                    JSONArray responseArray = responseJsonObject.getJSONArray("server_response");
                    // An empty array keeps whatever the list showed before and shows no alert;
                    // otherwise the list is fully replaced, not appended to.
                    if (responseArray.length() > 0)
                    {
                        pdfs.clear();
                        for (int i = 0; i < responseArray.length(); i++) {
                            JSONObject jsonObject = responseArray.getJSONObject(i);
                            Pdf book = new Pdf();
                            book.setFileName(jsonObject.getString("name"));
                            book.setFileURL(jsonObject.getString("url"));
                            pdfs.add(book);
                        }

                        // Redraws the ListView from the pdfs list that the adapter was built with.
                        adapter.notifyDataSetChanged();
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    notifyAlert("Something went wrong. please try agian");
                }
            }else {
                notifyAlert("Something went wrong. please try agian");
            }
        }
        protected void cancelLoading(String result) {
            running  = false;
            // Calls the no-argument AsyncTask.onCancelled, which does nothing by default.
            super.onCancelled();
        }
    }
}
