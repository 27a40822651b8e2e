package excel.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.media.AudioManager;
import android.view.GestureDetector;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import excel.game.Action;
import excel.game.GameData;
import excel.game.GameFlow;
import excel.game.GameState;
import excel.game.Player;

/**
 * Board surface that takes gesture, surface lifecycle and touch callbacks itself, drawing the 3×3
 * card grid and tracking seat picks for the current skill.
 */
public final class BoardView extends SurfaceView implements GestureDetector.OnGestureListener,SurfaceHolder.Callback,View.OnTouchListener
{
	Bitmap diamondBitmap;
	Bitmap redPeachBitmap;
	Bitmap blackPeachBitmap;
	Bitmap defaultIcon;
	Bitmap currentIcon;
	Bitmap boardBitmap;
	AudioManager audioManager = (AudioManager)this.getContext().getSystemService(Context.AUDIO_SERVICE);
	private Paint textPaint = null,fillPaint = null,linePaint = null,namePaint = null;
	public int viewMode = 0;
	private int[][] cellIndexGrid;
	private float baseScaleY,scaleX,cellHeight,cellWidth,gridRight,gridBottom;
	private Rect boardRect;
	public boolean waiting;
	public Player player;
	public String skillName;
	public String message;
	private int cardCountA;
	private int clickedSlot;
	public int selectedIndex;
	public int targetIndex;
	private int secondPick;
	public ExcelSGS game;
	public GameState table;
	public GameFlow controller;
	
