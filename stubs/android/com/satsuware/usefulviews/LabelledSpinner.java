// Stand-in for the useful-views LabelledSpinner, which no registry serves: a vertical layout of
// a label over a Spinner, reporting choices with itself as the chosen-from view.
package com.satsuware.usefulviews;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import java.util.ArrayList;
import java.util.List;

public class LabelledSpinner extends LinearLayout {

    private static final String RES_AUTO = "http://schemas.android.com/apk/res-auto";

    private final TextView label;
    private final Spinner spinner;

    public LabelledSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        label = new TextView(context);
        spinner = new Spinner(context);
        if (attrs != null) {
            // Only labelText is read. The library's other attributes, such as widgetColor and
            // spinnerEntries, have no effect in this stub.
            int labelRes = attrs.getAttributeResourceValue(RES_AUTO, "labelText", 0);
            label.setText(labelRes != 0
                    ? context.getString(labelRes) : attrs.getAttributeValue(RES_AUTO, "labelText"));
        }
        addView(label);
        addView(spinner);
    }

    public void setItemsArray(List<?> items) {
        ArrayAdapter<Object> adapter = new ArrayAdapter<>(getContext(),
                android.R.layout.simple_spinner_item, new ArrayList<Object>(items));
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(adapter);
    }

    public void setOnItemChosenListener(OnItemChosenListener listener) {
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                listener.onItemChosen(LabelledSpinner.this, parent, view, position, id);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                listener.onNothingChosen(LabelledSpinner.this, parent);
            }
        });
    }

    public Spinner getSpinner() {
        return spinner;
    }

    public interface OnItemChosenListener {
        void onItemChosen(View labelledSpinner, AdapterView<?> adapterView, View itemView,
                int position, long id);

        void onNothingChosen(View labelledSpinner, AdapterView<?> adapterView);
    }
}
