/*
 * Shows a fixed conference-highlights list built in code, so no network call is made. Plain
 * strings are headings and strings prefixed with "-" are their sub items, which
 * HighlightsDataAdapter draws in two styles. It also offers setListViewHeightBasedOnChildren,
 * which sizes a ListView to fit all its rows, and a sponsor image that opens a web page.
 */
package com.sytelix.orthocon;

import android.app.Fragment;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ScrollView;

import java.util.ArrayList;

public class HighlightsFragment extends Fragment {
    Context activity;
    ListView listView;
    ArrayList<String> highlights;
    HighlightsDataAdapter highlightsAdapter;
    ProgressDialog progressDialog;

    ScrollView scrollView;

    String lastLine = "";

    private void notifyAlert(String error) {

        AlertDialog.Builder builder = new AlertDialog.Builder(activity);

        builder.setMessage(error);
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
            }
        });
        builder.show();
    }






    /**
     * Measures every row and sets the list's height to the sum of the row heights plus the
     * dividers between rows, so the list shows all rows at full height. Example: three rows of 100
     * px with a 2 px divider give 300 + 2 × 2 = 304. With zero rows the formula gives minus one
     * divider height.
     */
    public static void setListViewHeightBasedOnChildren(ListView listView)
    {
        // Get list adaptor of listview
        ListAdapter listAdapter = listView.getAdapter();
        // Nothing to measure without an adapter
        if (listAdapter == null)
        {
            return;
        }
        int totalHeight = 0;
        // UNSPECIFIED mode makes the width only a hint. getWidth() is 0 before the first layout.
        int listWidthMeasureSpec = View.MeasureSpec.makeMeasureSpec(listView.getWidth()
                , View.MeasureSpec.UNSPECIFIED);
        View listItem = null;
        for (int i = 0; i < listAdapter.getCount(); i++)
        {
            // Passing back the previous view lets an adapter that reuses convertView, such as
            // HighlightsDataAdapter, measure every row with one view.
            listItem = listAdapter.getView(i, listItem, listView);
            if (i == 0)
            {
                // Layout params are set only on the first view. With an adapter that reuses the
                // view, those params stay on it for the later rows.
                listItem.setLayoutParams(new ViewGroup.LayoutParams(listWidthMeasureSpec,
                        ViewGroup.LayoutParams.WRAP_CONTENT));

            }
            listItem.measure(listWidthMeasureSpec, View.MeasureSpec.UNSPECIFIED);
            totalHeight += listItem.getMeasuredHeight();
        }
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        params.height = totalHeight + (listView.getDividerHeight() * (listAdapter.getCount() - 1));
        listView.setLayoutParams(params);
        listView.requestLayout();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_highlights, container, false);
        activity = this.getActivity();
        listView = view.findViewById(R.id.listview_online_members);
        scrollView = view.findViewById(R.id.scroll);
       highlights = new ArrayList<>();

        // Order matters: each heading is followed by its own "-" sub items.
        highlights.add("Conference Format & Features");
        highlights.add("-40 Scientific sessions");
        highlights.add("-85 Abstracts/Manuscripts");
        highlights.add("-35 International Speakers from around the globe");
        highlights.add("-02 Meet the Experts Session at Breakfast");
        highlights.add("-15 Pre orthocon workshops");
        highlights.add("-Poster competition");
        highlights.add("-Industry lunch symposia");
        highlights.add("-Gala dinner");
        highlights.add("-Pharma Exhibition");
        highlights.add("Who will attend?");
        highlights.add("-POA members");
        highlights.add("-Non members");
        highlights.add("-Foreign delegates");
        highlights.add("- Residents");
        highlights.add("Expected Number of Participants");
        highlights.add("-Based on previous conferences, we are expecting over 1200 attendees mainly from across Pakistan as well as delegates from Europe, America, Middle East and Far East. The conference will be promoted through websites, social media, newspapers, and extensive email lists.");
        highlights.add("Networking with Conference Speakers");
        highlights.add("-Expert national and international speakers of the conference will share their views and insights on the conference topics. Their presence will be valuable to our local surgeons who can network with key conference delegates to update their knowledge and understanding of contemporary concepts of Orthopaedics surgery");



        // Cannot be dismissed by Back or by an outside touch.
        progressDialog = new ProgressDialog(activity);
        progressDialog.setMessage("Processing");
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);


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



        // HighlightsDataAdapter inflates its own row layout in getView, so this resource id only
        // reaches ArrayAdapter's constructor.
        highlightsAdapter = new HighlightsDataAdapter(activity, R.layout.online_members_list_row, highlights);
        listView.setAdapter(highlightsAdapter);


        return view;
    }

}
