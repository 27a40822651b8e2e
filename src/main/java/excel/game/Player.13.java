/*
 * Holds one seat's state in a card game, such as health, fifteen card slots, discarded and
 * disguise card indices, and the scoring routines that pick a target and card for this seat by
 * scanning seats 1 to 8 of state.players. Each chooser writes its choice into the Action it is
 * given and returns whether a choice was made, so the caller reads the Action only after a true or
 * positive result. Most choosers first set state.currentSeat to this seat and mark other players'
 * threatLevel as candidates. Seat 1, when state.spectating is false, takes an early branch that
 * skips the scoring. The display helpers turn the index lists into text by looking up CardTable.
 */
package excel.game;

import android.graphics.Bitmap;

import java.util.ArrayList;

/**
 * The state and controller fields are shared with the other seats, and every chooser reads the
 * rest of the table through state.players. Those calls fail unless both fields are set before a
 * chooser runs.
 */
public final class Player {
    GameState state;
    GameFlow controller;

    public String name;
    public int seat;
    public String kingdom;
    public int hp;
    public int deathCounter;
    /**
     * Three bitmaps per player. Their use is outside these methods.
     */
    public Bitmap[] icons = new Bitmap[3];
    /**
     * Fifteen slots. resetTurn walks exactly indices 0 to 14, so the loop bound and this array
     * length must change together.
     */
    public CardInfo[] slots = {
            new CardInfo(), new CardInfo(),
            new CardInfo(), new CardInfo(),
            new CardInfo(), new CardInfo(),
            new CardInfo(), new CardInfo(),
            new CardInfo(), new CardInfo(),
            new CardInfo(), new CardInfo(),
            new CardInfo(), new CardInfo(),
            new CardInfo()};

    public boolean isAwake;
    public boolean dead;
    public boolean immune;

    public int maxHp;

    public String heroName;
    public String cardKind;
    public String tag;

    public int phase = 0;

    /**
     * When positive, holds an index into CardTable.cardInfos whose owner clearSelection resets to
     * -1. 0 means nothing is held.
     */
    public int armorBonus;
    public int weaponSlot;
    public int level;

    public String gender;

    public boolean hiddenInHand;
    public Bitmap avatar;
    public String activeName;

    /**
     * Integer indices into CardTable.cardInfos. The lost-card formatters read suit and rank from
     * each entry, and hasDuplicateName compares their suits.
     */
    public ArrayList discards = new ArrayList();
    /**
     * Integer indices into CardTable.disguiseCards, appended by addHuaShenCard and listed by
     * describeHuaShen.
     */
    public ArrayList disguiseIds = new ArrayList();
    /**
     * Only its size is used here: swapSeven creates one pick flag per entry.
     */
    public ArrayList handIndices = new ArrayList();

    public Bitmap avatarSmall;
    public Bitmap badgeImage;
    public int armorSlot2;
    public String alias2;
    public int delayed2;
    public Bitmap frame;
    public int armorCount;

    public String faction2;
    public int stage;
    public int armorLevel;
    /**
     * Written by other seats' choosers: 1 marks this player as a candidate and -1 marks it as
     * excluded.
     */
    public int threatLevel;
    public int currentSeat;

    public int rank;

