package excel.game;

import excel.ui.ExcelSGS;
import java.util.ArrayList;
import java.util.Random;

public final class CardResolver {
    private Battle view;
    private GameState state;
    private ExcelSGS ui;

    // 选择要从 target 处取走的位置（28-31 为装备区，32 为手牌），0 表示不取
    public final int chooseTakeSlot(Player source, Player target, String prompt) {
        Random rng = new Random();
        int roll = rng.nextInt(100);
        int handCount = target.getHandCount();

        int answer = 0;
        boolean hasDistanceSkill = target.hasActiveSkill("");

        boolean canTrigger = !hasDistanceSkill;
        if (state.mode == 90 && target.faction == "") {
            canTrigger = false;
        }
        if (view.rules.isEnemyPair(source, target) && target.getCardName() == "") {
            if (handCount > 1) {
                canTrigger = true;
            }
            if (target.hasActiveSkill("")) {
                canTrigger = true;
            }
        }

        ArrayList<Integer> safePositions = new ArrayList<Integer>();
        safePositions.clear();

        if (target.weaponSlot > 0 && prompt != "" && canTrigger) {
            if (prompt == "") {
                answer = 28;
                return answer;
            }

            if (!target.hasActiveSkill("")) {
                if (source.armorCount > 0 && roll < 50) {
                    answer = 28;
                    return answer;
                }
                if (Registry.cards[target.weaponSlot].label == "" && roll < 80) {
                    answer = 28;
                    return answer;
                }
                safePositions.add(28);
            } else {
                if (Registry.cards[target.weaponSlot].label == "" && roll < 50) {
                    answer = 28;
                    return answer;
                }
            }
        }

        if (target.armorSlot2 > 0 && prompt != "") {
            if (prompt == "") {
                answer = 29;
                return answer;
            }
            if (target.relationTo(target) == "" && target.hp < target.maxHp) {
                if (canReach(source, target)) {
                    answer = 29;
                    return answer;
                }
            } else if (!target.hasActiveSkill("")) {
                if (roll < 80) {
                    answer = 29;
                    return answer;
                }
                if (target.relationTo(target) == "" && (target.hasActiveSkill("") || target.hasActiveSkill(""))) {
                    answer = 29;
                    return answer;
                }
                safePositions.add(29);
            } else {
                if (target.relationTo(target) == "" && roll < 20) {
                    safePositions.add(29);
                }
            }
        }

        if (target.armorCount > 0 && prompt != "") {
            if (prompt == "") {
                answer = 30;
                return answer;
            }
            if (!target.hasActiveSkill("")) {
                if (roll < 75) {
                    answer = 30;
                    return answer;
                }
                safePositions.add(30);
            }
        }

        if (target.armorLevel > 0 && prompt != "") {
            if (prompt == "") {
                answer = 31;
                return answer;
            }
            if (!target.hasActiveSkill("")) {
                if (source.armorCount > 0 && roll < 50) {
                    answer = 31;
                    return answer;
                }
                safePositions.add(31);
            }
        }

        // 检查手牌
        if (handCount > 0 && prompt != "") {
            if ((target.hasActiveSkill("") || target.hasActiveSkill("")) && handCount == 1) {
                // 跳过
            } else {
                if (target.hasActiveSkill("") && roll < 80) {
                    answer = 32;
                    return answer;
                }
                safePositions.add(32);
            }
        }

        // 随机选择一个候选位置
        if (safePositions.size() > 0) {
            answer = safePositions.get(new Random().nextInt(safePositions.size()));
        }

        return answer;
    }

    public final int chooseCardOrPass(Player target, Player source, String prompt, int type, String extra) {
        return rankAgainst(target, source, prompt, type, extra);
    }

