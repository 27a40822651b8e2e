/*
 * Drives the turn cycle: runTurnLoop plays the turn of board.actingSeat through playTurn, then
 * calls advanceState to pick the next seat, until board.phase leaves 0 or seat 1 is played on the
 * board, where playByTouch waits for the person. playTurn runs the start effects (伏杀, 笔伐, start
 * skills), judgePhase, the draw step, the play step in drawPhase, discardPhase and endTurn, and
 * nests extra turns for 连破 and 放权. Between steps it runs handleGateBattle when a KOF replacement
 * is pending, and it returns once the player is dead or the phase has changed. advanceState picks
 * the next seat by board.mode: 33 for the 3V3 sides, 90 for the two 虎牢关 stages, any other
 * clockwise.
 */
package excel.game;

import excel.ui.ExcelSGS;

import java.util.Random;

/**
 * Runs turns, phases and seat order for the eight seats 1..8 held in board.players. Phase 0 means
 * play is ongoing, and most steps stop as soon as it changes.
 */
public final class TurnFlow {

    /**
     * The game flow this class calls for logging, prompts, refreshes, and the cache and events
     * helpers that play cards, judge and deal damage.
     */
    GameFlow engine;
    /**
     * Shared game state; every seat lookup goes through board.players with seats 1..8.
     */
    GameState board;
    /**
     * The screen object from engine.config; only startSecondStage uses it, to set the stage number
     * and refresh.
     */
    ExcelSGS view;

    public TurnFlow(GameFlow engine) {
        this.engine = engine;
        // board and view keep the references taken here, so if engine.state or engine.config were
        // later replaced, this class would go on using the old objects.
        board = this.engine.state;
        view = engine.config;
    }

    //------------------------------------------------------- 闪电传递 -------------------------------------------------------

    private void installLightning(Player player, int cardId) {
        // Passes the 闪电 card cardId from the player's judgment slot (armorBonus) to the next seat
        // clockwise that is alive, holds no 闪电 of its own, and is not shielded by 帷幕 against a 梅花
        // or 黑桃 card; seat 8 wraps to 1. The suit is read once, before the search.
        final String cardSuit = GameData.heroes[cardId].suit;
        // Clearing the holder's slot before the search means the holder's own seat can be chosen
        // again when every other seat is ruled out.
        player.armorBonus = 0; // 移出判定区
        int probe = player.seat + 1; // 当前座位的下家
        if (probe > 8) {
            probe = 1;
        }
        // Example: from seat 7 the search tries 8, then wraps to 1; if 8 is dead and 1 already
        // holds a 闪电, the card goes to 2, unless 2 has 帷幕 and the card is 梅花 or 黑桃, in which case
        // the search goes on to 3.
        while ((board.players[probe].dead) || (board.players[probe].armorBonus != 0) || (board.players[probe].hasActiveSkill("帷幕") && ((cardSuit == "梅花") || (cardSuit == "黑桃")))) {
            // 座位已死亡，或判定区已有闪电，或因帷幕技能闪电无法传递到该座位
            probe++;
            if (probe > 8) {
                probe = 1;
            }
        }
        // The id is stored as the new seat's armorBonus, which judgePhase reads as 闪电 at that
        // seat's turn, and the card's owner becomes that seat, so it is not taken for a discarded
        // card (owner -1).
        board.players[probe].armorBonus = cardId;
        GameData.heroes[cardId].owner = probe;
        engine.logCard(probe, 0, "安装了【闪电】，杯具了", true, cardId);
    }

    //------------------------------------------------------- 随机判定是否可以攻击 -------------------------------------------------------

    private boolean canAttack(int aSeat, int bSeat) {
        // Used by chooseTarget in 3V3 to settle which of two wings acts first; a false result
        // makes the caller pick b. a must be able to act (not fixed this round and alive) for a
        // true result, and if b cannot act, a goes by default.
        boolean result = true;
        Player pa = board.players[aSeat];
        Player pb = board.players[bSeat];
        // The roll decides the outcome only when neither seat holds a judgment card: rndVal runs
        // from 0 to 99, and 50 or less gives false, so b goes first.
        final int rndVal = new Random().nextInt(100);
        if (!pa.fixed && !pa.dead) {
            if (!pb.fixed && !pb.dead) {
                if (!hasDelayedCard(pa) && !hasDelayedCard(pb)) {
                    if (rndVal <= 50) {                                             // 都没有状态是50%
                        result = false;
                    }
                } else if (hasDelayedCard(pa) && !pb.fixed && !pb.dead) {          // a方有状态，b方可行动
                    // This branch also covers both seats holding judgment cards, so in that case b
                    // goes first.
                    result = false;
                } else if ((!hasDelayedCard(pb) || pa.fixed || pa.dead) && rndVal <= 50) {
                    result = false;
                }
            }
        } else {
            result = false;
        }
        return result;
    }

    //------------------------------------------------------- 判定一方是否已全部行动过 -------------------------------------------------------

    private boolean otherSideStillToAct(String side) {
        // Returns false only when the side opposite the named one is finished for this round: its
        // general has acted and each wing has acted or is dead. chooseTarget uses it to hold a
        // side back right after one of its seats has acted.
        int generalSeat, generalA, generalB;
        boolean result = true;
        // The side names are mapped the reverse way from chooseTarget: "Cold" checks seats 1, 8
        // and 2, anything else checks 5, 4 and 6, so passing chooseTarget's own side string
        // inspects the opponents.
        if (side == "Cold") {
            generalA = 8;
            generalB = 2;
            generalSeat = 1;
        } else {
            generalSeat = 5;
            generalA = 4;
            generalB = 6;
        }
        boolean flag1 = board.players[generalSeat].fixed;                     // 主公已行动
        boolean flag2 = board.players[generalA].dead;                         // 左翼阵亡
        boolean flag3 = board.players[generalA].fixed;                        // 左翼已行动
        boolean flag4 = board.players[generalB].dead;                         // 右翼阵亡
        boolean flag5 = board.players[generalB].fixed;                        // 右翼已行动
        // The general's death is not considered here, only whether it has acted.
        if (flag1 && (flag2 || flag3) && (flag4 || flag5)) {
            result = false;
        }
        return result;
    }

    //------------------------------------------------------- 虎牢关第一阶段选择行动座位 -------------------------------------------------------

    private boolean selectActor(int seat) {
        // Stage one of 虎牢关: sets board.actingSeat to seat, or, when seat is dead and is not the
        // leader, to the next living seat clockwise that is not the leader. Returns true when a
        // new round began, either because seat is gateSeatA or because the search passed it.
        boolean result = false;
        if (seat == board.gateSeatA) {            // 轮到第一个座位时开始新的一轮
            board.roundCount++;
            engine.logMessage("虎牢关第" + board.roundCount + "回合");
            // Each new round reforges the three gate seats here; advanceState revives them when
            // this method returns true.
            board.players[board.gateSeatA].reforge();
            board.players[board.gateSeatB].reforge();
            board.players[board.gateSeatC].reforge();
            result = true;
        }
        if ((board.players[seat].dead) && (seat != board.leaderSeat)) {               // 该座位已阵亡，找下一个存活的非BOSS座位
            int probe = seat + 1;
            if (probe > 8) {
                probe = 1;
            }
            // The search stops before it comes back to seat, so if every other seat is dead or is
            // the leader, actingSeat is left unchanged. Example: gateSeatA is 2 and seat 1 is
            // dead; probe 2 counts a new round and, if seat 2 is alive, becomes the acting seat.
            while (probe != seat) {
                if (probe == board.gateSeatA) {
                    board.roundCount++;
                    engine.logMessage("虎牢关第" + board.roundCount + "回合");
                    board.players[board.gateSeatA].reforge();
                    board.players[board.gateSeatB].reforge();
                    board.players[board.gateSeatC].reforge();
                    result = true;
                }

                if (board.players[probe].dead || probe == board.leaderSeat) {
                    probe++;
                    if (probe > 8) {
                        probe = 1;
                    }
                } else {
                    board.actingSeat = probe;
                    break;
                }
            }
        } else {
            // A living seat, or the leader even when dead, is taken as given.
            board.actingSeat = seat;
        }
        return result;
    }

    //------------------------------------------------------- 虎牢关第二阶段选择行动座位 -------------------------------------------------------

