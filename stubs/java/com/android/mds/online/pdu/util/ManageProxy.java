/*
 * STAND-IN for the file setup of the carrier MMS-push library (com.android.mds.online.pdu), which no
 * package registry serves. The real library prepares and copies the files it works with; this
 * stand-in only creates the folders named in FOLDERS under the app's files directory. Only the
 * members the app calls.
 */
package com.android.mds.online.pdu.util;

import android.content.Context;

import java.io.File;

public class ManageProxy {

	/** The folders initFiles creates, relative to Context.getFilesDir(). */
	public static final String[] FOLDERS = { "pdu", "pdu/send", "pdu/temp" };

	private static ManageProxy instance;

	private ManageProxy() {
	}

	public static synchronized ManageProxy getInstance() {
		if (instance == null) {
			instance = new ManageProxy();
		}
		return instance;
	}

	public void initFiles(Context context) {
		for (String folder : FOLDERS) {
			File dir = new File(context.getFilesDir(), folder);
			if (!dir.isDirectory()) {
				dir.mkdirs();
			}
		}
	}
}
