/*
 * Carries the result of a store evaluation query: eight header strings plus a list of scored
 * items, and lets the whole tree pass between Android components as a Parcel. writeToParcel writes
 * the header strings in a fixed order and then hands each EvaluationInfoBean to its own
 * writeToParcel through writeTypedList. The Parcel constructor, reached through CREATOR, reads
 * them back in that same order and rebuilds the list with the nested CREATOR. The two sides share
 * nothing but the Parcel position, so the read sequence must mirror the write sequence. Scores,
 * dates and codes all stay raw strings that nothing here parses or checks.
 */
package com.pritevo.smartretail.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * Each getter and setter touches one field and does no copying or checking, so a value set before
 * parceling is the value the receiver gets back.
 */
public class QueryStoreEvaluationDetailsModel implements Parcelable{

    /**
     * check_status : 检查状态
     * evaluation_date : 检查日期
     * evaluation_total_value : 检查总分
     * retcode : 返回码
     * retmsg : 返回信息
     * store_evaluation_id : 检查id
     * userid : 检查人编号
     * userid_check : 被检查人编号
     * evaluation_info : [{"evaluation":"巡店项目","evaluation_desc":"巡店项目描述","evaluation_id":"检查项编号","evaluation_template_desc":"检查标准","evaluation_template_value":"标准分值","evaluation_value":"实得分值"}]
     */

    private String check_status;
    private String evaluation_date;
    /**
     * Kept as text, like the per-item values; any arithmetic, such as summing evaluation_value
     * across items, must parse it first, and nothing here keeps it equal to that sum.
     */
    private String evaluation_total_value;
    private String retcode;
    private String retmsg;
    private String store_evaluation_id;
    private String userid;
    private String userid_check;
    /**
     * Written last and read last; it may be null, and then it parcels as null rather than as an
     * empty list.
     */
    private List<EvaluationInfoBean> evaluation_info;

    /**
     * Reads the eight strings and then the item list in exactly the order writeToParcel writes them. Adding, removing or
     * reordering a field on one side shifts every later value. Null strings come back as null.
     */
    protected QueryStoreEvaluationDetailsModel(Parcel in) {
        check_status = in.readString();
        evaluation_date = in.readString();
        evaluation_total_value = in.readString();
        retcode = in.readString();
        retmsg = in.readString();
        store_evaluation_id = in.readString();
        userid = in.readString();
        userid_check = in.readString();
        evaluation_info = in.createTypedArrayList(EvaluationInfoBean.CREATOR);
    }

    /**
     * The framework looks this field up by the exact name CREATOR when unparceling, for example
     * from Intent extras or a Bundle.
     */
    public static final Creator<QueryStoreEvaluationDetailsModel> CREATOR = new Creator<QueryStoreEvaluationDetailsModel>() {
        @Override
        public QueryStoreEvaluationDetailsModel createFromParcel(Parcel in) {
            return new QueryStoreEvaluationDetailsModel(in);
        }

        @Override
        public QueryStoreEvaluationDetailsModel[] newArray(int size) {
            // Only allocates an array of null slots; the framework fills them through
            // createFromParcel.
            return new QueryStoreEvaluationDetailsModel[size];
        }
    };

    public String getCheck_status() {
        return check_status;
    }

    public void setCheck_status(String check_status) {
        this.check_status = check_status;
    }

    public String getEvaluation_date() {
        return evaluation_date;
    }

    public void setEvaluation_date(String evaluation_date) {
        this.evaluation_date = evaluation_date;
    }

    public String getEvaluation_total_value() {
        return evaluation_total_value;
    }

    public void setEvaluation_total_value(String evaluation_total_value) {
        this.evaluation_total_value = evaluation_total_value;
    }

    public String getRetcode() {
        return retcode;
    }

    public void setRetcode(String retcode) {
        this.retcode = retcode;
    }

    public String getRetmsg() {
        return retmsg;
    }

    public void setRetmsg(String retmsg) {
        this.retmsg = retmsg;
    }

    public String getStore_evaluation_id() {
        return store_evaluation_id;
    }

    public void setStore_evaluation_id(String store_evaluation_id) {
        this.store_evaluation_id = store_evaluation_id;
    }

    public String getUserid() {
        return userid;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }

