/*
 * Holds one seat's state in a card battle game and carries out its named skills. setMode first
 * checks canUseSkill and records the skill in the shared history, then branches on the mode
 * string. Each branch either hands the work to a SkillResolver method through context, or works
 * directly with context.battle (logging, prompts, and cardResolver draws, damage and judgements)
 * and context.state (confirmation flags, selected seats and cards, gameOver). Seat 1 without
 * autoPlay goes through confirm or prompt calls, and their outcome is read back from state
 * afterwards, so those reads must come after the call. Other seats decide with heuristics and
 * random rolls, and fields such as drewThisTurn, enduranceCount and rageMarks carry over between
 * calls and change what later skills do.
 */
package excel.game;

import android.graphics.Bitmap;

import excel.ui.ExcelSGS;
import java.util.Random;

/**
 * All state is held in mutable public or package fields; setMode changes flags such as
 * drewThisTurn, facedDown, rageMarks and enduranceCount in place, while hp changes go through
 * cardResolver or recover.
 */
public final class Player {
	public int maxHp;
	public int hp;
	/**
	 * Set by 父魂 only when learnSkill(8) succeeds; gainedPaoxiao below is the same for
	 * learnSkill(32).
	 */
	public boolean gainedWusheng;
	public boolean gainedPaoxiao;
	public int markCount;
	/**
	 * 据守 flips this on every use, and its non-human path skips the hand-size checks while it is
	 * true.
	 */
	public boolean facedDown;
	/**
	 * Non-human 裸衣 needs this false, while non-human 自守 refuses unless it is true.
	 */
	public boolean hasArmorSkill;
	/**
	 * Non-human 双雄 stays off while this is positive; 修罗 tries context.xiuluo(this, 26) when it is
	 * positive.
	 */
	public int attackBonus;
	/**
	 * 修罗 tries xiuluo with 27 for this field and with 22 for delayedTrickB, calling each only when
	 * the field is positive.
	 */
	public int delayedTrickA;
	/**
	 * Many branches refuse outright when this is false, before any prompt or draw.
	 */
	public boolean canAct;
	public int rowIndex;
	public int columnIndex;
	public int frameIndex;
	/**
	 * 无谋 removes one mark at a time and never lets the count go below zero.
	 */
	public int rageMarks;
	/**
	 * 智迟 sets this and trickImmuneMarked together; once both are true, later 智迟 calls return
	 * false.
	 */
	public boolean trickImmune;
	public boolean trickImmuneMarked;
	public boolean zishouActive;
	public boolean flagged;
	public int delayedTrickB;
	/**
	 * This field and the next three hold equipment; 制衡 discards them with discardAt slots 28, 29,
	 * 30 and 31, and 离间 uses the same slot numbers as its card.
	 */
	public int weaponSlot;
	public int armorSlot2;
	public int armorCount;
	public int armorLevel;
	/**
	 * Spent by 集智 and 制衡 when the seat has 极略; at zero, 集智 refuses and 制衡 does nothing.
	 */
	public int enduranceCount;
	/**
	 * 连破 uses this up: it succeeds only while it is true and canAct holds, then clears it.
	 */
	public boolean extraTurn;
	public boolean visible;
	/**
	 * 裸衣, 英姿, 绝境, 神威 and 自守 give a larger draw when this is false and then set it, so only one of
	 * them gets the bonus per turn.
	 */
	public boolean drewThisTurn;
	/**
	 * 咆哮 needs this above zero and the current seat to be this one.
	 */
	public int chosenCard;
	/**
	 * Written by 图守: 1 after giving a card, 2 after discarding.
	 */
	public int tushouChoice;
	public String heroName;
	public String kingdom;
	public int level;
	public String faction;
	public String gender;
	public String tag;
	public String cardKind;
	public int cost;
	public String name;
	public int bonus;
	public String alias;
	public int stage;
	public int rank;
	public String activeName;
	public Bitmap avatar;
	public Bitmap avatarSmall;
	public Bitmap frame;
	/**
	 * Null until assigned; nearly every branch of setMode dereferences it, so it must be set
	 * before any skill is used.
	 */
	SkillResolver context = null;
	public Card hand = new Card();
	/**
	 * The 裸衣 branch resets this at its start, so a true value left from an earlier call never
	 * carries over.
	 */
	public boolean luoyiActive = false;
	/**
	 * Seat 1 is handled as the interactive player unless state.autoPlay is on; the value also
	 * indexes state.players and is the source seat in log calls.
	 */
	public int seat;
	Battle battle;
	GameState skills;
	ExcelSGS ui;

