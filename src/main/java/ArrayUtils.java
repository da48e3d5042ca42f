/*
 * Provides random numbers from one shared time-seeded Random, a binary search on masked keys, and
 * a sleep that ignores interruption.
 */
import java.util.Random;

public class ArrayUtils {

	public static int randomInRange(int min, int max) {
		// Scales a non-negative random value into min..max. For 1..6 the divisor is 357913942, so
		// the largest value, 2147483647, maps to 5 and the result is 6.
		return min + (random.nextInt() >>> 1) / (Integer.MAX_VALUE / (max - min + 1) + 1);
	}

	/**
	 * The array must be sorted ascending by masked value. A negative mask compares full values,
	 * and a negative end searches the whole array; -1 means not found.
	 */
	public static int binarySearchMasked(int[] array, int value, int keyMask, int end) {
		if(keyMask < 0) {
			keyMask = 0xFFFFFFFF;
		}
		if(end < 0) {
			end = array.length - 1;
		}
		int i = 0;
		int j = end;
		value &= keyMask;
		while (i <= j) {
			int k = i + j >> 1;
			int n = array[k] & keyMask;
			if (value < n) {
				j = k - 1;
			} else if (value > n) {
				i = k + 1;
			} else {
				return k;
			}
		}
		return -1;
	}

	public static void sleepMillis(long millis) {
		try {
			Thread.sleep(millis);
		} catch (InterruptedException e) {
		}
	}

	public static Random random = new Random(System.currentTimeMillis());
}
