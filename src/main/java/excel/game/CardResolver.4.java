/*
 * Resolves one played card for a player. applyAction takes a numeric card kind, the acting Player
 * and the Action that describes the play. It either hands the play to a handler on the GameFlow
 * (view.events or view.skills) or resolves it inline for Ex Nihilo, Fire attack, Supply shortage,
 * Indulgence, Lightning and Duel. The inline cases follow one pattern: record the card name in
 * state.usedCards, announce the play, hand the cards off from the hand, pause, then check
 * state.endFlag before each further step. When a use counts as resolved, applyRedEffect follows,
 * and notifyOthers passes a list of card events to every other living player.
 */
package excel.game;

import excel.ui.ExcelSGS;
import java.util.ArrayList;
import java.util.Random;

public final class CardResolver {
    /**
     * Supplies the events and skills handlers that most card kinds are delegated to.
     */
    private GameFlow view;
    /**
     * Shared game state: the players array indexed by seat, endFlag, autoMode, usedCards and the
     * human player's current selection.
     */
    private GameState state;
    private ExcelSGS ui;

    /**
     * Does nothing for an empty list. Seats run from 1 to 8, so state.players needs at least nine
     * entries, and index 0 is never read here. The acting player's own seat and dead players are
     * skipped.
     */
    public final void notifyOthers(Player p, ArrayList events) {
        // Tell every other living player about the cards.
        if (events.size() != 0) {
            for (int i = 1; i <= 8; ++i) {
                if (!this.state.players[i].dead && p.seat != i) {
                    this.state.players[i].triggerWithCards("\u843d\u82f1", events);
                }
            }
        }
    }

