/*
 * An immutable row and column pair. LockPatternView creates a new instance for each hit and tracks
 * cells by row and column, not by identity.
 */
package com.android.mtalk.view;

/**
 * One cell of the 3x3 grid of {@link LockPatternView}, by row and column (0 to 2).
 */
public class PatternCell {

	private final int row;
	private final int column;

	public PatternCell(int row, int column) {
		this.row = row;
		this.column = column;
	}

	public int getRow() {
		return row;
	}

	public int getColumn() {
		return column;
	}

	/** Index of the cell in the grid, 0 (top left) to 8 (bottom right). */
	public int getIndex() {
		// e.g. row 2, column 1 gives 7.
		return row * 3 + column;
	}
}
