/*
 * Table and column name strings for three tables, events, highlight and profile, grouped by the
 * comments below. Extending BaseColumns adds the _ID and _COUNT names for implementers.
 */
package net.vellenia.YearAtAGlance;

import android.provider.BaseColumns;

public interface Constants extends BaseColumns {
	// Table 1 --------------- Events Table

	public static final String TABLE_NAME = "events"; // this table name

	/**
	 * Column names are plain strings, so changing a value changes the column name every user of
	 * the constant refers to.
	 */
	public static final String MONTH = "month";
	public static final String DAY = "day";
	public static final String YEAR = "year";
	public static final String DESCRIP = "descrip";
	public static final String TYPE = "type";
	public static final String PROFILE_INDEX = "profile_index";
	public static final String COLOR = "color";
	public static final String LAST_RECURRENCE = "last_recurrence";
	public static final String QUALIFIER = "qualifier";
	public static final String SOURCE = "source";

	// Table 2 --------------- Highlights Table

	public static final String TABLE2_NAME = "highlight"; // this table's name
	public static final String LABEL = "label";
	public static final String HIGHLIGHT_LABEL = "highlight_label";
	public static final String SHAPE = "shape";

	// Table 3 --------------- Profiles Table

	public static final String TABLE3_NAME = "profile"; // this table's name
	public static final String INDEX = "profileindex";
	public static final String NAME = "profilename";

}
