package excel.game;

import excel.ui.ExcelSGS;
import java.util.ArrayList;

/**
 * 判定、目标评估与弃牌等对局逻辑
 */
public final class Combat {
	private GameFlow view;

	private GameState state;
	private ExcelSGS ui;

	public final boolean resolveClaim(Player src, String need, Player tgt) {
		Action act = new Action();
		int jac = src.bindCard;
		if (jac > 0) {
			src.flow.logDetailed(src.seat, 0, "的“咒”成为判定牌", true, jac, "", "");
			if (!src.skills.players[src.currentSeat].dead) {
				src.skills.players[src.currentSeat].checkSkill("");
			}
			src.bindCard = 0;
			src.currentSeat = 0;
		}
		if (jac == 0) {
			jac = drawTile();
		}
		if (jac != 0) {
			GameData.heroes[jac].owner = -1;
			view.logEvent(src.seat, 0, "" + need + "", false, jac);
			act.cardId = jac;
			act.label = need;
			act.player = src;
			act.target = tgt;
			act.kind = 2;
			boolean ok = updateStatus(src, act);
			int i = src.seat;
			for (int j = 0; j < 8; j++) {
				if (!state.players[i].dead) {
					boolean b = state.players[i].useSkill("", act);
					if (!b)
						b = state.players[i].useSkill("", act);

					if (b) {
						if (need != "") {
							if (ok && !act.success)
								useCard(state.players[i], src, "");
							if (!ok && act.success)
								useCard(state.players[i], src, "");
						}

						jac = act.cardId;
						ok = act.success;
					}
				}
				i++;
				if (i > 8)
					i = 1;
			}

			if (need == "") {
				String mod = src.getCardName(jac);
				if (mod == "") {
					tgt.playerFlag = !tgt.playerFlag;
					view.logMessage(tgt.seat, 0, "");
				} else if (mod == "") {
					view.logMessage(tgt.seat, 0, "");
					if (tgt.seat == 1 && !state.skipped && tgt.totalCardCount() > 2) {
						view.view.status = "";
						view.promptWithWait("被悲歌，请弃两牌");
						if (state.skillFlag) {
							tgt.triggerSkill("", state.pendingSkillId);
						} else {
							tgt.discardRandomCards(2, "");
						}
					} else {
						tgt.discardRandomCards(2, "");
					}
				} else if (mod == "") {
					src.forceDraw(null, 1, true);
				} else {
					applyRecovery(src, 2);
					if (state.gameMode != 0)
						return false;
					view.logMessage(src.seat, 0, "");
				}
			} else if (need == "") {
				if (!ok) {
					view.logDetailed(src.seat, 0, "" + need + "判定成功，大掉血！！", true, 0, "", "");
				} else
					view.log(src.seat, 0, "" + need + "", true);
			} else if (need == "") {
				if (!ok) {
					view.logDetailed(src.seat, 0, "" + need + "判定成功，2滴血没有了！", true, 0, "", "");
				} else {
					view.log(src.seat, 0, "" + need + "", true);
				}
			} else if (need == "") {
				if (!ok)
					view.log(src.seat, 0, "" + need + "判定成功，不能够出牌", true);
				else
					view.log(src.seat, 0, "" + need + "判定失败，可以出牌", true);
			} else if (need == "") {
				if (!ok)
					view.log(src.seat, 0, "" + need + "", true);
				else
					view.log(src.seat, 0, "" + need + "判定失败，吓死我了！", true);
			} else if (need == "") {
				if (!ok)
					view.log(src.seat, 0, "" + need + "判定成功，不能够摸牌", true);
				else
					view.log(src.seat, 0, "" + need + "判定失败，可以摸牌", true);
			} else if (need == "") {
				if (ok)
					view.log(src.seat, 0, "" + need + "判定成功，打出无影闪！", true);
				else
					view.log(src.seat, 0, "" + need + "", true);
			} else if (need == "") {
				if (ok)
					view.log(src.seat, 0, "" + need + "判定成功，此杀不闪避！", true);
				else
					view.log(src.seat, 0, "" + need + "", true);
			} else if (need == "") {
				if (ok)
					view.logMessage(src.seat, 0, "本回合黑色手牌都是决斗！");
				else
					view.logMessage(src.seat, 0, "本回合红色手牌都是决斗！");
			} else if (need == "") {
				if (ok)
					view.logDetailed(src.seat, 0, "判定成功，主公董卓将发动暴虐！", true, 0, "", "");
				else
					view.logDetailed(src.seat, 0, "判定失败，主公董卓暴虐不成功！", true, 0, "", "");
			} else if (need == "") {
				if (ok) {
					view.logMessage(src.seat, 0, "判定成功，屯田成功！");
					if (src.discardCards.size() < 9) {
						GameData.heroes[jac].owner = src.seat;
						src.discardCards.add(jac);
					}
				} else
					view.logMessage(src.seat, 0, "");
			} else if (need == "") {
				if (ok) {
					view.log(src.seat, 0, "" + need + "判定成功，出了一身冷汗！", true);

				} else
					view.log(src.seat, 0, "" + need + "", true);
			} else {
				if (ok) {
					view.log(src.seat, 0, "" + need + "", true);
				} else {
					view.log(src.seat, 0, "" + need + "", true);
				}
			}

			// 判定牌未被他人收走时的后续处理
			if (GameData.heroes[jac].owner != src.seat && ok && need == "")
				src.addCard(jac);

			if (GameData.heroes[jac].owner != src.seat && need == "") {
				src.addCard(jac);
			}

			if (GameData.heroes[jac].owner != src.seat) {
				src.triggerSkill("", jac);

			}

			state.players[state.activeSeat].notifyAction("", src, jac);
			view.cache.sync(src, jac);
			return ok;
		}
		return false;
	}

