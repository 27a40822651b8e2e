/*
 * Holds one seat's state in the card game and makes that seat's decisions. loadGeneral copies a
 * hero row from CardTable, adjusts hp and fills the skill slots through tryEquip, which hands
 * ordinary entries to addCard2. The selection methods scan seats 1 to 8 of the shared GameState
 * skills.players and first record this seat in skills.actingSeat. For seat 1 when skills.autoPlay
 * is off, they only mark threatLevel on the other players and return true. Otherwise they fill the
 * given Action for the computer player. controller, skills, ui and context are dereferenced
 * without checks, so they must be assigned before these methods run.
 */
package excel.game;

import android.graphics.Bitmap;

import excel.ui.ExcelSGS;

import java.util.ArrayList;
import java.util.Random;

public final class Player {
    public String activeName;
    public String title;  // 性别
    public int maxHp;    // 体力上限
    public boolean attackUsed;
    public int cardCount;
    public String disguiseName; // 当前化身技能名
    /**
     * Seat number read by hasAttackTarget; 0 means there is no seat to attack.
     */
    public int killerSeat;
    public int attackBonus;
    /**
     * weaponSlot, armorSlot2, armorCount and armorLevel each add one card to totalCardCount when
     * positive; discardWeapon also uses armorCount as an index into CardTable.cards.
     */
    public int weaponSlot;
    public boolean dead;
    public int armorSlot2;
    public int armorCount;
    public int armorLevel;
    public int enduranceCount;
    /**
     * Written by the selection methods on the human path: 1 marks a seat that can be chosen, and
     * -1 or 0 marks one that can't.
     */
    public int threatLevel;
    public int currentSeat;
    public int rank;
    public String heroName;
    public String cardKind;
    public int extraCount;
    public String faction;  // 身份（主公等）
    public String gender;
    public int level;
    public Bitmap badgeImage;
    public String faction2;    // 势力
    public String name;
    public String tag;
    public String generalName;      // 武将名
    public int stage;
    public String kingdom;
    public Bitmap avatar;
    public Bitmap frame;
    /**
     * Fifteen skill entries; an id of 0 marks an empty entry, and addCard2 and tryEquip fill the
     * first such entry.
     */
    public CardInfo[] slots;    // 技能栏 (15格)
    public CardInfo hand;  // 主公技栏
    public CardInfo armorSlot;      // 主公技栏（第二格）
    /**
     * Position 0 is not a card: getHandCount, listEquipNames and countEquipment all skip it.
     */
    public ArrayList handIds;  // 手牌ID列表
    public ArrayList discardCards;      // 屯田牌
    public ArrayList bonusIds;    // 权计牌
    public ArrayList disguiseIds;    // 化身武将ID列表
    public int hp;
    public int seat;
    public String alias2;       // 显示名
    /**
     * These four references are package-private, and context starts as null, so other game code
     * must assign them before use.
     */
    Battle controller;
    GameState skills;
    ExcelSGS ui;
    Match context;

    {
        this.context = null;
        // Each entry gets its own CardInfo object, so code can test slots[i].id without checking
        // for null.
        this.slots = new CardInfo[]{new CardInfo(), new CardInfo(), new CardInfo(), new CardInfo(), new CardInfo(), new CardInfo(), new CardInfo(), new CardInfo(), new CardInfo(), new CardInfo(), new CardInfo(), new CardInfo(), new CardInfo(), new CardInfo(), new CardInfo()};
        this.hand = new CardInfo();
        this.armorSlot = new CardInfo();
        this.handIds = new ArrayList();
        this.discardCards = new ArrayList();
        this.bonusIds = new ArrayList();
        this.disguiseIds = new ArrayList();
    }


