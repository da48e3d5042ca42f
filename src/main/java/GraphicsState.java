/*
 * Drawing helpers over the canvas buffer area sized by AppContext: filling it, resetting the clip
 * to it and removing translation. save and restore keep clip rectangles on a shared stack, so each
 * restore must follow a matching save.
 */
import java.util.Stack;

import javax.microedition.lcdui.Graphics;

public class GraphicsState {

    public static Stack saved;

    static {
        saved = new Stack();
    }


    public static void fill(Graphics g, int c) {
        g.setColor(c);
        g.fillRect(0, 0, AppContext.canvasWidth, AppContext.canvasBufferHeight);
    }


    public static void save(Graphics g) {
        saved.push(new int[] { g.getClipX(), g.getClipY(), g.getClipWidth(), g.getClipHeight() });
    }

    public static void restore(Graphics g) {
        // Popping an empty stack throws EmptyStackException.
        int[] clip = (int[]) saved.pop();
        g.setClip(clip[0], clip[1], clip[2], clip[3]);
    }

    /**
     * Mode 0, the one used, puts the translation back to the screen's origin.
     */
    public static void setLayout(Graphics g, int mode) {
        g.translate(-g.getTranslateX(), -g.getTranslateY());
    }

    public static void resetClip(Graphics g) {
        g.setClip(0, 0, AppContext.canvasWidth, AppContext.canvasBufferHeight);
    }
}
