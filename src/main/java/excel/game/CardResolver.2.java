/*
 * Resolves card and skill choices for the seats of a table game, decides when a game is over, and
 * records the result. The instance methods share GameState, whose players array is indexed by seat
 * 1 to 8. They write messages and prompts through GameFlow and save counters through ExcelSGS.
 * Seat range, target choice and role guesses drive whom a card is aimed at. checkGameEnd reads the
 * living factions and then calls recordResult, while drawTile serves card ids from a queue or a
 * recycled random pool.
 */
package excel.game;

import excel.ui.ExcelSGS;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Random;

public final class CardResolver {
    /**
     * The three collaborators used by every instance method: view takes log messages, prompts and
     * board flags, state holds seats and game progress, and ui holds the saved counters.
     */
    private GameFlow view;
    /**
     * players is read by seat number, 1 to 8; seat 1 is the seat that gets prompted for decisions
     * and whose results are recorded.
     */
    private GameState state;
    private ExcelSGS ui;

    public static int seatDistance(Player p) {
        return findBestCandidate(p, 0, "");
    }

    /**
     * Returns the range from actor to target after equipment and skill modifiers. It is 0 when
     * they share a seat or the target sits at actor.killerSeat, and 99 when the target is not
     * among the living seats. gender is compared with actor.armorLevel, and cardName matters only
     * for 急袭.
     */
    private int calcSeatDistance(Player actor, Player target, int gender, String cardName) {
        int minArms = 1;
        if (actor.seat == target.seat || actor.killerSeat == target.seat) {
            return 0;
        }
        // Living seats are listed clockwise from the actor's own seat, so a living actor is at
        // index 0 and a list index is the clockwise step count.
        ArrayList<Integer> alive = new ArrayList<>();
        alive.clear();
        int s = actor.seat;
        for (int i = 0; i < 8; i++) {
            if (!this.state.players[s].dead) {
                alive.add(s);
            }
            // Seats wrap from 8 back to 1, so eight steps visit every seat exactly once.
            if (++s > 8) {
                s = 1;
            }
        }
        int dist = 0;
        for (int i = 0; i < alive.size(); i++) {
            // Example: with six living seats and the target at index 4, the other way round is 6 -
            // 4 = 2 steps, so dist starts at 2; at index 3 both ways give 3.
            if (alive.get(i).intValue() == target.seat) {
                // The shorter way round the table counts.
                if (alive.size() - i < i) {
                    dist = alive.size() - i;
                } else {
                    dist = i;
                }
                // Actor-side modifiers shorten the range: armorLevel counts unless it is 0 or
                // equals gender, 铁壁 and 马术 take one each, and each entry in actor.discardCards
                // takes one more (one fewer entry counts for 急袭).
                if (actor.armorLevel > 0 && actor.armorLevel != gender) {
                    dist--;
                }
                if (actor.hasActiveSkill("铁壁")) {
                    dist--;
                }
                if (actor.hasActiveSkill("马术")) {
                    dist--;
                }
                if (cardName == "急袭") {
                    dist -= actor.discardCards.size() - 1;
                } else {
                    dist -= actor.discardCards.size();
                }
                // Target-side modifiers lengthen it: armour, 远视, 铁壁 and 飞影 add one each; 义从
                // shortens for an actor above 2 hp and lengthens for a target at 2 hp or less.
                if (target.armorCount > 0) {
                    dist++;
                }
                if (target.hasActiveSkill("远视")) {
                    dist++;
                }
                if (target.hasActiveSkill("铁壁")) {
                    dist++;
                }
                if (target.hasActiveSkill("飞影")) {
                    dist++;
                }
                if (actor.hasActiveSkill("义从") && actor.hp > 2) {
                    dist--;
                }
                if (target.hasActiveSkill("义从") && target.hp <= 2) {
                    dist++;
                }
                // A negative total is raised to minArms, which is 1, while an exact 0 is returned
                // unchanged; e.g. base 2 with three discards gives -1, which becomes 1.
                if (dist < 0) {
                    dist = minArms;
                }
                return dist;
            }
        }
        // Reached when the target is dead or otherwise absent from the list; 99 lies above any
        // range the steps above can produce.
        return 99;
    }

