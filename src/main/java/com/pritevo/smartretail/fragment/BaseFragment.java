/*
 * Base class for the tab fragments: it gives them short and long toasts and two loading dialogs,
 * plus the shared OkHttpUtils taken from the application. The "blue" dialog belongs to each
 * fragment and is built once, then reused. The "red" dialog is static, so only one exists across
 * all fragments and any code can cancel it.
 */
package com.pritevo.smartretail.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.support.v4.app.Fragment;
import android.widget.Toast;

import com.pritevo.smartretail.application.SmartRetailApplication;
import com.pritevo.smartretail.utils.DialogCreator;
import com.pritevo.smartretail.utils.OkHttpUtils;

public abstract class BaseFragment extends Fragment {

	/**
	 * Read when the fragment object is constructed, so SmartRetailApplication must already be
	 * initialised by then.
	 */
	protected OkHttpUtils mOkHttpUtils = SmartRetailApplication.getInstance().getOkHttpUtils();
	private Activity mActivity;

	public void showShortToast(String string) {
		Toast.makeText(getActivity(), string, Toast.LENGTH_SHORT).show();
	}
	public void showLongToast(String string) {
		Toast.makeText(getActivity(), string, Toast.LENGTH_LONG).show();
	}

	private static ProgressDialog mProgressDialogRed;
	private Dialog mProgressDialogBlue;

	public void showProgressDialogBlue(String msg) {
		// The message is used only when the dialog is first built; later calls show it again with
		// the first message.
		if (mProgressDialogBlue == null) {
			mProgressDialogBlue = DialogCreator.createLoadingDialog(getActivity(), msg);
		}
		mProgressDialogBlue.setCancelable(true);
		mProgressDialogBlue.show();
	}

	public void cancelProgressDialogBlue() {
		if (mProgressDialogBlue != null) {
			mProgressDialogBlue.dismiss();
		}
	}

	public void showProgressDialogRed() {
		// Because the field is static, this also dismisses a red dialog that another fragment
		// opened.
		cancelProgressDialogRed();
		mProgressDialogRed = new ProgressDialog(getActivity());
		mProgressDialogRed.setMessage("正在加载数据，请稍等...");
		mProgressDialogRed.setCancelable(false);
		mProgressDialogRed.show();
	}

	public static void cancelProgressDialogRed() {
		if (mProgressDialogRed != null && mProgressDialogRed.isShowing()) {
			mProgressDialogRed.dismiss();
		}
		// The reference is dropped even when the dialog was not showing, so the next show always
		// builds a fresh dialog.
		mProgressDialogRed = null;
	}
}
