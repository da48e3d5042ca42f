/*
 * Plays one animation sequence from ImageCache and either draws its current frame or measures it.
 * setSprite picks the sprite and its image set, and with it the palette; setSequence loads segment
 * durations and rewinds. advance then moves a time accumulator through the segments, wrapping to the start when
 * pingPong is set or stopping at the end otherwise. paint, computeBounds and the hit tests all run
 * the same part walk in drawOrHitTest with a different mode. Their results come back through
 * static buffers shared by every instance, so each result holds only until the next such call.
 */
import javax.microedition.lcdui.Graphics;

public class FrameSet
{
	/**
	 * Holds x, y, width and height of the found box in slots 0..3; slot 4 receives a component id
	 * in mode 1.
	 */
	static int[] hitBox;
	static int[] targetHitBox;
	/**
	 * Holds min x, min y, max x and max y, then width and height.
	 */
	public static int[] boundsBox;  // 边界长宽
	static int hitTestType;
	static int targetType;

	/**
	 * spriteId is the first index into every ImageCache table. imageSet selects the paletteIndex
	 * entry.
	 */
	int spriteId;
	int imageSet;
	int frame;  // 帧请求
	int flipMode;
	int offsetX;
	int offsetY;
	/**
	 * When false, hit tests skip components whose fallback colour is not -1.
	 */
	boolean includeHidden = true;
	private boolean pingPong;
	private int direction;
	/**
	 * Time position within the sequence; it lies between prevEnd and endPos of the current
	 * segment.
	 */
	private int accumulator;  // 当前时间
	private int prevEnd;
	private int endPos;
	int[] segmentLengths;  // tile序列长度
	private int segmentCount;
	private int segmentIndex;  // current tile offset, 时间片
	private int totalLength;
	static Graphics graphics;
	/**
	 * Scratch rows of id, x offset and y offset, reused for every component.
	 */
	static short[][] slots;  // 工作数据slots
	static short[][] extraSlots;
	public static boolean debugDraw;

	static {
		hitBox = new int[5];
		targetHitBox = new int[5];
		boundsBox = new int[6];
		slots = new short[1][3];
		extraSlots = new short[2][3];
		hitTestType = -1;
		targetType = -1;
		debugDraw = false;
	}

	public FrameSet() {
		this(0, 0);
	}

	public FrameSet(int spriteId, int imageSet) {
		setSprite(spriteId, imageSet);
	}


	public void setSprite(int spriteId, int imageSet) {
		this.spriteId = spriteId;
		this.imageSet = imageSet;
	}

    public void setOffset(int x, int y)
    {
		this.offsetX = x;
		this.offsetY = y;
    }

	/**
	 * totalLength is the sum of the segment durations; for example, {100,50,100} gives 250. The
	 * sequence is then rewound to its first segment going forward.
	 */
	public void setSequence(int sequenceId, boolean pingPong, int flipMode) {
		this.frame = sequenceId;
		this.segmentLengths = ImageCache.sequenceDurations[this.spriteId][this.frame];
		this.segmentCount = this.segmentLengths.length;
		this.totalLength = 0;

		for (int i = 0; i < this.segmentCount; i++) {
			this.totalLength += this.segmentLengths[i];
		}

		setPingPong(pingPong);
		start(1);
		setFlipMode(flipMode);
	}

	public void setFlipMode(int flipMode) {
		ensureUpdated();
		this.flipMode = flipMode;
	}

