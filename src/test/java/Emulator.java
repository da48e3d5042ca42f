import java.lang.reflect.Field;
import java.lang.reflect.Method;

import javax.microedition.midlet.MIDlet;

/**
 * Starts the MIDlet headless in MicroEmulator, which loads the game's classes through its own
 * class loader, and reaches them there by name.
 */
public class Emulator {

	private final ClassLoader loader;

	/**
	 * args: MicroEmulator's options, before the MIDlet's class name.
	 */
	public Emulator(String... args) throws Exception {
		String[] all = new String[args.length + 2];
		all[0] = "--quiet";
		System.arraycopy(args, 0, all, 1, args.length);
		all[args.length + 1] = "GluMIDletTrans2";
		org.microemu.MIDletBridge.setCurrentMIDlet(null);
		org.microemu.app.Headless.main(all);
		MIDlet midlet = null;
		for (long end = System.currentTimeMillis() + 10000; midlet == null
				&& System.currentTimeMillis() < end; Thread.sleep(20)) {
			midlet = org.microemu.MIDletBridge.getCurrentMIDlet();
		}
		loader = midlet.getClass().getClassLoader();
	}

	public Object get(String cls, String name) throws Exception {
		Field f = loader.loadClass(cls).getDeclaredField(name);
		f.setAccessible(true);
		return f.get(null);
	}

	public int getInt(String cls, String name) throws Exception {
		return ((Integer) get(cls, name)).intValue();
	}

	/**
	 * Waits until the screen state is state, or ten seconds have passed; returns the state then.
	 */
	public int waitFor(int state) throws Exception {
		for (long end = System.currentTimeMillis() + 10000; getInt("ScreenManager", "screenState") != state
				&& System.currentTimeMillis() < end;) {
			Thread.sleep(20);
		}
		return getInt("ScreenManager", "screenState");
	}

	/**
	 * Presses and releases a key on the game's canvas, one frame apart.
	 */
	public void press(int keyCode) throws Exception {
		Object canvas = get("AppContext", "gameCanvas");
		Method pressed = canvas.getClass().getDeclaredMethod("keyPressed", int.class);
		Method released = canvas.getClass().getDeclaredMethod("keyReleased", int.class);
		pressed.setAccessible(true);
		released.setAccessible(true);
		pressed.invoke(canvas, keyCode);
		Thread.sleep(150);
		released.invoke(canvas, keyCode);
		Thread.sleep(150);
	}
}
