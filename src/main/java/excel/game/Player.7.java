/*
 * Holds one seat's game data (hp, equipment card ids, skill and action flags) and resolves that
 * player's skills by string key. activateSkill handles skills aimed at one actor through a shared
 * Action, and activateTargetSkill handles skills that act on two other players. Both first pass
 * canTriggerSkill and append to skills.skillLog, then either delegate to context or run an inline
 * branch. Inline branches read and write context.state (phase, seats, aiMode, confirmed,
 * pickIndex, pending lists), ask context.battle.resolver for AI choices, and log through
 * context.battle.logEvent. Seat 1 is prompted unless state.aiMode is set, while every other seat
 * decides through the resolver. CardTable.heroes is indexed by card id, and its status field is
 * rewritten as cards move.
 */
package excel.game;

import android.graphics.Bitmap;

import java.util.ArrayList;
import java.util.Random;

// Players
// =========================================================================

public final class Player {

    /**
     * Every skill branch reaches the game through this resolver, so it must be assigned before
     * either activate method runs, or the first use throws a NullPointerException.
     */
    SkillResolver context = null;

    // Seat index; seat 1 is the local human player
    public int seat;

    public Bitmap avatar;
    public Bitmap frame;
    public ArrayList discardCards = new ArrayList<>();
    public String name;
    public String gender;
    public int rank;
    public String tag;
    public int level;
    public int stage;
    public int cost;
    public String kingdom;
    /**
     * Read together with hp by the AI side of "流离", which gives up armor only at hp 1, or below
     * this maximum when describeAgainst returns "白银狮子".
     */
    public int maxHp;
    public int hp;
    public boolean alive;

    public int cardCount;
    // Equipment card ids: weapon (slot 28), armor (slot 29), +1 horse (slot 30), -1 horse (slot 31)
    public int weaponSlot;
    /**
     * Slot 29 card id. Like the other equipment fields, a value above 0 means the slot is occupied
     * and 0 means empty.
     */
    public int armorSlot2;
    /**
     * Holds the slot 30 card id; "甘露" moves it as the "+1马" entry.
     */
    public int armorCount;
    /**
     * Holds the slot 31 card id; "甘露" moves it as the "-1马" entry.
     */
    public int armorLevel;

    /**
     * When set, "穿击", "流离", "铁骑" and "烈弓" all decline before doing anything.
     */
    public boolean skillsBlocked;
    public String alias2;
    public String cardKind;
    public String activeName;
    public boolean locked;
    public int targetIndex;
    /**
     * Must be true for "流离", "铁骑" and "烈弓" to fire.
     */
    public boolean canAct;
    public int chosenCard;
    public String heroName;
    public boolean actionFlag;
    public int extraCount;
    public boolean silenced;

    GameFlow controller;
    /**
     * Its skillLog gets one entry for every key that passes canTriggerSkill, even when the branch
     * then declines.
     */
    GameState skills;

