/*
 * Converts between Julian Dates and calendar date-times, and finds the new and full moons around a
 * date from a lunation-count series, returning them as day tags or as local times for one month.
 * calcNewMoonPhase and calcFullMoonPhase return nothing: they read the static zoneCorrection and
 * write their results into the shared static fields prevN/nextN and prevF/nextF. The two string
 * builders therefore set zoneCorrection first, call both calc methods, and read the fields
 * straight afterwards. Each call replaces the shared state, so the results are only meaningful
 * until the next call.
 */
package net.vellenia.YearAtAGlance;

import java.util.Arrays;
import java.util.Calendar;

public class MoonLine {
	
	/**
	 * Local offset from UTC as a fraction of a day, added to every computed phase time; for
	 * example +5.5 hours is stored as 0.2291666.
	 */
	public static double zoneCorrection = 0;
	/**
	 * Results of the last calc call. Each pass writes only one field of its pair, so a field can
	 * still hold a value from an earlier call.
	 */
	public static MoonCalendar prevN = new MoonCalendar();
	public static MoonCalendar nextN = new MoonCalendar();
	public static MoonCalendar prevF = new MoonCalendar();
	public static MoonCalendar nextF = new MoonCalendar();

	/**
	 * Adds 0.5 to move from the noon-based Julian day to a midnight-based day, applies the
	 * Gregorian correction from day 2299161 on, then derives year, month and day, and splits the
	 * day fraction into hours, minutes and seconds by truncation. Example: JD 2451545.0 gives
	 * I=2451545, L=15, K=6715, N=429, J=14, so month 1, year 2000, day 1, 12:00:00.
	 */
	public static MoonCalendar JDtoMoonCalendar(double JD) {
		
		// Input Julian Date is converted to Gregorian Calendar date
		
		double dT, dF;
		int I, J, K, L, N;
		
		MoonCalendar DATE = new MoonCalendar();
		
		JD += 0.5;
		I = (int)JD;
		dT = JD - I;
		
		// Gregorian correction
		if (I >= 2299161) {
			L = (int)((I - 1867216.25)/36524.25);
			I = I + 1 + L - L/4;
		}
		I = I + 1524;
		K = (int)((I - 122.1)/365.25);
		N = I - (int)(K*365.25);
		J = (int)(N/30.6001);
		// J runs in a March-based year; values of 14 and 15 are January and February, which belong
		// to the following year, hence K-4715 below.
		if (J < 14) {
			L = J - 1;
		} else {
			L = J - 13;
		}
		if (L <= 2 && L > 0) {
			I = K - 4715;
		} else {
			I = K - 4716;
		}
		dF = N - (int)(J*30.6001);
		
		DATE.yy = I;
		DATE.mm = L;
		// Each field is truncated rather than rounded, so a time a hair under a whole minute comes
		// out one minute low.
		DATE.dd = (int)(dF + dT);
		dT = (dF + dT - DATE.dd)*24;
		DATE.hr = (int)(dT);
		dT = (dT - DATE.hr)*60;
		DATE.min = (int)(dT);
		dT = (dT - DATE.min)*60;
		DATE.sec = (int)(dT);
		
		return(DATE);
		
	}

	/**
	 * Only dd and hr are used; minutes and seconds are ignored. January and February are handled
	 * as months 13 and 14 of the previous year. In the shown code the result is only used to
	 * subtract two dates.
	 */
	public static double moonCalendarToJD(MoonCalendar DATE) {

		// Converts an input Gregorian Calendar date into a corresponding Julian Date
		
		double JD;
		int A, B, M, Y;
		
		M = DATE.mm;
		Y = DATE.yy;
		JD = (double)DATE.dd + DATE.hr/24.0;
		if (M <= 2) {
			Y = Y - 1;
			M = M + 12;
		}
		A = Y/100;
        B = 2 - A + A/4;
		Y = Y + 4716;
		JD = (double)(Y)*365.25 + (double)(M + 1)*30.6001 + JD + (double)B - 1524.5;
		return(JD);
	}
	
