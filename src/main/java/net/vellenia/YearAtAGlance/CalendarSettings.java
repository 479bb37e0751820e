/*
 * Loads every user setting from the default SharedPreferences into public fields in one pass, so
 * callers read a snapshot rather than the preferences themselves. getInstance builds a new
 * snapshot, and Refresh must be called again to pick up later changes. Refresh reads the plain
 * flags first, then the derived values that depend on them. Those include the week column, the
 * start-up profile choice, the normalized countdown date and the four color sets. The color sets
 * are built from built-in tables that are indexed alongside COLOR_FIELDS and COLOR_SET_PREFIXES
 * and overridden by per-color string preferences. Month names come from a per-language table that
 * falls back to English.
 */
package net.vellenia.YearAtAGlance;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.preference.PreferenceManager;

import java.util.Calendar;

/**
 * The user's settings, read from the default SharedPreferences. Callers only read the fields;
 * Refresh() reads them all again after the preferences change.
 */
public class CalendarSettings {

	/**
	 * The fifteen colors of a ColorSet, in constructor order. A color preference key is a prefix
	 * from COLOR_SET_PREFIXES (or "legacy") + one of these + "Color", e.g. "pastYearGridColor".
	 */
	static final String[] COLOR_FIELDS = { "Background", "Foreground", "Holiday", "Sunday",
			"Weekday", "Saturday", "WeekNumber", "Event", "MonthLabelShade", "Grid", "TodayShade",
			"MonthLabel", "DayLabel", "CountDown", "MoonPhase" };

	/** Prefixes of the expanded scheme: current year, past year, future year, current month. */
	static final String[] COLOR_SET_PREFIXES = { "currentYear", "pastYear", "futureYear",
			"currentMonth" };

	/**
	 * Used in place of a COLOR_SET_PREFIXES entry when the legacy scheme is on, so one key such as
	 * "legacyGridColor" applies to all four sets.
	 */
	static final String LEGACY_PREFIX = "legacy";

	/** The color list value that stands for the built-in color. */
	static final String DEFAULT_COLOR = "Default";

	// Built-in colors in COLOR_FIELDS order, for the light and the dark theme.
	private static final int[] LIGHT_COLORS = { 0xFFFFFFFF, 0xFF000000, 0xFFCC0000, 0xFFCC0000,
			0xFF000000, 0xFF0000CC, 0xFF808080, 0xFFB0B0B0, 0xFFE0E0E0, 0xFFA0A0A0, 0xFFFFD060,
			0xFF000000, 0xFF404040, 0xFF000080, 0xFF606060 };
	/**
	 * Index i holds the built-in color for COLOR_FIELDS[i], so both tables must keep 15 entries in
	 * the same order. Entry 0 is never read, because buildColorSet takes the background from the
	 * backgrounds tables instead.
	 */
	private static final int[] DARK_COLORS = { 0xFF000000, 0xFFFFFFFF, 0xFFFF6060, 0xFFFF6060,
			0xFFFFFFFF, 0xFF80A0FF, 0xFFA0A0A0, 0xFF606060, 0xFF303030, 0xFF606060, 0xFF806000,
			0xFFFFFFFF, 0xFFC0C0C0, 0xFF80C0FF, 0xFFC0C0C0 };
	// Only the background differs between the built-in sets, in COLOR_SET_PREFIXES order.
	private static final int[] LIGHT_BACKGROUNDS = { 0xFFFFFFFF, 0xFFEEEEEE, 0xFFEEF4FF,
			0xFFFFFFE0 };
	/**
	 * Index 0 to 3 is the set number that Refresh passes to buildColorSet, matching the order of
	 * COLOR_SET_PREFIXES.
	 */
	private static final int[] DARK_BACKGROUNDS = { 0xFF000000, 0xFF1A1A1A, 0xFF101830,
			0xFF202010 };

