/*
 * Decides, for a computer-controlled player, whether a card or skill given by name may be used on
 * a target, whether that target should be chosen, and how attractive it is. canUseCard checks
 * legality from the card name, the target's skills, equipment slots and distance. shouldTarget,
 * isEnemy, canHelp and isWorthUsing judge allegiance from the role the acting player deduces for
 * the other (deduceRole). attackScore ranks targets, and a lower score is better. All of them read
 * the shared GameState: seats 1 to 8 in state.players, state.mode, state.lordSeat and
 * state.spySidesWithLord. Some draw fresh random numbers, so repeated calls can give different
 * answers.
 */
package excel.game;

import excel.ui.ExcelSGS;
import java.util.Random;

public final class CardResolver {
    /**
     * Read only through view.resolver in isWorthUsing, to reach the isEnemy check.
     */
    private Battle view;
    /**
     * Player array indexed by seat; every loop here runs over seats 1 to 8 and never reads index
     * 0.
     */
    private GameState state;
    private ExcelSGS ui;

    // 能否对目标使用该卡牌
    public final boolean canUseCard(Player e, Player target, String s, int cardId, String heroName) {
        // Starts from ok = true and clears it when a rule fails. Card names and skills are
        // compared as fixed strings, and each branch below applies only to the names it lists.
        boolean ok = true;
        String cardColor = "";

        // A dead target is rejected before any other check.
        if (target.dead) return false;

        // distFlag is compared against "藤甲" below to block area attacks on this target.
        String distFlag = target.describeAgainst(e);

        int i;
        // With a cardId of 0 or less the colour stays empty, so the 帷幕 black-card block can only
        // trigger through the 奇策 branch.
        if (cardId > 0) cardColor = e.getCardColor(cardId);

        // "眩惑" skips every rule, so against a living target it always returns true.
        if (s != "眩惑") {
            if (heroName == "奇策") {
                String blackCard = "";
                String redCard = "";
                String suit;

                for (i = 1; i < e.handIds.size(); i++) {
                    suit = e.suitOfCard(e.handIds.get(i));
                    if (suit.equals("红桃") || suit.equals("方块")) redCard = "红色";
                    if (suit.equals("黑桃") || suit.equals("梅花")) blackCard = "黑色";
                }

                // Collapses the hand into one colour. A hand with only 红桃/方块 gives "红色", one with
                // only 黑桃/梅花 gives "黑色", and a mixed or empty result gives "", which never matches
                // the 帷幕 test.
                if (!redCard.equals("") && blackCard.equals("")) redCard = "红色";
                else if (redCard.equals("") && !blackCard.equals("")) redCard = "黑色";
                else redCard = "";

                cardColor = redCard;
            }

            // A target with 帷幕 refuses every listed trick when the card colour is "黑色". Otherwise
            // the per-card rules below apply.
            if (target.hasActiveSkill("帷幕") && cardColor == "黑色" && (s == "顺" || s == "拆" || s == "借刀" || s == "乐"
                    || s == "断" || s == "南蛮入侵" || s == "万箭齐发" || s == "决斗" || s == "火攻" || s == "连环")) {
                ok = false;
            } else {
                // For "黩武", the target must be in reach, have positive hp, and e must hold at
                // least that many cards in total. For example, a target with hp 3 needs 3 or more
                // cards.
                if (s == "黩武") {
                    if (cardPriority(e, cardId, heroName) < findCandidateBetween(e, target, cardId)) return false;
                    if (target.hp <= 0) return false;
                    if (e.totalCardCount() < target.hp) return false;
                }
                // Returns false at once for these three target conditions instead of going through
                // the else-if chain below.
                if (s == "南蛮入侵") {
                    if (target.hasActiveSkill("祸首")) return false;
                    if (target.hasActiveSkill("巨象")) return false;
                    if (distFlag == "藤甲") return false;
                }
                // Only the first matching condition in this else-if chain is applied. A "乐"
                // already refused for attackBonus > 0 never reaches the 谦逊 test.
                if (s == "万箭齐发" && distFlag == "藤甲") ok = false;
                else if (s == "驱虎" && (target.getHandCount() == 0 || e.hp >= target.hp)) ok = false;
                else if (s == "陷阵" && target.getHandCount() == 0) ok = false;
                else if (s == "天义" && target.getHandCount() == 0) ok = false;
                else if (s == "挑拨" && target.getHandCount() == 0) ok = false;
                else if (s == "突袭" && target.getHandCount() == 0) ok = false;
                else if (s == "火攻" && target.getHandCount() == 0) ok = false;
                else if (s == "离间" && target.title == "女") ok = false;
                else if (s == "离间1" && target.title == "女") ok = false;
                else if (s == "离间2" && target.title == "女") ok = false;
                else if (s == "乐" && target.attackBonus > 0) ok = false;
                else if (s == "断" && target.attackBonus3 > 0) ok = false;
                else if (s == "乐" && target.hasActiveSkill("谦逊")) ok = false;
                else if (s == "顺" && target.hasActiveSkill("谦逊")) ok = false;
                else if (s == "借刀" && target.weaponSlot == 0) ok = false;
                else if (target.hasActiveSkill("空城") && target.getHandCount() == 0 &&
                        (s == "决斗" || s == "离间1" || s == "杀" || s == "青龙偃月刀" || s == "流离" ||
                         s == "神速" || s == "神速1" || s == "神速2")) {
                    ok = false;
                } else if ((s == "杀" || s == "流离" || s == "强袭" || s == "驱虎伤人")
                        && cardPriority(e, cardId, heroName) < findCandidateBetween(e, target, cardId)) {
                    ok = false;
                } else if ((s == "顺" || s == "拆") && target.totalCardCount() == 0 && target.attackBonus == 0
                        && target.attackBonus3 == 0 && target.armorBonus == 0) {
                    ok = false;
                } else {
                    // Unless e has 奇才, "顺" needs a seat distance of at most 1, and "断" needs
                    // findCandidateBetween ≤ 1, or ≤ 2 when e has 断粮.
                    if (s == "顺" && (!e.hasActiveSkill("奇才")) && calcSeatDistance(e, target, cardId, heroName) > 1) ok = false;
                    else if (s == "断" && !e.hasActiveSkill("奇才")) {
                        if (e.hasActiveSkill("断粮")) {
                            if (findCandidateBetween(e, target, cardId) > 2) ok = false;
                        } else {
                            if (findCandidateBetween(e, target, cardId) > 1) ok = false;
                        }
                    }
                }
            }
        }
        return ok;
    }

