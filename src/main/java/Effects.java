import javax.microedition.lcdui.Graphics;

public class Effects {
	public static TextFont font;
    private static SpriteSheet pointer;
    private static Object[] items;
    public static int[] itemCodes;
    private static int[] itemValues;
    public static int timeout;
    public static int mode;
    // the list mode, in which a line wider than its clip scrolls
    public static final int scrollState = 1;
    public static int progress;
    public static int elapsed;
    private static char[] titleChars;
    private static char[] footerChars;

    public static boolean[] itemEnabled;
    private static int areaX;
    private static int areaY;
    private static int areaWidth;
    private static int areaHeight;
    private static int layoutFlags;
    public static boolean ready;
    private static int[] layoutResult = new int[2];
    public static int cursorIndex;
    private static char[][] textLines;
    private static int lineCount;
    private static int visibleLines;
    private static int scrollPages;
    private static int contentSize;
    private static int scrollOffset;
    private static int idleTimer;
    public static boolean visible = true;
    public static boolean firstLayout = true;
    private static boolean hasBorder = false;
    private static boolean frameEnabled = false;
    private static int alignMode = 1;
    public static boolean repaintPending = false;
    public static boolean showCursor = true;
    public static SpriteSheet barMiddle;
    public static SpriteSheet barStart;
    public static SpriteSheet barEnd;
    private static int lineHeight = 0;
    public static int keyTicks = 0;
    public static boolean dirty = false;
    private static int[] gradientPixels;

    private static long nowMillis = 0L;
    private static long lastMillis = 0L;
    private static long frameDelta = 0L;
    public static boolean firstFrame = true;
    public static boolean animating = false;
    public static int iconIndex = -1;
    public static boolean highlight = false;
    private static int drawX;
    public static int pendingScroll;
    public static int currentLine;
    public static SpriteSheet headerLeft;
    public static SpriteSheet headerFill;
    public static SpriteSheet footer;
    public static SpriteSheet indicatorLeft;
    public static SpriteSheet indicatorFill;
    public static SpriteSheet indicatorRight;
    public static SpriteSheet toolbarLeft;
    public static SpriteSheet toolbarRight;
    public static SpriteSheet toolbarFill;
    public static int lineStep;
    public static int extraSpacing = 0;
    public static int extraOffset = 0;
    private static int barWidth;
    public static boolean largeLayout = false;
    public static boolean paged = false;
    public static boolean extraFlag = false;
    public static boolean showHint = false;
    public static int originX = 0;
    public static int originY = 60;
    public static int hintX;
    public static int hintY = 0;
    public static int hintBaseX;
    public static int hintBaseY;
    private static int progressRemainder = -1;
    private static int progressStep = -1;
    private static String loadingText;
    public static int scrollPos = 0;
    public static boolean circular = false;
    public static int reservedTime = 0;
    public static int wrapSpan = 0;
    public static boolean flagD = false;
    public static boolean layoutReady = false;
    public static boolean swipeActive = false;

    public static void setMode(final int mode) {
        Effects.ready = false;
        Effects.mode = mode;
        if (Effects.firstLayout) {
        	Effects.areaX = 0;
        	Effects.areaY = 0;
        	Effects.areaWidth = AppContext.canvasWidth;
        	Effects.areaHeight = AppContext.canvasBufferHeight;
        	Effects.layoutFlags = 0;
        }
        else {
        	Effects.firstLayout = true;
        }

        Effects.pointer = null;
        Effects.items = null;
        Effects.textLines = null;
        Effects.progress = 0;
        setTitles(null, null);
        if (Effects.barMiddle == null) {
        	Effects.barMiddle = new SpriteSheet(DataLoader.loadResource(33554831));
            Effects.lineHeight = Effects.barMiddle.getHeight();

            Effects.barStart = new SpriteSheet(DataLoader.loadResource(33554761));
            Effects.barStart.load(null, 2);
            Effects.barEnd = new SpriteSheet(DataLoader.loadResource(33554773));
            Effects.barEnd.load(null, 2);
        }
        if (Effects.loadingText == null) {
            Effects.loadingText = ResourceLoader.getString(570360397);
        }
    }

    public static void setItemsList(final String[] sourceItems, final int codeCount, final String titleText, final String footerText) {
        setMode(scrollState);
        final Object[] selected = ArrayUtil.selectByMask(sourceItems, codeCount);
        items = (Object[])selected[0];
        itemCodes = (int[])selected[1];
        cursorIndex = 0;
        itemEnabled = null;
        setTitles(titleText, footerText);
        rebuild();
    }

    public static void setTitles(final String titleText, final String footerText) {
    	titleChars = null;
        footerChars = null;
        if (titleText != null) {
        	titleChars = titleText.toCharArray();
        }
        if (footerText != null) {
        	footerChars = footerText.toCharArray();
        }
    }

    public static void setSingleItem(final String value, final String titleText, final String footerText) {
        setMode(2);
        items = new String[] { value };
        setTitles(titleText, footerText);
        rebuild();
    }

    public static void setIdle() {
        setMode(3);
        timeout = 0;
        rebuild();
        progressRemainder = -1;
    }

    public static void setPointerMode(final SpriteSheet pointer, final int timeout) {
        setMode(4);
        Effects.pointer = pointer;
        Effects.timeout = ((timeout < 0) ? Integer.MAX_VALUE : timeout);
        rebuild();
    }

