package com.sytelix.orthocon;

import android.content.Context;
import android.widget.ArrayAdapter;

import java.util.List;

/**
 * Shows each document's file name in the row's file_name_tv.
 */
public class DataAdapter extends ArrayAdapter<Pdf> {
    public DataAdapter(Context context, int resourceId, List<Pdf> items) {
        super(context, resourceId, R.id.file_name_tv, items);
    }
}
