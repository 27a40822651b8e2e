/*
 * Makes computer players' choices during a battle. canTarget uses a player's own role and how it
 * reads another player's role to decide whether that player may be targeted. shouldAttack weighs
 * hit points, skills and enemy status to decide on an attack, and pickCardToTake chooses which of
 * a target's cards to take. All three read the battle's rules and the shared game state.
 * pickCardToTake may first hand the choice to the seat-1 player through a prompt.
 */
package excel.game;

import excel.ui.ExcelSGS;
import java.util.ArrayList;
import java.util.Random;

/**
 * AI decisions about roles, attacks and which card to take from a player.
 */
public final class CardResolver {
    /**
     * battle supplies the rule checks, the view and the prompt; state supplies the code, skip and
     * cancel values read below.
     */
    private Battle battle;
    private GameState state;
    private ExcelSGS ui;

    /**
     * A player may always target itself. Otherwise the first role table allows the target, the
     * second refuses it, and one leftover role pairing defers to canReach. Any pairing not listed
     * is refused. The two values of state.code in both tables change what the last role may
     * target.
     */
    public final boolean canTarget(Player from, Player to) {
        // s is the role as from perceives to, so the tables compare from's real role with that
        // reading, not with to's real role.
        String s = from.perceivedRole(to);
        if (from.seat == to.seat) return true;
        if ((from.role == "\u5fe0\u81e3" && (s == "\u4e3b\u516c" || s == "\u5fe0\u81e3")) || (from.role == "\u53cd\u8d3c" && (s == "\u53cd\u8d3c" || s == "\u5185\u5978")) || (from.role == "\u4e3b\u516c" && s == "\u5fe0\u81e3") || (from.role == "\u5185\u5978" && s == "\u53cd\u8d3c" && (state.code == 88 || state.code == 89))) return true;
        if ((from.role == "\u5fe0\u81e3" && (s == "\u53cd\u8d3c" || s == "\u5185\u5978")) || (from.role == "\u53cd\u8d3c" && (s == "\u4e3b\u516c" || s == "\u5fe0\u81e3")) || (from.role == "\u4e3b\u516c" && (s == "\u53cd\u8d3c" || s == "\u5185\u5978")) || (from.role == "\u5185\u5978" && s == "\u4e3b\u516c" && (state.code == 88 || state.code == 89)) || (from.role == "\u5185\u5978" && s == "\u5fe0\u81e3") || (from.role == "\u5fe0\u81e3" && s == "\uff1f") || (from.role == "\u4e3b\u516c" && s == "\uff1f")) return false;
        if (from.role == "\u5185\u5978" && s == "\u4e3b\u516c") return canReach(from, to);
        return false;
    }

    /**
     * Any of the first three conditions forces an attack. Below 2 hp without the named skill, only
     * a likely enemy with no more hp is attacked: at 1 hp against a target at 1 hp it is true,
     * against 2 hp it is false.
     */
    public final boolean shouldAttack(Player from, Player to, String s) {
        if (from.findCard("\u7ea2\u6843", "") > 0 || from.hasActiveSkill("\u7edd\u60c5") || (from.hasActiveSkill("\u6f5c\u88ad") && s == "\u6740" && findCandidateBetween(from, to, 0) <= 1)) return true;
        if (from.hp <= 1 && !from.hasActiveSkill("\u4e0d\u5c48")) {
            return battle.rules.isLikelyEnemy(from, to) && from.hp >= to.hp;
        }
        if (battle.rules.isEnemy(from, to)) return from.hp >= to.hp;
        // For uncertain targets, an attack needs the target above 1 hp, or the named skill with
        // fewer than five discards.
        if (battle.rules.isUncertain(from, to)) return to.hp > 1 || (to.hasActiveSkill("\u4e0d\u5c48") && to.discards.size() < 5);
        return !from.role.equals("\u4e3b\u516c") || to.hp > 1;
    }