	/**
	 * Returns true only on the call that reaches the end of a non-wrapping sequence. With
	 * {100,50,100} from 0, a delta of 120 moves to segment 1 (endPos 150). A further 200 gives
	 * 320, passes segment 2 (endPos 250), and clamps to 250, returning true.
	 */
	public boolean advance(int delta) {
		ensureUpdated();
		if (isFinished() || delta == 0) {
			return false;
		}

		accumulator += direction * delta;

		while (direction > 0 && accumulator >= endPos
			|| (direction < 0 && accumulator <= endPos)
		) {
			if (segmentIndex == (direction > 0 ? segmentCount - 1 : 0)) {
				if (pingPong) {
					// Wraps by one full length and rewinds. For example, 320 with total 250
					// becomes 70 in segment 0.
					accumulator -= direction * totalLength;
					reset(direction);
				} else {
					accumulator = direction > 0 ? totalLength : 0;
					return true;
				}
			} else {
				segmentIndex += direction;
				prevEnd = endPos;
				// endPos stays cumulative, so segment i ends at the sum of lengths 0..i.
				endPos += direction * segmentLengths[segmentIndex];
			}
		}

		return false;
	}

	public void paint(Graphics graphics) {
		this.ensureUpdated();
		FrameSet.graphics = graphics;
		drawOrHitTest(0);
		FrameSet.graphics = null;
	}

	/**
	 * The offsets are added only for this paint and removed afterwards, leaving the stored offset
	 * unchanged.
	 */
	public void paintAt(Graphics graphics, int offsetX, int offsetY) {
		this.offsetX += offsetX;
		this.offsetY += offsetY;
		paint(graphics);
		this.offsetX -= offsetX;
		this.offsetY -= offsetY;
	}


    public void computeBounds() {
		ensureUpdated();

		// Starts from an inverted box so that the first component visited sets all four edges.
		boundsBox[0] = Integer.MAX_VALUE;
		boundsBox[1] = Integer.MAX_VALUE;
		boundsBox[2] = Integer.MIN_VALUE;
		boundsBox[3] = Integer.MIN_VALUE;

		drawOrHitTest(2);

		boundsBox[4] = boundsBox[2] - boundsBox[0];
		boundsBox[5] = boundsBox[3] - boundsBox[1];
    }


	public boolean hitTestActive() {
		hitTestType = 1;
		hitBox[0] = Integer.MAX_VALUE;
		hitBox[1] = Integer.MAX_VALUE;
		hitBox[2] = Integer.MAX_VALUE;
		hitBox[3] = Integer.MAX_VALUE;

		// A break only leaves the component loop, so a later matching part overwrites the box. The
		// result is the last match visited.
		drawOrHitTest(3);
		// hitBox[3] still at MAX_VALUE means no component of kind 1 was found.
		return hitBox[3] != Integer.MAX_VALUE;
	}

	// target - 部件类型
    public boolean hitTestTarget(int target)
    {
		targetType = target;
		targetHitBox[0] = Integer.MAX_VALUE;
		targetHitBox[1] = Integer.MAX_VALUE;
		targetHitBox[2] = Integer.MAX_VALUE;
		targetHitBox[3] = Integer.MAX_VALUE;

		drawOrHitTest(4);

        return targetHitBox[3] != Integer.MAX_VALUE;
    }


	public void setPingPong(boolean pingPong) {
		this.pingPong = pingPong;
	}

	public boolean isFinished() {
		ensureUpdated();
		// Never true while pingPong is set, because advance wraps instead of clamping.
		return !pingPong && segmentIndex == (direction > 0 ? segmentCount - 1 : 0) && accumulator == endPos;
	}

    public int getTileIndex()
    {
		// Returns 0 when spriteId or frame is -1 or frame is past the table.
		if (this.spriteId != -1 && this.frame != -1)
        {
			if (this.frame < ImageCache.frameTable[this.spriteId].length)
				return ImageCache.frameTable[this.spriteId][this.frame][this.segmentIndex];
        }
        return 0;
    }

	public int getSegmentIndex() {
		ensureUpdated();
		return segmentIndex;
	}

	/* ---------------------------------------------------------------------------
                                  private methods
       --------------------------------------------------------------------------- */
	private void ensureUpdated() {
	}


