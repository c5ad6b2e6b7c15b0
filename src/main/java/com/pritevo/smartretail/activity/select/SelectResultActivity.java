/*
 * Feeds the two inspection outcomes to the shared single-select list and returns the tapped text
 * under "result".
 */
package com.pritevo.smartretail.activity.select;

/**
 * 巡店结果选择：返回 "result"（合格 / 不合格），CreateTourStoreReportActivity 把它显示在结果栏。
 */
public class SelectResultActivity extends BaseSingleSelectActivity {

    private String[] resultArray = {"合格", "不合格"};

    @Override
    protected String[] getChoices() {
        return resultArray;
    }

    @Override
    protected String getExtraName() {
        return "result";
    }
}