    private boolean skipToNextAlive(int seat) {
        // Stage two of 虎牢关: moves board.actingSeat to the next living seat clockwise after seat,
        // the leader included. Returns true when the search reaches gateSeatA, which counts a new
        // round and reforges the gate seats.
        boolean result = false;
        int probe = seat;
        probe++;
        if (probe > 8) {
            probe = 1;
        }
        // Example: seat 3 has acted, seat 4 is dead and gateSeatA is 5; probe 4 is skipped, probe
        // 5 counts a round and, being alive, becomes the acting seat. When every other seat is
        // dead, actingSeat is left unchanged.
        while (probe != seat) {
            if (probe == board.gateSeatA) {
                board.roundCount++;
                engine.logMessage("虎牢关第" + board.roundCount + "回合");
                board.players[board.gateSeatA].reforge();
                board.players[board.gateSeatB].reforge();
                board.players[board.gateSeatC].reforge();
                result = true;
            }
            if (board.players[probe].dead) {
                probe++;
                if (probe > 8) {
                    probe = 1;
                }
            } else {
                board.actingSeat = probe;
                break;
            }
        }
        return result;
    }

    //------------------------------------------------------- 判定区有牌的玩家 -------------------------------------------------------

    private static boolean hasDelayedCard(Player p) {
        // The judgment cards counted are 乐不思蜀 (attackBonus), 兵粮寸断 (attackBonus3) and 中毒
        // (attackedThisTurn), as judgePhase reads them; a 闪电 held in armorBonus does not count.
        return (p.attackBonus > 0) || (p.attackBonus3 > 0) || (p.attackedThisTurn);
    }

    //------------------------------------------------------- 判定阶段 -------------------------------------------------------

    private boolean judgePhase(Player player) {
        // Judgment step: resolves, in this order, 闪电 (armorBonus), 兵粮寸断 (attackBonus3), 乐不思蜀
        // (attackBonus) and 中毒 (attackedThisTurn). Each first offers a chain response through
        // events.runChainResponses, which cancels the card on true; otherwise cache.resolveClaim
        // judges it, true meaning the player escapes. Returns false only when attackWithPlan
        // reports false.
        boolean result = true;
        // Queued judgments from an earlier step must not carry into this one.
        board.judgeQueue.clear();
        int p1;
        Action action = new Action();
        // Nothing is judged once play has stopped; result then stays true.
        if (board.phase == 0) {
            for (p1 = 1; p1 <= 8; p1++) {
                if (!board.players[p1].dead) {
                    board.players[p1].threatLevel = 0;
                }
            }
            board.selectedA.clear();
            board.selectedB.clear();
            engine.log(player.seat, 0, "判定阶段");
            player.triggerSkill("修罗");

            // 巧变 with option 1 returning true skips all four judgments.
            if (!player.triggerSkill("巧变", 1)) {
                if (player.armorBonus > 0) {    // 闪电
                    // A cancelling response and a won judgment both pass 闪电 on to the next seat;
                    // only a lost judgment lets it strike.
                    if (engine.events.runChainResponses(player, player, "解闪", false)) {     // 闪电移动到下家
                        installLightning(player, player.armorBonus);
                    } else if (engine.cache.resolveClaim(player, "闪电", player)) {
                        installLightning(player, player.armorBonus);
                    } else { // 闪电生效
                        // On a hit the card goes to the discard pile (owner -1) and the player
                        // takes 3 through attackWithPlan, unless the armor 黄金铠 blocks it; a false
                        // from attackWithPlan ends the judgments at once.
                        GameData.heroes[player.armorBonus].owner = -1;
                        action.cardIds.add(player.armorBonus);
                        action.reason = "闪电";
                        player.armorBonus = 0;
                        if (player.describeAgainst(player) == "黄金铠") {
                            engine.logFlagged(player.seat, 0, "身穿黄金铠，不受任何属性伤害！", true);
                        } else if (!engine.cache.attackWithPlan(player, null, 3, action)) {
                            return false;
                        }
                    }
                }
                // A lost judgment sets hasTriggered, which makes playTurn skip the draw step; the
                // card is discarded whatever the outcome.
                if (player.attackBonus3 > 0) {    // 兵粮寸断
                    if (engine.events.runChainResponses(player, player, "解断", false)) {
                        engine.logFlagged(player.seat, 0, "断粮解除，可以摸牌", true);
                    } else {
                        if (!engine.cache.resolveClaim(player, "断", player)) {
                            player.hasTriggered = true;
                        }
                    }
                    GameData.heroes[player.attackBonus3].owner = -1;
                    player.attackBonus3 = 0;
                }
                // A lost judgment sets hasArmorSkill, which makes playTurn skip the play step; the
                // card is discarded either way.
                if (player.attackBonus > 0) {    // 乐不思蜀

                    if (engine.events.runChainResponses(player, player, "解乐", false)) {
                        engine.logFlagged(player.seat, 0, "乐解除，可以出牌", true);
                    } else {
                        if (!engine.cache.resolveClaim(player, "乐", player)) {
                            player.hasArmorSkill = true;
                        }
                    }

                    GameData.heroes[player.attackBonus].owner = -1;
                    player.attackBonus = 0;
                }
                // A lost judgment costs 1 through attackWithPlan. The mark is then cleared and the
                // method returns, 中毒 being the last judgment.
                if (player.attackedThisTurn) {    // 中毒
                    if (engine.events.runChainResponses(player, player, "解毒", false)) {
                        engine.logFlagged(player.seat, 0, "中毒解除，没事了！", true);
                    } else {
                        if (!engine.cache.resolveClaim(player, "毒", player)) {
                            action.reason = "中毒";
                            if (!engine.cache.attackWithPlan(player, null, 1, action))
                                return false;
                        }
                    }
                    player.attackedThisTurn = false;
                    return result;
                }
            }
        }
        return result;
    }

    //------------------------------------------------------- 出牌阶段 -------------------------------------------------------

    private boolean drawPhase(Player player) {
        // Play step of a turn, logged as 出牌阶段; always returns true. Unless 巧变 (option 3) takes it
        // over, it first decides whether 放权 skips it, then lets seat 1's person play on the board
        // through playByTouch or lets the AI play through cache.playCards.
        boolean result = true;
        for (int p1 = 1; p1 <= 8; p1++) {
            if (!board.players[p1].dead) {
                board.players[p1].threatLevel = 0;
            }
        }
        board.selectedA.clear();
        board.selectedB.clear();
        board.judgeQueue.clear();
        // chains is zeroed so only a seat set during this step is used for the 离魂 hand-over at the
        // end.
        player.chains = 0;
        engine.logMessage(player.name + "出牌阶段");
        engine.view.skillName = "";
        engine.view.subName = "";
        board.hintA = "";
        board.hintB = "";
        engine.view.message = "";
        player.listEquipNames();

        if (!player.triggerSkill("巧变", 3)) {
            boolean flag;
            // The labelled block only sets flag, whether 放权 is used. True skips the play step and
            // sets actionFlag, which playTurn reads after endTurn to give a chosen player an extra
            // turn.
            decide: {
                if (!player.canTriggerSkill("放权")) {
                    flag = false;
                } else {
                    Action action = new Action();
                    // 放权 is never used with an empty hand.
                    if (player.getHandCount() == 0) {
                        flag = false;
                    } else if ((player.seat == 1) && (!player.skills.autoPlay)) {
                        player.controller.promptDecision("是否发动【放权】？");
                        // confirmed carries the answer to the prompt: true confirms.
                        if (!player.skills.confirmed) {
                            flag = false;
                        } else {
                            player.actionFlag = true;
                            player.controller.log(player.seat, 0, "发动技能【放权】,跳过出牌阶段了");
                            flag = true;
                        }
                    } else {
                        // 需要回血且手上有回血手段时不放权
                        if (player.hp < player.maxHp) {
                            if (player.countSkillTokens("桃") > 0) {
                                flag = false;
                                break decide;
                            }
                            if (player.describeAgainst(player) == "白银狮子" && player.countSkillTokens("白银狮子") > 0) {
                                flag = false;
                                break decide;
                            }
                        }

                        // Each test below that finds a useful play keeps the step (flag false).
                        // action is shared: chooseAttackTarget fills action.target before canHelp
                        // judges that target.
                        if ((player.countSuitForActionSlot("过河拆桥", action, 0) > 0) && player.canAct()
                                && player.controller.events.chooseAttackTarget(player, "拆", action) && player.controller.cache.canHelp(player, action.target)) {
                            flag = false;
                        } else if ((player.countSuitForActionSlot("顺手牵羊", action, 0) > 0) && player.canAct()
                                && player.controller.events.chooseAttackTarget(player, "顺", action) && player.controller.cache.canHelp(player, action.target)) {
                            flag = false;
                        } else if ((player.countSuitForActionSlot("万箭齐发", action, 0) > 0) && player.canAct()
                                && (player.controller.cache.shouldUseAreaAttack(player, "万箭齐发"))) {
                            flag = false;
                        } else if ((player.countSuitForActionSlot("南蛮入侵", action, 0) > 0) && player.canAct()
                                && (player.controller.cache.shouldUseAreaAttack(player, "南蛮入侵"))) {
                            flag = false;
                        } else if (player.countSkillTokens("无中生有") > 0) {
                            flag = false;
                        } else if (player.getHandCount() > (player.hp + 1)) {
                            flag = false;
                        } else if ((player.getHandCount() > (player.hp - 1)) && !player.shouldUse("放权")) {
                            flag = false;
                        } else if (!player.chooseTarget(action)) {
                            flag = false;
                        } else {
                            player.actionFlag = true;
                            player.controller.log(player.seat, 0, "发动技能【放权】,跳过出牌阶段了");
                            flag = true;
                        }
                    }
                }
            }
            if (!flag) {
                // The prompt area is cleared only when a person is at the board.
                if (!board.autoPlay) {
                    engine.showPrompt("", "");
                }
                if ((player.seat == 1) && (!board.autoPlay)) {
                    engine.view.message = "您的出牌阶段，请出牌";
                    playByTouch();
                } else {
                    // The AI plays through cache.playCards until it reports done or play stops,
                    // clearing threat levels and handling a pending KOF replacement between calls.
                    boolean done = engine.cache.playCards(player);

                    if ((board.phase == 8) && (board.mode == 22) && ((board.swapSelfPending) || (board.swapOpponentPending))) {
                        handleGateBattle();
                    }

                    while ((!done) && (board.phase == 0)) {
                        engine.view.message = "";
                        for (int p1 = 1; p1 <= 8; p1++) {
                            if (!board.players[p1].dead) {
                                board.players[p1].threatLevel = 0;
                            }
                        }
                        done = engine.cache.playCards(player);

                        if ((board.phase == 8) && (board.mode == 22) && ((board.swapSelfPending) || (board.swapOpponentPending))) {
                            handleGateBattle();
                        }
                    }

                    // When the player holds a 离魂 card and some step set chains to a seat, the
                    // cards go to that seat's player.
                    if ((player.getCardCount("离魂") > 0) && (player.chains > 0)) {
                        player.handOverCards(board.players[player.chains]);
                    }
                }
            }
        }
        return result;
    }