	public final boolean resolveClaim(Player src, String need, String pile, int card, int max, int minCards, Action act) {
		return chooseTarget(src, need, pile, card, max, minCards, 0, act);
	}

	public final boolean resolveClaim(Player src, String need, String pile, int card, int max, Action act) {
		return chooseTarget(src, need, pile, card, max, 0, 0, act);
	}

	public final boolean resolveClaim(Player src, String need, String pile, int max, Action act) {
		return chooseTarget(src, need, pile, max, 0, 0, 0, act);
	}

	public final boolean resolveClaim(Player src, String need, String pile, Action act) {
		return chooseTarget(src, need, pile, 0, 0, 0, 0, act);
	}

	/**
	 * 攻击距离：默认值、装备牌的距离，或特定情况下的 9
	 */
	public final int attackRange(Player src, int card, String need) {
		int base = src.weaponSlot == 0 && src.hasActiveSkill("") ? 3 : 1;
		int weapon = src.weaponSlot > 0 && src.weaponSlot != card ? GameData.heroes[src.weaponSlot].range : base;
		int extra = src.rangeSlot > 0 ? GameData.heroes[src.rangeSlot].range : weapon;
		int marked = src.hasActiveSkill("") && src.seat == state.turnSeat && src.countMarks("") > 0 ? 9 : extra;
		int byNeed = need == "" ? 9 : need == "" ? 9 : marked;
		return !src.hasActiveSkill("") ? byNeed : 9;
	}

	public final int rankAgainst(Player theSrc, Player tgt) {
		return evaluateTarget(theSrc, tgt, "");
	}

	public final int rankAgainst(Player theSrc, Player tgt, String need) {
		return rankAgainst(theSrc, tgt, need, 0, "");
	}

