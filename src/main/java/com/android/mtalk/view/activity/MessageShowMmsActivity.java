package com.android.mtalk.view.activity;

import android.media.MediaPlayer;
import android.os.Bundle;
import android.util.Log;
import android.widget.ListView;

import com.android.mtalk.R;
import com.android.mtalk.common.MessageBean;
import com.android.mtalk.common.MmsAttachment;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

public class MessageShowMmsActivity extends BaseActivity {

	MessageBean messageBean;
	private ListView listView;
	List<MmsAttachment> parts = new ArrayList<MmsAttachment>();
	MediaPlayer mediaPlayer;
	MediaPlayer currentPlayer = null;

	public static String readFileContent(String filePath) {
		String content = ""; // 文件内容字符串
		// 打开文件
		File file = new File(filePath);

		// 如果path是传递过来的参数，可以做一个非目录的判断
		if (file.isDirectory() || !file.exists()) {
			Log.d("TestFile", "The File doesn't not exist.");
		} else {
			try {
				InputStream instream = new FileInputStream(file);
				if (instream != null) {
					InputStreamReader inputreader = new InputStreamReader(instream);
					BufferedReader buffreader = new BufferedReader(inputreader);
					String line = "";
					// 分行读取
					while ((line = buffreader.readLine()) != null) {
						content += line + "\n";
					}
					instream.close();
				}
			} catch (FileNotFoundException e) {
				Log.d("TestFile", "The File doesn't not exist.");
			} catch (IOException e) {
				Log.d("TestFile", e.getMessage());
			}
		}
		return content;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		messageBean = (MessageBean) this.getIntent().getSerializableExtra("MessageBean");
		parts = messageBean.getAttachments();

		setContentView(R.layout.activity_show_mms);
		listView = (ListView) findViewById(R.id.slid_list);
		listView.setAdapter(new MmsPartAdapter(this));
	}

	@Override
	protected void onStart() {
		super.onStart();
		mediaPlayer = new MediaPlayer();
	}

	@Override
	protected void onStop() {
		super.onStop();
		mediaPlayer.release();
		((MmsPartAdapter) listView.getAdapter()).clearPlaying();
	}

}
