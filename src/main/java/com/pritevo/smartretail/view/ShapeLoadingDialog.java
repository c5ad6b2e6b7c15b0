/*
 * Shows one loading dialog for the whole app with a message, kept in the static mInstance. Each
 * init call closes any dialog that is showing, then builds and shows a new one. dismiss() closes
 * it and clears the reference.
 */
package com.pritevo.smartretail.view;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.pritevo.smartretail.R;

public class ShapeLoadingDialog {


    private Dialog loadDialog;
    /**
     * Static, so it keeps the dialog, and through it the context it was built with, until
     * dismiss() or the next init call.
     */
    private static Dialog mInstance = null;


    public static void initMyProcessDialog(Context context,
                                                 String message,boolean isCancelable) {
        try {
            // Closes a visible previous dialog so that two never stack. An instance that is not
            // showing is simply replaced.
            if (mInstance != null && mInstance.isShowing()) {
                mInstance.dismiss();
            }

            mInstance = new Dialog(context, R.style.DialogNoTitleStyle);
            // The single flag controls both outside touches and the Back key.
            mInstance.setCanceledOnTouchOutside(isCancelable);
            mInstance.setCancelable(isCancelable);
            View view = LayoutInflater.from(context).inflate(R.layout.dialog_with_load,
                    null);
            TextView title = (TextView) view
                    .findViewById(R.id.ui_text_msg);
            title.setText(message);
            mInstance.setContentView(view);
            mInstance.show();

        } catch (Exception e) {
            // Any exception is swallowed and the reference cleared, so a later dismiss() does
            // nothing.
            mInstance = null;
        }
    }

    public static void dismiss(){
        if (mInstance != null && mInstance.isShowing()) {
            mInstance.dismiss();
        }
        // The reference is cleared even when nothing is showing, so the next init starts fresh.
        mInstance = null;
    }

}
