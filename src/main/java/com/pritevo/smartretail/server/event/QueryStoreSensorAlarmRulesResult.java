/*
 * Holds a return code and the JSON body of a store sensor alarm rules query, both set by the
 * constructor.
 */
package com.pritevo.smartretail.server.event;

import org.json.JSONObject;

public class QueryStoreSensorAlarmRulesResult
{
    private JSONObject jsonObject;

    /**
     * The only constructor assigns retcode, so this -1 is always replaced.
     */
    private int retcode = -1;

    public int getRetCode()
    {
        return this.retcode;
    }

    public QueryStoreSensorAlarmRulesResult(int retcode, JSONObject jsonObject)
    {
        this.retcode = retcode;
        this.jsonObject = jsonObject;
    }

    public JSONObject getJSon()
    {
        return this.jsonObject;
    }
}
