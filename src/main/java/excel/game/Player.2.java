/*
 * Models one player's seat in the card game: identity, health, turn flags, equipment, hand, and
 * the logic that finds a card to play as a requested card name. pickCard is the main search. It
 * first tries a direct match, then converts hand cards and the slots at indices 28 to 31 through
 * resolveCardName, which applies each skill's suit and name rules. It records the chosen index,
 * card id and converting skill in the caller's Action. The shared GameState in skills carries
 * state between calls: pickCard writes savedCardName and pendingType, and resolveCardName later
 * reads them, so conversions depend on that order. reset restores a fresh player, including the 0
 * placeholder at index 0 of handIds that makes hand indices start at 1.
 */
package excel.game;

import android.graphics.Bitmap;

import java.util.ArrayList;
import java.util.Random;

// 玩家
public final class Player {

    public String title;
    public int maxHp;
    public int hp;
    public int deathCounter;
    public String disguiseName;
    public String camp;
    public String alias;
    public boolean locked;
    public boolean silenced;
    public int cardCount;
    public boolean alive;
    public boolean facedDown;
    public boolean fixed;
    public boolean available;
    public boolean cannotAttack;
    public boolean attackedThisTurn;
    public boolean hasActed;
    public boolean attackUsed;
    public int attackBonus;
    public int armorBonus;
    /**
     * When false, pickCard returns 0 after a failed direct lookup and tries no conversions.
     */
    public boolean canAct;
    public int skillCount;
    public int bonus;
    /**
     * When true, describeAgainst reports no armor at all.
     */
    public boolean canRespond;
    public boolean canUseSkill;
    public boolean bypassed;
    public int attackBonus2;
    public int defenseBonus;
    public boolean delayed1;
    public boolean counted;
    public boolean gainThisTurn;
    public boolean fened;
    public int chains;
    public boolean fearless;
    public int drawBonus;
    public int bindCard;
    public int healStacks;
    public int attackBonus3;
    /**
     * Card id that pickCard records when it plays index 28; 0 means nothing there.
     */
    public int weaponSlot;
    /**
     * Card id recorded for index 29; when nonzero, describeAgainst reports its name as this
     * player's armor.
     */
    public int armorSlot2;
    /**
     * Card id recorded for index 30.
     */
    public int armorCount;
    /**
     * Card id recorded for index 31.
     */
    public int armorLevel;
    public int enduranceCount;
    public boolean extraTurn;
    public boolean finished;
    public boolean actionFlag;
    public boolean drewThisTurn;
    /**
     * Set by setMode to 2 for a non-empty argument and 0 otherwise.
     */
    public int threatLevel;
    public int currentSeat;
    public int delayed2;
    public int discardCount;
    public boolean late;
    /**
     * describeAgainst compares this value on the target with the asking player's seat.
     */
    public int killerSeat;
    public boolean cardsExchanged;
    public boolean immune;
    public int lastDealMode;
    public String heroName;
    public String cardKind;
    public int extraCount;
    public String faction;
    public String gender;
    public String activeName;
    public String alias2;
    public int rank;
    public String name;
    public int cost;
    public String tag;
    public int level;
    public String generalName;
    public int stage;
    public String kingdom;
    public Bitmap avatar;
    public Bitmap avatarSmall;
    public Bitmap frame;
    public Bitmap badgeImage;
    public String faction2;
    /**
     * Supplies the 螭惑 chance roll in pickCard; it starts null, so it must be assigned before
     * pickCard runs for a player who can trigger that skill.
     */
    ChanceCalculator context = null;
    public Bitmap[] icons = new Bitmap[3];
    /**
     * Fifteen card records; reset clears exactly 15, so this length and that loop bound must stay
     * equal.
     */
    public CardInfo[] slots = {new CardInfo(), new CardInfo(), new CardInfo(), new CardInfo(), new CardInfo(),
            new CardInfo(), new CardInfo(), new CardInfo(), new CardInfo(), new CardInfo(), new CardInfo(),
            new CardInfo(), new CardInfo(), new CardInfo(), new CardInfo()};
    public CardInfo hand = new CardInfo();
    public CardInfo armorSlot = new CardInfo();
    public CardInfo centerCard = new CardInfo();
    /**
     * Card ids in hand. reset puts a 0 at index 0, so real cards sit at indices 1 to size-1 and
     * every search loop starts at 1.
     */
    public ArrayList handIds = new ArrayList<>();
    public ArrayList discards = new ArrayList<>();
    public ArrayList discardCards = new ArrayList<>();
    public ArrayList bonusIds = new ArrayList<>();
    public ArrayList disguiseIds = new ArrayList<>();
    public ArrayList handIndices = new ArrayList<>();
    public ArrayList buffers = new ArrayList<>();
    public ArrayList extras = new ArrayList<>();
    public ArrayList graveyard = new ArrayList<>();
    public int rescuerSeat = 0;
    public int seat;
    GameFlow controller;
    /**
     * Shared game state read and written by the card searches: round and leader info, saved
     * conversion targets and the discard record.
     */
    GameState skills;


