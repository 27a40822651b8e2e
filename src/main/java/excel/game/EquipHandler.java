/*
 * Chooses, and carries out, the equipping of armor, weapons and horses, and the recasting of
 * weapons. pickDefenseTarget picks an armor from the hand and returns its slot. checkTargetValid
 * decides whether a weapon is worth equipping by setting player.spareWeaponCard and asking
 * controller.skills.chooseStrikeTarget for a trial target. The equip methods read the card from
 * action.slots and action.cardIds, log it, then remove it from the hand, unequip the old item, set
 * the new slot and owner, and pause. Seat 1 under manual play always equips; other seats pass
 * skill and suit tests first.
 */
package excel.game;

import excel.ui.ExcelSGS;

/**
 * 装备相关的处理：选择防具、重铸武器、判断是否装备武器，以及装备武器、防具和坐骑。
 */
public final class EquipHandler {

    /**
     * Shared with the GameFlow given to the constructor; state and ui are read from its state and
     * config fields once, at construction.
     */
    GameFlow controller;
    GameState state;
    ExcelSGS ui;

    public EquipHandler(GameFlow controller) {
        this.controller = controller;
        this.state = controller.state;
        this.ui = controller.config;
    }

    /**
     * 选择要装备的手牌防具，返回其位置，0 表示不装备。
     */
    public static int pickDefenseTarget(Player player, Action action) {

        // The result is a 1-based hand slot, and 0 means no armor is chosen. The action is reset
        // first so the slot searches below start from an empty Action.
        int selected = 0;
        action.reset();
        // findCardIndex gives the first hand slot holding any armor; with none, 0 is returned at
        // once.
        int slotIndex = player.findCardIndex("防具", action);
        if (slotIndex == 0) {
            return selected;
        }
        int card = player.getSlotCard(slotIndex);
        // With no armor worn, a player with any of the five skills checked next gets 0. Otherwise
        // the order is 白银狮子 when hurt, then 八卦阵, then 藤甲, then any armor.
        if (player.armorSlot2 == 0) {
            if (!player.hasActiveSkill("八阵") && !player.hasActiveSkill("仁王") &&
                !player.hasActiveSkill("镜铠") && !player.hasActiveSkill("藤甲") &&
                !player.hasActiveSkill("毅重")) {
                if (player.hp < player.maxHp) {
                    // 白银狮子 is taken and returned immediately only when hp is below maxHp, e.g. hp
                    // 3 of 4; at full hp the search skips to 八卦阵.
                    slotIndex = player.countSuitForActionSlot("白银狮子", action, 0);
                    if (slotIndex > 0) {
                        return slotIndex;
                    }
                }
                slotIndex = player.countSuitForActionSlot("八卦阵", action, 0);
                if (slotIndex > 0) {
                    selected = slotIndex;
                } else {
                    slotIndex = player.countSuitForActionSlot("藤甲", action, 0);
                    if (slotIndex > 0) {
                        selected = slotIndex;
                    } else {
                        slotIndex = player.findCardIndex("防具", action);
                        if (slotIndex > 0) {
                            selected = slotIndex;
                        }
                    }
                }
            }
        } else {
            // An armor is worn. armorSuit is its suit, and the suit tests below prefer a card only
            // when its suit differs from it.
            String armorSuit = GameData.heroes[player.armorSlot2].suit;

            String name2 = player.describeAgainst(player);
            // The branch follows what describeAgainst(player) returns, compared here with armor
            // names.
            if (name2 == "八卦阵") {
                if (player.hp < player.maxHp) {
                    slotIndex = player.countSuitForActionSlot("白银狮子", action, 0);
                    // Switching to 白银狮子 needs hp below maxHp, hp below 2 and no 龙魂, plus the hand
                    // count below.
                    if (slotIndex > 0 && player.hp < 2 &&
                        !player.hasActiveSkill("龙魂")) {
                        // 获取手牌类型数量
                        if (player.skills.debug) {
                            new StringBuilder("获取手牌类型数量").append("防具").toString();
                        }

                        // Counts hand cards of type 防具 from index 1, as slots are 1-based; a card
                        // that resolves as 杀 counts as 基本牌 instead. With two or more armor cards
                        // in hand, the 白银狮子 slot is returned.
                        int types = 0;
                        int i = 1;
                        while (i < player.handIds.size()) {
                            int c = (Integer) player.handIds.get(i);

                            String t = (GameData.heroes[c].type);
                            if (player.resolveCardName(i, "") == "杀") {
                                t = "基本牌";
                            }
                            if (t == "防具") {
                                types = types + 1;
                            }
                            i = i + 1;
                        }
                        if (types > 1) {
                            return slotIndex;
                        }
                    }
                }
                // Failing that, 枭姬 takes any armor in hand, so selected can still be 0 here.
                if (player.hasActiveSkill("枭姬")) {
                    slotIndex = player.findCardIndex("防具", action);
                    if (slotIndex > 0) {
                        selected = slotIndex;
                    }
                }
            } else if (name2 == "白银狮子" && player.hp < player.maxHp) {
                // slotIndex is still the first armor found by the opening search.
                selected = slotIndex;
            } else if ((GameData.heroes[card].name) == "八卦阵") {
                // The first armor found is 八卦阵. It is taken for 天妒, 雷击, 枭姬 or 连营, for 空城 with
                // exactly one hand card, or when calcSafeHandCount is positive and the suit test
                // below passes.
                if (player.hasActiveSkill("天妒")) {
                    selected = slotIndex;
                } else if (player.hasActiveSkill("雷击")) {
                    selected = slotIndex;
                } else if (player.hasActiveSkill("枭姬")) {
                    selected = slotIndex;
                } else if (player.hasActiveSkill("连营")) {
                    selected = slotIndex;
                } else if (player.hasActiveSkill("空城") && player.getHandCount() == 1) {
                    selected = slotIndex;
                } else if (player.calcSafeHandCount() > 0) {
                    // 有安全手牌
                    if (!player.hasActiveSkill("克己") || player.healCount != 0) {
                        if (player.hasActiveSkill("雷击") && ((GameData.heroes[card].suit) == "黑桃" || (GameData.heroes[card].suit) == "梅花") && armorSuit != (GameData.heroes[card].suit)) {
                            selected = slotIndex;
                        } else if (player.hasActiveSkill("急救") && ((GameData.heroes[card].suit) == "方块" || (GameData.heroes[card].suit) == "红桃") && armorSuit != (GameData.heroes[card].suit)) {
                            selected = slotIndex;
                        } else if (player.hasActiveSkill("武圣") && ((GameData.heroes[card].suit) == "方块" || (GameData.heroes[card].suit) == "红桃") && armorSuit != (GameData.heroes[card].suit)) {
                            selected = slotIndex;
                        }
                    }
                }
            } else if (player.hasActiveSkill("枭姬")) {
                selected = slotIndex;
            } else if (player.hasActiveSkill("连营")) {
                selected = slotIndex;
            } else if (player.hasActiveSkill("空城") && player.getHandCount() == 1) {
                selected = slotIndex;
            } else if (player.calcSafeHandCount() > 0) {
                // 有安全手牌
                if (!player.hasActiveSkill("克己") || player.healCount != 0) {
                    if (player.hasActiveSkill("雷击") && ((GameData.heroes[card].suit) == "黑桃" || (GameData.heroes[card].suit) == "梅花") && armorSuit != (GameData.heroes[card].suit)) {
                        selected = slotIndex;
                    } else if (player.hasActiveSkill("急救") && ((GameData.heroes[card].suit) == "方块" || (GameData.heroes[card].suit) == "红桃") && armorSuit != (GameData.heroes[card].suit)) {
                        selected = slotIndex;
                    } else if (player.hasActiveSkill("武圣") && ((GameData.heroes[card].suit) == "方块" || (GameData.heroes[card].suit) == "红桃") && armorSuit != (GameData.heroes[card].suit)) {
                        selected = slotIndex;
                    }
                }
            }
        }
        return selected;
    }

