/*
 * Lists the logged-in user's timed store-patrol plans and lets the user open or delete them. On
 * creation it reads sid and userid from shared preferences and posts them to the plans endpoint.
 * The returned plans are appended to `lists`, and a Handler turns each outcome into a refresh, an
 * error toast or a retry dialog. The inner adapter draws one row per plan, with a nested store
 * list that opens the plan detail screen and a swipe delete button that calls deletePlan. `lists`
 * is shared by the request callbacks, the adapter and the delete path, so each change to it is
 * followed by notifyDataSetChanged and a height remeasure of the ListView.
 */
package com.pritevo.smartretail.activity.discover;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.pritevo.smartretail.R;
import com.pritevo.smartretail.activity.common.BaseActivity;
import com.pritevo.smartretail.adapter.CommonBaseAdapter;
import com.pritevo.smartretail.adapter.QueryTourStorePlanItemAdapter;
import com.pritevo.smartretail.adapter.ViewHolder;
import com.pritevo.smartretail.api.ApiUrl;
import com.pritevo.smartretail.model.QueryAllTourStorePlansModel;
import com.pritevo.smartretail.model.QueryStoreDetailModel;
import com.pritevo.smartretail.utils.HttpUrlconnectionUtils;
import com.pritevo.smartretail.utils.LogUtil;
import com.pritevo.smartretail.utils.SharedPreferencesUtils;
import com.pritevo.smartretail.utils.ToastUtils;
import com.pritevo.smartretail.view.CommomDialog;
import com.pritevo.smartretail.view.ListViewHeightMeasure;
import com.google.gson.Gson;
import com.mcxtzhang.swipemenulib.SwipeMenuLayout;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class QueryAllTimerTourStorePlansActivity extends BaseActivity implements View.OnClickListener {

    //用于存放参数Map集合
    private Map<String, String> allTourStorePlansMap = new HashMap<String, String>();
    private ImageView iv_back;
    private TextView tv_apply_new_plan;
    private ListView lv_tour_plan;
    //定义list集合
    private ArrayList<QueryAllTourStorePlansModel.RegularPatrolBean> lists = new ArrayList<>();
    /**
     * Created in initData only when credentials exist. The handler's case 1 and deletePlan's UI
     * callback both call notifyDataSetChanged on it, and the okhttp variants replace it with a new
     * instance.
     */
    private MyCommondAdapter tourStorePlanAdapter;
    private String sid;
    private String userid;
    /**
     * Written by queryArea for each store in turn, so after the loop it holds the id of the last
     * store it processed.
     */
    private String storeid;
    /**
     * Rebuilt in every getView call, so it always refers to the store list of the row bound most
     * recently.
     */
    private QueryTourStorePlanItemAdapter queryTourStorePlanItemAdapter;
    //服务器返回的集合数据模型
    private ArrayList<QueryAllTourStorePlansModel.RegularPatrolBean> data;
    //定义Handler用于更新UI显示所有巡店计划列表信息
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // Sent when the server answers with a retcode other than "0". The list is left as
                // it was and only a toast is shown.
                case 0:
                    cancelProgressDialogRed();
                    ToastUtils.showShort(getApplicationContext(), "请求数据失败，请稍后重试");
                    break;

                // Sent after plans were appended, and by queryArea once all area names are set.
                // The outer ListView is then redrawn from `lists`.
                case 1:
                    cancelProgressDialogRed();
                    tourStorePlanAdapter.notifyDataSetChanged();
                    //测量调整listView中item的高度，否则显示不全
                    ListViewHeightMeasure.setListViewHeightBasedOnChildren(lv_tour_plan);
                    break;

                // Sent when the reply body is null or empty. Instead of a toast, the user gets a
                // dialog to retry, and the progress dialog stays up until they choose.
                case 2:
                    requestDataAgain();
                    break;

                default:
                    break;
            }

        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_query_all_timer_tour_store_plans);
        // initView must come first, because initData sets the adapter on lv_tour_plan and
        // setListener registers clicks on the views found here.
        initView();
        initData();
        setListener();
    }

    private void initView() {
        iv_back = (ImageView) findViewById(R.id.iv_back);
        tv_apply_new_plan = (TextView) findViewById(R.id.tv_apply_new_plan);
        lv_tour_plan = (ListView) findViewById(R.id.lv_tour_plan);
    }

    private void initData() {
        sid = SharedPreferencesUtils.getString(QueryAllTimerTourStorePlansActivity.this, "sid", "");
        userid = SharedPreferencesUtils.getString(QueryAllTimerTourStorePlansActivity.this, "userid", "");
        LogUtil.e("查询所有定时巡店计划：sid="+sid+"userid="+userid);
        // Both values must be non-blank. Otherwise no adapter is attached and no request is sent,
        // so the screen stays empty and only a log line is written.
        if (sid != null && !"".equals(sid.trim()) && userid != null && !"".equals(userid.trim())) {

            // Re-reads shared preferences instead of using the sid and userid fields. The values
            // are the same ones just checked.
            allTourStorePlansMap.put("sid", SharedPreferencesUtils.getString(QueryAllTimerTourStorePlansActivity.this, "sid", ""));
            allTourStorePlansMap.put("userid", SharedPreferencesUtils.getString(QueryAllTimerTourStorePlansActivity.this, "userid", ""));

            tourStorePlanAdapter = new MyCommondAdapter(QueryAllTimerTourStorePlansActivity.this, lists);
            lv_tour_plan.setAdapter(tourStorePlanAdapter);

            getAllTourStorePlans();

        } else {
            LogUtil.e("allTourStorePlansMap中的参数有null值，请检查！");
        }


    }

    /**
     * Shows the progress dialog, then posts the form asynchronously. The callback parses the reply
     * with Gson and sends exactly one handler message per outcome.
     */
    private void getAllTourStorePlans() {
        try {
            showProgressDialogRed();
            HttpUrlconnectionUtils.doPostAsynMultipartFormData(allTourStorePlansMap, ApiUrl.URL_QUERY_ALL_TIMER_TOUR_STORE_PLANS, "", null, "", new HttpUrlconnectionUtils.CallBack() {
                @Override
                public void onRequestComplete(String result) {
                    LogUtil.e("===========888=======“查询所有巡店计划列表”成功：result = " + result);
                    // A null or empty body leads to message 2. A parsed reply with retcode "0"
                    // appends the plans and sends 1, and any other retcode sends 0.
                    if (result != null && !result.equals("")) {
                        QueryAllTourStorePlansModel queryAllTourStorePlansModel = new Gson().fromJson(result, QueryAllTourStorePlansModel.class);
                        String retcode = queryAllTourStorePlansModel.getRetcode();
                        if (retcode.equals("0")) {
                            LogUtil.e("=============“查询所有巡店计划列表”请求数据成功！retcode = " + retcode);
                            if (queryAllTourStorePlansModel.getRegular_patrol() != null) {
                                // The plans are appended, not swapped in, so the adapter keeps
                                // pointing at the same list.
                                lists.addAll(queryAllTourStorePlansModel.getRegular_patrol());
                                LogUtil.e("=============“查询所有巡店计划列表”请求数据成功！打印lists集合的数量lists.size() = " + lists.size());
                                // Message 1 is sent even when no plan came back, so the progress
                                // dialog is dismissed. An empty result offers a retry, and a
                                // thrown exception sends no message.
                                handler.sendEmptyMessage(1);
                            } else {
                                LogUtil.e("=============“查询所有巡店计划列表”请求数据成功！但是queryAllTourStorePlansModel.getRegular_patrol() == null了");
                                handler.sendEmptyMessage(1);
                            }

                        } else {
                            handler.sendEmptyMessage(0);
                            LogUtil.e("“查询所有巡店计划列表”请求数据失败，请稍后重试！retcode = " + retcode);
                        }
                    } else {
                        LogUtil.e("===========222222222222222：“查询所有巡店计划列表”result == null && result.equals(\"\")");
                        handler.sendEmptyMessage(2);
                    }
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //重新请求数据
    private void requestDataAgain() {
        // Confirming dismisses this dialog and re-runs getAllTourStorePlans, which shows a
        // progress dialog again and sends a fresh request with the same form. Cancelling only
        // dismisses the progress dialog.
        new CommomDialog(QueryAllTimerTourStorePlansActivity.this, R.style.dialog, "网络请求超时，请检查网络或者点击按钮重试！", new CommomDialog.OnCloseListener() {
            @Override
            public void onClick(Dialog dialog, boolean confirm) {
                if (confirm) {
                    getAllTourStorePlans();
                    dialog.dismiss();
                } else {
                    cancelProgressDialogRed();
                }
            }
        }).setTitle("温馨提示").setNegativeButton("取消").setPositiveButton("重试").show();

    }

    //查询区域接口
    public void queryArea(ArrayList<QueryAllTourStorePlansModel.RegularPatrolBean> lists) {
        //门店详情接口
        String userid = SharedPreferencesUtils.getString(QueryAllTimerTourStorePlansActivity.this, "userid", "");
        // These locals shadow the fields of the same names. One map is shared across all stores,
        // and only its "storeid" entry is overwritten on each iteration.
        String sid = SharedPreferencesUtils.getString(QueryAllTimerTourStorePlansActivity.this, "sid", "");

        Map<String, String> storeDetailsMap = new HashMap<>();
        storeDetailsMap.put("sid", sid);
        storeDetailsMap.put("userid", userid);

        LogUtil.e("============URL_QUERY_STORE_DETAILS============1111111111");
        for (int i = 0; i < lists.size(); i++) {
            //这里一定要进行 != null 的判断，不然后面的item有null的话会报空指针异常
            if (lists.get(i).getStore() != null) {
                // i indexes plans and j indexes stores within plan i. finalI and finalJ below
                // carry the same values and are used to write the area name back.
                for (int j = 0; j < lists.get(i).getStore().size(); j++) {
                    LogUtil.e("============URL_QUERY_STORE_DETAILS============2222222222 " +
                            "嵌套循环的变量值：\n i = " + i + "\n j = " + j);
                    storeid = lists.get(i).getStore().get(j).getStore_id();
                    LogUtil.e("============URL_QUERY_STORE_DETAILS============3333333333 \n " +
                            "门店id：storeid = " + storeid);
                    // A store with a blank id is skipped. Every store is skipped when sid or
                    // userid is blank, and message 1 is still sent after the loop.
                    if (sid != null && !"".equals(sid.trim()) && userid != null && !"".equals(userid.trim())
                            && storeid != null && !"".equals(storeid.trim())) {

                        storeDetailsMap.put("storeid", storeid);
                        int finalI = i;
                        int finalJ = j;
                        // The inner catch leaves result as "", so a failed request is logged and
                        // that store is skipped. The outer catch covers parsing and indexing
                        // errors, so one bad store does not stop the loop.
                        try {
                            String result = "";
                            try {
                                // This call returns the reply body as a string, so the loop waits
                                // for each store's reply before moving on to the next.
                                result = HttpUrlconnectionUtils.postMultiFormMultiForm(storeDetailsMap, ApiUrl.URL_QUERY_STORE_DETAILS, "", null, "");
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            if (result != null && !result.equals("")) {
                                QueryStoreDetailModel queryStoreDetailModel = new Gson().fromJson(result, QueryStoreDetailModel.class);
                                String retcode = queryStoreDetailModel.getRetcode();
                                String retmsg = queryStoreDetailModel.getRetmsg();
                                if (retcode.equals("0")) {
                                    LogUtil.e("============URL_QUERY_STORE_DETAILS============4444444444 " +
                                            "“查询区域信息”请求数据成功！retcode = " + retcode + "retmsg = " + retmsg);
                                    if (queryStoreDetailModel.getDomain() != null) {
                                        // The first domain must exist. An empty domain list throws
                                        // here, the outer catch logs it, and that store keeps
                                        // whatever area name it had.
                                        String domainId = queryStoreDetailModel.getDomain().get(0).getDomainid();
                                        String domainName = "";
                                        // Joins up to the first three domain names with ">". Names
                                        // A, B, C, D give "A>B>C", and names A, B give "A>B". If
                                        // the third name is null, it falls back to two names, and
                                        // then to the first name alone.
                                        if(queryStoreDetailModel.getDomain().size() > 2 && queryStoreDetailModel.getDomain().get(0).getName() != null && queryStoreDetailModel.getDomain().get(1).getName() != null
                                                && queryStoreDetailModel.getDomain().get(2).getName() != null){
                                            domainName = queryStoreDetailModel.getDomain().get(0).getName() + ">" + queryStoreDetailModel.getDomain().get(1).getName()
                                                    + ">" + queryStoreDetailModel.getDomain().get(2).getName();
                                        }else if(queryStoreDetailModel.getDomain().size() > 1 && queryStoreDetailModel.getDomain().get(0).getName() != null && queryStoreDetailModel.getDomain().get(1).getName() != null){
                                            domainName = queryStoreDetailModel.getDomain().get(0).getName() + ">" + queryStoreDetailModel.getDomain().get(1).getName();
                                        } else if (queryStoreDetailModel.getDomain().get(0).getName() != null){
                                            domainName = queryStoreDetailModel.getDomain().get(0).getName();
                                        }else{
                                            // Reached only when the first name is null. domainName
                                            // stays "", and that empty value is still written to
                                            // the store below.
                                            ToastUtils.showShort(this, "区域查询为空！");
                                            LogUtil.e("============URL_QUERY_STORE_DETAILS============5555555555 \n " +
                                                    "门店id：storeid = " + storeid);
                                        }
                                        //往集合中的 门店实体类的所属区域名称的属性中添加这个区域名称
                                        lists.get(finalI).getStore().get(finalJ).setArea_name(domainName);

                                        LogUtil.e("============URL_QUERY_STORE_DETAILS============6666666666 " +
                                                "嵌套循环的变量值：\n finalI = " + finalI + ",    finalJ = " + finalJ + ": domainName = " + domainName);
                                    } else {
                                        LogUtil.e("============URL_QUERY_STORE_DETAILS============7777777777 " +
                                                "“查询区域信息”请求数据成功！但是queryAllTourStorePlansModel.getRegular_patrol() == null了");
                                    }
                                } else {
                                    LogUtil.e("============URL_QUERY_STORE_DETAILS============8888888888 " +
                                            "“查询区域信息”请求数据失败，请稍后重试！retcode = " + retcode + "retmsg = " + retmsg);
                                }
                            } else {
                                LogUtil.e("============URL_QUERY_STORE_DETAILS============9999999999 " +
                                        "“查询区域信息”result == null 或者 result.equals(\"\")");
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                }
            }
        }
        // Sent once, after all stores are handled. The outer list then redraws with every area
        // name, and the progress dialog is dismissed through case 1.
        handler.sendEmptyMessage(1);
    }

    //删除巡店计划
    private void deletePlan(int pos) {
        // Builds the delete form from the stored credentials and the id of the plan at pos, where
        // pos is the row position captured when the row was bound.
        Map<String, String> deleteMap = new HashMap<>();
        deleteMap.put("sid", SharedPreferencesUtils.getString(QueryAllTimerTourStorePlansActivity.this, "sid", ""));
        deleteMap.put("userid", SharedPreferencesUtils.getString(QueryAllTimerTourStorePlansActivity.this, "userid", ""));
        // Concatenating with "" turns a null plan id into the text "null".
        deleteMap.put("planid", lists.get(pos).getPlan_id() + "");
        // The plan object is captured before the request. On success, removal is done by this
        // object and not by pos.
        final QueryAllTourStorePlansModel.RegularPatrolBean plan = lists.get(pos);
        try {
            HttpUrlconnectionUtils.doPostAsynMultipartFormData(deleteMap, ApiUrl.URL_DELETE_TIMER_TOUR_STORE_PLANS, "", null, "", new HttpUrlconnectionUtils.CallBack() {
                @Override
                public void onRequestComplete(String result) {
                    if (result != null && !result.equals("")) {
                        try {
                            // org.json is used here because only retcode is read. getString throws
                            // JSONException when the key is absent, which is caught below and
                            // shows nothing.
                            JSONObject jsonObject = new JSONObject(result);
                            String retcode = jsonObject.getString("retcode");
                            if (retcode != null && !retcode.equals("")) {
                                if (retcode.equals("0")) {
                                    // Removes the plan picked by the position captured when the row
                                    // was bound, and only after the server returns "0". Any other
                                    // code changes nothing and shows nothing.
                                    lists.remove(plan);
                                    //切换到主线程更新UI
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            tourStorePlanAdapter.notifyDataSetChanged();
                                            //测量调整listView中item的高度，否则显示不全
                                            ListViewHeightMeasure.setListViewHeightBasedOnChildren(lv_tour_plan);
                                            ToastUtils.showShort(mContext, "删除成功！");
                                        }
                                    });
                                }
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

    //使用okhttp3请求数据测试***********************************************************************
    private void getAllTourStorePlans2() {
        MediaType PNG = MediaType.parse("image/png");
        //获取OKhttpClient的实例
        OkHttpClient mOkHttpClient = new OkHttpClient();
        RequestBody requestBody = new MultipartBody.Builder()
                .setType(MultipartBody.FORM)
                //待请求参数数据，就是第二个参数
                .addFormDataPart("sid", sid)
                .addFormDataPart("userid", userid)
                .build();
        Request request = new Request.Builder()
                //添加请求头
                .addHeader("Connection", "Keep-Alive")
                .addHeader("accept", "*/*")
                .addHeader("Connection", "close")
                .url(ApiUrl.URL_QUERY_ALL_TIMER_TOUR_STORE_PLANS)
                .post(requestBody)
                .build();
        mOkHttpClient.newCall(request).enqueue(new okhttp3.Callback() {

            @Override
            public void onFailure(Call call, IOException e) {
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (response != null && !response.equals("")) {
                    // An okhttp response body can be read only once, so the string is parsed right
                    // here.
                    QueryAllTourStorePlansModel queryAllTourStorePlansModel = new Gson().fromJson(response.body().string(), QueryAllTourStorePlansModel.class);
                    LogUtil.e("=============ffffffffffffffff=“查询所有巡店计划列表”判断线程：currentThread=" + Thread.currentThread().getName());
                    String retcode = queryAllTourStorePlansModel.getRetcode();
                    String retmsg = queryAllTourStorePlansModel.getRetmsg();
                    if (retcode.equals("0")) {
                        LogUtil.e("=============“查询所有巡店计划列表”请求数据成功！retcode = " + retcode + "retmsg = " + retmsg);
                        if (queryAllTourStorePlansModel.getRegular_patrol() != null) {
                            lists.addAll(queryAllTourStorePlansModel.getRegular_patrol());
                            LogUtil.e("=============“查询所有巡店计划列表”请求数据成功！打印lists集合的数量lists.size() = " + lists.size());
                            // The adapter is swapped only when `lists` is non-empty. With zero
                            // plans, the current adapter stays in place.
                            if (lists.size() != 0) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        LogUtil.e("===========“查询所有巡店计划列表”111111111111111111");
                                        tourStorePlanAdapter = new MyCommondAdapter(QueryAllTimerTourStorePlansActivity.this, lists);
                                        lv_tour_plan.setAdapter(tourStorePlanAdapter);
                                        LogUtil.e("=============“查询所有巡店计划列表”g33333333333333= ");
                                    }
                                });
                            }
                        } else {
                            LogUtil.e("=============“查询所有巡店计划列表”请求数据成功！但是queryAllTourStorePlansModel.getRegular_patrol() == null了");
                        }

                    } else {
                        LogUtil.e("“查询所有巡店计划列表”请求数据失败，请稍后重试！retcode = " + retcode + "retmsg = " + retmsg);
                    }
                } else {
                    LogUtil.e("===========222222222222222：“查询所有巡店计划列表”result == null || result.equals(\"\")");
                }
            }
        });
    }

    //使用okhttp3请求数据测试***********************************************************************
    private void getAllTourStorePlans(String url, Map<String, String> map, String[] paths) {
        // Fixed multipart boundary. The multipart format requires that this string never appear
        // inside any part's content.
        String BOUNDARY = "----------------------------bb6616565040"; //数据分隔线
        MediaType MEDIA_TYPE_PNG = MediaType.parse("image/png");
        OkHttpClient client = new OkHttpClient();
        MultipartBody.Builder builder = new MultipartBody.Builder(BOUNDARY).setType(MultipartBody.FORM);

        if (map != null) {
            for (String key : map.keySet()) {
                builder.addFormDataPart(key, map.get(key));
            }
        }
        if (paths != null) {
            for (String path : paths) {
                // The file is not read here. okhttp reads it when it writes the request body.
                builder.addFormDataPart("upload", null, RequestBody.create(MEDIA_TYPE_PNG, new File(path)));
            }
        }

        RequestBody requestBody = builder.build();
        Request request = new Request.Builder().url(url).post(requestBody).build();
        client.newCall(request).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                System.out.println("request = " + request.toString());
                System.out.println("e.getLocalizedMessage() = " + e.getLocalizedMessage());
                LogUtil.e("===========888=====request=" + request.toString());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The body is read once into result, and every later step parses that string.
                String result = response.body().string();
                LogUtil.e("===========888 =======“查询所有巡店计划列表”成功：result = " + result);
                QueryAllTourStorePlansModel queryAllTourStorePlansModel = new Gson().fromJson(result, QueryAllTourStorePlansModel.class);
                LogUtil.e("=============ffffffffffffffff=“查询所有巡店计划列表”判断线程：currentThread=" + Thread.currentThread().getName());
                String retcode = queryAllTourStorePlansModel.getRetcode();
                String retmsg = queryAllTourStorePlansModel.getRetmsg();
                if (retcode.equals("0")) {
                    LogUtil.e("=============“查询所有巡店计划列表”请求数据成功！retcode = " + retcode + "retmsg = " + retmsg);
                    if (queryAllTourStorePlansModel.getRegular_patrol() != null) {
                        lists.addAll(queryAllTourStorePlansModel.getRegular_patrol());
                        LogUtil.e("=============“查询所有巡店计划列表”请求数据成功！打印lists集合的数量lists.size() = " + lists.size());
                        if (lists.size() != 0) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    LogUtil.e("===========“查询所有巡店计划列表”111111111111111111");
                                    tourStorePlanAdapter = new MyCommondAdapter(QueryAllTimerTourStorePlansActivity.this, lists);
                                    lv_tour_plan.setAdapter(tourStorePlanAdapter);
                                    LogUtil.e("=============“查询所有巡店计划列表”g33333333333333= ");
                                }
                            });
                        }
                    } else {
                        LogUtil.e("=============“查询所有巡店计划列表”请求数据成功！但是queryAllTourStorePlansModel.getRegular_patrol() == null了");
                    }

                } else {
                    LogUtil.e("“查询所有巡店计划列表”请求数据失败，请稍后重试！retcode = " + retcode + "retmsg = " + retmsg);
                }
            }
        });
    }


    /**
     * Only the back icon and the apply text are wired here. Row, store and delete clicks are wired
     * per row in the adapter.
     */
    private void setListener() {
        iv_back.setOnClickListener(this);
        tv_apply_new_plan.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {

        // Back finishes the screen. Apply opens the create screen with type "create". Coming back
        // does not re-query, because the list request is only started from onCreate.
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_apply_new_plan:
                //跳转到创建定时巡店计划界面
                Intent intent = new Intent(QueryAllTimerTourStorePlansActivity.this, CreateTimerTourStorePlanActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("type", "create");
                intent.putExtras(bundle);
                startActivity(intent);
                break;

        }

    }

    @Override
    protected void onDestroy() {
        //清空handler发送的所有消息，防止内存泄漏
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }


    /**
     * Draws one row per plan from mDatas. The row shows name, patrol times, store count and
     * status, plus a nested store list and a delete button.
     */
    public class MyCommondAdapter extends CommonBaseAdapter<QueryAllTourStorePlansModel.RegularPatrolBean> {

        public MyCommondAdapter(Context context, ArrayList<QueryAllTourStorePlansModel.RegularPatrolBean> datas) {
            super(context, datas);
        }

        @Override
        public int getCount() {
            // A null backing list counts as zero rows.
            return mDatas == null ? 0 : mDatas.size();
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            // The delete handler casts the holder's convert view to SwipeMenuLayout, so the row
            // layout's root must be that type.
            final ViewHolder holder = ViewHolder.getHolder(mContext, convertView, parent, R.layout.query_tour_store_plan_list_item, position);

            TextView tv_item_tour_store_name = holder.getView(R.id.tv_item_store_name);
            TextView tv_item_tour_store_time = holder.getView(R.id.tv_item_tour_store_time);
            TextView tv_item_tour_store_count = holder.getView(R.id.tv_item_tour_store_count);
            TextView tv_item_tour_store_status = holder.getView(R.id.tv_assessment_people);
            TextView tv_more = holder.getView(R.id.tv_more);
            //删除按钮
            Button btnDelete = holder.getView(R.id.btnDelete);

            LogUtil.e("*******************mDatas.size()=" + mDatas.size());
            //当有数据的时候，没有加数据前默认将“更多”的 View 隐藏
            tv_more.setVisibility(View.GONE);

            if (mDatas.get(position).getStore() != null) {
                if (mDatas.get(position).getStore().size() > 2) {
                    tv_more.setVisibility(View.VISIBLE);
                } else {
                    tv_more.setVisibility(View.GONE);
                }

            }
            LogUtil.e("=============g55555555555555“查询所有巡店计划列表” = ");
            ListView lv_plan_store = holder.getView(R.id.lv_plan_store);

            String planName = mDatas.get(position).getPlan_name();
            StringBuilder startTimeSB = new StringBuilder();
            // Each patrol time is cut to its first 8 characters and joined with "、". Then the
            // final separator is dropped, so ["08:30:00", "14:00:00"] becomes "08:30:00、14:00:00".
            // The list must be non-null and non-empty, and each entry at least 8 characters long.
            for (int i = 0; i < mDatas.get(position).getPatrol_time().size(); i++) {
                String planStartTime = mDatas.get(position).getPatrol_time().get(i).substring(0, 8) + "";
                startTimeSB = startTimeSB.append(planStartTime).append("、");
            }
            String planStartTime = startTimeSB.toString().substring(0, startTimeSB.toString().length() - 1);

            int storeCounts = 0;
            if (mDatas.get(position).getStore() != null) {
                storeCounts = mDatas.get(position).getStore().size();
            }
            String planCounts = storeCounts + "";
            // A switch on a String needs a non-null value. "yes" shows the running style, while
            // "no" and every other value show the not-enabled style.
            String planStatus = mDatas.get(position).getEnable();

            LogUtil.e("===========3333333333“查询所有巡店计划列表”");

            switch (planStatus) {
                case "yes":
                    tv_item_tour_store_status.setText("正在执行");
                    tv_item_tour_store_status.setBackground(getResources().getDrawable(R.drawable.store_status_open_style));
                    break;
                case "no":
                    tv_item_tour_store_status.setText("未启用");
                    tv_item_tour_store_status.setBackground(getResources().getDrawable(R.drawable.store_status_close_style));

                    break;
                default:
                    tv_item_tour_store_status.setText("未启用");
                    tv_item_tour_store_status.setBackground(getResources().getDrawable(R.drawable.store_status_close_style));
                    break;
            }
            tv_item_tour_store_name.setText(planName);
            tv_item_tour_store_time.setText(planStartTime);
            tv_item_tour_store_count.setText(planCounts);

            //加 != null 的判断，防止空指针异常
            if (mDatas.get(position).getStore() != null) {
                // A new nested adapter is built on each bind over this plan's store list, so the
                // nested rows always match the plan at this position.
                queryTourStorePlanItemAdapter = new QueryTourStorePlanItemAdapter(parent.getContext(), mDatas.get(position).getStore());
                lv_plan_store.setAdapter(queryTourStorePlanItemAdapter);
                LogUtil.e("=============getView方法内层Adapter--QueryTourStorePlanItemAdapter中 门店数量：storeCounts = " + storeCounts);
                queryTourStorePlanItemAdapter.notifyDataSetChanged();
            }
            //测量调整listView中item的高度，否则显示不全
            ListViewHeightMeasure.setListViewHeightBasedOnChildren(lv_plan_store);


            //单个门店的item
            lv_plan_store.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
                    //得到计划id
                    String planid = mDatas.get(position).getPlan_id();
                    LogUtil.e("QueryAllTimerTourStorePlansActivity.java中--->ListView--->GridView--->item被点击了，打印跳转前传递的参数的值如下：\n sid = "
                            + sid + "\n userid = "
                            + userid + "\n planid = " + planid);

                    String storeNames = "";
                    if (mDatas.get(position).getStore() != null){
                        mDatas.get(position).getStore().get(pos).getArea_name();

                        storeNames = mDatas.get(position).getStore().get(pos).getStore_name();
                    }
                    Intent intent = new Intent(QueryAllTimerTourStorePlansActivity.this, QueryTimerTourStorePlanDetailsActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("sid", sid);
                    bundle.putString("userid", userid);
                    bundle.putString("planid", mDatas.get(position).getPlan_id());
                    bundle.putString("storeNames", storeNames);
                    intent.putExtras(bundle);
                    startActivity(intent);
                }
            });

            // The swipe menu is closed first, and then deletePlan gets the bind-time position. The
            // row disappears only after the server confirms the delete.
            btnDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //点击删除按钮后，菜单自动关闭
                    SwipeMenuLayout viewCache = (SwipeMenuLayout) holder.getmConvertView();
                    viewCache.quickClose();//关闭
                    deletePlan(position);
                }
            });
            return holder.getmConvertView();
        }
    }
}
