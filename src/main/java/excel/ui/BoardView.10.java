package excel.ui;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.media.AudioManager;
import android.view.GestureDetector;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import excel.game.GameData;
import excel.game.GameState;
import excel.game.Player;

/**
 * Game board surface: draws the table and maps touches to board regions.
 */
public final class BoardView extends SurfaceView implements GestureDetector.OnGestureListener, SurfaceHolder.Callback, View.OnTouchListener {
	Bitmap diamondBitmap;	// 方块
	Bitmap redPeachBitmap;	// 红桃
	Bitmap blackPeachBitmap;// 黑桃

	Bitmap defaultIcon;
	Bitmap currentIcon;
	Bitmap background3;
	/**
	 * Field initializers run after the SurfaceView constructor, so getContext() is already
	 * available here. "audio" is the audio service name.
	 */
	AudioManager audioManager = (AudioManager) getContext().getSystemService("audio");
	/**
	 * Read once, when the view is built. Later changes to the music volume are not picked up.
	 */
	float volume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
	
    private Paint cardTextPaint = null;
    private Paint textPaint	= null;
    /** Paint, used for filling shapes */
    private Paint fillPaint	= null;
    private Paint countPaint= null;
    /** Paint, used for drawing lines */
    private Paint linePaint	= null;
    private Paint statusPaint = null;
    /** Paint, used for drawing card names */
    private Paint namePaint	= null;
    public int selectedIndex3 = 0;
    int mode = 0;
    /**
     * Indexed [row][col]; each entry is the position in table.gridPlayers of the cell drawn there.
     */
    private int[][] cellIndexGrid;
    /** Layout dimensions used for drawing and hit testing */
    private float bannerHeight, baseScaleY, scaleX, iconScale, cellHeight, cellWidth,
        boardLeft, cell1Top, cell1Right, bottomEdge, hitLeft, hitMid, hitRight,
        hitTop, hitSplitY, hitRowHeight, gridRight, gridBottom;

    private Rect boardRect;
    public boolean waiting;
    /** The player on the board */
    public Player player;
    public String skillName;
    /** Message */
    public String message;
    /** The currently tapped seat */
    public int selectedIndex;
    /** Targets picked for 方天画戟/神戟 */
    public int selectedIndex2;
    /**
     * Together with selectedIndex2, these hold up to four picked seats; 0 means an empty slot.
     */
    private int secondPick, thirdPick, fourthPick;
    public int pageIndex;
    float cardSpacing;
    
	/** The game object */
	public ExcelSGS game;
	/** The table */
	public GameState table;
	
	
	private void drawCardEntry(Player player, Canvas canvas, int foreColor, int cardIndex, float offsetX, float offsetY) {
		// 0 means no card; nothing is drawn.
		if (cardIndex == 0) {
        	return;
        }
        String iconType = GameData.heroes[cardIndex].suit;
        String cardLevel = GameData.heroes[cardIndex].rank;
        String cardName = GameData.heroes[cardIndex].name;
		if (iconType == "红桃") {
			canvas.drawBitmap(redPeachBitmap, 18 * iconScale + offsetX, offsetY, null);
			countPaint.setColor(Color.RED); 
			cardTextPaint.setColor(Color.RED);			    	
		} else if (iconType == "方块") {
			canvas.drawBitmap(diamondBitmap, 18 * iconScale + offsetX, offsetY, null);
			countPaint.setColor(Color.RED); 
			cardTextPaint.setColor(Color.RED);
		} else if (iconType == "黑桃") {
			canvas.drawBitmap(blackPeachBitmap, 18 * iconScale + offsetX, offsetY, null); 
			countPaint.setColor(Color.BLACK);
			cardTextPaint.setColor(Color.BLACK);
		} else {
			canvas.drawBitmap(defaultIcon, 18 * iconScale + offsetX, offsetY, null);
			countPaint.setColor(Color.BLACK); 
			cardTextPaint.setColor(Color.BLACK);
		}
		countPaint.setColor(Color.YELLOW);
		cardTextPaint.setColor(Color.YELLOW);
		
		drawCenteredText(cardLevel, 32 * iconScale + offsetX, 7 * iconScale + offsetY, canvas, cardTextPaint);
		// Names need at least two characters, or substring throws.
		drawCenteredText(cardName.substring(0, 2), 41 * iconScale + offsetX, 7 * iconScale + offsetY, canvas, cardTextPaint);
        // Marker per foreColor: 28 shows the card id, 30 a plus sign and 31 a minus sign, at x
        // offset 2 or 70 depending on leftAligned.
        if (game.leftAligned) {// 数字显示在左侧
		    if (foreColor == 28) {
			    drawCenteredText("" + GameData.heroes[cardIndex].id, 2 * iconScale + offsetX, 7 * iconScale + offsetY, canvas, cardTextPaint);
		    } else if (foreColor == 30) {
			    drawCenteredText("+", 2 * iconScale + offsetX, 7 * iconScale + offsetY, canvas, cardTextPaint);
		    } else if (foreColor == 31) {
			    drawCenteredText("-", 2 * iconScale + offsetX, 7 * iconScale + offsetY, canvas, cardTextPaint);
		    }
		}  else {// 数字显示在右侧
		    if (foreColor == 28) {
			    drawCenteredText(GameData.heroes[cardIndex].id + "", 70 * iconScale + offsetX, 7 * iconScale + offsetY, canvas, cardTextPaint);
			} else if (foreColor == 30) {
			    drawCenteredText("+", 70 * iconScale + offsetX, 7 * iconScale + offsetY, canvas, cardTextPaint);
			} else if (foreColor == 31) {
				drawCenteredText("-", 70 * iconScale + offsetX, 7 * iconScale + offsetY, canvas, cardTextPaint);
			}
		}
        // The overlay line is drawn only for code 29, and only while the player can respond.
        if (foreColor == 29 && player.canRespond) {
	    	drawCenteredText("========", 41 * iconScale + offsetX, 7 * iconScale + offsetY, canvas, statusPaint);
	    }
	}
	