    public String getUserid_check() {
        return userid_check;
    }

    public void setUserid_check(String userid_check) {
        this.userid_check = userid_check;
    }

    /**
     * Returns the held list itself, so changes made through it alter this model and what a later
     * writeToParcel emits.
     */
    public List<EvaluationInfoBean> getEvaluation_info() {
        return evaluation_info;
    }

    public void setEvaluation_info(List<EvaluationInfoBean> evaluation_info) {
        this.evaluation_info = evaluation_info;
    }

    @Override
    public int describeContents() {
        // Zero means the content holds no file descriptors, since every field is a string or a
        // list of string-only beans.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Each call appends at the current Parcel position with no key, so a value is known only
        // by its place; swapping retcode and retmsg here alone would hand the receiver the message
        // as the code.
        dest.writeString(check_status);
        dest.writeString(evaluation_date);
        dest.writeString(evaluation_total_value);
        dest.writeString(retcode);
        dest.writeString(retmsg);
        dest.writeString(store_evaluation_id);
        dest.writeString(userid);
        dest.writeString(userid_check);
        // Writes the item count, or -1 for a null list, then each bean's six strings behind a
        // presence marker, which is the layout createTypedArrayList in the constructor expects.
        dest.writeTypedList(evaluation_info);
    }

    /**
     * One scored checklist entry; it is static so it can be created without an outer instance,
     * which the outer constructor relies on when its CREATOR builds list elements.
     */
    public static class EvaluationInfoBean implements Parcelable{
        /**
         * evaluation : 巡店项目
         * evaluation_desc : 巡店项目描述
         * evaluation_id : 检查项编号
         * evaluation_template_desc : 检查标准
         * evaluation_template_value : 标准分值
         * evaluation_value : 实得分值
         */

        private String evaluation;
        private String evaluation_desc;
        private String evaluation_id;
        private String evaluation_template_desc;
        private String evaluation_template_value;
        private String evaluation_value;

        /**
         * Reads the six strings in the order writeToParcel below writes them, so the two methods
         * must change together.
         */
        protected EvaluationInfoBean(Parcel in) {
            evaluation = in.readString();
            evaluation_desc = in.readString();
            evaluation_id = in.readString();
            evaluation_template_desc = in.readString();
            evaluation_template_value = in.readString();
            evaluation_value = in.readString();
        }

        /**
         * Used by the outer class's createTypedArrayList once per list element.
         */
        public static final Creator<EvaluationInfoBean> CREATOR = new Creator<EvaluationInfoBean>() {
            @Override
            public EvaluationInfoBean createFromParcel(Parcel in) {
                return new EvaluationInfoBean(in);
            }

            @Override
            public EvaluationInfoBean[] newArray(int size) {
                return new EvaluationInfoBean[size];
            }
        };

        public String getEvaluation() {
            return evaluation;
        }

        public void setEvaluation(String evaluation) {
            this.evaluation = evaluation;
        }

        public String getEvaluation_desc() {
            return evaluation_desc;
        }

        public void setEvaluation_desc(String evaluation_desc) {
            this.evaluation_desc = evaluation_desc;
        }

        public String getEvaluation_id() {
            return evaluation_id;
        }

        public void setEvaluation_id(String evaluation_id) {
            this.evaluation_id = evaluation_id;
        }

        public String getEvaluation_template_desc() {
            return evaluation_template_desc;
        }

        public void setEvaluation_template_desc(String evaluation_template_desc) {
            this.evaluation_template_desc = evaluation_template_desc;
        }

        public String getEvaluation_template_value() {
            return evaluation_template_value;
        }

        public void setEvaluation_template_value(String evaluation_template_value) {
            this.evaluation_template_value = evaluation_template_value;
        }

        public String getEvaluation_value() {
            return evaluation_value;
        }

        public void setEvaluation_value(String evaluation_value) {
            this.evaluation_value = evaluation_value;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // The standard value and the earned value go out as separate, untouched strings, so
            // comparing an earned score against its standard is left to the caller after parsing.
            dest.writeString(evaluation);
            dest.writeString(evaluation_desc);
            dest.writeString(evaluation_id);
            dest.writeString(evaluation_template_desc);
            dest.writeString(evaluation_template_value);
            dest.writeString(evaluation_value);
        }
    }
}
