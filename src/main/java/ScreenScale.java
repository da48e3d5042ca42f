import java.io.DataInputStream;
import java.io.IOException;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;

/**
 * The level that is loaded and played: its map, its objects and its scripts. state is the
 * level's phase: 0 loading, 1 playing, 3 finished, 5 a text box is up.
 */
public class ScreenScale {

	// the levels' resources, in the order they are played
	public static int[] screenTable = { 1536, 1537 };
	// the canvas size the levels are designed for
	private static final int DESIGN_WIDTH = 176;
	private static final int DESIGN_HEIGHT = 208;
	private static final int[] TILE_COLORS = { 0x406030, 0x705030 };

	// a level timer's count, which opcodes 11 and 12 run up to 1200
	public static int timer;
	// a phase the level goes to at its next update, -1 none
	public static int nextPhase = -1;
	// set while the player walks
	public static boolean running;
	// set while the level updates
	public static boolean busy;
	// the player's sprite takes its second image set
	public static boolean altSprites;
	// the item shown in Effects mode 22
	public static MapObject overlay;
	// by Effects.iconIndex: the speaker's name and picture
	public static String[] labels;
	public static SpriteSheet[] icons;
	// the text box border pieces, null draws none
	public static SpriteSheet[] frameSprites;

	public int state;
	public int screenIndex;
	public MapObject player;
	public Vector entities = new Vector();
	public MapObject currentEntity;
	// script entity number to slot; per slot its type (2 an event area) and tile
	public short[] entityIndex;
	public int[] entityType;
	public int[] tileXs;
	public int[] tileYs;
	public int tileWidth;
	public int tileHeight;
	public int mapWidth;
	public int mapHeight;
	// the camera's focus: a tile, or -1 to follow the current entity; focusOverride an entity
	public int focusX = -1;
	public int focusY = -1;
	public int focusOverride = -1;
	public boolean cameraLocked;
	public boolean inputLocked;
	public boolean frozen;
	public boolean waitingInput;
	// the player's automatic move in pixels per second, and what is left of it below a pixel
	public int moveX;
	public int moveY;
	public int targetX;
	public int targetY;
	public int levelId;
	public Vector scripts = new Vector();
	public Vector activeScripts = new Vector();
	// the item choice's first item, -1 while no choice is open
	public int pendingSelection = -1;

	private DataInputStream data;
	// per tile: layer 0 the marks, layer 1 the ground (1 a wall)
	private byte[][] layers;
	private boolean[] layerVisible = new boolean[2];
	private MapObject[] slots;
	private int regionX;
	private int regionY;
	private int regionWidth;
	private int regionHeight;
	private int cameraX;
	private int cameraY;
	private int music;
	private int[] items;
	private int chosen;
	// the script running and its instruction; instructions polled after their script went on
	private ScriptCommand script;
	private ScriptCommand instruction;
	private Vector pending = new Vector();

	public static int scaleX(int x) {
		return x * AppContext.canvasWidth / DESIGN_WIDTH;
	}

	public static int scaleY(int y) {
		return y * AppContext.canvasBufferHeight / DESIGN_HEIGHT;
	}

	public void reset() {
		SoundManager.stopSound();
		entities.removeAllElements();
		scripts.removeAllElements();
		activeScripts.removeAllElements();
		pending.removeAllElements();
		script = instruction = null;
		player = currentEntity = overlay = null;
		focusX = focusY = focusOverride = pendingSelection = nextPhase = -1;
		cameraLocked = inputLocked = frozen = waitingInput = false;
		moveX = moveY = targetX = targetY = timer = 0;
		KeyHandler.addKeys(-1);
		setPhase(0);
	}