    /**
     * 重铸一张武器牌
     */
    public final boolean recastWeapon(Player player, int index) {
        state.actionLog.add("重铸武器");
        // The card id is taken before loseCard and is used only for the log. One card is drawn in
        // its place, and the detailed log is skipped when quietMode is nonzero.
        int n = player.getSlotCard(index);
        player.loseCard(index, "重铸");
        controller.cache.drawCards(player, 1);
        if (state.quietMode == 0) {
            controller.logDetailed(player.seat, 0, "重铸武器牌", true, n, "重铸", "");
        }
        return true;
    }

    /**
     * 判断是否装备指定位置的武器牌
     */
    public final boolean checkTargetValid(Player player, int index, boolean flag) {
        // The incoming flag is read only in mode 90 and on the failed no-weapon trial, which
        // returns it unchanged; every other path sets it before returning.
        String weaponName = "";

        Action action = new Action();
        if (player.triggerSkill("神戟")) {
            flag = false;
            return flag;
        }
        // In mode 90, a 主公 without a weapon gets false, and so does any call passing flag true;
        // otherwise the checks go on with flag false.
        if (state.mode == 90) {
            if (player.faction == "主公" && player.weaponSlot == 0) {
                flag = false;
                return flag;
            } else if (flag) {
                flag = false;
                return flag;
            }
        }
        int id = player.weaponSlot;
        if (id > 0) {
            weaponName = GameData.heroes[id].name;
        }
        // Precedence: 回枪, 皇命 and 远射 refuse; a worn 玉玺 is kept; 裸衣 refuses a new 玉玺; 枭姬 accepts.
        // Only then do the target trials run.
        if (player.hasActiveSkill("回枪") || player.hasActiveSkill("皇命") || player.hasActiveSkill("远射")) {
            flag = false;
            return flag;
        }
        int weaponCard = player.getSlotCard(index);

        String name = (GameData.heroes[weaponCard].name);
        if (weaponName == "玉玺") {
            flag = false;
            return flag;
        }
        if (player.hasActiveSkill("裸衣") && name == "玉玺") {
            flag = false;
            return flag;
        }
        if (player.hasActiveSkill("枭姬")) {
            flag = true;
            return flag;
        }
        // 当前没有武器
        if (id == 0) {
            if (player.hasActiveSkill("咆哮") && name == "诸葛连弩") {
                flag = false;
                return flag;
            }
            // 以该武器试算效果
            player.spareWeaponCard = weaponCard;
            if (controller.skills.chooseStrikeTarget(player, false, action)) {
                player.spareWeaponCard = 0;
                flag = true;
                return flag;
            } else {
                player.spareWeaponCard = 0;
            }
            return flag;
        }
        // When canBeSaved is false, only a change to 诸葛连弩 from another weapon, without 咆哮, is
        // accepted.
        if (!player.canBeSaved()) {
            flag = weaponName != "诸葛连弩" && name == "诸葛连弩" && !player.hasActiveSkill("咆哮");
            return flag;
        }
        // The current weapon already has an effect, so it is kept unless it is 诸葛连弩. action.target
        // below comes from this trial.
        if (controller.skills.chooseStrikeTarget(player, false, action)) {
            if (weaponName != "诸葛连弩") {
                flag = false;
                return flag;
            }
            // A 诸葛连弩 that already finds a target is replaced by 青釭剑 only when that target's
            // describeAgainst(player) is 八卦阵, and by 雌雄双股剑 only when the titles differ. Each also
            // needs its own trial to find a target.
            if (action.target.describeAgainst(player) == "八卦阵" && name == "青釭剑") {
                // 以青釭剑试算效果
                player.spareWeaponCard = weaponCard;
                if (controller.skills.chooseStrikeTarget(player, false, action)) {
                    player.spareWeaponCard = 0;
                    flag = true;
                    return flag;
                } else {
                    player.spareWeaponCard = 0;
                    flag = false;
                    return flag;
                }
            }
            if (player.title != action.target.title && name == "雌雄双股剑") {
                // 以雌雄双股剑试算效果
                player.spareWeaponCard = weaponCard;
                if (controller.skills.chooseStrikeTarget(player, false, action)) {
                    player.spareWeaponCard = 0;
                    flag = true;
                    return flag;
                } else {
                    player.spareWeaponCard = 0;
                    flag = false;
                    return flag;
                }
            }
            flag = false;
            return flag;
        }
        // The current weapon finds no target, so the candidate is taken only if its own trial
        // finds one.
        player.spareWeaponCard = weaponCard;
        if (controller.skills.chooseStrikeTarget(player, false, action)) {
            player.spareWeaponCard = 0;
            flag = true;
            return flag;
        } else {
            player.spareWeaponCard = 0;
        }
        flag = false;
        return flag;
    }

