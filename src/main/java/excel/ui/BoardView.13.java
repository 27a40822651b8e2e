package excel.ui;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.GestureDetector;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import java.util.ArrayList;

import excel.game.GameData;
import excel.game.GameFlow;
import excel.core.GameState;

/**
 * Draws the board panels on a surface: a paged ten-column value panel, a 3x3 hero choice grid, a
 * 4x4 card grid and a card slot grid. Selection fields such as selectedIndex and selectedSlot are
 * 1-based, and 0 means nothing is selected.
 */
public final class BoardView extends SurfaceView implements GestureDetector.OnGestureListener, SurfaceHolder.Callback, View.OnTouchListener {
	Bitmap defaultIcon;//梅花及其它花色
	Bitmap currentIcon;//当前花色图片
	Bitmap diamondBitmap;//方块牌
	Bitmap redPeachBitmap;//红桃牌
	Bitmap blackPeachBitmap;//黑桃牌
    Bitmap background3;
	float volumeRatio=volume/maxVolume;
    /**
	 * 画笔
	 */
	private Paint textPaint=null;
    private Paint fillPaint=null;
    private Paint countPaint=null;
	private Paint linePaint=null;
	private Paint namePaint=null;
	/**
	 * 布局相关
	 */
	private Rect boardRect;//主板块
    private float cellWidth;//相对宽度
    private float cellHeight;//相对高度
    private float baseScaleY;
	private float scaleX;
	public float scrollOffset;
	private float gridRight;//3x3模式
    private float gridBottom;//3x3模式
	private int[][] grid4x4;//4x4表格索引
	private int[][] cellIndexGrid;//3x3表格索引
	/**
	 * 控制
	 */
	public boolean autoPlay2 =false;
	public String subName;
	public int selectedIndex;
	public int pageIndex;//页面号
	public boolean waiting;
	public int mode=0;
	private int selectedSlot;
	public ArrayList selectedCards;
    public int hoverIndex=0;
    public int selectedIndex2 =0;
	int selectedIndex3=0;
    public int previousIndex;
	public String skillName;//显示技能名用
	public ArrayList chosenIds;
	public String hint="";
	/**
	 * 其它
	 */
	public ExcelSGS game;
	public GameFlow controller;
	public GameState table;
	public String message;

