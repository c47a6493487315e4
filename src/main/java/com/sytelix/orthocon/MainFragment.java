/*
 * Drives the home screen: each icon replaces content_home_acivity with another fragment and pushes
 * a back stack entry, and one icon opens an external link. On creation, AsyncGetTicker POSTs to a
 * ticker server in the background. It parses the server_response array from the reply and adds one
 * slider slide for each non-empty picture URL of the last array element. A Handler-posted Runnable
 * rewrites a days/hours/minutes/seconds countdown to EVENT_DATE_TIME every second. onStart and
 * onStop restart and cancel that Runnable. The post field is replaced by the ticker parse, and
 * currentLine is written by the worker thread.
 */
package com.sytelix.orthocon;

import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.daimajia.slider.library.Animations.DescriptionAnimation;
import com.daimajia.slider.library.SliderLayout;
import com.daimajia.slider.library.SliderTypes.BaseSliderView;
import com.daimajia.slider.library.SliderTypes.TextSliderView;
import com.daimajia.slider.library.Tricks.ViewPagerEx;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MainFragment extends Fragment {

    /**
     * Set from getActivity in onCreateView; the slider views, the error toast and the link intent
     * all use it.
     */
    Context activity;
    ImageView agendaIcon, committeeIcon, venueIcon,
            registerIcon, highlightsIcon, conferenceIcon, orthoconIcon, poaIcon;
    SliderLayout sliderLayout;

    /**
     * Replaced for each element in showTicker, so after parsing it holds only the last element's
     * pictures.
     */
    Post post;
    private TextView tv_days;
    private TextView tv_hour;
    private TextView tv_minute;
    private TextView tv_second;

    /**
     * Countdown target, parsed with DATE_FORMAT on every tick in the device's default time zone.
     */
    private String EVENT_DATE_TIME = "2019-11-14 08:30:00";
    private String DATE_FORMAT = "yyyy-MM-dd HH:mm:ss";
    /**
     * A no-argument Handler is bound to the looper of the thread that constructs the fragment, and
     * each tick runs there.
     */
    private Handler handler = new Handler();
    /**
     * Null until countDownStart builds it; onStart runs after onCreateView, so the tick exists by
     * then.
     */
    private Runnable runnable;
    /**
     * Written by the background read loop in fetchTicker, one line at a time.
     */
    String currentLine = "";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_main, container, false);
        activity = getActivity();

        agendaIcon = rootView.findViewById(R.id.agenda);
        committeeIcon = rootView.findViewById(R.id.committee);
        venueIcon = rootView.findViewById(R.id.venue);
        registerIcon = rootView.findViewById(R.id.register);
        highlightsIcon = rootView.findViewById(R.id.highlights);
        conferenceIcon = rootView.findViewById(R.id.conference);
        orthoconIcon = rootView.findViewById(R.id.orthocon);
        poaIcon = rootView.findViewById(R.id.poa);
        // Assigned before the ticker task starts, so showTicker finds the slider when its result
        // arrives on the main thread.
        sliderLayout = rootView.findViewById(R.id.post_image_view);
        post = new Post();
        // The empty String array becomes the task's params; fetchTicker does not read it.
        new AsyncGetTicker().execute(new String[0]);
        // Caches the countdown TextViews before the first tick is posted, because each tick writes
        // to them.
        initUI(rootView);
        countDownStart();
        TextView textView = rootView.findViewById(R.id.scrollTxt);
        // A TextView with marquee ellipsizing scrolls only while selected, so selecting it starts
        // the scroll.
        textView.setSelected(true);


        ImageView getz_icon = rootView.findViewById(R.id.getz);

        getz_icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // ACTION_VIEW with an http(s) URI hands the link to whichever installed app
                // handles web links.
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);
                String url = "https://sponsor.example";
                intent.setData(Uri.parse(url));
                activity.startActivity(intent);

            }
        });
        agendaIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AgendaFragment agendaFragment = new AgendaFragment();
                FragmentTransaction transaction = getFragmentManager().beginTransaction();
                // The back stack names differ between icons but only label entries; Back returns
                // to this screen whichever name is used.
                transaction.addToBackStack("Textbooks");
                transaction.replace(R.id.content_home_acivity, agendaFragment);
                transaction.commit();

            }
        });
        committeeIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CommetiesFragment commetiesFragment = new CommetiesFragment();
                FragmentTransaction transaction = getFragmentManager().beginTransaction();
                transaction.addToBackStack("Textbooks");
                transaction.replace(R.id.content_home_acivity, commetiesFragment);
                transaction.commit();

            }
        });
        venueIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                VenueFragment venueFragment = new VenueFragment();
                FragmentTransaction transaction = getFragmentManager().beginTransaction();
                transaction.addToBackStack("online");
                transaction.replace(R.id.content_home_acivity, venueFragment);
                transaction.commit();

            }
        });
        highlightsIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                HighlightsFragment highlightsFragment = new HighlightsFragment();
                FragmentTransaction transaction = getFragmentManager().beginTransaction();
                transaction.addToBackStack("doctors");
                transaction.replace(R.id.content_home_acivity, highlightsFragment);
                transaction.commit();

            }
        });
        poaIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AccessFragment accessFragment = new AccessFragment();
                FragmentTransaction transaction = getFragmentManager().beginTransaction();
                transaction.addToBackStack("docktors");
                transaction.replace(R.id.content_home_acivity, accessFragment);
                transaction.commit();

            }
        });
        registerIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                RegistraionLinkFragment registraionLinkFragment = new RegistraionLinkFragment();
                FragmentTransaction transaction = getFragmentManager().beginTransaction();
                transaction.addToBackStack("online");
                transaction.replace(R.id.content_home_acivity, registraionLinkFragment);
                transaction.commit();

            }
        });

        conferenceIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                LiveLearningFragment liveLearningFragment = new LiveLearningFragment();
                FragmentTransaction transaction = getFragmentManager().beginTransaction();
                transaction.addToBackStack("online");
                transaction.replace(R.id.content_home_acivity, liveLearningFragment);
                transaction.commit();

            }
        });
        orthoconIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                OrthoconFragment orthoconFragment = new OrthoconFragment();
                FragmentTransaction transaction = getFragmentManager().beginTransaction();
                transaction.addToBackStack("online");
                transaction.replace(R.id.content_home_acivity, orthoconFragment);
                transaction.commit();

            }
        });

        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts the ticking that onStop ended; removing first keeps one tick queued.
        handler.removeCallbacks(runnable);
        handler.postDelayed(runnable, 0);
    }

    @Override
    public void onStop() {
        super.onStop();
        // Stops the pending tick so views are not updated after the fragment stops. onStart
        // starts it again.
        handler.removeCallbacks(runnable);
    }

    /**
     * Raw AsyncTask, so each callback receives Object values and casts them to the helper's types.
     * doInBackground runs on a worker thread, and the other callbacks run on the main thread.
     */
    class AsyncGetTicker extends AsyncTask {

        @Override
        protected void onPreExecute() {

        }

        @Override
        protected void onProgressUpdate(Object[] values) {

            // The cast holds because publishProgress is only given Integer arrays.
            updateProgress((Integer[]) values);
        }

        @Override
        protected Object doInBackground(Object[] objects) {

            // execute received a String[0], and as an Object[] that array is passed through
            // unchanged, so the String[] cast succeeds.
            return fetchTicker((String[]) objects);
        }

        @Override
        protected void onCancelled(Object o) {

            // Receives doInBackground's result, a String or null, if the task is cancelled.
            handleCancel((String) o);
        }

        @Override
        protected void onPostExecute(Object o) {

            showTicker((String) o);
        }

        /**
         * Sends a bodyless POST with a 10 000 ms connect timeout and reads the reply line by line
         * as ISO-8859-1. It joins the lines with "\n" and trims the result. For example, a body of
         * two lines "{" and "}" becomes "{\n}". Any MalformedURLException or IOException leaves
         * response null, which showTicker reports as a network error.
         */
        protected String fetchTicker(String... data) {
            String response = null;
            HttpURLConnection con = null;

            try {
                URL url = new URL("http://ticker-server.example/get_ticker.php");
                con =
                        (HttpURLConnection) url.openConnection();
                con.setRequestMethod("POST");
                con.setDoOutput(true);
                con.setDoInput(true);
                // 10 * 1000 = 10 000 ms limits only connecting; no read timeout is set here.
                con.setConnectTimeout(10 * 1000);
                InputStream is = con.getInputStream();
                BufferedReader reader = new BufferedReader(new InputStreamReader(is, "iso_8859_1"));
                StringBuilder stringBuilder = new StringBuilder();
                while ((currentLine = reader.readLine()) != null) {
                    // Publishes one progress event per line read; updateProgress receives each
                    // event.
                    publishProgress(new Integer[]{1});
                    // readLine strips line terminators, so each line gets a "\n" back; trim later
                    // removes the final one.
                    stringBuilder.append(currentLine + "\n");
                }

                reader.close();
                is.close();
                con.disconnect();
                response = stringBuilder.toString().trim();

            } catch (MalformedURLException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                // Also releases the connection and its streams when the request failed.
                if (con != null) con.disconnect();
            }
            // Null when reading failed before response was assigned.
            return response;

        }

        protected void updateProgress(Integer... values) {
        }

        protected void handleCancel(String response) {
            // Delegates to AsyncTask's no-argument onCancelled.
            super.onCancelled();
        }

        /**
         * Runs on the main thread with fetchTicker's result. Null shows a toast. Otherwise it
         * expects an object with a server_response array whose elements all carry post_pic_a,
         * post_pic_b and post_pic_c. For two elements, only element 1's URLs are used. A missing
         * key throws JSONException before any slide is added, and an empty array adds and
         * configures nothing.
         */
        protected void showTicker(String response) {
            if (response != null) {
                try {
                    JSONObject jObject = new JSONObject(response);
                    JSONArray jsonArray = jObject.getJSONArray("server_response");

                    if (jsonArray.length() > 0) {

                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObject = jsonArray.getJSONObject(i);

                            // A fresh Post per element, so pictures from earlier elements are
                            // discarded.
                            post = new Post();

                            post.setPostPicA(jsonObject.getString("post_pic_a"));
                            post.setPostPicB(jsonObject.getString("post_pic_b"));
                            post.setPostPicC(jsonObject.getString("post_pic_c"));
                        }
                        // Each non-empty URL becomes one slide, in the order A, B, C, so between
                        // zero and three slides are added.
                        if (post.getPostPicA() != null && !post.getPostPicA().equals("")) {
                            setimage(post.getPostPicA());

                        }

                        if (post.getPostPicB() != null && !post.getPostPicB().equals("")) {
                            setimage(post.getPostPicB());

                        }
                        if (post.getPostPicC() != null && !post.getPostPicC().equals("")) {
                            setimage(post.getPostPicC());

                        }

                        sliderLayout.setPresetTransformer(SliderLayout.Transformer.DepthPage);
                        sliderLayout.setPresetIndicator(SliderLayout.PresetIndicators.Center_Bottom);
                        sliderLayout.setCustomAnimation(new DescriptionAnimation());
                        // 3000 ms is handed to the slider as its duration setting.
                        sliderLayout.setDuration(3000);
                        sliderLayout.addOnPageChangeListener(new ViewPagerEx.OnPageChangeListener() {
                            @Override
                            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                            }

                            @Override
                            public void onPageSelected(int position) {

                            }

                            @Override
                            public void onPageScrollStateChanged(int state) {

                            }
                        });

                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }


            } else {
                // Reached when fetchTicker returned null, meaning no response was read.
                Toast.makeText(activity, "Network Error. Please try again", Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Wraps one image URL in a TextSliderView that scales with Fit and has a no-op click listener,
     * then appends it to the slider. It needs activity to be set.
     */
    private void setimage(String imageUrl) {
        TextSliderView textSliderView = new TextSliderView(activity);
        textSliderView

                .image(imageUrl)
                .setScaleType(BaseSliderView.ScaleType.Fit)
                .setOnSliderClickListener(new BaseSliderView.OnSliderClickListener() {
                    @Override
                    public void onSliderClick(BaseSliderView slider) {

                    }
                });

        // the image URL travels with the slide as an extra
        textSliderView.bundle(new Bundle());
        textSliderView.getBundle()
                .putString("extra", imageUrl);

        sliderLayout.addSlider(textSliderView);
    }

    /**
     * Same rule as the learning screen: a speciality of null, "" or "-1" opens
     * EditProfileActivity, and anything else pushes DiscussionListFragment. It builds the intent
     * with the activity field, not the context parameter.
     */
    private void checkForProfile(Context context) {
        SplashActivity splashActivity = new SplashActivity();
        User logedUser = splashActivity.getLogedInID(context);

        if (logedUser.getSpeciality() == null || logedUser.getSpeciality().equals("") || logedUser.getSpeciality().equals("-1")) {

            Intent intent = new Intent(activity, EditProfileActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                    Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("registered", 0);
            intent.putExtra("type", logedUser.getUserType());
            intent.putExtra("object", logedUser);
            startActivity(intent);

        } else {

            DiscussionListFragment discussionListFragment = new DiscussionListFragment();
            FragmentTransaction transaction = getFragmentManager().beginTransaction();
            transaction.replace(R.id.content_home_acivity, discussionListFragment);
            transaction.addToBackStack("post");
            transaction.commit();

        }

    }

    /**
     * Stores the four countdown views that every tick of the runnable writes to.
     */
    private void initUI(View rootView) {

        tv_days = rootView.findViewById(R.id.tv_days);
        tv_hour = rootView.findViewById(R.id.tv_hour);
        tv_minute = rootView.findViewById(R.id.tv_minute);
        tv_second = rootView.findViewById(R.id.tv_second);


    }

    /**
     * Each run queues the next run first, then measures the gap from now to the target in
     * milliseconds and splits it. For example, a diff of 90 061 000 ms gives days 90 061 000 / 86
     * 400 000 = 1. Hours are 25 % 24 = 1, minutes 1501 % 60 = 1 and seconds 90 061 % 60 = 1, shown
     * as 01 01 01 01.
     */
    private void countDownStart() {
        runnable = new Runnable() {
            @Override
            public void run() {
                try {
                    // Queued before the work so a parse or formatting exception still leaves the
                    // next tick scheduled.
                    handler.postDelayed(this, 1000);
                    SimpleDateFormat dateFormat = new SimpleDateFormat(DATE_FORMAT);
                    Date event_date = dateFormat.parse(EVENT_DATE_TIME);
                    Date current_date = new Date();
                    // Not after includes equality, so at the exact target every field shows 00.
                    if (!current_date.after(event_date)) {
                        long diff = event_date.getTime() - current_date.getTime();
                        long Days = diff / (24 * 60 * 60 * 1000);
                        long Hours = diff / (60 * 60 * 1000) % 24;
                        long Minutes = diff / (60 * 1000) % 60;
                        long Seconds = diff / 1000 % 60;
                        // %02d pads to two digits; a day count above 99 simply prints three or
                        // more digits.
                        tv_days.setText(String.format("%02d", Days));
                        tv_hour.setText(String.format("%02d", Hours));
                        tv_minute.setText(String.format("%02d", Minutes));
                        tv_second.setText(String.format("%02d", Seconds));
                    } else {
                        // Once the target has passed, this removes the tick queued at the top of
                        // this run, which ends the loop and leaves the last values shown.
                        handler.removeCallbacks(runnable);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        // Posts the first tick immediately; onStart removes it and posts again, so only one stays
        // queued.
        handler.postDelayed(runnable, 0);
    }
}
