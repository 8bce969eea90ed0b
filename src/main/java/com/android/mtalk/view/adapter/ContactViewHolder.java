/*
 * Caches one contact row's views so ContactAdapter binds without lookups, and exposes the bound
 * sort key for the contacts screen to read.
 */
package com.android.mtalk.view.adapter;

import android.widget.CheckBox;
import android.widget.TextView;

/**
 * Views of one contact row of {@link ContactAdapter}, kept as the row's tag; sortKey is the
 * contact's sort key, which the contacts screen reads to mark the letter on top of the list.
 */
public class ContactViewHolder {

	/** The bound contact's sort key ("" when it has none). */
	public String sortKey;

	TextView letter;
	TextView name;
	TextView phone;
	CheckBox check;
}
