/*
 * Plain mutable record of a start, an end and a timestamp.
 */
package org.ralmevel.libftsp.processing.fingers;

public class TapRange {

	public TapRange() {
	}
	
	public int start;
	public int end;
	public long timestamp;
}
