/**
 * Builds byte arrays and sprite regions from ResourceLoader data. loadResource concatenates two
 * table entries for one class of addresses and otherwise delegates to ResourceLoader.getBytes.
 * splitRegion cuts a sheet into a row-major grid of equal cells.
 */
public class DataLoader {

	public static byte[] combineBytes(byte[] a, byte[] b) {
		if (b == null) {
			return a;
		}
		return ByteMerger.concat(a, b);
	}

	public static byte[] loadResource(int address) {
		// For example, 0x06000005 gives index 5 and joins table entries 5 and 7.
		if ((address & 0x1f000000) == 0x06000000) {
			int index = address & 0x7fff;
			if ((address & 0x00ff0000) == 0) {
				return combineBytes(ResourceLoader.resourceTable[index], ResourceLoader.resourceTable[index + 2]);
			}
		}
		return ResourceLoader.getBytes(address);
	}

	public static byte[] loadCombinedResource(int primaryIndex, int secondaryIndex) {
		return combineBytes(loadResource(primaryIndex), ResourceLoader.getBytes(secondaryIndex));
	}

	public static SpriteSheet subRegion(SpriteSheet original, int x, int y, int w, int h) {
		return new SpriteSheet(original, x * w, y * h, w, h);
	}

	public static SpriteSheet[] splitRegion(SpriteSheet original, int w, int h) {
		// Integer division drops partial cells: a 100x64 sheet cut into 32x32 cells gives 3
		// columns and 2 rows, and the last 4 pixel columns are unused.
		int cols = original.getWidth() / w;
		int rows = original.getHeight() / h;
		
		SpriteSheet[] images = new SpriteSheet[cols * rows];
		
		for(int j = 0; j < rows; j++) {
			for(int i = 0; i < cols; i++) {
				images[(j * cols) + i] = subRegion(original, i, j, w, h);
			}
		}
		
		return images;
	}
}