	/**
	 * Estimates the lunation count N since 2000 from the year and month at 12.3685 lunations a
	 * year. It then runs two passes that compute the mean new-moon time, correct it with periodic
	 * terms, and shift it to local time. Each result is stored as prevN if it falls before cur, or
	 * as nextN if it does not. Example: 2024-03-10 gives floor(12.3685*24.25) = 299.
	 */
	public static void calcNewMoonPhase(MoonCalendar cur) {
		
		// Degrees to radians
		final double RadDeg = 0.017453277777777776;
		double N, JDE, Nexpected, T, M, M1, F, Omega, E;
		
	    // Early in a month the new moon is likely still in the previous month, so the previous
	    // month's count is used.
	    if (cur.dd <= 6) {
	    	Nexpected = Math.floor(12.3685*((double)cur.yy + ((double)(cur.mm-1))/12 - 2000.0));
	    } else {
	    	Nexpected = Math.floor(12.3685*((double)cur.yy + ((double)cur.mm)/12 - 2000.0));
	    }

	    // N steps forward after a past phase and back after a future one. Both fields are filled
	    // only when the first estimate lies within one lunation of cur.
	    for (int pass = 0; pass < 2; pass++) {
	    	
	    	N = Nexpected;
	    	// T is centuries since 2000 (1236.85 lunations per century); E scales the terms that
	    	// depend on the Sun's anomaly M.
	    	T = N/1236.85;
	    	E = 1.0 - 0.002516* T - 0.00000740*Math.pow(T,2);
	    	
	    	JDE = 2451550.09765 + 29.530588853* N + 0.0001337* Math.pow(T,2) - 0.000000150* Math.pow(T,3) + 0.00000000073*Math.pow(T,4); 

	    	// IEEEremainder yields a value in [-180, 180]. The branch then adds or subtracts 360,
	    	// which gives an equivalent angle, so the sines below are unaffected.
	    	M = Math.IEEEremainder((2.5534 + 29.10535669* N - 0.0000218* Math.pow(T,2) - 0.00000011* Math.pow(T,3)), 360.0);
	    	if (M < 0)
	    		M += 360;
	    	else
	    		M -= 360;
	    	
	    	M1 = Math.IEEEremainder((201.5643 + 385.81693528* N + 0.0107438* Math.pow(T,2) + 0.00001239* Math.pow(T,3) - 0.000000058*Math.pow(T,4)), 360.0);
	    	if (M1 < 0)
	    		M1 += 360;
	    	else
	    		M1 -= 360;

	    	F = Math.IEEEremainder((160.7108 + 390.67050274* N - 0.0016341* Math.pow(T,2) - 0.00000227* Math.pow(T,3) + 0.000000011*Math.pow(T,4)), 360.0);
	    	if (F < 0)
	    		F += 360;
	    	else
	    		F -= 360;
	    	
	    	Omega = Math.IEEEremainder((124.7746 - 1.5637558* N + 0.0020691* Math.pow(T,2) + 0.00000215*Math.pow(T,3)), 360.0);
	    	if (Omega < 0)
	    		Omega += 360;
	    	else if (Omega > 360)
	    		Omega -= 360;

	    	
	    	// Convert all angles to radians for this calculation
	    	M *= RadDeg;
	    	M1 *= RadDeg;
	    	F *= RadDeg;
	    	Omega *= RadDeg;
	    	
	    	// These are the largest corrections. The terms that follow shrink to a few thousandths
	    	// of a day.
	    	JDE = JDE- 0.40720* Math.sin(M1) + 0.17241* E* Math.sin(M);
	    	
	    	JDE = JDE + 0.01608* Math.sin(2* M1) + 0.01039* Math.sin(2* F) + 0.00739* E* Math.sin(M1- M) - 0.00514* E* Math.sin(M1+ M) + 0.00208* Math.pow(E,2)* Math.sin(2* M) - 0.00111* Math.sin(M1 - 2*F) - 0.00057*Math.sin(M1 + 2*F) + 0.00056*E*Math.sin(2*M1 + M);  

	    	JDE = JDE- 0.00042* Math.sin(3* M1) + 0.00042* E* Math.sin(M + 2* F) + 0.00038* E* Math.sin(M - 2* F) - 0.00024* E* Math.sin(2*M1 - M) - 0.00017* Math.sin(Omega) - 0.00007* Math.sin(M1 + 2* M) + 0.00004* Math.sin(2* M1 - 2* F) + 0.00004* Math.sin(3* M) + 0.00003* Math.sin(M + M1-2* F) + 0.00003* Math.sin(2* M1 + 2* F) - 0.00003* Math.sin(M + M1+ 2* F) + 0.00003* Math.sin(M1- M+ 2* F) - 0.00002* Math.sin(M1 - M - 2* F) - 0.00002* Math.sin(3* M1+ M) + 0.00002* Math.sin(4* M1);

	    	// Shift from Universal Time to local time
	    	JDE = JDE + zoneCorrection;

	    	// The phase time is turned into a calendar date and back, so both sides of diff come
	    	// from the same moonCalendarToJD conversion.
	    	MoonCalendar newMoonLine = JDtoMoonCalendar(JDE);
	    	
	    	// Compare the JD of the current date to the JD of
	    	//  the calculated moonline.
	    	//  positive diff means Moonline is in the past
	    	//  otherwise Moonline is in the future
	    	double diff = moonCalendarToJD(cur) - moonCalendarToJD(newMoonLine);
	    	
	    	
	        // diff of exactly zero counts as a future phase and goes to nextN.
	        if (diff > 0) {
	            prevN = newMoonLine;
	            Nexpected++;
	        } else {
	            nextN = newMoonLine;
	            Nexpected--;
	        }
			
	    }
	    
	    // At this point we have the previous and next new moon to 
	    //  current date
	    
	    return;
	}

