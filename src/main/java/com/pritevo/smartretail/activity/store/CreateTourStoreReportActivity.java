/*
 * Lets the user fill in and submit a store patrol record, either creating a new one or editing an
 * existing one, as the "type" extra read in initData() decides. Each selection row opens a picker
 * activity under its own request code, and onActivityResult() writes the answers back into shared
 * fields and TextViews. Chosen screenshots are loaded from tb_picture, saved as PNG files and
 * uploaded at once. Their fileids are grouped per entrance under the uploadedPictures lock. On
 * submit, create goes through EyeDevice2Server and an EventBus result, while modify posts directly
 * and handles the reply in its HTTP callback.
 */
package com.pritevo.smartretail.activity.store;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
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
import com.pritevo.smartretail.activity.select.MultiSelectEntrancesActivity;
import com.pritevo.smartretail.activity.select.MultiSelectHandlerPeopleActivity;
import com.pritevo.smartretail.activity.select.MultiSelectPhotosFromDBActivity;
import com.pritevo.smartretail.activity.select.SelectResultActivity;
import com.pritevo.smartretail.adapter.PictureAdapter;
import com.pritevo.smartretail.adapter.SelectPicturesFromDBAdapter;
import com.pritevo.smartretail.api.ApiUrl;
import com.pritevo.smartretail.db.DBService;
import com.pritevo.smartretail.loader.GlideImageLoader;
import com.pritevo.smartretail.model.MultiSelectEntrancesBean;
import com.pritevo.smartretail.model.MultiSelectUsersBean;
import com.pritevo.smartretail.model.PatrolPicturesBean;
import com.pritevo.smartretail.model.QueryAllStoreEvaluationModel;
import com.pritevo.smartretail.model.QueryAllStoresModel;
import com.pritevo.smartretail.model.QueryAllUserListModel;
import com.pritevo.smartretail.model.QueryStoreDetailModel;
import com.pritevo.smartretail.model.QueryTourStoreRecordDetailsModel;
import com.pritevo.smartretail.model.SerializableMap;
import com.pritevo.smartretail.model.ShotBitmapBean;
import com.pritevo.smartretail.server.EyeDevice2Server;
import com.pritevo.smartretail.server.event.CreateTourStoreReportResult;
import com.pritevo.smartretail.utils.GLog;
import com.pritevo.smartretail.utils.HttpUrlconnectionUtils;
import com.pritevo.smartretail.utils.LogUtil;
import com.pritevo.smartretail.utils.SharedPreferencesUtils;
import com.pritevo.smartretail.utils.ToastUtils;
import com.pritevo.smartretail.utils.UploadUtils;
import com.pritevo.smartretail.view.HorizontalListView;
import com.pritevo.smartretail.view.MultiEditInputView;
import com.pritevo.smartretail.view.MyScrollView;
import com.google.gson.Gson;
import com.jzxiang.pickerview.TimePickerDialog;
import com.jzxiang.pickerview.data.Type;
import com.jzxiang.pickerview.listener.OnDateSetListener;
import com.yancy.gallerypick.config.GalleryConfig;
import com.yancy.gallerypick.config.GalleryPick;
import com.yancy.gallerypick.inter.IHandlerCallBack;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 巡店——创建巡店报告 界面
 */

public class CreateTourStoreReportActivity extends BaseActivity implements View.OnClickListener {

    private ImageView iv_back;
    private TextView tv_top_title;
    private TextView tv_apply_new_report;
    private MyScrollView myScrollView;
    private HorizontalListView horizontal_lv;
    private TextView tv_pic_add;
    private RelativeLayout rl_entrance_select;//出入口选择  Selected Entrance
    private RelativeLayout rl_people_select;//处理人选择  Handled Person people
    private RelativeLayout rl_result_select;//巡店结果选择
    private RelativeLayout rl_picture_select;//添加图片
    private RelativeLayout rl_time_select;//添加时间

    private TextView tv_store_name;
    private TextView tv_entrance_name;
    private TextView tv_result;
    private TextView tv_people;
    private TextView tv_time;
    /**
     * Description input; its getContentText() is checked by checkInputComplete() and read by both
     * map builders.
     */
    private MultiEditInputView multi_et_id_desc;
    private PictureAdapter pictureAdapter;
    /**
     * Created in initData() over bitmapResultList only when the launching intent has extras;
     * queryPictureswithDynamicFileName() refreshes it after refilling that list.
     */
    private SelectPicturesFromDBAdapter selectPicturesFromDBAdapter;
    private Activity mActivity;
    /**
     * A new dialog is built on every selectTime() call, so this holds the most recently opened
     * one.
     */
    private TimePickerDialog mDialogAll;
    /**
     * Set by multiSelectHandlerPeopleResult(); its key set becomes the handler JSON array in
     * getCreateRecordMap(), while its values are the names shown in tv_people.
     */
    SerializableMap mSerializableMap;

    /**
     * Only filled in modify mode, where getModifyRecordMap() sends it to identify the record being
     * changed.
     */
    private String patrol_id;
    /**
     * Either "modify" or "create" from the intent extras; it picks the screen labels in
     * initData(), gates the upload check and selects the submit path in checkInputComplete().
     */
    private String type;

    /**
     * Read from "storeid" in modify mode and from "store_id" in create mode; sent as storeid on
     * create and passed to the screenshot picker.
     */
    private String store_id;
    private String store_name;
    private String entrance_id;
    private String entrance_name;
    /**
     * Holds the result label as shown on screen, not the code that is sent; the map builders turn
     * it into "0" or "1".
     */
    private String result;
    private String user_id;
    private String user_name;

    private String storeid;
    private String storename;

    /**
     * Full "yyyy-MM-dd HH:mm:ss" string from the time picker; tv_time shows only its first 16
     * characters, but the whole value goes out as patrol_date.
     */
    private String dateTime;
    ArrayList<QueryTourStoreRecordDetailsModel> tourRecordDetailsList;
    //图片的列表
    List<QueryTourStoreRecordDetailsModel.PatrolPictureBean> picturesList = new ArrayList<QueryTourStoreRecordDetailsModel.PatrolPictureBean>();