    /**
     * Seat 1's play step while the person plays it on the board. actionMode 1 lets the board offer
     * the playable cards, and each choice the board confirms is left in command and carried out here
     * on the game thread: 2 plays the chosen card or skill, 15 recasts the chosen card, 3 (cancel)
     * needs nothing more, 4 (the end button) ends the step. Returns once the step has ended, seat 1
     * has died or the game has stopped.
     */
    private void playByTouch() {
        // command is cleared first so a choice left from earlier is not carried out; actionMode 1
        // tells the board to offer playable cards.
        board.command = 0;
        board.actionMode = 1;
        engine.refresh();
        while ((board.phase == 0) && (!board.players[1].dead) && (board.command != 4)) {
            // command is read once per pass, since the board may change it between the tests.
            final int command = board.command;
            if (command == 2) {
                // Each command is cleared before it is carried out so the same choice is not run
                // twice.
                board.command = 0;
                engine.playCard();
            } else if (command == 15) {
                board.command = 0;
                engine.finishTurn();
            } else {
                if (command == 3) {
                    board.command = 0;
                }
                // Waiting polls the board every 100 ms; an interrupt only restores the thread's
                // interrupt status and the loop goes on.
                try {
                    Thread.sleep(100L);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
            }
        }
        // Resetting command and actionMode on exit stops the board offering cards after the step.
        board.command = 0;
        board.actionMode = 0;
        engine.clearPrompt();
    }

    //------------------------------------------------------- 弃掉超出手牌上限的牌 -------------------------------------------------------

    private boolean discardOverflow(Player player) {
        // Discards the cards over the hand limit. calcSafeHandCount gives the count to drop; zero
        // or less means nothing happens. Always returns true.
        boolean result = true;
        final int drop = player.calcSafeHandCount();
        if (drop > 0) {
            // The person picks the cards for seat 1 unless autoPlay is on.
            if ((player.seat == 1) && (!board.autoPlay)) {
                engine.view.skillName = "弃牌";
                engine.promptWithWait("您需要丢弃" + drop + "张牌");
                // A cancelled prompt falls back to cache.discardCards choosing drop cards for the
                // person.
                if (board.confirmed) {
                    // The cards the person chose on the board go to the discard pile.
                    player.playCardsAnimated("弃牌", board.selectedCards);
                } else {
                    engine.cache.discardCards(player, drop);
                }
            } else {
                // AI seats discard through the cache and then pause so the discard can be seen.
                engine.cache.discardCards(player, drop);
                engine.cache.pause(500);
            }
            // Selections are cleared only when something was discarded.
            board.selectedA.clear();
            board.selectedB.clear();
        }
        return result;
    }

    /**
     * Next living seat clockwise after e, wrapping 8 to 1; e must be a seat 1..8. Example: e = 7,
     * seat 8 dead, seat 1 alive gives 1.
     */
    public final int nextAlive(int e) {
        int k = e + 1;
        if (k > 8) {
            k = 1;
        }
        while (k != e) {
            if (!board.players[k].dead) {
                return k;
            }
            k = k + 1;
            if (k > 8) {
                k = 1;
            }
        }
        // 0 when no other seat is alive; e itself is never returned.
        return 0;
    }

    //------------------------------------------------------- 3V3选择一方下一个行动的座位，0表示无人可选 -------------------------------------------------------

    public final int chooseTarget(String side) {
        // 3V3: picks the next seat to act on one side, or 0 when the side should wait or has
        // nobody left. The flags below record, for this round, whether the general has acted and
        // whether each wing is dead or has acted.
        int generalSeat, generalA, generalB;
        // Warm holds general 1 with wings 8 and 2, any other side general 5 with wings 4 and 6;
        // otherSideStillToAct maps the same string the other way, so it looks at the opponents.
        if (side == "Warm") {
            generalA = 8;
            generalB = 2;
            generalSeat = 1;
        } else {
            generalSeat = 5;
            generalA = 4;
            generalB = 6;
        }

        boolean flag1 = board.players[generalSeat].fixed;               // 主公已行动
        boolean flag2 = board.players[generalA].dead;                   // 左翼阵亡
        boolean flag3 = board.players[generalA].fixed;                  // 左翼已行动
        boolean flag4 = board.players[generalB].dead;                   // 右翼阵亡
        boolean flag5 = board.players[generalB].fixed;                  // 右翼已行动
        // The left wing is the default pick; the branches below change it to the right wing, the
        // general or 0.
        int result = generalA;

        if (flag1 || flag3 || flag5) {
            if (flag1) {
                // After the side's own general has just acted, nothing is picked while the other
                // side still has a seat to act.
                if ((board.actingSeat == generalSeat) && (otherSideStillToAct(side))) {
                    return 0;
                }
                // Neither wing has acted: a dead left wing gives the right; with both alive the
                // person picks for Warm and canAttack decides otherwise; a dead right wing leaves
                // the left; both dead gives 0.
                if (!flag3 && !flag5) {
                    if (!flag2 || !flag4) {
                        if (flag2) {
                            result = generalB;
                        } else if (!flag4) {
                            if ((side == "Warm") && (!board.autoPlay)) {
                                engine.promptDecision("出战(确定:左将 取消:右将)");
                                if (!board.confirmed) {
                                    result = generalB;
                                }
                            } else if (!canAttack(generalA, generalB)) {
                                result = generalB;
                            }
                        }
                    } else {
                        result = 0;
                    }
                } else if (!flag3 && !flag2) {
                    if (flag3 || flag2) {
                        result = 0;
                    }
                } else if (!flag5 && !flag4) {
                    result = generalB;
                } else {
                    result = 0;
                }
            } else if (flag3) {
                // The general has not acted but the left wing has: the right wing goes next if it
                // can; otherwise the general, except that right after a wing's own turn the side
                // waits (0) while the other side still has a seat to act.
                if (!flag5 && !flag4) {
                    result = generalB;
                } else if ((board.actingSeat != generalA) && (board.actingSeat != generalB)) {
                    result = generalSeat;
                } else {
                    if (otherSideStillToAct(side)) {
                        return 0;
                    }
                    result = generalSeat;
                }
            } else if (flag5) {
                // Only the right wing has acted: a dead left wing hands over to the general, with
                // the same wait after a wing's turn; a living left wing stays the pick.
                if ((flag3) || (flag2)) {
                    if (((board.actingSeat == generalA) || (board.actingSeat == generalB)) && otherSideStillToAct(side)) {
                        return 0;
                    }
                    result = generalSeat;
                }
            } else {
                result = 0;
            }
        } else if (!flag2 || !flag4) {                                          // 三人都未行动
            // The person chooses for Warm: confirm sends the general; cancel sends a wing, asking
            // left or right when both are alive.
            if ((side == "Warm") && (!board.autoPlay)) {
                engine.promptDecision("出战(确定:主公 取消:前锋)");
                if (!board.confirmed) {
                    if (!flag2 && !flag4) {
                        engine.promptDecision("出战(确定:左将 取消:右将)");
                        if (!board.confirmed) {
                            result = generalB;
                        }
                    } else if (flag2) {
                        result = generalB;
                    }
                } else {
                    result = generalSeat;
                }
            } else {
                final Player pjg = board.players[generalSeat];
                final Player pzc = board.players[generalA];
                final Player pgy = board.players[generalB];
                // The roll runs 0..99. The AI sends a wing first when the general holds a judgment
                // card, or on a roll of 50 or less when the wings' judgment cards allow it;
                // otherwise the general opens.
                final int p1 = new Random().nextInt(100);
                // With && binding tighter than ||, the test reads: the general holds a judgment
                // card, or all of these hold: not both wings hold one, a left wing holding one has
                // a right wing able to act, a right wing holding one has a left wing able to act,
                // and the roll is 50 or less.
                if (hasDelayedCard(pjg)
                        || (!hasDelayedCard(pzc) || !hasDelayedCard(pgy))
                        && (!hasDelayedCard(pzc) || !pgy.fixed && !pgy.dead)
                        && (!hasDelayedCard(pgy) || !pzc.fixed && !pzc.dead)
                        && p1 <= 50) {
                    if (!flag2 && !flag4) {
                        if (!canAttack(generalA, generalB)) {
                            result = generalB;
                        }
                    } else if (flag2) {
                        result = generalB;
                    }
                } else {
                    result = generalSeat;
                }
            }
        } else {
            result = generalSeat;                                               // 两翼都阵亡
        }
        return result;
    }

    //------------------------------------------------------- 依次进行各玩家的回合 -------------------------------------------------------

    public final void runTurnLoop() {
        // Plays every turn run by code: any seat but 1, or seat 1 under autoPlay. advanceState is
        // skipped when a turn itself stopped play.
        while ((board.phase == 0) && ((board.actingSeat != 1) || ((board.actingSeat == 1) && (board.autoPlay)))) {
            playTurn(board.players[board.actingSeat]);
            if (board.phase == 0) {
                advanceState();
            }
        }
        // Seat 1's turn when the person plays it: its play step waits for the board (playByTouch),
        // then the turn ends and the loop goes on.
        if ((board.phase == 0) && (board.actingSeat == 1) && (!board.autoPlay) && playTurn(board.players[1])) {
            advanceState();
            runTurnLoop();
        }
        // The stage-one end in 虎牢关 (mode 90, phase 9) starts stage two once. stage2Started stops
        // a rerun.
        if ((board.mode == 90) && (board.phase == 9) && (!board.stage2Started)) {
            startSecondStage();
        }
    }

    //------------------------------------------------------- 玩家个体回合流程 -------------------------------------------------------
    //------------------------------------------------------- 开始阶段-判定阶段-摸牌阶段-出牌阶段-弃牌阶段-结束阶段 -------------------------------------------------------

    public final boolean playTurn(Player player) {
        // Filled only at the end, by chooseTarget for 放权.
        final Action action = new Action();

        // Selections, chains and killerSeat are reset before the phase check, so even an early
        // return leaves them cleared.
        board.selectedA.clear();
        board.selectedB.clear();
        player.chains = 0;
        player.killerSeat = 0;

        // true tells the caller the turn is over; it is returned on every early exit.
        if (board.phase != 0) {
            return true;
        }
        final String roundStart = "回合开始" + player.name;
        // A face-down player only turns back up; the per-seat resets below do not run for such a
        // turn.
        if (player.facedDown) {                 // 翻面的角色跳过本回合
            player.setFaceDown(false);
            engine.logWithFlag(player.name + "翻面解除，跳过本回合", false);
            return true;
        }
        // For each living seat the threat level is reset, and if the player whose turn starts has
        // 狂风 or 大雾, the marks tied to that seat are cleared from all eight seats.
        for (int p1 = 1; p1 <= 8; p1++) {
            if (!board.players[p1].dead) {
                board.players[p1].threatLevel = 0;
                if (player.hasActiveSkill("狂风")) {
                    for (int p2 = 1; p2 <= 8; p2++) {
                        board.players[p2].clearWindMark(p1);
                    }
                }
                if (player.hasActiveSkill("大雾")) {
                    for (int p2 = 1; p2 <= 8; p2++) {
                        board.players[p2].clearFogMark(p1);
                    }
                }
            }
            // Response and attack flags are reset for every seat, dead ones included.
            board.players[p1].canRespond = false;
            board.players[p1].resetTurnFlags();
            board.players[p1].clearAttackFlags();
            board.players[p1].resetHuwuCounter();
        }

        // --------------开始阶段----------------

        if (player.dead) {
            return true;
        }

        // Per-turn fields of the player start fresh below; challengerIndex and challengedIndex
        // keep their values but are raised to 0 when negative.
        board.judgeQueue.clear();
        engine.logWithFlag(player.name + "回合开始", false);
        player.doubled = false;
        player.alive = false;
        player.killCount = 4;
        player.threatLevel = 0;
        player.chosenCard = 0;
        player.healCount = 0;
        player.turnCount = 0;
        player.resetTurn();
        // Every call shown passes the player at board.actingSeat, so this repeats the reset above.
        board.players[board.actingSeat].resetTurn();
        player.bonusCounter = 0;
        player.guardCounter = 0;
        player.isInitialized = false;
        player.isStarted = false;
        board.hintE = "";
        player.targetIndex = 0;
        if (player.challengerIndex < 0) {
            player.challengerIndex = 0;
        }
        if (player.challengedIndex < 0) {
            player.challengedIndex = 0;
        }
        player.extraPlay = 0;
        player.hasArmorSkill = false;
        player.hasTriggered = false;
        player.actionFlag = false;
        player.fearless = false;
        player.locked = false;
        player.silenced = false;

        if ((board.spectating) && (!board.paused)) {
            final int seat = player.seat;
        }

        // 伏杀判定
        if (player.delayed2 > 0) {
            // 伏杀 stores its card id in delayed2 and the source seat in discardCount; both are
            // cleared below and the card is discarded whatever the outcome.
            final Match context = player.context;
            final int sourceSeat = player.discardCount;
            final int cardId = player.delayed2;
            final String cardSuit = GameData.heroes[cardId].suit;
            final Player source = context.state.players[sourceSeat];
            int choice = -1;
            context.battle.logFlagged(player.seat, 0, "被伏杀【有埋伏！】", false);
            if ((player.seat == 1) && (!context.state.autoPlay)) {
                context.battle.view.skillName = "被伏杀";
                context.battle.promptTimed("请选择您要的花色");
                if (context.state.confirmed) {
                    // chosenSuit from the board is 1-based, so choice is 0..3; a cancelled prompt
                    // or an AI seat draws a random index 0..3 instead. Example: chosenSuit 3 names
                    // suitNames[2].
                    choice = context.state.chosenSuit - 1;
                }
            }
            final int chosenSuit = choice < 0 ? new Random().nextInt(4) : choice;
            final String chosenName = context.state.suitNames[chosenSuit];
            context.battle.logFlagged(player.seat, 0, "选择了" + chosenName, true);
            context.battle.logDetailed(source.seat, 0, "的伏杀牌置入弃牌堆", false, cardId, "", "");
            GameData.heroes[cardId].owner = -1;
            player.discardCount = 0;
            player.delayed2 = 0;
            // A matching suit, 空城 with an empty hand or a dead source ends the 伏杀 quietly;
            // otherwise the source strikes the player with a 杀 prepared and resolved through the
            // skills helper.
            if (cardSuit.equals(chosenName)) {
                context.battle.logMessage("花色相同，我的伏兵啊……");
            } else if (player.hasActiveSkill("空城") && (player.getHandCount() == 0)) {
                context.battle.logDetailed(player.seat, 0, "空城了，花色不同也杀不得！", false, 0, "", "");
            } else if (source.dead) {
                context.battle.logDetailed(source.seat, 0, "已死，伏兵散去……", false, 0, "", "");
            } else {
                context.battle.logMessage("花色不同，" + source.name + "对" + player.name + "出无影【杀】");
                final Action strike = new Action();
                strike.skillName = "伏杀";
                strike.reason = "杀";
                strike.target = player;
                context.battle.skills.prepareAction(source, strike);
                context.battle.skills.resolveStrike(player, source, strike);
            }
        }

        // 笔伐判定
        if (player.drawBonus > 0) {
            final Match context = player.context;
            // 笔伐 stores its card id in drawBonus and the source seat in healStacks.
            final Player source = player.skills.players[player.healStacks];
            final Action cardAction = new Action();
            if (player.drawBonus != 0) {
                String cardType = GameData.heroes[player.drawBonus].type;           // 笔伐牌类型
                final String cardSubtype = GameData.heroes[player.drawBonus].name;
                // Any equipment kind is matched as 装备牌, so any equipment card in hand can answer
                // an equipment 笔伐 card.
                if ((cardType.equals("武器")) || (cardType.equals("防具")) || (cardType.equals("攻击马")) || (cardType.equals("防御马"))) {
                    cardType = "装备牌";
                }
                // matchIndex is the hand slot of a card of the same type, 0 when there is none;
                // with none, or with the source dead, the player can only lose health.
                final int matchIndex = player.findCardIndex(cardType, cardAction);
                context.battle.logCard(player.seat, 0, "被笔伐的牌为：", false, player.drawBonus);
                boolean give;
                int cardIndex;
                if (!source.dead && matchIndex != 0) {
                    if ((player.seat == 1) && (!context.state.autoPlay)) {
                        context.battle.promptDecision("被笔伐，确认:给牌  / 取消:失去体力");
                        if (context.state.confirmed) {
                            give = true;
                            context.battle.view.skillName = "被笔伐";
                            context.battle.promptWithWait("请选择给对方的手牌");
                            if (context.state.confirmed) {
                                cardIndex = context.state.selectedIndex;
                            } else {
                                give = false;
                                cardIndex = 0;
                            }
                        } else {
                            give = false;
                            cardIndex = 0;
                        }
                    } else if (context.battle.cache.canReach(player, source)) {
                        give = true;
                        cardIndex = matchIndex;
                    } else if ((player.hp + player.countSkillTokens("桃") >= player.maxHp)
                            && (cardSubtype.equals("桃") || cardSubtype.equals("无中生有"))) {
                        give = false;
                        cardIndex = matchIndex;
                    } else {
                        cardIndex = player.pickCardByLabel(cardType, cardAction, "桃");
                        if (cardIndex == 0) {
                            give = false;
                            cardIndex = matchIndex;
                        } else {
                            give = true;
                        }
                    }
                } else {
                    give = false;
                    cardIndex = 0;
                }

                // Giving trades: the chosen hand card moves to the source and the 笔伐 card joins
                // the player's hand.
                if (give && (cardIndex > 0)) {
                    final int card = player.getSlotCard(cardIndex);
                    player.loseCard(cardIndex, "笔伐");
                    source.addCard(card);
                    player.addCard(player.drawBonus);
                    // The cards are shown in the log only when seat 1 is one of the two players.
                    if ((player.seat != 1) && (source.seat != 1)) {
                        context.battle.log(player.seat, source.seat, "还给" + source.name + "一张与笔伐牌相同类型的牌");
                        context.battle.log(player.seat, 0, "获得该笔伐牌");
                    } else {
                        context.battle.logCard(player.seat, source.seat, "还给" + source.name + "一张与笔伐牌相同类型的牌", false, card);
                        context.battle.logCard(player.seat, 0, "获得该笔伐牌", false, player.drawBonus);
                    }
                    player.drawBonus = 0;
                    player.healStacks = 0;
                } else {
                    // Declining discards the 笔伐 card and costs 1 health through attackWithText.
                    GameData.heroes[player.drawBonus].owner = -1;
                    context.battle.logCard(player.seat, 0, "弃置了笔伐牌，并失去1体力", false, player.drawBonus);
                    player.drawBonus = 0;
                    player.healStacks = 0;
                    context.battle.cache.attackWithText(player, null, 1, "笔伐");
                }
            }
        }

        // 处理阵亡的武将
        if ((board.phase == 8) && (board.mode == 22) && ((board.swapSelfPending) || (board.swapOpponentPending))) {
            handleGateBattle();
        }
        if (player.dead) {
            return true;
        }
        if (board.phase != 0) {
            return true;
        }

        final String judgeStart2 = "回合开始2" + player.name;
        // The same call is made with 2 in endTurn.
        player.chooseDisguise(1);

        player.triggerSkill("图守");

        if ((board.phase == 8) && (board.mode == 22) && ((board.swapSelfPending) || (board.swapOpponentPending))) {
            handleGateBattle();
        }

        if (player.dead) {
            return true;
        }
        if (board.phase != 0) {
            return true;
        }

        // 角色技能
        if (player.hasActiveSkill("皇命")) {
            // 皇命 heals the player 1 at each turn start.
            player.heal(player, 1, true);
        }

        // 拜印 is tried only once enduranceCount reaches 4.
        if (player.enduranceCount >= 4) {
            player.triggerSkill2("拜印");
        }

        if ((board.phase == 8) && (board.mode == 22) && ((board.swapSelfPending) || (board.swapOpponentPending))) {
            handleGateBattle();
        }

        if (player.dead) {
            return true;
        }
        if (board.phase != 0) {
            return true;
        }

        // 凿险 is tried only when the player's discardCards list holds 3 or more entries.
        if (player.discardCards.size() >= 3) {
            player.triggerSkill2("凿险");
        }

        if ((board.phase == 8) && (board.mode == 22) && ((board.swapSelfPending) || (board.swapOpponentPending))) {
            handleGateBattle();
        }

        if (player.dead) {
            return true;
        }
        if (board.phase != 0) {
            return true;
        }

        // 自立 is tried only when bonusIds holds 3 or more entries.
        if (player.bonusIds.size() >= 3) {
            player.triggerSkill2("自立");
        }

        if ((board.phase == 8) && (board.mode == 22) && ((board.swapSelfPending) || (board.swapOpponentPending))) {
            handleGateBattle();
        }

        if (player.dead) {
            return true;
        }
        if (board.phase != 0) {
            return true;
        }

        // 志继 is tried only with an empty hand, 魂姿 below only at hp 1.
        if (player.getHandCount() == 0) {
            player.triggerSkill2("志继");
        }

        if ((board.phase == 8) && (board.mode == 22) && ((board.swapSelfPending) || (board.swapOpponentPending))) {
            handleGateBattle();
        }

        if (player.dead) {
            return true;
        }
        if (board.phase != 0) {
            return true;
        }

        if (player.hp == 1) {
            player.triggerSkill2("魂姿");
        }

        if ((board.phase == 8) && (board.mode == 22) && ((board.swapSelfPending) || (board.swapOpponentPending))) {
            handleGateBattle();
        }

        if (player.dead) {
            return true;
        }
        if (board.phase != 0) {
            return true;
        }

        // The value from findWeakestSeat is compared with hp directly, so 若愚 is tried when the
        // player's hp is at or below it.
        final int weakest = engine.cache.findWeakestSeat(player, true);
        if (player.hp <= weakest) {
            player.triggerSkill2("若愚");
        }

        // Board counters and hints of the earlier turn are cleared before the judgment step.
        board.pendingTrick = 0;
        board.extraTurns = 0;
        board.damageCounter = 0;
        engine.view.skillName = "";
        engine.view.subName = "";
        board.hintA = "";
        board.hintB = "";
        board.hintC = "";
        board.hintD = "";
        engine.view.statusText = "";
        engine.view.statusCode = 0;
        board.defenseCounter = 0;
        board.attackCounter = 0;
        board.fearCounter = 0;
        board.chosenSuit = 0;
        board.pendingA = 0;
        board.pendingB = 0;
        board.pendingC = 0;
        player.isStarted = false;

        // On seat 1's turn demoMode follows autoPlay; on other turns playerDead records whether
        // seat 1 has died.
        if (player.seat == 1) {
            board.demoMode = board.autoPlay;
        }
        if (player.seat != 1) {
            board.playerDead = board.players[1].dead;
        }

        player.triggerSkill("观星");
        player.triggerSkill("洛神");
        player.triggerSkill("英魂");

        // 神速 with option 1 may end the player or the game, so the usual checks follow when it
        // fires.
        if (player.triggerSkill("神速", 1)) {
            if ((board.phase == 8) && (board.mode == 22) && ((board.swapSelfPending) || (board.swapOpponentPending))) {
                handleGateBattle();
            }

            if (player.dead) {
                return true;
            }
            if (board.phase != 0) {
                return true;
            }
        }

        // The judgment and draw steps run only while isStarted is false; it was cleared at turn
        // start, so only a skill triggered since can set it.
        if (!player.isStarted) {

            // The result is not used; death and phase changes are checked right after.
            judgePhase(player);

            if ((board.phase == 8) && (board.mode == 22) && ((board.swapSelfPending) || (board.swapOpponentPending))) {
                handleGateBattle();
            }

            if (player.dead) {
                return true;
            }
            if (board.phase != 0) {
                return true;
            }

            // hasTriggered, set by a lost 兵粮寸断 judgment, skips the draw step.
            if (!player.hasTriggered) {
                // ====  摸牌阶段 ====
                if (board.phase == 0) {
                    board.selectedA.clear();
                    board.selectedB.clear();
                    engine.logMessage(player.name + "摸牌阶段开始");
                    // Cleared so a skill below can mark the draw as already made.
                    player.drewThisTurn = false;
                    // 以下技能可以代替摸牌
                    if ((!player.triggerSkill("涉猎")) && (!player.triggerSkill("巧变", 2))
                            && (!player.triggerSkill("突袭")) && (!player.triggerSkill("双雄"))
                            && (!player.triggerSkill("父魂")) && (!player.triggerSkill("再起"))) {

                        // Reached only when none of the replacing skills returned true; the first
                        // that does stops the rest from being tried. The skills here may change
                        // the draw, and drewThisTurn set by one of them cancels the normal 2
                        // cards.
                        player.triggerSkill("裸衣");
                        player.triggerSkill("英姿");
                        player.triggerSkill("好施");
                        player.triggerSkill("绝境");
                        player.triggerSkill("神威");
                        player.triggerSkill("庸肆", 0);
                        player.triggerSkill("自守");

                        if (!player.drewThisTurn) {
                            engine.cache.drawCards(player, 2);
                        }

                        if (board.phase == 0) {
                            if (player.challengerIndex < 0) {
                                player.challengerIndex = 0;
                            }
                            if (player.challengedIndex < 0) {
                                player.challengedIndex = 0;
                            }
                        }
                    }
                }
                engine.logMessage(player.name + "摸牌阶段结束");
                if (board.phase == 0) {
                    // 七星 (option 1) runs after the draw step.
                    player.triggerSkill("七星", 1);
                }
                // Every other living seat gets 郄縠 with option 1 after the draw and with option 2
                // after the discard step.
                for (int e = 1; e <= 8; e++) {
                    if ((e != player.seat) && (!board.players[e].dead)) {
                        board.players[e].playSkill("郄縠", player, 1);
                    }
                }
            }
        }

        // ==== 出牌阶段 ====
        if ((board.phase == 8) && (board.mode == 22) && ((board.swapSelfPending) || (board.swapOpponentPending))) {
            handleGateBattle();
        }
        if (player.dead) {
            return true;
        }
        if (board.phase != 0) {
            return true;
        }
        // Cleared again so the earlier value does not skip the play step; 神速 with option 2 may set
        // it anew.
        player.isStarted = false;
        if (player.triggerSkill("神速", 2)) {
            if ((board.phase == 8) && (board.mode == 22) && ((board.swapSelfPending) || (board.swapOpponentPending))) {
                handleGateBattle();
            }
            if (player.dead) {
                return true;
            }
            if (board.phase != 0) {
                return true;
            }
        }

        final String playCardStart3 = "回合开始3" + player.name;
        // The play phase is skipped when 乐 took effect (hasArmorSkill), when a skill set
        // isStarted, or when fearless is set. drawPhase returns once the play step is over, seat
        // 1's too (played on the board); a false would stop the turn here, before the discard and
        // end phases.
        if (!player.hasArmorSkill && !player.isStarted && !player.fearless && !drawPhase(player)) {
            return false;
        }

        if ((board.phase == 8) && (board.mode == 22) && ((board.swapSelfPending) || (board.swapOpponentPending))) {
            handleGateBattle();
        }
        if (player.dead) {
            return true;
        }
        if (board.phase != 0) {
            return true;
        }

        // ==== 弃牌阶段 ====
        discardPhase(player);
        engine.logMessage(player.name + "弃牌阶段结束");
        for (int e = 1; e <= 8; e++) {
            if ((e != player.seat) && (!board.players[e].dead)) {
                board.players[e].playSkill("郄縠", player, 2);
            }
        }
        // discardPhase sets discardMode to 1; it is set back to 0 here.
        board.discardMode = 0;

        if ((board.phase == 8) && (board.mode == 22) && ((board.swapSelfPending) || (board.swapOpponentPending))) {
            handleGateBattle();
        }
        if (player.dead) {
            return true;
        }
        if (board.phase != 0) {
            return true;
        }

        // ==== 结束阶段 ====
        endTurn(player);

        if ((board.phase == 8) && (board.mode == 22) && ((board.swapSelfPending) || (board.swapOpponentPending))) {
            handleGateBattle();
        }

        if (board.phase == 0) {
            // 連破 success gives the same player a further turn at once, by a nested playTurn.
            if (player.triggerSkill("连破")) {
                playTurn(player);
            }
        }

        if ((board.phase == 8) && (board.mode == 22) && ((board.swapSelfPending) || (board.swapOpponentPending))) {
            handleGateBattle();
        }

        // 放权：让选中的角色进行一个额外回合
        if (board.phase == 0) {
            if (player.actionFlag) {
                // actionFlag was set when drawPhase chose 放权. actingSeat is moved to the target
                // for its nested turn and restored after, so advanceState continues from the 放权
                // user.
                if ((player.chooseTarget(action)) && (player.useSkill("放权", action))) {
                    board.actingSeat = action.target.seat;
                    playTurn((action.target));
                    board.actingSeat = player.seat;
                }
            }
        }
        // Every path that finishes the turn or ends it early returns true; only a false from
        // drawPhase returns false.
        return true;
    }

    /**
     * Previous living seat counterclockwise from e, wrapping 1 to 8; 0 when no other seat is
     * alive.
     */
    public final int prevAlive(int e) {
        int k = e - 1;
        if (k <= 0) {
            k = 8;
        }
        while (k != e) {
            if (!board.players[k].dead) {
                return k;
            }
            k = k - 1;
            if (k <= 0) {
                k = 8;
            }
        }
        return 0;
    }

    //------------------------------------------------------- KOF阵亡换人 -------------------------------------------------------

    public final void handleGateBattle() {
        // KOF replacements: seat 1 and seat 5 each keep general ids in buffers with a matching
        // flag in extras, where 0 marks a general not yet used. The first such general is loaded
        // with 4 cards and the seat comes back to life; when seat 5 has none left, a new group is
        // taken from its graveyard.
        board.selectedA.clear();
        board.selectedB.clear();

        if (board.swapSelfPending) {
            for (int p2 = 0; p2 < board.players[1].buffers.size(); p2++) {
                if (((Integer) board.players[1].extras.get(p2)).intValue() == 0) {
                    // phase goes back to 0 so playTurn and runTurnLoop carry on with the new
                    // general.
                    board.phase = 0;
                    final int generalId = (Integer) board.players[1].buffers.get(p2);
                    board.players[1].loadCard(generalId);

                    engine.cache.drawCards(board.players[1], 4);
                    board.players[1].dead = false;
                    board.players[1].alive = true;
                    board.players[1].cannotAttack = false;
                    board.swapSelfPending = false;

                    engine.logMessage("玩家武将阵亡，换人！" + board.players[1].name + "上！");
                    if (board.players[1].seat == 1) {
                        board.swapSeatFlag = false;
                    }
                    break;
                }
            }
        }
        if (board.swapOpponentPending) {
            boolean swapped = false;

            for (int p2 = 0; p2 < board.players[5].buffers.size(); p2++) {
                if (((Integer) board.players[5].extras.get(p2)).intValue() == 0) {
                    board.phase = 0;
                    final int generalId = (Integer) board.players[5].buffers.get(p2);
                    board.players[5].loadCard(generalId);

                    engine.cache.drawCards(board.players[5], 4);
                    board.players[5].dead = false;
                    board.players[5].alive = true;
                    board.players[5].cannotAttack = false;
                    board.swapOpponentPending = false;

                    engine.logMessage("对手武将阵亡，换人！" + board.players[5].name + "上！");
                    // Beating an opponent rewards a living seat 1: when hurt, the person chooses
                    // between healing 1 and drawing 2; at full health it draws 2.
                    if (!board.players[1].dead) {
                        if (board.players[1].hp < board.players[1].maxHp) {
                            engine.promptDecision("回1血或摸2牌？ 确认:回血 / 取消:摸牌");
                            if (board.confirmed) {
                                board.players[1].heal(board.players[1], 1, false);
                                engine.logMessage(board.players[1].name + "击退对手，回血1点");
                            } else {
                                engine.cache.drawCards(board.players[1], 2);
                                engine.logMessage(board.players[1].name + "击退对手，摸2张牌");
                            }
                        } else {
                            engine.cache.drawCards(board.players[1], 2);
                            engine.logMessage(board.players[1].name + "击退对手，摸2张牌");
                        }
                    }
                    swapped = true;
                    break;
                }
            }

            // No unused general is left but the graveyard is not empty: the three hero slots and
            // both lists are cleared for a new group. With an empty graveyard phase is left as it
            // is, and the checks in playTurn end play.
            if ((!swapped) && (board.players[5].graveyard.size() > 0)) {
                // 对方换组，或进入终极BOSS战
                board.players[5].heroCards[0] = null;
                board.players[5].heroCards[1] = null;
                board.players[5].heroCards[2] = null;
                board.players[5].buffers.clear();
                board.players[5].extras.clear();
                int i;
                // Up to three ids move from the front of the graveyard into buffers, each flagged
                // 0; i ends as the number moved.
                for (i = 0; i < 3 && board.players[5].graveyard.size() > 0; i++) {
                    final int generalId = (Integer) board.players[5].graveyard.get(0);
                    board.players[5].graveyard.remove(0);
                    board.players[5].buffers.add(Integer.valueOf(generalId));
                    board.players[5].extras.add(Integer.valueOf(0));
                }

                if (i > 0) {
                    final int size = board.players[5].buffers.size();
                    // A thumbnail is loaded for each general of the new group.
                    for (int k = 0; k < size; k++) {
                        engine.view.loadThumbnail(5, k);
                    }

                    board.phase = 0;
                    final int generalId = (Integer) board.players[5].buffers.get(0);
                    board.players[5].loadCard(generalId);

                    engine.cache.drawCards(board.players[5], 4);
                    board.players[5].dead = false;
                    board.players[5].alive = true;
                    board.players[5].cannotAttack = false;
                    board.swapOpponentPending = false;

                    // A group of one becomes the final boss when bossLevel is above 0.
                    if ((size == 1) && (board.bossLevel > 0)) {    // 只剩一人时换成终极BOSS
                        board.players[5].loadGeneral(board.bossLevel);
                        engine.logMessage("对手武将阵亡，终极BOSS" + board.players[5].name + "出来了！");
                    } else {
                        engine.logMessage("对手武将阵亡，换组！" + board.players[5].name + "先上！");
                    }

                    if (!board.players[1].dead) {
                        if (board.players[1].hp < board.players[1].maxHp) {
                            engine.promptDecision("回1血或摸2牌？ 确认:回血/取消:摸牌");
                            if (board.confirmed) {
                                board.players[1].heal(board.players[1], 1, false);
                                engine.logMessage(board.players[1].name + "击退对手，回血1点");
                            } else {
                                engine.cache.drawCards(board.players[1], 2);
                                engine.logMessage(board.players[1].name + "击退对手，摸2张牌");
                            }
                        } else {
                            engine.cache.drawCards(board.players[1], 2);
                            engine.logMessage(board.players[1].name + "击退对手，摸2张牌");
                        }
                    }

                    // In survival mode 1 every flag in seat 1's extras goes back to 0, so all of
                    // its generals can be brought in again.
                    if (board.survivalMode == 1) {
                        board.players[1].alive = true;
                        board.players[1].cannotAttack = false;

                        for (int k = 0; k < board.players[1].extras.size(); k++) {
                            board.players[1].extras.set(k, 0);
                        }

                        engine.logMessage("我方成功击退对手，全员复活！");
                    } else if (!board.players[1].dead) {
                        // 补满体力和手牌
                        board.players[1].hp = board.players[1].maxHp;

                        // Example: maxHp 4 with 1 card in hand draws 3.
                        final int missing = board.players[1].maxHp - board.players[1].getHandCount();
                        if (missing > 0) {
                            engine.cache.drawCards(board.players[1], missing);
                        }
                        engine.logMessage("我方击退对手奖励，满血满手牌！");
                    }

                    board.kofWins++;

                    // A group of one marks the final; only then is the group message skipped.
                    if (size == 1) {
                        engine.logWithFlag("KOF最终决赛开始！", true);
                        return;
                    }
                    engine.logWithFlag("KOF第" + board.kofWins + "组比赛开始！", true);
                }
            }
        }
    }

    //------------------------------------------------------- 弃牌阶段 -------------------------------------------------------

    public final boolean discardPhase(Player player) {
        // Discard step: after the skills that can skip it (克构, 克己, 巧变 with option 4),
        // discardOverflow runs twice around 琴音, and the discarded cards are reported to 忍戒, to the
        // other seats and to 固政. Always returns true.
        board.judgeQueue.clear();
        if (board.phase != 0) {
            return true;
        }
        for (int p1 = 1; p1 <= 8; p1++) {
            if (!board.players[p1].dead) {
                board.players[p1].threatLevel = 0;
            }
        }
        board.selectedA.clear();
        board.selectedB.clear();
        engine.logMessage(player.name + "弃牌阶段开始");
        // drop is counted before any skill runs, and only 克己 uses it.
        final int drop = player.calcSafeHandCount();
        if ((player.triggerSkill("克构")) == true) {
            return true;
        }
        // 克己 skips the step when it applies, healCount is still 0 and there is something to drop.
        if ((player.hasActiveSkill("克己")) && (player.healCount == 0) && (drop > 0)) {
            engine.logDetailed(player.seat, 0, "发动技能【克己】", true, 0, "克己", "克己");
            return true;
        }
        if ((player.triggerSkill("巧变", 4)) == true) {
            return true;
        }
        // pickedIds is emptied so the sizes read after the discards count only this step's
        // entries.
        board.discardMode = 1;
        board.pickedIds.clear();
        player.triggerSkill("庸肆", 4);
        discardOverflow(player);
        // 琴音 is tried when two or more entries were recorded, and may stop play.
        if (board.pickedIds.size() >= 2) {
            player.triggerSkill("琴音");
            if (board.phase != 0) {
                return true;
            }
        }
        // The second call recounts the excess, so it discards again only if the hand is still over
        // the limit.
        discardOverflow(player);
        if (board.pickedIds.size() > 0) {
            player.triggerSkill("忍戒", board.pickedIds.size());

            engine.cache.notifyOthers(player, board.pickedIds);

            for (int p2 = board.pickedIds.size() - 1; p2 >= 0; p2--) {    // 只保留已进入弃牌堆的牌
                // Walking from the end keeps removals from shifting entries not yet visited: with
                // [a, b, c] and b still owned, index 1 is removed and index 0 is checked next.
                int e = (Integer) board.pickedIds.get(p2);
                if (GameData.heroes[e].owner != -1) {
                    board.pickedIds.remove(p2);
                }
            }
            // Each other living seat gets 固政 with the cards that reached the discard pile.
            for (int p1 = 1; p1 <= 8; p1++) {
                if (!board.players[p1].dead && p1 != player.seat) {
                    board.players[p1].useSkillWithCards("固政", player, board.pickedIds);
                }
            }
        }
        return true;
    }

    //------------------------------------------------------- 虎牢关第二阶段 -------------------------------------------------------

    public final void startSecondStage() {
        // Starts stage two of 虎牢关 after stage one ends in phase 9: play resumes (phase 0), stage
        // counters and hints are cleared, the screen shows stage 3, and the turn loop restarts.
        board.phase = 0;
        board.roundEnded = false;
        board.skipped = false;
        engine.view.message = "";
        board.hintC = "";
        board.hintD = "";
        engine.view.statusText = "";
        engine.view.statusLevel = 0;
        board.fightRoundA = 0;
        board.fightRoundB = 0;
        board.fightRoundC = 0;

        view.stageNumber = 3;
        view.refresh();
        engine.logMessage("虎牢关，战斗进入第二阶段。");
        // Set before runTurnLoop so the stage-two check at the end of that loop does not start
        // this stage again.
        board.stage2Started = true;
        // The leader acts first in stage two; lastActor 0 clears the stage-one rotation.
        board.actingSeat = board.leaderSeat;
        board.lastActor = 0;
        runTurnLoop();
    }

    //------------------------------------------------------- 结束阶段 -------------------------------------------------------

    public final boolean endTurn(Player player) {
        // End step: clears per-seat flags for all seats, runs end-of-turn skills, drops 武圣 and 咆哮
        // when they were gained for this turn, resets per-turn fields and screen highlights. Does
        // nothing once play has stopped; always returns true.
        if (board.phase != 0) {
            return true;
        }
        engine.logWithFlag(player.name + "回合结束", false);
        for (int p1 = 1; p1 <= 8; p1++) {
            if (!board.players[p1].dead) {
                board.players[p1].threatLevel = 0;
            }
            board.players[p1].canRespond = false;
            board.players[p1].resetTurnFlags();
            board.players[p1].clearAttackFlags();
        }

        board.judgeQueue.clear();
        player.doubled = false;
        // End-of-turn skills run after the flags are cleared.
        player.triggerSkill("笔伐");
        player.triggerSkill("伤逝");
        player.triggerSkill("闭月");
        player.triggerSkill("据守");
        player.triggerSkill("崩坏");

        // 回合结束时失去本回合获得的技能
        if (player.locked) {
            player.removeCardByName("武圣");
            engine.logWithFlag(player.name + "失去技能【武圣】", false);
        }
        if (player.silenced) {
            player.removeCardByName("咆哮");
            engine.logWithFlag(player.name + "失去技能【咆哮】", false);
        }
        player.silenced = false;
        player.locked = false;
        engine.clearPrompt();
        player.attackUsed = false;
        player.hasActed = false;
        player.finished = false;
        player.isInitialized = false;
        player.turnCount = 0;
        player.killerSeat = 0;
        player.lastDealMode = 0;
        // Paired with the call made with 1 at turn start.
        player.chooseDisguise(2);
        // The marks set by 狂风 and 大雾 are cleared in playTurn when this player's next turn starts.
        player.triggerSkill("狂风");

        board.hintC = "";
        player.triggerSkill("大雾");

        // A bound card goes back only when currentSeat names a seat and recycleCard succeeds;
        // otherwise both fields are kept for a later turn.
        if (player.bindCard > 0) {
            if ((player.currentSeat > 0) && (board.players[player.currentSeat].recycleCard(player.bindCard))) {
                player.bindCard = 0;
                player.currentSeat = 0;
            }
        }

        engine.view.highlightA = false;
        engine.view.highlightB = false;
        engine.view.highlightC = false;
        engine.view.highlightD = false;
        engine.view.highlightE = false;
        engine.view.highlightF = false;
        return true;
    }

    //------------------------------------------------------- 确定下一个行动的座位 -------------------------------------------------------

    public final void advanceState() {
        // Picks the next acting seat after a turn, by board.mode. In 3V3 (33) it marks the seat as
        // acted, moves the turn between the Warm and Cold sides and asks chooseTarget for a seat;
        // 90 runs the 虎牢关 stages; any other mode goes clockwise.
        int generalSeat = 0;
        if (board.mode == 33) {
            board.players[board.actingSeat].fixed = true;                                        // 标记该座位本轮已行动
            // Seats 3 and 7 take no part in 3V3; the round goes on while any of the six seats is
            // alive and has not acted.
            if ((!board.players[8].fixed && !board.players[8].dead) || (!board.players[1].fixed && !board.players[1].dead)
                    || (!board.players[2].fixed && !board.players[2].dead) || (!board.players[4].fixed && !board.players[4].dead)
                    || (!board.players[5].fixed && !board.players[5].dead) || (!board.players[6].fixed && !board.players[6].dead)) {
                // After a general acts, the turn passes to the other side; after a wing acts, it
                // passes only once the partner wing is done, so two wings of a side go back to
                // back. Example: Warm, seat 8 acted, seat 2 alive and not acted: Warm stays, and
                // chooseTarget picks 2.
                if (board.lastSide == "Warm") {
                    if (board.actingSeat == 1) {
                        board.lastSide = "Cold";
                    } else if (board.actingSeat == 8) {
                        if ((board.players[2].fixed) || (board.players[2].dead)) {
                            board.lastSide = "Cold";
                        }
                    } else if (board.actingSeat == 2) {
                        if ((board.players[8].fixed) || (board.players[8].dead)) {
                            board.lastSide = "Cold";
                        }
                    }
                } else {
                    if (board.actingSeat == 5) {
                        board.lastSide = "Warm";
                    } else if (board.actingSeat == 4) {
                        if ((board.players[6].fixed) || (board.players[6].dead)) {
                            board.lastSide = "Warm";
                        }
                    } else if (board.actingSeat == 6) {
                        if ((board.players[4].fixed) || (board.players[4].dead)) {
                            board.lastSide = "Warm";
                        }
                    }
                }
            } else {                                                                            // 所有人都已行动，开始新的一轮
                // A new round starts with Warm and clears every seat's acted flag.
                board.roundCount = (board.roundCount + 1);
                engine.logMessage("3V3第" + board.roundCount + "回合");
                board.lastSide = "Warm";
                board.players[8].fixed = false;
                board.players[1].fixed = false;
                board.players[2].fixed = false;
                board.players[4].fixed = false;
                board.players[5].fixed = false;
                board.players[6].fixed = false;
            }
            generalSeat = chooseTarget(board.lastSide);
            // A side with nobody to pick hands the choice to the other side.
            if (generalSeat == 0) {                                                             // 该方无人可选时换另一方
                if (board.lastSide == "Cold") {
                    board.lastSide = "Warm";
                } else {
                    board.lastSide = "Cold";
                }
                generalSeat = chooseTarget(board.lastSide);
            }
            // With neither side able to pick, play stops in phase 1.
            if (generalSeat == 0) {
                engine.logMessage("程序控制错误！~无法获取下一动作角色");
                board.phase = 1;
            } else {
                board.actingSeat = generalSeat;
            }
        } else if (board.mode == 90) {
            if (!board.stage2Started) {
                // 第一阶段BOSS与三个座位轮流行动
                if (board.actingSeat == board.leaderSeat) {
                    // Stage one alternates the leader with the gate seats; after the leader, the
                    // gate seat following lastActor in the order A, B, C, A goes next; after a
                    // gate seat, the leader.
                    if (board.lastActor == board.gateSeatA) {
                        generalSeat = board.gateSeatB;
                    } else if (board.lastActor == board.gateSeatC) {
                        generalSeat = board.gateSeatA;
                    } else if (board.lastActor == board.gateSeatB) {
                        generalSeat = board.gateSeatC;
                    }
                } else {
                    generalSeat = board.leaderSeat;
                }

                final boolean rem = selectActor(generalSeat);
                // lastActor records only gate seats, so the rotation resumes after the leader's
                // turn.
                if (board.actingSeat != board.leaderSeat) {
                    board.lastActor = board.actingSeat;
                }

                // A new round revives the three gate seats.
                if (rem) {
                    board.players[board.gateSeatA].revive();
                    board.players[board.gateSeatB].revive();
                    board.players[board.gateSeatC].revive();
                }
            } else if (skipToNextAlive(board.actingSeat)) {
                board.players[board.gateSeatA].revive();
                board.players[board.gateSeatB].revive();
                board.players[board.gateSeatC].revive();
            }
        } else {
            generalSeat = nextAlive(board.actingSeat);
            board.actingSeat = generalSeat;
            // 一轮循环结束
            if (generalSeat == board.leaderSeat) {
                // A round is counted each time the turn comes back to leaderSeat.
                board.roundCount = (board.roundCount + 1);
            }
        }
    }

    /**
     * Clears the selections of the turn that is being left, as a new turn does, before the turn
     * passes on.
     */
    public final void reset() {
        board.selectedA.clear();
        board.selectedB.clear();
    }
}
