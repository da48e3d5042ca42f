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

		// "/2f": the init data, the keyset of the text boxes' strings, the keyset that the boot
		// preloads
		write("2f", aggregate(new int[] { 0x10C, 0x10D, 0x10E }, new byte[][] {
				keyset(new int[] { 0x21FF02A0, 0x21FF02A1, 0x21FF02A2 }),
				initData(),
				keyset(new int[] { 0x0200021B, 0x0200022A, 0x0200018F, 0x02000149, 0x02000155,
						0x0200021C, 0x02000218, 0x0200019E, 0x020001E9, 0x02000255, 0x020001A7,
						0x0200012F, 0x02000125, 0x0200025B, 0x02000280, 0x02000281, 0x02000282 }) }));

		// the strings, one aggregate per language: English in "/30", French in "/31"
		int[] ids = { 0x13A, 0x13E, 0x15F, 0x1CE, 0x1D4, 0x217, 0x21E, 0x24D, 0x24E, 0x253, 0x254,
				0x259, 0x25A, 0x260, 0x261, 0x262, 0x263, 0x270, 0x271, 0x2A0, 0x2A1, 0x2A2 };
		write("30", strings(ids, new String[] { "Resume", "Paused", "The quick brown fox 0123456789",
				"Time is up. ", "Level", "Get the game", "Demo|%0s level(s).|%0s seconds.|%0s plays.|Get the full game!",
				"Loading", "Demo version", "Level done", "Not in the demo.", "Buy it now?", "No plays left. ",
				"Play", "Exit", "Resume", "Main menu", "Guide", "Keeper",
				"Welcome! Walk with the arrow keys. Find the gem first, then walk to the blue square to leave.",
				"You found the gem! Now head for the exit.",
				"Here comes your key. Pick it up, then leave by the blue square." }));
		write("31", strings(ids, new String[] { "Reprendre", "Pause", "Portez ce vieux whisky 0123456789",
				"Temps écoulé. ", "Niveau", "Obtenir le jeu", "Démo|%0s niveau(x).|%0s secondes.|%0s parties.|Achetez le jeu !",
				"Chargement", "Version démo", "Niveau fini", "Pas dans la démo.", "L'acheter ?", "Plus de parties. ",
				"Jouer", "Quitter", "Reprendre", "Menu principal", "Guide", "Gardien",
				"Bienvenue ! Marche avec les flèches. Trouve d'abord la gemme, puis va au carré bleu pour sortir.",
				"Tu as trouvé la gemme ! Va vers la sortie.",
				"Voici ta clé. Prends-la, puis sors par le carré bleu." }));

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
		// the sprites' one image (eyes), the speakers' pictures, the text box border
		image(0x300, 6, 2, 0x000000);
		image(0x290, 24, 24, 0x30A040);
		image(0x291, 24, 24, 0xA04030);
		image(0x292, 8, 8, 0x6070A0);

		write("3ff", components());
		// the sprites: 1 the guide, 2 the gem, 3 the key, 13 the player
		// sequences: 0 still, 1 walking, 2 vanishing (played once)
		int[][][] figure = { { { 400, 0 }, { 400, 1 } }, { { 120, 2 }, { 120, 3 } }, { { 150, 1 }, { 150, 0 } } };
		int[][][] item = { { { 300, 0 }, { 300, 1 } }, { { 150, 0 }, { 150, 1 } }, { { 120, 2 }, { 120, 3 } } };
		write("401", sprite(figure, figure(2063), new int[] { -1 }));
		write("402", sprite(item, item(2064), new int[] { -1 }));
		write("403", sprite(item, item(2066), new int[] { -1 }));
		write("40d", sprite(figure, figure(2057), new int[] { -1, 0 }));
		write("500", sound());
		write("600", level1());
		write("601", level2());
	}

	/**
	 * Images: resource id and transform. Boxes (ids from 2057): width, height, kind (1 the
	 * collision box, 2 to 4 the part boxes), colour (-1 unseen), solid. Palettes: per entry the
	 * component replaced, its replacement and the replacement's offset.
	 */
	static byte[] components() throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(bytes);
		out.writeShort(1);
		out.writeInt(0x02000300);
		out.writeByte(0);
		int[][] boxes = { { 12, 14, 0, 0xE0C020, 1 }, { 10, 6, 1, -1, 0 }, { 12, 4, 2, -1, 0 },
				{ 4, 14, 3, -1, 0 }, { 4, 14, 4, -1, 0 }, { 8, 6, 0, 0xF0C090, 0 }, { 12, 14, 0, 0x30A040, 1 },
				{ 8, 8, 0, 0x40E0E0, 1 }, { 12, 14, 0, 0xD03030, 1 }, { 10, 6, 0, 0xE08020, 1 },
				{ 4, 4, 0, 0x40E0E0, 0 } };
		out.writeShort(boxes.length);
		for (int[] box : boxes) {
			out.writeShort(box[0]);
			out.writeShort(box[1]);
			out.writeByte(box[2]);
			out.writeInt(box[3]);
			out.writeBoolean(box[4] != 0);
		}
		// palette 0: the body turns red
		out.writeByte(1);
		out.writeByte(1);
		out.writeShort(2057);
		out.writeShort(2065);
		out.writeShort(0);
		out.writeShort(0);
		return bytes.toByteArray();
	}

	static int offset(int x, int y) {
		return x << 16 | (y & 0xFFFF);
	}

	/**
	 * A figure's parts (eyes, head, body, boxes) and four tiles: still, raised, and two steps.
	 */
	static int[][][][] figure(int body) {
		int[][][] parts = { { { 0, offset(-3, -18) } }, { { 2062, offset(-4, -20) } }, { { body, offset(-6, -14) } },
				{ { 2058, offset(-5, -6) }, { 2059, offset(-6, -14) }, { 2060, offset(-6, -14) }, { 2061, offset(2, -14) } } };
		int[][][] tiles = new int[4][][];
		int[] lift = { 0, -1, -2, 0 };
		int[] shift = { 0, 0, 1, -1 };
		for (int t = 0; t < 4; t++) {
			tiles[t] = new int[][] { { 0, offset(shift[t], lift[t]) }, { 1, offset(shift[t], lift[t]) },
					{ 2, offset(0, lift[t] / 2) }, { 3, 0 } };
		}
		return new int[][][][] { tiles, parts };
	}

	/**
	 * An item's parts (the item, its shard, its collision box) and four tiles: two floating, two
	 * vanishing.
	 */
	static int[][][][] item(int box) {
		int[][][] parts = { { { box, offset(-4, -10) } }, { { 2067, offset(-2, -6) } }, { { 2058, offset(-5, -6) } } };
		int[][][] tiles = { { { 0, 0 }, { 2, 0 } }, { { 0, offset(0, -2) }, { 2, 0 } }, { { 1, offset(0, -4) }, { 2, 0 } },
				{ { 1, offset(0, -10) }, { 2, 0 } } };
		return new int[][][][] { tiles, parts };
	}

	/**
	 * Sequences (per segment its duration and tile), tiles (per part its id and offset), parts (per
	 * component its id and offset), and per image set its palette.
	 */
	static byte[] sprite(int[][][] sequences, int[][][][] tilesAndParts, int[] palettes) throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(bytes);
		out.writeByte(sequences.length);
		for (int[][] sequence : sequences) {
			out.writeByte(sequence.length);
			for (int[] segment : sequence) {
				out.writeShort(segment[0]);
				out.writeShort(segment[1]);
			}
		}
		for (int[][][] table : tilesAndParts) {
			out.writeByte(table.length);
			for (int[][] entries : table) {
				out.writeByte(entries.length);
				for (int[] entry : entries) {
					out.writeShort(entry[0]);
					out.writeInt(entry[1]);
				}
			}
		}
		out.writeByte(palettes.length);
		for (int palette : palettes) {
			out.writeByte(palette);
		}
		return bytes.toByteArray();
	}

	/**
	 * A short tune: 8 kHz, 8-bit mono WAV.
	 */
	static byte[] sound() throws IOException {
		int[] notes = { 440, 550, 660, 550 };
		int length = 8000 * notes.length / 4;
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(bytes);
		out.writeBytes("RIFF");
		out.writeInt(Integer.reverseBytes(36 + length));
		out.writeBytes("WAVEfmt ");
		out.writeInt(Integer.reverseBytes(16));
		out.writeShort(Short.reverseBytes((short) 1));
		out.writeShort(Short.reverseBytes((short) 1));
		out.writeInt(Integer.reverseBytes(8000));
		out.writeInt(Integer.reverseBytes(8000));
		out.writeShort(Short.reverseBytes((short) 1));
		out.writeShort(Short.reverseBytes((short) 8));
		out.writeBytes("data");
		out.writeInt(Integer.reverseBytes(length));
		for (int i = 0; i < length; i++) {
			out.writeByte(128 + (int) (40 * Math.sin(2 * Math.PI * notes[i / 2000] * i / 8000)));
		}
		return bytes.toByteArray();
	}

	/**
	 * A level: header, ground and marks layers, music, items, the player, the slots (number,
	 * type (2 an event area), sprite, tile, active) and the scripts (group, instructions).
	 */
	static byte[] level(int id, String[] map, boolean marksShown, boolean altSprites, int[] items, int[] player,
			int[][] slots, byte[][][] scripts, int[] groups) throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(bytes);
		out.writeShort(id);
		out.writeShort(map[0].length());
		out.writeShort(map.length);
		out.writeShort(16);
		out.writeShort(16);
		for (String row : map) {
			for (char c : row.toCharArray()) {
				out.writeByte(c == '#' ? 1 : 0);
			}
		}
		for (String row : map) {
			for (char c : row.toCharArray()) {
				out.writeByte(c == '+' ? 1 : 0);
			}
		}
		out.writeBoolean(marksShown);
		out.writeInt(0x500);
		out.writeBoolean(altSprites);
		out.writeByte(items.length);
		for (int item : items) {
			out.writeShort(item);
		}
		for (int v : player) {
			out.writeShort(v);
		}
		out.writeByte(slots.length);
		for (int[] slot : slots) {
			out.writeByte(slot[0]);
			out.writeByte(slot[1]);
			out.writeShort(slot[2]);
			out.writeShort(slot[3]);
			out.writeShort(slot[4]);
			out.writeBoolean(slot[5] != 0);
		}
		out.writeShort(scripts.length);
		for (int i = 0; i < scripts.length; i++) {
			out.writeShort(groups[i]);
			out.writeByte(scripts[i].length);
			for (byte[] instruction : scripts[i]) {
				out.writeByte(instruction.length);
				out.write(instruction);
			}
		}
		out.writeShort(0);
		return bytes.toByteArray();
	}

	/**
	 * One instruction: the opcode, then each operand as bytes (b), shorts (s) or booleans (z),
	 * as the format string says.
	 */
	static byte[] op(int opcode, String format, int... operands) throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(bytes);
		out.writeByte(opcode);
		for (int i = 0; i < operands.length; i++) {
			if (format.charAt(i) == 's') {
				out.writeShort(operands[i]);
			} else if (format.charAt(i) == 'z') {
				out.writeBoolean(operands[i] != 0);
			} else {
				out.writeByte(operands[i]);
			}
		}
		return bytes.toByteArray();
	}

	static final String[] MAP1 = {
			"####################",
			"#..................#",
			"#..................#",
			"#....#######.......#",
			"#..........#.......#",
			"#..........#.......#",
			"#...+++++..#.......#",
			"#.......+..........#",
			"#.......+++++++....#",
			"#..................#",
			"#.....####.........#",
			"#..................#",
			"#..................#",
			"####################" };

	static final String[] MAP2 = {
			"################",
			"#..............#",
			"#..####..####..#",
			"#..#........#..#",
			"#..#..++++..#..#",
			"#.....+..+.....#",
			"#..#..++++..#..#",
			"#..#........#..#",
			"#..####..####..#",
			"#..............#",
			"#..............#",
			"################" };

	static byte[] level1() throws IOException {
		// slots: 1 the guide, 2 the gem, 3 the exit (an event area)
		int[][] slots = { { 0, 0, 1, 5, 2, 1 }, { 1, 0, 2, 9, 9, 1 }, { 2, 2, 0, 17, 7, 1 } };
		byte[][][] scripts = {
				{ op(28, "s", 1),
						// locked, the camera on the guide until fire; the guide speaks
						op(4, "b", 1), op(1, "zszbb", 0, 0, 1, 1, 0), op(2, "bs", 0, 0), op(4, "b", 0),
						// the player is put on tile (3, 7), then moves 24 pixels right
						op(3, "zssbz", 1, 3, 7, 3, 0), op(3, "zssbz", 0, 24, 0, 0, 0), op(5, "zs", 0, 300),
						// the exit is watched once the gem is found
						op(21, "s", 2), op(21, "s", 1) },
				// near the gem: the step, the gem vanishes, an item is chosen and shown, the gem is back
				{ op(0, "bbsz", 1, 1, 14, 0), op(23, ""), op(8, "s", 1), op(22, "b", 0), op(27, ""),
						op(5, "zs", 0, 1000), op(29, "bs", -1, 1), op(16, "s", 1) },
				// the exit
				{ op(0, "bssss", 0, 17 * 16, 7 * 16, 16, 16), op(7, "") } };
		return level(1, MAP1, false, false, new int[] { 2, 3 }, new int[] { 13, 2, 6 }, slots, scripts,
				new int[] { 0, 1, 2 });
	}

	static byte[] level2() throws IOException {
		int[][] slots = { { 0, 0, 1, 3, 10, 1 }, { 1, 0, 3, 12, 5, 0 }, { 2, 2, 0, 14, 1, 1 } };
		byte[][][] scripts = {
				{ op(28, "s", 2),
						// frozen while the first timer runs, then a second timer; the lower rows only
						op(13, "z", 1), op(11, ""), op(13, "z", 0), op(12, ""), op(18, "ssss", 0, 0, -1, 10),
						// a drift to the right while the key appears and walks to (10, 9)
						op(6, "zsbb", 0, 1000, 20, 0), op(16, "s", 1), op(20, "sss", 10, 9, 1),
						op(0, "bbsz", 1, 1, 0, 1),
						// the marks are shown, the camera on the key's tile, the keeper speaks
						op(1, "zzbs", 1, 1, 2, 1), op(29, "bs", 1, 2),
						// the key taken, the whole map, then the exit
						op(0, "bbss", 2, 1, 1), op(17, ""), op(18, "ssss", 0, 0, -1, -1),
						op(0, "bssss", 0, 14 * 16, 1 * 16, 16, 16), op(7, "") } };
		return level(2, MAP2, false, true, new int[] { 2, 3 }, new int[] { 13, 2, 10 }, slots, scripts,
				new int[] { 0 });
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