	// Returns 1 when the skill named by action may be used in the given state, else 0.
	private int checkCondition(String state,String action)
	{
		int result=0;
		// cardCount holds the hand count, while handCount holds player.bonus, so the handCount
		// checks below (>=6, >=2) test bonus.
		int cardCount=player.getHandCount(),handCount=player.bonus;
        boolean visible=false;
	    if(action=="蛊惑")
	    {	
	        // The baseline is own turn with nothing pending. The following check also allows use
	        // while a response is pending in one of the listed states.
	        visible=table.turnState==1&&table.pendingCount==0;
			if(table.pendingCount>0&&(state=="被杀"||state=="被万箭"||state=="被护驾"||state=="被决斗"||state=="被激将攻"||
							state=="被激将防"||state=="被南蛮"||state=="青龙偃月刀"||state=="被借刀"||state=="无懈"||state=="救命"))
				visible=true;
				
	    }
		else if(action=="颂词")
	    {	
	        visible=table.turnState==1&&table.pendingCount==0;
				
	    }
		else if(action=="排异")
	    {	
	        visible=table.turnState==1&&table.pendingCount==0&&player.bonusIds.size() > 0&&player.getCardCount(action)==0;
				
	    }
		else if(action=="奇策")
	    {	
	        visible=player.canAct()&&table.turnState==1&&table.pendingCount==0&&cardCount>0&&player.getCardCount(action)==0;
				
	    }
		else if(action=="龙魂")
	    {	
	        visible=table.turnState==1&&table.pendingCount==0;
			if(table.pendingCount>0&&(state=="被杀"||state=="被万箭"||state=="被决斗"||state=="被激将攻"||
						state=="被激将防"||state=="被南蛮"||state=="青龙偃月刀"||state=="被借刀"||state=="无懈"||state=="救命"))
				visible=true;
	    }
		else if(action=="急袭")
	    {	
	        visible=!player.discardCards.isEmpty()&&player.canAct()&&table.turnState==1&&table.pendingCount==0;
				
	    }
		else if(action=="直谏")
	    {	
	        visible=table.turnState==1&&table.pendingCount==0&&player.countEquipment()>0;
				
	    }
		else if(action=="眩惑")
		{
			visible=table.turnState==1&&table.pendingCount==0&&player.getCardCount(action)==0&&player.findCard("红桃","")>0;
		}
	    else if(action=="挑衅"||action=="甘露")
	    {	
	        visible=table.turnState==1&&table.pendingCount==0&&player.getCardCount(action)==0;
				
	    }
		else if(action=="连环"||action=="苦肉"||action=="仁德")
	    {	
	        visible=table.turnState==1&&table.pendingCount==0;
				
	    }
		else if(action=="神愤")
	    {	
	        visible=table.turnState==1&&table.pendingCount==0&&handCount>=6&&player.getCardCount(action)==0;
				
	    }
		else if(action=="断粮"||action=="乱击"||action=="国色"||action=="奇袭")
		{
			visible=table.turnState==1&&player.canAct()&&table.pendingCount==0;
		}
		else if(action=="缔盟"||action=="乱武"||action=="强袭"||action=="天义"||action=="反间"||action=="结姻"||
                    action=="离间"||action=="青囊"||action=="黩武"||action=="挑拨")
	    {	
	        visible=table.turnState==1&&table.pendingCount==0&&player.getCardCount(action)==0;
				
	    }
		else if(action=="制衡")
	    {	
	        visible=table.turnState==1&&table.pendingCount==0&&player.getCardCount(action)==0&&player.totalCardCount()>0&&(!player.hasActiveSkill("极略")||player.enduranceCount>0);
				
	    }
		else if(action=="驱虎"||action=="陷阵"||action=="咒缚"||action=="伏杀")
	    {	
			visible=table.turnState==1&&table.pendingCount==0&&player.getCardCount(action)==0&&cardCount>0;
		}
		else if(action=="双雄")
	    {	
	        visible=table.turnState==1&&player.canAct()&&table.pendingCount==0&&cardCount>0&&table.lastCardName!="";
				
	    }
	    else if(action=="火计")
	    {	
			visible=table.turnState==1&&player.canAct()&&table.pendingCount==0;

	    }
		else if(action=="黄天"||action=="制霸")
	    {	
	        visible=table.turnState==1&&table.pendingCount==0&&player.canUseSkill(action);
				
	    }
		else if(action=="护驾")
	    {	
		    visible=(state=="被杀"||state=="被万箭")&&player.extraPlay==0;
			
	    }
		else if(action=="倾国")
	    {	
		    visible=(state=="被杀"||state=="被万箭"||state=="被护驾");
			
	    }
		else if(action=="激将")
	    {	
			if (state!="被决斗"&&state!="被南蛮"&&state!="被借刀"&&state!="被乱武"&&state!="被挑衅") {
         		// The single | evaluates both canBeSaved and hasAttackTarget every time.
         		visible=(table.turnState==1&&table.pendingCount==0)&&(player.canBeSaved()|player.hasAttackTarget());
			}
			else{
				visible=player.extraPlay==0;
			}
	    }
        else if(action=="蛇矛"||action=="武圣")
	    {	
			if(state=="被激将攻"||state=="被激将防"||state=="被决斗"||state=="被南蛮"||state=="被借刀"||
						state=="青龙偃月刀"||state=="被挑衅")
				visible=true;
			else if(table.turnState==1&&table.pendingCount==0)
			{
				// Outside the listed response states, 武圣 depends only on canBeSaved or
				// hasAttackTarget. 蛇矛 is also hidden while state is 制衡, 强袭1, 强袭2, 离间 or 拆.
				if(action!="蛇矛")
					visible=player.canBeSaved()|player.hasAttackTarget();
				else if(state!="制衡"&&state!="强袭1"&&state!="强袭2"&&state!="离间"&&state!="拆")
					visible=player.canBeSaved()|player.hasAttackTarget();
			}
				
	    }
		else if(action=="急救")
	    {	
	        visible=state=="救命"&&table.turnState!=1;
				
	    }
		else if(action=="酒诗")
	    {	
			// During rescue this needs the player face up. Otherwise it is usable only while
			// turnCount is 0.
			if(state=="救命"&&table.dyingState==1&&!player.facedDown){
				
				visible=!player.hasActiveSkill("禁酒");
			}
				
			else{
				visible=(table.turnState==1&&table.pendingCount==0)&&player.turnCount==0&&!player.facedDown&&!player.hasActiveSkill("禁酒");

			}
	    }
		else if(action=="酒池")
	    {	
			// Unlike 酒诗, neither branch here checks facedDown.
			if (state=="救命"&&table.dyingState==1) {
         		visible=!player.hasActiveSkill("禁酒");
			}
			else{
				visible=(table.turnState==1&&table.pendingCount==0)&&player.turnCount==0&&!player.hasActiveSkill("禁酒");
			}
                
	    }
		else if(action=="龙胆")
		{	
			if(state=="被杀"||state=="被护驾"||state=="被万箭"||state=="被决斗"||state=="被激将攻"||state=="被激将防"||
						state=="被挑衅"||state=="被南蛮"||state=="被借刀"||state=="青龙偃月刀")
         		visible=true;
			else				
				visible=(table.turnState==1&&table.pendingCount==0)&&(player.canBeSaved()|player.hasAttackTarget());
		}
		else if(action=="看破")
		{
			if(state=="无懈"&&player.canAct())
				visible=true;
				
		}
		else if(action=="离魂")
	    {	
	        visible=table.turnState==1&&table.pendingCount==0&&player.getCardCount("离魂")==0&&player.getHandCount()>0;
				
	    }
		else if(action=="无前")
	    {	
	        visible=table.turnState==1&&table.pendingCount==0&&handCount>=2;
				
	    }
		else if(action=="攻心"||action=="堰守")
	    {	
	        visible=table.turnState==1&&table.pendingCount==0&&player.getCardCount(action)==0;
			
	    }
		else if(action=="明策")
	    {	
	        visible=table.turnState==1&&table.pendingCount==0&&player.getCardCount(action)==0&&player.totalCardCount()>0;
				
	    }
		else if(action=="安恤")
	    {	
	        visible=table.turnState==1&&table.pendingCount==0&&player.getCardCount(action)==0;
				
	    }
		else if(action=="业炎")
	    {	
	        visible=table.turnState==1&&table.pendingCount==0&&player.getCardCount(action)==0;
				
	    }
	    // An action matching no branch leaves visible false and returns 0.
	    if(visible)
	    	result=1;
		return result;
	}

