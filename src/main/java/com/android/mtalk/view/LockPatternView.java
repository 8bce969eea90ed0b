/*
 * The state is one ordered list of cells plus a 3x3 boolean grid that mirrors it, so membership is
 * checked in constant time and no cell is added twice. Both change only through addCell and
 * clearPattern. Touches drive the state: down clears and may start, move extends, up reports, and
 * cancel clears and reports. Every dot centre and the hit radius come from the current size and
 * padding, so drawing and hit testing always agree.
 */
package com.android.mtalk.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * The pattern lock: a 3x3 grid of dots. A touch that goes down on a dot starts a pattern, every dot
 * the finger passes joins it once (a dot lying halfway between two joined dots joins too), and
 * lifting the finger hands the ordered list of cells to the {@link PatternListener}.
 * {@link #setDisplayMode(PatternDisplayMode)} with Wrong draws the pattern in red until the next
 * touch; {@link #patternToString(List)} turns a pattern into the string the lock compares.
 */
public class LockPatternView extends View {

	private static final int COLOR_DOT = Color.rgb(0x9E, 0x9E, 0x9E);
	private static final int COLOR_CORRECT = Color.rgb(0x2B, 0x7B, 0xD6);
	private static final int COLOR_WRONG = Color.rgb(0xE5, 0x39, 0x35);

	private final List<PatternCell> pattern = new ArrayList<PatternCell>();
	/**
	 * Indexed [row][column]; true exactly for the cells held in pattern.
	 */
	private final boolean[][] selected = new boolean[3][3];
	private PatternListener listener;
	private PatternDisplayMode displayMode = PatternDisplayMode.Correct;
	/**
	 * True from the first cell hit until the finger lifts or the touch is cancelled; cells are
	 * added only while it is set.
	 */
	private boolean inProgress;
	/**
	 * Last finger position, used for the line from the last cell to the finger; -1 before any
	 * touch.
	 */
	private float touchX = -1;
	private float touchY = -1;

	private final Paint dotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public LockPatternView(Context context) {
		this(context, null);
	}

	public LockPatternView(Context context, AttributeSet attrs) {
		super(context, attrs);
		linePaint.setStyle(Paint.Style.STROKE);
		// Round caps make the segments meet smoothly at each dot.
		linePaint.setStrokeCap(Paint.Cap.ROUND);
		dotPaint.setStyle(Paint.Style.FILL);
		setClickable(true);
	}

	public void setOnPatternListener(PatternListener listener) {
		this.listener = listener;
	}

	/** Sets how the current pattern is drawn; Wrong lasts until the next touch starts a pattern. */
	public void setDisplayMode(PatternDisplayMode mode) {
		displayMode = mode;
		invalidate();
	}

	/** Empties the grid without telling the listener. */
	private void clearPattern() {
		pattern.clear();
		for (int r = 0; r < 3; r++) {
			for (int c = 0; c < 3; c++) {
				selected[r][c] = false;
			}
		}
		// Resetting to Correct here is what ends the Wrong colour when the next touch goes down.
		displayMode = PatternDisplayMode.Correct;
		inProgress = false;
		invalidate();
	}

	/**
	 * The pattern as a string of cell numbers 1 to 9 (row by row from the top left), in drawing
	 * order; e.g. the top row then the middle cell gives "1235". A null pattern gives "".
	 */
	public static String patternToString(List<PatternCell> pattern) {
		if (pattern == null) {
			return "";
		}
		StringBuilder sb = new StringBuilder(pattern.size());
		for (PatternCell cell : pattern) {
			// Index 0..8 plus '1' gives the characters '1'..'9', e.g. the middle cell (1,1) has
			// index 4 and gives '5'.
			sb.append((char) ('1' + cell.getIndex()));
		}
		return sb.toString();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// A square as large as the smaller side allows.
		int w = getMeasuredWidth();
		int h = getMeasuredHeight();
		int size = Math.min(w, h);
		// If one side measures 0, e.g. height 0 with width 600, the larger side is used instead,
		// giving 600x600, so the view does not collapse.
		if (size == 0) {
			size = Math.max(w, h);
		}
		setMeasuredDimension(size, size);
	}

	private float cellWidth() {
		// Each cell is a third of the space inside the padding, e.g. width 600 with 30 padding on
		// each side gives 180.
		return (getWidth() - getPaddingLeft() - getPaddingRight()) / 3f;
	}

	private float cellHeight() {
		return (getHeight() - getPaddingTop() - getPaddingBottom()) / 3f;
	}

	private float centerX(int column) {
		// The padding, plus the whole cells before this column, plus half a cell; with the numbers
		// above, column 2 gives 30+360+90=480.
		return getPaddingLeft() + column * cellWidth() + cellWidth() / 2f;
	}

	private float centerY(int row) {
		return getPaddingTop() + row * cellHeight() + cellHeight() / 2f;
	}

	/** The cell whose hit circle (a third of a cell around its centre) holds the point, or null. */
	private PatternCell cellAt(float x, float y) {
		// The hit radius is a third of the smaller cell side, e.g. 60 for 180-px cells, so points
		// between dots hit nothing.
		float radius = Math.min(cellWidth(), cellHeight()) / 3f;
		for (int r = 0; r < 3; r++) {
			for (int c = 0; c < 3; c++) {
				float dx = x - centerX(c);
				float dy = y - centerY(r);
				// Comparing squared distances avoids a square root; circles of this radius lie
				// less than a cell apart from edge to edge and never overlap, so at most one cell
				// matches.
				if (dx * dx + dy * dy <= radius * radius) {
					return new PatternCell(r, c);
				}
			}
		}
		return null;
	}

	/** Adds the cell under the point, with the cell lying halfway from the last one if unused. */
	private void addCellAt(float x, float y) {
		PatternCell cell = cellAt(x, y);
		// A cell already in the pattern is ignored, so crossing it again adds nothing.
		if (cell == null || selected[cell.getRow()][cell.getColumn()]) {
			return;
		}
		if (!pattern.isEmpty()) {
			PatternCell last = pattern.get(pattern.size() - 1);
			int dr = cell.getRow() - last.getRow();
			int dc = cell.getColumn() - last.getColumn();
			// Both differences even means the cells are two apart in a straight line, e.g. (0,0)
			// to (2,2) gives midpoint (1,1), and (0,0) to (2,0) gives (1,0) since 0 is even; (0,0)
			// to (1,2) has an odd difference and adds no midpoint.
			if (dr % 2 == 0 && dc % 2 == 0) {
				int mr = last.getRow() + dr / 2;
				int mc = last.getColumn() + dc / 2;
				if (!selected[mr][mc]) {
					// The skipped cell goes in before the new one, so the stored order matches the
					// line drawn.
					addCell(new PatternCell(mr, mc));
				}
			}
		}
		addCell(cell);
	}

	private void addCell(PatternCell cell) {
		selected[cell.getRow()][cell.getColumn()] = true;
		pattern.add(cell);
		if (listener != null) {
			// The listener gets a copy, so it cannot change the view's list and does not see cells
			// added later.
			listener.onPatternCellAdded(new ArrayList<PatternCell>(pattern));
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// A disabled view returns false, so the gesture is not consumed here.
		if (!isEnabled()) {
			return false;
		}
		float x = event.getX();
		float y = event.getY();
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// Every new touch wipes the previous pattern, even one still shown as wrong.
			clearPattern();
			// fall through: a pattern starts as a move does, on the first cell touched
		case MotionEvent.ACTION_MOVE:
			touchX = x;
			touchY = y;
			// A pattern starts only when the finger is over a cell; a touch that goes down between
			// dots starts on the first dot a later move reaches.
			if (!inProgress && cellAt(x, y) != null) {
				inProgress = true;
				if (listener != null) {
					listener.onPatternStart();
				}
			}
			if (inProgress) {
				// Right after starting, the same event also adds that first cell.
				addCellAt(x, y);
			}
			invalidate();
			return true;
		case MotionEvent.ACTION_UP:
			// inProgress is cleared before the callback, so the line to the finger stops being
			// drawn.
			boolean wasInProgress = inProgress;
			inProgress = false;
			invalidate();
			// A touch that never reached a dot reports nothing; a finished pattern stays on screen
			// until the next down.
			if (wasInProgress && !pattern.isEmpty() && listener != null) {
				listener.onPatternDetected(new ArrayList<PatternCell>(pattern));
			}
			return true;
		case MotionEvent.ACTION_CANCEL:
			// clearPattern sends no callback, so cancel tells the listener itself.
			clearPattern();
			if (listener != null) {
				listener.onPatternCleared();
			}
			return true;
		default:
			// Other actions, such as extra pointers, are not consumed.
			return false;
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// The same radius as in cellAt, so the drawn dots follow the hit area.
		float radius = Math.min(cellWidth(), cellHeight()) / 3f;
		int patternColor = displayMode == PatternDisplayMode.Wrong ? COLOR_WRONG : COLOR_CORRECT;

		// Lines between the joined cells, then on to the finger while drawing.
		linePaint.setColor(patternColor);
		// The line width is a ninth of the cell side, e.g. 20 px for 180-px cells.
		linePaint.setStrokeWidth(radius / 3f);
		for (int i = 1; i < pattern.size(); i++) {
			PatternCell a = pattern.get(i - 1);
			PatternCell b = pattern.get(i);
			canvas.drawLine(centerX(a.getColumn()), centerY(a.getRow()),
					centerX(b.getColumn()), centerY(b.getRow()), linePaint);
		}
		if (inProgress && !pattern.isEmpty()) {
			PatternCell last = pattern.get(pattern.size() - 1);
			canvas.drawLine(centerX(last.getColumn()), centerY(last.getRow()), touchX, touchY,
					linePaint);
		}

		// Dots are drawn after the lines so they sit on top of them.
		for (int r = 0; r < 3; r++) {
			for (int c = 0; c < 3; c++) {
				if (selected[r][c]) {
					dotPaint.setColor(patternColor);
					// Selected dots use half the hit radius and plain dots a quarter, e.g. 30 px
					// and 15 px for a radius of 60.
					canvas.drawCircle(centerX(c), centerY(r), radius / 2f, dotPaint);
				} else {
					dotPaint.setColor(COLOR_DOT);
					canvas.drawCircle(centerX(c), centerY(r), radius / 4f, dotPaint);
				}
			}
		}
	}
}
