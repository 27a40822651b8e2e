package excel.ui;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.media.AudioManager;
import android.view.GestureDetector;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import excel.game.GameData;
import excel.game.GameTable;

public final class BoardView extends SurfaceView implements
		GestureDetector.OnGestureListener, SurfaceHolder.Callback,
		View.OnTouchListener {
	public boolean autoPlay2 = false;
	private boolean dragActive = false;
	private int counterUnused = 0;
	public String hint = "";
	public int firstValue = 0;
	public int secondValue = 0;
	public int thirdValue = 0;
	Path firstPath = new Path();
	Path secondPath = new Path();
	Path thirdPath = new Path();
	Path fourthPath = new Path();
	int firstCounter = 0;
	int secondCounter = 0;
	public boolean waiting;
	public boolean active;
	public boolean armed;
	public boolean autoPlay;
	public boolean autoEnd;
	public boolean cancelSelected;
	public boolean equipPrompt;
	public boolean showPractice;
	public boolean showStandard;
	public String stage;
	public String skillName;
	public String subName;
	public ExcelSGS game;
	public GameTable table;
	Bitmap background3;
	Bitmap actionButtonIcon;
	Bitmap windIcon;
	Bitmap fogIcon;
	Bitmap cancelButton;
	Bitmap discardButton;
	Bitmap confirmDisabled;
	Bitmap clockIcon;
	Bitmap cancelDisabled;
	Bitmap discardDisabled;
	
	/**
	 * Field initialisers run after the View constructor, so getContext() is already set here. The
	 * ratio is the music stream's current volume over its maximum, for example 9 of 15 gives 0.6.
	 * It is read once per instance, not on each volume change.
	 */
	AudioManager audioManager = (AudioManager) this.getContext().getSystemService(Context.AUDIO_SERVICE);
	float volume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
	float maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
	float volumeRatio = volume / maxVolume;

	private Paint fillPaint = null;
	private Paint countPaint = null;
	private Paint noticePaint = null;
	private Paint bannerPaint = null;
	private Paint linePaint = null;
	private Paint sitePaint = null;
	private Paint statusPaint = null;
	private Paint clockPaint = null;
	private Paint bitmapPaint = null;
	private Paint alphaPaint = null;
	private Paint backgroundPaint = null;
	private Paint modePaint = null;
	private Paint recordPaint = null;
	private Paint titlePaint = null;
	private float bannerWidth;
	private float bannerHeight;
	private float bannerY;
	private float bannerX;
	private float baseScaleY;
	private float scaleX;
	private float iconScale;
	private float baseSize;
	private float bigCardWidth;
	private float boardLeft;
	private float cell1Top;
	private float cell1Right;
	private float bottomEdge;
	private float cardLeft;
	private float slot2Top;
	private float cell2Right;
	private float cell2Bottom;
	private float cell3Left;
	private float slot3Top;
	private float cell3Right;
	private float cell3Bottom;
	private float cell4Left;
	private float slot4Top;
	private float cell4Right;
	private float cell4Bottom;
	private float cell5Left;
	private float slot5Top;
	private float cell5Right;
	private float cell5Bottom;
	private float cell6Left;
	private float slot6Top;
	private float cell6Right;
	private float cell6Bottom;
	private float cell7Left;
	private float slot7Top;
	private float cell7Right;
	private float cell7Bottom;
	private float cell8Left;
	private float slot8Top;
	private float cell8Right;
	private float cell8Bottom;
	private float gridRight;
	private float gridBottom;
	private float fogRight;
	private float fogBottom;
	private float arcLeft;
	private float arcTop;
	private float arcRight;
	private float arcBottom;
	private float bandLeft;
	private float bandTop;
	private float bandRight;
	private float bandBottom;
	private float badgeLeft;
	private float badgeTop;
	private float badgeRight;
	private float badgeBottom;
	private float gridCLeft;
	private float gridCTop;
	private float gridCRight;
	private float gridCBottom;
	private float peekLeft;
	private float peekTop;
	private float peekRight;
	private float peekBottom;
	private float dialogLeft;
	private float dialogTop;
	private float dialogRight;
	private float dialogBottom;
	private float pickLeft;
	private float pickTop;
	private float pickRight;
	private float pickBottom;
	private float gateLeft;
	private float gateTop;
	private float gateRight;
	private float gateBottom;
	private float boardLeft2;
	private float boardRight;
	private float boardTop;
	private float boardBottom;
	private float cardSlotWidth;
	private float cardSlotHeight;
	private float button1Left;
	private float button1Top;
	private float button1Right;
	private float button1Bottom;
	private float button2Left;
	private float button2Top;
	private float button2Right;
	private float button2Bottom;
	private float confirmLeft;
	private float confirmTop;
	private float confirmRight;
	private float confirmBottom;
	private float cancelLeft;
	private float cancelTop;
	private float cancelRight;
	private float cancelBottom;
	private float discardLeft;
	private float discardTop;
	private float discardRight;
	private float discardBottom;
	private float recastLeft;
	private float recastTop;
	private float recastRight;
	private float recastBottom;
	private float clockX;
	private float clockY; 
	// 定位
	private float[] cardXs;
	private float[] cardYs;

	/**
	 * Paints one frame in layers. Each try block is a layer, so an exception in one only prints
	 * and the later layers still draw. Nothing is drawn beyond black unless boardBitmap exists and
	 * screenMode is 2.
	 */
	private void drawBattleReport(Canvas canvas) {
        if (null==canvas)
            return;
        
	// Clear to black before the early return, so a frame without a board still shows a defined
	// background.
	canvas.drawColor(0xFF000000);//屏幕背景颜色		
	if (game.boardBitmap == null || game.screenMode!=2) return;	      
	canvas.drawBitmap(game.boardBitmap, bannerX, bannerY, null);
	
	try {	
	  if (game.showOverlay) {
    		// 0x51 alpha is 81/255, about 32 percent, so the board stays visible under the tint.
    		canvas.drawColor(0x51006699);
	  }   			
	  
	  // Report screen for state 5. Its closing return skips the button, panel and countdown layers
	  // for this frame.
	  if (table.state ==5&&table.reportReady) {
				float x1 = boardLeft2;
				float y1 = boardTop;
				float x2 = boardRight;
				float y2 = boardBottom;
				float x3 = 0;
				float y3 = 0;
				// This rectangle is painted over the banner area, covering the board image behind
				// the report.
				canvas.drawRect(new Rect((int)bannerX, (int)bannerY, (int)(bannerX+bannerWidth), (int)(bannerY+bannerHeight)), backgroundPaint);
				for (int i = 0; i < table.players[1].heroCards.length; i++) {//小卡				
					if (table.players[1].heroCards[i] != null) {
						// Card i spans from 155*scaleX + i*cardSlotWidth to 155*scaleX +
						// (i+1)*cardSlotWidth past the left edge. It starts 175*baseScaleY down
						// and reaches the box bottom, so the image is scaled into that rectangle.
						canvas.drawBitmap(table.players[1].heroCards[i], null, new Rect((int)(x1+155*scaleX+i*cardSlotWidth), (int)(y1+175*baseScaleY), 
								(int)(x1+155*scaleX+(i+1)*cardSlotWidth), (int)y2), null);
					}
				}
				// At most 15 entries are laid out, in groups of three. Indices 0 to 8 fill the top
				// row, with 5*scaleX added after every third card. Indices 9 to 11 take columns 0
				// to 2 of a second row 70*baseScaleY lower, and 12 to 14 take columns 6 to 8 (for
				// example i=12 lands at x1+6*cardSlotWidth+10*scaleX), so columns 3 to 5 of that
				// row stay empty.
				for (int i = 0; i < table.reportHeroes.size(); i++) {//小卡
					if (i == 15) 
						break;
					// The list holds boxed values. Any other element type throws and ends this
					// whole layer through the catch below.
					int number0 = (Integer) table.reportHeroes.get(i);	
					// Entries of zero or below are skipped, but their index still reserves the
					// position.
					if (number0 > 0) {					
						Bitmap bitmap = loadImage(GameData.heroes2[number0].name, GameData.heroes2[number0].portrait, cardSlotWidth, cardSlotHeight, bitmapPaint);
						if (i < 3) {
							x3 = x1+i*cardSlotWidth;
							y3 = y1;
						} else if (i < 6) {
							x3 = x1+i*cardSlotWidth+5*scaleX;
							y3 = y1;
						}  else if (i < 9) {
							x3 = x1+i*cardSlotWidth+10*scaleX;
							y3 = y1;
						}  else if (i < 12) {
							x3 = x1+(i-9)*cardSlotWidth;
							y3 = y1+70*baseScaleY;
						}  else if (i < 15) {
							x3 = x1+(i-6)*cardSlotWidth+10*scaleX;
							y3 = y1+70*baseScaleY;
						}  
						canvas.drawBitmap(bitmap, x3, y3, null);				
					}
				}	
				// The 16th entry is shown only when the list holds exactly 16 and lastHero is
				// positive. It is paired with lastHero, side by side: the left card starts one
				// slot width left of the report's centre line and the right card starts on it.
				if (table.reportHeroes.size() == 16 && table.lastHero > 0) {
					int number = (Integer) table.reportHeroes.get(15);
					if (number > 0) {
						Bitmap bitmap0 = loadImage(GameData.heroes2[number].name, GameData.heroes2[number].portrait, cardSlotWidth, cardSlotHeight, bitmapPaint);
						canvas.drawBitmap(bitmap0, (x1+x2)/2-cardSlotWidth, y1+64*baseScaleY, null);	        	              	
						int number1 = table.lastHero;
						Bitmap bitmap1 = loadImage(GameData.heroes2[number1].name, GameData.heroes2[number1].portrait, cardSlotWidth, cardSlotHeight, bitmapPaint);
						canvas.drawBitmap(bitmap1, (x1+x2)/2, y1+64*baseScaleY, null);	
					}
				}	
				if (table.kofMode == 3) 
					drawCenteredText("……", (x1+x2)/2, y1+80*baseScaleY, canvas, titlePaint);
				canvas.drawLine(x1, y1, x2, y1, linePaint);
				canvas.drawLine(x1, y2, x2, y2, linePaint);
				canvas.drawLine(x1, y1, x1, y2, linePaint);
				canvas.drawLine(x2, y1, x2, y2, linePaint);
				drawCenteredText("Excel杀KOF战报！", (x1+x2)/2, bannerY+20*baseScaleY, canvas, titlePaint);
				// Only outcome 1 shows windIcon; every other value shows fogIcon.
				if (table.outcome == 1) {
	    		    canvas.drawBitmap(windIcon, (x1+x2)/2-110*scaleX, bannerY+bannerHeight/2-36*baseScaleY, null);	
				} else {
	    		    canvas.drawBitmap(fogIcon, (x1+x2)/2-110*scaleX, bannerY+bannerHeight/2-36*baseScaleY, null);	
				}
				// kofMode 0 to 3 each pick a label; any other value prints none.
				switch(table.kofMode) {
				case 0: 
					drawCenteredText("游戏模式：练习KOF", x1+10*scaleX, y1+150*baseScaleY, canvas, modePaint);
					break;
				case 1: 
					drawCenteredText("游戏模式：标准KOF", x1+10*scaleX, y1+150*baseScaleY, canvas, modePaint);
					break;
				case 2: 
					drawCenteredText("游戏模式：炼狱KOF", x1+10*scaleX, y1+150*baseScaleY, canvas, modePaint);
					break;
				case 3:
					drawCenteredText("游戏模式：无尽炼狱KOF", x1+10*scaleX, y1+150*baseScaleY, canvas, modePaint);
					break;	
				default:
					break;
				}
				drawCenteredText("回合总数："+table.roundCount, x1+10*scaleX, y1+175*baseScaleY, canvas, modePaint);	
				drawCenteredText("获得经验："+table.expGained, x1+10*scaleX, y1+200*baseScaleY, canvas, modePaint);	
				drawCenteredText("奖励功勋："+table.meritGained, x1+10*scaleX, y1+225*baseScaleY, canvas, modePaint);	
				drawCenteredText("击退对手："+table.defeatedGroups+"组", x2-10*scaleX, y1+150*baseScaleY, canvas, recordPaint);	
				// Win and loss lines need both a long enough heroIds list and a positive id. They
				// use rows 175, 200 and 225, level with the left column's lines.
				if (table.players[1].heroIds.size() > 0 && (Integer) table.players[1].heroIds.get(0) > 0) {
					int number1 = (Integer) table.players[1].heroIds.get(0);
		    		    drawCenteredText(GameData.heroes2[number1].name+"："
							+table.firstWins + "胜 " + table.firstLosses + "负", x2-10*scaleX, y1+175*baseScaleY, canvas, recordPaint);	
				}
				if (table.players[1].heroIds.size() > 1 && (Integer) table.players[1].heroIds.get(1) > 0) {
			    int number2 = (Integer) table.players[1].heroIds.get(1);
					drawCenteredText(GameData.heroes2[number2].name+"："
							+table.secondWins + "胜 " + table.secondLosses + "负", x2-10*scaleX, y1+200*baseScaleY, canvas, recordPaint);	
				}
				if (table.players[1].heroIds.size() > 2 && (Integer) table.players[1].heroIds.get(2) > 0) {
		    		    int number3 = (Integer) table.players[1].heroIds.get(2);
					drawCenteredText(GameData.heroes2[number3].name+"："
							+table.thirdWins + "胜 " + table.thirdLosses + "负", x2-10*scaleX, y1+225*baseScaleY, canvas, recordPaint);	
				}	
				// Centred on the screen's horizontal midpoint, not on the banner.
				drawCenteredText("www.cardgame.example", game.screenLeft+game.screenWidth/2, bannerY+300*baseScaleY, canvas, sitePaint);	
				drawCenteredText(game.footerText, bannerX+50*scaleX, bannerY+300*baseScaleY, canvas, statusPaint);				

				// The return and share buttons are hidden once the game is over.
				if (!table.gameOver) {
				    drawSlot("返回", actionButtonIcon, true, button1Left, button1Right, button1Top, button1Bottom, canvas);		
				    drawSlot("分享", actionButtonIcon, true, button2Left, button2Right, button2Top, button2Bottom, canvas);	
				}
				return;
		} else {
				drawCenteredText("www.cardgame.example", game.screenLeft+game.screenWidth/2, bottomEdge-15*iconScale, canvas, sitePaint);	
				if (!table.gameOver) {
				// A free trial notice shows when freeTrial is positive and the user is below VIP
				// level 3 or VIP is off. Enabled VIP shows nothing, and anything else shows the
				// upgrade notice. Level 3 or above with VIP enabled therefore shows nothing, even
				// during a trial.
				if (game.freeTrial > 0 && (game.vipLevel < 3 || !table.vipEnabled)) {
				drawCenteredText("*三周年纪念活动，全武将免积分体验中！*", bannerX+bannerWidth/2, cell1Top+3*iconScale, canvas, noticePaint);	
				} else if (game.vipLevel > 0 && table.vipEnabled) {
				} else {
				drawCenteredText("*升级为VIP用户，即可开启神将等以及更多功能^_^*", bannerX+bannerWidth/2, cell1Top+3*iconScale, canvas, noticePaint);	
				}
				}
				
				// Seat 1 always uses drawHeroCard in the bottom cell, and seat 0 is never drawn.
				// Each mode draws a fixed set of seats: 11 uses 1 and 5; 22 adds reserve icons; 33
				// uses 1, 2, 4, 5, 6 and 8; 90 uses 1, 2, 5 and 8; 5 uses 1, 2, 3, 7 and 8. The
				// fallback draws 1 to 8.
				if (table.gameMode == 11) {
				    if (table.players[1] != null)
						drawHeroCard(table.players[1], boardLeft, cell1Top, cell1Right, bottomEdge, canvas);
				    if (table.players[5] != null)
						drawPlayer(table.players[5], cell5Left, slot5Top, cell5Right, cell5Bottom, canvas);				
				} else if (table.gameMode == 22) {
				    if (table.players[1] != null)
						drawHeroCard(table.players[1], boardLeft, cell1Top, cell1Right, bottomEdge, canvas);
				    if (table.players[5] != null)
						drawPlayer(table.players[5], cell5Left, slot5Top, cell5Right, cell5Bottom, canvas);	
				    // Reserve slot i shows only if its card is set and reserves has more than i
				    // entries. Slot 2 is topmost, and the slots step 40*baseScaleY apart: +20, +60
				    // and +100 for seat 1 and +0, +40 and +80 for seat 5.
				    if (table.players[1].heroCards[2] != null && table.players[1].reserves.size() > 2)
						drawSlotIcon(canvas, table.players[1].heroCards[2], 2, cardXs[3], cardYs[3]+20*baseScaleY, bigCardWidth, baseSize);	
				    if (table.players[1].heroCards[1] != null && table.players[1].reserves.size() > 1)
						drawSlotIcon(canvas, table.players[1].heroCards[1], 1, cardXs[3], cardYs[3]+60*baseScaleY, bigCardWidth, baseSize);	
				    if (table.players[1].heroCards[0] != null && table.players[1].reserves.size() > 0)
						drawSlotIcon(canvas, table.players[1].heroCards[0], 0, cardXs[3], cardYs[3]+100*baseScaleY, bigCardWidth, baseSize);	
				    if (table.players[5].heroCards[2] != null && table.players[5].reserves.size() > 2)
						drawSeatSlot(canvas, table.players[5].heroCards[2], 2, cardXs[7], cardYs[7]+0*baseScaleY, bigCardWidth, baseSize);	
				    if (table.players[5].heroCards[1] != null && table.players[5].reserves.size() > 1)
						drawSeatSlot(canvas, table.players[5].heroCards[1], 1, cardXs[7], cardYs[7]+40*baseScaleY, bigCardWidth, baseSize);	
				    if (table.players[5].heroCards[0] != null && table.players[5].reserves.size() > 0)
						drawSeatSlot(canvas, table.players[5].heroCards[0], 0, cardXs[7], cardYs[7]+80*baseScaleY, bigCardWidth, baseSize);								
				} else if (table.gameMode == 33) {
				    if (table.players[1] != null)
						drawHeroCard(table.players[1], boardLeft, cell1Top, cell1Right, bottomEdge, canvas);
				    if (table.players[5] != null)
						drawPlayer(table.players[5], cell5Left, slot5Top, cell5Right, cell5Bottom, canvas);						   
				    if (table.players[2] != null)
						drawPlayer(table.players[2], cardLeft, slot2Top, cell2Right, cell2Bottom, canvas);		
				    if (table.players[4] != null)
						drawPlayer(table.players[4], cell4Left, slot4Top, cell4Right, cell4Bottom, canvas);    
				    if (table.players[6] != null)
						drawPlayer(table.players[6], cell6Left, slot6Top, cell6Right, cell6Bottom, canvas);			
				    if (table.players[8] != null)
						drawPlayer(table.players[8], cell8Left, slot8Top, cell8Right, cell8Bottom, canvas);					
				} else if (table.gameMode == 90) {
				    if (table.players[1] != null)
						drawHeroCard(table.players[1], boardLeft, cell1Top, cell1Right, bottomEdge, canvas);
				    if (table.players[5] != null)
						drawPlayer(table.players[5], cell5Left, slot5Top, cell5Right, cell5Bottom, canvas);				    
				    if (table.players[2] != null)
						drawPlayer(table.players[2], cardLeft, slot2Top, cell2Right, cell2Bottom, canvas);					    
				    if (table.players[8] != null)
						drawPlayer(table.players[8], cell8Left, slot8Top, cell8Right, cell8Bottom, canvas);					
				} else if (table.gameMode == 5) {
				    if (table.players[1] != null)
						drawHeroCard(table.players[1], boardLeft, cell1Top, cell1Right, bottomEdge, canvas);
				    if (table.players[2] != null)
						drawPlayer(table.players[2], cardLeft, slot2Top, cell2Right, cell2Bottom, canvas);
				    if (table.players[3] != null)
						drawPlayer(table.players[3], cell3Left, slot3Top, cell3Right, cell3Bottom, canvas);
				    if (table.players[7] != null)
						drawPlayer(table.players[7], cell7Left, slot7Top, cell7Right, cell7Bottom, canvas);
				    if (table.players[8] != null)
						drawPlayer(table.players[8], cell8Left, slot8Top, cell8Right, cell8Bottom, canvas);	
					// Centres the badge: its left edge is half its width left of the banner's
					// midpoint, 5*baseScaleY below the banner top.
					canvas.drawBitmap(game.modeBadge, bannerX+bannerWidth/2-game.modeBadgeWidth/2, bannerY+5*baseScaleY, alphaPaint);
				} else if (table.gameMode == 88 && table.modeName.equals("2V3")) {
				    if (table.players[1] != null)
						drawHeroCard(table.players[1], boardLeft, cell1Top, cell1Right, bottomEdge, canvas);
				    if (table.players[2] != null)
						drawPlayer(table.players[2], cardLeft, slot2Top, cell2Right, cell2Bottom, canvas);		
				    if (table.players[4] != null)
						drawPlayer(table.players[4], cell4Left, slot4Top, cell4Right, cell4Bottom, canvas);
				    if (table.players[5] != null)
						drawPlayer(table.players[5], cell5Left, slot5Top, cell5Right, cell5Bottom, canvas);
				    if (table.players[6] != null)
						drawPlayer(table.players[6], cell6Left, slot6Top, cell6Right, cell6Bottom, canvas);										
				    // In 2V3, seat 8 appears only with a player count of 7.
				    if (table.playerCount == 7 && table.players[8] != null)
						drawPlayer(table.players[8], cell8Left, slot8Top, cell8Right, cell8Bottom, canvas);					
				} else {
				    if (table.players[1] != null)
						drawHeroCard(table.players[1], boardLeft, cell1Top, cell1Right, bottomEdge, canvas);
				    if (table.players[2] != null)
						drawPlayer(table.players[2], cardLeft, slot2Top, cell2Right, cell2Bottom, canvas);
				    if (table.players[3] != null)
						drawPlayer(table.players[3], cell3Left, slot3Top, cell3Right, cell3Bottom, canvas);	
				    if (table.players[4] != null)
						drawPlayer(table.players[4], cell4Left, slot4Top, cell4Right, cell4Bottom, canvas);
				    if (table.players[5] != null)
						drawPlayer(table.players[5], cell5Left, slot5Top, cell5Right, cell5Bottom, canvas);
				    if (table.players[6] != null)
						drawPlayer(table.players[6], cell6Left, slot6Top, cell6Right, cell6Bottom, canvas);										
				    if (table.players[7] != null)
						drawPlayer(table.players[7], cell7Left, slot7Top, cell7Right, cell7Bottom, canvas);								
				    if (table.players[8] != null)
						drawPlayer(table.players[8], cell8Left, slot8Top, cell8Right, cell8Bottom, canvas);					
				}
				// State -1 shows the clock, with its top-left corner at 35*scaleX left of and
				// 50*baseScaleY above the clock point.
				if (table.state == -1) {
				    canvas.drawBitmap(clockIcon, clockX-35*scaleX, clockY-50*baseScaleY, null);
				}
				// The log is drawn after the seats so it sits on top of them.
				drawLog(canvas);
	      }
	  } catch(Exception e) {
	        e.printStackTrace();
	  }

	  try {  
		// Buttons exist only in state 0. Drawing them also clears equipPrompt whenever confirm is
		// disabled or hidden, so the recast button survives only while confirm is enabled.
		if (table.state == 0) { //按钮
			if (active) {	         
	                         if (waiting) {
		    				 drawSlot("确认", actionButtonIcon, waiting, confirmLeft, confirmTop, confirmRight, confirmBottom, canvas);
		    				 if (equipPrompt) {					 
			    		    drawSlot("重铸", actionButtonIcon, true, recastLeft, recastTop, recastRight, recastBottom, canvas);				
		    				 }
	                         } else { 
				     equipPrompt = false;
				     drawSlot("确认", confirmDisabled, waiting, confirmLeft, confirmTop, confirmRight, confirmBottom, canvas);		
	                         }
			} else { // 隐藏按钮
				 equipPrompt = false;
			}
			if (armed) {
			   if (cancelSelected) {
				   drawSlot("取消", cancelButton, cancelSelected, cancelLeft, cancelTop, cancelRight, cancelBottom, canvas); 		
	                           } else {
				   drawSlot("取消", cancelDisabled, cancelSelected, cancelLeft, cancelTop, cancelRight, cancelBottom, canvas); 		
	                           }   	    				 				
	                  }
			if (autoPlay) {
			   if (autoEnd) {
				   drawSlot("弃牌", discardButton, autoEnd, discardLeft, discardTop, discardRight, discardBottom, canvas); 		
	                         } else {    				 	
				   drawSlot("弃牌", discardDisabled, autoEnd, discardLeft, discardTop, discardRight, discardBottom, canvas); 		
	                         }				 
	            }
                        // These reuse the confirm and cancel rectangles. Drawn later, they cover
                        // those buttons when both are set.
                        if (showPractice) {
			      drawSlot("练习场", actionButtonIcon, true, confirmLeft, confirmTop, confirmRight, confirmBottom, canvas);	
	                }
			if (showStandard) {
                               drawSlot("标准场",  cancelButton, true, cancelLeft, cancelTop, cancelRight, cancelBottom, canvas);	
			}		
		}
		   
		// These checks use ==, which compares String identity. A match needs stage or skillName to
		// hold the same interned literal instance, not just equal text. The first branch that
		// matches draws the only selection panel of this frame.
		if (stage == "选择武将" || stage == "选副将") {
			 if (skillName == "点将") {
			     drawDeckPanel(arcLeft, arcTop, arcRight, arcBottom, canvas);
			 } else {
			     drawHandBoard(gridRight, gridBottom, fogRight, fogBottom, canvas);
			 }
		} else if (stage == "五谷选牌") {
			if (table.candidates.size() > 0)
			    drawBoard2(gridRight, gridBottom, fogRight, fogBottom, canvas);		
		} else if (skillName == "七星换牌" || skillName == "大雾" || skillName == "狂风") {
			if (table.candidates.size() > 0)
				drawBoardGrid(gridRight, gridBottom, fogRight, fogBottom, canvas);	
		} else if (skillName == "攻心选牌") {
 			// The grid needs more than one revealed card.
 			if (table.revealCount > 1) {
				drawCardGrid(gridRight, gridBottom, fogRight, fogBottom, canvas);	
			}
 		} else if (stage == "3V3选将" || stage == "KOF选将" || skillName == "选化身牌") {
			 if (table.candidates.size() > 0)
			     drawPickGrid(badgeLeft, badgeTop, badgeRight, badgeBottom, canvas);	
		} else if (skillName == "固政") {
			if (table.candidates.size() > 0)
			    drawGrid4(badgeLeft, badgeTop, badgeRight, badgeBottom, canvas);	
 		} else if (stage == "3V3出战" || stage == "KOF出战") {
			if (table.lineup.size() > 0)
				drawGrid3(gridRight, gridBottom, fogRight, fogBottom, canvas);	
 		} 
	 } catch(Exception e) {
	        e.printStackTrace();
	 }

	  try {
		// This chain is independent of the next one, so a band row and a second panel can both
		// appear in one frame.
		if (skillName == "被反间" || skillName == "被伏杀") {
			drawSlotRow(bandLeft, bandTop, bandRight, bandBottom, canvas);
		} else if (subName == "龙魂" && table.longhunCount > 0) {
			drawRowPanel(bandLeft, bandTop, bandRight, bandBottom, canvas);
		} else if (skillName == "选化身技能") {
			drawSlotRow(bandLeft, bandTop, bandRight, bandBottom, canvas);
		}
		if (skillName == "观星") {
			drawPlayerArea(peekLeft, peekTop, peekRight, peekBottom, canvas);
		} else if (skillName == "傲才选牌") {
			drawDiscardArea(dialogLeft, dialogTop, dialogRight, dialogBottom, canvas);
		} else if (skillName == "涉猎") {
			drawHandArea(peekLeft, peekTop, peekRight, peekBottom, canvas);
		} else if (skillName == "闯关") {
			drawValuePanel(gateLeft, gateTop, gateRight, gateBottom, canvas);
		} else if (skillName == "急袭选牌" || skillName == "急袭" || subName == "排异") {
			drawBoard(gridRight, gridBottom, fogRight, fogBottom, canvas);	
		} else if (skillName == "反馈" || skillName == "猛进" || skillName == "烈刃抽牌"
				|| skillName == "眩惑拿牌" || skillName == "寒冰剑" || skillName == "麒麟弓"
				|| skillName == "顺" || skillName == "拆" || skillName == "重顺拆" 
				|| skillName == "挑衅弃牌" || skillName == "巧变移牌" || skillName == "归心"
				|| skillName == "危城") {
			drawPanel(pickLeft, pickTop, pickRight, pickBottom, canvas);	
		} else if (subName == "蛊惑" && table.guhuoCount > 0) {
			// A positive countdown picks the compact panel; otherwise the slot grid is drawn.
			if (table.countdown > 0)
				drawCompactPanel(gridCLeft, gridCTop, gridCRight, gridCBottom, canvas);	
			else
				drawSlotGrid(badgeLeft, badgeTop, badgeRight, badgeBottom, canvas);	
		} else if (subName == "奇策") {
			drawFullPanel(badgeLeft, badgeTop, badgeRight, badgeBottom, canvas);	
		} 
                // The role marker column sits flush against the right edge of seat counterUnused
                // (2 to 8). It is 25*scaleX wide and 100*baseScaleY tall, split into four 25-high
                // cells whose labels are centred at 12.5, 37.5, 62.5 and 87.5. Any other value
                // leaves the offsets at 0, which puts the column at the canvas origin.
                if (dragActive && counterUnused > 1) {
				int pa = counterUnused;
				// fillPaint is shared, so this colour stays set for every later draw that uses it.
				fillPaint.setColor(0xFFFFFFCC); 
				int offsetX = 0;
				int offsetY = 0;
 			        switch (pa) {
				case 2: 
					offsetX = (int)(cell2Right - 25*scaleX); 
					offsetY = (int)slot2Top;
					break;
				case 3: 
					offsetX = (int)(cell3Right - 25*scaleX); 
					offsetY = (int)slot3Top;
					break;
				case 4: 
					offsetX = (int)(cell4Right - 25*scaleX); 
					offsetY = (int)slot4Top;
					break;
				case 5: 
					offsetX = (int)(cell5Right - 25*scaleX); 
					offsetY = (int)slot5Top;
					break;
				case 6: 
					offsetX = (int)(cell6Right - 25*scaleX); 
					offsetY = (int)slot6Top;
					break;
				case 7: 
					offsetX = (int)(cell7Right - 25*scaleX); 
					offsetY = (int)slot7Top;
					break;
				case 8: 
					offsetX = (int)(cell8Right - 25*scaleX); 
					offsetY = (int)slot8Top;
					break;	
				}
				// Rect truncates coordinates to int, while the border lines keep float precision.
				canvas.drawRect(new Rect(offsetX, offsetY, (int)(offsetX+25*scaleX), (int)(offsetY+100*baseScaleY)), fillPaint);
				canvas.drawLine(offsetX, offsetY, offsetX+25*scaleX, offsetY, linePaint);
				canvas.drawLine(offsetX, offsetY+100*baseScaleY, offsetX+25*scaleX, offsetY+100*baseScaleY, linePaint);
				canvas.drawLine(offsetX, offsetY, offsetX, offsetY+100*baseScaleY, linePaint);
				canvas.drawLine(offsetX+25*scaleX, offsetY, offsetX+25*scaleX, offsetY+100*baseScaleY, linePaint);
				canvas.drawLine(offsetX, offsetY+25*baseScaleY, offsetX+25*scaleX, offsetY+25*baseScaleY, linePaint);
				canvas.drawLine(offsetX, offsetY+50*baseScaleY, offsetX+25*scaleX, offsetY+50*baseScaleY, linePaint);
				canvas.drawLine(offsetX, offsetY+75*baseScaleY, offsetX+25*scaleX, offsetY+75*baseScaleY, linePaint);
				// countPaint is mutated in place; later users inherit the black colour and the
				// non-bold setting.
				countPaint.setColor(0xFF000000);	
				countPaint.setFakeBoldText(false);	
				drawCenteredText("？", offsetX+(int)(12.5*scaleX), offsetY+(int)(12.5*baseScaleY), canvas, countPaint);			
				drawCenteredText("忠", offsetX+(int)(12.5*scaleX), offsetY+(int)(37.5*baseScaleY), canvas, countPaint);	
				drawCenteredText("内", offsetX+(int)(12.5*scaleX), offsetY+(int)(62.5*baseScaleY), canvas, countPaint);	
				drawCenteredText("反", offsetX+(int)(12.5*scaleX), offsetY+(int)(87.5*baseScaleY), canvas, countPaint);		
		}
	 } catch(Exception e) {
	        e.printStackTrace();
	 }
	  try {
	 drawControls(canvas);	
      
	 // Only values from 1 to 98 are shown, centred on the discard button; 0 and 99 or more hide
	 // the number.
	 if (table.countdown > 0 && table.countdown < 99) {
		    float midX = (discardLeft + discardRight) / 2.0f;
		    float midY = (discardTop + discardBottom) / 2.0f;
	        drawCenteredText(table.countdown + "", midX, midY, canvas, bannerPaint);			
	  }
	  // Connectors are drawn after the controls so the lines lie above the buttons.
	  drawConnectors(canvas, table.lineSpec, table.lineFrom, table.lineTo, table.lineKind);
	  if (table.gameOver) {
		 drawCenteredText(game.footerText, cell8Right+45*scaleX, bottomEdge-5*baseScaleY, canvas, statusPaint);
	  }	  
 	  // The group counter "k / n" shows only in mode 22 with a positive kofMode and at least one
 	  // group. It is centred between boardLeft and cell8Right.
 	  if (table.gameMode == 22 && table.kofMode > 0 && table.groupCount > 0) {
 		  drawCenteredText("第 "+table.groupIndex+" / "+table.groupCount+"组", (boardLeft+cell8Right)/2, cell2Bottom-12*baseScaleY, canvas, statusPaint);
  	    }
     } catch(Exception e) {
        e.printStackTrace();
    }
	}
}
