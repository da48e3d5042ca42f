public class PowerUtil {
    private static final long[] scratchA = new long[2];
    private static final long[] scratchB = new long[2];
    private static final long[] scratchC = new long[2];

    /**
     * Repeated multiply wraps on overflow; e <= 0 gives 1.
     */
    public static int power(int base, int e) {
        int c = 1;

        for (int i = 0; i < e; i++) {
            c *= base;
        }
        return c;
    }
}
