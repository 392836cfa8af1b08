package org.ralmevel.libftsp.processing.events;

/**
 * Data structure for an detector event Type (e.g tap, slide,...), linked with
 * the detected UI element and timestamp
 */
public class DetectorEvent {
	public String action;
	public int cellStart;
	public int cellEnd;
	/**
	 * Read as milliseconds by EventList and compared against System.currentTimeMillis().
	 */
	public long timestamp;
	
	public DetectorEvent(){};
}
