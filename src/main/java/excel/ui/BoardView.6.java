package excel.ui;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.media.AudioManager;
import android.view.GestureDetector;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import excel.game.CardInfo;
import excel.game.GameFlow;
import excel.game.GameState;
import excel.game.Player;

import java.util.ArrayList;

public final class BoardView extends SurfaceView implements GestureDetector.OnGestureListener, SurfaceHolder.Callback, View.OnTouchListener {
    Bitmap boardBitmap;
    Bitmap heroOverlay;
    Bitmap panelBitmap;
    Bitmap buttonBitmap;
    Bitmap buttonPressedBitmap;
    Bitmap cardBackBitmap;
    Bitmap frameBitmap;
    Bitmap tableFlagBitmap;
    Bitmap dialogBitmap;
    Bitmap arrowBitmap;
    Bitmap highlightBitmap;
    Bitmap heroBackground;
    Bitmap markBitmap;
    Bitmap iconBitmap;
    Bitmap titleBitmap;
    Bitmap slot0Bitmap;
    Bitmap slot1HalfBitmap;
    Bitmap slot2HalfBitmap;
    Bitmap slot3Bitmap;
    Bitmap slot4Bitmap;
    Bitmap slot2Bitmap;
    Bitmap slot1Bitmap;
    Bitmap lordIcon;
    Bitmap loyalistIcon;
    Bitmap spyIcon;
    Bitmap rebelIcon;
    Bitmap hiddenRoleIcon;
    AudioManager audioManager = (AudioManager) getContext().getSystemService("audio");
    private Paint numberPaint = null;
    private Paint fillPaint = null;
    private Paint countPaint = null;
    private Paint linePaint = null;
    private Paint labelPaint = null;
    private Paint statusPaint = null;
    private Paint textPaint = null;
    private Paint dreamPaint = null;
    private Paint fiercePaint = null;
    private Paint markPaint = null;
    private Paint framePaint = null;
    private Paint restPaint = null;
    public boolean autoPlay2 = false;
    public int hoverIndex = 0;
    public int focusIndex = 0;
    public int[] handSlots;
    private float boardBottom;
    private float labelTextSize;
    private float scaleY;
    private float scaleX;
    private float unitScale;
    private float offsetUnit;
    public float scrollOffset;
    private float boardLeft;
    private float seat1Top;
    private float seat1Right;
    private float seat1Bottom;
    private float seat1Left;
    private float seat2Top;
    private float seat2Right;
    private float seat2Bottom;
    private float seat3Top;
    private float seat3Right;
    private float seat3Bottom;
    private float seat4Top;
    private float seat4Right;
    private float seat4Bottom;
    private float seat5Top;
    private float seat5Right;
    private float seat5Bottom;
    private float seat6Top;
    private float seat6Right;
    private float seat6Bottom;
    private float seat7Top;
    private float seat7Right;
    private float seat7Bottom;
    private float seat8Top;
    private float seat8Right;
    private float seat8Bottom;
    private float slotAreaX;
    private float firstSlotX;
    private float thirdSlotX;
    private float secondSlotX;
    private float slotTop;
    private float lowerSlotTop;
    private float slotHalfHeight;
    public boolean waiting;
    public boolean autoEnd;
    public boolean armed;
    public boolean cancelSelected;
    public boolean confirmed;
    /**
     * Holds Integer badge ids that drawHeroBadge matches against 28 to 31.
     */
    public ArrayList disabledIndexes;
    public ArrayList chosenIds;
    public ArrayList selectedCards;
    public Player player;
    public String skillName;
    public String message;
    public int selectedIndex;
    public int pageIndex;
    /**
     * Seat index of the first pick. 0 means none, so seat 0 cannot be picked.
     */
    public int firstPick;
    private int secondPick;
    public int stepIndex;
    float cardHeight;
    public int touchIndex;
    public boolean locked;
    GestureDetector gestureDetector;
    public ExcelSGS game;
    public GameState table;
    public GameFlow controller;

