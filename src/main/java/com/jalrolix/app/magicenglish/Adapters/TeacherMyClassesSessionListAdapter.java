/*
 * Binds a list of class sessions to rows that each show one button labelled "S " plus the session
 * number and colored by the session's status string. getView inflates a new row or reuses one
 * through a ViewHolder kept in the view tag. It then attaches a fresh click handler that passes
 * the clicked row's position and six session fields to the SessionButtonClickListener registered
 * through setSessionButtonClickListener. Until a listener is registered, pressing a button does
 * nothing.
 */
package com.jalrolix.app.magicenglish.Adapters;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.jalrolix.app.magicenglish.Items.TeacherMyClassesSessionListItem;
import com.jalrolix.app.magicenglish.R;

import java.util.ArrayList;

public class TeacherMyClassesSessionListAdapter extends ArrayAdapter<TeacherMyClassesSessionListItem> implements View.OnClickListener {
    /**
     * This is the same list handed to the ArrayAdapter superclass, and the click handlers read
     * session details from it by row position.
     */
    private ArrayList<TeacherMyClassesSessionListItem> dataSet;
    Context mContext;
    private int lastPosition = -1;
    private String fullText;
    private String singleWord;
    /**
     * Stays null until setSessionButtonClickListener is called, and a null listener makes button
     * presses a no-op.
     */
    private SessionButtonClickListener mListener; // Reference to the interface

    public TeacherMyClassesSessionListAdapter(ArrayList<TeacherMyClassesSessionListItem> data, Context context) {
        super(context, R.layout.teacher_myclasses_sessionlist_item, data);
        this.dataSet = data;
        this.mContext = context;
    }

    /**
     * Replaces any earlier listener. Rows that are already bound use the new one, because their
     * handlers read mListener when clicked rather than when bound.
     */
    public void setSessionButtonClickListener(SessionButtonClickListener listener) {
        this.mListener = listener;
    }

    @Override
    public void onClick(View v) {
        int position = (Integer) v.getTag();
        TeacherMyClassesSessionListItem item = getItem(position);
    }

    /**
     * Caches a row's child views so a recycled row can skip findViewById; btnSession is the only
     * field that is looked up and used.
     */
    private static class ViewHolder {
        Button btnSession;
        View viewSpacer;
        TextView gradeSection;
        TextView lastSession;
        TextView nextSession;
        TextView completedSession;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Get the data item for this position
        final TeacherMyClassesSessionListItem dataModel = getItem(position);

        // Check if an existing view is being reused, otherwise inflate the view
        final ViewHolder viewHolder; // view lookup cache stored in tag

        // A null convertView means no row is available for reuse, so one is inflated with
        // attachToRoot false, since the list adds the row itself, and its holder is stored as the
        // tag. A reused row already carries its holder.
        if (convertView == null) {

            viewHolder = new ViewHolder();
            LayoutInflater inflater = LayoutInflater.from(getContext());
            convertView = inflater.inflate(R.layout.teacher_myclasses_sessionlist_item, parent, false);
            viewHolder.btnSession = (Button) convertView.findViewById(R.id.btnSession);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // Text is set on every call because a reused button still shows the previous item's
        // values; session number 4 gives "S 4".
        viewHolder.btnSession.setText("S "+dataModel.getSessionNo());

        // Statuses "1", "2" and "3" each choose a fixed background and text color pair, and any
        // other status sets neither here. The status must not be null, because equals is called on
        // it.
        if(dataModel.getSessionStatus().equals("1")) {
            viewHolder.btnSession.setBackgroundColor(Color.parseColor("#FFEB66"));
            viewHolder.btnSession.setTextColor(Color.parseColor("#000000"));
        } else if(dataModel.getSessionStatus().equals("2")) {
            viewHolder.btnSession.setBackgroundColor(Color.parseColor("#8BB93F"));
            viewHolder.btnSession.setTextColor(Color.parseColor("#FFFFFF"));
        } else if(dataModel.getSessionStatus().equals("3")) {
            viewHolder.btnSession.setBackgroundColor(Color.parseColor("#4A1213"));
            viewHolder.btnSession.setTextColor(Color.parseColor("#FFFFFF"));
        }


        // This new handler replaces the one set for the button's earlier item and captures this
        // call's position, so a click reports the row currently shown.
        viewHolder.btnSession.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Session fields are read from dataSet when the click happens, not when the row is
                // bound, so they reflect the list contents at that moment.
                if (mListener != null) {
                    mListener.onSessionButtonClick(
                            position, dataSet.get(position).getSessionNo(),
                            dataSet.get(position).getSessionStatus(),
                            dataSet.get(position).getSchoolId(),
                            dataSet.get(position).getKitId(),
                            dataSet.get(position).getSectionId(),
                            dataSet.get(position).getSessionId()
                    ); // Pass the position and session details to the interface method
                }
            }
        });

        // Return the completed view to render on screen
        return convertView;
    }

    /**
     * Callback for a session button press. Apart from position, the arguments are the item's
     * string fields in the order session number, status, school id, kit id, section id and session
     * id.
     */
    public interface SessionButtonClickListener {
        void onSessionButtonClick(int position, String sessionNo, String sessionStatus, String SchoolId, String KitId, String SectionId, String SessionId);
    }
}
