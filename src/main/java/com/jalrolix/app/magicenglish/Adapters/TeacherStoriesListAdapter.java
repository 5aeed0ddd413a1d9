/*
 * Binds each TeacherStoriesItem to a teacher_stories_item row and turns the row's buttons into
 * launchers for that story's media. getView reuses rows through a ViewHolder kept in the view tag
 * and fills in the name, last-viewed text and view count. It loads the cover with Picasso and
 * hides every button whose video id is empty. On every bind each click listener is replaced so it
 * captures that row's item. The listeners start ExpoVideoPlayer for the three videos, or a PDF
 * screen for the activity and reading material, passing the item's URL and kit id as extras.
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
import com.jalrolix.app.magicenglish.Items.ChildItems;
import com.jalrolix.app.magicenglish.Items.TeacherStoriesItem;
import com.jalrolix.app.magicenglish.R;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class TeacherStoriesListAdapter extends ArrayAdapter<TeacherStoriesItem> implements View.OnClickListener {
    private ArrayList<TeacherStoriesItem> dataSet; Context mContext;
    private int lastPosition = -1; private String singleWord,fullText;
    /**
     * Holds the row's child views, found once when the row is inflated, so that rebinding a
     * recycled row skips findViewById; it lives in the row's tag.
     */
    private static class ViewHolder {
        Button btnListen,btnReadAlong,btnMiming,btnActivity,btnStoryRead,btnAddFreeStory;
        TextView storyName,lastSeen,views; ImageView storyImage; View viewSpacer;
    }
    public TeacherStoriesListAdapter(ArrayList<TeacherStoriesItem> data, Context context) {
        super(context, R.layout.teacher_stories_item, data); this.dataSet = data; this.mContext=context; } @Override
    public void onClick(View v) {
        int position=(Integer) v.getTag(); Object object= getItem(position);
        ChildItems dataModel=(ChildItems)object; }
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final TeacherStoriesItem dataModel = getItem(position); ViewHolder viewHolder; // view lookup cache stored in tag
        // The font is loaded from assets on every call but applied only to the three text views of
        // a newly inflated row; recycled rows keep the typeface they were given when created.
        final Typeface andika= Typeface.createFromAsset(getContext().getAssets(),"fonts/andika.ttf");
        if (convertView == null) {
            viewHolder = new ViewHolder();
            LayoutInflater inflater = LayoutInflater.from(getContext());
            // Inflated without attaching to parent, because the ListView adds the returned row
            // itself.
            convertView = inflater.inflate(R.layout.teacher_stories_item, parent, false);
            viewHolder.storyName= (TextView) convertView.findViewById(R.id.storyName);
            viewHolder.lastSeen= (TextView) convertView.findViewById(R.id.lastSeen);
            viewHolder.views= (TextView) convertView.findViewById(R.id.views);
            viewHolder.storyImage= (ImageView) convertView.findViewById(R.id.storyImage);
            viewHolder.storyName.setTypeface(andika);
            viewHolder.lastSeen.setTypeface(andika);
            viewHolder.views.setTypeface(andika);
            viewHolder.btnListen= (Button) convertView.findViewById(R.id.btnListen);
            viewHolder.btnReadAlong= (Button) convertView.findViewById(R.id.btnReadAlong);
            viewHolder.btnMiming= (Button) convertView.findViewById(R.id.btnMime);
            viewHolder.viewSpacer=convertView.findViewById(R.id.spacerStory);
            viewHolder.btnAddFreeStory= (Button) convertView.findViewById(R.id.btnAddFreeStory);
            viewHolder.btnActivity= (Button) convertView.findViewById(R.id.btnActivity);
            viewHolder.btnStoryRead= (Button) convertView.findViewById(R.id.btnStoryRead);
            convertView.setTag(viewHolder); }
        else {
            // A recycled row may still have the hidden buttons and the activity label of the story
            // it showed before. The code below only ever hides buttons, so all five are made
            // visible and the label restored first; without this, buttons would stay missing for
            // stories that do have the video.
            viewHolder = (ViewHolder) convertView.getTag();
            viewHolder.btnMiming.setVisibility(View.VISIBLE);
            viewHolder.btnReadAlong.setVisibility(View.VISIBLE);
            viewHolder.btnListen.setVisibility(View.VISIBLE);
            viewHolder.btnActivity.setVisibility(View.VISIBLE);
            viewHolder.btnStoryRead.setVisibility(View.VISIBLE);
            viewHolder.btnActivity.setText("Story \n Interaction");
            }
        singleWord="Free ";
        // pos is where "Free " first occurs in the raw name. For example "Lion (Free Story)" gives
        // pos 6, so miming and read-along are hidden below and the name shows as "Lion ". A name
        // that starts with "Free " gives pos 0 and keeps both buttons.
        fullText=dataModel.getStoryName(); int pos = fullText.indexOf(singleWord);
        String result_name=fullText.replace("(Free Story)","");
        viewHolder.storyName.setText(result_name.replace("null","-"));
        // For an empty value, replacing the empty string inserts "-" at its only position, so the
        // text reads "Last Viewed: -"; the views line below works the same way.
        if(dataModel.getLastSeen().equals(""))
            viewHolder.lastSeen.setText("Last Viewed: "+(dataModel.getLastSeen().replace("","-")));
        else
            viewHolder.lastSeen.setText("Last Viewed: "+(dataModel.getLastSeen()));
        if(dataModel.getViews().equals(""))
            viewHolder.views.setText("Views: "+(dataModel.getViews().replace("","-")));
        else viewHolder.views.setText("Views: "+dataModel.getViews());
        Picasso.with(getContext()).load(dataModel.getStoryImgURL()).into(viewHolder.storyImage);
        // Each button is hidden only when its own video id is empty.
        if(dataModel.getVideoID().equals("")){
            viewHolder.btnListen.setVisibility(View.GONE);
        }
        if(dataModel.getCpVideoId().equals("")){
            viewHolder.btnReadAlong.setVisibility(View.GONE);
        }
        if(dataModel.getMiVideoId().equals("")){
            viewHolder.btnMiming.setVisibility(View.GONE);
        }
        if(dataModel.getActVideoId().equals("")){
            viewHolder.btnActivity.setVisibility(View.GONE);
        }
        // When a read-video id exists, the activity button is relabelled "Activities", the spacer
        // and add-free-story button are shown, and the listen label is set.
        if(dataModel.getReadVideoId().equals("")){
            viewHolder.btnStoryRead.setVisibility(View.GONE);
        }
        else {
            viewHolder.btnActivity.setText("Activities");
            viewHolder.viewSpacer.setVisibility(View.VISIBLE);
            viewHolder.btnAddFreeStory.setVisibility(View.VISIBLE);
            viewHolder.btnListen.setText("Listen");
        }
        // This runs after the id checks, so a "Free " match hides miming and read-along even when
        // their ids are present.
        if(pos>0){
            viewHolder.btnMiming.setVisibility(View.GONE);
            viewHolder.btnReadAlong.setVisibility(View.GONE);}
        // Listeners are set on every bind, not only at inflation; otherwise a recycled button
        // would still open the item it showed before.
        viewHolder.btnActivity.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) { Intent in;
                // Without a read video the activity material opens in the PDF reader, otherwise in
                // ManualActivity; both get the activity URL under "PDFUrl".
                if(dataModel.getReadVideoId().equals(""))
                {
                in=new Intent(mContext, TeacherPDFSRReadActivity.class);
                } else {
                    in = new Intent(mContext, ManualActivity.class); }
                    in.putExtra("PDFTitle",dataModel.getStoryName());
                    in.putExtra("PDFUrl",dataModel.getActVideoURL());
                    in.putExtra("kitID",dataModel.getKitId());
                    in.putExtra("SourceFrom","1");
                    in.putExtra("fromId","3");
                    // FLAG_ACTIVITY_NEW_TASK lets startActivity succeed when mContext is not an
                    // Activity.
                    in.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    mContext.startActivity(in); } });
        viewHolder.btnStoryRead.setOnClickListener(new View.OnClickListener() {
            // Opens the reading material in the PDF reader with the read URL; unlike the activity
            // button it sends no "fromId".
            public void onClick(View v) { Intent in = new Intent(mContext,TeacherPDFSRReadActivity.class);
                in.putExtra("PDFTitle",dataModel.getStoryName());
                in.putExtra("PDFUrl",dataModel.getReadVideoURL());
                in.putExtra("kitID",dataModel.getKitId());
                in.putExtra("SourceFrom","1");
                in.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                mContext.startActivity(in);
            } });
        // The three video buttons differ only in which id and URL pair they send to
        // ExpoVideoPlayer: the main pair, the Cp pair for read-along, or the Mi pair for miming.
        viewHolder.btnListen.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) { Intent in = new Intent(mContext,ExpoVideoPlayer.class);
                in.putExtra("videoID",dataModel.getVideoID()); in.putExtra("videoURL",dataModel.getVideoURL());
                in.putExtra("kitID",dataModel.getKitId());
                in.putExtra("fromID","1"); in.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                mContext.startActivity(in);
            } });
        viewHolder.btnReadAlong.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) { Intent in = new Intent(mContext,ExpoVideoPlayer.class);
                in.putExtra("videoID",dataModel.getCpVideoId()); in.putExtra("videoURL",dataModel.getCpVideoURL());
                in.putExtra("kitID",dataModel.getKitId());
                in.putExtra("fromID","1"); in.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                mContext.startActivity(in);
            } });
        viewHolder.btnMiming.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) { Intent in = new Intent(mContext,ExpoVideoPlayer.class);
                in.putExtra("videoID",dataModel.getMiVideoId()); in.putExtra("videoURL",dataModel.getMiVideoURL());
                in.putExtra("kitID",dataModel.getKitId());
                in.putExtra("fromID","1"); in.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                mContext.startActivity(in);
            } });
        return convertView; } }
