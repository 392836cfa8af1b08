/*
 * Flattens an int matrix row by row into a float or double array, clamping each cell to [min, max]
 * and, in one variant, dividing it by a factor.
 */
package org.ralmevel.libftsp.capacitivematrix;

public class MatrixUtils {

    public static float[] flattenAndClipMatrixFloat(int [][] matr, int min, int max) {
        // Size comes from the first row, so all rows must be as long as it; an empty matrix throws
        // here.
        float[] result = new float[matr.length*matr[0].length];
        for (int y = 0; y<matr.length; y++) {
            for (int x = 0; x<matr[y].length; x++) {
                // Row-major index: in a 2x3 matrix, cell (1,2) lands at 1*3+2 = 5.
                result[y*matr[y].length + x] = Math.max(min, Math.min(max, matr[y][x]));
            }
        }
        return result;
    }

    public static float[] flattenClipAndNormalizeMatrixFloat(int [][] matr, int min, int max, float normFactor) {
        float[] result = new float[matr.length*matr[0].length];
        for (int y = 0; y<matr.length; y++) {
            for (int x = 0; x<matr[y].length; x++) {
                // Float division, so a normFactor of zero yields infinity or NaN rather than
                // throwing.
                result[y*matr[y].length + x] = Math.max(min, Math.min(max, matr[y][x]))/normFactor;
            }
        }
        return result;
    }





    public static double[] flattenAndClipMatrixDouble(int [][] matr, int min, int max) {
        double[] result = new double[matr.length*matr[0].length];
        for (int y = 0; y<matr.length; y++) {
            for (int x = 0; x<matr[y].length; x++) {
                result[y*matr[y].length + x] = Math.max(min, Math.min(max, matr[y][x]));
            }
        }
        return result;
    }





}
