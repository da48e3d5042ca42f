/**
 * Animation tables of the sprites, indexed by the sprite's id (FrameSet.posX).
 */
public class ImageCache {

	public static int[][][] sequenceDurations;
	public static short[][][] frameTable;
	public static int[][] partCounts;
	public static short[][][] partIds;
	public static int[][][] partOffsets;
	public static int[][] subPartCounts;
	public static short[][][] subPartIds;
	public static int[][][] subPartOffsets;
	public static byte[][] paletteIndex;
	public static short[][] paletteKeys;
	public static short[][] mappedIds;
	public static short[][] mappedOffsets;
	public static short[][] mappedFlips;
	public static int[] fallbackColors;

	public static void load(int sprite, int set) {
	}

	public static void ensureLoaded(int sprite, int set) {
	}

	public static boolean isImage(int id) {
		return id < 2057;
	}

	public static SpriteSheet getImage(int id, boolean keep) {
		return null;
	}

	public static int getFlags(int id) {
		return 0;
	}

	public static int getKind(int id) {
		return 0;
	}

	public static boolean isSolid(int id) {
		return false;
	}

	public static int getSize(int id) {
		return 0;
	}
}