    public static int distanceBetween(ArrayList skillNamesA, ArrayList genders, String cardName) {
        return indexOfEitherType(skillNamesA, genders, cardName, "");
    }

    public static int distanceWithTag(ArrayList skillNamesA, ArrayList skillNamesB, String cardName, String tag) {
        return indexOfFieldAndType(skillNamesA, skillNamesB, cardName, tag, "");
    }

    /**
     * Updates the saved statistics for seat 1 from an outcome code. A code of 1 is a win for 主公 or
     * 忠臣, 2 for 内奸 and 3 for 反贼. A code of 5 records a played game with no role win. Any other
     * code, 0 included, returns before anything but NewDJCount is written.
     */
    private void recordResult(int flow) {
        boolean won = false;
        this.ui.recordStat("NewDJCount", this.ui.newDjCount);
        int heroIdx = this.state.players[1].rank;
        int merit = GameData.heroes2[heroIdx].power;
        String gender = this.state.players[1].title;
        String role = this.state.players[1].faction;
        String today = new SimpleDateFormat("yyyy-MM-dd").format(Calendar.getInstance().getTime());
        String start = this.ui.loadString("BeginDate", "");
        // Nothing beyond NewDJCount is recorded for hero index 0, for heroes of kind DIY, or once
        // rewardLocked is set; setting it below keeps all later calls out as well.
        if (heroIdx != 0 && GameData.heroes2[heroIdx].kind != "DIY" && this.ui.rewardLocked == 0) {
            // Stats are only recorded while the stored remainders still match the totals.
            if (this.ui.remA != this.ui.totalGames % this.ui.modulusA) {
                // The pair is reseeded only at the end of a completed record, so totalGames and
                // expTotal must not change between calls unless remA and remB are recomputed with
                // them.
                this.ui.rewardLocked = 1;
                return;
            }
            if (this.ui.remB != this.ui.expTotal % this.ui.modulusB) {
                this.ui.rewardLocked = 1;
                return;
            }
            // merit is the hero's power with two named adjustments; it only decides whether the
            // merit points go to meritHigh (above 3) or meritLow.
            if (GameData.heroes2[heroIdx].heroName == "董卓") {
                merit -= 4;
            }
            if (GameData.heroes2[heroIdx].heroName == "神赵云") {
                merit += 2;
            }
            switch (flow) {
                case 1:
                    if (role == "主公") {
                        this.ui.lordWins++;
                        won = true;
                    }
                    if (role == "忠臣") {
                        this.ui.loyalWins++;
                        won = true;
                    }
                    break;
                case 2:
                    if (role == "内奸") {
                        this.ui.spyWins++;
                        won = true;
                    }
                    break;
                case 3:
                    if (role == "反贼") {
                        this.ui.rebelWins++;
                        won = true;
                    }
                    break;
                case 5:
                    break;
                default:
                    return;
            }
            // In mode 22 with sub-mode 3, a bonus of 10 or more counts as a win whatever the role.
            if (this.state.mode == 22 && this.state.subMode == 3 && this.state.bonus >= 10) {
                won = true;
            }
            this.ui.totalGames++;
            // extraCount is this game's merit; it is logged and stored in meritGained on every
            // path, but is added to exp only on a win.
            int flag = this.state.players[1].extraCount;
            int exp = 0;
            if (won) {
                this.ui.winGames++;
                // Win experience by mode, plus the merit: e.g. mode 8 with extraCount 3 gives 8 +
                // 3 = 11; a mode not listed starts from 0.
                switch (this.state.mode) {
                    case 5:
                        exp = 5;
                        break;
                    case 8:
                        exp = 8;
                        break;
                    case 11:
                        exp = 2;
                        break;
                    case 22:
                        exp = this.state.bonus * 2;
                        break;
                    case 33:
                        exp = 6;
                        break;
                    case 88:
                        exp = 6;
                        break;
                    case 90:
                        exp = 5;
                        break;
                }
                exp += flag;
                if (merit > 3) {
                    this.ui.meritHigh += flag;
                } else {
                    this.ui.meritLow += flag;
                }
                if (this.state.players[1].dead) {
                    this.ui.deadWins++;
                    this.view.logMessage("呵呵，您又喝汤了！");
                }
                if (gender == "男") {
                    this.ui.maleWins++;
                } else {
                    this.ui.femaleWins++;
                }
            } else if (this.state.mode == 22) {
                exp = this.state.bonus * 2;
            } else {
                exp = 2;
            }
            // aliveWins grows whenever seat 1 is alive at the end, won or not.
            if (this.state.players[1].alive) {
                this.ui.aliveWins++;
            }
            this.ui.expTotal += exp;
            this.view.logMessage("恭喜，本局您获得" + exp + "经验," + flag + "功勋");
            this.state.expGained = exp;
            this.state.meritGained = flag;
            // Mode 22 compares each positive general id's positive groupId with the first three
            // entries of seat 1's buffers, one counter per position; a shorter buffer list skips
            // the missing positions.
            if (this.state.mode == 22) {
                if (won) {
                    this.state.bonusFlag = 1;
                }
                for (int i = 0; i < this.state.generalIds.size(); i++) {
                    int g = ((Integer) this.state.generalIds.get(i)).intValue();
                    if (g > 0) {
                        int group = GameData.heroes2[g].groupId;
                        if (group > 0) {
                            if (this.state.players[1].buffers.size() > 0 && ((Integer) this.state.players[1].buffers.get(0)).intValue() == group) {
                                this.state.slotHitA++;
                            }
                            if (this.state.players[1].buffers.size() > 1 && ((Integer) this.state.players[1].buffers.get(1)).intValue() == group) {
                                this.state.slotHitB++;
                            }
                            if (this.state.players[1].buffers.size() > 2 && ((Integer) this.state.players[1].buffers.get(2)).intValue() == group) {
                                this.state.slotHitC++;
                            }
                        }
                    }
                }
            }
            // BeginDate keeps the first recorded day and is written only while loadString returns
            // the default given above; EndDate is overwritten by every recorded game.
            if (start == "") {
                this.ui.saveString("BeginDate", today);
            }
            this.ui.saveString("EndDate", today);
            this.ui.recordStat("Total", this.ui.totalGames);
            this.ui.recordStat("WinTotal", this.ui.winGames);
            this.ui.recordStat("ZhuWin", this.ui.lordWins);
            this.ui.recordStat("ZhgWin", this.ui.loyalWins);
            this.ui.recordStat("FanWin", this.ui.rebelWins);
            this.ui.recordStat("NeiWin", this.ui.spyWins);
            this.ui.recordStat("Hetang", this.ui.deadWins);
            this.ui.recordStat("Jingyan", this.ui.expTotal);
            this.ui.recordStat("Wengong", this.ui.meritLow);
            this.ui.recordStat("Wuxun", this.ui.meritHigh);
            this.ui.recordStat("Jiangyou", this.ui.aliveWins);
            this.ui.recordStat("ManWin", this.ui.maleWins);
            this.ui.recordStat("WomanWin", this.ui.femaleWins);
            // New moduli are drawn, 1 to 97 and 1 to 96, and remainders stored from the updated
            // totals; e.g. totalGames 10 with modulusA 7 stores remA 3, which the next call must
            // find again.
            Random r = new Random();
            this.ui.modulusA = r.nextInt(97) + 1;
            this.ui.remA = this.ui.totalGames % this.ui.modulusA;
            this.ui.modulusB = r.nextInt(96) + 1;
            this.ui.remB = this.ui.expTotal % this.ui.modulusB;
        }
    }

