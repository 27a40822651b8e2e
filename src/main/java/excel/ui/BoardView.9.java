package excel.ui;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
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

import java.util.ArrayList;

// Surface view that draws and processes the game board.
public final class BoardView extends SurfaceView
implements GestureDetector.OnGestureListener, SurfaceHolder.Callback, View.OnTouchListener
{
    Bitmap background;
    Bitmap cancelIcon;
    Bitmap diamondBitmap;
    Bitmap redPeachBitmap;
    Bitmap blackPeachBitmap;
    Bitmap defaultIcon;
    Bitmap cardMark;
    Bitmap fieldCardMark;
    Bitmap selectedSlotIcon;
    Bitmap unselectedSlotIcon;
    Bitmap windIcon;
    Bitmap fogIcon;
    Bitmap wisdomIcon;
    Bitmap background2;
    Bitmap aiBitmap;
    Bitmap avatarBackground;
    Bitmap actionButtonIcon;
    Bitmap slashResponseIcon;
    Bitmap logAreaBackground;
    Bitmap promptIcon;
    Bitmap quickBuyIcon;
    Bitmap background3;
    Bitmap loyalIcon;
    Bitmap traitorIcon;
    Bitmap rebelIcon;
    Bitmap hiddenRoleIcon;
    /**
     * Initializers run when the view is constructed, after the superclass has set the context. The
     * ratio is therefore fixed at that point and does not follow later volume changes. Stream 3 is
     * STREAM_MUSIC. A max volume of 0 would make the ratio NaN or infinite.
     */
    AudioManager audioManager = (AudioManager) getContext().getSystemService("audio");
    float volume = audioManager.getStreamVolume(3);
    float maxVolume = audioManager.getStreamMaxVolume(3);
    float volumeRatio = volume / maxVolume;
    private Paint numberPaint = null;
    private Paint fillPaint = null;
    private Paint countPaint = null;
    private Paint numberPaint2 = null;
    private Paint hintPaint = null;
    private Paint logPaint = null;
    private Paint linePaint = null;
    private Paint statusPaint = null;
    private Paint dreamPaint = null;
    private Paint fiercePaint = null;
    private Paint markerPaint = null;
    private Paint framePaint = null;
    private Paint noticePaint = null;
    public boolean autoPlay2 = false;
    public int selectedIndex2 = 0;
    public int selectedIndex3 = 0;
    public int hoverIndex = 0;
    Path highlightPath = new Path();
    Path arrowPath = new Path();
    int mode = 0;
    public int[] handSlots;
    private float bannerY;
    private float baseScaleY;
    private float scaleX;
    private float iconScale;
    private float cellHeight;
    private float cardIconSize;
    public float scrollOffset;
    private float cardLeft;
    private float slot2Top;
    private float cell2Right;
    private float cell8Right;
    private float skillImageX;
    private float skillImageY;
    private float areaLeft;
    private float areaRight;
    private float areaTop;
    private float areaBottom;
    private float logX;
    private float confirmLeft;
    private float confirmBottom;
    private float expandedLogX;
    private float expandedLogY;
    private float[] cardXs;
    private float[] cardYs;
    public boolean waiting;
    public boolean equipPrompt;
    public boolean autoEnd;
    public boolean armed;
    public boolean cancelSelected;
    public ArrayList selectedCards;
    public Player player;
    public String skillName;
    public String subName;
    public String message;
    private int chosenCardId;
    private int targetCode;
    public int selectedIndex;
    public int pendingCount;
    public int firstPick;
    private int secondPick;
    public int pageIndex;
    float swipeDelta;
    public int panelOffset;
    public boolean touchLocked;
    GestureDetector gestureDetector;
    public ExcelSGS game;
    public GameState table;
    public GameFlow controller;

    private void selectTarget(int seat, int code) {
        String cardName = this.player.getCardName();
        int handCount = this.player.getHandCount();
        // Code 99 is treated the same as code 0 from here on.
        if (code == 99) {
            code = 0;
        }
        // Seats 0 and 1 are never selectable, which is what lets firstPick, secondPick and
        // pendingCount use 0 to mean "no seat chosen". Only living seats of type 1 or 2 react; any
        // other tap is ignored without touching state.
        if (seat > 1 && !this.table.players[seat].dead && (this.table.players[seat].seatType == 1 || this.table.players[seat].seatType == 2)) {
            // An empty skillName, or any of the listed names, makes the tap a no-op. Every branch
            // below first clears waiting and equipPrompt, so each must set waiting again once the
            // selection is ready to confirm.
            if (this.skillName != "" && this.skillName != "被恩怨" && this.skillName != "眩惑拿牌" && this.skillName != "被笔伐" && this.skillName != "好施给牌" && this.skillName != "被挑衅" && this.skillName != "被激将攻" && this.skillName != "被激将防" && this.skillName != "烈刃出牌" && this.skillName != "离魂给牌" && this.skillName != "危城") {
                this.waiting = false;
                this.equipPrompt = false;
                if (this.skillName == "巧变移牌") {
                    this.selectMoveTarget(seat);
                    return;
                }

                this.selectedIndex = seat;
                this.targetCode = code;
                // Code 32 falls back to 0 when the target holds no hand cards.
                if (this.targetCode == 32 && this.table.players[this.selectedIndex].getHandCount() == 0) {
                    this.targetCode = 0;
                }

                // For this skill, only codes 30 and 31 are accepted. Any other code returns after
                // waiting and equipPrompt have already been cleared.
                if (this.skillName == "麒麟弓" && this.targetCode != 30 && this.targetCode != 31) {
                    return;
                }

                if (this.subName != "缔盟" && this.subName != "挑拨") {
                    if (this.skillName == "借刀") {
                        this.updateSelection();
                        return;
                    }

                    // A slash continues to role selection when the player's only hand card is the
                    // named halberd, or when the other named weapon is equipped.
                    if (this.skillName == "杀" && (handCount == 1 && cardName == "方天画戟" || this.player.hasEquipment("神戟"))) {
                        this.selectRole();
                        return;
                    }

                    if (this.skillName == "业炎") {
                        this.updateStatusText();
                        return;
                    }

                    if (this.skillName != "突袭" && this.skillName != "连环") {
                        if (this.skillName == "甘露") {
                            this.onHeroSelected("甘露");
                            return;
                        }

                        if (this.skillName == "安恤") {
                            this.onHeroSelected("安恤");
                            return;
                        }

                        if (this.skillName == "离间") {
                            Action action = new Action();
                            // Tapping the first pick again deselects it and also drops the second
                            // pick, because the order matters here. The prompt then asks again for
                            // the target who plays first.
                            if (this.firstPick == this.selectedIndex) {
                                this.activate(this.selectedIndex);
                                this.firstPick = 0;
                                if (this.secondPick > 0) {
                                    this.activate(this.secondPick);
                                    this.secondPick = 0;
                                }

                                this.controller.skillHandler.notifySkill(this.player, "离间1", action);
                                this.waiting = false;
                                this.message = this.skillName + ":请选择先出杀的对象";
                            } else if (this.secondPick == this.selectedIndex) {
                                this.activate(this.selectedIndex);
                                this.secondPick = 0;
                                this.message = this.skillName + ":请选择后出杀的对象";
                                this.waiting = false;
                            } else {
                                // At most two seats can be held. A third distinct seat is refused
                                // and leaves both picks as they are.
                                if (this.firstPick > 0 && this.secondPick > 0) {
                                    this.message = this.skillName + "(不能选择两个以上对手)";
                                    this.waiting = true;
                                    return;
                                }

                                this.setSeatName(this.selectedIndex, this.skillName);
                                // The first seat picked is reported to the skill handler right
                                // away. The second is only stored, and the VS message below shows
                                // that both are set.
                                if (this.firstPick == 0) {
                                    this.secondPick = 0;
                                    this.firstPick = this.selectedIndex;
                                    this.controller.skillHandler.notifySkillTarget(this.player, "离间2", "", 0, this.firstPick, action);
                                    this.message = this.skillName + ":请选择后出杀的对象";
                                } else {
                                    this.secondPick = this.selectedIndex;
                                }
                            }

                            // Example: firstPick 3 and secondPick 5 give "<skill>=>name3 VS name5"
                            // with waiting true. If either pick is 0, the message from the branch
                            // above stays.
                            if (this.firstPick > 0 && this.secondPick > 0) {
                                String roleA = this.table.players[this.firstPick].name;
                                String roleB = this.table.players[this.secondPick].name;
                                this.message = this.skillName + "=>" + roleA + " VS " + roleB;
                                this.waiting = true;
                            }

                            return;
                        }

                        if (this.skillName == "杀" && this.player.hasSkill("天义") && this.player.skillUses("天义") > 0) {
                            // Up to two slash targets, each toggled by tapping its seat. Unlike
                            // the branch above, deselecting the first pick keeps the second.
                            if (this.firstPick == this.selectedIndex) {
                                this.firstPick = 0;
                                this.activate(this.selectedIndex);
                            } else if (this.secondPick == this.selectedIndex) {
                                this.secondPick = 0;
                                this.activate(this.selectedIndex);
                            } else {
                                if (this.firstPick > 0 && this.secondPick > 0) {
                                    this.waiting = true;
                                    this.message = this.skillName + "(天义)(不能选择两个以上对手)";
                                    return;
                                }

                                this.setSeatName(this.selectedIndex, this.skillName);
                                if (this.firstPick == 0) {
                                    this.firstPick = this.selectedIndex;
                                } else {
                                    this.secondPick = this.selectedIndex;
                                }
                            }

                            // If both picks are cleared, the prompt goes back to offering two
                            // targets and confirmation is disabled.
                            if (this.firstPick == 0 && this.secondPick == 0) {
                                this.message = this.skillName + "(天义):您可以杀2个对手！";
                                this.waiting = false;
                                return;
                            }

                            // Picks are joined in first-then-second order, e.g. "name3,name5".
                            // With only the second pick left, it alone is shown.
                            String targetText = "";
                            if (this.firstPick > 0) {
                                if (targetText == "") {
                                    targetText = this.table.players[this.firstPick].name;
                                } else {
                                    targetText = targetText + "," + this.table.players[this.firstPick].name;
                                }
                            }

                            if (this.secondPick > 0) {
                                if (targetText == "") {
                                    targetText = this.table.players[this.secondPick].name;
                                } else {
                                    targetText = targetText + "," + this.table.players[this.secondPick].name;
                                }
                            }

                            this.message = this.skillName + "(天义):" + targetText;
                            this.waiting = true;
                            return;
                        }

                        if (this.skillName == "直谏") {
                            String heroName = "";
                            if (this.chosenCardId > 0) {
                                heroName = GameData.heroes[this.chosenCardId].label;
                            }

                            this.message = this.skillName + heroName + "=>" + this.table.players[this.selectedIndex].name;
                        } else {
                            if (this.subName == "颂词") {
                                this.selectPraise();
                                return;
                            }

                            if (this.subName == "排异") {
                                this.selectExpel();
                                return;
                            }

                            // Choosing a different seat deactivates the previous single target.
                            // Tapping the same seat again keeps it selected without a second
                            // setSeatName call.
                            if (this.firstPick != this.selectedIndex) {
                                if (this.firstPick > 0) {
                                    this.activate(this.firstPick);
                                }

                                this.setSeatName(this.selectedIndex, this.skillName);
                            }

                            this.firstPick = this.selectedIndex;
                            if (this.subName == "" || this.skillName.equals(this.subName)) {
                                this.message = this.skillName + "=>" + this.table.players[this.selectedIndex].name;
                            } else {
                                this.message = this.skillName + "(" + this.subName + ")=>" + this.table.players[this.selectedIndex].name;
                            }

                            // For these skills the chosen seat is also stored in pendingCount and
                            // the target code is dropped. The method returns without setting
                            // waiting, so confirmation is left to a later step.
                            if (this.skillName == "顺" || this.skillName == "拆" || this.skillName == "重顺拆" || this.skillName == "归心") {
                                this.pendingCount = this.selectedIndex;
                                this.targetCode = 0;
                                return;
                            }
                        }

                        // This is reached by the single-target path and by the branch that builds
                        // a message with an optional hero label, when chosenCardId is above 0.
                        this.waiting = true;
                        return;
                    }

                    this.selectMultiTargets();
                    return;
                }

                // Two-seat selection for the two subNames tested above. The seat label is always
                // set to "缔盟", whichever of the two subNames is active.
                String msg1 = "";
                String msg2 = "";
                if (this.firstPick == this.selectedIndex) {
                    this.firstPick = 0;
                    this.activate(this.selectedIndex);
                } else if (this.secondPick == this.selectedIndex) {
                    this.secondPick = 0;
                    this.activate(this.selectedIndex);
                } else {
                    if (this.firstPick > 0 && this.secondPick > 0) {
                        this.waiting = true;
                        this.message = this.subName + "==>只能选择两名角色";
                        return;
                    }

                    this.setSeatName(this.selectedIndex, "缔盟");
                    if (this.firstPick == 0) {
                        this.firstPick = this.selectedIndex;
                    } else {
                        this.secondPick = this.selectedIndex;
                    }
                }

                if (this.firstPick > 0 || this.secondPick > 0) {
                    if (this.firstPick > 0 && this.secondPick > 0) {
                        if (this.subName == "缔盟") {
                            // Confirmation is enabled only when the player can swap cards between
                            // the two chosen seats. Otherwise both stay selected but waiting is
                            // false.
                            if (this.player.canSwapCards(this.table.players[this.firstPick], this.table.players[this.secondPick])) {
                                this.waiting = true;
                            } else {
                                this.waiting = false;
                            }
                        } else if (this.subName == "挑拨") {
                            if (this.firstPick > 0) {
                                msg1 = this.table.players[this.firstPick].name;
                            }

                            if (this.secondPick > 0) {
                                msg2 = this.table.players[this.secondPick].name;
                            }

                            this.message = this.skillName + "=>" + msg1 + " 和 " + msg2;
                            this.waiting = true;
                        }
                    } else {
                        // With one seat held, whichever pick remains is shown followed by "和 ?",
                        // and confirmation stays off.
                        if (this.firstPick > 0) {
                            msg1 = this.table.players[this.firstPick].name;
                        }

                        if (this.secondPick > 0) {
                            msg2 = this.table.players[this.secondPick].name;
                        } else {
                            msg2 = msg1;
                        }

                        this.message = this.skillName + "=>" + msg2 + " 和 ? ";
                        this.waiting = false;
                    }
                } else {
                    this.waiting = false;
                    this.message = this.subName + "==>请选择【" + this.subName + "】的两名角色";
                }
            }
        }
    }

    /**
     * Draws the values only in the light theme. The top value sits at y and the bottom one 12
     * scaled units below it.
     */
    private void drawNumberPair(int topValue, int bottomValue, float x, float y, Canvas canvas) {
        if (this.game.lightTheme) {
            this.drawCenteredText(new StringBuilder(String.valueOf(topValue)).toString(), x, y - 0.0F * this.iconScale, canvas, this.numberPaint2);
            this.drawCenteredText(new StringBuilder(String.valueOf(bottomValue)).toString(), x, y + 12.0F * this.iconScale, canvas, this.numberPaint2);
        }
    }

    private void drawLog(Canvas canvas) {
        int endIndex;
        if (this.autoPlay2) {
            // Scrolling back hides whole lines from the end.
            int scrolledLines = (int) ((float) Math.abs(this.panelOffset) / this.scrollOffset);
            endIndex = this.table.logLines.size();
            if (this.panelOffset < 0) {
                endIndex -= scrolledLines;
            }
        } else {
            endIndex = this.table.logLines.size();
        }

        float baseX;
        float baseY;
        int startIndex;
        if (!this.autoPlay2) {
            baseX = this.logX;
            baseY = this.slot2Top + 15.0F * this.baseScaleY;
            // The compact log shows at most the last 5 lines, and the expanded log the last 15.
            // Both are clamped so that startIndex never drops below 0 when there are fewer lines.
            if (this.table.logLines.size() <= 5) {
                endIndex = this.table.logLines.size();
            } else if (endIndex < 5) {
                endIndex = 5;
            }

            startIndex = endIndex - 5;
            if (startIndex < 0) {
                startIndex = 0;
            }

            if (this.message != "") {
                this.drawCenteredText(this.message, (this.cell8Right + this.confirmLeft) / 2.0F, this.confirmBottom - this.cellHeight / 2.0F, canvas, this.hintPaint);
            }
        } else {
            // Packed ARGB colour: a translucent dark fill behind the expanded log area.
            this.fillPaint.setColor(1627389952);
            canvas.drawRect(new Rect((int) this.areaLeft, (int) this.areaTop, (int) this.areaRight, (int) this.areaBottom), this.fillPaint);
            baseX = this.expandedLogX;
            baseY = this.expandedLogY;
            if (this.table.logLines.size() <= 15) {
                endIndex = this.table.logLines.size();
            } else if (endIndex < 15) {
                endIndex = 15;
            }

            startIndex = endIndex - 15;
            if (startIndex < 0) {
                startIndex = 0;
            }
        }

        for (int index = startIndex; index < endIndex; ++index) {
            String posText = (String) this.table.logLines.get(index);
            if (this.autoPlay2) {
                posText = (index + 1) + ": " + posText;
            }

            if (this.game.lightTheme && !this.autoPlay2) {
                this.logPaint.setColor(-16777216);
            } else {
                this.logPaint.setColor(-256);
            }

            // logCardIds runs parallel to logLines, so both must be appended together. An id above
            // 0 adds a card annotation in brackets, and 0 or less prints the plain line.
            int heroId = (Integer) this.table.logCardIds.get(index);
            if (heroId > 0) {
                String prefix = posText + "(";
                canvas.drawText(prefix, baseX, baseY + (float) (index - startIndex) * this.scrollOffset, this.logPaint);
                // The rect passed in is overwritten by getTextBounds. Only its width is used, to
                // place the suit icon just after the prefix text.
                Rect bounds = new Rect((int) this.areaLeft, (int) this.areaTop, (int) this.areaRight, (int) this.areaBottom);
                this.logPaint.getTextBounds(prefix, 0, prefix.length(), bounds);
                int textWidth = bounds.width();
                String suitText = GameData.heroes[heroId].title;
                String suitKey = GameData.heroes[heroId].suit;
                String heroName = GameData.heroes[heroId].rank;
                // drawText positions by baseline but drawBitmap by top edge. The icon is therefore
                // placed one row higher plus 8 scaled units, so it lines up with the text of its
                // own row. Any unmatched suit key gets the default icon.
                if (suitKey == "\u7ea2\u6843") {
                    canvas.drawBitmap(this.redPeachBitmap, baseX + (float) textWidth + 2.0F, baseY + (float) (index - startIndex - 1) * this.scrollOffset + 8.0F * this.baseScaleY, null);
                } else if (suitKey == "\u65b9\u5757") {
                    canvas.drawBitmap(this.diamondBitmap, baseX + (float) textWidth + 2.0F, baseY + (float) (index - startIndex - 1) * this.scrollOffset + 8.0F * this.baseScaleY, null);
                } else if (suitKey == "\u9ed1\u6843") {
                    canvas.drawBitmap(this.blackPeachBitmap, baseX + (float) textWidth + 2.0F, baseY + (float) (index - startIndex - 1) * this.scrollOffset + 8.0F * this.baseScaleY, null);
                } else {
                    canvas.drawBitmap(this.defaultIcon, baseX + (float) textWidth + 2.0F, baseY + (float) (index - startIndex - 1) * this.scrollOffset + 8.0F * this.baseScaleY, null);
                }

                // The closing text starts 14 scaled units after the icon, which leaves room for
                // the icon's width.
                canvas.drawText(heroName + "\u7684" + suitText + ")", baseX + (float) textWidth + 2.0F + 14.0F * this.scaleX, baseY + (float) (index - startIndex) * this.scrollOffset, this.logPaint);
            } else {
                canvas.drawText(posText, baseX, baseY + (float) (index - startIndex) * this.scrollOffset, this.logPaint);
            }
        }

        // The role bar is drawn only in the compact log, at stage 0, outside the light theme, and
        // while prompts are pending.
        if (!this.autoPlay2 && this.table.pendingPrompts.size() > 0 && !this.game.lightTheme && this.table.stage == 0) {
            this.drawRoleBar(canvas);
        }

        if (this.game.lightTheme && this.table.bannerImageKey != "") {
            Bitmap banner = (Bitmap) GameData.skillImages.get(this.table.bannerImageKey);
            if (banner != null) {
                canvas.drawBitmap(banner, this.skillImageX - 50.0F * this.scaleX, this.skillImageY - 50.0F * this.baseScaleY, null);
            }
        }
    }

    private void drawSeatSlot(Canvas canvas, Bitmap bitmap, int seatIndex, float left, float top, float width, float height) {
        // Slot state is always read from players[5], whatever slot is drawn. seatIndex must be
        // valid for both slotMarks and slotIds.
        int marked = (Integer) this.table.players[5].slotMarks.get(seatIndex);
        // The slot is selected when its id in slotIds equals the active slot id of players[5].
        int selected = this.table.players[5].activeSlotId == (Integer) this.table.players[5].slotIds.get(seatIndex) ? 1 : 0;
        // Draw order matters: the slot bitmap comes first, then the tint when marked, and the
        // selection frame always on top.
        canvas.drawBitmap(bitmap, left, top, null);
        if (marked == 1) {
            this.fillPaint.setColor(-1585414016);
            canvas.drawRect(new Rect((int) left, (int) top, (int) (left + width), (int) (top + height)), this.fillPaint);
        }

        if (selected != 1) {
            canvas.drawBitmap(this.unselectedSlotIcon, left, top, null);
        } else {
            canvas.drawBitmap(this.selectedSlotIcon, left, top, null);
        }
    }

    private void drawPlayer(Player info, float left, float top, float right, float bottom, Canvas canvas) {
        int seat = info.seat;
        // cardXs and cardYs are indexed by seat number and must cover every seat passed in.
        canvas.drawBitmap(this.avatarBackground, this.cardXs[seat], this.cardYs[seat], null);
        if (info.avatar != null) {
            // With alternative avatars on and a non-zero level, the frame replaces the avatar.
            // Nothing is drawn if the frame is null.
            if (this.game.altAvatars && info.level != 0) {
                if (info.frame != null) {
                    canvas.drawBitmap(info.frame, this.cardXs[seat], this.cardYs[seat], null);
                }
            } else {
                canvas.drawBitmap(info.avatar, this.cardXs[seat], this.cardYs[seat], null);
            }

            this.drawAvatarDecorations(info, canvas);
            RectF rect = new RectF(left, top + 40.0F * this.iconScale, right, bottom);
            canvas.drawRoundRect(rect, 1.0F, 1.0F, this.framePaint);
        }

        if (!this.game.lightTheme) {
            canvas.drawBitmap(this.aiBitmap, left, top, null);
        }

        this.drawPlayerMarks(canvas, info);
        if (this.game.lightTheme) {
            canvas.drawLine(left, top, right, top, this.linePaint);
            canvas.drawLine(left, bottom, right, bottom, this.linePaint);
            canvas.drawLine(left, top, left, bottom, this.linePaint);
            canvas.drawLine(right, top, right, bottom, this.linePaint);
        }

        if (info.fixed) {
            this.drawCenteredText("已行动", this.cardIconSize + left, this.cardIconSize + top, canvas, this.statusPaint);
        }

        int count = info.getHandCount();
        String countTxt = new StringBuilder(String.valueOf(count)).toString();
        int max = info.maxHp;
        int hp = info.hp;
        // countPaint is shared, so its colour and bold flag are reset before each use. Later green
        // counters must not leak into the disguise text.
        this.countPaint.setColor(-1);
        this.countPaint.setFakeBoldText(false);
        if (!info.disguiseName.equals("") && info.canTriggerSkill("\u5316\u8eab")) {
            this.drawCenteredText(info.disguiseName + "(化)", (float)(left + 37.5D * (double)this.iconScale), (float)(top + 32.5D * (double)this.iconScale), canvas, this.countPaint);
        }

        this.drawHpBar(hp, max, right - 9.0F * this.iconScale, top + 25.0F * this.iconScale, canvas);
        // The lord icon is always shown. For other players, roles are hidden unless revealRoles or
        // watchMode is on. In that case alias2 picks the icon, and an empty alias2 draws nothing
        // in that corner. An empty gender always shows the hidden-role icon.
        if (info.gender != "") {
            if (info.gender == "主公") {
                canvas.drawBitmap(this.background3, right - 18.0F * this.iconScale, top, null);
            } else if (!this.game.revealRoles && !this.game.watchMode) {
                if (info.alias2 != "") {
                    if (info.alias2 == "主公") {
                        canvas.drawBitmap(this.background3, right - 18.0F * this.iconScale, top, null);
                    } else if (info.alias2 == "内奸") {
                        canvas.drawBitmap(this.traitorIcon, right - 18.0F * this.iconScale, top, null);
                    } else if (info.alias2 == "忠臣") {
                        canvas.drawBitmap(this.loyalIcon, right - 18.0F * this.iconScale, top, null);
                    } else if (info.alias2 == "反贼") {
                        canvas.drawBitmap(this.rebelIcon, right - 18.0F * this.iconScale, top, null);
                    } else {
                        canvas.drawBitmap(this.hiddenRoleIcon, right - 18.0F * this.iconScale, top, null);
                    }
                }
            } else if (info.gender == "主公") {
                canvas.drawBitmap(this.background3, right - 18.0F * this.iconScale, top, null);
            } else if (info.gender == "内奸") {
                canvas.drawBitmap(this.traitorIcon, right - 18.0F * this.iconScale, top, null);
            } else if (info.gender == "忠臣") {
                canvas.drawBitmap(this.loyalIcon, right - 18.0F * this.iconScale, top, null);
            } else if (info.gender == "反贼") {
                canvas.drawBitmap(this.rebelIcon, right - 18.0F * this.iconScale, top, null);
            } else {
                canvas.drawBitmap(this.hiddenRoleIcon, right - 18.0F * this.iconScale, top, null);
            }
        } else {
            canvas.drawBitmap(this.hiddenRoleIcon, right - 18.0F * this.iconScale, top, null);
        }

        // Shares its position with the HP bar. The numeric pair is drawn only in the light theme.
        this.drawNumberPair(hp, max, right - 9.0F * this.iconScale, top + 25.0F * this.iconScale, canvas);
        this.drawCenteredText(countTxt, right - 9.0F * this.iconScale, (float)(bottom - 9.5D * (double)this.iconScale), canvas, this.numberPaint);
        // Status letters form two columns, at 22 and 70 scaled units from the left. Each column
        // has four rows at 5, 15, 25 and 35.
        if (info.attackBonus > 0) {
            this.drawCenteredText("乐", 22.0F * this.iconScale + left, 5.0F * this.iconScale + top, canvas, this.statusPaint);
        }

        if (info.armorBonus > 0) {
            this.drawCenteredText("闪", 22.0F * this.iconScale + left, 15.0F * this.iconScale + top, canvas, this.statusPaint);
        }

        if (info.attackBonus3 > 0) {
            this.drawCenteredText("断", 22.0F * this.iconScale + left, 25.0F * this.iconScale + top, canvas, this.statusPaint);
        }

        if (info.attackedThisTurn) {
            this.drawCenteredText("毒", 22.0F * this.iconScale + left, 35.0F * this.iconScale + top, canvas, this.statusPaint);
        }

        if (info.attackUsed) {
            this.drawCenteredText("麻", 70.0F * this.iconScale + left, 5.0F * this.iconScale + top, canvas, this.statusPaint);
        }

        if (info.hasActed) {
            this.drawCenteredText("禁", 70.0F * this.iconScale + left, 15.0F * this.iconScale + top, canvas, this.statusPaint);
        }

        if (info.cannotAttack) {
            this.drawCenteredText("连", 70.0F * this.iconScale + left, 25.0F * this.iconScale + top, canvas, this.statusPaint);
        }

        if (info.facedDown) {
            this.drawCenteredText("翻", 70.0F * this.iconScale + left, 35.0F * this.iconScale + top, canvas, this.statusPaint);
        }

        // Bottom-edge markers sit at fifths of the card width. Fog is at 1/5, dream at 2/5, fierce
        // at 3/5, and both wind and wisdom at 4/5, so those two overlap when both are active.
        if (info.skillCount > 0) {
            this.drawCenteredText("梦(" + info.skillCount + ")", (float)(2 * (right - left) / 5.0F + left), bottom, canvas, this.dreamPaint);
        }

        if (info.bonus > 0) {
            this.drawCenteredText("暴(" + info.bonus + ")", (float)(3 * (right - left) / 5.0F + left), bottom, canvas, this.fiercePaint);
        }

        if (info.attackBonus2 > 0) {
            this.drawCenteredText("风", (float)(4 * (right - left) / 5.0F + left), bottom, canvas, this.markerPaint);
        }

        if (info.defenseBonus > 0) {
            this.drawCenteredText("雾", (float)(1 * (right - left) / 5.0F + left), bottom, canvas, this.markerPaint);
        }

        if (info.delayed && info.delayedUsed) {
            this.drawCenteredText("智", (float)(4 * (right - left) / 5.0F + left), bottom, canvas, this.fiercePaint);
        }

        if (info.drawBonus > 0) {
            this.drawCenteredText("笔", 4.0F * this.iconScale + left, bottom, canvas, this.markerPaint);
        }

        if (info.bindCard > 0) {
            this.drawCenteredText("咒", right - 4.0F * this.iconScale, bottom, canvas, this.markerPaint);
        }

        if (info.delayed2 > 0) {
            this.drawCenteredText("伏", right - 8.0F * this.iconScale, bottom, canvas, this.markerPaint);
        }

        this.countPaint.setColor(-16711936);
        this.countPaint.setFakeBoldText(false);
        // The discard-pile count wins over the endurance count. Both use the same spot, so only
        // one of them is ever shown.
        if (info.discardCards.size() > 0) {
            this.drawCenteredText("田" + info.discardCards.size(), (float)(left + 37.5D * (double)this.iconScale), 35.0F * this.iconScale + top, canvas, this.countPaint);
        } else if (info.enduranceCount > 0) {
            this.drawCenteredText("忍" + info.enduranceCount, (float)(left + 37.5D * (double)this.iconScale), 35.0F * this.iconScale + top, canvas, this.countPaint);
        }

        // Four equipment rows spaced 14 scaled units apart, starting 41 units below the top. The
        // codes 28 to 31 match the same slot order.
        this.drawCardEntry(info, canvas, 28, info.weaponSlot, left, top + 41.0F * this.iconScale);
        this.drawCardEntry(info, canvas, 29, info.armorSlot2, left, top + 55.0F * this.iconScale);
        this.drawCardEntry(info, canvas, 30, info.armorCount, left, top + 69.0F * this.iconScale);
        this.drawCardEntry(info, canvas, 31, info.armorLevel, left, top + 83.0F * this.iconScale);
        if (info.deathCounter > 0) {
            this.drawCenteredText("重整(余" + info.deathCounter + "回)", (right + left) / 2.0F, 60.0F * this.baseScaleY + top, canvas, this.noticePaint);
        }

        boolean doubled = info.doubled;
    }
}
