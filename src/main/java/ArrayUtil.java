/**
 * Copies array prefixes and picks elements by bitmask. selectByMask tests only the first 32
 * elements against BitMasks.masks and returns a two-element array holding the picked elements and
 * their source indices, in source order.
 */
public class ArrayUtil {

	public static Object[] copyPrefix(Object[] source, int resultSize, int copyCount) {
		Object[] clone = new Object[resultSize];
		// Slots beyond copyCount stay null; copyCount must fit both arrays, or System.arraycopy
		// throws.
		System.arraycopy(source, 0, clone, 0, copyCount);
		return clone;
	}
	
	public static Object[] selectByMask(Object[] source, int mask) {
		int countSource = source.length;
		int searchSize = Math.min(countSource, 32);
		
		int countResult = 0;
		for(int i = 0; i < searchSize; i++) {
			int bit = BitMasks.masks[i];
			if((mask & bit) == bit) {
				countResult++;
			}
		}
		
		Object[] result = new Object[countResult];
		int[] resultIndices = new int[countResult];
		int r = 0;
		for(int i = 0; i < searchSize; i++) {
			int bit = BitMasks.masks[i];
			if((mask & bit) == bit) {
				result[r] = source[i];
				resultIndices[r++] = i;
			}
		}
		
		return new Object[] { result, resultIndices };
	}
}
