/*
 * Resolves damage between seated players and picks targets for cards, over a ring of seats
 * numbered 1 to 8. applyDamage uses the shared GameState to check for prevention, adjust the
 * amount and offer redirection. It then subtracts hp and fires a long chain of named skill hooks
 * on the damaged player, the dealer and other seats. Last, it spreads elemental damage to chained
 * seats by calling itself. chooseTarget ranks each living seat through rankAgainst, then either
 * marks candidates for the human at seat 1 or stores the lowest-ranked seat in the Action for
 * automated play. Both methods walk seats clockwise from the acting seat and wrap from 8 back to
 * 1.
 */
package excel.game;

import excel.ui.ExcelSGS;
import java.util.Random;

public final class Combat {
    /**
     * Battle view used for the damage and status log lines; the weapon status logs reach its
     * shuffler.
     */
    private Battle view;
    /**
     * Shared game state: the seat array, gameStatus (0 means play continues; any other value makes
     * applyDamage do nothing), current and acting seat, autoPlay and pendingDamage.
     */
    private GameState state;
    private ExcelSGS ui;

    /**
     * Deals amount to source, the player whose hp drops, on behalf of target, the dealer, which
     * may be null. Returns false only when source falls to 0 hp or less, cannot be saved and
     * settleDeath runs; every prevented, redirected or completed hit returns true. fromTrick is
     * true for damage passed along a chain, which changes the log line and how 火杀 counts as fire.
     */
    private boolean applyDamage(Player source, Player target, int amount, boolean fromTrick, Action action) {
        // Three names from the action drive the branches below: the damage name, the trick name
        // (read only by the automated 反馈 decision) and the weapon.
        String skillName = action.damageName;
        String kind = action.trickName;
        String weapon = action.weaponName;
        // isLoss marks hp loss rather than damage: it skips prevention, bonuses, redirection and
        // most dealer-side and damage-taken hooks.
        boolean isLoss = false;
        // Chain and face-down state are captured on entry, because later steps unchain or flip
        // this player and the spread and 酒诗 checks must see the state from before the hit.
        boolean wasChained = source.chained;
        boolean wasFacedDown = source.flipped;
        boolean keepGoing = true;
        // A nonzero gameStatus means normal play is over, so nothing is applied and true is
        // returned.
        if (state.gameStatus != 0) {
            keepGoing = true;
        } else {
            // A hit with no dealer counts as loss, but the 闪电 check right after turns it back into
            // damage. 乱武, or a dealer with 绝情, always makes it loss.
            if (target == null) {
                isLoss = true;
            }

            if (skillName == "\u95ea\u7535") {   // "闪电"
                isLoss = false;
            }

            if (skillName == "\u4e71\u6b66") {   // "乱武"
                isLoss = true;
            }

            if (target != null && target.checkSkill("\u7edd\u60c5")) {   // "绝情"
                isLoss = true;
            }

            // Prevention cases, checked in order, each return true with hp untouched. Fog on the
            // damaged player blocks everything except 闪电, 雷杀 and 雷击. guardState 2 on the damaged
            // player or guardState 1 on the dealer also blocks the hit.
            if (!isLoss && source.fogCount > 0 && !skillName.equals("\u95ea\u7535")   // "闪电"
                    && !skillName.equals("\u96f7\u6740") && !skillName.equals("\u96f7\u51fb")) {   // "雷杀" / "雷击"
                view.log(source.seat, 0, "\u5927\u96fe\u7f2d\u7ed5\uff0c\u514d\u53d7\u96f7\u7535\u4ee5\u5916\u6240\u6709\u4f24\u5bb3");   // 大雾缭绕，免受雷电以外所有伤害
                keepGoing = true;
            } else if (!isLoss && source.guardState == 2) {
                view.log(source.seat, 0, "\u56fe\u5b88\uff0c\u9632\u6b62\u53d7\u5230\u4f24\u5bb3");   // 图守，防止受到伤害
                keepGoing = true;
            } else if (!isLoss && target != null && target.guardState == 1) {
                view.log(source.seat, 0, "\u4e0d\u53d7\u4f24\u5bb3(" + target.name + "\u56fe\u5b88)");   // 不受伤害 + (名字) + 图守
                keepGoing = true;
            } else {
                // Counts as fire: 火攻 and 业炎 always, 火杀 when passed on from a chain, and a direct
                // 火杀 not dealt with 青釭剑. Each bonus adds one, so a 1-point fire hit against 藤甲
                // with attackBonus2 set becomes 3.
                if (!isLoss && (skillName.equals("\u706b\u653b")   // "火攻"
                        || skillName.equals("\u4e1a\u708e")   // "业炎"
                        || skillName == "\u706b\u6740" && weapon != "\u9752\u91ed\u5251" && !fromTrick   // "火杀" + 非青釭剑 + !fromTrick
                        || skillName == "\u706b\u6740" && fromTrick)) {   // 火杀 + fromTrick
                    if (source.describeAgainst(target) == "\u85e4\u7532") {   // "藤甲"
                        amount++;
                        view.log(source.seat, 0, "\u88ab\u706b\u70e7\u85e4\u7532\uff0c\u4f24\u5bb3\u52a01");   // 被火烧藤甲，伤害加1
                    }

                    if (source.attackBonus2 > 0) {
                        amount++;
                        view.log(source.seat, 0, "\u72c2\u98ce\u52a9\u706b\uff0c\u4f24\u5bb3\u52a01");   // 狂风助火，伤害加1
                    }
                }

                // The cap runs after the fire bonuses, so a 3-point fire hit still becomes 1. It
                // is skipped only for a direct 杀, 雷杀 or 火杀 dealt with 青釭剑.
                if (source.describeAgainst(target) == "\u767d\u94f6\u72ee\u5b50" && amount > 1 && !isLoss   // "白银狮子"
                        && (fromTrick
                        || skillName != "\u6740" && skillName != "\u96f7\u6740" && skillName != "\u706b\u6740"   // "杀" / "雷杀" / "火杀"
                        || weapon != "\u9752\u91ed\u5251")) {   // weapon != "青釭剑"
                    amount = 1;
                    view.log(source.seat, 0, "\u72ee\u5b50\u52c7\u62b5\u6321\uff0c\u4f24\u5bb3\u4e3a1");   // 狮子勇抵挡，伤害为1
                }

                // Redirection is offered only for real damage with a known dealer. A successful
                // redirect returns true before any hp is removed, and it also skips the chain
                // spread at the end.
                if (target != null && !isLoss) {
                    int result;
                    tianxiang: {
                        // The block is labelled so that each failed condition can set result to 0
                        // and jump out, letting the damage land normally.
                        if (source.canTriggerSkill("\u5929\u9999")) {   // "天香"
                            source.skills.messages.add(new StringBuilder("\u53d1\u52a8\u6280\u80fd").append("\u5929\u9999").toString());   // 发动技能 + "天香"
                            if ("\u5929\u9999" == "\u5929\u9999") {   // "天香"
                                Match match = source.context;
                                boolean stateFlag = match.state.debug;
                                Action pick = new Action();
                                // Requires that the player can act and holds a card of either
                                // listed suit; the returned slot is nonzero when such a card is
                                // found.
                                if (source.canAct && source.findSuitCard("\u7ea2\u6843", "\u9ed1\u6843") != 0) {   // "红桃" / "黑桃"
                                    int targetSeat;
                                    int cardSlot;
                                    // Seat 1 without autoPlay is the human. The human gets a
                                    // yes/no question, then a prompt that fills pendingTarget and
                                    // pendingCard; cancelling either one falls through to normal
                                    // damage.
                                    if (source.seat == 1 && !match.state.autoPlay) {
                                        match.battle.ask("\u662f\u5426\u53d1\u52a8\u3010\u5929\u9999\u3011\uff1f");   // 是否发动【天香】？
                                        if (!match.state.confirmed) {
                                            result = 0;
                                            break tianxiang;
                                        }

                                        match.battle.view.pendingSkill = "\u5929\u9999";
                                        match.battle.prompt("\u8bf7\u9009\u62e9\u3010\u5929\u9999\u3011\u7684\u724c\u548c\u89d2\u8272\uff01");   // 请选择【天香】的牌和角色！
                                        if (!match.state.confirmed) {
                                            result = 0;
                                            break tianxiang;
                                        }

                                        targetSeat = match.state.pendingTarget;
                                        cardSlot = match.state.pendingCard;
                                    } else {
                                        // Automated play first tries a suited card other than the
                                        // slot findCard reports for 桃, so that card is kept, and
                                        // falls back to any suited card. pickRedirectTarget must
                                        // also agree, and it fills pick.targetSeat.
                                        cardSlot = source.findSuitCardExcluding("\u7ea2\u6843", "\u9ed1\u6843", source.findCard("\u6843", pick, 0));   // "红桃" / "黑桃", "桃"
                                        if (cardSlot == 0) {
                                            cardSlot = source.findSuitCard("\u7ea2\u6843", "\u9ed1\u6843");   // "红桃" / "黑桃"
                                        }

                                        if (cardSlot == 0 || !match.pickRedirectTarget(source, target, amount, cardSlot, pick)) {
                                            result = 0;
                                            break tianxiang;
                                        }

                                        targetSeat = pick.targetSeat;
                                    }

                                    // The card value is read before the discard so the log can
                                    // show it.
                                    int cardValue = source.cardAt(cardSlot);

                                    source.discardCard(cardSlot, "\u5929\u9999");   // "天香"
                                    match.battle.log(source.seat, targetSeat, "\u53d1\u8d77\u6280\u80fd\u3010\u5929\u9999\u3011\uff0c\u5c06\u4f24\u5bb3\u8f6c\u79fb\u7ed9" + match.state.seats[targetSeat].name, true, cardValue, "\u5929\u9999", "\u5929\u9999");   // 发起技能【天香】，将伤害转移给 + (名字)
                                    Player redTarget = match.state.seats[targetSeat];
                                    if (match.state.debug) {
                                        new StringBuilder(String.valueOf(redTarget.name)).append("\u88ab\u5929\u9999").toString();   // 被天香
                                    }

                                    // The redirect target holds a current action only for the
                                    // length of its own dealDamage call, and the action is cleared
                                    // afterwards either way.
                                    redTarget.setCurrentAction("\u6740");
                                    // Only when dealDamage returns true does the redirect target
                                    // draw cards equal to its missing hp, or maxHp if hp went
                                    // negative. For example, maxHp 4 and hp 1 afterwards draws 3.
                                    if (match.battle.combat.dealDamage(redTarget, target, amount, action)) {
                                        int loss;
                                        if (redTarget.hp < 0) {
                                            loss = redTarget.maxHp;
                                        } else {
                                            loss = redTarget.maxHp - redTarget.hp;
                                        }

                                        match.battle.combat.drawCards(redTarget, loss);
                                        if (match.state.gameStatus == 0) {
                                            match.battle.log(redTarget.seat, 0, "\u6478\u8d77" + loss + "\u5f20\u724c");   // 摸起 + loss + "张牌"
                                        }
                                    }

                                    redTarget.setCurrentAction("");
                                    result = 1;
                                } else {
                                    result = 0;
                                }
                            } else {
                                result = 0;
                            }
                        } else {
                            result = 0;
                        }
                    }

                    if (result != 0) {
                        return true;
                    }
                }

                // Old hp is kept for 不屈, which receives the value from before this hit.
                int oldHp = source.hp;

                // From here the hit lands. hp may reach zero or below; the dying check comes only
                // after the dealer-side hooks.
                source.hp -= amount;
                // Three log wordings: passed-on damage, hp loss and plain damage, with fromTrick
                // taking precedence over isLoss.
                if (fromTrick) {
                    view.log(source.seat, 0, "\u53d7\u5230\u4f20\u5bfc" + skillName + "\u4f24\u5bb3\uff0c\u6389\u8840" + amount + "\u70b9", true, 0, "\u6389\u8840", "");   // "受到传导" + 名字 + "伤害，掉血" + 数字 + "点"
                } else if (isLoss) {
                    view.log(source.seat, 0, "\u6d41\u5931" + amount + "\u70b9\u4f53\u529b", true, 0, "\u6d41\u5931", "");   // "流失" + 数字 + "点体力"
                } else {
                    view.log(source.seat, 0, "\u6389\u8840" + amount + "\u70b9", true, 0, "\u6389\u8840", "");   // "掉血" + 数字 + "点"
                }

                // Dealer-side hooks: 狂暴 always fires. For anything but 闪电, 狂骨 also fires, and if
                // the damaged player can trigger 武魂 and the dealer is alive, the damage is added
                // to the dealer's running nightmare mark total.
                if (target != null && !isLoss) {
                    target.fireSkill("\u72c2\u66b4", amount);   // "狂暴"
                    if (skillName != "\u95ea\u7535") {   // "闪电"
                        target.fireSkill("\u72c2\u9aa8", source, amount);   // "狂骨"
                        if (source.canTriggerSkill("\u6b66\u9b42") && !target.dead) {   // "武魂"
                            target.nightmareMarks += amount;
                            view.log(target.seat, 0, "\u83b7\u5f97\u68a6\u9b47" + amount + "\u679a, \u7d2f\u8ba1" + target.nightmareMarks + "\u679a", true, 0, "", "\u6b66\u9b42");   // 获得梦魇 + 数字 + "枚, 累计" + 数字 + "枚"
                        }
                    }
                }

                if (target != null && !isLoss) {
                    // 暴虐 fires on whoever's turn it is, not on the dealer, with the dealer as its
                    // argument.
                    state.seats[state.currentSeat].fireSkill("\u66b4\u8650", target);   // "暴虐"
                }

                source.fireSkill("\u4e0d\u5c48", oldHp);   // "不屈"
                // At 0 hp or below, canSaveFromDying decides, and pendingDamage is cleared either
                // way. Only an unsaved player is settled as dead, which stops the post-damage
                // hooks and is the only path that returns false.
                if (source.hp <= 0) {
                    if (!canSaveFromDying(source, target)) {
                        state.pendingDamage = 0;
                        settleDeath(source, target, isLoss);
                        keepGoing = false;
                    } else {
                        state.pendingDamage = 0;
                    }
                }

                // Post-damage hooks run only while the damaged player is still alive.
                if (keepGoing) {
                    source.checkSkill("\u4f24\u901d");   // "伤逝"
                    source.checkSkill("\u6301\u91cd");   // "持重"
                    if (!isLoss) {
                        source.checkSkill("\u667a\u8fdf");   // "智迟"
                        source.fireSkill("\u72c2\u66b4", amount);   // "狂暴"
                    }

                    // When state.maxScore is 90, a 主公 at 4 hp or less is reset: pending judgement
                    // cards and every status are cleared, hp and maxHp become 4, cost and tag come
                    // from GameData.heroes2, and a new avatar is drawn. Setting gameStatus to 9
                    // and returning early skips all remaining hooks and the chain spread.
                    if (state.maxScore == 90 && !state.finished && source.role == "\u4e3b\u516c" && source.hp <= 4) {   // "主公"
                        source.controller.log(source.seat, 0, "\u66b4\u6012\u4e86\uff01");   // 暴怒了！
                        if (source.indulgenceCard > 0) {
                            source.controller.log(source.seat, 0, "\u5f03\u6389\u4e50\u5224\u5b9a\u724c", false, source.indulgenceCard);   // 弃掉乐判定牌
                            source.clearIndulgence();
                        }

                        if (source.lightningCard > 0) {
                            source.controller.log(source.seat, 0, "\u5f03\u6389\u95ea\u7535\u5224\u5b9a\u724c", false, source.lightningCard);   // 弃掉闪电判定牌
                            source.clearLightning();
                        }

                        if (source.cutOffCard > 0) {
                            source.controller.log(source.seat, 0, "\u5f03\u6389\u5224\u5b9a\u724c\u65ad", false, source.cutOffCard);   // 弃掉判定牌断
                            source.clearCutOff();
                        }

                        if (source.poisoned) {
                            source.controller.log(source.seat, 0, "\u89e3\u9664\u4e2d\u6bd2\u72b6\u6001");   // 解除中毒状态
                            source.curePoison();
                        }

                        if (source.silenced) {
                            source.controller.log(source.seat, 0, "\u89e3\u9664\u7981\u6b62\u72b6\u6001");   // 解除禁止状态
                            source.clearSilence();
                        }

                        if (source.paralyzed) {
                            source.controller.log(source.seat, 0, "\u89e3\u9664\u9ebb\u75f9\u72b6\u6001");   // 解除麻痹状态
                            source.clearParalysis();
                        }

                        if (source.chained) {
                            source.controller.log(source.seat, 0, "\u89e3\u9664\u8fde\u73af\u72b6\u6001");   // 解除连环状态
                            source.unchain();
                        }

                        if (source.flipped) {
                            source.controller.log(source.seat, 0, "\u89e3\u9664\u7ffb\u9762\u72b6\u6001");   // 解除翻面状态
                            source.flipped = false;
                        }

                        source.hp = 4;
                        source.maxHp = 4;
                        source.cost = GameData.heroes2[source.heroIndex].baseCost;
                        source.tag = GameData.heroes2[source.heroIndex].baseTag;
                        source.avatar = source.controller.view.drawGeneral(source.seat);
                        // Skill ids 123 to 125 are granted only at level 2 or lower.
                        if (source.level <= 2) {
                            source.grantSkill(123);
                            source.grantSkill(124);
                            source.grantSkill(125);
                        }

                        state.gameStatus = 9;
                        return true;
                    }

                    if (!isLoss) {
                        source.fireSkill("\u5f52\u5fc3", target, amount);   // "归心"
                        source.fireSkill("\u6743\u8ba1", amount);   // "权计"
                    }

                    // Only the 杀 family reaches here, and never as loss. target is non-null here,
                    // because only 闪电 turns a dealer-less hit back into damage.
                    if (!isLoss && (skillName == "\u6740" || skillName == "\u706b\u6740" || skillName == "\u96f7\u6740")) {   // 杀 / 火杀 / 雷杀
                        // Only the first living seat, in order 1 to 8, that can trigger 悲歌 fires
                        // it.
                        for (int seatIndex = 1; seatIndex <= 8; seatIndex++) {
                            if (!state.seats[seatIndex].dead && state.seats[seatIndex].canTriggerSkill("\u60b2\u6b4c")) {   // "悲歌"
                                state.seats[seatIndex].fireSkill("\u60b2\u6b4c", source, target);   // "悲歌"
                                break;
                            }
                        }

                        // Each of these weapons sets a status flag on the damaged player. These
                        // are the same flags the 主公 reset above clears.
                        if (weapon == "\u5415\u5e03\u4e4b\u5f13") {   // "吕布之弓"
                            Controller controller = view.shuffler;
                            boolean debugFlag = controller.state.debug;
                            source.paralyzed = true;
                            controller.controller.log(source.seat, 0, "\u88ab\u5415\u5e03\u4e4b\u5f13\uff08\u9ebb\u75f9\u653b\u51fb\uff09\u51fb\u4e2d\uff0c\u4e0b\u4e2a\u56de\u5408\u5185\u65e0\u6cd5\u4f7f\u7528\u3010\u6740\u3011", true, 0, "\u5415\u5e03\u4e4b\u5f13", "");   // 被吕布之弓（麻痹攻击）击中，下个回合内无法使用【杀】
                        }

                        if (weapon == "\u674e\u5e7f\u4e4b\u5f13") {   // "李广之弓"
                            Controller controller = view.shuffler;
                            boolean debugFlag = controller.state.debug;
                            source.silenced = true;
                            controller.controller.log(source.seat, 0, "\u88ab\u674e\u5e7f\u4e4b\u5f13\uff08\u7981\u5492\u653b\u51fb\uff09\u51fb\u4e2d\uff0c\u4e0b\u4e2a\u56de\u5408\u5185\u65e0\u6cd5\u4f7f\u7528\u9526\u56ca\u724c", true, 0, "\u674e\u5e7f\u4e4b\u5f13", "");   // 被李广之弓（禁咒攻击）击中，下个回合内无法使用锦囊牌
                        }

                        if (weapon == "\u91d1\u706b\u7f50\u70ae") {   // "金火罐炮"
                            Controller controller = view.shuffler;
                            boolean debugFlag = controller.state.debug;
                            source.poisoned = true;
                            controller.controller.log(source.seat, 0, "\u88ab\u91d1\u706b\u7f50\u70ae\uff08\u4e2d\u6bd2\u653b\u51fb\uff09\u51fb\u4e2d\uff0c\u4e2d\u6bd2\u4e86\uff01", true, 0, "\u91d1\u706b\u7f50\u70ae", "");   // 被金火罐炮（中毒攻击）击中，中毒了！
                        }

                        target.fireSkill("\u70c8\u5203", source);   // "烈刃"
                        target.fireSkill("\u7834\u519b", source);   // "破军"
                    }

                    // Retaliation hooks need two different seats, so self-inflicted damage skips
                    // them.
                    if (target != null && !isLoss) {
                        if (source.seat != target.seat) {
                            source.fireSkill("\u6069\u6028", target, 2);   // "恩怨"
                        }

                        if (source.seat != target.seat) {
                            source.fireSkill("\u521a\u70c8", target);   // "刚烈"
                        }

                        if (source.seat != target.seat) {
                            source.fireSkill("\u667a\u611a", target);   // "智愚"
                        }
                    }

                    // These three damage-taken hooks also run for 闪电, which can arrive with no
                    // dealer.
                    if (target != null && !isLoss || skillName == "\u95ea\u7535") {   // 闪电
                        source.fireSkill("\u9057\u8ba1", amount);   // "遗计"
                        source.fireSkill("\u8282\u547d", amount);   // "节命"
                        source.fireSkill("\u65b0\u751f", amount);   // "新生"
                    }

                    // Uses the face-down flag captured on entry, not the current one.
                    if (!isLoss && wasFacedDown) {
                        source.fireSkill("\u9152\u8bd7", 3);   // "酒诗"
                    }

                    if (!isLoss) {
                        source.fireSkill("\u5fcd\u6212", amount);   // "忍戒"
                    }

                    // 奸雄 receives the whole action and fires only when the action carries cards.
                    if (!isLoss && action.cards.size() > 0) {
                        source.fireCardSkill("\u5978\u96c4", action);   // "奸雄"
                    }

                    // 反馈 lets the damaged player take one card from the dealer. Every refusal or
                    // failed condition breaks out of the label, and the remaining hooks still run.
                    feedback: {
                        if (target != null && !isLoss && source.canTriggerSkill("\u53cd\u9988")) {   // "反馈"
                            source.skills.messages.add(new StringBuilder("\u53d1\u52a8\u6280\u80fd").append("\u53cd\u9988").toString());   // 发动技能 + "反馈"
                            if ("\u53cd\u9988" == "\u53cd\u9988") {   // "反馈"
                                Match match = source.context;
                                boolean flag = match.state.debug;
                                int targetHand = target.totalCardCount();
                                int targetHandCount = target.handCardCount();
                                // Needs a taker that can act and a living dealer holding at least
                                // one card in any zone.
                                if (source.canAct && !target.dead && targetHand != 0) {
                                    int chosenCard;
                                    if (source.seat == 1 && !match.state.autoPlay) {
                                        // When the human damaged themself, 反馈 is offered only if
                                        // they hold something besides hand cards; a total equal to
                                        // the hand count means no equipment.
                                        if (source.seat == target.seat) {
                                            if (targetHand == targetHandCount) {
                                                break feedback;
                                            }

                                            match.battle.ask("\u662f\u5426\u5bf9\u81ea\u5df1\u53d1\u52a8\u53cd\u9988\uff1f");   // 是否对自己发动反馈？
                                        } else {
                                            match.battle.ask("\u662f\u5426\u5bf9" + target.name + "\u53d1\u52a8\u53cd\u9988\uff1f");   // 是否对 + (名字) + 发动反馈？
                                        }

                                        if (!match.state.confirmed) {
                                            break feedback;
                                        }

                                        target.setCurrentAction("\u53cd\u9988");
                                        match.battle.view.pendingSkill = "\u53cd\u9988";
                                        match.battle.view.pendingSeat = target.seat;
                                        match.battle.prompt("\u8bf7\u9009\u62e9\u53cd\u9988\u7684\u7269\u4ef6");   // 请选择反馈的物件
                                        if (!match.state.confirmed) {
                                            break feedback;
                                        }

                                        chosenCard = match.state.pendingPick;
                                    } else if (target.seat == source.seat) {
                                        if (source.describeAgainst(source) != "\u767d\u94f6\u72ee\u5b50") {   // "白银狮子"
                                            break feedback;
                                        }

                                        chosenCard = 29;
                                    } else {
                                        // Automated choice against another player: always take
                                        // from a hostile or not-friendly dealer. From a friend,
                                        // take only after 南蛮入侵 or 万箭齐发, and then only in three
                                        // cases: the friend holds more than 4 hand cards, the
                                        // taker is at 1 hp while the friend is above 1 with 2 or
                                        // more hand cards, or the friend has 枭姬 and equipment.
                                        int cardCount = target.totalCardCount();
                                        int handCount = target.handCardCount();
                                        int shouldTake;
                                        if (cardCount != 0) {
                                            if (match.battle.combat.isHostile(source, target)) {
                                                shouldTake = 1;
                                            } else if (!match.battle.combat.isFriendly(source, target)) {
                                                shouldTake = 1;
                                            } else if (kind == "\u5357\u86ee\u5165\u4fb5" || kind == "\u4e07\u7bad\u9f50\u53d1") {   // "南蛮入侵" / "万箭齐发"
                                                if (handCount > 4) {
                                                    shouldTake = 1;
                                                } else if (source.hp == 1 && target.hp > 1 && handCount > 1) {
                                                    shouldTake = 1;
                                                } else if (target.hasSkill("\u67ad\u59ec") && cardCount - handCount > 0) {   // "枭姬"
                                                    shouldTake = 1;
                                                } else {
                                                    shouldTake = 0;
                                                }
                                            } else {
                                                shouldTake = 0;
                                            }
                                        } else {
                                            shouldTake = 0;
                                        }

                                        if (shouldTake == 0) {
                                            break feedback;
                                        }

                                        // From a friend, the card comes from equipment when the
                                        // friend has 枭姬 and equipment, otherwise from the hand;
                                        // for anyone else pickBestCard chooses.
                                        if (match.battle.combat.isFriendly(source, target)) {
                                            String zone = target.hasSkill("\u67ad\u59ec") && targetHand - targetHandCount > 0 ? "\u88c5\u5907" : "\u624b\u724c";   // "枭姬", "装备" / "手牌"
                                            chosenCard = match.battle.combat.pickCardFromZone(source, target, zone);
                                        } else {
                                            chosenCard = match.battle.combat.pickBestCard(source, target);
                                        }
                                    }

                                    // Slots 28 to 31 are equipment, logged as weapon, armour,
                                    // defensive horse and attacking horse. Any other positive
                                    // choice is replaced by a random hand slot from 1 to the hand
                                    // size, so the exact hand card picked earlier is never used.
                                    if (chosenCard > 0) {
                                        int handCount = target.handCardCount();
                                        if (chosenCard != 0) {
                                            int pickedCard = target.cardAt(chosenCard);
                                            switch (chosenCard) {
                                                case 28:
                                                    match.battle.log(source.seat, target.seat, "\u53d1\u52a8\u6280\u80fd\u3010\u53cd\u9988\u3011\uff0c\u53d6\u8d70\u4e86" + target.name + "\u7684\u6b66\u5668", false, pickedCard, "\u53cd\u9988", "\u53cd\u9988");   // 发动技能【反馈】，取走了 + (名字) + 的武器
                                                    break;
                                                case 29:
                                                    match.battle.log(source.seat, target.seat, "\u53d1\u52a8\u6280\u80fd\u3010\u53cd\u9988\u3011\uff0c\u53d6\u8d70\u4e86" + target.name + "\u7684\u9632\u5177", false, pickedCard, "\u53cd\u9988", "\u53cd\u9988");   // 发动技能【反馈】，取走了 + (名字) + 的防具
                                                    break;
                                                case 30:
                                                    match.battle.log(source.seat, target.seat, "\u53d1\u52a8\u6280\u80fd\u3010\u53cd\u9988\u3011\uff0c\u53d6\u8d70\u4e86" + target.name + "\u7684\u9632\u5fa1\u9a6c", false, pickedCard, "\u53cd\u9988", "\u53cd\u9988");   // 发动技能【反馈】，取走了 + (名字) + 的防御马
                                                    break;
                                                case 31:
                                                    match.battle.log(source.seat, target.seat, "\u53d1\u52a8\u6280\u80fd\u3010\u53cd\u9988\u3011\uff0c\u53d6\u8d70\u4e86" + target.name + "\u7684\u653b\u51fb\u9a6c", false, pickedCard, "\u53cd\u9988", "\u53cd\u9988");   // 发动技能【反馈】，取走了 + (名字) + 的攻击马
                                                    break;
                                                default:
                                                    chosenCard = new Random().nextInt(handCount) + 1;
                                                    pickedCard = target.cardAt(chosenCard);
                                                    // A hand card's value appears in the log only when
                                                    // seat 1 is the taker or the one losing the card;
                                                    // otherwise 0 is logged.
                                                    if (source.seat != 1 && target.seat != 1) {
                                                        match.battle.log(source.seat, target.seat, "\u53d1\u52a8\u6280\u80fd\u3010\u53cd\u9988\u3011\uff0c\u62bd\u53d6\u4e86" + target.name + "\u7684\u4e00\u5f20\u624b\u724c", false, 0, "\u53cd\u9988", "\u53cd\u9988");   // 发动技能【反馈】，抽取了 + (名字) + 的一张手牌
                                                    } else {
                                                        match.battle.log(source.seat, target.seat, "\u53d1\u52a8\u6280\u80fd\u3010\u53cd\u9988\u3011\uff0c\u62bd\u53d6\u4e86" + target.name + "\u7684\u4e00\u5f20\u624b\u724c", false, pickedCard, "\u53cd\u9988", "\u53cd\u9988");   // 发动技能【反馈】，抽取了 + (名字) + 的一张手牌
                                                    }
                                                    break;
                                            }

                                            // The card is discarded from the dealer, then given to
                                            // the taker, followed by a one-second pause.
                                            target.discardCard(chosenCard, "\u88ab\u53cd\u9988");   // "被反馈"
                                            source.gainCard(pickedCard);
                                            match.battle.combat.pause(1000L);
                                        }
                                    }
                                }
                            }
                        }
                    }

                    if (target != null && !isLoss || skillName == "\u95ea\u7535") {   // 闪电
                        source.checkSkill("\u653e\u9010");   // "放逐"
                    }
                }

                // Elemental damage spreads to every other chained, living player
                if (state.gameStatus == 0 && wasChained && !isLoss && (skillName.equals("\u4e1a\u708e")   // 业炎
                        || skillName == "\u96f7\u6740"   // 雷杀
                        || skillName == "\u706b\u6740"   // 火杀
                        || skillName == "\u96f7\u51fb"   // 雷击
                        || skillName == "\u95ea\u7535"   // 闪电
                        || skillName == "\u706b\u653b")) {   // 火攻
                    // The damaged player is unchained first. Then each other living, chained seat
                    // is visited clockwise from the next seat, wrapping 8 to 1, until the walk
                    // returns to this seat or gameStatus changes. From seat 7 the order is 8, 1, 2
                    // through 6.
                    source.unchain();
                    int seatIndex = source.seat + 1;
                    if (seatIndex > 8) {
                        seatIndex = 1;
                    }

                    while (seatIndex != source.seat && state.gameStatus == 0) {
                        // Seats whose armour check against the dealer returns 黄金铠 are skipped and
                        // stay chained.
                        if (!state.seats[seatIndex].dead && state.seats[seatIndex].chained && state.seats[seatIndex].describeAgainst(target) != "\u9ec4\u91d1\u94e0") {   // "黄金铠"
                            state.seats[seatIndex].setCurrentAction(skillName);
                            // Unchaining before the recursive call means that call captures
                            // wasChained as false, so a passed-on hit never starts a second
                            // spread.
                            state.seats[seatIndex].unchain();
                            // 闪电 is passed on with the seat as its own dealer; other kinds keep
                            // the original dealer. The call uses this hit's amount after its fire
                            // bonus and cap, with fromTrick true, so the bonuses and cap run again
                            // against the new receiver.
                            if (skillName == "\u95ea\u7535") {   // "闪电"
                                applyDamage(state.seats[seatIndex], state.seats[seatIndex], amount, true, action);
                            } else {
                                applyDamage(state.seats[seatIndex], target, amount, true, action);
                            }

                            state.seats[seatIndex].setCurrentAction("");
                        }

                        seatIndex++;
                        if (seatIndex > 8) {
                            seatIndex = 1;
                        }
                    }
                }
            }
        }

        // keepGoing is false only after an unsaved death.
        return keepGoing;
    }