    /**
     * Returns false for any colour but 红色. Otherwise each other living seat, in seat order, may
     * activate 护武 against p and the action. The loop stops as soon as gameStatus leaves 0, for
     * example once checkGameEnd sets 5, so the remaining seats are skipped.
     */
    private boolean applyRedEffect(Player p, Action action) {
        boolean canDraw = true;
        String color = action.color;
        if (!action.color.equals("红色")) {
            return false;
        }
        for (int seat = 1; seat <= 8 && this.state.gameStatus == 0; seat++) {
            if (seat != p.seat && !this.state.players[seat].dead) {
                this.state.players[seat].activateSkill("护武", p, action);
            }
        }
        return canDraw;
    }

    /**
     * Fills action with a 陷阵 play and returns true, or returns false with action left reset;
     * optional is handed on to chooseDisplayCard.
     */
    private boolean tryTrapSkill(Player p, boolean optional, Action action) {
        boolean canFire = true;
        int bestHp = 9;
        int target = 0;
        Player tp = null;
        action.reset();
        // No play without hand cards, or while getCardCount for 陷阵 is positive.
        if (p.getHandCount() <= 0) {
            return false;
        }
        if (p.getCardCount("陷阵") > 0) {
            return false;
        }
        // The target is the other living seat with hand cards that shouldTarget accepts and that
        // has the lowest hp. The strict comparison keeps the lowest seat on ties, and bestHp
        // starting at 9 rules out hp of 9 or more.
        for (int i = 1; i <= 8; i++) {
            tp = this.state.players[i];
            if (i != p.seat && !tp.dead && tp.getHandCount() > 0 && shouldTarget(p, tp, "陷阵") && tp.hp < bestHp) {
                bestHp = tp.hp;
                target = i;
            }
        }
        if (target <= 0) {
            return false;
        }
        int cardIndex = chooseDisplayCard(p, tp, "陷阵", true, optional);
        if (cardIndex <= 0) {
            return false;
        }
        int cardId = p.getSlotCard(cardIndex);
        int cardLevel = levelOf(cardId);
        // Below 2 hp the play needs a card of level 13 or higher. A level-13 card also needs
        // findAttackCardIndex for 桃, given this slot, to return nonzero.
        if (p.hp < 2 && cardLevel < 13) {
            return false;
        }
        if (p.hp < 2 && cardLevel == 13 && p.findAttackCardIndex("桃", cardIndex, 0) == 0) {
            return false;
        }
        // cardIds gets the slot index and pickIds the card id at the same position; target is the
        // seat chosen above.
        action.cardIds.add(Integer.valueOf(cardIndex));
        action.pickIds.add(Integer.valueOf(cardId));
        action.target = this.state.players[target];
        return canFire;
    }

