/*
 * Holds the state of one player seat in a turn-based card game and resolves the skills that seat
 * activates against another player. activateSkill first logs the request, then dispatches on the
 * skill name. Some skills are handed to methods on the shared SkillResolver context; the rest are
 * resolved inline by reading and changing this player's fields, the victim's fields and both
 * players' cards. The inline branches share one pattern. Seat 1, unless state.autoPlay is set, is
 * asked through battle prompts, whose answers come back in state.confirmed and the state.selected*
 * fields. Every other seat is decided by battle.cache helpers.
 */
package excel.game;

import android.graphics.Bitmap;

import excel.ui.ExcelSGS;
import java.util.Random;

/**
 * State of one seat at the card table, and the resolution of the skills it activates.
 */
public final class Player {
    public int chosenCard;

    public String name;
    /**
     * Seat 1 is the only seat whose choices in activateSkill go through on-screen prompts, and
     * only while state.autoPlay is false; other seats, and seat 1 under auto-play, are decided by
     * cache helpers.
     */
    public int seat;
    /**
     * Several branches treat hp of 0 or below as dying; one automated decision also requires hp to
     * equal maxHp before it goes ahead.
     */
    public int hp;
    public int maxHp;
    public String gender;

    ExcelSGS ui;
    /**
     * Receives a skillLog entry for every activation attempt that passes canTriggerSkill, so it
     * must be assigned before activateSkill runs.
     */
    GameState skills;
    GameFlow controller;

    public int level;
    /**
     * Used as an index into CardTable.heroes when faction2 and title are refreshed, so it must
     * stay within that array's bounds.
     */
    public int rank;
    public String tag;
    public int cost;
    public String faction;
    public String faction2;
    public String title;
    public String remark;

    public String cardKind;
    public String activeName;
    public int extraCount;
    public boolean dead;
    public boolean locked;
    public boolean facedDown;    // 是否翻面
    public boolean fixed;
    /**
     * A charge that one branch spends, one per activation, when this player has a particular
     * skill; at zero that activation is refused.
     */
    public int enduranceCount;
    /**
     * When false, the judge-and-damage branch does nothing and reports failure; another branch
     * clears this flag on its victim.
     */
    public boolean canAct;
    /**
     * Once set by its branch, later activations of that branch return true at once without showing
     * the message again.
     */
    public boolean finished;
    /**
     * Lowered by two per use and floored at zero, so a player holding 1 mark ends with 0 rather
     * than -1.
     */
    public int rageMarks;
    /**
     * Card id of the equipment held in slot 28; the slot-clearing branch treats any value above 0
     * as occupied and passes that id to the message.
     */
    public int weaponSlot;
    /**
     * Card id held in equipment slot 29; above 0 means occupied.
     */
    public int armorSlot2;
    /**
     * Card id held in equipment slot 30; above 0 means occupied.
     */
    public int armorCount;
    /**
     * Card id held in equipment slot 31; above 0 means occupied.
     */
    public int armorLevel;
    public boolean immune;
    public boolean bypassed;
    public int attackBonus;
    public int bonus;

    public boolean silenced;
    public boolean canRespond;
    public boolean canUseSkill;

    public Bitmap avatar;
    public Bitmap frame;

    /**
     * Starts null and is dereferenced by almost every branch of activateSkill, so it must be
     * assigned before any skill is activated.
     */
    SkillResolver context = null;



