import java.util.Vector;

import javax.microedition.lcdui.Graphics;

/**
 * The level that is loaded and played.
 */
public class ScreenScale {

	public static int[] screenTable = { 0x300, 0x301 };
	public static int timer;
	public static int nextPhase;
	public static boolean running;
	public static boolean busy;
	public static boolean altSprites;
	public static MapObject overlay;
	public static String[] labels;
	public static SpriteSheet[] icons;
	public static SpriteSheet[] frameSprites;

	public int state;
	public int screenIndex;
	public MapObject player;
	public Vector entities = new Vector();
	public MapObject currentEntity;
	public short[] entityIndex;
	public int[] entityType;
	public int[] tileXs;
	public int[] tileYs;
	public int tileWidth;
	public int tileHeight;
	public int mapWidth;
	public int mapHeight;
	public int focusX;
	public int focusY;
	public int focusOverride = -1;
	public boolean cameraLocked;
	public boolean inputLocked;
	public boolean frozen;
	public boolean waitingInput;
	public int moveX;
	public int moveY;
	public int targetX;
	public int targetY;
	public int levelId;
	public Vector scripts = new Vector();
	public Vector activeScripts = new Vector();
	public int pendingSelection = -1;

	public static int scaleX(int x) {
		return x;
	}

	public static int scaleY(int y) {
		return y;
	}

	public void reset() {
	}

	public int advance(int progress) {
		return 100;
	}

	public int update(int elapsed) {
		return 0;
	}

	public void paint(Graphics g) {
	}

	public void setPhase(int phase) {
		state = phase;
	}

	public MapObject getEntity(int n) {
		return null;
	}

	public void setRegion(int x, int y, int w, int h) {
	}

	public void showLayer(int layer, boolean show) {
	}

	public int findGroup(int groupId) {
		return groupId;
	}

	public void applyAction(int action) {
	}
}
