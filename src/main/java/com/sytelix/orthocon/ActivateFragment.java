/*
 * Shows a paged list of members fetched from a server and lets a member's active flag be changed.
 * onCreateView builds the footer and list, resets the paging fields and registers a listener. Each
 * time the PagingListView asks for more, an AsyncGetActivate posts offset and limit, parses the
 * JSON array into User objects appended to the shared users list, and advances offset by
 * pageLimit. setActive stores an id and status in fields, then AsyncSetActivate sends them and, on
 * success, replaces the current fragment with a new ActivateFragment so the list loads again from
 * offset 0. Because offset only moves when a page arrives, two page tasks started before either
 * finishes would both send the same offset.
 */
package com.sytelix.orthocon;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.paging.listview.PagingListView;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ActivateFragment extends Fragment {
    PagingListView listView;
    ActivateDataAdapter adapter;
    ArrayList<User> users;
    Context context;
    /**
     * Cleared once a page returns fewer than pageLimit rows; the paging listener then stops
     * starting tasks and reports that nothing more is coming.
     */
    boolean hasMoreItems = true;
    /**
     * True until the first non-empty page is added; while it is true, an arriving page first
     * clears users so the list starts from that page alone.
     */
    boolean firstPage = true;
    /**
     * Row index sent to the server, advanced by pageLimit after each non-empty page, so successive
     * requests send 0, 30, 60 and so on.
     */
    int offset = 0;
    final int pageLimit = 30;
    ProgressDialog progressDialog;
    TextView footerHomeView,footerDisclaimerView, footerLogoutView, footerContactView;
    /**
     * Arguments for AsyncSetActivate, held as strings because they are URL-encoded straight into
     * the request body.
     */
    String userId="",activeStatus="";

    /**
     * Looks up the four footer icons in the inflated view, draws them with the icon font and wires
     * a click action to each; context must already be set because the font is loaded through it.
     */
    private void inializeFooter(View view) {
        //region Inialization footer Icons
        footerHomeView = view.findViewById(R.id.home_icon_footer_view);
        footerLogoutView = view.findViewById(R.id.logout_icon_footer_view);
        footerDisclaimerView = view.findViewById(R.id.disclaimer_icon_footer_view);
        footerContactView = view.findViewById(R.id.contact_icon_footer_view);

        Typeface font = FontManager.getTypeface(context.getApplicationContext(), "fontawesome-webfont.ttf");
        footerHomeView.setTypeface(font);
        footerLogoutView.setTypeface(font);
        footerDisclaimerView.setTypeface(font);
        footerContactView.setTypeface(font);
        //endregion

        footerHomeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Home, disclaimer and contact each swap the fragment shown in
                // content_home_acivity for a new instance, without adding to the back stack.
                MainFragment mainFragment = new MainFragment();
                FragmentTransaction transaction = getFragmentManager().beginTransaction();
                transaction.replace(R.id.content_home_acivity, mainFragment);
                transaction.commit();
            }
        });

        footerLogoutView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SplashActivity splashActivity = new SplashActivity();
                // After setLogOut, SignInActivity is started with CLEAR_TOP and NEW_TASK and the
                // host activity is finished, so pressing back cannot return to this screen.
                splashActivity.setLogOut(context);
                Intent i = new Intent(context, SignInActivity.class);
                i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(i);
                getActivity().finish();
            }
        });

        footerDisclaimerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DisclaimerFragment disclaimerFragment = new DisclaimerFragment();
                FragmentTransaction transaction = getFragmentManager().beginTransaction();
                transaction.replace(R.id.content_home_acivity, disclaimerFragment);
                transaction.commit();
            }
        });

        footerContactView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ContactFragment contactFragment = new ContactFragment();
                FragmentTransaction transaction = getFragmentManager().beginTransaction();
                transaction.replace(R.id.content_home_acivity, contactFragment);
                transaction.commit();
            }
        });
    }

    private void setPagingListner() {
        // The view calls onLoadMoreItems when it wants another page; a task starts only while
        // hasMoreItems is true, otherwise the view is told straight away that there are no more
        // items.
        listView.setPagingableListener(new PagingListView.Pagingable() {
            @Override
            public void onLoadMoreItems() {
                if (hasMoreItems) {
                    new AsyncGetActivate().execute(new String[0]);
                } else {
                    listView.onFinishLoading(false, null);
                }
            }
        });
    }

    /**
     * The framework recreates fragments through this constructor, so all state is set up in
     * onCreateView or setActive rather than passed in here.
     */
    public ActivateFragment() {
        // Required empty public constructor
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_activate, container, false);
        // Must be assigned before inializeFooter, which loads the font through it, and before the
        // dialog and adapter are built from it.
        context = getActivity();
        inializeFooter(view);

        progressDialog = new ProgressDialog(context);
        progressDialog.setMessage("Processing");
        progressDialog.setCancelable(false);
        // Neither back nor an outside touch can dismiss the dialog, so only the code that shows it
        // can close it.
        progressDialog.setCanceledOnTouchOutside(false);

        listView = view.findViewById(R.id.listview_activate);
        users = new ArrayList<>();
        // The adapter wraps the same users list object that AsyncGetActivate fills, so
        // notifyDataSetChanged after adding rows is enough to show them.
        adapter = new ActivateDataAdapter(context, R.layout.activate_list_row, users);
        listView.setAdapter(adapter);

        //Reset paging state
        listView.setHasMoreItems(true);
        // onCreateView runs again whenever the view is recreated, so these resets make the next
        // load start at row 0 and replace rather than append.
        offset = 0;
        hasMoreItems = true;
        firstPage = true;

        setPagingListner();
        return view;
    }

    /**
     * doInBackground runs fetchMembers off the main thread; onPostExecute then hands the body to
     * handleMembersResponse on the main thread, where the list, adapter and paging fields are
     * touched.
     */
    class AsyncGetActivate extends AsyncTask<String, Integer, String> {

        /**
         * Posts offset and limit as a form-encoded body, reads the whole reply line by line and
         * returns it trimmed, or null when opening, writing or reading fails.
         */
        protected String fetchMembers(String... params) {
            HttpURLConnection httpURLConnection = null;
            try {
                URL url = new URL("http://conference.example/get_members.php");
                httpURLConnection = (HttpURLConnection) url.openConnection();
                httpURLConnection.setRequestMethod("POST");
                httpURLConnection.setDoOutput(true);
                httpURLConnection.setDoInput(true);
                // Only the connect phase is bounded, at 10 seconds; no read timeout is set here.
                httpURLConnection.setConnectTimeout(10000);
                OutputStream outputStream = httpURLConnection.getOutputStream();
                BufferedWriter bufferedWriter = new BufferedWriter(new OutputStreamWriter(outputStream, "UTF-8"));
                //Write parameters to request body
                String post_data =
                        URLEncoder.encode("offset", "UTF-8") + "=" + URLEncoder.encode(Integer.toString(offset), "UTF-8") + "&"
                                + URLEncoder.encode("limit", "UTF-8") + "=" + URLEncoder.encode(Integer.toString(pageLimit), "UTF-8");
                // With offset 30 the body written is offset=30&limit=30.
                bufferedWriter.write(post_data);
                bufferedWriter.flush();
                bufferedWriter.close();
                outputStream.close();
                InputStream inputStream = httpURLConnection.getInputStream();
                //Get Server Response
                BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream, "iso_8859_1"));
                String line = "";
                StringBuilder stringBuilder = new StringBuilder();
                while ((line = bufferedReader.readLine()) != null) {
                    // Fires once per line read; handleProgress ignores it.
                    publishProgress(1);
                    stringBuilder.append(line + "\n");
                }
                //Close streams and disconnect HTTPUrl Connection
                bufferedReader.close();
                inputStream.close();
                httpURLConnection.disconnect();
                return stringBuilder.toString().trim();
            } catch (MalformedURLException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                // Also releases the connection and its streams when the request failed.
                if (httpURLConnection != null) httpURLConnection.disconnect();
            }
            // Reached only after an exception; null makes handleMembersResponse show the network
            // error toast.
            return null;
        }

        /**
         * Expects a JSON object whose server_response array holds objects with id, name and
         * active; any missing key throws JSONException.
         */
        protected void handleMembersResponse(String serverResponse) {
            if (serverResponse != null) {
                try {
                    JSONObject jsonObject = new JSONObject(serverResponse);
                    JSONArray jsonArray = jsonObject.getJSONArray("server_response");

                    // A short page, for example 12 rows against pageLimit 30, marks the end, but
                    // its rows are still added below.
                    if (jsonArray.length() < pageLimit) {
                        //no more data found (when returneded limit is smaller than pageLimit)
                        hasMoreItems = false;
                    }

                    if (firstPage) {
                        users.clear();
                    }

                    //Returned limit is larger than 0
                    if (jsonArray.length() > 0) {
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject json = jsonArray.getJSONObject(i);

                            User user = new User();
                            user.setUserId(json.getInt("id"));
                            user.setUserName(json.getString("name"));
                            user.setActive(json.getInt("active"));
                            users.add(user);
                        }

                        //Notify dataset is changed in adapter
                        adapter.notifyDataSetChanged();

                        //Stop refresing
                        listView.onFinishLoading(true, users);

                        // Later pages append; after the first page offset moves from 0 to 30, so
                        // the next request asks for rows from 30 onward.
                        firstPage = false;
                        offset = offset + pageLimit;

                    } else {
                        // An empty page leaves offset unchanged; hasMoreItems is already false
                        // here because 0 is below pageLimit.
                        listView.onFinishLoading(false, null);
                        Toast.makeText(context, "No more record found", Toast.LENGTH_LONG).show();
                    }

                } catch (JSONException e) {
                    // Rows parsed before the failing one stay in users, while offset and firstPage
                    // keep their old values.
                    e.printStackTrace();
                    Toast.makeText(context, "Network Error. Please try again", Toast.LENGTH_LONG).show();
                    listView.onFinishLoading(false, null);
                }
            } else {
                Toast.makeText(context, "Network Error. Please try again", Toast.LENGTH_LONG).show();
                listView.onFinishLoading(false, null);
            }
        }

        protected void handleProgress(Integer... integers) {
            //Progress updates are not shown
        }

        /**
         * Runs instead of onPostExecute when the task is cancelled, so the list is told loading
         * has finished.
         */
        protected void handleCancelled(String s) {
            listView.onFinishLoading(false, null);
            super.onCancelled();
        }

        @Override
        protected String doInBackground(String... params) {
            return fetchMembers(params);
        }

        @Override
        protected void onCancelled(String s) {
            handleCancelled(s);
        }

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected void onPostExecute(String serverResponse) {
            handleMembersResponse(serverResponse);
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            handleProgress(values);
        }
    }
    /**
     * Sets userId, activeStatus, context and a fresh dialog itself rather than relying on
     * onCreateView, then starts the request; id 42 with status 1 is sent as id=42&active=1.
     */
    public void setActive(int id,String status, Context context){
        this.userId= Integer.toString(id);
        this.activeStatus=status;
        this.context=context;

        this.progressDialog = new ProgressDialog(this.context);
        this.progressDialog.setMessage("Processing");
        this.progressDialog.setCancelable(false);
        this.progressDialog.setCanceledOnTouchOutside(false);

        new AsyncSetActivate().execute(new String[0]);
    }

    /**
     * onPreExecute shows the dialog on the main thread, doInBackground sends the request, and
     * handleActiveResponse dismisses the dialog before reading the reply.
     */
    class AsyncSetActivate extends AsyncTask<String, Integer, String> {

        /**
         * Uses the same write and read steps as fetchMembers, but sends id and active from the
         * fields; returns the trimmed body, or null on failure.
         */
        protected String sendActiveRequest(String... params) {
            HttpURLConnection httpURLConnection = null;
            try {
                URL url = new URL("https://conference.example/set_activate.php");
                httpURLConnection = (HttpURLConnection) url.openConnection();
                httpURLConnection.setRequestMethod("GET");
                httpURLConnection.setDoOutput(true);
                httpURLConnection.setDoInput(true);
                httpURLConnection.setConnectTimeout(10000);
                OutputStream outputStream = httpURLConnection.getOutputStream();
                BufferedWriter bufferedWriter = new BufferedWriter(new OutputStreamWriter(outputStream, "UTF-8"));
                //Write parameters to request body
                String post_data =
                        URLEncoder.encode("id", "UTF-8") + "=" + URLEncoder.encode(userId, "UTF-8") + "&"
                                + URLEncoder.encode("active", "UTF-8") + "=" + URLEncoder.encode(activeStatus, "UTF-8");
                bufferedWriter.write(post_data);
                bufferedWriter.flush();
                bufferedWriter.close();
                outputStream.close();
                InputStream inputStream = httpURLConnection.getInputStream();
                //Get Server Response
                BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream, "iso_8859_1"));
                String line = "";
                StringBuilder stringBuilder = new StringBuilder();
                while ((line = bufferedReader.readLine()) != null) {
                    publishProgress(1);
                    stringBuilder.append(line + "\n");
                }
                //Close streams and disconnect HTTPUrl Connection
                bufferedReader.close();
                inputStream.close();
                httpURLConnection.disconnect();
                return stringBuilder.toString().trim();
            } catch (MalformedURLException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                // Also releases the connection and its streams when the request failed.
                if (httpURLConnection != null) httpURLConnection.disconnect();
            }
            return null;
        }

        protected void handleActiveResponse(String serverResponse) {
            // Dismissed first so the dialog closes on every outcome, success or error.
            if(progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            if (serverResponse != null) {
                // The raw reply is shown as a toast before it is parsed.
                Toast.makeText(context,serverResponse,Toast.LENGTH_LONG).show();
                // Starting at -1 means an unparsable reply or a missing success key falls through
                // to the error toast; only success equal to 1 counts.
                int res=-1;
                try {
                    JSONObject jsonObject = new JSONObject(serverResponse);
                    res=jsonObject.getInt("success");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                if(res==1){
                    Toast.makeText(context, "Done", Toast.LENGTH_LONG).show();
                    ActivateFragment fmt = new ActivateFragment();
                    // context must be an Activity for this cast; the new fragment replaces
                    // whatever content_home_acivity holds, so the list reloads from offset 0 with
                    // the changed status.
                    FragmentTransaction transaction = ((Activity)context).getFragmentManager().beginTransaction();
                    transaction.replace(R.id.content_home_acivity, fmt);
                    transaction.commit();
                }else{
                    Toast.makeText(context, "Network Error. Please try again", Toast.LENGTH_LONG).show();
                }
            } else {
                Toast.makeText(context, "Network Error. Please try again", Toast.LENGTH_LONG).show();
                listView.onFinishLoading(false, null);
            }
        }

        protected void handleProgress(Integer... integers) {
            //Progress updates are not shown
        }

        /**
         * Runs instead of onPostExecute when the task is cancelled, so the list is told loading
         * has finished.
         */
        protected void handleCancelled(String s) {
            listView.onFinishLoading(false, null);
            super.onCancelled();
        }

        @Override
        protected String doInBackground(String... params) {
            return sendActiveRequest(params);
        }

        @Override
        protected void onCancelled(String s) {
            handleCancelled(s);
        }

        @Override
        protected void onPreExecute() {
            // The isShowing check keeps the dialog from being shown a second time.
            if (!progressDialog.isShowing()) {
                progressDialog.show();
            }
        }

        @Override
        protected void onPostExecute(String serverResponse) {
            handleActiveResponse(serverResponse);
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            handleProgress(values);
        }
    }
}
