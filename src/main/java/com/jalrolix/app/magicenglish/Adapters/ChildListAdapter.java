/*
 * Binds a list of ChildItems to rows of the child_list_item layout, showing each child's name,
 * school and an icon picked by the sex code. getView inflates a row only when no recycled view is
 * offered, and keeps the three child views in a ViewHolder stored as the row's tag. It then
 * rebinds the text and icon on every call.
 */
package com.jalrolix.app.magicenglish.Adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.jalrolix.app.magicenglish.Items.ChildItems;
import com.jalrolix.app.magicenglish.R;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

public class ChildListAdapter extends ArrayAdapter<ChildItems> implements View.OnClickListener {

    private ArrayList<ChildItems> dataSet;
    Context mContext;

    // View lookup cache
    private static class ViewHolder {
        TextView childName;
        TextView childSchoolName;
        CircleImageView childIcon;
    }

    public ChildListAdapter(ArrayList<ChildItems> data, Context context) {
        super(context, R.layout.child_list_item, data);
        this.dataSet = data;
        this.mContext = context;

    }

    @Override
    public void onClick(View v) {
        int position = (Integer) v.getTag();
        ChildItems object = getItem(position);
    }

    private int lastPosition = -1;

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Get the data item for this position
        ChildItems dataModel = getItem(position);
        // Check if an existing view is being reused, otherwise inflate the view
        ViewHolder viewHolder; // view lookup cache stored in tag
        final View result;
        // The font is loaded from assets on every call but applied only to newly inflated rows.
        // Recycled rows keep the typeface set when they were created.
        Typeface typeface =Typeface.createFromAsset(getContext().getAssets(),"fonts/andika.ttf");
        if (convertView == null) {

            viewHolder = new ViewHolder();
            LayoutInflater inflater = LayoutInflater.from(getContext());
            convertView = inflater.inflate(R.layout.child_list_item, parent, false);
            viewHolder.childName = (TextView) convertView.findViewById(R.id.childName);
            viewHolder.childSchoolName = (TextView) convertView.findViewById(R.id.schoolName);
            viewHolder.childIcon = (CircleImageView) convertView.findViewById(R.id.childIcon);
            viewHolder.childName.setTypeface(typeface);
            viewHolder.childSchoolName.setTypeface(typeface);
            result=convertView;



            // The else branch reads this tag back to reuse the cached views without calling
            // findViewById again. Its cast relies on every inflated row getting this tag.
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
            result=convertView;
        }


        // replace changes every occurrence of "null", so a name of exactly "null" shows as "-".
        // The same letters inside a longer word are also replaced.
        viewHolder.childName.setText(dataModel.getChildName().replace("null","-"));
        // Only a sex code of exactly "1" gives the boy icon; any other value gives the girl icon.
        // Both branches set the same yellow background, so only the icon differs.
        if (dataModel.getChildSex().equals("1")) {
            result.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.yellow));
            viewHolder.childIcon.setImageResource(R.drawable.boy);
        } else {
            result.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.yellow));
            viewHolder.childIcon.setImageResource(R.drawable.girl);
        }
        viewHolder.childSchoolName.setText(dataModel.getChildSchool().replace("null","-"));


        // Return the completed view to render on screen
        return convertView;

    }



}
