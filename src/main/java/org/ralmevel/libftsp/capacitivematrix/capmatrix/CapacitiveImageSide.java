package org.ralmevel.libftsp.capacitivematrix.capmatrix;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.ralmevel.libftsp.Constants;
import org.ralmevel.libftsp.processing.fingers.Blob;

/**
 * Datatype for the sensor values of one side recorded at a time
 *
 */
public class CapacitiveImageSide {

    /**
     * Array holding the raw values for the side
     */
    private int[] rawValues;
    /**
     * Timestamp for the sensor values in this side
     */
    private long timestamp;


    /**
     * Creates datatype using raw byte data
     * @param rawByteArray raw data, starting with an 8 byte timestamp
     */
    public CapacitiveImageSide(byte[] rawByteArray) {
        /**
         * first 8 bytes are a timestamp. In the Java Double format.
         * So if we bring them in the correct order,
         * we can parse the array as a double to get
         * the timestamp in seconds since 1970, we can then
         * convert it into ms to be consistent with the other
         * timestamps
         */
        byte[] bytes = new byte[8];
        // The 8 timestamp bytes are reversed because ByteBuffer reads big-endian. Seconds are
        // scaled to ms, so 1.5 s becomes 1500.
        for (int i = 0; i < 8; i++) {
            bytes[7-i] = rawByteArray[i];
        }
        this.timestamp = (long) (ByteBuffer.wrap(bytes).getDouble()*1000);

        /**
         * following are values for the sensors on that side
         *
         */
        int[] capStripes = new int[rawByteArray.length / 2];
        // Each pair of bytes is a 16 bit little-endian value. The high byte is not masked, so it
        // keeps its sign. An odd trailing byte is dropped.
        for(int i = 0; i < capStripes.length; i++) {
            capStripes[i] = (rawByteArray[i*2] & 0xFF) + ((rawByteArray[i*2+1]) << 8);
        }
        // The first 4 values are the 8 timestamp bytes and are skipped.
        this.rawValues = Arrays.copyOfRange(capStripes, 4, capStripes.length);
    }

    /**
     * Keeps the given array itself rather than a copy.
     */
    public CapacitiveImageSide(int[] sideValues) {
        this.rawValues = sideValues;
    }

    /**
     * Creates datatype from a recorded sensor data line (which was read from a log)
     * @param line Recorded sensor data in the format x1,x2,...,x36
     */
    public CapacitiveImageSide(String line) {
        // If the line does not have exactly 36 fields, all values stay 0.
        int[] arrValues = new int[36];
        String[] splitted = line.split(",");
        if (arrValues.length == splitted.length) {
            for (int i = 0; i < arrValues.length; i++) {
                arrValues[i] = Integer.parseInt(splitted[i]);
            }
        }
        this.rawValues = arrValues;
    }

    /**
     * Gets all sensor values for the lefthand side
     * @return Array with 16 sensor values
     */
    public int[] getLeftSensors() {
        int[] result = new int[16];
        // Positions 0-15 are left, 16-20 are bottom and 21-36 are right, matching the side changes
        // in getFingers.
        System.arraycopy(getAllSensors(), 0, result, 0, 16);
        return result;
    }

    /**
     * Gets all sensor values for the righthand side
     * @return Array with 16 sensor values
     */
    public int[] getRightSensors() {
        int[] result = new int[16];
        System.arraycopy(getAllSensors(), Constants.FIRST_RIGHT_EDGE, result, 0, 16);
        return result;
    }

    /**
     * Gets all sensor values for the bottom side
     * @return Array with 5 sensor values
     */
    public int[] getBottomSensors() {
        int[] result = new int[5];
        System.arraycopy(getAllSensors(), Constants.FIRST_BOTTOM_EDGE, result, 0, 5);
        return result;
    }

    /**
     * Timestamp for this measurement
     */
    public long getTimestamp() {
        return this.timestamp;
    }


    /**
     * Gets an array with calculated sensor values
     */
    public int[] getAllSensors() {
        // Result has 37 positions. A value is the base capacitance minus the raw reading, so it
        // grows as the reading drops below its base.
        int values[] = new int[37];
        /**
         * For each sensor position subtract the current raw value
         * from the base capacitance of that sensor.
         *
         */
        for (int i = 0; i <= 36; i++) {
           if (Constants.POS_ID_TO_ARRAY_POS[i] != -1) {
                values[i] = Constants.EDGE_BASE_CAPACITANCE[ Constants.POS_ID_TO_ARRAY_POS[i] ] - this.rawValues[Constants.POS_ID_TO_ARRAY_POS[i]];
           } else {
                // positions without a sensor are set to 0
                values[i] = 0;
            }
        }
        return values;
    }

    /**
     * Gets a list of blobs representing the fingers on this side
     */
    public List<Blob> getFingers() {
        // A blob is a run of adjacent positions with value at least 50. Ids restart at 0 on each
        // side.
        final int TOUCH_THRESHOLD = 50;

        List<Blob> blobs = new ArrayList<Blob>();
        boolean prevCellTouched = false;

        int[] values = getAllSensors();

        Blob currentBlob = null;
        int id_count = 0;

        char currentSide = 'L';

        // start at left side with id 0
        for (int i = 0; i <= 36; i++) {

            boolean isTouched = values[i] >= TOUCH_THRESHOLD;

            if (isTouched && !prevCellTouched) {
                currentBlob = new Blob();
                currentBlob.start = i;
                currentBlob.side = currentSide;
                currentBlob.id = id_count;
                id_count++;
            }

            if (isTouched && prevCellTouched) {
                currentBlob.end = i;
            }

            boolean fingerEnded = false;
            if (!isTouched && prevCellTouched) {
                currentBlob.end = i-1;
                fingerEnded = true;
            }

            // Closes a blob at the last position of each side (15, 20, 36), so no blob spans two
            // sides.
            if (isTouched && (i == Constants.LAST_LEFT_EDGE || i == Constants.LAST_BOTTOM_EDGE || i == Constants.LAST_RIGHT_EDGE)) {
                currentBlob.end = i;
                fingerEnded = true;
            }

            if (fingerEnded) {
                double capByPos = 0;
                double totalVal = 0;
                for (int c = currentBlob.start; c <= currentBlob.end; c++) {
                    totalVal += values[c];
                    capByPos += c*values[c];
                }
                // Value-weighted mean position. For example, cells 3 and 4 with values 100 and 300
                // give (300+1200)/400 = 3.75. totalVal is never 0 because every cell in a blob is
                // at least 50.
                currentBlob.center = capByPos/totalVal;
                currentBlob.avgCapacitance = totalVal / (currentBlob.end - currentBlob.start + 1);
                blobs.add(currentBlob);
            }

            prevCellTouched = isTouched;

            // handle next side
            if (i == Constants.LAST_LEFT_EDGE || i == Constants.LAST_BOTTOM_EDGE) {
                // Resetting here keeps a blob closed at a side end from being closed and added
                // again on the next position.
                prevCellTouched = false;
                currentSide = (i == Constants.LAST_LEFT_EDGE) ? 'B' : 'R';
                id_count = 0;
            }
        }

        return blobs;
    }

    /**
     * String representation of all sensor values, comma separated
     */
    public String toString() {
        // Strips brackets and spaces, leaving "a,b,c".
        return Arrays.toString(this.getAllSensors()).replaceAll("[\\[\\]\\ ]", "");
    }
}
