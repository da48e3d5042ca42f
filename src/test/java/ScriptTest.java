import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.util.Vector;

import org.junit.BeforeClass;
import org.junit.Test;

public class ScriptTest {

	static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, FIRE = -5;

	static void until(Emulator.Check check) throws Exception {
		Emulator.until(check);
	}

	static int mode(Emulator e) throws Exception {
		return e.mode();
	}

	/**
	 * Both levels played through their scripts, to the end list: the guide's wait for fire and his paged text box,
	 * the player moved by the script, the gem switched off, the item chosen and shown, the second
	 * text box, the gem back on, the exit; then the timers, the drift, the key switched on and
	 * walking, the keeper's box, the key taken and the exit.
	 */
	@Test
	public void bothLevelsThroughTheirScripts() throws Exception {
		final Emulator e = LevelTest.play();
		final Object level = e.get("GameCanvas", "levelScreen");
		until(() -> (Boolean) Emulator.field(level, "inputLocked"));
		e.press(FIRE);
		until(() -> mode(e) == 20);
		assertTrue(e.closeBox() > 1);
		until(() -> e.player()[0] == 72 && e.player()[1] == 128);
		assertFalse((Boolean) Emulator.field(level, "inputLocked"));

		e.walk(DOWN, 1, 154);
		e.walk(RIGHT, 0, 134);
		until(() -> Emulator.intField(level, "pendingSelection") != -1);
		Object gem = ((Vector) Emulator.field(level, "entities")).elementAt(1);
		assertTrue(Emulator.intField(gem, "state") >= 2);
		e.press(RIGHT);
		e.press(FIRE);
		until(() -> mode(e) == 22);
		Object overlay = e.get("ScreenScale", "overlay");
		assertEquals(3, Emulator.intField(Emulator.field(Emulator.field(overlay, "sprite"), "view"), "spriteId"));
		until(() -> mode(e) == 21);
		e.closeBox();
		until(() -> Emulator.intField(gem, "state") == 0);

		e.walk(UP, 1, 120);
		e.walk(RIGHT, 0, 270);
		assertEquals(100, e.waitFor(100));
		assertEquals(101, e.waitFor(101));
		assertEquals(1, Emulator.intField(level, "screenIndex"));
		assertEquals(1, e.getInt("GameCanvas", "savedGameCount"));
		until(() -> mode(e) == 21);
		Object key = ((Vector) Emulator.field(level, "entities")).elementAt(1);
		assertEquals(160, Emulator.intField(Emulator.field(key, "sprite"), "posX"));
		assertTrue(e.player()[0] > 32);
		e.closeBox();
		e.walk(UP, 1, 162);
		e.walk(RIGHT, 0, 216);
		e.walk(UP, 1, 30);
		e.walk(RIGHT, 0, 226);
		assertEquals(40, e.waitFor(40));
		assertEquals(2, e.getInt("GameCanvas", "savedGameCount"));
	}

	static Emulator e;
	static Object level;

	/**
	 * The first level, loaded, with the control loop stopped: the instructions below act on it
	 * alone.
	 */
	@BeforeClass
	public static void loadLevel() throws Exception {
		e = LevelTest.play();
		level = e.get("GameCanvas", "levelScreen");
		e.call("AppContext", "pause", true);
		Thread.sleep(300);
	}

	static Object run(Object instruction, int delta) throws Exception {
		instruction.getClass().getMethod("update", int.class).invoke(instruction, delta);
		return instruction;
	}

	static int next(Object instruction) throws Exception {
		return Emulator.intField(instruction, "nextAction");
	}

	static void place(Object sprite, int x, int y) throws Exception {
		sprite.getClass().getMethod("setOffset", int.class, int.class).invoke(sprite, x, y);
	}

	/**
	 * Opcode 0's area test counts a box that touches the area's left edge and not one that starts
	 * at its right edge; its entity test picks the entity near the player, and its state test
	 * holds for an entity at rest.
	 */
	@Test
	public void conditions() throws Exception {
		Object player = Emulator.field(level, "player");
		Emulator.set(level, "currentEntity", player);
		Object sprite = Emulator.field(player, "sprite");
		int left = Emulator.intField(sprite, "posX") + (Integer) sprite.getClass().getMethod("getLeft").invoke(sprite);
		int width = (Integer) sprite.getClass().getMethod("getBoxWidth").invoke(sprite);
		int top = Emulator.intField(sprite, "posY") + (Integer) sprite.getClass().getMethod("getTop").invoke(sprite);
		int touching = left + width;
		assertEquals(1, next(run(e.instruction(0, 0, touching >> 8, touching, top >> 8, top, 0, 16, 0, 16), 60)));
		assertEquals(0, next(run(e.instruction(0, 0, (left - 16) >> 8, left - 16, top >> 8, top, 0, 16, 0, 16), 60)));

		Object guide = ((Vector) Emulator.field(level, "entities")).elementAt(0);
		Object guideSprite = Emulator.field(guide, "sprite");
		place(sprite, Emulator.intField(guideSprite, "posX") + 5, Emulator.intField(guideSprite, "posY") - 5);
		assertEquals(1, next(run(e.instruction(0, 1, 0, 0, 8, 0), 60)));
		assertTrue(Emulator.field(level, "currentEntity") == guide);
		Emulator.set(level, "currentEntity", player);
		place(sprite, 32, 200);
		assertEquals(0, next(run(e.instruction(0, 1, 0, 0, 8, 0), 60)));
		assertEquals(1, next(run(e.instruction(0, 1, 0, 0, 0, 1), 60)));
		Emulator.set(guide, "state", 1);
		assertEquals(0, next(run(e.instruction(0, 1, 0, 0, 0, 1), 60)));
		Emulator.set(guide, "state", 0);
	}

