/*
 * Holds one evaluation item as three strings: an id, a description and a value. It has plain
 * accessors, and the value is kept as text that nothing here parses or checks, so an unset value
 * reads as null.
 */
package com.pritevo.smartretail.model;

public class EvaluationBean {

    private String evaluation_id;
    private String evaluation_desc;
    private String evaluation_value;

    public String getEvaluation_id() {
        return evaluation_id;
    }

    public void setEvaluation_id(String evaluation_id) {
        this.evaluation_id = evaluation_id;
    }

    public String getEvaluation_desc() {
        return evaluation_desc;
    }

    public void setEvaluation_desc(String evaluation_desc) {
        this.evaluation_desc = evaluation_desc;
    }

    public String getEvaluation_value() {
        return evaluation_value;
    }

    public void setEvaluation_value(String evaluation_value) {
        this.evaluation_value = evaluation_value;
    }
}
