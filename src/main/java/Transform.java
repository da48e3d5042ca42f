/**
 * Transforms in FrameSet's bit form, the one MIDP's Sprite.TRANS_* constants use: 2 mirrors x,
 * 1 mirrors y, 4 swaps the axes (applied after the mirrors).
 */
public class Transform {

	/**
	 * The transform that applies flags first, then flipMode.
	 */
	public static int combine(int flipMode, int flags) {
		// Moving flipMode's mirrors to before a swap in flags exchanges its two mirror bits.
		if ((flags & 4) != 0) {
			flipMode = (flipMode & 4) | (flipMode & 2) >> 1 | (flipMode & 1) << 1;
		}
		return (flags ^ flipMode) & 7;
	}
}