	/**
	 * Loads screenTable[GameCanvas.levelNumber] a step per call: the map, the objects, the
	 * scripts, then the start. Returns the new progress, 100 when done.
	 */
	public int advance(int progress) {
		try {
			switch (progress) {
			case 0:
				reset();
				ScriptCommand.gameState = this;
				screenIndex = GameCanvas.levelNumber;
				data = ResourceLoader.openStream(screenTable[screenIndex]);
				levelId = data.readShort();
				mapWidth = data.readShort();
				mapHeight = data.readShort();
				tileWidth = data.readShort();
				tileHeight = data.readShort();
				layers = new byte[2][mapWidth * mapHeight];
				data.readFully(layers[1]);
				data.readFully(layers[0]);
				layerVisible[0] = data.readBoolean();
				layerVisible[1] = true;
				music = data.readInt();
				altSprites = data.readBoolean();
				items = new int[data.readByte()];
				for (int i = 0; i < items.length; i++) {
					items[i] = data.readShort();
				}
				setRegion(0, 0, mapWidth, mapHeight);
				return 25;
			case 25: {
				player = new MapObject(0, data.readShort(), data.readShort() * tileWidth,
						(data.readShort() + 1) * tileHeight);
				currentEntity = player;
				int count = data.readByte();
				slots = new MapObject[count];
				entityIndex = new short[count];
				entityType = new int[count];
				tileXs = new int[count];
				tileYs = new int[count];
				for (int i = 0; i < count; i++) {
					int number = data.readByte();
					entityIndex[number] = (short) i;
					entityType[i] = data.readByte();
					int sprite = data.readShort();
					tileXs[i] = data.readShort();
					tileYs[i] = data.readShort();
					boolean active = data.readBoolean();
					if (entityType[i] != 2) {
						slots[i] = new MapObject(number, sprite, tileXs[i] * tileWidth, (tileYs[i] + 1) * tileHeight);
						if (!active) {
							slots[i].state = 3;
							slots[i].sprite.setVisible(false);
						}
						entities.addElement(slots[i]);
					}
				}
				return 50;
			}
			case 50: {
				int count = data.readShort();
				for (int i = 0; i < count; i++) {
					// an inert holder: the script's group, its instructions, and in offset its place
					ScriptCommand holder = new ScriptCommand(new byte[0], 0);
					holder.groupId = data.readShort();
					holder.rawTable = new byte[data.readByte()][];
					for (int j = 0; j < holder.rawTable.length; j++) {
						holder.rawTable[j] = new byte[data.readByte()];
						data.readFully(holder.rawTable[j]);
					}
					scripts.addElement(holder);
				}
				int start = data.readShort();
				data.close();
				data = null;
				// the start group is queued as opcode 21 queues one
				new ScriptCommand(new byte[] { 21, (byte) (start >> 8), (byte) start }, 0);
				return 75;
			}
			case 75:
				if (labels == null) {
					labels = new String[11];
					icons = new SpriteSheet[11];
					for (int i = 0; i < 2; i++) {
						labels[i] = ResourceLoader.getString(570360432 + i);
						icons[i] = new SpriteSheet(DataLoader.loadResource(33555088 + i));
					}
					frameSprites = new SpriteSheet[10];
					for (int i = 0; i < 7; i++) {
						frameSprites[i] = new SpriteSheet(DataLoader.loadResource(33555090));
					}
				}
				KeyHandler.keysLatched = false;
				// no effect is up while the level runs
				Effects.setMode(0);
				moveCamera();
				setPhase(1);
				playMusic();
				return 100;
			}
		} catch (IOException e) {
		}
		return progress;
	}

	public void playMusic() {
		SoundManager.play(music, true);
	}

	/**
	 * One tick of the level; returns the screen state to go to, 0 to stay.
	 */
	public int update(int elapsed) {
		busy = true;
		int next = step(elapsed);
		busy = false;
		return next;
	}

	private int step(int elapsed) {
		if (nextPhase >= 0) {
			setPhase(nextPhase);
			nextPhase = -1;
		}
		if (state == 3) {
			GameCanvas.savedGameCount = screenIndex + 1;
			AppContext.saveGames();
			// opcode 7 idles Effects when it sends the player on to the next level
			if (Effects.mode == 3) {
				GameCanvas.levelNumber = screenIndex + 1;
				GameData.unlock(screenIndex + 1);
				AppContext.saveSettings();
				return 100;
			}
			return 102;
		}
		runScripts(elapsed);
		if (KeyHandler.reachesGame(16)) {
			waitingInput = true;
		}
		boolean walking = false;
		if (pendingSelection != -1) {
			choose();
		} else if (state == 1 && !frozen) {
			targetX += moveX * elapsed;
			targetY += moveY * elapsed;
			int dx = targetX / 1000;
			int dy = targetY / 1000;
			targetX %= 1000;
			targetY %= 1000;
			if (!inputLocked && !KeyHandler.keysLatched && (player.moveFlags & 1) != 0) {
				int step = elapsed / 20;
				int keys = KeyHandler.held;
				dx += ((keys & 32) != 0 ? step : 0) - ((keys & 64) != 0 ? step : 0);
				dy += ((keys & 128) != 0 ? step : 0) - ((keys & 256) != 0 ? step : 0);
				if (dx != 0 || dy != 0) {
					// the player takes the camera back
					focusX = focusY = -1;
					currentEntity = player;
				}
			}
			walking = (dx != 0 || dy != 0);
			if (walking) {
				player.face(dx, dy);
				movePlayer(dx, dy);
			}
		}
		running = walking;
		player.update(elapsed, walking);
		for (int i = 0; i < entities.size(); i++) {
			((MapObject) entities.elementAt(i)).update(elapsed, false);
		}
		moveCamera();
		return 0;
	}

