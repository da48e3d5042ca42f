/*
 * Wraps an animated frame set with a screen position and screen-scaled rectangles used for culling
 * and collision. The constructor measures the first sequence through FrameSet's shared boundsBox
 * and stores a centred box in bounds. Later, refreshBounds and loadFrameBounds refill bounds or
 * frameBounds from FrameSet's static hit-box arrays, which the hit-test call just before them must
 * have filled. Rectangles are {left, top, width, height} relative to posX/posY, and a box whose
 * width and height are both at or below zero counts as empty in every test.
 */
import javax.microedition.lcdui.Graphics;

public class Sprite {
    public int posX;
    public int posY;
    public static int[] indexMap =     { -1, 1, -1, 2, 8, 6, 7, -1, 5, -1, 10, -1, 12, -1, 14,
            -1, -1, 15, -1, 38, -1, 34, -1, -1, 44, 18, -1, 19, 19, -1, 21, 22, -1, -1, -1, 50,
            50, -1, 23, -1, 26, 49, 27, 29, 28, 30, 24, 31, -1, 33, 32, 32, 35, 9, 36, 36, 40,
            24, 40, 3, 41, 39, 43, -1, 45, -1, 47, 4, 48, 54};
    public int[] bounds;


    public int[] frameBounds;

    public int centerX;
    private int lastIndex;

    /**
     * Scratch array that isOutsideViewport reuses to hold the padded viewport rectangle.
     */
    public int[] hitBox;
    private int lastMode;

    public FrameSet view;

    private boolean visible;

    public int centerY;

    public boolean selected;

    public Sprite(Sprite sprite) {
        this(sprite.view.spriteId);
    }

    /**
     * Does nothing unless the current frame has an active hit box; otherwise it copies the scaled
     * FrameSet.hitBox and recentres on it, so left 4 and width 20 give centerX 14.
     */
    public void refreshBounds() {
        if(!view.hitTestActive()) {
            return;
        } else {
            bounds[0] = ScreenScale.scaleX(FrameSet.hitBox[0]);
            bounds[1] = ScreenScale.scaleY(FrameSet.hitBox[1]);
            bounds[2] = ScreenScale.scaleX(FrameSet.hitBox[2]);
            bounds[3] = ScreenScale.scaleY(FrameSet.hitBox[3]);
            centerX = bounds[0] + (bounds[2] >> 1);
            centerY = bounds[1] + (bounds[3] >> 1);
            return;
        }
    }

    /**
     * A frame without that target box leaves an all-zero rectangle, which the intersection tests
     * treat as empty.
     */
    public void loadFrameBounds(int frameIndex) {
        if(!view.hitTestTarget(frameIndex)) {
            frameBounds[0] = 0;
            frameBounds[1] = 0;
            frameBounds[2] = 0;
            frameBounds[3] = 0;
            return;
        } else {
            frameBounds[0] = ScreenScale.scaleX(FrameSet.targetHitBox[0]);
            frameBounds[1] = ScreenScale.scaleY(FrameSet.targetHitBox[1]);
            frameBounds[2] = ScreenScale.scaleX(FrameSet.targetHitBox[2]);
            frameBounds[3] = ScreenScale.scaleY(FrameSet.targetHitBox[3]);
            return;
        }
    }

    public void setOffset(int x, int y) {
        posX = x;
        posY = y;
    }

    public void setTarget(int newIndex, int newMode, boolean target, boolean forceUpdate) {
        // Restarts the sequence when forced, when the index, flip mode or selection differs, or
        // when the current sequence has finished; an index of -1 never restarts it, yet selected
        // is still updated.
        if((forceUpdate || view.frame != newIndex || view.isFinished() || newMode != view.flipMode || selected != target) && newIndex != -1) {
            view.setSequence(newIndex, target, newMode);
        }
        selected = target;
    }

