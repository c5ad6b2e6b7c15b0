/*
 * Builds the personal-info tab: it shows the stored login name, checks a remote XML feed on a
 * background thread for a newer app build, and routes row taps to profile, album, password and
 * feedback screens, an update dialog or a logout dialog. The worker thread parses the feed into
 * AppBean.app entries and hands them to the main-thread handler, which stores the download path
 * and remote version code that the update row later compares with the installed version code.
 * Logout captures sid and userid, wipes the saved session and jumps to a fresh login task, then
 * posts an unbind request and, after it completes, a logout request with the captured values.
 */
package com.pritevo.smartretail.fragment;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.pritevo.smartretail.R;
import com.pritevo.smartretail.activity.login.LoginActivity;
import com.pritevo.smartretail.activity.mine.ChangePasswordActivity;
import com.pritevo.smartretail.activity.mine.ModifyUserInfoActivity;
import com.pritevo.smartretail.activity.mine.MyAlbumsFromDBActivity;
import com.pritevo.smartretail.activity.mine.SuggestionFeedbackActivity;
import com.pritevo.smartretail.api.ApiUrl;
import com.pritevo.smartretail.server.entity.AppBean;
import com.pritevo.smartretail.utils.GLog;
import com.pritevo.smartretail.utils.HttpUrlconnectionUtils;
import com.pritevo.smartretail.utils.NetUtils;
import com.pritevo.smartretail.utils.SharedPreferencesUtils;
import com.pritevo.smartretail.utils.ToastUtils;
import com.pritevo.smartretail.utils.XmlUtil;
import com.pritevo.smartretail.view.CommomDialog;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * <br>
 * <br>类描述:个人相关信息界面
 */
public class MineFragment extends BaseFragment implements View.OnClickListener {

    private String TAG = "MineFragment";
    private ImageView cv_setting_user_ava;
    private TextView tv_user_name, tv_nick_name, tv_email, tv_version, tv_update_check;
    private RelativeLayout rl_mine_user, rl_mine_photos, rl_mine_change_password, rl_mine_suggest, rl_mine_help,
            rl_mine_about, rl_mine_update, rl_mine_logout;
    private ImageView iv_top_filter;
    /**
     * Shared object returned by getInstance; onDestroy resets it to null.
     */
    private static MineFragment instance = null;
    private String aliasname;
    private String username;
    private String nickName;
    private String email;
    private Context mContext;
    private String localAppVersionName;
    /**
     * Installed build number; stays 0 if the package lookup in initData fails.
     */
    private int localAppVersionCode = 0;
    /**
     * Build number from the feed; stays 0 until the handler receives a parsed entry with a
     * non-empty code.
     */
    private int remoteAppVersionCode = 0;
    /**
     * Download link taken from the feed and handed to the update dialog.
     */
    private String androidPath;
    private static final int UPDATE_VERSION = 1;