	/**
	 * The item choice: left and right pick, fire takes the item, which the overlay then shows.
	 */
	private void choose() {
		if (KeyHandler.reachesGame(64)) {
			chosen = (chosen + items.length - 1) % items.length;
		} else if (KeyHandler.reachesGame(32)) {
			chosen = (chosen + 1) % items.length;
		} else if (KeyHandler.reachesGame(16777216)) {
			overlay = new MapObject(-1, items[chosen], 0, 0);
			pendingSelection = -1;
		}
	}

	/**
	 * Opens the item choice on item action.
	 */
	public void applyAction(int action) {
		pendingSelection = action;
		chosen = action;
	}

	/**
	 * Runs the queued scripts one at a time, from the queue's end, each instruction built when its
	 * turn comes and polled until it ends (nextAction 1); with nextAction 2 the script goes on while
	 * the instruction is still polled.
	 */
	private void runScripts(int elapsed) {
		for (int i = pending.size() - 1; i >= 0; i--) {
			ScriptCommand c = (ScriptCommand) pending.elementAt(i);
			c.update(elapsed);
			if (c.nextAction == 1) {
				pending.removeElementAt(i);
			}
		}
		for (int n = 0; n < 64 && state != 3; n++) {
			if (instruction == null) {
				while (script == null || script.offset >= script.rawTable.length) {
					if (activeScripts.isEmpty()) {
						script = null;
						return;
					}
					script = (ScriptCommand) activeScripts.lastElement();
					activeScripts.removeElementAt(activeScripts.size() - 1);
					script.offset = 0;
				}
				instruction = new ScriptCommand(script.rawTable[script.offset], script.offset);
				instruction.groupId = script.groupId;
				if (instruction.command == 2 || instruction.command == 29) {
					setPhase(5);
				}
			} else {
				instruction.update(elapsed);
				checkTable(instruction);
			}
			if (instruction.nextAction == 0) {
				return;
			}
			if (instruction.nextAction == 2) {
				pending.addElement(instruction);
			}
			if (state == 5) {
				setPhase(1);
			}
			instruction = null;
			script.offset++;
		}
	}

	/**
	 * Condition opcode 0, sub-type 2: row 0 lists entities, row 1 marks those the player has
	 * touched; it holds once all are marked.
	 */
	private void checkTable(ScriptCommand c) {
		if (c.command == 0 && c.args[0] == 2) {
			boolean all = true;
			for (int i = 0; i < c.shortTable[0].length; i++) {
				MapObject o = getEntity(c.shortTable[0][i]);
				if (o != null && o.sprite.isVisible() && player.sprite.intersects(o.sprite, true)) {
					c.shortTable[1][i] = 1;
				}
				all &= (c.shortTable[1][i] != 0);
			}
			if (all) {
				c.nextAction = 1;
			}
		}
	}

	private void movePlayer(int dx, int dy) {
		Sprite s = player.sprite;
		if (isFree(s.posX + dx, s.posY)) {
			s.setOffset(s.posX + dx, s.posY);
		}
		if (isFree(s.posX, s.posY + dy)) {
			s.setOffset(s.posX, s.posY + dy);
		}
	}

	/**
	 * Whether the player's box fits at x, y: inside the region and clear of walls.
	 */
	private boolean isFree(int x, int y) {
		Sprite s = player.sprite;
		int left = x + s.getLeft();
		int top = y + s.getTop();
		int right = left + s.getBoxWidth() - 1;
		int bottom = top + s.getBoxHeight() - 1;
		return left >= regionX * tileWidth && top >= regionY * tileHeight
				&& right < (regionX + regionWidth) * tileWidth && bottom < (regionY + regionHeight) * tileHeight
				&& !isWall(left, top) && !isWall(right, top) && !isWall(left, bottom) && !isWall(right, bottom);
	}

	private boolean isWall(int x, int y) {
		return layers[1][y / tileHeight * mapWidth + x / tileWidth] == 1;
	}