    /**
     * Dispatches on key and returns true only when the named skill took effect. An unknown key
     * returns false, though it has already been logged. Branches that only decide (for example
     * "烈弓" and "帷幕") change nothing but the log, so the caller must act on the returned flag.
     */
    public final boolean activateSkill(String key, Player actor, Action action) {
        if (!canTriggerSkill(key)) {
            return false;
        }

        skills.skillLog.add("发动技能" + key);
        // "激将" and, further down, "护武" are handled entirely by the resolver, which gets this
        // player, the actor and the action.
        if (key == "激将") {
            return context.rouse(this, actor, action);
        }

        if (key == "穿击") {
            SkillResolver manager = context;
            final boolean started = manager.state.started;

            // Only usable in phase 0
            if (manager.state.phase != 0) {
                return false;
            }

            if (skillsBlocked) {
                return false;
            }

            // No valid seat found, or the seat is this player's own
            final int dist = manager.calcDistance(this, actor);
            if (dist == 0 || dist == this.seat) {
                return false;
            }

            // Ask the resolver whether the skill is worth using on that player
            if (!manager.battle.resolver.isWorthUsing(this, manager.state.seats[dist])) {
                return false;
            }

            // Log event - the player uses "穿击" on the chosen player
            String skillMarker = "穿击"; // the talent name
            manager.battle.logEvent(
                    this.seat, dist,
                    "对" + manager.state.seats[dist].name + "发动【穿击】", true, 0,
                    skillMarker, "穿击");
            // apply the "穿击" skill to the player
            manager.battle.skills.resolvePierce(manager.state.seats[dist], this, action);
            return true;
        }

        if (key == "流离") {
            SkillResolver manager = context;
            final boolean started = manager.state.started;
            // totalCards decides whether the skill can be paid for at all, and handCards decides
            // whether the AI pays with a hand card or with equipment.
            int totalCards = totalCardCount();
            int handCards = getHandCount();

            // Skill valid judge
            int gateSlotCardId = 0;
            if ((totalCards == 0) || skillsBlocked || (canAct == false)) {
                return false;
            }

            // Humans perform actions
            if ((seat == 1) && (manager.state.aiMode == false)) {
                manager.battle.promptDecision("是否发动【流离】-把目标转移？");
                if (manager.state.confirmed == false) {
                    return false;
                }
                // The hint names the skill just before the selection prompt that depends on it.
                manager.battle.view.hint = "流离";
                // choose target player and a card
                manager.battle.promptWithWait("请选择流离的牌和对象");
                // check confirmed - single
                if (manager.state.confirmed == false) {
                    return false;
                }
                action.target = manager.state.seats[manager.state.pickIndex];
                gateSlotCardId = manager.state.chosenCard;
            } else {
                // AI chooses the card and the new target
                if (handCards > 0) {
                    CardResolver cardResolver = manager.battle.resolver;
                    // chooseCardSlot yields a slot, which is turned into a card id because
                    // pickDeflectTarget takes the card itself plus the attacker's seat. When it
                    // finds no target, the skill fails.
                    gateSlotCardId = cardResolver.chooseCardSlot(this);
                    int tempId = getSlotCard(gateSlotCardId);
                    if (!manager.pickDeflectTarget(this, tempId, actor.seat, action)) {
                        return false;
                    }
                } else {
                    // Each check that succeeds overwrites the slot chosen before it, so the last
                    // match wins. The resulting preference is armor (29), then weapon (28), then
                    // the +1 horse (30), then the -1 horse (31). For example, with both a weapon
                    // and a -1 horse usable, slot 28 is paid. pickDeflectTarget may run once for
                    // every occupied slot.
                    if ((armorLevel > 0) && manager.pickDeflectTarget(this, armorLevel, actor.seat, action)) {
                        gateSlotCardId = 31;
                    }
                    if ((armorCount > 0) && manager.pickDeflectTarget(this, armorCount, actor.seat, action)) {
                        gateSlotCardId = 30;
                    }
                    if ((weaponSlot > 0) && manager.pickDeflectTarget(this, weaponSlot, actor.seat, action)) {
                        gateSlotCardId = 28;
                    }
                    // Because && short-circuits, pickDeflectTarget is asked about the armor only
                    // when hp is 1, or when describeAgainst gives "白银狮子" and the player is hurt.
                    if ((armorSlot2 > 0) && ((hp == 1) || (describeAgainst(this) == "白银狮子" && (hp < maxHp)))
                            && manager.pickDeflectTarget(this, armorSlot2, actor.seat, action)) {
                        gateSlotCardId = 29;
                    }
                }
            }

            // make sure target and chosen card are set
            if ((action.target != null) && (gateSlotCardId > 0)) {
                // transfer the target
                Player target = action.target;
                // The card id is read before loseCard empties the slot, because the log entry
                // below needs it.
                int tempId = getSlotCard(gateSlotCardId);
                target.setMode("杀"); /* slash */
                loseCard(gateSlotCardId, "流离");

                // if this player's hp is higher than the new target's
                if (hp > target.hp) {
                    manager.battle.resolver.useCard(this, target, "流离");
                }

                // add event
                manager.battle.logEvent(
                        this.seat,
                        target.seat,
                        "发动技能【流离】，目标转移给" + target.name,
                        true,
                        tempId,
                        "流离",
                        "流离");

                // Replace this player in the action's target list with the new target
                if ((action.primaryTarget != null) && (action.primaryTarget.seat == this.seat)) {
                    action.primaryTarget = action.target;
                } else if ((action.secondaryTarget != null) && (action.secondaryTarget.seat == this.seat)) {
                    action.secondaryTarget = action.target;
                } else if ((action.tertiaryTarget != null) && (action.tertiaryTarget.seat == this.seat)) {
                    action.tertiaryTarget = action.target;
                } else if ((action.quaternaryTarget != null) && (action.quaternaryTarget.seat == this.seat)) {
                    action.quaternaryTarget = action.target;
                }

                return true;
            }
            return false;
        }

        if (key == "铁骑") {
            SkillResolver manager = context;
            final boolean started = manager.state.started;

            // The human confirms through a prompt, while the AI asks isWorthUsing about the actor.
            // The log is written before resolveClaim, so the use is recorded even when the claim
            // then fails and false is returned.
            if (!skillsBlocked && canAct) {
                // Human
                if ((seat == 1) && (manager.state.aiMode == false)) {
                    manager.battle.promptDecision("是否发动技能【铁骑】？");
                    if (manager.state.confirmed == false) {
                        return false;
                    }
                }
                // AI handler
                else if (manager.battle.resolver.isWorthUsing(this, actor) == false) {
                    return false;
                }

                // add the event log
                manager.battle.logEvent(this.seat, 0, "发动技能【铁骑】", true, 0, "", "铁骑");
                // try to resolve the player
                if (manager.battle.resolver.resolveClaim(this, "铁骑", actor)) {
                    return true;
                }
            }

            return false;
        }

        if (key == "烈弓") {
            SkillResolver manager = context;
            final boolean started = manager.state.started;

            // the target's hand count
            int victimHand = actor.getHandCount();
            // Without a weapon the range is 1. With one, the range comes from the weapon card's
            // limit in CardTable.heroes.
            int attackerRange = 1;

            // the skill is invalid
            if (!(canAct && !skillsBlocked && (seat == manager.state.currentSeat))) {
                return false;
            }

            if (weaponSlot > 0) {
                attackerRange = CardTable.heroes[weaponSlot].limit;
            }

            // the target's hand count must be at least this player's hp, or at most the range
            if (!((victimHand >= hp) || (victimHand <= attackerRange))) {
                return false;
            }

            // Human player
            if ((seat == 1) && (manager.state.aiMode == false)) {
                manager.battle.promptDecision("是否发动技能【烈弓】？");
                if (manager.state.confirmed == false) {
                    return false;
                }
            } else if (manager.battle.resolver.isWorthUsing(this, actor) == false) {
                return false;
            }

            // Returning true is the whole effect; the caller treats the slash as not dodgeable.
            manager.battle.logEvent(
                    this.seat, 0,
                    "发动技能【烈弓】，此杀不闪避！",
                    true, 0, "烈弓", "烈弓");
            return true;
        }

        if (key == "帷幕") {
            SkillResolver manager = context;
            // The first card id is taken only for the log entry, and action.cardIds must not be
            // empty here. Color is judged on the whole list through the actor, and no prompt is
            // shown.
            int cardId = (Integer) action.cardIds.get(0);
            // black trick cards have no effect
            if (actor.colorOf(action.cardIds).equals("黑色")) {
                manager.battle.logEvent(
                        this.seat, 0,
                        "锁定技【帷幕】触发，该锦囊牌无效",
                        true, cardId, "", "帷幕");
                return true;
            }
            return false;
        }

        if (key == "护武") {
            return context.protect(this, actor, action);
        }

        if (key == "傲才") {
            SkillResolver manager = context;
            // action.skill carries the card type being requested, such as "杀" or "桃". The drawn
            // cards are matched against it.
            String actorType = action.skill; /* the card type being asked for */

            // not usable on this player's own turn
            if (manager.state.currentSeat == this.seat) {
                return false;
            }

            // try a checker
            if (seat == 1 && manager.state.aiMode == false) {
                manager.battle.promptDecision("是否发动【傲才】?");
                // give up calling
                if (manager.state.confirmed == false) {
                    return false;
                }
            }
            // AI decides whether to use the skill
            else if (manager.battle.resolver.canReach(this, actor) == false) {
                return false;
            }

            // a log
            manager.battle.logEvent(
                    this.seat, 0,
                    "发动技能【傲才】，观看牌堆两张牌",
                    true, 0, "", "傲才");

            // take the top card of the deck
            int cardFirst = manager.battle.resolver.drawTile();
            if (cardFirst == 0) {
                return false;
            }

            // Each drawn card is given status -1. The same status is written to both cards again
            // once the outcome is settled.
            CardTable.heroes[cardFirst].status = -1;

            int cardSecond = manager.battle.resolver.drawTile();
            if (cardSecond == 0) {
                return false;
            }
            // the same
            CardTable.heroes[cardSecond].status = -1;

            // choose the card which matches the requested type
            String suitFirst = CardTable.heroes[cardFirst].kind;
            // with 武神 a heart card counts as 杀
            if (hasActiveSkill("武神") && CardTable.heroes[cardFirst].suit == "红桃") {
                suitFirst = "杀";
            }
            // with 禁酒 a 酒 card counts as 杀
            if (hasActiveSkill("禁酒") && CardTable.heroes[cardFirst].kind == "酒") {
                suitFirst = "杀";
            }

            // A card matches when its type equals the request. A "杀" request also takes "火杀" or
            // "雷杀", and a "桃" request takes "酒" only when the target seat is this player. The
            // first card wins: for a "杀" request with a "雷杀" drawn first, suitGate is the first
            // card and the second is not examined.
            int suitGate = 0;
            if (suitFirst == actorType) {
                suitGate = cardFirst;
            } else if (actorType == "杀") {
                // slash or other type
                if (suitFirst == "火杀" || suitFirst == "雷杀") {
                    suitGate = cardFirst;
                }
            } else if (actorType == "桃") {
                if (action.targetSeat == this.seat && suitFirst == "酒") {
                    suitGate = cardFirst;
                }
            }

            // Check the second card if the first one doesn't match
            if (suitGate == 0) {
                String suitSecond = CardTable.heroes[cardSecond].kind;
                // with 武神 a heart card counts as 杀
                if (hasActiveSkill("武神") && CardTable.heroes[cardSecond].suit == "红桃") {
                    suitSecond = "杀";
                }
                // with 禁酒 a 酒 card counts as 杀
                if (hasActiveSkill("禁酒") && CardTable.heroes[cardSecond].kind == "酒") {
                    suitSecond = "杀";
                }

                // choose the gate card
                if (suitSecond == actorType) {
                    suitGate = cardSecond;
                } else if (actorType == "杀") {
                    // slash or other type
                    if (suitSecond == "火杀" || suitSecond == "雷杀") {
                        suitGate = cardSecond;
                    }
                } else if (actorType == "桃") {
                    if (action.targetSeat == this.seat && suitSecond == "酒") {
                        suitGate = cardSecond;
                    }
                }
            }

            // let the human player pick one of the two cards
            if (seat == 1 && manager.state.aiMode == false) {
                // clear the cards
                manager.state.pendingCards.clear();
                manager.state.pendingFlags.clear();

                manager.state.pendingCards.add(cardFirst);
                manager.state.pendingFlags.add(0);
                CardTable.heroes[cardFirst].status = -2;
                manager.state.pendingCards.add(cardSecond);
                manager.state.pendingFlags.add(0);
                CardTable.heroes[cardSecond].status = -2;

                String colorHint = "傲才选牌";
                manager.battle.view.hint = colorHint;

                // remember the requested type and seat for the selection
                manager.state.pendingSkill = actorType;
                manager.state.pendingSeat = action.targetSeat;

                if (suitGate == 0) {
                    // With no match the human can only cancel, and suitGate stays 0 whatever is
                    // answered.
                    manager.battle.promptWithWait("没有可选的牌，请取消");
                } else {
                    manager.battle.promptWithWait("请选择傲才的牌(" + actorType + ")");
                    if (manager.state.confirmed) {
                        // handle the chosen card
                        int theCard = (Integer) manager.state.pendingCards.get(manager.state.pickIndex - 1);
                        // get the result
                        suitGate = theCard;
                    } else {
                        suitGate = 0;
                    }
                }
            }

            if (suitGate > 0) {
                // Only seat 1 logs both drawn cards. Whichever card was not used is then logged as
                // discarded, and the used one as played.
                if (seat == 1) {
                    // show the two drawn cards
                    manager.battle.logEvent(this.seat, 0, "摸出", false, cardFirst);
                    manager.battle.logEvent(this.seat, 0, "摸出", false, cardSecond);
                }

                // log event
                if (cardFirst != suitGate) {
                    manager.battle.logEvent(this.seat, 0, "弃置了", false, cardFirst);
                } else {
                    manager.battle.logEvent(this.seat, 0, "弃置了", false, cardSecond);
                }
                manager.battle.logEvent(this.seat, 0, "使用/打出了", true, suitGate);

                // The chosen card becomes the action's card and is added to cardIds, so the caller
                // plays it as the requested type.
                action.cardId = suitGate;
                action.cardIds.add(suitGate);
                CardTable.heroes[cardFirst].status = -1;
                CardTable.heroes[cardSecond].status = -1;

                // use the skill
                return true;
            } else {
                // With no usable card both draws are logged as discarded, and the request stays
                // unanswered.
                manager.battle.logEvent(this.seat, 0, "弃置了摸出的", false, cardFirst);
                manager.battle.logEvent(this.seat, 0, "弃置了摸出的", false, cardSecond);
                CardTable.heroes[cardFirst].status = -1;
                CardTable.heroes[cardSecond].status = -1;

                // invalid skill
                return false;
            }

        }

        // invalid skill
        return false;
    }

