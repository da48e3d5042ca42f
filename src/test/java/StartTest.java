import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class StartTest {

	/**
	 * The MIDlet, started headless in MicroEmulator, boots through the splash and the preload to
	 * the main menu, whose cursor moves down to exit.
	 */
	@Test
	public void reachesTheMainMenu() throws Exception {
		Emulator emulator = new Emulator();
		assertEquals(18, emulator.waitFor(18));
		assertEquals(1, emulator.getInt("Effects", "mode"));
		assertEquals(2, ((int[]) emulator.get("Effects", "itemCodes")).length);
		emulator.press(-2);
		assertEquals(1, emulator.getInt("Effects", "cursorIndex"));
	}
}
