// Stand-in for the edge sensors on the sides of the phone: sends side images to the front device
// over UDP, as the sensors do.
// Usage: java stubs/SideSensor.java IP PORT FRAMES [text]
// FRAMES holds one side image a line, 36 comma-separated raw readings. One packet is sent per
// line, 50 ms apart: binary, the current time in seconds as an 8-byte little-endian double and
// the 36 readings as 16-bit little-endian values (80 bytes), or with "text" the line itself.

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

public class SideSensor {

    public static void main(String[] args) throws Exception {
        if (args.length < 3) {
            System.err.println("usage: java stubs/SideSensor.java IP PORT FRAMES [text]");
            System.exit(2);
        }
        InetAddress address = InetAddress.getByName(args[0]);
        int port = Integer.parseInt(args[1]);
        boolean text = args.length > 3 && args[3].equals("text");
        try (DatagramSocket socket = new DatagramSocket()) {
            for (String line : Files.readAllLines(Paths.get(args[2]))) {
                line = line.trim();
                if (line.isEmpty())
                    continue;
                byte[] data;
                if (text) {
                    data = line.getBytes(StandardCharsets.US_ASCII);
                } else {
                    String[] readings = line.split(",");
                    ByteBuffer buffer = ByteBuffer.allocate(8 + 2 * readings.length).order(ByteOrder.LITTLE_ENDIAN);
                    buffer.putDouble(System.currentTimeMillis() / 1000.0);
                    for (String reading : readings)
                        buffer.putShort((short) Integer.parseInt(reading.trim()));
                    data = buffer.array();
                }
                socket.send(new DatagramPacket(data, data.length, address, port));
                Thread.sleep(50);
            }
        }
    }
}