    ArrayList<String> list_entrance_id = new ArrayList<String>();
    ArrayList<String> list_entrance_name = new ArrayList<String>();
    ArrayList<QueryAllStoresModel.StoreBean.EntranceBean> allEntrancesList = new ArrayList<QueryAllStoresModel.StoreBean.EntranceBean>();
    //long类型时间格式化
    private long tenYears = 10L * 365 * 1000 * 60 * 60 * 24L;
    private SimpleDateFormat sf_YMD = new SimpleDateFormat("yyyy-MM-dd");
    private SimpleDateFormat sf_HMS = new SimpleDateFormat("HH:mm:ss");
    /**
     * Used by getDateToString() for patrol_date; SimpleDateFormat instances are not thread-safe,
     * so each shared formatter must only be used by one thread at a time.
     */
    private SimpleDateFormat sf_YMDHMS = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    /**
     * Gives a 14-digit timestamp with second precision; getDateToString2() uses it to build upload
     * file names.
     */
    private SimpleDateFormat sf_YMDHMS2 = new SimpleDateFormat("yyyyMMddHHmmss");
    private QueryAllStoresModel queryAllStoresModel;
    private QueryStoreDetailModel queryStoreDetailModel;
    /**
     * Reused across submit attempts; getCreateRecordMap() puts every key again each time, so an
     * earlier attempt's values are overwritten rather than kept.
     */
    private Map<String, String> createRecordMap = new HashMap<>();
    private Map<String, String> modifyRecordMap = new HashMap<>();
    /**
     * Filled by getUserList()'s callback; whatever it holds at the moment the handler row is
     * tapped is what the picker receives.
     */
    private ArrayList<QueryAllUserListModel.UserListBean> allUsersList = new ArrayList<QueryAllUserListModel.UserListBean>();
    private List<MultiSelectUsersBean> selectUsersList = new ArrayList<MultiSelectUsersBean>();
    private Map<String, String> storeDetailsMap= new HashMap<>();
    ArrayList<QueryStoreDetailModel.EntranceBean> entrancesList = new ArrayList<QueryStoreDetailModel.EntranceBean>();
    ArrayList<QueryAllStoresModel.StoreBean.EntranceBean> allEntranceSelectedList = new ArrayList<QueryAllStoresModel.StoreBean.EntranceBean>();
    private Map<String, String> userListMap = new HashMap<>();
    /**
     * Entrances picked in MultiSelectEntrancesActivity, rebuilt on each result; their
     * getEntrance_id() values form the entranceid JSON array.
     */
    List<MultiSelectEntrancesBean> selectEntrancesList = new ArrayList<MultiSelectEntrancesBean>();
    List<PatrolPicturesBean> selectPicturesList2 = new ArrayList<PatrolPicturesBean>();
    List<PatrolPicturesBean> patrolPicturesBeanList = new ArrayList<>();
    List<ShotBitmapBean> selectPicturesList = new ArrayList<ShotBitmapBean>();
    ArrayList<QueryAllStoreEvaluationModel.EvaluationInfoBean> evaluationList = new ArrayList<QueryAllStoreEvaluationModel.EvaluationInfoBean>();

    /**
     * Request code for the storage permission; onRequestPermissionsResult() ignores any other
     * code.
     */
    private final int REQUEST_WRITE_STORAGE = 8;
    /**
     * The same list object is given to GalleryConfig as pathList in init(); onSuccess() rebuilds
     * it with accepted paths and onFinish() uploads each entry.
     */
    private List<String> photoPathList = new ArrayList<>();
    private List<String> picEntrancesList = new ArrayList<>();
    private GalleryConfig galleryConfig;
    private IHandlerCallBack iHandlerCallBack;

