/*
 * Keeps which levels are unlocked, as a bit array sized to ScreenScale.screenTable, along with a
 * title per level. save and read use the same order: the bits, then one UTF string per level,
 * where an empty string stands for a null title.
 */
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * The levels unlocked so far, as a BitArray, and the title recorded for each level.
 */
public class GameData {

	private static byte[] unlocked = BitArray.create(ScreenScale.screenTable.length);
	private static String[] titles = new String[ScreenScale.screenTable.length];

	/**
	 * The first level is always unlocked.
	 */
	public static boolean isUnlocked(int level) {
		return level == 0 || (level < titles.length && BitArray.get(unlocked, level));
	}

	public static void unlock(int level) {
		if (level < titles.length) {
			BitArray.set(unlocked, level, true);
		}
	}

	public static void setTitle(int level, String title) {
		titles[level] = title;
	}

	public static void save(DataOutputStream out) throws IOException {
		out.write(unlocked);
		for (int i = 0; i < titles.length; i++) {
			out.writeUTF(titles[i] == null ? "" : titles[i]);
		}
	}

	public static void read(DataInputStream in) throws IOException {
		byte[] bits = BitArray.read(in);
		// The data is taken only when the short at the start of the read bits equals the level
		// count; otherwise nothing changes and the titles stay unread in the stream.
		if (StreamUtils.getShort(bits, 0) == titles.length) {
			unlocked = bits;
			for (int i = 0; i < titles.length; i++) {
				String title = in.readUTF();
				titles[i] = title.length() == 0 ? null : title;
			}
		}
	}
}
