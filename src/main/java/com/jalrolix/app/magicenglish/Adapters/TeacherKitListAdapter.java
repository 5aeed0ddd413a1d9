/*
 * Binds teacher learning kits to rows of teacher_learning_kit_item, loading each kit's cover image
 * with Picasso into a cached ImageView. Rows are inflated only when no recycled view is passed in,
 * and their lookups are kept in a ViewHolder in the row tag. The kit name view gets the Schoolbell
 * font at inflation. No text from the item is set on it here, so it shows whatever the layout
 * defines.
 */
package com.jalrolix.app.magicenglish.Adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalrolix.app.magicenglish.Items.TeacherLearningKitItem;
import com.jalrolix.app.magicenglish.R;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class TeacherKitListAdapter extends ArrayAdapter<TeacherLearningKitItem> implements
        View.OnClickListener{

    private ArrayList<TeacherLearningKitItem> dataSet;
    Context mContext;

    // View lookup cache
    private static class ViewHolder {
        TextView kitName;
        ImageView kitImage;
    }

    public TeacherKitListAdapter(ArrayList<TeacherLearningKitItem> data, Context context) {
        // ArrayAdapter keeps the list, so getItem(position) returns the entry bound below.
        super(context, R.layout.teacher_learning_kit_item, data);
        this.dataSet = data;
        this.mContext=context;

    }

    @Override
    public void onClick(View v) {

        int position=(Integer) v.getTag();
        Object object= getItem(position);
        TeacherLearningKitItem currentItem=(TeacherLearningKitItem) object;

    }

    private int lastPosition = -1;

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Get the data item for this position
        TeacherLearningKitItem model = getItem(position);
        // Check if an existing view is being reused, otherwise inflate the view
        TeacherKitListAdapter.ViewHolder viewHolder; // view lookup cache stored in tag

        final View result;
        Typeface tf = Typeface.createFromAsset(getContext().getAssets(),
                "fonts/schoolbell-regular.ttf");


        if (convertView == null) {

            viewHolder = new TeacherKitListAdapter.ViewHolder();
            LayoutInflater inflater = LayoutInflater.from(getContext());
            convertView = inflater.inflate(R.layout.teacher_learning_kit_item, parent, false);
            viewHolder.kitName = (TextView) convertView.findViewById(R.id.kitName);

            viewHolder.kitImage = (ImageView) convertView.findViewById(R.id.kitImage);
            // The font is applied once per inflated row; recycled rows keep it.
            viewHolder.kitName.setTypeface(tf);

            result = convertView;

            // The else branch casts this tag back, so reused rows must come from this method.
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (TeacherKitListAdapter.ViewHolder) convertView.getTag();
            result = convertView;
        }

        // The cover is the only per-position binding, so a recycled row swaps to the new item's
        // image.
        Picasso.with(getContext()).load(model.getKitCoverImage()).into(viewHolder.kitImage);

        return convertView;
    }
}
