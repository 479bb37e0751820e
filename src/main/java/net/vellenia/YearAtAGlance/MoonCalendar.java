package net.vellenia.YearAtAGlance;

/**
 * Moon Calendar helper class
 *
 */
public class MoonCalendar
{
	/**
	 * A plain holder for a date and time. Every field starts at zero.
	 */
	int yy;
	int mm;
	int dd;
	int hr;
	int min;
	int sec;
}
