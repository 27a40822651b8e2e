package excel.ui;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Shader;
import android.media.AudioManager;
import android.view.GestureDetector;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import java.util.ArrayList;
import java.util.HashMap;

import excel.game.GameData;
import excel.game.GameState;
import excel.game.Player;

/**
 * Renders the table onto a SurfaceView: the 3x3 choice grid, seat markers, hand cards, health
 * icons and skill connector lines. All drawing reads `table` and `game`. Seat 1 has its own layout
 * and is the only seat whose hand is drawn.
 */
public final class BoardView extends SurfaceView implements GestureDetector.OnGestureListener, SurfaceHolder.Callback, View.OnTouchListener {
    /**
     * Hand slot numbers (1-based, unboxed to int when compared) that get the grey overlay in
     * `drawCardRow`. They are checked only for cards that are not selected.
     */
    public ArrayList disabledIndexes;
    /**
     * Hand slot numbers (1-based) drawn raised by 8 * baseScaleY in `drawCardRow`.
     */
    public ArrayList selectedCards;
    public String stageLabel;
    public String skillName;
    Bitmap background;
    Bitmap hiddenHealthIcon;
    Bitmap diamondBitmap;
    Bitmap redPeachBitmap;
    Bitmap blackPeachBitmap;
    Bitmap defaultIcon;
    Bitmap currentIcon;
    Bitmap selfSelectableIcon;
    Bitmap attackIcon;
    Bitmap selfActiveIcon;
    Bitmap seatSelectableIcon;
    Bitmap seatAttackIcon;
    Bitmap seatActiveIcon;
    Bitmap seatIdleIcon;
    HashMap bitmapCache;
    Bitmap background3;
    Bitmap healthFullIcon;
    Bitmap healthEmptyIcon;
    /**
     * 0 shows hand slots 1 to 10. Any other value shows slots starting at 11.
     */
    public int pageIndex;
    AudioManager audioManager = (AudioManager) this.getContext().getSystemService(Context.AUDIO_SERVICE);

    private Paint textPaint = null;
    private Paint fillPaint = null;
    private Paint paintBlackLarge = null;
    private Paint countPaint = null;
    private Paint linePaint = null;
    private Shader gradientShader2 = null;
    private Paint gradientPaint = null;
    private Paint namePaint = null;
    /**
     * 1-based index of the highlighted choice in `drawBoardGrid`. 0 means nothing is selected.
     */
    public int selectedIndex;
    int selectedIndex3 = 0;
    public int mode = 0;

    public GameState table;
    public ExcelSGS game;

    /**
     * Indexed [row][column]. Each entry holds the `choiceIds` index shown in that cell. A choice
     * index that appears nowhere here gets no cell fill.
     */
    private int[][] cellIndexGrid;
    private float scaleX;
    private float baseScaleY;
    private float cardIconSize;
    private float cellWidth;
    private float cellHeight;
    private float iconScale;
    private float boardLeft;
    private float cell1Top;
    private float cardLeft;
    private float slot2Top;
    private float slot3Top;
    private float slot4Top;
    private float slot5Top;
    private float slot6Top;
    private float slot7Top;
    private float slot8Top;
    private float cell1Right;
    private float cell2Right;
    private float cell3Left;
    private float cell3Right;
    private float cell4Left;
    private float cell4Right;
    private float cell5Left;
    private float cell5Right;
    private float cell6Left;
    private float cell6Right;
    private float cell7Left;
    private float cell7Right;
    private float cell8Left;
    private float cell8Right;
    private float bottomEdge;
    private float gridRight;
    private float gridBottom;
    private float cell2Bottom;
    private float cell3Bottom;
    private float cell4Bottom;
    private float cell5Bottom;
    private float cell6Bottom;
    private float cell7Bottom;
    private float cell8Bottom;
    float cardSpacing;
    float cardHeight;

    /**
     * Indexed by seat number, so these arrays need at least nine entries for seats 1 to 8.
     */
    private float[] cardXs;
    private float[] cardYs;

    private Rect seatRect1;
    private Rect seatRect2;
    private Rect seatRect3;
    private Rect seatRect4;
    private Rect seatRect5;
    private Rect seatRect6;
    private Rect seatRect7;
    private Rect seatRect8;

    private Rect boardRect;