	/**
	 * The camera follows the entity focusOverride, else the focus tile, else the current entity,
	 * within the region, unless it is locked.
	 */
	private void moveCamera() {
		if (cameraLocked) {
			return;
		}
		int x;
		int y;
		if (focusOverride >= 0) {
			x = tileXs[entityIndex[focusOverride]] * tileWidth;
			y = tileYs[entityIndex[focusOverride]] * tileHeight;
		} else if (focusX != -1) {
			x = focusX * tileWidth;
			y = focusY * tileHeight;
		} else {
			x = currentEntity.sprite.posX;
			y = currentEntity.sprite.posY;
		}
		cameraX = limit(x - AppContext.halfWidth, regionX * tileWidth,
				(regionX + regionWidth) * tileWidth - AppContext.canvasWidth);
		cameraY = limit(y - AppContext.halfHeight, regionY * tileHeight,
				(regionY + regionHeight) * tileHeight - AppContext.canvasBufferHeight);
	}

	private static int limit(int v, int min, int max) {
		return Math.max(min, Math.min(v, max));
	}

	public void paint(Graphics g) {
		g.setClip(0, 0, AppContext.canvasWidth, AppContext.canvasBufferHeight);
		g.setColor(0);
		g.fillRect(0, 0, AppContext.canvasWidth, AppContext.canvasBufferHeight);
		int firstX = Math.max(0, cameraX / tileWidth);
		int firstY = Math.max(0, cameraY / tileHeight);
		int lastX = Math.min(mapWidth - 1, (cameraX + AppContext.canvasWidth) / tileWidth);
		int lastY = Math.min(mapHeight - 1, (cameraY + AppContext.canvasBufferHeight) / tileHeight);
		for (int ty = firstY; ty <= lastY; ty++) {
			for (int tx = firstX; tx <= lastX; tx++) {
				int x = tx * tileWidth - cameraX;
				int y = ty * tileHeight - cameraY;
				g.setColor(TILE_COLORS[layers[1][ty * mapWidth + tx]]);
				g.fillRect(x, y, tileWidth, tileHeight);
				if (layerVisible[0] && layers[0][ty * mapWidth + tx] != 0) {
					g.setColor(0xC0C040);
					g.fillRect(x + 4, y + 4, tileWidth - 8, tileHeight - 8);
				}
			}
		}
		// the event areas
		g.setColor(0x8080FF);
		for (int i = 0; i < entityType.length; i++) {
			if (entityType[i] == 2) {
				g.drawRect(tileXs[i] * tileWidth - cameraX, tileYs[i] * tileHeight - cameraY, tileWidth - 1, tileHeight - 1);
			}
		}
		for (int i = 0; i < entities.size(); i++) {
			paintObject(g, (MapObject) entities.elementAt(i));
		}
		paintObject(g, player);
		Effects.font.drawString(g, String.valueOf(levelId), AppContext.canvasWidth - 2, 2, 24);
		if (timer > 0 && timer < 1200) {
			g.setColor(0xFFFFFF);
			g.fillRect(0, 0, AppContext.canvasWidth * timer / 1200, 3);
		}
		if (pendingSelection != -1) {
			for (int i = 0; i < items.length; i++) {
				int x = (AppContext.canvasWidth * (i + 1) / (items.length + 1));
				g.setColor(i == chosen ? 0xFFFFFF : 0);
				g.fillRect(x - 12, 4, 24, 24);
				Sprite item = new Sprite(items[i]);
				item.paint(g, x, 24);
			}
		}
	}

	private void paintObject(Graphics g, MapObject o) {
		Sprite s = o.sprite;
		// objects off the screen are skipped
		if (!s.isOutsideViewport(cameraX, cameraY, 0, 0)) {
			s.paint(g, s.posX - cameraX, s.posY - cameraY);
		}
	}

	public void setPhase(int phase) {
		state = phase;
	}

	/**
	 * null for an event area (type 2).
	 */
	public MapObject getEntity(int n) {
		return slots[entityIndex[n]];
	}

	/**
	 * The tiles the camera and the player keep within.
	 */
	public void setRegion(int x, int y, int w, int h) {
		regionX = x;
		regionY = y;
		regionWidth = w;
		regionHeight = h;
	}

	public void showLayer(int layer, boolean show) {
		layerVisible[layer] = show;
	}

	public int findGroup(int groupId) {
		return groupId;
	}
}
