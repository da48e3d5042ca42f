/*
 * Holds global switches for the game loop. update, which the control loop calls each tick with the
 * elapsed milliseconds, does nothing, and checkCollision reports no collision for any input.
 */
import java.util.Hashtable;
import java.util.Vector;

public class GameFlags {

	public static boolean soundEnabled;
	public static boolean vibrationEnabled;
	public static boolean animating;
	// set while the pointer is down on the canvas
	public static boolean pointerDown;

	public static boolean fastMode;
	public static boolean debugMode;
	public static boolean mirrored;
	public static boolean fullScreen;

	private static Hashtable cache = new Hashtable();
	private static Vector listeners = new Vector(0, 1);

	public static final void update(int elapsed) {
	}

	public static boolean hidden = false;
	public static boolean loaded = false;

	public static boolean checkCollision(int index, int layer, int x, int y) {
		return false;
	}

	public static boolean dirty = false;

}