	// 将触点映射为区域编号，0 表示未点中任何区域
	private int hitTest2(float x, float y) {
		int pos = player.getHandCount();
		// Equipment area is two rows high and three columns wide. The middle and right columns
		// split at hitSplitY only when slot 3 or slot 4 holds a card (104 or 105); otherwise the
		// whole column maps to 103 or 102.
		if (x > hitLeft && x < hitRight + scaleX * 25 && y > hitTop && y < hitTop + hitRowHeight * 2) {
			if (x > hitLeft && x < hitMid) {
				pos = 101;
			} else if (x > hitMid && x < hitRight) {
				if (player.slots[3].id > 0 && y > hitSplitY) {
					pos = 104;
				} else {
					pos = 103;
				}
			} else if (player.slots[4].id > 0 && y > hitSplitY) {
				pos = 105;
			} else {
				pos = 102;
			}			
		} else if (x > boardLeft + scaleX * 382 && x < boardLeft + scaleX * 457 && y > cell1Top && y < cell1Top + baseScaleY * 41) {
			pos = 99;
		} else if (x > cell1Right - scaleX * 25 && x < cell1Right && y > cell1Top && y < cell1Top + baseScaleY * 25) {
			pos = 32;
	    } else if (x > boardLeft + scaleX * 382 && x <= cell1Right && y >= cell1Top && y <= bottomEdge) {
			pos = 100;
		} else if ((x > boardLeft && x < boardLeft + scaleX * 93)) {
			// Left column holds four bands, each 18 * iconScale tall, giving codes 28 to 31 from
			// top to bottom. The last band runs from baseY down to bannerHeight.
			float baseY = bannerHeight - iconScale * 25;
		    if (y > baseY - 54 * iconScale && y < baseY - 36 * iconScale) {
		    	pos = 28;
		    } else if (y > baseY - 36 * iconScale && y < baseY - 18 * iconScale) {
		    	pos = 29;
		    } else if (y > baseY - 18 * iconScale && y < baseY) {
		    	pos = 30;
		    } else if ((y > baseY && y < bannerHeight)) {
		    	pos = 31;
		    } else {
		    	pos = 0;
		    }
		} else if ((x > boardLeft + scaleX * 93 && x < boardLeft + scaleX * 382 && y > cell1Top && y < bottomEdge) && pos > 0) {
			// 手牌区：最多显示10张，第二页的编号加10
			if (pos > 10) {
				if (pageIndex == 1) {
					pos = pos - 10;
				} else {
					pos = 10;
				}
			}
			float cardWidth = cardSpacing;		
			float handTotalWidth = pos * cardWidth;
			if (handTotalWidth > 289 * scaleX) {
				handTotalWidth = 289 * scaleX;
			}
			float deltaX2;
			if (pos == 1) {
				deltaX2 = cardWidth;
			} else {
				// Spreads the remaining width over the gaps. For example, with scaleX 1,
				// cardSpacing 40 and 10 cards, 400 is capped to 289, so the step is (289 - 40) / 9
				// ≈ 27.7 and each card is partly covered by the next. A single card keeps step
				// cardWidth, which avoids dividing by zero.
				deltaX2 = (handTotalWidth - cardWidth) / (pos - 1);
			}
			// 从最上层的牌开始查找
			int hitIndex = 0;
			// Cards overlap, so the scan starts from the last drawn (topmost) card; a point inside
			// an overlap goes to the card lying on top.
			for (int temp2 = pos - 1; temp2 >= 0; temp2--) {
				if (x > boardLeft + scaleX * 93 + temp2 * deltaX2 && x < boardLeft + scaleX * 93 + temp2 * deltaX2 + cardWidth) {
					hitIndex = temp2 + 1;
					break;
				}
			}
			pos = hitIndex;
			if (pos > 0 && pageIndex == 1) {
				pos = pos + 10;
			}
		} else {
			pos = 0;
		}
		if (pos == 0) {
			pos = 0;
		} else if (pos == 99) {
			pos = 99;
		} else if (pos == 32) {
			pos = 32;
		} else if (pos == 100) {
			pos = 100;
		} else if (pos > 100) {
			return pos;
		} else {
			int tempCard = player.getSlotCard(pos);
			if (tempCard == 0) {
				pos = 0;
			}
		}
		return pos;
	}
	
