/*
 * Carries a response made of a return code, a return message and a list of evaluation records,
 * passable between Android components as a Parcelable or through Java serialization. writeToParcel
 * writes the two strings and then the list, and the Parcel constructor reads them back in exactly
 * that order; the nested bean does the same for its seven strings. Changing the order on one side
 * only shifts every later field. Both types declare only a protected Parcel constructor, and
 * CREATOR is the public path that calls it.
 */
package com.pritevo.smartretail.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.List;

public class QueryAllStoreEvaluationModel implements Serializable, Parcelable {

    private String retcode;
    private String retmsg;
    private List<EvaluationInfoBean> evaluation_info;

    protected QueryAllStoreEvaluationModel(Parcel in) {
        retcode = in.readString();
        retmsg = in.readString();
        // createTypedArrayList pairs with writeTypedList below and uses EvaluationInfoBean.CREATOR
        // to rebuild each element; a list written as null comes back as null, not as an empty
        // list.
        evaluation_info = in.createTypedArrayList(EvaluationInfoBean.CREATOR);
    }

    /**
     * Android looks up this public static field named CREATOR to rebuild instances from a Parcel,
     * so it must keep that name and those modifiers; newArray only allocates an array of nulls of
     * the requested size.
     */
    public static final Creator<QueryAllStoreEvaluationModel> CREATOR = new Creator<QueryAllStoreEvaluationModel>() {
        @Override
        public QueryAllStoreEvaluationModel createFromParcel(Parcel in) {
            return new QueryAllStoreEvaluationModel(in);
        }

        @Override
        public QueryAllStoreEvaluationModel[] newArray(int size) {
            return new QueryAllStoreEvaluationModel[size];
        }
    };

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

    public List<EvaluationInfoBean> getEvaluation_info() {
        return evaluation_info;
    }

    public void setEvaluation_info(List<EvaluationInfoBean> evaluation_info) {
        this.evaluation_info = evaluation_info;
    }

    @Override
    public int describeContents() {
        // 0 means the contents hold no file descriptors, which fits here because only strings and
        // a list of string records are written.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(retcode);
        dest.writeString(retmsg);
        // Written last, so it must also be read last; writeTypedList writes the size, or -1 for a
        // null list, and then each element through that element's writeToParcel.
        dest.writeTypedList(evaluation_info);
    }

    /**
     * Holds one evaluation record as seven strings. Being Serializable lets the outer model
     * serialize together with its list, since Java serialization fails on any element that is not
     * serializable.
     */
    public static class EvaluationInfoBean implements Serializable, Parcelable {

        private String check_status;
        private String evaluation_date;
        private String evaluation_template_total_value;
        private String evaluation_total_value;
        private String store_evaluation_id;
        private String userid;
        private String userid_check;

        /**
         * Reads the seven strings in the order writeToParcel writes them, from check_status first
         * to userid_check last; a string written as null comes back as null.
         */
        protected EvaluationInfoBean(Parcel in) {
            check_status = in.readString();
            evaluation_date = in.readString();
            evaluation_template_total_value = in.readString();
            evaluation_total_value = in.readString();
            store_evaluation_id = in.readString();
            userid = in.readString();
            userid_check = in.readString();
        }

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

        public String getEvaluation_template_total_value() {
            return evaluation_template_total_value;
        }

        public void setEvaluation_template_total_value(String evaluation_template_total_value) {
            this.evaluation_template_total_value = evaluation_template_total_value;
        }

        public String getEvaluation_total_value() {
            return evaluation_total_value;
        }

        public void setEvaluation_total_value(String evaluation_total_value) {
            this.evaluation_total_value = evaluation_total_value;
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

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // This order must match the Parcel constructor field for field; a new field has to be
            // added at the same position on both sides.
            dest.writeString(check_status);
            dest.writeString(evaluation_date);
            dest.writeString(evaluation_template_total_value);
            dest.writeString(evaluation_total_value);
            dest.writeString(store_evaluation_id);
            dest.writeString(userid);
            dest.writeString(userid_check);
        }
    }
}
