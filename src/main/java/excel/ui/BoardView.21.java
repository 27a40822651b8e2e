package excel.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Path;
import android.media.AudioManager;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import excel.game.Action;
import excel.game.GameFlow;
import excel.game.GameState;
import excel.game.GeneralTable;
import excel.game.Player;
import excel.game.SurfaceRenderThread;

import java.util.ArrayList;

/**
 * Game board surface. It turns taps into selections and commands on the shared GameState, and runs
 * a render thread while the surface exists.
 */
public final class BoardView extends SurfaceView implements GestureDetector.OnGestureListener,
        SurfaceHolder.Callback, View.OnTouchListener {

    public GameFlow controller;
    public int handSlots[];
    Bitmap background3;
    public SurfaceRenderThread renderThread;
    /**
     * The music stream volume is read once when the view is built. Later volume changes are not
     * seen here.
     */
    AudioManager audioManager = (AudioManager) getContext().getSystemService(Context.AUDIO_SERVICE);
    float volume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);

    public boolean autoPlay2 = false;
    public Player player;
    public boolean armed;
    public boolean autoEnd;
    public boolean pendingPick;
    public boolean cancelSelected;
    public boolean choiceMade;
    public boolean autoPlay;
    public GameState table;
    public boolean extraReady;
    public ArrayList chosenIds;
    public ArrayList selectedCards;
    public ArrayList disabledIndexes;
    public String message;
    public String subName;
    public String savedMessage;
    public String skillName;
    public int hoverIndex = 0;
    public ExcelSGS game;
    private SurfaceHolder surfaceHolder;
    private boolean dragActive = false;
    /**
     * The seat whose role strip is open, or 0 when none is open. It is used together with
     * dragActive.
     */
    private int counterUnused = 0;
    private int cardCountA;
    private int cardCountB;
    private int targetSlot;
    private int clickedSlot;
    private int fourthPick;
    private int secondPick;
    private int thirdPick;
    public int selectedIndex;// 选中索引
    public int pickedGeneral;
    public int pendingCount;
    public int pageIndex;// 页索引
    public int panelRowOffset;
    public int panelOffset;
    public int panelColOffset;
    private float confirmTop;
    private float cancelTop;
    private float cancelBottom;
    private float discardBottom;
    private float confirmBottom;
    private float confirmRight;
    private float cancelLeft;
    private float cancelRight;
    private float discardLeft;
    private float discardRight;
    private float discardTop;
    private float confirmLeft;
    private float helpButtonX;
    private float helpButtonY;
    private float helpButtonW;
    private float helpButtonH;
    private float scaleX;
    private float arcLeft;
    private float arcTop;
    private float arcRight;
    private float arcBottom;
    private float baseScaleY;
    private float expandLeft;
    private float expandTop;
    private float expandRight;
    private float expandBottom;

    // role marker strips beside seats 2 to 8
    private float slot2Top;
    private float cell2Right;
    private float slot3Top;
    private float cell3Right;
    private float slot4Top;
    private float cell4Right;
    private float slot5Top;
    private float cell5Right;
    private float slot6Top;
    private float cell6Right;
    private float slot7Top;
    private float cell7Right;
    private float slot8Top;
    private float cell8Right;
    /**
     * Maps a row and column of the general picker to an offset within a page of twelve.
     */
    private int[][] deckGrid;
    private float auxOffset;
    private float gridRight;
    private float gridBottom;
    private float fogRight;
    private float fogBottom;
    private float button1Left;
    private float button1Top;
    private float button1Right;
    private float button1Bottom;
    private float button2Left;
    private float button2Top;
    private float button2Right;
    private float button2Bottom;
    private float extraLeft;
    private float extraTop;
    private float extraRight;
    private float extraBottom;
    private float pageLeft;
    private float pageTop;
    private float pageRight;
    private float pageBottom;
    private float pauseLeft;
    private float pauseTop;
    private float pauseRight;
    private float pauseBottom;
    private float toggleLeft;
    private float toggleTop;
    private float toggleRight;
    private float toggleBottom;
    private float clockX;
    private float clockY;
    private float closeWidth;
    private float closeHeight;
    Path outlinePath = new Path();
    Path arrowPath = new Path();
    int cardWidthPx = 0;

    @Override
    public final boolean onTouchEvent(MotionEvent event) {
        // The role row stays 0 unless a strip row is hit.
        int roleRow = 0;

        float x = event.getX();
        float y = event.getY();

        touch:
        {
            // Only the initial press is handled, and never while the table has input locked. Moves
            // and releases go straight to the superclass.
            if (event.getAction() == MotionEvent.ACTION_DOWN && !table.inputLocked) {
                try {

                    if (x >= toggleLeft && x <= toggleRight && y >= toggleTop && y <= toggleBottom) {
                        // The toggle works only when one of the two permissions is set. Message 43
                        // is sent after switching on and 42 after switching off.
                        if (game.canToggle || game.toggleAllowed) {
                            game.toggled = !game.toggled;

                            if (game.toggled) {
                                game.handler.sendEmptyMessage(43);
                            } else {
                                game.handler.sendEmptyMessage(42);
                            }
                        }
                    } else if (x > clockX && x < clockX + closeWidth && y > clockY && y < clockY + closeHeight) {
                        captureScreen(false);
                        // 拖动
                    } else if (dragActive && table.screenMode == 0 && counterUnused > 1) {
                        // a role is picked from the open strip of the marked seat
                        if ((x > cell2Right - 25.0F * scaleX && x < cell2Right && y > slot2Top && y < slot2Top + 100F * baseScaleY
                                || x > cell3Right - 25.0F * scaleX && x < cell3Right && y > slot3Top && y < slot3Top + 100F * baseScaleY
                                || x > cell4Right - 25.0F * scaleX && x < cell4Right && y > slot4Top && y < slot4Top + 100F * baseScaleY
                                || x > cell5Right - 25.0F * scaleX && x < cell5Right && y > slot5Top && y < slot5Top + 100F * baseScaleY
                                || x > cell6Right - 25.0F * scaleX && x < cell6Right && y > slot6Top && y < slot6Top + 100F * baseScaleY
                                || x > cell7Right - 25.0F * scaleX && x < cell7Right && y > slot7Top && y < slot7Top + 100F * baseScaleY
                                || x > cell8Right - 25.0F * scaleX && x < cell8Right && y > slot8Top && y < slot8Top + 100F * baseScaleY)
                                && findCellAt(x, y) == counterUnused) {
                            // The strip is 100 units tall and split into four rows of 25, so the
                            // row is 0 to 3. For example, with baseScaleY 1.5, a strip top of 200
                            // and y 290, the row is 90 / 37.5 = 2.
                            switch (counterUnused) {
                                case 2:
                                    roleRow = (int) ((y - slot2Top) / (25F * baseScaleY));
                                    break;
                                case 3:
                                    roleRow = (int) ((y - slot3Top) / (25F * baseScaleY));
                                    break;
                                case 4:
                                    roleRow = (int) ((y - slot4Top) / (25F * baseScaleY));
                                    break;
                                case 5:
                                    roleRow = (int) ((y - slot5Top) / (25F * baseScaleY));
                                    break;
                                case 6:
                                    roleRow = (int) ((y - slot6Top) / (25F * baseScaleY));
                                    break;
                                case 7:
                                    roleRow = (int) ((y - slot7Top) / (25F * baseScaleY));
                                    break;
                                case 8:
                                    roleRow = (int) ((y - slot8Top) / (25F * baseScaleY));
                                    break;
                                default:
                                    break;
                            }
                            // Row 0 puts back the unknown mark "？". A row outside 0 to 3 leaves
                            // the mark unchanged.
                            switch (roleRow) {
                                case 0:
                                    table.seats[counterUnused].roleMark = "？";
                                    break;
                                case 1:
                                    table.seats[counterUnused].roleMark = "忠臣";
                                    break;
                                case 2:
                                    table.seats[counterUnused].roleMark = "内奸";
                                    break;
                                case 3:
                                    table.seats[counterUnused].roleMark = "反贼";
                                    break;
                                default:
                                    break;
                            }
                        }
                        // Any tap while a strip is open closes it, whether or not a row was
                        // picked. A tap elsewhere therefore only dismisses the strip.
                        dragActive = false;
                        counterUnused = 0;
                    } else {
                        // In screen mode -1 any tap resets the selection.
                        if (table.screenMode == -1) {
                            resetSelection();
                        } else if (table.screenMode >= 0) {
                            // The expand region is checked in every non-negative screen mode
                            // before the mode-specific buttons. The same tap can also reach a
                            // button below it. Toggling it resets all panel offsets.
                            if (x >= expandLeft && x <= expandRight && y >= expandTop && y <= expandBottom) {
                                autoPlay2 = !autoPlay2;
                                panelRowOffset = 0;
                                panelColOffset = 0;
                                panelOffset = 0;
                            }
                            // In screen mode 5 with game mode 22, the overlay buttons are checked
                            // while the overlay is shown. The extra area reopens the overlay while
                            // it is hidden.
                            if (table.screenMode == 5) {
                                if (table.gameMode == 22 && table.overlayShown) {
                                    if (x >= button1Left && x <= button1Top && y >= button1Right && y <= button1Bottom) {
                                        table.overlayShown = false;
                                    } else if (x >= button2Left && x <= button2Right && y >= button2Top && y <= button2Bottom) {
                                        captureScreen(false);
                                    }
                                } else {
                                    if (x >= confirmLeft && x <= confirmRight && y >= confirmTop && y <= confirmBottom) {
                                        resetSelection();
                                    } else if (x >= cancelLeft && x <= cancelRight && y >= cancelTop && y <= cancelBottom) {
                                        captureScreen(false);
                                    } else if (x >= discardLeft && x <= discardRight && y >= discardTop && y < discardBottom) {
                                        // the discard area does nothing on this screen
                                    } else {
                                        if (table.gameMode == 22 && !table.overlayShown) {
                                            if (x >= extraLeft && x <= extraRight && y >= extraTop && y < extraBottom) {
                                                table.overlayShown = true;
                                            }
                                        }
                                    }
                                }
                            } else if (table.screenMode == 0) {
                                // Only the top 25-unit cell of a seat's strip opens it, and only
                                // in game modes 5 and 8 while marking is not locked. Once open,
                                // the same strip is 100 units tall and offers four rows.
                                if (!dragActive && (table.gameMode == 5 || table.gameMode == 8) && !game.markingLocked && ((x > cell2Right - 25.0F * scaleX && x < cell2Right && y > slot2Top && y < slot2Top + 25F * baseScaleY)
                                        ||
                                        (x > cell3Right - 25.0F * scaleX && x < cell3Right && y > slot3Top && y < slot3Top + 25F * baseScaleY)
                                        ||
                                        (x > cell4Right - 25.0F * scaleX && x < cell4Right && y > slot4Top && y < slot4Top + 25F * baseScaleY)
                                        ||
                                        (x > cell5Right - 25.0F * scaleX && x < cell5Right && y > slot5Top && y < slot5Top + 25F * baseScaleY)
                                        ||
                                        (x > cell6Right - 25.0F * scaleX && x < cell6Right && y > slot6Top && y < slot6Top + 25F * baseScaleY)
                                        ||
                                        (x > cell7Right - 25.0F * scaleX && x < cell7Right && y > slot7Top && y < slot7Top + 25F * baseScaleY)
                                        ||
                                        (x > cell8Right - 25.0F * scaleX && x < cell8Right && y > slot8Top && y < slot8Top + 25F * baseScaleY)))
                                {
                                    int cell = findCellAt(x, y);
                                    // Seat 1 and the player's own seat cannot be marked. Opening a
                                    // strip also turns autoPlay2 off.
                                    if (cell > 1 && cell != table.selfSeat) {
                                        counterUnused = cell;
                                        dragActive = true;
                                        autoPlay2 = false;
                                    }
                                } else if (x >= helpButtonX && x <= helpButtonW && y >= helpButtonY && y <= helpButtonH) {
                                    showHelp();
                                } else if (x >= discardLeft && x <= discardRight && y >= discardTop && y <= discardBottom) {
                                    // The discard area acts only when both autoPlay and autoEnd
                                    // are set. It wipes every selection list and leaves command 4
                                    // for the game loop.
                                    if (autoPlay && autoEnd) {
                                        pendingPick = false;
                                        armed = false;
                                        autoPlay = false;
                                        choiceMade = false;
                                        autoEnd = false;
                                        table.selectionCount = 0;
                                        table.multiSelectCount = 0;
                                        selectedCards.clear();
                                        chosenIds.clear();
                                        disabledIndexes.clear();
                                        table.pendingCards.clear();
                                        table.pendingTargets.clear();
                                        table.command = 4;
                                    }
                                } else if (x >= confirmLeft && x <= confirmRight && y >= confirmTop && y <= confirmBottom) {
                                    if (pendingPick && choiceMade) {
                                        Action action = new Action();
                                        message = "";
                                        table.confirmed = true;
                                        table.selectionCount = 0;
                                        table.multiSelectCount = 0;
                                        // Pending cards and targets are cleared only when no query
                                        // is pending and turnStage is 1. Otherwise they stay for
                                        // the step that asked.
                                        if (table.pendingQuery == 0 && table.turnStage == 1) {
                                            table.pendingCards.clear();
                                            table.pendingTargets.clear();
                                        }
                                        pendingPick = false;
                                        armed = false;
                                        autoPlay = false;
                                        choiceMade = false;
                                        autoEnd = false;
                                        if (skillName == "决定") {
                                            controller.proceed();
                                        } else if (skillName == "观星") {
                                            // Only the first five hand slots are read, and only
                                            // positive values are added to the stargaze list.
                                            for (int slot = 0; slot < 5; slot++) {
                                                if (handSlots[slot] > 0) {
                                                    table.stargazeCards.add(handSlots[slot]);
                                                }
                                            }
                                            controller.proceed();
                                        } else if (skillName == "强袭决定") {
                                            // The second raid step is entered only when a target
                                            // exists. Otherwise the skill name is cleared and the
                                            // options are recomputed with an empty name.
                                            if (player.hasRaidTarget(action)) {
                                                subName = "强袭1";
                                                skillName = "强袭1";
                                                message = "请选掉血强袭伤害的对象";
                                            } else {
                                                skillName = "";
                                                message = "无可强袭的对象！";
                                            }
                                            computeOptions(skillName, subName);
                                        } else {
                                            // These decision names are turned back into their base
                                            // skill names before the choice is submitted.
                                            if (skillName == "乱武决定") {
                                                skillName = "乱武";
                                            } else if (skillName == "苦肉决定") {
                                                skillName = "苦肉";
                                            } else if (skillName == "神愤决定") {
                                                skillName = "神愤";
                                            }
                                            table.chosenCards.clear();
                                            if (selectedCards.size() > 0) {
                                                for (int index = 0; index < selectedCards.size(); ++index) {
                                                    String text = "" + selectedCards.get(index);
                                                }
                                                // sort the selected cards in descending order
                                                for (int index = 0; index < selectedCards.size(); ++index) {
                                                    int current = (Integer) selectedCards.get(index);
                                                    for (int other = index + 1; other < selectedCards.size(); ++other) {
                                                        int desc = (Integer) selectedCards.get(other);
                                                        if (current < desc) {
                                                            selectedCards.set(index, desc);
                                                            selectedCards.set(other, current);
                                                        } else {
                                                            desc = current;
                                                        }
                                                        current = desc;
                                                    }
                                                }
                                                for (int index = 0; index < selectedCards.size(); ++index) {
                                                    String text = "" + selectedCards.get(index);
                                                }
                                            }

                                            // The chosen cards are copied to the table in their
                                            // current order and then cleared here, so the table
                                            // holds the only copy.
                                            for (int index = 0; index < selectedCards.size(); ++index) {
                                                int card = (Integer) selectedCards.get(index);
                                                table.chosenCards.add(card);
                                            }

                                            selectedCards.clear();
                                            chosenIds.clear();
                                            disabledIndexes.clear();
                                            pendingCount = 0;
                                            player.resetChoices();

                                            int cardIndex;
                                            int cardValue;
                                            if (subName == "急袭") {
                                                // clickedSlot is 1-based, while the raid and expel
                                                // lists are 0-based.
                                                cardIndex = clickedSlot - 1;
                                                cardValue = (Integer) player.raidCards.get(cardIndex);
                                            } else if (subName == "排异") {
                                                cardIndex = clickedSlot - 1;
                                                cardValue = (Integer) player.expelCards.get(cardIndex);
                                            } else {
                                                cardIndex = cardCountB;
                                                cardValue = player.cardAt(cardIndex);
                                            }

                                            table.cardIndex = cardIndex;
                                            table.cardId = cardValue;
                                            table.targetSlot = targetSlot;
                                            // For these skills the target slot is converted by
                                            // mapSlotToType before it is handed to the table. For
                                            // all others the raw slot is sent.
                                            if (skillName == "反馈" || skillName == "猛进" || skillName == "烈刃抽牌" || skillName == "眩惑拿牌" || skillName == "寒冰剑" || skillName == "麒麟弓" || skillName == "顺" || skillName == "拆" || skillName == "重顺拆" || skillName == "危城"
                                                    || skillName == "挑衅弃牌" || skillName == "巧变移牌" || skillName == "归心") {
                                                table.targetSlot = mapSlotToType(targetSlot);
                                            }
                                            table.selectedIndex = selectedIndex;
                                            table.pickedGeneral = pickedGeneral;
                                            table.secondPick = secondPick;
                                            table.thirdPick = thirdPick;
                                            table.fourthPick = fourthPick;
                                            // While a query is pending, the answer goes back
                                            // through proceed with the sub-skill name. Otherwise
                                            // command 2 is left on the table for the game loop.
                                            if (table.pendingQuery > 0) {
                                                table.subSkill = subName;
                                                controller.proceed();
                                            } else {
                                                table.command = 2;
                                            }
                                        }
                                    }
                                } else if (extraReady && x >= extraLeft && x <= extraRight && y >= extraTop && y <= extraBottom) {
                                    // The extra button is live only while extraReady is set and a
                                    // choice has been made. It always uses the card at cardCountB
                                    // and leaves command 15.
                                    if (pendingPick && choiceMade) {
                                        message = "";
                                        table.confirmed = true;
                                        table.selectionCount = 0;
                                        table.multiSelectCount = 0;
                                        table.pendingCards.clear();
                                        table.pendingTargets.clear();
                                        table.chosenCards.clear();
                                        selectedCards.clear();
                                        chosenIds.clear();
                                        disabledIndexes.clear();
                                        pendingCount = 0;
                                        player.resetChoices();

                                        int index = cardCountB;
                                        int cardValue = player.cardAt(index);
                                        table.cardIndex = index;
                                        table.cardId = cardValue;
                                        table.command = 15;
                                    }
                                } else if (x >= cancelLeft && x <= cancelRight && y >= cancelTop && y <= cancelBottom) {
                                    if (armed && cancelSelected) {
                                        pendingPick = false;
                                        armed = false;
                                        autoPlay = false;
                                        choiceMade = false;
                                        autoEnd = false;
                                        // Cancelling the first raid decision moves on to the
                                        // second raid variant instead of clearing the selection.
                                        if (skillName == "强袭决定") {
                                            subName = "强袭2";
                                            computeOptions("", "强袭2");
                                            message = "请选择武器牌和强袭对象！";
                                        } else {
                                            if (table.pendingQuery == 0 && table.turnStage == 1) {
                                                table.pendingCards.clear();
                                                table.pendingTargets.clear();
                                                skillName = "";
                                            }
                                            pageIndex = 0;
                                            table.selectionCount = 0;
                                            table.multiSelectCount = 0;
                                            message = "";
                                            cardCountA = 0;
                                            cardCountB = 0;
                                            table.confirmed = false;
                                            game.paused = false;
                                            table.cardId = 0;
                                            table.cardIndex = 0;
                                            pendingCount = 0;

                                            selectedCards.clear();
                                            chosenIds.clear();
                                            disabledIndexes.clear();
                                            // Both branches hand control back. Outside a query,
                                            // the options are also rebuilt with no skill selected.
                                            if (table.pendingQuery > 0) {
                                                controller.proceed();
                                            } else {
                                                controller.proceed();
                                                computeOptions("", "");
                                            }
                                        }
                                        // Command 3 is set on every accepted cancel, including the
                                        // raid switch above.
                                        table.command = 3;
                                    }
                                } else if (x >= pageLeft && x <= pageRight && y >= pageTop && y <= pageBottom) {
                                    // Hands of more than 10 cards are shown on two pages, and this
                                    // button flips between page 0 and page 1. Smaller hands ignore
                                    // it.
                                    if (player.handSize() > 10) {
                                        if (pageIndex == 0) {
                                            pageIndex = 1;
                                        } else {
                                            pageIndex = 0;
                                        }
                                    }
                                } else if (x >= pauseLeft && x <= pauseRight && y >= pauseTop && y <= pauseBottom) {
                                    if (!game.paused) {
                                        // The message shown before pausing is kept so it can be
                                        // restored on resume.
                                        savedMessage = message;
                                        message = "游戏暂停中……";
                                        game.paused = true;
                                    } else {
                                        game.paused = false;
                                        // The kept message is put back only when there is one and
                                        // the pause notice is no longer shown. Otherwise a generic
                                        // resume notice replaces it.
                                        if (savedMessage != "" && message != "游戏暂停中……") {
                                            message = savedMessage;
                                        } else {
                                            message = "游戏恢复";
                                        }
                                    }
                                } else if (!game.paused) {
                                    // In these cases a tap selects only when hitTest finds
                                    // something. For 急袭, onSelect is called with whatever hitTest
                                    // returns.
                                    if (((subName == "蛊惑" || subName.equals("奇策")) && skillName != "顺" && skillName != "拆" && skillName != "重顺拆")
                                            || (subName == "龙魂" && table.multiSelectCount > 0)
                                            || skillName == "固政") {
                                        int hit = hitTest(x, y);
                                        if (hit > 0) {
                                            onSelect(hit);
                                        }
                                    } else if (skillName == "急袭") {
                                        onSelect(hitTest(x, y));
                                    }

                                    // The names listed here are picking steps handled by onSelect
                                    // in the else branch. 攻心选牌 falls through to that branch only
                                    // while more than one card is offered.
                                    if (skillName != "选主公" && skillName != "选将" && skillName != "被反间" && skillName != "选副将" && skillName != "闯关" && skillName != "七星换牌"
                                            && skillName != "大雾"
                                            && skillName != "狂风"
                                            && skillName != "五谷选牌"
                                            && skillName != "观星"
                                            && skillName != "涉猎" && skillName != "3V3选将" && skillName != "KOF选将" && skillName != "3V3选主公" && skillName != "KOF选第一武将" && skillName != "KOF选第二武将" && skillName != "KOF选第三武将" && skillName != "3V3选副将" && skillName != "选化身牌" && skillName != "选化身技能" && skillName != "急袭选牌" && (skillName != "攻心选牌" || table.cardChoiceCount <= 1) && skillName != "被伏杀" && skillName != "傲才选牌") {
                                        if (skillName == "点将") {
                                            // The board is 4.5 cells wide: a half-cell page column
                                            // on the left and four full cells. It is four rows
                                            // high: a group row on top and three rows of generals.
                                            // For example, a width of 900 gives cells of 200 and a
                                            // left column of 100.
                                            float cellWidth = (arcRight - arcLeft) * 2.0F / 9.0F;
                                            float rowHeight = (arcBottom - arcTop) / 4.0F;
                                            if (x > arcLeft && x < arcRight && y > arcTop && y < arcBottom) {
                                                if (x > arcLeft + cellWidth / 2.0F && x < arcRight && y > arcTop && y < arcTop + rowHeight) {
                                                    // top row picks a group of generals
                                                    pickedGeneral = (int) ((x - arcLeft - cellWidth / 2.0F) / cellWidth) + 1;
                                                    // Loading a new group clears the chosen general,
                                                    // returns to page 1 and requires a new choice before
                                                    // confirming.
                                                    table.loadGeneralGroup(pickedGeneral);
                                                    selectedIndex = 0;
                                                    secondPick = 1;
                                                    choiceMade = false;
                                                    message = "请您选将^_^";
                                                } else if (x > arcLeft && x < arcLeft + cellWidth / 2.0F && y > arcTop + rowHeight && y < arcBottom) {
                                                    // left column picks a page of twelve generals
                                                    int page = (int) ((y - arcTop - rowHeight) / rowHeight) + 1;
                                                    int size = table.generalPool.size();
                                                    // A page is accepted when it holds at least one
                                                    // general. With 20 generals, page 1 (12 <= 20) and
                                                    // page 2 (12 < 20 <= 24) are accepted, and page 3 is
                                                    // ignored.
                                                    if (page * 12 <= size || (page - 1) * 12 < size && size <= page * 12) {
                                                        secondPick = page;
                                                    }
                                                } else if (x > arcLeft + cellWidth / 2.0F && x < arcRight && y > arcTop + rowHeight && y < arcBottom) {
                                                    int column = (int) ((x - arcLeft - cellWidth / 2.0F) / cellWidth);
                                                    int row = (int) ((y - arcTop - rowHeight) / rowHeight);
                                                    // deckGrid turns the tapped row and column into an
                                                    // offset within the current page of twelve. The page
                                                    // start is added next. For example, page 2 with
                                                    // offset 5 gives pool index 17.
                                                    int gridValue = deckGrid[row][column];
                                                    int poolIndex = (secondPick - 1) * 12 + gridValue;

                                                    // Only an index inside the pool whose generalTaken
                                                    // entry is 0 can be chosen. A taken or empty cell
                                                    // keeps the earlier choice.
                                                    if (poolIndex < table.generalPool.size() && (Integer) table.generalTaken.get(poolIndex) == 0) {
                                                        // selectedIndex is stored 1-based, so 0 means
                                                        // nothing is chosen after a group load.
                                                        selectedIndex = poolIndex + 1;
                                                        int generalId = (Integer) table.generalPool.get(poolIndex);
                                                        message = "您选择了" + GeneralTable.entries[generalId].name;
                                                        choiceMade = true;
                                                    }
                                                }
                                            }
                                        } else if (skillName != "反馈" && skillName != "猛进" && skillName != "烈刃抽牌" && skillName != "眩惑拿牌"
                                                && skillName != "寒冰剑"
                                                && skillName != "麒麟弓"
                                                && skillName != "挑衅弃牌") {
                                            if (skillName == "顺" || skillName == "拆" || skillName == "重顺拆" || skillName == "危城" || skillName == "巧变移牌"
                                                    || skillName == "归心" || subName == "排异") {
                                                int hit = hitTest(x, y);
                                                onSelect(hit);
                                                if (hit > 0) {
                                                    // A tap that lands on a shown card ends handling
                                                    // here, so it does not also select a seat or a hand
                                                    // card. onSelect still runs when nothing was hit.
                                                    break touch;
                                                }
                                            }

                                            // Cell 1 is handled as the card area, and cells above
                                            // 1 are seats, whose tapped menu entry is passed
                                            // along.
                                            int cell = findCellAt(x, y);
                                            if (cell == 1) {
                                                int card = hitTest2(x, y);
                                                if (card > 0) {
                                                    selectCard2(card);
                                                }
                                            } else if (cell > 1) {
                                                selectTarget(cell, findMenuAt(cell, x, y));
                                            }
                                        } else {
                                            onSelect(hitTest(x, y));
                                        }
                                    } else {
                                        onSelect(hitTest(x, y));
                                        if (skillName == "七星换牌") {
                                            if (findCellAt(x, y) == 1) {
                                                int card = hitTest2(x, y);
                                                // In 七星换牌 only card values 1 to 20 in the card area
                                                // can be selected.
                                                if (card > 0 && card < 21) {
                                                    selectCard2(card);
                                                }
                                            }
                                        } else if (skillName == "大雾" || skillName == "狂风") {
                                            int cell;
                                            // Taps in the area between gridRight/gridBottom and
                                            // fogRight/fogBottom count as cell 0. So does a tap in
                                            // cell 1 whose hitTest2 result is below 99.
                                            if (x > gridRight && x < fogRight && y > gridBottom && y < fogBottom) {
                                                cell = 0;
                                            } else {
                                                cell = findCellAt(x, y);
                                                if (cell == 1 && hitTest2(x, y) < 99) {
                                                    cell = 0;
                                                }
                                            }
                                            if (skillName == "狂风") {
                                                toggleWindSelection(cell);
                                            } else {
                                                toggleFogSelection(cell);
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                    table.errorOccurred = true;
                    controller.reportError(e);
                    e.printStackTrace();
                }
            }
        }
        // The superclass sees every event, handled or not.
        return super.onTouchEvent(event);
    }

    @Override
    public final void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

    }

    @Override
    public final void surfaceCreated(SurfaceHolder holder) {
        // 启动游戏线程渲染游戏绘图主画面
        renderThread = new SurfaceRenderThread(surfaceHolder, this, controller);
        renderThread.setRunning(true);
        renderThread.start();
    }

    @Override
    public final void surfaceDestroyed(SurfaceHolder holder) {
        // Only the running flag is cleared here. The thread is left to finish its loop on its own.
        renderThread.setRunning(false);
    }
}