    public static void setItemsWithValues(final String[] items, final int[] itemValues, final String titleText, final String footerText) {
        setMode(5);
        Effects.items = items;
        Effects.itemValues = itemValues;
        setTitles(titleText, footerText);
        rebuild();
    }

    private static void rebuild() {
        String layoutText = null;
        switch (mode) {
            case scrollState: {
                layoutText = buildPlainList();
                break;
            }
            case 2: {
                layoutText = (String)items[0];
                break;
            }
            case 3: {
            	resizeArea(areaWidth, areaHeight);
                break;
            }
            case 4: {
            	resizeArea(pointer.getWidth(), pointer.getHeight());
                break;
            }
            case 5: {
                layoutText = buildAlignedList();
                break;
            }
        }
        if (layoutText != null) {
            layoutText(layoutText);
        }
        ready = true;
    }

    private static String buildPlainList() {
        final StringBuffer sb = new StringBuffer(200);
        if (alignMode == 0) {
            for (int i = 0; i < items.length; ++i) {
                sb.append(items[i]).append('\n');
            }
        }
        else if (alignMode == 1) {
            for (int j = 0; j < items.length; ++j) {
                sb.append('\u000b').append(items[j]).append('\n');
            }
        }
        return sb.toString();
    }

    private static String buildAlignedList() {
        final int space = font.getCharWidth(' ');
        final StringBuffer sb = new StringBuffer(200);
        final String delimiter = ". ";
        final String[] numbers = new String[itemValues.length];
        int maxNumberWidth = 0;
        for (int i = 0; i < itemValues.length; ++i) {
            numbers[i] = String.valueOf(i + 1);
            maxNumberWidth = Math.max(maxNumberWidth, font.getStringWidth(numbers[i]));
        }
        final int lineStart = maxNumberWidth + font.getStringWidth(delimiter);
        for (int k = 0; k < itemValues.length; ++k) {
            final String cost = String.valueOf(itemValues[k]);
            int extraSpace = getAvailableWidth() - 1 - lineStart - font.getStringWidth((String)items[k]) - font.getStringWidth(cost);
            // right-align the number with narrow padding characters
            int offset = maxNumberWidth - font.getStringWidth(numbers[k]);
            while (--offset >= 0) {
                sb.append('\u0002');
            }
            sb.append(numbers[k]).append(delimiter).append(items[k]);
            int spaceCount = extraSpace / space;
            extraSpace -= spaceCount * space;
            while (--spaceCount >= 0) {
                sb.append(' ');
            }
            while (--extraSpace >= 0) {
                sb.append('\u0002');
            }
            sb.append(cost).append('\n');
        }
        return sb.toString();
    }

    private static void layoutText(final String s) {
        if (s != null) {
        	scrollPages = 0;
        	textLines = font.wrapText(s, getAvailableWidth());
            lineCount = textLines[1].length;
            int maxWidth = 0;
            if (paged) {
                int blockHeight;
                if (largeLayout) {
                    final int capacity = getAvailableHeight() / lineStep;
                	visibleLines = Math.min(lineCount, capacity);

                	contentSize = lineCount * lineStep;
                	scrollOffset = 0;

                    // center the list vertically when it does not fill the area
                    if (capacity > visibleLines) {
                        originY = 60 + ((capacity - visibleLines) * lineStep >> 1);
                    }
                    else {
                        originY = 60;
                    }
                    blockHeight = visibleLines * lineStep;
                    if ((layoutFlags & 0x40) != 0x0) {
                        for (int k = 0; k < textLines[3].length; ++k) {
                            maxWidth = Math.max(textLines[3][k], maxWidth);
                        }
                    }
                    else {
                        maxWidth = areaWidth;
                    }
                }
                else {
                    final int capacity = getAvailableHeight() / lineHeight;
                	visibleLines = Math.min(lineCount, capacity);

                	contentSize = lineCount * lineHeight;
                	scrollOffset = 0;

                    if (capacity > visibleLines) {
                    	originY = areaY + ((capacity - visibleLines) * lineHeight >> 1);
                    }
                    else {
                        originY = areaY;
                    }
                    blockHeight = visibleLines * lineHeight;
                    if ((layoutFlags & 0x40) != 0x0) {
                        for (int j = 0; j < textLines[3].length; ++j) {
                            maxWidth = Math.max(textLines[3][j], maxWidth);
                        }
                    }
                    else {
                        maxWidth = areaWidth;
                    }
                    if (toolbarFill != null) {
                        barWidth = toolbarFill.getWidth();
                        hintX = AppContext.canvasWidth - toolbarFill.getWidth() >> 1;
                    }
                    final int topOffset = 100 - visibleLines * lineHeight >> 1;
                    hintY = originY - topOffset + 8;
                	hintBaseX = hintX;
                	hintBaseY = hintY - 30;
                }
                resizeArea(maxWidth, blockHeight);
            }
            else {
            	visibleLines = Math.min(lineCount, getAvailableHeight() / font.getHeight());

            	if (!paged && circular) {
            		wrapSpan = lineCount * font.getHeight();
                }
            	contentSize = lineCount * font.getHeight();
                scrollOffset = 0;

            	if ((layoutFlags & 0x40) != 0x0 & ScreenManager.screenState != 3) {
                    for (int l = 0; l < textLines[3].length; ++l) {
                        maxWidth = Math.max(textLines[3][l], maxWidth);
                    }
                }
                else {
                    maxWidth = areaWidth;
                }
                resizeArea(maxWidth, visibleLines * font.getHeight());
            }
        }
    }

