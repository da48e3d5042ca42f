import javax.microedition.lcdui.Graphics;

/**
 * An object of a level: the player, an entity, or the item overlay.
 */
public class MapObject {

	public static boolean toggled;

	public int id;
	public Sprite sprite;
	public int state;
	public int direction;
	public int animTimer;
	public int animPhase;
	public int pathIndex;
	public int[] frameData = new int[14];
	public int moveFlags = 1;
	public boolean arrived;

	public void activate() {
	}

	public void deactivate() {
	}

	public void moveTo(int x, int y, int mode) {
	}

	public boolean isActive() {
		return false;
	}

	public void update(int elapsed, boolean input) {
	}

	public void paint(Graphics g, int x, int y) {
	}
}
