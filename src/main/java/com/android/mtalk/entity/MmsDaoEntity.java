/*
 * Mutable holder of one MMS part's five values, each with a getter and a setter. The default
 * constructor leaves the ints at 0 and filepath null, so callers fill each field through its
 * setter.
 */
package com.android.mtalk.entity;

/**
 * One part (file) of a stored MMS: its path, its type (an MmsAttachment type), the message it
 * belongs to and its place in that message.
 */
public class MmsDaoEntity {

	private long id;

	private String filepath;

	/**
	 * An int as stored; this class does not check it against any list of types.
	 */
	private int filetype;

	private int numberid;

	private int numbermmsid;

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public String getFilepath() {
		return filepath;
	}

	public void setFilepath(String filepath) {
		this.filepath = filepath;
	}

	public int getFiletype() {
		return filetype;
	}

	public void setFiletype(int filetype) {
		this.filetype = filetype;
	}

	public int getNumberid() {
		return numberid;
	}

	public void setNumberid(int numberid) {
		this.numberid = numberid;
	}

	public int getNumbermmsid() {
		return numbermmsid;
	}

	public void setNumbermmsid(int numbermmsid) {
		this.numbermmsid = numbermmsid;
	}
}