    public static void selectItem(final int cursorIndex) {
        if (mode == scrollState) {
            Effects.cursorIndex = (cursorIndex + items.length) % items.length;
            pendingScroll = 0;
            if (contentSize > getAvailableHeight()) {
                int step = font.getHeight();
                if (paged) {
                    if (largeLayout) {
                    	step = lineStep;
                    }
                    else {
                    	step = lineHeight;
                    }
                }
                final int rem = scrollOffset % step;
                final int visIndex = scrollOffset / step + ((rem > 0) ? 1 : 0);
                final int lastVisIndex = visIndex + (visibleLines - (((step - rem) % step > getAvailableHeight() % step) ? 2 : 1));
                if (Effects.cursorIndex < visIndex) {
                	scrollOffset = Effects.cursorIndex * step;
                }
                else if (Effects.cursorIndex > lastVisIndex) {
                    if (largeLayout) {
                    	scrollOffset = (Effects.cursorIndex + 1) * step - visibleLines * step;
                    }
                    else {
                    	scrollOffset = (Effects.cursorIndex + 1) * step - getAvailableHeight();
                    }
                }
            }
        }
    }

    public static final void showFontTest() {
        if (AppContext.cheatsEnabled) {
            if (KeyHandler.codeEntered || GameFlags.fullScreen) {
                final String codeString = ResourceLoader.getString(570360159);
                if (codeString == null) {
                    setSingleItem("codeString null", "Font Test", "");
                    return;
                }
                setArea(AppContext.halfWidth, AppContext.halfHeight / 2, 0, 0, 404);
                setSingleItem(codeString, "Font Test", "");
            }
        }
    }

    public static void update(final int delta) {
        if (!ready) {
            return;
        }

        swipeActive = false;
        Effects.elapsed += delta;

        boolean upPressed = KeyHandler.wasPressed(256);
        boolean downPressed = KeyHandler.wasPressed(128);
        boolean firePressed = KeyHandler.wasPressed(16810000);

        // key repeat while up or down is held
        if (KeyHandler.isHeld(384)) {
            if (!upPressed && !downPressed) {
                Effects.idleTimer -= delta;
                if (Effects.idleTimer <= 0) {
                    if (KeyHandler.isHeld(256)) {
                        upPressed = true;
                    }
                    else if (KeyHandler.isHeld(128)) {
                        downPressed = true;
                    }
                    Effects.idleTimer = 150;
                }
            }
            else {
            	Effects.idleTimer = 500;
            }
        }

        switch (mode) {
            case scrollState: {
                if (upPressed && GameCanvas2.inputReady) {
                    selectItem(cursorIndex - 1);
                    keyTicks = 0;
                    GameCanvas2.inputReady = false;
                    return;
                }
                if (downPressed && GameCanvas2.inputReady) {
                    selectItem(cursorIndex + 1);
                    keyTicks = 0;
                    GameCanvas2.inputReady = false;
                    return;
                }
                break;
            }
            case 2:
            case 5: {
                if (!paged && circular) {
                    if (scrollPos < areaHeight) {
                    	scrollPos += 1;
                    }
                    else if (scrollOffset < wrapSpan) {
                    	scrollOffset += 1;
                    }
                    else {
                    	scrollPos = (scrollOffset = 0);
                    }
                    return;
                }
                swipeActive = true;
                if (!circular && swipeActive && !paged && GameFlags.pointerDown) {
                    if (GameFlags.checkCollision(AppContext.halfWidth - 8 - 20 - 4, AppContext.canvasBufferHeight - 60 - 4, 16, 12)) {
                        upPressed = true;
                    }
                    if (GameFlags.checkCollision(AppContext.halfWidth + 20 - 4, AppContext.canvasBufferHeight - 60 - 4, 16, 12)) {
                        downPressed = true;
                    }
                }
                if (contentSize <= areaHeight) {
                    return;
                }
                final int step = font.getHeight();
                if (upPressed) {
                	scrollOffset = Math.max(0, scrollOffset - step);
                }
                else if (downPressed && scrollOffset < contentSize - getAvailableHeight()) {
                	scrollOffset += step;
                }
                return;
            }
            case 4: {
                if (TimerBank.isActive(0)) {
                    if (TimerBank.tick(0, delta) || firePressed) {
                        mode = 6;
                    }
                }
                else {
                	TimerBank.start(0, timeout);
                }
                return;
            }
            case 20:
            case 21: {
                if (firePressed) {
                	nowMillis = System.currentTimeMillis();
                    if (lastMillis == 0L) {
                    	lastMillis = nowMillis;
                    }
                    frameDelta = nowMillis - lastMillis;
                    lastMillis = nowMillis;
                    if (!firstFrame && frameDelta < 400L) {
                        return;
                    }
                    firstFrame = false;
                    if (lineCount == visibleLines) {
                        mode = 0;
                    }
                    else {
                        final int maxScroll = (lineCount % visibleLines == 0) ? (lineCount / visibleLines - 1) : (lineCount / visibleLines);
                        if (++scrollPages > maxScroll) {
                        	mode = 0;
                            break;
                        }
                        scrollOffset += visibleLines * font.getHeight();
                        break;
                    }
                    break;
                }
                break;
            }
            case 22: {
                if (ScreenScale.overlay != null && ScreenScale.overlay.isActive()) {
                    ScreenScale.overlay.update(delta, false);
                    break;
                }
                break;
            }
        }
    }

