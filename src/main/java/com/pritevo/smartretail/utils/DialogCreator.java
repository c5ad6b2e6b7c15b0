/*
 * Builds loading dialogs that show msg and stay open when the user taps outside, so the caller
 * must dismiss them.
 */
package com.pritevo.smartretail.utils;

import android.app.Dialog;
import android.content.Context;

/**
 * 统一创建对话框
 */
public class DialogCreator {

    /** 带提示文字的加载对话框，点外面不消失 */
    public static Dialog createLoadingDialog(Context context, String msg) {
        Dialog dialog = new LoadingDialog(context, msg);
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }
}
