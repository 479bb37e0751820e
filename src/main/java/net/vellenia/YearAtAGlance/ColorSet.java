/*
 * Named holder of fifteen int values, one per calendar element such as background, weekday,
 * holiday or moon phase. The constructor fills them once, and they can be read through the public
 * fields or the accessor methods of the same names.
 */
package net.vellenia.YearAtAGlance;

public class ColorSet {

	/**
	 * Package-private, unlike the other fields; outside the package it is read through name().
	 */
	String name;

	/**
	 * Fields are public and not final, so code can change them after construction; the accessors
	 * return whatever is current.
	 */
	public int background;
	public int foreground;
	public int holiday;
	public int sunday;
	public int weekday;
	public int saturday;
	public int weekNumber;
	public int event;
	public int monthLabelShade;
	public int grid;
	public int todayShade;
	public int monthLabel;
	public int dayLabel;
	public int countDown;
	public int moonPhase;

	/**
	 * Arguments are stored in their declared order, so a call must list all fifteen values in
	 * exactly this sequence; swapped ints of the same type compile without error.
	 */
	public ColorSet(String setName, int backgroundColor, int foregroundColor,
			int holidayColor, int sundayColor, int weekdayColor,
			int saturdayColor, int weekNumberColor, int eventColor,
			int monthLabelShadeColor, int gridColor, int todayShadeColor,
			int monthLabelColor, int dayLabelColor, int countDownColor,
			int moonPhaseColor) {

		this.name = setName;
		this.background = backgroundColor;
		this.foreground = foregroundColor;
		this.holiday = holidayColor;
		this.sunday = sundayColor;
		this.weekday = weekdayColor;
		this.saturday = saturdayColor;
		this.weekNumber = weekNumberColor;
		this.event = eventColor;
		this.monthLabelShade = monthLabelShadeColor;
		this.grid = gridColor;
		this.todayShade = todayShadeColor;
		this.monthLabel = monthLabelColor;
		this.dayLabel = dayLabelColor;
		this.countDown = countDownColor;
		this.moonPhase = moonPhaseColor;

	};

	public String name() {
		return this.name;
	}

	public int background() {
		return this.background;
	}

	public int foreground() {
		return this.foreground;
	}

	public int holiday() {
		return this.holiday;
	}

	public int sunday() {
		return this.sunday;
	}

	public int weekday() {
		return this.weekday;
	}

	public int saturday() {
		return this.saturday;
	}

	public int weekNumber() {
		return this.weekNumber;
	}

	public int event() {
		return this.event;
	}

	public int monthLabelShade() {
		return this.monthLabelShade;
	}

	public int grid() {
		return this.grid;
	}

	public int todayShade() {
		return this.todayShade;
	}

	public int monthLabel() {
		return this.monthLabel;
	}

	public int dayLabel() {
		return this.dayLabel;
	}

	public int countDown() {
		return this.countDown;
	}

	public int moonPhase() {
		return this.moonPhase;
	}
}