    private String TAG = getClass().getSimpleName();
    private String fileName;
    /**
     * Target list that DBService.queryPictures() fills in queryPicturesFromDBWithFileName().
     */
    private ArrayList<HashMap<String,Object>> entrancePicList = new ArrayList<>();
    /**
     * Written in the HTTP callbacks of the create and modify requests and read in the
     * runOnUiThread Runnable that follows, carrying the outcome to the main thread.
     */
    private boolean isSuccess;
    /**
     * Message.what shared by onEventMainThread() and handler; handler only reacts to this value.
     */
    private final int CREATE_TOUR_STORE_REPORT_RESULT = 100;
    private final int MODIFY_TOUR_STORE_REPORT_RESULT = 200;
    /**
     * The activity is constructed on the main thread, so this no-argument Handler binds to the
     * main looper and handleMessage() runs there. Retcode 0 means success. Both branches finish
     * the activity, and only the toast text differs.
     */
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what){
                case CREATE_TOUR_STORE_REPORT_RESULT:
                    CreateTourStoreReportResult mCreateTourStoreReportResult = (CreateTourStoreReportResult) msg.obj;
                    int retcode = mCreateTourStoreReportResult.getRetcode();
                    if(mCreateTourStoreReportResult.getRetcode()==0){
                        ToastUtils.showShort(mContext, "创建 巡店记录  成功");
                        GLog.I(TAG, "创建 巡店记录  成功"+"---> json解析异常！"+retcode);
                        finish();
                    }else{
                        ToastUtils.showShort(mContext, "创建 巡店记录  失败 "+retcode);
                        GLog.I(TAG, "创建 巡店记录  失败 retcode="+retcode);
                        finish();
                    }
                    break;
            }
        }
    };


    /**
     * initView() must come before initData() and setListener(), because both dereference the view
     * fields. initGallery() must come before init(), because init() passes iHandlerCallBack into
     * the GalleryConfig builder, which would otherwise receive null. EventBus registration comes
     * first so that no create result can arrive before the subscriber is in place.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_tour_store_report);
        //EventBus
        EventBus.getDefault().register(this);
        //初始化View
        initView();
        //初始化数据
        initData();
        //初始化监听
        setListener();
        //图像选择
        initGallery();
        //配置gallery
        init();
    }

    /**
     * Pairs with the registration in onCreate(), so events posted after this point are not
     * delivered to the finished activity.
     */
    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Subscribe
    public void onEventMainThread(CreateTourStoreReportResult event) {
        Message msg = handler.obtainMessage();
        cancelProgressDialogRed();
        msg.obj = event;
        msg.what = CREATE_TOUR_STORE_REPORT_RESULT;
        handler.sendMessage(msg);
    }

    /**
     * Builds the GalleryPick configuration opened by initPermissions() and
     * onRequestPermissionsResult(). It allows multi-select of up to 9 pictures, with no crop and
     * no camera button, and stores files under the public Download folder. onSuccess() later keeps
     * only files whose names start with "smart".
     */
    private void init() {
        galleryConfig = new GalleryConfig.Builder()
                .imageLoader(new GlideImageLoader())    // ImageLoader 加载框架（必填）
                .iHandlerCallBack(iHandlerCallBack)     // 监听接口（必填）
                .provider("com.pritevo.smartretail.fileprovider")   // provider(必填)
                .pathList(photoPathList)                         // 记录已选的图片
                .multiSelect(true)                      // 是否多选   默认：false
                .multiSelect(true, 9)                   // 配置是否多选的同时 配置多选数量   默认：false ， 9
                .maxSize(9)                             // 配置多选时 的多选数量。    默认：9
                .crop(false)                             // 快捷开启裁剪功能，仅当单选 或直接开启相机时有效   默认：false
                .crop(false, 1, 1, 500, 500)   // 配置裁剪功能的参数，   默认裁剪比例 1:1
                .isShowCamera(false)                     // 是否显示相机按钮  默认：false
                .filePath("/storage/emulated/0/Download/")          // 图片存放路径
                .build();
    }


    /**
     * Only looks up views; initData(), setListener() and every click path dereference these
     * fields, so this must run first.
     */
    private void initView() {
        iv_back = (ImageView) findViewById(R.id.iv_back);
        tv_apply_new_report = (TextView) findViewById(R.id.tv_apply_new_report);
        tv_top_title = (TextView) findViewById(R.id.tv_top_title);
        tv_pic_add = (TextView) findViewById(R.id.tv_pic_add);
        horizontal_lv = (HorizontalListView) findViewById(R.id.horizontal_lv);

        tv_store_name = (TextView) findViewById(R.id.tv_store_name);
        tv_entrance_name = (TextView) findViewById(R.id.tv_entrance_name);
        tv_result = (TextView) findViewById(R.id.tv_result);
        tv_people = (TextView) findViewById(R.id.tv_people);
        tv_time = (TextView) findViewById(R.id.tv_time);
        multi_et_id_desc = (MultiEditInputView) findViewById(R.id.multi_et_id_desc);

        // setFocusableInTouchMode(true) also turns focusability back on, so the net effect is that
        // this view can take focus when touched.
        tv_pic_add.setFocusable(false);
        tv_pic_add.setFocusableInTouchMode(true);//允许在TouchMode下获得焦点

        myScrollView = (MyScrollView) findViewById(R.id.myScrollView);
        myScrollView.smoothScrollTo(0, 0);//解决自动跳转到底部问题
        rl_picture_select = (RelativeLayout) findViewById(R.id.rl_picture_select);//图片
        rl_entrance_select = (RelativeLayout) findViewById(R.id.rl_entrance_select);//出入口
        rl_result_select = (RelativeLayout) findViewById(R.id.rl_result_select);//结果
        rl_people_select = (RelativeLayout) findViewById(R.id.rl_people_select);//处理人
        rl_time_select = (RelativeLayout) findViewById(R.id.rl_time_select);//时间
    }

    /**
     * Starts the user list request, then fills the form from the extras according to type. The
     * progress dialog shown here is closed at the end of this method, regardless of
     * getUserList()'s reply.
     */
    private void initData() {
        showProgressDialogRed();
        getUserList();

        if (getIntent().getExtras() != null) {
            Bundle bundle = getIntent().getExtras();
            // When extras are present they must carry a "type" string, because it is dereferenced
            // with equals() right away.
            type = bundle.getString("type");
            //如果修改
            if (type.equals("modify")) {
                // Modify mode hides the entrance row, since getModifyRecordMap() never sends
                // entrances. Its extras use the keys "storeid" and "storename", unlike "store_id"
                // and "store_name" in create mode.
                rl_entrance_select.setVisibility(View.GONE);
                tv_top_title.setText("修改巡店记录");
                tv_apply_new_report.setText("提交修改");

                patrol_id = bundle.getString("patrol_id");
                store_id = bundle.getString("storeid");
                store_name = bundle.getString("storename");
                list_entrance_name = bundle.getStringArrayList("list_entrance_name");
                tourRecordDetailsList = bundle.getParcelableArrayList("tourRecordDetailsList");
                tv_store_name.setText(store_name);
                // Joins the entrance names with commas and drops the final one: ["A", "B"] becomes
                // "A,B", and an empty list gives "".
                StringBuilder sb = new StringBuilder();
                for (int i = 0; i < list_entrance_name.size(); i++) {
                    sb = sb.append(list_entrance_name.get(i)).append(",");
                }
                entrance_name = sb.length() > 0 ? sb.substring(0, sb.length() - 1) : "";
                tv_entrance_name.setText(entrance_name);
                // Date, result and description all come from the first record detail, so the list
                // must hold at least one element.
                tv_time.setText(tourRecordDetailsList.get(0).getPatrol_date());
                String s = tourRecordDetailsList.get(0).getPatrol_result();
                // A stored "0" shows as 合格 and any other value as 不合格. This is the reverse of the
                // label-to-code mapping in getModifyRecordMap(), so "0" and "1" survive an
                // unchanged round trip.
                String result = s.equals("0") ? "合格" : "不合格";
                tv_result.setText(result);
                tv_result.setError(null);
                multi_et_id_desc.setContentText(tourRecordDetailsList.get(0).getPatrol_desc());
            } else if (type.equals("create")) {
                //创建新巡店记录
                tv_top_title.setText("创建巡店记录");
                tv_apply_new_report.setText("提交创建");

                store_id = bundle.getString("store_id");
                store_name = bundle.getString("store_name");
                // A null or empty name leaves tv_store_name as it is, and the first check in
                // checkInputComplete() then refuses to submit.
                if (store_name != null && !store_name.equals("")) {
                    tv_store_name.setText(store_name);
                }
                // The old list is cleared and replaced by the one from the extras; the entrance
                // row later passes it to MultiSelectEntrancesActivity.
                if(entrancesList!=null){
                    entrancesList.clear();
                }
                entrancesList = bundle.getParcelableArrayList("entrancesList");
                LogUtil.e("************CreateTourStoreReportActivity ---> initData()***************entrancesList.size()=" + entrancesList.size());
            }
            // The strip adapter is bound to the bitmapResultList field, the same list that
            // queryPictureswithDynamicFileName() refills, so a notify is all it needs afterwards.
            selectPicturesFromDBAdapter = new SelectPicturesFromDBAdapter(this,bitmapResultList);
            horizontal_lv.setAdapter(selectPicturesFromDBAdapter);
        }
        cancelProgressDialogRed();
        LogUtil.e("************CreateTourStoreReportActivity ---> initData()***************store_id=" + store_id + "store_name=" + store_name);
    }

    private void setListener() {
        iv_back.setOnClickListener(this);
        tv_apply_new_report.setOnClickListener(this);
        rl_entrance_select.setOnClickListener(this);
        rl_result_select.setOnClickListener(this);
        rl_people_select.setOnClickListener(this);
        rl_picture_select.setOnClickListener(this);
        rl_time_select.setOnClickListener(this);
    }

    /**
     * Posts sid and userid from SharedPreferences to the user list endpoint with no file part. A
     * non-empty reply is parsed with Gson and its users are appended to allUsersList. initData()
     * calls this once per creation. Null or empty replies leave the list unchanged, and request
     * setup errors are only printed.
     */
    private void getUserList(){
        //加载用户列表
        userListMap.put("sid", SharedPreferencesUtils.getString(mContext, "sid", ""));
        userListMap.put("userid", SharedPreferencesUtils.getString(mContext, "userid", ""));
        try {
            HttpUrlconnectionUtils.doPostAsynMultipartFormData(userListMap, ApiUrl.URL_QUERY_ALL_USER_LIST, "", null, "", new HttpUrlconnectionUtils.CallBack() {
                @Override
                public void onRequestComplete(String result) {
                    if (result != null && !result.equals("")) {
                        //Gson解析用户列表数据
                        QueryAllUserListModel queryAllUserListModel = new Gson().fromJson(result, QueryAllUserListModel.class);
                        if (queryAllUserListModel != null && queryAllUserListModel.getUser_list() != null) {
                            allUsersList.addAll(queryAllUserListModel.getUser_list());
                        }
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Each selection row starts its picker under its own request code: 0 for entrances, 1 for
     * result, 2 for handlers and 3 for stored screenshots. onActivityResult() dispatches on the
     * same numbers, so the two places must stay in sync.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;

            case R.id.tv_apply_new_report:
                //检测数据输入完整性，若正确，则创建或修改巡店记录
                checkInputComplete();
                break;

            //添加图片
            case R.id.rl_picture_select:
                selectPhotos();
                break;

            //出入口选择——弹出多选dialog
            case R.id.rl_entrance_select:
                // Passes the entrances from the create extras; in modify mode this row is hidden
                // and cannot be tapped.
                if (entrancesList != null) {
                    Intent intent0 = new Intent(CreateTourStoreReportActivity.this, MultiSelectEntrancesActivity.class);
                    LogUtil.e("************CreateTourStoreReportActivity ---> case R.id.rl_entrance_select:***************entrancesList.size()=" + entrancesList.size());
                    Bundle bundle = new Bundle();
                    bundle.putParcelableArrayList("entrancesList", entrancesList);
                    intent0.putExtras(bundle);
                    startActivityForResult(intent0, 0);
                } else {
                    LogUtil.e("************CreateTourStoreReportActivity ---> case R.id.rl_entrance_select:***************entrancesList为空了======entrancesList.size()=" + entrancesList.size());
                }
                break;

            //巡店结果选择
            case R.id.rl_result_select:
                if (allEntrancesList != null) {
                    Intent intent1 = new Intent(CreateTourStoreReportActivity.this, SelectResultActivity.class);
                    LogUtil.e("************CreateTourStoreReportActivity ---> case R.id.rl_result_select:***************allEntrancesList.size()=" + allEntrancesList.size());
                    // SelectResultActivity receives no data; the chosen label comes back under the
                    // "result" extra.
                    startActivityForResult(intent1, 1);
                } else {
                    LogUtil.e("************CreateTourStoreReportActivity ---> case R.id.rl_result_select:***************allEntrancesList.size()=" + allEntrancesList.size());
                }
                break;

            //选择处理人
            case R.id.rl_people_select:
                if (allUsersList != null) {
                    Intent intent2 = new Intent(CreateTourStoreReportActivity.this, MultiSelectHandlerPeopleActivity.class);
                    Bundle bundle2 = new Bundle();
                    // Passes whatever users getUserList() has added so far; the picker returns its
                    // choice as a SerializableMap under "mSerializableMap".
                    bundle2.putParcelableArrayList("allUsersList", allUsersList);
                    GLog.I(TAG, "case R.id.rl_handler_select://选择处理人 ---> allUsersList.size()=" + allUsersList.size());
                    intent2.putExtras(bundle2);
                    startActivityForResult(intent2, 2);
                } else {
                    GLog.I(TAG, "case R.id.rl_people_select://选择处理人 ---> allUsersList.size()=" + allUsersList.size());
                }
                break;

            //选择日期和时间
            case R.id.rl_time_select:
                selectTime();
                break;
            default:
                break;
        }
    }

    /**
     * Opens the picker over screenshots stored in the local database for this store; the chosen
     * items come back under request code 3 as "shotBitmapBeanArrayList".
     */
    private void selectPhotos() {
        Intent intent = new Intent(CreateTourStoreReportActivity.this, MultiSelectPhotosFromDBActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("store_id" , store_id);
        intent.putExtras(bundle);
        startActivityForResult(intent, 3);
    }

    /**
     * Reached after upLoad2() rejects a file. It lowers the selection limit to 3 and keeps the
     * camera off, then goes through initPermissions() before the gallery is shown again.
     */
    private void selectPictures() {
        // 自定义数据 并设置照片最大选择量
        galleryConfig.getBuilder().maxSize(3).build();
        // 重新初始化GalleryPick，不开启相机
        galleryConfig.getBuilder().isOpenCamera(false).build();
        initPermissions();
    }

    /**
     * There are three outcomes. If the permission is already granted, the gallery opens at once.
     * If Android asks for a rationale after an earlier denial, only a toast pointing to the
     * settings is shown and no new request is made. Otherwise the system dialog is shown and
     * onRequestPermissionsResult() continues from there.
     */
    private void initPermissions() {
        int checkWriteSelfPermission = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);

        if (checkWriteSelfPermission != PackageManager.PERMISSION_GRANTED) {
            LogUtil.e(TAG, "需要授权 ");
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                LogUtil.e(TAG, "拒绝过了");
                // 提示用户如果想要正常使用，要手动去设置中授权。
                Toast.makeText(mContext, "请在 设置-应用管理 中开启此应用的储存授权。", Toast.LENGTH_SHORT).show();
            } else {
                LogUtil.e(TAG, "进行授权");
                // 申请授权。
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_WRITE_STORAGE);
            }
        } else {
            LogUtil.e(TAG, "不需要授权 ");
            // 开启图片选择器
            GalleryPick.getInstance().setGalleryConfig(galleryConfig).open(this);
        }
    }

    /**
     * Only REQUEST_WRITE_STORAGE is handled. An empty grantResults array, which happens when the
     * request is interrupted, counts as a denial and leaves the gallery closed.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (requestCode == REQUEST_WRITE_STORAGE) {
            // 如果请求被取消，那么result数组会是空的。
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                LogUtil.e(TAG, "同意授权");
                // 开启图片选择器
                GalleryPick.getInstance().setGalleryConfig(galleryConfig).open(this);
            } else {
                LogUtil.e(TAG, "拒绝授权");
            }
        }
    }

    /**
     * Creates the gallery callback that init() hands to GalleryConfig, so it must run before
     * init(). onSuccess() filters the returned paths and onFinish() uploads them one by one
     * through upLoad2().
     */
    private void initGallery() {
        iHandlerCallBack = new IHandlerCallBack() {
            //开始选择图片时调用
            @Override
            public void onStart() {
                LogUtil.e(TAG, "onStart: 开启");
            }

            //选择图片               返回图片集合
            @Override
            public void onSuccess(List<String> photoList) {
                LogUtil.e(TAG, "onSuccess: 返回数据");
                // The list is rebuilt from the picker's latest result. A path is kept only if its
                // file name starts with "smart", and each rejected path shows its own toast.
                photoPathList.clear();
                for (String photoPath : photoList) {
                    LogUtil.e(TAG, photoPath);
                    //获取图片对应文件名+格式
                    File file = new File(photoPath);
                    if (file.getName().startsWith("smart")) {
                        photoPathList.add(photoPath);//添加新图片文件路径到图片列表
                    } else {
                        ToastUtils.showLong(mContext, "您选择了不相关的图片，已被过滤，\n 请选择Download文件夹下的图片");//选用的公共Download文件夹。
                    }
                }
                pictureAdapter.notifyDataSetChanged();
            }

            //取消选择图片
            @Override
            public void onCancel() {
                LogUtil.e(TAG, "onCancel: 取消");
            }

            //选择结束/选择失败（最先调用）
            @Override
            public void onFinish() {
                LogUtil.e(TAG, "onFinish: 结束");
                //上传图片
                Map<String, String> photoMap = new HashMap<>();
                photoMap.put("id", SharedPreferencesUtils.getString(CreateTourStoreReportActivity.this, "userid", ""));//				Id : 企业ID或用户ID；
                photoMap.put("type", "0");//				type : 0=企业图片；1=用户头像图片

                // Each path is posted as a separate request with the same id and type fields;
                // upLoad2() checks the name again and reopens the gallery on a mismatch.
                for (String feilepath : photoPathList) {
                    LogUtil.e(TAG, "========= onFinish() ---> upLoad2() ===遍历图片路径photoPathList准备上传： ========= "+"feilepath="+feilepath);

                    upLoad2(photoMap, feilepath); //图片上传（方式二）
                }
            }

            //上传图片（方式一）
            private void uploadnew(final Map<String, String> photoMap) {
                // Sends every path in photoPathList in one blocking call on a new thread, which
                // keeps the network work off the main thread; the server reply is only logged.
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

            //上传图片（方式二）
            private void upLoad2(Map<String, String> photoMap, String feilepath) {
                // A name that does not start with "smart" clears the whole selection and reopens
                // the gallery instead of uploading. Otherwise the file is posted under a new name
                // built from the current time to the second.
                final File file = new File(feilepath);
                String oldFileName = file.getName();
                if (!oldFileName.startsWith("smart")) {
                    ToastUtils.showShort(mContext, "您选择的图片不对，请选择Download文件夹下的图片");
                    photoPathList.clear();
                    pictureAdapter.notifyDataSetChanged();
                    selectPictures();
                } else {
                    // The name is "SmartRetail_" plus the 14 digits from getDateToString2() plus
                    // ".png"; two uploads started within the same second get identical names.
                    String newFileName = "SmartRetail_" + getDateToString2() + ".png";//上传文件名称——时间+.png
                    LogUtil.e(TAG, "onFinish:上传图片 \n oldFileName=" + oldFileName + "\n newFileName=" + newFileName + "\n id=" + photoMap.get("id") + "\n type=" + photoMap.get("type"));
                    try {
                        HttpUrlconnectionUtils.doPostAsynMultipartFormData(photoMap, ApiUrl.URL_UPLOAD_FILES, oldFileName, file, newFileName, new HttpUrlconnectionUtils.CallBack() {
                            @Override
                            public void onRequestComplete(String result) {
                                // When retcode is non-empty, the fileid is read but only logged;
                                // unlike uploadPictures(), this path does not record it for the
                                // report. A missing key raises JSONException, which is printed.
                                if (result != null && !result.equals("")) {
                                    JSONObject json = null;
                                    try {
                                        json = new JSONObject(result);
                                        String retcode = json.getString("retcode");
                                        if (retcode != null && !retcode.equals("")) {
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

    /**
     * Checks the fields in a fixed order and stops at the first empty one, marking it and showing
     * a toast; a missing time also opens the time picker. Only when every check passes does it
     * show the progress dialog and submit, through createRecordMap in create mode or
     * modifyRecordMap in modify mode.
     */
    private void checkInputComplete() {
        if (tv_store_name.getText().toString().trim().isEmpty()) {
            LogUtil.E("============tv_store_name.getText().toString().trim()=" + tv_store_name.getText().toString().trim());
            tv_store_name.setError("门店名称不能为空");
            ToastUtils.showShort(this, "门店名称不能为空");
        } else if (tv_result.getText().toString().trim().isEmpty()) {
            LogUtil.E("============tv_result.getText().toString().trim().isEmpty()=" + tv_result.getText().toString().trim().isEmpty());
            tv_result.setError("请选择巡店结果");
            ToastUtils.showShort(this, "巡店结果不能为空！");
        } else if (tv_people.getText().toString().trim().isEmpty()) {
            LogUtil.E("============tv_people.getText().toString().trim().isEmpty()=" + tv_people.getText().toString().trim().isEmpty());
            tv_people.setError("请选择处理人");
            ToastUtils.showShort(this, "处理人不能为空！");
        } else if (tv_time.getText().toString().trim().isEmpty()) {
            LogUtil.E("============tv_time.getText().toString().trim().isEmpty()=" + tv_time.getText().toString().trim().isEmpty());
            tv_time.setError("请选择巡店时间");
            ToastUtils.showShort(this, "巡店时间不能为空！");
            selectTime();
        } else if (multi_et_id_desc.getContentText().toString().trim().isEmpty()) {
            LogUtil.E("============multi_et_id_desc.getText().toString().trim().isEmpty()=" + multi_et_id_desc.getContentText().toString().trim().isEmpty());
            // The description view gets a hint text instead of an error mark.
            multi_et_id_desc.setHintText("请输入巡店描述");
            ToastUtils.showShort(this, "巡店描述不能为空！");
        } else if (type.equals("create") && (pendingUploads > 0 || uploadFailed)) {
            ToastUtils.showShort(this, pendingUploads > 0 ? "图片正在上传，请稍后再提交" : "部分图片上传失败，再次提交将不含这些图片");
            if (pendingUploads == 0) uploadFailed = false;
        //数据输入完整的情况下、根据页面type实现对应操作：创建 或 修改巡店记录
        } else {
            // In create mode this dialog is closed by onEventMainThread(); in modify mode,
            // modifyTourStoreReport() handles it.
            showProgressDialogRed();
            if (type.equals("create")) {
                //获取创建巡店记录输入的所有数据
                getCreateRecordMap();
                EyeDevice2Server ServerUtil = EyeDevice2Server.getInstance();
                // The reply does not come back here; a CreateTourStoreReportResult event reaches
                // onEventMainThread(), which shows the outcome.
                ServerUtil._createTourStoreReport(mContext, createRecordMap);
            } else {
                //获取修改巡店记录输入的所有数据并提交
                getModifyRecordMap();
                modifyTourStoreReport(modifyRecordMap);
            }
        }
    }

    //获取创建巡店记录输入的所有数据
    private void getCreateRecordMap() {
        // Collects the form into createRecordMap. For example, selected entrances e1 and e2 give
        // entranceid ["e1","e2"], and no selection gives "[]".
        result = tv_result.getText().toString().trim();
        String patrol_date = dateTime;

        List<String> ids = new ArrayList<>();
        for (MultiSelectEntrancesBean entrance : selectEntrancesList) {
            ids.add(entrance.getEntrance_id());
        }
        String entranceids = new Gson().toJson(ids);

        //所选截图上传后的fileid，按出入口分组
        List<Map<String, Object>> pictures = new ArrayList<>();
        // Read under the same lock the upload callbacks take. Each entrance with at least one
        // successful upload becomes one object holding eid and a pic list of fileids. For example,
        // two screenshots from e1 and one from e2 give two objects, with two fileids listed for
        // e1. Object order follows HashMap iteration.
        synchronized (uploadedPictures) {
            for (Map.Entry<String, List<String>> entry : uploadedPictures.entrySet()) {
                Map<String, Object> picture = new HashMap<>();
                picture.put("eid", entry.getKey());
                picture.put("pic", entry.getValue());
                pictures.add(picture);
            }
        }
        String patrol_picture = new Gson().toJson(pictures);

        // The field shows the label 合格 or 不合格 (from SelectResultActivity or the modify prefill);
        // 合格 is sent as "0", anything else as "1". The same rule is used in getModifyRecordMap().
        String patrol_result = result.equals("合格") ? "0" : "1";
        String patrol_desc = multi_et_id_desc.getContentText().toString().trim();

        // sid and userid come from SharedPreferences, falling back to "" when unset.
        createRecordMap.put("sid", SharedPreferencesUtils.getString(this, "sid", ""));
        createRecordMap.put("userid", SharedPreferencesUtils.getString(this, "userid", ""));
        createRecordMap.put("storeid", store_id);
        createRecordMap.put("entranceid", entranceids);
        createRecordMap.put("patrol_date", patrol_date);
        createRecordMap.put("patrol_picture", patrol_picture);
        // The handler value is the JSON array of the selected map keys; mSerializableMap is set
        // only once the handler picker has returned a result, and this line relies on that.
        createRecordMap.put("handler", new Gson().toJson(mSerializableMap.getMap().keySet()));


        createRecordMap.put("patrol_result", patrol_result);
        createRecordMap.put("patrol_desc", patrol_desc);
    }

    //获取修改巡店记录输入的所有数据
    private void getModifyRecordMap() {
        // Sends only sid, userid, patrol_id, the result code and the description; entrances, date,
        // handlers and pictures are not part of a modification.
        result = tv_result.getText().toString().trim();//页面显示合格或者不合格
        String patrol_result;
        if (result.equals("合格")) {
            patrol_result = "0";
        } else {
            patrol_result = "1";
        }
        LogUtil.e("==================result=" + result + "patrol_result=" + patrol_result);

        String patrol_desc = multi_et_id_desc.getContentText().toString().trim();
        modifyRecordMap.put("sid", SharedPreferencesUtils.getString(this, "sid", ""));
        modifyRecordMap.put("userid", SharedPreferencesUtils.getString(this, "userid", ""));
        modifyRecordMap.put("patrol_id", patrol_id);
        modifyRecordMap.put("patrol_result", patrol_result);
        modifyRecordMap.put("patrol_desc", patrol_desc);
    }

    //创建巡店记录
    private void createTourStoreReport(Map<String, String> map) {
        // Posts map to the create endpoint, and retcode "0" counts as success. The outcome is
        // stored in isSuccess and shown on the main thread: success finishes the activity, failure
        // only shows a toast. A null reply shows nothing, and a reply without retcode is printed
        // as a JSONException.
        try {
            HttpUrlconnectionUtils.doPostAsynMultipartFormData(map, ApiUrl.URL_CREATE_TOUR_STORE_RECORDS, "", null, "", new HttpUrlconnectionUtils.CallBack() {
                @Override
                public void onRequestComplete(String result) {
                    JSONObject json = null;
                    try {
                        if (result != null) {
                            json = new JSONObject(result);
                            String retcode = json.getString("retcode");
                            if (retcode.equals("0")) {
                                isSuccess = true;
                            } else {
                                isSuccess = false;
                            }
                            //创建完成、通知主线程弹窗提示结果
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if (isSuccess) {
                                        cancelProgressDialogRed();
                                        ToastUtils.showShort(CreateTourStoreReportActivity.this, "创建巡店报告 成功！");
                                        finish();
                                    } else {
                                        cancelProgressDialogRed();
                                        ToastUtils.showShort(CreateTourStoreReportActivity.this, "创建巡店报告 失败！");
                                    }
                                }
                            });
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });
        } catch (Exception e) {
            cancelProgressDialogRed();
            e.printStackTrace();
        }
        // Runs as soon as the request call returns, so if the post completes in the background,
        // the dialog is closed before the reply is handled.
        cancelProgressDialogRed();
    }

    //修改巡店记录
    private void modifyTourStoreReport(Map<String, String> map) {
        // Follows the same flow as the create request, against the modify endpoint; success
        // finishes the activity, and failure leaves the form open for another try.
        showProgressDialogRed();
        LogUtil.e("========== 修改巡店记录========== 参数打印：");
        try {
            HttpUrlconnectionUtils.doPostAsynMultipartFormData(map, ApiUrl.URL_MODIFY_TOUR_STORE_RECORDS, "", null, "", new HttpUrlconnectionUtils.CallBack() {
                @Override
                public void onRequestComplete(String result) {
                    JSONObject json = null;
                    try {
                        if (result != null) {
                            json = new JSONObject(result);
                            String retcode = json.getString("retcode");
                            if (retcode.equals("0")) {
                                isSuccess = true;
                            } else {
                                isSuccess = false;
                            }
                            //修改完成、通知主线程弹窗提示结果
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if (isSuccess) {
                                        cancelProgressDialogRed();
                                        ToastUtils.showShort(CreateTourStoreReportActivity.this, "修改 巡店报告 成功！");
                                        finish();
                                    } else {
                                        ToastUtils.showShort(CreateTourStoreReportActivity.this, "修改 巡店报告 失败！");
                                    }
                                }
                            });
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });
        } catch (Exception e) {
            cancelProgressDialogRed();
            e.printStackTrace();
        }
        cancelProgressDialogRed();
    }

    //接收各选择界面返回的结果
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Routes picker results by the request codes set in onClick() and selectPhotos().
        LogUtil.E("111111111111111111111:" +"onActivityResult：" +"\n requestCode="+requestCode+"\n resultCode="+resultCode);

        switch (requestCode) {
            // Case 0 does not check resultCode; multiSelectEntrancesResult() only requires a
            // non-null intent, so a cancel without data changes nothing.
            case 0:
                //来自出入口多选dialog
                multiSelectEntrancesResult(intent);
                break;
            //巡店结果
            case 1:
                // Stores the label as shown; getCreateRecordMap() and getModifyRecordMap() turn it
                // into "0" for 合格 and "1" otherwise.
                if (resultCode == RESULT_OK) {
                    //来自巡店结果选择框
                    result = intent.getExtras().getString("result");//0合格--1不合格
                    tv_result.setText(result);
                    tv_result.setError(null);
                }
                break;

            case 2:
                //来自处理人选择框
                if (resultCode == RESULT_OK) {
                    multiSelectHandlerPeopleResult(intent);
                }
                break;
            case 3://for: requestCode==3（多选：图片选择）

                if (resultCode == RESULT_OK) {

                    // Only the returned file names are used; they look up the full tb_picture
                    // rows, including bitmaps and entrance ids.
                    shotBitmapBeanArrayList = intent.getExtras().getParcelableArrayList("shotBitmapBeanArrayList");
                    LogUtil.e(TAG, "shotBitmapBeanArrayList.size()="+shotBitmapBeanArrayList.size());
                    String[] fileNames = new String[shotBitmapBeanArrayList.size()];
                    for (int i = 0; i < shotBitmapBeanArrayList.size(); i++) {
                        fileNames[i] = shotBitmapBeanArrayList.get(i).getFilename();
                    }
                    // fileNames is never null here, so only its length matters. An empty choice
                    // shows a toast and leaves earlier pictures and uploads untouched. The query
                    // must run before uploadPictures(), which reads the rows it places in
                    // bitmapResultList.
                    if(fileNames!=null && fileNames.length>0){
                        //传不定长数组 进行数据库查询
                        queryPictureswithDynamicFileName(bitmapResultList, fileNames);
                        uploadPictures();
                    }else{
                        ToastUtils.showShort(CreateTourStoreReportActivity.this , "您还没有选择图片，\n请选择图片或者到预览界面截图后重新选择图片。");
                    }
                }
                break;
            default:
                break;
        }
    }

    //接收来自处理人多选框的result & 返回页面显示所选处理人姓名列表
    private void multiSelectHandlerPeopleResult(Intent intent) {
        // Each map entry becomes a MultiSelectUsersBean, and the values are joined with ";" minus
        // the last one. For example, users named A and B show "A;B", in map order. An empty map
        // shows "无".
        StringBuilder selectUsersListSB = new StringBuilder();
        if(selectUsersListSB.length()!=0){
            selectUsersListSB.delete(0,selectUsersListSB.length());
        }
        if (intent != null) {
            // Replaced on every confirmed pick, so a later pick fully supersedes an earlier one
            // for the handler list.
            mSerializableMap = (SerializableMap) intent.getExtras().get("mSerializableMap");
            GLog.I(TAG, "==========多选：星期几========：1. mSerializableMap.getMap().size()=" + mSerializableMap.getMap().size() +
                    "\n +mSerializableMap.getMap().toString()=" + mSerializableMap.getMap().toString());
            Map<String, Object> map = mSerializableMap.getMap();
            //清理上一次列表的显示
            if(selectUsersList!=null){
                selectUsersList.clear();
            }
            //遍历map 并将结果存放入多选处理人列表对象中，存入 名称、id
            for (String key : map.keySet()) {
                selectUsersList.add(new MultiSelectUsersBean(key, (String) map.get(key)));
                selectUsersListSB.append((String) map.get(key)).append(";");
            }

            for (int i = 0; i < selectUsersList.size(); i++) {
                selectUsersList.get(i).getUser_id();
                String user_name = selectUsersList.get(i).getUser_name();
                GLog.I(TAG, "=====排序前=====多选：星期几========：1. selectUsersNames="+user_name);
            }


            if(selectUsersListSB.length() > 0){
                String result = selectUsersListSB.toString().substring(0, selectUsersListSB.toString().length()-1);
                tv_people.setText(result);
                tv_people.setError(null);
            }else{
                tv_people.setText("无");
            }
        } else {
            ToastUtils.showShort(this, "intent为空了！");
        }
    }

    /**
     * Queries tb_picture by file name into entrancePicList through DBService and closes the
     * database. A null or empty array only shows a toast, and an empty result shows another.
     */
    private void queryPicturesFromDBWithFileName(String[] fileNames) {
        if (fileNames == null || fileNames.length == 0) {
            ToastUtils.showShort(this, "数据库查询的参数为空！");
        } else {
            DBService db = new DBService(this);
            db.queryPictures(entrancePicList, "select * from tb_picture where _filename=?",fileNames );
            db.close();

            LogUtil.e(TAG, "(entrancePicList.size()=" + entrancePicList.size());
            if (entrancePicList.size() == 0) {
                ToastUtils.showShort(this, "当前查询结果为空1！");
            }
        }
    }

    /**
     * Builds the parameter list for an SQL IN clause. For example, 3 gives "?,?,?", and the
     * capacity len*2-1 = 5 fits it exactly. Zero or fewer throws, because "in ()" is not valid
     * SQL.
     */
    public String makePlaceholders(int len) {
        if (len < 1) {
            // It will lead to an invalid query anyway ..
            throw new RuntimeException("No placeholders");
        } else {
            StringBuilder sb = new StringBuilder(len * 2 - 1);
            sb.append("?");
            for (int i = 1; i < len; i++) {
                sb.append(",?");
            }
            return sb.toString();
        }
    }

    /**
     * Replaced by each request code 3 result; only its file names are read.
     */
    ArrayList<ShotBitmapBean> shotBitmapBeanArrayList =new ArrayList<>();
    Map<String,Object> selectStoresMap = new HashMap<>();
    /**
     * Rows from tb_picture as maps; uploadPictures() reads "_entrance_id", "_filename" and
     * "_bitmap" from each.
     */
    ArrayList<HashMap<String,Object>> bitmapResultList = new ArrayList<>();

    /**
     * Fills the given list, which every shown caller passes as the bitmapResultList field, with
     * one map per matching row. For example, a.png and b.png give "in (?,?)" with arguments
     * ["a.png","b.png"]. Names are joined with commas and split back, so they must not contain
     * commas, or the argument count would no longer match the placeholders.
     */
    public void queryPictureswithDynamicFileName(ArrayList<HashMap<String,Object>> bitmapResultList, String[] fileNames) {
            String placeHolder = makePlaceholders(fileNames.length);
            String sql_selectpicturesfromFileName = "select * from tb_picture where _filename in (" + placeHolder + ")";
            String args = "";
            for(int i=0;i<fileNames.length;i++){
                String arg = fileNames[i];
                args += arg + ",";
            }
            if(args.length()>1){
                args = args.substring(0,args.length()-1);
            }
            DBService db = new DBService(this);
            Cursor c = db.query(sql_selectpicturesfromFileName, args.split(","));
            // Cleared only after the query has run; DBService.queryPictures() copies each cursor
            // row into a fresh map.
            bitmapResultList.clear();
            while (c.moveToNext()) {
                HashMap<String, Object> data = new HashMap<>();
                db.queryPictures(data, c);
                bitmapResultList.add(data);
            }
            c.close();
            db.close();
            LogUtil.e(TAG, "emptyPicList.size()=" + bitmapResultList.size());
        // The adapter shares the field list, so a notify is enough to show the new rows.
        selectPicturesFromDBAdapter.notifyDataSetChanged();

    }


    //出入口id -> 上传后服务器返回的fileid
    private final Map<String, List<String>> uploadedPictures = new HashMap<>();
    //尚未完成的上传数量、是否有上传失败（在uploadedPictures锁内修改）
    private volatile int pendingUploads = 0;
    /**
     * Set when a file write or upload reply fails; cleared by uploadPictures() and by the second
     * submit attempt in checkInputComplete().
     */
    private volatile boolean uploadFailed = false;

    /**
     * 上传所选的截图（存为png文件后上传），记下每张的fileid，创建巡店记录时作为patrol_picture
     */
    private void uploadPictures() {
        // Resets the fileid map and the failure flag for the new selection but leaves
        // pendingUploads as it is. Uploads still running from an earlier selection therefore keep
        // blocking submission until they finish.
        synchronized (uploadedPictures) {
            uploadedPictures.clear();
            uploadFailed = false;
        }
        Map<String, String> photoMap = new HashMap<>();
        photoMap.put("id", SharedPreferencesUtils.getString(this, "userid", ""));
        photoMap.put("type", "0");
        // Each row's bitmap is written as a full-quality PNG under its database file name in the
        // cache directory, then posted. pendingUploads is raised before the attempt so that both
        // the callback and the IOException path can lower it.
        for (HashMap<String, Object> picture : bitmapResultList) {
            final String eid = (String) picture.get("_entrance_id");
            String filename = (String) picture.get("_filename");
            File file = new File(getCacheDir(), filename);
            synchronized (uploadedPictures) {
                pendingUploads++;
            }
            try {
                FileOutputStream out = new FileOutputStream(file);
                ((Bitmap) picture.get("_bitmap")).compress(Bitmap.CompressFormat.PNG, 100, out);
                out.close();
                HttpUrlconnectionUtils.doPostAsynMultipartFormData(photoMap, ApiUrl.URL_UPLOAD_FILES, filename, file, "SmartRetail_" + getDateToString2() + ".png", new HttpUrlconnectionUtils.CallBack() {
                    @Override
                    public void onRequestComplete(String result) {
                        try {
                            String fileid = new JSONObject(result).getString("fileid");
                            synchronized (uploadedPictures) {
                                if (!uploadedPictures.containsKey(eid)) {
                                    uploadedPictures.put(eid, new ArrayList<String>());
                                }
                                uploadedPictures.get(eid).add(fileid);
                            }
                        } catch (Exception e) {
                            LogUtil.e(TAG, "图片上传失败：" + result);
                            uploadFailed = true;
                        } finally {
                            synchronized (uploadedPictures) {
                                pendingUploads--;
                            }
                        }
                    }
                });
            } catch (IOException e) {
                // A failed file write or request setup counts as a failed upload and releases its
                // pending slot.
                e.printStackTrace();
                uploadFailed = true;
                synchronized (uploadedPictures) {
                    pendingUploads--;
                }
            }
        }
    }

    //接收来自图片多选框的返回result & 返回页面显示所选出入口
    private void multiSelectPicturesResult(Intent intent) {
        // Clears selectPicturesList2, shows entrance_name again and rebuilds
        // allEntranceSelectedList from selectEntrancesList. sb is still empty when read, so the
        // entrance name is not changed.
        if (intent != null) {
            SerializableMap serializableMap = (SerializableMap) intent.getExtras().get("selectPicturesMap");
            LogUtil.e("case 4://requestCode==4 出入口选择：" +"serializableMap.getMap().size()=" + serializableMap.getMap().size() +
                    "\n +serializableMap.getMap().toString()=" + serializableMap.getMap().toString());

            StringBuilder sb = new StringBuilder();
            String temp;

            serializableMap.getMap();
            //清理上一次列表的显示
            if (selectPicturesList2 != null) {
                selectPicturesList2.clear();
            }
            temp = sb.toString();
            LogUtil.e("==========多选：出入口选择========从窗口传过来解析的temp=" + temp);
            if (temp != null && !temp.equals("")) {
                entrance_name = temp.toString().substring(0, temp.toString().length() - 1);
            }
            tv_entrance_name.setText(entrance_name);
            tv_entrance_name.setError(null);

            //存储选择的出入口列表对象
            if (allEntranceSelectedList != null) {
                allEntranceSelectedList.clear();
            }
            for (int i = 0; i < selectEntrancesList.size(); i++) {
                entrance_id = selectEntrancesList.get(i).getEntrance_id();
                for (int j = 0; j < allEntrancesList.size(); j++) {
                    if (allEntrancesList.get(j).getEntrance_id().equals(entrance_id)) {
                        allEntranceSelectedList.add(allEntrancesList.get(j));
                    }
                }
            }
        }
    }
    /**
     * Each key and value of the returned map goes into a MultiSelectEntrancesBean, and the values
     * are joined with ";" minus the last one for display. An empty map leaves entrance_name as it
     * was. allEntranceSelectedList then receives every allEntrancesList entry whose id matches a
     * chosen entrance.
     */
    private void multiSelectEntrancesResult(Intent intent) {
        if (intent != null) {
            //selectEntrances 所有选中出入口的Map
            SerializableMap serializableMap = (SerializableMap) intent.getExtras().get("selectEntrancesMap");
            LogUtil.e("case 4://requestCode==4 出入口选择：" +"serializableMap.getMap().size()=" + serializableMap.getMap().size() +
                    "\n +serializableMap.getMap().toString()=" + serializableMap.getMap().toString());

            //遍历所有选中的出入口，提取id 和 名称，存入所选出入口列表
            StringBuilder sb = new StringBuilder();
            String temp;

            Map<String, Object> map = serializableMap.getMap();
            //清理上一次列表的显示
            if (selectEntrancesList != null) {
                selectEntrancesList.clear();
            }
            //遍历map 并将结果存放入出入口列表对象中，存入 名称、id
            for (String key : map.keySet()) {
                selectEntrancesList.add(new MultiSelectEntrancesBean(key, (String) map.get(key)));
                sb = sb.append(map.get(key)).append(";");
            }
            temp = sb.toString();
            LogUtil.e("==========多选：出入口选择========从窗口传过来解析的temp=" + temp);
            if (temp != null && !temp.equals("")) {
                entrance_name = temp.toString().substring(0, temp.toString().length() - 1);
            }
            tv_entrance_name.setText(entrance_name);
            tv_entrance_name.setError(null);

            //存储选择的出入口列表对象
            if (allEntranceSelectedList != null) {
                allEntranceSelectedList.clear();
            }
            for (int i = 0; i < selectEntrancesList.size(); i++) {
                entrance_id = selectEntrancesList.get(i).getEntrance_id();
                for (int j = 0; j < allEntrancesList.size(); j++) {
                    if (allEntrancesList.get(j).getEntrance_id().equals(entrance_id)) {
                        allEntranceSelectedList.add(allEntrancesList.get(j));
                    }
                }
            }
        }
    }


    private void selectTime() {
        LogUtil.e("*********111********");
        // Each call builds a new full date-and-time picker that starts at now and allows about 60
        // years either way. tenYears is 10 × 365 days, or 315,360,000,000 ms, and six times that
        // is 1,892,160,000,000 ms. setCyclic(true) lets the wheels wrap around.
        mDialogAll = new TimePickerDialog.Builder()
                .setCallBack(new OnDateSetListener() {
                    @Override
                    public void onDateSet(TimePickerDialog timePickerView, long millseconds) {
                        LogUtil.e("时间选择的是：" + millseconds);
                        //时间戳——> yyyy-MM-dd HH:mm:ss
                        dateTime = getDateToString(millseconds);
                        // The first 16 characters of "yyyy-MM-dd HH:mm:ss" are "yyyy-MM-dd HH:mm",
                        // so the field hides the seconds that dateTime still sends.
                        tv_time.setText(dateTime.substring(0,16));
                        tv_time.setError(null);
                    }
                })
                .setCancelStringId("取消")
                .setSureStringId("确定")
                .setTitleStringId("请选择时间")
                .setYearText("年")
                .setMonthText("月")
                .setDayText("日")
                .setHourText("时")
                .setMinuteText("分")
                .setCyclic(true)
                .setMinMillseconds(System.currentTimeMillis() - tenYears * 6)
                .setMaxMillseconds(System.currentTimeMillis() + tenYears * 6)
                .setCurrentMillseconds(System.currentTimeMillis())
                .setThemeColor(getResources().getColor(R.color.timepicker_dialog_bg))
                .setType(Type.ALL)
                .setWheelItemTextNormalColor(getResources().getColor(R.color.timetimepicker_default_text_color))
                .setWheelItemTextSelectorColor(getResources().getColor(R.color.timepicker_toolbar_bg))
                .setWheelItemTextSize(12)
                .build();
        // The tag names the dialog fragment in the support FragmentManager.
        mDialogAll.show(getSupportFragmentManager(), "year_month_day");
        LogUtil.e("**********2222******");
    }

    /**
     * Formats epoch milliseconds as "yyyy-MM-dd HH:mm:ss" in the device's default time zone; this
     * is the form sent as patrol_date.
     */
    public String getDateToString(long time) {
        Date d = new Date(time);
        return sf_YMDHMS.format(d);
    }

    /**
     * Returns the current time as 14 digits, yyyyMMddHHmmss, for upload file names; the value only
     * changes once per second.
     */
    public String getDateToString2() {
        Date d = new Date(System.currentTimeMillis());
        return sf_YMDHMS2.format(d);

    }
}
