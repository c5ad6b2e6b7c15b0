/*
 * Lets a user edit the scores and remarks of an existing store evaluation, pick photos and send
 * the changes to the server. The evaluation rows come as a parcelable list in the launching intent
 * and are shown by ModifyEvaluationAdapter, which calls back into saveScoreEditData and
 * saveRemarkEditData so edits land in the same evaluationList. Tapping apply copies each row into
 * an EvaluationBean, serialises the beans with Gson into a form map with session values from
 * shared preferences, and posts it asynchronously; the reply decides whether the screen closes.
 * Photo picking passes a storage permission check and then GalleryPick, whose callback filters the
 * chosen paths and uploads each one as its own request.
 */
package com.pritevo.smartretail.activity.discover;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.pritevo.smartretail.R;
import com.pritevo.smartretail.activity.common.BaseActivity;
import com.pritevo.smartretail.adapter.AssessmentDetailsAdapter;
import com.pritevo.smartretail.adapter.EntranceShotAdapter;
import com.pritevo.smartretail.adapter.ModifyEvaluationAdapter;
import com.pritevo.smartretail.adapter.PictureAdapter;
import com.pritevo.smartretail.api.ApiUrl;
import com.pritevo.smartretail.loader.GlideImageLoader;
import com.pritevo.smartretail.model.EvaluationBean;
import com.pritevo.smartretail.model.QueryAllUserListModel;
import com.pritevo.smartretail.model.QueryEvaluationTemplateModel;
import com.pritevo.smartretail.model.QueryStoreEvaluationDetailsModel;
import com.pritevo.smartretail.utils.HttpUrlconnectionUtils;
import com.pritevo.smartretail.utils.LogUtil;
import com.pritevo.smartretail.utils.RegexCheckUtils;
import com.pritevo.smartretail.utils.SharedPreferencesUtils;
import com.pritevo.smartretail.utils.ToastUtils;
import com.pritevo.smartretail.utils.UploadUtils;
import com.pritevo.smartretail.view.HorizontalListView;
import com.pritevo.smartretail.view.MyListView;
import com.google.gson.Gson;
import com.yancy.gallerypick.config.GalleryConfig;
import com.yancy.gallerypick.config.GalleryPick;
import com.yancy.gallerypick.inter.IHandlerCallBack;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ModifyOnlineEvaluationActivity extends BaseActivity implements View.OnClickListener {

    private ImageView iv_back;
    private TextView tv_apply;
    private HorizontalListView horizontal_lv;
    private RelativeLayout rl_picture_select;
    private MyListView lv_evaluation;
    private Activity mActivity;
    /**
     * Reused across submits: getModifyEvaluationMap overwrites the same keys on each apply, so a
     * retry sends the current edits rather than stacking old ones.
     */
    private Map<String, String> modifyEvaluationMap = new HashMap<>();
    private EntranceShotAdapter entranceShotAdapter;
    private AssessmentDetailsAdapter assessmentDetailsAdapter;
    private ModifyEvaluationAdapter modifyEvaluationAdapter;
    private List<QueryEvaluationTemplateModel.EvaluationTemplateBean> evaluationTemplateList = new ArrayList<>();
    /**
     * Replaced in initData by the list from the intent extras. The adapter, the two save methods
     * and checkInputComplete all use this same list object, so edits made in the rows are what
     * gets submitted.
     */
    ArrayList<QueryStoreEvaluationDetailsModel.EvaluationInfoBean> evaluationList = new ArrayList<>();
    private QueryStoreEvaluationDetailsModel queryStoreEvaluationDetailsModel;


    String checkUsername = "";
    private HashMap<String, String> recordsMap = new HashMap<>();
    private String storeid;
    private String store_evaluation_id;
    private Map<String, String> userListMap = new HashMap<>();
    /**
     * Filled by getUserList and searched by getStoreEvaluationDetails to turn the checker's user
     * id into a display name.
     */
    ArrayList<QueryAllUserListModel.UserListBean> allUsersList = new ArrayList<>();

    private String checkPeople;
    private String checkStatus;
    private String checkScore;
    private String checkTime;
    List<String> picturesList = new ArrayList<>();
    private String esult;


    private PictureAdapter pictureAdapter;
    private GalleryConfig galleryConfig;
    private IHandlerCallBack iHandlerCallBack;
    private String storename;
    private SimpleDateFormat sf_YMDHMS = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    /**
     * Gives fourteen digits with no separators (year, month, day, hour, minute, second), so it can
     * go straight into an upload file name.
     */
    private SimpleDateFormat sf_YMDHMS2 = new SimpleDateFormat("yyyyMMddHHmmss");

    /**
     * Shared state for photos: the gallery config gets it as the record of earlier picks,
     * PictureAdapter renders it, onSuccess clears and refills it, and onFinish uploads from it.
     */
    private List<String> photoPathList = new ArrayList<>();
    private List<String> picEntrancesList = new ArrayList<>();
    /**
     * Request code that onRequestPermissionsResult matches to know the storage request came from
     * initPermissions.
     */
    private final int REQUEST_WRITE_STORAGE = 8;
    private String TAG = "ModifyOnlineEvaluationActivity选择图片:";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Order matters: initView must come before initData and setListener, which set an adapter
        // and listeners on those views, and initGallery must come before init, which passes
        // iHandlerCallBack into the builder; reversed, the config would hold a null callback.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_modify_online_evaluation);
        initView();
        initData();
        setListener();
        initGallery();
        init();
    }

    private void init() {
        // Built once here; selectPictures reuses this config each time the picker opens. Passing
        // photoPathList lets the picker mark the photos already chosen.
        galleryConfig = new GalleryConfig.Builder().imageLoader(new GlideImageLoader()) // 图片加载框架
                .iHandlerCallBack(iHandlerCallBack) // 监听接口
                .provider("com.pritevo.smartretail.fileprovider")
                .pathList(photoPathList) // 记录已选的图片
                .multiSelect(true) // 多选
                .multiSelect(true, 9) // 多选，最多 9 张
                .maxSize(9) // 多选数量 9
                .crop(false) // 不裁剪
                .crop(false, 1, 1, 500, 500) // 裁剪参数，比例 1:1
                .isShowCamera(false) // 不显示相机按钮
                 .filePath("/storage/emulated/0/Download/") // 图片存放路径
                .build();
    }


    /**
     * pictureAdapter is created on photoPathList and attached right after the picker is requested,
     * so the gallery callbacks that call notifyDataSetChanged find it set once the user returns.
     */
    private void selectPictures() {
        galleryConfig.getBuilder()
                .maxSize(3)
                .build();
        galleryConfig.getBuilder()
                .isOpenCamera(false)
                .build();
        initPermissions();
        pictureAdapter = new PictureAdapter(ModifyOnlineEvaluationActivity.this, photoPathList);
        horizontal_lv.setAdapter(pictureAdapter);
    }

    private void initPermissions() {
        // Three outcomes: already granted opens the picker at once; refused earlier shows a toast
        // pointing to the app settings and opens nothing; otherwise the system dialog is shown and
        // the picker opens from onRequestPermissionsResult.
        if (ContextCompat.checkSelfPermission(this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE)
                !=
                PackageManager.PERMISSION_GRANTED) {
            LogUtil.e(TAG, "需要授权 ");
            if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                LogUtil.e(TAG, "拒绝过了");
                Toast.makeText(mContext, "请在 设置-应用管理 中开启此应用的储存授权。", Toast.LENGTH_SHORT).show();
            } else {
                LogUtil.e(TAG, "进行授权");
                ActivityCompat.requestPermissions(this,
                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                        REQUEST_WRITE_STORAGE);
            }
        } else {
            LogUtil.e(TAG, "不需要授权 ");
            GalleryPick.getInstance().setGalleryConfig(galleryConfig).open(this);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {
            case REQUEST_WRITE_STORAGE:
                // An empty grantResults array, as when the dialog is dismissed, counts as a
                // denial, so the picker stays closed.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    LogUtil.e(TAG, "同意授权");
                    GalleryPick.getInstance().setGalleryConfig(galleryConfig).open(this);
                } else {
                    LogUtil.e(TAG, "拒绝授权");
                }
        }
    }

    private void initGallery() {
        // The picked flag links onSuccess to onFinish: uploads run only when a selection came back
        // since the last finish, so a cancel does not resend the previous photos.
        iHandlerCallBack = new IHandlerCallBack() {
            private boolean picked;

            @Override
            public void onStart() {
                LogUtil.e(TAG, "onStart: 开启");
            }

            @Override
            public void onSuccess(List<String> photoList) {
                LogUtil.e(TAG, "onSuccess: 返回数据");
                // 遍历图片路径并且检查是否符合要求
                photoPathList.clear();
                picked = true;
                for (String photoPath : photoList) {
                    LogUtil.e(TAG, photoPath);
                    File file = new File(photoPath);
                    String oldFileName = file.getName();
                    // The check is case-sensitive on the bare file name: "smart_01.png" is kept,
                    // while "IMG_01.jpg" or "Smart_01.png" is dropped with one toast per rejected
                    // file.
                    if (oldFileName.startsWith("smart")) {
                        photoPathList.add(photoPath);
                    }  else {
                        ToastUtils.showLong(mContext,"您选择了不相关的图片，已被过滤，\n 请选择Download文件夹下的图片");
                    }
                }
                // Refreshes the strip after filtering, so only the accepted photos are shown.
                pictureAdapter.notifyDataSetChanged();
            }

            @Override
            public void onCancel() {
                LogUtil.e(TAG, "onCancel: 取消");
            }

            @Override
            public void onFinish() {
                LogUtil.e(TAG, "onFinish: 结束");
                // A finish with no preceding onSuccess returns here; resetting the flag below
                // means each selection is uploaded once.
                if (!picked) {
                    return;
                }
                picked = false;
                Map<String,String> photoMap=new HashMap<String,String>();
                // The id is the logged-in user id from shared preferences, or an empty string if
                // none is stored.
                photoMap.put("id", SharedPreferencesUtils.getString(ModifyOnlineEvaluationActivity.this, "userid", ""));
                photoMap.put("type","0");

                // One asynchronous request per path, so several uploads may be in flight at once
                // and finish in any order.
                for (String feilepath : photoPathList) {
                    LogUtil.e(TAG, "========= onFinish() ---> upLoad2() ===遍历图片路径photoPathList准备上传： ========= feilepath=" + feilepath);
                    upLoad2(photoMap, feilepath);

                }
            }

            private void uploadnew(Map<String,String> photoMap) {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            String result = UploadUtils.uploadnew(ApiUrl.URL_UPLOAD_FILES, photoMap, photoPathList);
                            LogUtil.e(TAG, "========= UploadUtils.uploadnew() ===图片上传返回的结果 ========= " + result);
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }).start();
            }


            // Rechecks the same "smart" prefix as onSuccess. On a mismatch it empties the list,
            // refreshes the strip and reopens the picker instead of uploading.
            private void upLoad2(Map<String, String> photoMap, String feilepath) {
                File file = new File(feilepath);
                String oldFileName = file.getName();
                if (!oldFileName.startsWith("smart")) {
                    ToastUtils.showShort(mContext,"您选择的图片不对，请选择Download文件夹下的图片");
                    photoPathList.clear();
                    pictureAdapter.notifyDataSetChanged();
                    selectPictures();
                } else {
                    // The server-side name is "SmartRetail_", then the fourteen digits from
                    // getDateToString2, then ".png".
                    String newFileName = "SmartRetail_" + getDateToString2() + ".png";
                    LogUtil.e(TAG, "onFinish:上传图片 \n oldFileName=" + oldFileName + "\n newFileName=" + newFileName + "\n id=" + photoMap.get("id") + "\n type=" + photoMap.get("type"));
                    // 图片上传接口
                    try {
                        HttpUrlconnectionUtils.doPostAsynMultipartFormData(photoMap, ApiUrl.URL_UPLOAD_FILES, oldFileName, file, newFileName,
                                new HttpUrlconnectionUtils.CallBack() {
                                    @Override
                                    public void onRequestComplete(String result) {
                                        // A null or empty reply is ignored. A reply without
                                        // retcode or fileid throws JSONException from getString,
                                        // which is caught and printed.
                                        if (result != null && !result.equals("")) {
                                            try {
                                                JSONObject json = new JSONObject(result);
                                                String retcode = json.getString("retcode");
                                                if (retcode != null && !retcode.equals("")) {
                                                    // The returned fileid is only logged; nothing in
                                                    // this class keeps it.
                                                    String fileid = json.getString("fileid");
                                                    LogUtil.e("");
                                                    LogUtil.e(TAG, "========= HttpUrlconnectionUtils.doPostAsynMultipartFormData() ===图片上传返回的结果 ========= " + "fileid=" + fileid);
                                                }
                                            } catch (JSONException e) {
                                                e.printStackTrace();
                                            }

                                        }
                                    }
                                });
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onError() {
                LogUtil.e(TAG, "onError: 出错");
            }
        };
    }

    private void setListener() {
        // Each of the three views routes to onClick, which tells them apart by id.
        iv_back.setOnClickListener(this);
        tv_apply.setOnClickListener(this);
        rl_picture_select.setOnClickListener(this);
    }

    private void initView() {
        iv_back = (ImageView) findViewById(R.id.iv_back);
        tv_apply = (TextView) findViewById(R.id.tv_apply);
        horizontal_lv = (HorizontalListView) findViewById(R.id.horizontal_lv);
        rl_picture_select = (RelativeLayout) findViewById(R.id.rl_picture_select);
        lv_evaluation = (MyListView) findViewById(R.id.lv_evaluation);
    }

    private void initData() {
        // storeid and store_evaluation_id read here are sent later in the modify request, so they
        // must be in the extras for the submit to name the right record.
        if (getIntent() != null) {
            Bundle bundle = getIntent().getExtras();
            storeid = bundle.getString("storeid");
            store_evaluation_id = bundle.getString("store_evaluation_id");
            evaluationList = bundle.getParcelableArrayList("evaluationList");
            if (evaluationList != null && !evaluationList.equals("")) {
                // The list is only shown when the extras carried one; the adapter writes user
                // edits back through the two save methods below.
                modifyEvaluationAdapter = new ModifyEvaluationAdapter(ModifyOnlineEvaluationActivity.this, evaluationList);
                lv_evaluation.setAdapter(modifyEvaluationAdapter);
            }
        }
    }


    //<<<---------修改评分
    public void saveScoreEditData(int position, String score) {
        // Only digit strings are kept, and only if they do not exceed the row's template value:
        // with a template value of "10", input "8" is stored, while "12" or "8a" is ignored and
        // the row keeps its earlier value.
        if (RegexCheckUtils.checkDigit(score)) {
            int value = Integer.valueOf(score);
            int temValue = Integer.valueOf(evaluationList.get(position).getEvaluation_template_value());
            if (value <= temValue) {
                evaluationList.get(position).setEvaluation_value(score);
                LogUtil.e("=========2*2*2*========= " + "用户点击的下标position=" + position + "\t score=" + score + "\n evaluationList.get(position).getEvaluation_value()=" + evaluationList.get(position).getEvaluation_value());
            }
        }
    }

    //<<<---------修改备注
    public void saveRemarkEditData(int position, String remark) {
        // The remark is stored unchecked, so an empty string clears the row's description.
        evaluationList.get(position).setEvaluation_desc(remark);

        LogUtil.e("=========2*2*2*========= " + "用户点击的下标position=" + position + "\t remark=" + remark + "\n evaluationList.get(position).getEvaluation_desc()=" + evaluationList.get(position).getEvaluation_desc());
    }

    //<<<---------获取 online 在线考评详情
    private void getStoreEvaluationDetails(HashMap<String, String> recordsMap) {
        try {
            HttpUrlconnectionUtils.doPostAsynMultipartFormData(recordsMap, ApiUrl.URL_QUERY_STORE_EVALUATION_DETAILS, "", null, "", new HttpUrlconnectionUtils.CallBack() {
                @Override
                public void onRequestComplete(String result) {
                    if (result != null) {
                        queryStoreEvaluationDetailsModel = new Gson().fromJson(result, QueryStoreEvaluationDetailsModel.class);
                        if (queryStoreEvaluationDetailsModel != null) {
                            checkPeople = queryStoreEvaluationDetailsModel.getUserid_check(); // 1.检查人 ，用这个字段跟user_list全局用户信息去比较，
                            // Linear scan over the user list; if several ids match, the last one
                            // wins, and with no match checkUsername keeps its earlier value.
                            for (int i = 0; i < allUsersList.size(); i++) {
                                if (allUsersList.get(i).getUser_id().equals(checkPeople)) {
                                    checkUsername = allUsersList.get(i).getUser_name();
                                }
                            }
                            checkStatus = queryStoreEvaluationDetailsModel.getCheck_status(); // 3.检查结果

                            if (queryStoreEvaluationDetailsModel.getEvaluation_info() != null) {
                                if (evaluationList != null) {
                                    evaluationList.clear();
                                }
                                evaluationList.addAll(queryStoreEvaluationDetailsModel.getEvaluation_info());
                                assessmentDetailsAdapter.notifyDataSetChanged();
                            }
                        }
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 获取user list全局用户信息
    private void getUserList() {
        // sid and userid come from shared preferences, falling back to empty strings.
        userListMap.put("sid", SharedPreferencesUtils.getString(ModifyOnlineEvaluationActivity.this, "sid", ""));
        userListMap.put("userid", SharedPreferencesUtils.getString(ModifyOnlineEvaluationActivity.this, "userid", ""));
        try {
            HttpUrlconnectionUtils.doPostAsynMultipartFormData(userListMap, ApiUrl.URL_QUERY_ALL_USER_LIST, "", null, "", new HttpUrlconnectionUtils.CallBack() {
                @Override
                public void onRequestComplete(String result) {
                    if (result != null && !result.equals("")) {
                        QueryAllUserListModel queryAllUserListModel = new Gson().fromJson(result, QueryAllUserListModel.class);
                        if (queryAllUserListModel != null && queryAllUserListModel.getUser_list() != null) {
                            // Appends rather than replaces, so each call adds its users after
                            // those already in allUsersList.
                            allUsersList.addAll(queryAllUserListModel.getUser_list());
                        }

                    }
                }

            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        // Back only finishes the screen with nothing saved; the picture area opens the picker flow
        // and apply starts the submit.
        switch (v.getId()) {
            case R.id.iv_back:// 返回
                finish();
                break;
            case R.id.rl_picture_select: {
                selectPictures();
                break;
            }
            case R.id.tv_apply: // 提交修改
                checkInputComplete();
                break;
            default:
                break;
        }
    }

    /**
     * Rebuilt from scratch by checkInputComplete on each apply, then read by
     * getModifyEvaluationMap.
     */
    List<EvaluationBean> evaluationBeanList = new ArrayList<>();

    /**
     * Builds one EvaluationBean per entry of evaluationList. evaluationBeanList and
     * picturesList are fields that are cleared first, so each tap on apply builds one fresh round.
     */
    private void checkInputComplete() {
        evaluationBeanList.clear();
        picturesList.clear();
        // Copies only id, value and description per row; because the list was just cleared, add(i,
        // ...) appends in row order.
        for (int i = 0; i < evaluationList.size(); i++) {
            String evaluationId = evaluationList.get(i).getEvaluation_id();
            String evaluationValue = evaluationList.get(i).getEvaluation_value();
            String evaluationDesc = evaluationList.get(i).getEvaluation_desc();
            EvaluationBean evaluationBean = new EvaluationBean();
            evaluationBean.setEvaluation_id(evaluationId);
            evaluationBean.setEvaluation_value(evaluationValue);
            evaluationBean.setEvaluation_desc(evaluationDesc);

            LogUtil.e("=========2*2*2*========= " + "修改对象保存用户输入的值集合的小标 i=" + i + "\t evaluationId=" + evaluationId + "\t evaluationValue=" + evaluationValue + "\t evaluationDesc=" + evaluationDesc);

            evaluationBeanList.add(i, evaluationBean);

        }
        for (int i = 0; i < evaluationTemplateList.size(); i++) {
            picturesList.add("145571564.key");
        }
        // The map must be rebuilt before the post so the request carries the current bean JSON and
        // session values.
        getModifyEvaluationMap();
        modifyOnlineEvaluation(modifyEvaluationMap);
    }

    private void getModifyEvaluationMap() {
        Gson gson = new Gson();
        // Produces a JSON array with one object per evaluation row, which is sent as a single
        // string form field.
        String evaluationBeanJsonStr = gson.toJson(evaluationBeanList);
        LogUtil.e("evaluationBeanJsonStr=" + evaluationBeanJsonStr);
        gson.toJson(picturesList);
        // The checker is recorded as the logged-in user, the same value as the userid field.
        String userid_check = SharedPreferencesUtils.getString(ModifyOnlineEvaluationActivity.this, "userid", "");

        modifyEvaluationMap.put("sid", SharedPreferencesUtils.getString(ModifyOnlineEvaluationActivity.this, "sid", ""));
        modifyEvaluationMap.put("userid", SharedPreferencesUtils.getString(ModifyOnlineEvaluationActivity.this, "userid", ""));
        modifyEvaluationMap.put("storeid", storeid);
        modifyEvaluationMap.put("store_evaluation_id", store_evaluation_id);
        modifyEvaluationMap.put("userid_check", userid_check);
        modifyEvaluationMap.put("evaluation_info", evaluationBeanJsonStr);

    }

    /**
     * Only retcode "0" counts as success. The toast and finish are posted to the UI thread because
     * they must run there. The screen closes only on success, so a failed submit can be retried. A
     * reply that is not valid JSON or lacks retcode gives the failure message; a null result gives
     * no message at all.
     */
    private void modifyOnlineEvaluation(Map<String, String> map) {

        try {
            // A plain form post: the empty file names and null file mean only the map fields are
            // sent.
            HttpUrlconnectionUtils.doPostAsynMultipartFormData(map, ApiUrl.URL_MODIFY_STORE_EVALUATION, "", null, "", new HttpUrlconnectionUtils.CallBack() {
                public boolean isSuccess = false;

                @Override
                public void onRequestComplete(String result) {
                    try {
                        if (result != null) {
                            JSONObject json = new JSONObject(result);
                            String retcode = json.getString("retcode");
                            if (retcode.equals("0")) {
                                isSuccess = true;
                            } else {
                                isSuccess = false;
                            }
                            // Copied into a final local so the Runnable posted to the UI thread
                            // can read the outcome of this reply.
                            final boolean isSuccess = this.isSuccess;
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if (isSuccess) {
                                        ToastUtils.showShort(ModifyOnlineEvaluationActivity.this, "修改 门店考评 成功！");
                                        finish();
                                    } else {
                                        ToastUtils.showShort(ModifyOnlineEvaluationActivity.this, "修改 门店考评 失败！");
                                    }
                                }
                            });
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                ToastUtils.showShort(ModifyOnlineEvaluationActivity.this, "修改 门店考评 失败！");
                            }
                        });
                    }


                }

            });
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    /**
     * Formats epoch milliseconds as "yyyy-MM-dd HH:mm:ss" in the device's default time zone.
     */
    public String getDateToString(long time) {
        Date d = new Date(time);
        return sf_YMDHMS.format(d);
    }

    /**
     * Formats the current time with the compact fourteen-digit pattern; upLoad2 uses it to build
     * each upload's new file name.
     */
    public String getDateToString2() {
        Date d = new Date(System.currentTimeMillis());
        return sf_YMDHMS2.format(d);
    }

}
