/*
 * Decides and resolves combat and trick-card plays for table seats 1 to 8, reading and writing the
 * shared GameState through the GameFlow passed to the constructor. Decision methods such as
 * chooseAttackTarget, selectNearestTarget and findChainPair fill an Action with target seats and a
 * slot or action code. The play methods then log the card, discard it, run skill hooks, let other
 * players cancel it through runChainResponses, and apply the effect seat by seat. Nearly every
 * loop re-checks state.phase and returns once it leaves 0, so a phase change from any hook or
 * prompt stops the rest of a resolution. The harvest path shares state.candidates and
 * state.candidateOwners with its pick helpers and finishes with resetPending.
 */
package excel.game;

import excel.ui.ExcelSGS;

import java.util.ArrayList;
import java.util.Random;

/**
 * Keeps only references to shared objects; every seat loop indexes state.players from 1 to 8,
 * wraps seat 8 back to 1, and never reads index 0.
 */
public final class BattleLogic {

    // ================== Battle State ==================
    GameFlow battle;
    GameState state;
    ExcelSGS display;

    // ================== Battle Initialization ==================
    public BattleLogic(GameFlow battle) {
        this.battle = battle;
        // State is copied from the GameFlow once, here. The GameFlow must already hold its state
        // when this object is built, and a later replacement of battle.state would not be seen by
        // this class.
        this.state = this.battle.state;
        this.display = battle.config;
    }

    // ================== Card Pool Management ==================
    private void resetPending() {
        // Puts every candidate that nobody claimed (owner entry 0) back to owner -1, undoing the
        // -2 marker playHarvest set when it revealed the card. Claimed entries are left as they
        // are.
        for (int i = 0; i < state.candidateOwners.size(); i++) {
            // candidateOwners holds boxed Integers parallel to candidates; 0 means the card at the
            // same index is still open.
            if (((Integer) state.candidateOwners.get(i)).intValue() == 0) {
                int cardId = (Integer) state.candidates.get(i);
                GameData.heroes[cardId].owner = -1;
            }
        }
        battle.view.message = "";
        // Both lists are cleared together because every helper reads them as parallel lists that
        // share one index.
        state.candidateOwners.clear();
        state.candidates.clear();
    }

    // ================== Core Combat Logic ==================
    public static boolean canBeHit(Player target, int cardIdx) {
        // Reads the suit of the card in slot cardIdx of target. The result is true only when
        // target has no positive armorBonus and either the fixed skill cannot trigger or the suit
        // passes both literal comparisons.
        String cardSuit = target.suitOfCard(target.getSlotCard(cardIdx));
        return target.armorBonus <= 0 && (!target.canTriggerSkill("") || cardSuit != "" && cardSuit != "");
    }

    /**
     * Returns false in only two cases, and both need the attacker to hold none of the counted
     * tokens: the target's challengedIndex is positive, or the attacker has more hp and a random
     * roll beats 200 divided by the target's card count. For example, 4 hand cards give a
     * threshold of 50, so rolls 51 to 99 refuse. With the doubling skill the count becomes 8 and
     * the threshold 25. With 1 card the threshold is 200, which a roll of 0 to 99 never beats.
     */
    public static boolean canAttackTarget(Player attacker, Player target) {
        boolean canAttack = false;
        int attackTokens = attacker.countSkillTokens("");
        int targetCards = target.getHandCount();
        // A new Random is made on every call, and the roll is drawn even on paths that never use
        // it.
        Random rng = new Random();
        int chance = rng.nextInt(100);

        if (target.canTriggerSkill("")) {
            // The target's hand counts double when its fixed skill can trigger, which lowers the
            // refusal threshold below.
            targetCards *= 2;
        }

        if (attackTokens == 0) {
            if (target.challengedIndex > 0) {
                return canAttack;
            }
            // A negative challengedIndex allows the attack at once, before hp or hand size are
            // looked at.
            if (target.challengedIndex < 0) {
                return true;
            }
            // This check runs before the division below, so 200 / targetCards is never computed
            // with a zero divisor.
            if (targetCards == 0) {
                return true;
            }
            if (attacker.hp > target.hp && chance > 200 / targetCards) {
                return canAttack;
            }
        }

        return true;
    }

    // ================== Combat Sequences ==================
    private boolean tryChainAttack(Player attacker, String cardName, boolean strict, int arg, String arg2, Action action) {
        int chainTarget = 0;
        // Callers reuse one scratch Action across several searches, so it is reset first; a false
        // return leaves no target from an earlier call.
        action.reset();

        if (attacker.hasActiveSkill("")) {
            return false;
        }
        if (attacker.hasActiveSkill("")) {
            return false;
        }
        if (attacker.hasActiveSkill("") && attacker.enduranceCount > 0) {
            return false;
        }

        // Check all possible targets
        for (int i = 1; i <= 8; i++) {
            if (i == attacker.seat || state.players[i].dead) continue;

            // Direct attack candidates
            if (state.players[i].armorBonus > 0 &&
                battle.cache.canUseCard(attacker, state.players[i], cardName, arg, arg2)) {
                chainTarget = i;
            }

            // Chain candidates
            if (state.players[i].hasActiveSkill("") ||
                state.players[i].hasActiveSkill("") ||
                state.players[i].hasActiveSkill("") && state.players[i].enduranceCount > 0) {

                // A chain holder that the attacker does not consider worth targeting stops the
                // search with no target at all.
                if (!battle.cache.isWorthTargeting(attacker, state.players[i])) {
                    return false;
                }

                // Find secondary target
                for (int j = 1; j <= 8; j++) {
                    if (j == attacker.seat || j == i || state.players[j].dead) continue;
                    if (state.players[j].armorBonus > 0 &&
                        battle.cache.canUseCard(attacker, state.players[j], cardName, arg, arg2) &&
                        battle.cache.canReach(attacker, state.players[j])) {
                        action.targetSeat = j;
                        action.target = state.players[j];
                        action.actionCode = 27;
                        return true;
                    }
                }
                return false;
            }
        }

        // No armored seat can take this card, so there is nothing to chain.
        if (chainTarget == 0) {
            return false;
        }

        // The strict call from chooseAttackTarget stops here. Only the lenient call goes on to the
        // faction weighing below.
        if (strict) {
            return false;
        }

        for (int i = 1; i <= 8; i++) {
            if (i == attacker.seat || state.players[i].dead) continue;
            if (state.players[i].armorBonus > 0 &&
                battle.cache.canUseCard(attacker, state.players[i], cardName, arg, arg2)) {

                Player target = state.players[i];
                int chanceDisciples = 0;
                int chancePretenders = 0;

                // Sum the power of the players by deduced role
                for (int j = 1; j <= 8; j++) {
                    if (j == attacker.seat || state.players[j].dead) continue;

                    if (attacker.deduceRole(state.players[j]) == "") {
                        chanceDisciples += state.players[j].getPower();
                    }
                    if (attacker.deduceRole(state.players[j]) == "") {
                        chancePretenders += state.players[j].getPower();
                    }
                }

                int attackerPower = attacker.getPower();
                int lordPower = state.players[state.leaderSeat].getPower();
                boolean shouldAttack = false;

                // Each faction branch weighs power differently. In the first, the leader must beat
                // the second sum by more than 8: a leader power of 20 against a sum of 11 passes
                // (20 > 19), while against 12 it fails.
                if (attacker.faction == "") {
                    if (battle.cache.isWorthTargeting(attacker, target) &&
                        lordPower > chancePretenders + 8) {
                        shouldAttack = true;
                    }
                } else if (attacker.faction == "") {
                    if (battle.cache.canReach(attacker, target) &&
                        target.seat == state.leaderSeat &&
                        !target.hasActiveSkill("") &&
                        lordPower + attackerPower > chancePretenders) {
                        shouldAttack = true;
                    }
                } else if (attacker.faction == "") {
                    if (battle.cache.canReach(attacker, target) &&
                        !target.hasActiveSkill("") &&
                        chancePretenders + attackerPower > chanceDisciples + lordPower) {
                        shouldAttack = true;
                    }
                } else if (attacker.faction == "") {
                    if (battle.cache.isWorthTargeting(attacker, target) &&
                        target.seat == state.leaderSeat &&
                        attackerPower > lordPower + 8) {
                        shouldAttack = true;
                    }
                }

                // The first armored seat in seat order that passes its faction test is chosen.
                // Seats after it are not scored.
                if (shouldAttack) {
                    action.targetSeat = i;
                    action.target = state.players[i];
                    action.actionCode = 27;
                    return true;
                }
            }
        }

        return false;
    }

    // ================== Combat Resolution ==================
    private int findSoleZeroIndex() {
        int idx = 0;
        int count = 0;

        for (int i = 0; i < state.candidateOwners.size(); i++) {
            if (((Integer) state.candidateOwners.get(i)).intValue() == 0) {
                count++;
                idx = i;
            }
        }

        return count != 1 ? -1 : idx;
    }

    /**
     * Applies the chain card from actor to cur. If cur already has cannotAttack set, a play that
     * is not cancelled calls resetPickFlag. Otherwise a play that is not cancelled sets
     * cannotAttack. selectNearestTarget later looks only at players with that flag set.
     */
    private void useChainSkill(Player cur, Player actor) {
        cur.activateSkill("", actor);

        // A marked target cancels the card for this player before anyone is asked to respond.
        if (cur.hasTargetMarked()) {
            battle.logDetailed(cur.seat, 0, "技能【智迟】被触发，该锦囊无效！", true, 0, "", "");
        } else if (cur.cannotAttack) {
            // runChainResponses returns true when the responses cancel the card, so the effect
            // applies only when it returns false.
            if (!runChainResponses(cur, actor, "", true)) {
                cur.resetPickFlag();
                battle.logDetailed(actor.seat, cur.seat, "" + cur.name + "的【连环】状态",
                    true, 0, "", "");
            }
        } else if (!runChainResponses(cur, actor, "", false)) {
            cur.cannotAttack = true;
            GameFlow controller = cur.controller;
            battle.logDetailed(actor.seat, cur.seat, "" + cur.name + "",
                true, 0, "", "");
        }
    }

