/*
 * Adds no behaviour to ScrollView; only the constructor used for XML inflation is given.
 */
package com.pritevo.smartretail.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * 页面外层的ScrollView，里面放撑开高度的MyListView/MyGridView
 */
public class MyScrollView extends ScrollView {

    public MyScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
