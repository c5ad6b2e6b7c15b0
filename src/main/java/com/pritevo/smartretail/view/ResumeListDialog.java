/*
 * Shows a dialog holding a list view and a submit button. On submit it takes an id string from the
 * list adapter and passes it to an optional close listener, then dismisses itself. Title and
 * button text come from chained setters that only store values. initView reads them once inside
 * onCreate, which Android runs on the first show, so the setters must be called before show() to
 * have any effect.
 */
package com.pritevo.smartretail.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.pritevo.smartretail.R;
import com.pritevo.smartretail.adapter.ResumeAdapter;
import com.pritevo.smartretail.model.Likeinfo;

import java.util.ArrayList;
import java.util.List;

public class ResumeListDialog extends Dialog implements View.OnClickListener {
	private ListView resume_listview;
	private Context mContext;
	private Activity activity;
	String token = "";
	String resume_id;

	/**
	 * Optional; when null, pressing submit only dismisses the dialog.
	 */
	private OnCloseListener listener;
	private String positiveName;
	private TextView submitTxt;
	private TextView titleTxt;
	private String title;
	private String content;
	ResumeAdapter mResumeAdapter;
	private List<Likeinfo> mResumelists = new ArrayList<>();

	public interface OnCloseListener {
		/**
		 * The only call in this class passes confirm as true, together with the id read from the
		 * adapter.
		 */
		void onClick(Dialog dialog, boolean confirm,String getresume_id);
	}

	/**
	 * Uses the default dialog theme and records the activity. mContext, content and listener stay
	 * unset with this constructor.
	 */
	public ResumeListDialog(Activity context) {
		super(context);
		this.activity = context;
	}

	public ResumeListDialog(Context context, int themeResId, String content) {
		super(context, themeResId);
		mContext = context;
		this.content = content;
	}

	/**
	 * 自定义dialog
	 * 
	 * @param context
	 * @param themeResId
	 * @param content
	 * @param listener
	 */
	public ResumeListDialog(Context context, int themeResId, String content,
			OnCloseListener listener) {
		super(context, themeResId);
		mContext = context;
		this.content = content;
		this.listener = listener;
	}

	/**
	 * Same as the listener constructor, but it also stores the token string.
	 */
	public ResumeListDialog(Context context, int themeResId, String content,
			OnCloseListener listener, String token) {
		super(context, themeResId);
		mContext = context;
		this.content = content;
		this.listener = listener;
		this.token = token;
	}

	protected ResumeListDialog(Context context, boolean cancelable,
			DialogInterface.OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
		mContext = context;
	}

	/**
	 * Overloads Dialog.setTitle(CharSequence) for String arguments. It only stores the text for
	 * the title TextView in the layout and does not set the window title.
	 */
	public ResumeListDialog setTitle(String title) {
		this.title = title;
		return this;
	}

	/**
	 * 确定按钮文字
	 * 
	 * @param name
	 * @return ResumeListDialog
	 */
	public ResumeListDialog setPositiveButton(String name) {
		this.positiveName = name;
		return this;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_resumelist);
		// Only outside touches are blocked. Back still cancels the dialog by default, and
		// cancelling closes it without calling the listener.
		setCanceledOnTouchOutside(false);
		// 初始化界面控件
		initView();
	}

	private void initView() {
		resume_listview = (ListView) findViewById(R.id.resume_listview);
		titleTxt = (TextView) findViewById(R.id.title);
		submitTxt = (TextView) findViewById(R.id.submit);
		submitTxt.setOnClickListener(this);
		// The adapter is created here, after the views exist. onClick later reads the chosen id
		// from it through callback().
		mResumeAdapter = new ResumeAdapter(mContext, mResumelists);
		resume_listview.setAdapter(mResumeAdapter);
		// 如果用户自定了按钮文字和title
		if (!TextUtils.isEmpty(positiveName)) {
			submitTxt.setText(positiveName);
		}
		if (!TextUtils.isEmpty(title)) {
			titleTxt.setText(title);
		}
		
	}

	@Override
	public void onClick(View v) {
		// Only the submit view registers this class as its click handler, so no other id reaches
		// this switch.
		switch (v.getId()) {

		case R.id.submit:
			// The id is fetched at click time and kept in resume_id before the listener receives
			// it.
			resume_id = mResumeAdapter.callback();
			if (listener != null) {
				listener.onClick(this,true, resume_id);
			}
			// Dismissal happens after the listener call, and it also happens when no listener is
			// set.
			this.dismiss();
			break;
		}
	}

}
