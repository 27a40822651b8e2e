/*
 * Holds one seat's state in a card-game match, along with the AI routines that pick targets for
 * it. That state covers health, per-turn usage flags, card ids pointing into CardTable.cards and
 * fifteen named skill slots. Each choosing routine sets skills.currentPlayer, then marks other
 * seats' selectable as 1 or -1 for the UI. It then either stops early for the human at seat 1 when
 * autoPlay is off, or scans seats 1 to 8 using controller.rules relations to fill the caller's
 * Action. Skill checks go through findSkill and the slots array, and canTriggerSkill gates the
 * awakening effects, which change hp, maxHp and learned skills through context's battle. Releasing
 * a held card always sets its owner to -1 before the id kept here is cleared.
 */
package excel.game;

import android.graphics.Bitmap;

import java.util.ArrayList;

public final class Player {
    /**
     * Upper bound for hp; awakening effects raise or lower it, and the AI's heal-or-draw choice
     * compares maxHp - hp against 2.
     */
    public int maxHp;
    public int hp;
    /**
     * Dead seats are skipped by every seat scan here; hasSkill and canTriggerSkill still answer
     * for three specific skill names while dead.
     */
    public boolean dead;
    /**
     * Once-per-turn usage flags; each has a reset method that only sets it back to false.
     */
    public boolean pickUsed;
    public boolean attackUsed;
    public boolean skillUsed;
    public boolean moveUsed;
    /**
     * Card id into CardTable.cards with 0 meaning none; clearStoredCard frees the card's owner
     * before zeroing it.
     */
    public int storedCard;
    /**
     * While false, hasSkill and canTriggerSkill return false no matter what the slots hold.
     */
    public boolean skillsEnabled;
    /**
     * chooseTarget marks nothing and returns false unless this is at least 2.
     */
    public int tokenCount;
    /**
     * Nonzero while the mark applies; the matching clear method only resets it when given the same
     * source value.
     */
    public int galeMarkSource;
    public int fogMarkSource;
    /**
     * Any nonzero value makes chooseGiftTarget mark this seat unselectable and skip it.
     */
    public int protection;
    /**
     * Card id with 0 meaning none, released by clearReservedCard the same way as storedCard.
     */
    public int reservedCard;
    public int spareWeaponCard;
    /**
     * weaponName checks this id first, then spareWeaponCard; both use 0 for empty.
     */
    public int weaponCard;
    /**
     * Written by the choosing methods for the UI: 1 means pickable, -1 not; seats a method skips
     * keep their previous value.
     */
    public int selectable;
    public int counter;
    public String name;
    public String faction;
    public String gender;
    public String title;
    public int level;
    public String nickname;
    public int stage;
    public String remark;
    public int cost;
    public int rank;
    public Bitmap avatar;
    /**
     * Supplies battle and gameState to the awakening effects; the other methods use controller and
     * skills instead.
     */
    Match context = null;

    // 15 skill slots
    public CardInfo[] slots = {new CardInfo(), new CardInfo(), new CardInfo(), new CardInfo(), new CardInfo(),
            new CardInfo(), new CardInfo(), new CardInfo(), new CardInfo(), new CardInfo(),
            new CardInfo(), new CardInfo(), new CardInfo(), new CardInfo(), new CardInfo()};
    public CardInfo armorSlot = new CardInfo();
    /**
     * Raw list of boxed card ids; removeHandCard indexes it from 0, while cardIdAt and cardNameAt
     * are called here with positions 1 to handCount().
     */
    public ArrayList handIndices = new ArrayList<>();
    /**
     * Ranges 1 to 8, matching the index into skills.players; seat 1 is handled as the human player
     * unless skills.autoPlay is set.
     */
    public int seat;
    /**
     * controller supplies rules, ai scoring, logging and announcements; skills holds the shared
     * players array, currentPlayer, autoPlay, endState and currentEvent.
     */
    Battle controller;
    GameState skills;

    /**
     * Falls back from the equipped weapon id to the spare id, then to a fixed name while
     * canTriggerSkill allows a certain skill, else an empty string. Because canTriggerSkill needs
     * useCount 0, that fallback name stops appearing once the skill has been counted as used.
     */
    public final String weaponName() {
        return weaponCard > 0 ? CardTable.cards[weaponCard].name
                : spareWeaponCard > 0 ? CardTable.cards[spareWeaponCard].name
                : canTriggerSkill("\u56de\u67aa") ? "\u9752\u9f99\u5043\u6708\u5200" : "";
    }

