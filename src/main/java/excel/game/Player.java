/*
 * Holds one seat's game state and makes that seat's card and target decisions. Cards are stored as
 * integer ids into GameData.cards. Hand ids sit in handIds from position 1. Equipment and special
 * cards sit in int fields that getSlotCard maps to slot numbers 22 and 26-31. Helpers pick cards
 * or targets and put them into an Action, or mark other players' threatLevel on the shared
 * GameState, which controller code then reads. A seat is run by a person, with prompts, only when
 * it is seat 1 and state.autoPlay is off; every other seat uses the scoring paths.
 */
package excel.game;

import android.graphics.Bitmap;

import excel.ui.ExcelSGS;

import java.util.ArrayList;

/**
 * 玩家类：管理单个玩家的状态，包括手牌、装备和技能
 */
public final class Player {
    public String name;
    public int maxHp;                // 体力上限
    public int hp;                   // 当前体力值
    public int deathCounter;
    public String generalName;
    public String heroName;
    public String faction;
    public boolean alive;
    public boolean attackedThisTurn;
    public int level;
    public boolean drewThisTurn;
    public boolean finished;
    public boolean actionFlag;
    public boolean removed;          // 已阵亡
    public boolean cannotAttack;
    public boolean immune;
    public boolean isAwake;
    public boolean isStarted;
    public boolean fearless;
    public boolean isInitialized;
    public int judgeSlot;            // 槽位26
    public int delaySlot;            // 槽位27
    public boolean doubled;
    public int stage;
    public int rank;
    public int extraCount;
    public int bonus;
    public int bonusCounter;
    public int targetIndex;
    public boolean canUseSkill;
    public boolean canRespond;
    public boolean bypassed;         // 临时获得“无双”
    public int challengerIndex;
    public int challengedIndex;
    public boolean delayed;
    public boolean silenced;
    public boolean delayedUsed;
    public boolean locked;
    public int skillCount;
    public boolean extraTurn;
    public int guardCounter;
    public int bindCard;
    public int drawBonus;
    public int treasureSlot;         // 槽位22
    public int weaponSlot;           // 武器(槽位28)
    public int weaponRange;
    public int armorEquipSlot;       // 防具(槽位29)
    public int defenseHorseSlot;     // 防御马(槽位30)
    public int attackHorseSlot;      // 攻击马(槽位31)
    public int horseBonus;
    public boolean attackUsed;
    public boolean hasArmorSkill;
    public boolean hasTriggered;
    public boolean canAct;
    public int chains;
    public int threatLevel;          // 1=可选为目标, -1=不可选
    public int rescuerSeat;
    public int extraPlay;
    public int challengeSeat;
    public int attackBonus;
    public int armorBonus;
    public int cardCount;
    public boolean fixed;
    public int killCount;
    public boolean invisible;
    public boolean facedDown;
    public int healCount;
    public String camp;
    public String alias;
    public int turnCount;
    public String alias2;
    public String gender;
    public String disguiseName;
    public String title;
    public int healStacks;
    public String titleImage;
    public int albumId;
    public String kingdom;
    public int handLimit;
    public String tag;
    public int score;
    public String cardKind;
    public Bitmap avatar;
    public Bitmap avatarSmall;
    public Bitmap frame;
    public Bitmap badgeImage;
    public String faction2;          // 势力
    Match context = null;
    public Bitmap[] icons = new Bitmap[3];
    /**
     * Fifteen skill slots; every loop in this class scans exactly indexes 0-14, so the array
     * length and those loop bounds must change together.
     */
    public CardInfo[] slots = {new CardInfo(), new CardInfo(), new CardInfo(), new CardInfo(), new CardInfo(),
            new CardInfo(), new CardInfo(), new CardInfo(), new CardInfo(), new CardInfo(), new CardInfo(),
            new CardInfo(), new CardInfo(), new CardInfo(), new CardInfo()};
    public CardInfo hand = new CardInfo();
    public CardInfo armorSlot = new CardInfo();
    public CardInfo centerCard = new CardInfo();
    public ArrayList handIds = new ArrayList<>();        // 手牌ID列表(从下标1开始)
    public ArrayList discards = new ArrayList<>();       // 不屈牌
    public ArrayList discardCards = new ArrayList<>();
    public ArrayList bonusIds = new ArrayList<>();       // 权计牌
    public ArrayList disguiseIds = new ArrayList<>();
    public ArrayList handIndices = new ArrayList<>();
    public ArrayList buffers = new ArrayList<>();
    public ArrayList extras = new ArrayList<>();
    public ArrayList graveyard = new ArrayList<>();
    public int phase = 0;
    public int roundCount = 0;
    public int drawCount = 0;
    public int playCount = 0;
    public boolean chained = false;
    public boolean skipTurn = false;
    /**
     * Seat 1 is the one prompted for input when state.autoPlay is off; loops over state.players
     * run 1..8, so index 0 is never used as a player.
     */
    public int seat;                 // 座位号(1-8)
    Battle controller;
    GameState state;
    ExcelSGS ui;

