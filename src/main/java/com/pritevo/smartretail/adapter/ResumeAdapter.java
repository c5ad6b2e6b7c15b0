/*
 * Shows a list of Likeinfo entries as single-choice rows, each with a radio button and its info
 * text. index holds the selected position and starts at 0, so the first row is checked before any
 * tap. resume_id holds the id of that row, and callback() hands it to the caller. Checking a radio
 * moves index and redraws the list, and each bind checks only the row whose position equals index.
 */
package com.pritevo.smartretail.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.TextView;

import com.pritevo.smartretail.R;
import com.pritevo.smartretail.model.Likeinfo;

import java.util.HashMap;
import java.util.List;

public class ResumeAdapter extends BaseAdapter {
    private Context mContext;
    private static HashMap<Integer, Boolean> isSelected;
    private int temp = -1;
    private int index = 0;
    private List<Likeinfo> mCities;
    private Activity activity;
    String resume_id;

    public ResumeAdapter(Context mContext, List<Likeinfo> mCities) {
        this.mContext = mContext;
        this.mCities = mCities;
        isSelected = new HashMap<Integer, Boolean>();
    }

    @Override
    public int getCount() {
        return mCities == null ? 0 : mCities.size();
    }

    @Override
    public Object getItem(int position) {
        return mCities == null ? null : mCities.get(position);
    }

    @Override
    public long getItemId(final int position) {
        return position;
    }

    @Override
    public View getView(final int position, View view, ViewGroup parent) {
        final ResultViewHolder holder;
        if (view == null) {
            view = LayoutInflater.from(mContext).inflate(
                    R.layout.resume_list_item, parent, false);
            holder = new ResultViewHolder();

            holder.resume_radio = (RadioButton) view
                    .findViewById(R.id.resume_radio);
            holder.tv_resume = (TextView) view.findViewById(R.id.tv_resume);

            view.setTag(holder);
        } else {
            holder = (ResultViewHolder) view.getTag();
        }
        holder.tv_resume.setText(mCities.get(position).getInfo());

        // The listener is replaced on every bind before setChecked below. A state change caused by
        // binding a recycled view therefore reports this row's position, not the position the view
        // showed before.
        holder.resume_radio.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    resume_id = mCities.get(position).getId();
                    // The rows are redrawn, so the radio checked before is cleared.
                    index = position;
                    notifyDataSetChanged();
                }

            }
        });


        // Binding the selected row also records its id, so callback() returns the first row's id
        // once it is drawn, even with no tap. For example, after tapping row 3, index is 3 and
        // only row 3 is checked.
        if (index == position) {
            holder.resume_radio.setChecked(true);
            resume_id = mCities.get(position).getId();
        } else {
            holder.resume_radio.setChecked(false);
        }
        return view;
    }

    /**
     * Returns null until the selected row has been bound or a radio has been checked.
     */
    public String callback() {
        return resume_id;
    }

    public static class ResultViewHolder {
        public RadioButton resume_radio;
        TextView tv_resume;

    }

}