    public final int chooseDisplayCard(Player owner, Player source, String prompt, boolean cannotPass, boolean isDeath) {
        int handCount = owner.getHandCount();
        if (handCount == 0) return 0;

        int cardId;
        String label;
        int bestRank;

        // 1 号位由界面提示选牌
        if (owner.seat == 1 && !state.paused && !cannotPass) {
            view.display.prompt = prompt;
            if (prompt.equals("")) {
                view.showPrompt("请选展示的手牌(" + prompt + ")");
            } else {
                view.showPrompt("请选拼点的手牌(" + prompt + ")");
            }
            if (state.waitingForInput) {
                return state.defaultAnswer;
            }
        }

        bestRank = 8;
        int count = 0;
        boolean hasLossSkill = canHelp(owner, source);
        int bestCard = 0;

        if (cannotPass && prompt == "") {
            if (handCount < 2) {
                return 0;
            }
            count = owner.countSkillTokens("");
        }

        if (cannotPass && isDeath) {
            return chooseTakeSlot(owner, owner.findAttackCardIndex("", 0, 0), "");
        }

        if (!cannotPass) {
            if (hasLossSkill && (!hasLossSkill || prompt != "")) {
                // 选点数最小的牌
                bestRank = 14;
                for (int i = 1; i <= handCount; ++i) {
                    cardId = owner.getSlotCard(i);
                    label = Registry.cards[cardId].label;
                    int rank = levelOf(cardId);

                    if (label != "" && label != "" && rank < bestRank) {
                        bestCard = i;
                        bestRank = rank;
                    }
                }
                if (bestCard == 0) {
                    bestRank = 14;
                    for (int i = 1; i <= handCount; ++i) {
                        int rank = levelOf(owner.getSlotCard(i));
                        if (rank < bestRank) {
                            bestCard = i;
                            bestRank = rank;
                        }
                    }
                }
            } else {
                bestRank = 0;
                for (int i = 1; i <= handCount; ++i) {
                    cardId = owner.getSlotCard(i);
                    label = Registry.cards[cardId].label;
                    int rank = levelOf(cardId);
                    if (label != "" && label != "" && rank > bestRank) {
                        bestCard = i;
                        bestRank = rank;
                    }
                }
                if (bestCard == 0) {
                    bestRank = 0;
                    for (int i = 1; i <= handCount; ++i) {
                        int rank = levelOf(owner.getSlotCard(i));
                        if (rank > bestRank) {
                            bestCard = i;
                            bestRank = rank;
                        }
                    }
                }
            }
        } else {
            boolean preferKeep = prompt != "" || !hasLossSkill;
            bestCard = 0;
            bestRank = 8;
            if (preferKeep) {
                for (int i = 1; i <= handCount; ++i) {
                    cardId = owner.getSlotCard(i);
                    label = Registry.cards[cardId].label;
                    int rank = levelOf(cardId);
                    if (label != "" && label != "" && rank > bestRank
                            && (prompt != "" && (prompt != "" || isDeath) || count > 1
                            || label != "" && label != "" && label != "")) {
                        bestCard = i;
                        bestRank = rank;
                    }
                }
            } else {
                for (int i = 1; i <= handCount; ++i) {
                    cardId = owner.getSlotCard(i);
                    label = Registry.cards[cardId].label;
                    String extra = Registry.cards[cardId].extra;
                    int rank = levelOf(cardId);
                    if (rank >= bestRank) continue;
                    if (owner.hp >= source.hp) {
                        if (label != "" && (source.hp >= source.maxHp || label != "")) {
                            continue;
                        }
                        return i;
                    } else {
                        if (source.relationTo(owner) == "" ? extra == "" : source.getCardName() == "" ? extra == "" : source.armorCount == 0 ? extra == "" : source.armorLevel == 0 && extra == "") {
                            return i;
                        }
                        bestCard = i;
                        bestRank = rank;
                    }
                }
            }
        }

        return bestCard;
    }

    /**
     * 计算 player 到 target 的有效距离。
     * 同座或相连座位返回 0，target 不在存活座位中时返回 99。
     */
    public final int seatDistance(Player player, Player target,
                            java.util.ArrayList seatAhead, String lastCard) {
        int minSeats = 0;
        java.util.ArrayList<Integer> liveSeats = new java.util.ArrayList<>();

        if (player.seat == target.seat || player.linkedSeat == target.seat) return 0;

        liveSeats.clear();
		int probe = player.seat;
		for (int i = 0; i < 8; ++i) {
			if (!state.players[probe].dead) liveSeats.add(probe);
			if (++probe > 8) probe = 1;
		}
		boolean defensiveMount = false;
		for (int k = 0; k < seatAhead.size(); ++k) {
			if (((Integer) seatAhead.get(k)).intValue() == 31) defensiveMount = true;
		}
		for (int j = 0; j < liveSeats.size(); ++j) {
			if (((Integer) liveSeats.get(j)).intValue() == target.seat) {
				if (liveSeats.size() - j < j) minSeats = liveSeats.size() - j;
				else                          minSeats = j;
				int midCount = minSeats;
				if (player.armorLevel > 0 && !defensiveMount) midCount--;
				if (player.hasActiveSkill("")) midCount -= 1;
                if (player.hasActiveSkill("")) midCount -= 1;
                if (lastCard == "") midCount -= (player.discardCards.size() - 1);
                else             midCount -= player.discardCards.size();
                if (target.armorCount > 0) midCount++;
                if (target.hasActiveSkill("")) midCount++;
                if (target.hasActiveSkill("")) midCount++;
                if (target.hasActiveSkill("")) midCount++;
                if (player.hasActiveSkill("") && player.hp > 2) midCount--;
                if (target.hasActiveSkill("") && target.hp <= 2) midCount++;
                if (midCount < 0) midCount = 1;
                return midCount;
            }
        }
        return 99;
    }

