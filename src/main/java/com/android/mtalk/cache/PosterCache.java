/*
 * Keeps the friends-circle posts in one process-wide instance. Callers check needsRefresh, load a
 * page, append it with addPosters and read a snapshot with getPosters. Every method locks the
 * instance, so the list and updatedAt always change together.
 */
package com.android.mtalk.cache;

import com.android.mtalk.entity.Poster;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * The friends-circle posts loaded so far, kept while the app runs. They count as fresh for
 * FRESH_MILLIS after the last page was added; after that, or when empty, they need a refresh.
 */
public class PosterCache {

	/**
	 * Five minutes: posts added at time t stay fresh until t + 300000 ms and need a refresh one
	 * millisecond later.
	 */
	static final long FRESH_MILLIS = 5 * 60 * 1000L;

	private static PosterCache instance;

	private final List<Poster> posters = new ArrayList<Poster>();

	private long updatedAt;

	private PosterCache() {
	}

	public static synchronized PosterCache getInstance() {
		if (instance == null) {
			instance = new PosterCache();
		}
		return instance;
	}

	public synchronized boolean needsRefresh() {
		return posters.isEmpty() || System.currentTimeMillis() - updatedAt > FRESH_MILLIS;
	}

	public synchronized void clear() {
		posters.clear();
		updatedAt = 0;
	}

	/** A copy of the cached posts, in the order they were added. */
	public synchronized Collection<Poster> getPosters() {
		return new ArrayList<Poster>(posters);
	}

	/** Appends a loaded page and starts the fresh time window again. */
	public synchronized void addPosters(List<Poster> page) {
		posters.addAll(page);
		updatedAt = System.currentTimeMillis();
	}
}
