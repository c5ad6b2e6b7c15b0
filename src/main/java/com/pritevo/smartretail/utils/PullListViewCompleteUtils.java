/*
 * Ends both the pull-to-refresh and the load-more states of the given list view in one call.
 */
package com.pritevo.smartretail.utils;

import com.pritevo.smartretail.view.DavidAutoPullListView;

public class PullListViewCompleteUtils {
    public static void pullListviewComplete(DavidAutoPullListView lv) {
        lv.refreshComplete();
        lv.getMoreComplete();
    }
}