    public Player(Battle controller, int playerId) {
        seat = playerId;
        this.controller = controller;
        state = this.controller.state;
        ui = controller.config;
        context = new Match(this.controller);
        // reset() runs last, after controller, state, ui and context are all assigned.
        reset();
    }

    // 丢弃一张不屈牌：优先丢弃点数重复的牌，否则丢弃第一张
    private void discardBuquCard() {
        // Finds the first pair of discards whose numbers match and drops the later card of that
        // pair, then returns after a single removal. Example: discards [a(7), b(3), c(7)] removes
        // c. With no pair it drops position 0; with an empty list nothing happens. Setting
        // location to -1 and calling refresh() follow every removal.
        boolean quickMode = this.state.quickMode;
        int size = discards.size();
        for (int i = 0; i < size; i++) {
            int cardId = (Integer) discards.get(i);
            String number = GameData.cards[cardId].number;
            for (int j = i + 1; j < size; j++) {
                int otherId = (Integer) discards.get(j);
                if (number == GameData.cards[otherId].number) {
                    GameData.cards[otherId].location = -1;
                    discards.remove(j);
                    controller.logCard(seat, 0, "\u4e22\u5f03\u4e0d\u5c48\u724c", false, otherId);
                    refresh();
                    return;
                }
            }
        }
        if (size > 0) {
            int cardId = (Integer) discards.get(0);
            GameData.cards[cardId].location = -1;
            discards.remove(0);
            controller.logCard(seat, 0, "\u4e22\u5f03\u4e0d\u5c48\u724c", false, cardId);
            refresh();
        }
    }

    // 装备区的加权评分
    private int equipmentScore() {
        // Weights are weapon 5, armor 7, defense horse 2, attack horse 1, so the total ranges
        // 0-15. Example: weapon plus attack horse scores 6.
        int score = 0;
        if (weaponSlot > 0) {
            score = 5;
        }
        if (armorEquipSlot > 0) {
            score += 7;
        }
        if (defenseHorseSlot > 0) {
            score += 2;
        }
        return attackHorseSlot > 0 ? score + 1 : score;
    }

