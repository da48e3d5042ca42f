/**
 * Mixes the low three bits of a value with a key.
 */
public class BitMix {

    /**
     * key >> 2 is the shift for bits 1 and 0; bit 2 passes through. Then the result is XORed with
     * key.
     */
    public static int mix(int v, int key) {
        return key ^ (v & 4 | v << (key >> 2) & 2 | v >> (key >> 2) & 1);
    }
}
