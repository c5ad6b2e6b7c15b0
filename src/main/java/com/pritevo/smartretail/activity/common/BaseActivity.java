/*
 * Base activity that stores itself as its context and offers two loading indicators. The blue
 * dialog is built once per activity and reused. The red progress dialog lives in a static field
 * that all subclasses share. The red dialog records its owner activity, so onDestroy clears the
 * shared field only when the dying activity created it.
 */
package com.pritevo.smartretail.activity.common;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.widget.TextView;

import com.pritevo.smartretail.utils.DialogCreator;

public abstract class BaseActivity extends FragmentActivity {
	protected TextView tvTitle;
	protected Context mContext;
	private static ProgressDialog mProgressDialogRed;
	private Dialog mProgressDialogBlue;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
	}

	public void showProgressDialogBlue(String msg) {
		if (!isFinishing()) {
			// The blue dialog is built on first use only, so the msg passed to later calls is
			// ignored.
			if (mProgressDialogBlue == null) {
				mProgressDialogBlue = DialogCreator.createLoadingDialog(this,
						msg);
			}
			mProgressDialogBlue.setCancelable(true);
			mProgressDialogBlue.show();
		}
	}

	public void cancelProgressDialogBlue() {
		if (mProgressDialogBlue != null) {
			mProgressDialogBlue.dismiss();
		}
	}

	public void showProgressDialogRed() {
		if (!isFinishing()) {
			// Each call makes a new dialog, and the previous one is dismissed before it is replaced.
			cancelProgressDialogRed();
			mProgressDialogRed = new ProgressDialog(this);
			mProgressDialogRed.setOwnerActivity(this);
			mProgressDialogRed.setMessage("正在加载数据，请稍等...");
			mProgressDialogRed.setCancelable(true);
			mProgressDialogRed.show();
		}
	}

	@Override
	protected void onDestroy() {
		// Another activity may have replaced the shared dialog since this one showed it. The owner
		// check keeps this activity from dismissing and dropping that newer dialog.
		if (mProgressDialogRed != null && mProgressDialogRed.getOwnerActivity() == this) {
			cancelProgressDialogRed();
			mProgressDialogRed = null;
		}
		super.onDestroy();
	}

	/**
	 * Static, so it can dismiss the shared red dialog without an activity instance. It does
	 * nothing when no dialog exists or the dialog is already hidden.
	 */
	public static void cancelProgressDialogRed() {
		if (mProgressDialogRed != null) {
			if (mProgressDialogRed.isShowing()) {
				mProgressDialogRed.dismiss();
			}
		}
	}
}