    public static void paint(final Graphics g) {
        if (!ready) {
            return;
        }
        if (!visible) {
            ArrayUtils.sleepMillis(85L);
            return;
        }
        int areaLeft = areaX;
        int areaTop = areaY;
        int areaWidth = Effects.areaWidth;
        int areaHeight = Effects.areaHeight;
        if (paged) {
        	g.setClip(0, 0, AppContext.canvasWidth, AppContext.canvasBufferHeight);
        	paintTitle(g, areaLeft, hintBaseY, areaWidth, areaHeight);
        }
        else {
        	paintTitle(g, areaLeft, areaTop, areaWidth, areaHeight);
        }
        if (mode != 4 && mode != 3 && frameEnabled) {
            g.setColor(15906560);
            g.drawRect(areaLeft, areaTop, areaWidth - 1, areaHeight - 1);
            g.setColor(16777215);
        }
        if (mode != 20 && mode != 21 && mode != 22) {
        	g.setClip(areaLeft, areaTop, areaWidth, areaHeight);
        }
        if (hasBorder) {
            GraphicsState.fill(g, 0);
        }
        switch (mode) {
            case scrollState: {
            	paintItems(g, areaLeft, areaTop, areaWidth, areaHeight);
                if (AppContext.featureFlags[2] && ScreenManager.screenState == 18) {
                	font.drawString(g, ResourceLoader.getString(570360398), AppContext.halfWidth, AppContext.canvasBufferHeight - font.getHeight(), 17);
                }
            	paintLines(g, areaLeft, areaTop, areaWidth, areaHeight);
                break;
            }
            case 2:
            case 5: {
            	paintLines(g, areaLeft, areaTop, areaWidth, areaHeight);
                break;
            }
            case 3: {
            	paintProgress(g);
            	visible = true;
                break;
            }
            case 4: {
                g.setColor(16777215);
                g.fillRect(0, 0, AppContext.canvasWidth, AppContext.canvasBufferHeight);
                pointer.paint(g, areaLeft, areaTop);
                if (ScreenManager.cursorMode == 2) {
                    ScreenManager.cursorSprite.paint(g, areaLeft + ScreenLayouts.polygonPoints[1][ScreenManager.cursorFrame << 1], areaTop + ScreenLayouts.polygonPoints[1][(ScreenManager.cursorFrame << 1) + 1]);
                }
                break;
            }
            case 20: {
            	paintToolbar(g);
                if (ScreenScale.labels[iconIndex] != null && iconIndex != 9) {
                	font.drawString(g, ScreenScale.labels[iconIndex] + (ResourceLoader.keys[ResourceLoader.languageIndex].equals("fr") ? " :" : ":"), areaLeft, areaTop - 11, 20);
                }
                else {
                	areaTop -= 8;
                }
                g.setClip(areaLeft, areaTop, areaWidth, areaHeight);
                paintLines(g, areaLeft, areaTop, areaWidth, areaHeight);
                break;
            }
            case 21: {
            	paintBorder(g);
                int labelOffset = 0;
                if (iconIndex != -1 && ScreenScale.labels[iconIndex] != null) {
                	font.drawString(g, ScreenScale.labels[iconIndex] + (ResourceLoader.keys[ResourceLoader.languageIndex].equals("fr") ? " :" : ":"), areaLeft, areaTop, 20);
                    labelOffset = font.getHeight() + 10;
                }
                g.setClip(areaLeft, areaTop + labelOffset, areaWidth, areaHeight);
        		paintLines(g, areaLeft, areaTop + labelOffset, areaWidth, areaHeight);
                break;
            }
            case 22: {
                if (ScreenScale.overlay != null) {
                	ScreenScale.overlay.paint(g, AppContext.canvasWidth, AppContext.halfHeight);
                    break;
                }
                break;
            }
        }
    }

