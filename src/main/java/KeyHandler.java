/*
 * Turns device key events and soft-key commands into bit masks for the game. onKey records a press
 * or release in pending masks, flush moves them into pressed and released once per frame, and held
 * tracks keys still down between events. Soft keys go through handleSystemKey, which maps each
 * side to the plus or minus command, with mirrored swapping the sides and the command priorities.
 * enabledKeys and keysLatched filter what reachesGame reports, and updateLabels picks the soft-key
 * labels that paint draws at the bottom of the canvas buffer.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;

public class KeyHandler {
    /**
     * pressed holds only the current frame's presses, while held stays set from press to release.
     */
    public static int pressed, held;

    /**
     * Filled by events between frames and emptied by flush.
     */
    private static int pendingPressed, pendingReleased;

    public static int released;

    // soft key codes; backKey acts as the back action
    public static int leftSoftKey, rightSoftKey, backKey;
    public static boolean mirrored;

    private static Command plusCommand, minusCommand;


    private static char[] leftLabel, rightLabel;


    public static int barHeight;
    /**
     * labelAlt, labelRight and labelRightAlt are not assigned here; updateLabels copies whatever
     * they hold.
     */
    public static char[] labelAlt, labelRight, labelRightAlt, labelOk;

    public static SpriteSheet labelTxt, labelIcons;

    /**
     * Column of the label in the label sheet, or -1 for no label.
     */
    private static int leftType, rightType;
    /**
     * init sets these to 1 and 2, swapped when mirrored; onCommand tells commands apart by them.
     */
    private static int plusPriority, minusPriority;

    private static boolean active = true;

    private static int[] keyMap = KeyLookup.keyMap;

    public static int lastKey;

    private static final char[] EMPTY_LABEL = new char[0];
    public static int barSize = 0;
    public static boolean hashPressed;
    public static boolean showIcons = false;
    public static boolean hintShown = false;

    // the keys that reach the game, all at first
    private static int enabledKeys = -1;
    // set at a level's end, keeps keys from the game until the next level starts
    public static boolean keysLatched;
    public static int pointerMode;
    // set when '#' was pressed on the splash
    public static boolean codeEntered;

    public static void clearKeys(int mask) {
        // Clearing the pending masks too keeps these keys from coming back at the next flush.
        pressed &= ~mask;
        held &= ~mask;
        released &= ~mask;
        pendingPressed &= ~mask;
        pendingReleased &= ~mask;
    }

    public static void removeKeys(int mask) {
        enabledKeys &= ~mask;
    }

    public static void addKeys(int mask) {
        enabledKeys |= mask;
    }

    /**
     * Whether key was pressed this frame and reaches the game.
     */
    public static boolean reachesGame(int key) {
        // keysLatched blocks every key; otherwise the key must be both pressed this frame and
        // enabled.
        return !keysLatched && (pressed & enabledKeys & key) != 0;
    }

    public static void init(boolean mirr) {
        KeyHandler.mirrored = mirr;

        // Swapping the priorities makes the same soft key fire the opposite command.
        if (mirrored) {
            KeyHandler.plusPriority = 2;
            KeyHandler.minusPriority = 1;
        } else {
            KeyHandler.plusPriority = 1;
            KeyHandler.minusPriority = 2;
        }

        labelTxt = new SpriteSheet(ResourceLoader.getBytes(33554971));
        labelIcons = new SpriteSheet(ResourceLoader.getBytes(33554986));
        // Only marks flag 2 on the icon sheet, since its constructor already made the image.
        labelIcons.load(null, 2);

        barHeight = labelTxt.getHeight();
        labelOk = "OK".toCharArray();

        plusCommand = new Command("+", Command.SCREEN, plusPriority);
        minusCommand = new Command("-", Command.SCREEN, minusPriority);
    }

    public static void flush(int time) {
        // Events arriving after this call wait in the pending masks for the next flush.
        pressed = pendingPressed;
        pendingPressed = 0;
        released = pendingReleased;
        pendingReleased = 0;
    }


    /**
     * Back key reports as 10485760, the same bit onCommand uses for the minus command.
     * Game.onKeyPressed only runs in ScreenManager.screenState 26.
     */
    public static void onKey(int key, boolean press) {
        lastKey = key;
        int direction = actionFor(key);

        if (press) {
            log("keyPressed", key);
            // Soft keys stop here after becoming commands, so they never set held or a direction
            // bit.
            if (handleSystemKey(key)) {
                return;
            }
            if (key == backKey) {
                // The back key is marked pressed but never held.
                markPressed(10485760);
            } else {
                holdKey(direction);
                markPressed(direction);
            }
            // hashPressed stays set while in state 26 and is cleared by any press in another
            // state.
            if (ScreenManager.screenState == 26) {
                if (key == Canvas.KEY_POUND) {
                    hashPressed = true;
                }
                Game.onKeyPressed();
            } else {
                hashPressed = false;
            }
        } else {
            log("keyReleased", key);
            // A release uses the key's own action mask, also for the back key, whose press marked
            // a different mask.
            markReleased(direction);
            releaseKey(direction);
        }
    }

    private static void log(String s, int key) {
    }

    // number keys carry their own bit, some combined with a direction bit
    public static int actionFor(int key) {
        // Each number key has a fixed mask; other keys go through the canvas game action, and
        // 33554432 is returned for a key with none, including when getGameAction throws.
        switch (key) {
        case Canvas.KEY_POUND:
            return 1024;
        case Canvas.KEY_STAR:
            return 512;
        case Canvas.KEY_NUM0:
            return 1048576;
        case Canvas.KEY_NUM1:
            return 524288;
        case Canvas.KEY_NUM2:
            return 262400;
        case Canvas.KEY_NUM3:
            return 131072;
        case Canvas.KEY_NUM4:
            return 65600;
        case Canvas.KEY_NUM5:
            return 16810000;
        case Canvas.KEY_NUM6:
            return 16416;
        case Canvas.KEY_NUM7:
            return 8192;
        case Canvas.KEY_NUM8:
            return 4224;
        case Canvas.KEY_NUM9:
            return 2048;
        default: {
            int v = 0;
            try {
                v = AppContext.gameCanvas.getGameAction(key);
            } catch (Exception ex) {
            }
            switch (v) {
            case Canvas.UP:
                return 256;
            case Canvas.LEFT:
                return 64;
            case Canvas.RIGHT:
                return 32;
            case Canvas.DOWN:
                return 128;
            case Canvas.FIRE:
                return 16777232;
            case Canvas.GAME_A:
                return 8;
            case Canvas.GAME_B:
                return 4;
            case Canvas.GAME_C:
                return 2;
            case Canvas.GAME_D:
                return 1;
            default:
                return 33554432;
            }
        }
        }
    }

    protected static boolean handleSystemKey(int key) {
        // mirrored swaps which soft key counts as forward (plus command) and which as backward
        // (minus command).
        int forward = 1, backward = -1;

        if (mirrored) {
            forward = -1;
            backward = 1;
        }
        int dir;
        // Negated codes match too, so soft keys reported with either sign are recognised.
        if (key == leftSoftKey || key == -leftSoftKey) {
            dir = forward;
        } else if (key == rightSoftKey || key == -rightSoftKey) {
            dir = backward;
        } else if (key == Integer.MIN_VALUE) {
            SoundManager.adjustVolume(true);
            return true;
        } else if (key == Integer.MIN_VALUE) {
            SoundManager.adjustVolume(false);
            return true;
        } else {
            return false;
        }
        Command c = plusCommand;
        char[] label = leftLabel;
        if (dir == -1) {
            c = minusCommand;
            label = rightLabel;
        }
        // A side with no label sends no command, yet the key is still swallowed because the method
        // returns true.
        if (label != EMPTY_LABEL) {
            onCommand(c, AppContext.gameCanvas);
        }
        return true;
    }


    public static boolean isHeld(int key) {
        return (held & key) != 0;
    }

    public static boolean wasPressed(int key) {
        return (pressed & key) != 0;
    }

    public static void markPressed(int key) {
        pendingPressed |= key;
    }

    public static void markReleased(int key) {
        pendingReleased |= key;
    }

    public static void holdKey(int key) {
        // These two masks are never put into held.
        if (key != 4194304 && key != 2097152) {
            held |= key;
        }
    }

    public static void releaseKey(int key) {
        held &= ~key;
    }

    public static void onCommand(Command c, Displayable displayable) {
        if (c != null) {
            // Commands are told apart only by priority; one matching neither priority marks
            // nothing.
            int priority = c.getPriority();
            if (priority == plusPriority) {
                markPressed(20971520);
            } else if (priority == minusPriority) {
                markPressed(10485760);
            }
        }
    }

    public static void updateLabels(int typeLabels) {
        // Bits 0, 2 and 4 choose the left label and bits 1 and 3 the right; only a single set bit
        // in a group picks a label, e.g. 0x3 gives OK left and labelRight right, while 0x5 gives
        // no left label.
        switch (typeLabels & 0x15) {
        case 1:
            leftLabel = labelOk;
            leftType = 0;
            break;
        case 4:
            leftLabel = labelAlt;
            leftType = 0;
            break;
        case 16:
            leftLabel = labelOk;
            leftType = 3;
            break;
        default:
            leftLabel = EMPTY_LABEL;
            leftType = -1;
            break;
        }
        switch (typeLabels & 0xa) {
        case 2:
            rightLabel = labelRight;
            rightType = 1;
            break;
        case 8:
            if (labelRightAlt != null) {
                rightLabel = labelRightAlt;
            } else {
                rightLabel = labelRight;
            }
            rightType = 2;
            break;
        default:
            rightLabel = EMPTY_LABEL;
            rightType = -1;
            break;
        }
        // barSize gates paint; while it is 0 no bar is drawn.
        barSize = labelTxt.getHeight();
    }

    public static void paint(Graphics g) {
        if (barSize > 0) {
            GraphicsState.resetClip(g);

            // the label sheet holds four label images side by side
            int barEdge = labelTxt.getWidth() / 4;

            // When mirrored, the label on the left screen side comes from the right soft key.
            int type = mirrored ? rightType : leftType;
            int xO = 0;
            int yO = 0;

            // When icons show, xO and yO shift the labels 18 pixels inward and 4 pixels up.
            if (leftType == 0 && showIcons) {
                if (!mirrored) {
                    labelIcons.paint(g, 0, AppContext.canvasBufferHeight - labelIcons.getHeight(), Graphics.TOP | Graphics.LEFT, 0);
                    xO = 18;
                    yO = -4;
                } else {
                    labelIcons.paint(g, AppContext.canvasWidth - labelIcons.getWidth(), AppContext.canvasBufferHeight - labelIcons.getHeight(), 2);
                    xO = 18;
                    yO = -4;
                }
            }
            if (rightType == 1 && showIcons) {
                if (!mirrored) {
                    labelIcons.paint(g, AppContext.canvasWidth - labelIcons.getWidth(), AppContext.canvasBufferHeight - labelIcons.getHeight(), 2);
                    xO = 18;
                    yO = -4;
                } else {
                    labelIcons.paint(g, 0, AppContext.canvasBufferHeight - labelIcons.getHeight(), Graphics.TOP | Graphics.LEFT, 0);
                    xO = 18;
                    yO = -4;
                }
            }

            // A type 3 label sits on the bar's bottom edge and ignores yO.
            if (type == 3) {
                labelTxt.paintRegion(g, barEdge * type, 0, barEdge, barSize, 0, xO, AppContext.canvasBufferHeight - barSize, Graphics.TOP | Graphics.LEFT);
            } else if (type != -1) {
                labelTxt.paintRegion(g, barEdge * type, 0, barEdge, barSize, 0, xO, AppContext.canvasBufferHeight - barSize + yO, Graphics.TOP | Graphics.LEFT);
            }
            type = mirrored ? leftType : rightType;

            if (type != -1) {
                labelTxt.paintRegion(g, barEdge * type, 0, barEdge, barSize, 0, AppContext.canvasWidth - barEdge - xO, AppContext.canvasBufferHeight - barSize + yO, Graphics.TOP | Graphics.LEFT);
            }
        }
    }
}
