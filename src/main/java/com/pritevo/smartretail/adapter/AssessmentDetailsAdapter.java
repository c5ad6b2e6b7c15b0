/*
 * Lists the evaluation items of one store assessment. Each row shows the item, its standard, the
 * result text and the score against the full mark, all read by position from evaluationList. The
 * single-argument constructor leaves the list empty, so the adapter shows no rows until it is
 * built with data.
 */
package com.pritevo.smartretail.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.pritevo.smartretail.R;
import com.pritevo.smartretail.model.QueryStoreEvaluationDetailsModel;

import java.util.ArrayList;

public class AssessmentDetailsAdapter extends BaseAdapter {

    private Context mContext;
    ArrayList<QueryStoreEvaluationDetailsModel.EvaluationInfoBean>
            evaluationList =new ArrayList<>();


    public AssessmentDetailsAdapter(Context context) {
        this.mContext = context;
    }

    /**
     * The list passed in is used directly, so a null argument makes getCount return 0.
     */
    public AssessmentDetailsAdapter(Context context, ArrayList<QueryStoreEvaluationDetailsModel.EvaluationInfoBean> evaluationInfo) {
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
        // Views are inflated and looked up once per row; recycled rows reuse the ViewHolder stored
        // as the tag.
        if(convertView == null){
            convertView=View.inflate(mContext, R.layout.query_assessment_records_details_list_item,null);
            viewHolder = new ViewHolder();
            viewHolder.tv_assessment_project = (TextView)convertView.findViewById(R.id.tv_assessment_project);
            viewHolder.tv_assessment_standard = (TextView)convertView.findViewById(R.id.tv_assessment_standard);
            viewHolder.tv_assessment_result = (TextView)convertView.findViewById(R.id.tv_assessment_result);
            viewHolder.tv_assessment_score = (TextView)convertView.findViewById(R.id.tv_assessment_score);

            convertView.setTag(viewHolder);
        }else{
            viewHolder = (ViewHolder) convertView.getTag();
        }

        viewHolder.tv_assessment_project.setText(evaluationList.get(position).getEvaluation());
        viewHolder.tv_assessment_standard.setText(evaluationList.get(position).getEvaluation_template_desc());
        viewHolder.tv_assessment_result.setText(evaluationList.get(position).getEvaluation_desc());
        // The score text is the item value followed by the template's full mark in parentheses, so
        // a value of 8 with a template value of 10 reads "8(满分：10)".
        viewHolder.tv_assessment_score.setText(evaluationList.get(position).getEvaluation_value()+"(满分："+evaluationList.get(position).getEvaluation_template_value()+")");

        return convertView;
    }

    class ViewHolder{
        TextView tv_assessment_project,tv_assessment_result,tv_assessment_standard,tv_assessment_score ;

    }
}