    // 统计手牌中指定类型的牌数，可选计入装备区
    private int countCardsOfType(String type, boolean includeEquipped) {
        int count = 0;
        int index = 1;
        // Starts at 1 because position 0 of handIds is not a hand card.
        while (index < handIds.size()) {
            int cardId = (Integer) handIds.get(index);
            String cardName = GameData.cards[cardId].name;
            hasActiveSkill("\u6b66\u795e");
            hasActiveSkill("\u7981\u9152");
            String cardType = getCardType(index);
            cardNameOf(cardId);
            index++;
            // Counts a hand card when its type equals the requested type, or when the request is
            // the equipment-card category and the card is any of the four equipment subtypes.
            count = cardType != type && (type != "\u88c5\u5907\u724c" || cardType != "\u6b66\u5668" && cardType != "\u9632\u5177"
                    && cardType != "\u9632\u5fa1\u9a6c" && cardType != "\u653b\u51fb\u9a6c") ? count : count + 1;
        }
        // With includeEquipped, the category request adds every filled equipment slot (0-4), and a
        // subtype request adds at most one, for its own slot.
        if (includeEquipped) {
            if (type == "\u88c5\u5907\u724c") {
                count += countEquipSlots();
            } else if (type == "\u6b66\u5668" && weaponSlot > 0) {
                count++;
            } else if (type == "\u9632\u5177" && armorEquipSlot > 0) {
                count++;
            } else if (type == "\u653b\u51fb\u9a6c" && attackHorseSlot > 0) {
                count++;
            } else if (type == "\u9632\u5fa1\u9a6c" && defenseHorseSlot > 0) {
                count++;
            }
        }
        return count;
    }

    public static void loadCardTemplate(CardInfo slot, int cardTypeId) {
        // Clears first, so id 0 leaves an empty slot. Otherwise it copies the static template
        // fields and starts the per-game counters (level, useCount, triggered) fresh.
        slot.clear();
        if (cardTypeId != 0) {
            slot.id = GameData.skillTemplates[cardTypeId].id;
            slot.name = GameData.skillTemplates[cardTypeId].name;
            slot.description = GameData.skillTemplates[cardTypeId].description;
            slot.trigger = GameData.skillTemplates[cardTypeId].trigger;
            slot.icon = GameData.skillTemplates[cardTypeId].icon;
            slot.category = GameData.skillTemplates[cardTypeId].category;
            slot.level = 0;
            slot.useCount = 0;
            slot.triggered = false;
        }
    }

    private static void copySlot(CardInfo target, CardInfo source) {
        // Unlike loadCardTemplate, this also carries over level, useCount and triggered, so a
        // copied skill keeps its progress; a source with id 0 yields a cleared target.
        target.clear();
        if (source.id != 0) {
            target.id = source.id;
            target.name = source.name;
            target.description = source.description;
            target.trigger = source.trigger;
            target.icon = source.icon;
            target.category = source.category;
            target.level = source.level;
            target.useCount = source.useCount;
            target.triggered = source.triggered;
        }
    }

    // 选出至多 count 张牌(装备和手牌)交给 target
    private void transferCards(Player target, int count, String reason) {
        // picked starts at 1 only for the case where the armor is queued first; every other path
        // resets it to 0 before counting.
        int picked = 1;
        int index = 0;
        Action action = new Action();
        int handCount = getHandCount();
        action.clear();
        collect: {
            if (this.armorEquipSlot > 0) {
                int armorId = this.armorEquipSlot;
                String armorName = GameData.cards[armorId].name;
                // A wounded owner of that particular armor gives it up first. Otherwise the order
                // is attack horse, hand cards, weapon, defense horse, and armor last.
                if (maxHp > hp && armorName == "\u767d\u94f6\u72ee\u5b50") {
                    action.slots.add(Integer.valueOf(29));
                    // Example: count 1 with that armor worn while wounded hands over only the
                    // armor.
                    if (1 >= count) {
                        break collect;
                    }
                } else {
                    picked = 0;
                }
            } else {
                picked = 0;
            }
            if (attackHorseSlot > 0) {
                action.slots.add(Integer.valueOf(31));
                if (++picked >= count) {
                    break collect;
                }
            }
            if (handCount > 0) {
                // Hand positions are queued from the last one down, so each queued position lies
                // below every hand position removed before it. Example: count 2, no armor, an
                // attack horse and 3 hand cards queue 31 then hand position 3.
                for (; handCount > 0; handCount--) {
                    action.slots.add(Integer.valueOf(handCount));
                    if (++picked >= count) {
                        break collect;
                    }
                }
            }
            if (weaponSlot > 0) {
                action.slots.add(Integer.valueOf(28));
                if (++picked >= count) {
                    break collect;
                }
            }
            if (defenseHorseSlot > 0) {
                action.slots.add(Integer.valueOf(30));
                if (++picked >= count) {
                    break collect;
                }
            }
            if (this.armorEquipSlot > 0) {
                action.slots.add(Integer.valueOf(29));
            }
        }
        if (action.slots.size() > 0) {
            for (; index < action.slots.size(); index++) {
                int slotIdx = (Integer) action.slots.get(index);
                int cardId = getSlotCard(slotIdx);
                // Queued slots that read as empty when reached are skipped, so fewer than count
                // cards can move.
                if (cardId > 0) {
                    removeCard(slotIdx, reason);
                    target.receiveCard(cardId);
                }
            }
        }
    }