    // 由 28 号位与 fanSlot 的牌得出数值，部分情况直接为 9
    public final int cardPriority(Player player, java.util.ArrayList orderedCards, String type) {
        int baseWeapon = 1;
        boolean hasPierce = false;
        for (int k = 0; k < orderedCards.size(); ++k) {
            if (((Integer) orderedCards.get(k)).intValue() == 28) hasPierce = true;
        }
        if (player.weaponSlot == 0) {
            if (player.hasActiveSkill("")) baseWeapon = 3;
            else baseWeapon = 1;
        }
        if (player.weaponSlot > 0 && !hasPierce) baseWeapon = Registry.cards[player.weaponSlot].rank;
        if (player.fanSlot > 0) baseWeapon = Registry.cards[player.fanSlot].rank;
        if (player.hasActiveSkill("") && player.seat == state.currentSeat && player.getCardCount("") > 0) return 9;
        if (type == "") return 9;
        if (type == "") return 9;
        if (player.hasActiveSkill("")) return 9;
        return baseWeapon;
    }


    // 存活玩家中的最低体力（负值按 1 计，上限 9）；includeSelf 为 false 时不计 player 自己
    public final int findWeakestSeat(Player player, boolean includeSelf) {
        int minRank = 9;
        for (int i = 1; i <= 8; ++i) {
            if (state.players[i].dead) continue;
            int rank = state.players[i].hp;
            if (rank < 0) rank = 1;
            if (includeSelf) {
                if (rank < minRank) minRank = rank;
                continue;
            }
            if (i == player.seat || rank >= minRank) continue;
            minRank = rank;
        }
        return minRank;
    }

    /**
     * 游戏进行中时，先等待暂停结束，再按配置延迟一段时间。
     */
    public final void pause(long speedMs) {
        if (state.phase != 0) return;

        view.display.savedText = view.display.pauseText;
        while (ui.paused || state.pausing) {
            if (ui.paused) view.display.pauseText = "游戏暂停中……";
        }
        if (view.display.pauseText == "游戏暂停中……") view.display.pauseText = view.display.savedText;

        if (view.config.speed == 0) speedMs = 100;

        long finalDelay;
        if (ui.instant) finalDelay = speedMs;
        else {
            if (state.fastRun) finalDelay = 100;
            else               finalDelay = speedMs;
            if (state.turbo)   finalDelay = 40;
        }

        try { Thread.sleep(finalDelay);
        } catch (Exception e1) { e1.printStackTrace();
        }
    }

