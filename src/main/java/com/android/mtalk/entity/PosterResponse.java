/*
 * Holds one page as an ArrayList of posts, returned as the same list; it is null until filled.
 */
package com.android.mtalk.entity;

import java.util.ArrayList;

/**
 * The reply to a friends-circle list request (or a delete): one page of posts.
 */
public class PosterResponse extends CommonSyncResponse {

	private ArrayList<Poster> topicList;

	public ArrayList<Poster> getTopicList() {
		return topicList;
	}
}