	/**
	 * 对某一角色可用，值越小越先选 值越大越后选
	 */
	public final int rankAgainst(Player theSrc, Player tgt, String need, int card, String trigger) {
		int temp = 999;
		String str = "";
		Action act = new Action();
		int tgtTotalc = tgt.totalCardCount();
		int tgtHc = tgt.getHandCount();
		if (card > 0) {
			str = GameData.heroes[card].label;
		}

		String srcBan = theSrc.getBanState();
		if (theSrc.weaponSlot > 0 && theSrc.weaponSlot == card) {
			srcBan = "";
		}
		String tgtBan = tgt.describeAgainst(theSrc);
		if (card > 0) {
			act.usedCards.add(card);
		}
		act.tag = trigger;
		if (theSrc.seat == tgt.seat) {
			temp = 998;
		} else if (!canUseCard(theSrc, tgt, need, card, trigger)) {
			temp = 999;
		} else if (need != "" && need != "" && need != "" && need != "" && need != ""
				&& need != "" && need != "" && need != ""
				&& need != "" && need != "" && need != "" && need != ""
				&& need != "" && need != "" || !tgt.hasTargetMarked()) {
			if (need != "" && need != "") {
				if (need != "" && need != "" || !tgt.hasActiveSkill("")) {
					if (state.turnCode == 90 && need == "" && tgt.gender == "" && tgt.getBanState() != "") {
						temp = 998;
					} else {
						if ((need == "" || need == "") && srcBan != "" && theSrc.lastDealMode != tgt.seat) {
							if (tgtBan == "" && (str == "" || str == "")) {
								return 998;
							}
							if (tgtBan == "" && view.skills.pick(theSrc, act) == "") {
								return 998;
							}
							if (tgtBan == "" && view.skills.pick(theSrc, act) != "") {
								return 998;
							}
						}
						if (need == "" && tgt.checkSkill("") && (str == "" || str == "")) {
							temp = 998;
						} else {
							if (need == "") {
								if (tgt.hasActiveSkill(""))
									return 998;
								if (tgtBan == "")
									return 998;
							}

							if (need == "") {
								if (tgtBan == "")
									return 998;
								if (theSrc.guardCounter == tgt.seat)
									return 998;
							}

							if (need == "" || need == "") {
								if (tgtTotalc == 0)
									return 998;
								if (tgtHc == 0 && tgt.hasActiveSkill("") && !theSrc.rollChance(""))
									return 998;
								if (need == "" && tgt.hasActiveSkill("") && tgtHc == 1 && tgtTotalc == 1)
									return 998;
								if (tgtTotalc == 1 && tgtBan == "" && tgt.hp < tgt.maxHp)
									return 998;
							}

							if (tgt.hasActiveSkill("") && tgtHc == 1
									&& (need == "" || need == "" || need == "")) {
								temp = 998;
							} else if (need != "" && need != "" && need != "" && need != ""
									|| !tgt.hasActiveSkill("")) {
								if (tgt.defenseBonus <= 0 && (theSrc.attackMode != 1 || theSrc.hasActiveSkill(""))
										|| need != "" && need != "" && need != "" && need != ""
										&& need != "" && need != "" && need != ""
										&& need != "" && need != ""
										&& need != "" && need != "" && need != ""
										&& need != "") {
									if (need == "" || need == "" || need == "" || need == ""
											|| need == "" || need == "" || need == "" || need == ""
											|| need == "" || need == "" || need == ""
											|| need == "" || need == "" || need == "") {
										if (tgt.hasActiveSkill("") && !isWorthUsing(theSrc, tgt, need))
											return 998;
										if (tgt.hasActiveSkill("") && !shouldAttack(theSrc, tgt, need))
											return 998;
									}

									if (!shouldTarget(theSrc, tgt, need)) {
										if (need == "" && tgtHc > tgt.hp + 1 && tgt.hp > 2) {
											temp = 997;
										} else {
											temp = 998;
										}
									} else if (need == "" && theSrc.controller != "" && !isEnemy(theSrc, tgt)) {
										temp = 997;
									} else {
										temp = attackScore(theSrc, tgt, need);
									}
								} else {
									temp = 998;
								}
							} else {
								temp = 998;
							}
						}
					}
				} else if (isWorthTargeting(theSrc, tgt)) {
					temp = 997;
				} else {
					temp = 998;
				}
			} else if (shouldTarget(theSrc, tgt, need)) {
				temp = tgtHc;
			} else if (canApplySkill(theSrc, tgt, need)) {
				if (tgtHc > tgt.hp && tgtHc > 3)
					temp = 900 - (tgtHc - tgt.hp);
				else
					temp = 998;
			} else {
				temp = attackScore(theSrc, tgt, need) - tgtHc;
			}
		} else {
			temp = 998;
		}
		return temp;
	}

	public final void skipDeadTurn() {
		if (state.turnSeat == 1 && state.players[1].dead && state.gameMode == 0) {
			view.rounds.reset();
			view.rounds.advance();
		}
	}

	public final void drawCards(Player t, int num) {
		ArrayList<Integer> ja = new ArrayList<Integer>();
		int i = t.getHandCount();
		while (i > 0 && num > 0) {
			int pos = findBestCandidate(t, 0, "");
			if (pos > 0) {
				int jc = t.getSlotCard(pos);
				if (state.logMode == 1) {
					state.cardLog.add(jc);
					state.valueLog.add(jc);
					state.flagLog.add(0);
					t.loseCard(pos, "");
				} else {
					t.loseCard(pos, "");
				}
				String nm = GameData.heroes[jc].name;
				view.logDetailed(t.seat, 0, "" + nm + "", false, jc, "", "");
				ja.add(jc);
				pause(300L);
				i = t.getHandCount();
				num--;
			} else {
				view.logText(t.name + "Program error!!! qipai");
				return;
			}
		}
		view.cache.notifyDrawn(t, ja);
	}