    /**
     * Scores every living seat, this one included, and prefers the first group below over the
     * second. Hand count equal to health (negative health counted as 0) or immunity excludes a
     * seat. Group one needs fewer cards than health, at most one card, and canAssist; group two
     * needs health under 3, more cards than health, under 5 cards, and canAttack. In each group
     * the lowest hand plus health wins, after a 1 deduction each for 急救 and 枭姬. Example: health 3,
     * one card, 急救 gives 0 + 3 = 3.
     */
    public final boolean pickTarget(Action action) {
        state.currentSeat = seat;
        action.reset();

        int recoverTarget = 0;
        int minHp = 99;
        int attackTarget = 0;
        int minHpValue = 99;

        for (int i = 1; i <= 8; i++) {
            Player target = state.players[i];

            int handCount = target.getHandCount();
            int hp = target.hp;
            // The clamp keeps a negative health from falsely matching the hand count below and
            // from lowering the score.
            if (hp < 0) hp = 0;

            if (target.dead) {
                continue;
            }

            // Such seats are marked -1 before any scoring, so they stay marked even if no choice
            // follows.
            if (handCount == hp || target.immune) {
                target.threatLevel = -1;
                continue;
            }

            target.threatLevel = 1;

            // Ties keep the earlier seat because the comparison is strict.
            if (handCount < hp && handCount < 2 && controller.cache.canAssist(this, target)) {
                // A 空城 seat with an empty hand is left out of group one entirely, and is not
                // marked -1.
                if (target.hasActiveSkill("空城") && handCount == 0) {
                    continue;
                }
                if (target.hasActiveSkill("急救")) handCount--;
                if (target.hasActiveSkill("枭姬")) handCount--;

                if (handCount + hp < minHpValue) {
                    minHpValue = handCount + hp;
                    attackTarget = i;
                }
            }

            else if (hp < 3 && handCount > hp && handCount < 5 && controller.cache.canAttack(this, target)) {
                if (target.hasActiveSkill("空城") && target.totalCardCount() <= 2) {
                    continue;
                }
                if (target.hasActiveSkill("枭姬") && target.totalCardCount() > handCount) {
                    continue;
                }
                if (target.hp < target.maxHp && target.describeAgainst(target) == "白银狮子") {
                    continue;
                }
                if (target.hasActiveSkill("急救")) handCount--;
                if (target.hasActiveSkill("枭姬")) handCount--;

                if (handCount + hp < minHp) {
                    minHp = handCount + hp;
                    recoverTarget = i;
                }
            }
        }

        boolean result = false;

        // Seat 1 returns true without setting action.target, so the caller must not read a target
        // in that case.
        if (seat == 1 && !state.spectating) {
            result = true;
        } else if (attackTarget > 0) {
            action.target = state.players[attackTarget];
            result = true;
        } else if (recoverTarget > 0) {
            action.target = state.players[recoverTarget];
            result = true;
        }

        return result;
    }

    // Release the held card back to the table
    public final void clearSelection() {
        // Gives the held card back by clearing its owner before the index is dropped. Zeroing
        // first would lose the card to release.
        if (armorBonus > 0) {
            CardTable.cardInfos[armorBonus].owner = -1;
        }
        armorBonus = 0;
        GameFlow controller = this.controller;
    }

    /**
     * Only seat 1 outside spectating can swap. pickFlags is rebuilt with one 0 per handIndices
     * entry before the prompt. The method returns false until state.swapConfirmed is set. After
     * that, the chosen indices from pickedIndices go into action.pickedCards, and every position
     * whose flag is above 0 goes into action.pickable.
     */
    public final boolean swapSeven(Action action) {
        action.reset();

        if (seat == 1 && !state.spectating) {
            state.pickFlags.clear();
            for (int i = 0; i < handIndices.size(); i++) {
                state.pickFlags.add(Integer.valueOf(0));
            }

            controller.view.label = "七星换牌";
            controller.prompt("请选择要替换的【星】和手牌");

            if (!state.swapConfirmed) {
                return false;
            }

            for (int i = 0; i < state.pickedIndices.size(); i++) {
                int cardIndex = (Integer) state.pickedIndices.get(i);
                action.pickedCards.add(Integer.valueOf(cardIndex));
            }

            for (int i = 0; i < state.pickFlags.size(); i++) {
                if ((Integer) state.pickFlags.get(i) > 0) {
                    action.pickable.add(Integer.valueOf(i));
                }
            }

            return true;
        }

        return false;
    }

    /**
     * Joins rank then suit for each discard with commas, and starts a new line before every fourth
     * entry after the first. Five discards give four entries, a break, then the fifth. Returns an
     * empty string when there are none.
     */
    public final String describeLostCards() {
        boolean running = state.running;
        int count = discards.size();

        if (count > 0) {
            String result = "";

            for (int i = 0; i < count; i++) {
                int cardIndex = (Integer)discards.get(i);
                String suit = CardTable.cardInfos[cardIndex].suit;
                String value = CardTable.cardInfos[cardIndex].rank;

                if (result == "") {
                    result = value + suit;
                } else {
                    // The first entry never reaches this branch, so i = 0 never adds a break.
                    if (i % 4 == 0) {
                        result = result + ",\r\n" + value + suit;
                    } else {
                        result = result + "," + value + suit;
                    }
                }
            }

            return name + "的不屈牌为:" + result;
        }

        return "";
    }