    public static int countValid(ArrayList skillNamesA, ArrayList skillNamesB, String cardName) {
        return indexOfMatchingGroup(skillNamesA, skillNamesB, cardName, 0, false);
    }

    public static int countWithBonus(ArrayList skillNamesA, ArrayList skillNamesB, String cardName) {
        return indexOfMatchingGroup(skillNamesA, skillNamesB, cardName, 2, false);
    }

    /**
     * Decides whether the game is over after a seat's state changes. When it is, roles are
     * revealed, the result is recorded and gameStatus is set to 5; the method returns true only in
     * that case.
     */
    private boolean checkGameEnd(Player game) {
        int flow = 2;
        boolean end = false;
        // In mode 22 a check on seat 1 or 5 waits until allSlotsFilled, and seat 5 also until
        // isPendingEmpty, before any faction is counted.
        if (this.state.mode == 22) {
            if (game.seat == 1 || game.seat == 5) {
                if (game.seat == 1 && !game.allSlotsFilled()) {
                    return false;
                }
                if (game.seat == 5 && !game.allSlotsFilled()) {
                    return false;
                }
                if (game.seat == 5 && game.allSlotsFilled() && !game.isPendingEmpty()) {
                    return false;
                }
            }
        }
        boolean rebelAlive = false;
        boolean spyAlive = false;
        boolean loyalAlive = false;
        boolean lordAlive = false;
        for (int seat = 1; seat <= 8; seat++) {
            if (!this.state.players[seat].dead && this.state.players[seat].faction == "反贼") {
                rebelAlive = true;
            }
            if (!this.state.players[seat].dead && this.state.players[seat].faction == "内奸") {
                spyAlive = true;
            }
            if (!this.state.players[seat].dead && this.state.players[seat].faction == "忠臣") {
                loyalAlive = true;
            }
            if (!this.state.players[seat].dead && this.state.players[seat].faction == "主公") {
                lordAlive = true;
            }
        }
        // With no 内奸 or 忠臣 left, living 反贼 get gender set to 反贼; with no 反贼 or 忠臣 left, living 内奸
        // get gender 反贼 too. noRebelsAlive reads this gender field.
        if (!spyAlive && !loyalAlive) {
            for (int seat2 = 1; seat2 <= 8; seat2++) {
                if (!this.state.players[seat2].dead && this.state.players[seat2].faction == "反贼") {
                    this.state.players[seat2].gender = "反贼";
                }
            }
        }
        if (!rebelAlive && !loyalAlive) {
            for (int seat3 = 1; seat3 <= 8; seat3++) {
                if (!this.state.players[seat3].dead && this.state.players[seat3].faction == "内奸") {
                    this.state.players[seat3].gender = "反贼";
                }
            }
        }
        // flow uses recordResult's codes: 1 for the 主公 side, 2 for 内奸, 3 for 反贼, 0 for nothing to
        // record. Mode 33 ends at once when game's faction is 主公 (2) or 内奸 (1).
        if (this.state.mode == 33) {
            if (game.faction == "主公" || game.faction == "内奸") {
                if (game.faction == "主公") {
                    flow = 2;
                } else {
                    flow = 1;
                }
                end = true;
            } else {
                flow = 0;
            }
        } else if (!lordAlive) {
            if (this.state.mode == 90) {
                this.view.logMessage("神吕布被击退，联军胜利！游戏结束！");
                flow = 3;
            } else if (!rebelAlive && !loyalAlive) {
                if (spyAlive) {
                    this.view.logMessage("主公死亡，内奸胜利！游戏结束！");
                } else {
                    flow = 0;
                }
            } else {
                this.view.logMessage("主公死亡，反贼胜利！游戏结束！");
                flow = 3;
            }
            end = true;
        } else if (!rebelAlive && !spyAlive) {
            if (this.state.mode == 90) {
                this.view.logMessage("联军全被击退，神吕布胜利！游戏结束！");
            } else {
                this.view.logMessage("反内死亡，主公胜利！游戏结束！");
            }
            flow = 1;
            end = true;
        } else {
            flow = 0;
        }
        int mode;
        // Mode 88 is staged by ccStage, and CCMode from prefs chooses the messages below. Stage 7
        // also ends when seat 8 is the player checked, even with flow 0, in which case
        // recordResult records nothing.
        if (this.state.mode == 88) {
            mode = this.view.prefs.getInt("CCMode", 0);
            if (this.state.ccStage == 7 && game.seat == 8) {
                end = true;
            }
            if (this.state.ccStage == 8 && game.name == "典韦") {
                this.ui.recordStat("DianweiDie", 1);
            }
            if (this.state.ccStage == 16 && game.name == "郭嘉") {
                this.ui.recordStat("GuojiaDie", 1);
            }
        } else {
            mode = 0;
        }
        if (end) {
            // Ending reveals every seat by copying faction into gender and alias2, then clears the
            // board flags and the prompt so no pending input is left.
            for (int i = 1; i <= 8; i++) {
                this.state.players[i].gender = this.state.players[i].faction;
                this.state.players[i].alias2 = this.state.players[i].faction;
            }
            this.state.turnFlag = 0;
            this.view.view.locked = false;
            this.view.view.waiting = false;
            this.view.view.confirmed = false;
            this.view.view.skipped = false;
            this.view.view.visible = false;
            this.view.view.prompted = false;
            this.view.clearPrompt();
            if (this.state.mode == 88) {
                // The stage is passed when the human player survives (and, on stage 7, seat 8 too).
                if (!this.state.players[1].dead && (this.state.ccStage != 7 || !this.state.players[8].dead)) {
                    // Progress is saved only with CCMode 0: CCPassNo gets the stage number, and a
                    // stage of 30 or more also sets CCMode to 1.
                    if (mode == 0) {
                        if (this.state.ccStage >= 30) {
                            this.view.logMessage("恭喜你，顺利通过所有关卡！进入自由选关模式！");
                            this.ui.recordStat("CCMode", 1);
                        } else {
                            this.view.logMessage("恭喜你，通过第" + this.state.ccStage + "关(" + GameData.animations[this.state.ccStage].label + ")");
                        }
                        this.ui.recordStat("CCPassNo", this.state.ccStage);
                    } else {
                        this.view.logMessage("恭喜你，通过第" + this.state.ccStage + "关(" + GameData.animations[this.state.ccStage].label + ")");
                    }
                } else {
                    this.view.logMessage("很遗憾，您没有通过第" + this.state.ccStage + "关(" + GameData.animations[this.state.ccStage].label + ")");
                }
                recordResult(flow);
            } else {
                recordResult(flow);
                this.view.logMessage("-==**示例团队感谢您支持和关爱！**==-");
                this.view.logMessage("记得到www.studio.example查阅最新版本哦！");
            }
            this.view.logMessage("别忘了发微博或短信分享给你的好朋友哦！");
            // gameStatus 5 marks the game over; mode 22 defers the stop to the end of the turn
            // through endAfterTurn, other modes pause for 4000 ms.
            this.state.gameStatus = 5;
            if (this.state.mode == 22) {
                this.state.endAfterTurn = true;
            } else {
                pause(4000L);
            }
            return true;
        }
        return false;
    }