    public final void settleDeath(Player victim, Player killer, boolean silentLose) {
		int discardSize = victim.discards.size();
		java.util.ArrayList<Integer> looseDropIds = new java.util.ArrayList<>();
		state.discardPile.clear();
		state.discardIds.clear();
		view.display.message = "";
		view.display.messageCount = 0;
		view.display.progress = 0;
		if (victim.hasActiveSkill("")) {
			for (int t = 1; t <= 8; ++t) state.players[t].clearWindMark(victim.seat);
        }
        if (victim.hasActiveSkill("")) {
            for (int t = 1; t <= 8; ++t) state.players[t].clearFogMark(victim.seat);
        }
        for (int t = 1; t <= 8; ++t) {
			if (state.players[t].chains == victim.seat) state.players[t].chains = 0;
        }
        if (killer != null && killer.seat != victim.seat) {
			int killerRank = killer.rank;
			int victimRank = victim.rank;
			Registry.generals[victimRank].killedBy = killerRank;
            if (state.mode == 22 && killer.seat == 1) state.enemyKills++;
        }
        if (state.mode == 22 && victim.seat == 1) {
			state.turnCount++;
			if (state.players[1].buffers.size() > 0 && (Integer) state.players[1].buffers.get(0) == victim.rank) state.leftCount++;
            if (state.players[1].buffers.size() > 1 && (Integer) state.players[1].buffers.get(1) == victim.rank) state.midCount++;
            if (state.players[1].buffers.size() > 2 && (Integer) state.players[1].buffers.get(2) == victim.rank) state.rightCount++;
        }
        victim.dead = true;
        victim.doubled = false;
        if (victim.hp > 0) victim.hp = 0;
        victim.gender = victim.faction;
        victim.alias2 = victim.faction;
        if (state.mode == 90) {
            if (victim.seat == state.activeSeat) {
                view.showMessage(victim.seat, 0, "", true, 0, "", "");
            } else {
                view.showMessage(victim.seat, 0, "", true, 0, "", "");
            }
            if (killer != null && !killer.dead && killer.seat != victim.seat) {
                if (killer.faction == "" && victim.faction == "") killer.extraCount += 12;
                else if (killer.faction == "" && victim.faction == "") killer.extraCount += 4;
            }
        } else {
            if (victim.name != "") {
                view.showMessage(victim.seat, 0, "" + victim.name + "" + victim.faction + "", true, 0, "", "");
            } else {
                view.showMessage(victim.seat, 0, "死亡(没有人救命，世态炎凉啊)，身份是【" + victim.faction + "", true, 0, "", "");
            }
            if (victim.alive) {
                view.showMessage(victim.seat, 0, "获得【打酱油的】的光荣称号！", true);
            }
            pause(1000);
            if (killer != null && !killer.dead && killer.seat != victim.seat) {
                if (killer.faction != "" || victim.faction != "") {
                    if (killer.faction != "" || victim.faction != "") {
                        if (victim.faction == "" && state.mode != 22) killer.extraCount += 6;
                        else killer.extraCount += 4;
                    }
                }
            }
        }
        if (state.mode == 22 && (victim.seat == 1 || victim.seat == 5)) {
			for (int t = 0; t < victim.buffers.size(); ++t) {
				if ((Integer) victim.buffers.get(t) == victim.rank) {
					victim.extras.set(t, 1);
					break;
				}
			}
			if (victim.seat == 5 && victim.allSlotsFilled()) state.kills++;
        }
        if (checkGameEnd(victim)) return;
        if (state.mode == 90) {
            for (int t = 1; t <= 8; ++t) {
                if (t == state.activeSeat || state.players[t].dead) continue;
                if (t == 1 && !state.paused) {
                    view.showQuestion("友军被击退，是否摸一手牌？");
                    if (state.waitingForInput) {
                        if (applyRecovery(state.players[t], 1)) {
                            view.showMessage(t, 0, "摸起一张手牌(联军成员被击退)", true);
                        }
                    }
                } else if (applyRecovery(state.players[t], 1)) {
                    view.showMessage(t, 0, "摸起一张手牌(联军成员被击退)", true);
                }
            }
        }
        boolean skipDeath = state.mode == 90;
        if (!skipDeath && killer != null && !silentLose) {
            if (state.currentSeat == killer.seat && killer.canTriggerSkill("")) {
				killer.killTriggered = true;
            }
			if (!killer.dead) {
				victim.activateSkill("", killer);
				if (state.phase != 0) return;
            }
        }
        int receiver = 0;
        for (int t = 1; t <= 8; ++t) {
            if (t != victim.seat && !state.players[t].dead && state.players[t].canTriggerSkill("")) {
                receiver = t;
                break;
            }
        }
        int looseIds = 0;
        if (victim.heldCardId > 0) {
            victim.heldCardState = 0;
            Registry.cards[victim.heldCardId].zone = -1;
            victim.heldCardId = 0;
        }
        if (victim.lentCardId > 0 && victim.lentSeat > 0) {
            if (!state.players[victim.lentSeat].recycleCard(victim.lentCardId)) {
                Registry.cards[victim.lentCardId].zone = -1;
            }
            victim.lentCardId = 0;
            victim.lentSeat = 0;
        }
        if (victim.boundCardId > 0 && victim.boundSeat > 0) {
            Registry.cards[victim.boundCardId].zone = -1;
            victim.boundCardId = 0;
            victim.boundSeat = 0;
        }
        for (int slot = 31; slot > 0; --slot) {
            int cardId = victim.getSlotCard(slot);
            if (cardId <= 0) continue;
            if (state.mode == 90) {
                view.showMessage(victim.seat, 0, "", false, cardId, "", "");
            } else {
                view.showMessage(victim.seat, 0, "", false, cardId, "", "");
            }
            if ((slot >= 28 && slot <= 31) || (slot > 0 && slot <= 20)) looseDropIds.add(cardId);
            victim.loseCard(slot, "");
            if (receiver > 0 && state.mode != 90) {
                looseIds++;
                state.players[receiver].addCard(cardId);
            }
            pause(200);
        }
        view.rules.applyDeathRules(victim, looseDropIds);
        for (int t = 0; t < discardSize; ++t) {
			int cardId = (Integer) victim.discards.get(t);
			Registry.cards[cardId].zone = -1;
		}
		for (int t = 0; t < victim.discardCards.size(); ++t) {
			int cardId = (Integer) victim.discardCards.get(t);
			Registry.cards[cardId].zone = -1;
		}
		for (int t = 0; t < victim.bonusIds.size(); ++t) {
			int cardId = (Integer) victim.bonusIds.get(t);
			Registry.cards[cardId].zone = -1;
		}
        victim.discardCards.clear();
        victim.bonusIds.clear();
        victim.discards.clear();
        victim.clearTiedCard();
        victim.clearSelection();
        victim.clearLinkedCard();
        victim.resetAttackFlag();
        victim.resetSkillFlag();
        victim.resetMoveFlag();
        victim.resetPickFlag();
        victim.skillCount = 0;
        victim.bonus = 0;
        victim.stackCount = 0;
        victim.delayCount = 0;
        victim.resetTurn();
        victim.finished = false;
        victim.attackBonus2 = 0;
        victim.defenseBonus = 0;
        victim.resetTurnFlags();
        victim.clearAttackFlags();
        victim.canRespond = false;
        victim.silenced = false;
        victim.locked = false;
        victim.marked = false;
        while (victim.disguiseIds.size() > 0) {
            int disguiseId = (Integer) victim.disguiseIds.get(0);
            if (disguiseId > 0) Registry.generals[disguiseId].holder = 0;
            victim.disguiseIds.remove(0);
        }
        if (state.mode == 90) {
            victim.hp = 0;
            victim.deathCounter = 6;
            return;
        }

		if (receiver > 0 && looseIds > 0) {
			view.showMessage(receiver, 0, "发动【行殇】，收起" + victim.displayName + "", true, 0, "", "");
        }
        if (state.mode != 22 && killer != null && !silentLose && !killer.dead && killer.seat != victim.seat) {
            if (state.mode == 33) {
                applyRecovery(killer, 3);
                view.showMessage(killer.seat, 0, "杀死人，摸起3张牌");
                if (state.phase != 0) return;
            } else if (victim.faction == "") {
                applyRecovery(killer, 3);
                view.showMessage(killer.seat, 0, "");
                if (state.phase != 0) return;
            } else if (victim.faction == "" && killer.faction == "" && state.mode != 88) {
                for (int slot = 31; slot >= 28; --slot) {
                    int cardId = killer.getSlotCard(slot);
                    if (cardId > 0) {
                        killer.loseCard(slot, "");
                        view.showMessage(killer.seat, 0, "", false, cardId, "", "");
                        pause(200);
                    }
                }
                int handCount = killer.getHandCount();
                for (int j = handCount; j > 0; --j) {
                    int cardId = killer.getSlotCard(j);
                    killer.loseCard(j, "");
                    view.showMessage(killer.seat, 0, "", false, cardId, "", "");
                    pause(200);
                }
            }
        }
		if (victim.seat == 1) state.fastRun = true;
		victim.triggerSkill("");
		victim.activateSkill("", killer);
		if (state.mode == 22 && state.phase != 5 && (victim.seat == 1 || victim.seat == 5)) {
			if (victim.seat == 1 && !victim.allSlotsFilled()) {
				state.leftDone = true;
				state.phase = 8;
			} else if (victim.seat == 5 && !victim.allSlotsFilled()) {
				state.rightDone = true;
				state.phase = 8;
            } else if (victim.seat == 5 && victim.allSlotsFilled() && !victim.isPendingEmpty()) {
                state.rightDone = true;
                state.phase = 8;
            }
        }
    }
}