    /**
     * Resolves one player's part of the barbarian card. actor is the damage source that
     * playBarbarians picked, which is not always the seat that played the card. Immunity checks
     * come first, then the skill hook and the table's chance to cancel, and only then the answer
     * prompt.
     */
    private void tryNanmanAttack(Player cur, Player actor, Action action) {
        // Nothing is done once the phase has left 0, for example when an earlier seat's resolution
        // ended the game.
        if (state.phase != 0) {
            return;
        }
        cur.activateSkill("", actor);
        Action tmp = new Action();

        // Either of two fixed skills makes this player immune, and each logs its own message.
        if (cur.canTriggerSkill("")) {
            battle.logDetailed(cur.seat, 0, "是南蛮入侵的老大！无效！", true, 0, "", "");
        } else if (cur.canTriggerSkill("")) {
            battle.logDetailed(cur.seat, 0, "是南蛮入侵的老二！无效！", true, 0, "", "");
        } else if (cur.describeAgainst(actor) == "") {
            battle.logFlagged(cur.seat, 0, "的藤甲抵御南蛮入侵！不用出杀", true);
        } else if (!cur.triggerSkill("") &&
            !runChainResponses(cur, actor, "", false) && !cur.dead) {
            boolean isUseCard = false;
            int done = 0;

            // Ask again while the response is cancelled
            while (done == 0 && state.phase == 0) {
                // The prompt repeats while the answer is a card, tmp.skillName equals the fixed
                // key and matchesCard accepts the card under state.checkMode. Any other answer
                // ends the loop. Because of short-circuit order, tmp.cardIds is read only after a
                // card was actually given.
                isUseCard = battle.cache.resolveProvoke(cur, actor, "", "", tmp);
                done = isUseCard && tmp.skillName == "" &&
                    cur.matchesCard(state.checkMode, (Integer) tmp.cardIds.get(0), null) ? 0 : 1;

                // Re-checked after each prompt, because a prompt or hook can end the phase.
                if (state.phase != 0) {
                    return;
                }
            }

            // If no card was given, attackWithPlan is called with the fixed amount 1 against this
            // player, from actor.
            if (!isUseCard) {
                battle.cache.attackWithPlan(cur, actor, 1, action);
            }

            cur.setMode("");
        }
    }

    /**
     * Resolves one player's part of the arrow card. It works like tryNanmanAttack, but the damage
     * source is always the player of the card, requestResponse is used for the prompt, and there
     * is no skill-based immunity check.
     */
    private void tryArrowBarrage(Player cur, Player actor, Action action) {
        if (state.phase != 0) {
            return;
        }
        cur.activateSkill("", actor);
        Action tmp = new Action();

        if (cur.describeAgainst(actor) == "") {
            battle.logFlagged(cur.seat, 0, "的藤甲抵御万箭齐发！不用出闪", true);
        } else if (!cur.triggerSkill("") &&
            !runChainResponses(cur, actor, "", false) && !cur.dead) {
            boolean isUseCard = false;
            int done = 0;

            // Ask again while the response is cancelled
            while (done == 0 && state.phase == 0) {
                // The repeat rule is the same as in tryNanmanAttack, except that matchesCard is
                // called with a fixed key instead of state.checkMode.
                isUseCard = battle.cache.requestResponse(cur, actor, "", actor, "", action, tmp);
                done = isUseCard && tmp.skillName == "" &&
                    cur.matchesCard("", (Integer) tmp.cardIds.get(0), null) ? 0 : 1;

                if (state.phase != 0) {
                    return;
                }
            }

            // An unanswered prompt costs 1 and returns here, so the skill trigger below runs only
            // after a real answer.
            if (!isUseCard) {
                battle.cache.attackWithPlan(cur, actor, 1, action);
                return;
            }

            cur.triggerSkill("");
        }
    }