	/**
	 * Opcode 6 ends at once on no movement or time -1; else it lets the script go on and stops the
	 * drift when its time is up. Opcode 5 with its flag counts only once the player has arrived.
	 */
	@Test
	public void movesAndWaits() throws Exception {
		assertEquals(1, next(e.instruction(6, 0, 0, 100, 0, 0)));
		assertEquals(1, next(e.instruction(6, 0, 0xFF, 0xFF, 5, 0)));
		Object drift = e.instruction(6, 0, 0, 100, 5, 0);
		assertEquals(2, next(drift));
		assertEquals(5, Emulator.intField(level, "moveX"));
		run(drift, 60);
		assertEquals(5, Emulator.intField(level, "moveX"));
		run(drift, 60);
		assertEquals(1, next(drift));
		assertEquals(0, Emulator.intField(level, "moveX"));

		Object player = Emulator.field(level, "player");
		Emulator.set(player, "arrived", false);
		Object wait = e.instruction(5, 1, 0, 100);
		run(wait, 200);
		assertEquals(0, next(wait));
		Emulator.set(player, "arrived", true);
		run(wait, 60);
		run(wait, 60);
		assertEquals(0, next(wait));
		run(wait, 60);
		assertEquals(1, next(wait));
	}

	/**
	 * Opcode 8 leaves an event area alone and switches an entity off; 16 switches it on. Opcode 23
	 * acts only while the player runs. Opcode 18's -1 means the map's last column and row.
	 * Opcode 21 queues a group so that its first script is taken first.
	 */
	@Test
	public void entitiesStepRegionGroups() throws Exception {
		assertEquals(1, next(e.instruction(8, 0, 2)));
		Object gem = ((Vector) Emulator.field(level, "entities")).elementAt(1);
		e.instruction(8, 0, 1);
		assertEquals(2, Emulator.intField(gem, "state"));
		e.instruction(16, 0, 1);
		assertEquals(0, Emulator.intField(gem, "state"));

		e.set("ScreenScale", "running", false);
		assertEquals(0, next(e.instruction(23)));
		e.set("ScreenScale", "running", true);
		Object player = Emulator.field(level, "player");
		Emulator.set(player, "animTimer", 100);
		assertEquals(1, next(e.instruction(23)));
		assertEquals(0, Emulator.intField(player, "animTimer"));
		assertFalse((Boolean) e.get("MapObject", "toggled"));
		assertEquals(1, next(e.instruction(23)));
		assertTrue((Boolean) e.get("MapObject", "toggled"));

		e.instruction(18, 0, 1, 0, 2, 0xFF, 0xFF, 0xFF, 0xFF);
		assertEquals(20, Emulator.intField(level, "regionWidth"));
		assertEquals(14, Emulator.intField(level, "regionHeight"));

		Vector active = (Vector) Emulator.field(level, "activeScripts");
		active.removeAllElements();
		e.instruction(21, 0, 2);
		assertEquals(1, active.size());
		assertTrue(active.lastElement() == ((Vector) Emulator.field(level, "scripts")).elementAt(2));
	}

	/**
	 * Opcode 7 finishes the level; it idles Effects, which sends the player on, unless the demo's
	 * game limit is reached.
	 */
	@Test
	public void levelEnd() throws Exception {
		boolean[] flags = (boolean[]) e.get("AppContext", "featureFlags");
		e.call("Effects", "setMode", 0);
		flags[2] = true;
		e.set("AppContext", "demoGameLimit", 1);
		e.instruction(7);
		assertEquals(3, Emulator.intField(level, "state"));
		assertEquals(0, mode(e));
		e.set("AppContext", "demoGameLimit", 2);
		e.instruction(7);
		assertEquals(3, mode(e));
		flags[2] = false;
		assertNotNull(level);
	}
}
