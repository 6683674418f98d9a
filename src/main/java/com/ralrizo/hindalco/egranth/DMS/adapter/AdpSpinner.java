/*
 * Feeds a Spinner from a list of MySpinner items. Both the closed view and the dropdown rows show
 * each item's getmName() in the cstm_simple_spinner layout, and refreshList can swap the backing
 * list.
 */
package com.ralrizo.hindalco.egranth.DMS.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.ralrizo.hindalco.egranth.DMS.entity.MySpinner;
import com.ralrizo.hindalco.egranth.R;

import java.util.ArrayList;

public class AdpSpinner extends ArrayAdapter<MySpinner> {

    private ArrayList<MySpinner> mList ;
    private Context context;
    String tag;
    MySpinner values;
    LayoutInflater inflater;

    public AdpSpinner(Context context, ArrayList<MySpinner> list){
        // Resource id 0 is passed because both getView and getDropDownView are overridden to
        // inflate rows in getCustomView.
        super(context, 0, list);
        mList = list;
        inflater=(LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public MySpinner getItem(int position) {
        return mList.get(position);
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        return getCustomView(position, convertView, parent);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return getCustomView(position, convertView, parent);
    }

    /**
     * Inflates a new row on every call and does not reuse convertView. position must be a valid
     * index into mList.
     */
    public View getCustomView(int position, View convertView, ViewGroup parent) {

        // Inflating the layout for the custom Spinner
        View layout = inflater.inflate(R.layout.cstm_simple_spinner, parent, false);

        // The values field holds whichever item was bound most recently.
        values = mList.get(position);
        TextView tvName = (TextView) layout.findViewById(R.id.tvName);
        CheckBox cbSimpleSpinner = (CheckBox) layout.findViewById(R.id.cbSimpleSpinner);

        // Setting the text using the array
        tvName.setText(values.getmName());

        return layout;
    }

    /**
     * Swaps the list that getCount, getItem and getCustomView read from, then redraws.
     */
    public void refreshList(ArrayList<MySpinner> cList) {
        mList = cList;
        notifyDataSetChanged();
    }
}
