package org.ralmevel.libftsp;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;

/**
 * Builds kernel frames, side readings and side packets for the tests.
 */
public class TestFrames {

    /**
     * A kernel frame "seconds,nanoseconds,v1,...,v405," with value i-5 in cell i.
     */
    public static String kernelFrame(String seconds, String nanos) {
        StringBuilder sb = new StringBuilder(seconds + "," + nanos + ",");
        for (int i = 0; i < 405; i++)
            sb.append(i - 5).append(',');
        return sb.toString();
    }

    /**
     * Raw side readings at their base capacitance, with the reading at each given position
     * lowered so that the position's value is the given value.
     */
    public static int[] readings(int value, int... positions) {
        int[] raw = Constants.EDGE_BASE_CAPACITANCE.clone();
        for (int p : positions)
            raw[Constants.POS_ID_TO_ARRAY_POS[p]] -= value;
        return raw;
    }

    /**
     * The 80-byte side packet: seconds as a little-endian double, then 36 little-endian shorts.
     */
    public static byte[] packet(double seconds, int[] raw) {
        ByteBuffer b = ByteBuffer.allocate(80).order(ByteOrder.LITTLE_ENDIAN);
        b.putDouble(seconds);
        for (int r : raw)
            b.putShort((short) r);
        return b.array();
    }

    public static byte[] packetNow(int[] raw) {
        return packet(System.currentTimeMillis() / 1000.0, raw);
    }

    /**
     * Replaces the file whole, as the kernel and kernel-feed do, so a reader never sees half a
     * frame.
     */
    public static void writeKernelFile(String path, String content) throws IOException {
        Path target = Paths.get(path);
        Files.createDirectories(target.getParent());
        Path tmp = Paths.get(path + ".tmp");
        Files.write(tmp, content.getBytes());
        Files.move(tmp, target, StandardCopyOption.REPLACE_EXISTING, StandardCopyOption.ATOMIC_MOVE);
    }
}