    // 按模式绘制、命中测试或计算边界
	private void drawOrHitTest(int mode)
    {
		// Loading must happen before the tables below are indexed for this image set.
		ImageCache.ensureLoaded(this.spriteId, this.imageSet);

		short tileIndex = ImageCache.frameTable[this.spriteId][this.frame][this.segmentIndex];

        // 遍历可绘制部分
		int partCount = ImageCache.partCounts[this.spriteId][tileIndex];
		for (int i = partCount - 1; i >= 0; --i) {
			short part = ImageCache.partIds[this.spriteId][tileIndex][i];
			// The offset packs x in the high 16 bits and y in the low 16 bits, with each half
			// sign-extended by the short cast. For example, 0x0003FFFE gives x 3 and y -2.
			short xOffset = (short) (ImageCache.partOffsets[this.spriteId][tileIndex][i] >> 16); // 偏移
			short yOffset = (short) (ImageCache.partOffsets[this.spriteId][tileIndex][i] & 0xFFFF);

            int subPartCount = ImageCache.subPartCounts[this.spriteId][part];
			for (int j = subPartCount - 1; j >= 0; --j) {
				short subPart = ImageCache.subPartIds[this.spriteId][part][j];//图像ID
				byte paletteId = ImageCache.paletteIndex[this.spriteId][this.imageSet];
				short[][] components = null;

				// 检查该部分是否受Mapping影响
				if (paletteId == -1) {
					setSlot(slots[0], subPart, (short) 0, (short) 0);
					components = slots;
				} else {
					int subPartIndex = indexOfSorted(ImageCache.paletteKeys[paletteId], subPart);
					if (subPartIndex == -1) {
						setSlot(slots[0], subPart, (short) 0, (short) 0);
						components = slots;
					} else {
						int type = 0;
						// Mapped id, offset and flip are read at the same index as the matched
						// key.
						short paletteSubPart = ImageCache.mappedIds[paletteId][subPartIndex];
						short paletteOffset = ImageCache.mappedOffsets[paletteId][subPartIndex];
						short paletteFlip = ImageCache.mappedFlips[paletteId][subPartIndex];

						if (type == 0) { // 替换
							setSlot(slots[0], paletteSubPart, paletteOffset, paletteFlip);
							components = slots;
						} else {
							int swap = (type == 1 ? 0 : 1);
							setSlot(extraSlots[swap], subPart, (short) 0, (short) 0);
							setSlot(extraSlots[1 - swap], paletteSubPart, paletteOffset, paletteFlip);
							components = extraSlots;
						}
					}
				}

				for (int n = 0; n < components.length; ++n) {
					short componentId = components[n][0];
					int componentType = ImageCache.getKind(componentId);
					int subOffsets = ImageCache.subPartOffsets[this.spriteId][part][j];
					int xCoord = xOffset + (short) (subOffsets >> 16) + components[n][1];
					int yCoord = yOffset + (short) (subOffsets & 0xFFFF) + components[n][2];
					int dims = ImageCache.getSize(componentId);//宽高
					// Width comes from the unsigned high half and height from the low half.
					int width = dims >>> 16;  // pixel
					int height = dims & 0xFFFF;  // pixel

                    // apply flipping
					if ((this.flipMode & 2) != 0) {
						xCoord = -(xCoord + width);
                    }

					if ((this.flipMode & 1) != 0) {
						yCoord = -(yCoord + height);
                    }

					if ((this.flipMode & 4) != 0) {
						int t = xCoord;
						xCoord = yCoord;
						yCoord = t;
						t = width;
						width = height;
						height = t;
                    }

					xCoord += this.offsetX;
					yCoord += this.offsetY;

					// 绘制
					if (mode == 0) {
						if (ImageCache.isImage(componentId)) {
							int flags = Transform.combine(this.flipMode, ImageCache.getFlags(componentId));
							ImageCache.getImage(componentId, false).paint(graphics, xCoord, yCoord, flags);
						} else {
							// Non-image components are filled with their fallback colour. -1 means
							// none, and then a crossed outline is drawn only under debugDraw.
							final int color = ImageCache.fallbackColors[componentId - ImageCache.FIRST_BOX];
							if (color != -1) {
								graphics.setColor(color);
								graphics.fillRect(xCoord, yCoord, width, height);
							} else if (debugDraw) {
								switch (componentType) {
									case 2:
										graphics.setColor(0xFFFF00);
										break;
									case 3:
										graphics.setColor(0x00FF00);
										break;
									case 4:
										graphics.setColor(0x5CE7E2);
										break;
									default:
										graphics.setColor(0xFF00FF);  // default/magenta
								}
								graphics.drawLine(xCoord, yCoord, xCoord + (width - 1), yCoord + (height - 1));
								graphics.drawLine(xCoord, yCoord + (height - 1), xCoord + (width - 1), yCoord);
								graphics.drawRect(xCoord, yCoord, width - 1, height - 1);
							}
						}
					} else if (mode == 3) {
						if (includeHidden || ImageCache.fallbackColors[componentId - ImageCache.FIRST_BOX] == -1) {
							if (componentType == 1) {
								hitBox[0] = xCoord;
								hitBox[1] = yCoord;
								hitBox[2] = width;
								hitBox[3] = height;
                                break;
							}
						}
					} else if (mode == 4) {
						if (includeHidden || ImageCache.fallbackColors[componentId - ImageCache.FIRST_BOX] == -1) {
							if (componentType == targetType) {
								targetHitBox[0] = xCoord;
								targetHitBox[1] = yCoord;
								targetHitBox[2] = width;
								targetHitBox[3] = height;
                                break;
							}
						}
					} else if (mode == 1) {
						// Tests the hitBox rectangle against the component and records the id of
						// an overlap in hitBox[4]. When useSolidCheck is set, only solid
						// components are tested.
						if (!useSolidCheck || ImageCache.isSolid(componentId)) {
							int boxX = hitBox[0];
							int boxY = hitBox[1];
							int boxWidth = hitBox[2];
							int boxHeight = hitBox[3];
							if (boxX + boxWidth > xCoord && boxX < xCoord + width && boxY + boxHeight > yCoord && boxY < yCoord + height) {
								hitBox[4] = componentId;
							}
						}
					} else {
						// compute bounds
						boundsBox[0] = xCoord < boundsBox[0] ? xCoord : boundsBox[0];
						boundsBox[2] = xCoord + width < boundsBox[2] ? boundsBox[2] : xCoord + width;
						boundsBox[1] = yCoord < boundsBox[1] ? yCoord : boundsBox[1];
						boundsBox[3] = yCoord + height < boundsBox[3] ? boundsBox[3] : yCoord + height;
					}
				}

			}

		}
	}

