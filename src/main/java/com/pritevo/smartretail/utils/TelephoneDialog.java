/*
 * Asks before calling: the dialog shows the number as its message, cancel has a null listener and
 * only closes the dialog, and the call button builds an ACTION_DIAL intent that opens the dialer
 * with the number filled in rather than placing the call.
 */
package com.pritevo.smartretail.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

/**
 * 询问是否拨打电话的对话框，确定后打开拨号界面
 */
public class TelephoneDialog {

    public static void showPhoneDialog(final Context context, final String phoneNumber) {
        new AlertDialog.Builder(context)
                .setTitle("拨打电话")
                .setMessage(phoneNumber)
                .setNegativeButton("取消", null)
                .setPositiveButton("呼叫", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phoneNumber));
                        // FLAG_ACTIVITY_NEW_TASK is required when the context is not an activity
                        // and is harmless when it is.
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(intent);
                    }
                })
                .show();
    }
}