    /**
     * The fills are placed from `gridRight`/`gridBottom`, but the lines are placed from the
     * arguments. The two only line up when `left`/`top` match those fields, and when right = left
     * + 9 * cellWidth and bottom = top + 4.5 * cellHeight.
     */
    private void drawBoardGrid(float left, float top, float right, float bottom, Canvas canvas) {
        this.fillPaint.setColor(-867706);
        canvas.drawRect(this.boardRect, this.fillPaint);
        int index = 0;

        int choiceId;
        int columnIndex;
        int rowIndex;
        for(; index < this.table.choiceIds.size(); ++index) {
            choiceId = (Integer)this.table.choiceIds.get(index);

            // Scans the whole grid to find the cell holding this choice index, so one index could
            // fill more than one cell.
            for(columnIndex = 0; columnIndex < 3; ++columnIndex) {
                for(rowIndex = 0; rowIndex < 3; ++rowIndex) {
                    if (this.cellIndexGrid[rowIndex][columnIndex] == index) {
                        // A marked choice takes the translucent overlay even when it is also the
                        // selected one. `selectedIndex` is compared as index + 1 because it is
                        // 1-based.
                        if ((Integer)this.table.choiceMarks.get(index) > 0) {
                            this.fillPaint.setColor(-1585414016);
                        } else if (index + 1 == this.selectedIndex && this.selectedIndex > 0) {
                            this.fillPaint.setColor(-1566428160);
                        } else {
                            this.fillPaint.setColor(-1544371578);
                        }

                        // Each cell is 3 * cellWidth wide and 1.5 * cellHeight tall, matching the
                        // inner lines drawn below.
                        Rect cellRect = new Rect((int)(this.gridRight + columnIndex * 3 * this.cellWidth), (int)(this.gridBottom + rowIndex * 1.5 * this.cellHeight), (int)(this.gridRight + (columnIndex + 1) * 3 * this.cellWidth), (int)(this.gridBottom + (rowIndex + 1) * 1.5 * this.cellHeight));
                        canvas.drawRect(cellRect, this.fillPaint);
                    }
                }
            }
        }

        canvas.drawLine(left, top, right, top, this.linePaint);
        canvas.drawLine(left, bottom, right, bottom, this.linePaint);
        canvas.drawLine(left, top, left, bottom, this.linePaint);
        canvas.drawLine(right, top, right, bottom, this.linePaint);
        // Inner lines at 1.5 and 3.0 cell heights and at 3 and 6 cell widths split a 9 x 4.5 block
        // into three rows and three columns.
        canvas.drawLine(left, (float)((double)top + (double)1.5F * (double)this.cellHeight), right, (float)((double)top + (double)1.5F * (double)this.cellHeight), this.linePaint);
        canvas.drawLine(left, (float)((double)top + (double)3.0F * (double)this.cellHeight), right, (float)((double)top + (double)3.0F * (double)this.cellHeight), this.linePaint);
        canvas.drawLine(left + 3.0F * this.cellWidth, top + 0.0F * this.cellHeight, left + 3.0F * this.cellWidth, (float)((double)top + (double)4.5F * (double)this.cellHeight), this.linePaint);
        canvas.drawLine(left + 6.0F * this.cellWidth, top + 0.0F * this.cellHeight, left + 6.0F * this.cellWidth, (float)((double)top + (double)4.5F * (double)this.cellHeight), this.linePaint);
        this.namePaint.setColor(-16776961);
        index = 0;

        // This loop ends only through the return once every choice name is drawn. `break drawName`
        // skips to the index increment.
        while(true) {
            String name;
            drawName: {
                if (index >= this.table.choiceIds.size()) {
                    return;
                }

                choiceId = (Integer)this.table.choiceIds.get(index);
                // During the hero selection stages, choice ids index `heroes2`. Otherwise they
                // index `heroes`.
                if (this.stageLabel != "选择武将" && this.skillName != "选主公" && this.skillName != "选将" && this.stageLabel != "选副将" && this.skillName != "选副将") {
                    name = GameData.heroes[choiceId].heroName;
                } else {
                    name = GameData.heroes2[choiceId].name;
                }

                // Names go in row-major order, three per row, centred in their cell. The last
                // branch takes every index from 6 up, so a tenth choice would land in a fourth
                // column.
                if (index >= 0 && index <= 2) {
                    this.drawCenteredText(name, (float)(left + 1.5 * this.cellWidth + index * 3 * this.cellWidth), (float)(top + 0.75 * this.cellHeight), canvas, this.namePaint);
                    break drawName;
                }

                if (index >= 3 && index <= 5) {
                    this.drawCenteredText(name, (float)(left + 1.5 * this.cellWidth + (index - 3) * 3 * this.cellWidth), (float)(top + 2.25 * this.cellHeight), canvas, this.namePaint);
                    break drawName;
                }

                this.drawCenteredText(name, (float)(left + 1.5 * this.cellWidth + (index - 6) * 3 * this.cellWidth), (float)(top + 3.75 * this.cellHeight), canvas, this.namePaint);
            }

            ++index;
        }
    }