	boolean useSolidCheck;

	/**
	 * Taking prevEnd after reset starts a forward play at 0 and a backward play at totalLength.
	 */
	private void start(int direction) {
		reset(direction);
		accumulator = prevEnd;
		this.direction = direction;
	}

	private void reset(int direction) {
		if (direction == 1) {
			segmentIndex = 0;
			prevEnd = 0;
			endPos = segmentLengths[0];
		} else {
			// Backward play starts on the last segment. For example, {100,50,100} gives endPos 250
			// - 100 = 150.
			segmentIndex = segmentCount - 1;
			prevEnd = totalLength;
			endPos = totalLength - segmentLengths[segmentCount - 1];
		}

	}

	/* ---------------------------------------------------------------------------
                                  private methods
       --------------------------------------------------------------------------- */
	private static void setSlot(short[] data, short id, short xOffset, short yOffset) {
		data[0] = id;
		data[1] = xOffset;
		data[2] = yOffset;
	}

	// 排序数组上的二分法搜索
	private static int indexOfSorted(short[] array, int value) {
		int imin = 0;
		int imax = array.length - 1;
		int imid = 0;
		int i = -1;

		while (imin <= imax) {
			imid = (imin + imax) >> 1;

			if (array[imid] == value) {
				i = imid;
                break;
            }
            else if (value < array[imid])
            {
                imax = imid - 1;
            }
            else if (value > array[imid])
            {
                imin = imid + 1;
            }

        }

        return i;

    }
}
