/*
 * Binds a list of learning kits to rows of the learning_kit_item layout, showing each kit's name
 * and cover image. getView inflates a row only when the list passes in no recycled view. At that
 * point it caches the child lookups in a ViewHolder stored in the row's tag. For every position it
 * then refills the name and image, so a reused row never shows the previous kit. Names are drawn
 * in the bundled Schoolbell font, and covers are fetched by Picasso from the item's image address.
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

import com.jalrolix.app.magicenglish.Items.LearningKitItem;
import com.jalrolix.app.magicenglish.R;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class KitListAdapter extends ArrayAdapter<LearningKitItem> implements
        View.OnClickListener{

    private ArrayList<LearningKitItem> dataSet;
    Context mContext;

    // View lookup cache
    private static class ViewHolder {
        /**
         * Filled once when the row is inflated, so recycled rows skip the findViewById lookups.
         */
        TextView kitName;
        ImageView kitImage;
    }

    /**
     * The list is handed to ArrayAdapter, so getItem and getCount read this same list. The layout
     * id passed to super is the one getView inflates.
     */
    public KitListAdapter(ArrayList<LearningKitItem> data, Context context) {
        super(context, R.layout.learning_kit_item, data);
        this.dataSet = data;
        this.mContext=context;

    }

    @Override
    public void onClick(View v) {

        int position=(Integer) v.getTag();
        Object object= getItem(position);
        LearningKitItem currentItem=(LearningKitItem) object;

    }

    private int lastPosition = -1;

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Get the data item for this position
        LearningKitItem model = getItem(position);
        // Check if an existing view is being reused, otherwise inflate the view
        KitListAdapter.ViewHolder viewHolder; // view lookup cache stored in tag

        final View result;
        // The font is loaded from assets on every call but applied only in the inflate branch; a
        // recycled row keeps the font it got when first built.
        Typeface tf = Typeface.createFromAsset(getContext().getAssets(),
                "fonts/schoolbell-regular.ttf");


        if (convertView == null) {

            viewHolder = new KitListAdapter.ViewHolder();
            LayoutInflater inflater = LayoutInflater.from(getContext());
            convertView = inflater.inflate(R.layout.learning_kit_item, parent, false);
            viewHolder.kitName = (TextView) convertView.findViewById(R.id.kitName);
            viewHolder.kitImage = (ImageView) convertView.findViewById(R.id.kitImage);
            viewHolder.kitName.setTypeface(tf);
            result = convertView;

            // The else branch casts this tag back to ViewHolder, so any convertView it receives
            // must have been built by this method.
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (KitListAdapter.ViewHolder) convertView.getTag();
            result = convertView;
        }

        // Every "null" substring is replaced, case-sensitively: "null" shows as "-", and "nullkit"
        // would show as "-kit".
        viewHolder.kitName.setText(model.getKitName().replace("null","-"));
        // A load is started on each bind, so a recycled row receives this position's cover instead
        // of the one it showed before.
        Picasso.with(getContext()).load(model.getKitCoverImage()).into(viewHolder.kitImage);

        return convertView;
    }
}