    /**
     * cardId 0 draws nothing. The label is the rank, a space and at most the first two characters
     * of the name. For example, rank 10 with a four-character name gives "10 " plus two
     * characters.
     */
    private void drawCardLabel(int cardId, float x, float y, Canvas canvas, Paint paint) {
        if (cardId != 0) {
            String heroName = GameData.heroes[cardId].heroName;
            String suit = GameData.heroes[cardId].suit;
            String rank = GameData.heroes[cardId].rank;
            if (suit == "红桃") {
                this.currentIcon = this.redPeachBitmap;
            } else if (suit == "黑桃") {
                this.currentIcon = this.blackPeachBitmap;
            } else if (suit == "方块") {
                this.currentIcon = this.diamondBitmap;
            } else {
                this.currentIcon = this.defaultIcon;
            }

            // The suit icon sits 25 scaled units left of the text centre, and the text is shifted
            // 5 units right, so the two do not overlap.
            canvas.drawBitmap(this.currentIcon, x - 25.0F * this.scaleX, y - 6.0F * this.baseScaleY, (Paint)null);
            if (suit == "方块" || suit == "红桃") {
                paint.setColor(-65536);
            } else {
                paint.setColor(-16777216);
            }

            String label = rank + " ";
            String displayName = heroName.length() < 3 ? label + heroName : label + heroName.substring(0, 2);
            this.drawCenteredText(displayName, x + 5.0F * this.scaleX, y, canvas, paint);
        }
    }

    /**
     * Draws at most four health icons in a column, then uses a fifth position for overflow. If
     * health is hidden, a single placeholder replaces everything.
     */
    private void drawSoldierIcons(int health, int maxHealth, float x, float y, Canvas canvas) {
        int slot;
        if (this.game.healthHidden) {
            canvas.drawBitmap(this.hiddenHealthIcon, x - 10.0F * this.iconScale, y - 9.0F * this.iconScale, (Paint)null);
        } else {
            // Slots 1 to 4 only. Slots up to `health` are full and the rest up to `maxHealth` are
            // empty.
            for(slot = 1; slot < 5 && slot <= maxHealth; ++slot) {
                if (slot <= health) {
                    canvas.drawBitmap(this.healthFullIcon, x - 6.0F * this.iconScale, y + (float)(slot - 1) * 11.0F * this.iconScale, (Paint)null);
                } else {
                    canvas.drawBitmap(this.healthEmptyIcon, x - 6.0F * this.iconScale, y + (float)(slot - 1) * 11.0F * this.iconScale, (Paint)null);
                }
            }

            if (health > 0) {
                if (maxHealth >= 5) {
                    this.countPaint.setColor(-256);
                    // Above five, four icons are already full, so the rest is shown as text. For
                    // example, health 7 shows "+3".
                    if (health > 5) {
                        this.drawCenteredText("+" + (health - 4), x, (float)(y + 49.5 * this.iconScale), canvas, this.countPaint);
                    } else if (health == 5) {
                        canvas.drawBitmap(this.healthFullIcon, x - 6.0F * this.iconScale, y + 44.0F * this.iconScale, (Paint)null);
                    } else {
                        canvas.drawBitmap(this.healthEmptyIcon, x - 6.0F * this.iconScale, y + 44.0F * this.iconScale, (Paint)null);
                    }
                }
            } else if (health < 0) {
                // Negative health is printed as the raw number. `countPaint` keeps whatever colour
                // it was last given, because only the `maxHealth >= 5` branch sets it.
                this.drawCenteredText("" + health, x, (float)(y + 49.5 * this.iconScale), canvas, this.countPaint);
            } else if (maxHealth == 5) {
                // At zero health, only a maximum of exactly 5 shows an empty fifth icon. Larger
                // maximums show nothing there.
                canvas.drawBitmap(this.healthEmptyIcon, x - 6.0F * this.iconScale, y + 44.0F * this.iconScale, (Paint)null);
            }

            // A maximum above five is printed near the top of the column, over the first icon.
            if (maxHealth > 5) {
                this.drawCenteredText("" + maxHealth, x, (float)(y + 5.5 * this.iconScale), canvas, this.countPaint);
            }

        }
    }