    /**
     * Runs skills that act on two players. The gate and logging match activateSkill, and the
     * result is true only when the skill ran.
     */
    public final boolean activateTargetSkill(String key, Player first, Player second) {
        if (!canTriggerSkill(key)) {
            return false;
        }

        skills.skillLog.add("发动技能" + key);
        if (key == "缔盟") {
            return context.formAlliance(this, first, second);
        }

        if (key == "悲歌") {
            SkillResolver manager = context;
            // A card must be discarded to pay for the skill, so having none stops it at once.
            int totalCards = totalCardCount();

            // No card
            if (totalCards == 0) {
                return false;
            }

            // Humans perform actions
            if ((seat == 1) && (manager.state.aiMode == false)) {
                manager.battle.promptDecision("是否发动【悲歌】？");
                if (manager.state.confirmed == false) {
                    return false;
                }

                manager.battle.view.hint = "悲歌弃牌";
                // choose a card to discard
                manager.battle.promptWithWait("请弃一牌发动悲歌");
                // check confirmed - single
                if (manager.state.confirmed) {
                    // The human's discard is a slot. Its card id is read before loseCard removes
                    // it, so the log can show the card.
                    int pickedSlot = manager.state.chosenCard;
                    int gateCardId = getSlotCard(pickedSlot);
                    manager.battle.logEvent(this.seat, 0, "弃牌发动技能【悲歌】", true, gateCardId, "", "悲歌");
                    // a card lost
                    loseCard(pickedSlot, "悲歌弃牌");
                } else {
                    return false;
                }
            } else {
                // AI handler
                if (manager.battle.resolver.canHelp(this, second) && manager.battle.resolver.canTarget(this, first)) {
                    manager.battle.logEvent(this.seat, 0, "弃牌发动技能【悲歌】", true, 0, "", "悲歌");
                    // a card lost
                    discardRandomCards(1, "悲歌弃牌");
                } else {
                    return false;
                }
            }

            // make the claim
            manager.battle.resolver.resolveClaim(first, "悲歌", second);
            // skill used
            return true;
        }

        if (key == "甘露") {
            SkillResolver manager = context;
            manager.battle.logEvent(
                    this.seat,
                    0,
                    "发动技能【甘露】，交换" + (first.name) + "和" + (second.name) + "装备区所有的牌",
                    true,
                    0,
                    "",
                    "甘露");

            // The first player
            int bringWeapon1 = first.weaponSlot;
            int bringShield1 = first.armorSlot2;
            int bringRedHorse1 = first.armorCount;
            int bringBlackHorse1 = first.armorLevel;

            // The second player
            int bringWeapon2 = second.weaponSlot;
            int bringShield2 = second.armorSlot2;
            int bringRedHorse2 = second.armorCount;
            int bringBlackHorse2 = second.armorLevel;

            // log the information
            String text1 = "";
            String text2 = "";

            // remove the weapon for the first player
            if (bringWeapon1 > 0) {
                // Builds a readable list with ", " only between entries. For example, a weapon
                // plus a -1 horse gives "<weapon name>, -1马".
                if (text1 == "") {
                    text1 += first.getCardName();
                } else {
                    text1 += ", " + first.getCardName();
                }
                first.loseCard(28, "甘露");
                CardTable.heroes[bringWeapon1].status = -9;
            }
            // the armor
            if (bringShield1 > 0) {
                if (text1 == "") {
                    text1 += first.describeAgainst(first);
                } else {
                    text1 += ", " + first.describeAgainst(first);
                }
                first.loseCard(29, "甘露");
                CardTable.heroes[bringShield1].status = -9;
            }
            // the +1 horse
            if (bringRedHorse1 > 0) {
                if (text1 == "") {
                    text1 += "+1马";
                } else {
                    text1 += ", +1马";
                }
                first.loseCard(30, "甘露");
                CardTable.heroes[bringRedHorse1].status = -9;
            }
            // the -1 horse
            if (bringBlackHorse1 > 0) {
                if (text1 == "") {
                    text1 += "-1马";
                } else {
                    text1 += ", -1马";
                }
                first.loseCard(31, "甘露");
                CardTable.heroes[bringBlackHorse1].status = -9;
            }

            // the second player
            if (bringWeapon2 > 0) {
                if (text2 == "") {
                    text2 += second.getCardName();
                } else {
                    text2 += ", " + second.getCardName();
                }
                second.loseCard(28, "甘露");
                CardTable.heroes[bringWeapon2].status = -9;
            }
            if (bringShield2 > 0) {
                if (text2 == "") {
                    text2 += second.describeAgainst(second);
                } else {
                    text2 += ", " + second.describeAgainst(second);
                }
                second.loseCard(29, "甘露");
                CardTable.heroes[bringShield2].status = -9;
            }
            if (bringRedHorse2 > 0) {
                if (text2 == "") {
                    text2 += "+1马";
                } else {
                    text2 += ", +1马";
                }
                second.loseCard(30, "甘露");
                CardTable.heroes[bringRedHorse2].status = -9;
            }
            if (bringBlackHorse2 > 0) {
                if (text2 == "") {
                    text2 += "-1马";
                } else {
                    text2 += ", -1马";
                }
                second.loseCard(31, "甘露");
                CardTable.heroes[bringBlackHorse2].status = -9;
            }

            manager.battle.logMessage("" + first.name + ":" + text1 + " <==> " + second.name + ":" + text2);

            // The second player takes first's items, then first takes second's. Each install
            // clears the receiver's slot with a helper, sets the field and sets the card status to
            // the receiver's seat. A slot with nothing incoming stays as it was left after
            // removal.
            if (bringWeapon1 > 0) {
                second.unequipWeapon("装备");
                second.weaponSlot = bringWeapon1;
                CardTable.heroes[bringWeapon1].status = second.seat;
            }
            if (bringShield1 > 0) {
                second.unequipArmor("装备");
                second.armorSlot2 = bringShield1;
                CardTable.heroes[bringShield1].status = second.seat;
            }
            if (bringRedHorse1 > 0) {
                second.discardWeapon("装备");
                second.armorCount = bringRedHorse1;
                CardTable.heroes[bringRedHorse1].status = second.seat;
            }
            if (bringBlackHorse1 > 0) {
                second.unequipMount("装备");
                second.armorLevel = bringBlackHorse1;
                CardTable.heroes[bringBlackHorse1].status = second.seat;
            }
            if (bringWeapon2 > 0) {
                first.unequipWeapon("装备");
                first.weaponSlot = bringWeapon2;
                CardTable.heroes[bringWeapon2].status = first.seat;
            }
            if (bringShield2 > 0) {
                first.unequipArmor("装备");
                first.armorSlot2 = bringShield2;
                CardTable.heroes[bringShield2].status = first.seat;
            }
            if (bringRedHorse2 > 0) {
                first.discardWeapon("装备");
                first.armorCount = bringRedHorse2;
                CardTable.heroes[bringRedHorse2].status = first.seat;
            }
            if (bringBlackHorse2 > 0) {
                first.unequipMount("装备");
                first.armorLevel = bringBlackHorse2;
                CardTable.heroes[bringBlackHorse2].status = first.seat;
            }

            // skill used
            incrementCardCount("甘露");
            return true;
        }

        if (key == "安恙") {
            SkillResolver manager = context;
            // get the hands
            int firstHands = first.getHandCount();
            int secondHands = second.getHandCount();

            // invalid skill
            if (firstHands == secondHands) {
                // Equal hand counts, including both empty, stop the skill. So the player giving a
                // card always holds at least one, and nextInt below never gets 0.
                return false;
            }

            // log message
            manager.battle.logEvent(
                    this.seat, first.seat,
                    "对" + first.name + "、" + second.name + "发动技能【安恙】",
                    false, 0, "", "安恙");

            // The player with fewer hand cards takes a random card from the other one
            String cardSuit = "";
            // The player with fewer cards takes a random hand slot from the other. For example,
            // with first at 1 and second at 3, nextInt(3)+1 picks slot 1, 2 or 3 of second's hand.
            // lastSeat records the player who gave the card.
            if (firstHands < secondHands) {
                manager.state.lastSeat = second.seat;
                // take a card from the other player
                int chosenCard = new Random().nextInt(secondHands) + 1;
                // The card id is read before loseCard so it can be logged and handed over.
                int theCard = second.getSlotCard(chosenCard);
                manager.battle.logEvent(first.seat, second.seat, "获得" + second.name + "的一张手牌", false, theCard);
                second.loseCard(chosenCard, "安恙");
                first.addCard(theCard);
                cardSuit = first.suitOfCard(theCard);
            } else {
                manager.state.lastSeat = first.seat;
                // take a card from the other player
                int chosenCard = new Random().nextInt(firstHands) + 1;
                int theCard = first.getSlotCard(chosenCard);
                manager.battle.logEvent(second.seat, first.seat, "获得" + first.name + "的一张手牌", false, theCard);
                first.loseCard(chosenCard, "安恙");
                second.addCard(theCard);
                cardSuit = second.suitOfCard(theCard);
            }
            // A fixed one-second pause comes after the transfer. After it, this player draws one
            // card unless the moved card's suit, as judged by its new owner, is "黑桃".
            manager.battle.resolver.pause(1000L);

            // draw a card if the suit isn't spades
            if (cardSuit.equals("黑桃") == false) {
                manager.battle.resolver.drawCards(this, 1);
                manager.battle.logEvent(this.seat, 0, "摸一张牌");
            }
            incrementCardCount("安恙");
            return true;
        }

        if (key == "挑拨") {
            SkillResolver manager = context;

            // set both players' mode to slash
            first.setMode("杀"); // slash
            second.setMode("杀");

            int cardItem1 = 0;
            int cardItem2 = 0;

            // lastSeat is set to second before either card is shown.
            manager.state.lastSeat = second.seat;

            // log the skill
            manager.battle.logEvent(this.seat, first.seat, "挑拨" + first.name + "和" + second.name, true, 0, "", "挑拨");

            // each player chooses a card to show
            int tempId = manager.battle.resolver.chooseDisplayCard(first, second, "被挑拨", false, false);
            cardItem1 = first.getSlotCard(tempId);
            tempId = manager.battle.resolver.chooseDisplayCard(second, first, "被挑拨", false, false);
            cardItem2 = second.getSlotCard(tempId);

            // show cards to everyone
            manager.battle.logEvent(first.seat, 0, "展示的牌是", false, cardItem1, "", "");
            manager.battle.logEvent(second.seat, 0, "展示的牌是", false, cardItem2, "", "");

            // choose the suit of the card
            String cardSuit1 = first.suitOfCard(cardItem1);
            String cardSuit2 = first.suitOfCard(cardItem2);

            // A fresh Action is used, so the caller's action is left alone.
            Action victimAction = new Action();
            // When the suits match, this player loses 1 hp. Otherwise, the player holding fewer
            // cards is treated as slashing the other, with startSlash followed by resolvePair. For
            // example, with first at 2 and second at 4, first slashes second. With equal counts
            // nothing happens, yet the skill still counts as used and returns true.
            if (cardSuit1.equals(cardSuit2)) {
                // set the action for the player
                victimAction.skill = "挑拨";
                victimAction.label = "挑拨";

                // lose one point of hp
                manager.battle.logMessage("卡牌花色相同，" + name + "将失去1体力");
                manager.battle.resolver.attackWithPlan(this, null, 1, victimAction);
            } else {
                int handcard1 = first.getHandCount();
                int handcard2 = second.getHandCount();

                // the player with fewer hand cards slashes the other one
                if (handcard1 < handcard2) {
                    manager.battle.logMessage("花色不同，视为" + (first.name) + "对" + (second.name) + "出【杀】");
                    // set the target
                    victimAction.skill = "挑拨";
                    victimAction.label = "挑拨";
                    victimAction.primaryTarget = first;
                    manager.battle.skills.startSlash(first, victimAction);
                    manager.battle.skills.resolvePair(second, first, victimAction);
                } else if (handcard2 < handcard1) {
                    manager.battle.logMessage("花色不同，视为" + (second.name) + "对" + (first.name) + "出【杀】");
                    // set the target
                    victimAction.skill = "挑拨";
                    victimAction.label = "挑拨";
                    victimAction.primaryTarget = second;
                    manager.battle.skills.startSlash(second, victimAction);
                    manager.battle.skills.resolvePair(first, second, victimAction);
                } else {
                    manager.battle.logMessage("花色不同，手牌数相同，没事啦^_^");
                }
            }

            // skill used
            incrementCardCount("挑拨");
            return true;
        }

        // invalid skill
        return false;
    }
}
