/*
 * Kinds of source MmsFetcher can fetch from; OM_MMS is the only one.
 */
package com.android.mtalk.common;

/**
 * Where an MMS that MmsFetcher downloads comes from. OM_MMS: a message the app's own server holds,
 * announced by a pushed message.
 */
public enum FetchType {
	OM_MMS
}
