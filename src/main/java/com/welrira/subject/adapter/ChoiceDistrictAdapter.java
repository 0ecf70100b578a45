/*
 * Supplies a list of ChoiceDistrict entries to an AdapterView, showing each entry's name in one
 * TextView row inflated from item_choice_district.
 */
package com.welrira.subject.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.welrira.subject.R;
import com.welrira.subject.bean.ChoiceDistrict;
import com.welrira.subject.utils.ViewHolder;

import java.util.List;

/**
 * 选择地区的适配器
 * 
 */
public class ChoiceDistrictAdapter extends BaseAdapter {

    private Context mContext;
    /**
     * Held by reference, not copied, so changes the caller makes to this list show up once the
     * view is refreshed.
     */
    private List<ChoiceDistrict> mChoiceDistricts;

    public ChoiceDistrictAdapter(Context context, List<ChoiceDistrict> mDistricts) {
        this.mContext = context;
        this.mChoiceDistricts = mDistricts;
    }

    @Override
    public int getCount() {
        return mChoiceDistricts.size();
    }

    @Override
    public Object getItem(int position) {
        return mChoiceDistricts.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row position doubles as the id, so ids shift when items are inserted or removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // A row is inflated only when no recycled view is offered; a recycled row is reused and
        // just gets new text.
        if (convertView == null) {
            convertView = View.inflate(mContext, R.layout.item_choice_district, null);
        }

        ChoiceDistrict mDistrict = mChoiceDistricts.get(position);
        TextView mTextView = ViewHolder.get(convertView, R.id.item_choice);
        mTextView.setText(mDistrict.getName());
        return convertView;
    }

}
