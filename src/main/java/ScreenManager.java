import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * The game's screens. State 0 boots, 26 is the splash, 27 preloads, 18 is the main menu, 28
 * starts an unlocked level, 29 and 40 are the lists over the level, 38 ends the program and 100
 * to 103 are GameCanvas's.
 */
public class ScreenManager {

	public static int screenState = 0;
	// the main menu's labels: play, exit, and [3] the demo item
	public static String[] menuItems = new String[4];
	// the labels of the lists over the level: resume, main menu, exit
	private static String[] levelItems;

	public static SpriteSheet edgeSprite;
	public static SpriteSheet cursorSprite;
	private static SpriteSheet logo;
	public static int cursorMode;
	public static int cursorFrame;
	private static int cursorTime;

	private static final int[] BACKGROUND_COLORS = { -1, 0x102040 };
	private static int background = 0;
	// the screen that back returns to, -1 none; backTo is the one a command asked to keep
	private static int history = -1;
	private static int backTo = -1;
	// the data of the list shown, for GameStateSync; null while no list is up
	private static Object[] list;
	// the demo's box, shown on the main menu in place of its list; null none
	private static String demoText;

	// commands sent, applied at the next update
	private static byte[] commands = new byte[8];
	private static int[] commandIds = new int[8];
	private static boolean[] commandHistory = new boolean[8];
	private static int commandCount;

	private static void boot() {
		ResourceLoader.init();
		AppContext.loadAppProperties(false);
		// sizes the canvas again, which makes the back buffer when Glu-Use-Double-Buffer is on
		AppContext.resizeCanvas(AppContext.gameCanvas.getWidth(), AppContext.gameCanvas.getHeight());
		AppContext.loadDemoSettings();
		AppContext.refreshPlaysRemaining();
		AppContext.loadGames();
		AppContext.loadSettings();
		// a small white system font
		Effects.font = new TextFont(0xffffff0000000000L | 0xffffffL << 16 | Font.SIZE_SMALL);
		Effects.loadImages();
		menuItems[0] = ResourceLoader.getString(570360416);
		menuItems[1] = ResourceLoader.getString(570360417);
		levelItems = new String[] { ResourceLoader.getString(570360418),
				ResourceLoader.getString(570360419), menuItems[1] };
		logo = new SpriteSheet(DataLoader.loadResource(33555072));
		cursorSprite = new SpriteSheet(DataLoader.loadResource(33555073));
		edgeSprite = new SpriteSheet(DataLoader.loadResource(33555074));
		setScreen(1);
	}

	/**
	 * The preload, run by the worker thread that AppContext.startWorker(0, null) starts.
	 */
	public static void process() {
		ResourceLoader.loadAll(ResourceLoader.getIntArray(623837454));
	}

	public static void update(int elapsed) {
		int next = applyCommands();
		switch (screenState) {
		case 0:
			boot();
			next = 26;
			break;
		case 26:
			Effects.update(elapsed);
			cursorTime += elapsed;
			cursorFrame = cursorTime / 150 % 6;
			// the splash ends on its timeout or fire; the font test box closes on fire
			if (Effects.mode == 6 || (Effects.mode == 2 && KeyHandler.wasPressed(16777216))) {
				cursorMode = 0;
				Effects.setIdle();
				AppContext.startWorker(0, null);
				next = 27;
			}
			break;
		case 27:
			if (ResourceLoader.total > 0) {
				Effects.progress = ResourceLoader.index * 100 / ResourceLoader.total;
			}
			if (AppContext.workerThreads[0] == null) {
				next = 18;
			}
			break;
		case 18:
		case 29:
		case 40:
			Effects.update(elapsed);
			if (list == null) {
				// fire on an expiry opens the demo URL, as the demo item does; back, or fire on
				// the unavailable box, closes the box
				if (KeyHandler.wasPressed(16777216) && demoText.endsWith(AppContext.demoUpgradePrompt)) {
					AppContext.startWorker(2, new Object[] { AppContext.demoUrl });
				} else if (KeyHandler.wasPressed(16777216 | 2097152)) {
					demoText = null;
					next = 18;
				}
			} else if (KeyHandler.wasPressed(16777216)) {
				GameStateSync.syncState(0, 3, new Object[] { list[1] }, list);
				next = choose(((int[]) list[1])[3]);
			} else if (KeyHandler.wasPressed(2097152) && history != -1) {
				next = history;
			}
			break;
		case 28:
			// the demo's time and play limits, checked as Play starts a level
			if (timeUp()) {
				demoText = AppContext.demoTimeExpiredText;
			} else if (AppContext.demoPlayLimit != 0) {
				if (AppContext.playsRemaining <= 0) {
					demoText = AppContext.demoPlayExpiredText;
				} else {
					AppContext.playsRemaining--;
					SaveStore.putData(2, 1, new byte[] { (byte) AppContext.playsRemaining });
				}
			}
			next = demoText == null ? 100 : 18;
			break;
		case 101:
			// the level's text boxes and item overlay
			Effects.update(elapsed);
			// falls through
		case 100:
		case 102:
		case 103:
			next = GameCanvas.updateState(elapsed);
			if (next == 18) {
				// 103 found the level locked: past the demo's game limit
				demoText = AppContext.demoUnavailableText;
			} else if (screenState == 101 && timeUp()) {
				GameCanvas.release();
				demoText = AppContext.demoTimeExpiredText;
				next = 18;
			}
			break;
		}
		if (next != 0) {
			enter(next);
		}
	}

