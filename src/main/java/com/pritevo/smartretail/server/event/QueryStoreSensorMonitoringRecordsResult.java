/*
 * Immutable pair of an integer return code and the JSON body of a store sensor monitoring records
 * query, both set once by the constructor.
 */
package com.pritevo.smartretail.server.event;

import org.json.JSONObject;

public class QueryStoreSensorMonitoringRecordsResult
{
    private JSONObject jsonObject;

    private int retcode;

    public int getRetCode()
    {
        return retcode;
    }

    public QueryStoreSensorMonitoringRecordsResult(int retcode, JSONObject jsonObject)
    {
        this.retcode = retcode;

        this.jsonObject = jsonObject;
    }

    public JSONObject getJSon()
    {
        return this.jsonObject;
    }


}