	/**
	 * Activates the named skill. Seat 1 is the human player unless the game plays itself;
	 * every other seat decides by itself. Returns whether the skill took effect.
	 */
	public final boolean setMode(String mode) {
		// Most branches assign result and fall through to the single return, but several return
		// early, for example after a declined confirmation.
		boolean result;
		// When this check fails, nothing is recorded in history and no branch runs.
		if (!canUseSkill(mode)) {
			result = false;
		} else {
			Action action = new Action();
			// Recorded before the branch runs, so the history entry stays even when the branch
			// later returns false.
			this.skills.history.add("发动技能" + mode);
			if (mode == "苦肉") {
				if (!this.canAct) {
					result = false;
				} else {
					Action hurt = new Action();
					this.context.battle.log(this.seat, 0, "发动苦肉计", true, 0, "苦肉", "苦肉");
					hurt.reason = "苦肉";
					hurt.skillName = "苦肉";
					// Self-damage of 1 comes first; the two cards are drawn only if damage reports
					// success and hp is still above zero, e.g. hp 3 drops to 2 and then two cards
					// are drawn. The branch returns true either way.
					if (this.context.battle.cardResolver.damage(this, null, 1, hurt) && this.hp > 0
							&& this.context.battle.cardResolver.drawCards(this, 2)) {
						this.context.battle.log(this.seat, 0, "获得两张牌");
					}
					result = true;
				}
			} else if (mode == "驱虎") {
				// canQuhu fills action with both targets and the card, and cards.get(0) is unboxed
				// as the card passed to quhu.
				result = this.context.canQuhu(this, action)
						? this.context.quhu(this, action.target, action.target2, ((Integer) action.cards.get(0)).intValue())
						: false;
			} else if (mode == "乱武") {
				result = this.context.luanwu(this);
			} else if (mode == "乱击") {
				result = this.context.luanji(this);
			} else if (mode == "雷击") {
				boolean showHints = this.context.state.showHints;
				Action pick = new Action();
				// Every break out of this labelled block lands on result = false; only a resolved
				// target returns true.
				search: {
					Player target;
					// The interactive path confirms first, uses findTargets only to check that
					// some target exists, then prompts and reads the chosen seat from
					// state.selectedSeat.
					if (this.seat == 1 && !this.context.state.autoPlay) {
						this.context.battle.confirm("是否发动技能【雷击】？");
						if (!this.context.state.confirmed) {
							break search;
						}
						if (!this.context.battle.cardResolver.findTargets(this, "雷击", pick)) {
							this.context.battle.view.message = "没有可雷击对象";
							break search;
						}
						this.context.battle.view.label = "雷击";
						this.context.battle.prompt("请选择被【雷击】的对象！");
						if (!this.context.state.confirmed) {
							break search;
						}
						target = this.context.state.players[this.context.state.selectedSeat];
					} else {
						if (!this.context.battle.cardResolver.findTargets(this, "雷击", pick)) {
							break search;
						}
						target = pick.target;
					}
					if (target != null) {
						Action hit = new Action();
						this.context.battle.cardResolver.showEffect(this, target, "雷击");
						// The "杀" status marks the target for display and is cleared below once
						// damage is resolved.
						target.setStatus("杀");
						this.context.battle.log(this.seat, target.seat, "发动技能【雷击】，目标是" + target.name, true, 0,
								"雷击", "雷击");
						// Damage of 2 follows only when the judgement returns false, and is
						// skipped when the target's armour is 黄金铠.
						if (!this.context.battle.cardResolver.judge(target, "雷击", target)) {
							if (target.getArmorName(this) == "黄金铠") {
								this.context.battle.log(target.seat, 0, "身穿黄金铠，不受任何属性伤害！", true);
							} else {
								hit.skillName = "雷击";
								this.context.battle.cardResolver.damage(target, this, 2, hit);
							}
						}
						target.setStatus("");
						return true;
					}
				}
				result = false;
			} else if (mode == "集智") {
				// Only a seat with 极略 pays enduranceCount and may be asked to confirm; without it,
				// one card is drawn straight away.
				if (hasSkill("极略")) {
					if (this.enduranceCount == 0) {
						return false;
					}
					if (this.seat == 1 && !this.context.state.autoPlay) {
						this.context.battle.confirm("是否发动集智？");
						if (!this.context.state.confirmed) {
							return false;
						}
					}
					this.enduranceCount--;
				}
				this.context.battle.cardResolver.drawCards(this, 1);
				// A draw that ends the game makes the skill report false and skips the log.
				if (this.context.state.gameOver != 0) {
					result = false;
				} else {
					this.context.battle.log(this.seat, 0, "触发技能【集智】，获得一张牌", false, 0, "", "集智");
					result = true;
				}
			} else if (mode == "观星") {
				result = this.context.guanxing(this);
			} else if (mode == "洛神") {
				result = this.context.luoshen(this);
			} else if (mode == "英魂") {
				Action pick = new Action();
				// count is the missing hp, e.g. maxHp 4 and hp 1 give 3. Option 1 draws 3 and then
				// discards 1; the other option draws 1 and discards 3.
				int count = this.maxHp - this.hp;
				if (count <= 0) {
					result = false;
				} else if (!this.canAct) {
					result = false;
				} else if (!this.context.pickYinghunTarget(this, count, pick)) {
					result = false;
				} else {
					pick.target.setStatus("拆");
					Player target = pick.target;
					resolve: {
						if (pick.option == 1) {
							this.context.battle.log(this.seat, target.seat,
									"发动【英魂】，让" + target.name + "摸" + count + "张牌弃1张牌", true, 0, "英魂", "英魂");
							this.context.battle.cardResolver.drawCards(target, count);
							if (this.context.state.gameOver != 0) {
								break resolve;
							}
							this.context.battle.log(target.seat, 0, "摸起" + count + "张牌");
							// Reassigned so that the shared discard step below removes exactly one
							// card for option 1.
							count = 1;
						} else {
							this.context.battle.log(this.seat, target.seat,
									"发动【英魂】，让" + target.name + "摸1张牌弃" + count + "张牌", true, 0, "英魂", "英魂");
							this.context.battle.cardResolver.drawCards(target, 1);
							if (this.context.state.gameOver != 0) {
								break resolve;
							}
							this.context.battle.log(target.seat, 0, "摸起1张牌");
						}
						int cards = target.getAllCardCount();
						// A target holding no more cards than count loses all of them without
						// being prompted.
						if (cards <= count) {
							target.discardCards(cards, "被英魂");
						} else {
							// Stored before the prompt so the selection asks for this number of
							// cards.
							this.context.state.discardCount = count;
							if (target.seat == 1 && !this.context.state.autoPlay) {
								this.context.battle.view.label = "被英魂弃牌";
								this.context.battle.prompt("请丢弃" + count + "张牌(手牌或装备)");
								if (this.context.state.confirmed) {
									target.discardChosen("被英魂弃牌", this.context.state.selectedCards);
								} else {
									target.discardCards(count, "被英魂");
								}
							} else {
								target.discardCards(count, "被英魂");
							}
						}
					}
					// Runs even when the draw ended the game and the labelled block was left
					// early.
					pick.target.setStatus("");
					result = true;
				}
			} else if (mode == "裸衣") {
				Action pick = new Action();
				this.luoyiActive = false;
				if (this.seat == 1 && !this.context.state.autoPlay) {
					this.context.battle.confirm("是否发动【裸衣】？");
					if (this.context.state.confirmed) {
						this.luoyiActive = true;
					}
				} else if (!this.hasArmorSkill && this.hp > 1) {
					if (this.context.battle.ai.evaluateAttack(this, true, pick) && canAttack()) {
						this.luoyiActive = true;
					} else if (this.context.battle.cardResolver.findTargets(this, "决斗", pick) && canDuel()
							&& countCards("决斗", pick) > 0) {
						// countCards("决斗", pick) above fills pick.extraCards; its first entry is
						// the duel card that is evaluated.
						int card = (Integer) pick.extraCards.get(0);
						if (this.context.battle.cardResolver.evaluateUse(this, "决斗", "", card, pick)) {
							if (countCards("杀", pick) > 0) {
								this.luoyiActive = true;
							} else if (getHandCount() == this.hp && this.hp > 1 && shouldUse("裸衣")) {
								this.luoyiActive = true;
							}
						}
					}
				}
				if (this.luoyiActive) {
					this.context.battle.log(this.seat, 0, "发动技能【裸衣】", true, 0, "裸衣", "裸衣");
					this.context.battle.cardResolver.drawCards(this, 1);
					this.drewThisTurn = true;
					result = true;
				} else {
					result = false;
				}
			} else if (mode == "突袭") {
				boolean showHints = this.context.state.showHints;
				Action pick = new Action();
				if (this.seat == 1 && !this.context.state.autoPlay) {
					this.context.battle.confirm("是否发起【突袭】？");
					if (!this.context.state.confirmed) {
						return false;
					}
				}
				// A false result means no valid target exists; only the interactive player is
				// shown the reason.
				if (!this.context.pickTuxiTargets(this, pick)) {
					if (this.seat == 1 && !this.context.state.autoPlay) {
						this.context.battle.view.message = "对手手中无牌，无法发起突袭！";
					}
					result = false;
				} else {
					if (this.seat == 1 && !this.context.state.autoPlay) {
						this.context.battle.view.label = "突袭";
						this.context.battle.prompt("请选择【突袭】的对象！");
						if (!this.context.state.confirmed) {
							return false;
						}
						// A selected seat of 0 leaves the matching target as pickTuxiTargets set
						// it.
						pick.targetSeat = this.context.state.selectedFirst;
						pick.targetSeat2 = this.context.state.selectedSecond;
						if (pick.targetSeat > 0) {
							pick.target = this.context.state.players[pick.targetSeat];
						}
						if (pick.targetSeat2 > 0) {
							pick.target2 = this.context.state.players[pick.targetSeat2];
						}
					} else if (!shouldUse("突袭")) {
						return false;
					}
					this.context.tuxi(this, pick);
					result = true;
				}
			} else if (mode == "英姿") {
				if (!this.canAct) {
					result = false;
				} else {
					// Three cards on the seat's first bonus draw of the turn, one card after that.
					if (this.drewThisTurn) {
						this.context.battle.cardResolver.drawCards(this, 1);
					} else {
						this.context.battle.cardResolver.drawCards(this, 3);
						this.drewThisTurn = true;
					}
					if (this.context.state.gameOver == 0) {
						this.context.battle.log(this.seat, 0, "发动技能【英姿】", true, 0, "英姿", "英姿");
					}
					result = true;
				}
			} else if (mode == "好施") {
				result = this.context.haoshi(this);
			} else if (mode == "双雄") {
				if (!this.canAct) {
					result = false;
				} else {
					int handCount = getHandCount();
					// Used only by the last automatic check, so that check activates when roll is
					// 50 to 99, about half the time.
					int roll = new Random().nextInt(100);
					Action pick = new Action();
					int activate;
					if (this.seat == 1 && !this.context.state.autoPlay) {
						this.context.battle.confirm("是否发动【双雄】？");
						if (!this.context.state.confirmed) {
							activate = 0;
						} else {
							this.context.battle.log(this.seat, 0, "发动【双雄】技能！", true, 0, "双雄", "双雄");
							activate = 1;
						}
					} else if (this.attackBonus > 0) {
						activate = 0;
					} else if (handCount == 0) {
						activate = 0;
					} else {
						int peaches = countCards("桃", pick);
						int redCount = countSuits("方块", "红桃", peaches);
						int blackCount = countSuits("梅花", "黑桃", peaches);
						if (!this.context.battle.cardResolver.findTargets(this, "决斗", pick)) {
							activate = 0;
						} else if (pick.target.getHandCount() == 0) {
							if (redCount == 0 && blackCount == 0) {
								activate = 0;
							} else {
								this.context.battle.log(this.seat, 0, "发动【双雄】技能！", true, 0, "双雄", "双雄");
								activate = 1;
							}
						} else if (handCount < 3) {
							activate = 0;
						} else if (countHandCards("杀") == 0) {
							activate = 0;
						} else if (pick.target.hp > 3) {
							activate = 0;
						} else if (roll < 50) {
							activate = 0;
						} else {
							this.context.battle.log(this.seat, 0, "发动【双雄】技能！", true, 0, "双雄", "双雄");
							activate = 1;
						}
					}
					if (activate == 0) {
						result = false;
					} else {
						// A true judgement stores "黑" in state.shuangxiongColor and a false one
						// stores "红"; later play reads the stored value.
						if (this.context.battle.cardResolver.judge(this, "双雄", this)) {
							this.context.state.shuangxiongColor = "黑";
						} else {
							this.context.state.shuangxiongColor = "红";
						}
						result = true;
					}
				}
			} else if (mode == "再起") {
				result = this.context.zaiqi(this);
			} else if (mode == "绝境") {
				int count = this.maxHp - this.hp;
				// e.g. maxHp 4 and hp 2 give 2, plus 2 on the first bonus draw of the turn, for 4
				// cards.
				if (!this.drewThisTurn) {
					count += 2;
					this.drewThisTurn = true;
				}
				this.context.battle.cardResolver.drawCards(this, count);
				result = true;
			} else if (mode == "据守") {
				boolean showHints = this.context.state.showHints;
				if (this.seat == 1 && !this.context.state.autoPlay) {
					this.context.battle.confirm("是否发动技能【据守】？");
					if (!this.context.state.confirmed) {
						return false;
					}
				} else if (!this.facedDown) {
					if (getHandCount() > 3) {
						return false;
					}
					if (getHandCount() == 3 && !shouldUse("据守")) {
						return false;
					}
				}
				if (!this.facedDown) {
					this.facedDown = true;
				} else {
					this.facedDown = false;
				}
				this.context.battle.cardResolver.drawCards(this, 3);
				this.context.battle.log(this.seat, 0, "发动技能【据守】！", true, 0, "据守", "据守");
				result = true;
			} else if (mode == "闭月") {
				this.context.battle.log(this.seat, 0, "发动技能【闭月】", false, 0, "闭月", "闭月");
				this.context.battle.cardResolver.drawCards(this, 1);
				// Pauses for 1000 ms after the draw before returning.
				this.context.battle.cardResolver.pause(1000L);
				result = true;
			} else if (mode == "崩坏") {
				result = this.context.benghuai(this);
			} else if (mode == "仁德") {
				result = this.context.rende(this);
			} else if (mode == "结姻") {
				boolean showHints = this.context.state.showHints;
				int handCount = getHandCount();
				Action pick = new Action();
				if (!this.canAct) {
					result = false;
				} else if (handCount < 2) {
					this.context.battle.view.message = "手牌不够两张，无法【结姻】";
					result = false;
				} else if (getUseCount("结姻") > 0) {
					this.context.battle.view.message = "不能再发起【结姻】了";
					result = false;
				} else if (!this.context.battle.cardResolver.findAllyTargets(this, "结姻", pick)) {
					result = false;
				} else if (this.seat == 1 && !this.context.state.autoPlay) {
					result = true;
				} else {
					Player target = pick.target;
					if (getHandCount() < 2) {
						result = false;
					} else {
						// Marked before the effects, so the getUseCount check above stops a second
						// use this turn.
						markUsed("结姻");
						this.context.battle.cardResolver.showEffect(this, target, "救命");
						target.setStatus("救命");
						this.context.battle.cardResolver.discardCards(this, 2);
						this.context.battle.log(this.seat, target.seat, "与" + target.name + "结姻了！", false, 0, "结姻",
								"结姻");
						// Both this seat and the target recover 1 hp after two hand cards are
						// discarded.
						recover(this, 1, true);
						target.recover(this, 1, true);
						target.setStatus("");
						result = true;
					}
				}
			} else if (mode == "制衡") {
				// Runs only when 制衡 has not been used yet and the seat holds some card; the
				// interactive player gets true at once with nothing discarded.
				if (getUseCount("制衡") <= 0 && getAllCardCount() != 0) {
					if (getAllCardCount() == 0) {
						this.context.battle.view.message = "没牌了，不能制衡";
					} else {
						if (this.seat == 1 && !this.context.state.autoPlay) {
							return true;
						}
						int cardCount = getAllCardCount();
						int handCount = getHandCount();
						int roll = new Random().nextInt(100);
						int roll2 = new Random().nextInt(100);
						if ((!hasSkill("极略") || this.enduranceCount != 0) && cardCount != 0) {
							int peaches = countHandCards("桃");
							int count;
							// e.g. 5 hand cards with 2 peaches at hp 2 discards 3 and keeps the
							// peaches; above hp 3 it discards all but one card.
							if (this.hp > 3 && peaches > 0) {
								count = handCount - 1;
							} else {
								count = handCount - peaches;
							}
							if (hasSkill("极略") && this.enduranceCount > 0) {
								this.enduranceCount--;
							}
							this.context.battle.log(this.seat, 0, "发动技能【制衡】", true, 0, "制衡", "制衡");
							if (count > 0) {
								this.context.battle.cardResolver.discardCards(this, count);
							}
							if (this.weaponSlot > 0) {
								int weapon = this.weaponSlot;
								String weaponName = GameData.cards[weapon].name;
								// The weapon goes when hp is below 2, or when it is neither 诸葛连弩
								// nor 玉玺 and the hand is empty or roll is below 20. Every
								// equipment card discarded adds one to the later draw.
								if (this.hp < 2 || weaponName != "诸葛连弩" && weaponName != "玉玺"
										&& (getHandCount() == 0 || roll < 20)) {
									discardAt(28, "制衡");
									this.context.battle.log(this.seat, 0, "丢弃武器", false, weapon);
									count++;
								}
							}
							if (this.armorSlot2 > 0) {
								int armor = this.armorSlot2;
								if (this.hp < 2 || getArmorName(this) == "白银狮子" && this.hp < this.maxHp) {
									discardAt(29, "制衡");
									this.context.battle.log(this.seat, 0, "丢弃防具", false, armor);
									count++;
								}
							}
							if (this.armorCount > 0) {
								int defenseHorse = this.armorCount;
								// roll2 below 80 makes dropping the defence horse likely even when
								// the hand is full.
								if (this.hp < 2 || getHandCount() == 0 || roll2 < 80) {
									discardAt(30, "制衡");
									this.context.battle.log(this.seat, 0, "丢弃防御马", false, defenseHorse);
									count++;
								}
							}
							if (this.armorLevel > 0) {
								int attackHorse = this.armorLevel;
								if (this.hp < 2 || getHandCount() == 0 || roll < 20) {
									discardAt(31, "制衡");
									this.context.battle.log(this.seat, 0, "丢弃攻击马", false, attackHorse);
									count++;
								}
							}
							if (count > 0) {
								// Calls back into setMode for 伤逝 before the draw, so that skill
								// sees the smaller hand; canUseSkill still gates it.
								setMode("伤逝");
								// Marked only when something was actually discarded; a count of 0
								// falls through to false and leaves 制衡 usable.
								markUsed("制衡");
								this.context.battle.cardResolver.drawCards(this, count);
								if (this.context.state.gameOver == 0) {
									this.context.battle.log(this.seat, 0, "摸起" + count + "张牌");
								}
								return true;
							}
						}
					}
				} else {
					this.context.battle.view.message = "无法再发起制衡";
				}
				result = false;
			} else if (mode == "青囊") {
				boolean showHints = this.context.state.showHints;
				int handCount = getHandCount();
				Action pick = new Action();
				if (!this.canAct) {
					result = false;
				} else if (handCount == 0) {
					this.context.battle.view.message = "没有牌啦，无法发动【青囊】";
					result = false;
				} else if (getUseCount("青囊") > 0) {
					this.context.battle.view.message = "不能再发起【青囊】了";
					result = false;
				} else if (!this.context.battle.cardResolver.findAllyTargets(this, "青囊", pick)) {
					if (this.seat == 1 && !this.context.state.autoPlay) {
						this.context.battle.view.message = "没有需要救命的家伙";
					}
					result = false;
				} else {
					// The interactive player gets true with nothing done; other seats run qingnang
					// on the found target with 0 as the last argument.
					result = this.seat == 1 && !this.context.state.autoPlay ? true
							: this.context.qingnang(this, pick.target, 0);
				}
			} else if (mode == "离间") {
				boolean showHints = this.context.state.showHints;
				int cardCount = getAllCardCount();
				Action pick = new Action();
				if (this.canAct) {
					if (cardCount == 0) {
						this.context.battle.view.message = "没牌啦！不能发起离间！";
					} else {
						// The first lookup only checks that a valid pair exists; the interactive
						// player then starts a selection and returns.
						if (!this.context.battle.cardResolver.findTargets(this, "离间", pick)) {
							if (this.seat == 1 && !this.context.state.autoPlay) {
								this.context.battle.view.message = "没有可以供你离间的两男武将！";
							}
							return false;
						}
						if (this.seat == 1 && !this.context.state.autoPlay) {
							this.context.battle.startSelection();
							return true;
						}
						if (this.context.battle.cardResolver.findTargets(this, "离间1", pick)) {
							// The first target is saved before canLijian runs, because pick.target
							// is read again afterwards as the second target.
							Player first = pick.target;
							if (this.context.canLijian(this, first, pick)) {
								int card;
								// The card to give up is a hand card if any, else slot 31, else
								// slot 30 if shouldUse agrees, else slot 28 unless the weapon is
								// 玉玺. A card of 0 means nothing was chosen and the skill is
								// abandoned.
								if (getHandCount() > 0) {
									card = CardResolver.chooseHandCard(this);
								} else if (this.armorLevel > 0) {
									card = 31;
								} else if (this.armorCount > 0) {
									if (shouldUse("离间")) {
										card = 30;
									} else {
										card = 0;
									}
								} else if (this.weaponSlot > 0 && getWeaponName() != "玉玺" && shouldUse("离间")) {
									card = 28;
								} else {
									card = 0;
								}
								Player second = pick.target;
								if (first != null && second != null && card > 0) {
									this.context.lijian(this, first, second, card);
									return true;
								}
							}
						}
					}
				}
				result = false;
			} else if (mode == "反间") {
				boolean showHints = this.context.state.showHints;
				int handCount = getHandCount();
				if (this.canAct) {
					Action pick = new Action();
					if (handCount == 0) {
						this.context.battle.view.message = "没牌啦！怎么反间？";
					} else if (getUseCount("反间") > 0) {
						this.context.battle.view.message = "不能再发起【反间】了！";
					} else {
						// For the interactive player this only sets the label and message and
						// fills target choices, then reports true.
						if (this.seat == 1 && !this.context.state.autoPlay) {
							this.context.battle.view.label = "反间";
							this.context.battle.view.message = "请选择被【反间】的对象！";
							this.context.battle.cardResolver.findTargets(this, "反间", pick);
							return true;
						}
						if (this.context.battle.cardResolver.findTargets(this, "反间", pick)) {
							this.context.fanjian(this, pick.target);
							return true;
						}
					}
				}
				result = false;
			} else if (mode == "缔盟") {
				boolean showHints = this.context.state.showHints;
				Action pick = new Action();
				if (!this.canAct) {
					result = false;
				} else if (!this.context.pickDimengTargets(this, pick)) {
					result = false;
				} else {
					this.context.dimeng(this, pick.target, pick.target2);
					result = true;
				}
			} else if (mode == "强袭") {
				boolean showHints = this.context.state.showHints;
				if (this.canAct) {
					Action pick = new Action();
					// The version that spends a card is tried first. The hp version needs hp above
					// 1 and either a 2-point lead or a target at 1 hp, e.g. 4 against 2 passes but
					// 3 against 2 does not.
					if (this.context.canQiangxiWithCard(this, pick)) {
						this.context.qiangxiWithCard(this, pick.target, ((Integer) pick.cards.get(0)).intValue());
						return true;
					}
					if (this.context.canQiangxi(this, pick)) {
						Player target = pick.target;
						if (this.hp > 1 && (this.hp > target.hp + 1 || target.hp <= 1)) {
							this.context.qiangxi(this, target);
							return true;
						}
					}
				}
				result = false;
			} else if (mode == "放逐") {
				result = this.context.fangzhu(this);
			} else if (mode == "涅槃") {
				result = this.context.niepan(this);
			} else if (mode == "连破") {
				// The human player needs an unlocked full version for this skill
				if (this.seat == 1) {
					if (this.context.ui.unlockLevel <= 0) {
						int code = this.context.ui.licenseCode;
						if (code != 1224) {
							return false;
						}
					}
					if (this.context.ui.trialMode != 0) {
						return false;
					}
				}
				if (this.extraTurn && this.canAct) {
					this.extraTurn = false;
					this.context.battle.log(this.seat, 0, "触发技能【连破】，获得额外回合！", true, 0, "", "连破");
					result = true;
				} else {
					result = false;
				}
			} else if (mode == "激昂") {
				this.context.battle.cardResolver.drawCards(this, 1);
				if (this.context.state.gameOver != 0) {
					// Both outcomes are true; the game-over check only decides whether to log.
					result = true;
				} else {
					this.context.battle.log(this.seat, 0, "发动技能【激昂】，摸起1张牌", true, 0, "", "激昂");
					result = true;
				}
			} else if (mode == "屯田") {
				this.context.battle.log(this.seat, 0, "发动技能【屯田】", true, 0, "", "屯田");
				// The judgement is started with no other player involved, and the branch reports
				// true whatever it yields.
				this.context.battle.cardResolver.judge(this, "屯田", (Player) null);
				result = true;
			} else if (mode == "武魂") {
				result = this.context.wuhun(this);
			} else if (mode == "毅重") {
				// 毅重 reports true exactly when armorSlot2 is empty; 神戟 below does the same for
				// weaponSlot.
				result = this.armorSlot2 <= 0;
			} else if (mode == "修罗") {
				int count = 0;
				if (this.delayedTrickA > 0 && this.context.xiuluo(this, 27)) {
					count = 1;
				}
				if (this.delayedTrickB > 0 && this.context.xiuluo(this, 22)) {
					count++;
				}
				// True when at least one of the up to three xiuluo calls succeeded.
				result = (this.attackBonus > 0 && this.context.xiuluo(this, 26) ? count + 1 : count) > 0;
			} else if (mode == "神戟") {
				result = this.weaponSlot == 0;
			} else if (mode == "神威") {
				int count = 2;
				// 4 cards on the first bonus draw of the turn, otherwise 2.
				if (!this.drewThisTurn) {
					count = 4;
					this.drewThisTurn = true;
				}
				this.context.battle.cardResolver.drawCards(this, count);
				result = true;
			} else if (mode == "伤逝") {
				if (this.canAct && this.context.state.gameOver == 0) {
					// Draws the difference between missing hp and hand size, e.g. maxHp 4, hp 1
					// and 1 hand card draw 2; 0 or less refuses.
					int count = this.maxHp - this.hp - getHandCount();
					if (count <= 0) {
						result = false;
					} else {
						if (this.seat == 1 && !this.context.state.autoPlay) {
							this.context.battle.confirm("是否发动技能【伤逝】");
							if (!this.context.state.confirmed) {
								return false;
							}
						}
						this.context.battle.cardResolver.drawCards(this, count);
						if (this.context.state.gameOver == 0) {
							this.context.battle.log(this.seat, 0, "发动技能【伤逝】，摸起" + count + "张牌", true, 0, "",
									"伤逝");
						}
						result = true;
					}
				} else {
					result = false;
				}
			} else if (mode == "绝情") {
				this.context.battle.log(this.seat, 0, "锁定技【绝情】被触发", true, 0, "", "绝情");
				result = true;
			} else if (mode == "伪帝") {
				result = this.context.weidi(this);
			} else if (mode == "无双") {
				this.context.battle.log(this.seat, 0, "技能【无双】被触发", false, 0, "", "无双");
				result = true;
			} else if (mode == "咆哮") {
				if (this.context.state.currentSeat == this.seat && this.chosenCard > 0) {
					this.context.battle.view.showSkill(this.seat, "", "咆哮");
					result = true;
				} else {
					result = false;
				}
			} else if (mode == "连营") {
				boolean showHints = this.context.state.showHints;
				if (!this.canAct) {
					result = false;
				} else {
					this.context.battle.cardResolver.drawCards(this, 1);
					if (this.context.state.gameOver == 0) {
						this.context.battle.log(this.seat, 0, "发动技能【连营】（牌不是万能的，但是没牌是万万不能的）", true, 0,
								"技能", "连营");
					}
					result = true;
				}
			} else if (mode == "无谋") {
				int loseHp = 0;
				// With no rage marks, 1 hp is always lost. Other seats with marks always discard
				// one, and the interactive player chooses.
				if (this.rageMarks == 0) {
					loseHp = 1;
				} else if (this.seat == 1 && !this.context.state.autoPlay) {
					this.context.battle.confirm("确认:弃暴怒标记 / 取消:失去1体力");
					if (!this.context.state.confirmed) {
						loseHp = 1;
					}
				}
				if (loseHp == 0) {
					this.rageMarks--;
					if (this.rageMarks < 0) {
						this.rageMarks = 0;
					}
					this.context.battle.log(this.seat, 0, "技能【无谋】被触发，丢弃1个[暴怒]标记", true, 0, "", "无谋");
				} else {
					this.context.battle.log(this.seat, 0, "技能【无谋】被触发，失去1体力", false, 0, "", "无谋");
					this.context.battle.cardResolver.loseHp(this, null, 1, "无谋");
				}
				result = true;
			} else if (mode == "神愤") {
				result = this.context.shenfen(this);
			} else if (mode == "智迟") {
				// Never triggers on the seat's own turn.
				if (this.context.state.currentSeat == this.seat) {
					result = false;
				} else if (this.trickImmune && this.trickImmuneMarked) {
					result = false;
				} else {
					this.context.battle.log(this.seat, 0, "技能【智迟】被触发！", true, 0, "", "智迟");
					this.trickImmune = true;
					this.trickImmuneMarked = true;
					result = true;
				}
			} else if (mode == "涉猎") {
				result = this.context.shelie(this);
			} else if (mode == "狂风") {
				result = this.context.kuangfeng(this);
			} else if (mode == "大雾") {
				result = this.context.dawu(this);
			} else if (mode == "父魂") {
				if (this.seat == 1 && !this.context.state.autoPlay) {
					this.context.battle.confirm("是否发动技能【父魂】？");
					if (!this.context.state.confirmed) {
						return false;
					}
				}
				this.context.battle.log(this.seat, 0, "发动技能【父魂】", true, 0, "", "父魂");
				// Two card ids are drawn straight into the hand. Both must be positive and of
				// different colours before skills 8 and 32 are offered.
				int first = this.context.battle.cardResolver.drawCardId();
				addCard(first);
				int second = this.context.battle.cardResolver.drawCardId();
				addCard(second);
				this.context.battle.log(this.seat, 0, "摸得卡牌", false, first);
				this.context.battle.log(this.seat, 0, "摸得卡牌", false, second);
				if (first > 0 && second > 0 && !getCardColor(first).equals(getCardColor(second))) {
					if (learnSkill(8)) {
						this.gainedWusheng = true;
						this.context.battle.log(this.seat, 0, "获得技能【武圣】");
					}
					if (learnSkill(32)) {
						this.gainedPaoxiao = true;
						this.context.battle.log(this.seat, 0, "获得技能【咆哮】");
					}
				}
				result = true;
			} else if (mode == "自守") {
				int count = this.maxHp - this.hp;
				if (count == 0) {
					result = false;
				} else {
					if (this.seat == 1 && !this.context.state.autoPlay) {
						this.context.battle.confirm("是否发动【自守】？");
						if (!this.context.state.confirmed) {
							return false;
						}
					} else if (!this.hasArmorSkill) {
						return false;
					}
					// Logs count as the extra draw, but the first bonus draw of the turn adds 2
					// more, e.g. 3 missing hp draws 5.
					if (this.drewThisTurn) {
						this.context.battle.cardResolver.drawCards(this, count);
					} else {
						this.context.battle.cardResolver.drawCards(this, count + 2);
						this.drewThisTurn = true;
					}
					this.context.battle.log(this.seat, 0, "发动技能【自守】，额外摸" + count + "张牌", true, 0, "", "自守");
					this.zishouActive = true;
					result = true;
				}
			} else if (mode == "琴音") {
				result = this.context.qinyin(this);
			} else if (mode == "笔伐") {
				result = this.context.bifa(this);
			} else if (mode == "持重") {
				this.context.battle.cardResolver.drawCards(this, 1);
				this.context.battle.log(this.seat, 0, "发动技能【持重】，摸起一张牌", true, 0, "", "持重");
				result = true;
			} else if (mode == "克构") {
				result = this.context.kegou(this);
			} else if (mode == "图守") {
				int give = 1;
				int discard = 1;
				if (getHandCount() == 0) {
					give = 0;
				}
				// Giving needs a hand card and discarding needs at least 2 cards in total. Only
				// the interactive player can reach the activation; other seats always get false.
				if (getAllCardCount() < 2) {
					discard = 0;
				}
				if (give == 0 && discard == 0) {
					result = false;
				} else if (this.seat == 1 && !this.context.state.autoPlay) {
					if (give == 1 && discard == 0) {
						this.context.battle.confirm("是否发动技能【图守】(给牌)?");
						if (!this.context.state.confirmed) {
							return false;
						}
					} else if (give == 0) {
						this.context.battle.confirm("是否发动技能【图守】(弃牌)?");
						if (!this.context.state.confirmed) {
							return false;
						}
					} else {
						this.context.battle.confirm("是否发动技能【图守】?");
						if (!this.context.state.confirmed) {
							return false;
						}
						// When both choices are possible, cancelling this second confirmation
						// switches to discarding.
						this.context.battle.confirm("确:图守给牌 / 取:图守弃牌");
						if (!this.context.state.confirmed) {
							give = 0;
						}
					}
					this.context.battle.log(this.seat, 0, "发动技能【图守】", true, 0, "", "图守");
					if (give == 1) {
						this.context.battle.view.label = "图守给牌";
						this.context.battle.prompt("请选择要给的手牌和角色");
						int card;
						int targetSeat;
						if (this.context.state.confirmed) {
							card = this.context.state.selectedCard;
							targetSeat = this.context.state.selectedSeat;
						} else {
							targetSeat = 0;
							card = 0;
						}
						// A card or seat of 0 means nothing was selected, so the fallbacks
						// chooseHandCard and pickTargetSeat are used.
						if (card == 0) {
							card = CardResolver.chooseHandCard(this);
						}
						if (targetSeat == 0) {
							targetSeat = pickTargetSeat();
						}
						// The card id is read before discardAt empties its slot, then handed to
						// the chosen player.
						int cardId = cardAt(card);
						discardAt(card, "图守给牌");
						this.context.state.players[targetSeat].addCard(cardId);
						this.context.battle.log(this.seat, targetSeat,
								"交给" + this.context.state.players[targetSeat].name + "一张手牌", false, 0, "", "");
						// Refills the hand up to maxHp cards, e.g. maxHp 4 with 1 card left draws
						// 3.
						int missing = this.maxHp - getHandCount();
						if (missing > 0) {
							this.context.battle.cardResolver.drawCards(this, missing);
							this.context.battle.log(this.seat, targetSeat, "补充了" + missing + "牌", false, 0, "", "");
						}
						this.tushouChoice = 1;
					} else {
						int chosen;
						// With exactly 2 cards, there is no prompt and discardCards takes both.
						if (getAllCardCount() > 2) {
							this.context.battle.view.label = "图守弃牌";
							this.context.battle.prompt("请选择弃置的牌(2张)");
							if (this.context.state.confirmed) {
								chosen = 1;
							} else {
								chosen = 0;
							}
						} else {
							chosen = 0;
						}
						this.context.battle.log(this.seat, 0, "弃置两张牌", false, 0, "", "");
						if (chosen != 0) {
							discardChosen("图守弃牌", this.context.state.selectedCards);
						} else {
							discardCards(2, "图守弃牌");
						}
						recover(this, 1, true);
						this.tushouChoice = 2;
					}
					result = true;
				} else {
					result = false;
				}
			} else if (mode == "影兵") {
				// The human player needs an unlocked full version for this skill
				if (this.seat == 1) {
					// Same gate as 连破, except that unlockLevel must be at least 3.
					if (this.context.ui.unlockLevel < 3) {
						int code = this.context.ui.licenseCode;
						if (code != 1224) {
							return false;
						}
					}
					if (this.context.ui.trialMode != 0) {
						return false;
					}
				}
				this.context.battle.cardResolver.drawCards(this, 2);
				this.context.battle.log(this.seat, 0, "发动技能【影兵】，摸起两张牌", true, 0, "", "影兵");
				result = true;
			} else if (mode == "肉林") {
				this.context.battle.log(this.seat, 0, "技能【肉林】被触发", false, 0, "", "肉林");
				result = true;
			} else {
				result = false;
			}
		}
		return result;
	}
}