    /**
     * Draws the local hero panel. The background and portrait are always placed at
     * seat1Left/seat1Top rather than at left/top. drawMarkerEarly only moves the seat marker
     * earlier, before the plain-mode outline and the card row, which then draw over it. Either way
     * the marker is drawn exactly once.
     */
    private void drawHeroCard(Player hero, float left, float top, float right, float bottom, Canvas canvas) {
        canvas.drawBitmap(heroBackground, seat1Left, seat1Top, null);
        if (hero.drawMarkerEarly) {
            if (hero.portrait != null) {
                if (game.altArtMode && hero.formIndex != 0) {
                    canvas.drawBitmap(hero.altPortrait, seat1Left, seat1Top, null);
                } else {
                    canvas.drawBitmap(hero.portrait, seat1Left, seat1Top, null);
                }
                drawHeroPortrait(hero, canvas);
                // The frame starts 40 units below top, leaving the strip above it uncovered.
                canvas.drawRoundRect(new RectF(seat1Left, 40.0F * unitScale + top, right, bottom), 1.0F, 1.0F, framePaint);
            }
            drawSeatMarker(canvas, hero);
        } else if (hero.portrait != null) {
            if (game.altArtMode && hero.formIndex != 0) {
                canvas.drawBitmap(hero.altPortrait, seat1Left, seat1Top, null);
            } else {
                canvas.drawBitmap(hero.portrait, seat1Left, seat1Top, null);
            }
            drawHeroPortrait(hero, canvas);
            canvas.drawRoundRect(new RectF(seat1Left, 40.0F * unitScale + top, right, bottom), 1.0F, 1.0F, framePaint);
        }
        if (hero.hasActed) {
            drawCenteredText("已行动", offsetUnit * 18 + left, offsetUnit + top, canvas, statusPaint);
        }
        if (game.plainMode) {
            // Outline of the hero panel and its skill rows
            float panelBottom = boardBottom - unitScale * 25;
            // linePaint is shared, so the width goes back to 1 before the thinner skill-row
            // dividers.
            linePaint.setStrokeWidth(2);
            canvas.drawLine(left, top - unitScale * 6, right, top - unitScale * 6, linePaint);
            canvas.drawLine(left, bottom, right, bottom, linePaint);
            canvas.drawLine(left, top - unitScale * 6, left, bottom, linePaint);
            canvas.drawLine(right, top - unitScale * 6, right, bottom, linePaint);
            canvas.drawLine(seat8Right, top - unitScale * 6, seat8Right, bottom, linePaint);
            canvas.drawLine(seat1Left, top - unitScale * 6, seat1Left, bottom, linePaint);
            linePaint.setStrokeWidth(1);
            canvas.drawLine(left, panelBottom - unitScale * 20, seat8Right, panelBottom - unitScale * 20, linePaint);
            canvas.drawLine(left, panelBottom - unitScale * 38, seat8Right, panelBottom - unitScale * 38, linePaint);
            canvas.drawLine(left, panelBottom - unitScale * 2, seat8Right, panelBottom - unitScale * 2, linePaint);
        }
        if (!autoPlay2 && !game.plainMode) {
            // Outside this case fillPaint keeps whatever colour it last had.
            fillPaint.setColor(1627389952);
        }
        drawCardRow(canvas, boardLeft + (scaleX * 93), boardBottom - scaleY * 75);
        int maxHp = hero.maxHp;
        int hp = hero.hp;
        countPaint.setColor(-16777216);

        countPaint.setFakeBoldText(false);
        if (!hero.drawMarkerEarly) {
            drawSeatMarker(canvas, hero);
        }
        if (!game.plainMode) {
            canvas.drawBitmap(heroOverlay, seat1Left - unitScale * 8, top - unitScale * 10, null);
        }
        // An id above 0 marks a filled slot. Otherwise the frame is drawn with no card.
        if (hero.slots[0].id > 0) {
            drawSkillCard(hero.slots[0], slot0Bitmap, 1, firstSlotX, slotTop, firstSlotX + unitScale * 25, slotTop + slotHalfHeight * 2, canvas);
        } else {
            drawSkillCard(null, slot0Bitmap, 1, firstSlotX, slotTop, firstSlotX + unitScale * 25, slotTop + slotHalfHeight * 2, canvas);
        }
        // Slots 1 and 4 share one column. When both are filled, each takes half the height: 2
        // marks the upper half and 3 the lower. Slot 4 is never drawn without slot 1.
        if (hero.slots[1].id > 0) {
            if (hero.slots[4].id > 0) {
                drawSkillCard(hero.slots[1], slot1HalfBitmap, 2, secondSlotX, slotTop, secondSlotX + unitScale * 25, slotTop + slotHalfHeight, canvas);
                drawSkillCard(hero.slots[4], slot4Bitmap, 3, secondSlotX, lowerSlotTop, secondSlotX + unitScale * 25, lowerSlotTop + slotHalfHeight, canvas);
            } else {
                drawSkillCard(hero.slots[1], slot1Bitmap, 1, secondSlotX, slotTop, secondSlotX + unitScale * 25, slotTop + slotHalfHeight * 2, canvas);
            }
        } else {
            drawSkillCard(null, slot1Bitmap, 1, secondSlotX, slotTop, secondSlotX + unitScale * 25, slotTop + slotHalfHeight * 2, canvas);
        }
        // Slots 2 and 3 share a column under the same rule. Slot 3 is never drawn without slot 2.
        if (hero.slots[2].id > 0) {
            if (hero.slots[3].id > 0) {
                drawSkillCard(hero.slots[2], slot2HalfBitmap, 2, thirdSlotX, slotTop, thirdSlotX + unitScale * 25, slotTop + slotHalfHeight, canvas);
                drawSkillCard(hero.slots[3], slot3Bitmap, 3, thirdSlotX, lowerSlotTop, thirdSlotX + unitScale * 25, lowerSlotTop + slotHalfHeight, canvas);
            } else {
                drawSkillCard(hero.slots[2], slot2Bitmap, 1, thirdSlotX, slotTop, thirdSlotX + unitScale * 25, slotTop + slotHalfHeight * 2, canvas);
            }
        } else {
            drawSkillCard(null, slot2Bitmap, 1, thirdSlotX, slotTop, thirdSlotX + unitScale * 25, slotTop + slotHalfHeight * 2, canvas);
        }
        if (game.plainMode) {
            // The hand count is only shown in plain mode.
            drawCenteredText(new StringBuilder(String.valueOf(hero.getHandCount())).toString(), right - unitScale * 9, (float) (bottom - 9.5 * unitScale), canvas, numberPaint);
        }
        if (table.markerTurns > 0) {
            canvas.drawBitmap(tableFlagBitmap, boardLeft + scaleX * 352, slotTop, null);
        }
        // Status letters form two columns, at 22 and 70 units past scaleX * 382. Each column has
        // rows at 5, 15, 25 and 35 units below top.
        if (hero.indulgenceCount > 0) {
            drawCenteredText("乐", left + scaleX * 382 + unitScale * 22, top + unitScale * 5, canvas, statusPaint);
        }
        if (hero.lightningCount > 0) {
            drawCenteredText("闪", left + scaleX * 382 + unitScale * 22, top + unitScale * 15, canvas, statusPaint);
        }
        if (hero.supplyShortageCount > 0) {
            drawCenteredText("断", left + scaleX * 382 + unitScale * 22, top + unitScale * 25, canvas, statusPaint);
        }
        if (hero.poisoned) {
            drawCenteredText("毒", left + scaleX * 382 + unitScale * 22, top + unitScale * 35, canvas, statusPaint);
        }
        if (hero.numbed) {
            drawCenteredText("麻", left + scaleX * 382 + unitScale * 70, top + unitScale * 5, canvas, statusPaint);
        }
        if (hero.silenced) {
            drawCenteredText("禁", left + scaleX * 382 + unitScale * 70, top + unitScale * 15, canvas, statusPaint);
        }
        if (hero.chained) {
            drawCenteredText("连", left + scaleX * 382 + unitScale * 70, top + unitScale * 25, canvas, statusPaint);
        }
        if (hero.flipped) {
            drawCenteredText("翻", left + scaleX * 382 + unitScale * 70, top + unitScale * 35, canvas, statusPaint);
        }
        if (hero.dreamCount > 0) {
            // The top edge right of scaleX * 382 is split into fifths. With left 0, right 482 and
            // scaleX 1, the span is 100 and the dream label sits at 382 + 40 = 422.
            float dreamLabelX = left + scaleX * 382 + 2.0f * (right - left - scaleX * 382) / 5.0f;
            drawCenteredText("梦(" + hero.dreamCount + ")", dreamLabelX, top, canvas, dreamPaint);
        }
        if (hero.rageCount > 0) {
            float fierceLabelX = left + scaleX * 382 + 3.0f * (right - left - scaleX * 382) / 5.0f;
            drawCenteredText("暴(" + hero.rageCount + ")", fierceLabelX, top, canvas, fiercePaint);
        }
        float statusLabelX;
        if (hero.windCount > 0) {
            statusLabelX = left + scaleX * 382 + 4.0f * (right - left - scaleX * 382) / 5.0f;
            drawCenteredText("风", statusLabelX, top, canvas, markPaint);
        }
        if (hero.fogCount > 0) {
            statusLabelX = left + scaleX * 382 + 1.0f * (right - left - scaleX * 382) / 5.0f;
            drawCenteredText("雾", statusLabelX, top, canvas, markPaint);
        }
        // This shares the 4/5 position with the wind label, so both draw on the same spot when
        // both apply.
        if (hero.hasWisdom && hero.wisdomReady) {
            statusLabelX = left + scaleX * 382 + 4.0f * (right - left - scaleX * 382) / 5.0f;
            drawCenteredText("智", statusLabelX, top, canvas, fiercePaint);
        }
        if (hero.penCount > 0) {
            drawCenteredText("笔", scaleX * 386 + left, top, canvas, markPaint);
        }
        if (hero.curseCount > 0) {
            drawCenteredText("咒", right - 4.0f * unitScale, top, canvas, markPaint);
        }
        if (hero.ambushCount > 0) {
            drawCenteredText("伏", right - 8.0f * unitScale, top, canvas, markPaint);
        }
        float panelBottom = boardBottom - unitScale * 25;
        // Skill rows use badge ids 28 to 31. They sit 54, 36, 18 and 0 units above panelBottom,
        // and a row whose skill value is 0 is skipped.
        drawHeroBadge(hero, canvas, 28, hero.firstSkill, left, panelBottom - unitScale * 54);
        if (hero.firstSkill > 0 && hero.firstSkillCard.id > 0) {
            Rect skillRect;
            if (game.plainMode) {
                skillRect = new Rect((int) (scaleX * 0 + left), (int) (panelBottom - unitScale * 54), (int) (unitScale * 90 + left), (int) (panelBottom - unitScale * 36));
            } else {
                skillRect = new Rect((int) (scaleX * 8 + left), (int) (panelBottom - unitScale * 54), (int) (scaleX * 88 + left), (int) (panelBottom - unitScale * 36));
            }
            // This tint is drawn after the badge, so it covers any selection tint on the first
            // row. State 2 and state 1 get different colours, and state 0 adds none.
            if (hero.firstSkillCard.state == 2) {
                fillPaint.setColor(-1582432256);
                canvas.drawRect(skillRect, fillPaint);
            } else if (hero.firstSkillCard.state == 1) {
                fillPaint.setColor(-1577101303);
                canvas.drawRect(skillRect, fillPaint);
            }
        }
        drawHeroBadge(hero, canvas, 29, hero.secondSkill, left, panelBottom - unitScale * 36);
        drawHeroBadge(hero, canvas, 30, hero.thirdSkill, left, panelBottom - unitScale * 18);
        drawHeroBadge(hero, canvas, 31, hero.fourthSkill, left, panelBottom);
        drawSoldierIcons(hp, maxHp, right - unitScale * 9, top + unitScale * 25, canvas);
        // Roles are compared by reference, so a branch matches only when role holds the same
        // literal. An empty role draws the hidden icon. Any other value draws no icon.
        if (hero.role != "") {
            if (hero.role == "主公") {
                canvas.drawBitmap(lordIcon, right - unitScale * 18, top, null);
            } else if (hero.role == "内奸") {
                canvas.drawBitmap(spyIcon, right - unitScale * 18, top, null);
            } else if (hero.role == "忠臣") {
                canvas.drawBitmap(loyalistIcon, right - unitScale * 18, top, null);
            } else if (hero.role == "反贼") {
                canvas.drawBitmap(rebelIcon, right - unitScale * 18, top, null);
            }
        } else {
            canvas.drawBitmap(hiddenRoleIcon, right - unitScale * 18, top, null);
        }
        // The number pair uses the same anchor as the soldier icons and is drawn after them, so it
        // sits on top.
        drawNumberPair(hp, maxHp, right - unitScale * 9, top + unitScale * 25, canvas);
        if (hero.reorganizeTurns > 0) {
            float restY = (top + bottom) / 2.0f;
            drawCenteredText("重整中(余" + hero.reorganizeTurns + "回合)", (right + left) / 2.0f, restY, canvas, restPaint);
        }
        boolean awakened = hero.awakened;
    }

