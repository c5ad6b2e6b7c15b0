/*
 * Lets a user ask for a password reset by email. The field is pre-filled from the stored
 * "username" preference, and the trimmed entry is checked for being non-empty and a valid email
 * address. It is then posted to the retrieve-password endpoint. A success reply with retcode 0
 * opens a confirmation dialog, and confirming it saves the address and closes the screen. Failure
 * replies either show a toast built from the error text, or parse a JSON retcode and hand it to
 * the handler, which maps known codes to messages. The loading dialog opened before the request is
 * dismissed on each reply path.
 */
package com.pritevo.smartretail.activity.login;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.pritevo.smartretail.R;
import com.pritevo.smartretail.api.ApiUrl;
import com.pritevo.smartretail.utils.HttpUtils;
import com.pritevo.smartretail.utils.RegexCheckUtils;
import com.pritevo.smartretail.utils.SharedPreferencesUtils;
import com.pritevo.smartretail.utils.ToastUtils;
import com.pritevo.smartretail.view.CommomDialogSingleButton;
import com.pritevo.smartretail.view.ShapeLoadingDialog;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class ForgetPasswordActivity extends AppCompatActivity {

    protected Context mContext;
    private TextView et_email, tv_send_email;
    private ImageView iv_back;
    private boolean isSuccess = false;
    private String retcode;
    private LinearLayout ll_parent;
    private static final int ERR_SERVER_TIMEOUT = -3;
    private Dialog mProgressDialogBlue;
    /**
     * Created while the activity is constructed, so it is bound to the looper of the thread that
     * builds the activity. It turns a server retcode, sent as the message's what value, into a
     * user-facing string.
     */
    private Handler handler = new Handler(){

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1001:
                    ShapeLoadingDialog.dismiss();
                    String errTip_1001 = getResources().getString(R.string.retcode_1001);
                    ToastUtils.showLong(mContext, errTip_1001);
                    break;
                case 996:
                    ShapeLoadingDialog.dismiss();
                    String errTip_996 = getResources().getString(R.string.retcode_996);
                    ToastUtils.showLong(mContext, errTip_996);
                    break;
                case 1005:
                    ShapeLoadingDialog.dismiss();
                    String errTip_1005 = getResources().getString(R.string.retcode_1005);
                    ToastUtils.showLong(mContext, errTip_1005);
                    break;
                case 1015:
                    ShapeLoadingDialog.dismiss();
                    String errTip_1015 = getResources().getString(R.string.retcode_1015);
                    ToastUtils.showLong(mContext, errTip_1015);
                    break;

                // Codes not listed, for example 2000, only dismiss the loading dialog, so the user
                // sees no message.
                default:
                    ShapeLoadingDialog.dismiss();
                    break;
            }
        }
    };

    @Override
    protected void onCreate( Bundle savedInstanceState ) {
        super.onCreate( savedInstanceState );
        setContentView( R.layout.activity_forget_password );
        mContext = this;
        init();
    }

    private void init() {
        // Falls back to "" when nothing is stored, which leaves the field empty.
        String username = SharedPreferencesUtils.getString( mContext, "username", "" );
        iv_back = (ImageView) findViewById( R.id.iv_back );
        et_email = (TextView) findViewById( R.id.et_email );
        et_email.setText( username );
        tv_send_email = (TextView) findViewById( R.id.tv_send_email );
        iv_back.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick( View v ) {
                finish();
            }
        } );
        tv_send_email.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick( View v ) {
                // The text is trimmed first, so an entry made only of spaces counts as empty.
                if (!(et_email.getText().toString().trim().length()>0&&et_email.getText().toString().trim().length()>0)){
                    ToastUtils.showLong(mContext, getResources().getString(R.string.email_cannot_be_empty));
                    return;
                }
                if (!RegexCheckUtils.checkEmail(et_email.getText().toString().trim())){
                    ToastUtils.showLong(mContext, getResources().getString(R.string.email_format_err_please_enter_again));
                    return;
                }

                sendEmail();
            }
        } );

        ll_parent = (LinearLayout)findViewById(R.id.ll_parent);
        // Touching the background clears focus from the email field and hides the soft keyboard.
        ll_parent.setOnTouchListener(llParentOnTouchListener());
    }

    private View.OnTouchListener llParentOnTouchListener() {
        return new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                et_email.clearFocus();
                InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(),0);
                // Returning false leaves the touch event unconsumed.
                return false;
            }
        };
    }

    private void sendEmail() {
        // The progress dialog opened here must be dismissed by whichever response callback runs.
        ShapeLoadingDialog.initMyProcessDialog(mContext, getString(R.string.wait), true);
        Map<String, String> retrievePasswordMap = new HashMap<String, String>();
        // The same trimmed text is sent as both the username and the email.
        retrievePasswordMap.put("username", et_email.getText().toString().trim());
        retrievePasswordMap.put("email", et_email.getText().toString().trim());
        retrievePasswordMap.put("type", "3");

        // The listener is attached to the shared instance returned by getInstance, after doInit
        // has been given the parameters and URL.
        HttpUtils httpUtils = HttpUtils.getInstance();
        httpUtils.doInit(retrievePasswordMap, this, ApiUrl.URL_RETRIEVE_PASSWORD);
        httpUtils.setResposeListener(new HttpUtils.ResposeListener() {

            @Override
            public void onSuccess(JSONObject jsonObject) {
                ShapeLoadingDialog.dismiss();
                try {
                    int retcode = jsonObject.getInt("retcode");
                    // A parsed retcode other than 0 shows nothing beyond the dialog dismissal
                    // above.
                    if (retcode==0){
                        // The dialog is built inside runOnUiThread so that it is created on the UI
                        // thread.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                showMessageDialog(getString(R.string.warm_prompt), getString(R.string.temp_pwd_has_already_sent_to_your_mailbox_please_login_quickly));
                            }
                        });

                    }
                } catch (Exception e) {
                    ToastUtils.showLong(mContext, getResources().getString(R.string.find_password_fail));
                }
            }

            @Override
            public void onFailure(VolleyError volleyError, String errStr) {
                ShapeLoadingDialog.dismiss();
                try {
                    // Volley errors are recognised by their class name appearing in errStr. Both
                    // timeout and no-connection show the generic failure text, followed by the raw
                    // error string on a new line.
                    if (errStr != null && -1 != errStr.indexOf("com.android.volley.TimeoutError")){
                        ToastUtils.showLong(mContext, getResources().getString(R.string.find_password_fail)+":"+"\n"+errStr);
                    }else if(errStr != null && -1 != errStr.indexOf("com.android.volley.NoConnectionError")){
                        ToastUtils.showLong(mContext,getResources().getString(R.string.find_password_fail)+":"+"\n"+errStr);
                    } else if (errStr != null&&errStr.length()>0&&errStr.contains("{")){
                        JSONObject jsonObject2 = new JSONObject(errStr);
                        int retcode = jsonObject2.getInt("retcode");
                        handler.sendEmptyMessage(retcode);
                    }
                }catch (Exception e){
                    ToastUtils.showLong(mContext, getResources().getString(R.string.find_password_fail));
                }
            }
        });
    }

    private void showMessageDialog(String title, String msg) {
        CommomDialogSingleButton cdb = new CommomDialogSingleButton(mContext, R.style.dialog, msg, new CommomDialogSingleButton.OnCloseListener() {
            @Override
            public void onClick( Dialog dialog, boolean confirm) {
                // A click reporting confirm as false does nothing here, so the dialog stays open.
                if (confirm) {
                    dialog.dismiss();
                    // Saved under the same key that init reads, so the field is pre-filled with
                    // this address the next time the screen opens.
                    SharedPreferencesUtils.putString(mContext, "username", et_email.getText().toString().trim());
                    ForgetPasswordActivity.this.finish();
                }
            }
        });
        cdb.setTitle(title);
        cdb.show();
    }
}
