/*
 * Decodes one script instruction from a byte array and then drives it tick by tick. The
 * constructor reads the opcode byte, sizes args and flags from the per-opcode count tables, and
 * reads operands in a layout that depends on the opcode. Many opcodes take effect at once on the
 * shared static gameState, Effects, KeyHandler and ScreenScale. update(delta) is then called
 * repeatedly to poll shared state or count down a timer until it sets nextAction. gameState must
 * be assigned before any instruction is built, because several opcodes use it during construction.
 */
import java.io.ByteArrayInputStream;
import java.io.DataInputStream;

// 脚本命令类
public class ScriptCommand
{
	/**
	 * Operands must be read in exactly the order the opcode expects, since one extra or missing
	 * read shifts every later field. An exception while reading ends decoding with whatever fields
	 * were already set.
	 */
	public ScriptCommand(byte[] data, int startOffset)  // 脚本数据和起始偏移
    {
		try  // 总体try块
        {
			this.offset = startOffset;  // 起始偏移

            DataInputStream ds = new DataInputStream(new ByteArrayInputStream(data));  // 创建数据输入流

            // read() gives 0..255, or -1 at end of data. The value indexes the 30-entry count
            // tables, so only opcodes 0..29 get through allocateArgs.
            this.command = ds.read();  // 指令

			// Must run before the switch because opcodes 0, 5 and 6 write into args, and opcodes 0
			// and 5 write into flags. Both arrays are null for every other opcode.
			allocateArgs();  // 分配参数数组


      /* reading the args
         -------------------- */
			switch (this.command)
            {

                // 条件检测
				case 0:
					// The sub-type chooses what update will poll. Sub-type 0 is a rectangle
					// overlap test and sub-type 1 is an entity proximity or state test. The five
					// args slots are sized for sub-type 0, the widest layout.
					this.args[0] = ds.readByte();  // 检测类型
					// Stores the rectangle as left, top, width and height in args[1..4]. update
					// compares the current entity's box against args[1]+args[3] and
					// args[2]+args[4].
					if (this.args[0] == 0)
                    {
                        // 区域检测
						this.args[1] = ds.readShort();
						this.args[2] = ds.readShort();
						this.args[3] = ds.readShort();
						this.args[4] = ds.readShort();
                        break;
                    }
					// args[1] is an unsigned entity index used with getEntity and entityIndex.
					// args[2] is a radius, and a value of zero or less skips the distance test.
					// flags[0] turns on the entity-state check in update.
					if (this.args[0] == 1)
                    {
                        // 实体检测
						this.args[1] = ds.read();
						this.args[2] = ds.readShort();
						this.flags[0] = ds.readBoolean();
                        break;
                    }
					if (this.args[0] == 2)
                    {
						// Both rows get count slots, but only row 0 is filled from the stream and
						// row 1 keeps zeros.
						this.shortTable = new short[2][];
						int count = ds.read();
						this.shortTable[0] = new short[count];
						this.shortTable[1] = new short[count];
						for (int i = 0; i < count; i++)
                        {
							this.shortTable[0][i] = ds.readShort();
                        }
                    }
                    break;

				case 1:  // 循环等待
					// Cleared here so that update only completes once other code sets waitingInput
					// back to true.
					ScriptCommand.gameState.waitingInput = false;  // 等待用户输入
                    // When this first flag is false, a focus override short follows. When it is
                    // true, layer 0 is shown and the instruction completes at the end of this
                    // case.
                    boolean local = ds.readBoolean();  // 读取局部变量
					if (local == false)
                    {
						ScriptCommand.gameState.focusOverride = ds.readShort();  // 焦点覆盖
                    }
					// A false second flag sets nextAction to 2, but a true first flag later
					// overwrites it with 1.
					if (ds.readBoolean() == false)  // 读取布尔值
                    {
						this.nextAction = 2;  // 下一动作
                    }

                    // 焦点处理
					int focusOption = ds.read();
                    // Option 0 reads explicit coordinates, option 1 focuses an entity found by id,
                    // and option 2 looks coordinates up by entity slot. Any other value reads
                    // nothing more.
                    if (focusOption == 0)  // 焦点选项1
                    {
						ScriptCommand.gameState.focusX = ds.readShort();  // 焦点X坐标
						ScriptCommand.gameState.focusY = ds.readShort();  // 焦点Y坐标
                    }
                    else if (focusOption == 1)  // 焦点选项2
                    {
                        // 通过ID查找实体
						int fid = ds.read();
                        // The first entity with a matching id wins. If none matches, focus and
                        // currentEntity stay unchanged.
                        for (int i = 0, size = ScriptCommand.gameState.entities.size(); i < size; i++)
                        {
							MapObject obj = (MapObject)ScriptCommand.gameState.entities.elementAt(i);
                            if (obj.id == fid)
                            {
                                // 找到了，设置焦点
								ScriptCommand.gameState.focusX = -1;
								ScriptCommand.gameState.focusY = -1;
								ScriptCommand.gameState.currentEntity = obj;
                                break;
                            }
                        }
                    }
                    else if (focusOption == 2)  // 焦点选项3
                    {
                        // 从tileXs和tileYs数据加载焦点
						short layerId = ds.readShort();
						// The short is a script entity number, remapped through entityIndex to the
						// slot that tileXs and tileYs use.
						layerId = ScriptCommand.gameState.entityIndex[layerId];
						ScriptCommand.gameState.focusX = ScriptCommand.gameState.tileXs[layerId];
						ScriptCommand.gameState.focusY = ScriptCommand.gameState.tileYs[layerId];
                    }

                    if (local)
                    {
						ScriptCommand.gameState.showLayer(0, true);
						this.nextAction = 1;
                    }
                    break;

                // 剧情文字事件
				case 2:
				case 29:
					ScriptCommand.gameState.inputLocked = false;
                    Effects.setFrame(false, false);
                    // 获取名字
                    if (ScriptCommand.IDOffset == null)
                    {
						// Loaded on first use and cached in the static field, so every later text
						// instruction reuses the same table.
						ScriptCommand.IDOffset = ResourceLoader.getIntArray(623837452);
                    }

					// Read as a signed byte, so -1 is possible; opcode 29 checks for it below to
					// place the box lower.
					Effects.iconIndex = ds.readByte();

					// The short after the icon indexes IDOffset, and the result selects the string
					// resource shown in the box.
					String name = ResourceLoader.getString(ScriptCommand.IDOffset[ds.readShort()]);

					ScriptCommand.gameState.player.animPhase = 0;
					ScriptCommand.gameState.player.animTimer = 0;

                    ScreenManager.setScreen(0);

					int spacing = AppContext.canvasWidth / 20;
					int offset = Effects.font.getHeight() >> 1;
					int x = 0;
					// Places the text above 60 by one font height plus 8. For example, a 16-pixel
					// font gives offset 8 and y = 60 - 16 - 8 = 36.
					int y = 60 - (offset << 1) - 8;

                    x = spacing;

                    // 箭头位置为对话框中心
					int midX = (AppContext.canvasWidth - (AppContext.canvasWidth / 6 * 5) >> 1) + ((AppContext.canvasWidth / 6 * 5) >> 1);
					int mw = AppContext.canvasWidth - 35 - (spacing << 1);  // 窗口及内部项目的宽度
					int mh = 0;

					if (Effects.indicatorFill != null)  // 箭头图像非null
                    {
						// mh stays 0 when indicatorFill is null.
						mh = AppContext.canvasBufferHeight - 25 + 8 - (Effects.indicatorFill.getHeight() >> 1);
                    }

					int layoutFlags = 48;

					// Opcode 29 recentres the box on the canvas and makes it canvas width minus 40
					// wide. Its y is three quarters of the buffer height when there is no icon,
					// otherwise 50.
					if (this.command == 29)
                    {
						midX = AppContext.canvasWidth >> 1;
						mh = AppContext.canvasBufferHeight >> 1;
						layoutFlags = 48;
						mw = AppContext.canvasWidth - 40;

						if (Effects.iconIndex == -1)
                        {
							y = AppContext.canvasBufferHeight - (AppContext.canvasBufferHeight >> 2);
						}
                        else
                        {
							y = 50;
                        }

                    }

                    // Layout flags, area and item must all be set before ready and mode hand the
                    // box to Effects. update waits for Effects.mode to return to 0.
                    Effects.setLayoutFlags(false, false, false, false);
					Effects.setArea(midX, mh, mw, y, layoutFlags);
					Effects.setSingleItem(name, null, null);
					Effects.ready = true;

					// Opcode 2 uses mode 20 and opcode 29 uses mode 21.
					Effects.mode = 20;

					if (this.command == 29)
                    {
						Effects.mode = 21;
					}

					KeyHandler.removeKeys(16);
                    break;

                // 移动指定精灵
				case 3:
					// Operands are a convert flag, two shorts, a direction byte read unsigned
					// (0..255), and a flag that is only used on the non-converting path.
					boolean converting = ds.readBoolean();  // 是否转换坐标
					short xc = ds.readShort();
					short yc = ds.readShort();
					int frameNum = ds.readByte() & 0xFF;
					boolean checkPush = ds.readBoolean();  // 继续脚本比较

                    // Tile coordinates are scaled by tile size, with y taken from the row below
                    // (yc + 1). For example, tile (3,4) with 16-pixel tiles moves the player to
                    // (48, 80). The move is immediate and completes at once.
                    if (converting)
                    {
                        // 转换x y
						ScriptCommand.gameState.player.moveTo(xc * ScriptCommand.gameState.tileWidth, (yc + 1) * ScriptCommand.gameState.tileHeight, 0);
						ScriptCommand.gameState.player.direction = frameNum;
						ScriptCommand.gameState.player.animTimer = 0;
						ScriptCommand.gameState.player.pathIndex = 0;
						this.nextAction = 1;
                    }
                    else
                    {
                        // 不转换
						ScriptCommand.gameState.player.frameData[12] = xc;  // x偏移
						ScriptCommand.gameState.player.frameData[13] = yc;  // y偏移
						ScriptCommand.gameState.player.moveFlags &= ~1;

						if (checkPush)
                        {
							this.nextAction = 2;
                        }
                    }
                    break;

                // 剧情锁
				case 4:
					// A value of 0 unlocks camera and input and resets the player animation, and 1
					// locks both. Any other value changes nothing but still completes.
					frameNum = ds.readByte() & 0xFF;

                    if (frameNum == 0)
                    {
						ScriptCommand.gameState.cameraLocked = false;
						ScriptCommand.gameState.inputLocked = false;
						ScriptCommand.gameState.player.animPhase = 0;
						ScriptCommand.gameState.player.animTimer = 0;
                    }
                    else if (frameNum == 1)
                    {
						ScriptCommand.gameState.cameraLocked = true;
						ScriptCommand.gameState.inputLocked = true;
                    }
					this.nextAction = 1;
                    break;

                // 等待
				case 5:
					// When flags[0] is set, update first waits for the player to arrive before it
					// counts args[0] down.
					this.flags[0] = ds.readBoolean();
					this.args[0] = ds.readShort();  // threshold
					break;

                // 自动前进
				case 6:
					checkPush = ds.readBoolean();  // 继续脚本比较
					this.args[0] = ds.readShort();  // time
					ScriptCommand.gameState.moveX = ds.read();  // x偏移
					ScriptCommand.gameState.moveY = ds.read();  // y偏移

					// Zero movement resets the targets and finishes at once, and so does a time of
					// -1. Otherwise a false flag sets nextAction to 2 while update counts the time
					// down. moveX and moveY come from unsigned bytes, so they are never negative.
					if (ScriptCommand.gameState.moveX == 0 && ScriptCommand.gameState.moveY == 0)
                    {
						ScriptCommand.gameState.targetX = 0;
						ScriptCommand.gameState.targetY = 0;
						this.nextAction = 1;
                    }
					else if (this.args[0] == -1)
                    {
						this.nextAction = 1;
                    }
					else if (checkPush == false)
                    {
						this.nextAction = 2;
                    }

                    break;

                // 关卡结束
				case 7:
					MapObject me = ScriptCommand.gameState.player;
					// Switches the shared state to phase 3 and clears the keys before deciding
					// whether another level follows in screenTable.
					ScriptCommand.gameState.setPhase(3);

					Effects.ready = true;
					KeyHandler.keysLatched = true;
					KeyHandler.removeKeys(0);
					this.nextAction = 1;

                    // new map
					if (GameCanvas.levelScreen.screenIndex + 1 < ScreenScale.screenTable.length)
                    {
                        // 播放下一关开场动画
                        if (AppContext.featureFlags[2])
                        {
							// A demoGameLimit of 0 means no limit; otherwise the next index must
							// be below the limit. With limit 3, screen 1 gives 2 < 3 and proceeds,
							// while screen 2 gives 3 < 3 and stops.
							if (AppContext.demoGameLimit == 0 || ((GameCanvas.levelScreen.screenIndex + 1) < AppContext.demoGameLimit))  // has limit, that limit not meet
                            {
								Effects.setIdle();
                            }
                        }
                        else
                        {
							Effects.setIdle();
                        }
                    }
                    break;

                // 事件开/关
				case 8:
				case 16:
					// The index is remapped through entityIndex only to check its type, and type 2
					// entries are left alone. Other entries are fetched with getEntity, then
					// opcode 8 deactivates and opcode 16 activates them. A null entity is ignored.
					short eventIndex = ds.readShort();

                    // 显示隐藏的动作
					if (ScriptCommand.gameState.entityType[ScriptCommand.gameState.entityIndex[eventIndex]] != 2) {
                        // 不是事件区域，是实体
						MapObject entityToToggle = ScriptCommand.gameState.getEntity(eventIndex);
                        if (this.command == 8)
                        {
                            if (entityToToggle != null)
                            {
								entityToToggle.deactivate();
                            }
                        }
                        else
                        {
                            if (entityToToggle != null)
                            {
								entityToToggle.activate();
                            }
                        }
                    }
					this.nextAction = 1;
                    break;

                // custom action
                case 11:
                    // start level timer
					ScreenScale.timer = 0;
                    break;

				case 12:  // 游戏计时清零
					ScreenScale.timer = 0;
                    break;

                // 地图激活/取消激活玩家操作
				case 13:
					checkPush = ds.readBoolean();
					// frozen takes the stream flag as is.
					ScriptCommand.gameState.frozen = checkPush;
					this.nextAction = 1;
					break;

				case 17:
					this.nextAction = 1;
					break;

				case 18:
					xc = ds.readShort();
					yc = ds.readShort();
					int nc = ds.readShort();
					// A value of -1 means the last column or row, and setRegion gets one past it.
					// For example, mapWidth 40 gives nc 39, passed as 40.
					if (nc == -1)
                    {
						nc = ScriptCommand.gameState.mapWidth - 1;
                    }

					int mc = ds.readShort();
					if (mc == -1)
                    {
						mc = ScriptCommand.gameState.mapHeight - 1;
                    }

					ScriptCommand.gameState.setRegion(xc, yc, nc + 1, mc + 1);
					this.nextAction = 1;
                    break;

                // 移动实体
				case 20:
					xc = ds.readShort();
					yc = ds.readShort();
					eventIndex = ds.readShort();
					// Uses the same tile-to-pixel conversion as opcode 3, but with mode 1 on a
					// scripted entity. A missing entity is skipped, and the step still completes.
					MapObject target = ScriptCommand.gameState.getEntity(eventIndex);
					if (target != null)
                    {
						target.moveTo(xc * ScriptCommand.gameState.tileWidth, (yc + 1) * ScriptCommand.gameState.tileHeight, 1);
                    }
					this.nextAction = 1;
                    break;

                // 启动组
				case 21:
					short groupId = ds.readShort();

                    // findGroup translates the id, then every loaded script whose groupId matches
                    // is appended to activeScripts. The scan runs from last to first, so scripts
                    // are queued in reverse load order.
                    int group = ScriptCommand.gameState.findGroup(groupId);

					for (int i = ScriptCommand.gameState.scripts.size() - 1; i >= 0; i--)
                    {
						ScriptCommand script = (ScriptCommand)ScriptCommand.gameState.scripts.elementAt(i);
						if (script.groupId == group)
                        {
							ScriptCommand.gameState.activeScripts.addElement(script);
                        }
                    }
					this.nextAction = 1;
                    break;

				case 22:  // 让用户选择一个物品
					// The signed byte goes straight to applyAction. update completes once
					// pendingSelection returns to -1.
					byte action = ds.readByte();
					ScriptCommand.gameState.applyAction(action);
					break;

                // 玩家迈步
				case 23:
					// Acts only while ScreenScale.running is set; otherwise nextAction stays unset
					// for this instruction.
					if (ScreenScale.running)
                    {
						// A nonzero animTimer is reset and toggled is cleared, while a zero timer
						// sets toggled.
						if (ScriptCommand.gameState.player.animTimer != 0)  // 需要迈步
                        {
							ScriptCommand.gameState.player.animTimer = 0;
							ScriptCommand.gameState.player.animPhase = 0;
							MapObject.toggled = false;
                        }
						else
                        {
							MapObject.toggled = true;
                        }
						this.nextAction = 1;
                    }
                    break;

                // select a item to combine
				case 27:
					Effects.ready = true;
					ScriptCommand.gameState.inputLocked = false;

					Effects.setFrame(false, false);

					// Mode 22 is also what opcode 5 in update checks, letting its countdown run
					// even when flags[0] is set.
					Effects.mode = 22;

					KeyHandler.removeKeys(-1);
                    break;

                // 设置关卡编号
				case 28:
					ScriptCommand.gameState.levelId = ds.readShort();  // mapnum

					this.nextAction = 1;
                    break;
            }

			ds.close();
			ds = null;
        }
		catch (Exception err) { }
    }