    /**
     * Walks the list only to reach 0-based position index; an out-of-range index or an entry of 0
     * or less leaves the hand unchanged. The owner is set to -1 first so CardTable no longer ties
     * the card to this player. Example: with handIndices [12, 40], removeHandCard(1) frees card 40
     * and leaves [12].
     */
    public final void removeHandCard(int index) {
        for (int i = 0; i < handIndices.size(); i++) {
            if (i == index) {
                int intValue = (Integer) handIndices.get(i);
                if (intValue > 0) {
                    CardTable.cards[intValue].owner = -1;
                    handIndices.remove(i);
                    return;
                }
            }
        }
    }

    // Target selection handler
    public final boolean chooseTarget(Action action) {
        // 999 acts as infinity; only enemies scoring lower can be picked, and ties keep the lower
        // seat because the test is strict.
        int bestScore = 999;
        // Scratch Action handed to scoreCard so probing never writes into the caller's action.
        Action probe = new Action();
        action.clear();
        if (tokenCount >= 2) {
            // Records who is choosing, for rule and UI code that reads currentPlayer.
            skills.currentPlayer = seat;
            int bestSeat = 0;
            int candidates = 0;
            for (int other = 1; other <= 8; other++) {
                if (!skills.players[other].dead && other != seat) {
                    if (skills.players[other].untargetable) {
                        skills.players[other].selectable = -1;
                    } else {
                        skills.players[other].selectable = 1;
                        candidates++;
                        // candidates counts every targetable seat, but only enemies whose attack
                        // score from the AI is above 0 compete for bestSeat.
                        if (controller.rules.isEnemy(this, skills.players[other])
                                && controller.ai.scoreCard(this, skills.players[other], "\u6740", probe) > 0) {
                            int score = skills.players[other].healthScore();
                            // A negative standing forces score 0, so that enemy beats any other
                            // with healthScore above 0. Example: seat 3 with healthScore 4 and
                            // seat 6 with healthScore 2 and standing -1 leaves bestSeat 6.
                            if (skills.players[other].standing < 0) {
                                score = 0;
                            }
                            if (score < bestScore) {
                                bestScore = score;
                                bestSeat = other;
                            }
                        }
                    }
                }
            }
            // For the human seat the marks drive the UI and the action stays empty; the result
            // only says whether anything could be picked.
            if (seat == 1 && !skills.autoPlay) {
                return candidates > 0;
            }
            if (bestSeat > 0) {
                action.targetSeat = bestSeat;
                action.target = skills.players[bestSeat];
                return true;
            }
            return false;
        }
        return false;
    }

