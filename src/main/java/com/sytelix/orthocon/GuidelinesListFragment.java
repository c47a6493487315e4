/*
 * Shows a list of guideline documents fetched from a remote endpoint and opens the chosen one in a
 * TextBooksFragment. A footer of icon buttons swaps the content container or logs out.
 * onCreateView wires the footer, binds a DataAdapter to the shared pdfs list and starts
 * AsyncGetGuidelines. That task reads the whole response on a background thread in downloadList,
 * then parses it on the UI thread in showResult. showResult refills that same pdfs list in place
 * and calls notifyDataSetChanged. Every screen change replaces the fragment held in
 * R.id.content_home_acivity.
 */
package com.sytelix.orthocon;

import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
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

public class GuidelinesListFragment extends Fragment {
    /**
     * Assigned from getActivity() in onCreateView and used for fonts, dialogs, the adapter and
     * intents, so nothing that reads it may run before onCreateView.
     */
    Context activity;
    ListView listView;
    /**
     * Backing list given to the adapter; only showResult changes its contents.
     */
    ArrayList<Pdf> pdfs;
    DataAdapter adapter;
    /**
     * Shown by onPreExecute while the request runs and hidden again at the start of showResult.
     */
    RelativeLayout progressLayout;
    /**
     * Receives each line read in downloadList, so it is written from the background thread.
     */
    String lastLine = "";
    TextView homeButton;
    TextView disclaimerButton;
    TextView logoutButton;
    TextView contactButton;