    /**
     * Returns true while suspended, or when no other seat is both dead and has gender 反贼; one such
     * seat makes it false. gender is the field checkGameEnd rewrites, not faction.
     */
    private boolean noRebelsAlive(Player p) {
        if (this.state.suspended) {
            return true;
        }
        int seat = 0;
        for (int i = 1; i <= 8; i++) {
            if (i != p.seat && this.state.players[i].gender == "反贼" && this.state.players[i].dead) {
                seat++;
            }
        }
        if (seat == 0) {
            return true;
        }
        return false;
    }

    /**
     * Ends mode 90 as a draw once drawTile finds the deck used up too often. It clears the same
     * flags as checkGameEnd and records outcome 5, a played game without a role win, then sets
     * gameStatus 5 after the pause.
     */
    private void endTigerGate() {
        this.state.turnFlag = 0;
        this.view.view.locked = false;
        this.view.view.waiting = false;
        this.view.view.confirmed = false;
        this.view.view.skipped = false;
        this.view.view.visible = false;
        this.view.view.prompted = false;
        this.view.clearPrompt();
        this.view.logMessage("虎牢关，牌库用完" + this.state.deckRounds + "次了，双方平局！");
        recordResult(5);
        this.view.logMessage("-==**示例团队感谢您支持和关爱！**==-");
        this.view.logMessage("记得到www.studio.example查阅最新版本哦！");
        pause(4000L);
        this.state.gameStatus = 5;
    }