	/**
	 * Each row starts with the language name matched against the language setting, followed by
	 * twelve month names, so a month number 1-12 indexes a row directly.
	 */
	private static final String[][] MONTH_NAMES = {
		{ "English", "January", "February", "March", "April", "May", "June", "July", "August",
			"September", "October", "November", "December" },
		{ "Belarusian", "Студзень", "Люты", "Сакавік", "Красавік", "Май", "Чэрвень", "Ліпень",
			"Жнівень", "Верасень", "Кастрычнік", "Лістапад", "Снежань" },
		{ "Chinese", "一月", "二月", "三月", "四月", "五月", "六月", "七月", "八月", "九月", "十月",
			"十一月", "十二月" },
		{ "Czech", "Leden", "Únor", "Březen", "Duben", "Květen", "Červen", "Červenec", "Srpen",
			"Září", "Říjen", "Listopad", "Prosinec" },
		{ "French", "Janvier", "Février", "Mars", "Avril", "Mai", "Juin", "Juillet", "Août",
			"Septembre", "Octobre", "Novembre", "Décembre" },
		{ "German", "Januar", "Februar", "März", "April", "Mai", "Juni", "Juli", "August",
			"September", "Oktober", "November", "Dezember" },
		{ "Hungarian", "Január", "Február", "Március", "Április", "Május", "Június", "Július",
			"Augusztus", "Szeptember", "Október", "November", "December" },
		{ "Indonesian", "Januari", "Februari", "Maret", "April", "Mei", "Juni", "Juli", "Agustus",
			"September", "Oktober", "November", "Desember" },
		{ "Italian", "Gennaio", "Febbraio", "Marzo", "Aprile", "Maggio", "Giugno", "Luglio",
			"Agosto", "Settembre", "Ottobre", "Novembre", "Dicembre" },
		{ "Norwegian", "Januar", "Februar", "Mars", "April", "Mai", "Juni", "Juli", "August",
			"September", "Oktober", "November", "Desember" },
		{ "Portuguese", "Janeiro", "Fevereiro", "Março", "Abril", "Maio", "Junho", "Julho",
			"Agosto", "Setembro", "Outubro", "Novembro", "Dezembro" },
		{ "Romanian", "Ianuarie", "Februarie", "Martie", "Aprilie", "Mai", "Iunie", "Iulie",
			"August", "Septembrie", "Octombrie", "Noiembrie", "Decembrie" },
		{ "Russian", "Январь", "Февраль", "Март", "Апрель", "Май", "Июнь", "Июль", "Август",
			"Сентябрь", "Октябрь", "Ноябрь", "Декабрь" },
		{ "Serbian", "Јануар", "Фебруар", "Март", "Април", "Мај", "Јун", "Јул", "Август",
			"Септембар", "Октобар", "Новембар", "Децембар" },
		{ "Spanish", "Enero", "Febrero", "Marzo", "Abril", "Mayo", "Junio", "Julio", "Agosto",
			"Septiembre", "Octubre", "Noviembre", "Diciembre" },
		{ "Thai", "มกราคม", "กุมภาพันธ์", "มีนาคม", "เมษายน", "พฤษภาคม", "มิถุนายน", "กรกฎาคม",
			"สิงหาคม", "กันยายน", "ตุลาคม", "พฤศจิกายน", "ธันวาคม" },
		{ "Turkish", "Ocak", "Şubat", "Mart", "Nisan", "Mayıs", "Haziran", "Temmuz", "Ağustos",
			"Eylül", "Ekim", "Kasım", "Aralık" },
		{ "Urdu", "جنوری", "فروری", "مارچ", "اپریل", "مئی", "جون", "جولائی", "اگست", "ستمبر",
			"اکتوبر", "نومبر", "دسمبر" } };

	/** Read through the class by the holiday code, which has no settings object. */
	public static boolean showObservedHolidayDate;

	/**
	 * Kept so that Refresh can re-read the same preferences without a Context.
	 */
	private final SharedPreferences prefs;

