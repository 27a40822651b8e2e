package excel.ui;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.media.AudioManager;
import android.view.GestureDetector;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

/**
 * Turns presses on the board into 1-based choice numbers for the active skill or sub-step, where 0
 * means nothing was chosen.
 */
public final class BoardView extends SurfaceView implements GestureDetector.OnGestureListener, SurfaceHolder.Callback,
		View.OnTouchListener {

	public excel.game.GameState table;
	public excel.game.GameFlow controller;
	public ExcelSGS game;
	public excel.game.Player player;
	public int pageIndex;
	public int selectedIndex;
	public String skillName;
	public String subName;

	//音效处理
	AudioManager audioManager = (AudioManager) getContext().getSystemService("audio");
	float volumeRatio = volume / maxVolume;


	Bitmap background3;
	//点击判定时使用的区域坐标与单元格尺寸
	private float cellHeight, cellWidth, gridRight, gridBottom, fogRight, fogBottom, bandLeft, bandTop, bandRight, bandBottom,
		badgeLeft, badgeTop, badgeRight, badgeBottom, gridCLeft, gridCTop, gridCRight, gridCBottom, dialogLeft, dialogTop,
		dialogRight, dialogBottom, dialogHalfWidth, gateLeft, gateTop, gateRight, gateBottom;
	private float starLeft, starTop, starRight, starBottom, pickLeft, pickTop, pickRight, pickBottom;
	/**
	 * These grids are indexed [row][column] and map a pressed cell to the item index drawn there.
	 */
	private int[][] grid4x4;
	private int[][] compactSlots;
	private int[][] cellIndexGrid;
	private String bannerText = "";

	private void captureScreen(boolean screenshotMode) {
		// The capturing flag blocks a second capture while one is running, so a repeated press
		// only shows a wait banner.
		if (table.capturing) {
			bannerText = "截屏中，请稍后再点……";
		} else {
			table.capturing = true;
			bannerText = "";
			try {
				Thread.sleep(100);
			} catch (Exception ex) {
				ex.printStackTrace();
			}
			// The offscreen bitmap matches the screen size, so the report is drawn once into it
			// and not onto the surface.
			Bitmap bitmap = Bitmap.createBitmap((int) game.screenWidth, (int) game.screenHeight, android.graphics.Bitmap.Config.ARGB_8888);
			Canvas canvas = new Canvas(bitmap);
			drawBattleReport(canvas);
			canvas.save(Canvas.ALL_SAVE_FLAG);
			bannerText = "正在截屏……";
			// When screenshotMode is true, the saved path is shown to the player; when it is
			// false, the same file is handed to sharing.
			if (ScreenshotSaver.saveBitmap(game, bitmap, screenshotMode)) {
				if (!screenshotMode) {
					game.shareScreenshot(ScreenshotSaver.lastSavedPath);
				} else {
					game.showMessage("现场截屏保存完毕，\r\n路径为：" + ScreenshotSaver.lastSavedPath);
				}
			}
			bannerText = "";
			table.capturing = false;
		}
	}

	//玩家点击屏幕时，判断点击位置对应的卡牌，利用取整计算，不用遍历
	private int hitTest(float pressX, float pressY) {
		int selected = 0;    //存放选择的卡牌

		if (skillName == "反馈" || skillName == "猛进" || skillName == "烈刃抽牌" || skillName == "眩惑拿牌" || skillName == "寒冰剑"
				|| skillName == "麒麟弓" || skillName == "顺" || skillName == "重顺拆" || skillName == "拆" || skillName == "危城"
				|| skillName == "挑衅弃牌" || skillName == "巧变移牌" || skillName == "归心") {
			if (pressX >= pickLeft && pressX <= pickRight && pressY >= pickTop && pressY <= pickBottom) {
				// Pick columns are 2 cellWidth wide; the top row adds 1 and the bottom row adds 5.
				// For example, x = pickLeft + 4.5·cellWidth gives column 2, which is 3 on the top
				// row and 7 on the bottom.
				selected = (int) ((pressX - pickLeft) / (cellWidth * 2));
				if (pressY <= pickTop + (cellHeight * 1.8)) {                          //上行(即第1行)
					selected = selected + 1;
				} else if (pressY >= pickBottom - (cellHeight * 1.8)) {                    //下行(即第2行)
					selected = selected + 5;
				}
			} else {
				selected = 0;
			}
		} else if (subName == "蛊惑") {
			if (table.responseLevel > 0) {
				if (pressX >= gridCLeft && pressX <= gridCRight && pressY >= gridCTop && pressY <= gridCBottom) {
					int coordX = (int) ((pressX - gridCLeft) / (cellWidth * 2));
					// Cells are 2 cellWidth wide and 1.2 cellHeight high.
					int coordY = (int) ((pressY - gridCTop) / (cellHeight * 1.2));
					int index = compactSlots[coordY][coordX];
					// While responding, only the compact table and indices below 7 count;
					// otherwise the 4x4 grid allows indices below 15.
					if (controller.isCardUsable(false, index) && index < 7) {
						selected = index + 1;
					}
				}
			} else {
				if (pressX >= badgeLeft && pressX <= badgeRight && pressY >= badgeTop && pressY <= badgeBottom) {
					int coordX = (int) ((pressX - badgeLeft) / (cellWidth * 2));
					int coordY = (int) ((pressY - badgeTop) / (cellHeight * 1.2));
					int index = grid4x4[coordY][coordX];
					if (controller.isCardUsable(true, index) && index < 15) {
						selected = index + 1;
					}
				}
			}
		} else if (subName == "奇策") {
			if (pressX >= badgeLeft && pressX <= badgeRight && pressY >= badgeTop && pressY <= badgeBottom) {
				int coordX = (int) ((pressX - badgeLeft) / (cellWidth * 2));
				int coordY = (int) ((pressY - badgeTop) / (cellHeight * 1.2));
				int index = grid4x4[coordY][coordX];
				if (index < 10) {
					selected = index + 1;
				}
			}
		} else if (skillName == "固政") {
			if (pressX >= badgeLeft && pressX <= badgeRight && pressY >= badgeTop && pressY <= badgeBottom) {
				int coordX = (int) ((pressX - badgeLeft) / (cellWidth * 2));
				int coordY = (int) ((pressY - badgeTop) / (cellHeight * 1.2));
				int index = grid4x4[coordY][coordX];
				if (index < table.cardPool.size()) {
					selected = index + 1;
				}
			}
		} else if (skillName == "傲才选牌") {
			if (pressX >= dialogLeft && pressX <= dialogRight && pressY >= dialogTop && pressY <= dialogBottom) {
				int index = (int) ((pressX - dialogLeft) / dialogHalfWidth);
				if (index < table.cardPool.size()) {
					selected = index + 1;
				}
			}
		} else if (skillName == "闯关") {
			if (pressX >= gateLeft && pressX <= gateRight && pressY >= gateTop && pressY <= gateBottom) {
				// The rightmost cellWidth strip turns pages: the upper half goes forward and the
				// lower half goes back, with pageIndex kept in 0..2. A page turn returns 0.
				if (pressX > gateRight - cellWidth && pressX <= gateRight) {
					if (pressY < (gateTop + gateBottom) / 2f) {
						if (pageIndex < 2) {
							pageIndex = pageIndex + 1;
						}
					} else {
						if (pageIndex > 0) {
							pageIndex = pageIndex - 1;
						}
					}
				} else {
					// Each page holds ten entries. For example, x = gateLeft + 3.5·cellWidth on
					// page 2 gives 3 + 1 + 20 = 24.
					selected = (int) ((pressX - gateLeft) / cellWidth) + 1;
					if (pageIndex == 1) {
						selected = selected + 10;
					} else if (pageIndex == 2) {
						selected = selected + 20;
					}
				}
			}
		} else if (skillName == "3V3选将" || skillName == "KOF选将" || skillName == "选化身牌") {
			if (pressX >= badgeLeft && pressX <= badgeRight && pressY >= badgeTop && pressY <= badgeBottom) {
				int coordX = (int) ((pressX - badgeLeft) / (cellWidth * 2));
				int coordY = (int) ((pressY - badgeTop) / (cellHeight * 1.2));
				int index = grid4x4[coordY][coordX];
				if (skillName == "3V3选将" || skillName == "KOF选将") {
					if ((Integer) table.generalTaken.get(index) == 0 && index < 16) {
						selected = index + 1;
					}
				} else {
					if (index < table.cardPool.size()) {
						selected = index + 1;
					}
				}
			}
		} else if (skillName == "3V3选主公" || skillName == "3V3选副将" || skillName == "KOF选第一武将"
				|| skillName == "KOF选第二武将" || skillName == "KOF选第三武将") {
			if (pressX >= gridRight && pressX <= fogRight && pressY >= gridBottom && pressY <= fogBottom) {
				// Cells here are 3 cellWidth wide and 1.5 cellHeight high, measured from
				// (gridRight, gridBottom).
				int coordX = (int) ((pressX - gridRight) / (3 * cellWidth));
				int coordY = (int) ((pressY - gridBottom) / (cellHeight * 1.5));
				int index = cellIndexGrid[coordY][coordX];
				// The size check comes before get() so that empty slots past the list never index
				// it.
				if (table.candidateTaken.size() > index && (Integer) table.candidateTaken.get(index) == 0) {
					selected = index + 1;
				}
			}
		} else if (skillName == "选主公" || skillName == "选将" || skillName == "选副将" || skillName == "点将" || skillName == "七星换牌"
				|| skillName == "急袭选牌" || skillName == "急袭" || skillName == "五谷选牌" || skillName == "攻心选牌" || skillName == "大雾"
				|| skillName == "狂风" || subName == "排异") {
			if (pressX >= gridRight && pressX <= fogRight && pressY >= gridBottom && pressY <= fogBottom) {
				int coordX = (int) ((pressX - gridRight) / (3 * cellWidth));
				int coordY = (int) ((pressY - gridBottom) / (cellHeight * 1.5));
				int index = cellIndexGrid[coordY][coordX];
				if (table.cardPool.size() > index)  //点击在有牌的位置才有效
				{
					selected = index + 1;
				}
			}
		} else if (skillName == "观星") {
			if (pressX >= starLeft && pressX <= starRight && pressY >= starTop && pressY <= starBottom) {
				if (pressY <= starTop + (cellHeight * 1.8)) {                          //上行
					// Columns are 1.8 cellWidth wide; the bottom row starts at 6, so each row
					// holds up to five entries.
					selected = (int) ((pressX - starLeft) / (cellWidth * 1.8)) + 1;
					this.selectedIndex = selected;
				} else if (pressY >= starBottom - (cellHeight * 1.8)) {                    //下行
					selected = (int) ((pressX - starLeft) / (cellWidth * 1.8)) + 6;
					this.selectedIndex = selected;
				}
			}
		} else if (skillName == "涉猎") {
			if (pressX >= starLeft && pressX <= starRight && pressY >= starTop && pressY <= starBottom) {
				if (pressY <= starTop + (cellHeight * 1.8)) {                          //上行
					selected = (int) ((pressX - starLeft) / (cellWidth * 1.8)) + 1;
					this.selectedIndex = selected;
				} else if (pressY >= starBottom - (cellHeight * 1.8)) {                    //下行
					selected = (int) ((pressX - starLeft) / (cellWidth * 1.8)) + 6;
					this.selectedIndex = selected;
				}
			}
		} else if (skillName == "被反间" || skillName == "被伏杀" || subName == "龙魂" || skillName == "选化身技能") {
			if (pressX >= bandLeft && pressX <= bandRight && pressY >= bandTop && pressY <= bandBottom) {
				selected = (int) ((pressX - bandLeft) / (cellWidth * 2)) + 1;
			}
			if (skillName == "选化身技能") {
				// For this skill, a band position past the pool size returns 0.
				if (selected <= table.cardPool.size()) {
					return selected;
				}
				return 0;
			}
			return selected;
		}
		return selected;
	}

	/** 【卡牌判定】
	 * @param index        待判定卡牌的编号
	 * @param skill        调用的是哪个技能
	 * @param category    发动的转化技能名
	 * @return    未命中返回0，命中返回1，挑衅类技能返回-1
	 */
	private int judgeCard(int index, String skill, String category) {
		int result = 0;
		int card = player.getSlotCard(index);
		String nameKey = player.resolveCardName(index, category);
		String kind = player.suitOfCard(card);
		// Taunt discards return -1 whatever the card is.
		if (skill == "挑衅" || skill == "挑衅弃牌") {
			result = -1;
		} else if (skill == "反馈自己" || category == "制衡" || skill == "神速2" || skill == "流离" || skill == "离间"
				|| skill == "缔盟弃牌" || skill == "被英魂弃牌" || skill == "被颂词" || skill == "悲歌弃牌"
				|| skill == "被悲歌弃牌" || skill == "巧变移牌") {
			result = 1;
		} else if (skill == "庸肆弃牌" || skill == "离魂给牌" || category == "黩武" || skill == "图守弃牌"
				|| skill == "被郄縠弃牌" || skill == "郄縠2" || skill == "慷忾") {
			result = 1;
		} else if (category == "强袭2") {
			// Only slot 28 is accepted here, while the next branch returns -1 for that same slot.
			if (index == 28) {
				result = 1;
			}
		} else if (skill == "贯石斧") {
			if (index != 28) {
				result = 1;
			} else {
				result = -1;
			}
		} else if (skill == "被决斗" || skill == "被南蛮" || skill == "青龙偃月刀"
				   || skill == "被借刀" || skill == "被激将攻" || skill == "被激将防" || skill == "被挑衅") {
			// Both conversion checks run, and either one alone is enough to set 1.
			if (category == "武圣" && nameKey == "杀") {
				result = 1;
			}
			if (category == "龙魂" && nameKey == "火杀") {
				result = 1;
			}
		} else if (skill == "被杀" || skill == "被万箭" || skill == "被护驾") {
			if (category == "龙魂" && nameKey == "闪") {
				result = 1;
			}
		} else if (skill == "鬼道") {
			if (kind == "黑桃" || kind == "梅花") {
				result = 1;
			}
		} else if (skill == "救命") {
			if (nameKey == "桃") {
				result = 1;
			}
		} else if (skill == "无懈") {
			if (category == "龙魂" && nameKey == "无懈可击") {
				result = 1;
			}
		} else if (category == "国色") {
			if (nameKey == "乐不思蜀" && player.canAct()) {
				result = 1;
			}
		} else if (category == "奇袭") {
			if (nameKey == "过河拆桥" && player.canAct()) {
				result = 1;
			}
		} else if (category == "武圣") {
			// Either condition alone accepts the card.
			if (nameKey == "杀" && player.canBeSaved()) {
				result = 1;
			}
			if (nameKey == "杀" && player.hasAttackTarget()) {
				result = 1;
			}
		} else if (category == "断粮") {
			if (nameKey == "兵粮寸断" && player.canAct()) {
				result = 1;
			}
		} else if (category == "龙魂" && table.actionPhase == 1 && table.responseLevel == 0) {
			if (nameKey == "火杀" && player.canBeSaved()) {
				result = 1;
			}
			if (nameKey == "火杀" && player.hasAttackTarget()) {
				result = 1;
			}
			// A converted peach counts only when hp is below maxHp.
			if (nameKey == "桃" && player.hp < player.maxHp) {
				result = 1;
			}
		} else if (skill == "离魂" || category == "明策") {
			result = 1;
		}
		return result;
	}
}