    /**
     * Adds the form overlay for seats 1 to 8, and other seat values draw nothing. It needs
     * formIndex above 0 and a formOverlay even in alt-art mode, where formBadge is drawn instead.
     * The overlay is anchored 55 units left of the seat's right edge and 60 above its bottom. The
     * badge sits 45 units left of the right edge at the seat's top.
     */
    private void drawHeroPortrait(Player hero, Canvas canvas) {
        int seatId = hero.seat;
        if (hero.formIndex <= 0 || hero.formOverlay == null) {
            return;
        }
        if (!game.altArtMode) {
            switch (seatId) {
                case 1: canvas.drawBitmap(hero.formOverlay, seat1Right - unitScale * 55, seat1Bottom - unitScale * 60, null); return;
                case 2: canvas.drawBitmap(hero.formOverlay, seat2Right - unitScale * 55, seat2Bottom - unitScale * 60, null); return;
                case 3: canvas.drawBitmap(hero.formOverlay, seat3Right - unitScale * 55, seat3Bottom - unitScale * 60, null); return;
                case 4: canvas.drawBitmap(hero.formOverlay, seat4Right - unitScale * 55, seat4Bottom - unitScale * 60, null); return;
                case 5: canvas.drawBitmap(hero.formOverlay, seat5Right - unitScale * 55, seat5Bottom - unitScale * 60, null); return;
                case 6: canvas.drawBitmap(hero.formOverlay, seat6Right - unitScale * 55, seat6Bottom - unitScale * 60, null); return;
                case 7: canvas.drawBitmap(hero.formOverlay, seat7Right - unitScale * 55, seat7Bottom - unitScale * 60, null); return;
                case 8: canvas.drawBitmap(hero.formOverlay, seat8Right - unitScale * 55, seat8Bottom - unitScale * 60, null); return;
                default: return;
            }
        }
        if (hero.formBadge == null) {
            return;
        }
        switch (seatId) {
            case 1: canvas.drawBitmap(hero.formBadge, seat1Right - unitScale * 45, seat1Top, null); return;
            case 2: canvas.drawBitmap(hero.formBadge, seat2Right - unitScale * 45, seat2Top, null); return;
            case 3: canvas.drawBitmap(hero.formBadge, seat3Right - unitScale * 45, seat3Top, null); return;
            case 4: canvas.drawBitmap(hero.formBadge, seat4Right - unitScale * 45, seat4Top, null); return;
            case 5: canvas.drawBitmap(hero.formBadge, seat5Right - unitScale * 45, seat5Top, null); return;
            case 6: canvas.drawBitmap(hero.formBadge, seat6Right - unitScale * 45, seat6Top, null); return;
            case 7: canvas.drawBitmap(hero.formBadge, seat7Right - unitScale * 45, seat7Top, null); return;
            case 8: canvas.drawBitmap(hero.formBadge, seat8Right - unitScale * 45, seat8Top, null); return;
            default: return;
        }
    }

