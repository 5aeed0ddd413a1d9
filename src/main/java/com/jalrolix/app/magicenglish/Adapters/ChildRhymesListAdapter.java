/*
 * Binds ChildRhymesItem rows to the child_rhymes_item layout, each with a title, last-viewed and
 * view-count labels, a remote image and up to five action buttons. getView inflates and caches
 * views in a ViewHolder for new rows, and resets button visibility for recycled rows. It then
 * hides each button whose content ID is empty, and wires click listeners that start a player or
 * reader screen. Every listener passes the row's kit, child, gender, kid name and school values as
 * extras. adjustFontScale forces a font scale of 1.0 on the shared Configuration before a row is
 * first inflated.
 */
package com.jalrolix.app.magicenglish.Adapters;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.util.DisplayMetrics;
import android.util.Log;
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
import com.jalrolix.app.magicenglish.Items.ChildRhymesItem;
import com.jalrolix.app.magicenglish.R;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class ChildRhymesListAdapter extends ArrayAdapter<ChildRhymesItem> implements View.OnClickListener {

    private ArrayList<ChildRhymesItem> dataSet;
    Context mContext;

    // View lookup cache
    private static class ViewHolder {
        TextView storyName,lastSeen,views;
        Button btnAddFreeStory;
        ImageView storyImage;
        Button btnListen ,btnSingAlong,btnTeachingAid,btnActivity, btnRhymesRead;
        View viewSpacer;
    }

    public ChildRhymesListAdapter(ArrayList<ChildRhymesItem> data, Context context) {
        super(context, R.layout.child_rhymes_item, data);
        this.dataSet = data;
        this.mContext = context;

    }

    @Override
    public void onClick(View v) {
        int position = (Integer) v.getTag();
        ChildRhymesItem object = getItem(position);
    }

    private int lastPosition = -1;

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Get the data item for this position
        final ChildRhymesItem dataModel = getItem(position);
        // Check if an existing view is being reused, otherwise inflate the view
        ViewHolder viewHolder; // view lookup cache stored in tag
        final View result;
        // The typeface is created on each call but only applied to newly inflated rows. Recycled
        // rows keep the one set when they were created.
        Typeface typeface =Typeface.createFromAsset(getContext().getAssets(),"fonts/andika.ttf");
        if (convertView == null) {

            viewHolder = new ViewHolder();
            LayoutInflater inflater = LayoutInflater.from(getContext());
            // This runs before inflate, so sp text sizes in the new row are measured at a font
            // scale of 1.0 whatever the system setting is.
            adjustFontScale(getContext().getResources().getConfiguration(),(float) 1.0);
            convertView = inflater.inflate(R.layout.child_rhymes_item, parent, false);
            viewHolder.storyName = (TextView) convertView.findViewById(R.id.storyName);
            viewHolder.lastSeen = (TextView) convertView.findViewById(R.id.lastSeen);
            viewHolder.views = (TextView) convertView.findViewById(R.id.views);
            viewHolder.storyImage = (ImageView) convertView.findViewById(R.id.storyImage);
            viewHolder.storyName.setTypeface(typeface);
            viewHolder.lastSeen.setTypeface(typeface);
            viewHolder.views.setTypeface(typeface);
            viewHolder.viewSpacer = convertView.findViewById(R.id.spacerStory);
            viewHolder.btnAddFreeStory =convertView.findViewById(R.id.btnAddFreeStory);

            viewHolder.btnListen=(Button) convertView.findViewById(R.id.btnListen);
            viewHolder.btnSingAlong=(Button) convertView.findViewById(R.id.btnSingAlong);
            viewHolder.btnTeachingAid=(Button) convertView.findViewById(R.id.btnTeachingAid);
            viewHolder.btnActivity=(Button) convertView.findViewById(R.id.btnActivity);
            viewHolder.btnRhymesRead=convertView.findViewById(R.id.btnRhymesRead);
            result=convertView;



            // Storing the holder as the tag is what lets the else branch reuse the cached views.
            // The cast there assumes every row inflated here was tagged.
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
            // A recycled row may carry buttons hidden for an earlier item, and the checks below
            // only hide, never show. Resetting every button to VISIBLE first keeps a previous
            // row's state from leaking. The spacer is not reset here because both read branches
            // below set it explicitly.
            viewHolder.btnListen.setVisibility(View.VISIBLE);
            viewHolder.btnTeachingAid.setVisibility(View.VISIBLE);
            viewHolder.btnSingAlong.setVisibility(View.VISIBLE);
            viewHolder.btnActivity.setVisibility(View.VISIBLE);
            viewHolder.btnRhymesRead.setVisibility(View.VISIBLE);
            viewHolder.btnAddFreeStory.setVisibility(View.VISIBLE);
            result=convertView;
        }

        // Every occurrence of the substring "null" becomes "-", so a title of "null" shows as "-".
        viewHolder.storyName.setText(dataModel.getStoryName().replace("null","-"));

        // Each button is tied to one ID: sing-along to getVideoID, listen to getListenVideoId,
        // teaching aid to getTaVideoId, activity to getActVideoId. An empty ID hides that button,
        // while the click handlers below open the matching URL.
        if (dataModel.getVideoID().equals("")){
            viewHolder.btnSingAlong.setVisibility(View.GONE);
        }
        if (dataModel.getListenVideoId().equals("")){
            viewHolder.btnListen.setVisibility(View.GONE);
        }
        if (dataModel.getTaVideoId().equals("")){
            viewHolder.btnTeachingAid.setVisibility(View.GONE);
        }
        if (dataModel.getActVideoId().equals("")){
            viewHolder.btnActivity.setVisibility(View.GONE);

        }
        // This check runs after the Activity check, so a non-empty read ID overrides it. The
        // Activity button is hidden and the add-free-story button and spacer are shown. With no
        // read ID, the read and add-free-story buttons and the spacer are hidden.
        if (dataModel.getReadVideoId().equals("")){
            viewHolder.btnRhymesRead.setVisibility(View.GONE);
            viewHolder.btnAddFreeStory.setVisibility(View.GONE);
            viewHolder.viewSpacer.setVisibility(View.GONE);
        } else {

           viewHolder.viewSpacer.setVisibility(View.VISIBLE);
            viewHolder.btnAddFreeStory.setVisibility(View.VISIBLE);
            viewHolder.btnActivity.setVisibility(View.GONE);
        }

        // In this branch the string is empty, and String.replace with an empty target inserts the
        // replacement once, so the label reads "Last Viewed: -".
        if (dataModel.getLastSeen().equals("")){
            viewHolder.lastSeen.setText("Last Viewed: "+dataModel.getLastSeen().replace("","-"));
        } else {
            viewHolder.lastSeen.setText("Last Viewed: "+dataModel.getLastSeen());
        }
        // The same empty-string replace turns "" into "-", giving "Views: -".
        if (dataModel.getViews().equals("")){
            viewHolder.views.setText("Views: "+ dataModel.getViews().replace("","-"));
        } else {
            viewHolder.views.setText("Views: " + dataModel.getViews());
        }

        // Picasso loads the image asynchronously into the holder's ImageView. A recycled row's
        // image view gets the new item's image once the load completes.
        Picasso.with(getContext())
                .load(dataModel.getStoryImgURL())
                .into(viewHolder.storyImage);


        // Listeners are reassigned on every bind because the buttons are reused across positions.
        // Each anonymous listener captures the final dataModel of the current position, so
        // rebinding replaces the one that pointed at the previous item.
        viewHolder.btnRhymesRead.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, TeacherPDFSRReadActivity.class);
                intent.putExtra("PDFTitle",dataModel.getStoryName());
                intent.putExtra("PDFUrl",dataModel.getReadVideoURL());
                intent.putExtra("kitID",dataModel.getKitId());
                // The read screen receives SourceFrom "5" here, while the activity button below
                // sends SourceFrom "2" with fromId "6". These values are compared by the receiving
                // screen, so they must stay as they are.
                intent.putExtra("SourceFrom","5");
                intent.putExtra("gender",dataModel.getChildSex());
                intent.putExtra("kidName",dataModel.getKidName());
                intent.putExtra("schoolName",dataModel.getSchoolName());
                intent.putExtra("childID",dataModel.getChildID());

                // FLAG_ACTIVITY_NEW_TASK lets startActivity work when mContext is not an Activity
                // context. The same flag is set by every button in this adapter.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                mContext.startActivity(intent);
            }
        });

        viewHolder.btnActivity.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The activity content opens in ManualActivity with the activity URL as PDFUrl.
                // This button is hidden whenever the item has a read ID.
                Intent intent = new Intent(mContext, ManualActivity.class);
                intent.putExtra("PDFTitle",dataModel.getStoryName());
                intent.putExtra("PDFUrl",dataModel.getActVideoURL());
                intent.putExtra("kitID",dataModel.getKitId());
                intent.putExtra("SourceFrom","2");
                intent.putExtra("fromId","6");
                intent.putExtra("gender",dataModel.getChildSex());
                intent.putExtra("kidName",dataModel.getKidName());
                intent.putExtra("schoolName",dataModel.getSchoolName());
                intent.putExtra("childID",dataModel.getChildID());
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                mContext.startActivity(intent);
            }
        });

        viewHolder.btnListen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Logs the listen video ID before launching. The player gets both the ID and URL,
                // plus fromID "2" identifying a rhyme.
                Log.d("btn Listen",dataModel.getListenVideoId());
                Intent intent = new Intent(mContext, ExpoVideoPlayer.class);
                intent.putExtra("videoID",dataModel.getListenVideoId());
                intent.putExtra("videoURL",dataModel.getListenVideoURL());
                intent.putExtra("kitID",dataModel.getKitId());
                // The key here is spelled fromID, while the PDF intents use fromId. Extra keys are
                // case-sensitive, so the player must read this exact spelling.
                intent.putExtra("fromID","2");
                intent.putExtra("gender",dataModel.getChildSex());
                intent.putExtra("kidName",dataModel.getKidName());
                intent.putExtra("schoolName",dataModel.getSchoolName());
                intent.putExtra("childID",dataModel.getChildID());

                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                mContext.startActivity(intent);

            }
        });
        viewHolder.btnSingAlong.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               // Sing-along uses getVideoID and getVideoURL, the same pair whose empty ID hides
               // this button above.
               Intent intent = new Intent(mContext, ExpoVideoPlayer.class);
                intent.putExtra("videoID",dataModel.getVideoID());
                intent.putExtra("videoURL",dataModel.getVideoURL());
                intent.putExtra("kitID",dataModel.getKitId());
                intent.putExtra("fromID","2");
                intent.putExtra("gender",dataModel.getChildSex());
                intent.putExtra("kidName",dataModel.getKidName());
                intent.putExtra("schoolName",dataModel.getSchoolName());
                intent.putExtra("childID",dataModel.getChildID());

                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                mContext.startActivity(intent);
            }
        });
        viewHolder.btnTeachingAid.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Teaching aid passes its own ID and URL pair, with the same fromID "2" as the
                // other video buttons.
                Log.d("btn Teaching Aid",dataModel.getTaVideoId());
                Intent intent = new Intent(mContext, ExpoVideoPlayer.class);
                intent.putExtra("videoID",dataModel.getTaVideoId());
                intent.putExtra("videoURL",dataModel.getTaVideoURL());
                intent.putExtra("kitID",dataModel.getKitId());
                intent.putExtra("fromID","2");
                intent.putExtra("gender",dataModel.getChildSex());
                intent.putExtra("kidName",dataModel.getKidName());
                intent.putExtra("schoolName",dataModel.getSchoolName());
                intent.putExtra("childID",dataModel.getChildID());

                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                mContext.startActivity(intent);
            }
        });



        // Return the completed view to render on screen
        return convertView;

    }
    /**
     * Mutates the passed Configuration, here the context's own, setting fontScale to relativeSize.
     * It then recomputes scaledDensity as fontScale times density, so with density 2.0 and
     * relativeSize 1.0, 14sp becomes 28px. The result is pushed into mContext's resources, so
     * every view inflated from those resources afterwards uses the forced scale, not just this
     * row.
     */
    public void adjustFontScale( Configuration configuration, float relativeSize) {
        configuration.fontScale=relativeSize;
        DisplayMetrics metrics  = getContext().getResources().getDisplayMetrics();
        WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        // getMetrics refreshes the metrics object from the default display before scaledDensity is
        // overwritten, so density reflects the current screen.
        wm.getDefaultDisplay().getMetrics(metrics);
        metrics.scaledDensity = configuration.fontScale * metrics.density;
        mContext.getResources().updateConfiguration(configuration, metrics);
    }
}