    private static void paintBorder(final Graphics g) {
    	g.setColor(243);

        if (ScreenScale.frameSprites != null) {
            final int bottomWidth = ScreenScale.frameSprites[2].getWidth();
            final int bottomLeftWidth = ScreenScale.frameSprites[0].getWidth();
            final int bottomRightWidth = ScreenScale.frameSprites[1].getWidth();

            int tileCount = (AppContext.canvasWidth - bottomLeftWidth - bottomRightWidth) / bottomWidth + 1;
            for (int k = 0; k < tileCount; ++k) {
            	ScreenScale.frameSprites[2].paintAnchored(g, bottomLeftWidth + bottomWidth * k, AppContext.canvasBufferHeight, 36);
            }

            int topWidth = ScreenScale.frameSprites[6].getWidth();
            int topLeftWidth = ScreenScale.frameSprites[3].getWidth();
            int topRightWidth = ScreenScale.frameSprites[4].getWidth();
            tileCount = (AppContext.canvasWidth - topLeftWidth - topRightWidth) / topWidth + 1;
            for (int j = 0; j < tileCount; ++j) {
            	ScreenScale.frameSprites[6].paintAnchored(g, topLeftWidth + topWidth * j, 0, 20);
            }

            final int sideHeight = ScreenScale.frameSprites[5].getHeight();
            final int topLeftHeight = ScreenScale.frameSprites[3].getHeight();
            final int bottomLeftHeight = ScreenScale.frameSprites[0].getHeight();

            tileCount = (AppContext.canvasBufferHeight - topLeftHeight - bottomLeftHeight) / sideHeight + 1;
            for (int i = 0; i < tileCount; ++i) {
            	ScreenScale.frameSprites[5].paintAnchored(g, 0, topLeftHeight + sideHeight * i, 20);
            }

            final int topRightHeight = ScreenScale.frameSprites[4].getHeight();
            final int bottomRightHeight = ScreenScale.frameSprites[1].getHeight();

            tileCount = (AppContext.canvasBufferHeight - topRightHeight - bottomRightHeight) / sideHeight + 1;
            for (int l = 0; l < tileCount; ++l) {
            	ScreenScale.frameSprites[5].paintAnchored(g, AppContext.canvasWidth, topRightHeight + sideHeight * l, 24);
            }

            ScreenScale.frameSprites[0].paintAnchored(g, 0, AppContext.canvasBufferHeight, 36);
            ScreenScale.frameSprites[1].paintAnchored(g, AppContext.canvasWidth, AppContext.canvasBufferHeight, 40);
            ScreenScale.frameSprites[3].paintAnchored(g, 0, 0, 20);
            ScreenScale.frameSprites[4].paintAnchored(g, AppContext.canvasWidth, 0, 24);

            if (iconIndex != -1) {
                int iconSlot = -1;
                if (iconIndex == 2 || iconIndex == 4 || iconIndex == 3 || iconIndex == 5) {
                    iconSlot = 9;
                }
                else if (iconIndex == 9) {
                    iconSlot = 7;
                }
                else {
                    iconSlot = 8;
                }
                if (ScreenScale.frameSprites[iconSlot] != null) {
                    if (iconSlot == 7) {
                    	ScreenScale.frameSprites[iconSlot].paintAnchored(g, AppContext.canvasWidth >> 1, AppContext.canvasBufferHeight >> 1, 3);
                    }
                    else {
                    	ScreenScale.frameSprites[iconSlot].paint(g, AppContext.canvasWidth >> 1, AppContext.canvasBufferHeight >> 1, 10, 0);
                    	ScreenScale.frameSprites[iconSlot].paint(g, AppContext.canvasWidth >> 1, AppContext.canvasBufferHeight >> 1, 6, 2);
                    }
                }
            }
        }
        if (iconIndex != -1 && ScreenScale.icons != null && iconIndex != 9 && ScreenScale.icons[iconIndex] != null) {
        	ScreenScale.icons[iconIndex].paintAnchored(g, ScreenScale.frameSprites[5].getWidth(), AppContext.canvasBufferHeight - ScreenScale.frameSprites[0].getHeight(), 36);
        }
    }

    private static void paintToolbar(final Graphics g) {
        for (int y = 0; y < AppContext.canvasBufferHeight; y += 2) {
            g.setColor(0);
            g.fillRect(0, y, AppContext.canvasWidth, 1);
        }
        final int x = 0;
        final int fillY = AppContext.canvasBufferHeight - 25 - indicatorFill.getHeight();
        g.setClip(0, 0, AppContext.canvasWidth, AppContext.canvasBufferHeight);
        if (ScreenScale.icons != null && ScreenScale.icons[iconIndex] != null) {
            if (iconIndex == 10) {
            	ScreenScale.icons[iconIndex].paintAnchored(g, AppContext.halfWidth, fillY - (fillY - ScreenScale.icons[iconIndex].getHeight() >> 1), 33);
            }
            else {
            	ScreenScale.icons[iconIndex].paintAnchored(g, x, fillY + 5, 36);
            }
        }

        indicatorLeft.paint(g, x, fillY);

        final int lineWidth = AppContext.canvasWidth - indicatorLeft.getWidth() - indicatorRight.getWidth();
        final int fillStep = indicatorFill.getWidth();
        final int tileCount = lineWidth / fillStep;
        final int tailWidth = lineWidth % fillStep;

        int i = 0;
        final int lineStartX = x + indicatorLeft.getWidth();
        while (i < tileCount) {
            indicatorFill.paint(g, lineStartX + i * fillStep, fillY);
            ++i;
        }

        if (tailWidth > 0) {
            indicatorFill.paintRegion(g, 0, 0, tailWidth, indicatorFill.getHeight(), 0, lineStartX + i * fillStep, fillY, 0);
        }

        indicatorRight.paint(g, lineStartX + i * fillStep + tailWidth, fillY);
    }

    private static void paintTitle(final Graphics g, final int x, int y, final int w, final int h) {
        if (titleChars == null && footerChars == null) {
            return;
        }
        final int fontHeight = font.getHeight();
        final int centerX = x + (w >> 1);
        if (footerChars != null) {
            y -= fontHeight;
        	font.drawChars(g, footerChars, centerX, y, 17);
        }
        if (titleChars != null) {
            if (alignMode == 0) {
            	font.drawChars(g, titleChars, x, y - fontHeight, 20);
            }
            else {
            	font.drawChars(g, titleChars, centerX, y - fontHeight, 17);
            }
        }
    }