	/**
	 * Same two-pass search as calcNewMoonPhase, with N offset by half a lunation and full-moon
	 * coefficients. Results go into prevF and nextF.
	 */
	public static void calcFullMoonPhase(MoonCalendar cur) {
		
		// Degrees to radians
		final double RadDeg = 0.017453277777777776;
		double N, JDT, Nexpected, T, M, M1, F, Omega, E;
		
	    // The cutoff is the 21st because full moons come half a lunation later.
	    if (cur.dd <= 21) {
	    	Nexpected = Math.floor(12.3685*((double)cur.yy + ((double)(cur.mm-1))/12 - 2000.0));
	    } else {
	    	Nexpected = Math.floor(12.3685*((double)cur.yy + ((double)cur.mm)/12 - 2000.0));
	    }

	    // Nexpected is the new moon phase on or just before the date given by cur.
	    //  The +0.5 moves to the full moon phase (N+x, where x is 0.25 = first quarter, 0.5 = full, 0.75 = last quarter)
		Nexpected = Nexpected + 0.5;
		
	    for (int pass = 0; pass < 2; pass++) {
	    	
	    	N = Nexpected;
	    	T = N/1236.85;
	    	E = 1.0 - 0.002516* T - 0.00000740*Math.pow(T,2);
	    	
	    	JDT = 2451550.09765 + 29.530588853* N + 0.0001337* Math.pow(T,2) - 0.000000150* Math.pow(T,3) + 0.00000000073*Math.pow(T,4); 
	    	
	    	M = Math.IEEEremainder((2.5534 + 29.10535669* N - 0.0000218* Math.pow(T,2) - 0.00000011* Math.pow(T,3)), 360.0);
	    	if (M < 0)
	    		M += 360;
	    	else
	    		M -= 360;	    	
	    	
	    	M1 = Math.IEEEremainder((201.5643 + 385.81693528* N + 0.0107438* Math.pow(T,2) + 0.00001239* Math.pow(T,3) - 0.000000058*Math.pow(T,4)), 360.0);
	    	if (M1 < 0)
	    		M1 += 360;
	    	else
	    		M1 -= 360;

	    	F = Math.IEEEremainder((160.7108 + 390.67050274* N - 0.0016341* Math.pow(T,2) - 0.00000227* Math.pow(T,3) + 0.000000011*Math.pow(T,4)), 360.0);
	    	if (F < 0)
	    		F += 360;
	    	else
	    		F -= 360;
	    	
	    	Omega = Math.IEEEremainder((124.7746 - 1.5637558* N + 0.0020691* Math.pow(T,2) + 0.00000215*Math.pow(T,3)), 360.0);
	    	if (Omega < 0)
	    		Omega += 360;
	    	else if (Omega > 360)
	    		Omega -= 360;
	    	
	    	
	    	// Convert all angles to radians for this calculation
	    	M *= RadDeg;
	    	M1 *= RadDeg;
	    	F *= RadDeg;
	    	Omega *= RadDeg;
	    	
	    	// Full-moon coefficients differ slightly from the new-moon ones in the leading and
	    	// second-order terms.
	    	JDT = JDT - 0.40614* Math.sin(M1) + 0.17302* E* Math.sin(M);
	    	
	    	JDT = JDT + 0.01614* Math.sin(2*M1) + 0.01043* Math.sin(2*F) + 0.00734*E*Math.sin(M1 - M) - 0.00514*E*Math.sin(M1 + M) + 0.00209*Math.pow(E,2)*Math.sin(2* M) - 0.00111 *Math.sin(M1 - 2*F) - 0.00057 *Math.sin(M1 + 2*F) + 0.00056*E*Math.sin(2*M1 + M);  

	    	JDT = JDT- 0.00042* Math.sin(3*M1) + 0.00042*E*Math.sin(M + 2*F) + 0.00038*E*Math.sin(M - 2*F) - 0.00024*E*Math.sin(2*M1 - M) - 0.00017*Math.sin(Omega) - 0.00007*Math.sin(M1 + 2*M) + 0.00004*Math.sin(2*M1 - 2*F) + 0.00004*Math.sin(3*M) + 0.00003*Math.sin(M + M1 - 2*F) + 0.00003*Math.sin(2*M1 + 2*F) - 0.00003*Math.sin(M + M1 + 2*F) + 0.00003*Math.sin(M1 - M + 2*F) - 0.00002*Math.sin(M1 - M - 2*F) - 0.00002*Math.sin(3*M1 + M) + 0.00002*Math.sin(4*M1);

	    	// Shift from Universal Time to local time
	    	JDT = JDT + zoneCorrection;
	    	
	    	MoonCalendar fullMoonLine = JDtoMoonCalendar(JDT);

	    	// Compare JD of parameter to updated moonline
	    	//   negative means that moonline is in future
            //   positive means updated moonline is in past
	    	double diff = moonCalendarToJD(cur) - moonCalendarToJD(fullMoonLine);
	    	
            // if positive, means the moonline is in the past
	        if (diff > 0) {
	            prevF = fullMoonLine;
	            Nexpected++;
	        } else {
	            nextF = fullMoonLine;
	            Nexpected--;
	        }
			
		}
	    
	    return;
	}


