public class BitMasks {

	/**
	 * Bit i at index i.
	 */
	public static final int[] masks = new int[32];

	static {
		for (int i = 0; i < 32; i++) {
			masks[i] = 1 << i;
		}
	}
}