    /**
     * True when the current-turn seat's power, plus the power of seats p reads as 忠臣 or ？, beats
     * the power of seats p reads as 反贼 plus a random 0 to 3, and the current power is above 12.
     * Example: 15 + 10 = 25 against 20 + 3 = 23 gives true.
     */
    private boolean isStrongerSide(Player p) {
        if (this.state.suspended) {
            return false;
        }
        int p1 = this.state.players[this.state.currentSeat].getPower();
        Random r = new Random();
        int rd = r.nextInt(4);
        int p2 = 0;
        int p3 = 0;
        for (int seat = 1; seat <= 8; seat++) {
            if (seat != p.seat && !this.state.players[seat].dead) {
                String vgender = p.deduceRole(this.state.players[seat]);
                if (vgender == "反贼") {
                    p2 += this.state.players[seat].getPower();
                }
                if (vgender == "？" || vgender == "忠臣") {
                    p3 += this.state.players[seat].getPower();
                }
            }
        }
        if (p3 + p1 <= p2 + rd || p1 <= 12) {
            return false;
        }
        return true;
    }

    /**
     * Counts seats whose faction is 反贼, dead or alive; countDeadRebels below counts only the dead
     * ones.
     */
    private int countRebels2() {
        int s = 0;
        for (int i = 1; i <= 8; i++) {
            if (this.state.players[i].faction == "反贼") {
                s++;
            }
        }
        return s;
    }

