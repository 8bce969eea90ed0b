/*
 * Splits a level greedily into icon counts, largest worth first; level 70 gives [4, 2, 1, 1] (64 +
 * 4 + 1 + 1).
 */
package com.android.mtalk.common;

import java.util.ArrayList;
import java.util.List;

/**
 * Turns a user level into the badge icons shown for it, largest first. Icon types 1 to 4 count
 * 1, 4, 16 and 64 levels: level 0 shows nothing, level 5 shows [2, 1], level 21 shows [3, 2, 1].
 */
public class LevelIcons {

	private LevelIcons() {
	}

	public static List<Integer> getLevelIcons(int level) {
		List<Integer> icons = new ArrayList<Integer>();
		// Negative levels count as 0 and give an empty list.
		int rest = Math.max(level, 0);
		int[] worth = { 64, 16, 4, 1 };
		for (int i = 0; i < worth.length; i++) {
			int type = 4 - i;
			int count = rest / worth[i];
			rest = rest % worth[i];
			for (int c = 0; c < count; c++) {
				icons.add(type);
			}
		}
		return icons;
	}
}
