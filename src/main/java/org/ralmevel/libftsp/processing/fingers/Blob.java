/*
 * Holds one contiguous activation area on a sensor side and converts its absolute start, end and
 * center positions into positions relative to the first edge of that side.
 */
package org.ralmevel.libftsp.processing.fingers;

import org.ralmevel.libftsp.Constants;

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

	public int getRelativeStartPos() {
		int ret = -1;
		// Side 'L' positions pass through unchanged, 'R' and 'B' subtract their side's first edge,
		// and any other side yields -1.
		if (side == 'L')
			ret = start;
		else if (side == 'R')
			ret = start - Constants.FIRST_RIGHT_EDGE;
		else if (side == 'B')
			ret = start - Constants.FIRST_BOTTOM_EDGE;
		return ret;
	}

	public int getRelativeEndPos() {
		int ret = -1;
		if (side == 'L')
			ret = end;
		else if (side == 'R')
			ret = end - Constants.FIRST_RIGHT_EDGE;
		else if (side == 'B')
			ret = end - Constants.FIRST_BOTTOM_EDGE;
		return ret;
	}

	public double getRelativeCenterPos() {
		double ret = -1;
		if (side == 'L')
			ret = center;
		else if (side == 'R')
			ret = center - Constants.FIRST_RIGHT_EDGE;
		else if (side == 'B')
			ret = center - Constants.FIRST_BOTTOM_EDGE;
		return ret;
	}
}
