/*
 * Tests EventList.addIfNew. Two TAP events 1.5 s apart are both accepted, a TAP identical to an
 * accepted one is refused, and a SLIDE at the same moment is accepted once, then refused on
 * repeat.
 */
package org.ralmevel.libftsp.processing.events;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class EventListTest {

    /**
     * Builds an event with only action and timestamp set; its other fields keep their defaults.
     */
    private static DetectorEvent event(String action, long timestamp) {
        DetectorEvent de = new DetectorEvent();
        de.action = action;
        de.timestamp = timestamp;
        return de;
    }

    @Test
    public void dropsARepeatOfOneActionWithinASecond() {
        long now = System.currentTimeMillis();
        EventList list = new EventList();
        assertTrue(list.addIfNew(event("TAP", now - 1500)));
        assertTrue(list.addIfNew(event("TAP", now)));
        assertFalse(list.addIfNew(event("TAP", now)));
        assertTrue(list.addIfNew(event("SLIDE", now)));
        assertFalse(list.addIfNew(event("SLIDE", now)));
    }
}