    /**
     * Returns false only when the restricting effect refuses the card. Every other path returns
     * true, including kinds with no case and handlers that report failure. The result therefore
     * says whether the card was accepted, not whether it took effect.
     */
    public final boolean applyAction(int card, Player p, Action a) {

        // While this effect is on the player, only the listed cards may be used.
        if (p.hasEffect("\u7687\u547d")) {
            // Kinds 2 to 7, 17 and 20 pass through. Any other kind is refused before setUser, so
            // the Action is left untouched.
            switch (card) {
                case 2:
                case 3:
                case 4:
                case 5:
                case 6:
                case 7:
                case 17:
                case 20:
                    break;
                default:
                    return false;
            }
        }

        // Set before dispatch so every handler below can read the acting player from the Action.
        a.setUser(p);
        switch (card) {
            case 1:
                // For delegated kinds, applyRedEffect runs only when the handler returns true.
                if (view.skills.useCard1(p, a)) applyRedEffect(p, a);
                break;

            // Kinds 3 and 4 ignore the handler's result and never run applyRedEffect here.
            case 3: view.skills.useCard3(p, a);
                break;

            case 4: view.skills.useCard4(p, a);
                break;

            case 5:
                if (view.events.useCard5(p, a)) applyRedEffect(p, a);
                break;

//            Ex Nihilo
            case 6: {
                GameEvent c6 = view.events;
                // The name is recorded before the skill check below, so it is logged even when
                // that check stops the card.
                c6.state.usedCards.add("\u65e0\u4e2d\u751f\u6709");
                String c6name = a.viaSkill;
                boolean ans;

                // If checkSkill returns true, nothing more happens here. The card is not announced
                // or handed off, and ans stays false.
                if (p.checkSkill("\u5e37\u5e55", p, a)) ans = false;

                else {
                    String st;

                    // When the card was played through a skill, its name appears in parentheses in
                    // the message.
                    if (c6name == "") {
                        st = "\u51fa\u3010\u65e0\u4e2d\u751f\u6709\u3011";
                    } else {
                        st = "\u51fa\u3010\u65e0\u4e2d\u751f\u6709(" + c6name + ")\u3011";
                    }
                    c6.engine.showPlay(p.seat, 0, st, a.cardIds, "\u65e0\u4e2d", c6name);
                    // The cards are handed off with the use action before any of the cancellation
                    // checks below run.
                    p.handleCards("\u4f7f\u7528", a.handPositions);
                    c6.engine.dealer.pause(1000L);
                    p.activateSkill("\u65e0\u8c0b");
                    // Each activateSkill call can set endFlag. A nonzero value stops resolution
                    // but still counts the use as resolved.
                    if (c6.state.endFlag != 0) {
                        ans = true;
                    } else if (c6name == "\u86ca\u60d1" && p.questionDisguise("\u65e0\u4e2d\u751f\u6709", (Integer) a.cardIds.get(0), p)) {
                        ans = false;
                    } else {
                        p.activateSkill("\u96c6\u667a");
                        if (c6.state.endFlag != 0) {
                            ans = true;
                        } else if (p.zhichiTriggered()) {
                            c6.engine.showCardMessage(p.seat, 0, "\u6280\u80fd\u3010\u667a\u8fdf\u3011\u88ab\u89e6\u53d1\uff0c\u8be5\u9526\u56ca\u65e0\u6548\uff01", true, 0, "", "\u667a\u8fdf");
                            ans = true;
                        } else if (c6.isNullified(p, p, "\u65e0\u4e2d", true)) {
                            ans = true;
                        } else {
                            // Draws two cards for the user. The message is shown only if the draw
                            // did not set endFlag.
                            c6.engine.dealer.drawCards(p, 2);
                            if (c6.state.endFlag == 0) {
                                c6.engine.showMessage(p.seat, 0, "\u83b7\u5f97\u4e24\u5f20\u624b\u724c", true);
                            }
                            ans = true;
                        }
                    }
                }

                if (ans) applyRedEffect(p, a);

                break;
            }

            case 7:
                if (view.events.useCard7(p, a)) applyRedEffect(p, a);
                break;

//            Fire attack
            case 8: {
                GameEvent c8 = view.events;
                c8.state.usedCards.add("\u706b\u653b");
                String str = a.viaSkill;
                // trickUserSeat and the target's pending card mark the trick in progress while the
                // reactions below run. The main path clears the pending card after the labeled
                // block.
                c8.state.trickUserSeat = p.seat;
                (a.target).setPendingCard("\u706b\u653b");
                String c8fire;
                if (str != "") {
                    c8fire = "\u5bf9" + (a.target).name + "\u51fa\u3010\u706b\u653b(" + str + ")\u3011";
                }
                else {
                    c8fire = "\u5bf9" + (a.target).name + "\u51fa\u3010\u706b\u653b\u3011";
                }
                c8.engine.showPlay(p.seat, (a.target).seat, c8fire, a.cardIds, "\u706b\u653b", str);
                p.handleCards("\u4f7f\u7528", a.handPositions);
                c8.engine.dealer.pause(1000L);
                p.activateSkill("\u65e0\u8c0b");
                boolean ans;
                if (c8.state.endFlag != 0) {
                    ans = true;
                } else if (str == "\u86ca\u60d1" && p.questionDisguise("\u706b\u653b", (Integer) a.cardIds.get(0), a.target)) {
                    ans = false;
                } else {
                    p.activateSkill("\u96c6\u667a");
                    Player target;
                    target = a.target;

                    // The dealer is told about the targeting before the target's own reactions
                    // run.
                    c8.engine.dealer.onTargeted(p, target, "\u706b\u653b");
                    // Labeled block: each give-up path breaks out of it, so only the pending-card
                    // reset and ans = true follow.
                    fire: {
                        if (c8.state.endFlag == 0) {
                            target.triggerAgainst("\u5371\u57ce", p);
                            if (target.zhichiTriggered()) {
                                c8.engine.showCardMessage(target.seat, 0, "\u6280\u80fd\u3010\u667a\u8fdf\u3011\u88ab\u89e6\u53d1\uff0c\u8be5\u9526\u56ca\u65e0\u6548\uff01", true, 0, "", "\u667a\u8fdf");
                            } else if (!c8.isNullified(target, p, "\u88ab\u706b\u653b", false) && !target.dead && !p.dead) {
                                int hl = target.handCount();
                                // If the target has no hand cards, a message is shown and nothing
                                // is discarded or dealt.
                                if (hl == 0) {
                                    c8.engine.showMessage(target.seat, 0, "\u6ca1\u6709\u624b\u724c\u4e86\uff01", true);
                                } else {
                                    int poke;
                                    int pokec;

                                    // The human player picks the card to show; everyone else shows one at random.
                                    if (target.seat == 1 && !c8.state.autoMode) {
                                        c8.engine.inputPanel.mode = "\u88ab\u706b\u653b";
                                        c8.engine.prompt("\u8bf7\u5c55\u793a\u4e00\u5f20\u624b\u724c");
                                        if (c8.state.hasSelection) {
                                            poke = c8.state.selection;
                                        } else {
                                            Random ra = new Random();
                                            poke = ra.nextInt(hl) + 1;
                                        }
                                    } else {
                                        Random ra = new Random();
                                        poke = ra.nextInt(hl) + 1;
                                    }

                                    pokec = target.cardAt(poke);
                                    // The suit of the shown card is what the user must match with
                                    // a discard to deal damage.
                                    String display = target.suitOf(pokec);

                                    c8.engine.showCardMessage(target.seat, 0, "\u5411" + p.name + "\u5c55\u793a\u4e86\u3010" + display + "\u3011\u724c", true, pokec, "", "");

                                    // findCardBySuit returns 0 when the user holds no card of that
                                    // suit. That ends the attack with a refusal and stores the
                                    // target's seat in lastRefusedSeat.
                                    poke = p.findCardBySuit(display, "");

                                    if (poke == 0) {
                                        p.lastRefusedSeat = target.seat;
                                        c8.engine.showMessage(p.seat, 0, "\u653e\u5f03\uff01", true);
                                    } else {
                                        // The human user picks the card to discard. If nothing is
                                        // selected, the user gives up and the block is left.
                                        if (p.seat == 1 && !c8.state.autoMode) {
                                            c8.engine.inputPanel.mode = "\u653e\u706b\u653b";
                                            c8.state.fireSuit = display;
                                            c8.engine.prompt("\u8bf7\u5f03\u7f6e1\u5f20" + display + "\u624b\u724c\u70e7\u4e4b");
                                            if (!c8.state.hasSelection) {
                                                c8.engine.showMessage(p.seat, 0, "\u653e\u5f03\uff01", true);
                                                break fire;
                                            }
                                            poke = c8.state.selection;
                                        } else {
                                            // Computer user: the card from findCardExcept is
                                            // passed to chooseCard. chooseCard replaces poke only
                                            // while the target has more than 1 health and its
                                            // armor differs from the one checked here. At 1
                                            // health, the card found by findCardBySuit is kept.
                                            pokec = p.findCardExcept("\u6843", display, "");
                                            if (target.health > 1 && target.armorAgainst(p) != "\u85e4\u7532") {
                                                poke = p.chooseCard(display, "", pokec, "", "");
                                            }

                                            // The computer gives up when no card was chosen or the
                                            // target wears the armor checked here, which would
                                            // also block the damage below.
                                            if (poke == 0 || target.armorAgainst(p) == "\u9ec4\u91d1\u94e0") {
                                                p.lastRefusedSeat = target.seat;
                                                c8.engine.showMessage(p.seat, 0, "\u653e\u5f03\uff01", true);
                                                break fire;
                                            }
                                        }

                                        // The card id is read from the hand position before
                                        // removal, so the id stays available for the message and
                                        // for onDiscarded.
                                        pokec = p.cardAt(poke);
                                        p.removeCard(poke, "\u4e22\u5f03");
                                        c8.engine.showCardMessage(p.seat, 0, "\u4e22\u5f03\u4e00\u5f20" + display + "\u624b\u724c", true, pokec, "", "");
                                        c8.engine.dealer.onDiscarded(p, pokec);
                                        // Only the human user's path can reach this check with
                                        // that armor, because the computer path already gave up
                                        // above. In that case damage is replaced by a message.
                                        if (target.armorAgainst(p) == "\u9ec4\u91d1\u94e0") {
                                            c8.engine.showMessage(target.seat, 0, "\u8eab\u7a7f\u9ec4\u91d1\u94e0\uff0c\u4e0d\u53d7\u4efb\u4f55\u5c5e\u6027\u4f24\u5bb3\uff01", true);
                                        } else {
                                            // damageType is set on the Action before dealDamage,
                                            // which deals 1 point to the target from the user.
                                            a.damageType = "\u706b\u653b";
                                            c8.engine.dealer.dealDamage(target, p, 1, a);
                                        }
                                    }
                                }
                            }
                        }
                    }

                    (a.target).setPendingCard("");
                    ans = true;
                }

                if (ans) applyRedEffect(p, a);

                break;
            }

            case 9: {
                GameEvent c9 = view.events;
                // Kinds 9 and 20 share useCard9Or20. Only kind 9 runs applyRedEffect, and it does
                // so regardless of outcome because no result is read.
                c9.useCard9Or20(p, a);
                applyRedEffect(p, a);
                break;
            }

//            Supply shortage
            case 10: {
                GameEvent c10 = view.events;
                // This delayed trick is installed rather than resolved. There are no nullify or
                // endFlag checks, and applyRedEffect never follows.
                c10.state.usedCards.add("\u5175\u7cae\u5bf8\u65ad");
                String wtcd = a.viaSkill;
                c10.state.trickUserSeat = p.seat;
                String c10disarm;
                if (wtcd != "") {
                    c10disarm = "\u7ed9" + (a.target).name + "\u5b89\u88c5\u4e86\u3010\u5175\u7cae\u5bf8\u65ad(" + wtcd + ")\u3011";
                }
                else {
                    c10disarm = "\u7ed9" + (a.target).name + "\u5b89\u88c5\u4e86\u3010\u5175\u7cae\u5bf8\u65ad\u3011";
                }

                (a.target).setPendingCard("\u65ad");
                c10.engine.showPlay(p.seat, (a.target).seat, c10disarm, a.cardIds, "\u65ad", wtcd);
                p.handleCards("\u4f7f\u7528", a.handPositions);
                c10.engine.dealer.pause(1000L);
                c10.engine.dealer.onTargeted(p, a.target, "\u65ad");
                Player target = a.target;
                // cardIds holds card ids while handPositions holds positions in hand. The first id
                // is the card installed on the target.
                int poke = (Integer) a.cardIds.get(0);
                c10.engine.dealer.onTargeted(p, target, "\u65ad");
                // The card id stored on the target and the card's owner seat together tie the card
                // to the target's area.
                target.supplyShortageCard = poke;
                (GameData.cards[poke]).owner = target.seat;
                GameFlow flow = target.flow;
                (GameData.cards[poke]).owner = target.seat;
                (a.target).setPendingCard("");
                break;
            }

//            Indulgence
            case 11: {
                // Same install pattern as Supply shortage, using setIndulgence. There is no
                // applyRedEffect.
                GameEvent c11 = view.events;
                c11.state.usedCards.add("\u4e50\u4e0d\u601d\u8700");
                String c11leth = a.viaSkill;
                Player target = a.target;
                c11.state.trickUserSeat = p.seat;
                target.setPendingCard("\u4e50");
                String wtcd;
                if (c11leth != "") {
                    wtcd = "\u7ed9" + target.name + "\u5b89\u88c5\u4e86\u3010\u4e50(" + c11leth + ")\u3011";
                } else {
                    wtcd = "\u7ed9" + target.name + "\u5b89\u88c5\u4e86\u3010\u4e50\u3011";
                }
                c11.engine.showPlay(p.seat, target.seat, wtcd, a.cardIds, "\u4e50", c11leth);
                p.handleCards("\u4f7f\u7528", a.handPositions);
                c11.engine.dealer.pause(1000L);
                int poke = (Integer) a.cardIds.get(0);
                c11.engine.dealer.onTargeted(p, target, "\u4e50");
                target.setIndulgence(poke);
                target.setPendingCard("");
                break;
            }

//            Lightning
            case 12: {
                GameEvent c12 = view.events;
                c12.state.usedCards.add("\u95ea\u7535");
                // Lightning goes on the user's own area. The hand position is removed with the
                // install action, then the card id is stored in lightningCard and owned by the
                // user's seat.
                int poke = (Integer) a.handPositions.get(0);
                int thunder = (Integer) a.cardIds.get(0);
                c12.engine.showCardMessage(p.seat, 0, "\u5b89\u88c5\u4e86\u3010\u95ea\u7535\u3011", false, thunder, "\u95ea\u7535", "");
                p.removeCard(poke, "\u5b89\u88c5");
                p.lightningCard = thunder;
                GameData.cards[thunder].owner = p.seat;
                c12.engine.dealer.pause(1000L);
                break;
            }

            case 13:
                if (view.events.useCard13(p, a)) applyRedEffect(p, a);
                break;

            case 14:
                if (view.events.useCard14(p, a)) applyRedEffect(p, a);
                break;

            case 15: if (view.events.useCard15(p, a)) applyRedEffect(p, a);
                break;

            case 16: if (view.events.useCard16(p, a)) applyRedEffect(p, a);
                break;

//            Duel
            case 18: {
                GameEvent cd18 = view.events;
                String via = a.viaSkill;
                Player atar = a.target;
                cd18.state.usedCards.add("\u51b3\u6597");
                cd18.state.trickUserSeat = p.seat;
                // Unlike Fire attack, onTargeted runs here before the announcement and the
                // hand-off of the cards.
                cd18.engine.dealer.onTargeted(p, atar, "\u51b3\u6597");
                String c10disarm;
                if (via != "") {
                    c10disarm = "\u5bf9" + atar.name + "\u53d1\u8d77\u3010\u51b3\u6597(" + via + ")\u3011";
                }
                else {
                    c10disarm = "\u5bf9" + atar.name + "\u53d1\u8d77\u3010\u51b3\u6597\u3011";
                }

                cd18.engine.showPlay(p.seat, atar.seat, c10disarm, a.cardIds, "\u51b3\u6597", via);

                p.handleCards("\u4f7f\u7528", a.handPositions);

                cd18.engine.dealer.pause(1000L);

                boolean ans;

                // If endFlag was set during the announcement, the duel is treated as resolved
                // without any exchange.
                if (cd18.state.endFlag == 0) {
                    if (via == "\u86ca\u60d1" && p.questionDisguise("\u51b3\u6597", (Integer) a.cardIds.get(0), atar)) {
                        atar.setPendingCard("");
                        ans = false;
                    } else {
                        p.activateSkill("\u65e0\u8c0b");
                        p.activateSkill("\u96c6\u667a");
                        // A death caused by the skill activations ends the duel early, still as
                        // resolved.
                        if (p.dead || atar.dead) {
                            ans = true;
                        } else {
                            if (cd18.state.endFlag == 0) {
                                p.activateSkill("\u6fc0\u6602");
                                atar.activateSkill("\u6fc0\u6602");
                                atar.triggerAgainst("\u5371\u57ce", p);
                                // The pending card is set only after the reactions above, and here
                                // it is left set when the card is nullified before the exchange
                                // runs.
                                atar.setPendingCard("\u51b3\u6597");

                                if (atar.zhichiTriggered()) {
                                    cd18.engine.showCardMessage(atar.seat, 0, "\u6280\u80fd\u3010\u667a\u8fdf\u3011\u88ab\u89e6\u53d1\uff0c\u8be5\u9526\u56ca\u65e0\u6548\uff01", true, 0, "", "\u667a\u8fdf");
                                } else if (cd18.isNullified(atar, p, "\u88ab\u51b3\u6597", false)) {
                                    atar.setPendingCard("");
                                } else {
                                    // x and y swap after each round. The first call is
                                    // duelRound(atar, p, a), then duelRound(p, atar, a), and so
                                    // on. The loop stops when duelRound returns true or endFlag
                                    // becomes nonzero.
                                    boolean done = false;
                                    Player x = p;
                                    Player y = atar;

                                    // The two players take turns until one of them fails to respond.
                                    while (!done && (cd18.state.endFlag == 0)) {
                                        done = cd18.duelRound(y, x, a);
                                        if (y.seat == atar.seat) {
                                            x = atar;
                                            y = p;
                                            continue;
                                        }
                                        x = p;
                                        y = atar;
                                    }
                                }
                            }
                            ans = true;
                        }
                    }
                } else {
                    ans = true;
                }

                if (ans) applyRedEffect(p, a);

                break;
            }

            case 19:
                if (view.events.useCard19(p, a)) applyRedEffect(p, a);
                break;

            case 20: {
                GameEvent c20 = view.events;
                // Unlike kind 9, kind 20 never runs applyRedEffect.
                c20.useCard9Or20(p, a);
                break;
            }

            // Kinds 2 and 17, and any kind without a case, end up here and still return true.
            default:
                break;
        }

        return true;
    }

}