	/**
	 * Sizes args and flags from the count tables indexed by opcode. A zero count leaves the array
	 * null, so only opcodes with nonzero entries may use it. An opcode outside 0..29 throws here.
	 */
	public void allocateArgs()
    {
		if (this.intCounts[this.command] > 0)
        {
			this.args = new int[this.intCounts[this.command]];
        }

		if (this.boolCounts[this.command] > 0)
        {
			this.flags = new boolean[this.boolCounts[this.command]];
        }
    }




    /**
     * Polls an instruction once per tick. delta is elapsed time, subtracted from countdowns or
     * added to ScreenScale.timer. Opcodes without a case here never change nextAction in update.
     */
    public void update(int delta)
    {
        // executing the (active) scripts
        switch (command)
        {

			case 0:
				if (this.args[0] == 0)
                {
					Sprite sprite = ScriptCommand.gameState.currentEntity.sprite;

					int x = sprite.posX + sprite.getLeft();
					int y = sprite.posY + sprite.getTop();
					// The overlap test is half-open: a sprite spanning x 10..30 against left 25 and
					// width 10 overlaps, because 10 < 35 and 30 >= 25.
					int right = x + sprite.getBoxWidth();
					int bottom = y + sprite.getBoxHeight();

					if (x < this.args[1] + this.args[3] && right >= this.args[1] && y < this.args[2] + this.args[4] && bottom >= this.args[2])
                    {
						this.nextAction = 1;
                    }

                }
				else if (this.args[0] == 1)
                {
					// Each entity within args[2] pixels of the player on both axes qualifies, and
					// the first one found becomes currentEntity.
					if (this.args[2] > 0)
                    {
						int px = ScriptCommand.gameState.player.sprite.posX;
						int py = ScriptCommand.gameState.player.sprite.posY;

						for (int i = 0, size = ScriptCommand.gameState.entities.size(); i < size; i++)
                        {
							MapObject ent = (MapObject)ScriptCommand.gameState.entities.elementAt(i);
							if (Math.abs(px - ent.sprite.posX) < args[2] && Math.abs(py - ent.sprite.posY) < this.args[2])
                            {
								ScriptCommand.gameState.currentEntity = ent;
								this.nextAction = 1;
                                break;
                            }
                        }
                    }

					// The state check runs even after a proximity hit. A live entity completes in
					// state 0, while an index with no entity completes when its type is 2.
					if (flags[0])
                    {
						MapObject entity = ScriptCommand.gameState.getEntity(this.args[1]);
						if (entity != null)
                        {
							if (entity.state == 0)
                            {
								this.nextAction = 1;
                            }
                        }
                        else
                        {
							int id = ScriptCommand.gameState.entityIndex[this.args[1]];
							if (ScriptCommand.gameState.entityType[id] == 2)
                            {
								this.nextAction = 1;
                            }
                        }

                    }
                }
                break;

            case 1:  // wait input
				// Completes once other code sets waitingInput again, and clears the focus override
				// set by the constructor.
				if (ScriptCommand.gameState.waitingInput)
                {
					ScriptCommand.gameState.focusOverride = -1;
					this.nextAction = 1;
                }

                break;

			case 2:  // box string
			case 29:
				// Effects returns to mode 0 when the box closes. The keys are then restored and
				// the instruction completes.
				if (Effects.mode == 0)  // ended effect box
                {
					Effects.ready = false;
					KeyHandler.addKeys(16810000);

					KeyHandler.removeKeys(8);

					this.nextAction = 1;
                }

                break;

            case 3:  // moveSprite

				// Both slots reading -1 mean the offset move has ended. The move bit cleared in
				// the constructor is set again.
				if (ScriptCommand.gameState.player.frameData[12] == -1 && ScriptCommand.gameState.player.frameData[13] == -1)
                {
					ScriptCommand.gameState.player.moveFlags |= 1;

					KeyHandler.addKeys(16);
					KeyHandler.addKeys(256);

					this.nextAction = 1;
                }

                break;


            // 等待停止
			case 5:
				// In Effects mode 22 the countdown runs regardless of flags[0]. Otherwise a set
				// flag waits for arrival, clears itself, and counting starts on later ticks. For
				// example, args[0] 500 with delta 50 completes on the tenth counting tick.
				if (Effects.mode == 22)
                {
					this.args[0] -= delta;
					if (this.args[0] <= 0)
                    {
						this.nextAction = 1;
                    }
                }
				else if (this.flags[0])
                {
					if (ScriptCommand.gameState.player.arrived)
                    {
						this.flags[0] = false;
                    }

                }
                else
                {
					this.args[0] -= delta;
					if (this.args[0] <= 0)
                    {
						this.nextAction = 1;
                    }
                }

                break;


            // 停留一段时间
			case 6:
				// Counts down the time read in the constructor; when it expires, movement and
				// target are zeroed.
				this.args[0] -= delta;
				if (this.args[0] <= 0)
                {
					ScriptCommand.gameState.targetX = ScriptCommand.gameState.targetY = 0;
					ScriptCommand.gameState.moveX = ScriptCommand.gameState.moveY = 0;
					this.nextAction = 1;
                }
                break;


            // 关卡结束
			case 7:
				this.nextAction = 1;
                break;


            case 11:  // 关卡计时：添加倒计时
				ScreenScale.timer += delta;

				// Starting from 0 with delta 100, the timer reaches 1200 on the twelfth tick.
				if (ScreenScale.timer >= 1200)
                {
					ScreenScale.nextPhase = -1;
					this.nextAction = 1;
                }
                break;

            case 12:  // 关卡计时：结束
				ScreenScale.timer += delta;
				if (ScreenScale.timer >= 1200)
                {
					this.nextAction = 1;
                }
                break;

            case 17:
				this.nextAction = 1;
                break;

            case 22:  // 让用户选择一个物品
				if (ScriptCommand.gameState.pendingSelection == -1)
                {
					this.nextAction = 1;
                }
                break;

			case 27:
				this.nextAction = 1;
                break;

			case 28:
				this.nextAction = 1;
                break;
        }
    }








    /**
     * Shared by every instruction. Must be set before any instruction is constructed.
     */
    public static ScreenScale gameState;  // 当前游戏状态

	public int command;  // 指令ID
	public int offset;  // 指令在脚本中的偏移
	/**
	 * Opcodes set it to 1 or 2; it stays at its default 0 until some case assigns it.
	 */
	public int nextAction;  // 指令完成后的流程

	/**
	 * Compared against the findGroup result by opcode 21.
	 */
	public int groupId = -1;  // 分组ID

    public byte[][] rawTable;

    // 标志和参数
	public byte[] intCounts = { 5, 0, 0, 0, 0, 1, 1, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0 };  // 每个指令的参数个数
	public byte[] boolCounts = { 1, 0, 0, 0, 0, 1, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0 };  // 每个指令的布尔参数个数
	public int[] args;  // 每个指令的具体参数
	public boolean[] flags;  // 每个指令的具体布尔参数
	/**
	 * Filled only by condition sub-type 2.
	 */
	public short[][] shortTable;

	/**
	 * Shared, lazily loaded id table used by opcodes 2 and 29.
	 */
	public static int[] IDOffset = null;

}