	/**
	 * Whether the demo's time in levels has run out.
	 */
	private static boolean timeUp() {
		return AppContext.demoTimeLimitMs != 0 && GameCanvas.elapsedTotal >= AppContext.demoTimeLimitMs;
	}

	private static int choose(int code) {
		switch (screenState) {
		case 18:
			if (code == 0) {
				// play goes on from the level after the last one finished
				GameCanvas.levelNumber = GameCanvas.savedGameCount % ScreenScale.screenTable.length;
				return 103;
			} else if (code == 3) {
				AppContext.startWorker(2, new Object[] { AppContext.demoUrl });
				return 0;
			}
			return 38;
		default:
			if (code == 0) {
				return 101;
			} else if (code == 1) {
				GameCanvas.release();
				return 18;
			}
			return 38;
		}
	}

	private static void enter(int state) {
		screenState = state;
		list = null;
		history = backTo;
		backTo = -1;
		switch (state) {
		case 26:
			KeyHandler.updateLabels(0);
			Effects.setArea(AppContext.halfWidth, AppContext.halfHeight, 0, 0, 0xf0);
			Effects.setPointerMode(logo, 3000);
			cursorMode = 2;
			break;
		case 18:
			setScreen(1);
			if (demoText != null) {
				Effects.setLayoutFlags(false, false, false, false);
				Effects.setArea(AppContext.halfWidth, AppContext.halfHeight, 0, 0, 0x1b0);
				Effects.setSingleItem(demoText, null, null);
				KeyHandler.updateLabels(3);
			} else {
				openList(0, menuItems, AppContext.featureFlags[2] ? 11 : 3, 1);
			}
			break;
		case 29:
			setScreen(0);
			history = 101;
			openList(1, levelItems, 7, 3);
			break;
		case 40:
			setScreen(0);
			openList(2, levelItems, 6, 1);
			break;
		case 38:
			if (AppContext.featureFlags[0]) {
				AppContext.redirectUrl = AppContext.upsellUrl;
			}
			AppContext.saveSettings();
			break;
		case 100:
		case 101:
		case 102:
		case 103:
			GameCanvas.advanceState(state);
			break;
		}
	}

	/**
	 * Opens list id over the labels that mask picks, through GameStateSync's component 0.
	 */
	private static void openList(int id, String[] labels, int mask, int softkeys) {
		int top = 60;
		Effects.setLayoutFlags(true, true, false, false);
		Object[] area = new Object[] { new int[] { 0, top, AppContext.canvasWidth,
				AppContext.canvasBufferHeight - top - KeyHandler.barHeight, 0 } };
		GameStateSync.syncState(0, 1, area, null);
		list = GameStateSync.syncState(0, 0, new Object[] { labels, new int[] { id, mask, -1, -1 }, null },
				null);
		KeyHandler.updateLabels(softkeys);
	}

	/**
	 * The labels (op 0) of the list shown; the lists have no title and footer (op 1).
	 */
	public static Object[] syncState(int component, int op, Object[] in, Object[] data) {
		if (op == 0) {
			return (String[]) data[0];
		}
		return null;
	}

	/**
	 * Pause (3) stops the sound at once, as the loop may stop with it; the rest wait for the next
	 * update.
	 */
	public static synchronized void sendCommand(byte cmd, int id, boolean saveHistory) {
		if (cmd == 3) {
			SoundManager.stopSound();
		} else if (commandCount < commands.length) {
			commands[commandCount] = cmd;
			commandIds[commandCount] = id;
			commandHistory[commandCount] = saveHistory;
			commandCount++;
		}
	}

	/**
	 * Applies the commands sent since the last update; returns the screen that command 0 asks
	 * for, 0 for none.
	 */
	private static synchronized int applyCommands() {
		int next = 0;
		for (int i = 0; i < commandCount; i++) {
			switch (commands[i]) {
			case 0:
				next = commandIds[i];
				if (commandHistory[i]) {
					backTo = screenState;
				}
				break;
			case 2:
				if (screenState == 101 || screenState == 29) {
					GameCanvas.levelScreen.playMusic();
				}
				// falls through: drawn in full
			case 1:
				AppContext.firstPaint = true;
				break;
			}
		}
		commandCount = 0;
		return next;
	}

	/**
	 * Draws the current state into the back buffer at once, when there is one.
	 */
	public static void render() {
		if (AppContext.backGraphics != null) {
			AppContext.needsRepaint = true;
			AppContext.paintFrame(AppContext.backGraphics);
		}
	}

	public static void setScreen(int n) {
		background = n;
	}

	public static void paintBackground(Graphics g, int n) {
		if (n != 0) {
			GraphicsState.resetClip(g);
			GraphicsState.fill(g, BACKGROUND_COLORS[n]);
		}
	}

	public static void paint(Graphics g) {
		paintBackground(g, background);
		if (screenState >= 100 || screenState == 29 || screenState == 40) {
			GameCanvas.paint(g);
		}
		if (list != null) {
			GameStateSync.syncState(0, 2, new Object[] { g }, null);
		} else {
			Effects.paint(g);
		}
	}
}