	//判断是否在已选择队列
	private boolean isMarked(int index) {
		for (int i = 0; i < chosenIds.size(); i++)
			if (((Integer) this.chosenIds.get(i)).intValue() == index)
				return true;
		return false;
	}
	//清空消息及选择状态
	private void resetState() {
		this.message = "";//把上次的消息删除
		// Seats run from 1 to 8, so players needs at least nine entries, and entry 0 is never
		// touched. A seat with markLocked keeps its mark.
		for (int i = 1; i <= 8; i++)
			if(!table.players[i].markLocked)
				table.players[i].mark=0;
        table.selectStep=0;table.selectCount=0;table.selectTarget=0;
	}
	//画十列面板
	private void drawValuePanel(float left, float top, float right, float bottom, Canvas canvas) {
		int offset=selectedIndex;
		//画背景
        fillPaint.setColor(-867706);
        canvas.drawRect(new Rect((int) left, (int) top, (int) right, (int) bottom), fillPaint);
        //画选中项背景
		if(pageIndex==1)offset=selectedIndex-10;else if(pageIndex==2)offset=selectedIndex-20;
		if (offset>0) {
		    for (int i=0;i<10;i++){
                if(i==offset-1){//选中第i项
                    fillPaint.setColor(-1566428160);
                    canvas.drawRect(new Rect((int) (left + i*cellWidth), (int) (top), (int) (left + (i+1)*cellWidth), (int) (bottom)), fillPaint);
                    break;
                }
            }
        }
		//画所有的格子
        canvas.drawLine(left, top, right, top, linePaint);
        canvas.drawLine(left, bottom, right, bottom, linePaint);
        canvas.drawLine(left, top, left, bottom, linePaint);
        canvas.drawLine(right, top, right, bottom, linePaint);
        // Ten value columns plus one arrow column on the right, so the panel is expected to span
        // eleven cellWidths.
        for(int i=1;i<11;i++)canvas.drawLine(left+i*cellWidth, top, left+i*cellWidth, bottom, linePaint);
        // Only the arrow column is split: the top half holds the forward arrow and the bottom half
        // the back arrow.
        canvas.drawLine(right-cellWidth, (top+bottom)/2, right, (top+bottom)/2, linePaint);
        // The variable is reused as the first animations index of the page, so entries up to 30
        // must exist.
        if(pageIndex==0){offset=1;} else if(pageIndex==1){offset=11;} else {offset=21;}
        //在格子中分别写上数值和逐字竖排的名称
        countPaint.setColor(Color.BLUE);
        for (int i = 0; i < 10; i++) {
			final String name = GameData.animations[i + offset].name;
			// scrollOffset acts as the line height here. With 20, the value sits at top+10 and the
			// name's characters at top+30, 50, 70 and so on, one character per line.
			drawCenteredText("" + GameData.animations[i + offset].value, (float) (left + 0.5D*cellWidth + i*cellWidth), (float) (top + 0.5D*scrollOffset), canvas, countPaint);
			for (int j = 0; j < name.length(); j++)
				drawCenteredText(name.substring(j, j + 1), (float) (left + 0.5D*cellWidth + i*cellWidth), (float) (top + 1.5D * this.scrollOffset + j
						* scrollOffset), canvas, countPaint);
		}
		//翻页箭头
		if(pageIndex==0){
			drawCenteredText("==>", (float) (left + 10.5D * cellWidth), (float) (top + cellHeight), canvas, countPaint);
		} else {
			if(pageIndex==1)drawCenteredText("==>", (float) (left + 10.5D * cellWidth), (float) (top + cellHeight), canvas, countPaint);
			drawCenteredText("<==", (float) (left + 10.5D * cellWidth), (float) (bottom - cellHeight), canvas, countPaint);
		}
    }
	//画3*3表格
	private void drawGrid3(float left, float top, float right, float bottom, Canvas canvas) {
        fillPaint.setColor(-867706);
        canvas.drawRect(boardRect, fillPaint);
		int index3;
		for (int i = 0; i < table.heroChoices.size(); i++) {
			// cellIndexGrid is indexed [row][column], so m is the row and n the column.
			for(int n=0;n<3;n++)for(int m=0;m<3;m++)
				if(cellIndexGrid[m][n]==i){
			        	// A taken hero shows green even when it is also the selected one.
			        	if (((Integer) table.heroTaken.get(i)).intValue() > 0) fillPaint.setColor(Color.GREEN);
						else if (i == selectedIndex-1){
							fillPaint.setColor(-1566428160);
						}
						else  fillPaint.setColor(-1544371578);
					Rect r=new Rect((int)(n*3*cellWidth + left), (int)(top + m*1.5*cellHeight), (int)(gridRight + (n+1)*3*cellWidth), (int)(gridBottom + (m+1)*1.5*cellHeight));
					canvas.drawRect(r, fillPaint);
				}
		}
		//画所有的格子
	    canvas.drawLine(left, top, right, top, linePaint);
	    canvas.drawLine(left, bottom, right, bottom, linePaint);
	    canvas.drawLine(left, top, left, bottom, linePaint);
	    canvas.drawLine(right, top, right, bottom, linePaint);
	    canvas.drawLine(left, (float) (top+1.5*cellHeight), right, (float) (top+1.5*cellHeight), linePaint);
	    canvas.drawLine(left, (float) (top+3.0*cellHeight), right, (float) (top+3.0*cellHeight), linePaint);
	    canvas.drawLine(left+3f*cellWidth, top+0f*cellHeight, left+3f*cellWidth, (float) (top+4.5*cellHeight), linePaint);
	    canvas.drawLine(left+6f*cellWidth, top+0f*cellHeight, left+6f*cellWidth, (float) (top+4.5*cellHeight), linePaint);
		namePaint.setColor(Color.BLUE);
		//显示武将名称
		String name;
        for (int i = 0; i < table.heroChoices.size(); i++) {
        	index3=(Integer) table.heroChoices.get(i);
        	name= GameData.heroes2[index3].name;
        	// Choices 0-2 fill the first row, 3-5 the second, and everything from 6 on the third.
        	// Each cell is 3 cellWidths wide and 1.5 cellHeights tall.
        	if(i>=0&&i<=2)drawCenteredText(name, (float) (left + 1.5D * cellWidth + i*3*cellWidth), (float) (top + 0.75D*cellHeight), canvas, namePaint);
        	else if(i>=3&&i<=5)drawCenteredText(name, (float) (left + 1.5D * cellWidth + (i-3)*3*cellWidth), (float) (top + 2.25D*cellHeight), canvas, namePaint);
        	else drawCenteredText(name, (float) (left + 1.5D * cellWidth + (i-6)*3*cellWidth), (float) (top + 3.75D*cellHeight), canvas, namePaint);
		}
	}