    /**
     * Marks every other living seat as a candidate. It then looks for a card through
     * findCardExcludingOwn, where 0 means none. It holds back the card when its slot card is 闪 and
     * countSkillTokens("闪") is 1, or is any of the three 杀 kinds and countSkillTokens("杀") is 1.
     * It also holds back on 酒. Otherwise it tries the best ally first and, failing that, the best
     * enemy.
     */
    public final boolean chooseSaveTarget(Action action) {
        action.reset();
        state.currentSeat = seat;

        for (int i = 1; i <= 8; i++) {
            if (i == seat || state.players[i].dead) {
                continue;
            }
            state.players[i].threatLevel = 1;
        }

        if (seat == 1 && !state.spectating) {
            return true;
        }

        int cardIndex = findCardExcludingOwn("红桃", "", "桃", "无中生有");

        if (cardIndex == 0) {
            return false;
        }

        // The name checks read the slot card that getSlotCard maps the found index to, while
        // action.cardIndex later stores the found index itself.
        int slotCard = getSlotCard(cardIndex);
        int cardCount = 0;

        if (CardTable.cardInfos[slotCard].cardName.equals("闪") && countSkillTokens("闪") == 1) {
            return false;
        }

        if (CardTable.cardInfos[slotCard].cardName.equals("杀") && countSkillTokens("杀") == 1) {
            return false;
        }

        if (CardTable.cardInfos[slotCard].cardName.equals("雷杀") && countSkillTokens("杀") == 1) {
            return false;
        }

        if (CardTable.cardInfos[slotCard].cardName.equals("火杀") && countSkillTokens("杀") == 1) {
            return false;
        }

        if (!CardTable.cardInfos[slotCard].cardName.equals("酒")) {
            int target = 0;
            int maxCards = 999;
            action.reset();

            // The ally pass keeps the lowest score. An equipped ally scores getPower(), minus 6
            // with armorSlot2, minus 4 more if the ally has no hand, has 空城, and the card is not
            // 闪. An unequipped ally qualifies only with no armorCount or armorLevel and more than
            // 3 hand cards, and scores getPower() + 8. Example: power 4 with armorSlot2 scores -2
            // and beats power 3 unequipped, which scores 11.
            for (int j = 1; j <= 8; j++) {
                if (j == this.seat) {
                    continue;
                }
                if (state.players[j].dead) {
                    continue;
                }

                Player player = state.players[j];
                if (!controller.cache.isAlly(this, player)) {
                    continue;
                }
                if (player.hasActiveSkill("急救")) {
                    continue;
                }

                cardCount = player.getHandCount();
                int health = player.getPower();
                int baseHealth = health;

                // An equipped ally with 枭姬 is skipped outright.
                if (player.armorSlot2 > 0 || player.weaponSlot > 0) {
                    if (player.hasActiveSkill("枭姬")) {
                        continue;
                    }

                    if (player.armorSlot2 > 0) {
                        health -= 6;
                    }

                    if (cardCount == 0 && player.hasActiveSkill("空城") &&
                            !CardTable.cardInfos[slotCard].cardName.equals("闪")) {
                        health -= 4;
                    }

                    if (health < maxCards) {
                        maxCards = health;
                        target = j;
                    } else {
                        health = maxCards;
                    }
                } else {
                    health = baseHealth;
                    if (player.armorCount != 0 || player.armorLevel != 0 || cardCount <= 3) {
                        continue;
                    }

                    health += 8;
                    if (health < maxCards) {
                        maxCards = health;
                        target = j;
                    } else {
                        health = maxCards;
                    }
                }
            }

            boolean hasTarget = false;
            if (target > 0) {
                action.targetSeat = target;
                action.target = state.players[target];
                hasTarget = true;
            }

            if (hasTarget) {
                action.cardIndex = cardIndex;
                return true;
            }

            // Second phase: choose best enemy target
            int enemy = 0;
            int maxHand = 0;
            action.reset();

            // The enemy pass keeps the highest score. A 枭姬 enemy with cards outside the hand
            // (total above hand) scores hand + 8. Any other enemy needs more than 4 hand cards and
            // scores the hand, plus 4 with 急救. Example: 2 hand cards with 枭姬 and 3 in total scores
            // 10, which beats a 6-card enemy.
            for (int j = 1; j <= 8; j++) {
                if (j == seat) {
                    continue;
                }
                if (state.players[j].dead) {
                    continue;
                }

                Player enemyPlayer = state.players[j];
                if (!controller.cache.isEnemy(this, enemyPlayer)) {
                    continue;
                }

                int totalCards = enemyPlayer.totalCardCount();
                int handSize = enemyPlayer.getHandCount();

                if (enemyPlayer.hasActiveSkill("枭姬") && totalCards > handSize) {
                    handSize += 8;
                    if (handSize > maxHand) {
                        maxHand = handSize;
                        enemy = j;
                    } else {
                        handSize = maxHand;
                    }
                } else if (handSize > 4) {
                    if (enemyPlayer.hasActiveSkill("急救")) {
                        handSize += 4;
                    }
                    if (handSize > maxHand) {
                        maxHand = handSize;
                        enemy = j;
                    } else {
                        handSize = maxHand;
                    }
                } else {
                    handSize = maxHand;
                }
            }

            boolean hasEnemyTarget = false;
            if (enemy > 0) {
                action.targetSeat = enemy;
                action.target = state.players[enemy];
                hasEnemyTarget = true;
            }

            if (hasEnemyTarget == false) {
                return false;
            } else {
                action.cardIndex = cardIndex;
                return true;
            }
        }

        return false;
    }