    /**
     * 选中或取消方天画戟/神戟的目标：有天义时最多4个，否则最多3个。
     */
	private void updatePicks() {
		// The limit is 4 targets only while 天义 is active and its count is above 0; otherwise it is
		// 3.
		if (!player.hasActiveSkill("天义") || player.getCardCount("天义") <= 0) {
			// Tapping an already picked seat clears that pick instead of adding it.
			if (selectedIndex2 == selectedIndex) {
				selectedIndex2 = 0;
				activate(selectedIndex);
			} else if (secondPick == selectedIndex) {
				secondPick = 0;
				activate(selectedIndex);
			} else if (thirdPick == selectedIndex) {
				thirdPick = 0;
				activate(selectedIndex);
			} else if (selectedIndex2 > 0 && secondPick > 0 && thirdPick > 0) {
				waiting = true;
				if (player.triggerSkill("神戟")) {
				    message = skillName + "(神戟)(不能选择3个以上对手)";
			    } else {
				    message = skillName + "(方天画戟)(不能选择3个以上对手)";
				}
				return;
			} else {
				setSeatName(selectedIndex,skillName);
				// Fills the first empty slot. A pick cleared in the middle is therefore reused by
				// the next tap, before later slots.
				if (selectedIndex2 == 0) {
					selectedIndex2 = selectedIndex;
				} else if (secondPick == 0) {
					secondPick = selectedIndex;
				} else {
					thirdPick = selectedIndex;
				}
			}
	        if (selectedIndex2 == 0 && secondPick == 0 && thirdPick == 0) {
		        if (player.triggerSkill("神戟")) {
			        message = skillName + "(神戟):您可以杀3个对手！";
		        } else {
			        message = skillName + "(方天画戟):您可以杀3个对手！";
		        }
		        waiting = false;
	        } else {
		        // Names are listed in slot order, comma separated. waiting is true while at least
		        // one seat is picked.
		        String all = "";
		        if (selectedIndex2 > 0) {
			        if (all == "") {
				        all = table.players[selectedIndex2].name;
			        } else {
				        all = all + "," + table.players[selectedIndex2].name;
			        }
		        }
		        if (secondPick > 0) {
			        if (all == "") {
				        all = table.players[secondPick].name;
			        } else {
				        all = all + "," + table.players[secondPick].name;
			        }
		        }
		        if (thirdPick > 0) {
			        if (all == "") {
				        all = table.players[thirdPick].name;
			        } else {
				        all = all + "," + table.players[thirdPick].name;
			        }
		        }
		        if (player.triggerSkill("神戟")) {
			        message = skillName + "(神戟):" + all;
		        } else {
			        message = skillName + "(方天画戟):" + all;
		        }
		        waiting = true;
	        }	
		} else {
            if (selectedIndex2 == selectedIndex) {
				selectedIndex2 = 0;
				activate(selectedIndex);
			} else if (secondPick == selectedIndex) {
				secondPick = 0;
				activate(selectedIndex);
			} else if (thirdPick == selectedIndex) {
				thirdPick = 0;
				activate(selectedIndex);
			} else if (fourthPick == selectedIndex) {
				fourthPick = 0;
				activate(selectedIndex);
		    } else if (selectedIndex2 > 0 && secondPick > 0 && thirdPick > 0 && fourthPick > 0) {
				waiting = true;
				if (player.triggerSkill("神戟")) {
				    message = skillName + "(神戟)(不能选择四个以上对手)";
			    } else {
				    message = skillName + "(方天画戟)(不能选择四个以上对手)";
				}
				return;
			} else {
			    setSeatName(selectedIndex,skillName);
			    if (selectedIndex2 == 0) {
				    selectedIndex2 = selectedIndex;
			    } else if (secondPick == 0) {
				    secondPick = selectedIndex;
			    } else if (thirdPick == 0) {
				    thirdPick = selectedIndex;
			    } else {
				    fourthPick = selectedIndex;
			    }
			}
	        if (selectedIndex2 == 0 && secondPick == 0 && thirdPick == 0 && fourthPick == 0) {
		        if (player.triggerSkill("神戟")) {
			        message = skillName + "(神戟):您可以杀4个对手！";
		        } else {
			        message = skillName + "(方天画戟):您可以杀4个对手！";
		        }
		        waiting = false;
	        } else {
		        String all = "";
		        if (selectedIndex2 > 0) {
			        if (all == "") {
				        all = table.players[selectedIndex2].name;
			        } else {
				        all = all + "," + table.players[selectedIndex2].name;
			        }
		        }
		        if (secondPick > 0) {
			        if (all == "") {
				        all = table.players[secondPick].name;
			        } else {
				        all = all + "," + table.players[secondPick].name;
			        }
		        }
		        if (thirdPick > 0) {
			        if (all == "") {
				        all = table.players[thirdPick].name;
			        } else {
				        all = all + "," + table.players[thirdPick].name;
			        }
		        }
		        if (fourthPick > 0) {
			        if (all == "") {
				        all = table.players[fourthPick].name;
			        } else {
				        all = all + "," + table.players[fourthPick].name;
			        }
		        }
		        if (player.triggerSkill("神戟")) {
			        message = skillName + "(神戟):" + all;
		        } else {
			        message = skillName + "(方天画戟):" + all;
		        }
		        waiting = true;	        
	        }	
		}
	}

	
	