	///////////////////////////////////////////////////////////////////////
	// get a Moon Phase line for the parameter date
	///////////////////////////////////////////////////////////////////////
	
	public static String getThisMoonPhase(int cur_dd, int cur_mm, int cur_yy) {
		
	    // current_date keeps the requested date, and test_date gets its month advanced in the loop
	    // below.
	    MoonCalendar current_date = new MoonCalendar();
	     MoonCalendar test_date = new MoonCalendar();
	 	
	    int i;
	    
		test_date.dd = current_date.dd = cur_dd;
		test_date.mm = current_date.mm = cur_mm;
		test_date.yy = current_date.yy = cur_yy;
		test_date.hr = current_date.hr = 0;
		test_date.min = current_date.min = 0;
		test_date.sec = current_date.sec = 0;
	    
	    // Get the time zone offset in hours for the reference date
		
	    Calendar calendar = Calendar.getInstance();
	    // Calendar months are zero-based. The offset uses the device's default time zone, taken at
	    // local midnight of the date.
	    calendar.set(current_date.yy, current_date.mm - 1, current_date.dd, 0, 0, 0);
	    // An offset of 19800000 ms becomes 5.5 hours. getOffset includes daylight saving at that
	    // instant.
	    zoneCorrection = ((calendar.getTimeZone().getOffset(calendar.getTimeInMillis()))/1000.0/60/60);

	    // Convert to fraction of a day for division by 24...
	    zoneCorrection /= 24;

	    int found = 0;
	    // At most eight tags: two passes times four fields.
	    String res[] = new String[8];
	    for (i=0;i<8;i++) {
	    	res[i] = "";
	    }
		// Searching from the given month and from the next one catches phases late in the month. A
		// month of 13 for December works, because both the estimate and moonCalendarToJD read it
		// as January of the next year.
		for (i=0; i<2; i++) {
			
	        test_date.mm = current_date.mm + i;
			calcNewMoonPhase(test_date);
			calcFullMoonPhase(test_date);
			
		    // Only the month is compared, so a phase is kept whenever its month matches cur_mm.
		    // Days are zero-padded, as in "07-N".
		    if (prevN.mm == cur_mm) {
		    	res[found++] = ( (prevN.dd < 10) ? "0" + prevN.dd : "" + prevN.dd) + "-N";	
		    }
		    if (nextN.mm == cur_mm) {
				res[found++] = ( (nextN.dd < 10) ? "0" + nextN.dd : "" + nextN.dd)+ "-N";	
		    }		    
		    if (prevF.mm == cur_mm) {
				res[found++] = ( (prevF.dd < 10) ? "0" + prevF.dd : "" + prevF.dd) + "-F";	
		    }
		    if (nextF.mm == cur_mm) {
				res[found++] = ( (nextF.dd < 10) ? "0" + nextF.dd : "" + nextF.dd) + "-F";	
		    }

		}
		
		// Sorting puts empty slots first and places repeats of the same phase from both passes
		// next to each other. Zero padding makes text order match day order.
		Arrays.sort(res);
		for (i=0; i<7; i++) {
			if ((res[i]).equals(res[i+1])) {
				res[i + 1] = "";
			}
		}
		
	    
		// Example output: "Moon:  07-N  21-F".
		String theMoonString = "Moon:";
	    for (i=0;i<8;i++) {
	    	if ((res[i]).length() > 0) {
	    		theMoonString = theMoonString + "  " + res[i];
	    	}
	    }
	    
	    return(theMoonString);
	}

	
	/**
	 * Same search and filtering as getThisMoonPhase, but each entry carries the full local date
	 * and time and a phase label.
	 */
	public static String getThisMoonPhaseTimes(int cur_dd, int cur_mm, int cur_yy) {
		
	    MoonCalendar current_date = new MoonCalendar();
    	MoonCalendar test_date = new MoonCalendar();
	 	
	    int i;
	    
		test_date.dd = current_date.dd = cur_dd;
		test_date.mm = current_date.mm = cur_mm;
		test_date.yy = current_date.yy = cur_yy;
		test_date.hr = current_date.hr = 0;
		test_date.min = current_date.min = 0;
		test_date.sec = current_date.sec = 0;
	    
	    // Get the time zone offset in hours for the reference date
	    
	    Calendar calendar = Calendar.getInstance();
	    calendar.set(current_date.yy, current_date.mm - 1, current_date.dd, 0, 0, 0);
	    zoneCorrection = ((calendar.getTimeZone().getOffset(calendar.getTimeInMillis()))/1000.0/60/60);
	    
	    // Convert to fraction of a day for division by 24...
	    zoneCorrection /= 24;

	    int found = 0;
	    String res[] = new String[8];
	    for (i=0;i<8;i++) {
	    	res[i] = "";
	    }
		for (i=0; i<2; i++) {
			
	        test_date.mm = current_date.mm + i;
			calcNewMoonPhase(test_date);
			calcFullMoonPhase(test_date);
			
		    if (prevN.mm == cur_mm) {
		    	// Example entry: "2024/03/10  09:00  New Moon\n". All fields are zero-padded, so
		    	// sorting by text sorts by time.
		    	res[found++] = prevN.yy + "/" 
			    				+ ((prevN.mm < 10) ? "0" + prevN.mm + "/" : prevN.mm + "/")
		    					+ ((prevN.dd < 10) ? "0" + prevN.dd + "  "  : prevN.dd + "  ")
		    					+ ((prevN.hr < 10) ? "0" + prevN.hr + ":"  : prevN.hr + ":")
			    				+ ((prevN.min < 10) ? "0" + prevN.min  : prevN.min)
		    					+ "  New Moon\n";
		    }
		    if (nextN.mm == cur_mm) {
		    	res[found++] = nextN.yy + "/" 
	    				+ ((nextN.mm < 10) ? "0" + nextN.mm + "/" : nextN.mm + "/")
    					+ ((nextN.dd < 10) ? "0" + nextN.dd + "  "  : nextN.dd + "  ")
    					+ ((nextN.hr < 10) ? "0" + nextN.hr + ":"  : nextN.hr + ":")
	    				+ ((nextN.min < 10) ? "0" + nextN.min  : nextN.min)
    					+ "  New Moon\n";
		    }		    
		    if (prevF.mm == cur_mm) {
		    	res[found++] = prevF.yy + "/" 
	    				+ ((prevF.mm < 10) ? "0" + prevF.mm + "/" : prevF.mm + "/")
    					+ ((prevF.dd < 10) ? "0" + prevF.dd + "  "  : prevF.dd + "  ")
    					+ ((prevF.hr < 10) ? "0" + prevF.hr + ":"  : prevF.hr + ":")
	    				+ ((prevF.min < 10) ? "0" + prevF.min  : prevF.min)
    					+ "  Full Moon\n";
		    }
		    if (nextF.mm == cur_mm) {
		    	res[found++] = nextF.yy + "/" 
	    				+ ((nextF.mm < 10) ? "0" + nextF.mm + "/" : nextF.mm + "/")
    					+ ((nextF.dd < 10) ? "0" + nextF.dd + "  "  : nextF.dd + "  ")
    					+ ((nextF.hr < 10) ? "0" + nextF.hr + ":"  : nextF.hr + ":")
	    				+ ((nextF.min < 10) ? "0" + nextF.min  : nextF.min)
    					+ "  Full Moon\n";    	
		    }

		}
		
		Arrays.sort(res);
		for (i=0; i<7; i++) {
			if ((res[i]).equals(res[i+1])) {
				res[i + 1] = "";
			}
		}
		

		String theMoonString = "Local Time:\n"
				+ "  yyyy/mm/dd  hh:mm\n\n";
	    for (i=0;i<8;i++) {
	    	if ((res[i]).length() > 0) {
	    		theMoonString = theMoonString + "  " + res[i];
	    	}
	    }
	    
		// Seconds are dropped and the series is truncated, so the listed times are only close to
		// the true phase times.
		theMoonString = theMoonString + "\n\n(approximate time)";
	    
	    return(theMoonString);
	}


}
