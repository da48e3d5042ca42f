import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.lang.reflect.Field;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Run by EngineTest inside MicroEmulator's class loader, so that the game's classes, and their
 * resources, are reached as the game reaches them.
 */
public class EngineChecks {

	static TextFont font;

	/**
	 * The game has booted: its resources, font and images are loaded. Its lists' layout is
	 * left for the plain one.
	 */
	public static void setUp() {
		AppContext.resizeCanvas(176, 208);
		font = Effects.font;
		Effects.setLayoutFlags(false, false, false, false);
	}

	static Object get(Class c, String name) throws Exception {
		Field f = c.getDeclaredField(name);
		f.setAccessible(true);
		return f.get(null);
	}

	static String line(int i) throws Exception {
		char[][] lines = (char[][]) get(Effects.class, "textLines");
		return new String(lines[0], lines[1][i], lines[2][i]);
	}

	static int pixel(Image image, int x, int y) {
		int[] rgb = new int[1];
		image.getRGB(rgb, 0, 1, x, y, 1, 1);
		return rgb[0] & 0xFFFFFF;
	}

	/**
	 * The numbered list, in a bitmap font, pads the narrower numbers a pixel a mark and ends each
	 * line with its value; circular
	 * scrolling moves down a pixel per update, then through the lines, then starts again; align 0
	 * drops the centring mark; a paged list sits centred in its area, or at its top when it
	 * fills it.
	 */
	public static void effectsLists() throws Exception {
		String[] items = new String[10];
		int[] values = new int[10];
		for (int i = 0; i < 10; i++) {
			items[i] = "AC";
			values[i] = i * 25;
		}
		Effects.font = bitmap();
		Effects.setArea(0, 0, 176, 200, 0);
		Effects.setItemsWithValues(items, values, null, null);
		assertEquals(5, Effects.mode);
		assertEquals(10, ((char[][]) get(Effects.class, "textLines"))[1].length);
		assertEquals("\u0002\u0002\u0002\u0002\u00021. AC", line(0).substring(0, 10));
		assertTrue(line(0).endsWith("0"));
		assertTrue(line(9).startsWith("10. AC "));
		assertTrue(line(9).endsWith("225"));
		// every line as wide as the area, less one: the values line up on the right
		assertEquals(175, ((char[][]) get(Effects.class, "textLines"))[3][0]);
		assertEquals(175, ((char[][]) get(Effects.class, "textLines"))[3][9]);
		Effects.font = font;

		Effects.setCircular(true);
		Effects.setArea(0, 0, 176, 30, 0);
		Effects.setSingleItem("one\ntwo\nthree", null, null);
		int height = Effects.getAreaHeight();
		for (int i = 0; i < height; i++) {
			Effects.update(60);
		}
		assertEquals(height, Effects.scrollPos);
		for (int i = 0; i < Effects.wrapSpan; i++) {
			Effects.update(60);
		}
		assertEquals(Effects.wrapSpan, ((Integer) get(Effects.class, "scrollOffset")).intValue());
		Effects.update(60);
		assertEquals(0, Effects.scrollPos);
		assertEquals(0, ((Integer) get(Effects.class, "scrollOffset")).intValue());
		Effects.setCircular(false);

		Effects.setAlign(0);
		Effects.setItemsList(new String[] { "p", "q" }, 3, "T", "F");
		assertEquals("p", line(0));
		Effects.setAlign(1);
		Effects.setItemsList(new String[] { "p", "q" }, 3, "T", "F");
		assertEquals("\u000bp", line(0));

		int lineHeight = ((Integer) get(Effects.class, "lineHeight")).intValue();
		Effects.setLayoutFlags(false, true, false, false);
		Effects.setArea(0, 20, 176, 3 * lineHeight, 0);
		Effects.setItemsList(new String[] { "p" }, 1, null, null);
		assertEquals(20 + lineHeight, Effects.originY);
		Effects.setArea(0, 20, 176, 3 * lineHeight, 0);
		Effects.setItemsList(new String[] { "p", "q", "r" }, 7, null, null);
		assertEquals(20, Effects.originY);
		Effects.setLayoutFlags(false, false, false, false);
	}