    /**
     * Copies level, name, stage and kingdom from hero heroId, takes the seat's images from
     * controller.view, then equips up to five skills. Run it after seat, faction, controller and
     * skills are set, because it reads all of them.
     */
    public final void loadGeneral(int heroId) {
        Hero cardInfo = CardTable.heroes[heroId];
        this.level = cardInfo.level;
        this.generalName = cardInfo.name;
        this.stage = cardInfo.stage;
        this.kingdom = cardInfo.kingdom;
        this.avatar = this.controller.view.avatarOf(this.seat);
        this.frame = this.controller.view.frameOf(this.seat);
        this.badgeImage = this.controller.view.badgeOf(this.seat);
        // baseHp is applied relative to 3: a hero with baseHp 4 raises both maxHp and hp by one,
        // and baseHp 3 leaves them as they were.
        this.maxHp += cardInfo.baseHp - 3;
        this.hp += cardInfo.baseHp - 3;
        // tryEquip returns at once for id 0, so a hero with fewer than five skills leaves the
        // remaining calls harmless.
        tryEquip(cardInfo.firstSkill);
        tryEquip(cardInfo.secondSkill);
        tryEquip(cardInfo.thirdSkill);
        tryEquip(cardInfo.fourthSkill);
        tryEquip(cardInfo.fifthSkill);
        // A non-lord player outside mode 33 gets skill entry 61 when the lord holds "黄天", and
        // entry 105 when the lord holds "制霸". Both of the lord's special slots are checked.
        if (this.faction != "主公" && this.skills.mode != 33) {
            if (this.faction2 == "群" && this.skills.players[this.skills.lordSeat].hand.name == "黄天") {
                addCard2(61);
            }
            if (this.faction2 == "群" && this.skills.players[this.skills.lordSeat].armorSlot.name == "黄天") {
                addCard2(61);
            }
            if (this.faction2 == "吴" && this.skills.players[this.skills.lordSeat].hand.name == "制霸") {
                addCard2(105);
            }
            if (this.faction2 == "吴" && this.skills.players[this.skills.lordSeat].armorSlot.name == "制霸") {
                addCard2(105);
            }
            triggerSkill("伪帝");
        }
    }

    /**
     * Does anything only when armorCount is positive. It releases that card by setting its owner
     * to -1 and zeroes the counter. Then context.handleEquipLoss runs if "枭姬" can trigger and the
     * reason given is not "死亡".
     */
    public final void discardWeapon(String str) {
        if (this.armorCount > 0) {
            CardTable.cards[this.armorCount].owner = -1;
            this.armorCount = 0;
            Battle battle = this.controller;
            if (canTriggerSkill("枭姬") && str != "死亡") {
                this.context.handleEquipLoss(this);
            }
        }
    }

