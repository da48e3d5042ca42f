public class ByteMerger {

    private static int[] scratch = new int[3];


    /**
     * a followed by b.
     */
    public static byte[] concat(byte[] a, byte[] b) {
        byte[] r = new byte[a.length + b.length];
        System.arraycopy(a, 0, r, 0, a.length);
        System.arraycopy(b, 0, r, a.length, b.length);
        return r;
    }

    // copies b into a copy of a, starting at offset 41
    public static byte[] merge(byte[] a, byte[] b) {
        byte[] r = new byte[a.length];
        System.arraycopy(a, 0, r, 0, a.length);
        System.arraycopy(b, 0, r, 41, b.length);
        return r;
    }
}
