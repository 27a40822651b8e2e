/*
 * Answers requests for a defensive "闪" or an attacking "杀" on behalf of one player, and judges
 * whether an area card is worth playing. Both resolve methods follow one path: reset the result,
 * let "傲才" answer when it is not the player's turn, then either prompt the human at seat 1 or run
 * AI checks that can decline early, and finally read the chosen slots into cards, announce them,
 * discard up to three, pause and fire follow-up skills. They write the shared GameState fields
 * pickedSkill and responseSource, and they read the prompt outcome (confirmed, choice,
 * selectedIndices, chosenCard) after view.prompt returns. shouldUseAreaAttack scans seats 1 to 8,
 * counting who would be hit or spared, and vetoes the card when an ally or the lord would be put
 * at risk.
 */
package excel.game;

import excel.ui.ExcelSGS;

// Decides how a player answers a request for a dodge or a kill, and whether an
// area attack is worth playing.
public final class CardResolver {
    private ExcelSGS ui;
    /**
     * Shared game state, holding the current seat, the players array indexed by seat and the human
     * prompt outcome.
     */
    private GameState state;
    private GameFlow view;

    /**
     * Despite its name, attacker is the player asked to answer with "闪", and target is the one
     * asking. It returns false after announcing "放弃", or true with result naming the skill and the
     * cards used. On the "护驾" and "傲才" routes it returns before this method discards anything.
     */
    public final boolean resolveAttack(Player attacker, Player target, String event,
            Player third, String detail, Action context, Action result) {
        // pick is scratch space for the AI card searches. result is reset so that nothing from an
        // earlier request leaks into this answer.
        Action pick = new Action();
        result.reset();
        // pickedSkill is cleared so that, on the human route, used stays empty unless the prompt
        // sets a skill.
        state.pickedSkill = "";
        state.responseSource = target.seat;
        // The armor is read once here, and later compared with "八卦阵" to skip the checks for
        // needing two cards.
        String armor = attacker.getArmorAgainst(target);
        attacker.extraPlay = 0;
        // "傲才" only gets first chance when it is not the answering player's turn. It is activated
        // on target for "被护驾" and on attacker otherwise. skillName is set to "闪" for the attempt
        // and cleared after a miss, so the name never lingers in result.
        if (attacker.seat != state.currentSeat) {
            result.skillName = "闪";
            if (event == "被护驾" ? attacker.activateSkill("傲才", target, result)
                    : attacker.activateSkill("傲才", attacker, result)) {
                return true;
            }
            result.skillName = "";
        }
        String used;
        // Seat 1 is the human seat, unless autoPlay hands it to the AI branch below.
        if (attacker.seat == 1 && !state.autoPlay) {
            // The human player answers through the prompt.
            String prompt = event == "被护驾" ? "主公护驾！请出闪"
                    : detail != "" ? "请您再出【闪】(" + detail + ")"
                    : "请您出【闪】！";
            // "八卦阵" is tried before any card search, and a success ends the request without
            // discarding.
            if ((event == "被杀" || event == "被万箭" || event == "被护驾") && tryEightTrigrams(attacker, third, event)) {
                return true;
            }
            int found = attacker.pickCard("闪", pick, 0);
            // Holding "蛊惑" with at least one hand card counts as able to answer, and so does "护驾".
            // Otherwise the count from pickCard decides. With nothing to answer with, the prompt
            // is never shown.
            int canAnswer = attacker.canTriggerSkill("蛊惑") && attacker.getHandCount() > 0 ? 1 : found;
            if ((attacker.canTriggerSkill("护驾") ? 1 : canAnswer) == 0) {
                attacker.challengerIndex = -1;
                view.announce(attacker.seat, 0, "放弃", false, 0, "放弃", "");
                return false;
            }
            view.dialog.requestType = event;
            view.prompt(prompt);
            if (!state.confirmed) {
                attacker.challengerIndex = -1;
                view.announce(attacker.seat, 0, "放弃", false, 0, "放弃", "");
                return false;
            }
            // A choice of 0 means the "护驾" route was taken. The single chosenCard is handed back
            // in result.cards and is not discarded here.
            if (state.choice == 0) {
                result.skillName = "护驾";
                result.cards.add(Integer.valueOf(state.chosenCard));
                return true;
            }
            result.setIndices(state.selectedIndices);
            used = state.pickedSkill;
        } else {
            // For "被护驾" the AI declines when it cannot reach target. It also declines when target
            // has defenseBonus and the card is not "雷杀", or when target's lastDealMode is 1
            // without "绝情".
            if (event == "被护驾") {
                if (!canReach(attacker, target)) {
                    view.announce(attacker.seat, 0, "放弃", true, 0, "放弃", "");
                    return false;
                }
                if (target.defenseBonus > 0 && context.cardName != "雷杀") {
                    view.announce(attacker.seat, 0, "放弃", false, 0, "放弃", "");
                    return false;
                }
                if (target.lastDealMode == 1 && !target.hasActiveSkill("绝情")) {
                    view.announce(attacker.seat, 0, "放弃", false, 0, "放弃", "");
                    return false;
                }
            }
            // Each of these predicates ends the request with "放弃", and the first one that holds
            // decides. Note that challengerIndex is left untouched on these early exits.
            if (event == "被杀" || event == "被万箭") {
                if (attacker.defenseBonus > 0 && context.cardName != "雷杀") {
                    view.announce(attacker.seat, 0, "放弃", false, 0, "放弃", "");
                    return false;
                }
                if (!attacker.hasActiveSkill("雷击") && target.lastDealMode == 1 && !target.hasActiveSkill("绝情")) {
                    view.announce(attacker.seat, 0, "放弃", false, 0, "放弃", "");
                    return false;
                }
                if (attacker.canBeDueledBy(target)) {
                    view.announce(attacker.seat, 0, "放弃", false, 0, "放弃", "");
                    return false;
                }
                if (attacker.canTargetWithLaw(target)) {
                    view.announce(attacker.seat, 0, "放弃", false, 0, "放弃", "");
                    return false;
                }
                if (attacker.canAttackTarget(target)) {
                    view.announce(attacker.seat, 0, "放弃", false, 0, "放弃", "");
                    return false;
                }
                if (attacker.canRescue(target)) {
                    view.announce(attacker.seat, 0, "放弃", false, 0, "放弃", "");
                    return false;
                }
            }

            // Past the refusals, "八卦阵" is again tried before any card is spent.
            if (tryEightTrigrams(attacker, third, event)) {
                return true;
            }
            // "护驾" through useSkillOnTarget passes pick's cards and skill name straight into
            // result, with no discard here.
            if ((event == "被杀" || event == "被万箭") && attacker.useSkillOnTarget("护驾", target, pick)) {
                result.setCards(pick.cards);
                result.skillName = pick.skillName;
                return true;
            }

            // A nonzero found means a "闪" was located. It is passed back as the third argument
            // below, whenever a second card has to be looked for.
            int found = attacker.pickCard("闪", pick, 0);
            if (found == 0) {
                attacker.challengerIndex = -1;
                view.announce(attacker.seat, 0, "放弃", false, 0, "放弃", "");
                return false;
            }
            result.setIndices(pick.indices);
            used = pick.skillName;
            // A "遗计" holder that canHelp target lets the hit land instead. It does so when target
            // holds the current turn and its own hp is 3 or more, or when target has no hand cards
            // and its hp is 2 or more. For example, hp 2 against a target holding cards still
            // dodges.
            if ((event == "被杀" || event == "被万箭") && attacker.hasActiveSkill("遗计") && canHelp(attacker, target)) {
                if (target.seat == state.currentSeat && attacker.hp >= 3) {
                    view.announce(attacker.seat, 0, "放弃", false, 0, "放弃", "");
                    return false;
                }
                if (target.getHandCount() == 0 && attacker.hp >= 2) {
                    view.announce(attacker.seat, 0, "放弃", false, 0, "放弃", "");
                    return false;
                }
            }
            // On a first request (empty detail) against "无双", the AI declines at once unless a
            // second "闪" exists. This way it never spends one card where two are needed. "八卦阵"
            // armor or "雷击" skips the check.
            if (event == "被杀" && target.hasActiveSkill("无双") && detail == "" && armor != "八卦阵"
                    && !attacker.hasActiveSkill("雷击") && attacker.pickCard("闪", pick, found) == 0) {
                view.announce(attacker.seat, 0, "放弃", false, 0, "放弃", "");
                return false;
            }
            // The same two-card check applies to "肉林" on either side, but only when the two titles
            // differ.
            if (event == "被杀" && target.title != attacker.title && (target.hasActiveSkill("肉林") || attacker.hasActiveSkill("肉林")) && detail == ""
                    && armor != "八卦阵" && attacker.pickCard("闪", pick, found) == 0) {
                view.announce(attacker.seat, 0, "放弃", false, 0, "放弃", "");
                return false;
            }
        }

        // challengerIndex is decremented with a floor of 0, so 2 becomes 1 and 0 stays 0. The
        // decline paths set it to -1 instead.
        attacker.challengerIndex--;
        if (attacker.challengerIndex < 0) {
            attacker.challengerIndex = 0;
        }
        result.skillName = used;
        String message;
        // For example, used "龙胆" with an empty detail gives "出【闪(龙胆)】", and no skill with detail
        // "x" gives "出【闪】(x)".
        if (used != "") {
            if (detail != "") {
                message = "出【闪(" + used + ")】(" + detail + ")";
            } else {
                message = "出【闪(" + used + ")】";
            }
        } else if (detail != "") {
            message = "出【闪】(" + detail + ")";
        } else {
            message = "出【闪】";
        }
        // Card ids are read from the slots before any loseCard call, so result.cards lists exactly
        // the played cards.
        result.cards.clear();
        for (int i = 0; i < result.indices.size(); i++) {
            int card = attacker.getSlotCard(((Integer) result.indices.get(i)).intValue());
            result.cards.add(Integer.valueOf(card));
        }
        // At least one index is required here. Only the first three indices are announced and
        // discarded; the first uses announce and the rest announceExtra.
        int index = (Integer) result.indices.get(0);
        int card = attacker.getSlotCard(index);
        view.announce(attacker.seat, 0, message, false, card, "闪", used);
        attacker.loseCard(index, event);
        if (result.indices.size() > 1) {
            int nextIndex = (Integer) result.indices.get(1);
            int nextCard = attacker.getSlotCard(nextIndex);
            view.announceExtra(attacker.seat, 0, message, false, nextCard);
            attacker.loseCard(nextIndex, event);
        }
        if (result.indices.size() > 2) {
            int nextIndex = (Integer) result.indices.get(2);
            int nextCard = attacker.getSlotCard(nextIndex);
            view.announceExtra(attacker.seat, 0, message, false, nextCard);
            attacker.loseCard(nextIndex, event);
        }
        pause(1000L);
        // A "闪" played through "龙胆" then triggers "冲阵" against target.
        if (used == "龙胆") {
            attacker.triggerSkill("冲阵", target);
        }
        return true;
    }

