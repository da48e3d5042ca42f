import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.midlet.MIDlet;

/**
 * The full-screen canvas that shows the game and runs its control loop.
 */
public class GameCanvas2 extends Canvas implements Runnable {

	// set by each painted frame; a list moves its cursor once per frame
	public static boolean inputReady;

	public GameCanvas2() {
		setFullScreenMode(true);
	}

	public void run() {
		AppContext.runControlLoop();
	}

	protected void paint(Graphics g) {
		AppContext.paintFrame(g);
		inputReady = true;
	}

	protected void keyPressed(int keyCode) {
		KeyHandler.onKey(keyCode, true);
	}

	protected void keyReleased(int keyCode) {
		KeyHandler.onKey(keyCode, false);
	}

	protected void pointerPressed(int x, int y) {
		GameFlags.pointerDown = true;
	}

	protected void pointerReleased(int x, int y) {
		GameFlags.pointerDown = false;
	}

	protected void sizeChanged(int w, int h) {
		AppContext.resizeCanvas(w, h);
	}

	protected void hideNotify() {
		if (!AppContext.ignoreNotify) {
			AppContext.pause(true);
		}
	}

	protected void showNotify() {
		if (!AppContext.ignoreNotify) {
			AppContext.resume();
		}
	}

	public static void launchUrl(MIDlet midlet, String url) {
		try {
			midlet.platformRequest(url);
		} catch (Exception e) {
		}
	}
}