	/**
	 * The arrows point up and down; the gradient fades left to right, or out from the centre; the
	 * frame outlines the area and the border clears it.
	 */
	public static void effectsDrawing() throws Exception {
		Image image = Image.createImage(20, 20);
		Effects.paintArrow(image.getGraphics(), 0, 0, true, 0xFF0000);
		assertEquals(0xFF0000, pixel(image, 4, 0));
		assertEquals(0xFF0000, pixel(image, 1, 3));
		assertEquals(0xFFFFFF, pixel(image, 1, 0));
		image = Image.createImage(20, 20);
		Effects.paintArrow(image.getGraphics(), 0, 0, false, 0xFF0000);
		assertEquals(0xFF0000, pixel(image, 1, 0));
		assertEquals(0xFFFFFF, pixel(image, 1, 3));

		Effects.setAlign(0);
		Effects.buildGradient(8, 2);
		int[] pixels = (int[]) get(Effects.class, "gradientPixels");
		for (int i = 1; i < 8; i++) {
			assertTrue((pixels[i] >>> 24) < (pixels[i - 1] >>> 24));
			assertEquals(pixels[i], pixels[i + 8]);
		}
		Effects.setAlign(1);
		Effects.buildGradient(8, 2);
		pixels = (int[]) get(Effects.class, "gradientPixels");
		assertEquals(pixels[3], pixels[4]);
		assertEquals(pixels[0], pixels[7]);
		assertTrue((pixels[4] >>> 24) > (pixels[7] >>> 24));

		image = Image.createImage(176, 208);
		Effects.setFrame(false, true);
		assertTrue(Effects.isFrameEnabled());
		Effects.setArea(10, 10, 100, 50, 0);
		Effects.setSingleItem("hi", null, null);
		Effects.paint(image.getGraphics());
		assertEquals(15906560, pixel(image, 10, 10));
		assertEquals(15906560, pixel(image, 109, 59));
		assertEquals(0xFFFFFF, pixel(image, 111, 61));
		Effects.setFrame(true, false);
		Effects.paint(image.getGraphics());
		assertEquals(0, pixel(image, 50, 40));
		Effects.setFrame(false, false);
	}

	/**
	 * A bitmap font's metrics: glyphs 0 to 9, A and C, and space and B in the extra list.
	 */
	static TextFont bitmap() throws Exception {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(bytes);
		out.write(new byte[4]);
		out.writeByte(9);
		out.writeByte(12);
		out.writeByte(1);
		out.writeByte(0);
		out.writeShort(12);
		out.writeShort(2);
		out.writeUTF("0123456789AC");
		for (int i = 0; i < 10; i++) {
			out.write(new byte[] { 0, 12, 0, 0, 4, 8, 0, 1, 4, 0 });
		}
		out.write(new byte[] { 0, 0, 0, 0, 5, 8, 0, 1, 6, 0 });
		out.write(new byte[] { 0, 6, 0, 0, 4, 8, 1, 1, 5, 0 });
		out.writeUTF(" B");
		out.write(new byte[] { 0, 2, 0, 3 });
		ResourceLoader.cache.put(new Integer(0x7F00), bytes.toByteArray());
		return new TextFont((long) 0x0200021B << 32 | 0x7F00);
	}

	/**
	 * The font's widths, its wrapping at spaces, inside a word and at line ends, and a glyph drawn
	 * within its cell.
	 */
	public static void bitmapFont() throws Exception {
		TextFont f = bitmap();
		assertEquals(12, f.getHeight());
		assertEquals(7, f.getCharWidth('A'));
		assertEquals(3, f.getCharWidth('B'));
		assertEquals(6, f.getCharWidth('C'));
		assertEquals(0, f.getCharWidth('Z'));
		assertEquals(0, f.getCharWidth('\001'));
		assertEquals(1, f.getCharWidth('\002'));
		assertEquals(16, f.getStringWidth("ABC"));

		char[][] lines = f.wrapText("AA CC", 20);
		assertArrayEquals(new char[] { 0, 3 }, lines[1]);
		assertArrayEquals(new char[] { 2, 2 }, lines[2]);
		assertArrayEquals(new char[] { 14, 12 }, lines[3]);
		lines = f.wrapText("AAAA", 15);
		assertArrayEquals(new char[] { 0, 2 }, lines[1]);
		assertArrayEquals(new char[] { 2, 2 }, lines[2]);
		lines = f.wrapText("A\nC", 100);
		assertArrayEquals(new char[] { 0, 2 }, lines[1]);
		assertArrayEquals(new char[] { 1, 1 }, lines[2]);

		Image image = Image.createImage(20, 20);
		f.drawString(image.getGraphics(), "A", 0, 0, Graphics.TOP | Graphics.LEFT);
		assertEquals(0xC0C0C0, pixel(image, 0, 1));
		assertEquals(0xC0C0C0, pixel(image, 4, 8));
		assertEquals(0xFFFFFF, pixel(image, 0, 0));
		assertEquals(0xFFFFFF, pixel(image, 5, 1));
	}