    private static void paintItems(final Graphics g, final int x, final int y, final int width, final int height) {
        if (largeLayout) {
            paintFocusBar(g);
        }
        else if (showHint) {
        	paintFooter(g, hintX, hintY, 100);
        }
        if (!showCursor) {
        	g.setClip(0, 0, AppContext.canvasWidth, AppContext.canvasBufferHeight);
        	GraphicsState.fill(g, 0);
            g.setColor(10626560);
            g.fillRect(0, y + cursorIndex * font.getHeight() - scrollOffset, AppContext.canvasWidth, font.getHeight());
        }
        else if (barMiddle != null) {
        	g.setClip(0, 0, AppContext.canvasWidth, AppContext.canvasBufferHeight);
        	drawX = 0;
            int barY = 0;
            if (largeLayout) {
            	drawX = originX + 50;
                barY = originY + (lineStep - lineHeight) / 2 + 2 + cursorIndex * lineStep - scrollOffset;
            }
            else if (paged) {
            	drawX = hintX + (barWidth - (barWidth - 15) >> 1);
                barY = originY + cursorIndex * lineHeight - scrollOffset;
            }
            else {
            	drawX = x;
                barY = originY + cursorIndex * lineHeight - scrollOffset;
            }
            if (highlight) {
                g.setColor(16711680);
                
                g.fillRect(drawX, barY, barWidth - 15, lineHeight);
            }
            else {
                int fillWidth = 0;
                int fillX = 0;
                if (largeLayout) {
                    fillWidth = AppContext.canvasWidth - 31 - 31 - barStart.getWidth() - barStart.getWidth();
                    fillX = 31 + barStart.getWidth();
                }
                else {
                    fillWidth = barWidth - 15 - barEnd.getWidth() - barEnd.getWidth();
                    fillX = drawX + barEnd.getWidth();
                }
                int i = 0;
                int tileCount = fillWidth / barMiddle.getWidth();
                int tailWidth = fillWidth % barMiddle.getWidth();
                while (i < tileCount) {
                	barMiddle.paint(g, fillX + i * barMiddle.getWidth(), barY);
                    ++i;
                }
                if (tailWidth > 0) {
                	barMiddle.paintRegion(g, 0, 0, tailWidth, lineHeight, 0, fillX + i * barMiddle.getWidth(), barY, 0);
                }
                if (largeLayout) {
                	barStart.paint(g, 31, barY);
                	barStart.paint(g, fillX + i * barMiddle.getWidth() + tailWidth, barY, 2);
                }
                else {
                	barEnd.paint(g, drawX, barY);
                	barEnd.paint(g, fillX + i * barMiddle.getWidth() + tailWidth, barY, 2);
                }
            }
        }
        else {
        	g.setClip(0, 0, AppContext.canvasWidth, AppContext.canvasBufferHeight);
        	drawX = 0;
            int barY = 0;
            if (largeLayout) {
            	drawX = originX;
                barY = originY + cursorIndex * lineStep - scrollOffset;
            }
            else if (paged) {
            	drawX = hintX;
                barY = originY + cursorIndex * lineStep - scrollOffset;
            }
            else {
            	drawX = x;
                barY = originY + cursorIndex * lineHeight - scrollOffset;
            }
            if (highlight) {
                g.setColor(16711680);
                g.fillRect(drawX, barY, AppContext.canvasWidth - drawX - drawX, lineStep);
            }
            else {
                g.setColor(10626560);
                g.fillRect(drawX, barY, AppContext.canvasWidth - drawX - drawX, lineStep);
            }
        }
    }

    private static void paintLines(final Graphics g, final int left, int top, final int width, int height) {
        if (textLines == null) {
            return;
        }
        if (!paged && circular) {
        	top = areaY + areaHeight - scrollPos;
        	height = scrollPos;
        }

        int lineHeight = font.getHeight();
        if (paged) {
            if (largeLayout) {
            	lineHeight = lineStep;
            	top = originY + (lineStep >> 1) - 4;
            }
            else {
            	lineHeight = Effects.lineHeight;
            	top = originY + (Effects.lineHeight - font.getHeight()) / 2;
            }
        }
        int txtY = top - scrollOffset % lineHeight;
        final int startLine = scrollOffset / lineHeight;
        int endLine = startLine + visibleLines;
        if (endLine > lineCount) {
            endLine = lineCount;
        }
        for (int line = startLine; line < endLine; ++line) {
        	boolean lineShown = true;
            int anchor = 20;
            int controlCount = 0;
            int charX = left;
        	currentLine = line;
            final char[] text = textLines[0];
            final char[] lineStarts = textLines[1];
            final char[] charCounts = textLines[2];
            // leading control characters set blinking and alignment for the line
            while (true) {
                boolean canDraw = false;
                switch (text[lineStarts[line] + controlCount]) {
                    case '\u0003': {
                    	lineShown = ((Effects.elapsed % 500 < 250));
                        break;
                    }
                    case '\u000b': {
                    	anchor = 17;
                    	charX = left + (width >> 1) - (width % 2 << 1);
                        break;
                    }
                    case '\f': {
                    	anchor = 24;
                    	charX += getAvailableWidth();
                        break;
                    }
                    default: {
                        canDraw = true;
                        break;
                    }
                }
                if (canDraw) {
                    break;
                }
                ++controlCount;
            }
            if (lineShown) {
                if (paged) {
                	font.drawCharsClipped(g, text, lineStarts[line] + controlCount, charCounts[line] - controlCount, charX, txtY, drawX, top, AppContext.canvasWidth - drawX - drawX - 2, height, anchor);
                }
                else {
                	font.drawCharsClipped(g, text, lineStarts[line] + controlCount, charCounts[line] - controlCount, charX, txtY, left, top, width, height, anchor);
                }
            }
            txtY += lineHeight;
        }
        if (!circular && swipeActive && !paged) {
            if (scrollOffset > 0) {
            	paintArrow(g, AppContext.halfWidth - 20 - 8, AppContext.canvasBufferHeight - 60, true, 16777215);
            }
            if (scrollOffset < contentSize - getAvailableHeight()) {
            	paintArrow(g, AppContext.halfWidth + 20, AppContext.canvasBufferHeight - 60, false, 16777215);
            }
        }
    }

    private static int getAvailableWidth() {
        return areaWidth;
    }