	private void drawBoard2(float boardLeft, float boardTop, float boardRight, float boardBottom, Canvas canvas) {
		fillPaint.setColor(0xFFF2C286);
		canvas.drawRect(boardRect, fillPaint);
		// 先画格子底色，再画文字，避免底色覆盖信息
		for (int seatIndex = 0; seatIndex < table.gridPlayers.size(); seatIndex++) {
			for (int colIndex = 0; colIndex < 3; colIndex++) {
				for (int rowIndex = 0; rowIndex < 3; rowIndex++) {
					if (cellIndexGrid[rowIndex][colIndex] == seatIndex) {
						// A value above 0 marks an occupied cell and is also used as the index
						// into table.players for the name drawn below.
						int remainHp = (Integer) table.gridPlayers.get(seatIndex);
						if (remainHp > 0) {
							fillPaint.setColor(0xA1808080);
						} else if (seatIndex == selectedIndex-1) {
							fillPaint.setColor(0xA2A23400);
						} else {
							fillPaint.setColor(0xA3F2C286);
						}
						// Each grid cell is 3 cellWidth wide and 1.5 cellHeight tall, so the board
						// spans 9 by 4.5 cells.
						canvas.drawRect(
							new Rect((int) (boardLeft + colIndex * 3 * cellWidth),
									(int) (boardTop + rowIndex * 1.5 * cellHeight),
									(int) (gridRight + (colIndex + 1) * 3 * cellWidth), (int) (gridBottom + (rowIndex + 1) * 1.5
											* cellHeight)), fillPaint);
						
						if (remainHp > 0) {
							canvas.drawText(table.players[remainHp].name,
									(float) (boardLeft + colIndex * 3 * cellWidth + 1.75 * cellWidth),
									(float) (boardTop + rowIndex * 1.5 * cellHeight + 0.5 * cellHeight), statusPaint);
						}
					}
				}
			}
		}
		canvas.drawLine(boardLeft, boardTop, boardRight, boardTop, linePaint);// 上边
		canvas.drawLine(boardLeft, boardBottom, boardRight, boardBottom, linePaint);// 下边
		canvas.drawLine(boardLeft, boardTop, boardLeft, boardBottom, linePaint);// 左边
		canvas.drawLine(boardRight, boardTop, boardRight, boardBottom, linePaint);// 右边
		// 九宫格的内部分隔线
		canvas.drawLine(boardLeft, (float) (boardTop + 1.5 * cellHeight), boardRight, (float) (boardTop + 1.5 * cellHeight), linePaint);
		canvas.drawLine(boardLeft, (float) (boardTop + 3.0 * cellHeight), boardRight, (float) (boardTop + 3.0 * cellHeight), linePaint);
		canvas.drawLine(boardLeft + 3 * cellWidth, boardTop + 0 * cellHeight, boardLeft + 3 * cellWidth,
				(float) (boardTop + 4.5 * cellHeight), linePaint);
		canvas.drawLine(boardLeft + 6 * cellWidth, boardTop + 0 * cellHeight, boardLeft + 6 * cellWidth, (float) (boardTop + 4.5 * cellHeight), linePaint);
		namePaint.setColor(0xFF0000FF);
		for (int seatIndex = 0; seatIndex < table.gridCards.size(); seatIndex++) { 
			int inputId = (Integer) table.gridCards.get(seatIndex);
			String name = GameData.heroes[inputId].name;
			String iconType = GameData.heroes[inputId].suit;
			String cardLevel = GameData.heroes[inputId].rank;

			if (iconType == "红桃") {
				currentIcon = redPeachBitmap;
			} else if (iconType == "黑桃") {
				currentIcon = blackPeachBitmap;
			} else if (iconType == "方块") {
				currentIcon = diamondBitmap;
			} else {
				currentIcon = defaultIcon;
			}
			if (iconType == "红桃" || iconType == "方块") {
				namePaint.setColor(Color.RED); 
				textPaint.setColor(Color.RED);
			} else {
				namePaint.setColor(Color.BLACK); 
				textPaint.setColor(Color.BLACK);
			}
			textPaint.setTextAlign(Paint.Align.LEFT);
			// Entries 0 to 2 go in the first row and 3 to 5 in the middle one; all later entries
			// are placed in the last row. Icon and rank sit at row * 1.5 + 0.45 cellHeight and the
			// name at row * 1.5 + 1.05, e.g. 1.95 and 2.55 for the middle row.
			if (seatIndex >= 0 && seatIndex <= 2) { // 第一行
				canvas.drawBitmap(currentIcon, (float) (boardLeft + cellWidth / 10 + seatIndex * 3 * cellWidth), (float) (boardTop + 45 * cellHeight / 100) - 6 * baseScaleY, null);
				drawCenteredText(cardLevel, (float) (boardLeft + 0.1 * cellWidth + seatIndex * 3 * cellWidth + 12
					* scaleX), (float) (boardTop + 0.45 * cellHeight), canvas, textPaint);
				drawCenteredText(name, (float) (boardLeft + 1.5 * cellWidth + seatIndex * 3 * cellWidth),
						(float) (boardTop + 1.05 * cellHeight), canvas, namePaint);
			} else if (seatIndex >= 3 && seatIndex <= 5) { // 中间一行
				canvas.drawBitmap(currentIcon, (float) (boardLeft + cellWidth / 10 + (seatIndex - 3) * 3 * cellWidth), (float) (boardTop + 195 * cellHeight / 100) - 6 * baseScaleY, null);
				drawCenteredText(cardLevel, (float) (boardLeft + 0.1 * cellWidth + (seatIndex - 3) * 3 * cellWidth + 12
					* scaleX), (float) (boardTop + 1.95 * cellHeight), canvas, textPaint);
				drawCenteredText(name, (float) (boardLeft + 1.5 * cellWidth + (seatIndex - 3) * 3 * cellWidth),
						(float) (boardTop + 2.55 * cellHeight), canvas, namePaint);
			} else { // 最后一行
				canvas.drawBitmap(currentIcon, (float) (boardLeft + cellWidth / 10 + (seatIndex - 6) * 3 * cellWidth), (float) (boardTop + 345 * cellHeight / 100) - 6 * baseScaleY, null);	
				drawCenteredText(cardLevel, (float) (boardLeft + 0.1 * cellWidth + (seatIndex - 6) * 3 * cellWidth + 12
					* scaleX), (float) (boardTop + 3.45 * cellHeight), canvas, textPaint);
				drawCenteredText(name, (float) (boardLeft + 1.5 * cellWidth + (seatIndex - 6) * 3 * cellWidth),
						(float) (boardTop + 4.05 * cellHeight), canvas, namePaint);		
			}
		}
	}
	
