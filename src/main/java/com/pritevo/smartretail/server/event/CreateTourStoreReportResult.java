/*
 * Pairs an integer return code with the JSON body of a report-creation request. Both fields are
 * public as well as having getters.
 */
package com.pritevo.smartretail.server.event;

import org.json.JSONObject;

public class CreateTourStoreReportResult
{
    public int retcode;

    public JSONObject json;

    public CreateTourStoreReportResult(int retcode, JSONObject json)
    {
        this.retcode = retcode;
        this.json = json;
    }


    public int getRetcode()
    {
        return retcode;
    }


    public JSONObject getJson()
    {
        return json;
    }
}
