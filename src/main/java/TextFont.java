/*
 * Measures, draws and wraps text with either a MIDP system font or a bitmap font built from a
 * glyph sheet and a binary metrics resource. The constructor decodes a long into system font
 * settings or into the two resource ids that load reads, and whichever of m_font or m_bitmap is
 * set decides the path each measuring and drawing method takes. For bitmap fonts, load merges the
 * glyph and extra character lists into one table that findGlyphIndex searches, and getCharWidth,
 * drawCharsClipped and wrapText build on that lookup.
 */
import java.io.DataInputStream;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public class TextFont {

    public TextFont(long nFont)
    {
        // Top 24 bits all set: system font described by the lower bits; otherwise two bitmap font resource ids
        if((nFont & ~0xffffffffffL) == 0xffffff0000000000L)
        {
            // Bits 0x60, 0x07 and 0x18 go straight to Font.getFont as face, style and size; bit 7
            // turns on the outline, bits 8–11 give extra line spacing, bits 12–15 the gap above,
            // and bits 16–39 the colour.
            setFont(Font.getFont((int)(nFont & 0x60L), (int)(nFont & 7L), (int)(nFont & 0x18L)), (nFont & 128L) != 0L, (int)((nFont & 0xf00L) >> 8), (int)((nFont & 0xf000L) >> 12), (int)((nFont & 0xffffff0000L) >> 16));
        } else
        {
            // Otherwise the high 32 bits name the glyph sheet and the low 32 bits name the metrics
            // resource.
            load((int)(nFont >>> 32), (int)nFont);
        }
    }

    private void setFont(Font appearance, boolean outlined, int spacing, int beforeCharDistance, int color)
    {
        m_font = appearance;
        m_color = color;
        m_gapAbove = beforeCharDistance;
        m_outlined = outlined;
        // Line height and baseline include the gap above, because drawing moves y down by that gap
        // before anchoring.
        m_height = appearance.getHeight() + spacing + beforeCharDistance;
        m_baseline = appearance.getBaselinePosition() + beforeCharDistance;
        m_rcW = appearance.charWidth('W');
    }

    private void load(int nBitmap, int file)
    {
        try
        {
            m_bitmap = new SpriteSheet(DataLoader.loadResource(nBitmap));

            // Metrics layout: four skipped bytes, then baseline, height, signed spacing and one
            // skipped byte, then the glyph and extra counts as unsigned shorts.
            DataInputStream roStr = new DataInputStream(ResourceLoader.openStream(file));
            roStr.readUnsignedByte();
            roStr.readUnsignedByte();
            roStr.readUnsignedByte();
            roStr.readUnsignedByte();
            m_baseline = roStr.readUnsignedByte();
            m_height = roStr.readUnsignedByte();
            m_spacing = roStr.readByte();
            roStr.readByte();
            int idxCount = roStr.readUnsignedShort();
            int extCount = roStr.readUnsignedShort();

            m_tableSize = idxCount + extCount;
            m_charTbl = new int[m_tableSize];
            m_data = new int[m_tableSize];
            m_ox = new short[idxCount];
            m_oy = new short[idxCount];
            m_ow = new byte[idxCount];
            m_oh = new byte[idxCount];
            m_ax = new byte[idxCount];
            m_ay = new byte[idxCount];
            m_accW = new byte[idxCount];
            m_ext = new byte[extCount];
            m_extAccW = new byte[extCount];

            // Each glyph record is eight bytes in the order of this character string: sheet x and
            // y as shorts, then width, height, draw offset x and y, advance, and one skipped byte.
            char ch1[] = roStr.readUTF().toCharArray();
            for(int i = 0; i < idxCount; i++)
            {
                m_ox[i] = roStr.readShort();
                m_oy[i] = roStr.readShort();
                m_ow[i] = roStr.readByte();
                m_oh[i] = roStr.readByte();
                m_ax[i] = roStr.readByte();
                m_ay[i] = roStr.readByte();
                m_accW[i] = roStr.readByte();
                roStr.readByte();
            }

            // Extra characters have no glyph in the sheet; measuring and drawing just advance by
            // m_extAccW.
            char ch2[] = roStr.readUTF().toCharArray();
            for(int i = 0; i < extCount; i++)
            {
                m_ext[i] = roStr.readByte();
                m_extAccW[i] = roStr.readByte();
            }
            roStr.close();
            roStr = null;

            // Merge both sorted character lists into one lookup table; negative entries point to the extra list
            int ii = 0, j = 0, k = 0;
            do
            {
                if(ii >= m_tableSize)
                    break;
                // The extra list wins ties and is taken once the glyph list runs out, so glyph
                // chars "AC" and extra chars "B" give table A, B, C with data 1, -1, 2; zero stays
                // free to mean not found.
                if(k != extCount && (j >= idxCount || ch1[j] >= ch2[k]))
                {
                    m_data[ii] = -k - 1;
                    m_charTbl[ii++] = ch2[k++];
                } else
                {
                    m_data[ii] = j + 1;
                    m_charTbl[ii++] = ch1[j++];
                }
            } while(true);
        }
        catch(Exception e)
        {
        }
    }

    private int findGlyphIndex(char ch)
    {
        // A negative search result means the character is absent and maps to 0, which callers
        // treat as zero width with nothing drawn.
        int result = ArrayUtils.binarySearchMasked(m_charTbl, ch, 0xffffffff, m_tableSize - 1);
        if(result >= 0)
            return m_data[result];
        else
            return 0;
    }

    public int getHeight()
    {
        return m_height;
    }

    public int getSubstringWidth(String text, int start, int len)
    {
        // System fonts delegate to Font; bitmap widths are the sum of per-character advances, and
        // null text yields 0 before m_extraSpace is subtracted.
        if(m_font != null)
            return m_font.substringWidth(text, start, len);
        int retVal = 0;
        if(text != null)
        {
            int maxLen = start + len;
            for(int i = start; i < maxLen; i++)
                retVal += getCharWidth(text.charAt(i));

        }
        return retVal - m_extraSpace;
    }

    public int getStringWidth(String text)
    {
        return getSubstringWidth(text, 0, text.length());
    }

    public int getCharWidth(char aChar)
    {
        if(m_font != null)
            return m_font.charWidth(aChar);
        // Control character \001 takes no space and \002 takes one pixel, matching how
        // drawCharsClipped skips or steps over them.
        if(aChar == '\001')
            return 0;
        if(aChar == '\002')
            return 1;
        int retVal = 0;
        int glyphIndex = findGlyphIndex(aChar);
        // Glyphs advance by their own width plus the font spacing, so advance 5 with spacing 1
        // gives 6; extra characters use their stored advance alone.
        if(glyphIndex > 0)
            retVal = m_accW[glyphIndex - 1] + m_spacing;
        else
        if(glyphIndex < 0)
            retVal = m_extAccW[-1 - glyphIndex];
        return retVal;
    }

    public int getCharsWidth(char chars[], int start, int len)
    {
        int retVal = 0;
        int maxLen = start + len;
        for(int i = start; i < maxLen; i++)
            retVal += getCharWidth(chars[i]);

        return retVal;
    }

    public void drawString(Graphics gr, String text, int x, int y, int anchor)
    {
        drawCharsClipped(gr, text.toCharArray(), 0, text.length(), x, y, gr.getClipX(), gr.getClipY(), gr.getClipWidth(), gr.getClipHeight(), anchor);
    }

    public void drawChars(Graphics gr, char chars[], int x, int y, int anchor)
    {
        drawCharsClipped(gr, chars, 0, chars.length, x, y, gr.getClipX(), gr.getClipY(), gr.getClipWidth(), gr.getClipHeight(), anchor);
    }

    public void drawCharsClipped(Graphics gr, char chars[], int start, int len, int x, int y,
            int clipX, int clipY, int clipW, int clipH, int anchor)
    {
        // State is saved first because glyph drawing replaces the clip; restore still runs after
        // an exception is swallowed below.
        GraphicsState.save(gr);
        try
        {
            y += m_gapAbove;
            if(m_font != null)
            {
                int width = getCharsWidth(chars, start, len);
                // Anchor bits follow Graphics: HCENTER (1) moves x left by half the width and
                // RIGHT (8) by all of it, while BOTTOM (0x20), BASELINE (0x40) and VCENTER (2)
                // move y up by the height, baseline or half height, before drawing with TOP|LEFT
                // (20).
                if((anchor & 1) > 0)
                    x -= width >> 1;
                else
                if((anchor & 8) > 0)
                    x -= width;
                if((anchor & 0x20) > 0)
                    y -= m_height;
                if((anchor & 0x40) > 0)
                    y -= m_baseline;
                else
                if((anchor & 2) > 0)
                    y -= m_height >> 1;
                gr.setFont(m_font);
                if(m_outlined)
                {
                    // The outline is a black copy one pixel right and down, drawn before the text
                    // in the caller's colour; without an outline, 0xfffffe means keep the current
                    // colour.
                    int cc = gr.getColor();
                    gr.setColor(0);
                    gr.drawChars(chars, start, len, x + 1, y + 1, 20);
                    gr.setColor(cc);
                } else
                if(m_color != 0xfffffe) {
                    gr.setColor(m_color);
                }
                gr.drawChars(chars, start, len, x, y, 20);
            } else
            {
                int wChars = getCharsWidth(chars, start, len);
                // Text wider than its clip scrolls while Effects is in scroll mode: the static
                // scrollOffset, shared by every font, grows by one per call and jumps from wChars
                // to -wChars, so 120 px of text slides left by up to 119 px and then restarts 120
                // px to the right.
                if(wChars > clipW && Effects.mode == Effects.scrollState)
                {
                    TextFont.scrollOffset++;
                    if(TextFont.scrollOffset == wChars)
                        TextFont.scrollOffset = -wChars;
                    x -= TextFont.scrollOffset;
                }
                if((anchor & 1) != 0)
                    x -= wChars >> 1;
                else
                if((anchor & 8) != 0)
                    x -= wChars;
                if((anchor & 0x20) != 0)
                    y -= m_height;
                else
                if((anchor & 0x40) != 0)
                    y -= m_baseline;
                else
                if((anchor & 2) > 0)
                    y -= m_height >> 1;
                int maxLen = start + len;
                for(int i = start; i < maxLen; i++)
                    if(chars[i] != '\001')
                    {
                        if(chars[i] == '\002')
                            x++;
                        else
                        {
                            int glyphDesc = findGlyphIndex(chars[i]);
                            if(glyphDesc > 0)
                            {
                                glyphDesc--;
                                int ow = m_ow[glyphDesc];
                                int oh = m_oh[glyphDesc];
                                int ax = m_ax[glyphDesc];
                                int ay = m_ay[glyphDesc];
                                int aw = m_accW[glyphDesc];
                                int vx = x + ax;
                                int vy = y + ay;
                                // The glyph rectangle at (x+ax, y+ay) is cut to the clip, and a
                                // negative clip width or height leaves that side open; a glyph at
                                // 95 with width 10 in a clip ending at 100 keeps 5 pixels.
                                int vx1 = Math.max(vx, clipX);
                                int vy1 = Math.max(vy, clipY);
                                int vx2 = clipW >= 0 ? Math.min(vx + ow, clipX + clipW) : vx + ow;
                                int vy2 = clipH >= 0 ? Math.min(vy + oh, clipY + clipH) : vy + oh;
                                int vw = vx2 - vx1;
                                int vh = vy2 - vy1;
                                if(vw > 0 && vh > 0)
                                {
                                    gr.setClip(vx1, vy1, vw, vh);
                                    // The whole sheet is painted shifted so that the glyph's sheet
                                    // position lands at (x+ax, y+ay), and the clip just set shows
                                    // only that glyph.
                                    m_bitmap.paint(gr, x + ax - m_ox[glyphDesc], y + ay - m_oy[glyphDesc]);
                                }
                                x += aw + m_spacing;
                                continue;
                            }
                            // Extra characters only move the pen; characters that are not found
                            // neither draw nor advance.
                            if(glyphDesc < 0)
                                x += m_extAccW[-1 - glyphDesc];
                        }
                    }

            }
        }
        catch(Exception e)
        {
        }
        GraphicsState.restore(gr);
    }

    /**
     * Breaks text into lines narrower than maxWidth and returns {chars, line starts, line lengths,
     * line pixel widths}, each value stored as a char and so limited to 0..65535. Spaces and \003,
     * \013 and \f mark break points, the control characters being skipped while the line width is
     * still zero, and \n ends a line at once.
     */
    public char[][] wrapText(String text, int maxWidth)
    {
        int copyStart = 0;
        int wordWidth = 0;
        int copyEnd = 0;
        int ch = 0;
        int strlen = text.length();
        StringBuffer newLines = new StringBuffer(200);
        StringBuffer newWidths = new StringBuffer(200);
        StringBuffer newBlockWidth = new StringBuffer(200);
        char chars[] = text.toCharArray();
        text = null;
        while(ch < strlen) 
        {
            char c = chars[ch];
            switch(c)
            {
            case '\003':
            case '\013':
            case '\f':
                if(wordWidth == 0) {
                    ch++;
                    continue;
                }
                // fall through: treated as a break position

            case ' ':
                copyEnd = ch;
                break;

            case '\n':
                newLines.append((char) copyStart);
                newWidths.append((char) (ch - copyStart));
                newBlockWidth.append((char) wordWidth);
                wordWidth = 0;
                copyEnd = copyStart = ++ch;
                continue;

            default:
                break;
            }

            int pre = wordWidth;
            wordWidth += getCharWidth(c);
            // A line that reaches maxWidth ends at its last break point, dropping one space, or
            // just before this character if it has none: with 6 px per character and maxWidth 30,
            // "ab cd ef" gives "ab", "cd" and "ef", each 12 px wide.
            if(wordWidth >= maxWidth)
            {
                newLines.append((char) copyStart);
                if(copyStart == copyEnd)
                {
                    newBlockWidth.append((char) pre);
                    newWidths.append((char) (ch - copyStart));
                    copyEnd = ch;
                    wordWidth = getCharWidth(c);
                } else
                {
                    newWidths.append((char) (copyEnd - copyStart));
                    newBlockWidth.append((char) getCharsWidth(chars, copyStart, copyEnd - copyStart));
                    if(chars[copyEnd] == ' ') {
                        copyEnd++;
                    }
                    // The new line's width is measured again from after the break through the
                    // current character.
                    wordWidth = getCharsWidth(chars, copyEnd, (ch + 1) - copyEnd);
                }
                copyStart = copyEnd;
            }
            ch++;
        }
        // Characters left after the last break become the final line.
        if(strlen - copyStart > 0)
        {
            newLines.append((char) copyStart);
            newWidths.append((char) (strlen - copyStart));
            newBlockWidth.append((char) getCharsWidth(chars, copyStart, strlen - copyStart));
        }
        char newLinesArr[][] = {
            chars, newLines.toString().toCharArray(), newWidths.toString().toCharArray(), newBlockWidth.toString().toCharArray()
        };
        newLines = null;
        newWidths = null;
        newBlockWidth = null;
        chars = null;
        return newLinesArr;
    }

    private Font m_font;
    private SpriteSheet m_bitmap;
    private int m_height;
    public int m_baseline;
    private int m_spacing;
    private int m_gapAbove;
    private int m_color;
    public int m_rcW;
    private boolean m_outlined;
    private int m_charTbl[];
    private int m_data[];
    private int m_tableSize;
    private short m_ox[];
    private short m_oy[];
    private byte m_ow[];
    private byte m_oh[];
    private byte m_ax[];
    private byte m_ay[];
    private byte m_accW[];
    private byte m_ext[];
    private byte m_extAccW[];
    private int m_extraSpace;
    // horizontal scroll of a line wider than its clip
    public static int scrollOffset;
    private static final char lookupChars[] = "č\u010CžŽůŮřŘéÉàÀóÓçÇãÃáÁúÚíÍñÑâÂêÊîÎôÔûÛöÖèÈòÒüÜäÄõÕùÙìÌ".toCharArray();

}
