public class Game {

	/**
	 * Runs for each key pressed in screen state 26. '#' enters the code that opens the font test.
	 */
	public static void onKeyPressed() {
		if (KeyHandler.hashPressed) {
			KeyHandler.codeEntered = true;
			Effects.showFontTest();
		}
	}
}
