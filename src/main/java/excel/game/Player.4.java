/*
 * Resolves the challenge round for a card played face down by a seated player. The bluff method
 * goes through the other seats in order via the Match held in context. It asks the human seat
 * through the view, or scores a computer seat from the Action filled by assessCard, and records
 * every challenger. The shared state.challenged flag carries earlier decisions forward to later
 * seats. When the round ends, the real card from CardLibrary settles it: challengers take damage
 * if the card is genuine, or each draw a card if not.
 */
package excel.game;

import android.graphics.Bitmap;

import java.util.ArrayList;
import java.util.Random;

public final class Player {
    /**
     * Seats with hp of zero or less are skipped when challengers are polled.
     */
    public int hp;
    /**
     * A flagged player is skipped as well and never gets a chance to challenge.
     */
    public boolean flagged;
    public String heroName;
    public String cardKind;
    public String faction;
    public String gender;
    public int rank;
    public String tag;
    public int level;
    public Bitmap avatar;
    public Bitmap frame;
    /**
     * Must be set before bluff is called, since bluff reads the match state and view through it
     * without a null check.
     */
    Match context = null;
    /**
     * Seats run from 1 to 8; seat 1 is asked through the view unless auto mode is on.
     */
    public int seat;
    Battle controller;
    GameState skills;

    // Lets the other players challenge a face-down card; returns true when the play does not take effect.
    public final boolean bluff(String cardName, int cardIndex, Player other) {
        Match match = context;
        Action action = new Action();
        ArrayList suspects = new ArrayList();
        // Reset so that a challenge from an earlier round does not sway this one; later seats in
        // this round read it to follow an earlier challenger.
        match.state.challenged = false;
        suspects.clear();
        // Polling starts at the next seat and wraps from 8 back to 1, so for seat 6 the order is
        // 7, 8, 1 through 5, and the player's own seat is never asked.
        int seatIndex = seat + 1;
        if (seatIndex > 8) seatIndex = 1;
        // The loop also stops as soon as the game has a result.
        while (seatIndex != seat && match.state.gameResult == 0) {
            if (match.state.players[seatIndex].hp > 0 && !match.state.players[seatIndex].flagged) {
                Player target = match.state.players[seatIndex];
                boolean verdict = false;
                // The roll is 0 to 99 and is compared with percentage thresholds built from the
                // assessment.
                int roll = new Random().nextInt(100);
                Action probe = new Action();
                if (target.seat == 1 && !match.state.autoMode) {
                    match.view.ask("是否质疑？【" + cardName + "】");
                    // The answer is read from state.userChoice after the ask call returns.
                    verdict = match.state.userChoice;
                } else {
                    match.assessCard(target, cardName, probe);
                    int weight = probe.weight;
                    int cap = probe.cap;
                    int minimum = probe.minimum;
                    // With no weight from the assessment, the seat challenges when hostile to this
                    // player, and otherwise only if someone has already challenged.
                    if (weight == 0) {
                        verdict = match.view.rules.isHostile(target, this) ? true : match.state.challenged;
                    } else {
                        boolean strongSkill = false;
                        if (cardName == "南蛮入侵") {
                            if (match.view.rules.isHostile(target, this)) {
                                if (target.countSkillTokens("杀") == 0 && target.countSkillTokens("无懈可击") == 0)
                                    strongSkill = true;
                            } else if (match.state.challenged && target.countSkillTokens("杀") == 0 && target.countSkillTokens("无懈可击") == 0)
                                strongSkill = true;
                        }
                        if (cardName == "万箭齐发") {
                            if (match.view.rules.isHostile(target, this)) {
                                if (target.countSkillTokens("闪") == 0 && target.countSkillTokens("无懈可击") == 0)
                                    strongSkill = true;
                            } else if (match.state.challenged && target.countSkillTokens("闪") == 0 && target.countSkillTokens("无懈可击") == 0)
                                strongSkill = true;
                        }
                        if (cardName == "决斗" && other != null && other.seat == target.seat && !match.view.rules.isAllied(target, this) && target.countSkillTokens("杀") == 0 && target.countSkillTokens("无懈可击") == 0)
                            strongSkill = true;
                        if (cardName == "杀" && other != null && other.seat == target.seat && !match.view.rules.isAllied(target, this) && target.countSkillTokens("闪") == 0)
                            strongSkill = true;
                        boolean decided = false;
                        // When the card would hit a target with no answering tokens, an earlier
                        // challenge makes this seat hold back; otherwise it challenges when the
                        // roll reaches minimum*100/weight, so minimum 1 and weight 4 give 25, and
                        // rolls 25 to 99 challenge.
                        if (strongSkill) {
                            if (minimum == 0 || weight == 0) {
                                verdict = true;
                                decided = true;
                            } else if (match.state.challenged) {
                                verdict = false;
                                decided = true;
                            } else if (roll >= (minimum * 100) / weight) {
                                verdict = true;
                                decided = true;
                            }
                        }
                        if (decided) {
                            // verdict already settled by the card-specific check
                        } else if (target.hp >= 3 && match.view.rules.isHostile(target, this) && (cap == 0 || roll * 2 > (weight * 100) / cap)) {
                            verdict = true;
                        } else if (!match.state.challenged) {
                            if (match.view.rules.isHostile(target, this)) {
                                if (cap == 0 || roll * 2 > (weight * 100) / cap) verdict = true;
                                else verdict = false;
                            } else if (match.state.challenged && (cap == 0 || roll * 3 > (weight * 100) / cap)) verdict = true;
                            else verdict = false;
                        }
                    }
                }
                if (verdict) {
                    match.view.log(seatIndex, 0, "质疑", true);
                    match.state.challenged = true;
                    suspects.add(Integer.valueOf(seatIndex));
                } else {
                    match.view.log(seatIndex, 0, "不质疑", true);
                }
            }
            seatIndex++;
            if (seatIndex > 8) seatIndex = 1;
        }
        // Resolved only when at least one seat challenged; the real name and suit come from
        // CardLibrary at cardIndex.
        if (suspects.size() != 0) {
            String realName = CardLibrary.cards[cardIndex].name;
            String realKind = CardLibrary.cards[cardIndex].suit;
            if (realName == cardName) {
                match.view.log(seat, 0, "蛊惑的牌为真的" + cardName, false, cardIndex);
                action.source = "蛊惑";
                // Each challenger takes 1 damage with this action as its source.
                for (int idx = 0; idx < suspects.size(); idx++) match.view.rules.damage(match.state.players[((Integer) suspects.get(idx)).intValue()], null, 1, action);
                if (realKind == "红桃") {
                    match.view.log(seat, 0, "蛊惑的牌为红桃，且为真，打出或使用有效");
                    // A genuine card of this suit still takes effect despite the challenge, so
                    // false is returned.
                    return false;
                }
                return true;
            }
            match.view.log(seat, 0, "蛊惑的牌为假的" + cardName, false, cardIndex);
            for (int idx = 0; idx < suspects.size(); idx++) {
                match.view.rules.drawCards(match.state.players[((Integer) suspects.get(idx)).intValue()], 1);
                // Drawing can end the game, in which case the remaining challengers are skipped.
                if (match.state.gameResult != 0) return true;
                match.view.log(((Integer) suspects.get(idx)).intValue(), 0, "摸起一张牌");
            }
            return true;
        }
        // With no challenger the play stands, so false is returned.
        match.view.log(seat, 0, "成功蛊惑出牌" + cardName, false, cardIndex);
        return false;
    }

}