    // 将列表中各槽位的牌交给 target
    private void transferCardList(Player target, ArrayList slotList, String reason) {
        // Slots are removed and handed over one at a time in list order. Each index is read after
        // the earlier removals, so the caller's order decides which card each index names.
        for (int i = 0; i < slotList.size(); i++) {
            int slotIdx = (Integer) slotList.get(i);
            int cardId = getSlotCard(slotIdx);
            removeCard(slotIdx, reason);
            target.receiveCard(cardId);
        }
    }

    // 确定要使用的手牌位置
    private int findCardToUse(String cardType, Action action, int excludeIdx, String extraCond) {
        // Clears the action, then records the first matching hand position and its card id there.
        // It returns that position, or 0 when nothing matches; 0 is never a hand position.
        action.clear();
        for (int i = 1; i < handIds.size(); i++) {
            int cardIdx = (Integer) handIds.get(i);
            String category = GameData.cards[cardIdx].type;
            String effectiveName = getEffectiveName(i, "");
            // A card whose effective name is this one counts as a basic card whatever its printed
            // type.
            if (effectiveName == "\u6740") {
                category = "\u57fa\u672c\u724c";
            }
            // excludeIdx skips one position, and extraCond skips any card whose effective name
            // equals it.
            if (i != excludeIdx && i != 0 && !effectiveName.equals(extraCond)) {
                if (category == cardType) {
                    action.slots.add(Integer.valueOf(i));
                    action.cardIds.add(Integer.valueOf(cardIdx));
                    return i;
                }
                if (cardType.equals("\u88c5\u5907\u724c") && (category.equals("\u6b66\u5668") || category.equals("\u9632\u5177")
                        || category.equals("\u653b\u51fb\u9a6c") || category.equals("\u9632\u5fa1\u9a6c"))) {
                    action.slots.add(Integer.valueOf(i));
                    action.cardIds.add(Integer.valueOf(cardIdx));
                    return i;
                }
            }
        }
        return 0;
    }