    // 根据身份与局势决定是否以该角色为目标
    public final boolean shouldTarget(Player a, Player b, String cardName) {
        // Enemies are always targeted and helpable players never are. Every other case is decided
        // by the role a deduces for b, by how many rebels and loyalists have died, and by summed
        // power per deduced role.
        int alive = 0;
        int lastSeat = 0;
        int deadRebels = 0;
        int deadLoyalists = 0;
        int rebelPow = 0;
        int spyPow = 0;
        int loyalPow = 0;
        int rebelLimit, loyalLimit;
        int lordPow, selfPow;
        String roleA, roleB;
        int i;
        int rnd;

        // rnd is in 0..99. rnd < 25 gives a loyalist a 25% chance to hit an unknown player, and
        // rnd < 15 gives a rebel a 15% chance.
        rnd = new Random().nextInt(100);

        roleA = a.deduceRole(b);
        if (isEnemy(a, b)) return true;

        if (canHelp(a, b)) return false;

        // In mode 5, two dead rebels or one dead loyalist count as all gone. In other modes the
        // limits are four and two.
        if (state.mode == 5) {
            rebelLimit = 2;
            loyalLimit = 1;
        } else {
            rebelLimit = 4;
            loyalLimit = 2;
        }
        // Tally pass. Power sums leave out a itself. lastSeat ends as the highest living seat that
        // is neither a nor b, or 0 if there is none.
        for (i = 1; i <= 8; i++) {
            if (state.players[i].dead) {
                if (state.players[i].faction == "反贼") deadRebels++;
                if (state.players[i].faction == "忠臣") deadLoyalists++;
            } else {
                alive++;
                if (i != a.seat) {
                    roleB = a.deduceRole(state.players[i]);
                    if (roleB == "反贼") rebelPow += state.players[i].getPower();
                    if (roleB == "忠臣") loyalPow += state.players[i].getPower();
                    if (roleB == "内奸") spyPow += state.players[i].getPower();
                    if (i != b.seat) lastSeat = i;
                }
            }
        }

        lordPow = state.players[state.lordSeat].getPower();
        selfPow = a.getPower();

        /* 根据游戏即时信息 决定是否以他人为目标 */
        if (a.faction == "忠臣") {
            if (roleA == "？") {
                if ((rnd < 25) && (CardResolver.cautionLevel == 0)) return true;
            } else if (roleA == "忠臣") {
                // Once all rebels are counted dead, a loyalist targets a suspected loyalist whose
                // hp is at least that of the last-seat survivor.
                if (deadRebels >= rebelLimit && lastSeat > 0 && b.hp >= state.players[lastSeat].hp) return true;
            } else if (roleA == "内奸") {
                if (deadRebels >= rebelLimit) {
                    if (lastSeat > 0 && b.hp >= state.players[lastSeat].hp) return true;
                } else {
                    // If rebels are not yet all dead and four players remain, a loyalist turns on
                    // a suspected spy while rebel power is below lord power plus 6.
                    if (alive == 4 && rebelPow < lordPow + 6) return true;
                }
            }
        }

        if (a.faction == "反贼") {
            if (roleA == "？") {
                if ((rnd < 15) && (CardResolver.cautionLevel == 0)) return true;
            } else if (roleA == "内奸") {
                // Example: rebelPow 10, selfPow 5, lordPow 8 and spyPow 6 give 15 > 14, so the
                // rebel targets the suspected spy.
                if (rebelPow + selfPow > lordPow + spyPow) return true;
                if (alive <= 4 && rebelPow + selfPow > spyPow && rebelPow + selfPow > lordPow) return true;
            }
        }

        if (a.faction == "主公") {
            if (roleA == "？") return false;
            if (roleA == "忠臣") return false;
            if (roleA == "内奸") {
                // Only the lord and the spy remain, so the spy is the last opponent.
                if (alive == 2) return true;
                if (deadLoyalists >= loyalLimit && alive < 4) return true;
                // After all rebels are counted dead, the lord plays the listed control cards on a
                // suspected spy freely. Damage is used only on one whose hp is above 2 and at
                // least the last-seat player's hp.
                if (deadRebels >= rebelLimit) {
                    if (cardName == "乐" || cardName == "拆" || cardName == "顺" || cardName == "断"
                            || cardName == "突袭" || cardName == "离间1" || cardName == "离间2") return true;
                    if (b.hp >= state.players[lastSeat].hp && b.hp > 2) {
                        return true;
                    }
                }
            }
        }

        // The spy's choice depends on balance. It attacks the lord only in a duel or a lopsided
        // three-player end. It attacks rebels when they outweigh the loyal side or when
        // spySidesWithLord is set. It attacks loyalists once rebels are gone or the lord's side is
        // more than 4 power ahead.
        if (a.faction == "内奸") {
            if (roleA == "主公") {
                if (alive == 2) return true;
                if (alive == 3 && deadLoyalists >= loyalLimit && lordPow > rebelPow + selfPow) return true;
            } else if (roleA == "反贼") {
                if (alive == 3) {
                    if (rebelPow > lordPow) return true;
                    if (rebelPow < selfPow && selfPow >= lordPow) return true;
                } else {
                    if (state.spySidesWithLord) return true;
                    if (loyalPow < rebelPow) return true;
                }
            } else if (roleA == "忠臣") {
                if (deadRebels >= rebelLimit) return true;
                if (state.spySidesWithLord) return false;
                if (deadRebels == 0) return false;
                if (lordPow + loyalPow > rebelPow + selfPow + 4) return true;
            } else {
                // Other spies and unidentified players are always fair targets for a spy.
                if (roleA == "内奸") return true;
                if (roleA == "？") return true;
            }
        }
        return false;
    }