    /**
     * Returns the index of the card to play as handcard and fills rule with that index, its card
     * id and any converting skill. The result is 0 when nothing fits. Indices skip1 and skip2 are
     * never chosen.
     */
    public final int pickCard(String handcard, Action rule, int skip1, int skip2) {
        int kei_num = 0, kei_share = 0, guicheng_num = 0;
        boolean three = false;
        String hong = "", fang = "";
        Action tu = new Action();
        // Cards with this name are never used as conversion material. For seat 1 after the first
        // round it is empty, so no card is held back; otherwise 桃 cards are kept.
        hong = seat == 1 && !skills.isFirstRound ? "" : "桃";

        if (canTriggerSkill("螭惑")) {
            String type = "";
            // Looks up the requested card's type among entries 1 to 49; 螭惑 applies only to basic
            // cards and to trick cards other than the four excluded ones.
            for (int i = 1; i <= 49; i++)
                if (GameData.cards[i].cardName.equals(handcard)) {
                    type = GameData.cards[i].cardType;
                    break;
                }
            if (type.equals("基本牌") || (type.equals("锦囊牌") && !handcard.equals("铁索连环") && !handcard.equals("乐不思蜀")
                    && !handcard.equals("闪电") && !handcard.equals("兵粮寸断"))) {
                // The roll fills tu with hits and a total, and success means the 0 to 99 draw is
                // below hits*100/total. For example, 3 of 4 gives 75, so draws 0 to 74 succeed.
                context.roll(this, handcard, tu);
                kei_num = tu.chanceHit;
                guicheng_num = tu.chanceTotal;
                kei_share = new Random().nextInt(100);
                three = true;
            }
        }

        // Cleared first so the index and id lists stay parallel and hold only the chosen card.
        rule.reset();
        int num = findAttackCardIndex(handcard, skip1, skip2);

        // A positive result is a card used under its own name; the conversion search below runs
        // only when it is not positive.
        if (num > 0) {
            int id = (Integer) handIds.get(num);
            rule.indices.add(num);
            rule.ids.add(id);
            fang = suitOfCard(id);
            String type = GameData.heroes[id].name;

            // With 螭惑 armed, a 红桃 card always takes that tag, while other suits need the roll to
            // succeed.
            if (three) {
                if (fang == "红桃") {
                    rule.effect = "螭惑";
                    skills.savedCardName = handcard;
                } else {
                    if (kei_share < kei_num * 100 / guicheng_num) {   //成功发动螭惑
                        rule.effect = "螭惑";
                        skills.savedCardName = handcard;
                    }
                }
            }

            // These run after the 螭惑 check, so 武神 and then 禁酒 overwrite its tag. Indices above 20
            // are excluded because these two rules apply only to hand cards.
            if (num <= 20 && handcard == "杀" && fang == "红桃" && hasActiveSkill("武神"))
                rule.effect = "武神";

            if (num <= 20 && handcard == "杀" && type == "酒" && hasActiveSkill("禁酒"))
                rule.effect = "禁酒";

        } else if (!canAct) {
            num = 0;
        } else {
            if (!canTriggerSkill("龙魂")) {
                // Scans the hand in index order, and the first card any rule can convert is
                // returned.
                for (int i = 1; i < handIds.size(); i++) {
                    int id = (Integer) handIds.get(i);
                    if (i != skip1 && i != skip2) {
                        if ((GameData.heroes[id].name == hong)) continue;

                        //螭惑发动
                        if (three) {
                            // kei_share is drawn once per call, so either the first eligible card
                            // is taken by 螭惑 or the roll fails for every card.
                            if (kei_share < kei_num * 100 / guicheng_num) { //成功发动螭惑
                                rule.indices.add(i);
                                rule.ids.add(id);
                                rule.effect = "螭惑";
                                skills.savedCardName = handcard;
                                return i;
                            }
                        }

                        // the first skill that turns this card into the wanted one wins
                        String effect = null;
                        if (resolveCardName(i, "连环") == handcard) effect = "连环";
                        else if (resolveCardName(i, "双雄") == handcard) effect = "双雄";
                        else if (resolveCardName(i, "火计") == handcard) effect = "火计";
                        else if (resolveCardName(i, "看破") == handcard) effect = "看破";
                        else if (resolveCardName(i, "武圣") == handcard) effect = "武圣";
                        else if (resolveCardName(i, "龙胆") == handcard) effect = "龙胆";
                        else if (resolveCardName(i, "奇袭") == handcard) effect = "奇袭";
                        else if (resolveCardName(i, "国色") == handcard) effect = "国色";
                        else if (resolveCardName(i, "倾国") == handcard) effect = "倾国";
                        else if (resolveCardName(i, "断粮") == handcard) effect = "断粮";
                        else if (resolveCardName(i, "酒池") == handcard) effect = "酒池";
                        else if (seat != skills.leaderSeat &&
                                resolveCardName(i, "急救") == handcard) effect = "急救";

                        if (effect != null) {
                            rule.indices.add(i);
                            rule.ids.add(id);
                            rule.effect = effect;
                            return i;
                        }
                    }
                }

                // Then tries indices 28, 29, 31 and 30 in that order, skipping any excluded index;
                // 急救 is never offered when this seat is the leader seat.
                if (skip1 != 28 && skip2 != 28) {
                    String effect = null;
                    if (resolveCardName(28, "武圣") == handcard) effect = "武圣";
                    else if (resolveCardName(28, "奇袭") == handcard) effect = "奇袭";
                    else if (resolveCardName(28, "国色") == handcard) effect = "国色";
                    else if (seat != skills.leaderSeat &&
                            resolveCardName(28, "急救") == handcard) effect = "急救";

                    if (effect != null) {
                        rule.indices.add(28);
                        rule.ids.add(weaponSlot);
                        rule.effect = effect;
                        return 28;
                    }
                }

                if (skip1 != 29 && skip2 != 29) {
                    // For 桃, index 29 may only go through 急救. For other names it converts only
                    // while describeAgainst(this) reports 白银狮子 and hp is below maxHp.
                    if (handcard == "桃") {
                        if (seat != skills.leaderSeat && resolveCardName(29, "急救") == handcard) {
                            rule.indices.add(29);
                            rule.ids.add(armorSlot2);
                            rule.effect = "急救";
                            return 29;
                        }
                    } else {
                        if (describeAgainst(this) == "白银狮子" && hp < maxHp) {
                            String effect = null;
                            if (resolveCardName(29, "武圣") == handcard) effect = "武圣";
                            else if (resolveCardName(29, "奇袭") == handcard) effect = "奇袭";
                            else if (resolveCardName(29, "国色") == handcard) effect = "国色";

                            if (effect != null) {
                                rule.indices.add(29);
                                rule.ids.add(armorSlot2);
                                rule.effect = effect;
                                return 29;
                            }
                        }
                    }
                }

                if (skip1 != 31 && skip2 != 31) {
                    String effect = null;
                    if (resolveCardName(31, "武圣") == handcard) effect = "武圣";
                    else if (resolveCardName(31, "奇袭") == handcard) effect = "奇袭";
                    else if (resolveCardName(31, "国色") == handcard) effect = "国色";
                    else if (seat != skills.leaderSeat && resolveCardName(31, "急救") == handcard) effect = "急救";

                    if (effect != null) {
                        rule.indices.add(31);
                        rule.ids.add(armorLevel);
                        rule.effect = effect;
                        return 31;
                    }
                }

                if (skip1 != 30 && skip2 != 30) {
                    String effect = null;
                    if (resolveCardName(30, "武圣") == handcard) effect = "武圣";
                    else if (resolveCardName(30, "奇袭") == handcard) effect = "奇袭";
                    else if (resolveCardName(30, "国色") == handcard) effect = "国色";
                    else if (seat != skills.leaderSeat && resolveCardName(30, "急救") == handcard) effect = "急救";

                    if (effect != null) {
                        rule.indices.add(30);
                        rule.ids.add(armorCount);
                        rule.effect = effect;
                        return 30;
                    }
                }
                // Nothing in hand or at indices 28 to 31 converts.
                return 0;
            } else {
                // The 龙魂 path serves only these four names. pendingType stores the target so that
                // resolveCardName can pair it with the matching suit.
                if (handcard == "桃" || handcard == "闪" || handcard == "无懈可击" || handcard == "火杀") {

                    skills.pendingType = handcard;

                    for (int i = 1; i < 32; i++) {
                        // Indices past the hand are skipped except 28 to 31. For example, with
                        // handIds size 5 the loop tries 1 to 4 and then 28 to 31.
                        if (i >= handIds.size() && (i < 28 || i > 31)) continue;
                        int id = getSlotCard(i);
                        if (id > 0 && i != skip1 && i != skip2) {
                            if ((GameData.heroes[id].name == hong)) continue;

                            if (resolveCardName(i, "龙魂") == handcard) {   //龙魂
                                rule.indices.add(i);
                                rule.ids.add(id);
                                rule.effect = "龙魂";
                                return i;
                            }
                        }
                    }
                    return 0;
                }
                // Any other requested name gets no card under 龙魂.
                num = 0;
            }
        }

        return num;
    }