	private Bitmap drawCardImage(String nameL,String picPath,float wd,float ht,Paint pe)
	{
		BitmapFactory.Options bmOptWoodL = new BitmapFactory.Options();
    	// Decoding from density 160 to 240 scales the source by 1.5 before it is stretched into
    	// the wd×ht rect.
    	bmOptWoodL.inDensity = 160;
		bmOptWoodL.inTargetDensity = (int) (bmOptWoodL.inDensity *1.5);

		// Sizes are truncated to int, and createBitmap throws for a width or height below 1. This
		// happens outside the try.
		Bitmap bmpCard=Bitmap.createBitmap((int)(wd), (int)(ht), Bitmap.Config.ARGB_8888);
		Canvas canvasTemp = new Canvas(bmpCard);
		try
		{
			canvasTemp.drawBitmap(BitmapFactory.decodeFile(game.basePath+"/ExcelSGS/drawable/"+picPath,bmOptWoodL), null, new Rect(0,0,(int)wd,(int)ht), null);
		}
		catch(Exception ex)
		{
			// If drawing throws, the name is centred on the blank bitmap when a paint and a name
			// are given, and the failed path is recorded for the caller.
			if(pe!=null&&nameL!="")
				drawCenteredText(nameL,wd/2,ht/2,canvasTemp,pe);
			game.imageLoaded=false;
			game.fallbackPath=game.basePath+"/ExcelSGS/drawable/"+picPath;
		}
		
		canvasTemp.save(Canvas.ALL_SAVE_FLAG);
		return bmpCard;
	}

	
	/**
	 * Two-step pick in which targetIndex is the seat that attacks and secondPick is the seat
	 * attacked. 0 means no pick, so seat 0 can never be chosen.
	 */
	private void updateSelection()
    {
		Action actTemp=new Action();
		
		// Picking the attacker again clears both picks.
		if(targetIndex==selectedIndex) {
			targetIndex=0;
			secondPick=0;
			controller.resolver.resolveTrick(player,"借刀杀人","",cardCountA,actTemp);
		}
		else if(targetIndex==0) 
		{
			setSeatName(selectedIndex,skillName);
         	targetIndex=selectedIndex;
			secondPick=0;
			controller.resolver.resolveKill(table.players[targetIndex],"杀",actTemp);
			table.attackPhase=1;
		}
		else if(secondPick==0) 
		{
         	table.players[selectedIndex].setMode("杀");
			secondPick=selectedIndex;
				
		}
		else 
		{
			// Picking a different second seat first activates the previous one and then replaces
			// it. Picking the same seat again changes nothing.
			if(secondPick!=selectedIndex){
				activate(secondPick);
				secondPick = selectedIndex;
				setSeatName(secondPick,"杀");
         	}
			
		}

		String sA=targetIndex>0?table.players[targetIndex].name:"";
		String sC=secondPick>0?table.players[secondPick].name:"";
		// The prompt names whichever pick is still missing. waiting is set only once both seats
		// are chosen.
		if(sA=="")
		{
			message=skillName+"(请选择出刀的对象)";
		}
		else if(sC=="")
		{
			message=skillName+"(请选择杀的对象)";
		}
		else
		{
				message=skillName+" : "+sA+" 杀 "+sC+"";
			
			waiting=true;	
		}
    }