    public final int distance(Player a, Player b) {
        // Plain distance is findCandidateBetween with card id 0.
        return (findCandidateBetween(a, b, 0));
    }

    // 计算到其他存活角色的最小距离
    public final int minDistance(Player e) {
        // Stays 999 when no other living player exists.
        int mn = 999;
        int d;
        for (int i = 1; i <= 8; i++) {
            if (i == e.seat) continue;
            if (state.players[i].dead) continue;
            d = findCandidateBetween(e, state.players[i], 0);
            if (d < mn) mn = d;
        }
        return mn;
    }

    public final int countFactions() {
        // Each kingdom sets a flag at most once, so the result counts distinct kingdoms among the
        // living, from 0 to 4.
        int wei = 0, shu = 0, wu = 0, qun = 0;
        int num = 0;
        for (int i = 1; i <= 8; i++) {
            if (state.players[i].dead) continue;
            if (state.players[i].kingdom == "魏") wei = 1;
            if (state.players[i].kingdom == "蜀") shu = 1;
            if (state.players[i].kingdom == "吴") wu = 1;
            if (state.players[i].kingdom == "群") qun = 1;
        }
        num = wei + wu + shu + qun;
        return num;
    }

    // 评估对该角色出牌的分值（越小越优先）
    public final int attackScore(Player e, Player b, String s) {
        // Scoring starts at the target's power and subtracts for reasons to prefer it. min (998)
        // is the bottom score forced below. Example: a lord facing a deduced rebel of power 5
        // scores 5 - 6 = -1.
        int min = 998;
        int i, value = 0;
        int dr = new Random().nextInt(100);
        String xWeapon = "";
        String g = e.deduceRole(b);

        value = b.getPower();
        if (e.weaponSlot > 0) xWeapon = CardLibrary.cards[e.weaponSlot].name;

        if (e.faction == "主公" && g == "反贼") {
            value -= 6;
        }

        /* 反贼优先乐拆杀主公 */
        if (e.faction == "反贼" && g == "主公") {
            value -= 6;
            if (s == "顺" || s == "乐") value -= 6;
            // Any dr from 21 to 99 passes this test.
            if (s == "拆" && dr > 20)   // 80%的机会
                value -= 6;
        }

        if (e.faction == "忠臣" && g == "反贼") {
            value -= 6;
        }

        /* 模式 33 下内奸与主忠互为敌人 */
        if (state.mode == 33) {
            if (e.faction == "主公" && g == "内奸") {
                value -= 6;
            }

            if (e.faction == "忠臣" && g == "内奸")
                value -= 6;

            if (e.faction == "内奸" && g == "忠臣") {
                value -= 6;
            }

            if (e.faction == "内奸" && g == "主公") {
                value -= 6;
            }
        }

        /* 反馈 */
        if (b.hasActiveSkill("反馈")) {
            value++;
        }

        /* 乐不思蜀观星 */
        if (s == "乐" && (b.hasActiveSkill("观星"))) {
            value++;
        }

        /* 乐不思蜀鬼才 */
        if (s == "乐" && (b.hasActiveSkill("鬼才"))) {
            if (b.getHandCount() > 1) {
                value++;
            }
        }

        // A spy outside mode 33 scores by game balance rather than by isEnemy.
        if (e.faction == "内奸" && state.mode != 33) {
            int enemy = 0, deadRebels = 0;
            for (i = 1; i <= 8; i++) {
                if (i == e.seat) ;
                else if (state.players[i].gender == "反贼") {
                    enemy++;
                }
                if (state.players[i].dead) {
                    if (state.players[i].faction == "反贼") deadRebels++;
                }
            }
            if (state.mode == 8) {
                // In mode 8, a deduced loyalist is set to 998, the same bottom rank as the 武魂
                // case, while enemy > 0 and no rebel has died.
                if (enemy > 0 && deadRebels == 0 && g == "忠臣") {
                    value = 998;
                } else if ((g == "？") || (g == "忠臣")) {
                    // If rebels remain, isStrongerSide decides a -6 bonus. Once no rebels are
                    // alive, +12 pushes these targets down instead.
                    if (!noRebelsAlive(e)) {
                        if (isStrongerSide(e)) {
                            value -= 6;
                        }
                    } else {
                        value += 12;
                    }
                }
            } else if ((g == "？") || (g == "忠臣")) {
                if (!noRebelsAlive(e)) {
                    if (isStrongerSide(e)) {
                        value -= 6;
                    }
                } else {
                    value += 12;
                }
            }

        } else {
            // For other roles, enemies collect small bonuses for each situation below, and
            // non-enemies are pushed down by 12.
            if (isEnemy(e, b)) {  /* 系可攻击 */
                if (b.hasActiveSkill("急救")) {
                    value -= 1;
                }

                // Subtracts the target's excess of hand cards over hp. Example: 5 cards at hp 2
                // gives -3.
                if (s == "乐" && !b.hasActiveSkill("克己") && b.getHandCount() > b.hp) {  // 乐不思蜀克己
                    value -= b.getHandCount() - b.hp;
                }

                /* 目标无手牌时出杀 */
                if (s == "杀" && (b.getHandCount() == 0) && (b.describeAgainst(e) != "白银狮子")) {
                    if (e.turnCount > 0) {
                        value -= 1;
                    }
                    if (xWeapon == "古锭刀" || xWeapon == "玉玺") {
                        value -= 1;
                    }
                    if (e.isInitialized) {
                        value -= 1;
                    }
                }

                /* 八卦阵杀 */
                if (s == "杀" && (b.challengerIndex < 0)
                        && (b.describeAgainst(e) != "八卦阵")) {
                    value -= 2;
                }

                /* 决斗 */
                if (s == "决斗" && b.challengedIndex < 0) {
                    if (!b.hasActiveSkill("激将"))
                        value -= 2;
                }

                /* 流离 */
                if (b.hasActiveSkill("流离")
                        && (s == "顺" || s == "拆")) {
                    value -= 1;
                }

                /* 潜袭 */
                if (b.hasActiveSkill("潜袭")) {
                    value -= 2;
                }
            } else {
                value += 12;
            }
        }

        /* 伤害类牌对武魂、恩怨目标的修正 */
        if (s == "杀" || s == "神速" || s == "神速1" || s == "神速2" || s == "强袭" || s == "强袭" || s == "火攻" || s == "南蛮入侵" || s == "万箭齐发" || s == "决斗" || s == "刚烈"
                || s == "反间" || s == "雷击" || s == "乱击") {
            if ((b.hasActiveSkill("武魂")) && (!isWorthUsing(e, b, s))) {
                value = min;
            } else if ((b.hasActiveSkill("恩怨")) && (!shouldAttack(e, b, s))) {
                value = min;
            }
        }
        return value;
    } /* attackScore */