    /**
     * Delegates to findCardToUse with one excluded index and a label.
     */
    public final int pickCardWithLabel(String handcard, Action result, int skip, String label) {
        return findCardToUse(handcard, result, skip, label);
    }

    /**
     * Same as pickCardWithLabel with no excluded index.
     */
    public final int pickCardByLabel(String handcard, Action result, String label) {
        return findCardToUse(handcard, result, 0, label);
    }

    /**
     * Suit search with no excluded index and no name filters.
     */
    public final int findCard(String handcard, String canShuan) {
        return findCardExcluding(handcard, canShuan, 0, "", "");
    }

    /**
     * Suit search that skips one hand index.
     */
    public final int findCardFrom(String handcard, String canShuan, int exclude) {
        return findCardExcluding(handcard, canShuan, exclude, "", "");
    }

    /**
     * Returns the first hand index whose suit equals handcard or canShuan, is not exclude, and
     * whose effective name differs from both name and skill; returns 0 if none. Because the loop
     * starts at 1, an exclude of 0 skips nothing.
     */
    public final int findCardExcluding(String handcard, String canShuan, int exclude, String name, String skill) {
        for (int i = 1; i < handIds.size(); i++) {
            int id = (Integer) handIds.get(i);
            String k1 = GameData.heroes[id].name;
            // Effective name: under 武神 a 红桃 card counts as 杀, and under 禁酒 a 酒 card counts as 杀.
            if (hasActiveSkill("武神") && GameData.heroes[id].suit == "红桃") k1 = "杀";
            if (hasActiveSkill("禁酒") && GameData.heroes[id].name == "酒") k1 = "杀";

            String k2 = suitOfCard(id);

            if (i != exclude && i != 0
                    && k1 != name && k1 != skill
                    && (k2 == handcard || k2 == canShuan)) {
                return i;
            }
        }
        return 0;
    }