    /**
     * Answers a request for "杀" from attacker to target, for the events "被激将攻", "被激将防", "被决斗",
     * "被南蛮" and "被借刀". It shares the return contract and the closing steps of resolveAttack, but
     * never touches challengerIndex.
     */
    public final boolean resolveProvoke(Player attacker, Player target, String event,
            String detail, Action result) {
        String prompt = "";
        Action pick = new Action();
        result.reset();
        state.pickedSkill = "";
        state.responseSource = target.seat;
        attacker.extraPlay = 0;
        if (attacker.seat != state.currentSeat) {
            // Here "傲才" is activated on target only for the two "激将" events, and on attacker
            // otherwise. This is the reverse pairing from resolveAttack.
            result.skillName = "杀";
            if (event != "被激将攻" && event != "被激将防" ? attacker.activateSkill("傲才", attacker, result)
                    : attacker.activateSkill("傲才", target, result)) {
                return true;
            }
            result.skillName = "";
        }
        String used;
        if (attacker.seat == 1 && !state.autoPlay) {
            // The human player answers through the prompt.
            if (event == "被激将攻") {
                prompt = "主公激将【杀】" + target.name;
            } else if (event == "被激将防") {
                prompt = "激将帮主公出【杀】";
            } else if (event != "被决斗" && event != "被南蛮") {
                if (event == "被借刀") {
                    prompt = "请您出【杀】！";
                }
            } else {
                prompt = event == "被决斗" && detail == "无双"
                        ? "请您再出【杀】(吕布无双)"
                        : "请您出【杀】！";
            }
            // The hand is searched for "杀", then "雷杀", then "火杀", with a converted kill from
            // cardAi as the last resort. "蛊惑" with cards counts as able, and "激将" keeps the prompt
            // open even with nothing found.
            int found = attacker.pickCard("杀", pick, 0);
            if (found == 0) {
                found = attacker.pickCard("雷杀", pick, 0);
            }
            if (found == 0) {
                found = attacker.pickCard("火杀", pick, 0);
            }
            int canAnswer = found == 0 ? view.cardAi.pickConvertedKill(attacker, pick) : found;
            if ((attacker.canTriggerSkill("蛊惑") && attacker.getHandCount() > 0 ? 1 : canAnswer) == 0 && !attacker.canTriggerSkill("激将")) {
                view.announce(attacker.seat, 0, "放弃", false, 0, "放弃", "");
                return false;
            }
            view.dialog.requestType = event;
            view.prompt(prompt);
            if (!state.confirmed) {
                view.announce(attacker.seat, 0, "放弃", false, 0, "放弃", "");
                return false;
            }
            // A choice of 0 means "激将" answered. selectedIndices are passed as cards, and nothing
            // is discarded here.
            if (state.choice == 0) {
                result.skillName = "激将";
                result.setCards(state.selectedIndices);
                return true;
            }
            result.setIndices(state.selectedIndices);
            used = state.pickedSkill;
        } else {
            // AI branch. It refuses a provoked attack on a target it does not consider worth
            // targeting.
            if (event == "被激将攻" && !isWorthTargeting(attacker, target)) {
                view.announce(attacker.seat, 0, "放弃", false, 0, "放弃", "");
                return false;
            }
            if (event == "被激将防") {
                if (!canReach(attacker, target)) {
                    view.announce(attacker.seat, 0, "放弃", false, 0, "放弃", "");
                    return false;
                }
                if (target.defenseBonus > 0) {
                    view.announce(attacker.seat, 0, "放弃", false, 0, "放弃", "");
                    return false;
                }
            }
            // Duels and "被南蛮" go through the same refusal predicates as an incoming "杀" in
            // resolveAttack.
            if (event == "被决斗" || event == "被南蛮") {
                if (attacker.defenseBonus > 0) {
                    view.announce(attacker.seat, 0, "放弃", false, 0, "放弃", "");
                    return false;
                }
                if (target.lastDealMode == 1 && !target.hasActiveSkill("绝情")) {
                    view.announce(attacker.seat, 0, "放弃", false, 0, "放弃", "");
                    return false;
                }
                if (attacker.canBeDueledBy(target)) {
                    view.announce(attacker.seat, 0, "放弃", false, 0, "放弃", "");
                    return false;
                }
                if (attacker.canTargetWithLaw(target)) {
                    view.announce(attacker.seat, 0, "放弃", false, 0, "放弃", "");
                    return false;
                }
                if (attacker.canAttackTarget(target)) {
                    view.announce(attacker.seat, 0, "放弃", false, 0, "放弃", "");
                    return false;
                }
                if (attacker.canRescue(target)) {
                    view.announce(attacker.seat, 0, "放弃", false, 0, "放弃", "");
                    return false;
                }
                // For example, a responder of faction "主公" with hp 3 against a target with hp 2
                // accepts, because 3 is less than 4. A "忠臣" facing a target whose gender is "主公"
                // accepts only if its own hp is at most the target's hp minus 2.
                if (event == "被决斗") {
                    // Whether answering the duel is worth a kill, by role and health.
                    DuelAdvisor advisor = view.duelAdvisor;
                    boolean accept;
                    if (advisor.flow.resolver.isWorthTargeting(attacker, target)) {
                        accept = true;
                    } else if (!advisor.flow.resolver.canReach(attacker, target)) {
                        accept = true;
                    } else if (attacker.faction == "主公") {
                        accept = attacker.hp < target.hp + 2;
                    } else if (attacker.faction == "忠臣") {
                        if (target.gender == "主公") {
                            accept = attacker.hp <= target.hp - 2;
                        } else {
                            accept = attacker.hp <= target.hp;
                        }
                    } else if (attacker.faction == "反贼") {
                        accept = attacker.gender == "反贼" && attacker.hp <= target.hp;
                    } else if (attacker.faction == "内奸") {
                        if (attacker.hp == 1) {
                            accept = true;
                        } else {
                            accept = target.gender == "主公" && (attacker.hp < target.hp || target.hp > 3);
                        }
                    } else {
                        accept = false;
                    }
                    if (!accept) {
                        view.announce(attacker.seat, 0, "放弃", false, 0, "放弃", "");
                        return false;
                    }
                }
                // Before its own cards are spent, "激将" is tried with an unrestricted, non-optional
                // pick. A success returns true with nothing discarded here.
                if (attacker.canTriggerSkill("激将") && (event == "被决斗" || event == "被南蛮")) {
                    pick.reset();
                    pick.restricted = false;
                    pick.optional = false;
                    if (attacker.activateSkill("激将", target, pick)) {
                        return true;
                    }
                }
            }
            int found;
            // For "被借刀" a worthwhile target first gets a restricted "激将" tagged "借刀". The fifth
            // argument of pickBorrowedKill is then false for a worthwhile target and true
            // otherwise.
            if (event == "被借刀") {
                if (isWorthTargeting(attacker, target)) {
                    if (attacker.canTriggerSkill("激将")) {
                        pick.reset();
                        pick.restricted = true;
                        pick.optional = false;
                        pick.cardName = "借刀";
                        if (attacker.activateSkill("激将", target, pick)) {
                            result.setCards(pick.cards);
                            return true;
                        }
                    }
                    found = view.cardAi.pickBorrowedKill(attacker, target, event, false, false, pick);
                } else {
                    found = view.cardAi.pickBorrowedKill(attacker, target, event, false, true, pick);
                }
            } else if (event == "被激将攻") {
                found = view.cardAi.pickProvokedKill(attacker, target, event, false, pick);
            } else {
                // For the remaining events the search order matches the human branch. Any
                // defenseBonus means the AI declines.
                if (attacker.defenseBonus > 0) {
                    view.announce(attacker.seat, 0, "放弃", false, 0, "放弃", "");
                    return false;
                }
                found = attacker.pickCard("杀", pick, 0);
                if (found == 0) {
                    found = attacker.pickCard("雷杀", pick, 0);
                }
                if (found == 0) {
                    found = attacker.pickCard("火杀", pick, 0);
                }
                if (found == 0) {
                    found = view.cardAi.pickConvertedKill(attacker, pick);
                }
            }
            if (found == 0) {
                view.announce(attacker.seat, 0, "放弃", false, 0, "放弃", "");
                return false;
            }
            used = pick.skillName;
            result.setIndices(pick.indices);
            // These are the same "遗计" thresholds as in resolveAttack, but this check uses
            // canTriggerSkill rather than hasActiveSkill.
            if ((event == "被南蛮" || event == "被决斗") && attacker.canTriggerSkill("遗计") && canHelp(attacker, target)) {
                if (target.seat == state.currentSeat && attacker.hp >= 3) {
                    view.announce(attacker.seat, 0, "放弃", false, 0, "放弃", "");
                    return false;
                }
                if (target.getHandCount() == 0 && attacker.hp >= 2) {
                    view.announce(attacker.seat, 0, "放弃", false, 0, "放弃", "");
                    return false;
                }
            }
            // On a first duel request against "无双", the AI declines unless pickExtraCard finds a
            // second "杀" beyond found.
            if (event == "被决斗" && target.hasActiveSkill("无双") && detail == "" && attacker.pickExtraCard("杀", pick, found, 0) == 0) {
                view.announce(attacker.seat, 0, "放弃", false, 0, "放弃", "");
                return false;
            }
        }
        result.cards.clear();
        for (int i = 0; i < result.indices.size(); i++) {
            int card = attacker.getSlotCard(((Integer) result.indices.get(i)).intValue());
            result.cards.add(Integer.valueOf(card));
        }
        int index = (Integer) result.indices.get(0);
        int card = attacker.getSlotCard(index);
        result.skillName = used;
        String message;
        if (used != "") {
            if (detail != "") {
                message = "出【杀(" + used + ")】(" + detail + ")";
            } else {
                message = "出【杀(" + used + ")】";
            }
        } else if (detail != "") {
            message = "出【杀】(" + detail + ")";
        } else {
            message = "出【杀】";
        }
        view.announce(attacker.seat, 0, message, false, card, "杀", used);
        attacker.loseCard(index, event);
        if (result.indices.size() > 1) {
            int nextIndex = (Integer) result.indices.get(1);
            int nextCard = attacker.getSlotCard(nextIndex);
            view.announceExtra(attacker.seat, 0, message, false, nextCard);
            attacker.loseCard(nextIndex, event);
        }
        if (result.indices.size() > 2) {
            int nextIndex = (Integer) result.indices.get(2);
            int nextCard = attacker.getSlotCard(nextIndex);
            view.announceExtra(attacker.seat, 0, message, false, nextCard);
            attacker.loseCard(nextIndex, event);
        }
        pause(1000L);
        // Playing a "杀" on one's own turn with "克己" increments healCount.
        if (attacker.hasActiveSkill("克己") && attacker.seat == state.currentSeat) {
            attacker.healCount++;
        }
        // "龙胆" triggers "冲阵", except when the "杀" was borrowed through "被借刀".
        if (used == "龙胆" && event != "被借刀") {
            attacker.triggerSkill("冲阵", target);
        }
        return true;
    }