    /**
     * The no-argument Handler binds to the looper of the thread that builds the fragment, so the
     * list posted from the version-check thread is handled there and may touch views.
     */
    Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case UPDATE_VERSION:
                    List<AppBean.app> list = (List<AppBean.app>) msg.obj;
                    // Each entry overwrites androidPath and possibly the remote code, so with
                    // several entries the last one decides; the label is rewritten per entry.
                    for (AppBean.app a : list) {
                        androidPath = a.getAndroidPath();
                        // A null or empty code keeps the previous remote value, 0 at first.
                        if (a.getAppVersionCode() != null && !a.getAppVersionCode().equals("")) {
                            remoteAppVersionCode = Integer.parseInt(a.getAppVersionCode());
                        }
                        boolean isNewVersionAval = (localAppVersionCode < remoteAppVersionCode);
                        GLog.I(TAG, "\n localAppVersionCode=" + localAppVersionCode + "\n remoteAppVersionCode=" + remoteAppVersionCode + "\n 可升级：" + isNewVersionAval);
                        // Example: local 12 and remote 12 show the no-update label, local 12 and
                        // remote 13 show the can-update label, local 13 and remote 12 leave the
                        // label as it was.
                        if (localAppVersionCode == remoteAppVersionCode) {
                            tv_update_check.setText("(" + mContext.getResources().getString(R.string.tv_version_check_donot_update) + ")");
                        } else if (localAppVersionCode < remoteAppVersionCode) {
                            tv_update_check.setText("(" + mContext.getResources().getString(R.string.tv_version_check_can_update) + ")");
                        }
                    }
                    break;
                case 0:
                    Toast.makeText(mContext, "您使用的是是最新版本！", Toast.LENGTH_SHORT).show();
                    break;
            }
        }
    };

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        ViewGroup view = (ViewGroup) inflater.inflate(R.layout.fragment_tab_mine, null);
        // Order matters: initView sets mContext and the views that initData reads and writes, and
        // setListener needs the rows found.
        initView(view);
        initData();
        setListener();
        return view;
    }

    private void initView(ViewGroup container) {
        mContext = getActivity();
        cv_setting_user_ava = (ImageView) container.findViewById(R.id.cv_setting_user_ava);
        tv_user_name = (TextView) container.findViewById(R.id.tv_user_name);
        rl_mine_user = (RelativeLayout) container.findViewById(R.id.rl_mine_user);
        rl_mine_photos = (RelativeLayout) container.findViewById(R.id.rl_mine_photos);
        rl_mine_change_password = (RelativeLayout) container.findViewById(R.id.rl_mine_change_password);
        rl_mine_suggest = (RelativeLayout) container.findViewById(R.id.rl_mine_suggest);
        rl_mine_help = (RelativeLayout) container.findViewById(R.id.rl_mine_help);
        rl_mine_about = (RelativeLayout) container.findViewById(R.id.rl_mine_about);
        rl_mine_update = (RelativeLayout) container.findViewById(R.id.rl_mine_update);
        rl_mine_logout = (RelativeLayout) container.findViewById(R.id.rl_mine_logout);
        tv_version = (TextView) container.findViewById(R.id.tv_version);
        tv_update_check = (TextView) container.findViewById(R.id.tv_update_check);
        tv_email = (TextView) container.findViewById(R.id.tv_email);
    }

    private void initData() {
        // The name shown is read from the "username" key, empty if never saved.
        email = SharedPreferencesUtils.getString(mContext, "username", "");
        tv_user_name.setText(email);//赋值邮箱
        try {
            // Read from the package manager; if this throws, the code stays 0, so any remote code
            // above 0 counts as newer.
            localAppVersionCode = mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0).versionCode;
        } catch (Exception e) {
            e.printStackTrace();
        }
        checkAppVersion();
    }

    private void setListener() {
        rl_mine_user.setOnClickListener(this);
        rl_mine_photos.setOnClickListener(this);
        rl_mine_change_password.setOnClickListener(this);
        rl_mine_suggest.setOnClickListener(this);
        rl_mine_help.setOnClickListener(this);
        rl_mine_about.setOnClickListener(this);
        rl_mine_update.setOnClickListener(this);
        rl_mine_logout.setOnClickListener(this);
    }

    // 单例模式
    public static MineFragment getInstance() {
        // Created lazily; the same object is returned until onDestroy clears the field.
        if (instance == null) {
            synchronized (MineFragment.class) {
                if (instance == null) {
                    synchronized (MineFragment.class) {
                        instance = new MineFragment();
                    }
                }
            }
        }
        return instance;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The next host gets a new fragment, not this one with the old activity's context and views.
        instance = null;
    }

    private void checkAppVersion() {

        new Thread() {
            public void run() {
                // Blocking GET, which is why it runs off the main thread.
                String result = NetUtils.getHttp("http://common.update-host.example/appInfo/getinfo.aspx?name=SmartRetail");
                Log.i(TAG, "checkAppVersion   result=" + result);
                // Only a reply that does not start with "failed" and does start with "<" is
                // parsed; otherwise no message is posted, the remote code stays 0 and tapping the
                // update row shows the latest-version toast.
                if (!result.startsWith("failed") && result.startsWith("<")) {
                    InputStream is = getStringStream(result);

                    // Tag and value lists carry the same five names in the same order and are
                    // passed with the element name "app".
                    List<String> parsetag = new ArrayList<String>();
                    List<String> parsevalue = new ArrayList<String>();
                    parsetag.add("appVersion");
                    parsetag.add("appVersionCode");
                    parsetag.add("androidPath");
                    parsetag.add("iosPath");
                    parsetag.add("defaultPath");

                    parsevalue.add("appVersion");
                    parsevalue.add("appVersionCode");
                    parsevalue.add("androidPath");
                    parsevalue.add("iosPath");
                    parsevalue.add("defaultPath");

                    List<AppBean.app> list = XmlUtil.parse(is, AppBean.app.class, parsetag, parsevalue, "app");
                    for (AppBean.app a : list) {
                        Log.e(TAG, a.toString());
                    }
                    // obtainMessage takes a pooled Message already targeted at this handler.
                    Message msg = handler.obtainMessage();
                    msg.what = UPDATE_VERSION;
                    msg.obj = list;
                    handler.sendMessage(msg);
                }
            }
        }.start();
    }

    public InputStream getStringStream(String sInputString) {
        // Null, empty or whitespace-only input yields null instead of a stream.
        if (sInputString != null && !sInputString.trim().equals("")) {
            try {
                // getBytes uses the platform default charset.
                ByteArrayInputStream tInputStringStream = new ByteArrayInputStream(sInputString.getBytes());
                return tInputStringStream;
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        return null;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_mine_photos:
                startActivity(new Intent(getActivity(), MyAlbumsFromDBActivity.class));
                break;
            case R.id.rl_mine_user:
                startActivity(new Intent(getActivity(), ModifyUserInfoActivity.class));
                break;
            case R.id.rl_mine_change_password:
                startActivity(new Intent(getActivity(), ChangePasswordActivity.class));
                break;
            case R.id.rl_mine_suggest:
                startActivity(new Intent(getActivity(), SuggestionFeedbackActivity.class));
                break;
            case R.id.rl_mine_update:
                // Uses the values the handler stored; before the check finishes, remote is 0, so
                // the toast appears.
                if (localAppVersionCode < remoteAppVersionCode) {
                    showUpdateDailog(androidPath);
                } else {
                    ToastUtils.showShort(mContext, getString(R.string.current_app_is_the_latest_version));
                }
                break;
            case R.id.rl_mine_logout:
                showLogoutDialog();
                break;
            default:
                break;
        }
    }

    private void showUpdateDailog(final String androidPath) {
        // The message appends the remote code, so a remote code of 13 reads "V13".
        new CommomDialog(getActivity(), R.style.dialog, getResources().getString(R.string.app_version_update) + ": V" + remoteAppVersionCode, new CommomDialog.OnCloseListener() {
            @Override
            public void onClick(Dialog dialog, boolean confirm) {

                if (confirm) {
                    dialog.dismiss();
                    Intent intent = new Intent();
                    intent.setAction("android.intent.action.VIEW");
                    Uri content_url = Uri.parse(androidPath);
                    intent.setData(content_url);
                    // The stock browser is tried first by explicit class name.
                    intent.setClassName("com.android.browser", "com.android.browser.BrowserActivity");
                    try {
                        startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        // Clearing the component lets the system pick any app that handles VIEW
                        // for the link; a second failure is only logged.
                        intent.setComponent(null);
                        try {
                            startActivity(intent);
                        } catch (ActivityNotFoundException e2) {
                            e2.printStackTrace();
                        }
                    }
                }
            }
        }).setTitle(getResources().getString(R.string.new_version_to_update)).setPositiveButton(getResources().getString(R.string.update_it_now)).setNegativeButton(getResources().getString(R.string.update_it_later)).show();

    }

    private void showLogoutDialog() {
        new CommomDialog(getActivity(), R.style.dialog, "您确定要退出登录吗？", new CommomDialog.OnCloseListener() {
            @Override
            public void onClick(Dialog dialog, boolean confirm) {

                if (confirm) {
                    // logout runs before dismiss; it starts the login screen and finishes the host
                    // activity.
                    logout();
                    dialog.dismiss();
                }
            }
        }).setTitle("温馨提示").show();
    }

    private void logout() {
        // The map is filled before ClearUserInfo empties these keys, so both requests still carry
        // the old sid and userid; building it afterwards would send empty strings.
        Map<String, String> postData = new HashMap<>();
        postData.put("sid", SharedPreferencesUtils.getString(getActivity(), "sid", ""));
        postData.put("userid", SharedPreferencesUtils.getString(getActivity(), "userid", ""));

        try {
            // Navigation happens first; the requests below are asynchronous and keep using the
            // captured map.
            ClearUserInfo();
            // 先用仍有效的sid解绑推送客户端ID，再退出登录
            HttpUrlconnectionUtils.doPostAsynMultipartFormData(postData, ApiUrl.URL_UNBIND_PUSH_CLIENTID, "", null, "", new HttpUrlconnectionUtils.CallBack() {
                @Override
                public void onRequestComplete(String unbindResult) {
            // Nested in the unbind callback so logout starts only after the unbind request
            // completes, whatever it returned.
            HttpUrlconnectionUtils.doPostAsynMultipartFormData(postData, ApiUrl.URL_LOGOUT, "", null, "", new HttpUrlconnectionUtils.CallBack() {
                @Override
                public void onRequestComplete(String result) {

                    // A null or empty reply is ignored; malformed JSON is only logged.
                    if (result != null && !result.equals("")) {
                        try {
                            JSONObject jo1 = new JSONObject(result);
                            String retcode = jo1.getString("retcode");
                            if (retcode.equals("0")) {

                            } else if (retcode.equals("1003")) {

                            } else {
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
            });
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Resets password, sid, userid, the logged-in flag and login time, then replaces the whole
     * task with the login screen.
     */
    private void ClearUserInfo() {
        SharedPreferencesUtils.putString(getActivity(), "userpwd", "");
        SharedPreferencesUtils.putString(getActivity(), "sid", "");
        SharedPreferencesUtils.putString(getActivity(), "userid", "");
        SharedPreferencesUtils.putBoolean(getActivity(), "isLoggedIn", false);
        SharedPreferencesUtils.putLong(getActivity(), "loginTime", 0L);
        startActivity(new Intent(getActivity(), LoginActivity.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));//清空activity栈，只保留一个login
        // Ends the host activity so nothing from the old session stays on screen.
        getActivity().finish();
    }

}