    /**
     * Returns the first hand index whose effective name equals handcard. Any suit is accepted when
     * both suits are empty; otherwise the suit must equal one of them. Returns 0 if none.
     */
    public final int findCardByName(String handcard, String suit1, String suit2) {
        if (skills.debugMode) {
            String message = "获取手牌名称2" + handcard;
        }
        for (int i = 1; i < handIds.size(); i++) {
            int id = (Integer) handIds.get(i);
            String k1 = GameData.heroes[id].name;
            if (hasActiveSkill("武神") && GameData.heroes[id].suit == "红桃") k1 = "杀";
            if (hasActiveSkill("禁酒") && GameData.heroes[id].name == "酒") k1 = "杀";

            String k2 = suitOfCard(id);

            if ((suit1 == "" && suit2 == "" || k2 == suit1 || k2 == suit2) && handcard == k1) {
                return i;
            }
        }
        return 0;
    }

    /**
     * Suit search with name filters and no excluded index.
     */
    public final int findCardExcludingOwn(String handcard, String canShuan, String name, String skill) {
        return findCardExcluding(handcard, canShuan, 0, name, skill);
    }

    // Name of the card in the given slot as it counts when the given skill converts it; "" if it cannot be used
    public final String resolveCardName(int slot, String skill) {
        int id = getSlotCard(slot);
        String cardName;
        // An empty slot, or index 0, resolves to an empty name.
        if (id == 0) {
            cardName = "";
        } else {
            String suit = suitOfCard(id);
            cardName = GameData.heroes[id].name;
            String type = GameData.heroes[id].type;
            // 武神 and 禁酒 only touch indices up to 20. The type becomes 基本牌 too, which the 断粮 rule
            // checks.
            if (slot <= 20 && hasActiveSkill("武神") && suit == "红桃") {
                cardName = "杀";
                type = "基本牌";
            }
            if (slot <= 20 && hasActiveSkill("禁酒") && cardName == "酒") {
                cardName = "杀";
                type = "基本牌";
            }
            // Skill conversion happens only for a non-empty skill that can trigger and is not 天义
            // or 制霸; otherwise the name after 武神 and 禁酒 is returned.
            if (skill != "" && canTriggerSkill(skill) && skill != "天义" && skill != "制霸") {
                // 黄天 keeps only 闪 and 闪电 and blanks everything else.
                if (skill == "黄天") {
                    if (cardName != "闪" && cardName != "闪电") {
                        cardName = "";
                    }
                } else if (skill == "螭惑") {
                    // 螭惑 yields whatever name pickCard saved before calling.
                    cardName = skills.savedCardName;
                } else {
                    if (skill == "龙魂") {
                        // 龙魂 is refused while hp is above 1 unless this is seat 1 after the first
                        // round. After that the suit must match pendingType: 红桃 to 桃, 方块 to 火杀, 黑桃
                        // to 无懈可击, 梅花 to 闪.
                        if (hp > 1 && (seat != 1 || skills.isFirstRound)) {
                            return "";
                        }
                        if (suit == "红桃" && skills.pendingType == "桃") {
                            return "桃";
                        }
                        if (suit == "方块" && skills.pendingType == "火杀") {
                            return "火杀";
                        }
                        if (suit == "黑桃" && skills.pendingType == "无懈可击") {
                            return "无懈可击";
                        }
                        if (suit == "梅花" && skills.pendingType == "闪") {
                            return "闪";
                        }
                    } else if (skill == "连环") {
                        if (suit == "梅花") {
                            return "铁索连环";
                        }
                    } else if (skill == "双雄") {
                        // The colour that 双雄 accepts comes from the shared duelColor, so only one
                        // colour converts at a time.
                        if (skills.duelColor == "黑" && (suit == "梅花" || suit == "黑桃")) {
                            return "决斗";
                        }
                        if (skills.duelColor == "红" && (suit == "方块" || suit == "红桃")) {
                            return "决斗";
                        }
                    } else if (skill == "火计") {
                        if (suit == "方块" || suit == "红桃") {
                            return "火攻";
                        }
                    } else if (skill == "看破") {
                        if (suit == "梅花" || suit == "黑桃") {
                            return "无懈可击";
                        }
                    } else if (skill == "武圣") {
                        if (suit == "方块" || suit == "红桃") {
                            return "杀";
                        }
                    } else if (skill == "龙胆") {
                        // 龙胆 swaps any 杀 variant to 闪 and 闪 to 杀.
                        if (cardName == "杀" || cardName == "雷杀" || cardName == "火杀") {
                            return "闪";
                        }
                        if (cardName == "闪") {
                            return "杀";
                        }
                    } else if (skill == "奇袭") {
                        if (suit == "梅花" || suit == "黑桃") {
                            return "过河拆桥";
                        }
                    } else if (skill == "国色") {
                        if (suit == "方块") {
                            return "乐不思蜀";
                        }
                    } else if (skill == "倾国") {
                        if (suit == "梅花" || suit == "黑桃") {
                            return "闪";
                        }
                    } else if (skill == "急救") {
                        if (suit == "方块" || suit == "红桃") {
                            return "桃";
                        }
                    } else if (skill == "断粮") {
                        // 断粮 needs a black suit and a non-trick type.
                        if ((suit == "黑桃" || suit == "梅花") && type != "锦囊牌") {
                            return "兵粮寸断";
                        }
                    } else {
                        // Unlisted skills keep the card's name, while 酒池 turns a 黑桃 card into 酒
                        // unless 禁酒 is active.
                        if (skill != "酒池") {
                            return cardName;
                        }
                        if (suit == "黑桃" && !hasActiveSkill("禁酒")) {
                            return "酒";
                        }
                    }
                    // A listed skill that did not match blanks the name, so the caller's
                    // comparison fails. For example, a 梅花 card under 武圣 gives an empty name.
                    cardName = "";
                }
            }
        }
        return cardName;
    }