    /**
     * Sends the list through controller.showMessage in chunks rather than one string. At i = 0 the
     * header goes out alone, then each later message carries up to six rank-suit entries. Seven
     * discards give three messages: the header, entries 0 to 5, then entry 6. Nothing is sent when
     * there are no discards.
     */
    public final void reportLostCards() {
        String output = this.name + "的不屈牌为：";
        int count = discards.size();

        if (count == 0) {
            return;
        }

        for (int i = 0; i < count; i++) {
            int cardIndex = (Integer)discards.get(i);
            String suit = CardTable.cardInfos[cardIndex].suit;
            String value = CardTable.cardInfos[cardIndex].rank;

            if (i % 6 == 0) {
                controller.showMessage(output);
                output = value + suit;
            } else {
                output = output + "," + value + suit;
            }
        }

        // Sends the last partial chunk, which the loop only buffers.
        if (output.equals("") == false) {
            controller.showMessage(output);
        }
    }

    /**
     * Scans living seats, this one included, for the lowest score. An enemy counts only if it
     * holds at least two fewer cards than this seat, and scores its hand count minus small
     * deductions. An ally counts only past every check that follows: no 急救, health below 2 and
     * fewer than 2 cards. It then scores hand minus 5, so such an ally usually beats any enemy.
     * Example: an ally with one card scores -4, while an enemy with zero cards scores at most 0.
     */
    public final boolean chooseDamageTarget(Action action) {
        int result = 0;
        int minDamage = 99;
        state.currentSeat = seat;
        int myHandCount = getHandCount();

        for (int i = 1; i <= 8; i++) {
            if (state.players[i].dead) continue;

            Player target = state.players[i];
            int handCount = target.getHandCount();

            // For seat 1 outside spectating, the loop marks every living seat as a candidate and
            // skips scoring, and the method then returns true without touching the action.
            if (seat == 1 && !state.spectating) {
                target.threatLevel = 1;
                continue;
            }

            if (controller.cache.isEnemy(this, target)) {
                if (handCount + 2 <= myHandCount) {
                    if (target.gender == "主公") {
                        handCount -= 2;
                    } else if (target.seat == seat) {
                        handCount -= 1;
                    } else if (target.hasActiveSkill("急救")) {
                        handCount -= 1;
                    }

                    if (handCount < minDamage) {
                        minDamage = handCount;
                        result = i;
                    } else {
                        handCount = minDamage;
                    }
                } else {
                    continue;
                }
            } else if (!controller.cache.isAlly(this, target)) {
                continue;
            } else if (handCount + 2 <= myHandCount) {
                continue;
            } else if (target.hasActiveSkill("急救")) {
                continue;
            } else if (target.gender != "主公") {
                continue;
            } else if (target.hp >= 2) {
                continue;
            } else if (handCount >= 2) {
                continue;
            } else {
                handCount -= 5;
            }

            if (handCount < minDamage) {
                minDamage = handCount;
                result = i;
            } else {
                handCount = minDamage;
            }
        }

        boolean hasValidTarget = false;
        if (seat == 1 && !state.spectating) {
            hasValidTarget = true;
        } else if (result > 0) {
            action.reset();
            action.target = state.players[result];
            action.targetSeat = result;
            // cardIndex 0 tells the caller that no card goes with this choice.
            action.cardIndex = 0;
            hasValidTarget = true;
        }

        return hasValidTarget;
    }

