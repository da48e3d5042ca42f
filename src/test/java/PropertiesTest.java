import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.util.Vector;

import org.junit.BeforeClass;
import org.junit.Test;

public class PropertiesTest {

	static final int DOWN = -2, FIRE = -5, RIGHT_SOFT = -7, POUND = 35;
	static final Vector messages = new Vector();

	@BeforeClass
	public static void listen() {
		org.microemu.app.ui.Message.addListener((level, title, text, throwable) -> messages.addElement(text));
	}

	static boolean requested(String url) {
		for (int i = 0; i < messages.size(); i++) {
			if (((String) messages.elementAt(i)).endsWith(url)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Deletes MicroEmulator's file record stores.
	 */
	static void clearStores() {
		File[] stores = new File(System.getProperty("user.home"), ".microemulator").listFiles();
		for (int i = 0; stores != null && i < stores.length; i++) {
			File[] files = stores[i].listFiles();
			for (int j = 0; files != null && j < files.length; j++) {
				files[j].delete();
			}
		}
	}

	/**
	 * Ends the level as its script's opcode 7 does.
	 */
	static void finishLevel(Emulator e) throws Exception {
		e.instruction(7);
	}

	/**
	 * In demo mode the menu has the demo item, which opens the demo URL and ends the program.
	 */
	@Test
	public void demo() throws Exception {
		Emulator e = new Emulator("--propertiesjad", Emulator.jad("Glu-Demo-Enabled: true",
				"Glu-Demo-URL: http://localhost/demo", "Glu-Demo-Game-Limit: 1"));
		assertNull(demoBox(e));
		assertEquals(3, ((int[]) e.get("Effects", "itemCodes")).length);
		assertEquals("Demo|1 level(s). Get the full game!", e.get("AppContext", "demoInfoText"));
		e.press(DOWN);
		e.press(DOWN);
		e.press(FIRE);
		Emulator.until(() -> e.ended());
		assertTrue(requested("http://localhost/demo"));
	}

	/**
	 * The demo box's text, shown on the main menu in place of its list; null while the list is up.
	 */
	static Object demoBox(Emulator e) throws Exception {
		Thread.sleep(300);
		assertEquals(18, e.waitFor(18));
		return e.mode() == 2 ? ((Object[]) e.get("Effects", "items"))[0] : null;
	}

	/**
	 * A level past the demo's game limit stays locked: play shows the unavailable box, which
	 * back closes, leaving the menu as it was.
	 */
	@Test
	public void demoGameLimit() throws Exception {
		Emulator e = new Emulator("--rms", "memory", "--propertiesjad", Emulator.jad("Glu-Demo-Enabled: true",
				"Glu-Demo-URL: http://localhost/demo", "Glu-Demo-Game-Limit: 1"));
		assertEquals(18, e.waitFor(18));
		e.press(FIRE);
		assertEquals(101, e.waitFor(101));
		finishLevel(e);
		assertEquals(40, e.waitFor(40));
		assertFalse((Boolean) e.call("GameData", "isUnlocked", 1));
		e.press(FIRE);
		assertNull(demoBox(e));
		e.press(FIRE);
		assertEquals("Not in the demo.", demoBox(e));
		e.press(RIGHT_SOFT);
		assertNull(demoBox(e));
		assertEquals(3, ((int[]) e.get("Effects", "itemCodes")).length);
		assertFalse(e.ended());
	}

	/**
	 * Each play uses one of the demo's plays, kept across a restart; with none left, play shows
	 * the expiry box, whose fire opens the demo URL and ends the program.
	 */
	@Test
	public void demoPlayLimit() throws Exception {
		clearStores();
		String jad = Emulator.jad("Glu-Demo-Enabled: true", "Glu-Demo-URL: http://localhost/buy",
				"Glu-Demo-Play-Limit: 2");
		Emulator e = new Emulator("--rms", "file", "--propertiesjad", jad);
		for (int plays = 1; plays >= 0; plays--) {
			assertEquals(18, e.waitFor(18));
			e.press(FIRE);
			assertEquals(101, e.waitFor(101));
			assertEquals(plays, e.getInt("AppContext", "playsRemaining"));
			e.press(RIGHT_SOFT);
			assertEquals(29, e.waitFor(29));
			e.press(DOWN);
			e.press(FIRE);
		}
		Emulator again = new Emulator("--rms", "file", "--propertiesjad", jad);
		assertEquals(18, again.waitFor(18));
		again.press(FIRE);
		assertEquals("No plays left. Buy it now?", demoBox(again));
		again.press(FIRE);
		Emulator.until(() -> again.ended());
		assertTrue(requested("http://localhost/buy"));
	}

	/**
	 * The time spent in levels runs out the demo's time: the level ends to the menu with the
	 * expiry box, which play shows again.
	 */
	@Test
	public void demoTimeLimit() throws Exception {
		Emulator e = new Emulator("--rms", "memory", "--propertiesjad", Emulator.jad("Glu-Demo-Enabled: true",
				"Glu-Demo-URL: http://localhost/demo", "Glu-Demo-Time-Limit: 1"));
		assertEquals(18, e.waitFor(18));
		e.press(FIRE);
		assertEquals(101, e.waitFor(101));
		assertEquals(18, e.waitFor(18));
		assertTrue((Long) e.get("GameCanvas", "elapsedTotal") >= 1000);
		assertEquals("Time is up. Buy it now?", demoBox(e));
		e.press(RIGHT_SOFT);
		assertNull(demoBox(e));
		e.press(FIRE);
		assertEquals("Time is up. Buy it now?", demoBox(e));
	}

	/**
	 * A level finished outside demo mode unlocks the next, which is still unlocked, and played on
	 * from, after the emulator is started again on the same record stores.
	 */
	@Test
	public void unlockKeptAcrossRestart() throws Exception {
		clearStores();
		Emulator e = new Emulator("--rms", "file");
		assertEquals(18, e.waitFor(18));
		assertFalse((Boolean) e.call("GameData", "isUnlocked", 1));
		e.press(FIRE);
		assertEquals(101, e.waitFor(101));
		finishLevel(e);
		assertEquals(100, e.waitFor(100));
		assertEquals(101, e.waitFor(101));

		Emulator again = new Emulator("--rms", "file");
		assertEquals(18, again.waitFor(18));
		assertTrue((Boolean) again.call("GameData", "isUnlocked", 1));
		assertEquals(1, again.getInt("GameCanvas", "savedGameCount"));
		again.press(FIRE);
		assertEquals(101, again.waitFor(101));
		assertEquals(1, Emulator.intField(again.get("GameCanvas", "levelScreen"), "screenIndex"));
	}

	/**
	 * With the upsell on, exit opens the upsell URL, then ends the program.
	 */
	@Test
	public void upsellAtExit() throws Exception {
		Emulator e = new Emulator("--propertiesjad", Emulator.jad("Glu-Upsell-Enabled: true",
				"Glu-Upsell-URL: http://localhost/upsell"));
		assertEquals(18, e.waitFor(18));
		e.press(DOWN);
		e.press(FIRE);
		Emulator.until(() -> e.ended());
		assertEquals("http://localhost/upsell", e.get("AppContext", "redirectUrl"));
		assertTrue(requested("http://localhost/upsell"));
	}

	/**
	 * With cheats on, '#' on the splash shows the font test; fire closes it and the boot goes on.
	 */
	@Test
	public void fontTest() throws Exception {
		Emulator e = new Emulator("--propertiesjad", Emulator.jad("Glu-Cheats-Enable: true"));
		assertEquals(26, e.waitFor(26));
		e.press(POUND);
		assertTrue((Boolean) e.get("KeyHandler", "codeEntered"));
		assertEquals(2, e.mode());
		Thread.sleep(3000);
		assertEquals(26, e.getInt("ScreenManager", "screenState"));
		e.press(FIRE);
		assertEquals(18, e.waitFor(18));
	}
}
