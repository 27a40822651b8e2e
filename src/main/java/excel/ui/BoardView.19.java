package excel.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.media.AudioManager;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import java.util.ArrayList;

import excel.game.BattleLogic;
import excel.game.GameData;
import excel.game.GameFlow;
import excel.game.GameState;
import excel.game.Player;

/**
 * Surface view that draws the board and turns touches and flings into game input. Per-prompt
 * selection state lives in public fields that other parts of the game read and reset.
 */
public final class BoardView extends SurfaceView implements GestureDetector.OnGestureListener,
        SurfaceHolder.Callback, View.OnTouchListener {
    public ExcelSGS game;
    public GameState table;
    public GameFlow controller;
    Bitmap bitmap;
    /**
     * These are read once when the view is created. The volume fields hold that snapshot and do
     * not follow later changes.
     */
    AudioManager audioManager = (AudioManager) getContext().getSystemService(Context.AUDIO_SERVICE);
    float volume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
    float maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
    private Paint bitmapPaint = null;
    private Paint iconPaint = null;
    private float bannerHeight;
    private float iconScale;
    private float baseSize;
    private float currentSize;
    private float areaLeft;
    private float areaRight;
    private float areaTop;
    private float areaBottom;
    public boolean autoPlay2 = false;
    public boolean waiting;
    public boolean active;
    public boolean autoPlay;
    public boolean autoEnd;
    public boolean armed;
    public boolean cancelSelected;
    public ArrayList disabledIndexes;
    public ArrayList chosenIds;
    public ArrayList selectedCards;
    public int selectedIndex3 = 0;
    private int touchCounter;
    private int clickedSlot;
    public int selectedIndex;
    public int firstPick;
    private int secondPick;
    private int thirdPick;
    private int pickCounter;
    public Player player;
    public String skillName;
    public String subName;
    public int pageIndex;
    public int panelRowOffset;
    public int panelColOffset;
    public boolean flingActive;

    /**
     * Rebuilds which cards and slots the current player may pick for a skill and sub-skill, and
     * sets the prompt flags. It must run after player and table are set. Every earlier pick is
     * cleared first, so nothing from a previous prompt survives.
     */
    public final void computeOptions(String skillName, String subName) {
        table.actionLog.add("设定动作可出牌");
        // With fewer than 11 cards, paging is reset to the first page. With 11 or more, the
        // current page is kept.
        if (player.cardCount() < 11) {
            this.pageIndex = 0;
        }

        int totalCards = player.cardCount();
        this.chosenIds.clear();
        this.disabledIndexes.clear();
        this.selectedCards.clear();
        this.clickedSlot = 0;
        this.selectedIndex = 0;
        this.firstPick = 0;
        this.secondPick = 0;
        this.thirdPick = 0;
        this.pickCounter = 0;
        this.touchCounter = 0;
        this.autoPlay = false;
        this.autoEnd = false;
        // In action mode 1, the prompt is always active and cancellable.
        if (table.actionMode == 1) {
            this.active = true;
            this.waiting = false;
            this.armed = true;
            this.cancelSelected = true;
            // With no skill and no pending skill, the turn is handed to autoPlay and autoEnd.
            if (skillName == "" && table.pendingSkill == "") {
                this.autoPlay = true;
                this.autoEnd = true;
            } else if (skillName.indexOf("决定") >= 0) {
                this.waiting = true;
            } else if (skillName == "观星" || skillName == "涉猎") {
                this.waiting = true;
            }
        } else if (skillName == "") {
            this.active = false;
            this.waiting = false;
            this.armed = false;
            this.cancelSelected = false;
        } else {
            this.active = true;
            this.waiting = false;
            this.armed = true;
            this.cancelSelected = true;
            if (skillName.indexOf("决定") >= 0) {
                this.waiting = true;
            }
        }

        // Any skill whose name contains "决定" builds no lists here, so chosenIds, disabledIndexes
        // and selectedCards stay empty after the clear above.
        if (skillName.indexOf("决定") < 0) {
            // 点将 starts a selection instead of listing cards.
            if (skillName == "点将") {
                this.selectedIndex = 0;
                this.firstPick = 1;
                this.secondPick = 1;
                table.startSelection(1);
            } else if (skillName != "观星" && skillName != "选将" && skillName != "选主公" && skillName != "决定" && skillName != "固政" && skillName != "武魂" && (skillName != "" || table.actionMode == 1)) {
                for (int cardIndex = 1; cardIndex <= totalCards; cardIndex++) {
                    int targetCard = this.player.cardId(cardIndex);
                    String cardName = this.player.cardName(cardIndex, subName);
                    String targetSuit = this.player.suitOf(targetCard);
                    String templateName = this.player.cardType(cardIndex);
                    int handSize = this.player.cardCount();
                    // 1 = card may be chosen, -1 = card is disabled
                    int choice;
                    // Every hand card takes exactly one of the two values, so each index from 1 to
                    // the hand size ends up in exactly one of chosenIds or disabledIndexes. The
                    // nested gates below settle whole groups of skills at once. Skills named here
                    // disable every hand card.
                    if (skillName != "护驾" && subName != "激将" && skillName != "神速1" && subName != "强袭1" && skillName != "急袭选牌" && skillName != "急袭" && skillName != "危城" && skillName != "突袭" && skillName != "五谷选牌" && skillName != "节命" && skillName != "驱虎伤人" && skillName != "攻心" && skillName != "明策杀" && this.skillName != "被伏杀" && skillName != "好施" && skillName != "烈刃抽牌" && skillName != "眩惑拿牌" && skillName != "反间" && subName != "颂词" && skillName != "被反间" && skillName != "无前" && subName != "业炎" && skillName != "麒麟弓" && skillName != "雷击" && skillName != "反馈" && skillName != "反馈自己" && skillName != "猛进" && skillName != "归心" && skillName != "重顺拆" && skillName != "寒冰剑" && skillName != "英魂" && subName != "缔盟" && skillName != "挑衅" && skillName != "挑衅弃牌" && subName != "奇策") {
                        // Skills named here also disable every hand card.
                        if (subName != "酒诗" && subName != "排异" && subName != "挑拨" && subName != "堰守") {
                            // Skills named here also disable every hand card. For the
                            // delayed-trick move, choices come only from the trick slots added
                            // after the loop.
                            if (skillName != "大雾" && skillName != "狂风" && skillName != "巧变移牌" && skillName != "放逐" && skillName != "甘露" && skillName != "安恤") {
                                // From here down to the next gate, a skill named in a gate makes
                                // every hand card choosable.
                                if (subName != "蛊惑" && skillName != "被制霸" && skillName != "放权" && skillName != "巧变") {
                                    if (skillName != "鬼才" && subName != "制衡" && skillName != "仁德" && skillName != "结姻" && skillName != "流离" && skillName != "大业炎弃牌" && skillName != "离间" && skillName != "弃牌" && subName != "青囊" && skillName != "笔伐" && skillName != "被刚烈" && skillName != "玉玺丢失" && skillName != "贯石斧" && skillName != "被雌雄" && skillName != "被火攻" && skillName != "驱虎" && skillName != "天义" && subName != "陷阵" && skillName != "乱击" && skillName != "被天义" && skillName != "被英魂弃牌" && skillName != "被颂词" && skillName != "好施给牌" && skillName != "补益" && skillName != "缔盟弃牌" && skillName != "烈刃出牌" && skillName != "悲歌弃牌" && skillName != "被悲歌弃牌" && skillName != "被驱虎" && skillName != "离魂" && skillName != "被陷阵" && skillName != "图守弃牌" && skillName != "图守给牌") {
                                        if (skillName != "权计" && subName != "黩武" && subName != "咒缚" && subName != "伏杀") {
                                            if (skillName != "\u88ab\u90c4\u7e20\u5f03\u724c" && skillName != "被挑拨" && skillName != "慷忾") {
                                                // This skill disables every hand card. All remaining
                                                // skills are decided card by card further down.
                                                if (skillName != "傲才选牌") {
                                                    // These skills make every hand card choosable.
                                                    if (skillName == "庸肆弃牌" || skillName == "离魂给牌" || skillName == "七星选牌" || skillName == "七星换牌") {
                                                        choice = 1;
                                                    } else {
                                                        boolean canChoose;
                                                        // Inside "decided", canChoose is always set before
                                                        // control leaves. Leaving "rejected", whether by a
                                                        // break or by reaching its end with no match, sets
                                                        // it to false.
                                                        decided: {
                                                            rejected: {
                                                                // 直谏 accepts equipment only, handled in the matching
                                                                // else at the end of this block.
                                                                if (subName != "直谏") {
                                                                    if (skillName == "\u90c4\u7e201") {
                                                                        if (templateName == "基本牌") {
                                                                            canChoose = true;
                                                                            break decided;
                                                                        }
                                                                    } else if (skillName == "\u90c4\u7e202") {
                                                                        if (templateName != "基本牌") {
                                                                            canChoose = true;
                                                                            break decided;
                                                                        }
                                                                    } else if (skillName == "被笔伐") {
                                                                        // A card qualifies if its type matches the category
                                                                        // of the hero entry at bifaCard. Any equipment card
                                                                        // also qualifies when that category is an equipment
                                                                        // kind.
                                                                        if (templateName.equals(GameData.heroes[this.player.bifaCard].category)) {
                                                                            canChoose = true;
                                                                            break decided;
                                                                        }
                                                                        if (templateName.equals("武器") || templateName.equals("防具") || templateName.equals("攻击马") || templateName.equals("防御马")) {
                                                                            String aoeTegory = GameData.heroes[this.player.bifaCard].category;
                                                                            if (aoeTegory.equals("武器") || aoeTegory.equals("防具") || aoeTegory.equals("攻击马") || aoeTegory.equals("防御马")) {
                                                                                canChoose = true;
                                                                                break decided;
                                                                            }
                                                                        }
                                                                    } else {
                                                                        // 明策 accepts equipment or any 杀 variant. When the
                                                                        // card is not a 杀, the equipment test decides.
                                                                        if (subName == "明策") {
                                                                            canChoose = templateName == "武器" || templateName == "防具" || templateName == "攻击马" || templateName == "防御马";
                                                                            if (cardName != "杀" && cardName != "火杀" && cardName != "雷杀") {
                                                                                break decided;
                                                                            }
                                                                            canChoose = true;
                                                                            break decided;
                                                                        }
                                                                        if (skillName == "破享乐") {
                                                                            if (templateName == "基本牌") {
                                                                                canChoose = true;
                                                                                break decided;
                                                                            }
                                                                        } else if (skillName != "放火攻") {
                                                                            if (skillName != "被恩怨" && subName != "眩惑") {
                                                                                if (skillName == "遗计") {
                                                                                    // Only the last yijiCount cards of the hand qualify.
                                                                                    // For example, with 6 cards and yijiCount 2, only
                                                                                    // indexes 5 and 6 qualify.
                                                                                    if (cardIndex <= handSize && cardIndex > handSize - this.player.yijiCount) {
                                                                                        canChoose = true;
                                                                                        break decided;
                                                                                    }
                                                                                } else if (skillName != "被杀" && skillName != "被万箭" && skillName != "被护驾") {
                                                                                    // These prompts need a 杀 variant. Under the 蛇矛
                                                                                    // sub-skill, any card is allowed.
                                                                                    if (skillName == "被决斗" || skillName == "被南蛮" || skillName == "青龙偃月刀" || skillName == "被借刀" || skillName == "被激将攻" || skillName == "被激将防" || skillName == "被挑衅") {
                                                                                        if (subName == "蛇矛" || cardName == "杀" || cardName == "雷杀" || cardName == "火杀") {
                                                                                            canChoose = true;
                                                                                            break decided;
                                                                                        }
                                                                                    } else if (skillName == "无懈") {
                                                                                        if (player.canActNow() && cardName == "无懈可击") {
                                                                                            canChoose = true;
                                                                                            break decided;
                                                                                        }
                                                                                    } else if (skillName == "鬼道") {
                                                                                        if (targetSuit == "黑桃" || targetSuit == "梅花") {
                                                                                            canChoose = true;
                                                                                            break decided;
                                                                                        }
                                                                                    } else if (skillName == "攻心选牌") {
                                                                                        // This holds only in stage 1 of gongxin and only for
                                                                                        // 红桃.
                                                                                        if (this.table.gongxinStage == 1 && targetSuit == "红桃") {
                                                                                            canChoose = true;
                                                                                            break decided;
                                                                                        }
                                                                                    } else if (skillName == "救命") {
                                                                                        // Because && binds tighter than ||, 桃 always
                                                                                        // qualifies here, while 酒 qualifies only when
                                                                                        // rescuingSelf is 1.
                                                                                        if (cardName == "桃" || cardName == "酒" && this.table.rescuingSelf == 1) {
                                                                                            canChoose = true;
                                                                                            break decided;
                                                                                        }
                                                                                    } else {
                                                                                        if (skillName != "神速2") {
                                                                                            if (subName == "强袭2") {
                                                                                                if (templateName != "武器") {
                                                                                                    break rejected;
                                                                                                }
                                                                                            } else if (skillName == "天香") {
                                                                                                if (targetSuit != "红桃") {
                                                                                                    break rejected;
                                                                                                }
                                                                                            } else if (skillName == "修罗") {
                                                                                                if (targetSuit != this.table.shuraSuit) {
                                                                                                    break rejected;
                                                                                                }
                                                                                            } else if (subName == "连环") {
                                                                                                // Cards used through a conversion skill must have
                                                                                                // their exact name and also need canActNow.
                                                                                                if (cardName != "铁索连环" || !player.canActNow()) {
                                                                                                    break rejected;
                                                                                                }
                                                                                            } else if (subName == "龙魂") {
                                                                                                // A card passes only if its name matches longhunCard
                                                                                                // and is not empty. A card that passes falls through
                                                                                                // to the shared "true" below.
                                                                                                if (this.table.longhunCard != cardName || cardName == "") {
                                                                                                    canChoose = false;
                                                                                                    break decided;
                                                                                                }
                                                                                            } else if (subName == "眩惑") {
                                                                                                if (targetSuit != "红桃") {
                                                                                                    break rejected;
                                                                                                }
                                                                                            } else if (subName == "双雄") {
                                                                                                if (cardName != "决斗" || !player.canActNow()) {
                                                                                                    break rejected;
                                                                                                }
                                                                                            } else if (subName == "国色") {
                                                                                                if (cardName != "乐不思蜀" || !player.canActNow()) {
                                                                                                    break rejected;
                                                                                                }
                                                                                            } else if (subName == "奇袭") {
                                                                                                if (cardName != "过河拆桥" || !player.canActNow()) {
                                                                                                    break rejected;
                                                                                                }
                                                                                            } else if (subName != "武圣" && subName != "龙胆") {
                                                                                                if (subName != "蛇矛") {
                                                                                                    if (subName == "火计") {
                                                                                                        if (cardName != "火攻" || !player.canActNow()) {
                                                                                                            break rejected;
                                                                                                        }
                                                                                                    } else if (subName == "断粮") {
                                                                                                        if (cardName != "兵粮寸断" || !player.canActNow()) {
                                                                                                            break rejected;
                                                                                                        }
                                                                                                    } else if (subName == "酒池") {
                                                                                                        // 酒池 offers only 酒, and only while wineCount is 0.
                                                                                                        if (cardName != "酒" || this.player.wineCount != 0) {
                                                                                                            break rejected;
                                                                                                        }
                                                                                                    } else {
                                                                                                        if (subName == "黄天") {
                                                                                                            if (cardName != "闪" && cardName != "闪电") {
                                                                                                                break rejected;
                                                                                                            }
                                                                                                            canChoose = true;
                                                                                                            break decided;
                                                                                                        }
                                                                                                        // 制霸 skips all the plain-play checks and reaches the
                                                                                                        // shared "true".
                                                                                                        if (subName != "制霸") {
                                                                                                            // On the plain path these two cards are never
                                                                                                            // choosable.
                                                                                                            if (cardName == "无懈可击" || cardName == "闪") {
                                                                                                                canChoose = false;
                                                                                                                break decided;
                                                                                                            }
                                                                                                            // With no sub-skill, a trick card needs canActNow.
                                                                                                            if (subName == "" && templateName == "锦囊牌" && !player.canActNow()) {
                                                                                                                canChoose = false;
                                                                                                                break decided;
                                                                                                            }
                                                                                                            if (cardName != "杀" && cardName != "雷杀" && cardName != "火杀") {
                                                                                                                if (cardName == "桃" && player.health == player.maxHealth) {
                                                                                                                    canChoose = false;
                                                                                                                    break decided;
                                                                                                                }
                                                                                                                if (cardName == "酒" && player.wineCount > 0) {
                                                                                                                    canChoose = false;
                                                                                                                    break decided;
                                                                                                                }
                                                                                                                if (cardName == "闪电") {
                                                                                                                    BattleLogic battleLogic = controller.battleLogic;
                                                                                                                    if (!BattleLogic.canBeHit(player, cardIndex)) {
                                                                                                                        canChoose = false;
                                                                                                                        break decided;
                                                                                                                    }
                                                                                                                }
                                                                                                            } else if (!player.canSlash() && !player.hasExtraSlash()) {
                                                                                                                canChoose = false;
                                                                                                                break decided;
                                                                                                            }
                                                                                                        }
                                                                                                    }
                                                                                                }
                                                                                            } else {
                                                                                                // A 杀 qualifies if canSlash holds. If canSlash is
                                                                                                // false, it still qualifies through the shared
                                                                                                // "true" when hasExtraSlash holds. Any other card
                                                                                                // stays false.
                                                                                                canChoose = cardName == "杀" && this.player.canSlash();
                                                                                                if (cardName != "杀" || !player.hasExtraSlash()) {
                                                                                                    break decided;
                                                                                                }
                                                                                            }
                                                                                            // This is the shared "true" for every branch above
                                                                                            // that passed its check without breaking out.
                                                                                            canChoose = true;
                                                                                            break decided;
                                                                                        }
                                                                                        // For 神速2, only equipment qualifies. Any other card
                                                                                        // falls through to "rejected".
                                                                                        if (templateName == "武器" || templateName == "防具" || templateName == "防御马" || templateName == "攻击马") {
                                                                                            canChoose = true;
                                                                                            break decided;
                                                                                        }
                                                                                    }
                                                                                } else if (cardName == "闪") {
                                                                                    canChoose = true;
                                                                                    break decided;
                                                                                }
                                                                            } else if (targetSuit == "红桃") {
                                                                                canChoose = true;
                                                                                break decided;
                                                                            }
                                                                        } else if (targetSuit == this.table.fireAttackSuit) {
                                                                            canChoose = true;
                                                                            break decided;
                                                                        }
                                                                    }
                                                                } else if (templateName == "武器" || templateName == "防具" || templateName == "攻击马" || templateName == "防御马") {
                                                                    canChoose = true;
                                                                    break decided;
                                                                }
                                                            }
                                                            canChoose = false;
                                                        }
                                                        if (canChoose) {
                                                            choice = 1;
                                                        } else {
                                                            choice = -1;
                                                        }
                                                    }
                                                } else {
                                                    choice = -1;
                                                }
                                            } else {
                                                choice = 1;
                                            }
                                        } else {
                                            choice = 1;
                                        }
                                    } else {
                                        choice = 1;
                                    }
                                } else {
                                    choice = 1;
                                }
                            } else {
                                choice = -1;
                            }
                        } else {
                            choice = -1;
                        }
                    } else {
                        choice = -1;
                    }

                    if (choice == 1) {
                        this.chosenIds.add(cardIndex);
                    } else if (choice == -1) {
                        this.disabledIndexes.add(cardIndex);
                    }
                }

                // Equipment slots use fixed indexes above the hand range: 28 weapon, 29 armor, 30
                // defense horse, 31 attack horse. Unlike hand cards, a slot lands in neither list
                // when judgeCard returns anything other than 1 or -1.
                if (player.weapon > 0) {
                    int skillCheck = this.judgeCard(28, skillName, subName);
                    if (skillCheck == 1) {
                        this.chosenIds.add(28);
                    } else if (skillCheck == -1) {
                        this.disabledIndexes.add(28);
                    }

                    // A center card already in state 2 is left untouched. Otherwise its state
                    // becomes 1 or 0 depending on whether the 蛇矛 check passes.
                    if (GameData.heroes[player.weapon].name == "丈八蛇矛" && skillName.indexOf("弃牌") < 0 && skillName != "被刚烈" && skillName != "玉玺丢失" && skillName != "贯石斧" && player.centerCard.cardId != 0 && player.centerCard.state != 2 && this.subName == "") {
                        if (checkCondition(skillName, "蛇矛") == 1) {
                            player.centerCard.state = 1;
                        } else {
                            player.centerCard.state = 0;
                        }
                    }
                }

                if (player.armor > 0) {
                    int skillCheck = this.judgeCard(29, skillName, subName);
                    if (skillCheck == 1) {
                        this.chosenIds.add(29);
                    } else if (skillCheck == -1) {
                        this.disabledIndexes.add(29);
                    }
                }

                if (player.defenseHorse > 0) {
                    int skillCheck = this.judgeCard(30, skillName, subName);
                    if (skillCheck == 1) {
                        this.chosenIds.add(30);
                    } else if (skillCheck == -1) {
                        this.disabledIndexes.add(30);
                    }
                }

                if (player.attackHorse > 0) {
                    int skillCheck = this.judgeCard(31, skillName, subName);
                    if (skillCheck == 1) {
                        this.chosenIds.add(31);
                    } else if (skillCheck == -1) {
                        this.disabledIndexes.add(31);
                    }
                }

                // Delayed-trick slots 26, 27 and 22 are only ever added as choosable, and only for
                // this skill.
                if (skillName == "巧变移牌") {
                    if (player.delayedTrick > 0) {
                        this.chosenIds.add(26);
                    }

                    if (player.secondDelayedTrick > 0) {
                        this.chosenIds.add(27);
                    }

                    if (player.thirdDelayedTrick > 0) {
                        this.chosenIds.add(22);
                    }
                }

                this.updateHeroStatus(skillName, 1);
                this.updateHeroStatus(skillName, 2);
                this.updateHeroStatus(skillName, 3);
                this.updateHeroStatus(skillName, 4);
                this.updateHeroStatus(skillName, 5);
                return;
            }
        }
    }

    /**
     * Returns null when the seat has no portrait id. Otherwise the portrait is loaded at 55 by 60,
     * scaled by iconScale.
     */
    public final Bitmap makeTextBitmap(int param) {
        Bitmap bitmap = null;
        String name_id = this.table.seats[param].portraitId;
        String name = this.table.seats[param].portraitName;
        if (!name_id.equals("")) {
            bitmap = loadImage(name, name_id, 55.0F * this.iconScale, 60.0F * this.iconScale, this.bitmapPaint);
        }
        return bitmap;
    }

    /**
     * Seat 1 gets an extra scale factor of currentSize / baseSize. For example, with currentSize
     * 120 and baseSize 100 its image is drawn at 1.2 times the 45 by 100 base, before iconScale.
     */
    public final Bitmap makeNameBitmap(int param) {
        Bitmap bitmap = null;
        String id_ = "s" + table.seats[param].titleId;
        String name = table.seats[param].titleName;
        if (!id_.equals("")) {
            if (param == 1) {
                bitmap = loadScaledImage(name, id_, 45.0F * this.iconScale, 100.0F * this.iconScale, this.currentSize / this.baseSize, this.iconPaint);
            } else {
                bitmap = loadImage(name, id_, 45.0F * this.iconScale, 100.0F * this.iconScale, this.iconPaint);
            }
        }

        return bitmap;
    }

    /**
     * This uses the same sizes and seat 1 scaling as the name image, but builds from the seat's
     * portrait fields.
     */
    public final Bitmap makeSubtitleBitmap(int seatNumber) {
        Bitmap bitmap = null;
        String playerId = "s" + this.table.seats[seatNumber].portraitId;
        String knowledgeId = this.table.seats[seatNumber].portraitName;
        if (!playerId.equals("")) {
            if (seatNumber == 1) {
                bitmap = this.loadScaledImage(knowledgeId, playerId, (float) 45 * this.iconScale, (float) 100 * this.iconScale, this.currentSize / this.baseSize, this.iconPaint);
            } else {
                bitmap = this.loadImage(knowledgeId, playerId, (float) 45 * this.iconScale, (float) 100 * this.iconScale, this.iconPaint);
            }
        }

        return bitmap;
    }

    /**
     * GestureDetector only reports onFling and the other later callbacks after onDown returns
     * true.
     */
    @Override
    public final boolean onDown(MotionEvent arg0) {
        return true;
    }

    @Override
    public final void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        this.drawBoard(canvas);
    }

    /**
     * deltaY is start minus end, so it is positive for an upward swipe.
     */
    @Override
    public final boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        float deltaY = e1.getY() - e2.getY();
        String message = "onFling:e2Y=" + deltaY + "-Height:" + this.bannerHeight + "-velcityY=" + velocityY;
        // A fling that starts strictly inside the area rectangle while autoPlay2 is set scrolls
        // the panel instead of counting as a swipe.
        if (this.autoPlay2 && e1.getX() > this.areaLeft && e1.getX() < this.areaRight && e1.getY() > this.areaTop && e1.getY() < this.areaBottom) {
            this.flingActive = true;
            this.panelRowOffset = (int) velocityY;
            // This divides the speed by the milliseconds per frame, with integer division. For
            // example, with velocityY -3000 and frameRate 25, 1000 / 25 = 40 and the offset is 75.
            // frameRate must be between 1 and 1000, or the divisor is zero.
            this.panelColOffset = Math.abs(this.panelRowOffset) / (1000 / game.frameRate);
        } else if ((double) deltaY > (double) this.bannerHeight * 0.9D) {
            this.captureScreen(true);
        }

        // Returning false leaves the fling unconsumed.
        return false;
    }
}
