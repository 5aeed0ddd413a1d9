/*
 * Binds ChildStoriesItem rows to the child_stories_item layout, showing a title, viewed and
 * view-count labels, an image and up to five buttons. getView first decides the free-story layout
 * from the title, then hides buttons whose content is missing. If the item has a read ID, it swaps
 * the activity button for the add-free-story button and spacer. Click listeners start the video
 * player, the PDF reader or the manual screen with the row's kit, child and parent values.
 * adjustFontScale pins font scale to 1.0 before a row is first inflated, changing the context's
 * shared resources.
 */
package com.jalrolix.app.magicenglish.Adapters;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalrolix.app.magicenglish.Activities.ExpoVideoPlayer;
import com.jalrolix.app.magicenglish.Activities.ManualActivity;
import com.jalrolix.app.magicenglish.Activities.TeacherPDFSRReadActivity;
import com.jalrolix.app.magicenglish.Items.ChildStoriesItem;
import com.jalrolix.app.magicenglish.R;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class ChildStoriesListAdapter extends ArrayAdapter<ChildStoriesItem> implements View.OnClickListener {

    private ArrayList<ChildStoriesItem> dataSet;
    Context mContext;
    /**
     * Both fields are overwritten on every getView call and used only within that call. Between
     * calls they hold whatever the last bound row left.
     */
    private String fullText,singleWord;

    // View lookup cache
    private static class ViewHolder {
        TextView storyName,lastSeen,views;
        Button btnAddFreeStory;
        ImageView storyImage;
        Button btnListen ,btnReadAlong,btnMiming,btnActivity, btnStoryRead;
        View viewSpacer;
    }

    public ChildStoriesListAdapter(ArrayList<ChildStoriesItem> data, Context context) {
        super(context, R.layout.child_stories_item, data);
        this.dataSet = data;
        this.mContext = context;

    }

    @Override
    public void onClick(View v) {
        int position = (Integer) v.getTag();
        ChildStoriesItem object = getItem(position);
    }

    private int lastPosition = -1;

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Get the data item for this position
        final ChildStoriesItem dataModel = getItem(position);
        // Check if an existing view is being reused, otherwise inflate the view
        ViewHolder viewHolder; // view lookup cache stored in tag
        final View result;
        // Created on every call, but applied only to newly inflated rows; recycled rows keep their
        // original typeface.
        Typeface typeface =Typeface.createFromAsset(getContext().getAssets(),"fonts/andika.ttf");
        if (convertView == null) {

            viewHolder = new ViewHolder();
            LayoutInflater inflater = LayoutInflater.from(getContext());
            // Runs before inflate so the new row's sp sizes are computed at font scale 1.0.
            adjustFontScale(getContext().getResources().getConfiguration(),(float) 1.0);
            convertView = inflater.inflate(R.layout.child_stories_item, parent, false);
            viewHolder.storyName = (TextView) convertView.findViewById(R.id.storyName);
            viewHolder.lastSeen = (TextView) convertView.findViewById(R.id.lastSeen);
            viewHolder.views = (TextView) convertView.findViewById(R.id.views);
            viewHolder.storyImage = (ImageView) convertView.findViewById(R.id.storyImage);
            viewHolder.viewSpacer = convertView.findViewById(R.id.spacerStory);
            viewHolder.btnAddFreeStory =convertView.findViewById(R.id.btnAddFreeStory);
            viewHolder.storyName.setTypeface(typeface);
            viewHolder.lastSeen.setTypeface(typeface);
            viewHolder.views.setTypeface(typeface);
            viewHolder.btnListen=(Button) convertView.findViewById(R.id.btnListen);
            viewHolder.btnReadAlong=(Button) convertView.findViewById(R.id.btnReadAlong);
            viewHolder.btnMiming=(Button) convertView.findViewById(R.id.btnMime);
            viewHolder.btnActivity=(Button) convertView.findViewById(R.id.btnActivity);
            viewHolder.btnStoryRead=(Button) convertView.findViewById(R.id.btnStoryRead);
            result=convertView;



            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
            // Recycled rows get all five buttons shown again and the activity label restored,
            // because the read branch below renames it to "Activities". The spacer and
            // add-free-story button are not reset here because the free-story check always sets
            // both.
            viewHolder.btnMiming.setVisibility(View.VISIBLE);
            viewHolder.btnReadAlong.setVisibility(View.VISIBLE);
            viewHolder.btnListen.setVisibility(View.VISIBLE);
            viewHolder.btnActivity.setVisibility(View.VISIBLE);
            viewHolder.btnStoryRead.setVisibility(View.VISIBLE);
            viewHolder.btnActivity.setText("Story \n Interaction");
            result=convertView;
        }


        // When the value is empty, replace with an empty target inserts "-" once, so the label
        // reads "Viewed: -".
        if (dataModel.getLastSeen().equals("")){
            viewHolder.lastSeen.setText("Viewed: "+dataModel.getLastSeen().replace("","-"));
        } else {
            viewHolder.lastSeen.setText("Viewed: "+dataModel.getLastSeen());
        }
        // The same rule turns an empty count into "Views: -".
        if (dataModel.getViews().equals("")){
            viewHolder.views.setText("Views: "+ dataModel.getViews().replace("","-"));
        } else {
            viewHolder.views.setText("Views: " + dataModel.getViews());
        }

        Picasso.with(getContext())
                .load(dataModel.getStoryImgURL())
                .into(viewHolder.storyImage);

        singleWord = "Free ";
        fullText=dataModel.getStoryName();
        // Only a match after index 0 counts as free. "Lion (Free Story)" gives 6 and takes the
        // free branch, but a title starting with "Free " gives 0 and does not. A title without it
        // gives -1.
        int pos = fullText.indexOf(singleWord);
        // Only the exact text "(Free Story)" is removed, so "Lion (Free Story)" shows as "Lion "
        // with the trailing space kept. The PDF intents below still send the full title.
        String result_name=fullText.replace("(Free Story)","");
        viewHolder.storyName.setText(result_name.replace("null","-"));

        // Free stories lose the miming and read-along buttons and show the add-free-story button
        // with its spacer. Other stories get the reverse.
        if (pos>0){
            viewHolder.btnMiming.setVisibility(View.GONE);
            viewHolder.btnReadAlong.setVisibility(View.GONE);
            viewHolder.viewSpacer.setVisibility(View.VISIBLE);
            viewHolder.btnAddFreeStory.setVisibility(View.VISIBLE);
        } else {
            viewHolder.btnMiming.setVisibility(View.VISIBLE);
            viewHolder.btnReadAlong.setVisibility(View.VISIBLE);
            viewHolder.viewSpacer.setVisibility(View.GONE);
            viewHolder.btnAddFreeStory.setVisibility(View.GONE);

        }

        // These checks run after the free-story branch and can only hide buttons. Listen depends
        // on getVideoID, but read-along and miming are hidden when their URL, not their ID, is
        // empty.
        if (dataModel.getVideoID().equals("")){
            viewHolder.btnListen.setVisibility(View.GONE);
        }
        if (dataModel.getCpVideoURL().equals("")){
            viewHolder.btnReadAlong.setVisibility(View.GONE);
        }
        if (dataModel.getMiVideoURL().equals("")){
                viewHolder.btnMiming.setVisibility(View.GONE);
        }
        // Runs last, so a non-empty read ID shows the spacer and add-free-story button even for a
        // non-free story. It also hides the activity button, which only gets the "Activities"
        // label while hidden.
        if (dataModel.getReadVideoId().equals("")){
            viewHolder.btnStoryRead.setVisibility(View.GONE);
        } else {
            viewHolder.btnActivity.setText("Activities");
            viewHolder.viewSpacer.setVisibility(View.VISIBLE);
            viewHolder.btnAddFreeStory.setVisibility(View.VISIBLE);
            viewHolder.btnActivity.setVisibility(View.GONE);

        }
        // Listeners are rebound each call so that a reused button acts on the item now at this
        // position. The three video buttons send fromID "1", identifying a story.
        viewHolder.btnListen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, ExpoVideoPlayer.class);
                intent.putExtra("videoID",dataModel.getVideoID());
                intent.putExtra("videoURL",dataModel.getVideoURL());
                intent.putExtra("kitID",dataModel.getKitId());
                intent.putExtra("fromID","1");
                intent.putExtra("gender",dataModel.getChildSex());
                intent.putExtra("kidName",dataModel.getKidName());
                intent.putExtra("schoolName",dataModel.getSchoolName());
                intent.putExtra("childID",dataModel.getChildID());

                // NEW_TASK lets startActivity succeed when mContext is not an Activity context.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                mContext.startActivity(intent);
            }
        });
        viewHolder.btnReadAlong.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, ExpoVideoPlayer.class);
                intent.putExtra("videoID",dataModel.getCpVideoId());
                intent.putExtra("videoURL",dataModel.getCpVideoURL());
                intent.putExtra("kitID",dataModel.getKitId());
                intent.putExtra("fromID","1");
                intent.putExtra("gender",dataModel.getChildSex());
                intent.putExtra("kidName",dataModel.getKidName());
                intent.putExtra("schoolName",dataModel.getSchoolName());
                intent.putExtra("childID",dataModel.getChildID());

                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                mContext.startActivity(intent);
            }
        });
        viewHolder.btnMiming.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, ExpoVideoPlayer.class);
                intent.putExtra("videoID",dataModel.getMiVideoId());
                intent.putExtra("videoURL",dataModel.getMiVideoURL());
                intent.putExtra("kitID",dataModel.getKitId());
                intent.putExtra("fromID","1");
                intent.putExtra("gender",dataModel.getChildSex());
                intent.putExtra("kidName",dataModel.getKidName());
                intent.putExtra("schoolName",dataModel.getSchoolName());
                intent.putExtra("childID",dataModel.getChildID());

                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                mContext.startActivity(intent);
            }
        });


        viewHolder.btnStoryRead.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The read button sends SourceFrom "4" and fromId "4", plus parentID, which the
                // rhymes adapter does not send.
                Intent intent = new Intent(mContext, TeacherPDFSRReadActivity.class);
                intent.putExtra("PDFTitle",dataModel.getStoryName());
                intent.putExtra("PDFUrl",dataModel.getReadVideoURL());
                intent.putExtra("kitID",dataModel.getKitId());
                intent.putExtra("SourceFrom","4");
                intent.putExtra("fromId","4");
                intent.putExtra("gender",dataModel.getChildSex());
                intent.putExtra("kidName",dataModel.getKidName());
                intent.putExtra("schoolName",dataModel.getSchoolName());
                intent.putExtra("childID",dataModel.getChildID());
                intent.putExtra("parentID",dataModel.getParentID());
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                mContext.startActivity(intent);
            }
        });
        viewHolder.btnActivity.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                Intent intent ;
                // An empty read ID opens the activity URL in TeacherPDFSRReadActivity with fromId
                // "4"; otherwise ManualActivity gets fromId "5". The remaining extras, including
                // SourceFrom "4" and parentID, are the same for both targets.
                if (dataModel.getReadVideoId().equals("")) {
                    intent = new Intent(mContext, TeacherPDFSRReadActivity.class);
                    intent.putExtra("fromId","4");

                } else {

                    intent = new Intent(mContext, ManualActivity.class);
                    intent.putExtra("fromId","5");
                }
                intent.putExtra("PDFTitle",dataModel.getStoryName());
                intent.putExtra("PDFUrl",dataModel.getActVideoURL());
                intent.putExtra("kitID",dataModel.getKitId());
                intent.putExtra("SourceFrom","4");
                intent.putExtra("gender",dataModel.getChildSex());
                intent.putExtra("kidName",dataModel.getKidName());
                intent.putExtra("schoolName",dataModel.getSchoolName());
                intent.putExtra("childID",dataModel.getChildID());
                intent.putExtra("parentID",dataModel.getParentID());
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                mContext.startActivity(intent);
            }
        });


        // Return the completed view to render on screen
        return convertView;

    }
    /**
     * Sets fontScale on the passed Configuration, which here is the context's own. It then derives
     * scaledDensity as fontScale times density, so at density 3.0 and scale 1.0, 16sp draws as
     * 48px. The update goes into mContext's resources, so it applies to everything inflated from
     * them afterwards.
     */
    public void adjustFontScale( Configuration configuration, float relativeSize) {
        configuration.fontScale=relativeSize;
        DisplayMetrics metrics  = getContext().getResources().getDisplayMetrics();
        WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        // The metrics are refreshed from the default display before scaledDensity is overwritten,
        // so the product uses the current density.
        wm.getDefaultDisplay().getMetrics(metrics);
        metrics.scaledDensity = configuration.fontScale * metrics.density;
        mContext.getResources().updateConfiguration(configuration, metrics);
    }
}
