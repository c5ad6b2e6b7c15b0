/*
 * Holds a response of a return code, a return message and a list of evaluation template entries.
 * Each entry pairs the template's id, description and value with a user-side value and
 * description, plus one more evaluation field. Both types are plain getter and setter holders that
 * implement neither Parcelable nor Serializable, so they cannot be put into a Parcel or Bundle as
 * they are.
 */
package com.pritevo.smartretail.model;

import java.util.List;

public class QueryEvaluationTemplateModel {

    private String retcode;
    private String retmsg;
    /**
     * Null until set; an empty list and an absent list are different states that callers must
     * check separately.
     */
    private List<EvaluationTemplateBean> evaluation_template;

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

    public List<EvaluationTemplateBean> getEvaluation_template() {
        return evaluation_template;
    }

    public void setEvaluation_template(List<EvaluationTemplateBean> evaluation_template) {
        this.evaluation_template = evaluation_template;
    }

    public static class EvaluationTemplateBean {

        /**
         * The user_ fields sit beside the template fields in the same entry, so one object holds
         * both sets of values; nothing here copies, compares or defaults one from the other.
         */
        private String user_evaluation_value;
        private String user_evaluation_desc;
        private String evaluation;
        private String evaluation_desc;
        private String evaluation_id;
        private String evaluation_value;

        public String getUser_evaluation_value() {
            return user_evaluation_value;
        }

        public void setUser_evaluation_value(String user_evaluation_value) {
            this.user_evaluation_value = user_evaluation_value;
        }

        public String getUser_evaluation_desc() {
            return user_evaluation_desc;
        }

        public void setUser_evaluation_desc(String user_evaluation_desc) {
            this.user_evaluation_desc = user_evaluation_desc;
        }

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

        public String getEvaluation_value() {
            return evaluation_value;
        }

        public void setEvaluation_value(String evaluation_value) {
            this.evaluation_value = evaluation_value;
        }
    }
}
