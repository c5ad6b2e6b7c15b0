/*
 * One-button variant: it runs the parent onCreate and then hides the cancel view, so the only
 * callback left is confirm, reported as true.
 */
package com.pritevo.smartretail.view;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.pritevo.smartretail.R;

/**
 * 只有一个确定按钮的提示对话框：CommomDialog 去掉取消按钮，点确定回调onClick(dialog, true)，由调用者关闭
 */
public class CommomDialogSingleButton extends CommomDialog {

    public CommomDialogSingleButton(Context context, int themeResId, String content, OnCloseListener listener) {
        super(context, themeResId, content, listener);
    }

    @Override
    public CommomDialogSingleButton setTitle(String title) {
        super.setTitle(title);
        return this;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come after super.onCreate, which sets the layout holding the cancel view.
        findViewById(R.id.cancel).setVisibility(View.GONE);
    }
}
