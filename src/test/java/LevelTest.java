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
	 * Play from the menu with the level's music, move the player, pause, resume, an interruption
	 * that stops the music and opens the pause list as it resumes, and quit to the menu.
	 */
	@Test
	public void playMovePauseResumeQuit() throws Exception {
		final Emulator emulator = play();
		// the guide's wait for fire and his text box, then the script's move
		Emulator.until(() -> (Boolean) Emulator.field(emulator.get("GameCanvas", "levelScreen"), "inputLocked"));
		emulator.press(FIRE);
		Emulator.until(() -> emulator.mode() == 20);
		emulator.closeBox();
		Emulator.until(() -> emulator.player()[0] == 72);
		int[] start = emulator.player();
		emulator.walk(RIGHT, 0, start[0] + 20);
		assertTrue(emulator.player()[0] >= start[0] + 20);
		assertEquals(start[1], emulator.player()[1]);

		emulator.press(RIGHT_SOFT);
		assertEquals(29, emulator.waitFor(29));
		emulator.press(FIRE);
		assertEquals(101, emulator.waitFor(101));

		Emulator.until(() -> emulator.get("SoundManager", "currentPlayer") != null);
		emulator.call("AppContext", "pause", true);
		assertEquals(null, emulator.get("SoundManager", "currentPlayer"));
		emulator.call("AppContext", "resume");
		assertEquals(29, emulator.waitFor(29));
		Emulator.until(() -> emulator.get("SoundManager", "currentPlayer") != null);
		emulator.press(DOWN);
		emulator.press(FIRE);
		assertEquals(18, emulator.waitFor(18));
	}
}