    // Awakening skills: fires once, then grants the awakened skills
    public final boolean triggerAwakening(String skill) {
        // Starts true; only the guard failures and an unrecognised skill name turn it false.
        boolean triggered = true;
        // canTriggerSkill already requires a running game, enabled skills and a found slot with
        // useCount 0; findSkill is called again to get the slot itself.
        if (!canTriggerSkill(skill)) {
            triggered = false;
        } else {
            CardInfo info = findSkill(skill);
            if (info == null) {
                triggered = false;
            } else if (info.awakened) {
                triggered = false;
            } else {
                // Set before any effect, so a second call for the same slot hits the awakened test
                // and returns false.
                info.awakened = true;
                if (skill == "\u51ff\u9669") {
                    Match match = context;
                    // Branches gated by loseMaxHp grant their skills only when that call returns
                    // true.
                    if (loseMaxHp()) {
                        learnSkill(117);
                        match.battle.announce(seat, 0,
                                "\u89e6\u53d1\u89c9\u9192\u6280\u3010\u51ff\u9669\u3011\uff0c\u83b7\u5f97\u6280\u80fd\u3010\u6025\u88ad\u3011",
                                true, 0, "", "\u51ff\u9669");
                    }
                } else if (skill == "\u5fd7\u7ee7") {
                    Match match = context;
                    // 0 = recover 1 hp, 1 = draw 2 cards
                    int choice;
                    // Healing is offered only while hp is below maxHp; at full health the draw is
                    // always chosen.
                    if (hp < maxHp) {
                        // The human player is asked: confirming picks the heal, cancelling picks
                        // the draw.
                        if (seat == 1 && !match.gameState.autoPlay) {
                            match.battle.showConfirm("\u5fd7\u7ee7\uff01\u786e\u8ba4-\u56de\u590d1\u4f53\u529b/\u53d6\u6d88-\u64782\u724c");
                            if (!match.gameState.confirmed) {
                                choice = 1;
                            } else {
                                choice = 0;
                            }
                        } else if (maxHp - hp < 2) {
                            choice = 1;
                        } else {
                            choice = 0;
                        }
                    } else {
                        choice = 1;
                    }
                    if (choice == 0) {
                        // Choice 0 is reachable only with hp below maxHp, so this increment cannot
                        // pass maxHp.
                        hp++;
                        match.battle.log(seat, 0, "\u51c6\u89e6\u53d1\u3010\u5fd7\u7ee7\u3011\uff0c\u56de\u590d1\u70b9\u4f53\u529b");
                    } else {
                        match.battle.rules.drawCards(this, 2);
                        // Drawing can end the game; the method then returns at once, skipping the
                        // log and the maxHp loss but still reporting true.
                        if (match.gameState.endState != 0) {
                            return triggered;
                        }
                        match.battle.log(seat, 0, "\u51c6\u89e6\u53d1\u3010\u5fd7\u7ee7\u3011\uff0c\u6478\u8d772\u5f20\u724c");
                    }
                    if (loseMaxHp()) {
                        learnSkill(39);
                        match.battle.log(seat, 0,
                                "\u51c6\u89e6\u53d1\u3010\u5fd7\u7ee7\u3011\uff0c\u51cf1\u70b9\u4f53\u529b\u4e0a\u9650");
                        match.battle.announce(seat, 0,
                                "\u89e6\u53d1\u89c9\u9192\u6280\u3010\u5fd7\u7ee7\u3011\uff0c\u83b7\u5f97\u6280\u80fd\u3010\u89c2\u661f\u3011",
                                true, 0, "", "\u5fd7\u7ee7");
                    }
                } else if (skill == "\u82e5\u611a") {
                    Match match = context;
                    // Raises both values together, so the gap between hp and maxHp is unchanged
                    // and no loseMaxHp check applies.
                    maxHp++;
                    hp++;
                    learnSkill(17);
                    match.battle.log(seat, 0,
                            "\u51c6\u89e6\u53d1\u3010\u82e5\u611a\u3011\uff0c\u589e\u52a01\u70b9\u4f53\u529b\u4e0a\u9650\uff0c\u56de\u590d1\u70b9\u4f53\u529b");
                    match.battle.announce(seat, 0,
                            "\u89e6\u53d1\u89c9\u9192\u6280\u3010\u82e5\u611a\u3011\uff0c\u83b7\u5f97\u6280\u80fd\u3010\u6fc0\u5c06\u3011",
                            true, 0, "", "\u82e5\u611a");
                } else if (skill == "\u9b42\u59ff") {
                    Match match = context;
                    if (loseMaxHp()) {
                        match.battle.log(seat, 0,
                                "\u51c6\u89e6\u53d1\u3010\u9b42\u59ff\u3011\uff0c\u51cf1\u70b9\u4f53\u529b\u4e0a\u9650");
                        match.battle.announce(seat, 0,
                                "\u89e6\u53d1\u89c9\u9192\u6280\u3010\u9b42\u59ff\u3011\uff0c\u83b7\u5f97\u6280\u80fd\u3010\u82f1\u9b42\u3011\u3001\u3010\u82f1\u59ff\u3011",
                                true, 0, "", "\u9b42\u59ff");
                        learnSkill(37);
                        learnSkill(89);
                    }
                } else if (skill == "\u62dc\u5370") {
                    Match match = context;
                    if (loseMaxHp()) {
                        // The announcement names only this first learned skill, read from
                        // CardTable.skillInfos before the six learnSkill calls.
                        CardInfo learned = CardTable.skillInfos[118];
                        learnSkill(118);
                        learnSkill(25);
                        learnSkill(26);
                        learnSkill(76);
                        learnSkill(82);
                        learnSkill(14);
                        match.battle.announce(seat, 0,
                                "\u89e6\u53d1\u89c9\u9192\u6280\u3010\u62dc\u5370\u3011\uff0c\u83b7\u5f97\u6280\u80fd\u3010"
                                + learned.name + "\u3011", false, 0, "", "\u62dc\u5370");
                    }
                } else if (skill == "\u81ea\u7acb") {
                    Match match = context;
                    if (loseMaxHp()) {
                        match.battle.announce(seat, 0,
                                "\u89e6\u53d1\u89c9\u9192\u6280\u3010\u81ea\u7acb\u3011\uff0c\u51cf1\u4f53\u529b\u4e0a\u9650",
                                false, 0, "", "\u81ea\u7acb");
                        // 0 = recover 1 hp, 1 = draw 2 cards
                        int choice;
                        // Same heal-or-draw rule as above, but here maxHp has already been
                        // lowered, so the comparison uses the reduced value.
                        if (hp < maxHp) {
                            if (seat == 1 && !match.gameState.autoPlay) {
                                match.battle.showConfirm("\u786e\u8ba4 \u52a01\u4f53\u529b/\u53d6\u6d88 \u64782\u724c");
                                if (!match.gameState.confirmed) {
                                    choice = 1;
                                } else {
                                    choice = 0;
                                }
                            } else if (maxHp - hp < 2) {
                                choice = 1;
                            } else {
                                choice = 0;
                            }
                        } else {
                            choice = 1;
                        }
                        String message;
                        if (choice == 0) {
                            // Heals through heal() rather than hp++, and the draw below has no
                            // endState check, unlike the earlier branch.
                            heal(this, 1, false);
                            message = "\u56de\u590d1\u70b9\u4f53\u529b\uff0c\u5e76\u83b7\u5f97\u6280\u80fd\u3010\u6392\u5f02\u3011";
                        } else {
                            match.battle.rules.drawCards(this, 2);
                            message = "\u6478\u4e24\u5f20\u724c\uff0c\u5e76\u83b7\u5f97\u6280\u80fd\u3010\u6392\u5f02\u3011";
                        }
                        learnSkill(167);
                        match.battle.announce(seat, 0, message, true, 0, "", "");
                    }
                } else {
                    triggered = false;
                }
            }
        }
        return triggered;
    }

