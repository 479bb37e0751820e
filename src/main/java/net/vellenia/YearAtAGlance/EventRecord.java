/*
 * Holds one event's julian value, id and description in final fields, set once by the constructor
 * and read through getters.
 */
package net.vellenia.YearAtAGlance;

public class EventRecord {
	final long julian;
	final String description;
	final long id;
	
	public EventRecord(long julian0, long id0, String descrip) {
		julian = julian0;
		description = descrip;
		id = id0;
		
	}
	
	public long getId() {
		return id;
	}
	
	public String getDescrip() {
		return description;
	}
	
	public long getJulian() {
		return julian;
	}
}