    /**
     * Finds the four footer icons, gives them the shared icon font and sets their click handlers.
     * Home, disclaimer and contact replace the content without adding a back stack entry, so Back
     * does not return to this list from them. activity must already be set.
     */
    private void inializeFooter(View view){
        homeButton = view.findViewById(R.id.home_icon_footer_view);
        logoutButton = view.findViewById(R.id.logout_icon_footer_view);
        disclaimerButton = view.findViewById(R.id.disclaimer_icon_footer_view);
        contactButton = view.findViewById(R.id.contact_icon_footer_view);

        Typeface faFont = FontManager.getTypeface(activity.getApplicationContext(), "fontawesome-webfont.ttf");
        homeButton.setTypeface(faFont);
        logoutButton.setTypeface(faFont);
        disclaimerButton.setTypeface(faFont);
        contactButton.setTypeface(faFont);

        homeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MainFragment mainFragment = new MainFragment();
                FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
                fragmentTransaction.replace(R.id.content_home_acivity,mainFragment);
                fragmentTransaction.commit();
            }
        });

        logoutButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The logout call runs before the sign-in screen is started.
                SplashActivity splash = new SplashActivity();
                splash.setLogOut(activity);

                Intent mainIntent = new Intent(activity, SignInActivity.class);
                // CLEAR_TOP removes any activities above an existing SignInActivity in the task,
                // and the host activity is finished so Back cannot return to it.
                mainIntent.addFlags( Intent.FLAG_ACTIVITY_NEW_TASK |
                        Intent.FLAG_ACTIVITY_CLEAR_TOP );
                GuidelinesListFragment.this.startActivity(mainIntent);
                GuidelinesListFragment.this.getActivity().finish();
            }
        });

        disclaimerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DisclaimerFragment disclaimerFragment = new DisclaimerFragment();
                FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
                fragmentTransaction.replace(R.id.content_home_acivity,disclaimerFragment);
                fragmentTransaction.commit();
            }
        });

        contactButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ContactFragment contactFragment = new ContactFragment();
                FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
                fragmentTransaction.replace(R.id.content_home_acivity,contactFragment);
                fragmentTransaction.commit();
            }
        });


    }



    /**
     * Shows a modal message whose OK button only dismisses it. activity must be non-null.
     */
    private void notifyAlert(String error) {

        AlertDialog.Builder builder = new AlertDialog.Builder(activity);

        builder.setMessage(error);
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
            }
        });
        builder.show();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_guidelines_list, container, false);
        // Must come before inializeFooter and the DataAdapter constructor, which both use
        // activity.
        activity = this.getActivity();
        inializeFooter(view);
        listView = view.findViewById(R.id.listview_online_members);

        progressLayout = view.findViewById(R.id.progress_layout);

        pdfs = new ArrayList<>();
        // Starts hidden; onPreExecute makes it visible once the task runs.
        progressLayout.setVisibility(View.INVISIBLE);
        adapter = new DataAdapter(activity, R.layout.list_row, pdfs);
        listView.setAdapter(adapter);
        // The empty String array becomes doInBackground's params, which downloadList does not
        // read.
        new AsyncGetGuidelines().execute(new String[0]);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The item is read from the adapter at the tapped position, and its file URL is
                // passed to TextBooksFragment as the "url" argument.
                Pdf note = (Pdf)parent.getAdapter().getItem(position);

                TextBooksFragment frag = new TextBooksFragment();
                Bundle args = new Bundle();
                args.putString("url", note.getFileURL());
                frag.setArguments(args);
                FragmentTransaction transaction = getFragmentManager().beginTransaction();
                transaction.replace(R.id.content_home_acivity, frag);
                // Unlike the footer, this entry goes on the back stack, so
                // HomeAcivity.onBackPressed pops back to this list.
                transaction.addToBackStack("textbooks");
                transaction.commit();
            }
        });

        // Opens a fixed web address in whatever app handles ACTION_VIEW.
        final ImageView getz = view.findViewById(R.id.getz);
        getz.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent();
                i.setAction(Intent.ACTION_VIEW);
                i.setData(Uri.parse("https://sponsor.example"));
                activity.startActivity(i);
            }
        });

        return view;
    }


    /**
     * Declared as a raw AsyncTask, so every callback takes Object and casts. The order is
     * onPreExecute, then doInBackground calling downloadList, with onProgressUpdate once per line
     * read. After that comes onPostExecute calling showResult, or onCancelled calling cancelFetch
     * if the task was cancelled.
     */
    class  AsyncGetGuidelines extends AsyncTask{

        /**
         * Set true in onPreExecute and false in cancelFetch. downloadList checks it only once,
         * before connecting, so clearing it mid-read does not stop the loop.
         */
        boolean running;

        /**
         * Sends a POST with no body and reads the reply line by line, decoding each byte as one
         * ISO-8859-1 character. It joins the lines with "\n" and trims the result: lines "{" and
         * "}" give "{\n}". It returns null when running is false or on any exception, and
         * showResult treats null as a failure.
         */
        protected String downloadList(String... params){
            if(running){
                HttpURLConnection con = null;

                try {

                    URL url = new URL("https://conference-api.example/get_guidelines_list.php");
                    con = (HttpURLConnection) url.openConnection();
                    con.setRequestMethod("POST");
                    con.setDoOutput(true); // indicates POST method
                    con.setDoInput(true);
                    InputStream is = con.getInputStream();
                    BufferedReader br = new BufferedReader(new InputStreamReader(is, "iso_8859_1"));
                    StringBuilder sb = new StringBuilder();
                    while ((lastLine = br.readLine()) != null) {
                        // Fires onProgressUpdate once per line, which goes to reportProgress; that
                        // method has an empty body, so these updates change nothing.
                        publishProgress(new Integer[]{1});
                        sb.append(lastLine + "\n");
                    }
                    br.close();
                    is.close();
                    con.disconnect();
                    return sb.toString().trim();
                } catch (MalformedURLException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                } finally {
                    // Also releases the connection and its streams when the request failed.
                    if (con != null) con.disconnect();
                }
            }
            // Reached when running was false or after a caught exception.
            return null;
        }

        /**
         * Runs on the UI thread. Expects {"server_response":[{"name":...,"url":...}]}. A JSON
         * error shows the same alert as a failed request.
         */
        protected void showResult(String result){
            // Hidden first so that every outcome, success or failure, clears the progress layout.
            progressLayout.setVisibility(View.INVISIBLE);
            if (result != null){
                try {
                    JSONObject mainJson = new JSONObject(result);
                    JSONArray jsonArray = mainJson.getJSONArray("server_response");
                    // An empty array leaves the previous rows in place and shows no alert. If
                    // "name" or "url" is missing, the throw happens after pdfs was cleared, so the
                    // loop stops part-way and notifyDataSetChanged is skipped.
                    if (jsonArray.length() > 0) {
                        pdfs.clear();
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject json = jsonArray.getJSONObject(i);

                            Pdf note = new Pdf();
                            note.setFileName(json.getString("name"));
                            note.setFileURL(json.getString("url"));
                            pdfs.add(note);
                        }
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
        protected void reportProgress(Integer... val) {

        }
        /**
         * Clears running so that a downloadList that has not yet connected returns null.
         * super.onCancelled() calls AsyncTask's no-argument variant.
         */
        protected void cancelFetch(String result){
            running=false;
            super.onCancelled();
        }
        @Override
        protected Object doInBackground(Object[] params) {
            // The cast succeeds because execute was given a String[], which is the array passed
            // through here.
            return downloadList((String[])params);
        }

        @Override
        protected void onCancelled(Object o) {
            // Receives doInBackground's result, a String or null; casting null is allowed.
            cancelFetch((String) o);
        }

        @Override
        protected void onPostExecute(Object o) {
            // AsyncTask runs this only when the task was not cancelled.
            showResult((String)o);
        }

        @Override
        protected void onPreExecute() {
            // Runs on the UI thread before doInBackground, so downloadList always sees running set
            // to true.
            running = true;
            progressLayout.setVisibility(RelativeLayout.VISIBLE);

        }

        @Override
        protected void onProgressUpdate(Object[] values) {
            reportProgress((Integer[]) values);
        }



    }

}
