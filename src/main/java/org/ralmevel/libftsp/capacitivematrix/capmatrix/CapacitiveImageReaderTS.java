/*
 * Reads two text files whose paths come from Constants and turns their contents into a capacitive
 * image or a list of touch points. The constructor fails early with FileNotFoundException only if
 * the matrix file is missing. The touch-point file is not checked until it is read, and its
 * failures surface as UncheckedIOException. Each read joins the file's lines with no separator, so
 * line breaks carry no meaning to the parsers.
 */
package org.ralmevel.libftsp.capacitivematrix.capmatrix;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.ArrayList;
import java.util.List;

import org.ralmevel.libftsp.Constants;
import org.ralmevel.libftsp.capacitivematrix.capabspoint.AbsoluteTouchPoint;

public class CapacitiveImageReaderTS {

	public CapacitiveImageReaderTS() throws FileNotFoundException {
		super();
		if (!new File(Constants.CAPMATRIX_PATH).exists())
			throw new FileNotFoundException(Constants.CAPMATRIX_PATH);
	}

	public CapacitiveImageTS getCapacitiveImage() throws IOException {
		return new CapacitiveImageTS(getCapacitiveMatrixString());
	}

	/**
	 * Parses the absolute touch point proc file into touch points.
	 * 
	 * @return list of absolute touch points
	 */
	public List<AbsoluteTouchPoint> getAbsoluteTouchPoints() {
		String absTouchPointsString = getAbsolutePositionString();
		// Drops the first and last character of the raw text. An empty file makes this substring
		// call throw StringIndexOutOfBoundsException.
		absTouchPointsString = absTouchPointsString.substring(1,
				absTouchPointsString.length() - 1);
		String[] splits = absTouchPointsString.trim().split(",");

		ArrayList<AbsoluteTouchPoint> results = new ArrayList<AbsoluteTouchPoint>();

		// Expects x,y pairs followed by the millisecond timestamp, the nanosecond timestamp and
		// one trailing field. For example, seven fields "x0,y0,x1,y1,ms,ns,z" give (7-2)/2 = 2
		// points.
		if (splits.length > 2) {
			long nanoTimestamp = Long.parseLong(splits[splits.length - 2]);
			long timestamp = Long.parseLong(splits[splits.length - 3]);

			for (int i = 0; i < (splits.length - 2) / 2; i++) {
				AbsoluteTouchPoint p = new AbsoluteTouchPoint();
				p.x = Integer.parseInt(splits[i * 2]);
				p.y = Integer.parseInt(splits[i * 2 + 1]);
				// Every point from one read shares the same pair of timestamps.
				p.timestamp = timestamp;
				p.nanoTimestamp = nanoTimestamp;
				results.add(p);
			}
		}

		return results;
	}

	private String getAbsolutePositionString() {
		return readAbsoluteTouchPointProcFile();
	}

	private String getCapacitiveMatrixString() throws IOException {
		return readCapacitiveMatrixProcFile();
	}

	private String readCapacitiveMatrixProcFile() throws IOException {
		File file = new File(Constants.CAPMATRIX_PATH);
		BufferedReader br = new BufferedReader(new FileReader(file));
		String str = "";
		String line = "";
		try {
			while ((line = br.readLine()) != null) {
				str += line;
			}
		} finally {
			// Runs in finally, so the reader is closed even if readLine throws.
			br.close();
		}
		return str;
	}

	/**
	 * Reads the contents of the absolute touch point proc file
	 * 
	 * @return Absolute Touch Position String
	 */
	private String readAbsoluteTouchPointProcFile() {
		File file = new File(Constants.TOUCHPOINTS_PATH);
		BufferedReader br = null;
		try {
			br = new BufferedReader(new FileReader(file));
		} catch (FileNotFoundException e) {
			// Wrapped as unchecked so that getAbsoluteTouchPoints needs no throws clause.
			throw new UncheckedIOException(e);
		}
		String str = "";
		String line = "";
		try {
			while ((line = br.readLine()) != null) {
				str += line;
			}
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		} finally {
			try {
				br.close();
			} catch (IOException e) {
				// A failed close is only printed, and the text already read is still returned.
				e.printStackTrace();
			}
		}
		return str;
	}

}