    /**
     * Returns the armor name in effect for this player against target. It is empty when canRespond
     * is set, or when target is non-null, not available, and its killerSeat equals this seat.
     * Otherwise it is the card name at armorSlot2, or else a skill-given armor checked in the
     * order 八阵, 仁王, 藤甲, 镜铠.
     */
    public final String describeAgainst(Player target) {
        return canRespond ? "" : (target == null || target.available || seat != target.killerSeat) ? (armorSlot2 > 0) ? GameData.heroes[armorSlot2].name :
                (canTriggerSkill("八阵")) ? "八卦阵" : (canTriggerSkill("仁王")) ? "仁王盾" :
                        (canTriggerSkill("藤甲")) ? "藤甲" : (canTriggerSkill("镜铠")) ? "黄金铠" : "" : "";
    }

    /**
     * Returns 红色 when every card is red and 黑色 when every card is black. A mixed set such as 红桃
     * plus 黑桃, or an empty list, gives an empty string.
     */
    public final String colorOf(ArrayList cardIds) {

        String red = "", black = "", type = "";

        for (int i = 0; i < cardIds.size(); i++) {

            int id = (Integer) cardIds.get(i);

            type = suitOfCard(id);

            if (type.equals("红桃") || type.equals("方块")) {
                red = "红色";
            }
            if (type.equals("黑桃") || type.equals("梅花")) {
                black = "黑色";
            }

        }

        if (!red.equals("") && black.equals("")) {
            return "红色";
        } else if (red.equals("") && !black.equals("")) {
            return "黑色";
        } else {
            return "";
        }
    }

