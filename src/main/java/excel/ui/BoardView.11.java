package excel.ui;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.GestureDetector;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import excel.game.GameData;
import excel.game.GameState;
import excel.game.Player;
import java.util.Calendar;
import java.util.HashMap;

/**
 * This is the game board surface. It draws the table, grid and controls, and updates target
 * selection when a seat is touched.
 */
public final class BoardView extends SurfaceView implements
        GestureDetector.OnGestureListener,
        SurfaceHolder.Callback,
        View.OnTouchListener {

    Bitmap diamondIcon;
    Bitmap heartIcon;
    Bitmap spadeIcon;
    Bitmap clubIcon;
    Bitmap suitIcon;
    Bitmap topBarIcon;
    HashMap cardBitmaps;
    Bitmap endButtonBitmap;
    Bitmap pageButtonBitmap;
    Bitmap helpButtonBitmap;
    Bitmap pauseButtonBitmap;
    Bitmap auxBitmap;
    float currentVolume = audioManager.getStreamVolume(3);
    float maxVolume = audioManager.getStreamMaxVolume(3);
    float volumeRatio = currentVolume / maxVolume;
    private Paint rankPaint = null;
    private Paint labelPaint = null;
    private Paint fillPaint = null;
    private Paint rankColorPaint = null;
    private Paint toastPaint = null;
    private Paint countPaint = null;
    private Paint gridPaint = null;
    private Paint accentPaint = null;
    private Paint cardNamePaint = null;
    private Paint clockPaint = null;
    private Paint auxPaint = null;
    private Calendar calendar = null;
    public boolean hidden = false;
    private String toastText = "";
    public int state = 0;
    int counter = 0;
    // grid slot index for each [row][column] of the 3x3 board
    private int[][] gridSlots;
    private float areaWidth;
    private float areaHeight;
    private float areaTop;
    private float areaLeft;
    private float circleSize;
    private float scaleY;
    private float scaleX;
    private float iconScale;
    private float cellHeight;
    private float cellWidth;
    private float cardSize;
    private float barLeft;
    private float cardRowY;
    private float barRight;
    private float gridLeft;
    private float gridTop;
    private float startLeft;
    private float startTop;
    private float startRight;
    private float startBottom;
    private float shareLeft;
    private float shareTop;
    private float shareRight;
    private float shareBottom;
    private float reportLeft;
    private float reportTop;
    private float reportRight;
    private float reportBottom;
    private float pageLeft;
    private float pageTop;
    private float pageRight;
    private float pageBottom;
    private float pauseLeft;
    private float pauseTop;
    private float pauseRight;
    private float pauseBottom;
    private float helpLeft;
    private float helpTop;
    private float helpRight;
    private float helpBottom;
    private float soundLeft;
    private float soundTop;
    private float soundRight;
    private float soundBottom;
    private float hideLeft;
    private float hideTop;
    private float hideRight;
    private float hideBottom;
    private float topBarIconX;
    private float topBarIconY;
    private Rect boardRect;
    public boolean canConfirm;
    public Player localPlayer;
    public String actionName;
    public String promptText;
    public int touchedSeat;
    /**
     * For all three targets, 0 means no seat is chosen.
     */
    public int firstTarget;
    private int secondTarget;
    private int thirdTarget;
    public int page;
    float cardSlotWidth;
    public ExcelSGS activity;
    public GameState game;

    private void drawTableCards(Canvas canvas) {
        int role_count = this.game.tableCards.size();
        if (role_count == 0) return;

        // The row is capped at ten cell widths, and the card offsets are spread so the last card
        // ends at the right edge of that width. For example, with cardSlotWidth 40, five cards and
        // cellWidth 15, the width is 200 capped to 150, and slot_w = (150 - 40) / 4 = 27.5, so the
        // cards overlap.
        float total_width = this.cardSlotWidth * role_count;
        if (total_width > this.cellWidth * 10.0f) {
            total_width = this.cellWidth * 10.0f;
        }
        float start_x = this.activity.viewLeft + (this.activity.viewWidth - total_width) / 2.0f;

        float slot_w;
        // A single card has no gap to divide, and this branch avoids dividing by role_count - 1 =
        // 0.
        if (role_count == 1) {
            slot_w = this.cardSlotWidth;
        } else {
            slot_w = (total_width - this.cardSlotWidth) / (role_count - 1);
        }

        // The loop stops at the shorter of the two lists, so lists of unequal length never index
        // past either one. Values from tableCards index GameData.heroes, and values from
        // tableCardOwners index game.players.
        for (int idx = 1; idx <= this.game.tableCards.size() && idx <= this.game.tableCardOwners.size(); idx++) {
            int hero_idx = (Integer) this.game.tableCards.get(idx - 1);
            int card_idx = (Integer) this.game.tableCardOwners.get(idx - 1);
            String name = GameData.heroes[hero_idx].rank;
            String suit = GameData.heroes[hero_idx].suit;
            String avatar_key = GameData.heroes[hero_idx].name;
            String role_type = this.game.players[card_idx].name;

            float x_pos = start_x + (idx - 1) * slot_w;

            Bitmap avatar = (Bitmap) this.cardBitmaps.get(avatar_key);
            // A card without a loaded bitmap is skipped along with its label, but its slot
            // position is still left empty.
            if (avatar == null) continue;

            canvas.drawBitmap(avatar, x_pos, this.cardRowY, null);

            // suitIcon is one shared field that is reassigned for every card. Any suit string not
            // matched here gets clubIcon.
            if (suit == "\u7ea2\u6843") this.suitIcon = this.heartIcon;
            else if (suit == "\u9ed1\u6843") this.suitIcon = this.spadeIcon;
            else if (suit == "\u65b9\u5757") this.suitIcon = this.diamondIcon;
            else this.suitIcon = this.clubIcon;

            if (suit == "\u7ea2\u6843" || suit == "\u65b9\u5757") {
                // The two suits that select the heart and diamond icons are drawn in red, and all
                // others in black.
                this.rankPaint.setColor(-65536);
                this.rankColorPaint.setColor(-65536);
            } else {
                this.rankPaint.setColor(-16777216);
                this.rankColorPaint.setColor(-16777216);
            }
            // rankPaint is shared with drawGridCard, which sets LEFT alignment, so each drawer
            // sets its own alignment before drawing.
            this.rankPaint.setTextAlign(Paint.Align.CENTER);

            canvas.drawBitmap(this.suitIcon,
                3.0f * this.cardSize / 10.0f + x_pos - 7.0f * this.iconScale,
                this.cardRowY + this.cardSize / 3.0f - 8.0f * this.iconScale, null);

            drawCenteredText(name, (float)(x_pos + 0.3 * this.cardSize), this.cardRowY + 3.0f * this.cardSize / 4.0f, canvas, this.rankPaint);
            drawCenteredText(role_type, x_pos + this.cardSize, (float)(this.cardRowY + 2.5 * this.cardSize), canvas, this.labelPaint);
        }
    }

    private void showMessage(String title, String message) {
        this.activity.showDialog(title, message, true);
    }

    // Lets the player pick up to three targets and hand out up to three points among them.
    private void selectBurnTargets() {
        // A repeat tap on a chosen seat adds a point only if findCard is nonzero for all four suit
        // strings. Otherwise the same tap clears that seat and its count.
        boolean has_all_suits = this.localPlayer.findCard("\u7ea2\u6843", "") != 0
                         && this.localPlayer.findCard("\u9ed1\u6843", "") != 0
                         && this.localPlayer.findCard("\u65b9\u5757", "") != 0
                         && this.localPlayer.findCard("\u6885\u82b1", "") != 0;
        // Up to three points are shared among the chosen seats. While fewer than three are handed
        // out, a tap can add a point or a new seat. Once all three are used, a tap can only clear
        // a chosen seat. For example, with A at 2 and B at 1, a new seat is ignored, and tapping A
        // clears it, leaving 1 point used.
        if (this.game.firstTargetCount + this.game.secondTargetCount + this.game.thirdTargetCount < 3) {
            if (this.firstTarget == this.touchedSeat) {
                if (this.game.firstTargetCount + 1 <= 3 && has_all_suits) {
                    this.game.firstTargetCount++;
                } else {
                    this.game.firstTargetCount = 0;
                    this.firstTarget = 0;
                    unmarkSeat(this.touchedSeat);
                }
            } else if (this.secondTarget == this.touchedSeat) {
                if (this.game.secondTargetCount + 1 <= 3 && has_all_suits) {
                    this.game.secondTargetCount++;
                } else {
                    this.game.secondTargetCount = 0;
                    this.secondTarget = 0;
                    unmarkSeat(this.touchedSeat);
                }
            } else if (this.thirdTarget == this.touchedSeat) {
                if (this.game.thirdTargetCount + 1 <= 3 && has_all_suits) {
                    this.game.thirdTargetCount++;
                } else {
                    this.game.thirdTargetCount = 0;
                    this.thirdTarget = 0;
                    unmarkSeat(this.touchedSeat);
                }
            } else if (this.firstTarget == 0) {
                this.firstTarget = this.touchedSeat;
                this.game.firstTargetCount = 1;
                markSeat(this.touchedSeat, this.actionName);
            } else if (this.secondTarget == 0) {
                this.secondTarget = this.touchedSeat;
                this.game.secondTargetCount = 1;
                markSeat(this.touchedSeat, this.actionName);
            } else if (this.thirdTarget != 0) {
                return;
            } else {
                this.thirdTarget = this.touchedSeat;
                this.game.thirdTargetCount = 1;
                markSeat(this.touchedSeat, this.actionName);
            }
        } else {
            if (this.firstTarget == this.touchedSeat && this.game.firstTargetCount > 0) {
                this.game.firstTargetCount = 0;
                this.firstTarget = 0;
                unmarkSeat(this.touchedSeat);
            } else if (this.secondTarget == this.touchedSeat && this.game.secondTargetCount > 0) {
                this.game.secondTargetCount = 0;
                this.secondTarget = 0;
                unmarkSeat(this.touchedSeat);
            } else if (this.thirdTarget == this.touchedSeat && this.game.thirdTargetCount > 0) {
                this.game.thirdTargetCount = 0;
                this.thirdTarget = 0;
                unmarkSeat(this.touchedSeat);
            }
        }

        String status_str = "\u4e1a\u708e:";
        if (this.firstTarget > 0) {
            status_str = status_str + " " + this.game.players[this.firstTarget].name + "(" + this.game.firstTargetCount + ")";
            this.canConfirm = true;
        }
        if (this.secondTarget > 0) {
            status_str = status_str + " " + this.game.players[this.secondTarget].name + "(" + this.game.secondTargetCount + ")";
            this.canConfirm = true;
        }
        if (this.thirdTarget > 0) {
            status_str = status_str + " " + this.game.players[this.thirdTarget].name + "(" + this.game.thirdTargetCount + ")";
            this.canConfirm = true;
        }

        if (!this.canConfirm) {
            this.promptText = "\u8bf7\u9009\u62e9" + this.actionName + "\u7684\u5bf9\u8c61\uff081~3\u540d\uff09";
        } else {
            this.promptText = status_str;
        }
    }

    private void drawHandGrid(float left, float top, float right, float bottom, Canvas canvas) {
        this.fillPaint.setColor(-867706);
        canvas.drawRect(this.boardRect, this.fillPaint);

        // Each gridCards slot is found through gridSlots and filled in its cell. A cell is 3
        // cellWidths wide and 1.5 cellHeights tall, so the board spans 9 by 4.5 cells.
        for (int card_pos = 0; card_pos < this.game.gridCards.size(); card_pos++) {
            for (int cx = 0; cx < 3; cx++) {
                for (int rx = 0; rx < 3; rx++) {
                    if (this.gridSlots[rx][cx] == card_pos) {
                        if (((Integer) this.game.gridCards.get(card_pos)).intValue() > 0) {
                            this.fillPaint.setColor(-1566428160);
                        } else {
                            this.fillPaint.setColor(-1544371578);
                        }
                        canvas.drawRect(new Rect(
                            (int)(cx * 3 * this.cellWidth + left),
                            (int)(top + rx * 1.5 * this.cellHeight),
                            (int)(this.gridLeft + (cx + 1) * 3 * this.cellWidth),
                            (int)(this.gridTop + (rx + 1) * 1.5 * this.cellHeight)),
                            this.fillPaint);
                    }
                }
            }
        }

        // Lines are drawn after the fills so the fills do not cover them.
        drawGridLines(left, top, right, bottom, canvas);

        this.cardNamePaint.setColor(-16776961);

        for (int ci = 0; ci < this.localPlayer.handCards.size(); ci++) {
            int hero_idx = (Integer) this.localPlayer.handCards.get(ci);
            drawGridCard(ci, hero_idx, left, top, canvas);
        }
    }

    private void drawControls(Canvas canvas) {
        if (this.game.useAltCount && !this.activity.altCountHidden) {
            drawCenteredText("" + this.game.altCount, this.barLeft + 10.0f * this.scaleX, (this.pauseTop + this.pauseBottom) / 2.0f, canvas, this.accentPaint);
        } else {
            drawCenteredText("" + this.game.mainCount, this.barLeft + 10.0f * this.scaleX, (this.pauseTop + this.pauseBottom) / 2.0f, canvas, this.countPaint);
        }
        canvas.drawBitmap(this.topBarIcon, this.topBarIconX, this.topBarIconY, null);

        // The clock is shown only while players[1] exists and holds at most 10 cards.
        if (this.game.players[1] != null && this.game.players[1].getHandCount() <= 10) {
            // A fresh Calendar is read on every frame so the time stays current. The format is
            // 24-hour and zero-padded, so 9:05 shows as "09:05".
            this.calendar = Calendar.getInstance();
            int trial_hour = this.calendar.get(Calendar.HOUR_OF_DAY);
            int trial_min = this.calendar.get(Calendar.MINUTE);
            String botStr = String.format("%02d:%02d", Integer.valueOf(trial_hour), Integer.valueOf(trial_min));
            drawCenteredText(botStr, (this.barLeft + this.barRight) / 2.0f, (this.pauseTop + this.pauseBottom) / 2.0f, canvas, this.clockPaint);
        }

        this.fillPaint.setColor(-6750208);
        // A slightly larger circle is drawn first and a circle 1 pixel smaller is drawn over it,
        // which leaves a 1-pixel ring.
        canvas.drawCircle((this.hideLeft + this.hideRight) / 2.0f, (this.hideTop + this.hideBottom) / 2.0f, this.circleSize / 2.0f + 5.0f, this.fillPaint);
        this.fillPaint.setColor(-1);
        canvas.drawCircle((this.hideLeft + this.hideRight) / 2.0f, (this.hideTop + this.hideBottom) / 2.0f, this.circleSize / 2.0f + 4.0f, this.fillPaint);
        if (this.hidden) {
            drawCenteredText("\u9690", (this.hideLeft + this.hideRight) / 2.0f, (this.hideTop + this.hideBottom) / 2.0f, canvas, this.accentPaint);
        } else {
            drawCenteredText("\u663e", (this.hideLeft + this.hideRight) / 2.0f, (this.hideTop + this.hideBottom) / 2.0f, canvas, this.accentPaint);
        }
        // The sound toggle is drawn only when sound or music is available.
        if (this.activity.soundAvailable || this.activity.musicAvailable) {
            this.fillPaint.setColor(-6750208);
            canvas.drawCircle((this.soundLeft + this.soundRight) / 2.0f, (this.soundTop + this.soundBottom) / 2.0f, this.circleSize / 2.0f + 5.0f, this.fillPaint);
            this.fillPaint.setColor(-1);
            canvas.drawCircle((this.soundLeft + this.soundRight) / 2.0f, (this.soundTop + this.soundBottom) / 2.0f, this.circleSize / 2.0f + 4.0f, this.fillPaint);
            if (this.activity.muted) {
                drawCenteredText("\u9759", (this.soundLeft + this.soundRight) / 2.0f, (this.soundTop + this.soundBottom) / 2.0f, canvas, this.accentPaint);
            } else {
                drawCenteredText("\u54cd", (this.soundLeft + this.soundRight) / 2.0f, (this.soundTop + this.soundBottom) / 2.0f, canvas, this.accentPaint);
            }
        }

        drawButton("\u5e2e\u52a9", this.helpButtonBitmap, true, this.helpLeft, this.helpTop, this.helpRight, this.helpBottom, canvas);

        if (!this.activity.paused) {
            drawButton("\u6682\u505c", this.pauseButtonBitmap, true, this.pauseLeft, this.pauseTop, this.pauseRight, this.pauseBottom, canvas);
        } else {
            drawButton("\u6062\u590d", this.pauseButtonBitmap, true, this.pauseLeft, this.pauseTop, this.pauseRight, this.pauseBottom, canvas);
        }

        // The end-of-game buttons appear only in phase 5. The report button also needs resultCode
        // 22.
        if (this.game.phase == 5) {
            if (this.game.resultCode == 22) {
                drawButton("\u6218\u62a5", this.endButtonBitmap, true, this.reportLeft, this.reportTop, this.reportRight, this.reportBottom, canvas);
            }
            drawButton("\u5f00\u5c40", this.endButtonBitmap, true, this.startLeft, this.startTop, this.startRight, this.startBottom, canvas);
            drawButton("\u5206\u4eab", this.endButtonBitmap, true, this.shareLeft, this.shareTop, this.shareRight, this.shareBottom, canvas);
        }

        // Paging is offered only when the local hand holds more than 10 cards. Page 0 shows the
        // button for the next page, and any other page shows the button for the previous one.
        if (this.localPlayer.getHandCount() > 10) {
            if (this.page == 0) {
                drawButton("\u4e0b\u9875", this.pageButtonBitmap, true, this.pageLeft, this.pageTop, this.pageRight, this.pageBottom, canvas);
            } else {
                drawButton("\u4e0a\u9875", this.pageButtonBitmap, true, this.pageLeft, this.pageTop, this.pageRight, this.pageBottom, canvas);
            }
        }

        if (this.toastText != "") {
            this.fillPaint.setColor(1627389952);
            // The toast box is 140 * scaleX wide and 40 * scaleY tall, centred in the play area,
            // with corners of radius 20.
            canvas.drawRoundRect(new RectF(
                this.areaLeft + this.areaWidth / 2.0f - 70.0f * this.scaleX,
                this.areaTop + this.areaHeight / 2.0f - this.scaleY * 20.0f,
                this.areaLeft + this.areaWidth / 2.0f + 70.0f * this.scaleX,
                this.areaTop + this.areaHeight / 2.0f + this.scaleY * 20.0f), 20.0f, 20.0f, this.fillPaint);
            drawCenteredText(this.toastText, this.areaLeft + this.areaWidth / 2.0f, this.areaTop + this.areaHeight / 2.0f,
                canvas, this.toastPaint);
        }
    }

    /**
     * Tapping a chosen seat deselects it. A new seat fills firstTarget before secondTarget. When
     * both are already set, the new seat is not marked, and only the warning prompt and canConfirm
     * are updated.
     */
    private void selectTwoTargets() {
        String chosen_role = "";
        if (this.firstTarget == this.touchedSeat) {
            this.firstTarget = 0;
            unmarkSeat(this.touchedSeat);
        } else if (this.secondTarget == this.touchedSeat) {
            this.secondTarget = 0;
            unmarkSeat(this.touchedSeat);
        } else {
            if (this.firstTarget > 0 && this.secondTarget > 0) {
                this.promptText = this.actionName + "\u6700\u591a\u53ea\u80fd\u9009\u62e9\u4e24\u540d\u89d2\u8272\uff01";
                // For this action, the pair can be confirmed only if inAttackRange holds for the
                // two chosen players.
                if (this.actionName == "\u7518\u9732" && !this.localPlayer.inAttackRange(this.game.players[this.firstTarget], this.game.players[this.secondTarget])) {
                    this.canConfirm = false;
                    return;
                }
                this.canConfirm = true;
                return;
            }
            markSeat(this.touchedSeat, this.actionName);
            if (this.firstTarget == 0) this.firstTarget = this.touchedSeat;
            else this.secondTarget = this.touchedSeat;
        }

        if (this.firstTarget <= 0 && this.secondTarget <= 0) {
            // With no targets chosen, this one action can still be confirmed, and a suffix is
            // added to the prompt. Every other action needs at least one target.
            if (this.actionName == "\u8fde\u73af") {
                this.promptText = this.actionName + "(\u91cd\u94f8)";
                this.canConfirm = true;
            } else {
                this.canConfirm = false;
                this.promptText = this.actionName;
            }
        } else if (this.firstTarget > 0 && this.secondTarget > 0) {
            String role_a = this.game.players[this.firstTarget].name;
            String role_b = this.game.players[this.secondTarget].name;
            this.promptText = this.actionName + "=>" + role_a + "," + role_b;
            if (this.actionName == "\u7518\u9732") {
                if (this.localPlayer.inAttackRange(this.game.players[this.firstTarget], this.game.players[this.secondTarget])) {
                    this.canConfirm = true;
                } else {
                    this.promptText += "<\u4e0d\u53ef>";
                    this.canConfirm = false;
                }
            } else {
                this.canConfirm = true;
            }
        } else {
            if (this.firstTarget > 0) chosen_role = this.game.players[this.firstTarget].name;
            if (this.secondTarget > 0) chosen_role = this.game.players[this.secondTarget].name;
            // With only one target chosen, this action waits for a second one and cannot be
            // confirmed yet.
            if (this.actionName == "\u7518\u9732") {
                this.promptText = this.actionName + "=>" + chosen_role + " & \uff1f";
                this.canConfirm = false;
            } else {
                this.promptText = this.actionName + "=>" + chosen_role;
                this.canConfirm = true;
            }
        }
    }

    private void drawPoolGrid(float left, float top, float right, float bottom, Canvas canvas) {
        this.fillPaint.setColor(-867706);
        canvas.drawRect(this.boardRect, this.fillPaint);

        for (int card_pos = 0; card_pos < this.game.gridCards.size(); card_pos++) {
            int player_id = (Integer) this.game.gridCards.get(card_pos);
            // Slots holding 0 or less get no fill, but their card is still drawn by the loop
            // below.
            if (player_id > 0) {
                String suit = this.game.players[this.game.activeSeat].suitOf(player_id);
                for (int cx = 0; cx < 3; cx++) {
                    for (int rx = 0; rx < 3; rx++) {
                        if (this.gridSlots[rx][cx] == card_pos) {
                            if (suit.equals("\u7ea2\u6843")) {
                                // Here touchedSeat is one ahead of the slot index, so a
                                // touchedSeat of 4 highlights slot 3.
                                if (this.touchedSeat - 1 == card_pos) {
                                    this.fillPaint.setColor(-1566428160);
                                } else {
                                    this.fillPaint.setColor(-1544371578);
                                }
                            } else {
                                this.fillPaint.setColor(-1585414016);
                            }
                            canvas.drawRect(new Rect(
                                (int)(cx * 3 * this.cellWidth + left),
                                (int)(top + rx * 1.5 * this.cellHeight),
                                (int)(this.gridLeft + (cx + 1) * 3 * this.cellWidth),
                                (int)(this.gridTop + (rx + 1) * 1.5 * this.cellHeight)),
                                this.fillPaint);
                        }
                    }
                }
            }
        }

        drawGridLines(left, top, right, bottom, canvas);

        this.cardNamePaint.setColor(-16776961);

        for (int ci = 0; ci < this.game.gridCards.size(); ci++) {
            int hero_idx = (Integer) this.game.gridCards.get(ci);
            drawGridCard(ci, hero_idx, left, top, canvas);
        }
    }

    /**
     * This draws the outer border, horizontal lines at 1.5 and 3 cellHeights and vertical lines at
     * 3 and 6 cellWidths. The inner vertical lines always end at top + 4.5 cellHeights, so bottom
     * is expected to sit there.
     */
    private void drawGridLines(float left, float top, float right, float bottom, Canvas canvas) {
        canvas.drawLine(left, top, right, top, this.gridPaint);
        canvas.drawLine(left, bottom, right, bottom, this.gridPaint);
        canvas.drawLine(left, top, left, bottom, this.gridPaint);
        canvas.drawLine(right, top, right, bottom, this.gridPaint);
        canvas.drawLine(left, (float)(top + 1.5 * this.cellHeight), right, (float)(top + 1.5 * this.cellHeight), this.gridPaint);
        canvas.drawLine(left, (float)(top + 3.0 * this.cellHeight), right, (float)(top + 3.0 * this.cellHeight), this.gridPaint);
        canvas.drawLine(left + 3.0f * this.cellWidth, top + 0.0f * this.cellHeight, left + 3.0f * this.cellWidth, (float)(top + 4.5 * this.cellHeight), this.gridPaint);
        canvas.drawLine(left + 6.0f * this.cellWidth, top + 0.0f * this.cellHeight, left + 6.0f * this.cellWidth, (float)(top + 4.5 * this.cellHeight), this.gridPaint);
    }

    // Draws one card into its 3x3 grid cell: suit icon, rank in the corner and the card name.
    private void drawGridCard(int ci, int hero_idx, float left, float top, Canvas canvas) {
        String role_id_str = GameData.heroes[hero_idx].name;
        String suit = GameData.heroes[hero_idx].suit;
        String second_name = GameData.heroes[hero_idx].rank;

        if (suit == "\u7ea2\u6843") this.suitIcon = this.heartIcon;
        else if (suit == "\u9ed1\u6843") this.suitIcon = this.spadeIcon;
        else if (suit == "\u65b9\u5757") this.suitIcon = this.diamondIcon;
        else this.suitIcon = this.clubIcon;

        if (suit == "\u7ea2\u6843" || suit == "\u65b9\u5757") {
            this.cardNamePaint.setColor(-65536);
            this.rankPaint.setColor(-65536);
        } else {
            this.cardNamePaint.setColor(-16777216);
            this.rankPaint.setColor(-16777216);
        }

        // The rank is drawn left-aligned, 0.1 cellWidth plus 12 * scaleX from the cell's left
        // edge, just right of the suit icon.
        this.rankPaint.setTextAlign(Paint.Align.LEFT);

        // Indices 0 to 2 go in the first row and 3 to 5 in the second. All other indices go in the
        // third row at column ci - 6. Each row is offset 1.5 cellHeights from the previous one.
        if (ci >= 0 && ci <= 2) {
            canvas.drawBitmap(this.suitIcon,
                this.cellWidth / 10.0f + left + ci * 3 * this.cellWidth,
                45.0f * this.cellHeight / 100.0f + top - 6.0f * this.scaleY, null);
            drawCenteredText(second_name,
                (float)(left + 0.1 * this.cellWidth + ci * 3 * this.cellWidth + 12.0f * this.scaleX),
                (float)(top + 0.45 * this.cellHeight), canvas, this.rankPaint);
            // The name is centred at 1.5 cellWidths, which is the middle of the 3-wide cell.
            drawCenteredText(role_id_str,
                (float)(left + 1.5 * this.cellWidth + ci * 3 * this.cellWidth),
                (float)(top + 1.05 * this.cellHeight), canvas, this.cardNamePaint);
        } else if (ci >= 3 && ci <= 5) {
            canvas.drawBitmap(this.suitIcon,
                this.cellWidth / 10.0f + left + (ci - 3) * 3 * this.cellWidth,
                195.0f * this.cellHeight / 100.0f + top - 6.0f * this.scaleY, null);
            drawCenteredText(second_name,
                (float)(left + 0.1 * this.cellWidth + (ci - 3) * 3 * this.cellWidth + 12.0f * this.scaleX),
                (float)(top + 1.95 * this.cellHeight), canvas, this.rankPaint);
            drawCenteredText(role_id_str,
                (float)(left + 1.5 * this.cellWidth + (ci - 3) * 3 * this.cellWidth),
                (float)(top + 2.55 * this.cellHeight), canvas, this.cardNamePaint);
        } else {
            canvas.drawBitmap(this.suitIcon,
                this.cellWidth / 10.0f + left + (ci - 6) * 3 * this.cellWidth,
                345.0f * this.cellHeight / 100.0f + top - 6.0f * this.scaleY, null);
            drawCenteredText(second_name,
                (float)(left + 0.1 * this.cellWidth + (ci - 6) * 3 * this.cellWidth + 12.0f * this.scaleX),
                (float)(top + 3.45 * this.cellHeight), canvas, this.rankPaint);
            drawCenteredText(role_id_str,
                (float)(left + 1.5 * this.cellWidth + (ci - 6) * 3 * this.cellWidth),
                (float)(top + 4.05 * this.cellHeight), canvas, this.cardNamePaint);
        }
    }
}
