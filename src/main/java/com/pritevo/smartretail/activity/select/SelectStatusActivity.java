/*
 * Feeds four record-status choices to the shared single-select list. The tapped text goes back
 * under "status", and the first choice means no filter.
 */
package com.pritevo.smartretail.activity.select;

/**
 * 巡店记录状态选择：返回 "status"，QueryAllTourStoreRecordsActivity 把 合格/不合格/未处理 映射为 patrol_result 0/1/2，其它为所有。
 */
public class SelectStatusActivity extends BaseSingleSelectActivity {

    private String[] statusArray = {"所有状态", "合格", "不合格", "未处理"};

    @Override
    protected String[] getChoices() {
        return statusArray;
    }

    @Override
    protected String getExtraName() {
        return "status";
    }
}
