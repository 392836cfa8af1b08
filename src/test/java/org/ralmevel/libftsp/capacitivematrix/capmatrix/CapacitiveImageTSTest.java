/*
 * Tests how CapacitiveImageTS parses kernel frames of the form "seconds,nanoseconds,values,". 405
 * values fill a 27×15 matrix row by row, so flat index 17 is row 1, column 2, with value 17 − 5 =
 * 12. The clipped copy maps -5 to 0 and 399 to 255. The millisecond timestamp is seconds × 1000
 * plus nanoseconds / 1,000,000, giving 1500000000123. Frames with another shape are not valid, and
 * text with no values yields null arrays.
 */
package org.ralmevel.libftsp.capacitivematrix.capmatrix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.ralmevel.libftsp.TestFrames;

public class CapacitiveImageTSTest {

    private final String frame = TestFrames.kernelFrame("1500000000", "123456789");

    @Test
    public void parsesAKernelFrame() {
        CapacitiveImageTS image = new CapacitiveImageTS(frame);

        int[][] matrix = image.getMatrix();
        assertEquals(27, matrix.length);
        assertEquals(15, matrix[0].length);
        assertEquals(-5, matrix[0][0]);
        assertEquals(12, matrix[1][2]);
        assertEquals(399, matrix[26][14]);

        int[] flat = image.getFlattenedMatrix();
        assertEquals(405, flat.length);
        assertEquals(12, flat[17]);

        double[] clipped = image.getFlattenedAndClippedDoubleMatrix();
        assertEquals(0.0, clipped[0], 0);
        assertEquals(12.0, clipped[17], 0);
        assertEquals(255.0, clipped[404], 0);

        assertEquals(1500000000123L, image.getTimestamp());
        assertEquals(123456789L, image.getTimestampNano());
        assertTrue(image.isValidMatrix());
        assertEquals(frame, image.toString());
    }

    @Test
    public void readsTheOlderSplitTimestamp() {
        // 15 s and 123456789 ns give 15 × 1000 + 123 = 15123 ms.
        assertEquals(15123L, new CapacitiveImageTS("15,123456789,1,2,3,").getTimestamp());
    }

    @Test
    public void rejectsOtherShapes() {
        // Dropping the trailing comma or adding a 406th value both make the frame not valid.
        assertFalse(new CapacitiveImageTS(frame.substring(0, frame.length() - 1)).isValidMatrix());
        assertFalse(new CapacitiveImageTS(frame + "1,").isValidMatrix());
        assertNull(new CapacitiveImageTS("no values").getMatrix());
        assertNull(new CapacitiveImageTS("no values").getFlattenedMatrix());
        assertNull(new CapacitiveImageTS("no values").getFlattenedAndClippedDoubleMatrix());
    }
}
