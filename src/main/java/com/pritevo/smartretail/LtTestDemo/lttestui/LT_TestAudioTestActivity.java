/*
 * Test screen for the audio library: record, playout, both at once, a talk session to a given
 * address, and stop. testState is the shared gate: each start button runs only when it is 0, sets
 * its own value and launches a worker thread. The stop button and onDestroy reset it to 0 and call
 * AudioTest.testStop. The worker threads never reset testState, so after a test ends by itself no
 * other test can start until stop is pressed.
 */
package com.pritevo.smartretail.LtTestDemo.lttestui;

import android.app.Activity;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.EditText;

import com.pritevo.smartretail.R;

import glnk.audiodevice.AudioTest;
import glnk.client.GlnkClient;

public class LT_TestAudioTestActivity extends Activity {

	private AudioTest audioTest = null;
	/**
	 * 0 means idle; 1 record, 2 playout, 3 record with playout, 4 talk, as set by the buttons
	 * below.
	 */
	private int testState = 0;
	private String ip = null;
	private int port = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.lt_test_activity_audio_test);

		audioTest = new AudioTest();

		findViewById(R.id.button00).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (testState != 0) {
					return;
				}
				testState = 1;
				new Thread(new Runnable() {
					@Override
					public void run() {
						// Mode 2 with the recording file under /tt on external storage; the exit
						// line prints only once this call returns on the worker thread.
						AudioTest.testRecordOrPlayout(2, Environment.getExternalStorageDirectory().getPath() + "/tt/test_audio_rec.pcm");

						System.out.println("-------------Record thread exit------");
					}
				}).start();
			}
		});
		findViewById(R.id.button01).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (testState != 0) {
					return;
				}
				testState = 2;
				new Thread(new Runnable() {
					@Override
					public void run() {
						// Mode 1 reads a different file from the same folder; this thread logs
						// itself as the playout thread.
						AudioTest.testRecordOrPlayout(1, Environment.getExternalStorageDirectory().getPath() + "/tt/audio_short8.pcm.alaw");

						System.out.println("-------------Playout thread exit------");
					}
				}).start();
			}
		});

		findViewById(R.id.button03).setOnClickListener(new View.OnClickListener() {		// 边录制边播放
			@Override
			public void onClick(View v) {
				if (testState != 0) {
					return;
				}
				testState = 3;
				new Thread(new Runnable() {
					@Override
					public void run() {
						AudioTest.testRecordOrPlayout(3, Environment.getExternalStorageDirectory().getPath() + "/tt/audio_short8.pcm.alaw");

						System.out.println("-------------PlayoutRecord thread exit------");
					}
				}).start();
			}
		});

		findViewById(R.id.button04).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				EditText ipText = (EditText)findViewById(R.id.editText01);
				EditText portText = (EditText)findViewById(R.id.editText02);
				// Input is checked before the state gate, so bad input leaves testState untouched.
				// Example: port text "abc" makes parseInt throw, the exception is caught, port
				// stays 0 and the click returns; a blank ip returns the same way.
				ip = ipText.getText().toString();
				port = 0;
				try {
					port = Integer.parseInt(portText.getText().toString());
				}
				catch (NumberFormatException e) {
					e.printStackTrace();
				}
				if (ip == null || "".equals(ip.trim()) || port == 0) {
					return;
				}
				if (testState != 0) {
					return;
				}
				testState = 4;
				new Thread(new Runnable() {
					@Override
					public void run() {
						// Uses the instance created in onCreate and the shared GlnkClient, unlike
						// the static calls made by the other tests.
						audioTest.testTalk(GlnkClient.getInstance(), ip, port);

						System.out.println("-------------talk thread exit------");
					}
				}).start();
			}
		});

		findViewById(R.id.button02).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Stop does nothing while idle, so testStop is called only after a test was
				// started.
				if (testState == 0) {
					return;
				}
				testState = 0;

				AudioTest.testStop();
			}
		});
	}

	@Override
	protected void onDestroy() {
		// Stops a running test before the activity goes away; an idle screen skips testStop.
		if (testState != 0) {
			testState = 0;
			AudioTest.testStop();
		}
		super.onDestroy();
	}
}
