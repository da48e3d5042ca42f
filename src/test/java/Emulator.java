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

	public static Object field(Object o, String name) throws Exception {
		Field f = o.getClass().getDeclaredField(name);
		f.setAccessible(true);
		return f.get(o);
	}

	/**
	 * The level's player, as its sprite's position {x, y}.
	 */
	public int[] player() throws Exception {
		Object sprite = field(field(get("GameCanvas", "levelScreen"), "player"), "sprite");
		return new int[] { ((Integer) field(sprite, "posX")).intValue(), ((Integer) field(sprite, "posY")).intValue() };
	}

	/**
	 * A key on the game's canvas going down (true) or up.
	 */
	public void key(int keyCode, boolean down) throws Exception {
		Object canvas = get("AppContext", "gameCanvas");
		Method m = canvas.getClass().getDeclaredMethod(down ? "keyPressed" : "keyReleased", int.class);
		m.setAccessible(true);
		m.invoke(canvas, keyCode);
	}

	/**
	 * Presses and releases a key, a few frames apart.
	 */
	public void press(int keyCode) throws Exception {
		key(keyCode, true);
		Thread.sleep(150);
		key(keyCode, false);
		Thread.sleep(150);
	}

	/**
	 * Holds a direction key until the player's coordinate (0 x, 1 y) passes limit, the level is
	 * left, or five seconds have passed.
	 */
	public void walk(int keyCode, int axis, int limit) throws Exception {
		int start = player()[axis];
		key(keyCode, true);
		for (long end = System.currentTimeMillis() + 5000; getInt("ScreenManager", "screenState") == 101
				&& (player()[axis] - limit) * (start - limit) > 0 && System.currentTimeMillis() < end;) {
			Thread.sleep(10);
		}
		key(keyCode, false);
		Thread.sleep(150);
	}
}