    private void setSeatName(int seatIndex, String name) {
        this.table.players[seatIndex].setMode(name);
    }

    /**
     * Lays out seat 1's hand for the current page. At most ten cards are drawn, and they overlap
     * so the row never exceeds 289 scaled units.
     */
    private void drawCardRow(Canvas canvas, float startX, float startY) {
        int cardCount = this.table.players[1].getHandCount();
        if (cardCount != 0) {
            float totalWidth = (float)cardCount;
            int slotIndex;
            // `slotIndex` is the 1-based hand slot. `totalWidth` is the card count on this page
            // (at most 10 on page 0), used to spread the row.
            if (this.pageIndex == 0) {
                slotIndex = 1;
                if (cardCount > 10) {
                    totalWidth = 10.0F;
                }
            } else {
                slotIndex = 11;
                if (cardCount > 10) {
                    totalWidth = (float)(cardCount - 10);
                }
            }

            // Example: cardSpacing 40, ten cards and scaleX 1 give 400, capped to 289. The step
            // below is then (289 - 40) / 9, about 27.7, so the cards overlap.
            float spacing = this.cardSpacing * totalWidth;
            if (spacing > 289.0F * this.scaleX) {
                spacing = 289.0F * this.scaleX;
            }

            // A single card would divide by zero here, so it gets a full card width as its step
            // instead.
            float offset = totalWidth == 1.0F ? this.cardSpacing : (spacing - this.cardSpacing) / (totalWidth - 1.0F);
            int displayIndex = 1;

            // Stops at the end of the hand or after ten drawn cards, whichever comes first.
            while(slotIndex <= this.table.players[1].getHandCount() && displayIndex <= 10) {
                int cardId = this.table.players[1].getSlotCard(slotIndex);
                String rank = GameData.heroes[cardId].rank;
                String suit = GameData.heroes[cardId].suit;
                String heroName = GameData.heroes[cardId].heroName;
                float x = startX + (float)(displayIndex - 1) * offset;
                // Bitmaps are looked up by hero name. A card without a cached bitmap leaves an
                // empty gap, because both counters still advance.
                Bitmap cardBitmap = (Bitmap)this.bitmapCache.get(heroName);
                if (cardBitmap != null) {
                    Boolean isSelected = false;
                    Boolean isEnabled = true;

                    for(int i = 0; i < this.selectedCards.size(); ++i) {
                        if ((Integer)this.selectedCards.get(i) == slotIndex) {
                            isSelected = true;
                            break;
                        }
                    }

                    float yOffset;
                    // Selected cards are raised, and the disabled check is skipped for them, so a
                    // selected card is never greyed.
                    if (isSelected) {
                        yOffset = startY - 8.0F * this.baseScaleY;
                    } else {
                        yOffset = startY;

                        for(int i = 0; i < this.disabledIndexes.size(); ++i) {
                            if ((Integer)this.disabledIndexes.get(i) == slotIndex) {
                                isEnabled = false;
                                break;
                            }
                        }
                    }

                    canvas.drawBitmap(cardBitmap, x, yOffset, (Paint)null);
                    if (suit == "红桃") {
                        this.currentIcon = this.redPeachBitmap;
                    } else if (suit == "黑桃") {
                        this.currentIcon = this.blackPeachBitmap;
                    } else if (suit == "方块") {
                        this.currentIcon = this.diamondBitmap;
                    } else {
                        this.currentIcon = this.defaultIcon;
                    }

                    if (suit != "红桃" && suit != "方块") {
                        this.textPaint.setColor(-16777216);
                        this.paintBlackLarge.setColor(-16777216);
                    } else {
                        this.textPaint.setColor(-65536);
                        this.paintBlackLarge.setColor(-65536);
                    }

                    this.textPaint.setTextAlign(Paint.Align.CENTER);
                    float iconX;
                    float textX;
                    float textY;
                    float iconY;
                    // The selected layout moves the suit icon and rank up by a quarter icon size,
                    // measured from `startY` rather than the raised `yOffset`. It also draws the
                    // `background` bitmap above the card.
                    if (isSelected) {
                        iconX = x + 3.0F * this.cardIconSize / 10.0F - 7.0F * this.iconScale;
                        iconY = startY + this.cardIconSize / 3.0F - this.cardIconSize / 4.0F - 8.0F * this.iconScale;
                        canvas.drawBitmap(this.currentIcon, iconX, iconY, (Paint)null);
                        textX = (float)(x + 0.3 * this.cardIconSize);
                        textY = startY + 3.0F * this.cardIconSize / 4.0F - this.cardIconSize / 4.0F;
                        this.drawCenteredText(rank, textX, textY, canvas, this.textPaint);
                        canvas.drawBitmap(this.background, x + 50.0F * this.iconScale / 4.0F, this.cell1Top - 18.0F * this.iconScale, (Paint)null);
                    } else {
                        iconX = x + 3.0F * this.cardIconSize / 10.0F - 7.0F * this.iconScale;
                        iconY = startY + this.cardIconSize / 3.0F - 8.0F * this.iconScale;
                        canvas.drawBitmap(this.currentIcon, iconX, iconY, (Paint)null);
                        textX = (float)(x + 0.3 * this.cardIconSize);
                        textY = startY + 3.0F * this.cardIconSize / 4.0F;
                        this.drawCenteredText(rank, textX, textY, canvas, this.textPaint);
                        // The translucent overlay covers exactly one card width and height at the
                        // card's drawn position.
                        if (!isSelected && !isEnabled) {
                            this.fillPaint.setColor(-1585414016);
                            Rect disabledRect = new Rect((int)x, (int)yOffset, (int)(this.cardSpacing + x), (int)(yOffset + this.cardHeight));
                            canvas.drawRect(disabledRect, this.fillPaint);
                        }
                    }
                }

                ++displayIndex;
                ++slotIndex;
            }
        }

    }

