package excel.ui;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.view.GestureDetector;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import java.util.ArrayList;

import excel.game.Action;
import excel.game.ExcelFlow;
import excel.game.ExcelGameState;
import excel.game.GameData;
import excel.game.Player;

public final class BoardView extends SurfaceView implements GestureDetector.OnGestureListener,
        SurfaceHolder.Callback, View.OnTouchListener {
    Bitmap background3;
    float volumeRatio = volume / maxVolume;
    private Paint fillPaint = null;
    private Paint linePaint = null;
    private Paint namePaint = null;
    public boolean autoPlay2 = false;
    public String hint = "";
    public int selectedIndex = 0;
    public int hoverIndex = 0;
    public int pressedIndex = 0;
    Path highlightPath = new Path();
    Path path = new Path();
    int mode = 0;
    private int[][] grid4x4;
    private int[][] compactSlots;
    private float cellHeight;
    private float cellWidth;
    public boolean waiting;
    public ArrayList selectedCards;
    public Player player;
    public String labelK;
    public String subName;
    public String message;
    private int selectedSlot;
    private int selectedAction;
    private int cardCountA;
    private int pendingCount;
    private int moveCardType;
    public int sourceIndex;
    public int firstIndex;
    private int secondPick;
    public ExcelSGS game;
    public ExcelGameState table;
    public ExcelFlow controller;

    /**
     * 两行四格面板
     */
    private void drawCompactPanel(float left, float top, float right, float bottom, Canvas canvas) {
        int i, j, n;
        String s;
        Rect rect;

        /**
         * 背景
         */
        fillPaint.setColor(0xFFF2C286);
        canvas.drawRect(new Rect((int) left, (int) top, (int) right, (int) bottom), fillPaint);

        /**
         * 不可用与选中的格
         */
        for (i = 0; i < 4; i++)
            for (j = 0; j < 2; j++) {
                rect= new Rect((int)(left + i* 2 * cellWidth), (int)(top + j* 1.2 * cellHeight),
                        (int)(left + (i + 1) * 2 * cellWidth), (int)(top + (j + 1) * 1.2 * cellHeight));
                // The slot table is indexed [row][column]. selectedSlot holds the slot plus one,
                // so 0 means nothing is selected.
                n = compactSlots[j][i];
                // Greying comes first, so a cell that cannot be used never shows the selection
                // colour.
                if (!controller.isCardUsable(false,n)) {
                    fillPaint.setColor(0xA1808080);
                    canvas.drawRect(rect, fillPaint);
                }
                else if ((selectedSlot >0) &&
                        (n == selectedSlot -1)) {
                    fillPaint.setColor(0xA2A23400);
                    canvas.drawRect(rect, fillPaint);
                }
            }
        /**
         * 边框
         */
        canvas.drawLine(left, top, right, top, linePaint);
        canvas.drawLine(left, bottom, right, bottom, linePaint);
        canvas.drawLine(left, top, left, bottom, linePaint);
        canvas.drawLine(right, top, right, bottom, linePaint);
        canvas.drawLine(left, (float) (top + 1.2 * cellHeight), right, (float) (top + 1.2 * cellHeight), linePaint);
        canvas.drawLine(left + 2.0F * cellWidth, top + 0.0F * cellHeight, left + 2.0F * cellWidth, bottom, linePaint);
        canvas.drawLine(left + 4.0F * cellWidth, top + 0.0F * cellHeight, left + 4.0F * cellWidth, bottom, linePaint);
        canvas.drawLine(left + 6.0F * cellWidth, top + 0.0F * cellHeight, left + 6.0F * cellWidth, bottom, linePaint);
        /**
         * 格内文字
         */
        namePaint.setColor(0xFF0000FF);
        // Seven labels fill the first row (0-3) and then three cells of the second row. Text is
        // capped at two characters and centred at 0.6 cellHeight, half of a row.
        for (i = 0; i < 7; i++) {
            s = table.compactLabels[i];
            if (s.length() > 2)
                s = s.substring(0, 2);
            if (i >= 0 && i <= 3)
                drawCenteredText(s, (float) (left + cellWidth + i * 2 * cellWidth), (float) (top + 0.6 * cellHeight), canvas, namePaint);
            else
                drawCenteredText(s, (float) (left + cellWidth + (i - 4) * 2 * cellWidth), (float) (top + 1.8 * cellHeight), canvas, namePaint);
        }
    }

    /**
     * 选牌或取消选牌
     */
    private void selectCard(int i) {
        // Only cards flagged by isMarked can be picked or dropped; any other tap is ignored.
        if (!isMarked(i)) return;

        /** 取消 **/
        if (isActive(i)) {
            removeActive(i);
            pendingCount=0;
            cardCountA=0;
            // For these multi-card skills the remaining picks are kept, and resolveCard(0)
            // re-checks what is left. For all others, dropping the one card clears the whole
            // selection.
            if (labelK =="仁德"|| subName =="制衡"|| labelK =="结姻"||
                    labelK =="丈八蛇矛"|| labelK =="乱击"||
                    labelK =="遗计"|| labelK =="弃牌"||labelK =="图守弃牌"||
                    labelK =="贯石斧"|| labelK =="被刚烈"||labelK =="大业炎弃牌"|| labelK =="玉玺丢失"||
                    labelK =="好施给牌"|| labelK =="缔盟弃牌"||labelK =="被郄縠弃牌"||
                    subName =="黥武"||
                    labelK =="被英魂弃牌"||labelK =="被颂词"||labelK =="被悲歌弃牌"||
                    labelK =="庸肆弃牌"||labelK =="离魂给牌" || subName =="蛇矛"||subName =="龙魂"||
                    labelK =="七星选牌"||labelK =="七星换牌")
                resolveCard(0);
            else {
                waiting=false;
                resetState();
                // While targets are still owed, the current skill label is kept so the options are
                // rebuilt for that skill. Otherwise they are rebuilt from an empty label.
                if (table.pendingTargets > 0)
                    computeOptions(labelK, subName);
                else
                    computeOptions("", subName);
            }
        }
        /** 选取 **/
        else {
            pendingCount=i;
            cardCountA=player.getSlotCard(pendingCount);
            // The same multi-card skills add to the existing picks. Every other label clears the
            // list first, so only one card stays selected.
            if (labelK =="仁德"|| subName =="制衡"||
                    labelK =="结姻"||labelK =="贯石斧"||
                    labelK =="被郄縠弃牌"||
                    subName =="黥武"||
                    labelK =="乱击"||
                    labelK =="被英魂弃牌"||
                    labelK =="被颂词"||
                    labelK =="被悲歌弃牌"||
                    labelK =="庸肆弃牌"||labelK =="离魂给牌"||
                    labelK =="缔盟弃牌"||
                    labelK =="弃牌"||labelK =="遗计"||
                    labelK =="被刚烈"||labelK =="玉玺丢失"||labelK =="大业炎弃牌"||
                    labelK =="图守弃牌"||
                    subName =="蛇矛"||subName =="龙魂"||
                    labelK =="好施给牌"||
                    labelK =="七星选牌"||labelK =="七星换牌") {
            } else
                selectedCards.clear();
            // The card must be marked active before resolveCard runs, so the resolver sees it as
            // selected.
            addActive(i);
            resolveCard(i);
        }
    }

    /**
     * 重置提示与选牌状态
     */
    private void resetSelection() {
        message="";
        labelK = "";
        table.pickStep = 0;
        table.turnState = 1;
        // In phase 90 with auto mode on, clearing the prompt also switches the game to mode 2 and
        // redraws it.
        if (table.phaseCode == 90 &&
                table.autoMode) {
            game.gameMode=2;
            game.refreshView();
        }
    }

    /**
     * 四行四格面板
     */
    private void drawFullPanel(float left, float top, float right, float bottom, Canvas canvas) {
        int i, j, n;
        String s;

        /**
         * 背景
         */
        fillPaint.setColor(0xFFF2C286);
        canvas.drawRect(new Rect((int) left, (int) top, (int) right, (int) bottom), fillPaint);

        /**
         * 选中的格
         */
        for (i = 0; i < 4; i++)
            for (j = 0; j < 4; j++) {
                // Same [row][column] indexing and plus-one selection encoding as the two-row
                // panel, but with no unusable-cell greying.
                n = grid4x4[j][i];
                if ((selectedSlot >0) && (n == selectedSlot -1)) {
                    fillPaint.setColor(0xA2A23400);
                    canvas.drawRect(new Rect((int) (left + i* 2 * cellWidth), (int) (top + j* 1.2 * cellHeight),
                            (int) (left + (i + 1) * 2 * cellWidth), (int) (top + (j + 1) * 1.2 * cellHeight)), fillPaint);
                }
            }

        /**
         * 边框
         */
        canvas.drawLine(left, top, right, top, linePaint);
        canvas.drawLine(left, bottom, right, bottom, linePaint);
        canvas.drawLine(left, top, left, bottom, linePaint);
        canvas.drawLine(right, top, right, bottom, linePaint);
        canvas.drawLine(left, (float) (top + 1.2 * cellHeight), right, (float) (top + 1.2 * cellHeight), linePaint);
        canvas.drawLine(left, (float) (top + 2.4 * cellHeight), right, (float) (top + 2.4 * cellHeight), linePaint);
        canvas.drawLine(left, (float) (top + 3.6 * cellHeight), right, (float) (top + 3.6 * cellHeight), linePaint);
        canvas.drawLine(left + 2.0F * cellWidth, top + 0.0F * cellHeight, left + 2.0F * cellWidth, bottom, linePaint);
        canvas.drawLine(left + 4.0F * cellWidth, top + 0.0F * cellHeight, left + 4.0F * cellWidth, bottom, linePaint);
        canvas.drawLine(left + 6.0F * cellWidth, top + 0.0F * cellHeight, left + 6.0F * cellWidth, bottom, linePaint);

        /**
         * 格内文字
         */
        namePaint.setColor(0xFF0000FF);
        // Labels go four to a row, centred at (row + 0.5) * 1.2 cellHeight: 0.6, 1.8, 3.0, 4.2.
        // Ten labels fill rows 0 and 1 and half of row 2.
        for (i = 0; i < 10; i++) {
            s = table.fullLabels[i];
            if (s.length() > 2)
                s = s.substring(0, 2);
            if (i >= 0 && i <= 3)
                drawCenteredText(s, (float) (left + cellWidth + i * 2 * cellWidth), (float) (top + 0.6 * cellHeight), canvas, namePaint);
            else if (i >= 4 && i <= 7)
                drawCenteredText(s, (float) (left + cellWidth + (i - 4) * 2 * cellWidth), (float) (top + 1.8 * cellHeight), canvas, namePaint);
            else if (i >= 8 && i <= 11)
                drawCenteredText(s, (float) (left + cellWidth + (i - 8) * 2 * cellWidth), (float) (top + 3.0 * cellHeight), canvas, namePaint);
            else
                drawCenteredText(s, (float) (left + cellWidth + (i - 12) * 2 * cellWidth), (float) (top + 4.2 * cellHeight), canvas, namePaint);
        }
    }

    /**
     * 技能相关的选牌或取消选牌
     */
    private void selectSkillCard(int i) {
        if (!isMarked(i)) return;
        // Only these skills react to a card tap here; for any other label the tap does nothing.
        if (labelK =="神速2"||subName =="强袭2"||
                labelK =="流离"||subName =="奇袭"||
                subName =="明策"||subName =="国色"|| labelK =="离间"||
                subName =="制衡"||
                subName =="急救"||labelK =="图守弃牌"||labelK =="鬼道"||
                subName =="武圣"||labelK =="贯石斧"||labelK =="被英魂弃牌"||
                labelK =="被颂词"||labelK =="庸肆弃牌"||
                labelK =="离魂给牌"||labelK =="缔盟弃牌"||
                subName =="断粮"||
                subName =="龙魂"||labelK =="悲歌弃牌"||labelK =="被悲歌弃牌"||
                labelK =="离魂"||labelK =="被郄縠弃牌"||subName =="黥武"||labelK =="郄縠2"||labelK =="慷忾") {
            if (isActive(i)) {
                removeActive(i);
                // This is the same skill list as the selection branch below. Those skills keep
                // several cards, so dropping one only re-resolves. The rest drop back to a fresh
                // option search.
                if (subName !="制衡"&&labelK !="贯石斧"&&labelK !="被英魂弃牌"&&labelK !="被颂词"&&
                        labelK !="庸肆弃牌"&&
                        labelK !="离魂给牌"&&labelK !="被悲歌弃牌"&&
                        labelK !="缔盟弃牌"&&subName !="龙魂"&&
                        labelK !="被郄縠弃牌"&&subName !="黥武"&&labelK !="图守弃牌") {
                    pendingCount=0;
                    cardCountA=0;
                    waiting=false;
                    resetState();
                    computeOptions(labelK,subName);
                } else
                    resolveCard(0);
            } else {
                // Skills outside the multi-card list allow one card at a time, so earlier picks
                // are cleared.
                if (subName !="制衡"&&labelK !="贯石斧"&&labelK !="被英魂弃牌"&&labelK !="被颂词"&&
                        labelK !="庸肆弃牌"&&
                        labelK !="离魂给牌"&&labelK !="被悲歌弃牌"&&
                        labelK !="缔盟弃牌"&&subName !="龙魂"&&
                        labelK !="被郄縠弃牌"&&subName !="黥武"&&labelK !="图守弃牌")
                    selectedCards.clear();
                addActive(i);
                pendingCount=i;
                cardCountA=player.getSlotCard(pendingCount);
                resolveCard(pendingCount);
            }
        }
    }

    /**
     * 单行四格面板
     */
    private void drawRowPanel(float left, float top, float right, float bottom, Canvas canvas) {
        int i;
        String s;

        /**
         * 背景
         */
        fillPaint.setColor(0xFFF2C286);
        canvas.drawRect(new Rect((int) left, (int) top, (int) right, (int) bottom), fillPaint);

        /**
         * 不可用与选中的格
         */
        for (i = 0; i < 4; i++) {
            // Action 0 is greyed at full hp. Action 1 is greyed when the player can neither be
            // saved nor attack. Actions 2 and 3 are always greyed.
            if ((i==1&& !player.canBeSaved() && !player.hasAttackTarget()) ||
                    (i==0&&player.maxHp ==player.hp) || (i>1)) {
                Rect rect = new Rect((int) (left + i* 2 * cellWidth), (int) top,
                        (int) (left + (i + 1) * 2 * cellWidth), (int) (top + 1.5*cellHeight ));
                fillPaint.setColor(0xA1808080);
                canvas.drawRect(rect, fillPaint);
            }
            else if (i==(selectedAction-1))
            {
                Rect rect=new Rect((int)(left+i*2*cellWidth),(int) top,
                        (int)(left+(i+1)*2*cellWidth),(int) (top+1.5*cellHeight));
                fillPaint.setColor(0xA2A23400);
                canvas.drawRect(rect,  fillPaint);
            }
        }
        /** 边框 **/
        canvas.drawLine(left, top, right, top,linePaint);
        canvas.drawLine(left, bottom, right, bottom,linePaint);
        canvas.drawLine(left, top, left, bottom,linePaint);
        canvas.drawLine(right, top, right, bottom,linePaint);
        canvas.drawLine(left + 2.0F * cellWidth, top , left + 2.0F * cellWidth,
                bottom, linePaint);
        canvas.drawLine(left + 4.0F * cellWidth, top , left + 4.0F * cellWidth,
                bottom, linePaint);
        canvas.drawLine(left + 6.0F * cellWidth, top , left + 6.0F * cellWidth,
                bottom, linePaint);
        /**
         * 格内文字
         */
        for (i = 0; i < 4; i++) {
            // The first two action labels are drawn red and the other two black.
            if (i<2)
            namePaint.setColor(0xFFFF0000);
            else
                namePaint.setColor(0xFF000000);
            s = table.actionLabels[i];
            if (s.length() > 2)
                s = s.substring(0, 2);
            drawCenteredText(s, (float) (left + cellWidth + i * 2 * cellWidth), (float) (top + 0.75 * cellHeight), canvas, namePaint);
        }
    }

    /**
     * 巧变: 依次选择来源角色、要移动的牌和目标角色
     */
    private void selectMoveTarget(int i) {
        // Three taps: the source seat, then a card type (set elsewhere into moveCardType), then
        // the target seat. Tapping the source again cancels.
        String skillName="";
        String name1,name2,hero;
        int id=0;
        int cardIndex;
        Action na=new Action();
        waiting=false;
        // Zero means no source yet. Tapping seat 0 here leaves it at zero, so the next tap starts
        // over.
        if (firstIndex==0) {
            secondPick=0;
            moveCardType=0;
            firstIndex=i;
            sourceIndex=i;
            setSeatName(firstIndex,labelK);
            message="巧变:移动"+table.players[i].name+"的？";
        } else if (firstIndex==i)
        {
            // Cancel: the source and any chosen target are re-activated, and all move state
            // returns to zero before the options are rebuilt.
            activate(firstIndex);
            if (secondPick>0)
                activate(secondPick);
            if (i==1)
                selectedCards.clear();
            firstIndex=0;
            sourceIndex=0;
            secondPick=0;
            moveCardType=0;
            resetState();
            player.canActOn(na);
            message="请选择巧变的对象";
        }
        else if (moveCardType==0){
            message="请选择巧变的牌";
        } else {
            // Picking a new target re-activates the previous one, so only one target stays marked.
            if (secondPick>0)
                activate(secondPick);
            secondPick=i;
            setSeatName(secondPick,labelK);
            name1=table.players[firstIndex].name;
            name2=table.players[secondPick].name;
            // Each card type maps to the slot id read from the source player. An unmatched type
            // leaves id 0 and an empty name.
            switch(moveCardType){
                case 2: id=27;skillName="闪"; break;
                case 3: id=22;skillName="断"; break;
                case 4: id=26;skillName="乐";break;
                case 5: id=28;skillName="武器";break;
                case 6: id=29;skillName="防具"; break;
                case 7: id=30;skillName="+1马"; break;
                case 8: id=31;skillName="-1马"; break;
                default: break;
            }
            cardIndex=table.players[firstIndex].getSlotCard(id);
            hero=GameData.heroes[cardIndex].heroName;
            skillName=skillName+"("+hero+")";
            message=name1+"的"+skillName+"=>"+name2;
            // waiting is set only once source, card and target are all chosen. Every other path
            // through this method clears it.
            waiting=true;
        }
    }
}
