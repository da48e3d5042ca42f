/*
 * Reads byte and int arrays from a data stream, and packs and unpacks 16-bit values big-endian in
 * byte arrays.
 */
import java.io.DataInputStream;
import java.io.IOException;

public class StreamUtils {

    /** Reads n following bytes into an array. */
    public static byte[] readBytes(DataInputStream is, int n) throws IOException {
        byte[] dst = new byte[n];
        // readFully throws EOFException if the stream ends before n bytes.
        is.readFully(dst);
        return dst;
    }

    public static int[] readIntArray(DataInputStream dis) throws IOException {
        // The length is a signed short, so a negative value makes the allocation throw.
        int len = dis.readShort();
        int[] dst = new int[len];
        for (int i = 0; i < len; i++) {
            dst[i] = dis.readInt();
        }
        return dst;
    }

    public static short getShort(byte[] buffer, int offset) {
        // The result is signed; callers mask it with 65535 to get 0 to 65535.
        return (short) ((buffer[offset] << 8 & 0x0000ff00) | (buffer[offset + 1] & 0x000000ff));
    }

    public static short putShort(byte[] buffer, int offset, short data) {
        buffer[offset] = (byte) (data >> 8 & 0x000000ff);
        buffer[offset + 1] = (byte) (data & 0x000000ff);
        return data;
    }
}