    // 选择眩惑给牌的对象
    private boolean chooseTarget(Player excludeTarget, int count, Action action) {
        // 99 acts as "no ally seen yet", so any real hand count replaces it.
        int bestCardCount = 99;
        action.clear();
        state.currentSeat = seat;
        int bestTarget = 0;
        int candidates = 0;
        for (int i = 1; i <= 8; i++) {
            // Every other living seat except excludeTarget becomes selectable and counts as a
            // candidate, but only allies are scored.
            if (i != seat && i != excludeTarget.seat && !state.players[i].removed) {
                state.players[i].threatLevel = 1;
                if (controller.engine.isAlly(this, state.players[i])) {
                    int cardCount = state.players[i].getHandCount();
                    if (context.prefersTarget(this, state.players[i], count)) {
                        // A preferred ally gets 10 taken off its hand count. Example: ally A with
                        // 3 cards and preferred ally B with 5 cards score 3 and -5, so B wins.
                        cardCount -= 10;
                    }
                    if (cardCount < bestCardCount) {
                        bestCardCount = cardCount;
                        bestTarget = i;
                    }
                }
                candidates++;
            }
        }
        if (candidates == 0) {
            return false;
        }
        // The person at seat 1 picks through a prompt, and the method succeeds only if
        // state.targetChosen is set afterwards.
        if (seat == 1 && !state.autoPlay) {
            controller.view.currentAction = "\u7729\u60d1\u7ed9\u724c";
            controller.promptWithWait("\u8bf7\u9009\u62e9\u7729\u60d1\u7ed9\u724c\u7684\u5bf9\u8c61");
            if (state.targetChosen) {
                action.targetSeat = state.chosenSeat;
                action.target = state.players[state.chosenSeat];
                return true;
            }
        } else if (bestTarget > 0 && getHandCount() > bestCardCount) {
            action.targetSeat = bestTarget;
            action.target = state.players[bestTarget];
            return true;
        }
        return false;
    }

    public static boolean hasDifferentCount(Player player, Player other) {
        return player.getHandCount() != other.getHandCount();
    }

    // 检查其他玩家是否持有同一张牌
    private void checkDuplicateCard(int cardTypeId) {
        // Skipped in quick mode and for id 0. Otherwise it scans every other living player's slots
        // 21-31 and hand for the same id. The first hit logs the error, sets status 5, halts the
        // game, flags a fatal error in the UI and stops the scan.
        if (!this.state.quickMode && cardTypeId != 0) {
            for (int i = 1; i <= 8; i++) {
                if (i != seat && !this.state.players[i].removed) {
                    // 扫描装备区
                    for (int j = 21; j < 32; j++) {
                        int equipType = this.state.players[i].getSlotCard(j);
                        if (equipType > 0 && equipType == cardTypeId) {
                            controller.logCard(seat, 0,
                                    "\u7a0b\u5e8f\u9519\u8bef\uff01\u6709\u4e24\u5f20\u724c\u91cd\u590d\u4e86\uff01(\u975e\u624b\u724c)",
                                    true, equipType);
                            this.state.status = 5;
                            this.state.halted = true;
                            ui.fatalError = true;
                            return;
                        }
                    }
                    // 扫描手牌区
                    for (int j = 1; j <= this.state.players[i].getHandCount(); j++) {
                        int handType = this.state.players[i].getSlotCard(j);
                        if (handType > 0 && handType == cardTypeId) {
                            controller.logCard(seat, 0,
                                    "\u7a0b\u5e8f\u9519\u8bef\uff01\u6709\u4e24\u5f20\u724c\u91cd\u590d\u4e86\uff01\uff08\u624b\u724c\uff09",
                                    true, handType);
                            this.state.status = 5;
                            this.state.halted = true;
                            ui.fatalError = true;
                            return;
                        }
                    }
                }
            }
        }
    }

    // 查找第一张指定类型的手牌
    private int findCardOfType(String type) {
        // Same matching as findCardToUse but with no exclusions and no Action; returns the first
        // position or 0.
        for (int i = 1; i < handIds.size(); i++) {
            int cardIdx = (Integer) handIds.get(i);
            String category = GameData.cards[cardIdx].type;
            if (getEffectiveName(i, "") == "\u6740") {
                category = "\u57fa\u672c\u724c";
            }
            if (category == type || type.equals("\u88c5\u5907\u724c") && (category.equals("\u6b66\u5668") || category.equals("\u9632\u5177")
                    || category.equals("\u653b\u51fb\u9a6c") || category.equals("\u9632\u5fa1\u9a6c"))) {
                return i;
            }
        }
        return 0;
    }

    // 按名字查找技能槽
    private CardInfo findSkill(String name) {
        // Returns the first of the 15 slots whose name matches, or null when none does.
        for (int i = 0; i < 15; i++) {
            if (slots[i].name == name) {
                return slots[i];
            }
        }
        return null;
    }