	//画卡牌4*4
	private void drawGrid4(float left, float top, float right, float bottom, Canvas canvas) {
		//--------画底色-----------
        fillPaint.setColor(-867706);
        canvas.drawRect(new Rect((int) left, (int) top, (int) right, (int) bottom), fillPaint);
		//--------写选中项背景-------
		int index4;
		for (int x = 0; x < 4; x++)
			for (int y = 0; y < 4; y++) {
				// grid4x4 is indexed [row][column], the reverse of the x, y loop order.
				index4 = grid4x4[y][x];
				if (selectedIndex > 0) 
					if (index4==selectedIndex - 1){
						fillPaint.setColor(-1566428160);
						canvas.drawRect(new Rect((int) (left + x*2*cellWidth), (int) (top + y*1.2*cellHeight), (int) (left + (x+1)*2*cellWidth), (int) (top + (y+1)*1.2*cellHeight)), fillPaint);
					}
			}
	    //--------画边框------------
		canvas.drawLine(left, top, right, top, linePaint);
	    canvas.drawLine(left, bottom, right, bottom, linePaint);
	    canvas.drawLine(left, top, left, bottom, linePaint);
	    canvas.drawLine(right, top, right, bottom, linePaint);
	    //--------画横线------------
	    canvas.drawLine(left, (float) (top+1.2*cellHeight), right, (float) (top+1.2*cellHeight), linePaint);
	    canvas.drawLine(left, (float) (top+2.4*cellHeight), right, (float) (top+2.4*cellHeight), linePaint);
	    canvas.drawLine(left, (float) (top+3.6*cellHeight), right, (float) (top+3.6*cellHeight), linePaint);
	    //--------画竖线------------
	    canvas.drawLine(left+2f*cellWidth, top+0f*cellHeight, left+2f*cellWidth, bottom, linePaint);
	    canvas.drawLine(left+4f*cellWidth, top+0f*cellHeight, left+4f*cellWidth, bottom, linePaint);
	    canvas.drawLine(left+6f*cellWidth, top+0f*cellHeight, left+6f*cellWidth, bottom, linePaint);
		namePaint.setColor(Color.BLUE);
		String name;
		String richName;
		String typeName;
        for (int i = 0; i < 16; i++) {
			// With fewer than 16 cards the remaining cells stay empty.
			if(i>=table.cardList.size())break;
        	index4 =(Integer) table.cardList.get(i);
        	richName= GameData.heroes[index4].name;
			typeName= GameData.heroes[index4].suit;
			name= GameData.heroes[index4].rank;
			//--------选择花色图片-------------
			if(typeName=="红桃")currentIcon=redPeachBitmap;
			else if(typeName=="黑桃")currentIcon=blackPeachBitmap;
			else if(typeName=="方块")currentIcon=diamondBitmap;
			else currentIcon=defaultIcon;
			//设置字体颜色
			if(typeName=="红桃"||typeName=="方块"){
				namePaint.setColor(Color.RED);
				textPaint.setColor(Color.RED);
			} else {
				namePaint.setColor(Color.BLACK);
				textPaint.setColor(Color.BLACK);
			}
			textPaint.setTextAlign(Paint.Align.LEFT);//左对齐
			// Only the first two characters of a card name fit in the cell.
			if(richName.length()>2) richName= richName.substring(0, 2);
			if(i>=0&&i<=3){
				// Each row is 1.2 cellHeights tall. The suit icon and rank sit 0.3 cellHeight into
				// the row (0.3, 1.5, 2.7, 3.9). The icon is lifted by 6*baseScaleY, the rank is
				// shifted 12*scaleX to the right, and the name sits 0.6 cellHeight below them.
				canvas.drawBitmap(currentIcon, left + i*2*cellWidth, 3.0f*cellHeight/10.0f+top-6*baseScaleY, null);
				drawCenteredText(name, i*2*cellWidth + left + 12*scaleX, (float) (top + 0.3*cellHeight), canvas, textPaint);
				drawCenteredText(richName, left + cellWidth + i*2*cellWidth, (float) (top + 0.9*cellHeight), canvas, namePaint);
			}
			else if(i>=4&&i<=7){
				canvas.drawBitmap(currentIcon, left + (i-4)*2*cellWidth, 3.0f*cellHeight/2.0f+top-6*baseScaleY, null);
				drawCenteredText(name, (i-4)*2*cellWidth + left + 12*scaleX, (float) (top + 1.5*cellHeight), canvas, textPaint);
				drawCenteredText(richName, left + cellWidth  + (i-4)*2*cellWidth, (float) (top + 2.1*cellHeight), canvas, namePaint);
			}
			else if(i>=8&&i<=11){
				canvas.drawBitmap(currentIcon, left + (i-8)*2*cellWidth, 27.0f*cellHeight/10.0f+top-6*baseScaleY, null);
				drawCenteredText(name, (i-8)*2*cellWidth + left + 12*scaleX, (float) (top + 2.7*cellHeight), canvas, textPaint);
				drawCenteredText(richName, left + cellWidth + (i-8)*2*cellWidth, (float) (top + 3.3*cellHeight), canvas, namePaint);
			}
			else{
				canvas.drawBitmap(currentIcon, left + (i-12)*2*cellWidth, 39.0f*cellHeight/10.0f+top-6*baseScaleY, null);
				drawCenteredText(name, (i-12)*2*cellWidth + left + 12*scaleX, (float) (top + 3.9*cellHeight), canvas, textPaint);
				drawCenteredText(richName, left + cellWidth + (i-12)*2*cellWidth, (float) (top + 4.5*cellHeight), canvas, namePaint);
			}
        }
	}
	//画卡牌位表格
	private void drawSlotGrid(float left, float top, float right, float bottom, Canvas canvas) {
		//--------画底色表格-----------
        fillPaint.setColor(-867706);
        canvas.drawRect(new Rect((int) left, (int) top, (int) right, (int) bottom), fillPaint);
        //--------写卡牌位背景-------
		int index5;
		for (int x = 0; x < 4; x++)
			for (int y = 0; y < 4; y++) {
				index5 = grid4x4[y][x];
				// The selection highlight appears only on usable slots. Unusable slots are always
				// shaded, whatever the selection.
				if (controller.isCardUsable(true, index5)) {//格子可用
					if(selectedSlot>0&&index5==selectedSlot-1){//选中项背景
						fillPaint.setColor(-1566428160);
						canvas.drawRect(new Rect((int) (left + x*2*cellWidth), (int) (top + y*1.2*cellHeight), (int) (left + (x+1)*2*cellWidth), (int) (top + (y+1)*1.2*cellHeight)), fillPaint);
					}
				}
				else {
					fillPaint.setColor(-1585414016);
					canvas.drawRect(new Rect((int) (left + x*2*cellWidth), (int) (top + y*1.2*cellHeight), (int) (left + (x+1)*2*cellWidth), (int) (top + (y+1)*1.2*cellHeight)), fillPaint);
				}
			}
	    //--------画表格线------------
		canvas.drawLine(left, top, right, top, linePaint);
	    canvas.drawLine(left, bottom, right, bottom, linePaint);
	    canvas.drawLine(left, top, left, bottom, linePaint);
	    canvas.drawLine(right, top, right, bottom, linePaint);
	    canvas.drawLine(left, (float) (top+1.2*cellHeight), right, (float) (top+1.2*cellHeight), linePaint);
	    canvas.drawLine(left, (float) (top+2.4*cellHeight), right, (float) (top+2.4*cellHeight), linePaint);
	    canvas.drawLine(left, (float) (top+3.6*cellHeight), right, (float) (top+3.6*cellHeight), linePaint);
	    canvas.drawLine(left+2f*cellWidth, top+0f*cellHeight, left+2f*cellWidth, bottom, linePaint);
	    canvas.drawLine(left+4f*cellWidth, top+0f*cellHeight, left+4f*cellWidth, bottom, linePaint);
	    canvas.drawLine(left+6f*cellWidth, top+0f*cellHeight, left+6f*cellWidth, bottom, linePaint);
		namePaint.setColor(Color.BLUE);
		String text;
		//写上各卡牌位名称，最多两个字
        for (int i = 0; i < 15; i++) {
			text= table.slotLabels[i];
			if(text.length()>2) text= text.substring(0, 2);
			if(i>=0&&i<=3) drawCenteredText(text, left + cellWidth + i*2*cellWidth, (float) (top + 0.6*cellHeight), canvas, namePaint);
			else if(i>=4&&i<=7) drawCenteredText(text, left + cellWidth  + (i-4)*2*cellWidth, (float) (top + 1.8*cellHeight), canvas, namePaint);
			else if(i>=8&&i<=11) drawCenteredText(text, left + cellWidth  + (i-8)*2*cellWidth, (float) (top + 3.0*cellHeight), canvas, namePaint);
			else drawCenteredText(text, left + cellWidth  + (i-12)*2*cellWidth, (float) (top + 4.2*cellHeight), canvas, namePaint);
        }
	}
	private boolean isActive(int value) {
		for (int j = 0; j < this.selectedCards.size(); j++)
			if (((Integer) this.selectedCards.get(j)).intValue() == value)
				return true;
		return false;
	}
	/**
	 * Keeps selectedCards free of duplicates.
	 */
	private void addActive(int value) {
		for (int j = 0; j < this.selectedCards.size(); j++)
			if (((Integer) selectedCards.get(j)).intValue() == value)
				return;
		this.selectedCards.add(Integer.valueOf(value));
	}
	/**
	 * Removes only the first matching entry.
	 */
	private void removeActive(int value) {
		for (int j = 0; j < this.selectedCards.size(); j++)
			if (((Integer) this.selectedCards.get(j)).intValue() == value) {
				this.selectedCards.remove(j);
				break;
			}
	}
	private void activate(int index) {
		table.players[index].mark = 1;
	}
	private void updateStatus() {//显示技能及所选目标
    	// When the target changes, the previous seat is set to mark 1 and setSeatName is called
    	// for the new one. A previousIndex of 0 means there was no earlier seat.
    	if(previousIndex!=selectedIndex){//与之前选中角色不同
    		if(previousIndex>0)activate(previousIndex);
    		setSeatName(selectedIndex, skillName);
		}
    	previousIndex =selectedIndex;
    	if(subName!="" && skillName!=subName)
    		message = skillName+"("+subName+")" + "=>" + table.players[selectedIndex].name;
    	else
        	message = skillName + "=>" + table.players[selectedIndex].name;
        waiting = true;
    }
	private void selectPraise() {//显示颂词及所选目标
		if(previousIndex!=selectedIndex){//与之前选中角色不同
			if(previousIndex>0)activate(previousIndex);
			setSeatName(selectedIndex, skillName);
		}
		previousIndex =selectedIndex;
		int hand = table.players[selectedIndex].handSize();
		// A negative hand limit counts as 0, so such a target always gets the discard message.
		int jiu = table.players[selectedIndex].handLimit;if(jiu<0)jiu=0;
		// Example: 3 cards with a limit of 4 shows the draw-two text, while 4 cards with a limit
		// of 4 shows the discard-two text.
		if(hand<jiu){
    		message = "颂词" + "=>" + table.players[selectedIndex].name+"(摸两张牌)";
    	} else {
    		message = "颂词" + "=>" + table.players[selectedIndex].name+"(弃置两张牌)";
    	}
    	skillName = "颂词";
        waiting = true;
    }

