/*
 * Plain mutable record of a start, an end and a timestamp.
 */
package org.ralmevel.libftsp.processing.fingers;

public class SlideRange {

	public SlideRange() {
	}
	
	public int start;
	public int end;
	public long timestamp;
}