	/**
	 * A system font's height holds its spacing and gap; a bitmap line wider than its clip scrolls
	 * a pixel per draw in the list mode, and wraps back.
	 */
	public static void systemFontAndScroll() throws Exception {
		TextFont f = new TextFont(0xffffff0000000000L | 0x00FF00L << 16 | 0x3200 | Font.SIZE_LARGE);
		Font system = Font.getFont(0, 0, Font.SIZE_LARGE);
		assertEquals(system.getHeight() + 2 + 3, f.getHeight());
		assertEquals(system.getBaselinePosition() + 3, f.m_baseline);
		assertEquals(system.charWidth('W'), f.getCharWidth('W'));

		TextFont b = bitmap();
		Graphics g = Image.createImage(50, 20).getGraphics();
		char[] text = "AAAA".toCharArray();
		Effects.mode = 2;
		TextFont.scrollOffset = 0;
		b.drawCharsClipped(g, text, 0, 4, 0, 0, 0, 0, 10, 20, 20);
		assertEquals(0, TextFont.scrollOffset);
		Effects.mode = Effects.scrollState;
		b.drawCharsClipped(g, text, 0, 4, 0, 0, 0, 0, 40, 20, 20);
		assertEquals(0, TextFont.scrollOffset);
		for (int i = 1; i < 28; i++) {
			b.drawCharsClipped(g, text, 0, 4, 0, 0, 0, 0, 10, 20, 20);
			assertEquals(i, TextFont.scrollOffset);
		}
		b.drawCharsClipped(g, text, 0, 4, 0, 0, 0, 0, 10, 20, 20);
		assertEquals(-28, TextFont.scrollOffset);
	}

	/**
	 * A sound played and looped, then stopped; nothing plays with sound off or for id 0; the
	 * volume steps by 10 within 0 and 100, also from the volume key; vibration is skipped when
	 * off.
	 */
	public static void sound() throws Exception {
		SoundManager.soundEnabled = true;
		SoundManager.volume = 80;
		SoundManager.play(0x500, true);
		assertNotNull(SoundManager.currentPlayer);
		SoundManager.adjustVolume(true);
		SoundManager.stopSound();
		assertNull(SoundManager.currentPlayer);
		SoundManager.play(0, false);
		assertNull(SoundManager.currentPlayer);
		SoundManager.soundEnabled = false;
		SoundManager.play(0x500, false);
		assertNull(SoundManager.currentPlayer);
		SoundManager.soundEnabled = true;

		SoundManager.adjustVolume(true);
		SoundManager.adjustVolume(true);
		assertEquals(100, SoundManager.volume);
		for (int i = 0; i < 11; i++) {
			SoundManager.adjustVolume(false);
		}
		assertEquals(0, SoundManager.volume);
		KeyHandler.onKey(Integer.MIN_VALUE, true);
		assertEquals(10, SoundManager.volume);
		assertEquals(0, KeyHandler.pressed | KeyHandler.held);

		Display display = AppContext.display;
		AppContext.display = null;
		SoundManager.vibrationEnabled = false;
		SoundManager.vibrate(100);
		SoundManager.vibrationEnabled = true;
		try {
			SoundManager.vibrate(100);
			fail("vibration on does not reach the display");
		} catch (NullPointerException e) {
		}
		AppContext.display = display;
		SoundManager.vibrate(100);
	}

