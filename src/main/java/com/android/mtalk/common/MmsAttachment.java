/*
 * Immutable once built, with no setters, and the type is not checked, so any int can be passed in.
 * Being Serializable and holding a java.io.File, which is Serializable too, it travels inside a
 * serialized MessageBean.
 */
package com.android.mtalk.common;

import java.io.File;
import java.io.Serializable;

/**
 * One part of an MMS: its file and what kind of content it holds (one of the TYPE_ values).
 */
public class MmsAttachment implements Serializable {

	private static final long serialVersionUID = 1L;

	public static final int TYPE_TEXT = 1;
	public static final int TYPE_IMAGE = 2;
	public static final int TYPE_AUDIO = 3;
	public static final int TYPE_VIDEO = 4;

	private File file;

	private int type;

	public MmsAttachment(File file, int type) {
		this.file = file;
		this.type = type;
	}

	public File getFile() {
		return file;
	}

	public int getType() {
		return type;
	}
}
