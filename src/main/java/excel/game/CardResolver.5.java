package excel.game;

import excel.ui.ExcelSGS;

public final class CardResolver {

    /** Back-references to the other game components. */
    private GameFlow view;
    private GameState state;
    private ExcelSGS ui;

    // ================= Automatic card play =================

    /**
     * Automatic play for a player: tries each card and skill option in turn
     * and stops at the first one that is taken.
     */
    public final boolean autoPlay(Player player) {
        Action action = new Action();
        Action skillOptions = new Action();
        state.messages.clear();
        int cardTotal = player.totalCardCount();
        int handCount = player.getHandCount();
        String s = player.getCardName();
        String playerName = player.name;
        state.messages.add("\u81ea\u52a8\u51fa\u724c\u5904\u7406");
        state.selectedCards.clear();
        state.selectedTargets.clear();
        if(player.dead) return true;
        this.view.view.stepIndex = 0;
        if(player.checkDesperate(false) && player.triggerSkill(""))
            return false;
        if(player.canTriggerSkill("") && player.findTargetPair(action) && player.activateTargetSkill("", action.target, action.partner))
            return false;
        if(player.canTriggerSkill("") && player.chooseFollowupTarget(action) && player.activateTargetSkill("", action.target, action.partner))
            return false;
        if(cardTotal == 0)
            return true;
        if(player.canTriggerSkill("") && player.chooseAttackTarget(action) && player.activateSkill("", action.target))
            return false;
        if(player.hasActiveSkill(""))
        {
            if(this.view.tactics.pickDefenseTarget(player, action) > 0 && this.view.tactics.equipArmor(player, action))
                return false;
            if(player.findCardIndex("", action) > 0 && this.view.tactics.equipDefenseHorse(player, action))
                return false;
            if(player.findCardIndex("", action) > 0 && this.view.tactics.equipOffenseHorse(player, action))
                return false;
            if(player.findCardIndex("", action) > 0 && this.view.tactics.checkTargetValid(player, action.values.get(0).intValue(), false))
            {
                this.view.tactics.equipWeapon(player, action);
                return false;
            }
        }
        if(player.canTriggerSkill("") && (player.findCardIndex("", action) > 0 || player.findCardIndex("", action) > 0 || player.findCardIndex("", action) > 0 || player.findCardIndex("", action) > 0) && (player.canPlay(action) && player.activateTargetSkill("", action.target, action.values.get(0).intValue())))
            return false;
        if(player.countSuitForActionSlot("", action, 0) > 0 && player.canAct() && applyAction(6, player, action))
            return false;
        if(player.getCardCount("") == 0 && player.selectDamageTarget(action) && player.activateTargetSkill("", action.target, action.amount))
            return false;
        if(player.countSuitForActionSlot("", action, 0) > 0 && player.canAct() && (handCount > 1 || (handCount == 1 && (player.hasActiveSkill("") || player.hasActiveSkill("") || player.hasActiveSkill("")))))
        {
            if(!player.hasActiveSkill("") || player.hasActiveSkill("") && handCount - player.hp > 1)
            {
                if(this.view.events.pickLowestDefenseTarget(player, true, action) && applyAction(8, player, action))
                    return false;
            }
        }
        if(player.canTriggerSkill(""))
        {
            SkillResolver skillResolver = player.context;
            boolean enabled = skillResolver.state.enabled;
            int cardId = 0;
            Action giftAction = new Action();
            if(player.getHandCount() != 0)
            {
                int lordSeat = skillResolver.battle.rounds.seatOfLord(player.seat);
                for(int j = 1; j <= 8; j++)
                {
                    int remaining = player.getHandCount();
                    if(remaining == 0)
                        break;
                    Player other = skillResolver.state.players[j];
                    if(j != player.seat && !other.dead && skillResolver.battle.cache.canTarget(player, other) && player.phase == 0)
                    {
                        if(other.attackBonus > 0 && player.canAct())
                        {
                            int found = player.countSuitForActionSlot("", giftAction, 0);
                            if(found > 0 && skillResolver.battle.cache.strikeWithLabel(player, other, "", cardId))
                            {
                                giftAction.seat = other.seat;
                                giftAction.target = other;
                                giftAction.actionType = 26;
                                skillResolver.battle.events.playSnatch(player, giftAction);
                            }
                            if(found == 0 && player.countSuitForActionSlot("", giftAction, 0) > 0 && skillResolver.battle.cache.strikeWithLabel(player, other, "", cardId))
                            {
                                giftAction.seat = other.seat;
                                giftAction.target = other;
                                giftAction.actionType = 26;
                                skillResolver.battle.events.playDismantle(player, giftAction);
                            }
                            remaining = player.getHandCount();
                            if(remaining == 0)
                                break;
                        }
                        if((other.attackBonus == 0 || other.attackBonus3 > 0) && (j == lordSeat || other.hp > 2))
                        {
                            int given = 0;
                            while(remaining > 0)
                            {
                                cardId = player.getSlotCard(remaining);
                                if(skillResolver.canPlayAgainst(player, other, cardId) && player.phase == 0)
                                {
                                    player.loseCard(remaining, "");
                                    other.addCard(cardId);
                                    given++;
                                    player.bonusCounter++;
                                    if(player.phase == 0 && player.bonusCounter >= 2 && player.checkEligible(player, 1, true))
                                        player.phase = 1;
                                }
                                remaining--;
                            }
                            if(given > 0)
                            {
                                skillResolver.battle.cache.useCard(player, other, "");
                                other.setMode("");
                                skillResolver.battle.logSkillUse(player.seat, other.seat, "\u53d1\u52a8\u6280\u80fd\u3010\u4ec1\u5fb7\u3011\uff0c\u5c06" + given + "" + other.name + "(\u60df\u8d24\u60df\u5fb7\uff0c\u80fd\u670d\u4e8e\u4eba)", true, 0, "", "");
                                other.setMode("");
                            }
                        }
                    }
                }

            }
        }
        if(player.countSuitForActionSlot("", action, 0) > 0 && player.canAct() && this.view.events.chooseAttackTarget(player, "", action) && applyAction(13, player, action))
            return false;
        if(player.discardCards.size() > 0 && player.canTriggerSkill("") && player.canAct())
        {
            action.clear();
            action.values.add(Integer.valueOf(0));
            int firstDiscard = player.discardCards.get(0).intValue();
            action.cardIds.add(Integer.valueOf(firstDiscard));
            action.label = "";
            if(this.view.events.chooseAttackTarget(player, "", action) && applyAction(13, player, action))
                return false;
        }
        if(player.canTriggerSkill("") && player.pickTarget(action) && player.activateSkill("", action.target))
            return false;
        if(!player.hasActiveSkill("") && player.hp < player.maxHp)
        {
            if(handCount >= 2 && player.getCardCount("") == 0 && player.countSkillTokens("") < 2 && player.triggerSkill(""))
                return false;
            if(handCount - player.countSkillTokens("") >= 2 && player.getCardCount("") == 0 && player.triggerSkill(""))
                return false;
            if(player.countSuitForActionSlot("", action, 0) > 0 && this.view.skills.canUseSkill(player) && applyAction(3, player, action))
                return false;
        }
        if(player.canTriggerSkill("") && handCount > player.hp - 1 && tryTrapSkill(player, false, action) && player.activateTargetSkill("", action.target, action.values.get(0).intValue()))
            return false;
        if(player.hasAttackTarget() && player.turnCount > 0)
        {
            if(player.canTriggerSkill(""))
            {
                skillOptions.clear();
                skillOptions.quiet = true;
                skillOptions.forced = true;
                if(player.activateSkill("", state.players[player.killerSeat], skillOptions))
                    return false;
            }
            if(this.view.skills.tryUseSkill(player, true, action))
            {
                if(handCount == 1 && s == "" || player.triggerSkill(""))
                    this.view.shuffler.applyChoice(player, action);
                if(player.hasActiveSkill("") && player.getCardCount("") == 1)
                    assignCandidate(player, true, action);
                if(applyAction(1, player, action))
                    return false;
            }
        }
        if(player.canBeSaved() && player.turnCount > 0)
        {
            if(player.canTriggerSkill("") && this.view.skills.canUseSkillWith(player, true, action))
            {
                skillOptions.clear();
                skillOptions.quiet = true;
                skillOptions.forced = true;
                if(player.activateSkill("", action.target, skillOptions))
                    return false;
            }
            if(this.view.skills.tryUseSkill(player, true, action))
            {
                if(handCount == 1 && s == "" || player.triggerSkill(""))
                    this.view.shuffler.applyChoice(player, action);
                if(player.hasActiveSkill("") && player.getCardCount("") == 1)
                    assignCandidate(player, true, action);
                if(applyAction(1, player, action))
                    return false;
            }
        }
        if(player.canTriggerSkill("") && handCount > 0 && player.triggerSkill(""))
            return false;
        if(player.canTriggerSkill("") && handCount == 1 && player.triggerSkill(""))
            return false;
        if(player.countSuitForActionSlot("", action, 0) > 0)
        {
            if(this.view.events.selectNearestTarget(player, action) && player.canAct())
            {
                if(applyAction(9, player, action))
                    return false;
            } else
            if(action.label == "")
            {
                action.seat = 0;
                action.count = 0;
                if(applyAction(20, player, action))
                    return false;
            }
        }
        if(player.canTriggerSkill("") && player.hp < 2 && player.triggerSkill(""))
            return false;
        if(player.canTriggerSkill("") && handCount == 1 && player.triggerSkill(""))
            return false;
        if(player.canTriggerSkill("") && handCount == 1 && player.triggerSkill(""))
            return false;
        if(player.canTriggerSkill("") && handCount == 2 && player.triggerSkill(""))
            return false;
        if(handCount == 2 && player.triggerSkill(""))
            return false;
        if(player.hasActiveSkill("") && s != "")
        {
            if(this.view.tactics.pickDefenseTarget(player, action) > 0 && this.view.tactics.equipArmor(player, action))
                return false;
        }
        if(player.canTriggerSkill("") && findAreaTarget(player, "", action))
        {
            int claim = resolveClaim(player, action.target, "", true, false);
            if(claim > 0 && player.activateTargetSkill("", action.target, claim))
                return false;
        }
        if(!player.canTriggerSkill("") && player.countSuitForActionSlot("", action, 0) > 0 && player.canAct() && this.view.events.chooseAttackTarget(player, "", action) && applyAction(14, player, action))
            return false;
        if(player.countSuitForActionSlot("", action, 0) > 0 && player.canAct())
        {
            int firstValue = action.values.get(0).intValue();
            if(shouldUseAreaAttack(player, "") && applyAction(15, player, action))
                return false;
        }
        if(player.countSuitForActionSlot("", action, 0) > 0 && player.canAct())
        {
            int firstValue = action.values.get(0).intValue();
            if(shouldUseAreaAttack(player, "") && applyAction(16, player, action))
                return false;
        }
        if(player.canAct() && player.triggerSkill(""))
            return false;
        if(player.canTriggerSkill(""))
        {
            if(player.canBeSaved())
            {
                if(player.countSuitForActionSlot("", action, 0) > 0 && player.turnCount == 0 && this.view.skills.canUseSkillAt(player, action.cardIds.get(0).intValue()) && applyAction(4, player, action))
                    return false;
                if(this.view.skills.hasSkillReady(player) && player.activateSkill("", 1))
                    return false;
                if(player.turnCount > 0 && this.view.skills.tryUseSkill(player, true, action))
                {
                    if(handCount == 1 && s == "" || player.triggerSkill(""))
                        this.view.shuffler.applyChoice(player, action);
                    if(applyAction(1, player, action))
                        return false;
                }
            }
            if(player.canAct())
            {
                if(player.countSkillTokens("") > 0)
                {
                    if(player.pickCard("", action, player.findCardByName("", "", ""), player.countSuit("")) > 0 && this.view.events.chooseAttackTarget(player, "", action) && applyAction(14, player, action))
                        return false;
                } else
                if(player.countSkillTokens("") <= 1 && player.countSkillTokens("") != 0)
                {
                    if(player.pickCard("", action, player.countSuit(""), 0) > 0 && this.view.events.chooseAttackTarget(player, "", action) && applyAction(14, player, action))
                        return false;
                } else
                if(player.countSuitForActionSlot("", action, 0) > 0 && this.view.events.chooseAttackTarget(player, "", action) && applyAction(14, player, action))
                    return false;
            }
        }
        if(player.hasActiveSkill("") && state.lastTag != "" && player.countSuitForActionSlot("", action, 0) > 0 && player.canAct() && useAreaAttack(player, "", action.label, action.cardIds.get(0).intValue(), action))
        {
            if(this.view.events.canBeHit(player, action.target) && applyAction(18, player, action))
                return false;
        }
        if(player.findCardIndex("", action) > 0 && this.view.tactics.equipOffenseHorse(player, action))
            return false;
        if(player.findCardIndex("", action) > 0 && this.view.tactics.checkTargetValid(player, action.values.get(0).intValue(), false))
        {
            this.view.tactics.equipWeapon(player, action);
            return false;
        }
        if(player.hasActiveSkill("") && player.countSuitForActionSlot("", action, 0) > 0 && player.canAct() && this.view.events.findChainPair(player, action) && applyAction(19, player, action))
            return false;
        if(player.countSuitForActionSlot("", action, 0) > 0 && player.canAct() && useAreaAttack(player, "", action.label, action.cardIds.get(0).intValue(), action))
        {
            if(this.view.events.canBeHit(player, action.target) && applyAction(18, player, action))
                return false;
        }
        if(player.canTriggerSkill("") && player.canBeDueledBy(action))
        {
            if(player.canBeSaved() && this.view.skills.skillValue(player, action.target, skillOptions) > 0 && player.activateTargetSkill("", action.target, action.values.get(0).intValue()))
                return false;
            if(player.hasSkillCharge("") && player.activateTargetSkill("", action.target, action.values.get(0).intValue()))
                return false;
        }
        if(player.hasAttackTarget())
        {
            if(player.countSuitForActionSlot("", action, 0) > 0 && player.turnCount == 0 && this.view.skills.canUseSkillAt(player, action.cardIds.get(0).intValue()) && applyAction(4, player, action))
                return false;
            if(this.view.skills.hasSkillReady(player) && player.activateSkill("", 1))
                return false;
            if(player.turnCount > 0)
            {
                if(player.canTriggerSkill(""))
                {
                    skillOptions.clear();
                    skillOptions.quiet = true;
                    skillOptions.forced = true;
                    if(player.activateSkill("", state.players[player.killerSeat], skillOptions))
                        return false;
                }
                if(this.view.skills.tryUseSkill(player, true, action))
                {
                    if(handCount == 1 && s == "" || player.triggerSkill(""))
                        this.view.shuffler.applyChoice(player, action);
                    if(player.hasActiveSkill("") && player.getCardCount("") == 1)
                        assignCandidate(player, true, action);
                    if(applyAction(1, player, action))
                        return false;
                }
            }
            if(player.canTriggerSkill(""))
            {
                skillOptions.clear();
                skillOptions.quiet = true;
                skillOptions.forced = false;
                if(player.activateSkill("", state.players[player.killerSeat], skillOptions))
                    return false;
            }
            if(this.view.skills.tryUseSkill(player, true, action))
            {
                if(handCount == 1 && s == "" || player.triggerSkill(""))
                    this.view.shuffler.applyChoice(player, action);
                if(player.hasActiveSkill("") && player.getCardCount("") == 1)
                    assignCandidate(player, true, action);
                if(applyAction(1, player, action))
                    return false;
            }
        }
        if(player.canBeSaved())
        {
            if(player.turnCount == 0 && player.sourceSeat > 0 && state.players[player.sourceSeat].hasActiveSkill(""))
            {
                if(state.players[player.sourceSeat].challengerIndex > 0 && this.view.skills.skillValue(player, state.players[player.sourceSeat], action) > 0)
                {
                    action.seat = player.sourceSeat;
                    action.target = state.players[player.sourceSeat];
                    if(player.hasActiveSkill(""))
                    {
                        if(state.players[player.sourceSeat].challengerIndex > 1 || state.players[player.sourceSeat].describeRelation(player) == "")
                        {
                            if(applyAction(1, player, action))
                                return false;
                        }
                    } else
                    if(applyAction(1, player, action))
                        return false;
                }
            }
            if(player.countSuitForActionSlot("", action, 0) > 0 && player.turnCount == 0 && this.view.skills.canUseSkillAt(player, action.cardIds.get(0).intValue()) && applyAction(4, player, action))
                return false;
            if(this.view.skills.hasSkillReady(player) && player.activateSkill("", 1))
                return false;
            if(player.turnCount > 0)
            {
                if(player.canTriggerSkill("") && this.view.skills.canUseSkillWith(player, true, action))
                {
                    skillOptions.clear();
                    skillOptions.quiet = true;
                    skillOptions.forced = true;
                    if(player.activateSkill("", action.target, skillOptions))
                        return false;
                }
                if(this.view.skills.tryUseSkill(player, true, action))
                {
                    if(handCount == 1 && s == "" || player.triggerSkill(""))
                        this.view.shuffler.applyChoice(player, action);
                    if(player.hasActiveSkill("") && player.getCardCount("") == 1)
                        assignCandidate(player, true, action);
                    if(applyAction(1, player, action))
                        return false;
                }
            }
            if(player.canTriggerSkill("") && this.view.skills.canUseSkillWith(player, false, action))
            {
                skillOptions.clear();
                skillOptions.quiet = true;
                skillOptions.forced = false;
                if(player.activateSkill("", action.target, skillOptions))
                    return false;
            }
            if(player.bonusCount > 0 && (player.hasActiveSkill("") || s == "" || player.hasActiveSkill("") && player.getCardCount("") == 1))
            {
                if(this.view.skills.tryUseSkill(player, true, action))
                {
                    if(handCount == 1 && s == "" || player.triggerSkill(""))
                        this.view.shuffler.applyChoice(player, action);
                    if(player.hasActiveSkill("") && player.getCardCount("") == 1)
                        assignCandidate(player, true, action);
                    if(applyAction(1, player, action))
                        return false;
                }
            } else
            if(this.view.skills.tryUseSkill(player, false, action))
            {
                if(handCount == 1 && s == "" || player.triggerSkill(""))
                    this.view.shuffler.applyChoice(player, action);
                if(player.hasActiveSkill("") && player.getCardCount("") == 1)
                    assignCandidate(player, false, action);
                if(applyAction(1, player, action))
                    return false;
            }
        }
        if(handCount > 0 && player.getCardCount("") == 0 && player.triggerSkill(""))
            return false;
        if(player.getCardCount("") == 0 && player.triggerSkill(""))
            return false;
        if(player.countSuitForActionSlot("", action, 0) > 0 && player.canAct() && this.view.events.findChainPair(player, action) && applyAction(19, player, action))
            return false;
        if(player.getCardCount("") == 0 && player.triggerSkill(""))
            return false;
        if(player.countSuitForActionSlot("", action, 0) > 0 && player.canAct() && this.view.events.isSafeToEndTurn(player) && applyAction(5, player, action))
            return false;
        if(this.view.tactics.pickDefenseTarget(player, action) > 0 && this.view.tactics.equipArmor(player, action))
            return false;
        if(cardTotal > 0 && player.getCardCount("") == 0 && player.triggerSkill(""))
            return false;
        if(player.findCardIndex("", action) > 0 && this.view.tactics.equipDefenseHorse(player, action))
            return false;
        if(player.countSuitForActionSlot("", action, 0) > 0 && player.canAct() && findAreaTarget(player, "", action) && applyAction(11, player, action))
            return false;
        if(player.countSuitForActionSlot("", action, 0) > 0 && player.canAct() && findAreaTarget(player, "", action) && applyAction(10, player, action))
            return false;
        if(handCount > 0 && player.getCardCount("") == 0 && player.triggerSkill(""))
            return false;
        if(player.countSuitForActionSlot("", action, 0) > 0 && player.canAct() && this.view.events.canFinishTurn(player) && applyAction(7, player, action))
            return false;
        if(player.hasActiveSkill("") && player.hp < player.maxHp && player.countSuitForActionSlot("", action, 0) > 0 && this.view.skills.canUseSkill(player) && applyAction(3, player, action))
            return false;
        if(handCount > 2 && player.getCardCount("") == 0 && player.triggerSkill(""))
            return false;
        if(handCount >= 2 && player.triggerSkill(""))
            return false;
        if(handCount > 0 && player.getCardCount("") == 0 && player.triggerSkill(""))
            return false;
        if(player.canTriggerSkill("") && player.checkDesperate(true) && player.triggerSkill(""))
            return false;
        if(player.hp < player.maxHp && player.countSuitForActionSlot("", action, 0) > 0 && player.countSkillTokens("") > player.hp && applyAction(3, player, action))
            return false;
        if(player.getCardCount("") == 0 && player.triggerSkill(""))
            return false;
        if(player.countSuitForActionSlot("", action, 0) > 0 && action.label != "")
        {
            action.seat = 0;
            action.count = 0;
            if(applyAction(20, player, action))
                return false;
        }
        if(player.countSuitForActionSlot("", action, 0) > 0 && player.canAct() && player.skipFlag == 0 && this.view.events.canStrike(player) && this.view.events.canBeHit(player, action.values.get(0).intValue()) && applyAction(12, player, action))
            return false;
        if(player.countSuitForActionSlot("", action, 0) > 0 && player.canAct() && (handCount > 1 || (handCount == 1 && (player.hasActiveSkill("") || player.hasActiveSkill("") || player.hasActiveSkill("")))) && (!player.hasActiveSkill("") || player.hasActiveSkill("") && handCount - player.hp > 1))
        {
            if(this.view.events.pickLowestDefenseTarget(player, false, action) && applyAction(8, player, action))
                return false;
        }
        if(player.canTriggerSkill("") && (player.findCardIndex("", action) > 0 || player.findCardIndex("", action) > 0 || player.findCardIndex("", action) > 0 || player.findCardIndex("", action) > 0) && (player.canPlay(action) && player.activateTargetSkill("", action.target, action.values.get(0).intValue())))
            return false;
        if(player.canTriggerSkill("") && player.selectAllyTarget(action) && player.activateTargetSkill("", action.target, action.values.get(0).intValue()))
            return false;
        if(player.canTriggerSkill("") && player.chooseSpecialAttack(action))
            return player.activateTargetSkill("", action.target, action.amount);
        if(player.findCardIndex("", action) > 0)
        {
            if(this.view.tactics.checkTargetValid(player, action.values.get(0).intValue(), true))
            {
                this.view.tactics.equipWeapon(player, action);
                return false;
            }
            if(state.gameCode == 90)
            {
                this.view.tactics.recastWeapon(player, action.values.get(0).intValue());
                return false;
            }
        }
        if(player.findSkillTarget(action) && player.activateSkill("", action.target))
            return false;
        if(player.canTriggerSkill("") && player.canBeDueledBy(action) && player.countSkillTokens("") > 1 && player.activateTargetSkill("", action.target, action.values.get(0).intValue()))
            return false;
        if(player.canTriggerSkill("") && handCount > player.hp - 1 && tryTrapSkill(player, true, action) && player.activateTargetSkill("", action.target, action.values.get(0).intValue()))
            return false;
        if(player.activateSkill("", 2))
            return false;
        if(player.canTriggerSkill("") && player.findTargetPair(action) && player.activateTargetSkill("", action.target, action.partner))
            return false;
        if(player.canTriggerSkill("") && player.chooseSaveTarget(action) && player.activateTargetSkill("", action.target, action.amount))
            return false;
        if(player.canTriggerSkill("") && player.extraCards.size() > 0 && player.chooseDamageTarget(action) && player.activateTargetSkill("", action.target, action.amount))
            return false;
        if(player.canTriggerSkill("") && player.planAttack(action) && player.activateTargetSkill("", action.target, action.partner))
            return false;
        if(player.canTriggerSkill(""))
        {
            int targetSeat = player.findBestAttackTarget();
            if(targetSeat > 0 && player.activateSkill("", state.players[targetSeat]))
                return false;
        }
        if(player.canTriggerSkill(""))
        {
            int strikeValue = player.chooseAttackTarget2(action);
            if(strikeValue > 0 && player.activateTargetSkill("", action.target, strikeValue))
                return false;
        }
        return true;
    }

}
