package org.ralmevel.libftsp.capacitivematrix.capmatrix;

import org.ralmevel.libftsp.Constants;

/**
 * Keeps the raw string; every getter parses it again.
 */
public class CapacitiveImageTS {
	private String capString;

	/**
	 * creates the CapacitiveImageTS object
	 * 
	 * @param capString
	 *            this comma separated string of the form:
	 * 
	 *            (1) a timestamp with millisecond precision
	 * 
	 *            (2) a timestamp with nanosecond precision
	 * 
	 *            (3) a list of 405 values, 15 cap values per row for 27
	 *            rows
	 * 
	 *            WARNING: there is no check for all of this, do this manually
	 *            before using this object
	 */
	public CapacitiveImageTS(String capString) {
		this.capString = capString;
	}

	/**
	 * flattens the grid matrix that is returned from {@link #getMatrix()} in a
	 * one-dimensional int as above
	 * 
	 * @return returns either null if matrix can not be generated (i.e. invalid
	 *         data in matrix string) or int array of size 405
	 */
	public int[] getFlattenedMatrix() {
		int[][] matr = this.getMatrix();
		if (matr == null) {
			return null;
		}
		int[] result = new int[405];
		for (int y = 0; y < matr.length; y++) {
			for (int x = 0; x < matr[y].length; x++) {
				result[y * Constants.CAPMATRIX_ROWS + x] = matr[y][x];
			}
		}
		return result;
	}

	/**
	 * 
	 * @return flat double array limited to values between 0 to 255
	 */
	public double[] getFlattenedAndClippedDoubleMatrix() {
		// Clamps each value to 0..255, so -3 becomes 0 and 300 becomes 255.
		int[][] matr = this.getMatrix();
		if (matr == null) {
			return null;
		}
		double[] result = new double[405];
		for (int y = 0; y < matr.length; y++) {
			for (int x = 0; x < matr[y].length; x++) {
				result[y * Constants.CAPMATRIX_ROWS + x] = Math.max(0, Math.min(255, matr[y][x]));
			}
		}
		return result;
	}

	/**
	 * @return the (x,y) value matrix in format 405 (15 width * 27 length, cap
	 *         values) or null if matrix cannot obtained (i.e., invalid data)
	 */
	public int[][] getMatrix() {
		int[][] matrix = null;
		// The first two fields are stamps. The rest fill 27 rows of 15 in row order, so field i+2
		// goes to row i/15, column i%15; for example i=17 goes to row 1, column 2. Missing values
		// stay 0 and extra values are dropped.
		String[] values = this.capString.split(",");
		if (values.length > 2) {
			matrix = new int[Constants.CAPMATRIX_LINES][Constants.CAPMATRIX_ROWS];
			for (int i = 0; i < values.length - 2; i++) {
				try {
					matrix[i / Constants.CAPMATRIX_ROWS][i % Constants.CAPMATRIX_ROWS] = Integer
							.parseInt(values[i + 2]);
				} catch (NumberFormatException nfe) {
					// A non-numeric value becomes 0 instead of failing the whole matrix.
					matrix[i / Constants.CAPMATRIX_ROWS][i % Constants.CAPMATRIX_ROWS] = 0;
				} catch (ArrayIndexOutOfBoundsException e) {
					// values beyond the matrix are ignored
				}
			}
		}
		return matrix;
	}

	/**
	 * @return timestamp in milliseconds
	 */
	public long getTimestamp() {
		long timestamp = -1;
		try {
			// Reads the 10 leading digits plus the first three digits after the separator. For
			// example, "1500000000,123456789,..." gives 1500000000123.
			timestamp = Long.parseLong(this.capString.substring(0, 10)
					+ this.capString.substring(11, 14));
		} catch (NumberFormatException e) {
			// old format (timestamp in two vals)
			String[] values = this.capString.split(",");
			// Same result from split fields, used when the fixed positions are not all digits.
			timestamp = Long.parseLong(values[0] + values[1].substring(0, 3));
		}
		return timestamp;
	}
	
	/**
     * @return the nanosecond timestamp, the second value of the string
     */
    public long getTimestampNano() {
        String[] values = this.capString.split(",");
        return Long.parseLong(values[1]);
    }

    /**
	 * checks if the data is a valid matrix; (just checks number of
	 * commas...can be adjusted)
	 * 
	 * @return true if the data is a valid matrix, false otherwise
	 */
	public boolean isValidMatrix() {
		// Only counts commas. 407 commas mean 408 fields: two stamps, 405 values and one more
		// field.
		final int count = this.capString.length()
				- this.capString.replace(",", "").length();
		boolean isValid = true;
		if (count != 407) {
			isValid = false;
		}
		return isValid;
	}

	@Override
	public String toString() {
		return this.capString;
	}

}