    /**
     * Draws one skill row and tints it by its id. A badgeValue of 0 draws nothing. cardTop is used
     * as the row's left x. The three lists must hold only Integer entries, or the casts throw.
     */
    private void drawHeroBadge(Player hero, Canvas canvas, int badgeId, int badgeValue, float cardTop, float lineY) {
        boolean selected;
        boolean disabled;
        boolean chosen;
        if (badgeValue == 0) {
            return;
        }
        int i = 0;
        while (true) {
            if (i >= selectedCards.size()) {
                selected = false;
                break;
            } else if (((Integer) selectedCards.get(i)).intValue() == badgeId) {
                selected = true;
                break;
            } else {
                i++;
            }
        }
        int i2 = 0;
        while (true) {
            if (i2 >= disabledIndexes.size()) {
                disabled = false;
                break;
            } else if (((Integer) disabledIndexes.get(i2)).intValue() == badgeId) {
                disabled = true;
                break;
            } else {
                i2++;
            }
        }
        int i3 = 0;
        while (true) {
            if (i3 >= chosenIds.size()) {
                chosen = false;
                break;
            } else if (((Integer) chosenIds.get(i3)).intValue() == badgeId) {
                chosen = true;
                break;
            } else {
                i3++;
            }
        }
        // In plain mode the row spans 90 units from the left x. Otherwise it spans scaleX 8 to 88.
        // The height is scaleY * 18, while rows are spaced unitScale * 18 apart.
        Rect badgeRect = game.plainMode ? new Rect((int) (cardTop + scaleX * 0), (int) lineY, (int) (cardTop + unitScale * 90), (int) (lineY + scaleY * 18)) : new Rect((int) (cardTop + scaleX * 8), (int) lineY, (int) (cardTop + scaleX * 88), (int) (lineY + scaleY * 18));
        // Only one tint is drawn. Disabled wins over selected, and selected wins over chosen.
        if (disabled) {
            fillPaint.setColor(-1585414016);
            canvas.drawRect(badgeRect, fillPaint);
        } else if (selected) {
            fillPaint.setColor(-1566428160);
            canvas.drawRect(badgeRect, fillPaint);
        } else if (chosen) {
            fillPaint.setColor(-1544371578);
            canvas.drawRect(badgeRect, fillPaint);
        }
        if (game.plainMode) {
            drawCardEntry(hero, canvas, badgeId, badgeValue, cardTop, lineY);
        } else {
            drawCardEntry(hero, canvas, badgeId, badgeValue, scaleX * 12, lineY);
        }
    }

