/*
 * Binds reading items to rows showing a name, last-viewed text, view count and a cover image
 * fetched with Picasso, reusing inflated rows through a ViewHolder stored as the view tag.
 * Pressing a row's button starts ExpoVideoPlayer with the item's video id, video URL and kit id,
 * plus a fixed fromID of "6". Each bind resets the row's labels, image and button handler from the
 * current item.
 */
package com.jalrolix.app.magicenglish.Adapters;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalrolix.app.magicenglish.Activities.ExpoVideoPlayer;
import com.jalrolix.app.magicenglish.Items.TeacherReadingItem;
import com.jalrolix.app.magicenglish.R;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class TeacherReadingListAdapter extends ArrayAdapter<TeacherReadingItem> implements View.OnClickListener {
    /**
     * The same list handed to the superclass, while rows read their item through getItem.
     */
    private ArrayList<TeacherReadingItem> dataSet;
    /**
     * The context used to start ExpoVideoPlayer from a row's button.
     */
    Context mContext;
    private int lastPosition = -1;


    public TeacherReadingListAdapter(ArrayList<TeacherReadingItem> data, Context context) {
        super(context, R.layout.teacher_reading_item, data);
        this.dataSet = data;
        this.mContext = context;
    }

    @Override
    public void onClick(View v) {
        int position = (Integer) v.getTag();
        TeacherReadingItem object = getItem(position);
    }


    /**
     * Child views are found once when a row is inflated and reused each time it is recycled.
     */
    private static class ViewHolder {
        TextView storyName;
        TextView lastSeen;
        TextView views;
        ImageView storyImage;
        Button btnTA;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Get the data item for this position
        final TeacherReadingItem dataModel = getItem(position);

        // The typeface is rebuilt from assets on each call but applied only when a new row is
        // inflated, because recycled rows keep theirs.
        Typeface regular = Typeface.createFromAsset(getContext().getAssets(), "fonts/andika.ttf");

        // Check if an existing view is being reused, otherwise inflate the view
        final ViewHolder viewHolder; // view lookup cache stored in tag

        if (convertView == null) {

            viewHolder = new ViewHolder();
            LayoutInflater inflater = LayoutInflater.from(getContext());
            convertView = inflater.inflate(R.layout.teacher_reading_item, parent, false);
            viewHolder.storyName = (TextView) convertView.findViewById(R.id.storyName);
            viewHolder.lastSeen = (TextView) convertView.findViewById(R.id.lastSeen);
            viewHolder.views = (TextView) convertView.findViewById(R.id.views);
            viewHolder.storyImage = (ImageView) convertView.findViewById(R.id.storyImage);
            viewHolder.storyName.setTypeface(regular);
            viewHolder.lastSeen.setTypeface(regular);
            viewHolder.views.setTypeface(regular);
            viewHolder.btnTA = (Button) convertView.findViewById(R.id.btnTA);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // Every "null" substring in the name becomes "-", so a name of "null" shows as "-".
        viewHolder.storyName.setText(dataModel.getStoryName().replace("null", "-"));
        // For an empty value, replacing the empty string yields "-", giving "|  Last Viewed: -". A
        // null value would fail at equals.
        if (dataModel.getLastSeen().equals(""))
            viewHolder.lastSeen.setText("|  Last Viewed: " + dataModel.getLastSeen().replace("", "-"));
        else
            viewHolder.lastSeen.setText("|  Last Viewed: " + dataModel.getLastSeen());

        // An empty count shows "Views: -" and a count of "7" shows "Views: 7".
        if (dataModel.getViews().equals(""))
            viewHolder.views.setText("Views: " + dataModel.getViews().replace("", "-"));
        else
            viewHolder.views.setText("Views: " + dataModel.getViews());

        // The image loads asynchronously, and on a recycled row Picasso drops the earlier request
        // for this ImageView in favour of this one.
        Picasso.with(getContext()).load(dataModel.getStoryImgURL()).into(viewHolder.storyImage);

        // The handler is reattached on every bind and captures this call's dataModel, so a
        // recycled row plays the item it now shows.
        viewHolder.btnTA.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent intent = new Intent(mContext, ExpoVideoPlayer.class);
                intent.putExtra("videoID", dataModel.getVideoID());
                intent.putExtra("videoURL", dataModel.getVideoURL());
                intent.putExtra("kitID", dataModel.getKitId());
                // fromID is the literal "6" for every item from this adapter.
                intent.putExtra("fromID", "6");
                // NEW_TASK allows starting the player from mContext when it is not an Activity
                // context.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                mContext.startActivity(intent);
            }
        });
        // Return the completed view to render on screen
        return convertView;
    }


}