    /**
     * Returns the chosen card index, or 0 when nothing is chosen. Seat 1 outside spectating
     * returns 1 after only marking candidates. Seats that are this one, dead, or have delayed2 set
     * are marked -1 and never scored.
     */
    public final int chooseAttackTarget2(Action action) {
        state.currentSeat = seat;
        int target = 0;
        int minHand = 999;

        for (int i = 1; i <= 8; i++) {
            if (i == seat || state.players[i].dead || state.players[i].delayed2 != 0) {
                state.players[i].threatLevel = -1;
                continue;
            }
            state.players[i].threatLevel = 1;
        }

        if (seat == 1 && !state.spectating) {
            return 1;
        }

        for (int i = 1; i <= 8; i++) {
            if (i == seat || state.players[i].dead || state.players[i].delayed2 != 0) {
                continue;
            }

            Player targetPlayer = state.players[i];
            if (!controller.cache.canAttack(this, targetPlayer)) {
                continue;
            }

            // The score is hand + 2 × health (health counted only when positive), plus 2 for 八卦阵
            // and minus 2 in the 主公 branch. Lowest wins. Example: 2 cards and 3 health with 八卦阵
            // scores 2 + 6 + 2 = 10.
            int cardsInHand = targetPlayer.getHandCount();
            int handCount = cardsInHand;
            if (targetPlayer.hp > 0) {
                handCount += targetPlayer.hp * 2;
            }

            if (targetPlayer.describeAgainst(targetPlayer).equals("八卦阵")) {
                handCount += 2;
            }

            if (targetPlayer.gender == "主公") {
                handCount -= 2;
            }

            if (targetPlayer.describeAgainst(targetPlayer).equals("藤甲")) {
                // 999 never wins, because minHand starts at 999 and the comparison is strict, so
                // 藤甲 and an empty-handed 空城 rule a seat out.
                handCount = 999;
            }

            if (targetPlayer.hasActiveSkill("空城") && cardsInHand == 0) {
                handCount = 999;
            }

            if (handCount < minHand) {
                minHand = handCount;
                target = i;
            } else {
                handCount = minHand;
            }
        }

        if (target == 0) {
            return 0;
        }

        int myHandCount = getHandCount();
        // This seat needs at least two hand cards to act, even when a target was found.
        if (myHandCount < 2) {
            return 0;
        }

        action.reset();
        // Take the first kind of card found, in order of preference
        int cardIndex = findCardIndex("攻击马", action);
        if (cardIndex <= 0) {
            cardIndex = 0;
        }
        if (cardIndex == 0) {
            int found = findCardIndex("武器", action);
            if (found > 0) {
                cardIndex = found;
            }
        }
        if (cardIndex == 0) {
            int found = findCardIndex("防御马", action);
            if (found > 0) {
                cardIndex = found;
            }
        }
        if (cardIndex == 0) {
            int found = findCardIndex("防具", action);
            if (found > 0) {
                cardIndex = found;
            }
        }
        if (cardIndex == 0) {
            int found = findCardIndex("锦囊牌", action);
            if (found > 0) {
                cardIndex = found;
            }
        }
        if (cardIndex == 0) {
            int found = findAttackCardIndex("杀", 0, 0);
            if (found > 0) {
                cardIndex = found;
            }
        }

        if (cardIndex > 0 && target > 0) {
            action.target = state.players[target];
            action.cardIndex = cardIndex;
            // skillOption keeps the slot card that getSlotCard maps the chosen index to.
            action.skillOption = getSlotCard(cardIndex);
            return cardIndex;
        }

        return 0;
    }