    /**
     * Restores a fresh player. alive and canAct become true, other flags false, numbers 0 and text
     * empty, and the 0 placeholder is put back at index 0 of handIds.
     */
    public final void reset() {
        this.heroName = "";
        this.cardKind = "";
        this.extraCount = 0;
        this.faction = "";
        this.gender = "";
        this.activeName = "";
        this.alias2 = "";
        this.rank = 0;
        this.name = "";
        this.cost = 0;
        this.tag = "";
        this.level = 0;
        this.generalName = "";
        this.stage = 0;
        this.kingdom = "";
        this.avatar = null;
        this.avatarSmall = null;
        this.frame = null;
        this.badgeImage = null;
        this.icons[0] = null;
        this.icons[1] = null;
        this.icons[2] = null;
        this.faction2 = "";
        this.title = "";
        this.maxHp = 0;
        this.hp = 0;
        for (int i = 0; i < 15; i++) {
            this.slots[i].reset();
        }
        this.disguiseName = "";
        this.camp = "";
        this.alias = "";
        this.locked = false;
        this.silenced = false;
        this.hand.reset();
        this.armorSlot.reset();
        this.cardCount = 0;
        this.rescuerSeat = 0;
        this.centerCard.reset();
        this.alive = true;
        this.facedDown = false;
        this.fixed = false;
        this.available = false;
        this.deathCounter = 0;
        this.cannotAttack = false;
        this.attackedThisTurn = false;
        this.hasActed = false;
        this.attackUsed = false;
        this.attackBonus = 0;
        this.armorBonus = 0;
        this.attackBonus3 = 0;
        this.weaponSlot = 0;
        this.armorSlot2 = 0;
        this.armorCount = 0;
        this.armorLevel = 0;
        this.enduranceCount = 0;
        this.skillCount = 0;
        this.bonus = 0;
        this.attackBonus2 = 0;
        this.defenseBonus = 0;
        this.lastDealMode = 0;
        this.chains = 0;
        this.drawBonus = 0;
        this.healStacks = 0;
        this.bindCard = 0;
        this.currentSeat = 0;
        this.delayed2 = 0;
        this.discardCount = 0;
        this.killerSeat = 0;
        this.canAct = true;
        this.extraTurn = false;
        this.finished = false;
        this.actionFlag = false;
        this.drewThisTurn = false;
        this.canRespond = false;
        this.canUseSkill = false;
        this.bypassed = false;
        this.delayed1 = false;
        this.counted = false;
        this.gainThisTurn = false;
        this.fened = false;
        this.fearless = false;
        this.late = false;
        this.cardsExchanged = false;
        this.immune = false;
        this.discardCards.clear();
        this.bonusIds.clear();
        this.disguiseIds.clear();
        this.handIds.clear();
        // Index 0 holds this placeholder so that hand indices start at 1.
        this.handIds.add(0);
        this.discards.clear();
        this.handIndices.clear();
        this.buffers.clear();
        this.extras.clear();
        this.graveyard.clear();
    }