    /**
     * Returns a slot code. It returns 0 when the target holds nothing and the only code when just
     * one exists. Otherwise it applies the ally or enemy preferences below, and falls back to a
     * random candidate.
     */
    public final int pickCardToTake(Player actor, Player target) {
        // Candidates hold one code per non-zero field, checked in fixed order, with 32 standing
        // for a non-empty hand.
        ArrayList<Integer> lst = new ArrayList<>();
        int handCount = target.getHandCount();
        if (target.attackBonus > 0) lst.add(26);
        if (target.attackBonus3 > 0) lst.add(22);
        if (target.armorBonus > 0) lst.add(27);
        if (target.weaponSlot > 0) lst.add(28);
        if (target.armorSlot2 > 0) lst.add(29);
        if (target.armorCount > 0) lst.add(30);
        if (target.armorLevel > 0) lst.add(31);
        if (handCount > 0) lst.add(32);
        if (lst.size() == 0) return 0;
        if (lst.size() == 1) return lst.get(0);
        // the player in seat 1 chooses the card through the UI
        if (actor.seat == 1 && !state.skipPrompts) {
            battle.view.locked = "\u5f52\u5fc3";
            battle.view.fixed = target.seat;
            state.pendingNote = "";
            target.setMode("\u987a");
            battle.showPrompt(("\u8bf7\u9009\u62e9\u8981\u62ff\u7684\u724c(" + target.name) + ")");
            if (state.cancelled) return state.cancelResult;
        }
        // For an ally, the first matching rule in priority order wins. If none match, control
        // falls through to the random pick.
        if (battle.rules.isAlly(actor, target)) {
            if (target.attackBonus > 0) return 26;
            if (target.attackBonus3 > 0) return 22;
            if (target.describeAgainst(target).equals("\u767d\u94f6\u72ee\u5b50") && target.hp < target.maxHp) return 29;
            if (target.hasActiveSkill("\u67ad\u59ec")) {
                if (target.armorLevel > 0) return 31;
                if (target.weaponSlot > 0) return 28;
                if (target.armorCount > 0) return 30;
                if (target.armorSlot2 > 0) return 29;
            }
            if (target.hasActiveSkill("\u8fde\u8425") && handCount == 1) return 32;
            if (target.hasActiveSkill("\u7a7a\u57ce") && handCount == 1) return 32;
            if (handCount > target.hp) return 32;
            if (handCount > 3) return 32;
            if (target.armorLevel > 0) return 31;
            if (target.weaponSlot > 0) return 28;
            if (target.armorCount > 0) return 30;
            if (target.armorSlot2 > 0 && handCount > 0) return 32;
        } else if (battle.rules.isEnemy(actor, target)) {
            if (target.attackBonus > 0 && lst.size() > 1) {
                for (int i = 0; i < lst.size(); i++) {
                    if (lst.get(i) == 26) lst.remove(i);
                }
            }
            if (target.attackBonus3 > 0 && lst.size() > 1) {
                for (int i = 0; i < lst.size(); i++) {
                    if (lst.get(i) == 22) lst.remove(i);
                }
            }
            if (target.describeAgainst(target).equals("\u767d\u94f6\u72ee\u5b50") && target.hp < target.maxHp && lst.size() > 1) {
                for (int i = 0; i < lst.size(); i++) {
                    if (lst.get(i) == 29) lst.remove(i);
                }
            }
            // No size guard is needed here, because handCount > 0 keeps 32 in the list.
            if (target.hasActiveSkill("\u67ad\u59ec") && handCount > 0) {
                for (int i = 0; i < lst.size(); i++) {
                    if (lst.get(i) >= 28 && lst.get(i) <= 31) lst.remove(i--);
                }
            }
            if (target.hasActiveSkill("\u8fde\u8425") && handCount == 1 && lst.size() > 1) {
                for (int i = 0; i < lst.size(); i++) {
                    if (lst.get(i) == 32) lst.remove(i);
                }
            }
            if (target.hasActiveSkill("\u7a7a\u57ce") && handCount == 1 && lst.size() > 1) {
                for (int i = 0; i < lst.size(); i++) {
                    if (lst.get(i) == 32) lst.remove(i);
                }
            }
            // A small hand is taken first: 2 cards at 4 hp returns 32.
            if (handCount < target.hp && handCount < 3) {
                for (int i = 0; i < lst.size(); i++) {
                    if (lst.get(i) == 32) return 32;
                }
            }
        }
        // Picks uniformly among the candidates still left; this also covers targets that are
        // neither ally nor enemy.
        return lst.get(new Random().nextInt(lst.size()));
    }

}