    /**
     * 装备武器；丈八蛇矛另外载入其牌模板。
     */
    public final boolean equipWeapon(Player player, Action action) {
        state.actionLog.add("装备武器");
        // slots[0] is the hand slot and cardIds[0] is the card id. Both lists must be
        // non-empty.
        int index = (int) (action.slots.get(0));
        int cardId = (int) (action.cardIds.get(0));

        // Logs before any state changes. Then the hand card is removed, the old weapon unequipped,
        // and weaponSlot and the card's owner set to this seat.
        controller.logDetailed(player.seat, 0, "装备武器", false, cardId, "装备", "");

        player.loseCard(index, "装备");
        player.unequipWeapon("装备");
        player.weaponSlot = cardId;
        GameData.heroes[cardId].owner = player.seat;
        if ((GameData.heroes[cardId].name) == "丈八蛇矛") {
            Player.loadCardTemplate(player.centerCard, 119);
        } else {
            // Any other weapon resets centerCard, so a template loaded for 丈八蛇矛 is cleared when it
            // is replaced.
            player.centerCard.reset();
        }
        controller.cache.pause(1000L);
        return true;
    }

    /**
     * 装备防具。玩家直接装备；电脑在已有防具时按技能判断是否替换。
     */
    public final boolean equipArmor(Player player, Action action) {
        boolean result = false;
        state.actionLog.add("装备防具");
        int index = (int) (action.slots.get(0));
        int cardId = (int) (action.cardIds.get(0));
        String name = (GameData.heroes[cardId].name);
        int id = player.armorSlot2;
        // Only seat 1 without autoPlay skips the checks and equips directly. Other seats are
        // judged below and get false when they decline, with the hand untouched.
        if (player.seat != 1 || state.autoPlay) {
            // 有【八阵】、【毅重】、【仁王】、【镜铠】、【藤甲】技能时不装备防具
            if (player.hasActiveSkill("八阵") || player.triggerSkill("毅重") || player.hasActiveSkill("仁王") || player.hasActiveSkill("镜铠") || player.hasActiveSkill("藤甲")) {
                return result;
            }
            if (id > 0) {
                String s = GameData.heroes[id].name;
                // 没有替换理由时保留现有防具
                if (!player.hasActiveSkill("枭姬")
                        && (!player.hasActiveSkill("天妒") || s == "八卦阵" || name != "八卦阵")
                        && (!player.hasActiveSkill("雷击") || s == "八卦阵" || name != "八卦阵")
                        && !player.hasActiveSkill("连营")
                        && (s != "白银狮子" || player.maxHp <= player.hp)
                        && (player.calcSafeHandCount() <= 0
                        || player.hasActiveSkill("克己") && player.healCount == 0
                        || (!player.hasActiveSkill("雷击") || (GameData.heroes[cardId].suit) != "黑桃" || (GameData.heroes[id].suit) == (GameData.heroes[cardId].suit))
                        && (!player.hasActiveSkill("急救") && !player.hasActiveSkill("武圣")
                        || (GameData.heroes[cardId].suit) != "方块" && (GameData.heroes[cardId].suit) != "红桃"
                        || (GameData.heroes[id].suit) == (GameData.heroes[cardId].suit)))) {
                    return result;
                }
            }
        }

        // Same sequence as equipWeapon, using unequipArmor and armorSlot2.
        controller.logDetailed(player.seat, 0, "装备防具", false, cardId, "装备", "");

        player.loseCard(index, "装备");
        player.unequipArmor("装备");
        player.armorSlot2 = cardId;
        GameData.heroes[cardId].owner = player.seat;
        controller.cache.pause(1000L);
        return true;
    }

