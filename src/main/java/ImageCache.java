import java.io.DataInputStream;
import java.io.IOException;

/**
 * Animation tables of the sprites, indexed by the sprite's id (FrameSet.spriteId), and the components
 * they draw: ids below 2057 are images, from 2057 on boxes of one colour. A sprite's tables are
 * read from resource 1024 + id, the components and palettes from resource 1023.
 */
public class ImageCache {

	private static final int SPRITES = 16;
	public static final int FIRST_BOX = 2057;

	public static int[][][] sequenceDurations = new int[SPRITES][][];
	public static short[][][] frameTable = new short[SPRITES][][];
	public static int[][] partCounts = new int[SPRITES][];
	public static short[][][] partIds = new short[SPRITES][][];
	public static int[][][] partOffsets = new int[SPRITES][][];
	public static int[][] subPartCounts = new int[SPRITES][];
	public static short[][][] subPartIds = new short[SPRITES][][];
	public static int[][][] subPartOffsets = new int[SPRITES][][];
	// per sprite and image set: the palette, -1 none
	public static byte[][] paletteIndex = new byte[SPRITES][];
	// per palette: the sorted component ids it replaces, and their replacements and offsets
	public static short[][] paletteKeys;
	public static short[][] mappedIds;
	public static short[][] mappedOffsets;
	public static short[][] mappedFlips;
	// per box: its colour, -1 unseen
	public static int[] fallbackColors;

	private static int[] imageResources;
	private static byte[] imageFlags;
	private static SpriteSheet[] images;
	private static int[] boxSizes;
	private static byte[] boxKinds;
	private static boolean[] boxSolid;

	private static void loadComponents() throws IOException {
		DataInputStream in = ResourceLoader.openStream(1023);
		int count = in.readShort();
		imageResources = new int[count];
		imageFlags = new byte[count];
		images = new SpriteSheet[count];
		for (int i = 0; i < count; i++) {
			imageResources[i] = in.readInt();
			imageFlags[i] = in.readByte();
		}
		count = in.readShort();
		boxSizes = new int[count];
		boxKinds = new byte[count];
		fallbackColors = new int[count];
		boxSolid = new boolean[count];
		for (int i = 0; i < count; i++) {
			boxSizes[i] = in.readShort() << 16 | in.readShort();
			boxKinds[i] = in.readByte();
			fallbackColors[i] = in.readInt();
			boxSolid[i] = in.readBoolean();
		}
		count = in.readByte();
		paletteKeys = new short[count][];
		mappedIds = new short[count][];
		mappedOffsets = new short[count][];
		mappedFlips = new short[count][];
		for (int p = 0; p < count; p++) {
			int n = in.readByte();
			paletteKeys[p] = new short[n];
			mappedIds[p] = new short[n];
			mappedOffsets[p] = new short[n];
			mappedFlips[p] = new short[n];
			for (int i = 0; i < n; i++) {
				paletteKeys[p][i] = in.readShort();
				mappedIds[p][i] = in.readShort();
				mappedOffsets[p][i] = in.readShort();
				mappedFlips[p][i] = in.readShort();
			}
		}
		in.close();
	}

	/**
	 * Reads a sprite's tables, and the components on first use; set is the sprite's image set.
	 */
	public static void load(int sprite, int set) {
		if (frameTable[sprite] != null) {
			return;
		}
		try {
			if (imageResources == null) {
				loadComponents();
			}
			DataInputStream in = ResourceLoader.openStream(1024 + sprite);
			int count = in.readByte();
			sequenceDurations[sprite] = new int[count][];
			frameTable[sprite] = new short[count][];
			for (int s = 0; s < count; s++) {
				int n = in.readByte();
				sequenceDurations[sprite][s] = new int[n];
				frameTable[sprite][s] = new short[n];
				for (int i = 0; i < n; i++) {
					sequenceDurations[sprite][s][i] = in.readShort();
					frameTable[sprite][s][i] = in.readShort();
				}
			}
			readParts(in, sprite, false);
			readParts(in, sprite, true);
			count = in.readByte();
			paletteIndex[sprite] = new byte[count];
			in.readFully(paletteIndex[sprite]);
			in.close();
		} catch (IOException e) {
		}
	}

	/**
	 * A tile's parts, or (sub) a part's components: a count, then per entry an id and its offset.
	 */
	private static void readParts(DataInputStream in, int sprite, boolean sub) throws IOException {
		int count = in.readByte();
		int[] counts = new int[count];
		short[][] ids = new short[count][];
		int[][] offsets = new int[count][];
		for (int t = 0; t < count; t++) {
			counts[t] = in.readByte();
			ids[t] = new short[counts[t]];
			offsets[t] = new int[counts[t]];
			for (int i = 0; i < counts[t]; i++) {
				ids[t][i] = in.readShort();
				offsets[t][i] = in.readInt();
			}
		}
		if (sub) {
			subPartCounts[sprite] = counts;
			subPartIds[sprite] = ids;
			subPartOffsets[sprite] = offsets;
		} else {
			partCounts[sprite] = counts;
			partIds[sprite] = ids;
			partOffsets[sprite] = offsets;
		}
	}

	public static void ensureLoaded(int sprite, int set) {
		load(sprite, set);
	}

	public static boolean isImage(int id) {
		return id < FIRST_BOX;
	}

	/**
	 * The image of component id, read on first use and kept.
	 */
	public static SpriteSheet getImage(int id, boolean keep) {
		if (images[id] == null) {
			images[id] = new SpriteSheet(DataLoader.loadResource(imageResources[id]));
		}
		return images[id];
	}

	public static int getFlags(int id) {
		return imageFlags[id];
	}

	/**
	 * 1 the collision box, 2 to 4 the part boxes, 0 an image or a plain box.
	 */
	public static int getKind(int id) {
		return isImage(id) ? 0 : boxKinds[id - FIRST_BOX];
	}

	public static boolean isSolid(int id) {
		return !isImage(id) && boxSolid[id - FIRST_BOX];
	}

	/**
	 * Width in the high half, height in the low.
	 */
	public static int getSize(int id) {
		if (isImage(id)) {
			SpriteSheet image = getImage(id, false);
			return image.getWidth() << 16 | image.getHeight();
		}
		return boxSizes[id - FIRST_BOX];
	}
}
