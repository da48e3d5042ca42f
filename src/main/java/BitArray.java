/*
 * Keeps a set of flags in one byte array. The first two bytes hold the flag count and the next two
 * the number of set flags, both big-endian through StreamUtils, and the flags themselves are
 * packed eight per byte from offset 4. set keeps the stored count in step with the bits, so count
 * reads it without scanning.
 */
import java.io.DataInputStream;
import java.io.IOException;

public class BitArray {


    public static byte[] create(int size) {
        // (size+7)/8 rounds up to whole bytes, e.g. size 10 needs 2 bytes, 6 in all; the set count
        // starts at zero.
        byte[] b = new byte[4 + (size + 7) / 8];
        StreamUtils.putShort(b, 0, (short) size);
        return b;
    }


    public static byte[] read(DataInputStream input) throws IOException {
        int size = input.readUnsignedShort();
        byte[] b = new byte[4 + size];
        StreamUtils.putShort(b, 0, (short) size);
        input.readFully(b, 2, 2 + (size + 7) / 8);
        return b;
    }


    public static void set(byte[] bits, int index, boolean value) {
        int delta = 0;

        // Index 10 lands in byte 4+1=5 under mask 1<<2=4, lowest bit first.
        int start = 4 + index / 8;
        byte b = bits[start];
        if (value) {
            // If bit has not been set yet, set and increment count.
            if (get(bits, index) == false) {
                bits[start] = (byte) (b | 1 << index % 8);
                ++delta;
            }
        } else {
            // If bit has been set, clear and decrement count.
            if (get(bits, index) == true) {
                bits[start] = (byte) (b & ~(1 << index % 8));
                --delta;
            }
        }
        // delta stays 0 when the bit already had the wanted value, so repeated sets leave the
        // count unchanged.
        StreamUtils.putShort(bits, 2, (short) (count(bits) + delta));
    }


    public static boolean get(byte[] bits, int index) {
        return (bits[4 + index / 8] & 1 << index % 8) != 0;
    }


    public static int count(byte[] bits) {
        // Masking undoes the sign that getShort gives, yielding counts 0 to 65535.
        return 65535 & StreamUtils.getShort(bits, 2);
    }
}
