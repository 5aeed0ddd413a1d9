/*
 * Binds story items to rows of the stories_item layout, showing a title, last-seen text, view
 * count and cover image. Rows are inflated only when no recycled view is supplied, and their child
 * views are cached in a ViewHolder stored in the row tag. Every call then rewrites all four
 * fields, so a recycled row shows only the current item. The three text views get the bundled
 * Andika font once, at inflation.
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

import com.jalrolix.app.magicenglish.Items.ChildItems;
import com.jalrolix.app.magicenglish.Items.StoriesItem;
import com.jalrolix.app.magicenglish.R;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class StoriesListAdapter extends ArrayAdapter<StoriesItem> implements
        View.OnClickListener{

    private ArrayList<StoriesItem> dataSet;
    Context mContext;

    // View lookup cache
    private static class ViewHolder {
        /**
         * Lookup cache for the four bound children; the else branch below reads it back from the
         * tag.
         */
        TextView storyName;
        TextView views;
        TextView lastSeen;
        ImageView storyImage;
    }

    public StoriesListAdapter(ArrayList<StoriesItem> data, Context context) {
        super(context, R.layout.stories_item, data);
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
        StoriesItem model = getItem(position);
        // Check if an existing view is being reused, otherwise inflate the view
        ViewHolder viewHolder; // view lookup cache stored in tag

        final View result;
        // A new typeface is created on each call, but only the inflate branch applies it.
        Typeface tf = Typeface.createFromAsset(getContext().getAssets(),
                "fonts/andika.ttf");

        if (convertView == null) {

            viewHolder = new ViewHolder();
            LayoutInflater inflater = LayoutInflater.from(getContext());
            convertView = inflater.inflate(R.layout.stories_item, parent, false);
            viewHolder.storyName = (TextView) convertView.findViewById(R.id.storyName);
            viewHolder.lastSeen = (TextView) convertView.findViewById(R.id.lastSeen);
            viewHolder.views = (TextView) convertView.findViewById(R.id.views);
            viewHolder.storyImage = (ImageView) convertView.findViewById(R.id.storyImage);
            viewHolder.storyName.setTypeface(tf);
            viewHolder.lastSeen.setTypeface(tf);
            viewHolder.views.setTypeface(tf);

            result = convertView;

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
            result = convertView;
        }

        // Any "null" inside the title becomes "-", so a title of "null" is shown as "-".
        viewHolder.storyName.setText(model.getStoryName().replace("null","-"));

        // For an empty value, replace("", "-") inserts "-" at the single position of the empty
        // string, so the row reads "Last seen : -". A non-empty value is shown unchanged.
        if(model.getLastSeen().equals("")){
            viewHolder.lastSeen.setText("Last seen : "+model.getLastSeen().replace("", "-"));
        }else{
            viewHolder.lastSeen.setText("Last seen : "+model.getLastSeen());
        }

        // Unlike the title, a view count of "null" becomes "0", giving "Views : 0". Other values
        // such as "15" pass through as "Views : 15".
        viewHolder.views.setText("Views : "+model.getViews().replace("null","0"));
        // Rebinding the image on every call keeps a recycled row from showing the previous story's
        // picture.
        Picasso.with(getContext()).load(model.getStoryImgURL()).into(viewHolder.storyImage);

        return convertView;
    }
}
