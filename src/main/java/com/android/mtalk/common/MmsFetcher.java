/*
 * Both fetch methods start the same way: targetFile picks a fresh path in the MMS folder, download
 * issues an asynchronous GET for fileUrl, and loopj writes the body to that path before onSuccess
 * runs. All storing happens in the callbacks, so both methods return before anything is stored. In
 * each callback the row is stored before any screen is told, so a screen that reloads on the
 * notice already finds it. The instance keeps only context and fileUrl, and each fetch of the same
 * URL gets its own file.
 */
package com.android.mtalk.common;

import android.content.Context;
import android.net.Uri;
import android.os.Message;

import com.android.mtalk.dao.GroupMsg;
import com.android.mtalk.dao.impl.GroupMsgsDaoImpl;
import com.android.mtalk.dao.impl.MessageDaoImpl;
import com.android.mtalk.entity.MessageDaoEntity;
import com.android.mtalk.entity.MessageDaoEntity.MessageMode;
import com.android.mtalk.entity.MessageDaoEntity.MessageType;
import com.android.mtalk.entity.MessageDetail.SenderType;
import com.android.mtalk.entity.MmsDaoEntity;
import com.android.mtalk.send.MessageSender;
import com.android.mtalk.view.activity.ChatActivity;
import com.android.mtalk.view.activity.HomeActivity;
import com.android.mtalk.view.activity.MessageBoxListActivity;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.FileAsyncHttpResponseHandler;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Locale;

import org.apache.http.Header;

/**
 * Fetches the file of an MMS that a pushed message announces (fileUrl, on the app's server) into
 * the folder "mms" of the app's files, then stores the message and tells the screens: a one-to-one
 * MMS (fetch), an MMS PDU, as a message row with the parts it holds; a crowd MMS (fetchGroupMsg) as
 * a group message whose content is that file, typed by its extension (MmsAttachment TYPE_ values).
 * If the fetch fails nothing is stored.
 */
public class MmsFetcher {

	private final Context context;
	private final String fileUrl;

	public MmsFetcher(Context context, String fileUrl) {
		this.context = context;
		this.fileUrl = fileUrl;
	}

	/**
	 * A one-to-one MMS from phone (phone2: the number it is filed under), received at receiveTime.
	 * attempt is 0 for a first fetch.
	 */
	public void fetch(int attempt, FetchType type, final MessageMode mode, final String phone, final String phone2,
			final long receiveTime) {
		download(new FileAsyncHttpResponseHandler(targetFile()) {

			@Override
			public void onSuccess(int statusCode, Header[] headers, File file) {
				// storeParts fills this list from the fetched PDU file. If it throws, the
				// exception is only printed and the message below is still stored with whatever
				// the list holds.
				ArrayList<MmsDaoEntity> parts = new ArrayList<MmsDaoEntity>();
				try {
					MessageSender.storeParts(file, parts);
				} catch (IOException e) {
					e.printStackTrace();
				}
				// Stored as a received, unread MMS with empty text, with fileUrl kept alongside
				// the parts.
				MessageDaoEntity message = new MessageDaoEntity(phone, phone2, MessageType.MMS, "",
						SenderType.RECEIVE_NOT_READ, mode, 0, receiveTime, false, fileUrl, parts);
				MessageDaoImpl.getInstance(context).addMessage(message);
				// HomeActivity gets what 2 and the message-box list gets what 1, both without
				// payload. Either handler may be null and is then skipped.
				sendWhat(HomeActivity.handler, 2, null);
				sendWhat(MessageBoxListActivity.handler, 1, null);
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, File file) {
				// Only a log line: no row, no screen notice and no retry happen here.
				System.out.println("fetch mms failed: " + fileUrl);
			}
		});
	}

	/**
	 * A crowd MMS from sender: groupMsg, filled by the caller, gets the fetched file as its content
	 * and is stored; with notifyChat the chat screen gets it (what 0). groupMsg keeps the receive
	 * time it carries. attempt is 0 for a first fetch.
	 */
	public void fetchGroupMsg(int attempt, FetchType type, MessageMode mode, String sender, long receiveTime,
			final GroupMsg groupMsg, final boolean notifyChat) {
		download(new FileAsyncHttpResponseHandler(targetFile()) {

			@Override
			public void onSuccess(int statusCode, Header[] headers, File file) {
				// Marked sent (1) before storing, so the stored row and the object handed to the
				// chat screen agree.
				groupMsg.setSendState(1);
				// A fetched crowd MMS has the local path as its content, e.g.
				// .../mms/1234_pic.jpg, not the URL.
				groupMsg.setContent(file.getPath());
				groupMsg.setFileType(typeOf(file));
				// addGroupMsg returns the new row id, which is written back so the object sent to
				// the chat screen carries it.
				long id = GroupMsgsDaoImpl.getInstance(context).addGroupMsg(groupMsg);
				groupMsg.setId(id);
				if (notifyChat) {
					sendWhat(ChatActivity.handler, 0, groupMsg);
				}
				sendWhat(HomeActivity.handler, 2, null);
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, File file) {
				System.out.println("fetch group mms failed: " + fileUrl);
			}
		});
	}

	/**
	 * A new client serves each download. Passing context ties the request to it in loopj, and the
	 * call returns at once.
	 */
	private void download(FileAsyncHttpResponseHandler handler) {
		new AsyncHttpClient().get(context, fileUrl, handler);
	}

	/** A new file in the MMS folder, named after the last part of fileUrl. */
	private File targetFile() {
		File folder = MessageSender.mmsFolder(context);
		// For a URL ending in /m/pic.jpg this gives "pic.jpg". For a URL without a path it gives
		// null, hence the "mms" fallback.
		String name = Uri.parse(fileUrl).getLastPathSegment();
		if (name == null || name.length() == 0) {
			name = "mms";
		}
		// The millisecond prefix keeps fetches of the same URL apart, e.g. 1234_pic.jpg and
		// 1240_pic.jpg.
		return new File(folder, System.currentTimeMillis() + "_" + name);
	}

	/**
	 * Types the file by the extension of its stored name. Lower-casing with Locale.US makes
	 * CLIP.MP4 a video whatever the device language. Every name not matched, such as .jpg or .gif
	 * or one with no extension, counts as an image.
	 */
	private static int typeOf(File file) {
		String name = file.getName().toLowerCase(Locale.US);
		if (name.endsWith(".txt")) {
			return MmsAttachment.TYPE_TEXT;
		}
		if (name.endsWith(".amr") || name.endsWith(".mp3") || name.endsWith(".wav") || name.endsWith(".aac")
				|| name.endsWith(".ogg")) {
			return MmsAttachment.TYPE_AUDIO;
		}
		if (name.endsWith(".mp4") || name.endsWith(".3gp")) {
			return MmsAttachment.TYPE_VIDEO;
		}
		return MmsAttachment.TYPE_IMAGE;
	}

	/**
	 * The handlers passed here are static fields that may be null; a null handler is skipped
	 * without error.
	 */
	private static void sendWhat(android.os.Handler handler, int what, Object obj) {
		if (handler != null) {
			Message message = new Message();
			message.what = what;
			message.obj = obj;
			handler.sendMessage(message);
		}
	}
}
