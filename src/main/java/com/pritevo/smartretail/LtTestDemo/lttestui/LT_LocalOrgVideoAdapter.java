/*
 * Lists local video file names found under LT_LocalVideoInfo.LOCAL_VIDEO_DIR, searching subfolders
 * too. Only names that split into exactly seven parts on "-" are kept, and these can be narrowed
 * to one device by their first part. The constructor scans for all devices, and setSearDev rescans
 * for one device.
 */
package com.pritevo.smartretail.LtTestDemo.lttestui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.pritevo.smartretail.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 本地视频列表的Adapter
 */
public class LT_LocalOrgVideoAdapter extends BaseAdapter{
    private Context                         mContext = null;
    private LayoutInflater                  mInflater;
    private String                          m_sDevId = null;
    private List<String>                    m_devList = new ArrayList<String>();

    public LT_LocalOrgVideoAdapter(Context context) {
        this.mContext = context;
        this.mInflater = LayoutInflater.from(context);

        // A null device id keeps every well-formed name, so the list starts out complete.
        searchAllFile(null);
    }

    /**
     * 获取某路径下所有文件名
     * @param path 目录路径
     * @param fileName 存放文件名的列表
     */
    public void getAllFileName(String path, ArrayList<String> fileName) {
        File file = new File(path);
        // list() returns null when the path is not a readable directory, so nothing is added.
        // Folder names are added along with file names before recursing into each folder.
        File[] files = file.listFiles();
        String[] names = file.list();
        if (names != null) {
            fileName.addAll(Arrays.asList(names));
            for (File a : files) {
                if (a.isDirectory()) {//检查子目录
                    getAllFileName(a.getAbsolutePath(), fileName);
                }
            }
        }
    }

    private void searchAllFile(String sDevId) {
        m_devList.clear();

        ArrayList<String> listFileName = new ArrayList<String>();
        getAllFileName(LT_LocalVideoInfo.LOCAL_VIDEO_DIR, listFileName);
        for (String sTmp : listFileName) {
            // A name with exactly six hyphens gives seven parts, with the device id as part 0. A
            // name with a different count is skipped.
            String[] arrInfo = sTmp.split("-");
            if (arrInfo.length == 7) {
                // A null id or "all" keeps every well-formed name; any other id keeps only names
                // whose first part equals it.
                if (sDevId != null && !sDevId.equals("all")) {
                    if (sDevId.equals(arrInfo[0])) {
                        m_devList.add(sTmp);
                    }
                }else {
                    m_devList.add(sTmp);
                }
            }
        }
    }

    @Override
    public int getCount() {
        return m_devList.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        orgVideoListViewItem item = null;
        if (convertView == null) {
            item = new orgVideoListViewItem();
            convertView = mInflater.inflate(R.layout.lt_test_org_video_list_item, null);

            item.tv0 = (TextView)convertView.findViewById(R.id.org_video_item_tv);

            convertView.setTag(item);
        }
        else {
            item = (orgVideoListViewItem)convertView.getTag();
        }

        item.tv0.setText(m_devList.get(position));

        return convertView;
    }


    /**
     * Only the list is rebuilt here, so the owner must call notifyDataSetChanged before the
     * ListView shows the change.
     */
    public void setSearDev(String sDevId) {
        m_sDevId = sDevId;

        searchAllFile(sDevId);
    }

    class orgVideoListViewItem {
        TextView tv0;
    }
}
