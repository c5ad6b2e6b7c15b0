// Stand-in for the GalleryPick library (com.yancy.gallerypick): a dialog listing the device's images that returns the picked paths.
package com.yancy.gallerypick.config;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import com.yancy.gallerypick.widget.GalleryImageView;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class GalleryPick {
    private static final GalleryPick INSTANCE = new GalleryPick();
    private GalleryConfig config;

    public static GalleryPick getInstance() {
        return INSTANCE;
    }

    public GalleryPick setGalleryConfig(GalleryConfig config) {
        this.config = config;
        return this;
    }

    /**
     * Shows the images of the device's media store, then those of its Download folder (each newest
     * first), three to a row, with the config's pathList already ticked. Tapping ticks or unticks (up
     * to maxSize; a tap replaces the pick when multiSelect is off); "确定" reports the ticked paths
     * through onSuccess, "取消" or back reports onCancel, and either is followed by onFinish.
     */
    public void open(final Activity activity) {
        // Unlike the library, which starts its own gallery activity, this stub shows an
        // AlertDialog over the given activity.
        final GalleryConfig cfg = config;
        cfg.iHandlerCallBack.onStart();
        final List<String> images;
        try {
            images = listImages(activity);
        } catch (RuntimeException e) {
            cfg.iHandlerCallBack.onError();
            cfg.iHandlerCallBack.onFinish();
            return;
        }
        final List<String> picked = new ArrayList<>();
        for (String path : cfg.pathList) {
            if (images.contains(path)) {
                picked.add(path);
            }
        }
        final int cellSize = activity.getResources().getDisplayMetrics().widthPixels / 3;
        final GridView grid = new GridView(activity);
        grid.setNumColumns(3);
        final BaseAdapter adapter = new BaseAdapter() {
            @Override
            public int getCount() {
                return images.size();
            }

            @Override
            public Object getItem(int position) {
                return images.get(position);
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                FrameLayout cell = (FrameLayout) convertView;
                if (cell == null) {
                    cell = new FrameLayout(activity);
                    cell.setPadding(6, 6, 6, 6);
                    cell.addView(new GalleryImageView(activity));
                    TextView tick = new TextView(activity);
                    tick.setTextColor(Color.WHITE);
                    tick.setBackgroundColor(0xFF1E88E5);
                    tick.setPadding(12, 0, 12, 0);
                    tick.setText("✓");
                    cell.addView(tick, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.RIGHT));
                }
                String path = images.get(position);
                boolean on = picked.contains(path);
                cell.setBackgroundColor(on ? 0xFF1E88E5 : Color.TRANSPARENT);
                cell.getChildAt(1).setVisibility(on ? View.VISIBLE : View.GONE);
                cfg.imageLoader.displayImage(activity, activity, path, (GalleryImageView) cell.getChildAt(0), cellSize, cellSize);
                return cell;
            }
        };
        grid.setAdapter(adapter);

        final AlertDialog dialog = new AlertDialog.Builder(activity)
                .setTitle(title(picked, cfg))
                .setView(images.isEmpty() ? emptyView(activity) : grid)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        cfg.iHandlerCallBack.onSuccess(new ArrayList<>(picked));
                        cfg.iHandlerCallBack.onFinish();
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        d.cancel();
                    }
                })
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface d) {
                        cfg.iHandlerCallBack.onCancel();
                        cfg.iHandlerCallBack.onFinish();
                    }
                })
                .create();
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String path = images.get(position);
                if (!picked.remove(path)) {
                    if (!cfg.multiSelect) {
                        picked.clear();
                    }
                    if (picked.size() < cfg.maxSize) {
                        picked.add(path);
                    } else {
                        Toast.makeText(activity, "最多只能选择" + cfg.maxSize + "张图片", Toast.LENGTH_SHORT).show();
                    }
                }
                adapter.notifyDataSetChanged();
                dialog.setTitle(title(picked, cfg));
            }
        });
        dialog.show();
    }

    private static String title(List<String> picked, GalleryConfig cfg) {
        return "选择图片 (" + picked.size() + "/" + (cfg.multiSelect ? cfg.maxSize : 1) + ")";
    }

    private static TextView emptyView(Activity activity) {
        TextView empty = new TextView(activity);
        empty.setText("没有找到图片");
        empty.setPadding(48, 48, 48, 48);
        return empty;
    }

    /** Paths of the media store's images, then of the image files in the Download folder, newest first. */
    private static List<String> listImages(Activity activity) {
        Set<String> paths = new LinkedHashSet<>();
        Cursor cursor = activity.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media.DATA}, null, null,
                MediaStore.Images.Media.DATE_MODIFIED + " DESC");
        if (cursor != null) {
            while (cursor.moveToNext()) {
                paths.add(cursor.getString(0));
            }
            cursor.close();
        }
        File[] files = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).listFiles();
        if (files != null) {
            List<File> downloads = new ArrayList<>();
            for (File f : files) {
                if (f.isFile() && f.getName().toLowerCase().matches(".*\\.(png|jpe?g|gif|bmp|webp)")) {
                    downloads.add(f);
                }
            }
            Collections.sort(downloads, new Comparator<File>() {
                @Override
                public int compare(File a, File b) {
                    return Long.compare(b.lastModified(), a.lastModified());
                }
            });
            for (File f : downloads) {
                paths.add(f.getAbsolutePath());
            }
        }
        return new ArrayList<>(paths);
    }
}