    /**
     * Chooses which harvest candidate cur takes and returns its index in state.candidates. A table
     * scan first sets flags for wounded players, enemies and armed players in reach. Then a fixed
     * order of lookups runs, and the first non-negative index found is returned. If every lookup
     * misses, pickRandomEmptyIndex decides.
     */
    private int pickDiscardIndex(Player cur) {
        boolean coveredFrom = false;
        boolean needy = false;
        boolean deducer = false;
        int heavyBRoom = 0;

        // Analyze players
        for (int i = 1; i <= 8; i++) {
            if (state.players[i].dead) continue;

            int hp = state.players[i].hp;
            int maxHp = state.players[i].maxHp;

            // Another player at 0 hp or below is scored as if at 2 hp. With maxHp 4 that player
            // still counts as wounded; with maxHp 2 they do not.
            if (hp <= 0 && i != cur.seat) {
                hp = 2;
            }

            if (hp < maxHp) {
                if (battle.cache.canReach(cur, state.players[i])) {
                    deducer = true;
                }
                if (battle.cache.isEnemy(cur, state.players[i])) {
                    needy = true;
                }
            }

            // Any armed player in reach sets coveredFrom. Those at distance 1, or any armed player
            // in reach when cur's fixed skill triggers, also store their seat in heavyBRoom, and
            // the last such seat wins.
            if (state.players[i].attackBonus > 0 &&
                battle.cache.canReach(cur, state.players[i])) {
                if (battle.cache.distance(cur, state.players[i]) > 1 &&
                    !cur.canTriggerSkill("")) {
                    coveredFrom = true;
                } else {
                    heavyBRoom = i;
                    coveredFrom = true;
                }
            }
        }

        // When exactly one card is still open, the method takes it without any weighing.
        int idx = findSoleZeroIndex();

        // Each lookup gets both parallel lists. idx is reassigned on every try, so once a tier
        // misses, idx holds that tier's negative result.
        if (idx < 0) {
            if (deducer || needy) {
                if ((idx = battle.cache.indexOfFieldValue(state.candidates, state.candidateOwners, "")) >= 0) {
                    return idx;
                }
            }

            // The hp test and the lookup under it only run when cur is wounded and holds none of
            // the counted tokens.
            if (cur.hp < cur.maxHp && cur.countSkillTokens("") == 0) {
                if ((idx = battle.cache.indexOfFieldValue(state.candidates, state.candidateOwners, "")) >= 0) {
                    return idx;
                }
            }

            if (coveredFrom) {
                if ((idx = battle.cache.indexOfFieldValue(state.candidates, state.candidateOwners, "")) >= 0) {
                    return idx;
                }
                if (heavyBRoom > 0) {
                    if ((idx = battle.cache.indexOfFieldValue(state.candidates, state.candidateOwners, "")) >= 0) {
                        return idx;
                    }
                }
                if ((idx = battle.cache.indexOfFieldValue(state.candidates, state.candidateOwners, "")) >= 0) {
                    return idx;
                }
                if (cur.hasActiveSkill("")) {
                    if ((idx = battle.cache.countWithBonus(state.candidates, state.candidateOwners, "")) >= 0) {
                        return idx;
                    }
                }
            }

            // Both lookups in this tier depend on battle.skills.canAct for cur.
            if (battle.skills.canAct(cur)) {
                if ((idx = battle.cache.indexOfFieldValue(state.candidates, state.candidateOwners, "")) >= 0) {
                    return idx;
                }
                if ((idx = battle.cache.indexOfFieldValue(state.candidates, state.candidateOwners, "")) >= 0) {
                    return idx;
                }
            }

            // At most one branch of this else-if chain runs, chosen by the first condition that
            // holds in order. Inside a branch, the first lookup that hits is returned.
            if (cur.hasActiveSkill("")) {
                if ((idx = battle.cache.indexOfFieldValue(state.candidates, state.candidateOwners, "")) >= 0) {
                    return idx;
                } else if ((idx = battle.cache.indexOfFieldValue(state.candidates, state.candidateOwners, "")) >= 0) {
                    return idx;
                } else if ((idx = battle.cache.indexOfFieldValue(state.candidates, state.candidateOwners, "")) >= 0) {
                    return idx;
                }
            } else if (cur.hasActiveSkill("")) {
                if ((idx = battle.cache.indexOfFieldValue(state.candidates, state.candidateOwners, "")) >= 0) {
                    return idx;
                } else if ((idx = battle.cache.indexOfLevelInRange(state.candidates, state.candidateOwners,
                    "", 2, 9)) >= 0) {
                    return idx;
                } else if ((idx = battle.cache.countWithBonus(state.candidates, state.candidateOwners, "")) >= 0) {
                    return idx;
                }
            } else if (cur.hasActiveSkill("")) {
                if ((idx = battle.cache.indexOfFieldValue(state.candidates, state.candidateOwners, "")) >= 0) {
                    return idx;
                } else if ((idx = battle.cache.indexOfFieldValue(state.candidates, state.candidateOwners, "")) >= 0) {
                    return idx;
                } else if ((idx = battle.cache.indexOfLevelInRange(state.candidates, state.candidateOwners,
                    "", 2, 9)) >= 0) {
                    return idx;
                } else if ((idx = battle.cache.countWithBonus(state.candidates, state.candidateOwners, "")) >= 0) {
                    return idx;
                } else if ((idx = battle.cache.indexOfFieldValue(state.candidates, state.candidateOwners, "")) >= 0) {
                    return idx;
                }
            } else if (cur.hasActiveSkill("")) {
                if ((idx = battle.cache.countValid(state.candidates, state.candidateOwners, "")) >= 0) {
                    return idx;
                }
            } else if (cur.hasActiveSkill("")) {
                if ((idx = battle.cache.indexOfMatchingGroup(state.candidates, state.candidateOwners,
                    "", 0, true)) >= 0) {
                    return idx;
                }
            } else if (cur.hasActiveSkill("")) {
                if ((idx = battle.cache.indexOfEitherType(state.candidates, state.candidateOwners,
                    "", "")) >= 0) {
                    return idx;
                }
            } else if (cur.hasActiveSkill("")) {
                if ((idx = battle.cache.indexOfFieldValue(state.candidates, state.candidateOwners, "")) >= 0) {
                    return idx;
                } else if ((idx = battle.cache.indexOfEitherType(state.candidates, state.candidateOwners,
                    "", "")) >= 0) {
                    return idx;
                }
            } else if (!cur.hasActiveSkill("") && !cur.hasActiveSkill("") &&
                !cur.hasActiveSkill("")) {
                if (cur.hasActiveSkill("")) {
                    if ((idx = battle.cache.indexOfFieldValue(state.candidates, state.candidateOwners, "")) >= 0) {
                        return idx;
                    } else if ((idx = battle.cache.distanceBetween(state.candidates, state.candidateOwners,
                        "")) >= 0) {
                        return idx;
                    }
                } else if (!cur.hasActiveSkill("") && !cur.hasActiveSkill("")) {
                    if (cur.hasActiveSkill("")) {
                        if ((idx = battle.cache.countWithBonus(state.candidates, state.candidateOwners, "")) >= 0) {
                            return idx;
                        } else if ((idx = battle.cache.distanceBetween(state.candidates, state.candidateOwners,
                            "")) >= 0) {
                            return idx;
                        }
                    } else if (cur.hasActiveSkill("")) {
                        if ((idx = battle.cache.indexOfEitherType(state.candidates, state.candidateOwners,
                            "", "")) >= 0) {
                            return idx;
                        }
                    } else if (cur.hasActiveSkill("") || cur.hasActiveSkill("")) {
                        if ((idx = battle.cache.indexOfFieldValue(state.candidates, state.candidateOwners, "")) >= 0) {
                            return idx;
                        }
                    }
                } else {
                    if ((idx = battle.cache.indexOfFieldValue(state.candidates, state.candidateOwners, "")) >= 0) {
                        return idx;
                    }
                }
            } else {
                if ((idx = battle.cache.indexOfEitherType(state.candidates, state.candidateOwners,
                    "", "")) >= 0) {
                    return idx;
                }
            }

            // The fallback tier runs only when both of these lookups miss. If either hits, idx
            // already holds that hit and is returned at the end.
            if ((idx = battle.cache.indexOfFieldValue(state.candidates, state.candidateOwners, "")) < 0 &&
                (idx = battle.cache.indexOfFieldValue(state.candidates, state.candidateOwners, "")) < 0) {

                // The token-gated lookups return at once on a hit. The second pair is an else-if,
                // so only one of those two token tests can apply its lookup.
                if (cur.countSkillTokens("") == 0) {
                    if ((idx = battle.cache.indexOfFieldValue(state.candidates, state.candidateOwners,
                        "")) >= 0) {
                        return idx;
                    }
                }

                if (cur.countSkillTokens("") == 0) {
                    if ((idx = battle.cache.indexOfFieldValue(state.candidates, state.candidateOwners,
                        "")) >= 0) {
                        return idx;
                    }
                } else if (cur.countSkillTokens("") == 0) {
                    if ((idx = battle.cache.indexOfFieldValue(state.candidates, state.candidateOwners,
                        "")) >= 0) {
                        return idx;
                    }
                }

                // Each nested lookup runs only when all earlier ones missed, so the first hit in
                // this order is the one kept.
                if ((idx = battle.cache.indexOfFieldValue(state.candidates, state.candidateOwners, "")) < 0) {
                    if ((idx = battle.cache.indexOfFieldValue(state.candidates, state.candidateOwners, "")) < 0) {
                        if ((idx = battle.cache.indexOfFieldValue(state.candidates, state.candidateOwners, "")) < 0) {
                            if ((idx = battle.cache.indexOfFieldValue(state.candidates, state.candidateOwners,
                                "")) < 0) {
                                if ((idx = battle.cache.indexOfFieldValue(state.candidates, state.candidateOwners,
                                    "")) < 0) {
                                    if ((idx = battle.cache.indexOfFieldValue(state.candidates, state.candidateOwners,
                                        "")) < 0) {
                                        if ((idx = battle.cache.indexOfFieldValue(state.candidates, state.candidateOwners,
                                            "")) < 0) {
                                            if ((idx = battle.cache.indexOfFieldValue(state.candidates, state.candidateOwners,
                                                "")) < 0) {
                                                if ((idx = battle.cache.indexOfFieldValue(state.candidates, state.candidateOwners,
                                                    "")) < 0) {
                                                    // When the last lookup also misses, or whenever cur
                                                    // has the fixed skill, pickRandomEmptyIndex replaces
                                                    // idx, even if that last lookup had hit.
                                                    if ((idx = battle.cache.indexOfFieldValue(state.candidates, state.candidateOwners,
                                                        "")) < 0 || cur.hasActiveSkill("")) {
                                                        idx = battle.cache.pickRandomEmptyIndex(state.candidateOwners);
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }

        return idx;
    }

    // ================== Turn Management ==================
    public final boolean canFinishTurn(Player cur) {
        boolean result = false;
        // temp ends as the lowest hp among living players, or 9 if every one of them has more.
        int temp = 9;
        ArrayList<Integer> chance = new ArrayList<Integer>();

        // Collect wounded players and the lowest hp
        for (int i = 1; i <= 8; i++) {
            if (state.players[i].dead) continue;

            // chance holds the seats of living players below their maxHp.
            if (state.players[i].maxHp > state.players[i].hp) {
                chance.add(i);
            }
            if (temp > state.players[i].hp) {
                temp = state.players[i].hp;
            }
        }

        if (chance.size() == 0) {
            if (cur.canTriggerSkill("") && state.phase == 0) {
                result = true;
            }
        } else {
            // The reach test applies only when cur's hp is not exactly 1. At 1 hp the method goes
            // straight to true.
            if (cur.hp != 1) {
                int i = 0;
                for (int j = 0; j < chance.size(); j++) {
                    i = battle.cache.canReach(cur, state.players[chance.get(j)]) ? i + 1 : i;
                }
                if (i == chance.size()) {
                    return true;
                }
                for (int j = 0; j < chance.size() && (!battle.cache.canReach(cur, state.players[chance.get(j)])
                        || temp == state.players[chance.get(j)].hp && temp <= 2); j++) {}
                // Reaching here means at least one wounded player is out of reach, so result is
                // still false.
                return result;
            }
            result = true;
        }
        return result;
    }

    /**
     * Picks up to two different targets among living players whose cannotAttack flag is set. Both
     * must pass strikeWithLabel for the card and be in reach. The lowest attackScore wins each
     * pick, and on a tie the earlier seat is kept. Returns true once a first target is found, even
     * if no second one is.
     */
    public final boolean selectNearestTarget(Player cur, Action action) {
        action.targetSeat = 0;
        action.secondSeat = 0;
        action.target = null;
        action.secondTarget = null;
        // The action must carry at least one card id; the first one is the card whose use is
        // checked.
        int cardId = (Integer) action.cardIds.get(0);
        // 999 is the starting bar, so a score of 999 or more is never picked.
        int bestScore = 999;

        // Find best target by attack score
        for (int i = 1; i <= 8; i++) {
            if (state.players[i].dead || !state.players[i].cannotAttack) continue;

            new Action().target = state.players[i];

            if (battle.cache.strikeWithLabel(cur, state.players[i], "", cardId) &&
                battle.cache.canReach(cur, state.players[i])) {
                int score = battle.cache.attackScore(cur, state.players[i], "");
                if (score < bestScore) {
                    action.targetSeat = i;
                    action.target = state.players[i];
                    bestScore = score;
                }
            }
        }

        if (action.targetSeat != 0) {
            // The bar is reset for the second pick, and the first target's seat is skipped in this
            // pass.
            bestScore = 999;

            // Find second target
            for (int i = 1; i <= 8; i++) {
                if (i == action.targetSeat || state.players[i].dead || !state.players[i].cannotAttack) continue;

                new Action().target = state.players[i];

                if (battle.cache.strikeWithLabel(cur, state.players[i], "", cardId) &&
                    battle.cache.canReach(cur, state.players[i])) {
                    int score = battle.cache.attackScore(cur, state.players[i], "");
                    if (score < bestScore) {
                        action.secondSeat = i;
                        action.secondTarget = state.players[i];
                        bestScore = score;
                    }
                }
            }

            return true;
        } else {
            return false;
        }
    }

    /**
     * Runs cur's required answers against actor. It returns true when the exchange ended in
     * attackWithPlan, or when a death or phase change stopped it during a prompt. It returns false
     * when cur gave every required answer, and also when either player was already dead on entry.
     * A second answer is required when actor's fixed skill triggers.
     */
    public final boolean tryHandOver(Player cur, Player actor, Action action) {
        boolean handled = true;
        int cardCode = actor.weaponSlot;

        if (cur.dead || actor.dead) {
            return false;
        }

        // Uses the first card id of the action, or 0 when the list is empty. Unlike most methods
        // here, an empty cardIds list is accepted.
        int isCanSeq = action.cardIds.size() > 0 ? (Integer) action.cardIds.get(0) : 0;
        String cardDescibe = actor.getCardName();
        Action tmp = new Action();
        // When actor's weaponSlot is positive and equals that card id, atkPicture becomes the
        // fixed literal; otherwise it is actor's card name.
        String atkPicture = (cardCode > 0 && cardCode == isCanSeq) ? "" : cardDescibe;
        action.note = "";
        cur.setMode("");

        int checkMode;
        // checkMode is 2 when actor is initialized or atkPicture matches the fixed literal, and 1
        // otherwise. It is passed to attackWithPlan in the same argument position where
        // tryNanmanAttack passes 1.
        if (actor.isInitialized) {
            checkMode = 2;
        } else if (atkPicture == "") {
            checkMode = 2;
        } else {
            checkMode = 1;
        }

        // actor's skill hook runs once, before the first prompt.
        actor.triggerSkill("");

        boolean isUseCard = false;
        int isResponsed = 0;

        while (isResponsed == 0 && state.phase == 0) {
            isUseCard = battle.cache.resolveProvoke(cur, actor, "", "", tmp);
            // A prompt is repeated under the same rule as in tryNanmanAttack: a card, with the
            // fixed skill name, that matchesCard accepts under state.checkMode.
            isResponsed = isUseCard && tmp.skillName == "" &&
                cur.matchesCard(state.checkMode, (Integer) tmp.cardIds.get(0), null) ? 0 : 1;

            // A death on either side, or a phase change during the prompt, ends the exchange with
            // true and without attackWithPlan.
            if (cur.dead || actor.dead || state.phase != 0) {
                return handled;
            }
        }

        if (!isUseCard) {
            battle.cache.attackWithPlan(cur, actor, checkMode, action);
            cur.setMode("");
            return handled;
        }

        // The same prompt loop runs a second time only when actor's fixed skill triggers. Without
        // it, one answer is enough.
        if (actor.canTriggerSkill("")) {
            boolean isSecondCard = false;
            int isSecondResponsed = 0;

            while (isSecondResponsed == 0 && state.phase == 0) {
                isSecondCard = battle.cache.resolveProvoke(cur, actor, "", "", tmp);
                isSecondResponsed = isSecondCard && tmp.skillName == "" &&
                    cur.matchesCard(state.checkMode, (Integer) tmp.cardIds.get(0), null) ? 0 : 1;

                if (cur.dead || actor.dead || state.phase != 0) {
                    return handled;
                }
            }

            // The phase is re-checked here because the loop also ends when the phase changes, and
            // in that case no penalty should apply.
            if (!isSecondCard && state.phase == 0) {
                battle.cache.attackWithPlan(cur, actor, checkMode, action);
                cur.setMode("");
                return handled;
            }
        }

        cur.setMode("");
        return false;
    }

    /**
     * Decides whether cur may aim card at target, with actor as the other party. A gate on skills,
     * describeAgainst results and card keys comes first, and failing it gives false. Some cards
     * then flip checkScore by a friendliness test. checkScore chooses isWorthTargeting or
     * canReach. Finally, card-specific rules either allow the play or refuse it.
     */
    public final boolean canTargetWith(Player cur, Player actor, Player target, boolean checkScore,
                                      String card, boolean checkDistance) {
        boolean result = false;
        boolean allowed = true;

        String targetRole = cur.deduceRole(target);
        String actorRole = cur.deduceRole(actor);

        // Each clause of the gate passes either through a player property or through card not
        // matching a fixed key.
        if ((!target.hasActiveSkill("") || card != "") && (target.describeAgainst(target) != "" || card != "")
                && (target.describeAgainst(actor) != "" || card != "")
                && (card != "" && card != "" && card != "" || cur.seat != actor.seat || checkScore != checkDistance)) {
            if (card == "" || card == "") {
                boolean friendly;
                // friendly is false when target has no positive attack bonus of either kind, true
                // when it has one but holds no cards, and otherwise decided by the role pair that
                // cur deduces for target and actor.
                if (target.attackBonus <= 0 && target.attackBonus3 <= 0) {
                    friendly = false;
                } else if (target.totalCardCount() != 0) {
                    int numWomen = 0;
                    // This counts every seat, dead or alive, whose gender matches the fixed key.
                    // The count matters only for the first role pair, which needs 4 or more.
                    for (int i = 1; i <= 8; i++) {
                        if (state.players[i].gender == "") {
                            numWomen++;
                        }
                    }

                    // Later matching pairs can only turn friendly on, never off. So this first
                    // test decides the result only when no later pair matches.
                    if (targetRole == "" && actorRole == "" && numWomen >= 4) {
                        friendly = true;
                    } else {
                        friendly = false;
                    }

                    if (targetRole == "" && actorRole == "") {
                        friendly = true;
                    }

                    if (targetRole == "" && actorRole == "") {
                        friendly = true;
                    }

                    if (targetRole == "" && actorRole == "") {
                        friendly = true;
                    }

                    if (targetRole == "" && actorRole == "") {
                        friendly = true;
                    }

                    if (targetRole == "" && actorRole == "") {
                        friendly = true;
                    }

                    if (targetRole == "" && actorRole == "") {
                        friendly = true;
                    }

                    if (targetRole == "" && actorRole == "") {
                        friendly = true;
                    }
                } else {
                    friendly = true;
                }

                // checkScore passed as true becomes !friendly, and passed as false becomes
                // friendly. For example, true with friendly true gives false, so canReach is used
                // below instead of isWorthTargeting.
                if (checkScore) {
                    checkScore = !friendly;
                } else {
                    checkScore = friendly;
                }
            }

            boolean reachable;
            if (checkScore) {
                reachable = battle.cache.isWorthTargeting(cur, target);
            } else {
                reachable = battle.cache.canReach(cur, target);
            }

            if (reachable) {
                // When cur targets itself, allowed starts true and each failing rule can only
                // clear it. Card keys that fit none of the branches are refused at the final else.
                if (cur.seat == target.seat) {
                    if (card != "" && card != "" && card != "" && card != "") {
                        // Self-targeting under these keys requires cur to have no attack bonus of
                        // either kind and not to have attacked this turn.
                        if (cur.attackBonus <= 0 && cur.attackBonus3 <= 0 && !cur.attackedThisTurn) {
                            if (card != "" && card != "") {
                                if (card == "") {
                                    if (cur.countSkillTokens("") > 0) {
                                        allowed = false;
                                    }
                                    if (cur.defenseBonus > 0) {
                                        allowed = false;
                                    }
                                }
                            } else {
                                if (cur.countSkillTokens("") > 0) {
                                    allowed = false;
                                }
                                if (cur.defenseBonus > 0) {
                                    allowed = false;
                                }
                            }
                        } else if (card == "") {
                            if (cur.describeAgainst(actor) != "" && cur.hp >= cur.maxHp) {
                                allowed = false;
                            }
                            if (cur.defenseBonus > 0) {
                                allowed = false;
                            }
                        } else if (card == "" || card == "") {
                            if (cur.countSkillTokens("") != 0 || cur.hp >= cur.maxHp) {
                                allowed = false;
                            }
                            if (cur.defenseBonus > 0) {
                                allowed = false;
                            }
                        } else if (card == "") {
                            // With this key cur must be at least 2 below maxHp: hp 2 of 4 is
                            // allowed, while hp 3 of 4 is refused because 3 >= 3.
                            if (cur.hp >= cur.maxHp - 1) {
                                allowed = false;
                            }
                        } else if (card == "") {
                            if (cur.countSkillTokens("") != 0 || cur.hp >= cur.maxHp) {
                                allowed = false;
                            }
                            if (cur.defenseBonus > 0) {
                                allowed = false;
                            }
                        } else {
                            allowed = false;
                        }
                    }
                } else if (card == "") {
                    if (target.defenseBonus > 0) {
                        allowed = false;
                    }
                } else if (card == "" || card == "" || card == "") {
                    // More than 3 hand cards refuses the play: a target with 4 cards fails, and
                    // one with 3 passes.
                    if (target.getHandCount() > 3) {
                        allowed = false;
                    }
                    if (target.defenseBonus > 0) {
                        allowed = false;
                    }
                } else if (card != "") {
                    // For other cards aimed at someone else, an attack bonus of either kind or an
                    // attack already made this turn refuses the play. Otherwise cur.shouldUse
                    // decides.
                    if (cur.attackBonus > 0 || cur.attackBonus3 > 0 || cur.attackedThisTurn) {
                        allowed = false;
                    } else if (!cur.shouldUse("")) {
                        allowed = false;
                    }
                }
            } else {
                // reachable is false on this path, so the result is false.
                allowed = reachable;
            }
            result = allowed;
        }

        return result;
    }

    // ================== Action Processing ==================
    public final boolean runChainResponses(Player originId, Player target, String card, boolean flag) {
        Action action = new Action();
        action.forward = flag;
        action.extra = card;

        while (true) {
            // One actionLog entry is added per round of asking.
            state.actionLog.add("");

            // A round starts at the last responder. If there is none yet, it starts at target, and
            // if target is null, at originId.
            Player current = action.target;
            if (current == null) {
                current = target;
            }
            if (current == null) {
                current = originId;
            }

            int seat = current.seat;
            int steps = 0;
            boolean responded = false;

            // Go round the table once, starting at the current player
            while (steps < 8 && state.phase == 0) {
                // The last responder is skipped in the next round, except seat 1 while interactive
                // prompts are on.
                if (!state.players[seat].dead && (action.target == null
                        || action.target != null && seat != action.target.seat
                        || seat == 1 && !state.skipHumanPrompt)) {
                    int done = 0;
                    boolean isUseCard = false;

                    while (done == 0 && state.phase == 0) {
                        boolean used = battle.cache.performStrike(state.players[seat], originId, target, card,
                            flag, action);
                        // Same repeat rule as the other prompts: the seat is asked again while it
                        // gives a card with the fixed skill name that matchesCard accepts.
                        int next = used && action.skillName == "" &&
                            state.players[seat].matchesCard("", (Integer) action.cardIds.get(0), null) ? 0 : 1;

                        if (state.phase != 0) {
                            // A phase change during a prompt returns the parity reached so far.
                            return action.forward != flag;
                        }
                        done = next;
                        isUseCard = used;
                    }

                    if (isUseCard) {
                        state.players[seat].triggerSkill("");
                        // The responder becomes the start of the next round and is skipped during
                        // that round.
                        action.target = state.players[seat];
                        responded = true;
                        break;
                    }
                }

                seat = seat + 1 > 8 ? 1 : seat + 1;
                steps++;
            }

            // A round with no answer ends the chain. The parity at that point decides the outcome.
            if (!responded || state.phase != 0) {
                return action.forward != flag;
            }

            action.forward = !action.forward;
            // After the first round, action.extra no longer carries the original card value.
            action.extra = "";
        }
    }

    /**
     * Chooses whom cur attacks with card and fills action with a seat and slot code. Candidates
     * are tried in this order: armed targets, a strict chain attack, the weakest suitable player,
     * a lenient chain attack, and then, for one fixed card key, three extra hand-taking searches.
     * Returns false when no candidate fits.
     */
    public final boolean chooseAttackTarget(Player cur, String card, Action action) {
        int bestSeat = 0;
        int reachable = 0;
        Action tmp = new Action();
        state.currentSeat = cur.seat;
        // The first card id and the skill name are passed unchanged to every canUseCard and
        // rankAgainst call.
        int isCanSeq = (Integer) action.cardIds.get(0);
        String atkPicture = action.skillName;
        action.targetSeat = 0;
        action.target = null;

        // Count usable targets
        for (int i = 1; i <= 8; i++) {
            if (i != cur.seat && !state.players[i].dead &&
                battle.cache.canUseCard(cur, state.players[i], card, isCanSeq, atkPicture)) {
                reachable++;
                // threatLevel is set to 1 on every usable target, and this method never clears it.
                state.players[i].threatLevel = 1;
            }
        }

        // With nobody able to take the card, the method returns before any scoring.
        if (reachable == 0) {
            return false;
        }

        // Seat 1 with prompts enabled gets true here, with action's target left cleared.
        if (cur.seat != 1 || state.skipHumanPrompt) {
            int bestScore = 999;
            tmp.reset();

            // Prioritize targets with attack bonuses
            for (int i = 1; i <= 8; i++) {
                if (i != cur.seat && !state.players[i].dead &&
                    battle.cache.canUseCard(cur, state.players[i], card, isCanSeq, atkPicture) &&
                    battle.cache.canReach(cur, state.players[i]) &&
                    (state.players[i].attackBonus3 > 0 || state.players[i].attackBonus > 0)) {

                    int score = battle.cache.rankAgainst(cur, state.players[i], card, isCanSeq, atkPicture);
                    if (score < bestScore) {
                        tmp.targetSeat = i;
                        tmp.target = state.players[i];

                        // Code 26 is used when the target has attackBonus, and 22 when it only has
                        // attackBonus3. These are among the slot codes that playSnatch and
                        // playDismantle switch on.
                        if (state.players[i].attackBonus > 0) {
                            tmp.actionCode = 26;
                        } else {
                            tmp.actionCode = 22;
                        }

                        bestScore = score;
                    }
                }
            }

            if (tmp.targetSeat > 0) {
                action.targetSeat = tmp.targetSeat;
                action.target = tmp.target;
                action.actionCode = tmp.actionCode;
                return true;
            }

            // The strict chain search never uses the faction weighing. It succeeds only through
            // the chain-holder path.
            if (tryChainAttack(cur, card, true, isCanSeq, atkPicture, tmp)) {
                action.targetSeat = tmp.targetSeat;
                action.target = tmp.target;
                action.actionCode = tmp.actionCode;
                return true;
            }

            // Prioritize enemies
            int lowestPower = 999;

            for (int i = 1; i <= 8; i++) {
                if (i != cur.seat && !state.players[i].dead &&
                    battle.cache.canUseCard(cur, state.players[i], card, isCanSeq, atkPicture) &&
                    battle.cache.shouldTarget(cur, state.players[i], card)) {
                    int power = state.players[i].getPower();

                    if (state.players[i].isDyingSoon() &&
                        state.players[i].totalCardCount() == state.players[i].getHandCount()) {
                        // A player flagged isDyingSoon whose cards are all in hand scores 999.
                        // That can never beat the starting 999, so such a player is never chosen.
                        power = 999;
                    }

                    if (!battle.cache.isEnemy(cur, state.players[i])) {
                        // Non-enemies get 100 added: an ally of power 5 scores 105 and loses to
                        // any enemy below 105.
                        power += 100;
                    }

                    if (power < lowestPower) {
                        bestSeat = i;
                        lowestPower = power;
                    }
                }
            }

            if (bestSeat > 0) {
                // pickCardSlot names the slot to take from the chosen player, and 0 means there is
                // nothing worth taking, so the whole choice fails.
                int slot = battle.cache.pickCardSlot(cur, state.players[bestSeat]);

                if (slot == 0) {
                    return false;
                }

                action.targetSeat = bestSeat;
                action.target = state.players[bestSeat];
                action.actionCode = slot;
                return true;
            }

            if (tryChainAttack(cur, card, false, isCanSeq, atkPicture, tmp)) {
                action.targetSeat = tmp.targetSeat;
                action.target = tmp.target;
                action.actionCode = tmp.actionCode;
                return true;
            }

            // The remaining searches apply only to one fixed card key. Any other card that reaches
            // this point gets false.
            if (card == "") {
                boolean shouldHit = false;
                tmp.reset();

                for (int i = 1; i <= 8 && !shouldHit; i++) {
                    if (i != cur.seat && !state.players[i].dead) {
                        int totalCards = state.players[i].totalCardCount();
                        int handCount = state.players[i].getHandCount();

                        // First search: a player in reach with the fixed skill, fewer than 3 hand
                        // cards and some cards outside the hand. chooseTakeSlot supplies the slot,
                        // and 0 rejects the player.
                        if (battle.cache.canUseCard(cur, state.players[i], "", isCanSeq, atkPicture) &&
                            battle.cache.canReach(cur, state.players[i]) &&
                            state.players[i].hasActiveSkill("") && handCount < 3 && totalCards > handCount) {
                            int score = battle.cache.chooseTakeSlot(cur, state.players[i], "");
                            if (score > 0) {
                                tmp.targetSeat = i;
                                tmp.target = state.players[i];
                                tmp.actionCode = score;
                                shouldHit = true;
                            }
                        }
                    }
                }

                for (int i = 1; i <= 8 && !shouldHit; i++) {
                    if (i != cur.seat && !state.players[i].dead) {
                        state.players[i].totalCardCount();
                        int handCount = state.players[i].getHandCount();

                        // Second search: a player in reach with the fixed skill, exactly 1 hand
                        // card and at least 3 hp, who is not the living seat just before cur. Code
                        // 32 means a random hand card.
                        if (battle.cache.canUseCard(cur, state.players[i], "", isCanSeq, atkPicture) &&
                            battle.cache.canReach(cur, state.players[i]) &&
                            state.players[i].hasActiveSkill("") && handCount == 1 &&
                            state.players[i].hp >= 3 &&
                            battle.rounds.prevAlive(cur.seat) != i) {
                            tmp.targetSeat = i;
                            tmp.target = state.players[i];
                            tmp.actionCode = 32;
                            shouldHit = true;
                        }
                    }
                }

                // The third search runs only when cur holds fewer cards than its hp.
                if (!shouldHit && cur.getHandCount() < cur.hp) {
                    int richestSeat = 0;
                    int mostCards = 0;

                    for (int i = 1; i <= 8; i++) {
                        if (i != cur.seat && !state.players[i].dead) {
                            int handCount = state.players[i].getHandCount();

                            if (battle.cache.canUseCard(cur, state.players[i], "", isCanSeq, atkPicture) &&
                                handCount > state.players[i].hp + 1 && state.players[i].hp > 2) {
                                if (!battle.cache.canReach(cur, state.players[i])) {
                                    if (!battle.cache.isWorthTargeting(cur, state.players[i])) {
                                        // Out-of-reach players get a bonus of 9 when worth
                                        // targeting and 2 otherwise. So 5 cards out of reach and
                                        // worth targeting scores 14 and beats an in-reach player
                                        // holding 7.
                                        handCount += 2;
                                    } else {
                                        handCount += 9;
                                    }
                                }
                                if (handCount > mostCards) {
                                    richestSeat = i;
                                    mostCards = handCount;
                                }
                            }
                        }
                    }

                    if (richestSeat > 0) {
                        tmp.targetSeat = richestSeat;
                        tmp.target = state.players[richestSeat];
                        tmp.actionCode = 32;
                        shouldHit = true;
                    }
                }

                if (shouldHit) {
                    action.targetSeat = tmp.targetSeat;
                    action.target = tmp.target;
                    action.actionCode = tmp.actionCode;
                    return true;
                }
                return false;
            }

            // No target selected
            return false;
        }

        return true;
    }

    /**
     * Picks the other living player with the lowest rankAgainst score. Ties keep the earlier seat,
     * and a score of 998 can never win. forced mode and defenseBonus push a score to 998, while an
     * enemy with a positive challengerIndex gets 6 off.
     */
    public final boolean pickLowestDefenseTarget(Player cur, boolean forced, Action action) {
        int isCanSeq = (Integer) action.cardIds.get(0);
        String atkPicture = action.skillName;
        action.targetSeat = 0;
        action.target = null;
        int reachable = 998;

        for (int i = 1; i <= 8; i++) {
            if (i == cur.seat || state.players[i].dead) continue;

            int tmpRet = battle.cache.rankAgainst(cur, state.players[i], "", isCanSeq, atkPicture);

            // In forced mode, a non-enemy or a player whose describeAgainst(cur) differs from the
            // fixed literal is set to 998.
            if (forced &&
                (state.players[i].describeAgainst(cur) != "" ||
                !battle.cache.isEnemy(cur, state.players[i]))) {
                tmpRet = 998;
            }

            // This subtraction runs after the forced override. An enemy set to 998 there still
            // drops to 992 and can be chosen.
            if (state.players[i].challengerIndex > 0 &&
                battle.cache.isEnemy(cur, state.players[i])) {
                tmpRet -= 6;
            }

            // A positive defenseBonus comes last and sets 998 regardless of the steps above, so
            // that player is never picked.
            if (state.players[i].defenseBonus > 0) {
                tmpRet = 998;
            }

            if (tmpRet < reachable) {
                action.targetSeat = i;
                action.target = state.players[i];
                reachable = tmpRet;
            }
        }

        return action.targetSeat > 0;
    }

    /**
     * Returns true under autoPlay or when one of cur's fixed skill conditions holds. Otherwise cur
     * needs either a reachable living player at least 2 below maxHp or a reachable previous living
     * seat.
     */
    public final boolean isSafeToEndTurn(Player cur) {
        if (state.autoPlay) {
            return true;
        }

        int handCount = cur.getHandCount();

        if (cur.canTriggerSkill("") ||
            (cur.canTriggerSkill("") && handCount == 1)) {
            return true;
        }

        boolean isReachable = false;

        for (int i = 1; i <= 8; i++) {
            int maxHp = state.players[i].maxHp;
            int hp = state.players[i].hp;

            if (state.players[i].dead) continue;

            // Another player at 0 hp or below counts as 4 hp, so they count as wounded only when
            // maxHp is above 5.
            if (hp <= 0 && i != cur.seat) {
                hp = 4;
            }

            // The test needs a gap of 2: maxHp 4 with hp 2 qualifies, while hp 3 does not.
            if (hp < maxHp - 1 &&
                battle.cache.canReach(cur, state.players[i])) {
                isReachable = true;
            }
        }

        int seatIndex = battle.rounds.prevAlive(cur.seat);
        if (!isReachable &&
            !battle.cache.canReach(cur, state.players[seatIndex])) {
            return false;
        }

        return true;
    }

    /**
     * Plays the chain card from slot action.slots[0]. With no target the card is given up for one
     * drawn card. With one or two targets, each is passed to useChainSkill after two skill hooks.
     * Returns true on every path.
     */
    public final boolean resolveChainLink(Player cur, Action action) {
        state.actionLog.add("");

        // Both slots and cardIds must hold at least one entry, and the card leaves cur's slot
        // before either branch runs.
        int cardCode = (Integer) action.slots.get(0);
        int isCanSeq = (Integer) action.cardIds.get(0);
        Player tmp = action.target;
        Player tmp2 = action.secondTarget;
        state.currentSeat = cur.seat;

        cur.loseCard(cardCode, "");

        if (tmp == null && tmp2 == null) {
            // No target at all means the card is traded for one draw. Logging happens only if the
            // draw left the phase at 0.
            battle.cache.drawCards(cur, 1);
            if (state.phase == 0) {
                if (action.skillName == "") {
                    battle.logDetailed(cur.seat, 0, "", true, isCanSeq, "", "");
                } else {
                    battle.logDetailed(cur.seat, 0, "" + action.skillName + "", true,
                        isCanSeq, "", action.skillName);
                }
            }
        } else {
            String s2;

            if (tmp != null) {
                s2 = tmp.name;
            } else {
                s2 = "";
            }

            if (tmp2 != null) {
                if (s2 == "") {
                    s2 = tmp2.name;
                } else {
                    // Two target names are joined with a comma, for example "A,B".
                    s2 = s2 + "," + tmp2.name;
                }
            }

            if (action.skillName == "") {
                battle.logDetailed(cur.seat, 0, "" + s2 + "使用【铁索连环】", true,
                    isCanSeq, "", action.skillName);
            } else {
                battle.logDetailed(cur.seat, 0, "" + s2 + "使用【铁索连环(" + action.skillName + "",
                    true, isCanSeq, "", action.skillName);
            }

            cur.triggerSkill("");

            // Each of the two skill hooks can end the phase, so both are followed by a check
            // before any target is affected.
            if (state.phase == 0) {
                cur.triggerSkill("");

                if (state.phase == 0) {
                    if (tmp != null) {
                        String text = action.skillName;
                        useChainSkill(tmp, cur);
                    }

                    if (tmp2 != null) {
                        String text = action.skillName;
                        useChainSkill(tmp2, cur);
                    }
                }
            }
        }

        return true;
    }

    /**
     * Returns true when cur has any of the chain-related skills. Otherwise, the first other living
     * player holding one of them decides: false if that player is an enemy, else canHelp. If
     * nobody holds one, cur's faction compares the leader's power against fixed limits or against
     * temp.
     */
    public final boolean hasSafeTarget(Player cur) {
        int curPower = cur.getPower();
        int leaderPower = state.players[state.leaderSeat].getPower();

        if (cur.hasActiveSkill("") || cur.hasActiveSkill("")) {
            return true;
        }
        if (cur.hasActiveSkill("") && cur.enduranceCount > 0) {
            return true;
        }

        int temp = 0;

        for (int i = 1; i <= 8; i++) {
            if (state.players[i].dead || i == cur.seat) continue;

            // temp sums the power of other living players that cur deduces to have the fixed role.
            // It is complete only when no chain holder returns early.
            if (cur.deduceRole(state.players[i]) == "") {
                temp += state.players[i].getPower();
            }

            if (state.players[i].hasActiveSkill("") || state.players[i].hasActiveSkill("")
                    || state.players[i].hasActiveSkill("") && state.players[i].enduranceCount > 0) {
                return battle.cache.isEnemy(cur, state.players[i]) ? false
                        : battle.cache.canHelp(cur, state.players[i]);
            }
        }

        if (cur.faction == "") {
            if (leaderPower < 12) {
                return true;
            }
        } else if (cur.faction == "") {
            // In this branch leader plus cur must stay below temp: leader 8 and cur 5 against 14
            // gives true, while against 13 it does not.
            if (leaderPower + curPower < temp) {
                return true;
            }
        } else if (cur.faction == "") {
            if (temp < leaderPower + 8) {
                return true;
            }
        } else if (cur.faction == "" && leaderPower < 12) {
            return true;
        }

        return false;
    }

    // ================== Card Playing ==================
    public final boolean playBarbarians(Player cur, Action actionToDo) {
        boolean chose = true;
        state.actionLog.add("");
        String atkPicture = actionToDo.skillName;
        state.currentSeat = cur.seat;
        String s1 = atkPicture == "" ? "发动【南蛮入侵】" : "发动【南蛮入侵(" + atkPicture + "";
        battle.logBatch(cur.seat, 9, s1, actionToDo.cardIds, "", atkPicture);
        cur.discardCardList("", actionToDo.slots);

        battle.cache.pause(1000L);

        cur.triggerSkill("");

        if (state.phase != 0) {
            return chose;
        }

        // Only a card played without a skill name, meaning atkPicture equals the fixed key, can be
        // stopped by matchesCard. It then returns false before any seat is affected.
        if (atkPicture == "" &&
            cur.matchesCard("", (Integer) actionToDo.cardIds.get(0), null)) {
            return false;
        }

        cur.triggerSkill("");

        if (state.phase != 0) {
            return chose;
        }

        // The damage source starts as cur. The last living seat whose fixed skill triggers takes
        // over, unless cur has its own fixed skill. collector is the last other seat whose skill
        // triggers.
        int target = cur.seat;
        int collector = 0;

        for (int i = 1; i <= 8; i++) {
            if (state.players[i].dead) continue;
            target = state.players[i].canTriggerSkill("") &&
                !cur.hasActiveSkill("") ? i : target;
            collector = state.players[i].canTriggerSkill("") &&
                cur.seat != i ? i : collector;
        }

        actionToDo.note = "";
        // The walk begins after cur and ends on reaching cur again, so cur is never asked.
        int seat = cur.seat + 1;
        if (seat > 8) {
            seat = 1;
        }

        while (seat != cur.seat && state.phase == 0) {
            if (!state.players[seat].dead) {
                state.players[seat].setMode("");
                // activateSkill returning true means this seat's skill handled the card, so
                // neither the marked check nor the attack runs.
                if (!state.players[seat].activateSkill("", cur, actionToDo)) {
                    if (state.players[seat].hasTargetMarked()) {
                        battle.logDetailed(seat, 0, "技能【智迟】被触发，该锦囊无效！",
                            true, 0, "", "");
                    } else {
                        tryNanmanAttack(state.players[seat], state.players[target], actionToDo);
                    }
                }

                state.players[seat].setMode("");
            }

            if (++seat > 8) {
                seat = 1;
            }
        }

        // After every seat is done, the collector seat, if any, receives the played cards through
        // useSkillOnCards.
        if (collector > 0) {
            state.players[collector].useSkillOnCards("", actionToDo.cardIds);
        }

        return chose;
    }

    /**
     * Plays the arrow card. The sequence matches playBarbarians, but cur is always the damage
     * source and no collector takes the cards.
     */
    public final boolean playArrowRain(Player cur, Action actionToDo) {
        boolean chose = true;
        String atkPicture = actionToDo.skillName;
        state.actionLog.add("");
        state.currentSeat = cur.seat;

        String s1 = atkPicture == "" ? "发动【万箭齐发】" : "发动【万箭齐发(" + atkPicture + "";
        battle.logBatch(cur.seat, 9, s1, actionToDo.cardIds, "", atkPicture);
        cur.discardCardList("", actionToDo.slots);

        battle.cache.pause(1000L);
        cur.triggerSkill("");

        if (state.phase != 0) {
            return chose;
        }

        if (atkPicture == "" &&
            cur.matchesCard("", (Integer) actionToDo.cardIds.get(0), null)) {
            return false;
        }

        cur.triggerSkill("");

        if (state.phase != 0) {
            return chose;
        }

        // The walk starts after cur, wraps from 8 to 1 and stops on reaching cur, so cur is never
        // asked.
        int seat = cur.seat + 1;
        if (seat > 8) {
            seat = 1;
        }

        actionToDo.note = "";
        while (seat != cur.seat && state.phase == 0) {
            if (!state.players[seat].dead) {
                state.players[seat].setMode("");

                if (!state.players[seat].activateSkill("", cur, actionToDo)) {
                    if (state.players[seat].hasTargetMarked()) {
                        battle.logDetailed(seat, 0, "技能【智迟】被触发，该锦囊无效！",
                            true, 0, "", "");
                    } else {
                        tryArrowBarrage(state.players[seat], cur, actionToDo);
                    }
                }

                state.players[seat].setMode("");
            }

            if (++seat > 8) {
                seat = 1;
            }
        }

        return chose;
    }

    /**
     * Plays the snatch card on actionToDo.target: announces it, lets the table cancel it, resolves
     * the chosen slot code, and moves that card to cur. Returns false only when matchesCard stops
     * a plain card; every other path returns true.
     */
    public final boolean playSnatch(Player cur, Action actionToDo) {
        state.actionLog.add("");

        int cardCode = actionToDo.actionCode;
        String atkPicture = actionToDo.skillName;
        Player tmp = actionToDo.target;
        state.currentSeat = cur.seat;

        String s1 = atkPicture != "" ? "" + tmp.name + "出【顺手牵羊(" + atkPicture + "" :
            "" + tmp.name + "出【顺手牵羊】";

        tmp.setMode("");
        battle.logBatch(cur.seat, tmp.seat, s1, actionToDo.cardIds, "", atkPicture);

        // With a plain card, the slot indexes cur.discardCards. That card's owner goes back to -1
        // and the entry is removed, instead of going through discardCardList.
        if (atkPicture == "") {
            int slot = (Integer) actionToDo.slots.get(0);
            int cardId = (Integer) cur.discardCards.get(slot);
            GameData.heroes[cardId].owner = -1;
            cur.discardCards.remove(slot);
        } else {
            cur.discardCardList("", actionToDo.slots);
        }

        cur.triggerSkill("");
        if (state.phase != 0) {
            return true;
        }

        if (atkPicture == "" &&
            cur.matchesCard("", (Integer) actionToDo.cardIds.get(0), tmp)) {
            return false;
        }

        cur.triggerSkill("");

        if (state.phase != 0) {
            return true;
        }

        tmp.activateSkill("", cur);
        // The labeled block lets every early exit below jump to the final setMode reset.
        resolve: {
            if (tmp.hasTargetMarked()) {
                battle.logDetailed(tmp.seat, 0, "技能【智迟】被触发，该锦囊无效！", true, 0, "", "");
            } else if (!runChainResponses(tmp, cur, "", false) && !tmp.dead && !cur.dead) {
                int finHandCode = cardCode;
                int handCount = tmp.getHandCount();
                int totalCards = tmp.totalCardCount();

                // A random hand card was chosen but the target has none
                if (finHandCode == 32 && handCount == 0) {
                    if (totalCards == 0 && tmp.attackBonus == 0 && tmp.armorBonus == 0 &&
                        tmp.attackBonus3 == 0) {
                        battle.logFlagged(tmp.seat, 0, "", true);
                        break resolve;
                    }
                    // Seat 1 with prompts on chooses again through the prompt and
                    // state.reorderCode, and declining ends the snatch. Other seats choose with
                    // pickCardSlot, where 0 means failure.
                    if (cur.seat == 1 && !state.skipHumanPrompt) {
                        battle.view.skillName = "";
                        battle.view.pendingCount = tmp.seat;
                        tmp.setMode("");

                        battle.promptWithWait("对方没牌，请重顺");

                        if (!state.confirmed) {
                            battle.logFlagged(cur.seat, 0, "", true);
                            break resolve;
                        }

                        finHandCode = state.reorderCode;
                    } else {
                        if (totalCards == 0) {
                            battle.logFlagged(cur.seat, 0, "", true);
                            break resolve;
                        }
                        finHandCode = battle.cache.pickCardSlot(cur, tmp);
                        if (finHandCode == 0) {
                            battle.logFlagged(cur.seat, 0, "", true);
                            break resolve;
                        }
                    }
                }

                // Maps code 32 to a hand slot from 1 to handCount. With 3 hand cards, nextInt(3)
                // yields 0 to 2, so the slot is 1 to 3.
                if (finHandCode == 32) {
                    Random rng = new Random();
                    finHandCode = rng.nextInt(handCount) + 1;
                }

                // The card id is read before loseCard, because after removal the slot would no
                // longer hold it.
                int cardId = tmp.getSlotCard(finHandCode);

                // Announce what's being taken
                switch (finHandCode) {
                    case 22:
                        battle.logCard(tmp.seat, 0, "", false, cardId);
                        break;
                    case 26:
                        battle.logCard(tmp.seat, 0, "", false, cardId);
                        break;
                    case 27:
                        battle.logCard(tmp.seat, 0, "的闪电被顺走", false, cardId);
                        break;
                    case 28:
                        battle.logCard(tmp.seat, 0, "的武器被顺走", false, cardId);
                        break;
                    case 29:
                        battle.logCard(tmp.seat, 0, "的防具被顺走", false, cardId);
                        break;
                    case 30:
                        battle.logCard(tmp.seat, 0, "的防御马被顺走", false, cardId);
                        break;
                    case 31:
                        battle.logCard(tmp.seat, 0, "的攻击马被顺走", false, cardId);
                        break;
                    default:
                        // A taken hand card is logged with its id only when seat 1 is either
                        // party. Otherwise the log line has no card.
                        if (tmp.seat != 1 && cur.seat != 1) {
                            battle.log(tmp.seat, 0, "的手牌被顺走");
                            break;
                        }
                        battle.logCard(tmp.seat, 0, "的手牌被顺走", false, cardId);
                        break;
                }

                // The card leaves the target first and is then added to cur, so it is never held
                // by both.
                tmp.loseCard(finHandCode, "");
                cur.addCard(cardId);
                battle.cache.pause(1000L);
            }
        }

        tmp.setMode("");
        return true;
    }

    /**
     * Plays the dismantle card on actionToDo.target. Cancellation and slot choice work as in
     * playSnatch, but the card is discarded through handleDiscard and loseCard instead of being
     * moved to cur.
     */
    public final boolean playDismantle(Player cur, Action actionToDo) {
        state.actionLog.add("");

        Player tmp = actionToDo.target;
        int cardCode = actionToDo.actionCode;
        String atkPicture = actionToDo.skillName;
        String s1 = atkPicture != "" ? "" + tmp.name + "出【过河拆桥(" + atkPicture + "" :
            "" + tmp.name + "出【过河拆桥】";

        battle.logBatch(cur.seat, tmp.seat, s1, actionToDo.cardIds, "", atkPicture);
        cur.discardCardList("", actionToDo.slots);

        battle.cache.pause(1000L);

        cur.triggerSkill("");

        if (state.phase != 0) {
            return true;
        }

        if (atkPicture == "" &&
            cur.matchesCard("", (Integer) actionToDo.cardIds.get(0), tmp)) {
            return false;
        }

        cur.triggerSkill("");

        if (state.phase != 0) {
            return true;
        }

        tmp.setMode("");
        tmp.activateSkill("", cur);

        resolve: {
            if (tmp.hasTargetMarked()) {
                battle.logDetailed(tmp.seat, 0, "技能【智迟】被触发，该锦囊无效！", true, 0, "", "");
            } else if (!runChainResponses(tmp, cur, "", false) && !tmp.dead && !cur.dead) {
                int finHandCode = cardCode;
                int handCount = tmp.getHandCount();
                int totalCards = tmp.totalCardCount();

                // A random hand card was chosen but the target has none
                if (finHandCode == 32 && handCount == 0) {
                    if (totalCards == 0 && tmp.attackBonus == 0 && tmp.armorBonus == 0 &&
                        tmp.attackBonus3 == 0) {
                        battle.logFlagged(tmp.seat, 0, "", true);
                        break resolve;
                    }
                    if (cur.seat == 1 && !state.skipHumanPrompt) {
                        battle.view.skillName = "";
                        battle.view.pendingCount = tmp.seat;
                        tmp.setMode("");

                        battle.promptWithWait("对方没牌，请重拆");

                        if (!state.confirmed) {
                            battle.logFlagged(cur.seat, 0, "", true);
                            break resolve;
                        }

                        finHandCode = state.reorderCode;
                    } else {
                        if (totalCards == 0) {
                            battle.logFlagged(cur.seat, 0, "", true);
                            break resolve;
                        }
                        finHandCode = battle.cache.pickCardSlot(cur, tmp);
                        if (finHandCode == 0) {
                            battle.logFlagged(cur.seat, 0, "", true);
                            break resolve;
                        }
                    }
                }

                if (finHandCode == 32) {
                    Random rng = new Random();
                    finHandCode = rng.nextInt(handCount) + 1;
                }

                int cardId = tmp.getSlotCard(finHandCode);

                // handleDiscard is skipped when the target has the first fixed skill and the slot
                // is 28 to 31, or when the second condition holds for a single hand card.
                if ((!tmp.hasActiveSkill("") || finHandCode < 28 || finHandCode > 31)
                        && (!tmp.hasActiveSkill("") || tmp.getHandCount() != 1 || finHandCode != 32)) {
                    battle.cache.handleDiscard(cur, tmp, "", finHandCode);
                }

                // Announce what's being removed
                switch (finHandCode) {
                    case 22:
                        battle.logCard(tmp.seat, 0, "", false, cardId);
                        break;
                    case 26:
                        battle.logCard(tmp.seat, 0, "", false, cardId);
                        break;
                    case 27:
                        battle.logCard(tmp.seat, 0, "的闪电被拆掉", false, cardId);
                        break;
                    case 28:
                        battle.logCard(tmp.seat, 0, "的武器被拆掉", false, cardId);
                        break;
                    case 29:
                        battle.logCard(tmp.seat, 0, "的防具被拆掉", false, cardId);
                        break;
                    case 30:
                        battle.logCard(tmp.seat, 0, "的防御马被拆掉", false, cardId);
                        break;
                    case 31:
                        battle.logCard(tmp.seat, 0, "的攻击马被拆掉", false, cardId);
                        break;
                    default:
                        battle.logCard(tmp.seat, 0, "的手牌被拆掉", false, cardId);
                        break;
                }

                tmp.loseCard(finHandCode, "");

                // Other players are notified only for slots 1 to 20 and 28 to 31. Codes 22 to 27
                // are removed without a notice.
                if (finHandCode > 0 && finHandCode <= 20 || finHandCode >= 28 && finHandCode <= 31) {
                    battle.cache.notifyOthers(tmp, cardId);
                }

                battle.cache.pause(1000L);
            }
        }

        tmp.setMode("");
        return true;
    }

    /**
     * Plays the peach-garden card: starting with cur itself and going round 8 seats, each living
     * player below maxHp heals 1 from cur, unless a skill, the marked check or the table's
     * responses stop it for that player.
     */
    public final boolean playPeachGarden(Player cur, Action actionToDo) {
        boolean chose = true;
        String atkPicture = actionToDo.skillName;
        state.actionLog.add("");

        String s1 = atkPicture == "" ? "发动【桃园结义】" : "发动【桃园结义(" + atkPicture + "";
        battle.logBatch(cur.seat, 9, s1, actionToDo.cardIds, "", atkPicture);
        cur.discardCardList("", actionToDo.slots);

        battle.cache.pause(1000L);

        cur.triggerSkill("");

        if (state.phase != 0) {
            return chose;
        }

        if (atkPicture == "" &&
            cur.matchesCard("", (Integer) actionToDo.cardIds.get(0), null)) {
            return false;
        }

        cur.triggerSkill("");

        if (state.phase != 0) {
            return chose;
        }

        // The walk starts at cur, so cur heals too when wounded. Eight steps from any start cover
        // every seat exactly once.
        int counter = cur.seat;

        for (int step = 0; step < 8 && state.phase == 0; step++) {
            if (!state.players[counter].dead && state.players[counter].maxHp > state.players[counter].hp) {
                state.players[counter].setMode("");
                state.players[counter].activateSkill("", cur);

                if (!state.players[counter].activateSkill("", cur, actionToDo)) {
                    if (state.players[counter].hasTargetMarked()) {
                        battle.logDetailed(counter, 0, "技能【智迟】被触发，该锦囊无效！", true, 0, "", "");
                    } else if (!state.players[counter].triggerSkill("") &&
                        !runChainResponses(state.players[counter], state.players[counter], "", true) &&
                        !state.players[counter].dead) {
                        state.players[counter].heal(cur, 1, true);
                    }
                }

                state.players[counter].setMode("");
            }

            counter++;
            if (counter > 8) {
                counter = 1;
            }
        }

        return chose;
    }

    /**
     * Plays the harvest card: reveals one card per living player into state.candidates, then going
     * round from cur, each living player who is not blocked takes one. A revealed card carries
     * owner -2 until resetPending clears the ones left open.
     */
    public final boolean playHarvest(Player cur, Action actionToDo) {
        state.actionLog.add("");

        String atkPicture = actionToDo.skillName;
        String s1 = atkPicture == "" ? "出【五谷丰登】" : "出【五谷丰登(" + atkPicture + "";

        battle.logBatch(cur.seat, 9, s1, actionToDo.cardIds, "", atkPicture);
        cur.discardCardList("", actionToDo.slots);

        battle.cache.pause(1000L);

        cur.triggerSkill("");

        if (state.phase != 0) {
            return true;
        }

        if (atkPicture == "" &&
            cur.matchesCard("", (Integer) actionToDo.cardIds.get(0), null)) {
            return false;
        }

        cur.triggerSkill("");

        if (state.phase != 0) {
            return true;
        }

        int aliveCount = 0;

        // The number of cards revealed equals the number of living players counted here, before
        // anyone picks.
        for (int i = 1; i <= 8; i++) {
            if (!state.players[i].dead) {
                aliveCount++;
            }
        }

        state.candidates.clear();
        state.candidateOwners.clear();

        // Reveal one card for every living player
        for (int i = 1; i <= aliveCount; i++) {
            int cardId = battle.cache.drawTile();

            // If drawTile yields no card, the method returns at once, with the cards revealed so
            // far still in the lists.
            if (cardId <= 0) {
                return true;
            }

            state.candidates.add(Integer.valueOf(cardId));
            state.candidateOwners.add(Integer.valueOf(0));

            GameData.heroes[cardId].owner = -2;
        }

        GameFlow owner = this.battle;
        int seat = cur.seat;
        battle.view.message = "";

        int step = 0;
        while (step < 8 && state.phase == 0) {
            step++;

            if (!state.players[seat].dead) {
                state.players[seat].setMode("");
                state.players[seat].activateSkill("", cur);

                if (!state.players[seat].activateSkill("", cur, actionToDo)) {
                    if (state.players[seat].hasTargetMarked()) {
                        battle.logDetailed(seat, 0, "技能【智迟】被触发，该锦囊无效！", true, 0, "", "");
                    } else if (!state.players[seat].triggerSkill("") &&
                        !runChainResponses(state.players[seat], state.players[seat], "", true) &&
                        !state.players[seat].dead) {

                        battle.view.skillName = "";
                        int pickNum;

                        // Seat 1 with prompts on takes the last open card without being asked.
                        // Otherwise it is prompted, and declining falls through to the automatic
                        // pick.
                        if (seat == 1 && !state.skipHumanPrompt) {
                            pickNum = this.findSoleZeroIndex();

                            if (pickNum < 0) {
                                battle.promptWithWait("请选择您要的五谷牌");

                                if (state.confirmed) {
                                    // state.pickIndex is 1-based: choosing the first card gives
                                    // index 0.
                                    pickNum = state.pickIndex - 1;
                                } else {
                                    pickNum = -1;
                                }
                            }

                            battle.view.skillName = "";
                        } else {
                            pickNum = -1;
                        }

                        if (pickNum == -1) {
                            // Every other seat, and seat 1 when it declines, uses
                            // pickDiscardIndex, so that method must find an open index while cards
                            // remain.
                            pickNum = this.pickDiscardIndex(state.players[seat]);
                        }

                        int cardId = (Integer) state.candidates.get(pickNum);
                        String label = GameData.heroes[cardId].name;
                        state.players[seat].addCard(cardId);
                        // A card whose name matches the fixed key also calls addHeat on the
                        // picker.
                        if (label == "") {
                            state.players[seat].addHeat();
                        }

                        // Marking the entry with the picker's seat takes it out of
                        // findSoleZeroIndex and resetPending.
                        state.candidateOwners.set(pickNum, seat);
                        battle.logDetailed(seat, 0, "" + label + "", true, cardId, "", "");
                    }
                }

                state.players[seat].setMode("");
            }

            if (++seat > 8) {
                seat = 1;
            }
        }

        // resetPending runs after the walk, so every card nobody took loses its -2 marker and both
        // lists are emptied.
        this.resetPending();
        return true;
    }

    /**
     * Plays the borrow-sword card. actionToDo.target holds the weapon and must attack
     * actionToDo.secondTarget. If it refuses, its weapon goes to cur. Returns false only when
     * matchesCard stops a plain card.
     */
    public final boolean playBorrowSword(Player cur, Action actionToDo) {
        boolean autoPlay = state.autoPlay;
        Player actorPlayer = actionToDo.target;
        Player targetPlayer = actionToDo.secondTarget;
        String s1 = actorPlayer.getCardName();
        String s2 = targetPlayer.describeAgainst(actorPlayer);
        String atkPicture = actionToDo.skillName;
        // The weapon card id is read before anything else, so cur receives the weapon held when
        // the card was played.
        int isCanSeq = actorPlayer.weaponSlot;
        Action action = new Action();

        state.actionLog.add("");
        state.currentSeat = cur.seat;

        actorPlayer.setMode("");
        targetPlayer.setMode("");

        String announcement;
        if (atkPicture == "") {
            announcement = "" + actorPlayer.name + "" + s1 + "" + targetPlayer.name;
        } else {
            announcement = "" + atkPicture + "" + actorPlayer.name + "" + s1 + "" + targetPlayer.name;
        }

        if (s2 != "") {
            announcement = announcement + "[" + s2 + "]";
        }

        // The victim's seat is stored here and, later, also in state.lastActorSeat.
        state.lastTargetSeat = targetPlayer.seat;

        battle.logBatch(cur.seat, actorPlayer.seat, announcement, actionToDo.cardIds, "", atkPicture);
        cur.discardCardList("", actionToDo.slots);

        battle.cache.pause(1000L);

        cur.triggerSkill("");

        if (state.phase != 0) {
            return true;
        }

        if (atkPicture == "" &&
            cur.matchesCard("", (Integer) actionToDo.cardIds.get(0), targetPlayer)) {
            return false;
        }

        cur.triggerSkill("");

        if (state.phase != 0) {
            return true;
        }

        actorPlayer.activateSkill("", cur);
        // The weapon holder's marked check cancels the card for the whole play and returns before
        // any answer is asked.
        if (actorPlayer.hasTargetMarked()) {
            battle.logDetailed(actorPlayer.seat, 0, "技能【智迟】被触发，该锦囊无效！", true, 0, "", "");
            return true;
        }

        if (!runChainResponses(targetPlayer, cur, "", false)) {
            int finHandCode = 0;
            boolean isUseCard = false;
            state.lastActorSeat = targetPlayer.seat;

            // finHandCode starts at 0, so the first pass always prompts the holder. A pass with
            // finHandCode 1 applies the result and returns. While it stays 0, the holder is asked
            // again.
            do {
                if (finHandCode != 0) {
                    // With an answer, the holder strikes the victim through resolveStrike, and the
                    // card's name is used as the strike label.
                    if (isUseCard) {
                        action.skillLabel = s1;
                        battle.skills.prepareAction(actorPlayer, action);
                        action.note = "";
                        battle.skills.resolveStrike(targetPlayer, actorPlayer, action);
                    } else {
                        // No response: the weapon goes to the user of the card
                        actorPlayer.loseCard(28, "");
                        cur.addCard(isCanSeq);
                        battle.logDetailed(cur.seat, 0, "" + actorPlayer.name + "" + s1,
                            true, isCanSeq, "", "");
                    }

                    actorPlayer.setMode("");
                    targetPlayer.setMode("");

                    return true;
                }

                // The loop also ends when the phase leaves 0. The method then returns true without
                // clearing either player's mode.
                isUseCard = battle.cache.resolveProvoke(actorPlayer, targetPlayer, "", "", action);
                finHandCode = isUseCard && action.skillName == "" &&
                    actorPlayer.matchesCard(state.checkMode, (Integer) action.cardIds.get(0), targetPlayer)
                    ? 0 : 1;

            } while (state.phase == 0);

            return true;
        }

        actorPlayer.setMode("");
        targetPlayer.setMode("");
        return true;
    }

    /**
     * Picks a weapon holder and a victim for the borrow-sword card, in up to three passes. Pass
     * one looks at armed holders in reach, pass two at armed holders out of reach, and the last
     * pass tries the holder's attack on cur itself. The lowest attackScore wins within a pass.
     * Later passes run only while actionToDo.target is still null, so callers must clear it first.
     */
    public final boolean findChainPair(Player cur, Action actionToDo) {
        int cardId = (Integer) actionToDo.cardIds.get(0);
        Action tmp2 = new Action();
        String disSuit = cur.suitOfCard(cardId);
        int bestScore = 999;

        int startSeat = cur.seat + 1;
        if (startSeat > 8) {
            startSeat = 1;
        }

        // Armed players in reach whose victim scores best
        while (startSeat != cur.seat) {
            Player holder = state.players[startSeat];
            // A holder in reach must pass the skill-and-suit test and either have a positive
            // challengedIndex, or a zero one with more than 3 hand cards.
            if (!holder.dead && holder.weaponSlot > 0 &&
                (!holder.canTriggerSkill("") || disSuit != "" && disSuit != "") &&
                battle.cache.canReach(cur, holder) &&
                (holder.challengedIndex > 0 || holder.challengedIndex == 0 && holder.getHandCount() > 3)) {
                int index = startSeat + 1;
                if (index > 8) {
                    index = 1;
                }

                // Victims are visited from the seat after the holder round to the seat before it,
                // so the holder is never its own victim.
                while (index != startSeat) {
                    Player victim = state.players[index];
                    if (!victim.dead && battle.cache.canUseCard(holder, victim, "") &&
                        battle.cache.isWorthTargeting(cur, victim)) {
                        int score = battle.cache.attackScore(cur, victim, "");
                        // A victim with negative standing gets 4 off: a score of 10 becomes 6.
                        if (victim.standing < 0) {
                            score -= 4;
                        }

                        if (score < bestScore) {
                            actionToDo.target = holder;
                            actionToDo.secondTarget = victim;
                            bestScore = score;
                        }
                    }

                    if (++index > 8) {
                        index = 1;
                    }
                }
            }

            if (++startSeat > 8) {
                startSeat = 1;
            }
        }

        // bestScore is still 999 here, because this pass runs only when pass one found nothing.
        if (actionToDo.target == null) {
            int selfTargetSeat = 0;

            startSeat = cur.seat + 1;
            if (startSeat > 8) {
                startSeat = 1;
            }

            // Armed players out of reach
            while (startSeat != cur.seat) {
                Player holder = state.players[startSeat];
                if (!holder.dead && holder.weaponSlot > 0 &&
                    (!holder.canTriggerSkill("") || disSuit != "" && disSuit != "") &&
                    !battle.cache.canReach(cur, holder) && !holder.canTriggerSkill("")) {
                    int index = startSeat + 1;
                    if (index > 8) {
                        index = 1;
                    }

                    while (index != startSeat) {
                        Player victim = state.players[index];
                        if (!victim.dead && battle.cache.canUseCard(holder, victim, "")) {
                            // When cur is a possible victim, the holder's seat is only remembered
                            // for the last pass, not scored.
                            if (cur.seat == index) {
                                selfTargetSeat = startSeat;
                            } else if (battle.cache.isWorthTargeting(cur, victim)) {
                                int score = battle.cache.attackScore(cur, victim, "");
                                // In this pass it is a victim with positive standing that gets 4
                                // off.
                                if (victim.standing > 0) {
                                    score -= 4;
                                }

                                if (score < bestScore) {
                                    actionToDo.target = holder;
                                    actionToDo.secondTarget = victim;
                                    bestScore = score;
                                }
                            }
                        }

                        if (++index > 8) {
                            index = 1;
                        }
                    }
                }

                if (++startSeat > 8) {
                    startSeat = 1;
                }
            }

            if (actionToDo.target != null) {
                return true;
            }

            // The last pass aims the holder's attack at cur itself. It needs the holder to be
            // worth targeting and cur to have at least one card of the fixed suit for the action
            // slot.
            if (selfTargetSeat > 0 &&
                battle.cache.isWorthTargeting(cur, state.players[selfTargetSeat]) &&
                cur.countSuitForActionSlot("", tmp2, 0) > 0) {
                actionToDo.target = state.players[selfTargetSeat];
                actionToDo.secondTarget = cur;
                return true;
            }

            return false;
        }

        return true;
    }
}