    public final int countRebels() {
        // Counts living seats whose gender field holds "反贼".
        int cnt = 0;
        int i;
        for (i = 1; i <= 8; i++) {
            if (state.players[i].dead) continue;
            if (state.players[i].gender == "反贼") cnt++;
        }
        return cnt;
    }

    public final boolean isEnemy(Player e, Player b) {
        // Rules are checked in order and the first match returns, so one's own seat and a lord's
        // view of a loyalist are settled before the faction pairs. In mode 33 a spy and the rebels
        // never count as enemies of each other.
        boolean result = false;
        String g = e.deduceRole(b);

        if (e.seat == b.seat) return false;
        if ((e.faction == "主公") && (g == "忠臣")) return false;

        if (e.faction == "主公" && g == "反贼") return true;
        if (e.faction == "主公" && g == "内奸" && state.mode == 33) return true;
        if (e.faction == "忠臣" && g == "忠臣") return false;
        if (e.faction == "忠臣" && g == "主公") return false;
        if (e.faction == "忠臣" && g == "反贼") return true;
        if (e.faction == "忠臣" && g == "内奸" && state.mode == 33) return true;
        if (e.faction == "反贼" && g == "忠臣") return true;
        if (e.faction == "反贼" && g == "主公") return true;
        if (e.faction == "反贼" && g == "反贼") return false;
        if (e.faction == "反贼" && g == "内奸" && state.mode == 33) return false;
        if (e.faction == "内奸" && g == "反贼" && state.mode == 33) return false;
        if (e.faction == "内奸" && g == "忠臣" && state.mode == 33) return true;
        if (e.faction == "内奸" && g == "主公" && state.mode == 33) return true;

        // End-game rules for modes 5 and 8. With only two alive, the lord and the spy become
        // enemies. Once the dead-rebel count reaches countRebels2, the spy and the loyalists
        // become enemies. Anything unmatched stays false.
        if (state.mode == 5 || state.mode == 8) {
            int bnd = countAlive();
            int countDeadR = countDeadRebels();
            int ddau = countRebels2();

            if ((e.faction == "主公") && g == "内奸" && (bnd == 2)) {
                return true;
            } else if ((e.faction == "内奸") && g == "主公" && (bnd == 2)) {
                return true;
            } else if ((e.faction == "内奸") && g == "忠臣" && countDeadR >= ddau) {
                return true;
            } else if ((e.faction == "忠臣") && g == "内奸" && countDeadR >= ddau) {
                return true;
            }
        }
        return result;
    }

