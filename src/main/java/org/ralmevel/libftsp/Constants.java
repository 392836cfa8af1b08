/*
 * Holds fixed settings: kernel file paths that system properties can override, the capacitive
 * matrix size, the UDP packet size and default address, the kernel read interval, and tables that
 * describe the edge sensors.
 */
package org.ralmevel.libftsp;

public class Constants {

    // Kernel paths
    public static final String CAPMATRIX_PATH = System.getProperty("libftsp.capmatrix.path", "/proc/capacitive_matrix");
    /**
     * Each path is read once, when the class loads, so a property set after that has no effect.
     */
    public static final String TOUCHPOINTS_PATH = System.getProperty("libftsp.touchpoints.path", "/proc/absolute_touch_points");

    // Capacitive matrix size
    public static final int CAPMATRIX_LINES = 27;
    public static final int CAPMATRIX_ROWS = 15;

    // UDP packet size
    public static final int UDP_PACKET_LENGTH = 4096;

    // Kernel read interval
    public static final int KERNEL_READ_INTERVAL_IN_MS = 25;

    public static final boolean SUBTRACT_BASELINE = true;


    /**
     * BackDeviceHandler takes its address and port as constructor arguments and does not read
     * these defaults.
     */
    public static final String UDP_DEFAULT_IP = "192.168.43.1";
    public static final int UDP_DEFAULT_PORT = 9546;

    // Mapping simplified ids into array position
    public static final int[] POS_ID_TO_ARRAY_POS = new int[]{
            -1, 4, 3, 2, 1, 0, 35, 34, 33, 32,
            31, 30, 29, 28, 27, 26, 25, 24, 23, 22,
            21, 5, 6, 7, 8, 9, 10, 11, 12, 13,
            14, 15, 16, 17, 18, 19, 20};

    // Base capacitance for edge points
    public static final int[] EDGE_BASE_CAPACITANCE = new int[]{
            314, 326, 334, 325, 315, 289, 292, 305, 307, 309,
            306, 295, 347, 361, 337, 320, 323, 419, 299, 282,
            282, 268, 254, 236, 260, 278, 298, 304, 311, 314,
            327, 331, 344, 348, 351, 347};

    // Edges positions
    public static final int FIRST_LEFT_EDGE = 0;
    /**
     * Left indices 0 to 15, bottom 16 to 20 and right 21 to 36 together span the 37 values 0 to
     * 36. POS_ID_TO_ARRAY_POS also has 37 entries, and its index 0 maps to -1.
     */
    public static final int LAST_LEFT_EDGE = 15;
    public static final int FIRST_RIGHT_EDGE = 21;
    public static final int LAST_RIGHT_EDGE = 36;

    // Bottom edges positions
    public static final int FIRST_BOTTOM_EDGE = 16;
    public static final int LAST_BOTTOM_EDGE = 20;
}