    /**
     * Draws the slot bitmap, then the translucent mark when `extras` holds 1 for this slot. Last
     * it always draws the active or idle overlay on top. Both `extras` and `buffers` must contain
     * `slot`.
     */
    private void drawSlotIcon(Canvas canvas, Bitmap bitmap, int slot, float x, float y, float width, float height) {
        int marked = (Integer)this.table.players[1].extras.get(slot);
        boolean isCurrent;
        // The slot counts as current when seat 1's rank equals the value stored in `buffers` for
        // this slot.
        if (this.table.players[1].rank == (Integer)this.table.players[1].buffers.get(slot)) {
            isCurrent = true;
        } else {
            isCurrent = false;
        }

        canvas.drawBitmap(bitmap, x, y, (Paint)null);
        if (marked == 1) {
            this.fillPaint.setColor(-1585414016);
            Rect markRect = new Rect((int)x, (int)y, (int)(x + width), (int)(y + height));
            canvas.drawRect(markRect, this.fillPaint);
        }

        if (isCurrent) {
            canvas.drawBitmap(this.seatActiveIcon, x, y, (Paint)null);
        } else {
            canvas.drawBitmap(this.seatIdleIcon, x, y, (Paint)null);
        }

    }

    /**
     * Precedence is highlight overlay, then idle or selectable (only on seat 1's turn while the
     * game runs), then attack, then active seat. Seat 1 draws its icons at cardLeft/cell1Top, and
     * other seats use cardXs/cardYs.
     */
    private void drawSeatMarker(Canvas canvas, Player seat) {
        if (seat.seat == 1) {
            if (seat.highlighted) {
                this.fillPaint.setColor(-1585414016);
                canvas.drawRect(this.seatRect1, this.fillPaint);
            } else if (seat.threatLevel != -1 || this.table.currentSeat != 1 || this.table.finished) {
                if (seat.threatLevel == 1 && this.table.currentSeat == 1 && !this.table.finished) {
                    canvas.drawBitmap(this.selfSelectableIcon, this.cardLeft, this.cell1Top, (Paint)null);
                } else if (seat.threatLevel == 2) {
                    canvas.drawBitmap(this.attackIcon, this.cardLeft, this.cell1Top, (Paint)null);
                } else if (seat.seat == this.table.activeSeat) {
                    canvas.drawBitmap(this.selfActiveIcon, this.cardLeft, this.cell1Top, (Paint)null);
                }
            }
        } else if (seat.highlighted) {
            this.fillPaint.setColor(-1585414016);
            // Highlighted seat numbers outside 1 to 8 draw nothing.
            switch (seat.seat) {
                case 1:
                    canvas.drawRect(this.seatRect1, this.fillPaint);
                    break;
                case 2:
                    canvas.drawRect(this.seatRect2, this.fillPaint);
                    break;
                case 3:
                    canvas.drawRect(this.seatRect3, this.fillPaint);
                    break;
                case 4:
                    canvas.drawRect(this.seatRect4, this.fillPaint);
                    break;
                case 5:
                    canvas.drawRect(this.seatRect5, this.fillPaint);
                    break;
                case 6:
                    canvas.drawRect(this.seatRect6, this.fillPaint);
                    break;
                case 7:
                    canvas.drawRect(this.seatRect7, this.fillPaint);
                    break;
                case 8:
                    canvas.drawRect(this.seatRect8, this.fillPaint);
            }
        } else if (seat.threatLevel == -1 && this.table.currentSeat == 1 && !this.table.finished) {
            canvas.drawBitmap(this.seatIdleIcon, this.cardXs[seat.seat], this.cardYs[seat.seat], (Paint)null);
        } else if (seat.threatLevel == 1 && this.table.currentSeat == 1 && !this.table.finished) {
            canvas.drawBitmap(this.seatSelectableIcon, this.cardXs[seat.seat], this.cardYs[seat.seat], (Paint)null);
        } else if (seat.threatLevel == 2) {
            canvas.drawBitmap(this.seatAttackIcon, this.cardXs[seat.seat], this.cardYs[seat.seat], (Paint)null);
        } else if (seat.seat == this.table.activeSeat) {
            canvas.drawBitmap(this.seatActiveIcon, this.cardXs[seat.seat], this.cardYs[seat.seat], (Paint)null);
        }

    }