    public boolean isOutsideViewport(int x, int y, int paddingX, int paddingY) {
        if(bounds[2] <= 0 && bounds[3] <= 0) {
            return true;
        }
        // The viewport grows by the padding on each side: with padding 8 and a canvas 240 px wide
        // it spans x-8 to x+248.
        hitBox[0] = -paddingX;
        hitBox[1] = -paddingY;
        hitBox[2] = AppContext.canvasWidth + (paddingX << 1);
        hitBox[3] = AppContext.canvasBufferHeight + (paddingY << 1);
        if(hitBox[2] <= 0 && hitBox[3] <= 0) {
            return true;
        }
        int left = posX + bounds[0];
        int top = posY + bounds[1];
        int viewLeft = x + hitBox[0];
        int viewTop = y + hitBox[1];
        // Strict comparisons, so a sprite that only touches the viewport edge still counts as
        // inside.
        if(left > viewLeft + hitBox[2] || left + bounds[2] < viewLeft || top > viewTop + hitBox[3] || top + bounds[3] < viewTop) {
            return true;
        } else {
            return false;
        }
    }

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean flag) {
        visible = flag;
    }

    public int getWidth() {
        return bounds[2];
    }

    public int getHeight() {
        return bounds[3];
    }

    public int getAbsX() {
        return posX + centerX;
    }

    public int getAbsY() {
        return posY + centerY;
    }

    public boolean intersects(Sprite sprite, boolean isPlayer) {
        if((bounds[2] <= 0 && bounds[3] <= 0) || (sprite.bounds[2] <= 0 && sprite.bounds[3] <= 0)) {
            return false;
        }
        int x = posX;
        int y = posY;
        int left = bounds[0];
        int top = bounds[1];
        int sx = sprite.posX;
        int sy = sprite.posY;
        int otherLeft = sprite.bounds[0];
        int otherTop = sprite.bounds[1];
        // Inclusive comparisons: boxes that only share an edge count as intersecting.
        return x + left <= sx + otherLeft + sprite.bounds[2] && x + left + bounds[2] >= sx + otherLeft && y + top <= sy + otherTop + sprite.bounds[3] && y + top + bounds[3] >= sy + otherTop;
    }

    /**
     * Same test as intersects, but the other sprite's box is replaced by hitBoxOverride, placed at
     * that sprite's position.
     */
    public boolean intersectsBox(Sprite sprite, int hitBoxOverride[], boolean isPlayer) {
        if((bounds[2] <= 0 && bounds[3] <= 0) || (hitBoxOverride[2] <= 0 && hitBoxOverride[3] <= 0)) {
            return false;
        }
        int x = posX;
        int y = posY;
        int left = bounds[0];
        int top = bounds[1];
        int sx = sprite.posX;
        int sy = sprite.posY;
        int otherLeft = hitBoxOverride[0];
        int otherTop = hitBoxOverride[1];        
        return x + left <= sx + otherLeft + hitBoxOverride[2] && x + left + bounds[2] >= sx + otherLeft && y + top <= sy + otherTop + hitBoxOverride[3] && y + top + bounds[3] >= sy + otherTop;
    }

    public boolean intersectsSide(Sprite sprite, boolean isPlayer, int side) {
        int[] box = bounds;
        int[] otherBox = sprite.bounds;

        // Side 1, 2 or 3 tests against the other sprite's target box 2, 3 or 4 and overwrites that
        // sprite's frameBounds; side 0 never hits, and any other value uses its normal bounds.
        if (side == 0) {
            return false;
        } else if (side == 1) {
            sprite.loadFrameBounds(2);
            otherBox = sprite.frameBounds;
        } else if (side == 2) {
            sprite.loadFrameBounds(3);
            otherBox = sprite.frameBounds;
        } else if (side == 3) {
            sprite.loadFrameBounds(4);
            otherBox = sprite.frameBounds;
        }
        
        if((box[2] <= 0 && box[3] <= 0) || (otherBox[2] <= 0 && otherBox[3] <= 0)) {
            return false;
        }

        int x = posX;
        int y = posY;
        int left = box[0];
        int top = box[1];
        int sx = sprite.posX;
        int sy = sprite.posY;
        int otherLeft = otherBox[0];
        int otherTop = otherBox[1];       
        return x + left <= sx + otherLeft + otherBox[2] && x + left + box[2] >= sx + otherLeft && y + top <= sy + otherTop + otherBox[3] && y + top + box[3] >= sy + otherTop;
    }

    public Sprite(int sprite) {
        view = new FrameSet();
        visible = true;
        hitBox = new int[4];
        // Sprite 13 loads image variant 1 when ScreenScale.altSprites is set; all other sprites
        // use variant 0.
        if(sprite == 13 && ScreenScale.altSprites) {
            ImageCache.load(sprite, 1);
            view.setSprite(sprite, 1);
        } else {
            ImageCache.load(sprite, 0);
            view.setSprite(sprite, 0);
        }
        view.setSequence(0, false, 0);
        selected = false;
        lastMode = 0;
        lastIndex = -1;
        posX = posY = 0;
        
        bounds = new int[4];
        frameBounds = new int[4];
        view.setOffset(posX, posY);
        // computeBounds fills the static FrameSet.boundsBox, read here as two corners; width and
        // centre are taken from it before scaling.
        view.computeBounds();
        bounds[2] = FrameSet.boundsBox[2] - FrameSet.boundsBox[0];
        bounds[3] = FrameSet.boundsBox[3] - FrameSet.boundsBox[1];
        // Addition binds before the shift, so this is the midpoint: corners (-10,-20) and (30,20)
        // give width 40, height 40 and centre (10,0).
        centerX = FrameSet.boundsBox[2] + FrameSet.boundsBox[0] >> 1;
        centerY = FrameSet.boundsBox[3] + FrameSet.boundsBox[1] >> 1;
        
        bounds[2] = ScreenScale.scaleX(bounds[2]);
        bounds[3] = ScreenScale.scaleY(bounds[3]);
        centerX = ScreenScale.scaleX(centerX);
        centerY = ScreenScale.scaleY(centerY);
        // Width and centre are scaled separately and left/top are derived from them, which keeps
        // the box centred; unscaled, the example above gives left -10 and top -20.
        bounds[0] = centerX - (bounds[2] >> 1);
        bounds[1] = centerY - (bounds[3] >> 1);
    }

    public void paint(Graphics g, int x, int y) {
        if(visible) {
            view.paintAt(g, x, y);
        }
    }

    public int getLeft() {
        return bounds[0];
    }

    public int getTop() {
        return bounds[1];
    }

    public int getBoxWidth() {
        return bounds[2];
    }

    public int getBoxHeight() {
        return bounds[3];
    }

    public int getFrameLeft() {
        return frameBounds[0];
    }

    public int getFrameTop() {
        return frameBounds[1];
    }

    public int getFrameWidth() {
        return frameBounds[2];
    }

    public int getFrameHeight() {
        return frameBounds[3];
    }


    /**
     * The animation always advances; the box is refreshed only on forced calls whose segment or
     * flip mode differs from the last refresh, and lastIndex starts at -1 so a segment index of 0
     * or more triggers the first refresh.
     */
    public void setFrame(int elapsed, boolean forceUpdate) {
        view.advance(elapsed);
        if(forceUpdate) {
            int segment = view.getSegmentIndex();
            int flipMode = view.flipMode;
            if(lastIndex != segment || lastMode != flipMode) {
                refreshBounds();
                lastIndex = segment;
                lastMode = flipMode;
            }
        }
    }
}
