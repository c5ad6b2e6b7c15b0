/*
 * Backs a list of editable evaluation items. Each row shows an item's name, standard and full
 * marks as text, with its current remark and score in two edit fields. Each row's holder attaches
 * one watcher per edit field. The watchers send every change to the hosting
 * ModifyOnlineEvaluationActivity through saveRemarkEditData and saveScoreEditData, keyed by the
 * row position stored in the field's tag. The context passed in must therefore be that activity,
 * or the cast in the watchers fails at the first edit.
 */
package com.pritevo.smartretail.adapter;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.TextView;

import com.pritevo.smartretail.R;
import com.pritevo.smartretail.activity.discover.ModifyOnlineEvaluationActivity;
import com.pritevo.smartretail.model.QueryStoreEvaluationDetailsModel;

import java.util.ArrayList;

public class ModifyEvaluationAdapter extends BaseAdapter {
    private Context mContext;
    private int selectedPosition;
    /**
     * The constructor replaces this default with the caller's list, so a null argument yields zero
     * rows.
     */
    ArrayList<QueryStoreEvaluationDetailsModel.EvaluationInfoBean> evaluationList = new ArrayList<>();
    private String score = "";
    private String remark = "";

    public ModifyEvaluationAdapter(Context context, ArrayList<QueryStoreEvaluationDetailsModel.EvaluationInfoBean> evaluationList) {
        mContext = context;
        this.evaluationList = evaluationList;
    }

    @Override
    public int getCount() {
        return evaluationList == null ? 0 : evaluationList.size();
    }

    @Override
    public Object getItem(int position) {
        return evaluationList == null ? null : evaluationList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return evaluationList == null ? 0 : position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            convertView = View.inflate(mContext, R.layout.query_evaluation_template_list_item, null);
            // Watchers are attached only here, once per inflated row; recycled rows keep them, and
            // only their position tags change below.
            viewHolder = new ViewHolder(convertView, position);
            viewHolder.et_evaluation_score = (EditText) convertView.findViewById(R.id.et_evaluation_score);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // recycled rows must report edits for the row they now show
        viewHolder.et_evaluation_remark.setTag(position);
        // Both tags are set before the setText calls below because setText fires the watchers. If
        // the tags were set afterwards, the echoed text would be saved under the position this row
        // showed before.
        viewHolder.et_evaluation_score.setTag(position);
        viewHolder.tv_evaluation_project.setText(evaluationList.get(position).getEvaluation());
        viewHolder.tv_evaluation_standard.setText(evaluationList.get(position).getEvaluation_template_desc());
        viewHolder.tv_evaluation_total_score.setText(evaluationList.get(position).getEvaluation_template_value());
        viewHolder.et_evaluation_remark.setText(evaluationList.get(position).getEvaluation_desc());
        // The empty-string prefix turns the value into text. This setText also reaches the
        // activity through the score watcher, so each bind re-saves the value it shows.
        viewHolder.et_evaluation_score.setText("" + evaluationList.get(position).getEvaluation_value());
        return convertView;
    }

    class ViewHolder {
        int pos;
        TextView tv_evaluation_project, tv_evaluation_standard, tv_evaluation_total_score;
        EditText et_evaluation_remark, et_evaluation_score;

        /**
         * The position is used only to seed the tags, and getView overwrites them on every bind.
         */
        public ViewHolder(View view, int position) {
            tv_evaluation_project = (TextView) view.findViewById(R.id.tv_evaluation_project);
            tv_evaluation_standard = (TextView) view.findViewById(R.id.tv_evaluation_standard);
            tv_evaluation_total_score = (TextView) view.findViewById(R.id.tv_evaluation_total_score);
            et_evaluation_score = (EditText) view.findViewById(R.id.et_evaluation_score);
            et_evaluation_remark = (EditText) view.findViewById(R.id.et_evaluation_remark);
            et_evaluation_remark.setTag(position);
            et_evaluation_remark.addTextChangedListener(new RemarkTextWatcher(this));
            et_evaluation_score.setTag(position);
            et_evaluation_score.addTextChangedListener(new ScoreTextWatcher(this));

        }
    }

    class RemarkTextWatcher implements TextWatcher {
        private ViewHolder mHolder;

        public RemarkTextWatcher(ViewHolder mHolder) {
            this.mHolder = mHolder;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // Reads the score field's tag rather than the remark field's; both carry the same
            // position because getView sets them together.
            int position = (int) mHolder.et_evaluation_score.getTag();
            ((ModifyOnlineEvaluationActivity) mContext).saveRemarkEditData(position, s.toString());
        }
    }

    class ScoreTextWatcher implements TextWatcher {
        private ViewHolder mHolder;

        public ScoreTextWatcher(ViewHolder mHolder) {
            this.mHolder = mHolder;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // The tag is the Integer set by getView, unboxed here; the raw text, possibly empty,
            // is passed on unparsed.
            int position = (int) (mHolder.et_evaluation_score.getTag());
            ((ModifyOnlineEvaluationActivity) mContext).saveScoreEditData(position, s.toString());
        }
    }
}
