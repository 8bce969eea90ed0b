/*
 * Shared formatters for date-times exchanged with the server and for a time of day shown on
 * screen; the two date-time formats use the same pattern and locale, so text one writes the other
 * parses.
 */
package com.tcd.commons;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * The date formats shared by the app and its server: server date-times are written
 * "yyyy-MM-dd HH:mm:ss"; TIME_FORMAT shows a time of day on screen.
 */
public class DateFormats {

	/** Date-time of a pushed message as the server writes it. */
	public static final DateFormat DEFAULT_FORMAT = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);

	/** Date-time of a stored cloud message as the server writes it. */
	public static final DateFormat DATE_TIME_FORMAT = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);

	/** Time of day shown on screen, e.g. the last refresh. */
	public static final DateFormat TIME_FORMAT = new SimpleDateFormat("HH:mm", Locale.CHINA);

	/**
	 * Only static members; the class has no instances.
	 */
	private DateFormats() {
	}
}