    public final void resetAttackFlag() {
        attackUsed = false;
        Battle controller = this.controller;
    }

    /**
     * A call from a different source leaves the mark in place and logs nothing.
     */
    public final void clearGaleMark(int source) {
        if (galeMarkSource == source) {
            galeMarkSource = 0;
            controller.log(seat, 0, "\u3010\u72c2\u98ce\u3011\u6807\u8bb0\u89e3\u9664");
        }
    }

    /**
     * Scans every living seat, this player's own included, for anyone holding cards; empty-handed
     * seats become unselectable. Among enemies the lowest healthScore wins, with a negative
     * standing counted as 0, the same ranking as chooseTarget but without its token requirement or
     * attack scoring.
     */
    public final boolean chooseCardHolderTarget(Action action) {
        int bestScore = 999;
        action.clear();
        skills.currentPlayer = seat;
        int bestSeat = 0;
        int candidates = 0;
        for (int other = 1; other <= 8; other++) {
            if (!skills.players[other].dead) {
                if (skills.players[other].handCount() == 0) {
                    skills.players[other].selectable = -1;
                } else {
                    skills.players[other].selectable = 1;
                    candidates++;
                    if (controller.rules.isEnemy(this, skills.players[other])) {
                        int score = skills.players[other].healthScore();
                        if (skills.players[other].standing < 0) {
                            score = 0;
                        }
                        if (score < bestScore) {
                            bestScore = score;
                            bestSeat = other;
                        }
                    }
                }
            }
        }
        boolean chosen;
        // Human seat: the marks are left for the UI and the result only reports whether any seat
        // holds cards.
        if (seat == 1 && !skills.autoPlay) {
            chosen = candidates > 0;
        } else if (bestSeat > 0) {
            action.targetSeat = bestSeat;
            action.target = skills.players[bestSeat];
            chosen = true;
        } else {
            chosen = false;
        }
        return chosen;
    }

    /**
     * Reports presence only; unlike canTriggerSkill it ignores useCount and endState. A dead
     * player still has the three names listed in the test, every other skill needs !dead, and all
     * need skillsEnabled. Skills of kind 3 are hidden while skills.currentEvent is 33.
     */
    public final boolean hasSkill(String skill) {
        boolean result = false;
        if ((skill == "\u6b66\u9b42" || skill == "\u65ad\u80a0" || skill == "\u8ffd\u5fc6" || !dead) && skillsEnabled) {
            CardInfo info = findSkill(skill);
            if (info != null && (info.kind != 3 || skills.currentEvent != 33)) {
                result = true;
            }
        }
        return result;
    }

    public final void resetSkillFlag() {
        skillUsed = false;
        Battle controller = this.controller;
    }

    /**
     * Only the matching source clears the mark; any other value leaves it set without logging.
     */
    public final void clearFogMark(int source) {
        if (fogMarkSource == source) {
            fogMarkSource = 0;
            controller.log(seat, 0, "\u3010\u5927\u96fe\u3011\u6807\u8bb0\u89e3\u9664");
        }
    }