    /**
     * Any non-empty argument sets level 2, and an empty one sets 0.
     */
    public final void setMode(String s1) {
        if (s1 != "") {
            threatLevel = 2;
        } else {
            threatLevel = 0;
        }
    }

    /**
     * cardIds holds slot indices, and each is turned into its card id before loseCard runs so the
     * id is taken while the card is still there. Each card is logged and, for the 庸肆弃牌 reason or
     * while discardFlag is 1, added to discardedIds. A 300 ms pause separates cards, then the
     * collected ids go to the other players in one call.
     */
    public final void playCardsAnimated(String s1, ArrayList cardIds) {
        ArrayList tempList = new ArrayList();
        for (int j = 0; j < cardIds.size(); j++) {
            int card = (Integer) cardIds.get(j);
            int cardId;
            cardId = getSlotCard(card);
            tempList.add(cardId);
            controller.logAction(seat, 0, s1, false, cardId);
            loseCard(card, s1);
            if (s1 == "庸肆弃牌" || skills.discardFlag == 1) {
                skills.discardedIds.add(cardId);
            }
            controller.cache.pause(300L);
        }
        controller.cache.notifyOthers(this, tempList);
    }

    /**
     * Sets only the face-down flag.
     */
    public final void setFlagged(boolean isTrue) {
        facedDown = isTrue;
        GameFlow flow = this.controller;
    }

}