	public boolean addDateToCountdownLabel;
	public boolean autoDateRoll;
	public boolean autoInputClear;
	public boolean backKeyExitEnable;
	public boolean backKeyReset;
	public boolean boxToday;
	public boolean changeThreeMonths;
	public boolean changeViewOnSwipe;
	public boolean countDownOn;
	public boolean darkTheme;
	public boolean detailedAllHolidayList;
	public boolean displayCountdownLabel;
	public boolean drawGrid;
	public boolean entryFromOneDisabled;
	public boolean eventEntryScreenShowInfoButtonEnabled;
	public boolean eventListUseCurrentYear;
	public boolean eventsExportBusyTime;
	public boolean eventsExportProfileOnly;
	public boolean eventsExportPublicView;
	public boolean eventsImportProfileOnly;
	public boolean eventYearCast;
	public boolean firstDayOne;
	public boolean firstPositionThreeMonth;
	public boolean firstRun;
	public boolean flashEventsAtStartup;
	public boolean flashEventsNotice;
	public boolean flashEventsNoticeLong;
	public boolean gotoButton;
	public boolean hideCountryLabel;
	public boolean invertedTodayHighlight;
	public boolean iso8601;
	public boolean keepScreenOn;
	public boolean landscapeRow;
	public boolean leftRightButtons;
	public boolean lowerMenuButton;
	public boolean mondayFirst;
	public boolean needMenuButton;
	public boolean newerTheme;
	public boolean oneMonthViewEnabled;
	public boolean portraitRow;
	public boolean recurrenceEnabled;
	public boolean selectProfileAtStart;
	public boolean shadeMonthLabel;
	public boolean showAllEventsProfile;
	public boolean showDayInfoEnabled;
	public boolean showHolidays;
	public boolean showJulianCalendarLine;
	public boolean showLegendEnabled;
	public boolean showMoonPhase;
	public boolean showOnlyProfileEvents;
	public boolean showProfileIdLabel;
	public boolean showWeekNumber;
	public boolean singleMonthExtraDays;
	public boolean sixMonthViewEnabled;
	public boolean smallHelpFont;
	public boolean specialView;
	public boolean threeByFour;
	public boolean threeMonthViewEnabled;
	public boolean todayButton;
	public boolean twelveMonthViewEnabled;
	public boolean useBackKey;
	public boolean useCurrentMonthBackground;
	public boolean useCustomCountryLabel;
	public boolean useEventDateFormat;
	public boolean useEventFontSkew;
	public boolean useExpandedColorScheme;
	public boolean useListFormatDDMM;
	public boolean useListHeader;
	public boolean useMultiEventIcon;
	public boolean useProfiles;

	/**
	 * Profile number read as an int preference, with 0 when unset.
	 */
	public int defaultProfile;
	public int specialViewStartMonth;
	/**
	 * Holds a concrete year even when the stored entry is blank; Refresh substitutes the year at
	 * the time of the call.
	 */
	public int specialViewYear;
	/** 1 when the week number column is shown, else 0. */
	public int weekCol;
	/** Default highlight color, without alpha (0x00RRGGBB). */
	public int eventColor;

	public String country;
	public String customCountryLabel;
	public String countDownDescription;
	/** Always "yyyy/mm/dd" when the entry was valid. */
	public String countDownDate;
	/** "" when countDownDate is valid, else the entry as typed. */
	public String badCountDownDateFormat;
	public String eventDateFormat;
	public String eventSortOrder;
	public String language;
	public String startUpView;

	/**
	 * Built for set numbers 0, 1, 2 and 3 respectively; they differ only in background unless the
	 * expanded scheme is on.
	 */
	public ColorSet customCurrentYearColorSet;
	public ColorSet customPastYearColorSet;
	public ColorSet customFutureYearColorSet;
	public ColorSet customCurrentMonthColorSet;

	/**
	 * Consulted only by buildColorSet, and only when useExpandedColorScheme is false.
	 */
	private boolean useLegacyColorScheme;
	/**
	 * Read from the "useAAFormat" key and exposed only through useAAFormat().
	 */
	private boolean aaFormat;
	/**
	 * Read from the "exitConfirm" key and exposed only through exitConfirm().
	 */
	private boolean confirmExit;

	/**
	 * A new object is returned on each call, read from the preferences as they are now. Works
	 * before the activity's super.onCreate, since only the application context is used.
	 */
	public static CalendarSettings getInstance(Context context) {
		// Every call rereads the preferences, so two instances can disagree if a setting changed
		// between the calls.
		return new CalendarSettings(context);
	}

	private CalendarSettings(Context context) {
		// The default preferences are keyed to the package, so the application context reaches the
		// same file that any activity would.
		prefs = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
		// Fills every field before getInstance returns, so callers never see unset values.
		Refresh();
	}

