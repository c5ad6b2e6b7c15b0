/*
 * Builds the rows of an online evaluation form: each template item shows its name, description and
 * full value, with editable score and remark fields. Text typed into those fields is kept per
 * position in two SparseArrays and also passed to the hosting CreateOnlineEvaluationActivity, so
 * mContext must be that activity. Because rows are recycled, getView re-tags each EditText with
 * its current position and refills it from the arrays. The binding flag stops the watchers from
 * treating that refill as user input.
 */
package com.pritevo.smartretail.adapter;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.TextView;

import com.pritevo.smartretail.R;
import com.pritevo.smartretail.activity.discover.CreateOnlineEvaluationActivity;
import com.pritevo.smartretail.model.QueryEvaluationTemplateModel;

import java.util.ArrayList;
import java.util.List;

public class EvaluationAdapter extends BaseAdapter {

    private Context mContext;
    private int selectedPosition ;
    private  String score = "";
    private  String remark = "";
    /**
     * Keyed by row position; a position with no entry reads back as an empty string in getView.
     */
    private final SparseArray<String> scores = new SparseArray<>();
    private final SparseArray<String> remarks = new SparseArray<>();
    /**
     * True only while getView writes stored text into the EditTexts; the watchers return early
     * while it is set.
     */
    private boolean binding;
    List<QueryEvaluationTemplateModel.EvaluationTemplateBean> evaluationTemplateList =new ArrayList<>();

    public EvaluationAdapter(Context context, List<QueryEvaluationTemplateModel.EvaluationTemplateBean> evaluationTemplateList) {
        this.mContext = context;
        this.evaluationTemplateList = evaluationTemplateList ;
    }

    @Override
    public int getCount() {
        return   evaluationTemplateList == null ? 0 : evaluationTemplateList.size();
    }

    @Override
    public Object getItem(int position) {
        return evaluationTemplateList == null ? null : evaluationTemplateList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return evaluationTemplateList == null ? 0 : position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder mViewHolder;
        if (convertView == null) {
            convertView = View.inflate(mContext, R.layout.query_evaluation_template_list_item,null);
            // Each holder is created once per inflated view and attaches its two watchers there,
            // so recycling never adds another watcher to the same EditText.
            mViewHolder = new ViewHolder(convertView,position);
            convertView.setTag(mViewHolder);
        } else {
            mViewHolder = (ViewHolder) convertView.getTag();
        }
        // Recycled rows must report edits for the position they now show
        mViewHolder.et_evaluation_remark.setTag(position);
        mViewHolder.et_evaluation_score.setTag(position);
        // setText fires afterTextChanged at once. Without the flag, each bind would report the
        // stored text, or an empty string for untouched rows, to the activity as if the user had
        // typed it.
        binding = true;
        mViewHolder.et_evaluation_remark.setText(remarks.get(position, ""));
        mViewHolder.et_evaluation_score.setText(scores.get(position, ""));
        binding = false;


        mViewHolder.tv_evaluation_project.setText(evaluationTemplateList.get(position).getEvaluation());
        mViewHolder.tv_evaluation_standard.setText(evaluationTemplateList.get(position).getEvaluation_desc());
        mViewHolder.tv_evaluation_total_score.setText(evaluationTemplateList.get(position).getEvaluation_value());


        return convertView;
    }
    class RemarkTextWatcher implements TextWatcher {
        private ViewHolder mHolder;
        public RemarkTextWatcher(ViewHolder holder) {
            mHolder = holder;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {}

        @Override
        public void afterTextChanged(Editable s) {
            if (binding) return;
            // The position comes from the EditText's tag at the time of the change, not from
            // construction, so edits land on the row currently displayed.
            int position = (Integer)mHolder.et_evaluation_remark.getTag();
            // The local copy keeps the text for rebinding after scrolling, and saveRemarkEditData
            // hands it to the activity; a context of any other type throws ClassCastException.
            remarks.put(position, s.toString());
            ((CreateOnlineEvaluationActivity)mContext).saveRemarkEditData(position, s.toString());
        }
    }

    class ScoreTextWatcher implements TextWatcher {
        private ViewHolder mHolder;
        public ScoreTextWatcher(ViewHolder holder) {
            mHolder = holder;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {}

        @Override
        public void afterTextChanged(Editable s) {
            if (binding) return;
            int position = (Integer)mHolder.et_evaluation_score.getTag();
            // Same flow as remarks: the text is stored for rebinding and then passed to
            // saveScoreEditData, with no check that it is a number.
            scores.put(position, s.toString());
            ((CreateOnlineEvaluationActivity)mContext).saveScoreEditData(position, s.toString());
        }
    }

    class ViewHolder{
        TextView tv_evaluation_project,tv_evaluation_standard , tv_evaluation_total_score;
        EditText et_evaluation_score , et_evaluation_remark;
        int pos;
        public ViewHolder(View view,int position) {
            tv_evaluation_project = (TextView)view.findViewById(R.id.tv_evaluation_project);
            tv_evaluation_standard = (TextView)view.findViewById(R.id.tv_evaluation_standard);
            tv_evaluation_total_score = (TextView)view.findViewById(R.id.tv_evaluation_total_score);
            et_evaluation_score = (EditText)view.findViewById(R.id.et_evaluation_score);
            et_evaluation_remark = (EditText)view.findViewById(R.id.et_evaluation_remark);
            et_evaluation_remark.setTag(position);
            et_evaluation_remark.addTextChangedListener(new RemarkTextWatcher(this));
            et_evaluation_score.setTag(position);
            et_evaluation_score.addTextChangedListener(new ScoreTextWatcher(this));
        }
    }

}