    private int countDeadRebels() {
        int s = 0;
        for (int i = 1; i <= 8; i++) {
            if (this.state.players[i].dead && this.state.players[i].faction == "反贼") {
                s++;
            }
        }
        return s;
    }

    /**
     * Decides whether p should use cardName on tp, combining reach checks with p's faction and the
     * role p deduces for tp; always true when tp is p itself.
     */
    private boolean canApplySkill(Player p, Player tp, String cardName) {
        Random r = new Random();
        int rd = r.nextInt(100);
        String vgender = p.deduceRole(tp);
        if (p.seat == tp.seat) {
            return true;
        }
        // For 顺 and 拆, tp needs a positive attackBonus or attackBonus3, and reach must allow the
        // pair.
        if (cardName == "顺" || cardName == "拆") {
            int dist = 0;
            if (tp.attackBonus > 0) {
                dist = tp.attackBonus;
            } else if (tp.attackBonus3 > 0) {
                dist = tp.attackBonus3;
            }
            if (dist == 0) {
                return false;
            }
            if (!reach(p, tp, cardName)) {
                return false;
            }
        }
        // 连环 is only aimed at a tp with cannotAttack set.
        if (cardName == "连环" && !tp.cannotAttack) {
            return false;
        }
        // isEnemy vetoes before canHelp can approve; the role table after them only rejects, apart
        // from the two true cases below.
        if (isEnemy(p, tp)) {
            return false;
        }
        if (canHelp(p, tp)) {
            return true;
        }
        if (p.faction == "主公" && vgender == "内奸") {
            return false;
        }
        if (p.faction == "反贼" && vgender != "反贼") {
            return false;
        }
        if (p.faction == "内奸" && vgender != "主公") {
            return false;
        }
        if (p.faction == "忠臣" && vgender == "内奸") {
            return false;
        }
        if (p.faction == "忠臣" && vgender == "？") {
            return false;
        }
        if (p.faction == "反贼" && vgender == "？") {
            return false;
        }
        // 主公 facing the unknown role ？ says yes with 5 in 100 odds, and only when ui.sideFlag is
        // 0.
        if (p.faction == "主公" && vgender == "？" && rd < 5 && this.ui.sideFlag == 0) {
            return true;
        }
        // Only reached with vgender 主公, since 内奸 returns false above for any other role. With
        // countAlive at 4 or more it is true and at 2 false. At 3, tp's hp is compared with
        // another living seat marked 反贼: e.g. tp at 2 against that seat at 3 gives true.
        if (p.faction == "内奸" && vgender == "主公") {
            int can = countAlive();
            if (can >= 4) {
                return true;
            }
            if (can == 2) {
                return false;
            }
            if (can == 3) {
                int p1 = 0;
                for (int i = 1; i <= 8; i++) {
                    // When several seats match, the last one in seat order supplies p1.
                    if (!(i == p.seat || i == tp.seat || this.state.players[i].dead || this.state.players[i].gender != "反贼")) {
                        p1 = this.state.players[i].hp;
                    }
                }
                if (p1 > 0) {
                    if (tp.hp < p1) {
                        return true;
                    }
                } else if (tp.hp <= 0) {
                    return true;
                } else {
                    return false;
                }
            }
        }
        return false;
    }