    /**
     * Toggles the tapped seat in a two-pick selection. firstPick and secondPick hold indexes into
     * table.players, and 0 means no pick. waiting is set true only for a full pair that passes the
     * rule for type. For "甘露" the pair must pass inAttackRange, for "安恤" it must pass
     * hasDifferentCount, and any other type never sets it.
     */
    private void onHeroSelected(String type) {
        String label = "";
        if (firstPick == selectedIndex) {
            firstPick = 0;
            selectCard2(selectedIndex);
        } else if (secondPick == selectedIndex) {
            secondPick = 0;
            selectCard2(selectedIndex);
        } else if (firstPick > 0 && secondPick > 0) {
            message = new StringBuilder(String.valueOf(skillName)).append("最多只能选择两名角色！").toString();
            // type is compared by reference, so these branches match only when the caller passes
            // the same string literals.
            if (type == "甘露" && player.inAttackRange(table.players[firstPick], table.players[secondPick])) {
                waiting = true;
                return;
            } else if (type != "安恤") {
                waiting = false;
                return;
            } else if (Player.hasDifferentCount(table.players[firstPick], table.players[secondPick])) {
                waiting = true;
                return;
            } else {
                waiting = false;
                return;
            }
        } else {
            selectCard(selectedIndex, skillName);
            // A new pick always fills firstPick first. After the first pick is cleared, the next
            // tap refills it while secondPick stays.
            if (firstPick == 0) {
                firstPick = selectedIndex;
            } else {
                secondPick = selectedIndex;
            }
        }
        if (firstPick > 0 || secondPick > 0) {
            if (firstPick > 0 && secondPick > 0) {
                String firstHeroName = table.players[firstPick].name;
                String secondHeroName = table.players[secondPick].name;
                message = new StringBuilder(String.valueOf(skillName)).append("=>").append(firstHeroName).append(",").append(secondHeroName).toString();
                if (type == "甘露" && player.inAttackRange(table.players[firstPick], table.players[secondPick])) {
                    waiting = true;
                } else if (type != "安恤") {
                    message = new StringBuilder(String.valueOf(message)).append("<不可>").toString();
                    waiting = false;
                } else if (Player.hasDifferentCount(table.players[firstPick], table.players[secondPick])) {
                    waiting = true;
                } else {
                    message = new StringBuilder(String.valueOf(message)).append("<不可>").toString();
                    waiting = false;
                }
            } else {
                String primaryHeroName = firstPick > 0 ? table.players[firstPick].name : label;
                String shownHeroName = secondPick > 0 ? table.players[secondPick].name : primaryHeroName;
                message = new StringBuilder(String.valueOf(skillName)).append("=>").append(shownHeroName).append(" & ？").toString();
                waiting = false;
            }
        } else {
            waiting = false;
            message = skillName;
        }
    }

