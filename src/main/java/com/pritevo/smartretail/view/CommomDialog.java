/*
 * A two-button confirm dialog whose texts are fixed before it is shown: the constructor takes the
 * body text and listener, the chained setters store the title and button names, and onCreate
 * inflates the layout and applies whichever were set, keeping the layout's own texts for null
 * ones. Both buttons route to onClick, where cancel reports false and always dismisses, while
 * confirm reports true and leaves the dialog open for the listener to dismiss.
 */
package com.pritevo.smartretail.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.pritevo.smartretail.R;

/**
 * 通用的确认对话框：标题、内容、取消和确定两个按钮。
 * 点取消回调onClick(dialog, false)并关闭；点确定回调onClick(dialog, true)，由调用者决定是否关闭
 */
public class CommomDialog extends Dialog implements View.OnClickListener {

    public interface OnCloseListener {
        void onClick(Dialog dialog, boolean confirm);
    }

    private String content;
    private OnCloseListener listener;
    private String title;
    private String positiveName;
    private String negativeName;

    public CommomDialog(Context context, int themeResId, String content, OnCloseListener listener) {
        super(context, themeResId);
        this.content = content;
        this.listener = listener;
    }

    /**
     * Setters only store values that onCreate reads, so they take effect only when called before
     * the dialog is first shown.
     */
    public CommomDialog setTitle(String title) {
        this.title = title;
        return this;
    }

    public CommomDialog setPositiveButton(String name) {
        this.positiveName = name;
        return this;
    }

    public CommomDialog setNegativeButton(String name) {
        this.negativeName = name;
        return this;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_commom);
        // Touching outside no longer closes it; the back key can still cancel it without calling
        // the listener.
        setCanceledOnTouchOutside(false);
        ((TextView) findViewById(R.id.content)).setText(content);
        TextView titleTxt = (TextView) findViewById(R.id.title);
        TextView submitTxt = (TextView) findViewById(R.id.submit);
        TextView cancelTxt = (TextView) findViewById(R.id.cancel);
        if (title != null) {
            titleTxt.setText(title);
        }
        if (positiveName != null) {
            submitTxt.setText(positiveName);
        }
        if (negativeName != null) {
            cancelTxt.setText(negativeName);
        }
        submitTxt.setOnClickListener(this);
        cancelTxt.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Cancel dismisses even with no listener set; confirm with no listener does nothing and
        // the dialog stays open.
        if (v.getId() == R.id.cancel) {
            if (listener != null) {
                listener.onClick(this, false);
            }
            dismiss();
        } else if (v.getId() == R.id.submit) {
            if (listener != null) {
                listener.onClick(this, true);
            }
        }
    }
}
