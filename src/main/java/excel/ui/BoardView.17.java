package excel.ui;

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

import java.util.ArrayList;

import excel.game.Action;
import excel.game.GameData;
import excel.game.GameFlow;
import excel.game.GameState;
import excel.game.Player;

/**
 * Surface view that draws the play table and turns taps on options, cards and target zones into
 * selection state. It listens for gestures, surface changes and touches.
 */
public final class BoardView extends SurfaceView implements GestureDetector.OnGestureListener, SurfaceHolder.Callback,
        View.OnTouchListener {
    Bitmap cachedBitmap;
    /**
     * "audio" is the string value of Context.AUDIO_SERVICE, so the cast to AudioManager holds.
     */
    AudioManager audioManager = (AudioManager) getContext().getSystemService("audio");
    //文字
    private Paint textPaint = null;
    //填充
    private Paint fillPaint = null;
    //边框
    private Paint linePaint = null;
    public boolean started = false;
    public int mode = 0;
    Path path = new Path();
    int timer = 0;
    int scroll = 0;
    //观星:牌堆顶 / 牌堆底
    public int[] topCards;
    public int[] bottomCards;
    /** 牌的Y间距 */
    private float cardHeight;
    /** 卡牌的X间距 */
    private float cardWidth;
    public boolean canConfirm;
    public ArrayList selectedCards;
    public ArrayList selectedTargets;
    public ArrayList markedCards;
    public Player player;
    public String phase;
    public String actionName;
    public String activeSkillName;
    public String message;
    private int chosenCardIndex;
    private int chosenSuitIndex;
    private int markIndex;
    private int pickIndex;
    private int zoneSlot;
    private int pickedIndex;
    public int selectedIndex;
    public int targetSeat;
    public int swapIndex;
    private int pendingTarget;
    public GameState table;
    public GameFlow controller;

    /** 画出目标角色的手牌、判定区和装备区 */
    private void drawTargetZones(float left, float top, float right, float bottom, Canvas canvas) {
        // Every slot from 1 to 8 hits a case below, so zone is reassigned on each pass. A value of
        // 0 means the cell cannot be picked.
        int zone = 0;
        if (targetSeat != 0) {
            fillPaint.setColor(-867706);
            canvas.drawRect(new Rect((int) left, (int) top, (int) right, (int) bottom), fillPaint);
            for (int slot = 0; slot < 8; slot++) {
                Rect rect = slot < 4
                        ? new Rect((int) (slot * 2 * cardWidth + left), (int) top, (int) ((slot + 1) * 2 * cardWidth + left),
                        (int) (top + 1.8 * cardHeight))
                        : new Rect((int) ((slot - 4) * 2 * cardWidth + left), (int) (bottom - 1.8 * cardHeight),
                        (int) ((slot - 4 + 1) * 2 * cardWidth + left), (int) bottom);
                //区域编号: 32 手牌, 27 闪电, 22 断, 26 乐, 28 武器, 29 防具, 30 +1马, 31 -1马
                switch (slot + 1) {
                    case 1:
                        zone = 32;
                        break;
                    case 2:
                        zone = 27;
                        break;
                    case 3:
                        zone = 22;
                        break;
                    case 4:
                        zone = 26;
                        break;
                    case 5:
                        zone = 28;
                        break;
                    case 6:
                        zone = 29;
                        break;
                    case 7:
                        zone = 30;
                        break;
                    case 8:
                        zone = 31;
                        break;
                    default:
                        break;
                }
                // The hand is tested with handCount and every other zone with cardInZone. An empty
                // zone becomes 0 and is dimmed.
                if (zone == 32) {
                    if (table.players[targetSeat].handCount() == 0) {
                        zone = 0;
                    }
                } else if (table.players[targetSeat].cardInZone(zone) == 0) {
                    zone = 0;
                }
                //不可选的区域变暗
                if (zone == 0 || actionName == "\u9e92\u9e9f\u5f13" && slot != 6 && slot != 7
                        || actionName == "\u53cd\u9988" && slot > 0 && slot < 4
                        || actionName == "\u5de7\u53d8\u79fb\u724c" && slot == 0) {
                    fillPaint.setColor(-1585414016);
                    canvas.drawRect(rect, fillPaint);
                }
            }
            // zoneSlot is 1-based: 1 to 4 is the top row and 5 to 8 the bottom row, with 0 meaning
            // no highlight. For example, zoneSlot 6 gives column 1 of the bottom row.
            if (zoneSlot > 0) {
                Rect rect;
                if (zoneSlot < 5) {
                    int column = zoneSlot - 1;
                    rect = new Rect((int) (column * 2 * cardWidth + left), (int) top,
                            (int) ((column + 1) * 2 * cardWidth + left), (int) (top + 1.8 * cardHeight));
                } else {
                    int column = zoneSlot - 5;
                    rect = new Rect((int) (column * 2 * cardWidth + left), (int) (bottom - 1.8 * cardHeight),
                            (int) ((column + 1) * 2 * cardWidth + left), (int) bottom);
                }
                fillPaint.setColor(-1566428160);
                canvas.drawRect(rect, fillPaint);
            }
            // The quarter lines match the cells only when right - left equals 8*cardWidth. The
            // middle line meets the row edges only when bottom - top equals 3.6*cardHeight.
            canvas.drawLine(left, top, right, top, linePaint);
            canvas.drawLine(left, bottom, right, bottom, linePaint);
            canvas.drawLine(left, top, left, bottom, linePaint);
            canvas.drawLine(right, top, right, bottom, linePaint);
            canvas.drawLine(left, (top + bottom) / 2.0F, right, (top + bottom) / 2.0F, linePaint);
            canvas.drawLine(left + 1.0F * (right - left) / 4.0F, top, left + 1.0F * (right - left) / 4.0F, bottom, linePaint);
            canvas.drawLine(left + 2.0F * (right - left) / 4.0F, top, left + 2.0F * (right - left) / 4.0F, bottom, linePaint);
            canvas.drawLine(left + 3.0F * (right - left) / 4.0F, top, left + 3.0F * (right - left) / 4.0F, bottom, linePaint);
            // CENTER alignment makes each x below a cell centre. Labels sit at 0.5, 2.5, 4.5 and
            // 6.5 cardWidth, and contents at 1, 3, 5 and 7 cardWidth.
            textPaint.setTextAlign(Paint.Align.CENTER);
            textPaint.setColor(-16777216);
            drawLabel("\u624b\u724c", (float) (left + 0.5 * cardWidth), (float) (top + 0.3 * cardHeight), canvas, textPaint);
            drawLabel("\u95ea\u7535", (float) (left + 2.5 * cardWidth), (float) (top + 0.3 * cardHeight), canvas, textPaint);
            drawLabel("\u65ad", (float) (left + 4.5 * cardWidth), (float) (top + 0.3 * cardHeight), canvas, textPaint);
            drawLabel("\u4e50", (float) (left + 6.5 * cardWidth), (float) (top + 0.3 * cardHeight), canvas, textPaint);
            // 2.1*cardHeight is the 1.8 row height plus the same 0.3 offset used for the top-row
            // labels.
            drawLabel("\u6b66\u5668", (float) (left + 0.5 * cardWidth), (float) (top + 2.1 * cardHeight), canvas, textPaint);
            drawLabel("\u9632\u5177", (float) (left + 2.5 * cardWidth), (float) (top + 2.1 * cardHeight), canvas, textPaint);
            drawLabel("+1\u9a6c", (float) (left + 4.5 * cardWidth), (float) (top + 2.1 * cardHeight), canvas, textPaint);
            drawLabel("-1\u9a6c", (float) (left + 6.5 * cardWidth), (float) (top + 2.1 * cardHeight), canvas, textPaint);
            // Only the hand count is drawn, never the hand's cards. The other cells print the card
            // held in that zone.
            drawLabel("\u624b\u724c(" + table.players[targetSeat].handCount() + ")", cardWidth + left,
                    (float) (top + 1.2 * cardHeight), canvas, textPaint);
            drawLabel(table.players[targetSeat].lightningCard, left + 3.0F * cardWidth, (float) (top + 1.2 * cardHeight),
                    canvas, textPaint);
            drawLabel(table.players[targetSeat].shortageCard, left + 5.0F * cardWidth, (float) (top + 1.2 * cardHeight),
                    canvas, textPaint);
            drawLabel(table.players[targetSeat].indulgenceCard, left + 7.0F * cardWidth, (float) (top + 1.2 * cardHeight),
                    canvas, textPaint);
            drawLabel(table.players[targetSeat].weaponCard, left + 1.0F * cardWidth, (float) (top + 3.0 * cardHeight),
                    canvas, textPaint);
            drawLabel(table.players[targetSeat].armorCard, left + 3.0F * cardWidth, (float) (top + 3.0 * cardHeight),
                    canvas, textPaint);
            drawLabel(table.players[targetSeat].defenseHorseCard, left + 5.0F * cardWidth, (float) (top + 3.0 * cardHeight),
                    canvas, textPaint);
            drawLabel(table.players[targetSeat].offenseHorseCard, left + 7.0F * cardWidth, (float) (top + 3.0 * cardHeight),
                    canvas, textPaint);
            return;
        }
    }

    /** 处理选项/牌的点选 */
    private void onOptionSelected(int index) {
        Action action = new Action();
        // The three listed actions and the one listed skill skip this whole chain and are handled
        // by the last else branch.
        if (actionName != "\u56fa\u653f" && actionName != "\u6025\u88ad\u9009\u724c" && actionName != "\u6025\u88ad"
                && activeSkillName != "\u6392\u5f02") {
            if (activeSkillName == "\u9f99\u9b42") {
                // Option 2 is accepted only when the player can still slash, and option 1 only
                // when hp is below maxHp. Any accepted choice clears every earlier selection
                // before the prompt is rebuilt.
                if (index == 2 && (player.canSlash() || player.canUseExtraSlash()) || index == 1 && player.maxHp > player.hp) {
                    this.chosenSuitIndex = index;
                    // conversionOptions is read 0-based, so option 1 maps to entry 0.
                    table.chosenConversion = table.conversionOptions[index - 1];
                    pickIndex = 0;
                    markIndex = 0;
                    resetSelection();
                    markedCards.clear();
                    selectedTargets.clear();
                    selectedCards.clear();
                    canConfirm = false;
                    setPrompt("", activeSkillName);
                    refreshButtons(0);
                }
            } else if (actionName == "\u95ef\u5173") {
                if (index > 0) {
                    selectedIndex = index;
                    // Builds a line naming the stage number, its leader, the allies and the
                    // enemies. Empty ally or enemy slots are left out, and the rest are joined
                    // with commas.
                    String title = "\u7b2c" + GameData.stages[index].number + "\u5173\u3010";
                    String leader = GameData.stages[index].leader;
                    String allies = GameData.stages[index].ally1;
                    String enemies = GameData.stages[index].enemy1;
                    if (GameData.stages[index].ally2 != "") {
                        allies = new StringBuilder(String.valueOf(allies)).append(",").append(GameData.stages[index].ally2).toString();
                    }
                    if (GameData.stages[index].ally3 != "") {
                        allies = new StringBuilder(String.valueOf(allies)).append(",").append(GameData.stages[index].ally3).toString();
                    }
                    if (GameData.stages[index].enemy2 != "") {
                        enemies = new StringBuilder(String.valueOf(enemies)).append(",").append(GameData.stages[index].enemy2).toString();
                    }
                    if (GameData.stages[index].enemy3 != "") {
                        enemies = new StringBuilder(String.valueOf(enemies)).append(",").append(GameData.stages[index].enemy3).toString();
                    }
                    if (GameData.stages[index].enemy4 != "") {
                        enemies = new StringBuilder(String.valueOf(enemies)).append(",").append(GameData.stages[index].enemy4).toString();
                    }
                    String enemyList = GameData.stages[index].enemy5 != ""
                            ? new StringBuilder(String.valueOf(enemies)).append(",").append(GameData.stages[index].enemy5).toString()
                            : enemies;
                    message = new StringBuilder(String.valueOf(title)).append(leader).append("(").append(allies).append(") VS (")
                            .append(enemyList).append(")\u3011").toString();
                    canConfirm = true;
                }
            } else if (actionName != "\u9009\u4e3b\u516c" && actionName != "\u9009\u5c06" && actionName != "\u9009\u526f\u5c06"
                    && actionName != "\u70b9\u5c06") {
                if (phase != "3V3\u9009\u5c06" && phase != "KOF\u9009\u5c06" && actionName != "\u9009\u5316\u8eab\u724c") {
                    if (actionName != "3V3\u9009\u4e3b\u516c" && actionName != "3V3\u9009\u526f\u5c06"
                            && actionName != "KOF\u9009\u7b2c\u4e00\u6b66\u5c06" && actionName != "KOF\u9009\u7b2c\u4e8c\u6b66\u5c06"
                            && actionName != "KOF\u9009\u7b2c\u4e09\u6b66\u5c06") {
                        if (actionName == "\u4e94\u8c37\u9009\u724c") {
                            // A card can be taken only on a positive pickTurn and only if its
                            // pickedFlags entry is 0. With pickTurn at 0 or below, any earlier
                            // choice is cleared.
                            if (index > 0 && table.pickTurn > 0) {
                                if (((Integer) table.pickedFlags.get(index - 1)).intValue() == 0) {
                                    selectedIndex = index;
                                    int cardId = (Integer) table.optionCards.get(selectedIndex - 1);
                                    message = "\u60a8\u9009\u62e9\u4e86" + GameData.cards[cardId].name;
                                    canConfirm = true;
                                }
                            } else if (table.pickTurn <= 0) {
                                selectedIndex = 0;
                            }
                        } else if (actionName != "\u4e03\u661f\u6362\u724c" && actionName != "\u5927\u96fe") {
                            if (actionName == "\u72c2\u98ce") {
                                if (index > 0) {
                                    // Here optionCards holds 0/1 flags rather than card ids.
                                    // Clearing every entry before setting one leaves exactly one
                                    // flag set.
                                    for (int i = 0; i < table.optionCards.size(); i++) {
                                        table.optionCards.set(i, 0);
                                    }
                                    table.optionCards.set(index - 1, 1);
                                    return;
                                }
                            } else if (actionName == "\u653b\u5fc3\u9009\u724c") {
                                if (index > 0 && table.pickTurn > 0) {
                                    int cardId = (Integer) table.optionCards.get(index - 1);
                                    // The suit is read through the player at currentSeat. Entries
                                    // of 0 or below are empty slots and cannot be chosen.
                                    if (cardId > 0 && table.players[table.currentSeat].suitOf(cardId) == "\u7ea2\u6843") {
                                        selectedIndex = index;
                                        message = "\u60a8\u9009\u62e9\u4e86" + GameData.cards[cardId].name;
                                        canConfirm = true;
                                    }
                                } else if (table.pickTurn <= 0) {
                                    selectedIndex = 0;
                                }
                            } else if (actionName == "\u89c2\u661f") {
                                //两次点选交换牌堆顶/底的两张牌
                                if (selectedIndex > 0) {
                                    if (swapIndex == 0) {
                                        swapIndex = selectedIndex;
                                    } else {
                                        if (selectedIndex != swapIndex) {
                                            // Values 1 to 5 are top-pile positions and 6 upward
                                            // are bottom-pile positions. All four pairings swap in
                                            // place, so the piles never change size.
                                            if (selectedIndex <= 5) {
                                                if (swapIndex <= 5) {
                                                    int temp = this.topCards[swapIndex - 1];
                                                    this.topCards[swapIndex - 1] = this.topCards[selectedIndex - 1];
                                                    this.topCards[selectedIndex - 1] = temp;
                                                } else {
                                                    int temp = bottomCards[swapIndex - 6];
                                                    bottomCards[swapIndex - 6] = this.topCards[selectedIndex - 1];
                                                    this.topCards[selectedIndex - 1] = temp;
                                                }
                                            } else if (swapIndex <= 5) {
                                                int temp = this.topCards[swapIndex - 1];
                                                this.topCards[swapIndex - 1] = bottomCards[selectedIndex - 6];
                                                bottomCards[selectedIndex - 6] = temp;
                                            } else {
                                                int temp = bottomCards[swapIndex - 6];
                                                bottomCards[swapIndex - 6] = bottomCards[selectedIndex - 6];
                                                bottomCards[selectedIndex - 6] = temp;
                                            }
                                        }
                                        selectedIndex = 0;
                                        swapIndex = 0;
                                    }
                                }
                            } else if (actionName == "\u6d89\u730e") {
                                //同花色只能拿一张
                                if (selectedIndex > 0) {
                                    // Positions 1 to 5 are revealed cards and 6 to 10 are taken
                                    // cards. Both are bounded by the list sizes, because the lists
                                    // may be shorter than five.
                                    if (selectedIndex <= 5 && selectedIndex <= table.revealedCards.size()) {
                                        int cardId = (Integer) table.revealedCards.get(selectedIndex - 1);
                                        if (cardId > 0) {
                                            String suit = player.suitOf(cardId);
                                            // Taking a card sends every other taken card of the
                                            // same suit back to its revealed slot, so at most one
                                            // card per suit stays taken. For example, after taking
                                            // slot 3, taking a same-suit card from slot 1 returns
                                            // slot 3.
                                            table.takenCards.set(selectedIndex - 1, cardId);
                                            table.revealedCards.set(selectedIndex - 1, 0);
                                            for (int i = 0; i < table.takenCards.size(); i++) {
                                                int otherCard = (Integer) table.takenCards.get(i);
                                                if (i != selectedIndex - 1 && otherCard > 0 && player.suitOf(otherCard).equals(suit)) {
                                                    table.revealedCards.set(i, otherCard);
                                                    table.takenCards.set(i, 0);
                                                }
                                            }
                                        }
                                    } else if (selectedIndex - 5 <= 5 && selectedIndex - 5 <= table.takenCards.size()) {
                                        int cardId = (Integer) table.takenCards.get(selectedIndex - 6);
                                        if (cardId > 0) {
                                            table.takenCards.set(selectedIndex - 6, 0);
                                            table.revealedCards.set(selectedIndex - 6, cardId);
                                        }
                                    }
                                    selectedIndex = 0;
                                }
                            } else if (actionName != "\u88ab\u53cd\u95f4" && actionName != "\u88ab\u4f0f\u6740") {
                                if (actionName == "\u9009\u5316\u8eab\u6280\u80fd") {
                                    if (index > 0) {
                                        selectedIndex = index;
                                        int skillId = (Integer) table.optionCards.get(index - 1);
                                        message = "\u60a8\u9009\u62e9\u4e86" + GameData.skills[skillId].name;
                                        canConfirm = true;
                                    }
                                } else if (actionName == "\u50b2\u624d\u9009\u724c") {
                                    // The chosen card is first renamed by two skills. It then
                                    // passes if its name matches requiredCard, if it is one of two
                                    // variants of the required card, or if requiredFlag is 1 and
                                    // it is the named substitute. A failing choice still shows its
                                    // name with a marker and leaves canConfirm false.
                                    if (index > 0) {
                                        selectedIndex = index;
                                        int cardId = (Integer) table.optionCards.get(index - 1);
                                        String cardName = GameData.cards[cardId].name;
                                        if (player.hasSkill("\u6b66\u795e") && GameData.cards[cardId].suit == "\u7ea2\u6843") {
                                            cardName = "\u6740";
                                        }
                                        if (player.hasSkill("\u7981\u9152") && GameData.cards[cardId].name == "\u9152") {
                                            cardName = "\u6740";
                                        }
                                        canConfirm = false;
                                        if (cardName == table.requiredCard) {
                                            canConfirm = true;
                                        } else if (table.requiredCard == "\u6740") {
                                            if (cardName == "\u706b\u6740" || cardName == "\u96f7\u6740") {
                                                canConfirm = true;
                                            }
                                        } else if (table.requiredCard == "\u6843" && table.requiredFlag == 1 && cardName == "\u9152") {
                                            canConfirm = true;
                                        }
                                        if (canConfirm) {
                                            message = "\u60a8\u9009\u62e9\u4e86" + cardName;
                                        } else {
                                            message = "\u60a8\u9009\u62e9\u4e86" + cardName + "(\u4e0d\u53ef)";
                                        }
                                    }
                                } else if (actionName != "\u53cd\u9988" && actionName != "\u731b\u8fdb" && actionName != "\u70c8\u5203\u62bd\u724c"
                                        && actionName != "\u7729\u60d1\u62ff\u724c" && actionName != "\u5bd2\u51b0\u5251"
                                        && actionName != "\u9e92\u9e9f\u5f13" && actionName != "\u987a" && actionName != "\u62c6"
                                        && actionName != "\u91cd\u987a\u62c6" && actionName != "\u5371\u57ce"
                                        && actionName != "\u6311\u8845\u5f03\u724c" && actionName != "\u5de7\u53d8\u79fb\u724c"
                                        && actionName != "\u5f52\u5fc3") {
                                    if (activeSkillName == "\u86ca\u60d1") {
                                        if (index > 0) {
                                            chosenCardIndex = index;
                                            // pickTurn also selects the list here: positive values
                                            // pick from basicCardNames and others from
                                            // trickCardNames, both read 0-based.
                                            if (table.pickTurn > 0) {
                                                table.declaredCard = table.basicCardNames[index - 1];
                                            } else {
                                                table.declaredCard = table.trickCardNames[index - 1];
                                            }
                                            refreshButtons(0);
                                        }
                                    } else if (activeSkillName == "\u5947\u7b56" && index > 0) {
                                        chosenCardIndex = index;
                                        table.declaredCard = table.instantTrickNames[index - 1];
                                        refreshButtons(0);
                                    }
                                } else if (index > 0 && targetSeat > 0) {
                                    //点选目标角色的区域
                                    int zone = slotToZone(index);
                                    if (zone == 32) {
                                        if (table.players[targetSeat].handCount() == 0) {
                                            zone = 0;
                                        }
                                    } else if (table.players[targetSeat].cardInZone(zone) == 0) {
                                        zone = 0;
                                    }
                                    if (actionName != "\u987a" && actionName != "\u62c6" && actionName != "\u91cd\u987a\u62c6"
                                            && actionName != "\u5f52\u5fc3") {
                                        if (actionName == "\u9e92\u9e9f\u5f13") {
                                            if (zone != 30 && zone != 31) {
                                                zone = 0;
                                            }
                                        } else if (actionName != "\u53cd\u9988" && actionName != "\u731b\u8fdb"
                                                && actionName != "\u70c8\u5203\u62bd\u724c" && actionName != "\u7729\u60d1\u62ff\u724c"
                                                && actionName != "\u5bd2\u51b0\u5251" && actionName != "\u6311\u8845\u5f03\u724c"
                                                && actionName != "\u5371\u57ce") {
                                            if (actionName == "\u5de7\u53d8\u79fb\u724c" && zone == 32) {
                                                zone = 0;
                                            }
                                        } else if (zone < 28) {
                                            zone = 0;
                                        }
                                    }
                                    String zoneName;
                                    switch (zone) {
                                        case 22:
                                            zoneName = "\u65ad";
                                            break;
                                        case 26:
                                            zoneName = "\u4e50";
                                            break;
                                        case 27:
                                            zoneName = "\u95ea";
                                            break;
                                        case 28:
                                            zoneName = "\u6b66\u5668";
                                            break;
                                        case 29:
                                            zoneName = "\u9632\u5177";
                                            break;
                                        case 30:
                                            zoneName = "+1\u9a6c";
                                            break;
                                        case 31:
                                            zoneName = "-1\u9a6c";
                                            break;
                                        case 32:
                                            zoneName = "\u624b\u724c";
                                            break;
                                        default:
                                            return;
                                    }
                                    // zoneSlot is set only after the zone passed every check, so
                                    // the highlight in drawTargetZones always marks a selectable
                                    // cell.
                                    zoneSlot = index;
                                    if (actionName == "\u5de7\u53d8\u79fb\u724c") {
                                        message = "\u5de7\u53d8:" + table.players[targetSeat].name + "\u7684" + zoneName + "\u7ed9\uff1f";
                                        // A previously held target is released before the
                                        // transfer. Zeroing pendingTarget afterwards keeps the
                                        // next tap from releasing it again.
                                        if (pendingTarget > 0) {
                                            releaseTarget(pendingTarget);
                                        }
                                        pendingTarget = 0;
                                        // This action moves the card at once and never sets
                                        // canConfirm.
                                        player.transferCard(table.players[targetSeat], zone, action);
                                    } else {
                                        message = new StringBuilder(String.valueOf(actionName)).append(":").append(table.players[targetSeat].name)
                                                .append("\u7684").append(zoneName).toString();
                                        canConfirm = true;
                                    }
                                }
                            } else if (index > 0) {
                                selectedIndex = index;
                                message = "\u60a8\u9009\u62e9\u4e86" + table.optionNames[selectedIndex - 1];
                                canConfirm = true;
                            }
                        } else if (index > 0) {
                            // This flips a 0/1 flag for multi-select. Tapping twice restores the
                            // entry. Only one of the two actions refreshes its buttons afterwards.
                            if (((Integer) table.optionCards.get(index - 1)).intValue() == 0) {
                                table.optionCards.set(index - 1, 1);
                            } else {
                                table.optionCards.set(index - 1, 0);
                            }
                            if (actionName == "\u4e03\u661f\u6362\u724c") {
                                refreshButtons(0);
                            }
                        }
                    } else if (index > 0) {
                        selectedIndex = index;
                        int heroId = (Integer) table.heroOptions.get(selectedIndex - 1);
                        message = "\u60a8\u9009\u62e9\u4e86" + GameData.heroes[heroId].name;
                        canConfirm = true;
                    }
                } else if (index > 0) {
                    // Skill ids of 0 or below are skipped. The rest are joined with commas after
                    // the hero name, in the form name(skill,skill).
                    selectedIndex = index;
                    int heroId = (Integer) table.optionCards.get(selectedIndex - 1);
                    int skillId1 = GameData.heroes[heroId].skill1;
                    String skills;
                    if (skillId1 > 0) {
                        skills = GameData.skills[skillId1].name;
                    } else {
                        skills = "";
                    }
                    int skillId2 = GameData.heroes[heroId].skill2;
                    if (skillId2 > 0) {
                        skills = new StringBuilder(String.valueOf(skills)).append(",").append(GameData.skills[skillId2].name).toString();
                    }
                    int skillId3 = GameData.heroes[heroId].skill3;
                    if (skillId3 > 0) {
                        skills = new StringBuilder(String.valueOf(skills)).append(",").append(GameData.skills[skillId3].name).toString();
                    }
                    int skillId4 = GameData.heroes[heroId].skill4;
                    if (skillId4 > 0) {
                        skills = new StringBuilder(String.valueOf(skills)).append(",").append(GameData.skills[skillId4].name).toString();
                    }
                    int skillId5 = GameData.heroes[heroId].skill5;
                    String skillList = skillId5 > 0
                            ? new StringBuilder(String.valueOf(skills)).append(",").append(GameData.skills[skillId5].name).toString()
                            : skills;
                    message = new StringBuilder(String.valueOf(GameData.heroes[heroId].name)).append("(").append(skillList).append(")")
                            .toString();
                    canConfirm = true;
                }
            } else if (index > 0 && ((Integer) table.pickedFlags.get(index - 1)).intValue() == 0) {
                selectedIndex = index;
                int heroId = (Integer) table.optionCards.get(index - 1);
                message = "\u60a8\u9009\u62e9\u4e86" + GameData.heroes[heroId].name;
                canConfirm = true;
            }
        } else if (index > 0) {
            // pickedIndex records the tapped card, and optionCards is read 0-based.
            pickedIndex = index;
            int cardId = (Integer) table.optionCards.get(pickedIndex - 1);
            if (actionName != "\u6025\u88ad\u9009\u724c" && actionName != "\u6025\u88ad") {
                if (activeSkillName == "\u6392\u5f02") {
                    // Overwriting actionName sends later taps down a different branch. The
                    // starting card is put into the Action before beginSkill so the skill starts
                    // from it.
                    actionName = "\u6392\u5f02";
                    selectedIndex = 0;
                    swapIndex = 0;
                    zoneSlot = 0;
                    resetSelection();
                    action.reset();
                    action.cards.add(Integer.valueOf(cardId));
                    action.skillName = "\u6392\u5f02";
                    message = "\u8bf7\u9009\u62e9\u6392\u5f02\u7684\u724c\u548c\u5bf9\u8c61";
                    player.beginSkill(action);
                    pickIndex = index;
                    canConfirm = false;
                } else {
                    message = "\u60a8\u9009\u62e9\u4e86" + GameData.cards[cardId].name;
                    selectedIndex = pickedIndex;
                    canConfirm = true;
                }
            } else {
                // The action is switched to a zone-taking one, while activeSkillName keeps the
                // originating skill. Later taps then go through the target-zone branch above, with
                // the chosen card already in the Action.
                actionName = "\u987a";
                activeSkillName = "\u6025\u88ad";
                selectedIndex = 0;
                zoneSlot = 0;
                resetSelection();
                action.reset();
                action.cards.add(Integer.valueOf(cardId));
                action.skillName = "\u6025\u88ad";
                message = "\u8bf7\u9009\u62e9\u6025\u88ad\u7684\u5bf9\u8c61\u548c\u7269\u4ef6";
                controller.skillHandler.perform(player, "\u987a", action);
                canConfirm = false;
            }
        }
    }
}
