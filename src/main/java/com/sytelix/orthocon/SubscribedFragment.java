/*
 * Shows a live countdown to a fixed event time as zero-padded days, hours, minutes and seconds.
 * onCreateView finds the four text views, then countDownStart posts a Runnable on the main-thread
 * Handler that queues itself again every second and recomputes the remaining time. onStart and
 * onStop remove and re-post that same Runnable, so ticking pauses while the fragment is stopped
 * and ends once the event time has passed.
 */
package com.sytelix.orthocon;

import android.app.Fragment;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Date;

public class SubscribedFragment extends Fragment {

    /**
     * Parsed with DATE_FORMAT on every tick; SimpleDateFormat uses the device's default time zone,
     * so the target instant depends on it.
     */
    private String EVENT_DATE_TIME = "2019-11-14 08:30:00";
    private String DATE_FORMAT = "yyyy-MM-dd HH:mm:ss";

    private TextView tv_days, tv_hour, tv_minute, tv_second;
    private LinearLayout linear_layout_2;
    private Handler handler = new Handler();
    private Runnable runnable;
    private void countDownStart() {
        runnable = new Runnable() {
            @Override
            public void run() {
                try {
                    // The next tick is queued before any work, so a parse or view exception caught
                    // below does not end the countdown.
                    handler.postDelayed(this, 1000);
                    SimpleDateFormat dateFormat = new SimpleDateFormat(DATE_FORMAT);
                    // Event date and time to count down to
                    Date futureDate = dateFormat.parse(EVENT_DATE_TIME);
                    Date currentDate = new Date();
                    if (!currentDate.after(futureDate)) {
                        // Milliseconds left are split into units by division and subtraction, e.g.
                        // 90061000 gives 1 day, 1 hour, 1 minute and 1 second, each shown as "01".
                        long diff = futureDate.getTime() - currentDate.getTime();
                        long days = diff / (24 * 60 * 60 * 1000);
                        diff -= days * (24 * 60 * 60 * 1000);
                        long hours = diff / (60 * 60 * 1000) % 24;
                        diff -= hours * (60 * 60 * 1000);
                        long minutes = diff / (60 * 1000) % 60;
                        diff -= minutes * (60 * 1000);
                        long seconds = diff / 1000 % 60;
                        tv_days.setText(String.format("%02d", days));
                        tv_hour.setText(String.format("%02d", hours));
                        tv_minute.setText(String.format("%02d", minutes));
                        tv_second.setText(String.format("%02d", seconds));
                    } else {
                        // Cancels the tick queued at the start of run, so the last values shown
                        // stay on screen and no further ticks run.
                        handler.removeCallbacks(runnable);

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        handler.postDelayed(runnable, 0);
    }

    private void initUI(View root) {
        tv_days = root.findViewById(R.id.tv_days);
        tv_hour = root.findViewById(R.id.tv_hour);
        tv_minute = root.findViewById(R.id.tv_minute);
        tv_second = root.findViewById(R.id.tv_second);
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

         View view = inflater.inflate(R.layout.fragment_survey, container, false);


        initUI(view);
        countDownStart();

        return view;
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
        handler.removeCallbacks(runnable);
    }

}