    /**
     * Returns whether cardType is worth playing as an area attack. Any one of several per-player
     * vetoes returns false immediately. Otherwise it compares hits against spares, either by role
     * counts in 5 and 8 player games or by the raw numbers of enemies and friends hit.
     */
    public final boolean shouldUseAreaAttack(Player attacker, String cardType) {
        int affected = 0;
        int enemiesHit = 0;
        int friendsHit = 0;
        int enemiesSpared = 0;
        int friendsSpared = 0;
        // peaches counts "桃" tokens. lowestHp is compared with hp values below, so it is treated
        // as the weakest hp and not as a seat.
        int peaches = attacker.countSkillTokens("桃");
        int lowestHp = findWeakestSeat(attacker, false);
        // A lastDealMode of 1 without "绝情" skips the whole scan and returns false.
        if (attacker.lastDealMode != 1 || attacker.hasActiveSkill("绝情")) {
            for (int seat = 1; seat <= 8; seat++) {
                if (seat != attacker.seat && !state.players[seat].dead) {
                    Player other = state.players[seat];
                    int hp = other.hp;
                    String role = other.gender;
                    // A negative hp is counted as 1 for the checks below.
                    if (hp < 0) {
                        hp = 1;
                    }
                    // A player counts as hit when strikeWithLabel holds and it has no
                    // defenseBonus, unless attacker has "绝情", which ignores the bonus.
                    if (strikeWithLabel(attacker, other, cardType, 0) && (other.defenseBonus == 0 || other.defenseBonus > 0 && attacker.hasActiveSkill("绝情"))) {
                        if (other.hasActiveSkill("武魂") && !isWorthUsing(attacker, other, cardType)) {
                            return false;
                        }
                        if (other.hasActiveSkill("恩怨") && !shouldAttack(attacker, other, cardType)) {
                            return false;
                        }
                        affected++;
                        if (isEnemy(attacker, other)) {
                            enemiesHit++;
                        } else if (canHelp(attacker, other)) {
                            // An ally at the lowest hp vetoes the card when peaches cannot cover
                            // the loss. Allies with a role other than "主公" or "内奸" need 1 point of
                            // margin, and those two roles need 2. For example, hp 2 as "主公" with
                            // no peaches gives 0 and vetoes, while one peach gives 1 and passes.
                            if (role != "主公" && role != "内奸") {
                                if (hp == lowestHp && lowestHp - 1 + peaches <= 0) {
                                    return false;
                                }
                            } else if (hp == lowestHp && lowestHp - 2 + peaches <= 0) {
                                return false;
                            }
                            friendsHit++;
                        } else {
                            // A player who is neither enemy nor helpable still vetoes the card
                            // when attacker is "主公" and that player has hp below 2. It also vetoes
                            // when that player's role is "主公" at the lowest hp of 1. In both cases
                            // "不屈" lifts the veto.
                            if (attacker.faction == "主公" && hp < 2 && !other.hasActiveSkill("不屈")) {
                                return false;
                            }
                            if (role == "主公" && hp == lowestHp && lowestHp == 1 && !other.hasActiveSkill("不屈") && !isWorthTargeting(attacker, other)) {
                                return false;
                            }
                        }
                    } else if (isEnemy(attacker, other)) {
                        enemiesSpared++;
                    } else if (canHelp(attacker, other)) {
                        friendsSpared++;
                    }
                    // For "万箭齐发", every living player with "雷击" is checked, whether hit or not.
                    if (cardType == "万箭齐发" && other.hasActiveSkill("雷击") && !view.cardAi.canRiskLightning(attacker, other, false)) {
                        return false;
                    }
                }
            }
            if (affected == 0) {
                return false;
            }
            // Living role counts start from 2 rebels and 1 loyalist in 5 player games, or 4 and 2
            // in 8 player games, plus 1 traitor, and drop for each dead player. The card is played
            // when opponents minus enemies spared exceed allies minus friends spared. For example,
            // a "反贼" in a full 8 player game with one enemy spared compares 4-1 against 3-0, and
            // declines.
            if (state.playerCount == 5 || state.playerCount == 8) {
                // Count the living members of each role.
                int loyalists;
                int rebels;
                if (state.playerCount == 5) {
                    rebels = 2;
                    loyalists = 1;
                } else {
                    rebels = 4;
                    loyalists = 2;
                }
                int traitors = 1;
                for (int seat = 1; seat <= 8; seat++) {
                    String role = state.players[seat].gender;
                    if (state.players[seat].dead) {
                        if (role == "反贼") {
                            rebels--;
                        }
                        if (role == "忠臣") {
                            loyalists--;
                        }
                        if (role == "内奸") {
                            traitors--;
                        }
                    }
                }
                int opponents;
                int allies;
                if (attacker.faction == "主公") {
                    opponents = rebels + traitors;
                    allies = loyalists;
                } else {
                    opponents = 0;
                    allies = 0;
                }
                if (attacker.faction == "忠臣") {
                    allies = loyalists - 1 + 1;
                    opponents = rebels + traitors;
                }
                if (attacker.faction == "反贼") {
                    allies = rebels - 1;
                    opponents = loyalists + 1 + traitors;
                }
                // A "内奸" that can reach the lord counts the lord as its one ally and everyone else
                // as opponents. Otherwise it counts 0 allies and 1 opponent. Any faction not
                // listed keeps 0 against 0.
                if (attacker.faction == "内奸") {
                    if (canReach(attacker, state.players[state.lordSeat])) {
                        allies = 1;
                        opponents = loyalists + rebels;
                    } else {
                        allies = 0;
                        opponents = 1;
                    }
                }
                return opponents - enemiesSpared > allies - friendsSpared;
            }
            // Other player counts simply require more enemies hit than friends.
            return enemiesHit > friendsHit;
        }
        return false;
    }

    public final boolean useAreaAttack(Player attacker, String cardType, Action vc) {
        // Delegates straight to chooseTarget, with an empty string and four zeros.
        return chooseTarget(attacker, cardType, "", 0, 0, 0, 0, vc);
    }
}
