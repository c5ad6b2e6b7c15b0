/*
 * Inflates dialog_loading under WeiboDialogStyle. The layout must be set before tipTextView is
 * looked up, because findViewById finds nothing until setContentView has run.
 */
package com.pritevo.smartretail.utils;

import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

import com.pritevo.smartretail.R;

/**
 * 转圈的加载对话框，下面显示一行提示文字
 */
public class LoadingDialog extends Dialog {

    public LoadingDialog(Context context, String msg) {
        super(context, R.style.WeiboDialogStyle);
        setContentView(R.layout.dialog_loading);
        ((TextView) findViewById(R.id.tipTextView)).setText(msg);
    }
}