	/** Reads every setting again. The fallbacks match the defaults in res/xml/settings.xml. */
	public void Refresh() {
		addDateToCountdownLabel = prefs.getBoolean("addDateToCountdownLabel", false);
		autoDateRoll = prefs.getBoolean("autoDateRoll", true);
		autoInputClear = prefs.getBoolean("autoInputClear", false);
		backKeyExitEnable = prefs.getBoolean("backKeyExitEnable", true);
		backKeyReset = prefs.getBoolean("backKeyReset", true);
		boxToday = prefs.getBoolean("boxToday", false);
		changeThreeMonths = prefs.getBoolean("changeThreeMonths", false);
		changeViewOnSwipe = prefs.getBoolean("changeViewOnSwipe", true);
		countDownOn = prefs.getBoolean("countDownOn", false);
		darkTheme = prefs.getBoolean("darkTheme", false);
		detailedAllHolidayList = prefs.getBoolean("detailedAllHolidayList", false);
		displayCountdownLabel = prefs.getBoolean("displayCountdownLabel", true);
		drawGrid = prefs.getBoolean("drawGrid", false);
		entryFromOneDisabled = prefs.getBoolean("entryFromOneDisabled", false);
		eventEntryScreenShowInfoButtonEnabled = prefs.getBoolean(
				"eventEntryScreenShowInfoButtonEnabled", true);
		eventListUseCurrentYear = prefs.getBoolean("eventListUseCurrentYear", false);
		eventsExportBusyTime = prefs.getBoolean("eventsExportBusyTime", false);
		eventsExportProfileOnly = prefs.getBoolean("eventsExportProfileOnly", false);
		eventsExportPublicView = prefs.getBoolean("eventsExportPublicView", false);
		eventsImportProfileOnly = prefs.getBoolean("eventsImportProfileOnly", false);
		eventYearCast = prefs.getBoolean("eventYearCast", false);
		firstDayOne = prefs.getBoolean("firstDayOne", false);
		firstPositionThreeMonth = prefs.getBoolean("firstPositionThreeMonth", false);
		firstRun = prefs.getBoolean("firstRun", true);
		flashEventsAtStartup = prefs.getBoolean("flashEventsAtStartup", false);
		flashEventsNotice = prefs.getBoolean("flashEventsNotice", false);
		flashEventsNoticeLong = prefs.getBoolean("flashEventsNoticeLong", false);
		gotoButton = prefs.getBoolean("gotoButton", true);
		hideCountryLabel = prefs.getBoolean("hideCountryLabel", false);
		invertedTodayHighlight = prefs.getBoolean("invertedTodayHighlight", false);
		iso8601 = prefs.getBoolean("iso8601", false);
		keepScreenOn = prefs.getBoolean("keepScreenOn", false);
		landscapeRow = prefs.getBoolean("landscapeRow", false);
		leftRightButtons = prefs.getBoolean("leftRightButtons", true);
		lowerMenuButton = prefs.getBoolean("lowerMenuButton", true);
		mondayFirst = prefs.getBoolean("mondayFirst", false);
		needMenuButton = prefs.getBoolean("needMenuButton", false);
		newerTheme = prefs.getBoolean("newerTheme", true);
		oneMonthViewEnabled = prefs.getBoolean("oneMonthViewEnabled", true);
		portraitRow = prefs.getBoolean("portraitRow", true);
		recurrenceEnabled = prefs.getBoolean("recurrenceEnabled", true);
		shadeMonthLabel = prefs.getBoolean("shadeMonthLabel", true);
		// The field name differs from its key "showAllEventsWithBaseProfile", which is the key
		// PrefUtilities stores and checks.
		showAllEventsProfile = prefs.getBoolean("showAllEventsWithBaseProfile", false);
		showDayInfoEnabled = prefs.getBoolean("showDayInfoEnabled", true);
		showHolidays = prefs.getBoolean("showHolidays", true);
		showJulianCalendarLine = prefs.getBoolean("showJulianCalendarLine", false);
		showLegendEnabled = prefs.getBoolean("showLegendEnabled", true);
		showMoonPhase = prefs.getBoolean("showMoonPhase", false);
		// The field is static, so every Refresh on any instance overwrites it and the last refresh
		// wins for all readers.
		showObservedHolidayDate = prefs.getBoolean("showObservedHolidayDate", true);
		showOnlyProfileEvents = prefs.getBoolean("showOnlyProfileEvents", false);
		showProfileIdLabel = prefs.getBoolean("showProfileIdLabel", true);
		showWeekNumber = prefs.getBoolean("showWeekNumber", false);
		singleMonthExtraDays = prefs.getBoolean("singleMonthExtraDays", false);
		sixMonthViewEnabled = prefs.getBoolean("sixMonthViewEnabled", true);
		smallHelpFont = prefs.getBoolean("smallHelpFont", false);
		specialView = prefs.getBoolean("specialView", false);
		threeByFour = prefs.getBoolean("threeByFour", false);
		threeMonthViewEnabled = prefs.getBoolean("threeMonthViewEnabled", true);
		todayButton = prefs.getBoolean("todayButton", true);
		twelveMonthViewEnabled = prefs.getBoolean("twelveMonthViewEnabled", true);
		useBackKey = prefs.getBoolean("useBackKey", true);
		useCurrentMonthBackground = prefs.getBoolean("useCurrentMonthBackground", true);
		useCustomCountryLabel = prefs.getBoolean("useCustomCountryLabel", false);
		useEventDateFormat = prefs.getBoolean("useEventDateFormat", false);
		useEventFontSkew = prefs.getBoolean("useEventFontSkew", false);
		useExpandedColorScheme = prefs.getBoolean("useExpandedColorScheme", false);
		useLegacyColorScheme = prefs.getBoolean("useLegacyColorScheme", false);
		useListFormatDDMM = prefs.getBoolean("useListFormatDDMM", false);
		useListHeader = prefs.getBoolean("useListHeader", true);
		useMultiEventIcon = prefs.getBoolean("useMultiEventIcon", true);
		useProfiles = prefs.getBoolean("useProfiles", false);
		// The start-up picker is asked for only while profiles are on.
		selectProfileAtStart = useProfiles && prefs.getBoolean("selectProfileAtStart", true);
		aaFormat = prefs.getBoolean("useAAFormat", false);
		confirmExit = prefs.getBoolean("exitConfirm", true);

		defaultProfile = prefs.getInt("defaultProfile", 0);
		// Must follow the read of showWeekNumber. For example, with week numbers on, weekCol is 1
		// and adds one column.
		weekCol = showWeekNumber ? 1 : 0;
		// The start month is stored as text, default "9". A non-numeric value makes
		// Integer.parseInt throw NumberFormatException out of Refresh.
		specialViewStartMonth = Integer.parseInt(prefs.getString("specialViewStartMonth", "9"));
		// An empty year entry means the current year.
		String viewYear = prefs.getString("specialViewYear", "").trim();
		// The value is already trimmed, so a blank entry of spaces also takes the current year.
		// Any other non-numeric text throws NumberFormatException.
		if (viewYear.equals(""))
			specialViewYear = Calendar.getInstance().get(Calendar.YEAR);
		else
			specialViewYear = Integer.parseInt(viewYear);

		country = prefs.getString("country", "United States");
		customCountryLabel = prefs.getString("customCountryLabel", "");
		countDownDescription = prefs.getString("countDownDescription", "");
		eventDateFormat = prefs.getString("eventDateFormat", "MM/DD/YYYY");
		eventSortOrder = prefs.getString("eventSortOrder", "Month Day Year");
		language = prefs.getString("language", "English");
		startUpView = prefs.getString("startUpView", "Twelve Month View");

		// The entry may be yyyy/mm/dd or yyyymmdd; the drawing wants yyyy/mm/dd.
		String entry = prefs.getString("countDownDate", "").trim();
		// Starts as the raw trimmed entry, so a value in neither accepted form stays as typed.
		countDownDate = entry;
		// Exactly eight digits are split into yyyy/mm/dd. For example "20240315" becomes
		// "2024/03/15", while "2024/03/15" and "2024-03-15" pass through unchanged.
		if (entry.matches("\\d{8}"))
			countDownDate = entry.substring(0, 4) + "/" + entry.substring(4, 6) + "/"
					+ entry.substring(6);
		// Reset on every Refresh so that an error from an earlier read does not linger.
		badCountDownDateFormat = "";
		// The check runs on the reformatted value, but the error keeps the text as the user typed
		// it. For example, "20241315" becomes "2024/13/15", which fails the month check, so
		// "20241315" is stored.
		if (!validDate(countDownDate))
			badCountDownDateFormat = entry;

		// darkTheme must already be read here, since it selects both the base colors and the
		// backgrounds.
		int[] base = darkTheme ? DARK_COLORS : LIGHT_COLORS;
		int[] backgrounds = darkTheme ? DARK_BACKGROUNDS : LIGHT_BACKGROUNDS;
		// The second argument selects the COLOR_SET_PREFIXES entry and the background, so 0 gives
		// keys like "currentYearEventColor".
		customCurrentYearColorSet = buildColorSet("CustomCurrentYear", 0, base, backgrounds);
		customPastYearColorSet = buildColorSet("CustomPastYear", 1, base, backgrounds);
		customFutureYearColorSet = buildColorSet("CustomFutureYear", 2, base, backgrounds);
		customCurrentMonthColorSet = buildColorSet("CustomCurrentMonth", 3, base, backgrounds);
		// Must come after the current-year set is built. The mask drops the alpha byte, for
		// example 0xFF123456 becomes 0x00123456.
		eventColor = customCurrentYearColorSet.event & 0x00FFFFFF;
	}