    private void drawConnector(Canvas canvas, String skillName, int fromSeat, int toSeat) {
        float startX;
        float startY;
        // Each seat's anchor is the centre of its cell. A seat number outside 1 to 8 returns
        // without drawing.
        switch (fromSeat) {
            case 1:
                startX = (this.boardLeft + this.cell1Right) / 2.0F;
                startY = (this.cell1Top + this.bottomEdge) / 2.0F;
                break;
            case 2:
                startX = (this.cardLeft + this.cell2Right) / 2.0F;
                startY = (this.slot2Top + this.cell2Bottom) / 2.0F;
                break;
            case 3:
                startX = (this.cell3Left + this.cell3Right) / 2.0F;
                startY = (this.slot3Top + this.cell3Bottom) / 2.0F;
                break;
            case 4:
                startX = (this.cell4Left + this.cell4Right) / 2.0F;
                startY = (this.slot4Top + this.cell4Bottom) / 2.0F;
                break;
            case 5:
                startX = (this.cell5Left + this.cell5Right) / 2.0F;
                startY = (this.slot5Top + this.cell5Bottom) / 2.0F;
                break;
            case 6:
                startX = (this.cell6Left + this.cell6Right) / 2.0F;
                startY = (this.slot6Top + this.cell6Bottom) / 2.0F;
                break;
            case 7:
                startX = (this.cell7Left + this.cell7Right) / 2.0F;
                startY = (this.slot7Top + this.cell7Bottom) / 2.0F;
                break;
            case 8:
                startX = (this.cell8Left + this.cell8Right) / 2.0F;
                startY = (this.slot8Top + this.cell8Bottom) / 2.0F;
                break;
            default:
                return;
        }

        float endX;
        float endY;
        // Same anchors as the source switch above, so a connector runs centre to centre.
        switch (toSeat) {
            case 1:
                endX = (this.boardLeft + this.cell1Right) / 2.0F;
                endY = (this.cell1Top + this.bottomEdge) / 2.0F;
                break;
            case 2:
                endX = (this.cardLeft + this.cell2Right) / 2.0F;
                endY = (this.slot2Top + this.cell2Bottom) / 2.0F;
                break;
            case 3:
                endX = (this.cell3Left + this.cell3Right) / 2.0F;
                endY = (this.slot3Top + this.cell3Bottom) / 2.0F;
                break;
            case 4:
                endX = (this.cell4Left + this.cell4Right) / 2.0F;
                endY = (this.slot4Top + this.cell4Bottom) / 2.0F;
                break;
            case 5:
                endX = (this.cell5Left + this.cell5Right) / 2.0F;
                endY = (this.slot5Top + this.cell5Bottom) / 2.0F;
                break;
            case 6:
                endX = (this.cell6Left + this.cell6Right) / 2.0F;
                endY = (this.slot6Top + this.cell6Bottom) / 2.0F;
                break;
            case 7:
                endX = (this.cell7Left + this.cell7Right) / 2.0F;
                endY = (this.slot7Top + this.cell7Bottom) / 2.0F;
                break;
            case 8:
                endX = (this.cell8Left + this.cell8Right) / 2.0F;
                endY = (this.slot8Top + this.cell8Bottom) / 2.0F;
                break;
            default:
                return;
        }

        // Attack-style skills get a red gradient, healing ones a pink gradient, and the rest a
        // yellow one. A new shader is built each call because the endpoints change.
        if (skillName != "杀" && skillName != "决斗" && skillName != "火攻" && skillName != "借刀" && skillName != "南蛮入侵" && skillName != "万箭齐发" && skillName != "离间" && skillName != "刚烈" && skillName != "流离" && skillName != "天香" && skillName != "反间" && skillName != "乱武" && skillName != "雷击" && skillName != "激将") {
            if (skillName == "桃园" || skillName == "青囊" || skillName == "桃") {
                this.gradientShader2 = new LinearGradient(startX, startY, endX, endY, -65383, -26113, Shader.TileMode.REPEAT);
            } else {
                this.gradientShader2 = new LinearGradient(startX, startY, endX, endY, -256, -52, Shader.TileMode.REPEAT);
            }
        } else {
            this.gradientShader2 = new LinearGradient(startX, startY, endX, endY, -65536, -6946816, Shader.TileMode.REPEAT);
        }

        this.gradientPaint.setShader(this.gradientShader2);
        canvas.drawLine(startX, startY, endX, endY, this.gradientPaint);
    }