    public final void useCard(Player e, Player p2, String s) {
        // Delegates to applyMergeRules with card id 0 and false.
        applyMergeRules(e, p2, s, 0, false);
    }

    public final boolean canHelp(Player e, Player h) {
        // Built like isEnemy. One's own seat is always helpable, and the first matching faction
        // pair returns.
        String g = e.deduceRole(h);

        if (e.seat == h.seat) return true;
        if ((e.faction == "主公") && (g == "忠臣")) return true;

        /* 按身份判断 */
        if (e.faction == "主公" && g == "内奸") return false;
        if (e.faction == "主公" && g == "反贼") return false;
        if (e.faction == "忠臣" && g == "忠臣") return true;
        if (e.faction == "忠臣" && g == "主公") return true;
        if (e.faction == "忠臣" && g == "内奸") return false;
        if (e.faction == "忠臣" && g == "反贼") return false;
        if (e.faction == "内奸" && g == "反贼" && state.mode == 33) return true;
        if (e.faction == "内奸" && g == "主公" && state.mode == 33) return false;
        if (e.faction == "反贼" && g == "忠臣") return false;
        if (e.faction == "反贼" && g == "主公") return false;
        if (e.faction == "反贼" && g == "反贼") return true;
        if (e.faction == "反贼" && g == "内奸" && state.mode == 33) return true;

        /* 内奸视局势决定 */
        if (e.faction == "内奸") {
            int bnd = countAlive();
            int countDeadR = countDeadRebels();
            int ddau = countRebels2();

            if (g == "忠臣" && state.mode == 8 && state.spySidesWithLord && countDeadR < ddau) {
                return true;
            } else if (g == "主公" && ((bnd > 3) || (bnd == 3 && countDeadRebels() >= countRebels2()
                    && h.hp <= 1))) {
                return true;
            }
        }
        return false;
    }

