/*
 * One touch position, with the timestamps of the reading it came from.
 */
package org.ralmevel.libftsp.capacitivematrix.capabspoint;

public class AbsoluteTouchPoint {
	public int x;
	public int y;
	public long timestamp;
	public long nanoTimestamp;
}