    /**
     * Marks candidate seats for a card of kind used by source and, in automated play, stores the
     * best one in action. Up to three seat numbers are excluded. Lower rankAgainst values mean
     * better targets, and 999 or more means the seat cannot be chosen. Returns whether at least
     * one candidate exists, with 离间 needing two.
     */
    private boolean chooseTarget(Player source, String kind, String label, int amount, int excluded1, int excluded2, int excluded3, Action action) {
        // 998 is the starting best rank. If it is still 998 at the end, no seat ranked below it
        // and automated play gives up.
        int bestValue = 998;
        int count = 0;
        int bestSeat = 0;

        state.actingSeat = source.seat;
        // When no amount is given, the first card of the action is used as the amount passed to
        // rankAgainst and canUseCard.
        if (amount == 0 && action.cards.size() > 0) {
            amount = (Integer)action.cards.get(0);
        }

        // An empty label falls back to the action's default name.
        String defaultName;
        if (label == "") {
            defaultName = action.defaultName;
        } else {
            defaultName = label;
        }

        // The human's 杀 skips ranking. If the preferred seat is alive and is not a 空城 holder with
        // an empty hand, only that seat is marked and true is returned; otherwise the result is
        // false.
        if (kind == "\u6740" && source.seat == 1 && !state.autoPlay && !source.isRestricted() && source.canAttack()) {   // "杀"
            for (int seatIndex = 1; seatIndex <= 8; seatIndex++) {
                if (seatIndex == source.preferredTarget && !state.seats[seatIndex].dead && (!state.seats[seatIndex].hasSkill("\u7a7a\u57ce") || state.seats[seatIndex].handCardCount() > 0)) {   // "空城"
                    state.seats[seatIndex].targetMark = 1;
                    return true;
                }
            }

            return false;
        }

        // Clockwise scan from the next seat, wrapping 8 to 1 and stopping back at source, so
        // source itself is never ranked here.
        int seatIndex = source.seat + 1;
        if (seatIndex > 8) {
            seatIndex = 1;
            bestSeat = 0;
            count = 0;
            bestValue = 998;
        }

        while (seatIndex != source.seat) {
            int status;
            int nextBest;
            evaluate: {
                status = 0;
                // Dead and excluded seats keep whatever targetMark they already had.
                if (!state.seats[seatIndex].dead && seatIndex != excluded1 && seatIndex != excluded2 && seatIndex != excluded3) {
                    int rank = rankAgainst(source, state.seats[seatIndex], kind, amount, defaultName);
                    new StringBuilder(String.valueOf(source.name)).append("(").append(source.role).append(")").toString();
                    new StringBuilder(String.valueOf(kind)).append(state.seats[seatIndex].name).append("(").append(state.seats[seatIndex].apparentRole).append(")\u9632\u5fa1\u7cfb\u6570").append(rank).toString();   // 防御系数
                    // A rank of 999 or more marks the seat -1 and leaves it out of the count.
                    if (rank >= 999) {
                        status = -1;
                        nextBest = bestValue;
                        break evaluate;
                    }

                    status = 1;
                    // Every other seat is marked 1 and counted. bestValue ends as the lowest rank
                    // seen, and bestSeat is the first seat that reached it. With rank 50 at seat 3
                    // and 20 at seat 5 the result is seat 5 with 20, and a later seat that ties at
                    // 20 does not replace it.
                    if (rank < bestValue) {
                        bestValue = rank;
                        bestSeat = seatIndex;
                    } else {
                        rank = bestValue;
                    }

                    nextBest = rank;
                } else {
                    nextBest = bestValue;
                }
            }

            if (status == 1) {
                count++;
                state.seats[seatIndex].targetMark = 1;
            } else if (status == -1) {
                state.seats[seatIndex].targetMark = -1;
            }

            seatIndex++;
            if (seatIndex > 8) {
                seatIndex = 1;
                bestValue = nextBest;
            } else {
                bestValue = nextBest;
            }
        }

        // 火攻 and 连环 may also target source itself. That adds to the count and the marks but never
        // makes source the bestSeat.
        if ((kind == "\u706b\u653b" || kind == "\u8fde\u73af") && canUseCard(source, source, kind, amount, defaultName)) {   // "火攻" / "连环"
            count++;
            source.targetMark = 1;
        }

        boolean result;
        if (count == 0) {
            result = false;
        } else {
            if (kind == "\u79bb\u95f4" && count < 2) {   // "离间" needs at least two targets
                return false;
            }

            // The human gets true with the marks set and picks a seat elsewhere. Automated play
            // needs a ranked seat, and then action.targetSeat and action.target are filled.
            if (source.seat == 1 && !state.autoPlay) {
                result = true;
            } else {
                // If source was the only seat counted, bestSeat is still 0 and automated play
                // returns false.
                if (bestSeat == 0) {
                    return false;
                }

                if (bestValue == 998) {
                    return false;
                }

                action.targetSeat = bestSeat;
                action.target = state.seats[bestSeat];
                result = true;
            }
        }

        return result;
    }

}