	/**
	 * Language choice, raw ids, discard, redirect ids, keysets and aggregate lists, releaseAll,
	 * combined resources and the table that loadAll keeps.
	 */
	public static void resources() throws Exception {
		ResourceLoader.setLanguage("fr");
		assertEquals(1, ResourceLoader.languageIndex);
		assertEquals("Jouer", ResourceLoader.getString(0x21FF0260));
		ResourceLoader.setLanguage("de");
		assertEquals("Play", ResourceLoader.getString(0x21FF0260));
		ResourceLoader.setLanguage("multi");
		assertEquals("Play", ResourceLoader.getString(0x21FF0260));
		ResourceLoader.rawIds = true;
		assertEquals(String.valueOf(0x21FF0260), ResourceLoader.getString(0x21FF0260));
		assertEquals("Exit", ResourceLoader.getString(0x21300261));
		ResourceLoader.rawIds = false;

		Integer key = new Integer(0x0200021B);
		ResourceLoader.discard = true;
		byte[] image = ResourceLoader.getBytes(0x0200021B);
		assertFalse(ResourceLoader.cache.containsKey(key));
		ResourceLoader.discard = false;
		ResourceLoader.indexMap = new int[] { 0x0200021B };
		assertArrayEquals(image, ResourceLoader.getBytes(0x06000000));
		assertTrue(ResourceLoader.cache.containsKey(key));
		ResourceLoader.releaseAll(new int[] { 0x4200021B });
		assertTrue(ResourceLoader.cache.containsKey(key));
		ResourceLoader.releaseAll(new int[] { 0x0200021B });
		assertFalse(ResourceLoader.cache.containsKey(key));

		assertArrayEquals(new int[] { 0x21FF02A0, 0x21FF02A1, 0x21FF02A2 }, ResourceLoader.getIntArray(0x252F010C));
		assertArrayEquals(new int[] { 0x05007000 }, ResourceLoader.getIntArray(0x05007000));
		assertArrayEquals(new int[] { 0x202F010C, 0x202F010D, 0x202F010E }, ResourceLoader.getIntArray(0x0800002F));

		byte[] icon = ResourceLoader.getBytes(0x0200022A);
		byte[] both = DataLoader.loadCombinedResource(0x0200021B, 0x0200022A);
		assertEquals(image.length + icon.length, both.length);
		assertEquals(icon[icon.length - 1], both[both.length - 1]);

		// the game's pause holds loadAll back
		ResourceLoader.paused = false;
		byte[][] table = ResourceLoader.loadAll(new int[] { 0x0200021B, 0x0200022A, 0x0200018F, 0x02000149 });
		assertSame(table, ResourceLoader.resourceTable);
		assertEquals(4, ResourceLoader.index);
		assertEquals(table[1].length + table[3].length, DataLoader.loadResource(0x06000001).length);
		table[3] = null;
		assertSame(table[1], DataLoader.loadResource(0x06000001));
	}

	/**
	 * A region is picked by tile, and a split keeps whole tiles only, row by row.
	 */
	public static void regions() throws Exception {
		SpriteSheet logo = new SpriteSheet(DataLoader.loadResource(0x02000280));
		SpriteSheet tile = DataLoader.subRegion(logo, 2, 1, 16, 16);
		assertEquals(32, tile.getSrcX());
		assertEquals(16, tile.getSrcY());
		assertEquals(16, tile.getWidth());
		SpriteSheet[] tiles = DataLoader.splitRegion(logo, 64, 100);
		assertEquals(6, tiles.length);
		assertEquals(128, tiles[2].getSrcX());
		assertEquals(64, tiles[4].getSrcX());
		assertEquals(100, tiles[4].getSrcY());
	}

	/**
	 * A slot is put, read, overwritten and deleted.
	 */
	public static void saveSlots() throws Exception {
		SaveStore.delete(4);
		assertFalse(SaveStore.hasSavedData(4));
		assertNull(SaveStore.getData(4, 1));
		assertTrue(SaveStore.putData(4, 1, new byte[] { 1, 2 }));
		assertTrue(SaveStore.hasSavedData(4));
		assertArrayEquals(new byte[] { 1, 2 }, SaveStore.getData(4, 1));
		assertTrue(SaveStore.putData(4, 1, new byte[] { 3 }));
		assertArrayEquals(new byte[] { 3 }, SaveStore.getData(4, 1));
		SaveStore.delete(4);
		assertFalse(SaveStore.hasSavedData(4));
	}