    private static int getAvailableHeight() {
        return areaHeight;
    }

    public static void setArea(int areaX, int areaY, int areaWidth, int areaHeight, final int layoutFlags) {
        ready = false;
        Effects.areaX = areaX;
        Effects.areaY = areaY;
        Effects.areaWidth = areaWidth;
        Effects.areaHeight = areaHeight;
        Effects.layoutFlags = layoutFlags;
        layoutAxis(Effects.areaX, Effects.areaWidth, AppContext.canvasWidth, (Effects.layoutFlags & 0x10) != 0x0, (Effects.layoutFlags & 0x2) != 0x0, (Effects.layoutFlags & 0x100) != 0x0, (Effects.layoutFlags & 0x40) != 0x0);
        Effects.areaX = Effects.layoutResult[0];
        Effects.areaWidth = Effects.layoutResult[1];
        layoutAxis(Effects.areaY, Effects.areaHeight, AppContext.canvasBufferHeight, (Effects.layoutFlags & 0x20) != 0x0, (Effects.layoutFlags & 0x8) != 0x0, (Effects.layoutFlags & 0x200) != 0x0, (Effects.layoutFlags & 0x80) != 0x0);
        Effects.areaY = Effects.layoutResult[0];
        Effects.areaHeight = Effects.layoutResult[1];
        Effects.firstLayout = false;
    }

    public static void resizeArea(final int contentWidth, final int contentHeight) {
        layoutAxisFixed(areaX, areaWidth, contentWidth, (Effects.layoutFlags & 0x10) != 0x0, (Effects.layoutFlags & 0x2) != 0x0, (Effects.layoutFlags & 0x40) != 0x0);
        areaX = Effects.layoutResult[0];
        areaWidth = Effects.layoutResult[1];
        layoutAxisFixed(areaY, areaHeight, contentHeight, (Effects.layoutFlags & 0x20) != 0x0, (Effects.layoutFlags & 0x8) != 0x0, (Effects.layoutFlags & 0x80) != 0x0);
        areaY = layoutResult[0];
        areaHeight = layoutResult[1];
        layoutFlags = 0;
    }

    private static void layoutAxis(int areaX, int areaWidth, final int limit, final boolean centered, final boolean alignEnd, final boolean fill, final boolean fit) {
        if (fill || fit) {
            if (centered) {
                areaWidth = limit;
            }
            else if (alignEnd) {
                areaWidth = areaX;
            }
            else {
                areaWidth = limit - areaX;
            }
        }
        if (centered) {
            areaX -= areaWidth >> 1;
        }
        else if (alignEnd) {
            areaX -= areaWidth;
        }
        Effects.layoutResult[0] = areaX;
        Effects.layoutResult[1] = areaWidth;
    }

    private static void layoutAxisFixed(int position, final int size, final int newSize, final boolean centered, final boolean alignEnd, final boolean fit) {
        int resultSize = size;
        if (fit) {
            if (centered) {
                position += size - newSize >> 1;
            }
            else if (alignEnd) {
                position += size - newSize;
            }
            resultSize = newSize;
        }
        Effects.layoutResult[0] = position;
        Effects.layoutResult[1] = resultSize;
    }

    public static void setFrame(final boolean border, final boolean frame) {
        Effects.hasBorder = border;
        Effects.frameEnabled = frame;
    }

    public static void setAlign(final int alignMode) {
        Effects.alignMode = alignMode;
    }

    public static void buildGradient(final int gradientWidth, final int gradientHeight) {
        gradientPixels = null;
        gradientPixels = new int[gradientWidth * gradientHeight];
        int alpha = 97280;
        final int color = 57087;
        if (alignMode == 0) {
            final int step = 97280 / gradientWidth;
            for (int i = 0; i < gradientWidth; ++i) {
                alpha -= step;
                final int pixel = (alpha >> 10 << 24 | color);
                for (int j = 0; j < gradientHeight; ++j) {
                    gradientPixels[i + j * gradientWidth] = pixel;
                }
            }
        }
        else if (alignMode == 1) {
            // fade outwards from the center column in both directions
            final int half = gradientWidth >> 1;
            final int step = 97280 / (gradientWidth >> 1);
            for (int k = 0; k < half; ++k) {
                alpha -= step;
                final int pixel = alpha >> 10 << 24 | color;
                for (int l = 0; l < gradientHeight; ++l) {
                    gradientPixels[half + k + l * gradientWidth] = pixel;
                    gradientPixels[half - 1 - k + l * gradientWidth] = pixel;
                }
            }
        }
    }

    public static boolean isFrameEnabled() {
        return frameEnabled;
    }

    public static int getAreaWidth() {
        return areaWidth;
    }

    public static int getAreaHeight() {
        return areaHeight;
    }

    public static void paintHeader(final Graphics g, final int x, final int y) {
        headerLeft.paint(g, x, y);
        final int lineWidth = AppContext.canvasWidth - headerLeft.getWidth() - headerLeft.getWidth();
        final int fillStep = headerFill.getWidth();
        final int tileCount = lineWidth / fillStep;
        final int tailWidth = lineWidth % fillStep;
        int i = 0;
        final int lineStartX = x + headerLeft.getWidth();
        while (i < tileCount) {
            headerFill.paint(g, lineStartX + i * fillStep, y + 5);
            ++i;
        }
        if (tailWidth > 0) {
            headerFill.paintRegion(g, 0, 0, tailWidth, headerFill.getHeight(), 0, lineStartX + i * fillStep, y + 5, 0);
        }
        headerLeft.paint(g, lineStartX + i * fillStep + tailWidth, y, 2);
    }

