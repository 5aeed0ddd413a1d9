/*
 * Binds teacher focus items to rows of the teacher_focus_item layout. Each row shows a story
 * title, last-viewed text, view count and image, with a Listen button that opens ExpoVideoPlayer
 * on that row's video. A ViewHolder kept in each row tag caches the child lookups made at
 * inflation. Every bind resets all texts, the image and the button's listener. The listener closes
 * over the item at the current position, so scrolling and recycling never make a button play
 * another row's video.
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
import com.jalrolix.app.magicenglish.Items.ChildItems;
import com.jalrolix.app.magicenglish.Items.TeacherFocusItem;
import com.jalrolix.app.magicenglish.R;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class TeacherFocusListAdapter extends ArrayAdapter<TeacherFocusItem> implements
        View.OnClickListener{

    private ArrayList<TeacherFocusItem> dataSet;
    Context mContext;

    // View lookup cache
    private static class ViewHolder {
        TextView storyName;
        TextView views;
        TextView lastSeen;
        ImageView storyImage;
        /**
         * Launches the player for the row; rebound with a new listener every time the row is
         * filled.
         */
        Button btnListen;
    }

    public TeacherFocusListAdapter(ArrayList<TeacherFocusItem> data, Context context) {
        // ArrayAdapter keeps this list, and getItem(position) reads from it.
        super(context, R.layout.teacher_focus_item, data);
        this.dataSet = data;
        this.mContext=context;

    }

    @Override
    public void onClick(View v) {

        int position=(Integer) v.getTag();
        Object object= getItem(position);
        ChildItems currentItem=(ChildItems) object;

    }

    private int lastPosition = -1;

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Get the data item for this position
        TeacherFocusItem dataModel = getItem(position);
        // Check if an existing view is being reused, otherwise inflate the view
        ViewHolder viewHolder; // view lookup cache stored in tag

        final View result;
        Typeface tf = Typeface.createFromAsset(getContext().getAssets(),
                "fonts/andika.ttf");

        if (convertView == null) {

            viewHolder = new ViewHolder();
            LayoutInflater inflater = LayoutInflater.from(getContext());
            convertView = inflater.inflate(R.layout.teacher_focus_item, parent, false);
            viewHolder.storyName = (TextView) convertView.findViewById(R.id.storyName);
            viewHolder.lastSeen = (TextView) convertView.findViewById(R.id.lastSeen);

            viewHolder.views = (TextView) convertView.findViewById(R.id.views);
            viewHolder.storyImage = (ImageView) convertView.findViewById(R.id.storyImage);
            viewHolder.storyName.setTypeface(tf);
            viewHolder.lastSeen.setTypeface(tf);
            viewHolder.views.setTypeface(tf);

            // The Listen button keeps its layout font; only the three text views get Andika.
            viewHolder.btnListen=(Button) convertView.findViewById(R.id.btnListen);

            result = convertView;
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
            result = convertView;
        }

        viewHolder.storyName.setText(dataModel.getStoryName().replace("null","-"));
        // For an empty last-viewed value, replace("", "-") gives "-", so the row reads "|  Last
        // Viewed: -".
        if(dataModel.getLastSeen().equals("")){
            viewHolder.lastSeen.setText("|  Last Viewed: "+dataModel.getLastSeen().replace("", "-"));
        }else{
            viewHolder.lastSeen.setText("|  Last Viewed: "+dataModel.getLastSeen());
        }
        // A count of "" is displayed as "Views: -", and any other string, e.g. "7", as "Views: 7".
        if(dataModel.getViews().equals("")){
            viewHolder.views.setText("Views: "+dataModel.getViews().replace("", "-"));
        }else{
            viewHolder.views.setText("Views: "+dataModel.getViews());
        }
        Picasso.with(getContext()).load(dataModel.getStoryImgURL()).into(viewHolder.storyImage);


        // Replacing the listener on each bind is what ties a recycled button to the item now at
        // this position.
        viewHolder.btnListen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext,
                        ExpoVideoPlayer.class);
                // Uses the same extra keys as the action list, with fromID fixed to "7" for
                // launches from this list.
                intent.putExtra("videoID", dataModel.getVideoID());
                intent.putExtra("videoURL", dataModel.getVideoURL());
                intent.putExtra("kitID", dataModel.getKitId());
                intent.putExtra("fromID", "7");
                // FLAG_ACTIVITY_NEW_TASK is required whenever startActivity is called on a Context
                // that is not an Activity.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                mContext.startActivity(intent);
            }
        });

        return convertView;
    }
}