	/**
	 * Boxes that touch intersect, plainly and with another box; a side tests the other sprite's
	 * part box; the viewport test counts its padding.
	 */
	public static void spriteIntersections() throws Exception {
		Sprite a = new Sprite(1);
		Sprite b = new Sprite(2);
		Sprite c = new Sprite(1);
		a.refreshBounds();
		b.refreshBounds();
		c.refreshBounds();
		assertArrayEquals(new int[] { -5, -6, 10, 6 }, a.bounds);
		b.setOffset(10, 0);
		assertTrue(a.intersects(b, false));
		b.setOffset(11, 0);
		assertFalse(a.intersects(b, false));
		b.setOffset(5, -1);
		assertTrue(a.intersectsBox(b, new int[] { 0, 0, 1, 1 }, false));
		b.setOffset(6, -1);
		assertFalse(a.intersectsBox(b, new int[] { 0, 0, 1, 1 }, false));

		c.setOffset(0, 0);
		assertFalse(a.intersectsSide(c, false, 0));
		assertFalse(a.intersectsSide(c, false, 1));
		assertTrue(a.intersectsSide(c, false, 2));
		assertArrayEquals(new int[] { -6, -14, 4, 14 }, c.frameBounds);
		assertTrue(a.intersectsSide(c, false, 9));
		assertFalse(a.intersectsSide(b, false, 1));
		assertArrayEquals(new int[4], b.frameBounds);

		a.setOffset(100, 100);
		assertFalse(a.isOutsideViewport(0, 0, 0, 0));
		assertTrue(a.isOutsideViewport(110, 0, 0, 0));
		assertFalse(a.isOutsideViewport(110, 0, 10, 0));
	}

	/**
	 * A wrapping sequence goes round, a stopping one ends once; the hit tests find the sprite's
	 * collision and part boxes, mirrored with the sprite.
	 */
	public static void sequencesAndHitTests() throws Exception {
		ImageCache.load(13, 0);
		FrameSet f = new FrameSet(13, 0);
		f.setSequence(0, true, 0);
		assertFalse(f.advance(900));
		assertEquals(0, f.getSegmentIndex());
		f.advance(300);
		assertEquals(1, f.getSegmentIndex());
		assertFalse(f.isFinished());
		f.setSequence(2, false, 0);
		assertFalse(f.advance(100));
		assertEquals(0, f.getSegmentIndex());
		assertFalse(f.advance(100));
		assertEquals(1, f.getSegmentIndex());
		assertTrue(f.advance(200));
		assertTrue(f.isFinished());
		assertFalse(f.advance(50));

		f.setSequence(0, true, 0);
		assertTrue(f.hitTestActive());
		assertArrayEquals(new int[] { -5, -6, 10, 6 }, new int[] { FrameSet.hitBox[0], FrameSet.hitBox[1],
				FrameSet.hitBox[2], FrameSet.hitBox[3] });
		assertTrue(f.hitTestTarget(4));
		assertEquals(2, FrameSet.targetHitBox[0]);
		assertFalse(f.hitTestTarget(7));
		f.setFlipMode(2);
		assertTrue(f.hitTestTarget(4));
		assertEquals(-6, FrameSet.targetHitBox[0]);
		f.setFlipMode(0);
		f.computeBounds();
		assertArrayEquals(new int[] { -6, -20, 6, 0, 12, 20 }, FrameSet.boundsBox);
	}

	/**
	 * BitArray's bits, count and stream form; BitMix's swap; ByteMerger's copy at 41; powers that
	 * wrap; StreamUtils' shorts and arrays.
	 */
	public static void bitsAndNumbers() throws Exception {
		byte[] bits = BitArray.create(10);
		assertEquals(6, bits.length);
		BitArray.set(bits, 3, true);
		BitArray.set(bits, 3, true);
		BitArray.set(bits, 9, true);
		assertTrue(BitArray.get(bits, 3));
		assertEquals(2, BitArray.count(bits));
		BitArray.set(bits, 3, false);
		BitArray.set(bits, 3, false);
		assertEquals(1, BitArray.count(bits));
		byte[] read = BitArray.read(new DataInputStream(new ByteArrayInputStream(bits)));
		assertTrue(BitArray.get(read, 9));
		assertFalse(BitArray.get(read, 3));
		assertEquals(1, BitArray.count(read));

		assertEquals(5, BitMix.mix(5, 0));
		assertEquals(6, BitMix.mix(1, 4));
		assertEquals(5, BitMix.mix(2, 4));
		assertEquals(0, BitMix.mix(4, 4));

		byte[] a = new byte[50];
		byte[] merged = ByteMerger.merge(a, new byte[] { 1, 2 });
		assertEquals(50, merged.length);
		assertEquals(1, merged[41]);
		assertEquals(2, merged[42]);
		assertEquals(0, a[41]);

		assertEquals(81, PowerUtil.power(3, 4));
		assertEquals(Integer.MIN_VALUE, PowerUtil.power(2, 31));
		assertEquals(1, PowerUtil.power(5, 0));
		assertEquals(1, PowerUtil.power(5, -1));

		byte[] buffer = new byte[2];
		StreamUtils.putShort(buffer, 0, (short) 0x1234);
		assertArrayEquals(new byte[] { 0x12, 0x34 }, buffer);
		StreamUtils.putShort(buffer, 0, (short) -2);
		assertEquals(-2, StreamUtils.getShort(buffer, 0));
		DataInputStream in = new DataInputStream(new ByteArrayInputStream(new byte[] { 0, 2, 0, 0, 0, 7, -1, -1, -1, -1, 9 }));
		assertArrayEquals(new int[] { 7, -1 }, StreamUtils.readIntArray(in));
		assertArrayEquals(new byte[] { 9 }, StreamUtils.readBytes(in, 1));
	}