	public final void handleDiscard(Player qipai, Player tgt, String tag, int count) {
		applyMergeRules(qipai, tgt, tag, count, false);
	}

	public final boolean selectResponder(Player src, String need, Action act) {
		int minHp = 9;
		int bonus = 0;
		int sc = 0;
		int csb = 0;
		int csbb = 0;
		int priority = 0;
		int numnumB = 0;
		int ctb = 0;
		int cb_wang = 0;
		state.currentSeat = src.seat;
		act.reset();
		int i = src.seat;
		for (int j = 0; j < 8; j++) {
			int p = 0;
			if (!state.players[i].dead) {
				if (need != "" && need != "" && need != "") {
					if (need == "") {
						if (state.players[i].maxHp > state.players[i].hp)
							p = 1;
						else
							p = -1;
					} else if (need == "") {
						if (i != src.seat) {
							if (state.players[i].maxHp > state.players[i].hp && state.players[i].title == "")
								p = 1;
							else
								p = -1;
						}
					} else if (need == "") {
						int maxc = state.players[i].maxHp;
						if (maxc > 5) {
							maxc = 5; // 上限最多为 5
						}
						if (state.players[i].getHandCount() < maxc) {
							bonus = maxc - state.players[i].getHandCount();
							p = 1;
						} else {
							p = -1;
						}
					} else if (i != src.seat) {
						p = 1;
					}
				} else if (i != src.seat) {
					if (canApplySkill(src, state.players[i], need))
						p = 1;
					else
						p = -1;
				}
			}
			if (p == 1) {
				numnumB++;
				state.players[i].threatLevel = 1;
				if (i == src.seat)
					ctb = 1;
				cb_wang = i == state.activeSeat ? 1 : cb_wang;
				if (canApplySkill(src, state.players[i], need)) {
					if (need == "") {
						if (bonus > sc) {
							priority = i;
							sc = bonus;
						}
						if (i == src.seat) {
							csb = bonus;
						}
						if (i == state.activeSeat) {
							csbb = bonus;
						}
					} else if (state.players[i].hp < minHp) {
						minHp = state.players[i].hp;
						priority = i;
					}
				}
			} else if (p == -1) {
				state.players[i].threatLevel = -1;
			}
			i++;
			if (i > 8)
				i = 1;
		}
		if (numnumB == 0) {
			if (src.seat == 1 && !state.skipped) {
				view.view.message = "" + need + "";
			}
			return false;
		} else {
			if (src.seat == 1 && !state.skipped)
				return true;
		}
		if (priority == 0)
			return false;
		if (ctb == 1) {
			if (need == "") {
				if (csb == sc) {
					priority = src.seat;
					if (src.controller == "" && state.players[priority].gender == "" && sc == csbb)
						priority = state.activeSeat;
				}
			} else {
				if (state.players[priority].hp == src.hp) {
					priority = src.seat;
					if (src.controller == "" && state.players[priority].gender == "" && cb_wang == 1)
						priority = state.activeSeat;
				}
			}
		} else {
			if (need == "" && state.players[priority].hp > 4)
				return false;
			if (need == "" && state.players[priority].hp > 4 && src.hp == src.maxHp)
				return false;
		}
		act.seat = priority;
		act.player = state.players[priority];
		return true;
	}

	public final int findSkillHolder() {
		for (int i = 1; i <= 8; i++) {
			if (!state.players[i].dead) {
				if (state.players[i].hasActiveSkill("") || state.players[i].hasActiveSkill(""))
					return i;
			}
		}
		return 0;
	}

	public final void notifyOthers(Player src, int card) {
		for (int i = 1; i <= 8; i++) {
			if (!state.players[i].dead && src.seat != i) {
				state.players[i].triggerSkill("", card);
			}
		}
	}

	public final boolean claim(Player t) {
		return resolveClaim(t, "");
	}

	public final boolean canApply(Player src, Player tgt) {
		return canApplySkill(src, tgt, "");
	}

	public final boolean canUse(Player src, Player tgt, String need) {
		return canUseCard(src, tgt, need, 0, "");
	}

}
