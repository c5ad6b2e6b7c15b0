/*
 * Adds nothing to NoScrollGridView and inherits its full-height measuring.
 */
package com.pritevo.smartretail.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 嵌在ListView或ScrollView里的GridView，显示全部内容
 */
public class MyGridView extends NoScrollGridView {

    public MyGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
