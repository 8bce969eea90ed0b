package com.android.mtalk.view;

/**
 * How {@link LockPatternView} draws the pattern it holds: as drawn, or marked wrong.
 */
public enum PatternDisplayMode {
	/** The pattern as the user draws it. */
	Correct,
	/** The pattern was rejected; drawn in red until the next touch. */
	Wrong
}
