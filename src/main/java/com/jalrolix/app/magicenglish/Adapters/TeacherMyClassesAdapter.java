/*
 * Binds a teacher's classes to rows of teacher_myclasses_item, showing grade and section, last
 * session, completed-session text and next session, with an Update Now button. The button opens
 * MyClassesSessionListActivity for that row's kit, school and section. Rows cache their child
 * views in a ViewHolder kept in the tag. Each bind resets the four texts and the button listener,
 * so a recycled row reflects only the current class.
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
import android.widget.TextView;

import com.jalrolix.app.magicenglish.Activities.MyClassesSessionListActivity;
import com.jalrolix.app.magicenglish.Items.TeacherMyClassesItem;
import com.jalrolix.app.magicenglish.R;

import java.util.ArrayList;

public class TeacherMyClassesAdapter extends ArrayAdapter<TeacherMyClassesItem> implements
        View.OnClickListener{

    private String fullText;
    private String singleWord;
    private ArrayList<TeacherMyClassesItem> dataSet;
    Context mContext;

    // View lookup cache
    private static class ViewHolder {
        /**
         * Bound to the view with id sectionTitle, not a view named after this field.
         */
        TextView gradeSection;
        TextView lastSession;
        TextView nextSession;
        TextView completedSession;
        Button btnUpdateNow;
        View viewSpacer;
    }

    public TeacherMyClassesAdapter(ArrayList<TeacherMyClassesItem> data, Context context) {
        super(context, R.layout.teacher_myclasses_item, data);
        this.dataSet = data;
        this.mContext=context;

    }

    @Override
    public void onClick(View v) {

        int position=(Integer) v.getTag();
        Object object= getItem(position);
        TeacherMyClassesItem currentItem=(TeacherMyClassesItem) object;

    }

    private int lastPosition = -1;

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Get the data item for this position
        TeacherMyClassesItem dataModel = getItem(position);
        // Check if an existing view is being reused, otherwise inflate the view
        ViewHolder viewHolder; // view lookup cache stored in tag

        final View result;
        Typeface tf = Typeface.createFromAsset(getContext().getAssets(),
                "fonts/andika.ttf");

        if (convertView == null) {

            viewHolder = new ViewHolder();
            LayoutInflater inflater = LayoutInflater.from(getContext());
            convertView = inflater.inflate(R.layout.teacher_myclasses_item, parent, false);
            // The layout id here is sectionTitle; the holder field name differs from it.
            viewHolder.gradeSection = (TextView) convertView.findViewById(R.id.sectionTitle);
            viewHolder.lastSession = (TextView) convertView.findViewById(R.id.lastSession);
            viewHolder.nextSession = (TextView) convertView.findViewById(R.id.nextSession);

            viewHolder.completedSession = (TextView) convertView.findViewById(R.id.completedSession);

            // Andika is applied at inflation to the four text views only; the button keeps its
            // layout font.
            viewHolder.gradeSection.setTypeface(tf);
            viewHolder.lastSession.setTypeface(tf);

            viewHolder.completedSession.setTypeface(tf);
            viewHolder.nextSession.setTypeface(tf);

            viewHolder.btnUpdateNow=(Button) convertView.findViewById(R.id.btnUpdateNow);
            result = convertView;
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
            result = convertView;
        }

        // Texts are set exactly as the item returns them, with none of the "null" or empty-value
        // substitution the story adapters perform.
        viewHolder.gradeSection.setText(dataModel.getGradeSection());
        viewHolder.lastSession.setText(dataModel.getLastSession());
        viewHolder.completedSession.setText(dataModel.getSessionTxt());
        viewHolder.nextSession.setText(dataModel.getNextsession());

        // A fresh listener is created per bind and captures the current dataModel, so a recycled
        // button opens the class now shown.
        viewHolder.btnUpdateNow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(mContext, MyClassesSessionListActivity.class);
                // The key is "kitId" here, while the video launches use "kitID"; the receiving
                // activity must read these exact names.
                intent.putExtra("kitId", dataModel.getKitId());
                intent.putExtra("schoolId",dataModel.getSchoolId());
                intent.putExtra("sectionId",dataModel.getSectionId());
                // FLAG_ACTIVITY_NEW_TASK allows startActivity from a Context that is not an
                // Activity.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                mContext.startActivity(intent);

            }
        });
        return convertView;
    }
}
