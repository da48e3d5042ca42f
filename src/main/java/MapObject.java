import javax.microedition.lcdui.Graphics;

/**
 * An object of a level: the player, an entity, or the item overlay. state is 0 at rest, 1 while
 * it walks to a target, 2 while it vanishes, 3 gone. Its sprite's sequences: 0 still, 1 walking,
 * 2 vanishing.
 */
public class MapObject {

	// the player's step: set, a step alternates the walk's direction of play
	public static boolean toggled;

	public int id;
	public Sprite sprite;
	public int state;
	// 0 down, 1 up, 2 left, 3 right
	public int direction;
	// time walked since the last step, and the step's phase
	public int animTimer;
	public int animPhase;
	// steps taken on the way to the target
	public int pathIndex;
	// 12 and 13: an offset move still to go, both -1 when it ends
	public int[] frameData = new int[14];
	// bit 1: may move
	public int moveFlags = 1;
	public boolean arrived = true;
	private int targetX;
	private int targetY;

	public MapObject(int id, int spriteId, int x, int y) {
		this.id = id;
		sprite = new Sprite(spriteId);
		sprite.setOffset(x, y);
		sprite.setTarget(0, 0, true, true);
		sprite.refreshBounds();
		frameData[12] = frameData[13] = -1;
	}

	public void activate() {
		state = 0;
		sprite.setVisible(true);
		sprite.setTarget(0, 0, true, true);
	}

	/**
	 * Plays the vanishing sequence (2) once, then hides the object.
	 */
	public void deactivate() {
		state = 2;
		sprite.setTarget(2, 0, false, true);
	}

	/**
	 * Mode 0 puts the object there at once; mode 1 walks it there.
	 */
	public void moveTo(int x, int y, int mode) {
		if (mode == 0) {
			sprite.setOffset(x, y);
			arrived = true;
			state = 0;
		} else {
			targetX = x;
			targetY = y;
			pathIndex = 0;
			arrived = false;
			state = 1;
		}
	}

	/**
	 * Steps the object's move and animation. walking: the player moved this tick.
	 */
	public void update(int elapsed, boolean walking) {
		int speed = elapsed / 20;
		if (state == 1) {
			int dx = clamp(targetX - sprite.posX, speed);
			int dy = clamp(targetY - sprite.posY, speed);
			face(dx, dy);
			sprite.setOffset(sprite.posX + dx, sprite.posY + dy);
			pathIndex++;
			walking = true;
			if (sprite.posX == targetX && sprite.posY == targetY) {
				state = 0;
				arrived = true;
			}
		} else if (frameData[12] != -1 || frameData[13] != -1) {
			// the offset move counts down what is left of it
			int dx = clamp(frameData[12], speed);
			int dy = clamp(frameData[13], speed);
			face(dx, dy);
			sprite.setOffset(sprite.posX + dx, sprite.posY + dy);
			frameData[12] -= dx;
			frameData[13] -= dy;
			arrived = false;
			walking = true;
			if (frameData[12] == 0 && frameData[13] == 0) {
				frameData[12] = frameData[13] = -1;
				arrived = true;
			}
		}
		if (walking) {
			animTimer += elapsed;
			if (animTimer >= 240) {
				animTimer = 0;
				animPhase ^= 1;
			}
			sprite.setTarget(1, (direction == 2) ? 2 : 0, !(toggled && animPhase == 1), false);
		} else if (state == 0) {
			sprite.setTarget(0, (direction == 2) ? 2 : 0, true, false);
		}
		sprite.setFrame(elapsed, true);
		if (state == 2 && sprite.view.isFinished()) {
			state = 3;
			sprite.setVisible(false);
		}
	}

	public void face(int dx, int dy) {
		if (dx != 0) {
			direction = dx < 0 ? 2 : 3;
		} else if (dy != 0) {
			direction = dy < 0 ? 1 : 0;
		}
	}

	private static int clamp(int v, int max) {
		return v > max ? max : (v < -max ? -max : v);
	}

	/**
	 * Not gone.
	 */
	public boolean isActive() {
		return state != 3;
	}

	/**
	 * As the item overlay: centred in width w at height y.
	 */
	public void paint(Graphics g, int w, int y) {
		g.setClip(0, 0, AppContext.canvasWidth, AppContext.canvasBufferHeight);
		g.setColor(0);
		g.fillRect(0, y - 24, w, 48);
		sprite.paint(g, w >> 1, y + 12);
	}
}
