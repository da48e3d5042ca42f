import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import javax.imageio.ImageIO;

/**
 * Writes the game's resource files into the folder given (src/main/resources):
 * java tools/Resources.java src/main/resources
 * A file's name is the hex of its id's low 15 bits, as ResourceLoader reads it. The art is blank
 * placeholders: each image one plain opaque colour.
 */
public class Resources {

	static File dir;

	public static void main(String[] args) throws IOException {
		dir = new File(args[0]);
		dir.mkdirs();

		// "/2f": the init data, the keyset of speaker names, the keyset that the boot preloads
		write("2f", aggregate(new int[] { 0x10C, 0x10D, 0x10E }, new byte[][] {
				keyset(new int[] { 0x21FF0270, 0x21FF0271 }),
				initData(),
				keyset(new int[] { 0x0200021B, 0x0200022A, 0x0200018F, 0x02000149, 0x02000155,
						0x0200021C, 0x02000218, 0x0200019E, 0x020001E9, 0x02000255, 0x020001A7,
						0x0200012F, 0x02000125, 0x0200025B, 0x02000280, 0x02000281, 0x02000282 }) }));

		// the strings, one aggregate per language: English in "/30", French in "/31"
		int[] ids = { 0x13A, 0x13E, 0x15F, 0x1CE, 0x1D4, 0x217, 0x21E, 0x24D, 0x24E, 0x253, 0x254,
				0x259, 0x25A, 0x260, 0x261, 0x262, 0x263, 0x264, 0x265, 0x266, 0x270, 0x271 };
		write("30", strings(ids, new String[] { "Resume", "Paused", "The quick brown fox 0123456789",
				"Time is up. ", "Level", "Get the game", "Demo|%0s level(s).|%0s seconds.|%0s plays.|Get the full game!",
				"Loading", "Demo version", "Level done", "Not in the demo.", "Buy it now?", "No plays left. ",
				"Play", "Exit", "Resume", "Main menu", "Menu", "Paused", "Well done", "Guide", "Keeper" }));
		write("31", strings(ids, new String[] { "Reprendre", "Pause", "Portez ce vieux whisky 0123456789",
				"Temps écoulé. ", "Niveau", "Obtenir le jeu", "Démo|%0s niveau(x).|%0s secondes.|%0s parties.|Achetez le jeu !",
				"Chargement", "Version démo", "Niveau fini", "Pas dans la démo.", "L'acheter ?", "Plus de parties. ",
				"Jouer", "Quitter", "Reprendre", "Menu principal", "Menu", "Pause", "Bravo", "Guide", "Gardien" }));

		// soft key labels (four side by side) and icon
		image(0x21B, 160, 14, 0xC0C0C0);
		image(0x22A, 14, 14, 0xA0A0A0);
		// list cursor bar: middle, start, end
		image(0x18F, 8, 16, 0xA02020);
		image(0x149, 6, 16, 0xC03030);
		image(0x155, 6, 16, 0xC03030);
		// text box indicator: left, fill, right
		image(0x21C, 8, 20, 0x404080);
		image(0x218, 8, 20, 0x303070);
		image(0x19E, 8, 20, 0x404080);
		// list rows and progress bar: header end, header fill
		image(0x1E9, 12, 30, 0x305070);
		image(0x255, 8, 20, 0x203050);
		// scroll arrow
		image(0x1A7, 8, 6, 0xFFFFFF);
		// toolbar: left, right, fill
		image(0x12F, 8, 8, 0x506070);
		image(0x125, 8, 8, 0x506070);
		image(0x25B, 120, 8, 0x405060);
		// ScreenManager's: splash logo, its cursor, the progress screen's edge
		image(0x280, 200, 206, 0x2060A0);
		image(0x281, 6, 6, 0xFFFF00);
		image(0x282, 8, 320, 0x808080);
	}

	/**
	 * The redirect table (empty), then per language its key, name and string file id.
	 */
	static byte[] initData() throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(bytes);
		out.writeInt(0);
		out.writeByte(2);
		out.writeUTF("en");
		out.writeUTF("English");
		out.writeInt(0x30);
		out.writeUTF("fr");
		out.writeUTF("Français");
		out.writeInt(0x31);
		return bytes.toByteArray();
	}

	static byte[] keyset(int[] ids) throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(bytes);
		out.writeShort(ids.length);
		for (int id : ids) {
			out.writeInt(id);
		}
		return bytes.toByteArray();
	}

	static byte[] strings(int[] ids, String[] texts) throws IOException {
		byte[][] entries = new byte[ids.length][];
		for (int i = 0; i < ids.length; i++) {
			entries[i] = texts[i].getBytes("UTF-8");
		}
		return aggregate(ids, entries);
	}

	/**
	 * Flags 0 (ids listed, 2-byte offsets), count, then each id and its offset from the file's
	 * start, then the end offset as an int.
	 */
	static byte[] aggregate(int[] ids, byte[][] entries) throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(bytes);
		out.writeShort(0);
		out.writeShort(ids.length);
		int offset = 4 + ids.length * 4 + 4;
		for (int i = 0; i < ids.length; i++) {
			out.writeShort(ids[i]);
			out.writeShort(offset);
			offset += entries[i].length;
		}
		out.writeInt(offset);
		for (byte[] entry : entries) {
			out.write(entry);
		}
		return bytes.toByteArray();
	}

	static void image(int id, int w, int h, int rgb) throws IOException {
		BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
		for (int y = 0; y < h; y++) {
			for (int x = 0; x < w; x++) {
				img.setRGB(x, y, rgb);
			}
		}
		ImageIO.write(img, "png", new File(dir, Integer.toHexString(id)));
	}

	static void write(String name, byte[] data) throws IOException {
		FileOutputStream out = new FileOutputStream(new File(dir, name));
		out.write(data);
		out.close();
	}
}