	/**
	 * 显示所点区域的武将或卡牌信息
	 * */
	private void showCardInfo(int inputId, int cardId) {
		String infoText = "";
		String dialogTitle = "";
		// Ignores non-positive ids, a null seat, and a seat whose state is 0.
		if (inputId <= 0 || cardId <= 0 || table.players[inputId] == null || table.players[inputId].state == 0) {
			return;
		}
		switch (cardId) {
		case 99:
			infoText = "【" + table.players[inputId].name + 
					"(" + table.players[inputId].faction2 + "." + table.players[inputId].title + ")】";

			// The identity line is added for seat 1 only.
			if (inputId == 1) {
				infoText = infoText + "<当前身份是:" + player.gender + ">";
			}
			// Checks slots 0 to 14; empty slots (id 0) are skipped.
			for (int j = 0; j < 15; j++) {
				if (table.players[inputId].slots[j].id > 0) {
					infoText = infoText + "\r\n" + table.players[inputId].slots[j].name + ":" + table.players[inputId].slots[j].description;
				}
			}
			if (table.players[inputId].hand.id > 0) {
				infoText = infoText + "\r\n" + table.players[inputId].hand.name + ":" + table.players[inputId].hand.description;
			}
			if (table.players[inputId].armorSlot.id > 0) {
				infoText = infoText + "\r\n" + table.players[inputId].armorSlot.name + ":" + table.players[inputId].armorSlot.description;
			}
			if (table.players[inputId].canTriggerSkill("不屈") && table.players[inputId].discards.size() > 0) {
				infoText = infoText + "\r\n" + table.players[inputId].describeLostCards();
			}
			if (table.players[inputId].cannotAttack) {
				infoText = infoText + "\r\n该角色正处于连环状态(接受传导伤害)";
			}
			if (table.players[inputId].attackedThisTurn) {
				infoText = infoText + "\r\n该角色正处于中毒状态(判定成功则掉血)";
			}
			if (table.players[inputId].hasActed) {
				infoText = infoText + "\r\n该角色正处于禁咒状态(回合阶段无法使用锦囊)";
			}
			if (table.players[inputId].attackUsed) {
				infoText = infoText + "\r\n该角色正处于麻痹状态(回合阶段无法使用杀)";
			}			
			if (table.players[inputId].skillCount > 0) {
				infoText = infoText + "\r\n梦魇数量:" + table.players[inputId].skillCount;
			}
			if (inputId == 1 && table.giftCount > 0) {
				infoText = infoText + "\r\n端午节礼物--粽子：频死时可以吃，立即满体力全状态复活！";
			}
			dialogTitle = "武将信息";
			break;
		case 32: // 手牌
			// Hand contents are listed only for seats other than 1, and only when
			// table.showHandCounts is set. This case leaves dialogTitle empty.
			if (inputId > 1 && table.showHandCounts) {
				if (table.players[inputId].getHandCount() == 0) {
					infoText = "0手牌";
				} else {
					infoText = "手牌(" + table.players[inputId].listEquipNames() + ")";
				}
			}
			break;
		default:
			// Equipment codes above 100 show no dialog.
			if (cardId > 100) {
				return;
			}
			int realId = table.players[inputId].getSlotCard(cardId);
			if (realId > 0) {
				infoText = "【" + GameData.heroes[realId].name + "("
					+ GameData.heroes[realId].suit + GameData.heroes[realId].rank + ")】\r\n"
					+ GameData.heroes[realId].description;
				dialogTitle = "卡牌信息";
			}
			break;
		}
		if (infoText != "")
		    sendCommand(infoText, dialogTitle);
	}

	
	
}
