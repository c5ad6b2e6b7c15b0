/*
 * Lists a store's past assessments; each row shows its total score, the template's total score, a
 * pass or fail review label and the assessment time. Rows are built from evaluationList by
 * position. The single-argument constructor starts with an empty list and so zero rows.
 */
package com.pritevo.smartretail.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.pritevo.smartretail.R;
import com.pritevo.smartretail.model.QueryAllStoreEvaluationModel;

import java.util.ArrayList;

public class AssessmentListAdapter extends BaseAdapter {

    private Context mContext;
    ArrayList<QueryAllStoreEvaluationModel.EvaluationInfoBean>
            evaluationList =new ArrayList<>();


    public AssessmentListAdapter(Context context) {
        this.mContext = context;
    }

    public AssessmentListAdapter(Context context, ArrayList<QueryAllStoreEvaluationModel.EvaluationInfoBean> evaluationInfo) {
        this.mContext = context;
        this.evaluationList = evaluationInfo ;

    }

    @Override
    public int getCount() {
        return   evaluationList == null ? 0 : evaluationList.size();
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
        ViewHolder viewHolder = null ;
        if(convertView == null){
            convertView=View.inflate(mContext, R.layout.query_assessment_records_list_item,null);
            viewHolder = new ViewHolder();
            viewHolder.tv_assessment_result = (TextView)convertView.findViewById(R.id.tv_assessment_result);
            // The holder field tv_item_score is bound to the layout view tv_assessment_score.
            viewHolder.tv_item_score = (TextView)convertView.findViewById(R.id.tv_assessment_score);
            viewHolder.tv_assessment_total_score = (TextView)convertView.findViewById(R.id.tv_assessment_total_score);
            viewHolder.tv_assessment_time = (TextView)convertView.findViewById(R.id.tv_assessment_time);

            convertView.setTag(viewHolder);
        }else{
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // Prefixing "" turns the value into a String so setText shows it as text; an int passed to
        // setText would instead be taken as a string resource id.
        viewHolder.tv_item_score.setText(""+evaluationList.get(position).getEvaluation_total_value());
        viewHolder.tv_assessment_total_score.setText(""+evaluationList.get(position).getEvaluation_template_total_value());
        // Only a check status of exactly "1" counts as passed; every other value gets the fail
        // label, and a null status throws.
        if(evaluationList.get(position).getCheck_status().equals("1")){
            viewHolder.tv_assessment_result.setText("审核通过");
        }else{
            viewHolder.tv_assessment_result.setText("审核不通过");
        }
        // Shows the first 16 characters of the evaluation date; a shorter date string throws.
        viewHolder.tv_assessment_time.setText(evaluationList.get(position).getEvaluation_date().substring(0,16));
        return convertView;
    }

    class ViewHolder{
        TextView tv_assessment_total_score,tv_item_score,tv_assessment_result,tv_assessment_time ;
    }
}
