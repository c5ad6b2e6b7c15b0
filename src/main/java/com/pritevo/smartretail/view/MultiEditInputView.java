/*
 * Builds a vertical pair of an EditText and a counter TextView in code; a length filter caps the
 * text, and a TextWatcher refreshes the counter after every change, so text set through
 * setContentText updates it too.
 */
package com.pritevo.smartretail.view;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 多行输入框，右下角显示已输入字数/最多字数
 */
public class MultiEditInputView extends LinearLayout {

    /**
     * The cap on characters and the denominator shown in the counter, e.g. 37/200.
     */
    private static final int MAX_LENGTH = 200;

    private final EditText etContent;
    private final TextView tvCount;

    public MultiEditInputView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        etContent = new EditText(context);
        etContent.setGravity(Gravity.TOP | Gravity.LEFT);
        etContent.setMinLines(4);
        // LengthFilter also truncates pasted text and text passed to setContentText; setFilters
        // replaces any filters set before.
        etContent.setFilters(new InputFilter[]{new InputFilter.LengthFilter(MAX_LENGTH)});
        addView(etContent, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        tvCount = new TextView(context);
        tvCount.setGravity(Gravity.RIGHT);
        addView(tvCount, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        etContent.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // afterTextChanged fires for typing and for setText alike, so the counter never
                // lags behind the text.
                showCount();
            }
        });
        // Sets the initial 0/200 before any text arrives.
        showCount();
    }

    private void showCount() {
        tvCount.setText(etContent.length() + "/" + MAX_LENGTH);
    }

    public String getContentText() {
        return etContent.getText().toString();
    }

    public void setContentText(String text) {
        etContent.setText(text);
    }

    public void setHintText(String hint) {
        etContent.setHint(hint);
    }
}