    // Picks a friendly player to hand an attack card or an equipment card to
    public final boolean chooseLendTarget(Action action) {
        // Hand size is read once, so the 1-based positions scanned below are fixed for this call.
        int handCount = handCount();
        this.skills.currentPlayer = seat;
        for (int other = 1; other <= 8; other++) {
            if (!this.skills.players[other].dead && other != seat) {
                this.skills.players[other].selectable = 1;
            }
        }
        // The human seat only gets the marks and reaches the final return true; the AI runs two
        // passes and returns on the first hand card that finds a receiver.
        if (seat != 1 || this.skills.autoPlay) {
            for (int index = 1; index <= handCount; index++) {
                String cardName = cardNameAt(index, "");
                // First pass: each hand card whose name matches one of three names is tested
                // against every living friendly holder paired with every enemy victim that holder
                // can use it on.
                if (cardName == "\u6740" || cardName == "\u96f7\u6740" || cardName == "\u706b\u6740") {
                    // The lowest cardValue over all pairs for this card wins, and targetSeat
                    // records the holder of that pair, not the victim. Example: holder 2 against
                    // victim 5 scores 7, holder 4 against victim 6 scores 3, so targetSeat ends as
                    // 4.
                    int bestValue = 998;
                    int cardId = cardIdAt(index);
                    // Cleared again for each candidate card, so the targetSeat test below reflects
                    // only this card's search.
                    action.clear();
                    for (int holder = 1; holder <= 8; holder++) {
                        if (!this.skills.players[holder].dead && holder != seat
                                && this.controller.rules.isFriend(this, this.skills.players[holder])) {
                            int victim = 1;
                            while (victim <= 8) {
                                int value;
                                if (!this.skills.players[victim].dead && victim != holder
                                        && this.controller.rules.isEnemy(this, this.skills.players[victim])
                                        && this.controller.rules.canUseCard(this.skills.players[holder], this.skills.players[victim], "\u6740")
                                        && (value = this.controller.rules.cardValue(this.skills.players[holder], this.skills.players[victim], "\u6740")) < bestValue) {
                                    action.targetSeat = holder;
                                } else {
                                    // Keeps the running best when the pair is invalid or not
                                    // better; cardValue is only called once the earlier tests
                                    // pass.
                                    value = bestValue;
                                }
                                victim++;
                                bestValue = value;
                            }
                        }
                    }
                    int found;
                    if (action.targetSeat > 0) {
                        action.target = this.skills.players[action.targetSeat];
                        action.cardIndex = index;
                        action.cardId = cardId;
                        found = 1;
                    } else {
                        found = 0;
                    }
                    if (found != 0) {
                        return true;
                    }
                }
            }
            // Second pass, reached only when no card from the first pass found a holder:
            // equipment-type cards go to the living friend with the lowest healthScore.
            for (int index = 1; index <= handCount; index++) {
                String cardType = cardTypeAt(index);
                if (cardType == "\u6b66\u5668" || cardType == "\u9632\u5177" || cardType == "\u653b\u51fb\u9a6c" || cardType == "\u9632\u5fa1\u9a6c") {
                    int bestValue = 999;
                    int cardId = cardIdAt(index);
                    action.clear();
                    int receiver = 1;
                    while (receiver <= 8) {
                        int value;
                        if (!this.skills.players[receiver].dead && receiver != seat
                                && this.controller.rules.isFriend(this, this.skills.players[receiver])
                                && (value = this.skills.players[receiver].healthScore()) < bestValue) {
                            action.targetSeat = receiver;
                        } else {
                            value = bestValue;
                        }
                        receiver++;
                        bestValue = value;
                    }
                    int found;
                    if (action.targetSeat > 0) {
                        action.target = this.skills.players[action.targetSeat];
                        action.cardIndex = index;
                        action.cardId = cardId;
                        found = 1;
                    } else {
                        found = 0;
                    }
                    if (found != 0) {
                        return true;
                    }
                }
            }
            return false;
        }
        return true;
    }

    /**
     * Adds two conditions to hasSkill's test: the game must still be running (endState 0) and the
     * slot's useCount must still be 0. So once incrementSkillCount has run for a skill, this
     * returns false for it.
     */
    public final boolean canTriggerSkill(String skill) {
        boolean result = false;
        if (skills.endState == 0 && (skill == "\u6b66\u9b42" || skill == "\u65ad\u80a0" || skill == "\u8ffd\u5fc6" || !dead) && skillsEnabled) {
            CardInfo info = findSkill(skill);
            if (info != null && info.useCount == 0 && (info.kind != 3 || skills.currentEvent != 33)) {
                result = true;
            }
        }
        return result;
    }

