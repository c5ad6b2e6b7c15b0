/*
 * Fills a grid of entrances for multi-screen video playback, showing each entrance's name, its
 * online status as a coloured label and its picture loaded by Glide.
 */
package com.pritevo.smartretail.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.pritevo.smartretail.R;
import com.pritevo.smartretail.model.QueryAllStoresModel;
import com.pritevo.smartretail.utils.GLog;
import com.pritevo.smartretail.utils.LogUtil;

import java.util.List;

/**
 *播放视频页面中的GridView多屏播放
 */
public class VideoGridViewAdapter extends BaseAdapter {
    private static final String TAG = "VideoGridViewAdapter";
    private Context mContex;
    List<QueryAllStoresModel.StoreBean.EntranceBean> gridData;

    public VideoGridViewAdapter(Context mContex, List<QueryAllStoresModel.StoreBean.EntranceBean> gridData) {
        this.mContex = mContex;
        this.gridData = gridData;
    }

    @Override
    public int getCount() {
        return (gridData == null)? 0 : gridData.size();
    }

    @Override
    public Object getItem(int position) {
        return (gridData == null)? null : gridData.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The item id is the position; an empty list gives 0.
        return (gridData.size() == 0)? 0 : position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        if (convertView == null) {
            // Inflates with the parent's context, while Glide below uses the context passed to the
            // constructor.
            convertView = View.inflate(parent.getContext(), R.layout.video_gridv_item, null);
            viewHolder = new ViewHolder();
            viewHolder.tv_entrance = (TextView) convertView.findViewById(R.id.tv_entrance);
            viewHolder.iv_entrance = (ImageView) convertView.findViewById(R.id.iv_entrance);
            viewHolder.tv_status = (TextView) convertView.findViewById(R.id.tv_status);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // A null entrance name clears the text so a recycled cell does not keep the previous
        // entrance's name.
        if (gridData.get(position).getEntrance_name() != null) {
            viewHolder.tv_entrance.setText(gridData.get(position).getEntrance_name());
        } else {
            viewHolder.tv_entrance.setText("");
            GLog.E(TAG,"gridData.get(position).getEntrance_name()为空了");
        }
        String statusStr = gridData.get(position).getOnline();

        LogUtil.e("============== VideoGridViewAdapter 中 ---> getView()方法执行了 ====== \n statusStr=gridData.get(position).getOnline() = " + statusStr);
        // A null or empty online status writes the literal text "null" on the closed-style
        // background; "1" shows 在线, any other status 离线.
        if ((statusStr == null) || (statusStr.equals(""))) {
            LogUtil.e("VideoGridViewAdapter 中 else语句 position的位置："+position+"\n statusStr = "+statusStr+"\n tv_entrance ="+gridData.get(position).getEntrance_name());
            viewHolder.tv_status.setText("null");
            viewHolder.tv_status.setBackground(parent.getResources().getDrawable(R.drawable.store_status_close_style));
        } else {
            LogUtil.e("VideoGridViewAdapter 中 if语句 position的位置："+position+"\n statusStr = "+statusStr+"\n tv_entrance ="+gridData.get(position).getEntrance_name());
            viewHolder.tv_status.setText(statusStr.equals("1") ? "在线" : "离线");
            // The same status test picks both the label and its background, so 在线 always appears
            // on the open style and 离线 on the close style.
            viewHolder.tv_status.setBackground(parent.getResources().getDrawable(statusStr.equals("1") ? R.drawable.store_status_open_style : R.drawable.store_status_close_style));

        }
        //设置门禁图片
        Glide.with(mContex).load(gridData.get(position).getPicture()).dontAnimate().placeholder(R.mipmap.test_iv_entrance).into(viewHolder.iv_entrance);
        return convertView;
    }

    class ViewHolder {
        TextView tv_entrance;
        ImageView iv_entrance;
        TextView tv_status;
    }
}
