package com.pritevo.smartretail.activity.select;

/**
 * 事件状态选择：返回 "status"，事件列表把 未处理 映射为 process_state 0、已处理 为 1，所有状态 不带 process_state。
 */
public class SelectStatus2Activity extends BaseSingleSelectActivity {

    private String[] statusArray = {"所有状态", "未处理", "已处理"};

    @Override
    protected String[] getChoices() {
        return statusArray;
    }

    @Override
    protected String getExtraName() {
        return "status";
    }
}
