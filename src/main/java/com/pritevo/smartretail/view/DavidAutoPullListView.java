/*
 * Adds no behaviour: both constructors pass straight to DAutoRefreshListView, so refresh and
 * load-more handling are the library's.
 */
package com.pritevo.smartretail.view;

import android.content.Context;
import android.util.AttributeSet;

import com.david.dandroidlibrary.utils.view.DAutoRefreshListView;

/**
 * 应用里用的下拉刷新/加载更多列表，就是库里的DAutoRefreshListView
 */
public class DavidAutoPullListView extends DAutoRefreshListView {

    public DavidAutoPullListView(Context context) {
        super(context);
    }

    /**
     * This constructor is the one used when the view is inflated from XML.
     */
    public DavidAutoPullListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
