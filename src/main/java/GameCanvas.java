/*
 * Drives one level screen through a small state machine keyed by ScreenManager.screenState.
 * advanceState prepares states 100 to 103, updateState runs each tick and returns the next state
 * (0 means stay), and paint draws the shared ScreenScale for states 29, 40 and 101. State 100
 * advances a loading progress value to 100, and 101 runs the level until a dismiss key. State 103
 * then moves to 28 or 18, depending on whether the level is unlocked. release frees the screen and
 * its strings.
 */
import javax.microedition.lcdui.Graphics;

public class GameCanvas implements ScreenLayouts {

	public static int levelNumber;
	public static String levelTitle;
	private static int nextState;

	private static String transTag = "----Trans2";

	public static boolean initialised;
	public static boolean transitioning;

	private static String pendingText;
	private static String[] labels;

	private static void loadStrings() {
		labels = new String[] {
			ResourceLoader.getString(570360276),
			ResourceLoader.getString(570360126),
			ResourceLoader.getString(570360122),
			ResourceLoader.getString(570360403),
		};
	}

	public static ScreenScale levelScreen;
	public static int subState = 0;
	public static int savedGameCount = 0;

	public static long elapsedTotal = 0L;
	public static boolean paused = false;

	public static void release() {
		levelScreen.reset();
		pendingText = null;
		labels = null;
		initialised = false;
		AppContext.collectGarbage();
	}

	public static void advanceState(int state) {
		transitioning = false;
		boolean bTransIn = false;
		switch (state) {
		case 100: {
			loadStrings();
			Effects.setIdle();
			if (levelScreen == null) {
				levelScreen = new ScreenScale();
			}
			pendingText = null;
			nextState = 101;
			break;
		}
		case 101: {
			// The screen reset clears these only when the level screen is not in its state 5.
			if (levelScreen.state != 5) {
				Effects.ready = false;
				KeyHandler.updateLabels(8);
			}
			pendingText = null;
			break;
		}
		case 102:
			pendingText = null;
			// falls through to 103
		case 103:
				// A negative screen id sends only the transition command 1, not a screen change.
				showScreen(-1, false, true);
				bTransIn = true;
				levelTitle = " " + levelNumber;
				if (GameData.isUnlocked(levelNumber)) {
					GameData.setTitle(levelNumber, levelTitle);
					nextState = 28;
				} else {
					nextState = 18;
				}
				KeyHandler.updateLabels(0);
				AppContext.firstPaint = true;
			break;
		}
		// A pending text is shown centred in the effects area, with the level number appended when
		// transitioning in.
		if (pendingText != null) {
			if (bTransIn) {
				pendingText += " " + levelNumber;
			}
			Effects.ready = true;
			Effects.setArea(AppContext.canvasWidth >> 1,
					AppContext.canvasBufferHeight >> 1, 0, 0, 0x1b0);
			Effects.setSingleItem(pendingText, null, null);
			KeyHandler.updateLabels(0);
		}
	}

	private static void showScreen(int screenId, boolean saveHistory,
			boolean isTrans) {
		if (isTrans) {
			ScreenManager.sendCommand((byte) 1, -1, false);
		}
		if (screenId >= 0) {
			ScreenManager.sendCommand((byte) 0, screenId, saveHistory);
		}
	}

	public static int updateState(int elapsed) {
		int result = 0;
		switch (ScreenManager.screenState) {
		case 100:
			if (Effects.progress == 100) {
				pendingText = null;
				result = 101;
				break;
			} else {
				Effects.progress = levelScreen.advance(Effects.progress);
				GameFlags.animating = false;
				break;
			}
		case 101: {
			boolean bDismiss = KeyHandler
					.wasPressed(2097152);
			KeyHandler
					.wasPressed(16777216);
			// A key pressed while an effect is animating only ends the animation and does not
			// dismiss.
			if (Effects.animating) {
				Effects.animating = false;
				bDismiss = false;
			}

			if (!bDismiss && !transitioning) {
				result = levelScreen.update(elapsed);
				elapsedTotal += elapsed;
				AppContext.firstPaint = true;
			} else if (!ScreenScale.busy) {
				enterState(101);
				result = 29;
			}
			break;
		}
		case 102:
			enterState(101);
			result = 40;
			break;
		case 103:
			result = nextState;
			break;
		}
		return result;
	}


	/**
	 * Renders once as if in the given state, then restores the current state, so the state itself
	 * is not changed.
	 */
	private static void enterState(int state) {
		int currentState = ScreenManager.screenState;
		ScreenManager.screenState = state;
		ScreenManager.render();
		ScreenManager.screenState = currentState;
	}

	public static void paint(Graphics g) {
		GraphicsState.setLayout(g, 0);
		switch (ScreenManager.screenState) {
		case 29:
		case 40:
			levelScreen.paint(g);
			break;
		case 101:
			levelScreen.paint(g);
			break;
		}
	}

	public static Object[] syncState(int componentId, int opCode,
			Object[] inputData, Object[] outputData) {
		// Returns null for every request.
		return null;
	}

}