    private void drawBoard(float cx,float cy,float px,float py,Canvas canvasTemp)
    {
    	int cardId;
		fillPaint.setColor(0xfff2c286);
		canvasTemp.drawRect(boardRect, fillPaint);
		int i,j;
		boolean flag=false;

		// Highlight the grid cell of the clicked card
		if(clickedSlot>0)
		{
	    	// clickedSlot is 1-based, so 0 means nothing clicked and slot n highlights markedCards
	    	// index n−1. If no cellIndexGrid entry matches, nothing is highlighted.
	    	for(i=0;i<table.markedCards.size()&&flag==false;i++)
	    	{
	    		if(i==clickedSlot-1)
		    	for(j=0;j<3&&flag==false;j++)
	    		{
		    		for(int k=0;k<3&&flag==false;k++)
		    		{
		    			if(cellIndexGrid[k][j]==i)
		    			{
				    		fillPaint.setColor(0xa2a23400);
				    		// The highlight is placed from gridRight/gridBottom, not from cx/cy,
				    		// and cellIndexGrid is indexed [row][column].
				    		canvasTemp.drawRect(new Rect((int)(gridRight+j*3*cellWidth),
			                       (int)(gridBottom+k*1.5*cellHeight),(int)(gridRight+(j+1)*3*cellWidth),
			                       (int)(gridBottom+(k+1)*1.5*cellHeight)), fillPaint);
		    				flag=true;
		    			}
		    		}
				}
	    	}
		}
		canvasTemp.drawLine(cx, cy, px, cy, linePaint);
		canvasTemp.drawLine(cx, py, px, py, linePaint);
		canvasTemp.drawLine(cx, cy, cx, py, linePaint);
		canvasTemp.drawLine(px, cy,px, py, linePaint);

		// Interior lines split the box into three rows of 1.5·cellHeight and three columns of
		// 3·cellWidth. The grid only lines up when px is cx+9·cellWidth and py is
		// cy+4.5·cellHeight.
		canvasTemp.drawLine(cx, (float)(cy+1.5*cellHeight), px, (float)(cy+1.5*cellHeight), linePaint);
		canvasTemp.drawLine(cx, (float)(cy+3.0*cellHeight), px, (float)(cy+3.0*cellHeight), linePaint);
		canvasTemp.drawLine(cx+3.0f*cellWidth, cy+0.0f*cellHeight, cx+3.0f*cellWidth, (float)(cy+4.5*cellHeight), linePaint);
		canvasTemp.drawLine(cx+6.0f*cellWidth, cy+0.0f*cellHeight, cx+6.0f*cellWidth, (float)(cy+4.5*cellHeight), linePaint);
		String n,suit,rank;
		namePaint.setColor(Color.BLUE);
		// Cards fill the grid row by row, three per row: indices 0–2 go in row 0, 3–5 in row 1,
		// and every index from 6 up in row 2, so the layout holds nine cards.
		for(i=0;i<table.markedCards.size();i++)
		{
			// markedCards holds indices into GameData.heroes, and the cast expects Integer
			// elements.
			cardId=(Integer)table.markedCards.get(i);
			n=GameData.heroes[cardId].heroName;
			suit= GameData.heroes[cardId].suit;
			rank=GameData.heroes[cardId].rank;
			// Any suit other than the three listed falls back to defaultIcon.
			if(suit=="红桃")
				currentIcon =redPeachBitmap;
			else if(suit=="黑桃")
				currentIcon =blackPeachBitmap;
			else if(suit=="方块")
				currentIcon =diamondBitmap;
			else
				currentIcon=defaultIcon;
			// 红桃 and 方块 draw red and every other suit black, for both the name and the rank.
			if(suit=="红桃"||suit=="方块")
				namePaint.setColor(Color.RED);
			else
				namePaint.setColor(Color.BLACK);
			textPaint.setColor((suit=="红桃"||suit=="方块")?Color.RED:Color.BLACK);
			textPaint.setTextAlign(Paint.Align.LEFT);
			if(i>=0&&i<=2){
				// Row 0 places the icon at cy+0.5·cellHeight−6·baseScaleY, the rank at
				// cy+0.5·cellHeight and the name at cy+1.0·cellHeight; rows 1 and 2 use
				// 2.0/2.0/2.5 and 3.5/3.5/4.0. With cellWidth 20, card 2 starts at cx+120.
				canvasTemp.drawBitmap(currentIcon, i*3*cellWidth+cx, cellHeight/2.0f+cy-6*baseScaleY, null);				drawCenteredText(rank, i*3*cellWidth+cx+12*scaleX,(float)(cy+0.5*cellHeight),canvasTemp,textPaint); //将牌点内容
				drawCenteredText(n, (float)(cx+1.5*cellWidth+i*3*cellWidth),(float)(cy+1.0*cellHeight),canvasTemp,namePaint); //卡牌名格式
			}
			else if(i>=3&&i<=5){
				canvasTemp.drawBitmap(currentIcon, (i-3)*3*cellWidth+cx, 2.0f*cellHeight+cy-6*baseScaleY, null); 			drawCenteredText(rank, (i-3)*3*cellWidth+cx+12*scaleX,(float)(cy+2.0*cellHeight),canvasTemp,textPaint); //将牌点内容
				drawCenteredText(n, (float)(cx+1.5*cellWidth+(i-3)*3*cellWidth),(float)(cy+2.5*cellHeight),canvasTemp,namePaint); //卡牌名格式

			}
			else {
				canvasTemp.drawBitmap(currentIcon, (i-6)*3*cellWidth+cx, 7.0f*cellHeight/2.0f+cy-6*baseScaleY, null);				drawCenteredText(rank, (i-6)*3*cellWidth+cx+12*scaleX,(float)(cy+3.5*cellHeight),canvasTemp,textPaint); //将牌点内容
				drawCenteredText(n, (float)(cx+1.5*cellWidth+(i-6)*3*cellWidth),(float)(cy+4.0*cellHeight),canvasTemp,namePaint); //卡牌名格式

			}
		}
		
			
	}
		
	}
