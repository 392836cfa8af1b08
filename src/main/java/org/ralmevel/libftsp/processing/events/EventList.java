/*
 * Keeps detector events in arrival order and filters repeats: a new event is rejected when an
 * event with the same action is already in the list from the last second, and addIfNew appends
 * only what checkIfNew accepts.
 */
package org.ralmevel.libftsp.processing.events;

import java.util.ArrayList;
import java.util.List;

public class EventList extends ArrayList<DetectorEvent> {
	
	private List<DetectorEvent> detectorEvents = new ArrayList<DetectorEvent>();
	
	public EventList(){
		
	}

	/* Filters reoccurring gestures, returns true, when a gesture was added */
	public boolean addIfNew(DetectorEvent currentEvent) {
		if (checkIfNew(currentEvent)){
			this.add(currentEvent);
			return true;
		} else {
			return false;
		}
	}

	public boolean checkIfNew(DetectorEvent currentEvent) {
		boolean isNew = true;
		int c = this.size() - 1;
		long currentTimestamp = System.currentTimeMillis();
		
		// The scan runs newest to oldest and stops at the first event older than 1000 ms, so it
		// relies on events being appended in time order.
		while (c >= 0) {
			if (currentTimestamp - this.get(c).timestamp < 1000) {
				if (this.get(c).action.equals(currentEvent.action)) {
					isNew = false;
				}
			} else {
				c = -1;
			}
			c--;
		}
		return isNew;
	}
	
}
