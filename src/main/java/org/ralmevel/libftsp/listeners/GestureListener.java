/*
 * Callback contract for edge gestures: slides and taps report a start and an end, and a squeeze
 * reports neither.
 */
package org.ralmevel.libftsp.listeners;

public abstract class GestureListener {

	public abstract void onEdgeSlide(int start, int end);

	public abstract void onEdgeTap(int start, int end);

	public abstract void onEdgeDoubleTap(int start, int end);

	public abstract void onEdgeSqueeze();

}