    public final void revive() {
        // Only a removed player whose deathCounter has reached 0 comes back; calling it in any
        // other state does nothing.
        if (deathCounter == 0 && removed) {
            removed = false;
            controller.log(seat, 0, "\u590d\u6d3b\u4e86\uff01");
        }
    }

    // 装备区的牌数
    public final int countEquipSlots() {
        int count = 0;
        if (weaponSlot > 0) {
            count = 1;
        }
        if (armorEquipSlot > 0) {
            count++;
        }
        if (defenseHorseSlot > 0) {
            count++;
        }
        return attackHorseSlot > 0 ? count + 1 : count;
    }

    // 超出手牌上限的牌数
    public final int calcSafeHandCount() {
        // Returns how many cards exceed the hand limit, never below 0. The limit starts at hp and
        // is raised by several skills; at hp 0 or less the limit is 0 and no bonus applies.
        // Example: hp 3, one +2 skill and 7 cards gives limit 5 and result 2.
        int handCount = getHandCount();
        int hpVal = hp;
        if (hpVal > 0) {
            // The lord bonus adds 2 for each other living player of one faction, and never applies
            // in game mode 33.
            if (hasLordSkill("\u8840\u88d4") && state.gameMode != 33) {
                for (int i = 1; i <= 8; i++) {
                    if (i != seat && !state.players[i].removed && state.players[i].faction2 == "\u7fa4") {
                        hpVal += 2;
                    }
                }
            }
            if (hasActiveSkill("\u5b97\u5ba4")) {
                hpVal += controller.engine.countFactions();
            }
            if (hasActiveSkill("\u7edd\u5883")) {
                hpVal += 2;
            }
            if (hasActiveSkill("\u795e\u5a01")) {
                hpVal += 2;
            }
        } else {
            hpVal = 0;
        }
        // One skill raises the limit by the number of cards held in bonusIds.
        int result = handCount - (hasActiveSkill("\u6743\u8ba1") ? hpVal + bonusIds.size() : hpVal);
        return result >= 0 ? result : 0;
    }

    public final boolean isChained() {
        // True only with that skill and exactly one card in hand.
        return hasActiveSkill("\u8fde\u8425") && getHandCount() == 1;
    }

    public final boolean isDyingSoon() {
        // Compares hand size minus one with the hp already lost. Example: maxHp 4, hp 2 and 3
        // cards gives 2 <= 2, so true.
        return hasActiveSkill("\u4f24\u901d") && getHandCount() - 1 <= maxHp - hp;
    }

    public final boolean hasTriggerSlot() {
        boolean found = false;
        for (int i = 0; i < 15; i++) {
            if (slots[i].id > 0 && slots[i].triggered) {
                found = true;
                break;
            }
        }
        return found;
    }

    // 扣减1点体力上限；上限为0且无不屈牌时死亡并返回 false
    public final boolean loseMaxHp() {
        // Lowers maxHp by 1 and drags hp down to match.
        boolean survived = false;
        maxHp--;
        if (hp > maxHp) {
            hp = maxHp;
        }
        controller.log(seat, 0, "\u6263\u51cf\u4e861\u70b9\u4f53\u529b\u4e0a\u9650");
        // Any card left in discards keeps the player alive at maxHp 0 or below; only with none
        // does killPlayer run and the method return false.
        if (maxHp <= 0 && discards.size() <= 0) {
            controller.log(seat, 0, "\u4f53\u529b\u4e0a\u9650\u4e3a0\uff0c\u76f4\u63a5\u6b7b\u4ea1\uff01");
            controller.engine.killPlayer(this, null, true);
        } else {
            survived = true;
        }
        return survived;
    }

