/*
 * Checks the three flatten methods of MatrixUtils on a 2×3 matrix. Rows are concatenated in order
 * and values clipped to the given bounds. The normalising form then divides by the factor: 10
 * clipped to [0, 20] over 20 gives 0.5, and 300 becomes 20, then 1.
 */
package org.ralmevel.libftsp.capacitivematrix;

import static org.junit.Assert.assertArrayEquals;

import org.junit.Test;

public class MatrixUtilsTest {

    private final int[][] matrix = {{-5, 10, 300}, {40, 0, 255}};

    @Test
    public void flattensClipsAndNormalisesRowByRow() {
        assertArrayEquals(new float[]{0, 10, 255, 40, 0, 255},
                MatrixUtils.flattenAndClipMatrixFloat(matrix, 0, 255), 0);
        assertArrayEquals(new double[]{0, 10, 100, 40, 0, 100},
                MatrixUtils.flattenAndClipMatrixDouble(matrix, 0, 100), 0);
        assertArrayEquals(new float[]{0, 0.5f, 1, 1, 0, 1},
                MatrixUtils.flattenClipAndNormalizeMatrixFloat(matrix, 0, 20, 20f), 1e-6f);
    }
}
