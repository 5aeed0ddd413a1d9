/*
 * Binds rhyme items to rows with a name, last-viewed text, view count, cover image and up to six
 * buttons, whose visibility depends on which of the item's ids are empty. A new row is inflated
 * with its child views cached in a ViewHolder. A reused row first has its six buttons made visible
 * again, and then the empty-id checks hide the ones this item lacks. The listen, sing-along and
 * teaching-aid buttons start ExpoVideoPlayer with fromID "2", the read button starts
 * TeacherPDFSRReadActivity and the activity button starts ManualActivity, each with the item's kit
 * id.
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
import com.jalrolix.app.magicenglish.Activities.ManualActivity;
import com.jalrolix.app.magicenglish.Activities.TeacherPDFSRReadActivity;
import com.jalrolix.app.magicenglish.Items.TeacherRhymesItem;
import com.jalrolix.app.magicenglish.R;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class TeacherRhymesListAdapter extends ArrayAdapter<TeacherRhymesItem> implements View.OnClickListener {
    /**
     * The same list handed to the superclass, while rows read their item through getItem.
     */
    private ArrayList<TeacherRhymesItem> dataSet;
    /**
     * The context from which all of a row's buttons start their activities.
     */
    Context mContext;
    private int lastPosition = -1;


    public TeacherRhymesListAdapter(ArrayList<TeacherRhymesItem> data, Context context) {
        super(context, R.layout.teacher_rhymes_item, data);
        this.dataSet = data;
        this.mContext = context;
    }

    @Override
    public void onClick(View v) {
        int position = (Integer) v.getTag();
        TeacherRhymesItem object = getItem(position);
    }


    /**
     * Cached child views for one row: three labels, the cover image, a spacer and six buttons.
     */
    private static class ViewHolder {
        TextView storyName;
        TextView lastSeen;
        TextView views;
        ImageView storyImage;
        View viewSpacer;
        Button btnAddFreeStory;
        Button btnListen;
        Button btnSingAlong;
        Button btnTeachingAid;
        Button btnActivity;
        Button btnRhymesRead;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Get the data item for this position
        final TeacherRhymesItem dataModel = getItem(position);

        // The font is created from assets on every call but applied only to freshly inflated rows,
        // which keep it when recycled.
        Typeface regular = Typeface.createFromAsset(getContext().getAssets(), "fonts/andika.ttf");

        // Check if an existing view is being reused, otherwise inflate the view
        final ViewHolder viewHolder; // view lookup cache stored in tag

        // With nothing to reuse, a row is inflated, every child view is looked up once, and the
        // holder is stored in the tag.
        if (convertView == null) {

            viewHolder = new ViewHolder();
            LayoutInflater inflater = LayoutInflater.from(getContext());
            convertView = inflater.inflate(R.layout.teacher_rhymes_item, parent, false);
            viewHolder.storyName = (TextView) convertView.findViewById(R.id.storyName);
            viewHolder.lastSeen = (TextView) convertView.findViewById(R.id.lastSeen);
            viewHolder.views = (TextView) convertView.findViewById(R.id.views);
            viewHolder.storyImage = (ImageView) convertView.findViewById(R.id.storyImage);
            viewHolder.storyName.setTypeface(regular);
            viewHolder.lastSeen.setTypeface(regular);
            viewHolder.views.setTypeface(regular);
            viewHolder.viewSpacer = convertView.findViewById(R.id.spacerStory);
            viewHolder.btnAddFreeStory = (Button) convertView.findViewById(R.id.btnAddFreeStory);
            viewHolder.btnListen = (Button) convertView.findViewById(R.id.btnListen);
            viewHolder.btnSingAlong = (Button) convertView.findViewById(R.id.btnSingAlong);
            viewHolder.btnTeachingAid = (Button) convertView.findViewById(R.id.btnTeachingAid);
            viewHolder.btnActivity = (Button) convertView.findViewById(R.id.btnActivity);
            viewHolder.btnRhymesRead = (Button) convertView.findViewById(R.id.btnRhymesRead);

            convertView.setTag(viewHolder);
        } else {
            // A recycled row's buttons still carry the visibility chosen for its previous item.
            // The checks below only hide buttons, so without the reset, a button hidden earlier
            // would stay hidden for an item that has that content.
            viewHolder = (ViewHolder) convertView.getTag();
            // Reset button visibility on a recycled row
            viewHolder.btnListen.setVisibility(View.VISIBLE);
            viewHolder.btnTeachingAid.setVisibility(View.VISIBLE);
            viewHolder.btnSingAlong.setVisibility(View.VISIBLE);
            viewHolder.btnActivity.setVisibility(View.VISIBLE);
            viewHolder.btnRhymesRead.setVisibility(View.VISIBLE);
            viewHolder.btnAddFreeStory.setVisibility(View.VISIBLE);
        }

        // Every "null" substring in the name becomes "-", so "null" alone shows as "-".
        viewHolder.storyName.setText(dataModel.getStoryName().replace("null", "-"));

        // Sing-along is hidden when either its id or its URL is empty, so id "v1" with URL ""
        // still hides it.
        if (dataModel.getVideoID().equals(""))
            viewHolder.btnSingAlong.setVisibility(View.GONE);
        if (dataModel.getVideoURL().equals(""))
            viewHolder.btnSingAlong.setVisibility(View.GONE);
        // The listen and teaching-aid buttons depend only on their ids, and their URLs are not
        // checked.
        if (dataModel.getListenVideoId().equals(""))
            viewHolder.btnListen.setVisibility(View.GONE);
        if (dataModel.getTaVideoId().equals(""))
            viewHolder.btnTeachingAid.setVisibility(View.GONE);
        // The activity button is set in both branches. The read check that follows hides both the
        // read and add-free-story buttons when the read id is empty, and otherwise shows them
        // together with the spacer.
        if (dataModel.getActVideoId().equals(""))
            viewHolder.btnActivity.setVisibility(View.GONE);
        else {
            viewHolder.btnActivity.setVisibility(View.VISIBLE);
        }

        // reading
        if (dataModel.getReadVideoId().equals(""))
            {viewHolder.btnRhymesRead.setVisibility(View.GONE);viewHolder.btnAddFreeStory.setVisibility(View.GONE);}
        else { viewHolder.btnRhymesRead.setVisibility(View.VISIBLE); viewHolder.viewSpacer.setVisibility(View.VISIBLE); viewHolder.btnAddFreeStory.setVisibility(View.VISIBLE);}

        // Replacing the empty string in an empty value yields "-", so the row reads "Last Viewed:
        // -", while other values show as they are.
        if (dataModel.getLastSeen().equals(""))
            viewHolder.lastSeen.setText("Last Viewed: " + dataModel.getLastSeen().replace("", "-"));
        else
            viewHolder.lastSeen.setText("Last Viewed: " + dataModel.getLastSeen());

        // An empty count shows "Views: -" and a count of "3" shows "Views: 3".
        if (dataModel.getViews().equals(""))
            viewHolder.views.setText("Views: " + dataModel.getViews().replace("", "-"));
        else
            viewHolder.views.setText("Views: " + dataModel.getViews());

        // The cover loads asynchronously, and a recycled row's new request supersedes the one for
        // its previous item.
        Picasso.with(getContext()).load(dataModel.getStoryImgURL()).into(viewHolder.storyImage);

        // Each handler below is reattached on every bind and captures this call's dataModel, so a
        // recycled row's buttons open the current item's content.
        viewHolder.btnListen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent intent = new Intent(mContext, ExpoVideoPlayer.class);
                // Listen sends the item's listen id and listen URL.
                intent.putExtra("videoID", dataModel.getListenVideoId());
                intent.putExtra("videoURL", dataModel.getListenVideoURL());
                intent.putExtra("kitID", dataModel.getKitId());
                intent.putExtra("fromID", "2");
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                mContext.startActivity(intent);
            }
        });

        viewHolder.btnSingAlong.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent intent = new Intent(mContext, ExpoVideoPlayer.class);
                // Sing-along sends the item's main videoID and videoURL, the same pair the
                // visibility check tests together.
                intent.putExtra("videoID", dataModel.getVideoID());
                intent.putExtra("videoURL", dataModel.getVideoURL());
                intent.putExtra("kitID", dataModel.getKitId());
                intent.putExtra("fromID", "2");
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                mContext.startActivity(intent);
            }
        });

        viewHolder.btnTeachingAid.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent intent = new Intent(mContext, ExpoVideoPlayer.class);
                // Teaching aid sends the item's teaching-aid id and URL.
                intent.putExtra("videoID", dataModel.getTaVideoId());
                intent.putExtra("videoURL", dataModel.getTaVideoURL());
                intent.putExtra("kitID", dataModel.getKitId());
                // All three video buttons send the same fromID "2".
                intent.putExtra("fromID", "2");
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                mContext.startActivity(intent);
            }
        });

        viewHolder.btnRhymesRead.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Read opens the item's read URL in TeacherPDFSRReadActivity with SourceFrom "2".
                // The title passed is the raw story name, without the "null" replacement applied
                // to the label.
                Intent intent = new Intent(mContext, TeacherPDFSRReadActivity.class);
                intent.putExtra("PDFTitle", dataModel.getStoryName());
                intent.putExtra("PDFUrl", dataModel.getReadVideoURL());
                intent.putExtra("kitID", dataModel.getKitId());
                intent.putExtra("SourceFrom", "2");
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                mContext.startActivity(intent);
            }
        });

        viewHolder.btnActivity.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Activity opens the activity URL in ManualActivity. Besides SourceFrom "2", it
                // also sends "fromId" "4", whose key is spelled with a lower-case d, unlike the
                // video buttons' "fromID".
                Intent intent = new Intent(mContext, ManualActivity.class);
                intent.putExtra("PDFTitle", dataModel.getStoryName());
                intent.putExtra("PDFUrl", dataModel.getActVideoURL());
                intent.putExtra("kitID", dataModel.getKitId());
                intent.putExtra("SourceFrom", "2");
                intent.putExtra("fromId","4");
                // NEW_TASK lets mContext start the activity even when it is not an Activity
                // context.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                mContext.startActivity(intent);

            }
        });
        // Return the completed view to render on screen
        return convertView;
    }


}
