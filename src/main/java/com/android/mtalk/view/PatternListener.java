package com.android.mtalk.view;

import java.util.List;

/**
 * Listener of {@link LockPatternView}: told as a pattern starts, grows, is cleared and is finished.
 */
public interface PatternListener {

	/** The finger went down on a first cell. */
	void onPatternStart();

	/** A cell joined the pattern; the list holds every cell so far, in order. */
	void onPatternCellAdded(List<PatternCell> pattern);

	/** The pattern was cleared (touch cancelled or cleared by the view). */
	void onPatternCleared();

	/** The finger went up; the list holds the whole pattern, in order. */
	void onPatternDetected(List<PatternCell> pattern);
}
