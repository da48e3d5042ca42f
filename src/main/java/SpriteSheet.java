/*
 * Wraps an Image with its size, load flags and an optional source rectangle, packed into two ints.
 * Each load(data, i) sets flag i but creates the image only once; unload(i) clears the flag and
 * drops the image when no flag is left, so flags act as independent holds on one image. A sheet
 * built from another shares its image and draws only its region.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class SpriteSheet {

    public Image image;
    /**
     * bits 0-11 width; 12-23 height; 24 and up load flags
     */
    private int sizeFlags; // "size"
    /** 15 - x, 15 - y; bit 30 marks a source region */
    private int indexFlags; // "pos"

    public int getWidth() {
        return sizeFlags & 4095;
    }

    public int getHeight() {
        // e.g. setSize(176, 208) stores 176 | 208<<12, so getWidth gives 176 and getHeight 208;
        // sizes above 4095 do not fit.
        return (sizeFlags & 16773120) >>> 12;
    }

    private void setSize(int w, int h) {
        sizeFlags = w | h << 12;
    }

    // ---------- Flags
    private void setFlag(int i) {
        noteAccess(i);
        // Flag i sits at bit 24+i.
        sizeFlags |= 16777216 << i;
    }

    private void clearFlag(int i) {
        noteAccess(i);
        sizeFlags &= -1 ^ 16777216 << i;
    }

    public boolean isFlag(int i) {
        noteAccess(i);
        return (sizeFlags & 16777216 << i) != 0;
    }

    public boolean hasFlags() {
        return (sizeFlags & -16777216) != 0;
    }

    // ------------- Src x&y
    public int getSrcX() {
        return indexFlags & 32767;
    }

    public int getSrcY() {
        // Clearing bit 30 first keeps the region marker out of y; e.g. setSource(10, 20) reads
        // back x 10 and y 20.
        return (indexFlags & -1073741825) >>> 15;
    }

    private void setSource(int x, int y) {
        indexFlags = 1073741824 | y << 15 | x;
    }

    public boolean hasSource() {
        return (indexFlags & 1073741824) != 0;
    }

    protected SpriteSheet() {
    }

    protected SpriteSheet(byte[] data) {
        load(data, 0);
    }

    protected SpriteSheet(SpriteSheet other, int x, int y, int w, int h) {
        setSize(w, h);
        // Flag 0 marks the region as loaded, so hasFlags is true; unload(0) would drop this
        // sheet's image reference.
        setFlag(0);
        image = other.image;
        setSource(x, y);
    }

    public void load(byte[] data, int i) {
        noteAccess(i);
        // Later loads only add a flag; data is then not read and may be null.
        if (image == null) {
            image = Image.createImage(data, 0, data.length);
            setSize(image.getWidth(), image.getHeight());
        }
        setFlag(i);
    }

    public void unload(int i) {
        noteAccess(i);
        clearFlag(i);
        if (!hasFlags()) {
            image = null;
        }
    }

    public boolean isUnloaded(int i) {
        noteAccess(i);
        return image == null;
    }

    public void paint(Graphics g, int x, int y) {
        paint(g, x, y, Graphics.LEFT | Graphics.TOP, 0);
    }

    public void paint(Graphics g, int x, int y, int transform) {
        paint(g, x, y, Graphics.LEFT | Graphics.TOP, transform);
    }

    public void paintAnchored(Graphics g, int x, int y, int anchor) {
        paint(g, x, y, anchor, 0);
    }

    public void paint(Graphics g, int x, int y, int anchor, int transform) {
        noteDraw(transform);
        // drawRegion handles a source region or a transform; otherwise the whole image is drawn
        // directly.
        if (!hasSource() && transform == 0) {
            g.drawImage(image, x, y, anchor);
        } else {
            g.drawRegion(image, getSrcX(), getSrcY(), getWidth(), getHeight(), transform, x, y, anchor);
        }
    }

    public void paintRegion(Graphics g, int src_x, int src_y, int src_width, int src_height, int transform,
            int x_dst, int y_dst, int anchor) {
        noteDraw(transform);
        g.drawRegion(image, src_x, src_y, src_width, src_height, transform, x_dst, y_dst, anchor);
    }

    private void noteDraw(int transform) {
    }

    private void noteAccess(int i) {
    }
}
