import java.lang.reflect.Field;
import java.lang.reflect.Method;

import javax.microedition.midlet.MIDlet;

/**
 * Starts the MIDlet headless in MicroEmulator, which loads the game's classes through its own
 * class loader, and reaches them there by name.
 */
public class Emulator {

	static {
		// the tests' sound device: ALSA's null device, which plays to nothing
		try {
			java.io.File home = new java.io.File(System.getenv("HOME"));
			home.mkdirs();
			java.io.PrintWriter out = new java.io.PrintWriter(new java.io.File(home, ".asoundrc"));
			out.println("pcm.!default { type null }");
			out.close();
		} catch (java.io.IOException e) {
			throw new RuntimeException(e);
		}
	}

	final ClassLoader loader;
	private final MIDlet midlet;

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
		this.midlet = midlet;
		loader = midlet.getClass().getClassLoader();
	}

	/**
	 * A descriptor holding these lines, for --propertiesjad.
	 */
	public static String jad(String... lines) throws Exception {
		java.io.File file = java.io.File.createTempFile("game", ".jad");
		file.deleteOnExit();
		java.io.PrintWriter out = new java.io.PrintWriter(file, "UTF-8");
		for (String line : lines) {
			out.println(line);
		}
		out.close();
		return file.getPath();
	}

	/**
	 * Whether the MIDlet has ended, and MicroEmulator has gone back to its launcher.
	 */
	public boolean ended() {
		return org.microemu.MIDletBridge.getCurrentMIDlet() != midlet;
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
	 * Waits until the screen state is state and its update has ended, or ten seconds have passed;
	 * returns the state then.
	 */
	public int waitFor(int state) throws Exception {
		for (long end = System.currentTimeMillis() + 10000; getInt("ScreenManager", "screenState") != state
				&& System.currentTimeMillis() < end;) {
			Thread.sleep(20);
		}
		// once the update that entered the state has ended
		synchronized (midlet) {
			return getInt("ScreenManager", "screenState");
		}
	}

	/**
	 * Calls the static method of that name and argument count.
	 */
	public Object call(String cls, String name, Object... args) throws Exception {
		for (Method m : loader.loadClass(cls).getDeclaredMethods()) {
			if (m.getName().equals(name) && m.getParameterTypes().length == args.length) {
				m.setAccessible(true);
				return m.invoke(null, args);
			}
		}
		throw new NoSuchMethodException(name);
	}

	public void set(String cls, String name, Object value) throws Exception {
		Field f = loader.loadClass(cls).getDeclaredField(name);
		f.setAccessible(true);
		f.set(null, value);
	}

	public static void set(Object o, String name, Object value) throws Exception {
		Field f = o.getClass().getDeclaredField(name);
		f.setAccessible(true);
		f.set(o, value);
	}

	/**
	 * An instruction built from its bytes between two of the loop's updates, as a level's
	 * script builds it.
	 */
	public Object instruction(int... bytes) throws Exception {
		synchronized (midlet) {
			return build(bytes);
		}
	}

	private Object build(int... bytes) throws Exception {
		byte[] data = new byte[bytes.length];
		for (int i = 0; i < bytes.length; i++) {
			data[i] = (byte) bytes[i];
		}
		return loader.loadClass("ScriptCommand").getConstructor(byte[].class, int.class).newInstance(data, 0);
	}

	public static int intField(Object o, String name) throws Exception {
		return ((Number) field(o, name)).intValue();
	}

	public interface Check {
		boolean holds() throws Exception;
	}

	/**
	 * Waits until check holds; fails after ten seconds.
	 */
	public static void until(Check check) throws Exception {
		for (long end = System.currentTimeMillis() + 10000; !check.holds();) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out");
			}
			Thread.sleep(20);
		}
	}

	public int mode() throws Exception {
		return getInt("Effects", "mode");
	}

	/**
	 * Pages a text box with fire until it closes; returns the number of presses.
	 */
	public int closeBox() throws Exception {
		int presses = 0;
		for (; mode() != 0 && presses < 10; presses++) {
			Thread.sleep(450);
			press(-5);
		}
		if (mode() != 0) {
			throw new AssertionError("the box stays");
		}
		return presses;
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
