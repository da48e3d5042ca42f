/*
 * Holds the application's global state and runs its lifecycle. The MIDlet constructor calls
 * initDevice. loadAppProperties and loadDemoSettings copy JAD properties into static fields, and
 * the settings and saved-game records are packed into 512-byte blobs in SaveStore. startApp and
 * pauseApp flip the shared paused flag through resume and pause, and resume starts a thread on the
 * canvas. runControlLoop ticks GameFlags, KeyHandler and ScreenManager under the midlet lock,
 * paints into the back buffer when double buffering, and exits once ScreenManager reaches state
 * 38. startWorker hands one-off jobs to the midlet's own run method.
 */
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class AppContext {

	/**
	 * Indexed by FLAG_UPSELL and FLAG_DEMO; each of these flags is cleared again when its URL
	 * property is empty.
	 */
	public static final boolean[] featureFlags = new boolean[3];
	private static final int FLAG_UPSELL = 0;
	private static final int FLAG_DEMO = 2;

	public static GameCanvas2 gameCanvas;
	public static GluMIDletTrans2 midlet;

	/**
	 * Milliseconds. When positive, a gap between ticks longer than this triggers an idle pause;
	 * zero turns the check off.
	 */
	public static int idleThreshold = 0;

	/**
	 * One slot per startWorker task code, so a task must be 0 to 3; the worker clears the slot
	 * when it finishes.
	 */
	public static Thread[] workerThreads = new Thread[4];
	/**
	 * Parameters for the next worker run. startWorker overwrites them just before starting the
	 * thread, so all workers read the same pair.
	 */
	public static int pendingCommand;
	public static Object[] pendingArgs;

	public static boolean needsRepaint = true;
	/**
	 * Starts true, so nothing is ticked or painted until resume runs.
	 */
	public static boolean paused = true;
	public static boolean pauseRequested = false;

	public static Display display;
	public static int canvasBufferHeight;
	public static int canvasWidth;
	public static int layoutMode = 0;
	public static int halfHeight;
	public static int halfWidth;

	public static boolean doubleBuffered;
	public static Image backBuffer = null;
	public static Graphics backGraphics = null;
	public static String redirectUrl = null;

	/**
	 * Time of the previous tick; tickDuration is the elapsed value the game logic received on that
	 * tick.
	 */
	private static long lastTickTime;
	private static long tickDuration;
	private static long totalElapsed;
	private static boolean shuttingDown;
	/**
	 * Number of worker runs in progress; while it is nonzero, the control loop sleeps 100 ms per
	 * tick instead of 60.
	 */
	public static int activeRunCount = 0;
	/**
	 * The thread the loop should run on. Clearing or replacing it makes the current loop exit
	 * after its tick; runningThread is the thread actually inside runControlLoop.
	 */
	public static Thread controlThread;
	public static Thread runningThread;

	public static String demoUrl;
	public static String demoUpgradePrompt;
	public static String demoUnavailableText, demoInfoText;
	public static String demoPlayExpiredText;
	public static String demoTimeExpiredText;
	public static int demoPlayLimit, demoTimeLimitMs, demoGameLimit;
	public static boolean demoFlag = false;
	public static int demoCount;
	public static String wapText;
	public static String wapType;
	public static String upsellUrl;

	public static boolean vibrationDisabled = false, ignoreNotify = true;
	public static int canvasVariance;
	public static String appVersion;
	public static boolean firstPaint = true;

	static long lastElapsed = 1L;
	public static boolean optionEnabled = true;
	public static boolean extraOptionEnabled = true;
	public static int frameCounter = 0;
	public static int eventCounter = 0;

	public static final int[] smallCanvasSizes = { 2048, 2048, 2048 };
	public static final int[] largeCanvasSizes = { 8192, 8192, 8192 };

	public static GameCanvas2 initDevice() {
		logDebug("initDevice()");
		gameCanvas = new GameCanvas2();
		display = Display.getDisplay(midlet);
		// Added to every height passed to resizeCanvas; a missing property gives 0.
		canvasVariance = Integer.parseInt(midlet.getProperty("Glu-Canvas-Variance", "0"));
		resizeCanvas(gameCanvas.getWidth(), gameCanvas.getHeight());
		return gameCanvas;
	}

	public static void collectGarbage() {
		System.gc();
	}

	public static boolean cheatsEnabled;

	/**
	 * Does nothing when keepCurrent is true. Unset key codes default to -6, -7 and -8. A
	 * non-numeric integer property makes Integer.parseInt throw NumberFormatException.
	 */
	public static void loadAppProperties(boolean keepCurrent) {
		if (!keepCurrent) {
			appVersion = midlet.getProperty("MIDlet-Version", "1.0.0");
			ResourceLoader.setLanguage(midlet.getProperty("Glu-Locale", null));
			KeyHandler.leftSoftKey = Integer.parseInt(midlet.getProperty("Glu-Left-Key-Code", String.valueOf(-6)));
			KeyHandler.rightSoftKey = Integer.parseInt(midlet.getProperty("Glu-Right-Key-Code", String.valueOf(-7)));
			KeyHandler.backKey = Integer.parseInt(midlet.getProperty("Glu-Back-Key-Code", String.valueOf(-8)));
			KeyHandler
					.init(StringUtils.parseBoolean(midlet.getProperty("Glu-Softkey-Reverse", null)));
			ignoreNotify = StringUtils.parseBoolean(midlet.getProperty("Glu-Ignore-Notify", null));
			wapType = midlet.getProperty("Glu-Wap-Type", "0");
			featureFlags[FLAG_UPSELL] = StringUtils
					.parseBoolean(midlet.getProperty("Glu-Upsell-Enabled", null));
			// Upsell stays enabled only when a non-empty URL is configured.
			if (featureFlags[FLAG_UPSELL]) {
				upsellUrl = midlet.getProperty("Glu-Upsell-URL", null);
				if (0 == upsellUrl.length()) {
					featureFlags[FLAG_UPSELL] = false;
				}
			}
			vibrationDisabled = StringUtils
					.parseBoolean(midlet.getProperty("Glu-No-Vibration", null));
			doubleBuffered = StringUtils
					.parseBoolean(midlet.getProperty("Glu-Use-Double-Buffer", null));
			cheatsEnabled = StringUtils.parseBoolean(midlet.getProperty("Glu-Cheats-Enable", null));
			ResourceLoader.rawIds = StringUtils.parseBoolean(midlet
					.getProperty("Glu-Test-Localisation", null));
			idleThreshold = Integer.parseInt(midlet.getProperty("Glu-Idle-Threshold", "0"));
		}
	}

	/**
	 * The info-text property is split on '|' and must yield at least five parts. Part 0 is a
	 * heading, parts 1 to 3 are templates for the game, time and play limits, and part 4 closes
	 * the text. For example, with only a 120 s time limit the result is parts[0] + "|" + parts[2]
	 * filled with "120" + " " + parts[4].
	 */
	public static void loadDemoSettings() {
		featureFlags[FLAG_DEMO] = StringUtils
				.parseBoolean(midlet.getProperty("Glu-Demo-Enabled", null));
		if (featureFlags[FLAG_DEMO]) {
			demoUrl = midlet.getProperty("Glu-Demo-URL", null);
			if (0 == demoUrl.length()) {
				featureFlags[FLAG_DEMO] = false;
			}
		}
		if (featureFlags[FLAG_DEMO]) {
			ScreenManager.menuItems[3] = midlet.getProperty("Glu-Demo-Menu",
					ResourceLoader.getString(570360343));
			demoPlayLimit = Integer.parseInt(midlet.getProperty("Glu-Demo-Play-Limit", "0"));
			// The property is in seconds and is stored in milliseconds, so 120 becomes 120000.
			demoTimeLimitMs = (Integer.parseInt(midlet.getProperty("Glu-Demo-Time-Limit", "0")) * 1000);
			demoGameLimit = Integer.parseInt(midlet.getProperty("Glu-Demo-Game-Limit", "0"));
			String[] parts = StringUtils.split(midlet.getProperty("Glu-Demo-Info-Text",
					ResourceLoader.getString(570360350)), '|');
			demoInfoText = parts[0] + "|";
			if (demoGameLimit != 0) {
				demoInfoText += StringUtils.formatArgs(parts[1], new String[] { demoGameLimit + "" });
			}
			if (demoTimeLimitMs != 0) {
				demoInfoText += StringUtils.formatArgs(parts[2],
						new String[] { (demoTimeLimitMs / 1000) + "" });
			}
			if (demoPlayLimit != 0) {
				demoInfoText += StringUtils.formatArgs(parts[3], new String[] { demoPlayLimit + "" });
			}
			// With no limit configured, the demo falls back to a one-game limit.
			if ((demoGameLimit == 0) && (demoTimeLimitMs == 0) && (demoPlayLimit == 0)) {
				demoGameLimit = 1;
				demoInfoText += StringUtils.formatArgs(parts[1], new String[] { demoGameLimit + "" });
			}
			demoInfoText += " " + parts[4];
			demoPlayExpiredText = midlet.getProperty("Glu-Demo-Play-Exp",
					ResourceLoader.getString(570360410));
			demoTimeExpiredText = midlet.getProperty("Glu-Demo-Time-Exp-Prompt",
					ResourceLoader.getString(570360270));
			demoUpgradePrompt = midlet.getProperty("Glu-Demo-Upgrade-Prompt",
					ResourceLoader.getString(570360409));
			demoPlayExpiredText += demoUpgradePrompt;
			demoTimeExpiredText += demoUpgradePrompt;
			demoUnavailableText = midlet.getProperty("Glu-Demo-Unavailable-Text",
					ResourceLoader.getString(570360404));
		}
	}

	public static int playsRemaining;

	/**
	 * Acts only in demo mode. It takes the first byte of record 2 when that record exists,
	 * otherwise the full play limit.
	 */
	public static void refreshPlaysRemaining() {
		if (featureFlags[FLAG_DEMO]) {
			if (SaveStore.hasSavedData(2)) {
				playsRemaining = SaveStore.getData(2, 1)[0];
			} else {
				playsRemaining = demoPlayLimit;
			}
		}
	}

	/**
	 * Record 1 holds a single int, the saved game count. An unreadable record is deleted and the
	 * count falls back to 0.
	 */
	public static void loadGames() {
		boolean bLoadedData = false;
		if (SaveStore.hasSavedData(1)) {
			try {
				logDebug("loadGames() Loading...");
				byte[] data = SaveStore.getData(1, 1);
				DataInputStream in = new DataInputStream(new ByteArrayInputStream(
						data));
				GameCanvas.savedGameCount = in.readInt();
				bLoadedData = true;
			} catch (IOException e) {
				SaveStore.delete(1);
			}
		}
		if (!bLoadedData) {
			logDebug("loadSettings() Using default games data...");
			GameCanvas.savedGameCount = 0;
		}
	}

	/**
	 * Reads back what saveSettings writes.
	 */
	public static void loadSettings() {
		// Reads a vibration boolean, then GameData unless in demo mode, so FLAG_DEMO must match
		// its value at save time. A read failure deletes record 0 and keeps the current values.
		byte[] data = SaveStore.getData(0, 1);
		if (data != null) {
			try {
				DataInputStream in = new DataInputStream(new ByteArrayInputStream(data));
				SoundManager.vibrationEnabled = in.readBoolean();
				if (!featureFlags[FLAG_DEMO]) {
					GameData.read(in);
				}
			} catch (IOException e) {
				SaveStore.delete(0);
			}
		}
	}

	public static void saveSettings() {
		try {
			logDebug("saveSettings() Saving settings...");
			ByteArrayOutputStream buffer = new ByteArrayOutputStream(512);
			DataOutputStream out = new DataOutputStream(buffer);
			out.writeBoolean(SoundManager.vibrationEnabled);
			if (!featureFlags[FLAG_DEMO]) {
				GameData.save(out);
			}
			// Pads with zeros up to 512 bytes; for example, 1 written byte gets 511 zeros. Content
			// longer than 512 bytes is stored unpadded.
			for (int i = 512 - buffer.size(); i-- > 0;) {
				buffer.write(0);
			}
			buffer.close();
			SaveStore.putData(0, 1, buffer.toByteArray());
		} catch (IOException e) {
		}
	}

	public static void saveGames() {
		try {
			logDebug("saveSettings() Saving saveGames...");
			ByteArrayOutputStream buffer = new ByteArrayOutputStream(512);
			DataOutputStream out = new DataOutputStream(buffer);
			// The record is a 4-byte count followed by 508 zero bytes.
			out.writeInt(GameCanvas.savedGameCount);
			for (int i = 512 - buffer.size(); i-- > 0;) {
				buffer.write(0);
			}
			buffer.close();
			SaveStore.putData(1, 1, buffer.toByteArray());
		} catch (IOException e) {
		}
	}

	/**
	 * canvasRequested is true for a platform pause: the control thread is released and paused is
	 * set. An idle pause from the loop passes false, which keeps the loop running and only resets
	 * keys and paint state. Either way, command 3 goes to ScreenManager.
	 */
	protected static void pause(boolean canvasRequested) {
		logDebug("pause()");
		if (!paused) {
			if (canvasRequested) {
				controlThread = null;
				paused = true;
				ResourceLoader.paused = true;
			}
			if (!Effects.ready) {
				GameCanvas.transitioning = true;
			}
			KeyHandler.clearKeys(-1);
			firstPaint = true;
			Effects.visible = true;
		}
		// Set even when already paused. The next paint resets clip and layout, and the next tick
		// clears the flag.
		pauseRequested = true;
		ScreenManager.sendCommand((byte) 3, -1, false);
	}

	/**
	 * A new control thread starts only when leaving a pause, so repeated startApp calls don't add
	 * extra loops.
	 */
	protected static void resume() {
		logDebug("resume()");
		Effects.visible = true;
		if (paused) {
			paused = false;
			ResourceLoader.paused = false;
			startControlLoop();
		}
		ScreenManager.sendCommand((byte) 2, -1, false);
	}

	public static void startControlLoop() {
		// Seeds the timer so the first tick measures from now and not from an old timestamp.
		lastTickTime = System.currentTimeMillis();
		tickDuration = 60L;
		logDebug("startControlLoop() starting thread loop");
		controlThread = new Thread(gameCanvas);
		controlThread.start();
	}

	/**
	 * A new thread polls every 50 ms while an older loop still holds runningThread. If it is
	 * superseded while waiting, it returns without running. The loop then repeats for as long as
	 * controlThread still names this thread.
	 */
	public static void runControlLoop() {
		Thread current = Thread.currentThread();
		synchronized (gameCanvas) {
			while (runningThread != null) {
				if (controlThread != current) {
					return;
				}
				ArrayUtils.sleepMillis(50);
			}
			runningThread = current;
		}
		logDebug("run() started");
		do {
			long sleepTime;
			pauseRequested = false;
			long currentTime;
			long elapsed;
			// wait until at least 60 ms have passed since the last tick
			do {
				currentTime = System.currentTimeMillis();
				elapsed = currentTime - lastTickTime;
			} while (elapsed < 60L);
			lastTickTime = currentTime;
			// A gap longer than idleThreshold, for example after the device stalled, triggers
			// pause(false).
			if (idleThreshold > 0) {
				if (elapsed > idleThreshold) {
					logDebug("run() Trying to pause due to inactivity.");
					pause(false);
				}
			}
			lastElapsed = elapsed;
			// Clamps long gaps: an elapsed of 500 ms is replaced by the previous tick's duration,
			// so game logic never jumps by the whole gap. lastElapsed keeps the raw value.
			if (elapsed > 60L) {
				elapsed = tickDuration;
			}
			tickDuration = elapsed;
			if (!paused && !shuttingDown) {
				// Uses the same lock as paintFrame, so a frame never draws half-updated state.
				synchronized (midlet) {
					GameFlags.update((int) elapsed);
					KeyHandler.flush((int) elapsed);
					ScreenManager.update((int) elapsed);
				}
				// State 38 ends the app, opening redirectUrl first when one is set.
				if (ScreenManager.screenState == 38) {
					logDebug("run() Ending program execution now.");
					controlThread = null;
					if (redirectUrl != null) {
						logDebug("run() Pushing URL )");
						logDebug(redirectUrl);
						GameCanvas2.launchUrl(midlet, redirectUrl);
						midlet.notifyDestroyed();
					} else {
						logDebug("run() Exitting application here.");
						midlet.notifyDestroyed();
					}
				}
			} else {
				ArrayUtils.sleepMillis(50);
			}
			if (!paused) {
				needsRepaint = true;
				// With double buffering the frame is drawn into backBuffer here, and the canvas
				// paint then only copies that image.
				if (doubleBuffered && backGraphics != null) {
					paintFrame(backGraphics);
				}
				gameCanvas.repaint();
				gameCanvas.serviceRepaints();
			}
			// elapsed is at least 60 here, so 0 - elapsed is negative and the sleep is 60 ms. It
			// is 100 ms while a worker run is active.
			sleepTime = 100;
			if (activeRunCount == 0) {
				sleepTime = Math.max(0L - elapsed, 60L);
			}
			totalElapsed += elapsed;
			if (sleepTime > 0) {
				ArrayUtils.sleepMillis(sleepTime);
			}
		} while (controlThread == runningThread);
		logDebug("run() Thread ending.");
		runningThread = null;
	}

	/**
	 * While double buffering, any Graphics other than backGraphics only receives a copy of
	 * backBuffer. Otherwise the frame is skipped when needsRepaint is false. Any exception drops
	 * the frame and leaves needsRepaint set.
	 */
	public static void paintFrame(Graphics g) {
		try {
			if (doubleBuffered && g != backGraphics) {
				g.drawImage(backBuffer, 0, 0, 0);
			} else {
				if (!needsRepaint) {
					return;
				}
				// Clip and layout are reset on the first frame after start or pause, and again
				// after a pause request.
				if (firstPaint) {
					GraphicsState.resetClip(g);
					GraphicsState.setLayout(g, layoutMode);
					firstPaint = false;
				}
				synchronized (midlet) {
					ScreenManager.paint(g);
					KeyHandler.paint(g);
				}
				if (pauseRequested) {
					GraphicsState.resetClip(g);
					GraphicsState.setLayout(g, layoutMode);
				}
			}
			needsRepaint = false;
		} catch (Exception exception) {
		}
	}

	/**
	 * The height includes canvasVariance. The back buffer is only recreated when it must grow, so
	 * shrinking from 240x320 to 240x300 keeps the old image, while the stored size drops to 300.
	 */
	public static void resizeCanvas(int width, int height) {
		height += canvasVariance;
		if (doubleBuffered) {
			if ((backBuffer == null) || (height > canvasBufferHeight) || (width > canvasWidth)) {
				backBuffer = null;
				backBuffer = Image.createImage(width, height);
				backGraphics = backBuffer.getGraphics();
			}
		}
		canvasWidth = width;
		// Halves by unsigned shift; 240 gives 120.
		halfWidth = (width >>> 1);
		canvasBufferHeight = height;
		halfHeight = (height >>> 1);
	}

	/**
	 * task picks the case in the midlet's run method (0 processes ScreenManager, 2 opens a URL and
	 * exits, 3 exits) and the workerThreads slot.
	 */
	public static void startWorker(int task, Object[] info) {
		pendingCommand = task;
		pendingArgs = info;
		workerThreads[task] = new Thread(midlet);
		workerThreads[task].start();
	}

	private static void logDebug(String msg) {
	}

}
