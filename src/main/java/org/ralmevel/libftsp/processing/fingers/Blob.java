package org.ralmevel.libftsp.processing.fingers;

/**
 * Represents a "blob", an activation area on one of the 3 capacitiv sensors.
 */
public class Blob {
	public int id;
	public char side;
	public double avgCapacitance;
	public double center;
	public int start;
	public int end; 

	public Blob(){
		
	}

	/**
	 * Converts to a sensor-local index, e.g. start 25 on 'R' gives 4. Any side other than L, R or
	 * B returns -1.
	 */
	public int getRelativeStartPos() {
		int ret = -1;
		if (side == 'L')
			ret = start;
		else if (side == 'R')
			ret = start - 21; // 21 refers to the offset of the right sensor
		else if (side == 'B')
			ret = start - 16; // 16 refers to the offset of the bottom sensor
		return ret;
	}

	public int getRelativeEndPos() {
		int ret = -1;
		if (side == 'L')
			ret = end;
		else if (side == 'R')
			ret = end - 21; // 21 refers to the offset of the right sensor
		else if (side == 'B')
			ret = end - 16; // 16 refers to the offset of the bottom sensor
		return ret;
	}

	/**
	 * Same offsets as the integer positions, applied to the fractional center.
	 */
	public double getRelativeCenterPos() {
		double ret = -1;
		if (side == 'L')
			ret = center;
		else if (side == 'R')
			ret = center - 21.0;
		else if (side == 'B')
			ret = center - 16.0;
		return ret;
	}
}