    public final int countAlive() {
        // Starts from 8 and subtracts the dead, so all eight seats are assumed to hold players.
        int live = 8;
        int i;
        for (i = 1; i <= 8; i++) if (state.players[i].dead) live--;
        return live;
    }

    // 不指定牌名时判断是否以该角色为目标
    public final boolean isWorthTargetting(Player e, Player target) {
        // No card name is given, so the lord's card-name list in shouldTarget never matches and
        // only its hp rule can apply.
        return shouldTarget(e, target, "");
    }

    public final boolean isWorthUsing(Player e, Player b, String s) {
        int bnd;
        String g;
        boolean ok = false;

        bnd = countAlive();

        g = e.deduceRole(b);
        // Non-enemies are never worth damaging. With 绝情, and with 潜袭 using "杀" at distance ≤ 1,
        // damage is always worth it.
        if (!view.resolver.isEnemy(e, b)) return false;

        /* 有绝情 */
        if (e.hasActiveSkill("绝情")) return true;

        /* 潜袭之杀 */
        if (e.hasActiveSkill("潜袭") && s == "杀") {
            if (findCandidateBetween(e, b, 0) <= 1) return true;
        }

        // A lord target, or a spy target in mode 33, returns true. Every other target goes through
        // the tests below.
        if (!(g == "主公" || (g == "内奸" && state.mode == 33))) {
            // myDeg is e's skillCount plus one. mxDeg is the highest positive skillCount among the
            // living, e included. Example: e has 1 skill and someone has 3, so 2 < 3 returns true.
            int i, myDeg = e.skillCount + 1, mxDeg = 0;

            for (i = 1; i <= 8; i++) {
                if (state.players[i].dead) continue;
                if (state.players[i].skillCount <= 0) continue;
                if (mxDeg < state.players[i].skillCount) mxDeg = state.players[i].skillCount;
            }

            if (myDeg < mxDeg) return true;
            if (g == "？") {
                if ((e.faction == "忠臣" || e.faction == "内奸") && (bnd == 3))
                    return true;
            } else if (g == "反贼") {
                int deadSpies = 0;
                // A deduced rebel is not worth it while more than one rebel is still alive. After
                // that, the lord also needs a dead spy or a two-player end, while other factions
                // proceed.
                if (countRebels2() - countDeadRebels() > 1) return false;
                if (e.faction == "主公") {
                    for (i = 1; i <= 8; i++) {
                        if (state.players[i].dead && state.players[i].faction == "内奸") deadSpies++;
                    }
                    if (deadSpies > 0 || bnd == 2)
                        return true;
                } else return true;
            } else if (g == "内奸") {
                if (e.faction == "反贼") return false;
                if (e.faction == "主公") {
                    if (bnd == 2) return true;
                } else if (e.faction == "忠臣" || e.faction == "内奸") {
                    if (countDeadRebels() >= countRebels2()) return true;
                }
            } else return false;
        } else return true;
        return ok;
    }

} // class CardResolver