    // A target of 9 means every seat; larger values pack several target seats as decimal digits.
    private void drawConnectors(Canvas canvas, String skillName, int fromSeat, int toSeat, int extra) {
        // A zero source or target draws nothing.
        if (fromSeat != 0 && toSeat != 0 && skillName != "") {
            int targetSeat;
            int extraSeat;
            if (toSeat < 9) {
                drawConnector(canvas, skillName, fromSeat, toSeat);
            } else if (toSeat == 9) {
                for(targetSeat = 1; targetSeat <= 8; ++targetSeat) {
                    if (!this.table.players[targetSeat].highlighted) {
                        this.drawConnector(canvas, skillName, fromSeat, targetSeat);
                    }
                }
            } else if (toSeat > 9) {
                // Packed targets are read from the ten-thousands, thousands, hundreds and tens
                // digits, and digits outside 1 to 8 are skipped. Example: 20305 draws to seats 2
                // and 3.
                targetSeat = toSeat / 10000;
                if (targetSeat > 0 && targetSeat < 9) {
                    this.drawConnector(canvas, skillName, fromSeat, targetSeat);
                }

                extraSeat = toSeat % 10000;
                targetSeat = extraSeat / 1000;
                if (targetSeat > 0 && targetSeat < 9) {
                    this.drawConnector(canvas, skillName, fromSeat, targetSeat);
                }

                extraSeat %= 1000;
                targetSeat = extraSeat / 100;
                if (targetSeat > 0 && targetSeat < 9) {
                    this.drawConnector(canvas, skillName, fromSeat, targetSeat);
                }

                // `toSeat` is overwritten with the last two digits. For 20305 it becomes 5, which
                // feeds the second hop below.
                toSeat = extraSeat % 100;
                targetSeat = toSeat / 10;
                if (targetSeat > 0 && targetSeat < 9) {
                    this.drawConnector(canvas, skillName, fromSeat, targetSeat);
                }
            }

            // Draws a second hop from the target to `extra`. It never draws for target 9, and for
            // packed targets it draws only when the last two digits are 1 to 8.
            if (toSeat > 0 && toSeat < 9 && extra > 0 && extra < 9) {
                this.drawConnector(canvas, skillName, toSeat, extra);
            }
        }

    }

}