    /**
     * Applies only once health is 0 or below and discards exist. It compares the suit of every
     * discard against each later one, so each pair is visited once.
     */
    public final boolean hasDuplicateName() {
        int count = discards.size();

        if (hp > 0 || count == 0) {
            return false;
        }

        for (int i = 0; i < count - 1; i++) {
            int firstIndex = (Integer)discards.get(i);
            String firstName = CardTable.cardInfos[firstIndex].suit;

            for (int j = i + 1; j < count; j++) {
                int secondIndex = (Integer)discards.get(j);
                if (firstName == CardTable.cardInfos[secondIndex].suit) {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * Returns the index controller.drawGeneral gave for this seat and records it. Any non-positive
     * result is returned as 0 and not recorded.
     */
    public final int addHuaShenCard() {
        int cardIndex = controller.drawGeneral(this.seat);

        if (cardIndex > 0) {
            disguiseIds.add(Integer.valueOf(cardIndex));
        } else {
            cardIndex = 0;
        }

        return cardIndex;
    }

    /**
     * Joins the displayName of each recorded disguise card with commas after this player's name.
     * Returns an empty string when none are recorded.
     */
    public final String describeHuaShen() {
        boolean running = state.running;
        int count = disguiseIds.size();

        if (count <= 0) {
            return "";
        }

        String result = "";

        for (int i = 0; i < count; i++) {
            int disguiseId = (Integer)disguiseIds.get(i);
            if (result == "") {
                result = CardTable.disguiseCards[disguiseId].displayName;
            } else {
                result = result + ", " + CardTable.disguiseCards[disguiseId].displayName;
            }
        }

        return name + "的化身牌为:" + result;
    }

    public final void resetTurn() {
        // Reset card states for all cards except type codes 1 and 4
        for (int i = 0; i < 15; i++) {
            // Slots with a count of 0 are left untouched whatever their kind.
            int countExpr = slots[i].count;
            if (countExpr > 0) {
                int typeCode = slots[i].slotKind;
                if (typeCode != 1 && typeCode != 4) {
                    slots[i].slotState = 0;
                }
            }
        }

        // Clear special states
        this.hiddenInHand = false;
        this.isAwake = false;
        this.phase = 0;
    }

    public final void reforge() {
        // Reforge: reduce the remaining count and restore HP or draw a card
        // Only performs actions if game phase is 0
        if (state.phaseCode == 0) {
            // Does nothing once deathCounter is 0, so the counter cannot go negative here.
            // Example: counter 2 and health 3 of 4 leave the counter at 1 and health at 4. At full
            // health a card is drawn instead.
            if (deathCounter > 0) {
                int currentDeathCount = this.deathCounter;
                int newDeathCount = currentDeathCount - 1;
                deathCounter = newDeathCount;

                String result = String.valueOf(newDeathCount);
                String message = "\u91cd\u6574\u6b21\u6570\u51cf1\uff0c\u8fd8\u5269" + result + "\u6b21";
                controller.log(this.seat, 0, message);

                if (hp < maxHp) {
                    hp++;
                    controller.logAction(this.seat, 0, "恢复1点体力", true);
                } else {
                    controller.cache.drawCard(this, 1);
                    // phaseCode is checked again after drawCard, so the draw message is logged
                    // only if it is still 0 by then.
                    if (state.phaseCode == 0) {
                        controller.logAction(this.seat, 0, "摸起一张手牌", true);
                    }
                }
            }
        }
    }

}
