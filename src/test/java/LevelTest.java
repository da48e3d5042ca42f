import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class LevelTest {

	static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, FIRE = -5, RIGHT_SOFT = -7;

	static Emulator play() throws Exception {
		Emulator emulator = new Emulator();
		assertEquals(18, emulator.waitFor(18));
		emulator.press(FIRE);
		assertEquals(101, emulator.waitFor(101));
		return emulator;
	}

	/**
	 * Play from the menu, move the player, pause, resume, pause again and quit to the menu.
	 */
	@Test
	public void playMovePauseResumeQuit() throws Exception {
		Emulator emulator = play();
		int[] start = emulator.player();
		emulator.walk(RIGHT, 0, start[0] + 20);
		assertTrue(emulator.player()[0] >= start[0] + 20);
		assertEquals(start[1], emulator.player()[1]);

		emulator.press(RIGHT_SOFT);
		assertEquals(29, emulator.waitFor(29));
		emulator.press(FIRE);
		assertEquals(101, emulator.waitFor(101));

		emulator.press(RIGHT_SOFT);
		assertEquals(29, emulator.waitFor(29));
		emulator.press(DOWN);
		emulator.press(FIRE);
		assertEquals(18, emulator.waitFor(18));
	}

	/**
	 * The first level's exit goes on to the second level, which is then unlocked; the second's
	 * exit ends on the list of state 40.
	 */
	@Test
	public void finishBothLevels() throws Exception {
		Emulator emulator = play();
		emulator.walk(DOWN, 1, 120);
		emulator.walk(RIGHT, 0, 270);
		assertEquals(100, emulator.waitFor(100));
		assertEquals(101, emulator.waitFor(101));
		assertEquals(1, ((Integer) Emulator.field(emulator.get("GameCanvas", "levelScreen"), "screenIndex")).intValue());
		assertEquals(1, emulator.getInt("GameCanvas", "savedGameCount"));

		emulator.walk(UP, 1, 30);
		emulator.walk(RIGHT, 0, 226);
		assertEquals(40, emulator.waitFor(40));
		assertEquals(2, emulator.getInt("GameCanvas", "savedGameCount"));
	}
}