    public static void paintFooter(final Graphics g, final int x, final int y, final int width) {
        g.setClip(0, 0, AppContext.canvasWidth, AppContext.canvasBufferHeight);
        final int fillHeight = width - toolbarLeft.getHeight() - toolbarRight.getHeight();
        final int tileHeight = toolbarFill.getHeight();
        final int tileCount = fillHeight / tileHeight;
        final int tailHeight = fillHeight % tileHeight;
        toolbarLeft.paint(g, x, y);
        int i = 0;
        final int fillY = y + toolbarLeft.getHeight();
        while (i < tileCount) {
            toolbarFill.paint(g, x, fillY + i * tileHeight);
            ++i;
        }
        if (tailHeight > 0) {
            toolbarFill.paintRegion(g, 0, 0, barWidth, tailHeight, 0, x, fillY + i * tileHeight, 0);
        }
        toolbarRight.paint(g, x, fillY + i * tileHeight + tailHeight);
    }

    public static void setLayoutFlags(final boolean largeLayout, final boolean paged, final boolean showHint, final boolean extraFlag) {
        Effects.largeLayout = largeLayout;
        Effects.paged = paged;
        Effects.showHint = showHint;
        Effects.extraFlag = extraFlag;
        layoutReady = true;
    }

    public static void paintFocusBar(final Graphics g) {
        g.setClip(0, 0, AppContext.canvasWidth, AppContext.canvasBufferHeight);
        for (int i = 0; i < visibleLines; ++i) {
        	paintHeader(g, originX, originY + i * lineStep);
        }
        if (visibleLines < lineCount && footer != null) {
        	footer.paint(g, AppContext.halfWidth - footer.getWidth() - 20, AppContext.canvasBufferHeight - 60);
        	footer.paint(g, AppContext.halfWidth + 20, AppContext.canvasBufferHeight - 60, 1);
        }
    }

    public static void paintArrow(final Graphics graphics, final int x, final int y, final boolean up, final int color) {
        graphics.setClip(0, 0, AppContext.canvasWidth, AppContext.canvasBufferHeight);
        final int size = 8;
        graphics.setColor(color);
        if (up) {
            for (int i = 0; i < size / 2; ++i) {
                graphics.drawRect(x + size / 2 - i, y + i, i * 2, 1);
            }
            return;
        }
        for (int j = 0; j < size / 2; ++j) {
            graphics.drawRect(x + size / 2 - j, y + size / 2 - j - 1, j * 2, 1);
        }
    }

    public static final void paintProgress(final Graphics g) {
        g.setClip(0, 0, AppContext.canvasWidth, AppContext.canvasBufferHeight);
        ScreenManager.paintBackground(g, 1);
        ScreenManager.edgeSprite.paint(g, 8 - ScreenManager.edgeSprite.getWidth(), 0);
        ScreenManager.edgeSprite.paint(g, AppContext.canvasWidth - 8, 0);
        originY = AppContext.canvasBufferHeight / 6 * 5 - lineStep;

        if (headerFill != null) {
        	paintHeader(g, originX, originY);
        }

        final int barLength = AppContext.canvasWidth - 30 - 30;
        int filled = barLength / 100 * progress;

        // spread the rounding remainder of the bar over the following frames
        if (progressRemainder == -1) {
            progressRemainder = barLength % 100;
        	progressStep = 0;
        }
        else if (progressRemainder > 0) {
            filled += progressStep++;
        	progressRemainder -= 1;
        }
        else {
            filled += barLength % 100;
        }

        final int barX = originX + 30;
        final int barY = originY + 5 + 5;
        int barHeight = 0;
        if (headerFill != null) {
            barHeight = headerFill.getHeight() - 10;
        }
        g.setColor(0);
        g.fillRect(barX, barY, barLength, barHeight);
        g.setColor(16711680);
        g.fillRect(barX, barY, filled, barHeight);
        final int dotCount = progress % 3;
        String s = ".";
        for (int i = 0; i < dotCount; ++i) {
            s += ".";
        }
        font.drawString(g, loadingText + s, AppContext.halfWidth - (font.getStringWidth(loadingText) >> 1), originY - 10, 20);
    }

    public static void loadImages() {
        if (indicatorLeft == null) {
        	indicatorLeft = new SpriteSheet(DataLoader.loadResource(33554972));
        	indicatorFill = new SpriteSheet(DataLoader.loadResource(33554968));
        	indicatorRight = new SpriteSheet(DataLoader.loadResource(33554846));
        }
        if (headerLeft == null) {
        	headerLeft = new SpriteSheet(DataLoader.loadResource(33554921));
        	lineStep = headerLeft.getHeight();
        	headerLeft.load(null, 2);
        	headerFill = new SpriteSheet(DataLoader.loadResource(33555029));
        }
        if (footer == null) {
        	footer = new SpriteSheet(DataLoader.loadResource(33554855));
        	footer.load(null, 1);
        }
        if (toolbarLeft == null) {
        	toolbarLeft = new SpriteSheet(DataLoader.loadResource(33554735));
        	toolbarRight = new SpriteSheet(DataLoader.loadResource(33554725));
        	toolbarFill = new SpriteSheet(DataLoader.loadResource(33555035));
        }
    }

    public static void onResume() {
    }

    public static void setCircular(final boolean circular) {
    	scrollPos = 0;
        Effects.circular = circular;
    }
}
