/*
 * Plays recorded files from a device one at a time, stepping through the search result list with
 * the previous and next buttons. It replaces the parent's open, so there is no record button, and
 * each play reconnects in mode 2; once logged in, onLogin asks the device for the current file.
 */
package com.pritevo.smartretail.LtTestDemo.lttestui;

import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import com.pritevo.smartretail.R;

import java.util.ArrayList;

/**
 * 录像回放 (旧录像版本): plays the file "_vodfile" of device "_id"; "list" holds every file of the
 * search, for the previous/next buttons. The download button opens LT_FileDownloadActivity.
 */
public class LT_GlnkPlayBackActivity1 extends LT_GlnkPlayActivity {
	private ArrayList<String> fileList = null;
	private int index = 0;

	@Override
	@SuppressWarnings("unchecked")
	protected void open() {
		fileList = (ArrayList<String>) getIntent().getSerializableExtra("list");
		// If "_vodfile" is not in the list, indexOf gives -1, and the first play shows the 没有更多录像
		// toast instead of connecting.
		index = fileList.indexOf(getIntent().getStringExtra("_vodfile"));
		View.OnClickListener listener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				int id = v.getId();
				if (id == R.id.button02) {
					play(index - 1);
				} else if (id == R.id.button03) {
					play(index + 1);
				} else {
					Intent intent = new Intent(LT_GlnkPlayBackActivity1.this, LT_FileDownloadActivity.class);
					intent.putExtra("_id", "" + dev.get("_id"));
					intent.putExtra("_vodfile", fileList.get(index));
					startActivity(intent);
				}
			}
		};
		for (int id : new int[]{R.id.button02, R.id.button03, R.id.button04}) {
			findViewById(id).setVisibility(View.VISIBLE);
			findViewById(id).setOnClickListener(listener);
		}
		play(index);
	}

	private void play(int i) {
		if (i < 0 || i >= fileList.size()) {
			Toast.makeText(this, "没有更多录像", Toast.LENGTH_SHORT).show();
			return;
		}
		// index changes only for a valid position, so onLogin and the download button use the file
		// now playing.
		index = i;
		titleView.setText(fileList.get(i));
		connect(2);
	}

	@Override
	protected void onLogin() {
		channel.remoteFileRequest(fileList.get(index));
	}
}