    /**
     * Lets p try 八卦阵 against killer and returns resolveClaim's outcome. It is false when
     * describeAgainst does not report 八卦阵, when the event is 被杀 and killer's card is 青釭剑, or when
     * seat 1 outside autoMode declines the prompt.
     */
    private boolean tryEightTrigrams(Player p, Player killer, String event) {
        if (p.describeAgainst(killer) != "八卦阵") {
            return false;
        }
        if (event == "被杀" && killer.getCardName() == "青釭剑") {
            return false;
        }
        if (p.seat == 1 && !this.state.autoMode) {
            this.view.promptDecision("是否发动【八卦阵】？");
            if (!this.state.confirmedAction) {
                return false;
            }
        }
        // With armorSlot2 at 0 and 八阵 active, the use is logged as the skill 八阵 before resolving.
        if (p.armorSlot2 == 0 && p.hasActiveSkill("八阵")) {
            this.view.logSkill(p.seat, 0, "发动技能【八阵】", true, 0, "", "八阵");
        }
        return resolveClaim(p, "八卦阵", (Player) null);
    }

    /**
     * Returns the next card id. Queued pendingCards come first, in order; otherwise a random
     * enabled id from 1 to 166 with deckState 0 is drawn. It returns 0 when no card is left or
     * mode 90 has just ended, and the drawn id's deckState is not changed here.
     */
    public final int drawTile() {
        ArrayList pool = new ArrayList();
        if (this.state.pendingCards.size() <= 0) {
            pool.clear();
            int id = 1;
            while (id <= 166) {
                if (GameData.heroes[id].enabled && GameData.heroes[id].deckState == 0) {
                    pool.add(Integer.valueOf(id));
                }
                id++;
            }
            // The mode 90 limit is checked before any reshuffle: with ui.ccFlag set the game ends
            // once deckRounds reaches 2, otherwise at 3.
            if (this.state.mode == 90 && ((this.ui.ccFlag && this.state.deckRounds >= 2) || (!this.ui.ccFlag && this.state.deckRounds >= 3))) {
                endTigerGate();
                return 0;
            }
            int count = pool.size();
            if (count == 0) {
                // Deck is empty: shuffle the discarded cards back in.
                int picked = this.state.deckRounds + 1;
                this.state.deckRounds = picked;
                pool.clear();
                int id2 = 1;
                // Entries with deckState -1 are set back to 0 and form the new pool; every
                // reshuffle adds one to deckRounds.
                while (id2 <= 166) {
                    if (GameData.heroes[id2].enabled && GameData.heroes[id2].deckState == -1) {
                        GameData.heroes[id2].deckState = 0;
                        pool.add(Integer.valueOf(id2));
                    }
                    id2++;
                }
                count = pool.size();
            }
            // If the pool is still empty after the reshuffle, no card is left anywhere and 0 is
            // returned.
            this.state.remainingCards = count;
            if (count == 0) {
                return 0;
            }
            int id3 = ((Integer) pool.get(new Random().nextInt(count))).intValue();
            // When this draw empties the pool the reshuffle happens at once, so remainingCards
            // counts the refilled pool; e.g. with one card left it is drawn, deckRounds rises by
            // one and remainingCards becomes the number of recycled ids.
            count--;
            if (count == 0) {
                int value = this.state.deckRounds + 1;
                this.state.deckRounds = value;
                pool.clear();
                int id4 = 1;
                while (id4 <= 166) {
                    if (GameData.heroes[id4].enabled && GameData.heroes[id4].deckState == -1) {
                        GameData.heroes[id4].deckState = 0;
                        pool.add(Integer.valueOf(id4));
                    }
                    id4++;
                }
                count = pool.size();
            }
            this.state.remainingCards = count;
            return id3;
        }
        // Queued ids leave deckState, remainingCards and deckRounds untouched.
        int id5 = ((Integer) this.state.pendingCards.get(0)).intValue();
        this.state.pendingCards.remove(0);
        return id5;
    }
}