    /**
     * 装备攻击马。玩家直接装备；电脑在已有攻击马时按技能判断是否替换。
     */
    public final boolean equipOffenseHorse(Player player, Action action) {
        boolean result = false;
        state.actionLog.add("装备攻击马");
        int index = (int) (action.slots.get(0));
        int cardId = (int) (action.cardIds.get(0));
        int id = player.armorLevel;
        // Equips when seat 1 plays manually, when no offense horse is held (armorLevel 0), when 枭姬
        // or 连营 is active, or when the safe-hand suit test passes; here 雷击 accepts only 黑桃.
        // Otherwise it returns false and leaves the hand alone.
        if (player.seat == 1 && !state.autoPlay || id <= 0 || player.hasActiveSkill("枭姬") || player.hasActiveSkill("连营")
                || player.calcSafeHandCount() > 0
                && (!player.hasActiveSkill("克己") || player.healCount != 0)
                && (player.hasActiveSkill("雷击") && (GameData.heroes[cardId].suit) == "黑桃"
                && (GameData.heroes[id].suit) != (GameData.heroes[cardId].suit)
                || (player.hasActiveSkill("急救") || player.hasActiveSkill("武圣"))
                && ((GameData.heroes[cardId].suit) == "方块" || (GameData.heroes[cardId].suit) == "红桃")
                && (GameData.heroes[id].suit) != (GameData.heroes[cardId].suit))) {

            controller.logDetailed(player.seat, 0, "装备攻击马", false, cardId, "装备", "");

            player.loseCard(index, "装备");
            player.unequipMount("装备");
            player.armorLevel = cardId;
            GameData.heroes[cardId].owner = player.seat;
            controller.cache.pause(1000L);
            result = true;
        }
        return result;
    }

