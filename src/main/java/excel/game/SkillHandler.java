/*
 * Resolves skill and weapon effects during play: the discard forced by losing 玉玺, extra 杀 targets,
 * repeated slashes for 青龙偃月刀 and the forced hit of 贯石斧. Each method splits seat 1 under manual
 * play from every other seat. Seat 1 is prompted through controller, and its answer is read from
 * state.confirmed, state.selectedCards or state.selectedIndex. Other seats decide through
 * controller.cache and controller.skills.
 */
package excel.game;

import excel.ui.ExcelSGS;

/**
 * 技能与武器效果的处理：玉玺丢失、杀的目标选择、【青龙偃月刀】与【贯石斧】。
 */
public final class SkillHandler {

    GameFlow controller;
    GameState state;
    ExcelSGS ui;

    public SkillHandler(GameFlow controller) {
        this.controller = controller;
        // 直接引用控制器的对象，而不是复制
        this.state = controller.state;
        this.ui = controller.config;
    }

    // ==================== 技能触发 ====================

    /**
     * 玉玺丢失：玩家可自行选择弃牌，否则自动丢弃至多2张手牌。
     */
    public final void handleJadeLoss(Player player) {
        // debug is read from state.debug and not used again in this method.
        boolean debug = (state.debug);

        // selected holds the hand count, and an empty hand does nothing. If seat 1 declines the
        // prompt, the automatic discard below still runs. It discards at most 2: a hand of 1 loses
        // 1, a hand of 5 loses 2.
        int selected = player.getHandCount();
        if (selected != 0) {
            if (player.seat == 1 && !state.autoPlay) {
                controller.view.skillName = "玉玺丢失";
                controller.promptWithWait("玉玺丢失！弃2手牌！");
                if (state.confirmed) {
                    player.playCardsAnimated("玉玺丢失弃牌", state.selectedCards);
                    return;
                }
            }
            if (selected == 1) {
                controller.cache.discardCards(player, 1);
                controller.log(player.seat, 0,
                    "丢失玉玺，自动丢弃1张手牌");
            }
            if (selected >= 2) {
                controller.cache.discardCards(player, 2);
                controller.log(player.seat, 0,
                    "丢失玉玺，自动丢弃2张手牌");
            }
        }
    }

    /**
     * 为杀选择目标：最多找到2个目标。
     */
    public final boolean chooseTargets(Player player, Action action) {
        boolean debug = (state.debug);

        // cardIds[0] and label describe the slash; action.target must be set by the caller, since
        // its seat is read below.
        int selectedIndex = (int) (action.cardIds.get(0));
        String name = action.label;

        // Cleared first so a failed search leaves both seat fields at 0.
        action.secondSeat = 0;
        action.thirdSeat = 0;
        Action chosenTarget = new Action();

        if (controller.cache.resolveClaim(player, "杀", name, selectedIndex, action.target.seat, chosenTarget)) {
            action.secondSeat = chosenTarget.targetSeat;
            action.secondTarget = state.players[action.secondSeat];
            // The second search only runs after a first target is found. It is passed the first
            // seat, and it overwrites chosenTarget.targetSeat.
            if (controller.cache.resolveClaim(player, "杀", name, selectedIndex, action.target.seat, action.secondSeat, chosenTarget)) {
                action.thirdSeat = chosenTarget.targetSeat;
                action.thirdTarget = state.players[action.thirdSeat];
            }
        }

        // True when at least one extra target was found; a third target is only possible after a
        // second.
        return (action.secondSeat > 0);
    }

    // ==================== 武器技能 ====================

