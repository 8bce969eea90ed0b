/*
 * Holds its list from construction, so getAttachments never returns null; callers add parts to the
 * returned list itself, and the bean serializes together with them.
 */
package com.android.mtalk.common;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A message handed to the screens that show it; for an MMS, its parts.
 */
public class MessageBean implements Serializable {

	private static final long serialVersionUID = 1L;

	private List<MmsAttachment> attachments = new ArrayList<MmsAttachment>();

	public List<MmsAttachment> getAttachments() {
		return attachments;
	}
}
