/*
 * Tests CapacitiveImageSide parsing and finger finding. Values are 37 long with cells at indices 1
 * to 36. Each value is base capacitance minus the raw reading, so lowering a reading by 100 gives
 * 100 and raising it gives a negative value. Images come from an 80-byte packet, a 36-field text
 * line or a raw array. getFingers returns one blob per run of touched cells on each side, holding
 * the cell range, weighted center and average value.
 */
package org.ralmevel.libftsp.capacitivematrix.capmatrix;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.ralmevel.libftsp.Constants;
import org.ralmevel.libftsp.TestFrames;
import org.ralmevel.libftsp.processing.fingers.Blob;

public class CapacitiveImageSideTest {

    @Test
    public void parsesTheBinaryPacket() {
        int[] raw = TestFrames.readings(100, 1);
        // Raising cell 36's reading 20 above base gives the value -20.
        raw[Constants.POS_ID_TO_ARRAY_POS[36]] += 20;
        CapacitiveImageSide side = new CapacitiveImageSide(TestFrames.packet(1.5, raw));

        assertEquals(1500, side.getTimestamp());
        int[] values = side.getAllSensors();
        assertEquals(37, values.length);
        assertEquals(0, values[0]);
        assertEquals(100, values[1]);
        assertEquals(0, values[2]);
        assertEquals(-20, values[36]);
    }

    @Test
    public void parsesATextLineOfThirtySixFields() {
        int[] raw = TestFrames.readings(70, 3, 17, 30);
        CapacitiveImageSide side = new CapacitiveImageSide(Arrays.toString(raw).replaceAll("[\\[\\] ]", ""));

        assertArrayEquals(new CapacitiveImageSide(raw).getAllSensors(), side.getAllSensors());
        // Side arrays index cells from their side's first cell. Left uses the cell number itself,
        // bottom starts at cell 16 and right at cell 21, so cells 3, 17 and 30 land at 3, 1 and 9.
        assertEquals(70, side.getLeftSensors()[3]);
        assertEquals(70, side.getBottomSensors()[1]);
        assertEquals(70, side.getRightSensors()[9]);

        // Another field count leaves every reading 0, so each value is its base capacitance.
        int[] fromShortLine = new CapacitiveImageSide("1,2,3").getAllSensors();
        assertEquals(Constants.EDGE_BASE_CAPACITANCE[Constants.POS_ID_TO_ARRAY_POS[1]], fromShortLine[1]);
        assertEquals(Constants.EDGE_BASE_CAPACITANCE[Constants.POS_ID_TO_ARRAY_POS[36]], fromShortLine[36]);
    }

    @Test
    public void findsABlobPerTouchedRunOnEachSide() {
        // Cells 14 and 15 form a left run, 16 a bottom run, 22 and 23 a right run, and 36 a second
        // right run. Runs are split at side boundaries. Cell 23 is lowered only by 300, so it
        // reads 300 beside cell 22's 100.
        int[] raw = TestFrames.readings(100, 14, 15, 16, 22, 36);
        raw[Constants.POS_ID_TO_ARRAY_POS[23]] -= 300;
        CapacitiveImageSide side = new CapacitiveImageSide(raw);

        List<Blob> blobs = side.getFingers();
        assertEquals(4, blobs.size());
        assertBlob(blobs.get(0), 'L', 0, 14, 15);
        assertBlob(blobs.get(1), 'B', 0, 16, 16);
        assertBlob(blobs.get(2), 'R', 0, 22, 23);
        assertBlob(blobs.get(3), 'R', 1, 36, 36);

        assertEquals(14.5, blobs.get(0).center, 1e-9);
        // Weighted center of the right run: (22×100 + 23×300) / 400 = 22.75. Its average is (100 +
        // 300) / 2 = 200, and its relative center is 22.75 − 21 = 1.75.
        assertEquals(22.75, blobs.get(2).center, 1e-9);
        assertEquals(200.0, blobs.get(2).avgCapacitance, 1e-9);

        assertEquals(14, blobs.get(0).getRelativeStartPos());
        assertEquals(0, blobs.get(1).getRelativeEndPos());
        assertEquals(1, blobs.get(2).getRelativeStartPos());
        assertEquals(1.75, blobs.get(2).getRelativeCenterPos(), 1e-9);

        // The text lists all 37 values, each followed by a comma. It starts with index 0 and cells
        // 1 to 13 as zeros, then 100 for cells 14 to 16.
        String text = side.toString();
        assertEquals(37, text.split(",").length);
        assertEquals("0,0,0,0,0,0,0,0,0,0,0,0,0,0,100,100,100,0,", text.substring(0, 42));
    }

    private static void assertBlob(Blob blob, char side, int id, int start, int end) {
        assertEquals(side, blob.side);
        assertEquals(id, blob.id);
        assertEquals(start, blob.start);
        assertEquals(end, blob.end);
    }
}