    public final void resetPickFlag() {
        pickUsed = false;
        Battle controller = this.controller;
    }

    /**
     * Bumps only the first slot whose name matches; a skill held in no slot changes nothing.
     */
    public final void incrementSkillCount(String skill) {
        for (int slot = 0; slot < 15; slot++) {
            if (slots[slot].name == skill) {
                slots[slot].useCount++;
                break;
            }
        }
    }

    /**
     * A dead player receives nothing and gets false; otherwise the card is added through gainCard
     * and announced with its id.
     */
    public final boolean recallCurseCard(int cardId) {
        boolean recalled = false;
        if (!dead) {
            gainCard(cardId);
            controller.announce(seat, 0, "\u6536\u56de\u201c\u5492\u201d\u724c", true, cardId, "", "");
            recalled = true;
        }
        return recalled;
    }

    // Picks two other players to be set against each other
    public final boolean choosePairTargets(Action action) {
        skills.currentPlayer = seat;
        action.clear();
        // Human seat: marks every other living seat and returns true with an empty action for the
        // UI to fill.
        if (seat == 1 && !skills.autoPlay) {
            for (int other = 1; other <= 8; other++) {
                if (!skills.players[other].dead && other != seat) {
                    skills.players[other].selectable = 1;
                }
            }
            return true;
        }
        // Up to three tiers follow, each tried only if the previous found nothing: first target
        // opposed, then first target not opposed, then both aligned. Lower score for the second
        // target wins, and bestHand tracks the chosen first target's hand size, so a later first
        // target only competes if it holds fewer cards.
        int bestScore = 99;
        int bestHand = 99;
        int secondSeat = 0;
        int firstSeat = 0;
        for (int first = 1; first <= 8; first++) {
            if (!skills.players[first].dead && first != seat) {
                int hand = skills.players[first].handCount();
                // A first target with no cards is accepted only when it lacks a particular skill.
                if (hand < bestHand && controller.rules.isOpposed(this, skills.players[first])
                        && (hand > 0 || !skills.players[first].hasSkill("\u7a7a\u57ce"))) {
                    int second = 1;
                    while (second <= 8) {
                        int score;
                        if (!skills.players[second].dead && second != seat && second != first) {
                            score = skills.players[second].handCount();
                            // The second target must hold more cards than the first; its base
                            // score is its hand count.
                            if (hand < score) {
                                if (controller.rules.isAligned(this, skills.players[second])) {
                                    // Aligned second targets get +1 for light equipment, +2 for
                                    // heavy equipment and -2 for a certain skill. Example: 3 cards
                                    // plus light equipment scores 4.
                                    if (skills.players[second].hasLightEquip()) {
                                        score++;
                                    }
                                    if (skills.players[second].hasHeavyEquip()) {
                                        score += 2;
                                    }
                                    if (skills.players[second].hasSkill("\u9752\u56ca")) {
                                        score -= 2;
                                    }
                                    if (score < bestScore) {
                                        bestHand = hand;
                                        secondSeat = second;
                                        firstSeat = first;
                                    } else {
                                        score = bestScore;
                                    }
                                } else if (!controller.rules.isOpposed(this, skills.players[second])) {
                                    // Neutral seconds score hand count plus 20, and opposed ones
                                    // plus 40 after subtracting their equipment, so an aligned
                                    // second wins unless hand counts differ by about 20. Example:
                                    // an aligned second at 4 beats a neutral one with 2 cards at
                                    // 22.
                                    if (score + 20 < bestScore) {
                                        score += 20;
                                        bestHand = hand;
                                        secondSeat = second;
                                        firstSeat = first;
                                    } else {
                                        score = bestScore;
                                    }
                                } else {
                                    if (skills.players[second].hasLightEquip()) {
                                        score--;
                                    }
                                    if (skills.players[second].hasHeavyEquip()) {
                                        score -= 2;
                                    }
                                    if (score + 40 < bestScore) {
                                        score += 40;
                                        bestHand = hand;
                                        secondSeat = second;
                                        firstSeat = first;
                                    } else {
                                        score = bestScore;
                                    }
                                }
                            } else {
                                score = bestScore;
                            }
                        } else {
                            score = bestScore;
                        }
                        second++;
                        // score is reset to the running best whenever a pair is rejected, because
                        // bestScore is overwritten with score after every step.
                        bestScore = score;
                    }
                }
            }
        }
        int found;
        if (firstSeat > 0 && secondSeat > 0) {
            action.target = skills.players[firstSeat];
            action.secondTarget = skills.players[secondSeat];
            action.targetSeat = firstSeat;
            action.secondSeat = secondSeat;
            found = 1;
        } else {
            found = 0;
        }
        boolean chosen;
        if (found != 0) {
            chosen = true;
        } else {
            // Second tier: first target not opposed; second targets may be aligned or neutral, and
            // opposed ones are never taken.
            int altScore = 99;
            int altHand = 99;
            int altSecond = 0;
            int altFirst = 0;
            for (int first = 1; first <= 8; first++) {
                if (!skills.players[first].dead && first != seat) {
                    int hand = skills.players[first].handCount();
                    if (hand < altHand && !controller.rules.isOpposed(this, skills.players[first])) {
                        int second = 1;
                        while (second <= 8) {
                            int score;
                            if (!skills.players[second].dead && second != seat && second != first) {
                                score = skills.players[second].handCount();
                                if (hand < score) {
                                    if (controller.rules.isAligned(this, skills.players[second])) {
                                        if (skills.players[second].hasLightEquip()) {
                                            score++;
                                        }
                                        if (skills.players[second].hasHeavyEquip()) {
                                            score += 2;
                                        }
                                        if (skills.players[second].hasSkill("\u9752\u56ca")) {
                                            score -= 2;
                                        }
                                        if (score < altScore) {
                                            altHand = hand;
                                            altSecond = second;
                                            altFirst = first;
                                        } else {
                                            score = altScore;
                                        }
                                    } else if (!controller.rules.isOpposed(this, skills.players[second]) && score + 20 < altScore) {
                                        score += 20;
                                        altHand = hand;
                                        altSecond = second;
                                        altFirst = first;
                                    } else {
                                        score = altScore;
                                    }
                                } else {
                                    score = altScore;
                                }
                            } else {
                                score = altScore;
                            }
                            second++;
                            altScore = score;
                        }
                    }
                }
            }
            int altFound;
            if (altFirst > 0 && altSecond > 0) {
                action.target = skills.players[altFirst];
                action.secondTarget = skills.players[altSecond];
                action.targetSeat = altFirst;
                action.secondSeat = altSecond;
                altFound = 1;
            } else {
                altFound = 0;
            }
            if (altFound != 0) {
                return true;
            }
            // Last tier: both targets must be aligned, scored with the same equipment and skill
            // adjustments.
            int lastScore = 99;
            int lastHand = 99;
            int lastSecond = 0;
            int lastFirst = 0;
            for (int first = 1; first <= 8; first++) {
                if (!skills.players[first].dead && first != seat) {
                    int hand = skills.players[first].handCount();
                    if (hand < lastHand && controller.rules.isAligned(this, skills.players[first])) {
                        skills.players[first].hasSkill("\u9752\u56ca");
                        int second = 1;
                        while (second <= 8) {
                            int score;
                            if (!skills.players[second].dead && second != seat && second != first) {
                                score = skills.players[second].handCount();
                                if (hand < score && controller.rules.isAligned(this, skills.players[second])) {
                                    if (skills.players[second].hasLightEquip()) {
                                        score++;
                                    }
                                    if (skills.players[second].hasHeavyEquip()) {
                                        score += 2;
                                    }
                                    if (skills.players[second].hasSkill("\u9752\u56ca")) {
                                        score -= 2;
                                    }
                                    if (score < lastScore) {
                                        lastHand = hand;
                                        lastSecond = second;
                                        lastFirst = first;
                                    } else {
                                        score = lastScore;
                                    }
                                } else {
                                    score = lastScore;
                                }
                            } else {
                                score = lastScore;
                            }
                            second++;
                            lastScore = score;
                        }
                    }
                }
            }
            int lastFound;
            if (lastFirst > 0 && lastSecond > 0) {
                action.target = skills.players[lastFirst];
                action.secondTarget = skills.players[lastSecond];
                action.targetSeat = lastFirst;
                action.secondSeat = lastSecond;
                lastFound = 1;
            } else {
                lastFound = 0;
            }
            chosen = lastFound != 0;
        }
        return chosen;
    }

