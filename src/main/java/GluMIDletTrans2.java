/*
 * Serves as the MIDlet entry point and worker body. The constructor registers itself in AppContext
 * and builds the canvas, startApp and pauseApp forward to AppContext.resume and pause, and run
 * executes the job chosen by AppContext.pendingCommand.
 */
import javax.microedition.lcdui.Displayable;
import javax.microedition.midlet.MIDlet;

public class GluMIDletTrans2 extends MIDlet implements Runnable {

	private static boolean flag = false;
	private static GameCanvas2 canvas;
	private static Displayable current;

	public GluMIDletTrans2() {
		// Must be set before initDevice, which passes midlet to Display.getDisplay.
		AppContext.midlet = this;
		current = canvas = AppContext.initDevice();
	}

	public void destroyApp(boolean unconditional) {
	}

	public void pauseApp() {
		AppContext.pause(true);
	}

	public void show(Displayable d) {
		if (d != null) {
			current = d;
			if (AppContext.display.getCurrent() != d) {
				AppContext.display.setCurrent(d);
			}
		}
	}

	public void startApp() {
		show(current);
		// Resumes the loop only when the canvas is showing.
		if(current == canvas) {
			AppContext.resume();
		}
	}

	public void run() {
		// While counted here, the control loop sleeps 100 ms per tick instead of 60.
		AppContext.activeRunCount++;
		try {
			switch (AppContext.pendingCommand) {
			case 0:
				ScreenManager.process();
				break;
			case 2: {
				String url = (String) AppContext.pendingArgs[0];
				// Exits 100 ms after handing the URL to the platform.
				platformRequest(url);
				ArrayUtils.sleepMillis(100);
				notifyDestroyed();
				break;
			}
			case 3: {
				notifyDestroyed();
				break;
			}
			}
		} catch (Exception ex) {
		}
		AppContext.activeRunCount--;
		AppContext.workerThreads[AppContext.pendingCommand] = null;
	}

	public String getProperty(String key, String def) {
		String value = getAppProperty(key);
		// Missing properties give def; present values are trimmed.
		return (value == null ? def : value.trim());
	}

}
