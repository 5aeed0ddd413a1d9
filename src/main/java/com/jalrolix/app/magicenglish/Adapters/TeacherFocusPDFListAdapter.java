/*
 * Binds teacher focus PDF items to rows of teacher_focus_pdf_item, each with a title, last-viewed
 * text, view count, image and up to two buttons. Listen opens ExpoVideoPlayer on the item's listen
 * video, and Read opens TeacherPDFSRReadActivity on a document address. Each button is hidden when
 * the id that drives it is empty. After every bind the adapter writes the bound position and the
 * row's top offset into the private "MyPrefs" SharedPreferences. That store therefore holds
 * whichever row getView produced most recently.
 */
package com.jalrolix.app.magicenglish.Adapters;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalrolix.app.magicenglish.Activities.ExpoVideoPlayer;
import com.jalrolix.app.magicenglish.Activities.TeacherPDFSRReadActivity;
import com.jalrolix.app.magicenglish.Items.TeacherFocusPDFItem;
import com.jalrolix.app.magicenglish.R;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class TeacherFocusPDFListAdapter extends ArrayAdapter<TeacherFocusPDFItem> {

    /**
     * Name of the preferences file that saveLastScrollPosition writes to.
     */
    private static final String PREFS_NAME = "MyPrefs";
    private ArrayList<TeacherFocusPDFItem> dataSet;
    private Context mContext;
    private SharedPreferences sharedPreferences;

    // View lookup cache
    private static class ViewHolder {
        TextView storyName;
        TextView views;
        TextView lastSeen;
        ImageView storyImage;
        Button btnListen;
        Button btnRead;
    }

    public TeacherFocusPDFListAdapter(ArrayList<TeacherFocusPDFItem> data, Context context) {
        super(context, R.layout.teacher_focus_pdf_item, data);
        this.dataSet = data;
        this.mContext = context;

        sharedPreferences = mContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }



    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;

        // Only the lookups happen on inflation; styling and data binding below run on every call,
        // for new and recycled rows alike.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            LayoutInflater inflater = LayoutInflater.from(mContext);
            convertView = inflater.inflate(R.layout.teacher_focus_pdf_item, parent, false);
            viewHolder.storyName = (TextView) convertView.findViewById(R.id.storyName);
            viewHolder.lastSeen = (TextView) convertView.findViewById(R.id.lastSeen);
            viewHolder.views = (TextView) convertView.findViewById(R.id.views);
            viewHolder.storyImage = (ImageView) convertView.findViewById(R.id.storyImage);
            viewHolder.btnListen = (Button) convertView.findViewById(R.id.btnListen);
            viewHolder.btnRead = (Button) convertView.findViewById(R.id.btnRead);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // Retrieve the data item for this position
        TeacherFocusPDFItem dataModel = getItem(position);
        // A null item skips all binding, but the position is still saved below.
        if (dataModel != null) {
            // Set the font
            Typeface tf = Typeface.createFromAsset(mContext.getAssets(), "fonts/andika.ttf");
            viewHolder.storyName.setTypeface(tf);
            viewHolder.lastSeen.setTypeface(tf);
            viewHolder.views.setTypeface(tf);

            // Set the data to the views
            viewHolder.storyName.setText(dataModel.getStoryName().replace("null", "-"));

            // Show "-" only when the value is empty
            String lastViewedText = "|  Last Viewed: " + (dataModel.getLastSeen().isEmpty() ? "-" : dataModel.getLastSeen());
            viewHolder.lastSeen.setText(lastViewedText);

            // "" gives "Views: -" and "40" gives "Views: 40"; no "null" substitution is made on
            // this field.
            String viewsText = "Views: " + (dataModel.getViews().isEmpty() ? "-" : dataModel.getViews());
            viewHolder.views.setText(viewsText);

            // Load the image using Picasso
            Picasso.with(mContext).load(dataModel.getStoryImgURL()).into(viewHolder.storyImage);

            // Handle Listen Button
            if (dataModel.getListenVideoId().isEmpty()) {
                // A GONE button cannot be tapped, so it does not matter that it may still hold a
                // listener from an earlier bind.
                viewHolder.btnListen.setVisibility(View.GONE);
            } else {
                // Set back to VISIBLE because a recycled row may arrive with this button hidden by
                // a previous item.
                viewHolder.btnListen.setVisibility(View.VISIBLE);
                viewHolder.btnListen.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(mContext, ExpoVideoPlayer.class);
                        // Listen uses the listen-specific video id and URL, not
                        // getVideoID/getVideoURL, and sends a fixed fromID of "8".
                        intent.putExtra("videoID", dataModel.getListenVideoId());
                        intent.putExtra("videoURL", dataModel.getListenVideoURL());
                        intent.putExtra("kitID", dataModel.getKitId());
                        intent.putExtra("fromID", "8");
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        mContext.startActivity(intent);
                    }
                });
            }

            // Handle Read Button
            if (dataModel.getVideoID().isEmpty()) {
                // Read is shown only when getVideoID is non-empty, and the same visibility reset
                // applies on recycled rows.
                viewHolder.btnRead.setVisibility(View.GONE);
            } else {
                viewHolder.btnRead.setVisibility(View.VISIBLE);
                viewHolder.btnRead.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(mContext, TeacherPDFSRReadActivity.class);
                        intent.putExtra("kitID", dataModel.getKitId());
                        // The reader receives the item's getVideoURL under the PDFUrl key, the
                        // story name as PDFTitle, and a fixed SourceFrom of "3".
                        intent.putExtra("PDFUrl", dataModel.getVideoURL());
                        intent.putExtra("PDFTitle", dataModel.getStoryName());
                        intent.putExtra("SourceFrom", "3");
                        // FLAG_ACTIVITY_NEW_TASK is needed whenever the context passed in is not
                        // an Activity.
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        mContext.startActivity(intent);
                    }
                });
            }
        }

        // Save the last scroll position
        saveLastScrollPosition(position, convertView.getTop());

        return convertView;
    }

    /**
     * Stores the values under "last_scroll_position" and "last_scroll_top", overwriting earlier
     * ones. apply() updates memory at once and writes to disk in the background, so getView is not
     * blocked by the write.
     */
    private void saveLastScrollPosition(int position, int top) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putInt("last_scroll_position", position);
        editor.putInt("last_scroll_top", top);
        editor.apply();
    }


}