    /**
     * Returns -1 when no slot holds the skill, which tells absence apart from an unused skill at
     * 0.
     */
    public final int skillCount(String skill) {
        int count;
        for (int slot = 0; slot < 15; slot++) {
            if (slots[slot].name == skill) {
                count = slots[slot].useCount;
                return count;
            }
        }
        count = -1;
        return count;
    }

    public final void resetMoveFlag() {
        moveUsed = false;
        Battle controller = this.controller;
    }

    /**
     * Marks every other living seat selectable and always succeeds, leaving the action empty for
     * the caller or UI to fill.
     */
    public final boolean markAllTargets(Action action) {
        action.clear();
        skills.currentPlayer = seat;
        for (int other = 1; other <= 8; other++) {
            if (other != seat && !skills.players[other].dead) {
                skills.players[other].selectable = 1;
            }
        }
        return true;
    }

    /**
     * Frees the held card to owner -1 before zeroing the id; with nothing stored it only writes 0.
     */
    public final void clearStoredCard() {
        if (storedCard > 0) {
            CardTable.cards[storedCard].owner = -1;
        }
        storedCard = 0;
        Battle controller = this.controller;
    }

    // Picks a weak enemy and a card from hand to use on them
    public final boolean chooseGiftTarget(Action action) {
        // bestTotal and bestHand always describe the current pick, because a rejected seat copies
        // them back before they are stored; bestHand stays 99 if no enemy qualifies.
        int bestTotal = 999;
        int bestHand = 99;
        action.clear();
        this.skills.currentPlayer = seat;
        int targetSeat = 0;
        for (int other = 1; other <= 8; other++) {
            if (other != seat && !this.skills.players[other].dead) {
                if (this.skills.players[other].protection == 0) {
                    int hand = this.skills.players[other].handCount();
                    int total;
                    // The total is hp plus hand size, with hp of 0 or less counted as 0. Example:
                    // an enemy with hp 3 and 2 cards totals 5, one with hp 0 and 1 card totals 1,
                    // so the second wins and bestHand becomes 1.
                    if (this.skills.players[other].hp > 0) {
                        total = this.skills.players[other].hp + hand;
                    } else {
                        total = hand;
                    }
                    if (total < bestTotal && controller.rules.isEnemy(this, this.skills.players[other])) {
                        targetSeat = other;
                    } else {
                        hand = bestHand;
                        total = bestTotal;
                    }
                    // Every unprotected living other seat becomes selectable, enemy or not.
                    this.skills.players[other].selectable = 1;
                    bestTotal = total;
                    bestHand = hand;
                } else {
                    this.skills.players[other].selectable = -1;
                }
            }
        }
        boolean chosen;
        // Human seat: always succeeds, leaving the choice to the UI.
        if (seat == 1 && !this.skills.autoPlay) {
            chosen = true;
        } else if (targetSeat != 0 && bestHand <= 4) {
            if (handCount() < 2) {
                chosen = false;
            } else {
                // Cascade over card types: the first lookup returning a positive index wins and is
                // carried through every later step; 0 or less counts as not found. Example: no
                // card of the first type but one of the second at index 3 gives cardIndex 3.
                int horseIndex = findCardOfType("\u653b\u51fb\u9a6c", action);
                if (horseIndex <= 0) {
                    horseIndex = 0;
                }
                int weaponIndex;
                if (horseIndex != 0 || (weaponIndex = findCardOfType("\u6b66\u5668", action)) <= 0) {
                    weaponIndex = horseIndex;
                }
                int defenseIndex;
                if (weaponIndex != 0 || (defenseIndex = findCardOfType("\u9632\u5fa1\u9a6c", action)) <= 0) {
                    defenseIndex = weaponIndex;
                }
                int armorIndex;
                if (defenseIndex != 0 || (armorIndex = findCardOfType("\u9632\u5177", action)) <= 0) {
                    armorIndex = defenseIndex;
                }
                int trickIndex;
                if (armorIndex != 0 || (trickIndex = findCardOfType("\u9526\u56ca\u724c", action)) <= 0) {
                    trickIndex = armorIndex;
                }
                int cardIndex;
                // The final fallback searches by card name through findCard instead of by type.
                if (trickIndex != 0 || (cardIndex = findCard("\u6740", 0, 0)) <= 0) {
                    cardIndex = trickIndex;
                }
                if (cardIndex > 0 && targetSeat > 0) {
                    action.target = this.skills.players[targetSeat];
                    action.cardIndex = cardIndex;
                    action.cardId = cardIdAt(cardIndex);
                    chosen = true;
                } else {
                    chosen = false;
                }
            }
        } else {
            chosen = false;
        }
        return chosen;
    }

    /**
     * Frees the reserved card to owner -1 before zeroing the id; with none reserved it only writes
     * 0.
     */
    public final void clearReservedCard() {
        if (reservedCard > 0) {
            CardTable.cards[reservedCard].owner = -1;
        }
        reservedCard = 0;
        Battle controller = this.controller;
    }
}
