package excel.ui;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.media.AudioManager;
import android.view.GestureDetector;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import java.util.ArrayList;

import excel.game.GameData;
import excel.game.GameState;
import excel.game.Player;

    public final class BoardView extends SurfaceView implements GestureDetector.OnGestureListener,
            SurfaceHolder.Callback, View.OnTouchListener
    {
        Bitmap diamondBitmap, redPeachBitmap, blackPeachBitmap, defaultIcon, icon2;
        public ExcelSGS game;

        AudioManager audioManager = (AudioManager)getContext().getSystemService("audio");
        /**
         * This ratio is computed once when the view is built. playSound uses it for both channels.
         */
        float volumeRatio=volume/maxVolume;

        private Paint fillPaint = null;

        private Paint linePaint = null;
        private Paint namePaint = null;
        private Paint bitmapPaint = null;
        public boolean autoPlay2 = false;
        public String hint = "";


        public int selectedIndex2 = 0;
        public int selectedIndex3 = 0;
        public int hoverIndex = 0;
        Path highlightPath = new Path();

        int mode = 0;
        /**
         * Entry 0 labels the corner cell, and entries 1-4 label the tabs matched against
         * activeIndex.
         */
        private String[] columnLabels = {"点将","魏国","蜀国","吴国","群雄"};
        private int[][] grid4x4;
        /**
         * Indexed [row][column], as deckGrid[m][j] in drawDeckPanel.
         */
        private int[][] deckGrid; // 3x4 grid

        /**
         * Slots 1-8 map to codes in the same space that selectCard2 dispatches on (22, 26-32). For
         * example, slot 5 gives 28. Any other slot, including 0, gives 0.
         */
        private static int mapSlotToType(int slot)
        {
            switch (slot)
            {
                case 1:  return 32;
                case 2:  return 27;
                case 3:  return 22;
                case 4:  return 26;
                case 5:  return 28;
                case 6:  return 29;
                case 7:  return 30;
                case 8:  return 31;
                default: return 0;
            }
        }


        private void drawPickGrid(float a, float b, float right, float bottom, Canvas canvas)
        {
            fillPaint.setColor(0xFFF2C286);
            // The background is filled first, then highlights, and lines and names last, so later
            // layers stay visible.
            canvas.drawRect(new Rect((int) (a), (int) (b), (int) (right), (int) (bottom)), fillPaint);
            for (int j = 0; j < 4; j++)
                for (int k = 0; k < 4; k++)
                {
                    // A cell is two cellWidths wide and 1.2 cellHeights tall. For j=1, k=2 it
                    // spans a+2*cellWidth to a+4*cellWidth and b+2.4*cellHeight to
                    // b+3.6*cellHeight.
                    Rect rect = new Rect((int) (a + 2*j * cellWidth), (int) (b + k * 1.2 * cellHeight), (int) (a + 2*(j + 1) * cellWidth), (int) (b + (k + 1) * 1.2 * cellHeight));
                    // grid4x4 is indexed [row][column], the reverse of the loop variable order
                    // here.
                    int index = grid4x4[k][j];
                    if (labelK == "3V3选将" || labelK == "KOF选将") {
                        // in 3V3/KOF picks, taken heroes and own picks are marked
                        if (((Integer) table.states.get(index)).intValue() == 5 && (labelK == "3V3选将" || labelK == "KOF选将")) {
                            fillPaint.setColor(0xA1808080);
                            canvas.drawRect(rect, fillPaint);
                        } else if (((Integer) table.states.get(index)).intValue() == 1 && (labelK == "3V3选将" || labelK == "KOF选将")) {
                            fillPaint.setColor(0xFF00FF00);
                            canvas.drawRect(rect, fillPaint);
                        } else {
                            // selectedIndex is 1-based, and 0 means nothing is selected.
                            if (selectedIndex > 0 && index == selectedIndex - 1) {
                                fillPaint.setColor(0xA2A23400);
                                canvas.drawRect(rect, fillPaint);
                            }
                        }
                    } else {
                        if (selectedIndex > 0 && index == selectedIndex - 1) {
                            fillPaint.setColor(0xA2A23400);
                            canvas.drawRect(rect, fillPaint);
                        }
                    }
                }

            canvas.drawLine(a, b, right, b, linePaint);
            canvas.drawLine(a, bottom, right, bottom, linePaint);
            canvas.drawLine(a, b, a, bottom, linePaint);
            canvas.drawLine(right, b, right, bottom, linePaint);
            for (int k = 1; k < 4; k++)
                canvas.drawLine(a, (float) (b + 1.2 * k * cellHeight), right, (float) (b + 1.2 * k * cellHeight), linePaint);

            for (int j = 1; j < 4; j++)
                canvas.drawLine(a + cellWidth*2*j, b + 0*cellHeight, a + cellWidth*2*j, bottom, linePaint);
            namePaint.setColor(Color.BLUE);
            // Names go four to a row: j/4 picks the row and j%4 the column. Each name is centred
            // in a 2*cellWidth by 1.2*cellHeight cell. j=6 lands at x=a+5*cellWidth,
            // y=b+1.8*cellHeight. Only the first 16 heroes are drawn.
            for (int j = 0; j < 16 && j<table.heroIds.size(); j++)
            {
                int heroId = (Integer) table.heroIds.get(j);
                String name  = GameData.heroes2[heroId].name;
                if (j>=0&&j<=3)
                    drawCenteredText(name, a + cellWidth / 1 + cellWidth * 2* j, (float) (b + 0.6*cellHeight), canvas, namePaint);
                else if (j>=4&&j<=7)
                    drawCenteredText(name, a + cellWidth / 1 + cellWidth * 2* (j-4), (float) (b + 1.8*cellHeight), canvas, namePaint);
                else if (j>=8&&j<=11)
                    drawCenteredText(name, a + cellWidth / 1 + cellWidth * 2* (j-8), (float) (b + 3.0*cellHeight), canvas, namePaint);
                else
                    drawCenteredText(name, a + cellWidth / 1 + cellWidth * 2* (j-12), (float) (b + 4.2*cellHeight), canvas, namePaint);
            }
        }

        public String labelK;
        private float cellWidth, cellHeight;

        public boolean waiting;

        public ArrayList selectedCards;

        private float scaleX;


        public Player player;
        public String skillName;
        public String subName;
        public String message;
        private float baseSize;
        private float baseScaleY;


        private int feedbackSlot;

        private float currentSize;
        public int selectedIndex;
        public int activeIndex;
        private int secondPick;
        public GameState table;
        private float bigCardWidth;

        private void selectCard2(int index)
        {
            // Hand cards are addressed 1..total. Other index values are equipment, skill or
            // command codes.
            int total = player.getHandCount();
            // While this skill waits at threatLevel 2, only equipment indexes 28-31 respond. Every
            // other tap is ignored, including hand cards.
            if (skillName == "反馈自己" && player.threatLevel==2)
            {
                if (index >= 28 && index <= 31)
                {
                    int n = player.getSlotCard(index);
                    String name = GameData.heroes[n].heroName;
                    switch (index)
                    {
                        case 28:
                            name = "武器" + "(" + name + ")";
                            break;
                        case 29:
                            name = "防具" + "(" + name + ")";
                            break;
                        case 30:
                            name = "防御马" + "(" + name + ")";
                            break;
                        case 31:
                            name = "攻击马" + "(" + name + ")";
                            break;
                        default:
                            break;
                    }
                    message = "反馈自己=>" + name;
                    feedbackSlot = index;
                    // The chosen equipment slot becomes the only selected card before it is marked
                    // active.
                    selectedCards.clear();
                    addActive(index);
                    waiting = true;
                }
            }
            else if (index > 0 && index <= total)
                selectCard(index);
            else
            {
                if (index != 22 && index != 26 && index != 27)
                {
                    if (index >= 28 && index <= 31)
                    {
                        // The spear's skill is handled before the slot is selected, and the return
                        // skips the skill-name block below.
                        if (index == 28 && player.getCardName() == "丈八蛇矛" && player.centerCard.count > 0)
                            handleSkill(player.centerCard);
                        selectSkillCard(index);
                        return;
                    }
                    if (index == 99)
                    {
                        if (player.threatLevel == 1||player.threatLevel==2)
                        {
                            // Each of these branches returns, so the skill-name block below does
                            // not also run.
                            if (skillName == "甘露")
                            {
                                selectedIndex = 1;
                                waiting = false;
                                onHeroSelected("甘露");
                                return;
                            }
                            if (skillName == "攻心" || subName == "堰守")
                            {
                                selectedIndex = 1;
                                waiting = false;
                                updateStatus();
                                return;
                            }
                            if (subName == "颂词")
                            {
                                selectedIndex = 1;
                                selectPraise();
                            } else if (subName == "排异")
                            {
                                selectedIndex = 1;
                                selectExpel();
                            }
                        }
                    } else if (index != 100 && index > 100)
                    {
                        // Indexes 101-105 map to slots[0]-slots[4], and anything higher is
                        // ignored.
                        switch (index - 100)
                        {
                            case 1:
                                handleSkill(player.slots[0]);
                                break;
                            case 2:
                                handleSkill(player.slots[1]);
                                break;
                            case 3:
                                handleSkill(player.slots[2]);
                                break;
                            case 4:
                                handleSkill(player.slots[3]);
                                break;
                            case 5:
                                handleSkill(player.slots[4]);
                                break;
                            default:
                                break;
                        }
                    }
                }
                // Index 99 and indexes above 100 reach this block after the block above unless it
                // returned early. For those indexes, a slot skill or the 99 handling above can act
                // on the same tap as one of these skill names.
                if (player.threatLevel == 1 && index >= 99 &&
                        (skillName == "借刀" || skillName == "青囊" || skillName == "火攻"
                                || skillName == "连环" || skillName == "驱虎伤人" || skillName == "节命" || skillName == "巧变移牌"))
                {
                    waiting = false;
                    selectedIndex = 1;
                    if (skillName == "借刀")
                        updateSelection();
                    else if (skillName == "青囊")
                        updateStatus();
                    else if (skillName == "火攻")
                        updateStatus();
                    else if (skillName == "连环")
                        selectRole();
                    else if (skillName == "驱虎伤人")
                        updateStatus();
                    else if (skillName == "节命")
                        updateStatus();
                    else if (skillName == "巧变移牌")
                    {
                        selectedCards.clear();
                        // The tapped index becomes the only entry in selectedCards before the move
                        // target is chosen.
                        selectedCards.add(Integer.valueOf(index));
                        selectMoveTarget(1);
                    }
                }
            }
        }

        private void drawSlotRow(float a, float b, float right, float bottom, Canvas canvas)
        {
            fillPaint.setColor(0xFFF2C286);
            canvas.drawRect(new Rect((int) a, (int) b, (int) (right), (int) (bottom)), fillPaint);
            if (selectedIndex>=0)
                for(int k=0;k<4;k++)
                {
                    // The highlighted slot is selectedIndex-1, so 0 highlights none. k is advanced
                    // inside the Rect and the loop then breaks. For selectedIndex=2 the rect spans
                    // a+2*cellWidth to a+4*cellWidth, 1.5 cellHeights tall.
                    if(k==selectedIndex-1)
                    {
                        Rect rect = new Rect((int) (a + k*2 * cellWidth), (int) b, (int) (a + ++k * 2 * cellWidth), (int) (b + 1.5*cellHeight));
                        fillPaint.setColor(0xA2A23400);
                        canvas.drawRect(rect, fillPaint);
                        break;
                    }
                }

            canvas.drawLine(a, b, right, b, linePaint);
            canvas.drawLine(a, bottom, right, bottom, linePaint);
            canvas.drawLine(a, b, a, bottom, linePaint);
            canvas.drawLine(right, b, right, bottom, linePaint);
            for (int k = 1; k < 4; k++)
                canvas.drawLine(a + cellWidth * 2 * k, b, a + cellWidth * 2 * k, bottom, linePaint);
            if(skillName == "被反间" || skillName == "被伏杀")
            {
                // suit icons instead of card names
                canvas.drawBitmap(blackPeachBitmap, a + cellWidth / 1 + cellWidth * 2 * 0 - 6*scaleX, (float) (b + 3*cellHeight/4)-6*baseScaleY, null);
                canvas.drawBitmap(redPeachBitmap, a + cellWidth / 1 + cellWidth * 2 * 1 - 6*scaleX, (float) (b + 3*cellHeight/4)-6*baseScaleY, null);
                canvas.drawBitmap(defaultIcon, a + cellWidth / 1 + cellWidth * 2 * 2 - 6*scaleX, (float) (b + 3*cellHeight/4)-6*baseScaleY, null);
                canvas.drawBitmap(diamondBitmap, a + cellWidth / 1 + cellWidth * 2 * 3 - 6*scaleX, (float) (b + 3*cellHeight/4)-6*baseScaleY, null);
            }
            else
            {
                for (int j = 0; j < table.heroIds.size(); j++)
                {
                    int heroId = (Integer) table.heroIds.get(j);
                    // Labels follow the same 2*cellWidth pitch as the divider lines, one per
                    // heroIds entry.
                    drawCenteredText(GameData.skills[heroId].label, a + cellWidth / 1 + cellWidth * 2* j, (float) (b + 0.75*cellHeight), canvas, namePaint);
                }
            }
        }

        private void drawDeckPanel(float startX, float startY, float panelWidth, float panelHeight, Canvas canvas)
        {
            // The panel holds a half-width label column plus four full columns, 4.5 columns in
            // all, so a column is 2/9 of the span. For a 900-unit span a column is 200 units and
            // the label column 100.
            float aColWidth = 2 * (panelWidth - startX)/ 9;
            float aRowHeight = (panelHeight - startY) / 4f;
            int heroCount = table.heroIds.size();
            fillPaint.setColor(0xFFF2C286);
            canvas.drawRect(new Rect((int) startX, (int) startY, (int) (panelWidth), (int) (panelHeight)), fillPaint);
            // Header cell 0 is the fixed grey label cell. Cells 1-4 are the tabs, and the one
            // equal to activeIndex is highlighted.
            for(int nH = 0;nH<5;nH++)
            {
                if(nH == 0)
                {
                    fillPaint.setColor(0xA1808080);
                    canvas.drawRect(new Rect((int) (startX), (int) startY, (int) (aColWidth / 2 + startX), (int) (startY + aRowHeight)), fillPaint);
                }
                else if(activeIndex == nH)
                {
                    fillPaint.setColor(0xA2A23400);
                    canvas.drawRect(new Rect((int) (aColWidth / 2 + startX + aColWidth*(nH-1)), (int) startY, (int) (aColWidth / 2 + startX+ aColWidth*nH), (int) (startY + aRowHeight)), fillPaint);
                }
                else
                {
                    fillPaint.setColor(0xA3F2C286);
                    canvas.drawRect(new Rect((int) (aColWidth / 2 + startX + aColWidth*(nH-1)), (int) startY, (int) (aColWidth / 2 + startX+ aColWidth*nH), (int) (startY + aRowHeight)), fillPaint);
                }
            }
            // The left column's rows 1-3 are the page buttons. secondPick is the 1-based page
            // shown.
            for(int k=1;k<=3;k++)
            {
                if(secondPick==k)
                    fillPaint.setColor(0xA2A23400);
                else
                    fillPaint.setColor(0xA3F2C286);
                canvas.drawRect(new Rect((int) (startX), (int) (startY+k*aRowHeight), (int) (aColWidth / 2 + startX), (int) (startY + (k+1)*aRowHeight)), fillPaint);
            }
            for(int k=0;k<table.heroIds.size();k++)
            {
                int index = (Integer) table.heroIds.get(k);
                for(int j=0;j<=3;j++)
                    for(int m=0;m<=2;m++)
                    {
                        // each page shows 12 heroes
                        if(((secondPick-1)*12 + deckGrid[m][j] ) == k )
                        {
                            // A hero whose state is above zero is greyed out even when it is the
                            // selected one.
                            if(((Integer) table.states.get(k)).intValue()>0)
                                fillPaint.setColor(0xA1808080);
                            else if(k == selectedIndex-1)
                                fillPaint.setColor(0xA2A23400);
                            else
                                fillPaint.setColor(0xA3F2C286);
                            // Column j starts after the half-width label column. With a 200-unit
                            // column, j=0 spans startX+100 to startX+300.
                            canvas.drawRect(new Rect((int) (startX + (j+0.5)*aColWidth), (int) (startY+(m+1)*aRowHeight), (int) (startX + (j+1.5)*aColWidth), (int) (startY + (m+2)*aRowHeight)), fillPaint);
                        }
                    }
            }
            canvas.drawLine(startX, startY, panelWidth, startY, linePaint);
            canvas.drawLine(startX, panelHeight, panelWidth, panelHeight, linePaint);
            canvas.drawLine(startX, startY, startX, panelHeight, linePaint);
            canvas.drawLine(panelWidth, startY, panelWidth, panelHeight, linePaint);
            for(int m=1;m<=3;m++)
                canvas.drawLine(startX, startY+m*aRowHeight, panelWidth, startY+m*aRowHeight, linePaint);
            // Vertical lines sit at half-column offsets to match the cells. With a 200-unit column
            // they fall at startX+100, 300, 500 and 700.
            for(int m=1;m<5;m++)
                canvas.drawLine(startX + (m - 0.5F)*aColWidth, startY, startX + (m - 0.5F)*aColWidth, panelHeight, linePaint);
            namePaint.setFakeBoldText(true);
            for (int j = 0; j < 5; j++)
            {
                String category = columnLabels[j];
                if (j == 0)
                {
                    namePaint.setColor(Color.RED);
                    drawCenteredText(category, (float) (startX+0.25*aColWidth), startY + aRowHeight / 2, canvas, namePaint);
                }
                else
                {
                    namePaint.setColor(Color.GREEN);
                    // Tab j spans (j-0.5) to (j+0.5) columns, so startX+j*aColWidth is its centre.
                    drawCenteredText(category, startX + aColWidth * j, startY + aRowHeight / 2, canvas, namePaint);
                }
            }


            namePaint.setFakeBoldText(true);
            namePaint.setColor(Color.BLACK);
            for (int j = 1; j <= 3; j++)
            {
                // Both tests together reduce to (j-1)*12 < heroCount, so a page number shows once
                // its page holds at least one hero. With 20 heroes, "(1)" and "(2)" are drawn.
                // Heroes past 36 get no page button.
                if(j*12 <= heroCount || (j-1)*12<heroCount && heroCount <=j*12)
                drawCenteredText("("+j+")", aColWidth/4 + startX, (float) (startY + (j + 0.5) * aRowHeight), canvas, namePaint);
            }

            namePaint.setFakeBoldText(false);
            namePaint.setColor(Color.BLUE);
            for (int j = 0; j < 12; j++)
            {
                // k is the hero's position in heroIds for the current 1-based page. On page 2, j=5
                // gives k=17, drawn in grid row 2, column 1, centred at startX+2*aColWidth.
                int k  = (secondPick-1)*12 + j;
                if(k < table.heroIds.size())
                {
                    int index = (Integer) table.heroIds.get(k);
                    String name = GameData.heroes2[index].name;
                    if (j>=0&&j<=3)
                        drawCenteredText(name, (float) (startX + 0.5*aColWidth + (j + 0.5)*aColWidth), (float) (startY + 1.5* aRowHeight), canvas, namePaint);
                    else if (j>=4&&j<=7)
                        drawCenteredText(name, (float) (startX + 0.5*aColWidth + (j - 4 + 0.5)*aColWidth), (float) (startY + 2.5* aRowHeight), canvas, namePaint);
                    else
                        drawCenteredText(name, (float) (startX + 0.5*aColWidth + (j - 8 + 0.5)*aColWidth), (float) (startY + 3.5* aRowHeight), canvas, namePaint);
                }
            }
        }

        public final Bitmap buildHeroBitmap(int index)
        {
            String imageName = table.players[index].tag;
            String name = table.players[index].name;
            // Only index 1 gets the scaled image, using the ratio currentSize/bigCardWidth.
            return (index == 1) ? loadScaledImage(name, imageName, baseSize, bigCardWidth, currentSize/ bigCardWidth, bitmapPaint) :
                    loadImage(name, imageName, baseSize, bigCardWidth, bitmapPaint);
        }

        public final void loadThumbnail(int index, int playerType)
        {
            // An out-of-range playerType leaves the icons untouched.
            if (playerType < table.players[index].buffers.size())
            {
                int n = (Integer) table.players[index].buffers.get(playerType);
                String subtitle = GameData.heroes2[n].subtitle;
                String name = GameData.heroes2[n].name;
                // The thumbnail is stored on players[1] for index 1. Any other index writes into
                // players[5].
                if(index==1)
                    table.players[1].icons[playerType] = loadImage(name, subtitle, baseSize, bigCardWidth, bitmapPaint);
                else
                    table.players[5].icons[playerType] = loadImage(name, subtitle, baseSize, bigCardWidth, bitmapPaint);
            }
        }

        public final void playSound(int index, String skillName, String soundName)
        {
            // Sound plays only when the table is not paused, sound is on, effects are not muted,
            // and either fast mode is on or auto mode is off.
            if (!table.paused && game.soundOn && !game.effectsMuted && (game.fastMode || !table.autoMode))
            {
                // A sound name wins only for index > 0. With index 0 the skill name is used
                // instead.
                if (soundName != "" && index>0)
                    GameData.playRandomSound(soundName, volumeRatio, volumeRatio);
                else if (skillName != "")
                {
                    // A defeat sound is keyed by the player's rank rather than by the skill.
                    if (skillName == "阵亡" && index>0)
                        GameData.playRandomSound(table.players[index].rank, volumeRatio, volumeRatio);
                    else
                        GameData.playSkillSound(selectedIndex3,skillName, volumeRatio, volumeRatio);
                }
            }
        }

    public final void drawBoard(Canvas canvas) {
        // Any exception while drawing sets table.drawFailed instead of leaving this method.
        try {
                drawBattleReport(canvas);
            } catch (Exception e) {
                table.drawFailed = true;
            e.printStackTrace();
        }
    }

}