	private void selectExpel() {//排异技能及所选目标
		if(previousIndex!=selectedIndex){//与之前选中角色不同
    		if(previousIndex>0)activate(previousIndex);
    		setSeatName(selectedIndex, skillName);
		}
    	previousIndex =selectedIndex;
    	message = "排异" + "=>" + table.players[selectedIndex].name;
        waiting = true;
    }

	private void showHelp() {//显示帮助
        String temp = "";
        // Sections are separated by \r\n, and each later entry starts with one so it lands on its
        // own line.
        temp=temp+ "长按头像==>显示武将信息；长按手牌==>显示卡牌说明；五谷、选将等动作中长按选项==>出现卡牌/武将说明\r\n";
        temp=temp+ "点将功能提示：每人每天可以点将5次，每100积分可以多点将1次，总共不超过15次";
        temp=temp+ "\r\n【<返回键>】";
        temp=temp+ "\r\n在应用运行程中，按手机返回键，可以退出当前页面返回到上层画面。如果当前画面是菜单画面，则直接退出游戏。"		;
        temp=temp+ "\r\n【<帮助信息>】";
        temp=temp+ "\r\n点击菜单画面的【帮助信息】，查阅卡牌说明、武将信息、模式说明以及本游戏相关的信息、鸣谢！";
        temp=temp+ "\r\n【<我的积分>】";
        temp=temp+ "\r\n点击菜单画面的【我的积分】，查看我的积分、免费下载推荐的精品应用，获得积分，用于开启高级功能，丰富体验度！";
        temp=temp+ "\r\n【<游戏设置>】";
        temp=temp+ "\r\n在游戏设置画面，可以设置本游戏的各种开关及查看游戏统计数据。";
        temp=temp+ "\r\n";
        temp=temp+ "\r\n【显/隐】";
        temp=temp+ "\r\n在游戏过程中，点击之，可以显示/隐藏更多的游戏履历。";
        temp=temp+ "\r\n【响/静】";
        temp=temp+ "\r\n在游戏过程中，点击之，可以随时打开/关闭声音。";
        temp=temp+ "\r\n【暂停/恢复】";
        temp=temp+ "\r\n在游戏过程中，点击之，可以暂停或恢复游戏。";
        temp=temp+ "\r\n【帮助】";
        temp=temp+ "\r\n在游戏过程中您可以随时点击[帮助]按钮，打开此帮助信息";
        game.showDialog(temp, "Excel三国杀操作指引(按返回键关闭)", false);
    }
}