    /**
     * 打出杀来触发【青龙偃月刀】
     */
    public final boolean playSlashChain(Player player, Player target) {
        boolean debug = (state.debug);

        boolean cancelled = false;
        player.turnCount = 0;
        Action chosenTarget = new Action();
        String activeLabel = "";
        // Each pass looks for a slash in hand, trying 杀, then 雷杀, then 火杀, with chosenTarget as
        // scratch. The chain ends when none is left, the player cancels, the computer finds the
        // target not worth it, a pick is 0, or a strike returns true. Every path returns false.
        while (!cancelled) {
            // Prefer slash, then thunder slash, then fire slash
            int s = player.countSuitForActionSlot("杀", chosenTarget, 0);
            if (s == 0) {
                s = player.countSuitForActionSlot("雷杀", chosenTarget, 0);
            }
            if (s == 0) {
                s = player.countSuitForActionSlot("火杀", chosenTarget, 0);
            }
            if (s != 0) {
                if (player.seat == 1 && !state.autoPlay) {
                    controller.view.skillName = "青龙偃月刀";
                    controller.promptWithWait("青龙偃月刀请您再出杀！");
                    if (state.confirmed) {
                        // The player's pick replaces the found slot, and chosenSkill becomes the
                        // label for this strike and any later one.
                        s = state.selectedIndex;
                        activeLabel = state.chosenSkill;
                    } else {
                        return false;
                    }
                } else {
                    // 电脑决策
                    if (!controller.cache.isWorthTargeting(player, target)) {
                        return false;
                    }
                    // The computer picks through selectDefault; a result of 0 ends the chain.
                    s = controller.skills.selectDefault(player, target, "青龙偃月刀", chosenTarget);
                }
                if (s != 0) {
                    int n = player.getSlotCard(s);

                    controller.logDetailed(player.seat, 0, "发动青龙偃月刀，再出杀！", true, n, "杀", "");

                    player.loseCard(s, "使用");
                    // chosenTarget is reset after the search, so the strike carries only the label
                    // and the card id.
                    chosenTarget.reset();
                    chosenTarget.label = activeLabel;
                    chosenTarget.cardIds.add(n);
                    controller.skills.prepareAction(player, chosenTarget);
                    // The loop only continues while resolveStrike returns false. Each round
                    // spends one more slash.
                    if (!controller.skills.resolveStrike(target, player, chosenTarget)) {
                        // 猛进 is activated against the target each time a strike returns false,
                        // before the next pass.
                        player.activateSkill("猛进", target);
                    } else {
                        cancelled = true;
                        return false;
                    }
                } else {
                    cancelled = true;
                }
            } else {
                // 没有杀，无法发动青龙偃月刀
                cancelled = true;
                return false;
            }
        }
        return false;
    }

    /**
     * 打出杀的结果来触发【贯石斧】
     */
    public final boolean playAxeSkill(Player player, Player target, Action action) {
        boolean debug = (state.debug);

        boolean cancelled = false;
        // h is the hand count, while the 3-card gate uses totalCardCount. The method returns true
        // only when the skill fires.
        int h = player.getHandCount();
        // 牌数不少于3张时才能发动贯石斧
        if (player.totalCardCount() >= 3) {
            if (player.seat == 1 && !state.autoPlay) {
                controller.promptDecision("是否发动【贯石斧】？");
                if (state.confirmed) {
                    controller.view.skillName = "贯石斧";
                    controller.promptWithWait("请选择需要丢弃的两张手牌");
                    if (state.confirmed) {
                        player.playCardsAnimated("贯石斧弃牌", state.selectedCards);
                    } else {
                        return cancelled;
                    }
                } else {
                    return cancelled;
                }
            } else {
                // The computer needs at least 2 hand cards beyond the count of 桃. E.g. 3 cards
                // with a 桃 count of 2 leaves 1, so it declines.
                if (h < 2 ||
                    !controller.cache.isWorthTargeting(player, target) ||
                    h - player.countSkillTokens("桃") < 2) {
                    return cancelled;
                }
                controller.cache.discardCards(player, 2);
            }
            // 发动【贯石斧】技能
            controller.log(player.seat, 0, "发动【贯石斧】技能，弃掉两张牌强制命中");
            controller.skills.apply(target, player, action);
            cancelled = true;
        }
        return cancelled;
    }
}