    /**
     * Returns false when no killer seat is recorded or attackUsed is set. Otherwise it is true
     * only if the killer is alive and either lacks an active "空城" or still holds cards. The loop
     * over seats only ever matches killerSeat.
     */
    public final boolean hasAttackTarget() {
        if (this.killerSeat == 0 || this.attackUsed) {
            return false;
        }
        for (int i = 1; i <= 8; i++) {
            if (i == this.killerSeat && !this.skills.players[i].dead && (!this.skills.players[i].hasActiveSkill("空城") || this.skills.players[i].getHandCount() > 0)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Human path: every living player with any positive bonus or equipment counter is marked 1 and
     * the others -1, and the result says whether any was marked. Computer path: for each living
     * seat, each positive counter is tried with findSkillTarget using a code fixed to that
     * counter. The first success returns true, so both the counter order and the seat order decide
     * which pairing is found.
     */
    public final boolean canActOn(Action action) {
        this.skills.actingSeat = this.seat;
        if (this.seat == 1 && !this.skills.autoPlay) {
            int i = 0;
            for (int i2 = 1; i2 <= 8; i2++) {
                if (!this.skills.players[i2].dead) {
                    boolean z = (this.skills.players[i2].attackBonus > 0) | (this.skills.players[i2].attackBonus3 > 0) | (this.skills.players[i2].armorBonus > 0) | (this.skills.players[i2].armorSlot2 > 0) | (this.skills.players[i2].weaponSlot > 0) | (this.skills.players[i2].armorCount > 0) | (this.skills.players[i2].armorLevel > 0);
                    if (z) {
                        i++;
                        this.skills.players[i2].threatLevel = 1;
                    } else {
                        this.skills.players[i2].threatLevel = -1;
                    }
                }
            }
            return i > 0;
        }
        for (int i3 = 1; i3 <= 8; i3++) {
            if (!this.skills.players[i3].dead) {
                if (this.skills.players[i3].attackBonus > 0 && findSkillTarget(this.skills.players[i3], 26, action)) {
                    return true;
                }
                if (this.skills.players[i3].attackBonus3 > 0 && findSkillTarget(this.skills.players[i3], 22, action)) {
                    return true;
                }
                if (this.skills.players[i3].armorBonus > 0 && findSkillTarget(this.skills.players[i3], 27, action)) {
                    return true;
                }
                if (this.skills.players[i3].armorSlot2 > 0 && findSkillTarget(this.skills.players[i3], 29, action)) {
                    return true;
                }
                if (this.skills.players[i3].weaponSlot > 0 && findSkillTarget(this.skills.players[i3], 28, action)) {
                    return true;
                }
                if (this.skills.players[i3].armorCount > 0 && findSkillTarget(this.skills.players[i3], 30, action)) {
                    return true;
                }
                if (this.skills.players[i3].armorLevel > 0 && findSkillTarget(this.skills.players[i3], 31, action)) {
                    return true;
                }
            }
        }
        return false;
    }

    // 手牌中装备牌的数量
    public final int countEquipment() {
        boolean z = this.skills.enabled;
        int i = 0;
        // Looks at hand positions 1 to 31, and never past the end of handIds.
        for (int i2 = 1; i2 < 32; i2++) {
            if (i2 < this.handIds.size()) {
                int cardId = getSlotCard(i2);
                if (cardId > 0) {
                    String str = CardTable.cards[cardId].type;
                    // A card in positions 1 to 20 whose resolved name is "杀" counts as a basic
                    // card, so it is not counted even if its table type is equipment.
                    if (i2 <= 20 && resolveCardName(i2, "") == "杀") {
                        str = "基本牌";
                    }
                    if (str == "武器" || str == "防具" || str == "攻击马" || str == "防御马") {
                        i++;
                    }
                }
            }
        }
        return i;
    }

    // 把技能加入技能栏
    public final boolean addCard2(int i) {
        this.cardCount++;
        if (i == 0) {
            return false;
        }
        CardInfo cardInfo = CardTable.skillEntries[i];
        // Entries of slotType 1 are kept ahead of the others. The loop fills the first empty slot,
        // rejects a duplicate id found before it, or inserts before the first slot of another
        // type. For example, with [t1, other, empty] it copies indices 1 to 8 down one place, from
        // index 9 back, and writes the new entry at index 1.
        if (cardInfo.slotType == 1) {
            for (int i2 = 0; i2 < 15; i2++) {
                if (this.slots[i2].id == 0) {
                    loadCardTemplate(this.slots[i2], i);
                    return true;
                }
                if (this.slots[i2].id == i) {
                    return false;
                }
                if (this.slots[i2].slotType != 1) {
                    for (int i3 = 9; i3 > i2; i3--) {
                        copySlot(this.slots[i3], this.slots[i3 - 1]);
                    }
                    loadCardTemplate(this.slots[i2], i);
                    return true;
                }
            }
            return false;
        }
        // Entries of other types go to the first empty slot. The result is false if the same id
        // appears first or no slot is free.
        for (int i4 = 0; i4 < 15; i4++) {
            if (this.slots[i4].id == 0) {
                loadCardTemplate(this.slots[i4], i);
                return true;
            }
            if (this.slots[i4].id == i) {
                return false;
            }
        }
        return false;
    }

    public final boolean findTargetPair(Action action) {
        // The amount of missing hp: with maxHp 4 and hp 2 it is 2, and that is the equipment-count
        // difference the pair search requires.
        int i = this.maxHp - this.hp;
        this.skills.actingSeat = this.seat;
        action.reset();
        if (this.seat == 1 && !this.skills.autoPlay) {
            for (int i2 = 1; i2 <= 8; i2++) {
                if (!this.skills.players[i2].dead) {
                    this.skills.players[i2].threatLevel = 1;
                }
            }
            return true;
        }
        // 从主公座位起依次查看每名角色
        int i3 = this.skills.lordSeat;
        for (int i4 = 0; i4 < 8; i4++) {
            // A candidate must be alive and not this seat, be worth targeting, and have at least
            // one equipment slot filled. It must lack an active "枭姬". If describeAgainst gives
            // "白银狮子", it must also be at full hp.
            if (!this.skills.players[i3].dead && (this.skills.players[i3].describeAgainst(this.skills.players[i3]) != "白银狮子" || this.skills.players[i3].hp >= this.skills.players[i3].maxHp) && i3 != this.seat && this.controller.cache.isWorthTargeting(this, this.skills.players[i3]) && this.skills.players[i3].countEquipSlots() > 0 && !this.skills.players[i3].hasActiveSkill("枭姬")) {
                String str = this.skills.players[i3].getCardName();
                if (!this.skills.players[i3].hasActiveSkill("神戟") || str.equals("诸葛连弩") || str.equals("玉玺")) {
                    int i5 = this.skills.lordSeat;
                    for (int i6 = 0; i6 < 8; i6++) {
                        // The second seat is also scanned from the lord. It must be alive, differ
                        // from the first, and be one canHelp accepts, and the first must have
                        // exactly the missing-hp number more equipment. The first must also be
                        // stronger, or the second must have equipment and "枭姬". Only the first
                        // seat is compared with this seat, so this player's own seat can be chosen
                        // here.
                        if (!this.skills.players[i5].dead && i3 != i5 && this.controller.cache.canHelp(this, this.skills.players[i5]) && this.skills.players[i3].countEquipSlots() - this.skills.players[i5].countEquipSlots() == i && (this.skills.players[i3].strength() > this.skills.players[i5].strength() || (this.skills.players[i5].countEquipSlots() > 0 && this.skills.players[i5].hasActiveSkill("枭姬")))) {
                            action.tag = this.skills.players[i3];
                            action.secondTarget = this.skills.players[i5];
                            return true;
                        }
                        i5++;
                        if (i5 > 8) {
                            i5 = 1;
                        }
                    }
                }
            }
            i3++;
            if (i3 > 8) {
                i3 = 1;
            }
        }
        return false;
    }

    // 按技能名以一定概率决定是否发动
    public final boolean rollChance(String str) {
        int handCount = getHandCount();
        // A new Random gives a value from 0 to 99, so a test "< n" succeeds n percent of the time.
        int nextInt = new Random().nextInt(100);
        // The six names listed here get 50 percent. "遗计" also needs more cards in hand than hp.
        // Any name not handled returns false.
        if (str != "神速" && str != "据守" && str != "离间" && str != "杀主" && str != "流星锤" && str != "酒杀") {
            if (str == "突袭") {
                return nextInt < 67;
            } else if (str == "遗计") {
                return handCount > this.hp && nextInt < 80;
            } else if (str == "黄天" || str == "寒冰剑") {
                return nextInt < 10;
            } else if (str == "无懈" || str == "放权" || str == "不出牌") {
                return nextInt < 33;
            } else if (str != "拆香香" && str != "裸衣") {
                return str == "无懈伤害" ? nextInt < 75 : str == "无懈骚扰" && nextInt < 33;
            } else {
                return nextInt < 24;
            }
        }
        return nextInt < 50;
    }

    // 手牌名称（逗号分隔）
    public final String listEquipNames() {
        String str = "";
        // Starts at position 1. An empty hand gives an empty string, and a hand holding A and B
        // gives "A,B".
        for (int i = 1; i < this.handIds.size(); i++) {
            int intValue = ((Integer) this.handIds.get(i)).intValue();
            String str2 = CardTable.cards[intValue].name;
            if (str != "") {
                str2 = new StringBuilder(String.valueOf(str)).append(",").append(str2).toString();
            }
            str = str2;
        }
        return str;
    }

    public final void removeCardByName(String str) {
        // Only the first slot with this name is removed. The later entries through index 9 move up
        // one place and index 14 is cleared. A name that is absent changes nothing.
        for (int i = 0; i < 15; i++) {
            if (this.slots[i].name == str) {
                while (i < 9) {
                    copySlot(this.slots[i], this.slots[i + 1]);
                    i++;
                }
                this.slots[14].clear();
                // Removing "不屈" while hp is 0 or less settles this player's death unless
                // canSurvive allows it, so the caller must check dead afterwards.
                if (str == "不屈" && this.hp <= 0 && !this.controller.cache.canSurvive(this, (Player) null)) {
                    this.controller.cache.settleDeath(this, null, false);
                }
                // Losing "权计" or "屯田" releases every card held under that skill by setting its
                // owner to -1, then empties the list.
                if (str == "权计") {
                    for (int i2 = 0; i2 < this.bonusIds.size(); i2++) {
                        int intValue = ((Integer) this.bonusIds.get(i2)).intValue();
                        CardTable.cards[intValue].owner = -1;
                    }
                    this.bonusIds.clear();
                }
                if (str == "屯田") {
                    for (int i3 = 0; i3 < this.discardCards.size(); i3++) {
                        int intValue2 = ((Integer) this.discardCards.get(i3)).intValue();
                        CardTable.cards[intValue2].owner = -1;
                    }
                    this.discardCards.clear();
                }
                if (str == "忍戒") {
                    this.enduranceCount = 0;
                    return;
                }
                return;
            }
        }
    }

    // 装备技能；黄天/制霸只由主公放入专用栏
    public final boolean tryEquip(int cardId) {
        if (cardId == 0) {
            return false;
        }
        CardInfo cardInfo = CardTable.skillEntries[cardId];
        // Category 3 entries are refused in mode 33, and outside "黄天" and "制霸" they are accepted
        // only for the lord.
        if (cardInfo.category == 3) {
            if (this.skills.mode == 33) {
                return false;
            }
            // The lord keeps "黄天" and "制霸" in hand first, then in armorSlot if hand holds a
            // different id. These branches return false even when they place the skill, so the
            // return value does not show placement here.
            if (cardInfo.name == "黄天" || cardInfo.name == "制霸") {
                if (this.faction == "主公") {
                    if (this.hand.id == 0) {
                        loadCardTemplate(this.hand, cardId);
                        return false;
                    } else if (this.hand.id != cardId && this.armorSlot.id == 0) {
                        loadCardTemplate(this.armorSlot, cardId);
                        return false;
                    } else {
                        return false;
                    }
                }
                return false;
            } else if (this.faction != "主公") {
                return false;
            }
        }
        return addCard2(cardId);
    }

    public final boolean selectAllyTarget(Action action) {
        ArrayList arrayList = new ArrayList();
        action.reset();
        this.skills.actingSeat = this.seat;
        // Candidates are other living seats that can act and hold "黄天" in either lord slot. Seats
        // without it are marked 0.
        for (int i = 1; i <= 8; i++) {
            if (i != this.seat && !this.skills.players[i].dead && this.skills.players[i].canAct) {
                if (this.skills.players[i].hand.name == "黄天") {
                    arrayList.add(Integer.valueOf(i));
                    this.skills.players[i].threatLevel = 1;
                } else if (this.skills.players[i].armorSlot.name == "黄天") {
                    arrayList.add(Integer.valueOf(i));
                    this.skills.players[i].threatLevel = 1;
                } else {
                    this.skills.players[i].threatLevel = 0;
                }
            }
        }
        if (arrayList.size() != 0) {
            if (this.seat == 1 && !this.skills.autoPlay) {
                return true;
            }
            // If countSuit gives 0, the computer path returns false. Otherwise that same value is
            // what goes into action.cards.
            int countEquipHandCards = countSuit("闪");
            if (countEquipHandCards == 0) {
                return false;
            }
            int i2 = 0;
            // Later seats overwrite earlier ones, so the last reachable candidate with
            // challengerIndex 0 or less is chosen.
            for (int i3 = 0; i3 < arrayList.size(); i3++) {
                if (this.controller.cache.canReach(this, this.skills.players[((Integer) arrayList.get(i3)).intValue()]) && this.skills.players[((Integer) arrayList.get(i3)).intValue()].challengerIndex <= 0) {
                    i2 = ((Integer) arrayList.get(i3)).intValue();
                }
            }
            if (i2 > 0 && countEquipHandCards > 0) {
                action.tag = this.skills.players[i2];
                action.cards.add(Integer.valueOf(countEquipHandCards));
                return true;
            }
            return false;
        }
        return false;
    }

    // 总牌数 = 手牌数 + 装备区已放置的牌数
    public final int totalCardCount() {
        int handCount = getHandCount();
        if (this.weaponSlot > 0) {
            handCount++;
        }
        if (this.armorSlot2 > 0) {
            handCount++;
        }
        if (this.armorCount > 0) {
            handCount++;
        }
        return this.armorLevel > 0 ? handCount + 1 : handCount;
    }

    // revealAll 打开时同时更新显示名
    public final void setTitle(String str) {
        // The value goes into gender, not title. alias2 follows it only while ui.revealAll is on.
        this.gender = str;
        if (this.ui.revealAll) {
            this.alias2 = str;
        }
    }

    public final boolean chooseDisguise(int mode) {
        ArrayList options = new ArrayList();
        ArrayList cardNames = new ArrayList();
        // Nothing happens and the result is false unless "化身" can trigger.
        if (canTriggerSkill("化身")) {
            // options collects every disguise hero id. cardNames collects each hero's first skill
            // when its category is 0 or 2. With no current disguise in mode 2, any such skill
            // qualifies. Otherwise "忍戒" is skipped, mode 1 excludes phase 2 and mode 2 excludes
            // phase 1.
            for (int i = 0; i < this.disguiseIds.size(); i++) {
                int disguiseId = ((Integer) this.disguiseIds.get(i)).intValue();
                options.add(Integer.valueOf(disguiseId));
                int cardIndex = CardTable.heroes[disguiseId].firstSkill;
                if (cardIndex > 0 && (CardTable.skillEntries[cardIndex].category == 0 || CardTable.skillEntries[cardIndex].category == 2)) {
                    String str = CardTable.skillEntries[cardIndex].name;
                    if (mode == 2 && this.disguiseName.equals("")) {
                        cardNames.add(str);
                    } else {
                        if (str != "忍戒") {
                            if (mode == 1) {
                                if (CardTable.skillEntries[cardIndex].phase != 2) {
                                    cardNames.add(str);
                                }
                            } else if (mode == 2 && CardTable.skillEntries[cardIndex].phase != 1) {
                                cardNames.add(str);
                            }
                        }
                        // In mode 2 with an empty hand, "空城" replaces every other name and stops
                        // the scan.
                        if (str == "空城" && mode == 2 && getHandCount() == 0) {
                            cardNames.clear();
                            cardNames.add(str);
                            break;
                        }
                    }
                }
            }
            int i = 0;
            int i2 = 0;
            if (this.seat == 1 && !this.skills.autoPlay) {
                if (options.size() == 0) {
                    return false;
                }
                this.skills.choices.clear();
                int i3 = 0;
                // Moves up to 16 options into skills.choices in random order by removing a random
                // element each round.
                while (options.size() > 0 && i3 < 16) {
                    int nextInt = new Random().nextInt(options.size());
                    int intValue = ((Integer) options.get(nextInt)).intValue();
                    this.skills.choices.add(Integer.valueOf(intValue));
                    options.remove(nextInt);
                    i3++;
                }
                // A player who already has a disguise is asked whether to change it, and declining
                // returns false.
                if (!this.disguiseName.equals("")) {
                    this.controller.promptDecision("是否更换化身牌？");
                    if (!this.skills.confirmed) {
                        return false;
                    }
                }
                if (this.skills.choices.size() > 1) {
                    this.controller.view.promptTitle = "选化身牌";
                    this.controller.promptWithWait("请选择化身牌");
                    // On cancel, a player who already has a disguise keeps it. One without a
                    // disguise gets a random choice. selectedIndex counts from 1.
                    if (!this.skills.confirmed) {
                        if (!this.disguiseName.equals("")) {
                            return false;
                        }
                        int nextInt2 = new Random().nextInt(this.skills.choices.size());
                        i = ((Integer) this.skills.choices.get(nextInt2)).intValue();
                    } else {
                        i = ((Integer) this.skills.choices.get(this.skills.selectedIndex - 1)).intValue();
                    }
                } else {
                    i = ((Integer) this.skills.choices.get(0)).intValue();
                }
                this.skills.choices.clear();
                // choices is rebuilt from all six of the chosen hero's skills, keeping only
                // categories 0 and 2, and the same prompt and cancel rules apply.
                int i4 = CardTable.heroes[i].firstSkill;
                if (i4 > 0 && (CardTable.skillEntries[i4].category == 0 || CardTable.skillEntries[i4].category == 2)) {
                    this.skills.choices.add(Integer.valueOf(i4));
                }
                int i5 = CardTable.heroes[i].secondSkill;
                if (i5 > 0 && (CardTable.skillEntries[i5].category == 0 || CardTable.skillEntries[i5].category == 2)) {
                    this.skills.choices.add(Integer.valueOf(i5));
                }
                int i6 = CardTable.heroes[i].thirdSkill;
                if (i6 > 0 && (CardTable.skillEntries[i6].category == 0 || CardTable.skillEntries[i6].category == 2)) {
                    this.skills.choices.add(Integer.valueOf(i6));
                }
                int i7 = CardTable.heroes[i].fourthSkill;
                if (i7 > 0 && (CardTable.skillEntries[i7].category == 0 || CardTable.skillEntries[i7].category == 2)) {
                    this.skills.choices.add(Integer.valueOf(i7));
                }
                int i8 = CardTable.heroes[i].fifthSkill;
                if (i8 > 0 && (CardTable.skillEntries[i8].category == 0 || CardTable.skillEntries[i8].category == 2)) {
                    this.skills.choices.add(Integer.valueOf(i8));
                }
                int i9 = CardTable.heroes[i].sixthSkill;
                if (i9 > 0 && (CardTable.skillEntries[i9].category == 0 || CardTable.skillEntries[i9].category == 2)) {
                    this.skills.choices.add(Integer.valueOf(i9));
                }
                if (this.skills.choices.size() > 1) {
                    this.controller.view.promptTitle = "选化身技能";
                    this.controller.promptWithWait("请选择化身技能");
                    if (!this.skills.confirmed) {
                        if (!this.disguiseName.equals("")) {
                            return false;
                        }
                        int nextInt3 = new Random().nextInt(this.skills.choices.size());
                        i2 = ((Integer) this.skills.choices.get(nextInt3)).intValue();
                    } else {
                        i2 = ((Integer) this.skills.choices.get(this.skills.selectedIndex - 1)).intValue();
                    }
                } else {
                    i2 = ((Integer) this.skills.choices.get(0)).intValue();
                }
            } else if ((!this.disguiseName.equals("不屈") || this.hp > 0) && cardNames.size() != 0) {
                int nextInt4 = new Random().nextInt(cardNames.size());
                String str2 = (String) cardNames.get(nextInt4);
                int i10 = 1;
                while (true) {
                    if (i10 > 184) {
                        i10 = 0;
                        break;
                    } else if (CardTable.skillEntries[i10].name == str2) {
                        break;
                    } else {
                        i10++;
                    }
                }
                if (i10 > 0) {
                    int i11 = 0;
                    for (int i12 = 1; i12 <= 107; i12++) {
                        if (CardTable.heroes[i12].firstSkill == i10 || CardTable.heroes[i12].secondSkill == i10 || CardTable.heroes[i12].thirdSkill == i10) {
                            i11 = i12;
                        }
                    }
                    i2 = i10;
                    i = i11;
                }
            }
            // A change needs both a hero and a skill id. The old disguise skill is removed first,
            // and that can settle this player's death, so the method stops if the game ended or
            // the player died.
            if (i > 0 && i2 > 0) {
                if (this.disguiseName.equals("")) {
                    this.controller.announce(this.seat, 0, "启用化身牌！" + CardTable.heroes[i].name + "-" + CardTable.skillEntries[i2].name, true, 0, "", "化身");
                } else {
                    this.controller.announce(this.seat, 0, "更换了化身牌！" + CardTable.heroes[i].name + "-" + CardTable.skillEntries[i2].name, true, 0, "", "化身");
                    removeCardByName(this.disguiseName);
                    if (this.skills.gameResult != 0 || this.dead) {
                        return false;
                    }
                }
                // The new hero's faction and gender replace faction2 and title before the skill is
                // equipped and its name is recorded in disguiseName.
                this.faction2 = CardTable.heroes[i].faction;
                this.title = CardTable.heroes[i].gender;
                tryEquip(i2);
                this.disguiseName = CardTable.skillEntries[i2].name;
                // For a non-lord outside mode 33, the follower entries are dropped and granted
                // again, because faction2 may have changed. "群" gets 61 when the lord holds "黄天",
                // and "吴" gets 105 when the lord holds "制霸".
                if (this.faction != "主公" && this.skills.mode != 33) {
                    removeCardByName("黄天");
                    removeCardByName("制霸");
                    if (this.faction2.equals("群") && this.skills.players[this.skills.lordSeat].findSlotByName("黄天") != null) {
                        addCard2(61);
                    }
                    if (this.faction2 == "吴" && this.skills.players[this.skills.lordSeat].findSlotByName("制霸") != null) {
                        addCard2(105);
                    }
                }
                return true;
            }
            return false;
        }
        return false;
    }

    public final boolean selectLightningTarget(Action action) {
        ArrayList arrayList = new ArrayList();
        action.reset();
        this.skills.actingSeat = this.seat;
        for (int i = 1; i <= 8; i++) {
            // Only other living seats that can act and hold cards are considered, and a seat needs
            // "制霸" in either lord slot to be marked 1.
            if (i != this.seat && !this.skills.players[i].dead && this.skills.players[i].getHandCount() > 0 && this.skills.players[i].canAct) {
                if (this.skills.players[i].hand.name == "制霸") {
                    arrayList.add(Integer.valueOf(i));
                    this.skills.players[i].threatLevel = 1;
                } else if (this.skills.players[i].armorSlot.name == "制霸") {
                    arrayList.add(Integer.valueOf(i));
                    this.skills.players[i].threatLevel = 1;
                } else {
                    this.skills.players[i].threatLevel = 0;
                }
            }
        }
        if (arrayList.size() != 0) {
            if (this.seat == 1 && !this.skills.autoPlay) {
                return true;
            }
            int i2 = 0;
            // The last candidate that isWorthTargeting accepts is chosen. pickTargetCard must then
            // give a positive card id, or the result is false.
            for (int i3 = 0; i3 < arrayList.size(); i3++) {
                if (this.controller.cache.isWorthTargeting(this, this.skills.players[((Integer) arrayList.get(i3)).intValue()])) {
                    i2 = ((Integer) arrayList.get(i3)).intValue();
                }
            }
            if (i2 > 0) {
                int cardId = this.controller.cache.pickTargetCard(this, this.skills.players[i2], "制霸", true, false);
                if (cardId > 0) {
                    action.tag = this.skills.players[i2];
                    action.cards.add(Integer.valueOf(cardId));
                    return true;
                }
                return false;
            }
            return false;
        }
        return false;
    }

    // 手牌数（列表首项不计）
    public final int getHandCount() {
        // A list of size 0 or 1 gives 0, and size 4 gives 3.
        if (this.handIds.size() > 1) {
            return this.handIds.size() - 1;
        }
        return 0;
    }

    // 卡牌颜色描述（红色/黑色）
    public final String getCardColor(int cardId) {
        String cardSuit = suitOfCard(cardId);
        // "红桃" and "方块" give "红色". Every other suit string, including an unrecognized one, gives
        // "黑色".
        if (cardSuit.equals("红桃") || cardSuit.equals("方块")) {
            return "红色";
        }
        return "黑色";
    }

    public final boolean selectDamageTarget(Action action) {
        boolean result = false;
        action.reset();
        // A player with no cards in hand or equipment returns false before touching actingSeat.
        if (totalCardCount() == 0) {
            result = false;
        } else {
            this.skills.actingSeat = this.seat;
            if (this.seat == 1 && !this.skills.autoPlay) {
                for (int i = 1; i <= 8; i++) {
                    if (i != this.seat) {
                        // The human path marks other seats 1 when they are alive, have title "男"
                        // and hold cards, and marks them -1 otherwise.
                        if (!this.skills.players[i].dead && this.skills.players[i].title == "男" && this.skills.players[i].getHandCount() > 0) {
                            this.skills.players[i].threatLevel = 1;
                        } else {
                            this.skills.players[i].threatLevel = -1;
                        }
                    }
                }
                result = true;
            } else {
                Combat combat = this.controller.cache;
                int cardId = Combat.selectCard(this, 0, "");
                // If the chosen card resolves to "桃", the computer returns false. Otherwise cardId
                // is recorded in the action, and it stays there even when no target is found.
                if (resolveCardName(cardId, "") != "桃") {
                    action.cardId = cardId;
                    int i2 = 0;
                    int i3 = 0;
                    for (int i4 = 1; i4 <= 8; i4++) {
                        if (i4 != this.seat && !this.skills.players[i4].dead && this.skills.players[i4].title == "男" && this.skills.players[i4].getHandCount() > 0 && this.controller.cache.isEnemy(this, this.skills.players[i4])) {
                            int handCount = this.skills.players[i4].getHandCount();
                            // Strict comparison keeps the earliest seat on ties. The enemy with
                            // the most cards is chosen only if that count exceeds their hp: 4
                            // cards against 3 hp qualifies, and 3 against 3 does not.
                            if (i3 < handCount) {
                                i3 = handCount;
                                i2 = i4;
                            }
                        }
                    }
                    if (i3 > 0 && i2 > 0 && i3 > this.skills.players[i2].hp) {
                        action.tag = this.skills.players[i2];
                        return true;
                    }
                    int i5 = 0;
                    int i6 = 0;
                    for (int i7 = 1; i7 <= 8; i7++) {
                        // Fallback: a helpable male ally with cards and a positive attackBonus,
                        // preferring the largest hand.
                        if (i7 != this.seat && !this.skills.players[i7].dead && this.skills.players[i7].title == "男" && this.skills.players[i7].getHandCount() > 0 && this.controller.cache.canHelp(this, this.skills.players[i7]) && this.skills.players[i7].attackBonus > 0) {
                            int handCount2 = this.skills.players[i7].getHandCount();
                            if (i6 < handCount2) {
                                i6 = handCount2;
                                i5 = i7;
                            }
                        }
                    }
                    if (i6 > 0 && i5 > 0) {
                        action.tag = this.skills.players[i5];
                        return true;
                    }
                    return false;
                }
            }
        }
        return result;
    }
}