    /**
     * 装备防御马。玩家直接装备；电脑在已有防御马时按技能判断是否替换。
     */
    public final boolean equipDefenseHorse(Player player, Action action) {
        boolean result = false;
        state.actionLog.add("装备防御马");
        int index = (int) (action.slots.get(0));
        int cardId = (int) (action.cardIds.get(0));
        int id = player.armorCount;
        // Same test as equipOffenseHorse, with the held horse read from armorCount.
        if (player.seat == 1 && !state.autoPlay || id <= 0 || player.hasActiveSkill("枭姬") || player.hasActiveSkill("连营")
                || player.calcSafeHandCount() > 0
                && (!player.hasActiveSkill("克己") || player.healCount != 0)
                && (player.hasActiveSkill("雷击") && (GameData.heroes[cardId].suit) == "黑桃"
                && (GameData.heroes[id].suit) != (GameData.heroes[cardId].suit)
                || (player.hasActiveSkill("急救") || player.hasActiveSkill("武圣"))
                && ((GameData.heroes[cardId].suit) == "方块" || (GameData.heroes[cardId].suit) == "红桃")
                && (GameData.heroes[id].suit) != (GameData.heroes[cardId].suit))) {

            controller.logDetailed(player.seat, 0, "装备防御马", false, cardId, "装备", "");

            player.loseCard(index, "装备");
            player.discardWeapon("装备");
            player.armorCount = cardId;
            GameData.heroes[cardId].owner = player.seat;
            controller.cache.pause(1000L);
            result = true;
        }
        return result;
    }
}