    // 清空回合标志
    public final void resetTurnFlags() {
        canRespond = false;
        canUseSkill = false;
        // bypassed marks a temporary skill, so it is removed here before the flag is cleared;
        // otherwise it would stay for the next turn.
        if (bypassed) {
            removeSkill("\u65e0\u53cc");
        }
        bypassed = false;
    }

    public final boolean hasTargetMarked() {
        // True only while some other, still present seat is state.sourceSeat and either delay flag
        // is set on this player.
        return state.sourceSeat != seat && state.sourceSeat != 0 && !state.players[state.sourceSeat].removed
                && (delayed || delayedUsed);
    }

    public final void clearAttackFlags() {
        delayed = false;
        delayedUsed = false;
    }

    // 重置“护武”的使用计数
    public final void resetHuwuCounter() {
        // Resets only the first slot with that name.
        for (int i = 0; i < 15; i++) {
            if (slots[i].name == "\u62a4\u6b66") {
                slots[i].useCount = 0;
                break;
            }
        }
    }

    public final boolean allSlotsFilled() {
        boolean result = false;
        // Walks buffers' length but reads extras, so extras must hold at least as many entries as
        // buffers. Returns false on the first 0 entry and true when buffers is empty.
        for (int i = 0; i < buffers.size(); i++) {
            if (((Integer) extras.get(i)).intValue() == 0) {
                return result;
            }
        }
        result = true;
        return result;
    }

    public final boolean isPendingEmpty() {
        return graveyard.size() == 0;
    }

    // 标记可选目标；人类玩家返回1，否则返回评分最高的座位
    public final int findBestAttackTarget() {
        int humanPick = 1;
        int bestSeat = 0;
        float bestValue = 0.0F;
        state.currentSeat = seat;
        // Every seat, this one included, is marked selectable when present and unselectable when
        // removed.
        for (int i = 1; i <= 8; i++) {
            if (!state.players[i].removed) {
                state.players[i].threatLevel = 1;
            } else {
                state.players[i].threatLevel = -1;
            }
        }
        // An automatic seat scores its friends, itself included, and returns the best seat, or 0
        // when no value beats 0. The person at seat 1 gets 1 back and chooses later.
        if (seat != 1 || state.autoPlay) {
            for (int i = 1; i <= 8; i++) {
                Player cur = state.players[i];
                if (!cur.removed && controller.engine.isFriend(this, cur)) {
                    // A weight of 0 or less is raised to 1 so the division below never divides by
                    // zero.
                    int weight = cur.getHandCount() + cur.hp * 2;
                    if (weight <= 0) {
                        weight = 1;
                    }
                    // Integer division happens before the float conversion. Example: 2 equipment
                    // cards and weight 3 give 1, while weight 4 or more gives 0, leaving the
                    // bonuses below to decide.
                    float value = (cur.countEquipSlots() + 1) / weight;
                    if (cur.seat == seat) {
                        value += 1.0F;
                    }
                    if (cur.gender == "\u4e3b\u516c") {
                        value += 2.0F;
                    }
                    if (cur.hasActiveSkill("\u67ad\u59ec")) {
                        value += 10.0F;
                    }
                    if (cur.hp < cur.maxHp && cur.getArmorName(cur).equals("\u767d\u94f6\u72ee\u5b50")) {
                        value += 2.0F;
                    }
                    if (cur.hasActiveSkill("\u7a7a\u57ce") && cur.getHandCount() == 0) {
                        value -= 5.0F;
                    }
                    // Strict > means the lowest seat wins ties.
                    if (value > bestValue) {
                        bestValue = value;
                        bestSeat = i;
                    }
                }
            }
            return bestSeat;
        }
        return humanPick;
    }

