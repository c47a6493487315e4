/*
 * Adapts a list of News into news_list_row rows. A ViewHolder is kept in each row's tag so
 * recycled rows skip view lookups. The stored date text is reformatted into separate date and time
 * strings, and the picture is loaded from its URL with a placeholder.
 */
package com.sytelix.orthocon;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.koushikdutta.urlimageviewhelper.UrlImageViewHelper;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class NewsDataAdapter extends ArrayAdapter<News> {

    /**
     * The same list handed to ArrayAdapter, so changes made through it change what the adapter
     * shows.
     */
    List<News> news;
    LayoutInflater inflater;
    Context context;
    public NewsDataAdapter(Context context, int resourceId,
                              List<News> list) {
        super(context, resourceId, list);
        this.context = context;
        news = list;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public void remove(News object) {

        // News does not override equals, so this removes the first element that is the very same
        // object, then refreshes the list.
        news.remove(object);
        notifyDataSetChanged();
    }

    private class ViewHolder {
        TextView title,content,date,time;
        ImageView image;
    }




    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder;
        if (convertView == null) {

            holder = new ViewHolder();

            // Inflating with a null parent ignores the root layout parameters set in the row's
            // layout.
            convertView = inflater.inflate(
                    R.layout.news_list_row, null);

            holder.title = convertView.findViewById(R.id.news_title_tv);
            holder.content = convertView.findViewById(R.id.news_content_tv);
            holder.date = convertView.findViewById(R.id.news_date_tv);
            holder.time = convertView.findViewById(R.id.news_time_tv);
            holder.image = convertView.findViewById(R.id.news_image_view);


            convertView.setTag(holder);

        } else {

            // A recycled row reuses the holder stored with it, and all its fields are overwritten
            // below.
            holder = (ViewHolder) convertView.getTag();
        }

        final News news = getItem(position);
        holder.title.setText(news.getNewsTitle());
        holder.content.setText(news.getNewsContent());
        SimpleDateFormat databaseFormatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        // For example, "2019-11-14 08:30:00" becomes "11-14-2019" here and "08:30 AM" below in an
        // English locale.
        SimpleDateFormat displayFormatterForDate = new SimpleDateFormat("MM-dd-yyy");
        SimpleDateFormat displayFormatterForTime = new SimpleDateFormat("hh:mm aa");
        try {
            Date date = databaseFormatter.parse(news.getNewsDate());
            holder.date.setText(displayFormatterForDate.format(date));
            holder.time.setText(displayFormatterForTime.format(date));
        } catch (ParseException e) {
            // Pictures carry no date; a recycled row must not keep another item's.
            holder.date.setText("");
            holder.time.setText("");
        }

        // The default image is shown until the picture at news.getNewsPic() has loaded into the
        // row.
        UrlImageViewHelper.setUrlDrawable(holder.image, news.getNewsPic(), R.drawable.post_default_img);

        return convertView;
    }
}