    /**
     * 发动技能
     *
     * @param skillName 技能名
     */
    public final boolean activateSkill(String skillName, Player victim) {
        // Holds the result for branches that fall through to the final return; a skill name
        // matching no branch leaves it false.
        boolean successful = false;
        if (!canTriggerSkill(skillName)) {
            return false;
        }

        // Logged before the dispatch, so an attempt that a branch later refuses, or a name no
        // branch handles, still leaves an entry.
        skills.skillLog.add("\u53d1\u52a8\u6280\u80fd" + skillName);

        if (skillName == "\u53cd\u95f4") {
            successful = context.fanJian(this, victim);
        } else if (skillName == "\u5f3a\u88ad") {
            successful = context.qiangXi(this, victim);
        } else if (skillName == "\u731b\u8fdb") {
            SkillResolver resolver = context;
            boolean gameType = resolver.state.debug;

            int totalCards = victim.totalCardCount();
            int handCount = victim.getHandCount();
            // Nothing can be taken from a victim holding no cards at all, so the branch stops
            // before prompting anyone.
            if (totalCards == 0) return false;
            int pickResult;
            // The prompted path asks for confirmation first, then sets pendingAction and focusSeat
            // and marks the victim's mode, so the view knows whose cards may be picked before the
            // selection prompt waits for an answer.
            if (seat == 1 && !resolver.state.autoPlay) {

                resolver.battle.promptDecision("\u662f\u5426\u53d1\u52a8\u3010\u731b\u8fdb\u3011\uff1f");
                if (!resolver.state.confirmed) return false;
                resolver.battle.view.pendingAction = "\u731b\u8fdb";
                resolver.battle.view.focusSeat = victim.seat;
                victim.setMode("\u731b\u8fdb");

                resolver.battle.promptWithWait("\u731b\u8fdb\uff01\u8bf7\u9009\u62e9\u9700\u8981\u62c6\u9664\u7684\u724c\uff01");
                if (!resolver.state.confirmed) return false;
                pickResult = resolver.state.selectedCard;

            } else {
                // The automated path only acts against an enemy; pickCardToTake returning 0 means
                // it found nothing worth taking.
                boolean enabled = resolver.battle.cache.isEnemy(this, victim);
                if (!enabled) return false;
                pickResult = resolver.battle.cache.pickCardToTake(this, victim);
                if (pickResult == 0) return false;
            }

            // 32 stands for "a random card from the hand"
            if (pickResult == 32) {
                // Hand positions are 1-based; with handCount 3, nextInt(3) gives 0 to 2 and adding
                // 1 yields a position from 1 to 3.
                pickResult = 1 + (new Random()).nextInt(handCount);
            }
            // The card id is read before loseCard removes it, because the position no longer
            // refers to that card afterwards and the message needs the id.
            int targetCardId = victim.getSlotCard(pickResult);

            victim.loseCard(pickResult, "\u88ab\u731b\u8fdb");
            resolver.battle.showSkillMessage(seat, victim.seat,
                    "\u53d1\u52a8\u3010\u731b\u8fdb\u3011\u6280\u80fd\uff0c\u5f03\u6389" + victim.name
                    + "\u7684\u4e00\u5f20\u724c", true, targetCardId, "\u731b\u8fdb", "\u731b\u8fdb");
            successful = true;


        } else if (skillName == "\u53cd\u51fb") {
            SkillResolver resolver = context;
            boolean typemode = resolver.state.debug;
            Action action = new Action();
            // The counterattack needs both players alive, the attack card allowed on the victim,
            // and findResponseCard to fill action with a usable card; only then is action aimed at
            // the victim and played.
            if (!this.dead && !victim.dead
                    && resolver.battle.cache.canUseCardOn(this, victim, "\u6740")
                    && resolver.battle.cardPlayer.findResponseCard(this, victim, "\u6740", action) > 0) {
                action.targetSeat = victim.seat;
                action.target = victim;
                action.reason = "\u53cd\u51fb";

                resolver.battle.log(seat, victim.seat, "\u5bf9" + victim.name + "\u53d1\u52a8\u3010\u53cd\u51fb\u3011");
                resolver.battle.cardPlayer.playCard(this, action);
                successful = true;
            } else {
                successful = false;
            }
        } else if (skillName == "\u70c8\u5203") {
            SkillResolver resolver = context;
            boolean isother = resolver.state.debug;

            if (isother) {
                new StringBuilder(String.valueOf(name)).append("\u53d1\u52a8\u70c8\u5203").toString();
            }

            int handCount = getHandCount();
            int victimhandCount = victim.getHandCount();
            // Both players need at least one hand card, because each must put one forward for the
            // comparison.
            if (this.dead || victim.dead) return false;
            if (handCount == 0) return false;
            if (victimhandCount == 0) return false;
            int checkpose;
            // The victim's card is always chosen by pickPindianCard, even when the victim is seat
            // 1; only this player's card can come from a prompt.
            if (seat == 1 && !resolver.state.autoPlay) {
                resolver.battle.view.pendingAction = "\u70c8\u5203\u51fa\u724c";
                resolver.battle.promptWithWait("\u53d1\u52a8\u3010\u70c8\u5203\u3011->\u8bf7\u9009\u62e9\u4e0e\u5bf9\u624b\u62fc\u70b9\u7684\u724c");
                if (!resolver.state.confirmed) return false;
                checkpose = resolver.state.selectedHandCard;
            } else {
                boolean enabled = resolver.battle.cache.isEnemy(this, victim);
                if (!enabled) return false;

                checkpose = resolver.battle.cache.pickPindianCard(this, victim, "\u70c8\u5203", true, false);
                if (checkpose == 0) return false;
            }

            int mcount = victim.totalCardCount();
            int ecount = victim.getHandCount();
            resolver.battle.showSkillMessage(seat, victim.seat,
                    "\u5bf9" + victim.name + "\u53d1\u52a8\u3010\u70c8\u5203\u3011\u6280\u80fd\uff01", true, 0,
                    "\u70c8\u5203", "\u70c8\u5203");

            // Both card ids are captured before either loseCard call, since the comparison and the
            // reveal messages need them after the cards leave the hands.
            int mstate = getSlotCard(checkpose);
            int estate = resolver.battle.cache.pickPindianCard(victim, this, "\u70c8\u5203\u51fa\u724c", false, false);
            int scooter = victim.getSlotCard(estate);

            loseCard(checkpose, "\u70c8\u5203");
            victim.loseCard(estate, "\u70c8\u5203");

            resolver.battle.showSkillMessage(seat, 0, "\u6253\u51fa\u7684\u724c\u662f", false, mstate, "", "");
            resolver.battle.showSkillMessage(victim.seat, 0, "\u6253\u51fa\u7684\u724c\u662f", false, scooter, "", "");
            victim.setMode("");
            // The comparison uses strict greater-than on levelOf, so a tie counts as a loss for
            // the activating player.
            boolean m = resolver.battle.cache.levelOf(mstate) > resolver.battle.cache.levelOf(scooter);
            if (m) {
                resolver.battle.log(seat, 0, "\u4e0e" + victim.name + "\u62fc\u70b9\u8d62\u4e86\uff01");
                int gamecard = victim.totalCardCount();
                int victimcount = victim.getHandCount();
                // Winning against a victim who now holds no cards still reports success; there is
                // simply nothing to take.
                if (gamecard == 0) return true;
                int pool;
                if (seat == 1 && !resolver.state.autoPlay) {
                    resolver.battle.view.pendingAction = "\u70c8\u5203\u62bd\u724c";
                    resolver.battle.view.focusSeat = victim.seat;
                    victim.setMode("\u70c8\u5203");
                    resolver.battle.promptWithWait("\u8bf7\u9009\u62e9\u8981\u62bd\u53d6\u7684" + victim.name + "\u7684\u724c");
                    // Declining the pick after a win still returns true, because the comparison
                    // already took place and both cards were spent.
                    if (!resolver.state.confirmed) return true;
                    pool = resolver.state.selectedCard;
                } else {
                    pool = resolver.battle.cache.pickCardToTake(this, victim);
                }

                // Slots 28 to 31 take the chosen equipment card and show it face up. Any other
                // pick is replaced by a random hand position drawn from the hand size read before
                // the comparison.
                if (pool > 0) {
                    int card = victim.getSlotCard(pool);
                    // 28-31 are the equipment slots, anything else is a hand card
                    switch (pool) {
                        case 28: resolver.battle.showCardMessage(seat, victim.seat, "\u62bd\u53d6" + victim.name + "\u7684\u6b66\u5668", false, card); break;
                        case 29: resolver.battle.showCardMessage(seat, victim.seat, "\u62bd\u53d6" + victim.name + "\u7684\u9632\u5177", false, card); break;
                        case 30: resolver.battle.showCardMessage(seat, victim.seat, "\u62bd\u53d6" + victim.name + "\u7684\u9632\u5fa1\u9a6c", false, card); break;
                        case 31: resolver.battle.showCardMessage(seat, victim.seat, "\u62bd\u53d6" + victim.name + "\u7684\u653b\u51fb\u9a6c", false, card); break;
                        default:
                            pool = (new Random()).nextInt(victimcount) + 1;
                            card = victim.getSlotCard(pool);
                            // The taken hand card is shown only when seat 1 is one of the two
                            // players; otherwise card id 0 is passed so the message reveals
                            // nothing.
                            if (seat == 1 || victim.seat == 1) resolver.battle.showCardMessage(seat, victim.seat, "\u62bd\u53d6" + victim.name + "\u7684\u624b\u724c", false, card); else resolver.battle.showCardMessage(seat, victim.seat, "\u62bd\u53d6" + victim.name + "\u7684\u624b\u724c", false, 0);
                            break;
                    }
                    // The card leaves the victim before it is added to this player, so it is never
                    // held by both at once.
                    victim.loseCard(pool, "\u70c8\u5203");
                    addCard(card);
                }
                resolver.battle.cache.pause(500);
            } else {
                resolver.battle.log(seat, 0, "\u4e0e" + victim.name + "\u62fc\u70b9\u6ca1\u8d62^_^");
                resolver.battle.cache.pause(500);
            }
            successful = true;
        } else if (skillName == "\u521a\u70c8") {
            SkillResolver resolver = context;
            int victimCount = victim.getHandCount();
            Action action = new Action();
            if (this.canAct) {
                if (this.dead || victim.dead) return false;

                // Seat 1 only confirms; the automated path refuses against a friend. noteSkillUse
                // and the message both come before the judgment, so a failed judgment still leaves
                // them recorded and returns false.
                if (seat == 1 && !resolver.state.autoPlay) {
                    resolver.battle.promptDecision("\u662f\u5426\u5bf9" + victim.name + "\u53d1\u52a8\u3010\u521a\u70c8\u3011\uff1f");
                    if (!resolver.state.confirmed) return false;
                } else {
                    boolean friendly = resolver.battle.cache.isFriend(this, victim);
                    if (friendly) return false;
                }
                resolver.battle.cache.noteSkillUse(this, victim, "\u521a\u70c8");
                resolver.battle.showSkillMessage(seat, victim.seat,
                        "\u5bf9" + victim.name + "\u53d1\u52a8\u6280\u80fd\u3010\u521a\u70c8\u3011", true, 0,
                        "\u521a\u70c8", "\u521a\u70c8");
                boolean judged = resolver.battle.cache.judge(this, "\u521a\u70c8", victim);
                if (!judged) return false;
                action.reason = "\u521a\u70c8";
                // A victim with fewer than two hand cards cannot pay the two-card discard, so
                // damage is dealt straight away.
                if (victimCount < 2) {
                    resolver.battle.cache.dealDamage(victim, this, 1, action);
                } else if (victim.seat == 1 && !resolver.state.autoPlay) {
                    resolver.battle.view.pendingAction = "\u88ab\u521a\u70c8";
                    resolver.battle.promptWithWait("\u8bf7\u4e22\u5f03\u7684\u4e24\u5f20\u624b\u724c\uff0c\u5426\u5219\u5c06\u6389\u8840");
                    // If seat 1 declines or cancels the discard prompt, the victim takes 1 damage
                    // instead; confirming discards exactly the cards recorded in selectedCards.
                    if (!resolver.state.confirmed) {
                        resolver.battle.cache.dealDamage(victim, this, 1, action);
                    } else {
                        victim.discardChosenCards("\u88ab\u521a\u70c8\u5f03\u724c", resolver.state.selectedCards);
                    }
                } else if (victim.canTriggerSkill("\u5929\u9999") && victim.findCard("\u7ea2\u6843", "\u9ed1\u6843") > 0) {
                    resolver.battle.cache.dealDamage(victim, this, 1, action);
                } else if (victim.countCards("\u6843") == 0) {
                    resolver.battle.cache.aiDiscard(victim, 2);
                } else {
                    resolver.battle.cache.dealDamage(victim, this, 1, action);
                }
                successful = true;
            }
        } else if (skillName == "\u65ad\u80a0") {
            SkillResolver resolver = context;
            // Clearing canAct on the victim stops it from later using the judge-and-damage branch,
            // whose checks depend on that flag.
            victim.canAct = false;
            Player target = victim;
            resolver.battle.showSkillMessage(seat, victim.seat,
                    "\u88ab\u6740\u6b7b\uff0c\u5bf9\u624b" + victim.name + "\u88ab\u3010\u65ad\u80a0\u3011", true, 0, "",
                    "\u65ad\u80a0");
            // Only a victim with the named skill discards its surplus cards here; if its hp is 0
            // or below afterwards and trySave fails, handleDeath runs with no killer.
            if (target.canTriggerSkill("\u4e0d\u5c48")) {
                target.discardSurplusCard();
                if (target.hp <= 0) {
                    boolean ok = resolver.battle.cache.trySave(target, (Player) null);
                    if (!ok) {
                        resolver.battle.cache.handleDeath(target, (Player) null, false);
                    }
                }
            }

            // A victim with this skill has faction2 and title reset from its own CardTable.heroes
            // entry, chosen by rank.
            if (target.canTriggerSkill("\u5316\u8eab")) {
                target.faction2 = CardTable.heroes[target.rank].faction;
                target.title = CardTable.heroes[target.rank].title;
            }

            successful = true;
        } else if (skillName == "\u66b4\u8650") {
            SkillResolver resolver = context;

            if (resolver.state.gameMode == 33) return false;
            if (victim.dead) return false;

            if (victim.faction2 != "\u7fa4") return false;
            // The skill never applies to the activating player itself.
            if (victim.seat == seat) return false;
            if (victim.seat == 1 && !resolver.state.autoPlay) {
                resolver.battle.promptDecision("\u4e3b\u516c\u8463\u5353\u3010\u66b4\u8650\u3011\uff0c\u662f\u5426\u8fdb\u884c\u5224\u5b9a\uff1f(\u9ed1\u6843\u4e3b\u516c\u56de\u8840)");
                if (!resolver.state.confirmed) return false;
            } else {
                // An automated victim goes ahead when it is a friend of this player. Otherwise it
                // goes ahead only if it has the named skill and this player's hp equals maxHp.
                boolean success = resolver.battle.cache.isFriend(victim, this);
                if (!success) {
                    if (!victim.hasSkill("\u9b3c\u9053")) return false;
                    if (hp != maxHp) return false;
                }
            }

            // The judgment is made for the victim; only a successful result heals this player by
            // 1, but the activation counts as successful either way.
            boolean enabled = resolver.battle.cache.judge(victim, "\u66b4\u8650", this);
            if (enabled) {
                this.heal(victim, 1, true);
            }
            successful = true;
        } else if (skillName == "\u6311\u8845") {
            successful = context.tiaoXin(this, victim);
        } else if (skillName == "\u4eab\u4e50") {
            SkillResolver resolver = context;
            Action m = new Action();
            resolver.battle.showSkillMessage(seat, 0, "\u89e6\u53d1\u6280\u80fd\u3010\u4eab\u4e50\u3011", true, 0, "", "\u4eab\u4e50");
            // findCardIndex returns 0 when the victim holds no card of the requested type, and
            // then the skill's effect stands without any choice being offered.
            int target = victim.findCardIndex("\u57fa\u672c\u724c", m);


            if (target == 0) {
                resolver.battle.log(victim.seat, 0, "\u653e\u5f03\u4e22\u5f03\u989d\u5916\u57fa\u672c\u724c\uff0c\u8be5\u6740\u65e0\u6548");
                successful = true;
            } else {
                int pool;
                if (victim.seat == 1 && !resolver.state.autoPlay) {
                    pool = 0;
                    resolver.battle.view.pendingAction = "\u7834\u4eab\u4e50";
                    resolver.battle.promptWithWait("\u8bf7\u5f03\u4e00\u5f20\u57fa\u672c\u724c\uff0c\u7834\u4eab\u4e50");
                    if (resolver.state.confirmed) pool = resolver.state.selectedHandCard;
                } else {
                    // An automated victim picks a card by label but gives up the discard unless
                    // this player is its enemy.
                    pool = victim.pickCardByLabel("\u57fa\u672c\u724c", m, "\u6843");
                    boolean ok = resolver.battle.cache.isEnemy(victim, this);
                    if (!ok) pool = 0;
                }

                if (pool == 0) {
                    resolver.battle.log(victim.seat, 0, "\u653e\u5f03\u4e22\u5f03\u989d\u5916\u57fa\u672c\u724c\uff0c\u8be5\u6740\u65e0\u6548");
                    successful = true;
                } else {
                    int card = victim.getSlotCard(pool);
                    resolver.battle.showCardMessage(victim.seat, 0, "\u5f03\u57fa\u672c\u724c\u7834\u4eab\u4e50", true, card);
                    victim.loseCard(pool, "\u7834\u4eab\u4e50");
                    // Returns false when the victim pays the discard, which signals that the
                    // effect was broken; true means it still holds.
                    successful = false;
                }
            }
        } else if (skillName == "\u8865\u76ca") {
            SkillResolver resolver = context;
            int count = victim.getHandCount();
            Action action = new Action();
            // Proceeds only for a victim at 0 hp or below who still holds at least one hand card.
            if ((count == 0) || (victim.hp > 0)) return false;
            if (seat == 1 && !resolver.state.autoPlay) {
                resolver.battle.promptDecision("\u662f\u5426\u5bf9" + victim.name + "\u53d1\u52a8\u3010\u8865\u76ca\u3011\uff1f");
                if (!resolver.state.confirmed) return false;
            } else {
                boolean enabled = resolver.battle.cache.wantsToHelp(this, victim);
                if (!enabled) return false;
            }
            int toDraw;
            // When the victim is this player, the shown card is chosen by prompt or by label
            // search and 0 aborts; for anyone else a random hand position from 1 to count is used.
            if (seat == victim.seat) {
                if (seat == 1 && !resolver.state.autoPlay) {
                    resolver.battle.view.pendingAction = "\u8865\u76ca";
                    resolver.battle.promptTimed("\u8bf7\u9009\u62e9\u60a8\u8981\u5c55\u793a\u7684\u724c");
                    if (!resolver.state.confirmed) return false;
                    toDraw = resolver.state.selectedHandCard;
                } else {
                    toDraw = findCardIndex("\u653b\u51fb\u9a6c", action);
                    if (toDraw == 0) toDraw = findCardIndex("\u6b66\u5668", action);
                    if (toDraw == 0) toDraw = findCardIndex("\u9632\u5fa1\u9a6c", action);
                    if (toDraw == 0) findCardIndex("\u9632\u5177", action);
                    toDraw = findCardIndex("\u9526\u56ca\u724c", action);
                    if (toDraw == 0) return false;
                }
            } else {
                toDraw = (new Random()).nextInt(count) + 1;
            }

            // The card id and its type name are both read before any loseCard call, while the
            // position still refers to the shown card.
            int toDeck = victim.getSlotCard(toDraw);

            resolver.battle.showSkillMessage(seat, victim.seat,
                    "\u53d1\u52a8\u6280\u80fd\u3010\u8865\u76ca\u3011\uff0c\u5c55\u793a\u4e86" + victim.name
                    + "\u7684\u4e00\u5f20\u624b\u724c", true, toDeck, "\u8865\u76ca", "\u8865\u76ca");
            String victimtype = victim.getTypeName(toDraw);

            // Only a card that is not of the basic type is discarded and heals the victim by 1; a
            // basic card stays in the hand and nothing else happens.
            if (victimtype != "\u57fa\u672c\u724c") {
                resolver.battle.showSkillMessage(victim.seat, 0, "\u5f03\u6389\u8fd9\u5f20\u624b\u724c\uff0c\u5e76\u56de\u88401\u70b9", false, toDeck,
                        "\u56de\u8840", "");
                victim.heal(this, 1, false);
                victim.loseCard(toDraw, "\u8865\u76ca");
            }

            successful = true;
        } else if (skillName == "\u51b2\u9635") {
            SkillResolver resolver = context;
            int handCount = victim.getHandCount();
            if (handCount == 0) return false;

            if (seat == 1 && !resolver.state.autoPlay) {
                resolver.battle.promptDecision("\u662f\u5426\u53d1\u52a8\u6280\u80fd\u3010\u51b2\u9635\u3011\uff1f");
                if (!resolver.state.confirmed) return false;
            } else {
                boolean enabled = resolver.battle.cache.isEnemy(this, victim);
                if (!enabled) return false;
            }
            // A fresh hand count is read for the random position, so with 4 cards positions 1 to 4
            // are possible; the card is removed from the victim before this player receives it.
            int random = (new Random()).nextInt(victim.getHandCount()) + 1;
            int gcard = victim.getSlotCard(random);

            resolver.battle.showSkillMessage(seat, victim.seat,
                    "\u53d1\u52a8\u3010\u51b2\u9635\u3011\uff0c\u83b7\u5f97" + victim.name + "\u4e00\u5f20\u624b\u724c",
                    false, 0, "", "\u51b2\u9635");

            victim.loseCard(random, "\u88ab\u987a");
            addCard(gcard);
            resolver.battle.cache.pause(resolver.ui.animationDelay);

            successful = true;
        } else if (skillName == "\u5b8c\u6740") {
            SkillResolver resolver = context;
            // Already finished means the effect is active, so the branch reports success without
            // spending a charge or showing the message again.
            if (this.finished) return true;
            // Only a player with this skill is asked, or checked by the automated path, and spends
            // one enduranceCount; without it the effect is applied at once.
            if (hasSkill("\u6781\u7565")) {
                if (this.enduranceCount == 0) return false;
                if (seat == 1 && !resolver.state.autoPlay) {
                    resolver.battle.promptDecision("\u662f\u5426\u53d1\u52a8\u3010\u5b8c\u6740\u3011\uff1f");
                    if (!resolver.state.confirmed) return false;
                } else {
                    int alive = resolver.battle.cache.countAlive();
                    // The automated path declines when exactly two players remain alive.
                    if (alive == 2) return false;
                    boolean worth = resolver.battle.cache.isWorthUsing(this, victim);
                    if (!worth) return false;
                }
                this.enduranceCount--;
            }
            resolver.battle.showSkillMessage(seat, 0, "\u53d1\u52a8\u6280\u80fd\u3010\u5b8c\u6740\u3011", true, 0, "", "\u5b8c\u6740");
            this.finished = true;
            successful = true;
        } else if (skillName == "\u667a\u611a") {
            successful = context.zhiYu(this, victim);
        } else if (skillName == "\u65e0\u524d") {
            SkillResolver resolver = context;
            rageMarks -= 2; if (rageMarks < 0) rageMarks = 0;
            // Sets response and skill flags on the victim and marks this player as bypassed before
            // tryEquip is called; the messages follow these state changes.
            victim.canRespond = true;
            victim.canUseSkill = true;
            this.bypassed = true;
            this.tryEquip(20);

            resolver.battle.showSkillMessage(seat, victim.seat,
                    "\u5bf9" + victim.name
                    + "\u53d1\u52a8\u6280\u80fd\u3010\u65e0\u524d\u3011(\u4e22\u5f03\u4e862\u4e2a[\u66b4\u6012]\u6807\u8bb0)",
                    false, 0, "", "\u65e0\u524d");

            resolver.battle.showMessage(seat, 0,
                    "\u83b7\u5f97\u4e86\u6280\u80fd\u3010\u65e0\u53cc\u3011\uff0c" + victim.name
                    + "\u7684\u9632\u5177\u65e0\u6548\u4e86\uff01", true);
            successful = true;
        } else if (skillName == "\u653b\u5fc3") {
            successful = context.gongXin(this, victim);
        } else if (skillName == "\u8ffd\u5fc6") {
            successful = context.zhuiYi(this, victim);
        } else if (skillName == "\u7834\u519b") {
            SkillResolver resolver = context;
            // The number of cards drawn is the victim's hp clamped to 0..5: hp 7 draws 5, and hp
            // -1 draws none.
            int handCount2 = victim.hp;
            if (handCount2 < 0) handCount2 = 0;
            if (handCount2 > 5) handCount2 = 5;
            if (seat == 1 && !resolver.state.autoPlay) {
                resolver.battle.promptDecision("\u662f\u5426\u53d1\u52a8\u3010\u7834\u519b\u3011\uff1f");
                if (!resolver.state.confirmed) return false;
            } else {
                // Against an enemy the automated path acts only on a victim that is not facedDown,
                // with at most 2 hp and at most 2 hand cards. For a friend it needs either
                // facedDown already set or at least 3 hp. Anyone else is refused.
                boolean enabled = resolver.battle.cache.isEnemy(this, victim);
                if (enabled) {
                    if (victim.facedDown) return false;
                    if (handCount2 > 2) return false;
                    int handCount = victim.getHandCount();
                    if (handCount > 2) return false;
                } else {
                    if (!resolver.battle.cache.isFriend(this, victim)) return false;
                    if (!(victim.facedDown) && handCount2 < 3) return false;
                }
            }

            if (handCount2 > 0) resolver.battle.cache.drawCards(victim, handCount2);
            // Passes the opposite of the victim's current facedDown value, so a face-down victim
            // is turned back and a face-up one is turned over.
            victim.setFlagged(!victim.facedDown);

            resolver.battle.showSkillMessage(seat, victim.seat,
                    "\u53d1\u52a8\u6280\u80fd\u3010\u7834\u519b\u3011\uff0c" + victim.name + "\u6478" + handCount2
                    + "\u5f20\u724c\uff0c\u5e76\u7ffb\u9762", true, 0, "", "\u7834\u519b");

            successful = true;
        } else if (skillName == "\u9882\u8bcd") {
            SkillResolver resolver = context;

            int handCount = victim.getHandCount();

            // Compares hand size with hp floored at 0. With hp 3 and 1 card the victim draws two;
            // with hp 1 and 4 cards it discards two; when they are equal nothing happens.
            int handCount2 = victim.hp;
            if (handCount2 < 0) handCount2 = 0;
            if (handCount2 == handCount) return false;
            if (handCount < handCount2) {
                resolver.battle.showSkillMessage(seat, victim.seat,
                        "\u53d1\u52a8\u6280\u80fd\u3010\u9882\u8bcd\u3011\uff0c\u4ee4" + victim.name
                        + "\u6478\u4e24\u5f20\u724c", true, 0, "", "\u9882\u8bcd");
                resolver.battle.cache.drawCards(victim, 2);
            } else {
                resolver.battle.showSkillMessage(seat, victim.seat,
                        "\u53d1\u52a8\u6280\u80fd\u3010\u9882\u8bcd\u3011\uff0c\u4ee4" + victim.name
                        + "\u5f03\u7f6e\u4e24\u5f20\u724c", true, 0, "", "\u9882\u8bcd");
                int index = victim.totalCardCount();
                // A victim holding two cards or fewer loses all of them at random, with no prompt.
                if (index <= 2) {
                    victim.discardRandomCards(index, "\u88ab\u9882\u8bcd");
                } else {
                    if (victim.seat == 1 && !resolver.state.autoPlay) {
                        resolver.battle.view.pendingAction = "\u88ab\u9882\u8bcd";
                        resolver.battle.promptWithWait("\u8bf7\u9009\u62e9\u5f03\u7f6e\u7684\u4e24\u5f20\u724c");
                        // If seat 1 declines or cancels the selection, two cards are discarded at
                        // random instead.
                        if (resolver.state.confirmed) {
                            victim.discardChosenCards("\u88ab\u9882\u8bcd", resolver.state.selectedCards);
                        } else {
                            victim.discardRandomCards(2, "\u88ab\u9882\u8bcd");
                        }
                    } else {
                        victim.discardRandomCards(2, "\u88ab\u9882\u8bcd");
                    }
                }
            }
            // Set whenever the skill took effect, whether the victim drew or discarded.
            victim.immune = true;
            successful = true;
        } else if (skillName == "\u5830\u5b88") {
            SkillResolver resolver = context;
            // The equipment count is read before the slots are emptied; if it were read afterwards
            // it would always be zero, and with three items equipped the victim draws 4.
            int index = victim.countEquipSlots();
            resolver.battle.showSkillMessage(seat, victim.seat, "\u5bf9" + victim.name + "\u53d1\u52a8\u6280\u80fd\u3010\u5830\u5b88\u3011", true, 0, "",
                    "\u5830\u5b88");
            if (victim.weaponSlot > 0) {
                resolver.battle.showSkillMessage(victim.seat, 0, "\u4e22\u5f03\u6b66\u5668", false, victim.weaponSlot, "", "");
                // Each occupied slot has its card shown and is then emptied through its fixed slot
                // number, 28 to 31 in the same order as the fields.
                victim.loseCard(28, "\u5830\u5b88");
            }
            if (victim.armorSlot2 > 0) {
                resolver.battle.showSkillMessage(victim.seat, 0, "\u4e22\u5f03\u9632\u5177", false, victim.armorSlot2, "", "");
                victim.loseCard(29, "\u5830\u5b88");
            }
            if (victim.armorCount > 0) {
                resolver.battle.showSkillMessage(victim.seat, 0, "\u4e22\u5f03\u9632\u5fa1\u9a6c", false, victim.armorCount, "", "");
                victim.loseCard(30, "\u5830\u5b88");
            }
            if (victim.armorLevel > 0) {
                resolver.battle.showSkillMessage(victim.seat, 0, "\u4e22\u5f03\u653b\u51fb\u9a6c", false, victim.armorLevel, "", "");
                victim.loseCard(31, "\u5830\u5b88");
            }
            resolver.battle.cache.drawCards(victim, index + 1);
            resolver.battle.showSkillMessage(victim.seat, 0, "\u6478\u8d77" + (index + 1) + "\u5f20\u724c", true, 0, "", "");
            // The count is recorded on the activating player, not on the victim whose equipment
            // was cleared.
            this.incrementCardCount("\u5830\u5b88");
            successful = true;
        } else if (skillName == "\u5371\u57ce") {
            successful = context.weiCheng(this, victim);
        }

        // Branches that delegate to context return whatever that method returned; inline branches
        // return their own result, and early refusals return before this line.
        return successful;
    }

}