    /**
     * Treats y as the vertical centre of the text, not its baseline. The baseline is y + (descent
     * - ascent) / 2 - descent; with ascent -20 and descent 5 that is y + 12.5 - 5 = y + 7.5, so
     * the glyph box runs from y - 12.5 to y + 12.5.
     */
    private static void drawCenteredText(String content, float x, float y, Canvas canvas, Paint paint) {
        Paint.FontMetrics metrics = paint.getFontMetrics();
        float verticalOffset = ((metrics.descent - metrics.ascent) / 2.0f) + y;
        canvas.drawText(content, x, verticalOffset - metrics.descent, paint);
    }

    /**
     * Recomputes whether one of the player's slots is usable for an event. slotIndex 1 to 5 maps
     * to slots[0] to slots[4], and any other index is ignored. The listed events never change a
     * slot. "弃牌" matches as a substring, while the others must be the same literal.
     */
    private void updateHeroStatus(String heroId, int slotIndex) {
        if (heroId.indexOf("弃牌") >= 0 || heroId == "被刚烈" || heroId == "玉玺丢失" || heroId == "贯石斧") {
            return;
        }
        CardInfo targetSlot = null;
        if (slotIndex == 1) {
            targetSlot = player.slots[0];
        } else if (slotIndex == 2) {
            targetSlot = player.slots[1];
        } else if (slotIndex == 3) {
            targetSlot = player.slots[2];
        } else if (slotIndex == 4) {
            targetSlot = player.slots[3];
        } else if (slotIndex == 5) {
            targetSlot = player.slots[4];
        } else {
            return;
        }

        // An empty slot, a player who cannot act, or state 2 leaves the slot unchanged, so state 2
        // is never replaced here. Otherwise state becomes 1 when checkCondition returns 1, and 0
        // on any other result.
        if (targetSlot.id != 0 && player.canAct && targetSlot.state != 2) {
            if (checkCondition(heroId, targetSlot.name) == 1) {
                targetSlot.state = 1;
            } else {
                targetSlot.state = 0;
            }
        }
    }