    public final int getDefaultPick() {
        int humanPick = 1;
        state.currentSeat = seat;
        for (int i = 1; i <= 8; i++) {
            // Other present seats with no bindCard become selectable; this seat and the rest are
            // marked unselectable.
            if (i != seat && !state.players[i].removed && state.players[i].bindCard == 0) {
                state.players[i].threatLevel = 1;
            } else {
                state.players[i].threatLevel = -1;
            }
        }
        // Returns 1 for the person at seat 1 and 0 for automatic play, which picks nothing by
        // default.
        return seat != 1 || state.autoPlay ? 0 : humanPick;
    }

    // 标记体力最多的其他玩家为目标
    public final int markMaxHpTargets() {
        int bestSeat = 0;
        int highestHp = -99;
        state.currentSeat = seat;
        for (int i = 1; i <= 8; i++) {
            Player cur = state.players[i];
            // Strict > keeps the lowest seat on ties; with no other living seat, highestHp stays
            // -99, the result is 0 and nobody is marked selectable.
            if (i != seat && !cur.removed && cur.hp > highestHp) {
                highestHp = cur.hp;
                bestSeat = i;
            }
        }
        // Every other living seat tied at the highest hp is marked selectable, not just the
        // returned seat; this seat's own mark is left unchanged.
        for (int i = 1; i <= 8; i++) {
            Player cur = state.players[i];
            if (i != seat && !cur.removed) {
                if (cur.hp == highestHp) {
                    cur.threatLevel = 1;
                } else {
                    cur.threatLevel = -1;
                }
            }
        }
        return bestSeat;
    }

    // 槽位上的牌ID：22/26-31为特殊与装备槽，其余为手牌序号
    public final int getSlotCard(int slotIdx) {
        int cardId;
        switch (slotIdx) {
            case 22:
                cardId = treasureSlot;
                break;
            case 26:
                cardId = judgeSlot;
                break;
            case 27:
                cardId = delaySlot;
                break;
            case 28:
                cardId = weaponSlot;
                break;
            case 29:
                cardId = armorEquipSlot;
                break;
            case 30:
                cardId = defenseHorseSlot;
                break;
            case 31:
                cardId = attackHorseSlot;
                break;
            default:
                // Any other number is read as a hand position and gives 0 outside 1..hand count.
                cardId = slotIdx > 0 && slotIdx <= getHandCount() ? ((Integer) handIds.get(slotIdx)).intValue() : 0;
                break;
        }
        return cardId;
    }

    // 按牌名查找手牌，“杀”也匹配雷杀和火杀
    public final int findCardByName(String type, int excludeA, int excludeB) {
        String thunderKill;
        String fireKill;
        // Only this name also accepts its two variant names; other names must match exactly.
        if (type == "\u6740") {
            thunderKill = "\u96f7\u6740";
            fireKill = "\u706b\u6740";
        } else {
            thunderKill = "";
            fireKill = "";
        }
        for (int i = 1; i < handIds.size(); i++) {
            int cardIdx = (Integer) handIds.get(i);
            String cardName = GameData.cards[cardIdx].name;
            // With either skill, matching cards are searched as if they had that name, so they can
            // be returned for it.
            if (hasActiveSkill("\u6b66\u795e") && GameData.cards[cardIdx].suit == "\u7ea2\u6843") {
                cardName = "\u6740";
            }
            if (hasActiveSkill("\u7981\u9152") && GameData.cards[cardIdx].name == "\u9152") {
                cardName = "\u6740";
            }
            // Two positions can be excluded so a caller can skip cards it already picked; returns
            // the first remaining match or 0.
            if (i != excludeA && i != excludeB && (type == cardName || thunderKill == cardName || fireKill == cardName)) {
                return i;
            }
        }
        return 0;
    }

    public final int findCardIndex(String type, Action action) {
        // Searches with no excluded position and no name filter.
        return findCardToUse(type, action, 0, "");
    }

    public final int findCardIndexWithSkip(String type, Action action, int excludeIdx) {
        // Same search, skipping the single hand position excludeIdx.
        return findCardToUse(type, action, excludeIdx, "");
    }
}
