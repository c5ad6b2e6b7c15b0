package com.pritevo.smartretail.activity.select;

/**
 * 事件类型选择：返回 "type"，事件列表把 我创建的 映射为 relation 0、被分配的 为 1，所有类型 不带 relation。
 */
public class SelectAssignedTypeActivity extends BaseSingleSelectActivity {

    private String[] typeArray = {"所有类型", "我创建的", "被分配的"};

    @Override
    protected String[] getChoices() {
        return typeArray;
    }

    @Override
    protected String getExtraName() {
        return "type";
    }
}
