package com.pritevo.smartretail.evaluation;

import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import com.pritevo.smartretail.AppRun;
import com.pritevo.smartretail.R;
import com.pritevo.smartretail.activity.discover.CreateOnlineEvaluationActivity;
import com.pritevo.smartretail.activity.discover.ModifyOnlineEvaluationActivity;
import com.pritevo.smartretail.activity.discover.QueryAllStoreEvaluationRecordsActivity;
import com.pritevo.smartretail.activity.discover.QueryStoreEvaluationRecordDetailsActivity;
import com.pritevo.smartretail.api.ApiUrl;
import android.Manifest;
import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.os.Environment;
import java.io.File;
import java.io.FileOutputStream;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import com.pritevo.smartretail.activity.discover.QueryAllStoresActivity;
import com.pritevo.smartretail.db.DBService;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.HashMap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EvaluationJobsTest {

    @Test
    public void onlineEvaluationFromAnEntrance() throws Exception {
        QueryAllStoresActivity stores = Steps.open("demo@mail.example", "123456", R.id.rl_online_assessment, QueryAllStoresActivity.class);
        boolean ok = Steps.shows(stores, "前门");
        AppRun.screenshot(stores, "eval-stores");
        System.out.println("STORES " + AppRun.visibleText(stores));
        assertTrue(ok);
        ArrayList<HashMap<String, Object>> devices = new ArrayList<>();
        DBService db = new DBService(stores);
        db.queryDevice(devices, "select * from tb_device", null);
        db.close();
        System.out.println("devices " + devices);

        View store = (View) Steps.text(stores.getWindow().getDecorView(), "南京路店").getParent().getParent();
        GridView tiles = store.findViewById(R.id.lv_plan_store);
        tiles.performItemClick(tiles.getChildAt(0), 0, 0);
        CreateOnlineEvaluationActivity create = AppRun.reach(stores, CreateOnlineEvaluationActivity.class, 3000);
        assertNotNull(create);
        assertTrue(Steps.shows(create, "店面卫生"));
        ListView items = create.findViewById(R.id.lv_evaluation);
        String[] scores = {"25", "28", "27", "15"};
        for (int i = 0; i < 4; i++) {
            ((EditText) items.getChildAt(i).findViewById(R.id.et_evaluation_score)).setText(scores[i]);
        }
        System.out.println("toast " + ShadowToast.getTextOfLatestToast());
        ((EditText) items.getChildAt(0).findViewById(R.id.et_evaluation_score)).setText("18");
        ((EditText) items.getChildAt(0).findViewById(R.id.et_evaluation_remark)).setText("eval-job1 货架有灰");
        AppRun.waitFor(() -> false, 300);
        AppRun.screenshot(create, "eval-create");
        create.findViewById(R.id.tv_apply).performClick();
        assertTrue(AppRun.waitFor(create::isFinishing, 5000));
        System.out.println(AppRun.visibleText(create));
        JSONArray list = Steps.evaluations(stores, "S1").getJSONArray("evaluation_info");
        System.out.println(list);
    }

    @Test
    public void evaluationRecordsByTimeAndStore() throws Exception {
        QueryAllStoreEvaluationRecordsActivity records = Steps.open("demo@mail.example", "123456", R.id.rl_assessment_records,
                QueryAllStoreEvaluationRecordsActivity.class);
        String id = Steps.evaluate(records, 15, 25, 25, 15);
        assertTrue(Steps.shows(records, "南京路店"));
        Steps.pick(records, R.id.ll_store_select, "西湖店");
        assertTrue(Steps.shows(records, "您当前查询的记录为空"));
        Steps.pick(records, R.id.ll_store_select, "南京路店");
        Steps.pick(records, R.id.ll_time_select, "近一周");
        assertTrue(Steps.shows(records, "80"));
        AppRun.screenshot(records, "eval-records");
        System.out.println("RECORDS " + AppRun.visibleText(records));
        ListView list = records.findViewById(R.id.lv_assessment_records);
        View row = Steps.row(list, "80");
        row.findViewById(R.id.ll_content).performClick();
        QueryStoreEvaluationRecordDetailsActivity details = AppRun.reach(records, QueryStoreEvaluationRecordDetailsActivity.class, 5000);
        assertTrue(Steps.shows(details, "店面卫生"));
        System.out.println("DETAILS " + AppRun.visibleText(details));
        row.findViewById(R.id.btnDelete).performClick();
        assertTrue(Steps.shows(records, "删除成功"));
        System.out.println("AFTER " + AppRun.visibleText(records));
        System.out.println(Steps.evaluations(records, "S1"));
    }

    @Test
    public void modifyEvaluationDetails() throws Exception {
        QueryAllStoreEvaluationRecordsActivity records = Steps.open("demo@mail.example", "123456", R.id.rl_assessment_records,
                QueryAllStoreEvaluationRecordsActivity.class);
        String id = Steps.evaluate(records, 10, 10, 10, 10);
        Steps.pick(records, R.id.ll_time_select, "今天");
        assertTrue(Steps.shows(records, "40"));
        Steps.row(records.<ListView>findViewById(R.id.lv_assessment_records), "40").findViewById(R.id.ll_content).performClick();
        QueryStoreEvaluationRecordDetailsActivity details = AppRun.reach(records, QueryStoreEvaluationRecordDetailsActivity.class, 5000);
        assertTrue(Steps.shows(details, "店面卫生"));
        details.findViewById(R.id.tv_edit).performClick();
        ModifyOnlineEvaluationActivity modify = AppRun.reach(details, ModifyOnlineEvaluationActivity.class, 5000);
        ListView items = modify.findViewById(R.id.lv_evaluation);
        AppRun.waitFor(() -> items.getChildCount() == 4, 3000);
        System.out.println("MODIFY " + AppRun.visibleText(modify));
        ((EditText) items.getChildAt(0).findViewById(R.id.et_evaluation_score)).setText("25");
        ((EditText) items.getChildAt(0).findViewById(R.id.et_evaluation_score)).setText("18");
        ((EditText) items.getChildAt(1).findViewById(R.id.et_evaluation_score)).setText("5");
        ((EditText) items.getChildAt(1).findViewById(R.id.et_evaluation_remark)).setText("eval-job3 价签缺失");

        File downloads = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
        downloads.mkdirs();
        Bitmap bitmap = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        try (FileOutputStream out = new FileOutputStream(new File(downloads, "smart_eval3.png"))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        modify.findViewById(R.id.rl_picture_select).performClick();
        AlertDialog gallery = (AlertDialog) ShadowDialog.getLatestDialog();
        AppRun.waitFor(() -> false, 300);
        GridView photos = (GridView) Steps.find(gallery.getWindow().getDecorView(), GridView.class);
        photos.performItemClick(photos.getChildAt(0), 0, 0);
        gallery.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        AppRun.waitFor(() -> false, 2000);
        AppRun.screenshot(modify, "eval-modify");
        System.out.println("MODIFY2 " + AppRun.visibleText(modify));
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            if (item.msg != null && item.msg.contains("fileid=")) System.out.println("LOG " + item.msg);
        }
        modify.findViewById(R.id.tv_apply).performClick();
        AppRun.waitFor(modify::isFinishing, 5000);
        System.out.println("MODIFY3 " + AppRun.visibleText(modify));
        AppRun.waitFor(() -> false, 2000);
        System.out.println("DETAILS2 " + AppRun.visibleText(details));
        System.out.println(Steps.ask(records, ApiUrl.URL_QUERY_STORE_EVALUATION_DETAILS, "store_evaluation_id", id));
    }
}