    /**
     * Draws a labelled slot. Plain mode stacks three rounded rects, each inset 1 px: a border, a
     * white layer, then a fill chosen by disabled. The label baseline is the centre plus
     * labelTextSize / 4 + 2; top 100, bottom 140 and size 16 give 126.
     */
    private void drawSlot(String title, Bitmap background, boolean disabled, float left, float top, float right, float bottom, Canvas canvas) {
        if (game.plainMode) {
            fillPaint.setColor(-6750208);
            canvas.drawRoundRect(new RectF(left, top, right, bottom), 4.0f, 4.0f, fillPaint);
            fillPaint.setColor(-1);
            canvas.drawRoundRect(new RectF(left + 1.0f, top + 1.0f, right - 1.0f, bottom - 1.0f), 4.0f, 4.0f, fillPaint);
            if (disabled) {
                fillPaint.setColor(-259773696);
            } else {
                fillPaint.setColor(-1585414016);
            }
            canvas.drawRoundRect(new RectF(left + 2.0f, top + 2.0f, right - 2.0f, bottom - 2.0f), 4.0f, 4.0f, fillPaint);
        } else {
            canvas.drawBitmap(background, left, top, null);
        }
        canvas.drawText(title, ((left + right) / 2.0f), (bottom + top) / 2.0f + (labelTextSize / 4.0f) + 2.0f, this.labelPaint);
    }

}