	/** "yyyy/mm/dd" with a month of 1-12 and a day of 1-31. */
	private boolean validDate(String date) {
		// Zero padding is required, so "2024/3/5" fails here even though the month and day are in
		// range.
		if (!date.matches("\\d{4}/\\d{2}/\\d{2}"))
			return false;
		// Characters 5-6 hold the month and 8-9 the day. For example, "2024/03/15" gives m = 3 and
		// d = 15.
		int m = Integer.parseInt(date.substring(5, 7));
		int d = Integer.parseInt(date.substring(8));
		return m >= 1 && m <= 12 && d >= 1 && d <= 31;
	}

	/**
	 * The expanded scheme gives each set its own colors; the legacy scheme gives every set the
	 * same colors; with neither, or for a color left at "Default", the built-in color is used.
	 */
	private ColorSet buildColorSet(String name, int set, int[] base, int[] backgrounds) {
		// One slot per COLOR_FIELDS entry, filled in order and passed to the ColorSet constructor
		// in the same order.
		int[] c = new int[COLOR_FIELDS.length];
		for (int i = 0; i < COLOR_FIELDS.length; i++) {
			// Slot 0 is Background, which takes the per-set value. For example, set 2 in the light
			// theme uses LIGHT_BACKGROUNDS[2] and leaves the rest from base.
			c[i] = (i == 0) ? backgrounds[set] : base[i];
			String value = DEFAULT_COLOR;
			// When both schemes are on, the expanded keys win and the legacy keys are not read.
			if (useExpandedColorScheme)
				value = prefs.getString(COLOR_SET_PREFIXES[set] + COLOR_FIELDS[i] + "Color",
						DEFAULT_COLOR);
			else if (useLegacyColorScheme)
				value = prefs.getString(LEGACY_PREFIX + COLOR_FIELDS[i] + "Color", DEFAULT_COLOR);
			// A stored value other than "Default" goes to Color.parseColor. That accepts forms
			// such as "#RRGGBB" or a color name, and throws IllegalArgumentException for anything
			// it cannot parse.
			if (!value.equals(DEFAULT_COLOR))
				c[i] = Color.parseColor(value);
		}
		// Argument order must stay in step with COLOR_FIELDS: c[7] is Event, which Refresh later
		// reads through the event field.
		return new ColorSet(name, c[0], c[1], c[2], c[3], c[4], c[5], c[6], c[7], c[8], c[9],
				c[10], c[11], c[12], c[13], c[14]);
	}

	/** Month 1-12 in the chosen language; English when the language is not listed. */
	public String getMonthName(int month) {
		// A linear match on column 0. For example, language "German" with month 10 returns
		// "Oktober".
		for (String[] names : MONTH_NAMES) {
			if (names[0].equals(language))
				return names[month];
		}
		// An unlisted language name gives the English row. A month outside 1-12 gives the language
		// name at 0, or throws ArrayIndexOutOfBoundsException past 12.
		return MONTH_NAMES[0][month];
	}

	/** The month header: the name followed by the month number, e.g. "March (3)". */
	public String getMonthNameWithNumeric(int month) {
		// Uses the same language lookup, so German month 3 gives "März (3)".
		return getMonthName(month) + " (" + month + ")";
	}

	/** True when lists use the app's own row layout (R.layout.mylist). */
	public boolean useAAFormat() {
		return aaFormat;
	}

	/** True when a double tap asks before leaving the app. */
	public boolean exitConfirm() {
		return confirmExit;
	}
}