	/**
	 * A single timer ends once; a repeating one carries its overshoot over.
	 */
	public static void timers() throws Exception {
		TimerBank.start(1, 100);
		assertFalse(TimerBank.tick(1, 60));
		assertTrue(TimerBank.tick(1, 40));
		assertFalse(TimerBank.isActive(1));
		assertFalse(TimerBank.tick(1, 10));
		TimerBank.startRepeating(2, 100);
		assertFalse(TimerBank.tick(2, 90));
		assertTrue(TimerBank.tick(2, 30));
		assertFalse(TimerBank.tick(2, 79));
		assertTrue(TimerBank.tick(2, 1));
		assertTrue(TimerBank.isActive(2));
	}

	/**
	 * ArrayUtil's prefix copy and mask selection; ArrayUtils' masked search and random range;
	 * StringUtils' format, split, booleans and replacement.
	 */
	public static void arraysAndStrings() throws Exception {
		Object[] copy = ArrayUtil.copyPrefix(new Object[] { "a", "b", "c" }, 5, 2);
		assertArrayEquals(new Object[] { "a", "b", null, null, null }, copy);
		Object[] picked = ArrayUtil.selectByMask(new Object[] { "a", "b", "c", "d" }, 10);
		assertArrayEquals(new Object[] { "b", "d" }, (Object[]) picked[0]);
		assertArrayEquals(new int[] { 1, 3 }, (int[]) picked[1]);
		assertEquals(32, ((Object[]) ArrayUtil.selectByMask(new Object[40], -1)[0]).length);

		int[] sorted = { 1, 3, 5, 7 };
		assertEquals(2, ArrayUtils.binarySearchMasked(sorted, 5, -1, -1));
		assertEquals(-1, ArrayUtils.binarySearchMasked(sorted, 4, -1, -1));
		assertEquals(-1, ArrayUtils.binarySearchMasked(sorted, 7, -1, 2));
		assertEquals(1, ArrayUtils.binarySearchMasked(new int[] { 0x101, 0x202, 0x303 }, 2, 0xFF, -1));
		boolean low = false;
		boolean high = false;
		for (int i = 0; i < 500; i++) {
			int r = ArrayUtils.randomInRange(3, 5);
			assertTrue(r >= 3 && r <= 5);
			low |= (r == 3);
			high |= (r == 5);
		}
		assertTrue(low && high);

		assertEquals("a and , s", StringUtils.formatArgs("%0s and %1s, %s", new String[] { "a", null }));
		assertArrayEquals(new String[] { "a", "", "b" }, StringUtils.split("a,,b", ','));
		assertArrayEquals(new String[] { "" }, StringUtils.split("", ','));
		assertTrue(StringUtils.parseBoolean("TRUE"));
		assertTrue(StringUtils.parseBoolean("1"));
		assertFalse(StringUtils.parseBoolean(" 1"));
		assertFalse(StringUtils.parseBoolean(null));
		assertEquals("ayybyy", StringUtils.replaceAll("aXbX", "X", "yy"));
		assertEquals("a  b", StringUtils.replaceAll("a b", " ", "  "));
		assertEquals("ab", StringUtils.replaceAll("ab", "", "x"));
	}
}
