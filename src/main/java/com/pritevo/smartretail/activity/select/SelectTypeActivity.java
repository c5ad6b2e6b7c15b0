package com.pritevo.smartretail.activity.select;

/**
 * 巡店类型选择：返回 "type"，QueryAllTourStoreRecordsActivity 把 定时巡店 映射为 plan_flag 1、实时巡店 为 0，其它为全部。
 */
public class SelectTypeActivity extends BaseSingleSelectActivity {

    private String[] typeArray = {"所有类型", "定时巡店", "实时巡店"};

    @Override
    protected String[] getChoices() {
        return typeArray;
    }

    @Override
    protected String getExtraName() {
        return "type";
    }
}
