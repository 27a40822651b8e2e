/*
 * Holds one seat's game state and makes that seat's card and target decisions. Cards are stored as
 * integer ids into GameData.heroes. Hand ids sit in handIds from position 1. Equipment and special
 * cards sit in int fields that getSlotCard maps to slot numbers 22 and 26-31. Helpers pick cards
 * or targets and put them into an Action, or mark other players' threatLevel on the shared
 * GameState, which controller code then reads. A seat is run by a person, with prompts, only when
 * it is seat 1 and skills.autoPlay is off; every other seat uses the scoring paths.
 */
package excel.game;

import android.graphics.Bitmap;

import excel.ui.ExcelSGS;

import java.util.ArrayList;
import java.util.Random;

/**
 * 玩家类：管理单个玩家的状态，包括手牌、装备和技能
 */
public final class Player {
    /**
     * 姓名
     * 武将名
     */
    public String name;
    /**
     * 最大体力
     * Read together with hp by the AI side of "流离", which gives up armor only at hp 1, or below
     * this maximum when describeAgainst returns "白银狮子".
     * Upper bound for hp; awakening effects raise or lower it, and the AI's heal-or-draw choice
     * compares maxHp - hp against 2.
     */
    public int maxHp;                // 体力上限
    /**
     * Seats with hp of zero or less are skipped when challengers are polled.
     * Several branches treat hp of 0 or below as dying; one automated decision also requires hp to
     * equal maxHp before it goes ahead.
     * 生命值
     */
    public int hp;                   // 当前体力值
    public int deathCounter;
    public String heroName;
    /**
     * 身份的中文名 "主公"/"忠臣"/"反贼"/"内奸"
     * 主公 / 忠臣 / 反贼 / 内奸
     * 身份（主公等）
     */
    public String faction;
    public boolean alive;
    public boolean attackedThisTurn;
    public int level;
    /**
     * 裸衣, 英姿, 绝境, 神威 and 自守 give a larger draw when this is false and then set it, so only one of
     * them gets the bonus per turn.
     */
    public boolean drewThisTurn;
    /**
     * Once set by its branch, later activations of that branch return true at once without showing
     * the message again.
     */
    public boolean finished;
    /**
     * Cleared when 放权 gives away the turn.
     */
    public boolean actionFlag;
    /**
     * Dead seats are skipped by every seat scan here; hasActiveSkill and canTriggerSkill still answer
     * for three specific skill names while dead.
     */
    public boolean dead;          // 已阵亡
    /**
     * Once-per-turn usage flags; each has a reset method that only sets it back to false.
     */
    public boolean cannotAttack;
    public boolean immune;
    public boolean isAwake;
    public boolean isStarted;
    public boolean fearless;
    public boolean isInitialized;
    /**
     * 乐, 槽位26
     * Non-human 双雄 stays off while this is positive; 修罗 tries context.xiuluo(this, 26) when it is
     * positive.
     * CardInfo id into GameData.heroes with 0 meaning none; clearTiedCard frees the card's owner
     * before zeroing it.
     */
    public int attackBonus;            // 槽位26
    /**
     * 闪电, 槽位27
     * 修罗 tries xiuluo with 27 for this field and with 22 for attackBonus3, calling each only when
     * the field is positive.
     * When positive, holds an index into GameData.heroes whose owner clearSelection resets to
     * -1. 0 means nothing is held.
     */
    public int armorBonus;            // 槽位27
    public boolean doubled;
    public int stage;
    /**
     * Used as an index into GameData.heroes2 when faction2 and title are refreshed, so it must
     * stay within that array's bounds.
     */
    public int rank;
    public int extraCount;
    public int bonus;
    public int bonusCounter;
    public int targetIndex;
    public boolean canUseSkill;
    /**
     * When true, describeAgainst reports no armor at all.
     */
    public boolean canRespond;
    public boolean bypassed;         // 临时获得“无双”
    public int challengerIndex;
    public int challengedIndex;
    /**
     * 智迟 sets this and delayedUsed together; once both are true, later 智迟 calls return
     * false.
     */
    public boolean delayed;
    public boolean silenced;
    public boolean delayedUsed;
    /**
     * Set by 父魂 only when learnSkill(8) succeeds; silenced below is the same for
     * learnSkill(32).
     */
    public boolean locked;
    public int skillCount;
    /**
     * 连破 uses this up: it succeeds only while it is true and canAct holds, then clears it.
     */
    public boolean extraTurn;
    public int guardCounter;
    public int bindCard;
    public int drawBonus;
    /**
     * 断, 槽位22
     * CardInfo id with 0 meaning none, released by clearLinkedCard the same way as attackBonus.
     */
    public int attackBonus3;         // 槽位22
    /**
     * CardInfo id that pickCard records when it plays index 28; 0 means nothing there.
     * CardInfo id of the equipment held in slot 28; the slot-clearing branch treats any value above 0
     * as occupied and passes that id to the message.
     * Equipment card ids: weapon (slot 28), armor (slot 29), +1 horse (slot 30), -1 horse (slot 31)
     * 武器栏卡牌ID(0=空), 槽位28
     * CardInfo id of the equipped weapon; 0 or less means the slot is empty.
     * weaponSlot, armorSlot2, armorCount and armorLevel each add one card to totalCardCount when
     * positive; discardWeapon also uses armorCount as an index into GameData.heroes.
     * This field and the next three hold equipment; 制衡 discards them with loseCard slots 28, 29,
     * 30 and 31, and 离间 uses the same slot numbers as its card.
     * getCardName checks this id first, then spareWeaponCard; both use 0 for empty.
     */
    public int weaponSlot;           // 武器(槽位28)
    public int weaponRange;
    /**
     * CardInfo id recorded for index 29; when nonzero, describeAgainst reports its name as this
     * player's armor.
     * CardInfo id held in equipment slot 29; above 0 means occupied.
     * Slot 29 card id. Like the other equipment fields, a value above 0 means the slot is occupied
     * and 0 means empty.
     * 防具栏卡牌ID, 槽位29
     * CardInfo id of the equipped armour; `canPlay` and `getPower` treat a positive value as armour
     * being present.
     */
    public int armorSlot2;       // 防具(槽位29)
    /**
     * CardInfo id recorded for index 30.
     * CardInfo id held in equipment slot 30; above 0 means occupied.
     * Holds the slot 30 card id; "甘露" moves it as the "+1马" entry.
     * +1马卡牌ID, 槽位30
     */
    public int armorCount;     // 防御马(槽位30)
    /**
     * CardInfo id recorded for index 31.
     * CardInfo id held in equipment slot 31; above 0 means occupied.
     * Holds the slot 31 card id; "甘露" moves it as the "-1马" entry.
     * -1马卡牌ID, 槽位31
     * CardInfo id cleared by `unequipMount`; 0 or less means none.
     */
    public int armorLevel;      // 攻击马(槽位31)
    public int horseBonus;
    public boolean attackUsed;
    /**
     * Non-human 裸衣 needs this false, while non-human 自守 refuses unless it is true.
     */
    public boolean hasArmorSkill;
    public boolean hasTriggered;
    /**
     * When false, pickCard returns 0 after a failed direct lookup and tries no conversions.
     * When false, the judge-and-damage branch does nothing and reports failure; another branch
     * clears this flag on its victim.
     * Must be true for "流离", "铁骑" and "烈弓" to fire.
     * Many branches refuse outright when this is false, before any prompt or draw.
     */
    public boolean canAct;
    /**
     * Read in `handOverCards` as a seat index into the shared players array.
     */
    public int chains;
    /**
     * Set by setMode to 2 for a non-empty argument and 0 otherwise.
     * Written by zhiJian, findSkillTarget and chooseAttackTarget for every living seat
     * they scan, so the view can tell selectable seats apart.
     * 1=可选目标 -1=不可选
     * 1 = may be targeted, -1 = may not
     * Written by the selection methods on the human path: 1 marks a seat that can be chosen, and
     * -1 or 0 marks one that can't.
     * Written by the choosing methods for the UI: 1 means pickable, -1 not; seats a method skips
     * keep their previous value.
     * Written by other seats' choosers: 1 marks this player as a candidate and -1 marks it as
     * excluded.
     */
    public int threatLevel;          // 1=可选为目标, -1=不可选
    public int rescuerSeat;
    public int extraPlay;
    public int challengeSeat;
    public int cardCount;
    public boolean fixed;
    public int killCount;
    public boolean invisible;
    /**
     * 武将牌背面朝上
     * 是否翻面
     * 据守 flips this on every use, and its non-human path skips the hand-size checks while it is
     * true.
     */
    public boolean facedDown;
    public int healCount;
    public String camp;
    public String alias;
    public int turnCount;
    /**
     * 显示名
     */
    public String alias2;
    /**
     * camp as others see it ("？" when hidden)
     */
    public String gender;
    /**
     * 当前化身技能名
     */
    public String disguiseName;
    /**
     * 性别
     */
    public String title;
    public int healStacks;
    public String titleImage;
    public int albumId;
    public String kingdom;
    public int handLimit;
    public String tag;
    public int score;
    public String cardKind;
    public Bitmap avatar;
    public Bitmap avatarSmall;
    public Bitmap frame;
    public Bitmap badgeImage;
    public String faction2;          // 势力
    /**
     * Supplies the 螭惑 chance roll in pickCard; it starts null, so it must be assigned before
     * pickCard runs for a player who can trigger that skill.
     * Dereferenced by findDimengTargets and several triggerSkill branches, so it must be assigned
     * before those run.
     * Must be set before bluff is called, since bluff reads the match state and view through it
     * without a null check.
     * Starts null and is dereferenced by almost every branch of activateSkill, so it must be
     * assigned before any skill is activated.
     * Source of GameFlow, CardResolver, GameState and the activity inside playSkill, so it must be set
     * before any skill is resolved.
     * Every skill branch reaches the game through this resolver, so it must be assigned before
     * either activate method runs, or the first use throws a NullPointerException.
     * Starts null; every skill path dereferences it, so it must be assigned before any skill is
     * used.
     * Null until assigned; nearly every branch of triggerSkill dereferences it, so it must be set
     * before any skill is used.
     * Supplies battle and gameState to the awakening effects; the other methods use controller and
     * skills instead.
     */
    Match context = null;
    /**
     * Three bitmaps per player. Their use is outside these methods.
     */
    public Bitmap[] heroCards = new Bitmap[3];
    /**
     * Fifteen skill slots; every loop in this class scans exactly indexes 0-14, so the array
     * length and those loop bounds must change together.
     * Fifteen card records; reset clears exactly 15, so this length and that loop bound must stay
     * equal.
     * Fifteen entries, indexes 0 to 14, all walked by resetCardFlags.
     * Fifteen card slots, all reset by `loadCard`.
     * Fifteen skill entries; an id of 0 marks an empty entry, and learnSkill and tryEquip fill the
     * first such entry.
     * 技能栏 (15格)
     * 15 skill slots
     * Fifteen slots. resetTurn walks exactly indices 0 to 14, so the loop bound and this array
     * length must change together.
     * Each entry gets its own CardInfo object, so code can test slots[i].id without checking
     * for null.
     */
    public CardInfo[] slots = {new CardInfo(), new CardInfo(), new CardInfo(), new CardInfo(), new CardInfo(),
            new CardInfo(), new CardInfo(), new CardInfo(), new CardInfo(), new CardInfo(), new CardInfo(),
            new CardInfo(), new CardInfo(), new CardInfo(), new CardInfo()};
    /**
     * 主公技栏
     */
    public CardInfo hand = new CardInfo();
    /**
     * 主公技栏（第二格）
     */
    public CardInfo armorSlot = new CardInfo();
    public CardInfo centerCard = new CardInfo();
    /**
     * CardInfo ids in hand. reset puts a 0 at index 0, so real cards sit at indices 1 to size-1 and
     * every search loop starts at 1.
     * Hand code here reads handIds.get(slot) for slots 1 to getHandCount(), and countSkillTokens
     * starts at index 1, so index 0 is never read as a hand card.
     * Position 0 is not a card: getHandCount, listEquipNames and countEquipment all skip it.
     */
    public ArrayList<Integer> handIds = new ArrayList<>();        // 手牌ID列表(从下标1开始)
    /**
     * Integer indices into GameData.heroes. The lost-card formatters read suit and rank from
     * each entry, and hasDuplicateName compares their suits.
     */
    public ArrayList discards = new ArrayList<>();       // 不屈牌
    /**
     * 屯田牌
     */
    public ArrayList<Integer> discardCards = new ArrayList<>();
    /**
     * Holds GameData.heroes indices; triggerSkill adds entries only while the list has fewer than
     * 9, and the first 2 entries change whether the human is asked.
     * 【权】
     * Raw list of Integer card ids; 排异 reads an entry by position, frees its card and removes it.
     */
    public ArrayList bonusIds = new ArrayList<>();       // 权计牌
    /**
     * 化身武将ID列表
     * Integer indices into GameData.heroes2, appended by addHuaShenCard and listed by
     * huashenInfo.
     */
    public ArrayList disguiseIds = new ArrayList<>();
    /**
     * Raw list of boxed card ids; removeHandCard indexes it from 0, while getSlotCard and resolveCardName
     * are called here with positions 1 to getHandCount().
     * Only its size is used here: swapSeven creates one pick flag per entry.
     */
    public ArrayList handIndices = new ArrayList<>();
    public ArrayList buffers = new ArrayList<>();
    public ArrayList extras = new ArrayList<>();
    public ArrayList graveyard = new ArrayList<>();
    public int phase = 0;
    public int roundCount = 0;
    public int drawCount = 0;
    public int playCount = 0;
    public boolean skipTurn = false;
    /**
     * Seat 1 is the one prompted for input when skills.autoPlay is off; loops over skills.players
     * run 1..8, so index 0 is never used as a player.
     * Seat 1 is treated as the human player wherever skills.autoPlay is false.
     * 座位(1~8)
     * Seats run from 1 to 8; seat 1 is asked through the view unless auto mode is on.
     * Seat 1 is the only seat whose choices in activateSkill go through on-screen prompts, and
     * only while state.autoPlay is false; other seats, and seat 1 under auto-play, are decided by
     * cache helpers.
     * Seat index; seat 1 is the local human player
     * Seat number from 1 to 8, used to index `skills.players`; seat 1 is the human-controlled
     * seat.
     * Seat 1 is handled as the interactive player unless state.autoPlay is on; the value also
     * indexes state.players and is the source seat in log calls.
     * Ranges 1 to 8, matching the index into skills.players; seat 1 is handled as the human player
     * unless skills.autoPlay is set.
     */
    public int seat;                 // 座位号(1-8)
    /**
     * controller, state and ui are read without null checks by every method below, so they must be
     * set before any chooser runs.
     * These four references are package-private, and context starts as null, so other game code
     * must assign them before use.
     * controller supplies rules, ai scoring, logging and announcements; skills holds the shared
     * players array, currentSeat, autoPlay, phase and mode.
     */
    GameFlow controller;
    /**
     * Shared game state read and written by the card searches: round and leader info, saved
     * conversion targets and the discard record.
     * Receives a actionLog entry for every activation attempt that passes canTriggerSkill, so it
     * must be assigned before activateSkill runs.
     * Its actionLog gets one entry for every key that passes canTriggerSkill, even when the branch
     * then declines.
     * Shared game state: supplies actionLog, the players array read at seats 1 to 8, currentSeat,
     * debug and yongsiCards.
     */
    GameState skills;
    ExcelSGS ui;
    public boolean available;
    public boolean hasActed;
    /**
     * Nonzero while the mark applies; the matching clear method only resets it when given the same
     * source value.
     */
    public int attackBonus2;
    public int defenseBonus;
    public boolean delayed1;
    public boolean counted;
    public boolean gainThisTurn;
    public boolean fened;
    /**
     * [忍]标记
     * A charge that one branch spends, one per activation, when this player has a particular
     * skill; at zero that activation is refused.
     * Charges spent one at a time by 鬼才 while 极略 is active, never taken below zero.
     * Spent by 集智 and 制衡 when the seat has 极略; at zero, 集智 refuses and 制衡 does nothing.
     */
    public int enduranceCount;
    public int currentSeat;
    public int delayed2;
    public int discardCount;
    public boolean late;
    /**
     * describeAgainst compares this value on the target with the asking player's seat.
     * Seat number read by hasAttackTarget; 0 means there is no seat to attack.
     */
    public int killerSeat;
    public boolean cardsExchanged;
    public int lastDealMode;
    public String activeName;
    public int cost;
	/**
	 * Lowered by two per use and floored at zero, so a player holding 1 mark ends with 0 rather
	 * than -1.
	 * 无谋 removes one mark at a time and never lets the count go below zero.
	 * findWuqianTargets marks nothing and returns false unless this is at least 2.
	 */
	public int       rageMarks;		//[暴怒]标记
	public boolean   extraDrawUsed;
	/**
	 * CardInfo id recorded by `equipTo`.
	 * 咆哮 needs this above zero and the current seat to be this one.
	 */
	public int       chosenCard;
	public boolean skippedPhase = false;
    /**
     * A flagged player is skipped as well and never gets a chance to challenge.
     */
    public boolean flagged;
    public String remark;
	public boolean dying;
	public boolean killBlocked;
	public int skillLevel;
	/**
	 * Set by a winning 陷阵 comparison to the seat of the player who lost it.
	 */
	public int pierceSeat;
	/**
	 * Set by 黄天 to the receiver's seat, only when the card handed over is 闪.
	 */
	public int dodgeSeat = 0;
    /**
     * When set, "穿击", "流离", "铁骑" and "烈弓" all decline before doing anything.
     * While true, hasActiveSkill and canTriggerSkill return false no matter what the slots hold.
     */
    public boolean skillsBlocked;
	public int counter;
	public int heat; // 热度
	public String skillNote;
	public String skillNote2;
	public String skillNote3;
	public boolean marked;
	public boolean retrialAllowed;
	public int heroId;
	public int markCount;
	public int rowIndex;
	public int columnIndex;
	public int frameIndex;
	public boolean zishouActive;
	public boolean visible;
	/**
	 * Written by 图守: 1 after giving a card, 2 after discarding.
	 */
	public int tushouChoice;
	/**
	 * The 裸衣 branch resets this at its start, so a true value left from an earlier call never
	 * carries over.
	 */
	public boolean luoyiActive = false;
    /**
     * Any nonzero value makes chooseGiftTarget mark this seat unselectable and skip it.
     */
    public int protection;
    public int standing;
    public boolean untargetable;
    public int spareWeaponCard;
    public String nickname;
    public boolean hiddenInHand;
    /** 遗计: while seat 1 gives the drawn cards, the number of cards drawn (the last ones in hand). */
    public int yijiCount;
    /** The board draws seat 1's marker before its card row when set. */
    public boolean drawMarkerEarly;
    /** Card ids the board lays out in its 3 x 3 hand grid. */
    public ArrayList<Integer> handCards = new ArrayList<>();
    /** A seat whose target mark the board keeps when it clears the marks. */
    public boolean markLocked;
    /** Image and text of the seat's portrait and name pictures; "" = none. */
    public String portraitId = "";
    public String portraitName = "";
    public String titleId = "";
    public String titleName = "";
    /** The seat whose shown card this player could not match with 火攻. */
    public int lastRefusedSeat;
    public int sourceSeat;
    public int skipFlag;
    public int attackMode;
    /** 1 while a second answer to the same 杀 is asked for. */
    public int inResponse;
    /** 杀 played in a row this turn. */
    public int attackStreak;
    public int blockMode;


    public Player(GameFlow controller, int playerId) {
        seat = playerId;
        this.controller = controller;
        skills = this.controller.state;
        ui = controller.config;
        context = new Match(this.controller);
        // reset() runs last, after controller, state, ui and context are all assigned.
        reset();
    }

    // 丢弃一张不屈牌：优先丢弃点数重复的牌，否则丢弃第一张
    private void discardSurplusCard() {
        // Finds the first pair of discards whose numbers match and drops the later card of that
        // pair, then returns after a single removal. Example: discards [a(7), b(3), c(7)] removes
        // c. With no pair it drops position 0; with an empty list nothing happens. Setting
        // location to -1 and calling refresh() follow every removal.
        boolean quickMode = this.skills.debug;
        int size = discards.size();
        for (int i = 0; i < size; i++) {
            int cardId = (Integer) discards.get(i);
            String number = GameData.heroes[cardId].rank;
            for (int j = i + 1; j < size; j++) {
                int otherId = (Integer) discards.get(j);
                if (number == GameData.heroes[otherId].rank) {
                    GameData.heroes[otherId].owner = -1;
                    discards.remove(j);
                    controller.logCard(seat, 0, "\u4e22\u5f03\u4e0d\u5c48\u724c", false, otherId);
                    refresh();
                    return;
                }
            }
        }
        if (size > 0) {
            int cardId = (Integer) discards.get(0);
            GameData.heroes[cardId].owner = -1;
            discards.remove(0);
            controller.logCard(seat, 0, "\u4e22\u5f03\u4e0d\u5c48\u724c", false, cardId);
            refresh();
        }
    }

    // 装备区的加权评分
    private int equipmentScore() {
        // Weights are weapon 5, armor 7, defense horse 2, attack horse 1, so the total ranges
        // 0-15. Example: weapon plus attack horse scores 6.
        int score = 0;
        if (weaponSlot > 0) {
            score = 5;
        }
        if (armorSlot2 > 0) {
            score += 7;
        }
        if (armorCount > 0) {
            score += 2;
        }
        return armorLevel > 0 ? score + 1 : score;
    }

    // 统计手牌中指定类型的牌数，可选计入装备区
    private int countCardsOfType(String type, boolean includeEquipped) {
        int count = 0;
        int index = 1;
        // Starts at 1 because position 0 of handIds is not a hand card.
        while (index < handIds.size()) {
            int cardId = (Integer) handIds.get(index);
            String cardName = GameData.heroes[cardId].name;
            hasActiveSkill("\u6b66\u795e");
            hasActiveSkill("\u7981\u9152");
            String cardType = cardType(index);
            cardNameOf(cardId);
            index++;
            // Counts a hand card when its type equals the requested type, or when the request is
            // the equipment-card category and the card is any of the four equipment subtypes.
            count = cardType != type && (type != "\u88c5\u5907\u724c" || cardType != "\u6b66\u5668" && cardType != "\u9632\u5177"
                    && cardType != "\u9632\u5fa1\u9a6c" && cardType != "\u653b\u51fb\u9a6c") ? count : count + 1;
        }
        // With includeEquipped, the category request adds every filled equipment slot (0-4), and a
        // subtype request adds at most one, for its own slot.
        if (includeEquipped) {
            if (type == "\u88c5\u5907\u724c") {
                count += countEquipSlots();
            } else if (type == "\u6b66\u5668" && weaponSlot > 0) {
                count++;
            } else if (type == "\u9632\u5177" && armorSlot2 > 0) {
                count++;
            } else if (type == "\u653b\u51fb\u9a6c" && armorLevel > 0) {
                count++;
            } else if (type == "\u9632\u5fa1\u9a6c" && armorCount > 0) {
                count++;
            }
        }
        return count;
    }

    public static void loadCardTemplate(CardInfo slot, int cardTypeId) {
        // Clears first, so id 0 leaves an empty slot. Otherwise it copies the static template
        // fields and starts the per-game counters (level, useCount, triggered) fresh.
        slot.reset();
        if (cardTypeId != 0) {
            slot.id = GameData.skills[cardTypeId].id;
            slot.name = GameData.skills[cardTypeId].name;
            slot.description = GameData.skills[cardTypeId].description;
            slot.trigger = GameData.skills[cardTypeId].trigger;
            slot.icon = GameData.skills[cardTypeId].icon;
            slot.category = GameData.skills[cardTypeId].category;
            slot.level = 0;
            slot.useCount = 0;
            slot.triggered = false;
        }
    }

    private static void copySlot(CardInfo target, CardInfo source) {
        // Unlike loadCardTemplate, this also carries over level, useCount and triggered, so a
        // copied skill keeps its progress; a source with id 0 yields a cleared target.
        target.reset();
        if (source.id != 0) {
            target.id = source.id;
            target.name = source.name;
            target.description = source.description;
            target.trigger = source.trigger;
            target.icon = source.icon;
            target.category = source.category;
            target.level = source.level;
            target.useCount = source.useCount;
            target.triggered = source.triggered;
        }
    }

    // 选出至多 count 张牌(装备和手牌)交给 target
    private void transferCards(Player target, int count, String reason) {
        // picked starts at 1 only for the case where the armor is queued first; every other path
        // resets it to 0 before counting.
        int picked = 1;
        int index = 0;
        Action action = new Action();
        int handCount = getHandCount();
        action.reset();
        collect: {
            if (this.armorSlot2 > 0) {
                int armorId = this.armorSlot2;
                String armorName = GameData.heroes[armorId].name;
                // A wounded owner of that particular armor gives it up first. Otherwise the order
                // is attack horse, hand cards, weapon, defense horse, and armor last.
                if (maxHp > hp && armorName == "\u767d\u94f6\u72ee\u5b50") {
                    action.slots.add(Integer.valueOf(29));
                    // Example: count 1 with that armor worn while wounded hands over only the
                    // armor.
                    if (1 >= count) {
                        break collect;
                    }
                } else {
                    picked = 0;
                }
            } else {
                picked = 0;
            }
            if (armorLevel > 0) {
                action.slots.add(Integer.valueOf(31));
                if (++picked >= count) {
                    break collect;
                }
            }
            if (handCount > 0) {
                // Hand positions are queued from the last one down, so each queued position lies
                // below every hand position removed before it. Example: count 2, no armor, an
                // attack horse and 3 hand cards queue 31 then hand position 3.
                for (; handCount > 0; handCount--) {
                    action.slots.add(Integer.valueOf(handCount));
                    if (++picked >= count) {
                        break collect;
                    }
                }
            }
            if (weaponSlot > 0) {
                action.slots.add(Integer.valueOf(28));
                if (++picked >= count) {
                    break collect;
                }
            }
            if (armorCount > 0) {
                action.slots.add(Integer.valueOf(30));
                if (++picked >= count) {
                    break collect;
                }
            }
            if (this.armorSlot2 > 0) {
                action.slots.add(Integer.valueOf(29));
            }
        }
        if (action.slots.size() > 0) {
            for (; index < action.slots.size(); index++) {
                int slotIdx = (Integer) action.slots.get(index);
                int cardId = getSlotCard(slotIdx);
                // Queued slots that read as empty when reached are skipped, so fewer than count
                // cards can move.
                if (cardId > 0) {
                    loseCard(slotIdx, reason);
                    target.addCard(cardId);
                }
            }
        }
    }

    // 将列表中各槽位的牌交给 target
    private void transferCardList(Player target, ArrayList slotList, String reason) {
        // Slots are removed and handed over one at a time in list order. Each index is read after
        // the earlier removals, so the caller's order decides which card each index names.
        for (int i = 0; i < slotList.size(); i++) {
            int slotIdx = (Integer) slotList.get(i);
            int cardId = getSlotCard(slotIdx);
            loseCard(slotIdx, reason);
            target.addCard(cardId);
        }
    }

    // 确定要使用的手牌位置
    public final int findCardToUse(String cardType, Action action, int excludeIdx, String extraCond) {
        // Clears the action, then records the first matching hand position and its card id there.
        // It returns that position, or 0 when nothing matches; 0 is never a hand position.
        action.reset();
        for (int i = 1; i < handIds.size(); i++) {
            int cardIdx = (Integer) handIds.get(i);
            String category = GameData.heroes[cardIdx].type;
            String effectiveName = resolveCardName(i, "");
            // A card whose effective name is this one counts as a basic card whatever its printed
            // type.
            if (effectiveName == "\u6740") {
                category = "\u57fa\u672c\u724c";
            }
            // excludeIdx skips one position, and extraCond skips any card whose effective name
            // equals it.
            if (i != excludeIdx && i != 0 && !effectiveName.equals(extraCond)) {
                if (category == cardType) {
                    action.slots.add(Integer.valueOf(i));
                    action.cardIds.add(Integer.valueOf(cardIdx));
                    return i;
                }
                if (cardType.equals("\u88c5\u5907\u724c") && (category.equals("\u6b66\u5668") || category.equals("\u9632\u5177")
                        || category.equals("\u653b\u51fb\u9a6c") || category.equals("\u9632\u5fa1\u9a6c"))) {
                    action.slots.add(Integer.valueOf(i));
                    action.cardIds.add(Integer.valueOf(cardIdx));
                    return i;
                }
            }
        }
        return 0;
    }

    // 选择眩惑给牌的对象
    private boolean chooseTarget(Player excludeTarget, int count, Action action) {
        // 99 acts as "no ally seen yet", so any real hand count replaces it.
        int bestCardCount = 99;
        action.reset();
        skills.currentSeat = seat;
        int bestTarget = 0;
        int candidates = 0;
        for (int i = 1; i <= 8; i++) {
            // Every other living seat except excludeTarget becomes selectable and counts as a
            // candidate, but only allies are scored.
            if (i != seat && i != excludeTarget.seat && !skills.players[i].dead) {
                skills.players[i].threatLevel = 1;
                if (controller.cache.canHelp(this, skills.players[i])) {
                    int cardCount = skills.players[i].getHandCount();
                    if (context.prefersTarget(this, skills.players[i], count)) {
                        // A preferred ally gets 10 taken off its hand count. Example: ally A with
                        // 3 cards and preferred ally B with 5 cards score 3 and -5, so B wins.
                        cardCount -= 10;
                    }
                    if (cardCount < bestCardCount) {
                        bestCardCount = cardCount;
                        bestTarget = i;
                    }
                }
                candidates++;
            }
        }
        if (candidates == 0) {
            return false;
        }
        // The person at seat 1 picks through a prompt, and the method succeeds only if
        // skills.confirmed is set afterwards.
        if (seat == 1 && !skills.autoPlay) {
            controller.view.skillName = "\u7729\u60d1\u7ed9\u724c";
            controller.promptWithWait("\u8bf7\u9009\u62e9\u7729\u60d1\u7ed9\u724c\u7684\u5bf9\u8c61");
            if (skills.confirmed) {
                action.targetSeat = skills.pickIndex;
                action.target = skills.players[skills.pickIndex];
                return true;
            }
        } else if (bestTarget > 0 && getHandCount() > bestCardCount) {
            action.targetSeat = bestTarget;
            action.target = skills.players[bestTarget];
            return true;
        }
        return false;
    }

    public static boolean hasDifferentCount(Player player, Player other) {
        return player.getHandCount() != other.getHandCount();
    }

    // 检查其他玩家是否持有同一张牌
    private void checkDuplicateCard(int cardTypeId) {
        // Skipped in quick mode and for id 0. Otherwise it scans every other living player's slots
        // 21-31 and hand for the same id. The first hit logs the error, sets status 5, halts the
        // game, flags a fatal error in the UI and stops the scan.
        if (!this.skills.debug && cardTypeId != 0) {
            for (int i = 1; i <= 8; i++) {
                if (i != seat && !this.skills.players[i].dead) {
                    // 扫描装备区
                    for (int j = 21; j < 32; j++) {
                        int equipType = this.skills.players[i].getSlotCard(j);
                        if (equipType > 0 && equipType == cardTypeId) {
                            controller.logCard(seat, 0,
                                    "\u7a0b\u5e8f\u9519\u8bef\uff01\u6709\u4e24\u5f20\u724c\u91cd\u590d\u4e86\uff01(\u975e\u624b\u724c)",
                                    true, equipType);
                            this.skills.phase = 5;
                            this.skills.halted = true;
                            ui.fatalError = true;
                            return;
                        }
                    }
                    // 扫描手牌区
                    for (int j = 1; j <= this.skills.players[i].getHandCount(); j++) {
                        int handType = this.skills.players[i].getSlotCard(j);
                        if (handType > 0 && handType == cardTypeId) {
                            controller.logCard(seat, 0,
                                    "\u7a0b\u5e8f\u9519\u8bef\uff01\u6709\u4e24\u5f20\u724c\u91cd\u590d\u4e86\uff01\uff08\u624b\u724c\uff09",
                                    true, handType);
                            this.skills.phase = 5;
                            this.skills.halted = true;
                            ui.fatalError = true;
                            return;
                        }
                    }
                }
            }
        }
    }

    // 查找第一张指定类型的手牌
    private int findCardIndexOfType(String type) {
        // Same matching as findCardToUse but with no exclusions and no Action; returns the first
        // position or 0.
        for (int i = 1; i < handIds.size(); i++) {
            int cardIdx = (Integer) handIds.get(i);
            String category = GameData.heroes[cardIdx].type;
            if (resolveCardName(i, "") == "\u6740") {
                category = "\u57fa\u672c\u724c";
            }
            if (category == type || type.equals("\u88c5\u5907\u724c") && (category.equals("\u6b66\u5668") || category.equals("\u9632\u5177")
                    || category.equals("\u653b\u51fb\u9a6c") || category.equals("\u9632\u5fa1\u9a6c"))) {
                return i;
            }
        }
        return 0;
    }

    // 按名字查找技能槽
    private CardInfo findSkill(String name) {
        // Returns the first of the 15 slots whose name matches, or null when none does.
        for (int i = 0; i < 15; i++) {
            if (slots[i].name == name) {
                return slots[i];
            }
        }
        return null;
    }

    public final void revive() {
        // Only a removed player whose deathCounter has reached 0 comes back; calling it in any
        // other state does nothing.
        if (deathCounter == 0 && dead) {
            dead = false;
            controller.log(seat, 0, "\u590d\u6d3b\u4e86\uff01");
        }
    }

    // 装备区的牌数
    public final int countEquipSlots() {
        int count = 0;
        if (weaponSlot > 0) {
            count = 1;
        }
        if (armorSlot2 > 0) {
            count++;
        }
        if (armorCount > 0) {
            count++;
        }
        return armorLevel > 0 ? count + 1 : count;
    }

    // 超出手牌上限的牌数
    public final int calcSafeHandCount() {
        // Returns how many cards exceed the hand limit, never below 0. The limit starts at hp and
        // is raised by several skills; at hp 0 or less the limit is 0 and no bonus applies.
        // Example: hp 3, one +2 skill and 7 cards gives limit 5 and result 2.
        int handCount = getHandCount();
        int hpVal = hp;
        if (hpVal > 0) {
            // The lord bonus adds 2 for each other living player of one faction, and never applies
            // in game mode 33.
            if (hasLordSkill("\u8840\u88d4") && skills.mode != 33) {
                for (int i = 1; i <= 8; i++) {
                    if (i != seat && !skills.players[i].dead && skills.players[i].faction2 == "\u7fa4") {
                        hpVal += 2;
                    }
                }
            }
            if (hasActiveSkill("\u5b97\u5ba4")) {
                hpVal += controller.cache.countFactions();
            }
            if (hasActiveSkill("\u7edd\u5883")) {
                hpVal += 2;
            }
            if (hasActiveSkill("\u795e\u5a01")) {
                hpVal += 2;
            }
        } else {
            hpVal = 0;
        }
        // One skill raises the limit by the number of cards held in bonusIds.
        int result = handCount - (hasActiveSkill("\u6743\u8ba1") ? hpVal + bonusIds.size() : hpVal);
        return result >= 0 ? result : 0;
    }

    public final boolean isChained() {
        // True only with that skill and exactly one card in hand.
        return hasActiveSkill("\u8fde\u8425") && getHandCount() == 1;
    }

    public final boolean isDyingSoon() {
        // Compares hand size minus one with the hp already lost. Example: maxHp 4, hp 2 and 3
        // cards gives 2 <= 2, so true.
        return hasActiveSkill("\u4f24\u901d") && getHandCount() - 1 <= maxHp - hp;
    }

    public final boolean hasTriggerSlot() {
        boolean found = false;
        for (int i = 0; i < 15; i++) {
            if (slots[i].id > 0 && slots[i].triggered) {
                found = true;
                break;
            }
        }
        return found;
    }

    // 扣减1点体力上限；上限为0且无不屈牌时死亡并返回 false
    public final boolean loseMaxHp() {
        // Lowers maxHp by 1 and drags hp down to match.
        boolean survived = false;
        maxHp--;
        if (hp > maxHp) {
            hp = maxHp;
        }
        controller.log(seat, 0, "\u6263\u51cf\u4e861\u70b9\u4f53\u529b\u4e0a\u9650");
        // Any card left in discards keeps the player alive at maxHp 0 or below; only with none
        // does settleDeath run and the method return false.
        if (maxHp <= 0 && discards.size() <= 0) {
            controller.log(seat, 0, "\u4f53\u529b\u4e0a\u9650\u4e3a0\uff0c\u76f4\u63a5\u6b7b\u4ea1\uff01");
            controller.cache.settleDeath(this, null, true);
        } else {
            survived = true;
        }
        return survived;
    }

    // 清空回合标志
    public final void resetTurnFlags() {
        canRespond = false;
        canUseSkill = false;
        // bypassed marks a temporary skill, so it is removed here before the flag is cleared;
        // otherwise it would stay for the next turn.
        if (bypassed) {
            removeCardByName("\u65e0\u53cc");
        }
        bypassed = false;
    }

    public final boolean hasTargetMarked() {
        // True only while some other, still present seat is skills.sourceSeat and either delay flag
        // is set on this player.
        return skills.sourceSeat != seat && skills.sourceSeat != 0 && !skills.players[skills.sourceSeat].dead
                && (delayed || delayedUsed);
    }

    public final void clearAttackFlags() {
        delayed = false;
        delayedUsed = false;
    }

    // 重置“护武”的使用计数
    public final void resetHuwuCounter() {
        // Resets only the first slot with that name.
        for (int i = 0; i < 15; i++) {
            if (slots[i].name == "\u62a4\u6b66") {
                slots[i].useCount = 0;
                break;
            }
        }
    }

    public final boolean allSlotsFilled() {
        boolean result = false;
        // Walks buffers' length but reads extras, so extras must hold at least as many entries as
        // buffers. Returns false on the first 0 entry and true when buffers is empty.
        for (int i = 0; i < buffers.size(); i++) {
            if (((Integer) extras.get(i)).intValue() == 0) {
                return result;
            }
        }
        result = true;
        return result;
    }

    public final boolean isPendingEmpty() {
        return graveyard.size() == 0;
    }

    // 标记可选目标；人类玩家返回1，否则返回评分最高的座位
    public final int findBestAttackTarget() {
        int humanPick = 1;
        int bestSeat = 0;
        float bestValue = 0.0F;
        skills.currentSeat = seat;
        // Every seat, this one included, is marked selectable when present and unselectable when
        // removed.
        for (int i = 1; i <= 8; i++) {
            if (!skills.players[i].dead) {
                skills.players[i].threatLevel = 1;
            } else {
                skills.players[i].threatLevel = -1;
            }
        }
        // An automatic seat scores its friends, itself included, and returns the best seat, or 0
        // when no value beats 0. The person at seat 1 gets 1 back and chooses later.
        if (seat != 1 || skills.autoPlay) {
            for (int i = 1; i <= 8; i++) {
                Player cur = skills.players[i];
                if (!cur.dead && controller.cache.canHelp(this, cur)) {
                    // A weight of 0 or less is raised to 1 so the division below never divides by
                    // zero.
                    int weight = cur.getHandCount() + cur.hp * 2;
                    if (weight <= 0) {
                        weight = 1;
                    }
                    // Integer division happens before the float conversion. Example: 2 equipment
                    // cards and weight 3 give 1, while weight 4 or more gives 0, leaving the
                    // bonuses below to decide.
                    float value = (cur.countEquipSlots() + 1) / weight;
                    if (cur.seat == seat) {
                        value += 1.0F;
                    }
                    if (cur.gender == "\u4e3b\u516c") {
                        value += 2.0F;
                    }
                    if (cur.hasActiveSkill("\u67ad\u59ec")) {
                        value += 10.0F;
                    }
                    if (cur.hp < cur.maxHp && cur.describeAgainst(cur).equals("\u767d\u94f6\u72ee\u5b50")) {
                        value += 2.0F;
                    }
                    if (cur.hasActiveSkill("\u7a7a\u57ce") && cur.getHandCount() == 0) {
                        value -= 5.0F;
                    }
                    // Strict > means the lowest seat wins ties.
                    if (value > bestValue) {
                        bestValue = value;
                        bestSeat = i;
                    }
                }
            }
            return bestSeat;
        }
        return humanPick;
    }

    public final int zhouFu() {
        int humanPick = 1;
        skills.currentSeat = seat;
        for (int i = 1; i <= 8; i++) {
            // Other present seats with no bindCard become selectable; this seat and the rest are
            // marked unselectable.
            if (i != seat && !skills.players[i].dead && skills.players[i].bindCard == 0) {
                skills.players[i].threatLevel = 1;
            } else {
                skills.players[i].threatLevel = -1;
            }
        }
        // Returns 1 for the person at seat 1 and 0 for automatic play, which picks nothing by
        // default.
        return seat != 1 || skills.autoPlay ? 0 : humanPick;
    }

    // 标记体力最多的其他玩家为目标
    public final int markMaxHpTargets() {
        int bestSeat = 0;
        int highestHp = -99;
        skills.currentSeat = seat;
        for (int i = 1; i <= 8; i++) {
            Player cur = skills.players[i];
            // Strict > keeps the lowest seat on ties; with no other living seat, highestHp stays
            // -99, the result is 0 and nobody is marked selectable.
            if (i != seat && !cur.dead && cur.hp > highestHp) {
                highestHp = cur.hp;
                bestSeat = i;
            }
        }
        // Every other living seat tied at the highest hp is marked selectable, not just the
        // returned seat; this seat's own mark is left unchanged.
        for (int i = 1; i <= 8; i++) {
            Player cur = skills.players[i];
            if (i != seat && !cur.dead) {
                if (cur.hp == highestHp) {
                    cur.threatLevel = 1;
                } else {
                    cur.threatLevel = -1;
                }
            }
        }
        return bestSeat;
    }

    // 槽位上的牌ID：22/26-31为特殊与装备槽，其余为手牌序号
    public final int getSlotCard(int slotIdx) {
        int cardId;
        switch (slotIdx) {
            case 22:
                cardId = attackBonus3;
                break;
            case 26:
                cardId = attackBonus;
                break;
            case 27:
                cardId = armorBonus;
                break;
            case 28:
                cardId = weaponSlot;
                break;
            case 29:
                cardId = armorSlot2;
                break;
            case 30:
                cardId = armorCount;
                break;
            case 31:
                cardId = armorLevel;
                break;
            default:
                // Any other number is read as a hand position and gives 0 outside 1..hand count.
                cardId = slotIdx > 0 && slotIdx <= getHandCount() ? ((Integer) handIds.get(slotIdx)).intValue() : 0;
                break;
        }
        return cardId;
    }

    // 按牌名查找手牌，“杀”也匹配雷杀和火杀
    public final int findAttackCardIndex(String type, int excludeA, int excludeB) {
        String thunderKill;
        String fireKill;
        // Only this name also accepts its two variant names; other names must match exactly.
        if (type == "\u6740") {
            thunderKill = "\u96f7\u6740";
            fireKill = "\u706b\u6740";
        } else {
            thunderKill = "";
            fireKill = "";
        }
        for (int i = 1; i < handIds.size(); i++) {
            int cardIdx = (Integer) handIds.get(i);
            String cardName = GameData.heroes[cardIdx].name;
            // With either skill, matching cards are searched as if they had that name, so they can
            // be returned for it.
            if (hasActiveSkill("\u6b66\u795e") && GameData.heroes[cardIdx].suit == "\u7ea2\u6843") {
                cardName = "\u6740";
            }
            if (hasActiveSkill("\u7981\u9152") && GameData.heroes[cardIdx].name == "\u9152") {
                cardName = "\u6740";
            }
            // Two positions can be excluded so a caller can skip cards it already picked; returns
            // the first remaining match or 0.
            if (i != excludeA && i != excludeB && (type == cardName || thunderKill == cardName || fireKill == cardName)) {
                return i;
            }
        }
        return 0;
    }

    public final int findCardIndex(String type, Action action) {
        // Searches with no excluded position and no name filter.
        return findCardToUse(type, action, 0, "");
    }

    public final int findCardIndexWithSkip(String type, Action action, int excludeIdx) {
        // Same search, skipping the single hand position excludeIdx.
        return findCardToUse(type, action, excludeIdx, "");
    }

    /*
     * Models one player's seat in the card game: identity, health, turn flags, equipment, hand, and
     * the logic that finds a card to play as a requested card name. pickCard is the main search. It
     * first tries a direct match, then converts hand cards and the slots at indices 28 to 31 through
     * resolveCardName, which applies each skill's suit and name rules. It records the chosen index,
     * card id and converting skill in the caller's Action. The shared GameState in skills carries
     * state between calls: pickCard writes savedCardName and pendingType, and resolveCardName later
     * reads them, so conversions depend on that order. reset restores a fresh player, including the 0
     * placeholder at index 0 of handIds that makes hand indices start at 1.
     */

    /**
     * Returns the index of the card to play as handcard and fills rule with that index, its card
     * id and any converting skill. The result is 0 when nothing fits. Indices skip1 and skip2 are
     * never chosen.
     */
    public final int pickCard(String handcard, Action rule, int skip1, int skip2) {
        int kei_num = 0, kei_share = 0, guicheng_num = 0;
        boolean three = false;
        String hong = "", fang = "";
        Action tu = new Action();
        // Cards with this name are never used as conversion material. For seat 1 after the first
        // round it is empty, so no card is held back; otherwise 桃 cards are kept.
        hong = seat == 1 && !skills.isFirstRound ? "" : "桃";

        if (canTriggerSkill("螭惑")) {
            String type = "";
            // Looks up the requested card's type among entries 1 to 49; 螭惑 applies only to basic
            // cards and to trick cards other than the four excluded ones.
            for (int i = 1; i <= 49; i++)
                if (GameData.cards[i].name.equals(handcard)) {
                    type = GameData.cards[i].type;
                    break;
                }
            if (type.equals("基本牌") || (type.equals("锦囊牌") && !handcard.equals("铁索连环") && !handcard.equals("乐不思蜀")
                    && !handcard.equals("闪电") && !handcard.equals("兵粮寸断"))) {
                // The roll fills tu with hits and a total, and success means the 0 to 99 draw is
                // below hits*100/total. For example, 3 of 4 gives 75, so draws 0 to 74 succeed.
                context.roll(this, handcard, tu);
                kei_num = tu.chanceHit;
                guicheng_num = tu.chanceTotal;
                kei_share = new Random().nextInt(100);
                three = true;
            }
        }

        // Cleared first so the index and id lists stay parallel and hold only the chosen card.
        rule.reset();
        int num = findAttackCardIndex(handcard, skip1, skip2);

        // A positive result is a card used under its own name; the conversion search below runs
        // only when it is not positive.
        if (num > 0) {
            int id = (Integer) handIds.get(num);
            rule.slots.add(num);
            rule.cardIds.add(id);
            fang = suitOfCard(id);
            String type = GameData.heroes[id].name;

            // With 螭惑 armed, a 红桃 card always takes that tag, while other suits need the roll to
            // succeed.
            if (three) {
                if (fang == "红桃") {
                    rule.skillName = "螭惑";
                    skills.savedCardName = handcard;
                } else {
                    if (kei_share < kei_num * 100 / guicheng_num) {   //成功发动螭惑
                        rule.skillName = "螭惑";
                        skills.savedCardName = handcard;
                    }
                }
            }

            // These run after the 螭惑 check, so 武神 and then 禁酒 overwrite its tag. Indices above 20
            // are excluded because these two rules apply only to hand cards.
            if (num <= 20 && handcard == "杀" && fang == "红桃" && hasActiveSkill("武神"))
                rule.skillName = "武神";

            if (num <= 20 && handcard == "杀" && type == "酒" && hasActiveSkill("禁酒"))
                rule.skillName = "禁酒";

        } else if (!canAct) {
            num = 0;
        } else {
            if (!canTriggerSkill("龙魂")) {
                // Scans the hand in index order, and the first card any rule can convert is
                // returned.
                for (int i = 1; i < handIds.size(); i++) {
                    int id = (Integer) handIds.get(i);
                    if (i != skip1 && i != skip2) {
                        if ((GameData.heroes[id].name == hong)) continue;

                        //螭惑发动
                        if (three) {
                            // kei_share is drawn once per call, so either the first eligible card
                            // is taken by 螭惑 or the roll fails for every card.
                            if (kei_share < kei_num * 100 / guicheng_num) { //成功发动螭惑
                                rule.slots.add(i);
                                rule.cardIds.add(id);
                                rule.skillName = "螭惑";
                                skills.savedCardName = handcard;
                                return i;
                            }
                        }

                        // the first skill that turns this card into the wanted one wins
                        String effect = null;
                        if (resolveCardName(i, "连环") == handcard) effect = "连环";
                        else if (resolveCardName(i, "双雄") == handcard) effect = "双雄";
                        else if (resolveCardName(i, "火计") == handcard) effect = "火计";
                        else if (resolveCardName(i, "看破") == handcard) effect = "看破";
                        else if (resolveCardName(i, "武圣") == handcard) effect = "武圣";
                        else if (resolveCardName(i, "龙胆") == handcard) effect = "龙胆";
                        else if (resolveCardName(i, "奇袭") == handcard) effect = "奇袭";
                        else if (resolveCardName(i, "国色") == handcard) effect = "国色";
                        else if (resolveCardName(i, "倾国") == handcard) effect = "倾国";
                        else if (resolveCardName(i, "断粮") == handcard) effect = "断粮";
                        else if (resolveCardName(i, "酒池") == handcard) effect = "酒池";
                        else if (seat != skills.leaderSeat &&
                                resolveCardName(i, "急救") == handcard) effect = "急救";

                        if (effect != null) {
                            rule.slots.add(i);
                            rule.cardIds.add(id);
                            rule.skillName = effect;
                            return i;
                        }
                    }
                }

                // Then tries indices 28, 29, 31 and 30 in that order, skipping any excluded index;
                // 急救 is never offered when this seat is the leader seat.
                if (skip1 != 28 && skip2 != 28) {
                    String effect = null;
                    if (resolveCardName(28, "武圣") == handcard) effect = "武圣";
                    else if (resolveCardName(28, "奇袭") == handcard) effect = "奇袭";
                    else if (resolveCardName(28, "国色") == handcard) effect = "国色";
                    else if (seat != skills.leaderSeat &&
                            resolveCardName(28, "急救") == handcard) effect = "急救";

                    if (effect != null) {
                        rule.slots.add(28);
                        rule.cardIds.add(weaponSlot);
                        rule.skillName = effect;
                        return 28;
                    }
                }

                if (skip1 != 29 && skip2 != 29) {
                    // For 桃, index 29 may only go through 急救. For other names it converts only
                    // while describeAgainst(this) reports 白银狮子 and hp is below maxHp.
                    if (handcard == "桃") {
                        if (seat != skills.leaderSeat && resolveCardName(29, "急救") == handcard) {
                            rule.slots.add(29);
                            rule.cardIds.add(armorSlot2);
                            rule.skillName = "急救";
                            return 29;
                        }
                    } else {
                        if (describeAgainst(this) == "白银狮子" && hp < maxHp) {
                            String effect = null;
                            if (resolveCardName(29, "武圣") == handcard) effect = "武圣";
                            else if (resolveCardName(29, "奇袭") == handcard) effect = "奇袭";
                            else if (resolveCardName(29, "国色") == handcard) effect = "国色";

                            if (effect != null) {
                                rule.slots.add(29);
                                rule.cardIds.add(armorSlot2);
                                rule.skillName = effect;
                                return 29;
                            }
                        }
                    }
                }

                if (skip1 != 31 && skip2 != 31) {
                    String effect = null;
                    if (resolveCardName(31, "武圣") == handcard) effect = "武圣";
                    else if (resolveCardName(31, "奇袭") == handcard) effect = "奇袭";
                    else if (resolveCardName(31, "国色") == handcard) effect = "国色";
                    else if (seat != skills.leaderSeat && resolveCardName(31, "急救") == handcard) effect = "急救";

                    if (effect != null) {
                        rule.slots.add(31);
                        rule.cardIds.add(armorLevel);
                        rule.skillName = effect;
                        return 31;
                    }
                }

                if (skip1 != 30 && skip2 != 30) {
                    String effect = null;
                    if (resolveCardName(30, "武圣") == handcard) effect = "武圣";
                    else if (resolveCardName(30, "奇袭") == handcard) effect = "奇袭";
                    else if (resolveCardName(30, "国色") == handcard) effect = "国色";
                    else if (seat != skills.leaderSeat && resolveCardName(30, "急救") == handcard) effect = "急救";

                    if (effect != null) {
                        rule.slots.add(30);
                        rule.cardIds.add(armorCount);
                        rule.skillName = effect;
                        return 30;
                    }
                }
                // Nothing in hand or at indices 28 to 31 converts.
                return 0;
            } else {
                // The 龙魂 path serves only these four names. pendingType stores the target so that
                // resolveCardName can pair it with the matching suit.
                if (handcard == "桃" || handcard == "闪" || handcard == "无懈可击" || handcard == "火杀") {

                    skills.pendingType = handcard;

                    for (int i = 1; i < 32; i++) {
                        // Indices past the hand are skipped except 28 to 31. For example, with
                        // handIds size 5 the loop tries 1 to 4 and then 28 to 31.
                        if (i >= handIds.size() && (i < 28 || i > 31)) continue;
                        int id = getSlotCard(i);
                        if (id > 0 && i != skip1 && i != skip2) {
                            if ((GameData.heroes[id].name == hong)) continue;

                            if (resolveCardName(i, "龙魂") == handcard) {   //龙魂
                                rule.slots.add(i);
                                rule.cardIds.add(id);
                                rule.skillName = "龙魂";
                                return i;
                            }
                        }
                    }
                    return 0;
                }
                // Any other requested name gets no card under 龙魂.
                num = 0;
            }
        }

        return num;
    }
    /**
     * Delegates to findCardToUse with one excluded index and a label.
     */
    public final int pickCardWithLabel(String handcard, Action result, int skip, String label) {
        return findCardToUse(handcard, result, skip, label);
    }
    /**
     * Same as pickCardWithLabel with no excluded index.
     */
    public final int pickCardByLabel(String handcard, Action result, String label) {
        return findCardToUse(handcard, result, 0, label);
    }
    /**
     * Suit search with no excluded index and no name filters.
     */
    public final int findCard(String handcard, String canShuan) {
        return findCardExcluding(handcard, canShuan, 0, "", "");
    }
    /**
     * Suit search that skips one hand index.
     */
    public final int countSuits(String handcard, String canShuan, int exclude) {
        return findCardExcluding(handcard, canShuan, exclude, "", "");
    }
    /**
     * Returns the first hand index whose suit equals handcard or canShuan, is not exclude, and
     * whose effective name differs from both name and skill; returns 0 if none. Because the loop
     * starts at 1, an exclude of 0 skips nothing.
     */
    public final int findCardExcluding(String handcard, String canShuan, int exclude, String name, String skill) {
        for (int i = 1; i < handIds.size(); i++) {
            int id = (Integer) handIds.get(i);
            String k1 = GameData.heroes[id].name;
            // Effective name: under 武神 a 红桃 card counts as 杀, and under 禁酒 a 酒 card counts as 杀.
            if (hasActiveSkill("武神") && GameData.heroes[id].suit == "红桃") k1 = "杀";
            if (hasActiveSkill("禁酒") && GameData.heroes[id].name == "酒") k1 = "杀";

            String k2 = suitOfCard(id);

            if (i != exclude && i != 0
                    && k1 != name && k1 != skill
                    && (k2 == handcard || k2 == canShuan)) {
                return i;
            }
        }
        return 0;
    }
    /**
     * Returns the first hand index whose effective name equals handcard. Any suit is accepted when
     * both suits are empty; otherwise the suit must equal one of them. Returns 0 if none.
     */
    public final int findCardByName(String handcard, String suit1, String suit2) {
        if (skills.debug) {
            String message = "获取手牌名称2" + handcard;
        }
        for (int i = 1; i < handIds.size(); i++) {
            int id = (Integer) handIds.get(i);
            String k1 = GameData.heroes[id].name;
            if (hasActiveSkill("武神") && GameData.heroes[id].suit == "红桃") k1 = "杀";
            if (hasActiveSkill("禁酒") && GameData.heroes[id].name == "酒") k1 = "杀";

            String k2 = suitOfCard(id);

            if ((suit1 == "" && suit2 == "" || k2 == suit1 || k2 == suit2) && handcard == k1) {
                return i;
            }
        }
        return 0;
    }
    /**
     * Suit search with name filters and no excluded index.
     */
    public final int findCardExcludingOwn(String handcard, String canShuan, String name, String skill) {
        return findCardExcluding(handcard, canShuan, 0, name, skill);
    }
    // Name of the card in the given slot as it counts when the given skill converts it; "" if it cannot be used
    public final String resolveCardName(int slot, String skill) {
        int id = getSlotCard(slot);
        String cardName;
        // An empty slot, or index 0, resolves to an empty name (one no requested name matches).
        if (id == 0) {
            cardName = CardInfo.EMPTY_NAME;
        } else {
            String suit = suitOfCard(id);
            cardName = GameData.heroes[id].name;
            String type = GameData.heroes[id].type;
            // 武神 and 禁酒 only touch indices up to 20. The type becomes 基本牌 too, which the 断粮 rule
            // checks.
            if (slot <= 20 && hasActiveSkill("武神") && suit == "红桃") {
                cardName = "杀";
                type = "基本牌";
            }
            if (slot <= 20 && hasActiveSkill("禁酒") && cardName == "酒") {
                cardName = "杀";
                type = "基本牌";
            }
            // Skill conversion happens only for a non-empty skill that can trigger and is not 天义
            // or 制霸; otherwise the name after 武神 and 禁酒 is returned.
            if (skill != "" && canTriggerSkill(skill) && skill != "天义" && skill != "制霸") {
                // 黄天 keeps only 闪 and 闪电 and blanks everything else.
                if (skill == "黄天") {
                    if (cardName != "闪" && cardName != "闪电") {
                        cardName = CardInfo.EMPTY_NAME;
                    }
                } else if (skill == "螭惑") {
                    // 螭惑 yields whatever name pickCard saved before calling.
                    cardName = skills.savedCardName;
                } else {
                    if (skill == "龙魂") {
                        // 龙魂 is refused while hp is above 1 unless this is seat 1 after the first
                        // round. After that the suit must match pendingType: 红桃 to 桃, 方块 to 火杀, 黑桃
                        // to 无懈可击, 梅花 to 闪.
                        if (hp > 1 && (seat != 1 || skills.isFirstRound)) {
                            return CardInfo.EMPTY_NAME;
                        }
                        if (suit == "红桃" && skills.pendingType == "桃") {
                            return "桃";
                        }
                        if (suit == "方块" && skills.pendingType == "火杀") {
                            return "火杀";
                        }
                        if (suit == "黑桃" && skills.pendingType == "无懈可击") {
                            return "无懈可击";
                        }
                        if (suit == "梅花" && skills.pendingType == "闪") {
                            return "闪";
                        }
                    } else if (skill == "连环") {
                        if (suit == "梅花") {
                            return "铁索连环";
                        }
                    } else if (skill == "双雄") {
                        // The colour that 双雄 accepts comes from the shared duelColor, so only one
                        // colour converts at a time.
                        if (skills.duelColor == "黑" && (suit == "梅花" || suit == "黑桃")) {
                            return "决斗";
                        }
                        if (skills.duelColor == "红" && (suit == "方块" || suit == "红桃")) {
                            return "决斗";
                        }
                    } else if (skill == "火计") {
                        if (suit == "方块" || suit == "红桃") {
                            return "火攻";
                        }
                    } else if (skill == "看破") {
                        if (suit == "梅花" || suit == "黑桃") {
                            return "无懈可击";
                        }
                    } else if (skill == "武圣") {
                        if (suit == "方块" || suit == "红桃") {
                            return "杀";
                        }
                    } else if (skill == "龙胆") {
                        // 龙胆 swaps any 杀 variant to 闪 and 闪 to 杀.
                        if (cardName == "杀" || cardName == "雷杀" || cardName == "火杀") {
                            return "闪";
                        }
                        if (cardName == "闪") {
                            return "杀";
                        }
                    } else if (skill == "奇袭") {
                        if (suit == "梅花" || suit == "黑桃") {
                            return "过河拆桥";
                        }
                    } else if (skill == "国色") {
                        if (suit == "方块") {
                            return "乐不思蜀";
                        }
                    } else if (skill == "倾国") {
                        if (suit == "梅花" || suit == "黑桃") {
                            return "闪";
                        }
                    } else if (skill == "急救") {
                        if (suit == "方块" || suit == "红桃") {
                            return "桃";
                        }
                    } else if (skill == "断粮") {
                        // 断粮 needs a black suit and a non-trick type.
                        if ((suit == "黑桃" || suit == "梅花") && type != "锦囊牌") {
                            return "兵粮寸断";
                        }
                    } else {
                        // Unlisted skills keep the card's name, while 酒池 turns a 黑桃 card into 酒
                        // unless 禁酒 is active.
                        if (skill != "酒池") {
                            return cardName;
                        }
                        if (suit == "黑桃" && !hasActiveSkill("禁酒")) {
                            return "酒";
                        }
                    }
                    // A listed skill that did not match blanks the name, so the caller's
                    // comparison fails. For example, a 梅花 card under 武圣 gives an empty name.
                    cardName = CardInfo.EMPTY_NAME;
                }
            }
        }
        return cardName;
    }
    /**
     * Returns the armor name in effect for this player against target. It is empty when canRespond
     * is set, or when target is non-null, not available, and its killerSeat equals this seat.
     * Otherwise it is the card name at armorSlot2, or else a skill-given armor checked in the
     * order 八阵, 仁王, 藤甲, 镜铠.
     */
    public final String describeAgainst(Player target) {
        return canRespond ? "" : (target == null || target.available || seat != target.killerSeat) ? (armorSlot2 > 0) ? GameData.heroes[armorSlot2].name :
                (canTriggerSkill("八阵")) ? "八卦阵" : (canTriggerSkill("仁王")) ? "仁王盾" :
                        (canTriggerSkill("藤甲")) ? "藤甲" : (canTriggerSkill("镜铠")) ? "黄金铠" : "" : "";
    }
    /**
     * Returns 红色 when every card is red and 黑色 when every card is black. A mixed set such as 红桃
     * plus 黑桃, or an empty list, gives an empty string.
     */
    public final String colorOf(ArrayList cardIds) {

        String red = "", black = "", type = "";

        for (int i = 0; i < cardIds.size(); i++) {

            int id = (Integer) cardIds.get(i);

            type = suitOfCard(id);

            if (type.equals("红桃") || type.equals("方块")) {
                red = "红色";
            }
            if (type.equals("黑桃") || type.equals("梅花")) {
                black = "黑色";
            }

        }

        if (!red.equals("") && black.equals("")) {
            return "红色";
        } else if (red.equals("") && !black.equals("")) {
            return "黑色";
        } else {
            return "";
        }
    }
    /**
     * Restores a fresh player. alive and canAct become true, other flags false, numbers 0 and text
     * empty, and the 0 placeholder is put back at index 0 of handIds.
     */
    public final void reset() {
        this.heroName = "";
        this.cardKind = "";
        this.extraCount = 0;
        this.faction = "";
        this.gender = "";
        this.activeName = "";
        this.alias2 = "";
        this.rank = 0;
        this.name = "";
        this.cost = 0;
        this.tag = "";
        this.level = 0;
        this.name = "";
        this.stage = 0;
        this.kingdom = "";
        this.avatar = null;
        this.avatarSmall = null;
        this.frame = null;
        this.badgeImage = null;
        this.heroCards[0] = null;
        this.heroCards[1] = null;
        this.heroCards[2] = null;
        this.faction2 = "";
        this.title = "";
        this.maxHp = 0;
        this.hp = 0;
        for (int i = 0; i < 15; i++) {
            this.slots[i].reset();
        }
        this.disguiseName = "";
        this.camp = "";
        this.alias = "";
        this.locked = false;
        this.silenced = false;
        this.hand.reset();
        this.armorSlot.reset();
        this.cardCount = 0;
        this.rescuerSeat = 0;
        this.centerCard.reset();
        this.alive = true;
        // a new round seats everyone again (the mode's layout then leaves its unused seats out)
        this.dead = false;
        this.facedDown = false;
        this.fixed = false;
        this.available = false;
        this.deathCounter = 0;
        this.cannotAttack = false;
        this.attackedThisTurn = false;
        this.hasActed = false;
        this.attackUsed = false;
        this.attackBonus = 0;
        this.armorBonus = 0;
        this.attackBonus3 = 0;
        this.weaponSlot = 0;
        this.armorSlot2 = 0;
        this.armorCount = 0;
        this.armorLevel = 0;
        this.enduranceCount = 0;
        this.skillCount = 0;
        this.bonus = 0;
        this.attackBonus2 = 0;
        this.defenseBonus = 0;
        this.lastDealMode = 0;
        this.chains = 0;
        this.drawBonus = 0;
        this.healStacks = 0;
        this.bindCard = 0;
        this.currentSeat = 0;
        this.delayed2 = 0;
        this.discardCount = 0;
        this.killerSeat = 0;
        this.canAct = true;
        this.extraTurn = false;
        this.finished = false;
        this.actionFlag = false;
        this.drewThisTurn = false;
        this.canRespond = false;
        this.canUseSkill = false;
        this.bypassed = false;
        this.delayed1 = false;
        this.counted = false;
        this.gainThisTurn = false;
        this.fened = false;
        this.fearless = false;
        this.late = false;
        this.cardsExchanged = false;
        this.immune = false;
        this.discardCards.clear();
        this.bonusIds.clear();
        this.disguiseIds.clear();
        this.handIds.clear();
        // Index 0 holds this placeholder so that hand indices start at 1.
        this.handIds.add(0);
        this.discards.clear();
        this.handIndices.clear();
        this.buffers.clear();
        this.extras.clear();
        this.graveyard.clear();
    }
    /**
     * Any non-empty argument sets level 2, and an empty one sets 0.
     */
    public final void setMode(String s1) {
        if (s1 != "") {
            threatLevel = 2;
        } else {
            threatLevel = 0;
        }
    }
    /**
     * cardIds holds slot indices, and each is turned into its card id before loseCard runs so the
     * id is taken while the card is still there. Each card is logged and, for the 庸肆弃牌 reason or
     * while discardMode is 1, added to pickedIds. A 300 ms pause separates cards, then the
     * collected ids go to the other players in one call.
     */
    public final void playCardsAnimated(String s1, ArrayList cardIds) {
        ArrayList tempList = new ArrayList();
        for (int j = 0; j < cardIds.size(); j++) {
            int card = (Integer) cardIds.get(j);
            int cardId;
            cardId = getSlotCard(card);
            tempList.add(cardId);
            controller.logCard(seat, 0, s1, false, cardId);
            loseCard(card, s1);
            if (s1 == "庸肆弃牌" || skills.discardMode == 1) {
                skills.pickedIds.add(cardId);
            }
            controller.cache.pause(300L);
        }
        controller.cache.notifyOthers(this, tempList);
    }
    /**
     * Sets only the face-down flag.
     */
    public final void setFaceDown(boolean isTrue) {
        facedDown = isTrue;
    }

    /*
     * Holds one seat's game state (health, equipment and delayed-card slots, marks, flags) and the
     * decisions that seat makes when choosing targets or using skills. The choosers share the
     * GameState held in state: they set skills.currentSeat, mark every living seat's threatLevel as 1
     * (eligible) or -1 (not eligible), and write the pick into the caller's Action. Seat 1 without
     * autoPlay is the human, who is either prompted through the GameFlow controller or returned true
     * with no pick so the view can use the marks. Other seats decide through controller.cache scoring.
     * triggerSkill sends a skill name either to a Match helper in context or to inline handling.
     */

//==============================================【选择装备】=================================================
	public final boolean zhiJian(int card, Action rlt)
	{
		boolean found = false;
		// card is passed through getSlotCard, and the result is used as the index into
		// GameData.heroes to read the card's kind and name.
		int slot = getSlotCard(card);
		String kind = GameData.heroes[slot].type;
		String cardName = GameData.heroes[slot].name;
		rlt.reset();
		skills.currentSeat = this.seat;
		// bestScore is the running score and never decreases. bestAlly is reassigned on every
		// helpable candidate, so it ends as the last helpable seat in scan order, not the
		// best-scoring one.
		int bestScore = 0, bestAlly = 0, candidates = 0;
		for (int i = 1; i <= 8; i++)
		{
			if (i != this.seat && !skills.players[i].dead)
			{
				// A seat is eligible only when the slot matching the card's kind is empty. An
				// occupied slot, or a kind outside the four compared literals, gives -1.
				if (kind == "\u6b66\u5668" && skills.players[i].weaponSlot == 0
				 || kind == "\u9632\u5177" && skills.players[i].armorSlot2 == 0
				 || kind == "\u653b\u51fb\u9a6c" && skills.players[i].armorLevel == 0
				 || kind == "\u9632\u5fa1\u9a6c" && skills.players[i].armorCount == 0)
				{
					skills.players[i].threatLevel = 1;		// 可装备
					int score;
					if (controller.cache.canHelp(this, skills.players[i]))
					{
						if (kind != "\u6b66\u5668" && kind != "\u653b\u51fb\u9a6c")
						{
							skills.players[i].getHandCount();
							int hpBefore = skills.players[i].hp;
							skills.players[i].canTriggerSkill("\u67ad\u59ec");
							int hpAfter = skills.players[i].hp;
							int targetMaxHp = skills.players[i].maxHp;
							skills.players[i].canTriggerSkill("\u516b\u9635");
							skills.players[i].canTriggerSkill("\u4ec1\u738b");
							skills.players[i].canTriggerSkill("\u955c\u94e0");
							skills.players[i].canTriggerSkill("\u85e4\u7532");
							score = bestScore;
						}
						else
						{
							// The score starts at the target's hand count. One skill adds 2, and
							// two other conditions reset it to 0. The result is then raised to
							// bestScore, so a hand of 3 plus the skill gives 5, but a later 0
							// stays at 5.
							score = skills.players[i].getHandCount();
							if (skills.players[i].canTriggerSkill("\u67ad\u59ec")) score += 2;
							if (skills.players[i].canTriggerSkill("\u56de\u67aa"))
								score = 0;
							if (skills.players[i].canTriggerSkill("\u5486\u54ee") && cardName == "\u8bf8\u845b\u8fde\u5f29")
								score = 0;
							if (score <= bestScore)
								score = bestScore;
						}
						bestAlly = i;
					}
					else
						score = bestScore;
					// Counts every seat that could take the card, ally or not. This is why a human
					// can still get true when no ally exists.
					candidates++;    // 每个能装的人都是候选目标
					bestScore = score;
				}
				else
					skills.players[i].threatLevel = -1;
			}
		}
		// With no candidates, the method returns false and rlt stays reset. The human gets true
		// without a target, while the AI needs a helpable seat.
		if (candidates != 0)
		{
			// 人类玩家自行选择
			if (this.seat == 1 && !skills.autoPlay)
				found = true;
			else if (bestAlly > 0) // 电脑装备到最佳友军
			{
				rlt.targetSeat = bestAlly;
				rlt.target = skills.players[bestAlly];
				found = true;
			}
		}
		return found;
	}
	public final boolean findDimengTargets(Action rlt)
	{
		// Returns false without touching rlt when the skill is not available; otherwise
		// Match.findAllianceTargets fills rlt and decides the result.
		return !canTriggerSkill("\u7f14\u76df") ? false : context.findAllianceTargets(this, rlt);
	}
	// 为从who处移走的牌寻找接收者；area为牌的区域类型
	public final boolean findSkillTarget(Player who, int area, Action rlt)
	{
		boolean found = false;
		// Used only for area 27, where an enemy holding the active seat forces takeFrom to true.
		int activeSeat = controller.cache.findActiveSeat();
		boolean takeFrom;
		boolean toAlly;
		// Areas 22, 26 and 27 match the delayedSlot fields. Areas 28 to 31 are weapon, armor,
		// defense horse and attack horse, as the receiver switch below shows. takeFrom decides
		// whether moving the card away from who is worthwhile; toAlly decides whether the receiver
		// should be helpable or an enemy.
		switch (area)
		{
		case 22:
		case 26:
		case 27:
			takeFrom = controller.cache.canHelp(this, who);
			if (area == 27)
			{
				if (who.canTriggerSkill("\u5929\u5992")) takeFrom = false;
				if (activeSeat > 0 && controller.cache.isEnemy(this, skills.players[activeSeat]))
					takeFrom = true;
			}
			toAlly = false;
			break;
		case 28:
		case 29:
		case 30:
		case 31:
			// Taking equipment is worthwhile from a helpable owner who has the skill, or from an
			// enemy owner who lacks it.
			takeFrom = controller.cache.canHelp(this, who) && who.canTriggerSkill("\u67ad\u59ec")
					? true
					: controller.cache.isEnemy(this, who) && !who.canTriggerSkill("\u67ad\u59ec");
			// Armor on an injured owner overrides the rule above: an ally's armor is taken and an
			// enemy's is left. When the owner is both helpable and an enemy, the enemy check runs
			// last and wins.
			if (area == 29 && who.describeAgainst(who) == "\u767d\u94f6\u72ee\u5b50" && who.hp < who.maxHp)
			{
				if (controller.cache.canHelp(this, who)) takeFrom = true;
				if (controller.cache.isEnemy(this, who)) takeFrom = false;
			}
			toAlly = true;
			break;
		default:
			// An unknown area returns false before rlt is reset or any threatLevel is written.
			return found;
		}
		skills.currentSeat = this.seat;
		rlt.reset();
		int vote = 999, list = 0, playerId = 0;
		// Walks the ring starting after who and stops on reaching who, so who is never a receiver.
		// For who.seat 6 the order is 7, 8, 1, 2, 3, 4, 5.
		int deck = who.seat + 1;// 寻找合适目标
		if (deck > 8) deck = 1;
		while (deck != who.seat)
		{
			if (!skills.players[deck].dead)
			{
				boolean canUse;
				Player curTarget = skills.players[deck];
				// Reads the suit of the card in who's area; only the delayed-slot cases use it.
				String szSuit = suitOfCard(who.getSlotCard(area));
				switch (area)
				{
				case 22:
					// A delayed card needs the receiver's matching slot to be empty. A receiver
					// with the named skill also refuses cards of the two compared suits.
					if (curTarget.attackBonus3 == 0)
						canUse = !(curTarget.canTriggerSkill("\u5e37\u5e55") && (szSuit == "\u6885\u82b1" || szSuit == "\u9ed1\u6843"));
					else canUse = false;
					break;
				case 26:
					if (curTarget.attackBonus == 0 && !curTarget.canTriggerSkill("\u8c26\u900a"))
						canUse = !(curTarget.canTriggerSkill("\u5e37\u5e55") && (szSuit == "\u6885\u82b1" || szSuit == "\u9ed1\u6843"));
					else canUse = false;
					break;
				case 27:
					if (curTarget.armorBonus == 0)
						canUse = !(curTarget.canTriggerSkill("\u5e37\u5e55") && (szSuit == "\u6885\u82b1" || szSuit == "\u9ed1\u6843"));
					else canUse = false;
					break;
				case 28:
					canUse = curTarget.weaponSlot == 0;
					break;
				case 29:
					canUse = curTarget.armorSlot2 == 0;
					break;
				case 30:
					canUse = curTarget.armorCount == 0;
					break;
				case 31:
					canUse = curTarget.armorLevel == 0;
					break;
				default:
					canUse = false;
					break;
				}
				if (canUse)
				{
					list++;
					skills.players[deck].threatLevel = 1;
					// The lowest getPower among receivers of the wanted alignment wins. Because
					// vote starts at 999, the first qualifying seat is always taken.
					int score = skills.players[deck].getPower();
					if (!toAlly)
					{
						if (controller.cache.isEnemy(this, skills.players[deck]) && score < vote)
						{
							vote = score;
							playerId = deck;
						}
					}
					else if (controller.cache.canHelp(this, skills.players[deck]) && score < vote)
					{
						vote = score;
						playerId = deck;
					}
				}
				else
					skills.players[deck].threatLevel = -1;
			}
			deck++;
			if (deck > 8) deck = 1;
		}
		boolean hasTarget;
		// list counts eligible receivers of any alignment, while playerId needs one of the wanted
		// side.
		if (list == 0) hasTarget = false;
		else if (seat == 1 && !skills.autoPlay)
			hasTarget = true;
		else if (playerId == 0) hasTarget = false;
		else
		{
			// rlt records who the card is taken from (target), who receives it (second) and the
			// area as cardType.
			rlt.targetSeat = who.seat;
			rlt.target = who;
			rlt.secondSeat = playerId;
			rlt.secondTarget = skills.players[playerId];
			rlt.actionCode = area;
			hasTarget = true;
		}
		if (hasTarget)
			found = seat == 1 && !skills.autoPlay ? true : takeFrom;
		return found;
	}
	public final boolean heal(Player source, int count, boolean showLog)
	{
		boolean found = true;
		// At full health nothing runs and false is returned. Otherwise hp is clamped, so hp 2,
		// maxHp 4, count 3 gives 4.
		if (hp < maxHp)
		{
			hp += count;
			if (hp > maxHp) hp = maxHp;
			if (showLog)
				controller.logWithFlag(name + "\u56de\u590d1\u70b9\u4f53\u529b", true);
			// The source's skill is played only when another seat caused the healing.
			if (source != null && source.seat != seat)
				playSkill("\u6069\u6028", source, count);
			if (canTriggerSkill("\u4e0d\u5c48"))
				discardSurplusCard();
			// Both triggers run after the new hp is set, so they see the healed value.
			triggerSkill("\u4f24\u901d");
			triggerSkill("\u6301\u91cd");
		}
		else found = false;
		return found;
	}
	public final boolean chooseAttackTarget(Player source, Action rlt)
	{
		boolean done;
		// Every scored seat has a score below 998, so any reachable enemy replaces it.
		int vote = 998;
		ArrayList list = new ArrayList<>();		// 能被杀的
		skills.currentSeat = this.seat;
		for (int i = 1; i <= 8; i++)
			if (!skills.players[i].dead && i != source.seat)
			{
				// Reachable seats are all added to the list whatever their side; only enemies
				// compete for rlt.targetSeat, and a lower rankAgainst score wins.
				if (controller.cache.canUseCard(source, skills.players[i], "\u6740"))
				{
					skills.players[i].threatLevel = 1; list.add(Integer.valueOf(i));				// 可杀
					if (!controller.cache.isEnemy(this, skills.players[i])) continue;// 只杀敌人
					int score = controller.cache.rankAgainst(source, skills.players[i], "\u6740");
					if (score >= vote) continue;
					vote = score; rlt.targetSeat = i;
				}
				else skills.players[i].threatLevel = -1;
			}
		if (list.size() == 0) done = false;
		else
		{
			if (this.seat == 1 && !skills.autoPlay)
			{
				controller.view.skillName = "\u660e\u7b56\u6740";
				controller.promptWithWait("\u8bf7\u9009\u62e9\u660e\u7b56\u6740\u7684\u89d2\u8272");
				if (skills.confirmed) rlt.targetSeat = skills.pickIndex;
			}
			// rlt is not reset here, so the random fallback runs only if targetSeat is 0 on entry
			// and no enemy scored or the human made no pick. It draws from every reachable seat,
			// allies included.
			if (rlt.targetSeat == 0)
				rlt.targetSeat = (Integer) list.get(new Random().nextInt(list.size()));
			rlt.target = skills.players[rlt.targetSeat];
			done = true;
		}
		return done;
	}
	public final boolean bindWith(Player target, Player other)
	{
		boolean done = false;
		if (canTriggerSkill("\u7f14\u76df"))
		{
			Match ctx = context;
			int total = totalCardCount();
			// The cost is the absolute difference of the two hand counts: hands of 5 and 2 need 3
			// cards from this player's total.
			int count = target.getHandCount() - other.getHandCount();
			if (count < 0)
				count = 0 - count;
			if (total >= count)
			{
				ctx.battle.view.statusText = "\u7f14\u76df(" + count + "\u5f20\u724c)=>" + target.name + " \u548c " + other.name;
				done = true;
			}
			else ctx.battle.view.statusText = "\u7f14\u76df(" + count + "\u5f20\u724c)=>" + target.name + " \u548c " + other.name
					+ " \u4e0d\u53ef\uff01\u724c\u4e0d\u591f";
		}
		return done;
	}
	public final boolean triggerSkill(String szSkill, int index)
	{
		boolean found;
		// An unavailable skill returns false before anything is logged to actionLog.
		if (!canTriggerSkill(szSkill))
			found = false;
		else
		{
			skills.actionLog.add("\u53d1\u52a8\u6280\u80fd" + szSkill);
			if (szSkill == "\u65b0\u751f")
				found = context.newbornDraw(this, index);
			else if (szSkill == "\u795e\u901f")
			{
				Match ctx = context;
				Action rslt = new Action();
				int target = 0;
				// Once attackUsed is set, this skill fails for both indices.
				if (attackUsed)
					found = false;
				else
				{
					if (seat == 1 && !ctx.state.autoPlay)
					{
						if (index == 1)
						{
							ctx.battle.promptDecision("\u662f\u5426\u53d1\u52a8\u3010\u795e\u901f1\u3011\uff1f");
							if (!ctx.state.confirmed)
								return false;
						}
						else
						{
							ctx.battle.promptDecision("\u662f\u5426\u53d1\u52a8\u3010\u795e\u901f2\u3011\uff1f");
							if (!ctx.state.confirmed)
								return false;
						}
					}
					// swiftTarget fills rslt for the AI. When it finds no target, the skill fails
					// before any card is spent.
					if (!ctx.swiftTarget(this, index, rslt))
					{
						if (seat == 1 && !ctx.state.autoPlay)
							ctx.battle.view.statusText = "\u6ca1\u6709\u795e\u901f\u5bf9\u8c61\uff01";
						found = false;
					}
					else
					{
						Player who;
						int card;
						// 人类玩家选择目标
						if (seat == 1 && !ctx.state.autoPlay)
						{
							if (index == 1)
							{
								ctx.battle.view.skillName = "\u795e\u901f1";
								ctx.battle.promptWithWait("\u8bf7\u9009\u62e9\u795e\u901f\u6740\u7684\u5bf9\u8c61\uff01");
								if (!ctx.state.confirmed)
									return false;
								who = ctx.state.players[ctx.state.pickIndex];
								card = 0;
							}
							else
							{
								ctx.battle.resetPrompt();
								ctx.battle.view.skillName = "\u795e\u901f2";
								ctx.battle.promptWithWait("\u8bf7\u9009\u795e\u901f\u6740\u7684\u88c5\u5907\u724c\u548c\u5bf9\u8c61");
								if (!ctx.state.confirmed)
									return false;
								card = ctx.state.selectedIndex;
								// For index 2 the chosen hand position becomes a card index. That
								// index goes to logDetail, while loseCard later removes the
								// position.
								target = getSlotCard(card);
								who = ctx.state.players[ctx.state.pickIndex];
							}
						}
						else
						{
							who = rslt.target;
							if (index == 2)
							{
								// The AI gives up the first candidate that swiftTarget listed.
								card = (Integer) rslt.slots.get(0);	// 电脑从候选集取要弃的装备牌
								target = getSlotCard(card);
							}
							else
								card = 0;
						}
						if (index == 1)
						{
							ctx.battle.log(seat, 0, "\u53d1\u52a8\u3010\u795e\u901f\u3011\u6280\u80fd\uff0c\u8df3\u8fc7\u6478\u724c\u9636\u6bb5");
							ctx.battle.logDetailed(seat, who.seat, "\u6740\u3010\u795e\u901f\u3011" + who.name,
									true, 0, "\u795e\u901f", "\u795e\u901f");
						}
						else
						{
							ctx.battle.log(seat, 0, "\u53d1\u52a8\u3010\u795e\u901f\u3011\u6280\u80fd\uff0c\u8df3\u8fc7\u51fa\u724c\u9636\u6bb5");
							ctx.battle.logDetailed(seat, who.seat, "\u6740\u3010\u795e\u901f\u3011" + who.name,
									true, target, "\u795e\u901f", "\u795e\u901f");
							loseCard(card, "\u795e\u901f");
						}
						// rslt is reset and reused as the attack action, so prepareAction sees
						// only kind, label and target.
						skippedPhase = true;
						rslt.reset();
						rslt.skillName = "\u795e\u901f"; rslt.label = "\u6740";
						rslt.target = who;
						ctx.battle.skills.prepareAction(this, rslt);
						ctx.battle.skills.resolveStrike(who, this, rslt);
						found = true;
					}
				}
			}
			else if (szSkill == "\u9057\u8ba1")
				found = context.legacyDraw(this, index);
			else if (szSkill == "\u8282\u547d")
				found = context.lifeExchange(this, index);
			else if (szSkill == "\u5929\u5992")
			{
				Match ctx = context;
				// index is a card index added straight to this player's cards.
				this.addCard(index);
				ctx.battle.logDetailed(this.seat, 0, "\u53d1\u52a8\u6280\u80fd\u3010\u5929\u5992\u3011\uff0c\u83b7\u5f97\u5224\u5b9a\u724c", true, 0, "", "\u5929\u5992");
				found = true;
			}
			else if (szSkill == "\u4e0d\u5c48")
				found = context.unyielding(this, index);
			else if (szSkill == "\u5de7\u53d8")
				found = context.clever(this, index);
			else if (szSkill == "\u4ec1\u5fb7" && index == 2)
				found = context.benevolence(this);
			else if (szSkill == "\u5eb8\u8086")
			{
				Match ctx = context;
				// The number of factions sets both the draw count and the discard count.
				int cards = ctx.battle.cache.countFactions();
				int count = totalCardCount();
				if (index == 0)
				{
					if (!extraDrawUsed)
					{
						// The bonus 2 cards come only on the first draw, because extraDrawUsed is
						// never cleared here. With 3 factions that draw takes 5 cards, and later
						// draws take 3.
						extraDrawUsed = true;
						cards += 2;
					}
					ctx.battle.cache.drawCards(this, cards);
					ctx.battle.logDetailed(seat, 0, "\u6280\u80fd\u3010\u5eb8\u8086\u3011\u88ab\u89e6\u53d1\uff0c\u6478\u8d77" + cards
							+ "\u5f20\u724c", true, 0, "", "\u5eb8\u8086");
				}
				else
				{
					// Discards are capped by the cards held: 3 factions with 2 cards means 2 are
					// discarded at random and no prompt is shown.
					int disCards = count < cards ? count : cards; // 手牌和装备牌都算
					boolean done = false;
					if (count > disCards && this.seat == 1 && !ctx.state.autoPlay)
					{
						ctx.battle.view.skillName = "\u5eb8\u8086\u5f03\u724c";
						ctx.battle.promptWithWait("\u5eb8\u8086\u5f03\u724c:\u9700\u5f03" + cards
								+ "\u5f20\u724c(\u624b\u724c\u6216\u88c5\u5907)");
						if (ctx.state.confirmed)
						{
							ctx.battle.logDetailed(seat, 0, "\u6280\u80fd\u3010\u5eb8\u8086\u3011\u88ab\u89e6\u53d1\uff0c\u5f03\u6389" + cards
									+ "\u5f20\u724c", false, 0, "", "\u5eb8\u8086");
							// Discards the cards the human selected.
							playCardsAnimated("\u5eb8\u8086\u5f03\u724c", ctx.state.selectedCards);
							done = true;
						}
					}
					if (!done)
					{
						ctx.battle.logDetailed(seat, 0, "\u6280\u80fd\u3010\u5eb8\u8086\u3011\u88ab\u89e6\u53d1\uff0c\u5f03\u6389" + disCards
								+ "\u5f20\u724c", false, 0, "", "\u5eb8\u8086");
						discardRandomCards(disCards, "\u5eb8\u8086\u5f03\u724c");
					}
				}
				found = true;
			}
			else if (szSkill == "\u72c2\u66b4")
			{
				Match ctx = context;
				// index is the number of marks added, not a card.
				rageMarks += index;
				ctx.battle.logDetailed(seat, 0, "\u6280\u80fd\u3010\u72c2\u66b4\u3011\u88ab\u89e6\u53d1\uff0c\u83b7\u5f97" + index
						+ "\u4e2a[\u66b4\u6012]\u6807\u8bb0", true, 0, "", "\u72c2\u66b4");
				found = true;
			}
			else if (szSkill == "\u5fcd\u6212")
			{
				Match ctx = context;
				this.enduranceCount += index;
				ctx.battle.logDetailed(seat, 0, "\u6280\u80fd\u3010\u5fcd\u6212\u3011\u88ab\u89e6\u53d1\uff01\u83b7\u5f97" + index
						+ "\u4e2a[\u5fcd]\u6807\u8bb0", true, 0, "", "\u5fcd\u6212");
				found = true;
			}
			else if (szSkill == "\u4e03\u661f")
			{
				found = context.sevenStars(this, index);
			}
			else if (szSkill == "\u9152\u8bd7")
			{
				Match ctx = context;
				// A nonzero ui.blockedFlag blocks this skill only for seat 1.
				if (seat == 1 && ctx.ui.lockFlag != 0)
					found = false;
				else
				{
					// Index 1 drinks and turns the card face down, 2 turns it face down, and 3
					// asks the human and turns it face up. Any other index returns false.
					switch (index)
					{
					case 1:
						this.turnCount = 1;
						this.facedDown = true;
						ctx.battle.logDetailed(seat, 0, "\u53d1\u52a8\u6280\u80fd\u3010\u9152\u8bd7\u3011(\u559d\u9152)\uff0c\u5c06\u6b66\u5c06\u724c\u7ffb\u9762\uff0c\u80cc\u9762\u671d\u4e0a",
								true, 0, "", "\u9152\u8bd7");
						break;
					case 2:
						this.facedDown = true;
						ctx.battle.logDetailed(seat, 0, "\u53d1\u52a8\u6280\u80fd\u3010\u9152\u8bd7\u3011(\u6551\u547d)\uff0c\u5c06\u6b66\u5c06\u724c\u7ffb\u9762\uff0c\u80cc\u9762\u671d\u4e0a",
								true, 0, "", "\u9152\u8bd7");
						break;
					case 3:
						if (seat == 1 && !ctx.state.autoPlay)
						{
							ctx.battle.promptDecision("\u662f\u5426\u53d1\u52a8\u3010\u9152\u8bd7\u3011(\u53d7\u4f24\u7ffb\u9762)\uff1f");
							if (!ctx.state.confirmed)
								return false;
						}
						this.facedDown = false;
						ctx.battle.logDetailed(seat, 0, "\u53d1\u52a8\u6280\u80fd\u3010\u9152\u8bd7\u3011\uff0c\u5c06\u6b66\u5c06\u724c\u7ffb\u9762\uff0c\u6b63\u9762\u671d\u4e0a",
								true, 0, "", "\u9152\u8bd7");
						break;
					default:
						return false;
					}
					found = true;
				}
			}
			else if (szSkill == "\u843d\u82f1")
			{
				Match ctx = context;
				// index must name a card with the compared suit and an owner of -1, which marks it
				// as not held by any seat.
				if (GameData.heroes[index].suit != "\u6885\u82b1")
					found = false;
				else if (GameData.heroes[index].owner != -1)
					found = false;
				else if (seat == 1 && ctx.ui.lockFlag != 0)
					found = false;
				else
				{
					if (seat == 1 && !ctx.state.autoPlay)
					{
						ctx.battle.promptDecision("\u662f\u5426\u53d1\u52a8\u3010\u843d\u82f1\u3011\uff0c\u6536\u8d77\u6885\u82b1\u724c\uff1f");
						if (!ctx.state.confirmed)
							return false;
					}
					this.addCard(index);
					ctx.battle.logDetailed(seat, 0, "\u53d1\u52a8\u6280\u80fd\u3010\u843d\u82f1\u3011\uff0c\u6536\u6885\u82b1\u724c", true,
							index, "", "\u843d\u82f1");
					found = true;
				}
			}
			else if (szSkill == "\u6743\u8ba1")
			{
				found = false;
				// Runs index times. Each pass may draw one card and then move one hand card into
				// bonusIds.
				while (index > 0)
				{
					Match ctx = context;
					CardInfo slot = findSkill("\u6743\u8ba1");
					boolean gained = false;
					if (slot != null)
					{
						boolean declined = false;
						// The human is asked only while exactly 2 cards are held and the slot is
						// not hidden; other passes proceed without asking.
						if (seat == 1 && !ctx.state.autoPlay && bonusIds.size() == 2 && !slot.hidden)
						{
							ctx.battle.promptDecision("\u662f\u5426\u53d1\u52a8\u3010\u6743\u8ba1\u3011");
							declined = !ctx.state.confirmed;
						}
						if (!declined)
						{
							ctx.battle.cache.drawCards(this, 1);
							ctx.battle.logDetailed(seat, 0,
								"\u53d1\u52a8\u6280\u80fd\u3010\u6743\u8ba1\u3011\uff0c\u6478\u8d771\u5f20\u724c", true, 0, "", "\u6743\u8ba1");
							// 选出作为【权】的手牌
							int card = 0;
							if (seat == 1 && !ctx.state.autoPlay)
							{
								ctx.battle.view.skillName = "\u6743\u8ba1";
								ctx.state.selectedIndex = 0;
								ctx.battle.promptWithWait("\u8bf7\u9009\u53d6\u4f5c\u4e3a\u3010\u6743\u3011\u7684\u624b\u724c");
								if (ctx.state.confirmed)
									card = ctx.state.selectedIndex;
							}
							// When the human makes no choice, cache.chooseCard picks the card.
							if (card == 0)
								card = ctx.battle.cache.chooseHandCard(this);

							int cardId = getSlotCard(card);
							loseCard(card, "\u6743\u8ba1");
							// Once 9 cards are held, the card is still lost from the hand but is
							// not recorded or given an owner.
							if (bonusIds.size() < 9)
							{
								GameData.heroes[cardId].owner = seat;
								bonusIds.add(Integer.valueOf(cardId));
							}
							ctx.battle.logDetailed(seat, 0, "\u6512\u4e86\u4e00\u5f20\u3010\u6743\u3011", false, cardId, "", "");
							gained = true;
						}
					}
					index--;
					// The result is true if any pass gained a card, even if later passes were
					// declined.
					if (gained) found = true;
				}
			}
			else
				found = false;
		}
		return found;
	}

    /*
     * Resolves the challenge round for a card played face down by a seated player. The bluff method
     * goes through the other seats in order via the Match held in context. It asks the human seat
     * through the view, or scores a computer seat from the Action filled by assessCard, and records
     * every challenger. The shared state.challenged flag carries earlier decisions forward to later
     * seats. When the round ends, the real card from GameData settles it: challengers take damage
     * if the card is genuine, or each draw a card if not.
     */

    // Lets the other players challenge a face-down card; returns true when the play does not take effect.
    public final boolean matchesCard(String cardName, int cardIndex, Player other) {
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
        while (seatIndex != seat && match.state.phase == 0) {
            if (match.state.players[seatIndex].hp > 0 && !match.state.players[seatIndex].flagged) {
                Player target = match.state.players[seatIndex];
                boolean verdict = false;
                // The roll is 0 to 99 and is compared with percentage thresholds built from the
                // assessment.
                int roll = new Random().nextInt(100);
                Action probe = new Action();
                if (target.seat == 1 && !match.state.autoPlay) {
                    match.battle.promptDecision("是否质疑？【" + cardName + "】");
                    // The answer is read from state.confirmed after the ask call returns.
                    verdict = match.state.confirmed;
                } else {
                    match.assessCard(target, cardName, probe);
                    int weight = probe.weight;
                    int cap = probe.cap;
                    int minimum = probe.minimum;
                    // With no weight from the assessment, the seat challenges when hostile to this
                    // player, and otherwise only if someone has already challenged.
                    if (weight == 0) {
                        verdict = match.battle.cache.isEnemy(target, this) ? true : match.state.challenged;
                    } else {
                        boolean strongSkill = false;
                        if (cardName == "南蛮入侵") {
                            if (match.battle.cache.isEnemy(target, this)) {
                                if (target.countSkillTokens("杀") == 0 && target.countSkillTokens("无懈可击") == 0)
                                    strongSkill = true;
                            } else if (match.state.challenged && target.countSkillTokens("杀") == 0 && target.countSkillTokens("无懈可击") == 0)
                                strongSkill = true;
                        }
                        if (cardName == "万箭齐发") {
                            if (match.battle.cache.isEnemy(target, this)) {
                                if (target.countSkillTokens("闪") == 0 && target.countSkillTokens("无懈可击") == 0)
                                    strongSkill = true;
                            } else if (match.state.challenged && target.countSkillTokens("闪") == 0 && target.countSkillTokens("无懈可击") == 0)
                                strongSkill = true;
                        }
                        if (cardName == "决斗" && other != null && other.seat == target.seat && !match.battle.cache.canHelp(target, this) && target.countSkillTokens("杀") == 0 && target.countSkillTokens("无懈可击") == 0)
                            strongSkill = true;
                        if (cardName == "杀" && other != null && other.seat == target.seat && !match.battle.cache.canHelp(target, this) && target.countSkillTokens("闪") == 0)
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
                        } else if (target.hp >= 3 && match.battle.cache.isEnemy(target, this) && (cap == 0 || roll * 2 > (weight * 100) / cap)) {
                            verdict = true;
                        } else if (!match.state.challenged) {
                            if (match.battle.cache.isEnemy(target, this)) {
                                if (cap == 0 || roll * 2 > (weight * 100) / cap) verdict = true;
                                else verdict = false;
                            } else if (match.state.challenged && (cap == 0 || roll * 3 > (weight * 100) / cap)) verdict = true;
                            else verdict = false;
                        }
                    }
                }
                if (verdict) {
                    match.battle.logFlagged(seatIndex, 0, "质疑", true);
                    match.state.challenged = true;
                    suspects.add(Integer.valueOf(seatIndex));
                } else {
                    match.battle.logFlagged(seatIndex, 0, "不质疑", true);
                }
            }
            seatIndex++;
            if (seatIndex > 8) seatIndex = 1;
        }
        // Resolved only when at least one seat challenged; the real name and suit come from
        // GameData at cardIndex.
        if (suspects.size() != 0) {
            String realName = GameData.heroes[cardIndex].name;
            String realKind = GameData.heroes[cardIndex].suit;
            if (realName == cardName) {
                match.battle.logCard(seat, 0, "蛊惑的牌为真的" + cardName, false, cardIndex);
                action.reason = "蛊惑";
                // Each challenger takes 1 damage with this action as its source.
                for (int idx = 0; idx < suspects.size(); idx++) match.battle.cache.attackWithPlan(match.state.players[((Integer) suspects.get(idx)).intValue()], null, 1, action);
                if (realKind == "红桃") {
                    match.battle.log(seat, 0, "蛊惑的牌为红桃，且为真，打出或使用有效");
                    // A genuine card of this suit still takes effect despite the challenge, so
                    // false is returned.
                    return false;
                }
                return true;
            }
            match.battle.logCard(seat, 0, "蛊惑的牌为假的" + cardName, false, cardIndex);
            for (int idx = 0; idx < suspects.size(); idx++) {
                match.battle.cache.drawCards(match.state.players[((Integer) suspects.get(idx)).intValue()], 1);
                // Drawing can end the game, in which case the remaining challengers are skipped.
                if (match.state.phase != 0) return true;
                match.battle.log(((Integer) suspects.get(idx)).intValue(), 0, "摸起一张牌");
            }
            return true;
        }
        // With no challenger the play stands, so false is returned.
        match.battle.logCard(seat, 0, "成功蛊惑出牌" + cardName, false, cardIndex);
        return false;
    }

    /*
     * Holds the state of one player seat in a turn-based card game and resolves the skills that seat
     * activates against another player. activateSkill first logs the request, then dispatches on the
     * skill name. Some skills are handed to methods on the shared Match context; the rest are
     * resolved inline by reading and changing this player's fields, the victim's fields and both
     * players' cards. The inline branches share one pattern. Seat 1, unless state.autoPlay is set, is
     * asked through battle prompts, whose answers come back in state.confirmed and the state.selected*
     * fields. Every other seat is decided by battle.cache helpers.
     */

    /**
     * 发动技能
     *
     * @param skillName 技能名
     */
    public final boolean activateSkill(String skillName, Player victim) {
        // Holds the result for branches that fall through to the final return; a skill name
        // matching no branch leaves it false.
        boolean successful = false;
        if (!canTriggerSkill(skillName)) {
            return false;
        }

        // Logged before the dispatch, so an attempt that a branch later refuses, or a name no
        // branch handles, still leaves an entry.
        skills.actionLog.add("\u53d1\u52a8\u6280\u80fd" + skillName);

        if (skillName == "\u53cd\u95f4") {
            successful = context.fanjian(this, victim);
        } else if (skillName == "\u5f3a\u88ad") {
            successful = context.qiangxi(this, victim);
        } else if (skillName == "\u731b\u8fdb") {
            Match resolver = context;
            boolean gameType = resolver.state.debug;

            int totalCards = victim.totalCardCount();
            int handCount = victim.getHandCount();
            // Nothing can be taken from a victim holding no cards at all, so the branch stops
            // before prompting anyone.
            if (totalCards == 0) return false;
            int pickResult;
            // The prompted path asks for confirmation first, then sets pendingAction and focusSeat
            // and marks the victim's mode, so the view knows whose cards may be picked before the
            // selection prompt waits for an answer.
            if (seat == 1 && !resolver.state.autoPlay) {

                resolver.battle.promptDecision("\u662f\u5426\u53d1\u52a8\u3010\u731b\u8fdb\u3011\uff1f");
                if (!resolver.state.confirmed) return false;
                resolver.battle.view.skillName = "\u731b\u8fdb";
                resolver.battle.view.pendingCount = victim.seat;
                victim.setMode("\u731b\u8fdb");

                resolver.battle.promptWithWait("\u731b\u8fdb\uff01\u8bf7\u9009\u62e9\u9700\u8981\u62c6\u9664\u7684\u724c\uff01");
                if (!resolver.state.confirmed) return false;
                pickResult = resolver.state.cardCol;

            } else {
                // The automated path only acts against an enemy; pickCardSlot returning 0 means
                // it found nothing worth taking.
                boolean enabled = resolver.battle.cache.isEnemy(this, victim);
                if (!enabled) return false;
                pickResult = resolver.battle.cache.pickCardSlot(this, victim);
                if (pickResult == 0) return false;
            }

            // 32 stands for "a random card from the hand"
            if (pickResult == 32) {
                // Hand positions are 1-based; with handCount 3, nextInt(3) gives 0 to 2 and adding
                // 1 yields a position from 1 to 3.
                pickResult = 1 + (new Random()).nextInt(handCount);
            }
            // The card id is read before loseCard removes it, because the position no longer
            // refers to that card afterwards and the message needs the id.
            int targetCardId = victim.getSlotCard(pickResult);

            victim.loseCard(pickResult, "\u88ab\u731b\u8fdb");
            resolver.battle.logDetailed(seat, victim.seat,
                    "\u53d1\u52a8\u3010\u731b\u8fdb\u3011\u6280\u80fd\uff0c\u5f03\u6389" + victim.name
                    + "\u7684\u4e00\u5f20\u724c", true, targetCardId, "\u731b\u8fdb", "\u731b\u8fdb");
            successful = true;


        } else if (skillName == "\u53cd\u51fb") {
            Match resolver = context;
            boolean typemode = resolver.state.debug;
            Action action = new Action();
            // The counterattack needs both players alive, the attack card allowed on the victim,
            // and selectDefault to fill action with a usable card; only then is action aimed at
            // the victim and played.
            if (!this.dead && !victim.dead
                    && resolver.battle.cache.canUseCard(this, victim, "\u6740")
                    && resolver.battle.skills.selectDefault(this, victim, "\u6740", action) > 0) {
                action.targetSeat = victim.seat;
                action.target = victim;
                action.reason = "\u53cd\u51fb";

                resolver.battle.log(seat, victim.seat, "\u5bf9" + victim.name + "\u53d1\u52a8\u3010\u53cd\u51fb\u3011");
                resolver.battle.skills.playStrike(this, action);
                successful = true;
            } else {
                successful = false;
            }
        } else if (skillName == "\u70c8\u5203") {
            Match resolver = context;
            boolean isother = resolver.state.debug;

            if (isother) {
                new StringBuilder(String.valueOf(name)).append("\u53d1\u52a8\u70c8\u5203").toString();
            }

            int handCount = getHandCount();
            int victimhandCount = victim.getHandCount();
            // Both players need at least one hand card, because each must put one forward for the
            // comparison.
            if (this.dead || victim.dead) return false;
            if (handCount == 0) return false;
            if (victimhandCount == 0) return false;
            int checkpose;
            // The victim's card is always chosen by chooseDisplayCard, even when the victim is seat
            // 1; only this player's card can come from a prompt.
            if (seat == 1 && !resolver.state.autoPlay) {
                resolver.battle.view.skillName = "\u70c8\u5203\u51fa\u724c";
                resolver.battle.promptWithWait("\u53d1\u52a8\u3010\u70c8\u5203\u3011->\u8bf7\u9009\u62e9\u4e0e\u5bf9\u624b\u62fc\u70b9\u7684\u724c");
                if (!resolver.state.confirmed) return false;
                checkpose = resolver.state.selectedIndex;
            } else {
                boolean enabled = resolver.battle.cache.isEnemy(this, victim);
                if (!enabled) return false;

                checkpose = resolver.battle.cache.chooseDisplayCard(this, victim, "\u70c8\u5203", true, false);
                if (checkpose == 0) return false;
            }

            int mcount = victim.totalCardCount();
            int ecount = victim.getHandCount();
            resolver.battle.logDetailed(seat, victim.seat,
                    "\u5bf9" + victim.name + "\u53d1\u52a8\u3010\u70c8\u5203\u3011\u6280\u80fd\uff01", true, 0,
                    "\u70c8\u5203", "\u70c8\u5203");

            // Both card ids are captured before either loseCard call, since the comparison and the
            // reveal messages need them after the cards leave the hands.
            int mstate = getSlotCard(checkpose);
            int estate = resolver.battle.cache.chooseDisplayCard(victim, this, "\u70c8\u5203\u51fa\u724c", false, false);
            int scooter = victim.getSlotCard(estate);

            loseCard(checkpose, "\u70c8\u5203");
            victim.loseCard(estate, "\u70c8\u5203");

            resolver.battle.logDetailed(seat, 0, "\u6253\u51fa\u7684\u724c\u662f", false, mstate, "", "");
            resolver.battle.logDetailed(victim.seat, 0, "\u6253\u51fa\u7684\u724c\u662f", false, scooter, "", "");
            victim.setMode("");
            // The comparison uses strict greater-than on levelOf, so a tie counts as a loss for
            // the activating player.
            boolean m = resolver.battle.cache.levelOf(mstate) > resolver.battle.cache.levelOf(scooter);
            if (m) {
                resolver.battle.log(seat, 0, "\u4e0e" + victim.name + "\u62fc\u70b9\u8d62\u4e86\uff01");
                int gamecard = victim.totalCardCount();
                int victimcount = victim.getHandCount();
                // Winning against a victim who now holds no cards still reports success; there is
                // simply nothing to take.
                if (gamecard == 0) return true;
                int pool;
                if (seat == 1 && !resolver.state.autoPlay) {
                    resolver.battle.view.skillName = "\u70c8\u5203\u62bd\u724c";
                    resolver.battle.view.pendingCount = victim.seat;
                    victim.setMode("\u70c8\u5203");
                    resolver.battle.promptWithWait("\u8bf7\u9009\u62e9\u8981\u62bd\u53d6\u7684" + victim.name + "\u7684\u724c");
                    // Declining the pick after a win still returns true, because the comparison
                    // already took place and both cards were spent.
                    if (!resolver.state.confirmed) return true;
                    pool = resolver.state.cardCol;
                } else {
                    pool = resolver.battle.cache.pickCardSlot(this, victim);
                }

                // Slots 28 to 31 take the chosen equipment card and show it face up. Any other
                // pick is replaced by a random hand position drawn from the hand size read before
                // the comparison.
                if (pool > 0) {
                    int card = victim.getSlotCard(pool);
                    // 28-31 are the equipment slots, anything else is a hand card
                    switch (pool) {
                        case 28: resolver.battle.logCard(seat, victim.seat, "\u62bd\u53d6" + victim.name + "\u7684\u6b66\u5668", false, card); break;
                        case 29: resolver.battle.logCard(seat, victim.seat, "\u62bd\u53d6" + victim.name + "\u7684\u9632\u5177", false, card); break;
                        case 30: resolver.battle.logCard(seat, victim.seat, "\u62bd\u53d6" + victim.name + "\u7684\u9632\u5fa1\u9a6c", false, card); break;
                        case 31: resolver.battle.logCard(seat, victim.seat, "\u62bd\u53d6" + victim.name + "\u7684\u653b\u51fb\u9a6c", false, card); break;
                        default:
                            pool = (new Random()).nextInt(victimcount) + 1;
                            card = victim.getSlotCard(pool);
                            // The taken hand card is shown only when seat 1 is one of the two
                            // players; otherwise card id 0 is passed so the message reveals
                            // nothing.
                            if (seat == 1 || victim.seat == 1) resolver.battle.logCard(seat, victim.seat, "\u62bd\u53d6" + victim.name + "\u7684\u624b\u724c", false, card); else resolver.battle.logCard(seat, victim.seat, "\u62bd\u53d6" + victim.name + "\u7684\u624b\u724c", false, 0);
                            break;
                    }
                    // The card leaves the victim before it is added to this player, so it is never
                    // held by both at once.
                    victim.loseCard(pool, "\u70c8\u5203");
                    addCard(card);
                }
                resolver.battle.cache.pause(500);
            } else {
                resolver.battle.log(seat, 0, "\u4e0e" + victim.name + "\u62fc\u70b9\u6ca1\u8d62^_^");
                resolver.battle.cache.pause(500);
            }
            successful = true;
        } else if (skillName == "\u521a\u70c8") {
            Match resolver = context;
            int victimCount = victim.getHandCount();
            Action action = new Action();
            if (this.canAct) {
                if (this.dead || victim.dead) return false;

                // Seat 1 only confirms; the automated path refuses against a friend. useCard
                // and the message both come before the judgment, so a failed judgment still leaves
                // them recorded and returns false.
                if (seat == 1 && !resolver.state.autoPlay) {
                    resolver.battle.promptDecision("\u662f\u5426\u5bf9" + victim.name + "\u53d1\u52a8\u3010\u521a\u70c8\u3011\uff1f");
                    if (!resolver.state.confirmed) return false;
                } else {
                    boolean friendly = resolver.battle.cache.canHelp(this, victim);
                    if (friendly) return false;
                }
                resolver.battle.cache.useCard(this, victim, "\u521a\u70c8");
                resolver.battle.logDetailed(seat, victim.seat,
                        "\u5bf9" + victim.name + "\u53d1\u52a8\u6280\u80fd\u3010\u521a\u70c8\u3011", true, 0,
                        "\u521a\u70c8", "\u521a\u70c8");
                boolean judged = resolver.battle.cache.resolveClaim(this, "\u521a\u70c8", victim);
                if (!judged) return false;
                action.reason = "\u521a\u70c8";
                // A victim with fewer than two hand cards cannot pay the two-card discard, so
                // damage is dealt straight away.
                if (victimCount < 2) {
                    resolver.battle.cache.attackWithPlan(victim, this, 1, action);
                } else if (victim.seat == 1 && !resolver.state.autoPlay) {
                    resolver.battle.view.skillName = "\u88ab\u521a\u70c8";
                    resolver.battle.promptWithWait("\u8bf7\u4e22\u5f03\u7684\u4e24\u5f20\u624b\u724c\uff0c\u5426\u5219\u5c06\u6389\u8840");
                    // If seat 1 declines or cancels the discard prompt, the victim takes 1 damage
                    // instead; confirming discards exactly the cards recorded in selectedCards.
                    if (!resolver.state.confirmed) {
                        resolver.battle.cache.attackWithPlan(victim, this, 1, action);
                    } else {
                        victim.playCardsAnimated("\u88ab\u521a\u70c8\u5f03\u724c", resolver.state.selectedCards);
                    }
                } else if (victim.canTriggerSkill("\u5929\u9999") && victim.findCard("\u7ea2\u6843", "\u9ed1\u6843") > 0) {
                    resolver.battle.cache.attackWithPlan(victim, this, 1, action);
                } else if (victim.countSkillTokens("\u6843") == 0) {
                    resolver.battle.cache.discardCards(victim, 2);
                } else {
                    resolver.battle.cache.attackWithPlan(victim, this, 1, action);
                }
                successful = true;
            }
        } else if (skillName == "\u65ad\u80a0") {
            Match resolver = context;
            // Clearing canAct on the victim stops it from later using the judge-and-damage branch,
            // whose checks depend on that flag.
            victim.canAct = false;
            Player target = victim;
            resolver.battle.logDetailed(seat, victim.seat,
                    "\u88ab\u6740\u6b7b\uff0c\u5bf9\u624b" + victim.name + "\u88ab\u3010\u65ad\u80a0\u3011", true, 0, "",
                    "\u65ad\u80a0");
            // Only a victim with the named skill discards its surplus cards here; if its hp is 0
            // or below afterwards and canSaveFromDying fails, settleDeath runs with no killer.
            if (target.canTriggerSkill("\u4e0d\u5c48")) {
                target.discardSurplusCard();
                if (target.hp <= 0) {
                    boolean ok = resolver.battle.cache.canSaveFromDying(target, (Player) null);
                    if (!ok) {
                        resolver.battle.cache.settleDeath(target, (Player) null, false);
                    }
                }
            }

            // A victim with this skill has faction2 and title reset from its own GameData.heroes2
            // entry, chosen by rank.
            if (target.canTriggerSkill("\u5316\u8eab")) {
                target.faction2 = GameData.heroes2[target.heroId].faction;
                target.title = GameData.heroes2[target.heroId].gender;
            }

            successful = true;
        } else if (skillName == "\u66b4\u8650") {
            Match resolver = context;

            if (resolver.state.mode == 33) return false;
            if (victim.dead) return false;

            if (victim.faction2 != "\u7fa4") return false;
            // The skill never applies to the activating player itself.
            if (victim.seat == seat) return false;
            if (victim.seat == 1 && !resolver.state.autoPlay) {
                resolver.battle.promptDecision("\u4e3b\u516c\u8463\u5353\u3010\u66b4\u8650\u3011\uff0c\u662f\u5426\u8fdb\u884c\u5224\u5b9a\uff1f(\u9ed1\u6843\u4e3b\u516c\u56de\u8840)");
                if (!resolver.state.confirmed) return false;
            } else {
                // An automated victim goes ahead when it is a friend of this player. Otherwise it
                // goes ahead only if it has the named skill and this player's hp equals maxHp.
                boolean success = resolver.battle.cache.canHelp(victim, this);
                if (!success) {
                    if (!victim.hasActiveSkill("\u9b3c\u9053")) return false;
                    if (hp != maxHp) return false;
                }
            }

            // The judgment is made for the victim; only a successful result heals this player by
            // 1, but the activation counts as successful either way.
            boolean enabled = resolver.battle.cache.resolveClaim(victim, "\u66b4\u8650", this);
            if (enabled) {
                this.heal(victim, 1, true);
            }
            successful = true;
        } else if (skillName == "\u6311\u8845") {
            successful = context.tiaoXin(this, victim);
        } else if (skillName == "\u4eab\u4e50") {
            Match resolver = context;
            Action m = new Action();
            resolver.battle.logDetailed(seat, 0, "\u89e6\u53d1\u6280\u80fd\u3010\u4eab\u4e50\u3011", true, 0, "", "\u4eab\u4e50");
            // findCardIndex returns 0 when the victim holds no card of the requested type, and
            // then the skill's effect stands without any choice being offered.
            int target = victim.findCardIndex("\u57fa\u672c\u724c", m);


            if (target == 0) {
                resolver.battle.log(victim.seat, 0, "\u653e\u5f03\u4e22\u5f03\u989d\u5916\u57fa\u672c\u724c\uff0c\u8be5\u6740\u65e0\u6548");
                successful = true;
            } else {
                int pool;
                if (victim.seat == 1 && !resolver.state.autoPlay) {
                    pool = 0;
                    resolver.battle.view.skillName = "\u7834\u4eab\u4e50";
                    resolver.battle.promptWithWait("\u8bf7\u5f03\u4e00\u5f20\u57fa\u672c\u724c\uff0c\u7834\u4eab\u4e50");
                    if (resolver.state.confirmed) pool = resolver.state.selectedIndex;
                } else {
                    // An automated victim picks a card by label but gives up the discard unless
                    // this player is its enemy.
                    pool = victim.pickCardByLabel("\u57fa\u672c\u724c", m, "\u6843");
                    boolean ok = resolver.battle.cache.isEnemy(victim, this);
                    if (!ok) pool = 0;
                }

                if (pool == 0) {
                    resolver.battle.log(victim.seat, 0, "\u653e\u5f03\u4e22\u5f03\u989d\u5916\u57fa\u672c\u724c\uff0c\u8be5\u6740\u65e0\u6548");
                    successful = true;
                } else {
                    int card = victim.getSlotCard(pool);
                    resolver.battle.logCard(victim.seat, 0, "\u5f03\u57fa\u672c\u724c\u7834\u4eab\u4e50", true, card);
                    victim.loseCard(pool, "\u7834\u4eab\u4e50");
                    // Returns false when the victim pays the discard, which signals that the
                    // effect was broken; true means it still holds.
                    successful = false;
                }
            }
        } else if (skillName == "\u8865\u76ca") {
            Match resolver = context;
            int count = victim.getHandCount();
            Action action = new Action();
            // Proceeds only for a victim at 0 hp or below who still holds at least one hand card.
            if ((count == 0) || (victim.hp > 0)) return false;
            if (seat == 1 && !resolver.state.autoPlay) {
                resolver.battle.promptDecision("\u662f\u5426\u5bf9" + victim.name + "\u53d1\u52a8\u3010\u8865\u76ca\u3011\uff1f");
                if (!resolver.state.confirmed) return false;
            } else {
                boolean enabled = resolver.battle.cache.canHelp(this, victim);
                if (!enabled) return false;
            }
            int toDraw;
            // When the victim is this player, the shown card is chosen by prompt or by label
            // search and 0 aborts; for anyone else a random hand position from 1 to count is used.
            if (seat == victim.seat) {
                if (seat == 1 && !resolver.state.autoPlay) {
                    resolver.battle.view.skillName = "\u8865\u76ca";
                    resolver.battle.promptTimed("\u8bf7\u9009\u62e9\u60a8\u8981\u5c55\u793a\u7684\u724c");
                    if (!resolver.state.confirmed) return false;
                    toDraw = resolver.state.selectedIndex;
                } else {
                    toDraw = findCardIndex("\u653b\u51fb\u9a6c", action);
                    if (toDraw == 0) toDraw = findCardIndex("\u6b66\u5668", action);
                    if (toDraw == 0) toDraw = findCardIndex("\u9632\u5fa1\u9a6c", action);
                    if (toDraw == 0) toDraw = findCardIndex("\u9632\u5177", action);
                    if (toDraw == 0) toDraw = findCardIndex("\u9526\u56ca\u724c", action);
                    if (toDraw == 0) return false;
                }
            } else {
                toDraw = (new Random()).nextInt(count) + 1;
            }

            // The card id and its type name are both read before any loseCard call, while the
            // position still refers to the shown card.
            int toDeck = victim.getSlotCard(toDraw);

            resolver.battle.logDetailed(seat, victim.seat,
                    "\u53d1\u52a8\u6280\u80fd\u3010\u8865\u76ca\u3011\uff0c\u5c55\u793a\u4e86" + victim.name
                    + "\u7684\u4e00\u5f20\u624b\u724c", true, toDeck, "\u8865\u76ca", "\u8865\u76ca");
            String victimtype = victim.cardType(toDraw);

            // Only a card that is not of the basic type is discarded and heals the victim by 1; a
            // basic card stays in the hand and nothing else happens.
            if (victimtype != "\u57fa\u672c\u724c") {
                resolver.battle.logDetailed(victim.seat, 0, "\u5f03\u6389\u8fd9\u5f20\u624b\u724c\uff0c\u5e76\u56de\u88401\u70b9", false, toDeck,
                        "\u56de\u8840", "");
                victim.heal(this, 1, false);
                victim.loseCard(toDraw, "\u8865\u76ca");
            }

            successful = true;
        } else if (skillName == "\u51b2\u9635") {
            Match resolver = context;
            int handCount = victim.getHandCount();
            if (handCount == 0) return false;

            if (seat == 1 && !resolver.state.autoPlay) {
                resolver.battle.promptDecision("\u662f\u5426\u53d1\u52a8\u6280\u80fd\u3010\u51b2\u9635\u3011\uff1f");
                if (!resolver.state.confirmed) return false;
            } else {
                boolean enabled = resolver.battle.cache.isEnemy(this, victim);
                if (!enabled) return false;
            }
            // A fresh hand count is read for the random position, so with 4 cards positions 1 to 4
            // are possible; the card is removed from the victim before this player receives it.
            int random = (new Random()).nextInt(victim.getHandCount()) + 1;
            int gcard = victim.getSlotCard(random);

            resolver.battle.logDetailed(seat, victim.seat,
                    "\u53d1\u52a8\u3010\u51b2\u9635\u3011\uff0c\u83b7\u5f97" + victim.name + "\u4e00\u5f20\u624b\u724c",
                    false, 0, "", "\u51b2\u9635");

            victim.loseCard(random, "\u88ab\u987a");
            addCard(gcard);
            resolver.battle.cache.pause(resolver.ui.aiWaitCycle);

            successful = true;
        } else if (skillName == "\u5b8c\u6740") {
            Match resolver = context;
            // Already finished means the effect is active, so the branch reports success without
            // spending a charge or showing the message again.
            if (this.finished) return true;
            // Only a player with this skill is asked, or checked by the automated path, and spends
            // one enduranceCount; without it the effect is applied at once.
            if (hasActiveSkill("\u6781\u7565")) {
                if (this.enduranceCount == 0) return false;
                if (seat == 1 && !resolver.state.autoPlay) {
                    resolver.battle.promptDecision("\u662f\u5426\u53d1\u52a8\u3010\u5b8c\u6740\u3011\uff1f");
                    if (!resolver.state.confirmed) return false;
                } else {
                    int alive = resolver.battle.cache.countAlive();
                    // The automated path declines when exactly two players remain alive.
                    if (alive == 2) return false;
                    boolean worth = resolver.battle.cache.isWorthUsing(this, victim);
                    if (!worth) return false;
                }
                this.enduranceCount--;
            }
            resolver.battle.logDetailed(seat, 0, "\u53d1\u52a8\u6280\u80fd\u3010\u5b8c\u6740\u3011", true, 0, "", "\u5b8c\u6740");
            this.finished = true;
            successful = true;
        } else if (skillName == "\u667a\u611a") {
            successful = context.zhiYu(this, victim);
        } else if (skillName == "\u65e0\u524d") {
            Match resolver = context;
            rageMarks -= 2; if (rageMarks < 0) rageMarks = 0;
            // Sets response and skill flags on the victim and marks this player as bypassed before
            // tryEquip is called; the messages follow these state changes.
            victim.canRespond = true;
            victim.canUseSkill = true;
            this.bypassed = true;
            this.tryEquip(20);

            resolver.battle.logDetailed(seat, victim.seat,
                    "\u5bf9" + victim.name
                    + "\u53d1\u52a8\u6280\u80fd\u3010\u65e0\u524d\u3011(\u4e22\u5f03\u4e862\u4e2a[\u66b4\u6012]\u6807\u8bb0)",
                    false, 0, "", "\u65e0\u524d");

            resolver.battle.logFlagged(seat, 0,
                    "\u83b7\u5f97\u4e86\u6280\u80fd\u3010\u65e0\u53cc\u3011\uff0c" + victim.name
                    + "\u7684\u9632\u5177\u65e0\u6548\u4e86\uff01", true);
            successful = true;
        } else if (skillName == "\u653b\u5fc3") {
            successful = context.gongXin(this, victim);
        } else if (skillName == "\u8ffd\u5fc6") {
            successful = context.zhuiYi(this, victim);
        } else if (skillName == "\u7834\u519b") {
            Match resolver = context;
            // The number of cards drawn is the victim's hp clamped to 0..5: hp 7 draws 5, and hp
            // -1 draws none.
            int handCount2 = victim.hp;
            if (handCount2 < 0) handCount2 = 0;
            if (handCount2 > 5) handCount2 = 5;
            if (seat == 1 && !resolver.state.autoPlay) {
                resolver.battle.promptDecision("\u662f\u5426\u53d1\u52a8\u3010\u7834\u519b\u3011\uff1f");
                if (!resolver.state.confirmed) return false;
            } else {
                // Against an enemy the automated path acts only on a victim that is not facedDown,
                // with at most 2 hp and at most 2 hand cards. For a friend it needs either
                // facedDown already set or at least 3 hp. Anyone else is refused.
                boolean enabled = resolver.battle.cache.isEnemy(this, victim);
                if (enabled) {
                    if (victim.facedDown) return false;
                    if (handCount2 > 2) return false;
                    int handCount = victim.getHandCount();
                    if (handCount > 2) return false;
                } else {
                    if (!resolver.battle.cache.canHelp(this, victim)) return false;
                    if (!(victim.facedDown) && handCount2 < 3) return false;
                }
            }

            if (handCount2 > 0) resolver.battle.cache.drawCards(victim, handCount2);
            // Passes the opposite of the victim's current facedDown value, so a face-down victim
            // is turned back and a face-up one is turned over.
            victim.setFaceDown(!victim.facedDown);

            resolver.battle.logDetailed(seat, victim.seat,
                    "\u53d1\u52a8\u6280\u80fd\u3010\u7834\u519b\u3011\uff0c" + victim.name + "\u6478" + handCount2
                    + "\u5f20\u724c\uff0c\u5e76\u7ffb\u9762", true, 0, "", "\u7834\u519b");

            successful = true;
        } else if (skillName == "\u9882\u8bcd") {
            Match resolver = context;

            int handCount = victim.getHandCount();

            // Compares hand size with hp floored at 0. With hp 3 and 1 card the victim draws two;
            // with hp 1 and 4 cards it discards two; when they are equal nothing happens.
            int handCount2 = victim.hp;
            if (handCount2 < 0) handCount2 = 0;
            if (handCount2 == handCount) return false;
            if (handCount < handCount2) {
                resolver.battle.logDetailed(seat, victim.seat,
                        "\u53d1\u52a8\u6280\u80fd\u3010\u9882\u8bcd\u3011\uff0c\u4ee4" + victim.name
                        + "\u6478\u4e24\u5f20\u724c", true, 0, "", "\u9882\u8bcd");
                resolver.battle.cache.drawCards(victim, 2);
            } else {
                resolver.battle.logDetailed(seat, victim.seat,
                        "\u53d1\u52a8\u6280\u80fd\u3010\u9882\u8bcd\u3011\uff0c\u4ee4" + victim.name
                        + "\u5f03\u7f6e\u4e24\u5f20\u724c", true, 0, "", "\u9882\u8bcd");
                int index = victim.totalCardCount();
                // A victim holding two cards or fewer loses all of them at random, with no prompt.
                if (index <= 2) {
                    victim.discardRandomCards(index, "\u88ab\u9882\u8bcd");
                } else {
                    if (victim.seat == 1 && !resolver.state.autoPlay) {
                        resolver.battle.view.skillName = "\u88ab\u9882\u8bcd";
                        resolver.battle.promptWithWait("\u8bf7\u9009\u62e9\u5f03\u7f6e\u7684\u4e24\u5f20\u724c");
                        // If seat 1 declines or cancels the selection, two cards are discarded at
                        // random instead.
                        if (resolver.state.confirmed) {
                            victim.playCardsAnimated("\u88ab\u9882\u8bcd", resolver.state.selectedCards);
                        } else {
                            victim.discardRandomCards(2, "\u88ab\u9882\u8bcd");
                        }
                    } else {
                        victim.discardRandomCards(2, "\u88ab\u9882\u8bcd");
                    }
                }
            }
            // Set whenever the skill took effect, whether the victim drew or discarded.
            victim.immune = true;
            successful = true;
        } else if (skillName == "\u5830\u5b88") {
            Match resolver = context;
            // The equipment count is read before the slots are emptied; if it were read afterwards
            // it would always be zero, and with three items equipped the victim draws 4.
            int index = victim.countEquipSlots();
            resolver.battle.logDetailed(seat, victim.seat, "\u5bf9" + victim.name + "\u53d1\u52a8\u6280\u80fd\u3010\u5830\u5b88\u3011", true, 0, "",
                    "\u5830\u5b88");
            if (victim.weaponSlot > 0) {
                resolver.battle.logDetailed(victim.seat, 0, "\u4e22\u5f03\u6b66\u5668", false, victim.weaponSlot, "", "");
                // Each occupied slot has its card shown and is then emptied through its fixed slot
                // number, 28 to 31 in the same order as the fields.
                victim.loseCard(28, "\u5830\u5b88");
            }
            if (victim.armorSlot2 > 0) {
                resolver.battle.logDetailed(victim.seat, 0, "\u4e22\u5f03\u9632\u5177", false, victim.armorSlot2, "", "");
                victim.loseCard(29, "\u5830\u5b88");
            }
            if (victim.armorCount > 0) {
                resolver.battle.logDetailed(victim.seat, 0, "\u4e22\u5f03\u9632\u5fa1\u9a6c", false, victim.armorCount, "", "");
                victim.loseCard(30, "\u5830\u5b88");
            }
            if (victim.armorLevel > 0) {
                resolver.battle.logDetailed(victim.seat, 0, "\u4e22\u5f03\u653b\u51fb\u9a6c", false, victim.armorLevel, "", "");
                victim.loseCard(31, "\u5830\u5b88");
            }
            resolver.battle.cache.drawCards(victim, index + 1);
            resolver.battle.logDetailed(victim.seat, 0, "\u6478\u8d77" + (index + 1) + "\u5f20\u724c", true, 0, "", "");
            // The count is recorded on the activating player, not on the victim whose equipment
            // was cleared.
            this.incrementCardCount("\u5830\u5b88");
            successful = true;
        } else if (skillName == "\u5371\u57ce") {
            successful = context.weiCheng(this, victim);
        }

        // Branches that delegate to context return whatever that method returned; inline branches
        // return their own result, and early refusals return before this line.
        return successful;
    }

    /*
     * Resolves an active skill that a seated player uses on a target. playSkill first checks
     * canTriggerSkill and logs the skill. It then dispatches on the skill name, either to a Match
     * helper or to an inline routine. Inline routines move cards through getSlotCard, loseCard and
     * addCard, write to the shared GameFlow log, and ask CardResolver for draws, damage, judgments, distance
     * and allegiance. Seat 1 outside auto mode is asked through prompt calls whose answers come back
     * in GameState fields such as confirmed and chosenCard; other seats decide by CardResolver checks.
     */

	/**
	 * Returns true when the skill counts as used and false when it is refused. index is usually a
	 * slot passed to getSlotCard, but 狂骨 reads it as a heal amount, 恩怨 and 郄縠 as a mode, and 排异 as
	 * a position in bonusIds.
	 */
	public final boolean playSkill(String name, Player target, int index) {
		if (!canTriggerSkill(name)) {
			return false;
		}
		// The log line is added once canTriggerSkill passes, so branches that later refuse, and
		// unknown names, are still logged.
		this.skills.actionLog.add("发动技能" + name);
		if (name == "天义") {
			return this.context.useTianyi(this, target, index);
		}
		if (name == "驱虎") {
			return this.context.useQuhu(this, target, null, index);
		}
		if (name == "陷阵") {
			Match ctx = this.context;
			// The card id is read before loseCard empties the slot, because the reveal below still
			// needs it.
			int id = this.getSlotCard(index);
			ctx.battle.logDetailed(this.seat, target.seat, "对" + target.name + "发动【陷阵】技能！", true, 0, "", "陷阵");
			int targetSlot = ctx.battle.cache.chooseDisplayCard(target, this, "被陷阵", false, false);
			int targetId = target.getSlotCard(targetSlot);
			this.loseCard(index, "陷阵");
			target.loseCard(targetSlot, "被陷阵");
			ctx.battle.logDetailed(this.seat, 0, "打出的牌是", false, id, "", "");
			ctx.battle.logDetailed(target.seat, 0, "打出的牌是", true, targetId, "", "");
			this.incrementCardCount("陷阵");
			ctx.battle.cache.useCard(this, target, "陷阵");
			target.setMode("");
			// A tie counts as a loss: points of 7 against 7 set killBlocked instead of pierceSeat.
			if (CardResolver.levelOf(id) > CardResolver.levelOf(targetId)) {
				ctx.battle.log(this.seat, 0, "与" + target.name + "拼点赢了！");
				ctx.battle.log(this.seat, 0, "无视" + target.name + "的距离和防具");
				this.pierceSeat = target.seat;
			} else {
				ctx.battle.logDetailed(this.seat, 0, "与" + target.name + "拼点没赢！不能再用【杀】", true, 0, "", "");
				this.killBlocked = true;
			}
			return true;
		}
		if (name == "青囊") {
			return this.context.useQingnang(this, target, index);
		}
		if (name == "强袭") {
			return this.context.qiangxiWithCard(this, target, index);
		}
		if (name == "天义") {
			return this.context.useTianyi(this, target, index);
		}
		if (name == "颂威") {
			Match ctx = this.context;
			// Mode 33 refuses the skill outright.
			if (ctx.state.mode == 33) {
				return false;
			}
			if (target.kingdom != "魏") {
				return false;
			}
			if (target.seat == this.seat) {
				return false;
			}
			String suit = target.suitOfCard(index);
			// Only club or spade cards give a draw; any other suit still returns true with nothing
			// drawn.
			if (suit == "梅花" || suit == "黑桃") {
				// Seat 1 answers a yes or no prompt; other seats give the draw only when CardResolver
				// finds them friendly to this player.
				if (target.seat == 1 && !ctx.state.autoPlay) {
					ctx.battle.promptDecision("曹丕主公要你颂威，让他摸起一张牌？");
					if (ctx.state.confirmed && ctx.battle.cache.drawCards(this, 1)) {
						ctx.battle.logDetailed(this.seat, 0, "发动技能【颂威】，摸起一张牌", true, 0, "颂威", "颂威");
					}
				} else if (ctx.battle.cache.canHelp(target, this) && ctx.battle.cache.drawCards(this, 1)) {
					ctx.battle.logDetailed(this.seat, 0, "发动技能【颂威】，摸起一张牌", true, 0, "颂威", "颂威");
				}
			}
			return true;
		}
		if (name == "直谏") {
			Match ctx = this.context;
			int id = this.getSlotCard(index);
			String type = GameData.heroes[id].type;
			ctx.battle.logDetailed(this.seat, target.seat, "发动【直谏】，把" + type + "给" + target.name + "装上", true, id, "", "直谏");
			this.loseCard(index, "直谏");
			// The card's kind picks the equipment field; any kind other than weapon, armor or
			// defense horse goes to armorLevel.
			if (type == "武器") {
				target.weaponSlot = id;
			} else if (type == "防具") {
				target.armorSlot2 = id;
			} else if (type == "防御马") {
				target.armorCount = id;
			} else {
				target.armorLevel = id;
			}
			// Ownership moves to the target's seat, matching the new equipment field.
			GameData.heroes[id].owner = target.seat;
			ctx.battle.cache.drawCards(this, 1);
			// The draw message is skipped while phase is nonzero, but the skill still
			// counts as used.
			if (ctx.state.phase != 0) {
				return true;
			}
			ctx.battle.log(this.seat, 0, "摸起一张牌");
			return true;
		}
		if (name == "黄天") {
			Match ctx = this.context;
			if (ctx.state.mode == 33) {
				return false;
			}
			ctx.battle.cache.useCard(this, target, "救命");
			int id = this.getSlotCard(index);
			String name2 = GameData.heroes[id].name;
			this.loseCard(index, "黄天");
			target.addCard(id);
			ctx.battle.logDetailed(this.seat, target.seat, "将【" + name2 + "】送给" + target.name + "(黄天)！好恐怖", true, id, "", "黄天");
			this.incrementCardCount("黄天");
			// Only a 闪 sets dodgeSeat and calls addHeat on the receiver; any other card ends here.
			if (name2 != "闪") {
				return true;
			}
			this.dodgeSeat = target.seat;
			target.addHeat();
			return true;
		}
		if (name == "制霸") {
			return this.context.useZhiba(this, target, index);
		}
		if (name == "狂骨") {
			Match ctx = this.context;
			if (ctx.state.debug) {
				String text = this.name + "发动狂骨";
			}
			if (this.dying) {
				return false;
			}
			if (this.hp >= this.maxHp) {
				return false;
			}
			if (ctx.battle.cache.distance(this, target) > 1) {
				return false;
			}
			// The heal is capped at the missing health: with hp 2, maxHp 4 and index 3, the amount
			// becomes 2.
			int maxHp = index;
			if (this.hp + maxHp > this.maxHp) {
				maxHp = this.maxHp - this.hp;
			}
			ctx.battle.logDetailed(this.seat, 0, "发动技能【狂骨】，回血" + maxHp + "点", true, 0, "", "狂骨");
			heal(this, maxHp, false);
			return true;
		}
		if (name == "离魂") {
			return this.context.useLihun(this, target, index);
		}
		if (name == "潜袭") {
			Match ctx = this.context;
			// A dying target is refused only when its maxHp has already reached zero or less.
			if (target.dying) {
				if (target.maxHp <= 0) {
					return false;
				}
			}
			if (ctx.battle.cache.distance(this, target) > 1) {
				return false;
			}
			if (this.seat == 1 && !ctx.state.autoPlay) {
				ctx.battle.promptDecision("是否发动【潜袭】");
				if (!ctx.state.confirmed) {
					return false;
				}
			} else if (!ctx.battle.cache.isEnemy(this, target)) {
				return false;
			} else if (target.hp <= 1) {
				return false;
			} else if (index > 1) {
				return false;
			}
			ctx.battle.logDetailed(this.seat, target.seat, "对" + target.name + "发动技能【潜袭】", false, 0, "", "潜袭");
			ctx.battle.cache.useCard(this, target, "潜袭");
			// The event fires before the judgment, so a failed judgment returns false after
			// useCard has already run.
			if (ctx.battle.cache.resolveClaim(this, "潜袭", target)) {
				target.loseMaxHp();
				return true;
			}
			return false;
		}
		if (name == "归心") {
			return this.context.useGuixin(this, target, index);
		}
		if (name == "明策") {
			return this.context.useMingce(this, target, index);
		}
		if (name == "恩怨") {
			Match ctx = this.context;
			if (this.seat == 1) {
				if (ctx.ui.lockFlag != 0) {
					return false;
				}
			}
			// Mode 1 lets the target draw one card; mode 2 makes the target hand over a heart card
			// or lose 1 health.
			if (index == 1) {
				ctx.battle.logDetailed(this.seat, target.seat, "触发技能【恩怨】", false, 0, "", "恩怨_恩");
				ctx.battle.cache.drawCards(target, 1);
				ctx.battle.logFlagged(target.seat, 0, "摸起一张牌", true);
				return true;
			}
			if (index != 2) {
				return false;
			}
			ctx.battle.logDetailed(this.seat, target.seat, "触发技能【恩怨】", false, 0, "", "恩怨_怨");
			boolean flag = false;
			// A positive result is a hand slot holding a heart card.
			int id = target.findCard("红桃", "");
			if (id > 0) {
				if (target.seat == 1 && !ctx.state.autoPlay) {
					ctx.battle.view.skillName = "被恩怨";
					ctx.battle.promptWithWait("请选择给对方的恩怨牌");
					if (ctx.state.confirmed) {
						flag = true;
						id = ctx.state.selectedIndex;
					}
				} else if (ctx.battle.cache.canHelp(target, this)) {
					flag = true;
				} else {
					// A target that is not friendly searches again with the exclusion arguments,
					// so it may end with no eligible card and take the health loss.
					id = target.findCardExcludingOwn("红桃", "", "桃", "");
					if (id > 0) {
						flag = true;
					}
				}
			}
			// id is a slot here, so the card id is fetched before loseCard clears it.
			if (id > 0 && flag) {
				int id2 = target.getSlotCard(id);
				ctx.battle.logCard(target.seat, this.seat, "交给" + this.name + "一张红桃手牌", true, id2);
				target.loseCard(id, "恩怨");
				this.addCard(id2);
				return true;
			}
			Action rr = new Action();
			rr.label = "恩怨";
			// The Action carries the skill label into attackWithPlan, which gets no damage source.
			ctx.battle.cache.attackWithPlan(target, null, 1, rr);
			return true;
		}
		if (name == "眩惑") {
			Match ctx = this.context;
			int id = this.getSlotCard(index);
			Action action = new Action();
			if (this.seat == 1) {
				if (ctx.ui.lockFlag != 0) {
					return false;
				}
			}
			ctx.battle.logDetailed(this.seat, target.seat, "对" + target.name + "发动技能【眩惑】", true, id, "", "眩惑");
			this.loseCard(index, "眩惑");
			// The user's card goes to the target first; the user then takes one card back from the
			// target.
			target.addCard(id);
			int ty = 0;
			if (this.seat == 1 && !ctx.state.autoPlay) {
				ctx.battle.view.skillName = "眩惑拿牌";
				ctx.battle.view.pendingCount = target.seat;
				ctx.battle.promptWithWait("请选择您要获取的牌");
				if (ctx.state.confirmed) {
					ty = ctx.state.cardCol;
				}
			}
			// A value of 0 means no choice came from the prompt, so CardResolver picks the slot.
			if (ty == 0) {
				ty = ctx.battle.cache.pickCardSlot(this, target);
			}
			if (ty > 0) {
				int taken = target.getSlotCard(ty);
				// slots 28-31 hold equipment, 32 means a random hand card
				switch (ty) {
					case 28:
						ctx.battle.logCard(this.seat, target.seat, "抽取" + target.name + "的武器", false, taken);
						break;
					case 29:
						ctx.battle.logCard(this.seat, target.seat, "抽取" + target.name + "的防具", false, taken);
						break;
					case 30:
						ctx.battle.logCard(this.seat, target.seat, "抽取" + target.name + "的防御马", false, taken);
						break;
					case 31:
						ctx.battle.logCard(this.seat, target.seat, "抽取" + target.name + "的攻击马", false, taken);
						break;
					case 32:
						int n1 = target.getHandCount();
						// Slot 32 is replaced by a random hand slot from 1 to the hand count: with
						// 3 cards, ty becomes 1, 2 or 3.
						ty = new Random().nextInt(n1) + 1;
						taken = target.getSlotCard(ty);
						if (this.seat == 1 || target.seat == 1) {
							// The card id is shown only when seat 1 takes part; otherwise 0 keeps
							// it hidden.
							ctx.battle.logCard(this.seat, target.seat, "抽取" + target.name + "的手牌", false, taken);
						} else {
							ctx.battle.logCard(this.seat, target.seat, "抽取" + target.name + "的手牌", false, 0);
						}
						break;
					default:
						// Any other slot ends the skill without taking a card or calling
						// incrementCardCount.
						return true;
				}
				target.loseCard(ty, "眩惑拿牌");
				// chooseTarget decides whether the taken card is passed on; if so, action.target
				// receives it.
				boolean z6 = this.chooseTarget(target, taken, action);
				if (z6) {
					Player tar = action.target;
					tar.addCard(taken);
					ctx.battle.logFlagged(this.seat, target.seat, "将获得的牌送给" + tar.name, true);
				} else {
					this.addCard(taken);
					ctx.battle.logFlagged(this.seat, 0, "将获得的牌收归己有", true);
				}
			}
			this.incrementCardCount("眩惑");
			return true;
		}
		if (name == "排异") {
			Match ctx = this.context;
			int id = (Integer) this.bonusIds.get(index);
			// The target is kept in the 排异 mode for the draw and the damage, then cleared at the
			// end.
			target.setMode("排异");
			String text = "对" + target.name + "发动技能【排异】";
			ctx.battle.logDetailed(this.seat, target.seat, text, true, id, "排异", "排异");
			id = (Integer) this.bonusIds.get(index);
			// The card is given owner -1 and dropped from bonusIds before the target draws.
			GameData.heroes[id].owner = -1;
			this.bonusIds.remove(index);
			ctx.battle.cache.drawCards(target, 2);
			// Damage happens only if the target now holds more hand cards than the user and has no
			// defenseBonus: 5 against 3 deals 1 damage.
			if (target.getHandCount() > this.getHandCount() && target.defenseBonus == 0) {
				ctx.battle.logDetailed(target.seat, 0, "摸两张牌，将受1点伤害", true, 0, "", "");
				ctx.battle.cache.attackWithText(target, this, 1, "排异");
			} else {
				ctx.battle.logDetailed(target.seat, 0, "摸两张牌", true, 0, "", "");
			}
			this.incrementCardCount("排异");
			target.setMode("");
			return true;
		}
		if (name == "郄縠") {
			Match ctx = this.context;
			int id = 0;
			int n1 = this.getHandCount();
			this.totalCardCount();
			// Mode 1 discards a basic card so the target draws two; any other mode discards a
			// non-basic card so the target discards two.
			if (index == 1) {
				if (this.countCardsOfType("基本牌", false) == 0) {
					return false;
				}
				if (this.seat == 1 && !ctx.state.autoPlay) {
					ctx.battle.promptDecision("是否发动【郄縠】?");
					if (!ctx.state.confirmed) {
						return false;
					}
					ctx.battle.view.skillName = "郄縠1";
					ctx.battle.promptWithWait("请选择弃置的基本牌");
					if (!ctx.state.confirmed) {
						return false;
					}
					id = ctx.state.selectedIndex;
				} else {
					if (!ctx.battle.cache.canHelp(this, target)) {
						return false;
					}
					if (target.attackUsed && target.hp - target.getHandCount() < 2) {
						return false;
					}
					id = this.pickCardByLabel("基本牌", new Action(), "桃");
					if (this.resolveCardName(id, "") == "酒") {
						return false;
					}
					// Unless the user is 忠臣 helping a 主公 while rebels remain, a user with more
					// than one hand card also needs hand count plus one to reach hp: 2 cards at hp
					// 4 gives 3, so it refuses.
					if ((this.faction != "忠臣" || target.gender != "主公" || ctx.battle.cache.countRebels() <= 0) && n1 > 1) {
						n1++;
						if (n1 < this.hp) {
							return false;
						}
					}
				}
			} else {
				if (this.countCardsOfType("装备牌", true) + this.countCardsOfType("锦囊牌", false) == 0) {
					return false;
				}
				if (this.seat == 1 && !ctx.state.autoPlay) {
					ctx.battle.promptDecision("是否发动【郄縠】?");
					if (!ctx.state.confirmed) {
						return false;
					}
					ctx.battle.view.skillName = "郄縠2";
					ctx.battle.promptWithWait("请选择弃置的非基本牌");
					if (!ctx.state.confirmed) {
						return false;
					}
					id = ctx.state.selectedIndex;
				} else {
					if (!ctx.battle.cache.isEnemy(this, target)) {
						return false;
					}
					if (target.getHandCount() == 0) {
						return false;
					}
					if (target.getHandCount() == 1 && (target.hp > 2 || target.hasActiveSkill("空城") || target.hasActiveSkill("连营"))) {
						return false;
					}
					// Preference order is the attack horse slot 31, then the weapon slot 28, then
					// an equipment card found in hand, then a trick card.
					if (this.armorLevel > 0) {
						id = 31;
					}
					if (id == 0 && this.weaponSlot > 0) {
						id = 28;
					}
					if (id == 0) {
						id = this.findCardIndexOfType("装备牌");
					}
					if (id == 0) {
						id = this.findCardIndexOfType("锦囊牌");
					}
					if (id == 0) {
						return false;
					}
					// A slot of 20 or less, taken while the hand is small, is allowed only for 反贼
					// against a 主公 with at most 1 hp and at most two hand cards.
					if (id <= 20 && (n1 <= 2 || n1 < this.hp)) {
						if (this.faction != "反贼" || target.gender != "主公") {
							return false;
						}
						if (target.hp > 1 || target.getHandCount() > 2) {
							return false;
						}
					}
				}
			}
			if (id == 0) {
				return false;
			}
			int id1 = this.getSlotCard(id);
			ctx.battle.logDetailed(this.seat, target.seat, "发动技能【郄縠】，弃置", false, id1, "", "郄縠");
			this.loseCard(id, "郄縠");
			if (index == 1) {
				ctx.battle.logFlagged(target.seat, 0, "摸起两张牌", false);
				ctx.battle.cache.drawCards(target, 2);
			} else {
				ctx.battle.logFlagged(target.seat, 0, "再弃置两张牌", false);
				int n4 = target.totalCardCount();
				// A target holding two or fewer cards in total loses all of them at random.
				if (n4 <= 2) {
					target.discardRandomCards(n4, "被郄縠");
				} else if (target.seat == 1 && !ctx.state.autoPlay) {
					ctx.battle.view.skillName = "被郄縠弃牌";
					ctx.battle.promptWithWait("请丢弃2张牌(手牌或装备)");
					if (ctx.state.confirmed) {
						target.playCardsAnimated("被郄縠弃牌", ctx.state.selectedCards);
					} else {
						target.discardRandomCards(2, "被郄縠");
					}
				} else {
					target.discardRandomCards(2, "被郄縠");
				}
			}
			return true;
		}
		if (name == "咒缚") {
			Match ctx = this.context;
			int id = this.getSlotCard(index);
			if (this.seat == 1) {
				// Seat 1 may use it only when the activity's progress is at least 3 or unlockCode
				// equals the value checked here, and only with no pending action.
				if (ctx.ui.stage < 3 && ctx.ui.bonusCode != 1224) {
					return false;
				}
				if (ctx.ui.lockFlag != 0) {
					return false;
				}
			}
			ctx.battle.logDetailed(this.seat, target.seat, "对" + target.name + "发动技能【咒缚】", false, id, "", "咒缚");
			this.loseCard(index, "咒缚");
			// Owner -9 takes the card out of normal ownership while it sits in bindCard; 伏杀 uses
			// the same value for delayed2.
			GameData.heroes[id].owner = -9;
			target.bindCard = id;
			target.currentSeat = this.seat;
			ctx.battle.cache.pause(1000L);
			this.incrementCardCount("咒缚");
			return true;
		}
		if (name == "伏杀") {
			Match ctx = this.context;
			int id = this.getSlotCard(index);
			// Only seat 1's own ambush shows the card id in the log; other seats log 0.
			if (this.seat == 1) {
				ctx.battle.logDetailed(this.seat, target.seat, "对" + target.name + "发动技能【伏杀】", true, id, "", "伏杀");
			} else {
				ctx.battle.logDetailed(this.seat, target.seat, "对" + target.name + "发动技能【伏杀】", true, 0, "", "伏杀");
			}
			this.loseCard(index, "使用");
			target.delayed2 = id;
			target.discardCount = this.seat;
			GameData.heroes[id].owner = -9;
			// The ambush is announced to CardResolver as a 杀 event.
			ctx.battle.cache.useCard(this, target, "杀");
			this.incrementCardCount("伏杀");
			return true;
		}
		// Names matched by no branch are refused.
		return false;
	}

    /*
     * Holds one seat's game data (hp, equipment card ids, skill and action flags) and resolves that
     * player's skills by string key. activateSkill handles skills aimed at one actor through a shared
     * Action, and activateTargetSkill handles skills that act on two other players. Both first pass
     * canTriggerSkill and append to skills.actionLog, then either delegate to context or run an inline
     * branch. Inline branches read and write context.state (phase, seats, autoPlay, confirmed,
     * pickIndex, pending lists), ask context.battle.cache for AI choices, and log through
     * context.battle.logEvent. Seat 1 is prompted unless state.autoPlay is set, while every other seat
     * decides through the resolver. GameData.heroes is indexed by card id, and its status field is
     * rewritten as cards move.
     */

    /**
     * Dispatches on key and returns true only when the named skill took effect. An unknown key
     * returns false, though it has already been logged. Branches that only decide (for example
     * "烈弓" and "帷幕") change nothing but the log, so the caller must act on the returned flag.
     */
    public final boolean activateSkill(String key, Player actor, Action action) {
        if (!canTriggerSkill(key)) {
            return false;
        }

        skills.actionLog.add("发动技能" + key);
        // "激将" and, further down, "护武" are handled entirely by the resolver, which gets this
        // player, the actor and the action.
        if (key == "激将") {
            return context.rouse(this, actor, action);
        }

        if (key == "穿击") {
            Match manager = context;
            final boolean started = manager.state.started;

            // Only usable in phase 0
            if (manager.state.phase != 0) {
                return false;
            }

            if (skillsBlocked) {
                return false;
            }

            // No valid seat found, or the seat is this player's own
            final int dist = manager.calcDistance(this, actor);
            if (dist == 0 || dist == this.seat) {
                return false;
            }

            // Ask the resolver whether the skill is worth using on that player
            if (!manager.battle.cache.isWorthUsing(this, manager.state.players[dist])) {
                return false;
            }

            // Log event - the player uses "穿击" on the chosen player
            String skillMarker = "穿击"; // the talent name
            manager.battle.logDetailed(
                    this.seat, dist,
                    "对" + manager.state.players[dist].name + "发动【穿击】", true, 0,
                    skillMarker, "穿击");
            // apply the "穿击" skill to the player
            manager.battle.skills.resolveStrike(manager.state.players[dist], this, action);
            return true;
        }

        if (key == "流离") {
            Match manager = context;
            final boolean started = manager.state.started;
            // totalCards decides whether the skill can be paid for at all, and handCards decides
            // whether the AI pays with a hand card or with equipment.
            int totalCards = totalCardCount();
            int handCards = getHandCount();

            // Skill valid judge
            int gateSlotCardId = 0;
            if ((totalCards == 0) || skillsBlocked || (canAct == false)) {
                return false;
            }

            // Humans perform actions
            if ((seat == 1) && (manager.state.autoPlay == false)) {
                manager.battle.promptDecision("是否发动【流离】-把目标转移？");
                if (manager.state.confirmed == false) {
                    return false;
                }
                // The hint names the skill just before the selection prompt that depends on it.
                manager.battle.view.skillName = "流离";
                // choose target player and a card
                manager.battle.promptWithWait("请选择流离的牌和对象");
                // check confirmed - single
                if (manager.state.confirmed == false) {
                    return false;
                }
                action.target = manager.state.players[manager.state.pickIndex];
                gateSlotCardId = manager.state.selectedIndex;
            } else {
                // AI chooses the card and the new target
                if (handCards > 0) {
                    CardResolver cardResolver = manager.battle.cache;
                    // chooseHandCard yields a slot, which is turned into a card id because
                    // pickDeflectTarget takes the card itself plus the attacker's seat. When it
                    // finds no target, the skill fails.
                    gateSlotCardId = cardResolver.chooseHandCard(this);
                    int tempId = getSlotCard(gateSlotCardId);
                    if (!manager.pickDeflectTarget(this, tempId, actor.seat, action)) {
                        return false;
                    }
                } else {
                    // Each check that succeeds overwrites the slot chosen before it, so the last
                    // match wins. The resulting preference is armor (29), then weapon (28), then
                    // the +1 horse (30), then the -1 horse (31). For example, with both a weapon
                    // and a -1 horse usable, slot 28 is paid. pickDeflectTarget may run once for
                    // every occupied slot.
                    if ((armorLevel > 0) && manager.pickDeflectTarget(this, armorLevel, actor.seat, action)) {
                        gateSlotCardId = 31;
                    }
                    if ((armorCount > 0) && manager.pickDeflectTarget(this, armorCount, actor.seat, action)) {
                        gateSlotCardId = 30;
                    }
                    if ((weaponSlot > 0) && manager.pickDeflectTarget(this, weaponSlot, actor.seat, action)) {
                        gateSlotCardId = 28;
                    }
                    // Because && short-circuits, pickDeflectTarget is asked about the armor only
                    // when hp is 1, or when describeAgainst gives "白银狮子" and the player is hurt.
                    if ((armorSlot2 > 0) && ((hp == 1) || (describeAgainst(this) == "白银狮子" && (hp < maxHp)))
                            && manager.pickDeflectTarget(this, armorSlot2, actor.seat, action)) {
                        gateSlotCardId = 29;
                    }
                }
            }

            // make sure target and chosen card are set
            if ((action.target != null) && (gateSlotCardId > 0)) {
                // transfer the target
                Player target = action.target;
                // The card id is read before loseCard empties the slot, because the log entry
                // below needs it.
                int tempId = getSlotCard(gateSlotCardId);
                target.setMode("杀"); /* slash */
                loseCard(gateSlotCardId, "流离");

                // if this player's hp is higher than the new target's
                if (hp > target.hp) {
                    manager.battle.cache.useCard(this, target, "流离");
                }

                // add event
                manager.battle.logDetailed(
                        this.seat,
                        target.seat,
                        "发动技能【流离】，目标转移给" + target.name,
                        true,
                        tempId,
                        "流离",
                        "流离");

                // Replace this player in the action's target list with the new target
                if ((action.primaryTarget != null) && (action.primaryTarget.seat == this.seat)) {
                    action.primaryTarget = action.target;
                } else if ((action.secondaryTarget != null) && (action.secondaryTarget.seat == this.seat)) {
                    action.secondaryTarget = action.target;
                } else if ((action.tertiaryTarget != null) && (action.tertiaryTarget.seat == this.seat)) {
                    action.tertiaryTarget = action.target;
                } else if ((action.quaternaryTarget != null) && (action.quaternaryTarget.seat == this.seat)) {
                    action.quaternaryTarget = action.target;
                }

                return true;
            }
            return false;
        }

        if (key == "铁骑") {
            Match manager = context;
            final boolean started = manager.state.started;

            // The human confirms through a prompt, while the AI asks isWorthUsing about the actor.
            // The log is written before resolveClaim, so the use is recorded even when the claim
            // then fails and false is returned.
            if (!skillsBlocked && canAct) {
                // Human
                if ((seat == 1) && (manager.state.autoPlay == false)) {
                    manager.battle.promptDecision("是否发动技能【铁骑】？");
                    if (manager.state.confirmed == false) {
                        return false;
                    }
                }
                // AI handler
                else if (manager.battle.cache.isWorthUsing(this, actor) == false) {
                    return false;
                }

                // add the event log
                manager.battle.logDetailed(this.seat, 0, "发动技能【铁骑】", true, 0, "", "铁骑");
                // try to resolve the player
                if (manager.battle.cache.resolveClaim(this, "铁骑", actor)) {
                    return true;
                }
            }

            return false;
        }

        if (key == "烈弓") {
            Match manager = context;
            final boolean started = manager.state.started;

            // the target's hand count
            int victimHand = actor.getHandCount();
            // Without a weapon the range is 1. With one, the range comes from the weapon card's
            // limit in GameData.heroes.
            int attackerRange = 1;

            // the skill is invalid
            if (!(canAct && !skillsBlocked && (seat == manager.state.currentSeat))) {
                return false;
            }

            if (weaponSlot > 0) {
                attackerRange = GameData.heroes[weaponSlot].range;
            }

            // the target's hand count must be at least this player's hp, or at most the range
            if (!((victimHand >= hp) || (victimHand <= attackerRange))) {
                return false;
            }

            // Human player
            if ((seat == 1) && (manager.state.autoPlay == false)) {
                manager.battle.promptDecision("是否发动技能【烈弓】？");
                if (manager.state.confirmed == false) {
                    return false;
                }
            } else if (manager.battle.cache.isWorthUsing(this, actor) == false) {
                return false;
            }

            // Returning true is the whole effect; the caller treats the slash as not dodgeable.
            manager.battle.logDetailed(
                    this.seat, 0,
                    "发动技能【烈弓】，此杀不闪避！",
                    true, 0, "烈弓", "烈弓");
            return true;
        }

        if (key == "帷幕") {
            Match manager = context;
            // The first card id is taken only for the log entry, and action.cardIds must not be
            // empty here. Color is judged on the whole list through the actor, and no prompt is
            // shown.
            int cardId = (Integer) action.cardIds.get(0);
            // black trick cards have no effect
            if (actor.colorOf(action.cardIds).equals("黑色")) {
                manager.battle.logDetailed(
                        this.seat, 0,
                        "锁定技【帷幕】触发，该锦囊牌无效",
                        true, cardId, "", "帷幕");
                return true;
            }
            return false;
        }

        if (key == "护武") {
            return context.protect(this, actor, action);
        }

        if (key == "傲才") {
            Match manager = context;
            // action.skill carries the card type being requested, such as "杀" or "桃". The drawn
            // cards are matched against it.
            String actorType = action.skill; /* the card type being asked for */

            // not usable on this player's own turn
            if (manager.state.currentSeat == this.seat) {
                return false;
            }

            // try a checker
            if (seat == 1 && manager.state.autoPlay == false) {
                manager.battle.promptDecision("是否发动【傲才】?");
                // give up calling
                if (manager.state.confirmed == false) {
                    return false;
                }
            }
            // AI decides whether to use the skill
            else if (manager.battle.cache.canReach(this, actor) == false) {
                return false;
            }

            // a log
            manager.battle.logDetailed(
                    this.seat, 0,
                    "发动技能【傲才】，观看牌堆两张牌",
                    true, 0, "", "傲才");

            // take the top card of the deck
            int cardFirst = manager.battle.cache.drawTile();
            if (cardFirst == 0) {
                return false;
            }

            // Each drawn card is given status -1. The same status is written to both cards again
            // once the outcome is settled.
            GameData.heroes[cardFirst].owner = -1;

            int cardSecond = manager.battle.cache.drawTile();
            if (cardSecond == 0) {
                return false;
            }
            // the same
            GameData.heroes[cardSecond].owner = -1;

            // choose the card which matches the requested type
            String suitFirst = GameData.heroes[cardFirst].name;
            // with 武神 a heart card counts as 杀
            if (hasActiveSkill("武神") && GameData.heroes[cardFirst].suit == "红桃") {
                suitFirst = "杀";
            }
            // with 禁酒 a 酒 card counts as 杀
            if (hasActiveSkill("禁酒") && GameData.heroes[cardFirst].name == "酒") {
                suitFirst = "杀";
            }

            // A card matches when its type equals the request. A "杀" request also takes "火杀" or
            // "雷杀", and a "桃" request takes "酒" only when the target seat is this player. The
            // first card wins: for a "杀" request with a "雷杀" drawn first, suitGate is the first
            // card and the second is not examined.
            int suitGate = 0;
            if (suitFirst == actorType) {
                suitGate = cardFirst;
            } else if (actorType == "杀") {
                // slash or other type
                if (suitFirst == "火杀" || suitFirst == "雷杀") {
                    suitGate = cardFirst;
                }
            } else if (actorType == "桃") {
                if (action.targetSeat == this.seat && suitFirst == "酒") {
                    suitGate = cardFirst;
                }
            }

            // Check the second card if the first one doesn't match
            if (suitGate == 0) {
                String suitSecond = GameData.heroes[cardSecond].name;
                // with 武神 a heart card counts as 杀
                if (hasActiveSkill("武神") && GameData.heroes[cardSecond].suit == "红桃") {
                    suitSecond = "杀";
                }
                // with 禁酒 a 酒 card counts as 杀
                if (hasActiveSkill("禁酒") && GameData.heroes[cardSecond].name == "酒") {
                    suitSecond = "杀";
                }

                // choose the gate card
                if (suitSecond == actorType) {
                    suitGate = cardSecond;
                } else if (actorType == "杀") {
                    // slash or other type
                    if (suitSecond == "火杀" || suitSecond == "雷杀") {
                        suitGate = cardSecond;
                    }
                } else if (actorType == "桃") {
                    if (action.targetSeat == this.seat && suitSecond == "酒") {
                        suitGate = cardSecond;
                    }
                }
            }

            // let the human player pick one of the two cards
            if (seat == 1 && manager.state.autoPlay == false) {
                // clear the cards
                manager.state.candidates.clear();
                manager.state.candidateOwners.clear();

                manager.state.candidates.add(cardFirst);
                manager.state.candidateOwners.add(0);
                GameData.heroes[cardFirst].owner = -2;
                manager.state.candidates.add(cardSecond);
                manager.state.candidateOwners.add(0);
                GameData.heroes[cardSecond].owner = -2;

                String colorHint = "傲才选牌";
                manager.battle.view.skillName = colorHint;

                // remember the requested type and seat for the selection
                manager.state.pendingSkill = actorType;
                manager.state.pendingSeat = action.targetSeat;

                if (suitGate == 0) {
                    // With no match the human can only cancel, and suitGate stays 0 whatever is
                    // answered.
                    manager.battle.promptWithWait("没有可选的牌，请取消");
                } else {
                    manager.battle.promptWithWait("请选择傲才的牌(" + actorType + ")");
                    if (manager.state.confirmed) {
                        // handle the chosen card
                        int theCard = (Integer) manager.state.candidates.get(manager.state.pickIndex - 1);
                        // get the result
                        suitGate = theCard;
                    } else {
                        suitGate = 0;
                    }
                }
            }

            if (suitGate > 0) {
                // Only seat 1 logs both drawn cards. Whichever card was not used is then logged as
                // discarded, and the used one as played.
                if (seat == 1) {
                    // show the two drawn cards
                    manager.battle.logCard(this.seat, 0, "摸出", false, cardFirst);
                    manager.battle.logCard(this.seat, 0, "摸出", false, cardSecond);
                }

                // log event
                if (cardFirst != suitGate) {
                    manager.battle.logCard(this.seat, 0, "弃置了", false, cardFirst);
                } else {
                    manager.battle.logCard(this.seat, 0, "弃置了", false, cardSecond);
                }
                manager.battle.logCard(this.seat, 0, "使用/打出了", true, suitGate);

                // The chosen card becomes the action's card and is added to cardIds, so the caller
                // plays it as the requested type.
                action.cardId = suitGate;
                action.cardIds.add(suitGate);
                GameData.heroes[cardFirst].owner = -1;
                GameData.heroes[cardSecond].owner = -1;

                // use the skill
                return true;
            } else {
                // With no usable card both draws are logged as discarded, and the request stays
                // unanswered.
                manager.battle.logCard(this.seat, 0, "弃置了摸出的", false, cardFirst);
                manager.battle.logCard(this.seat, 0, "弃置了摸出的", false, cardSecond);
                GameData.heroes[cardFirst].owner = -1;
                GameData.heroes[cardSecond].owner = -1;

                // invalid skill
                return false;
            }

        }

        // invalid skill
        return false;
    }
    /**
     * Runs skills that act on two players. The gate and logging match activateSkill, and the
     * result is true only when the skill ran.
     */
    public final boolean activateTargetSkill(String key, Player first, Player second) {
        if (!canTriggerSkill(key)) {
            return false;
        }

        skills.actionLog.add("发动技能" + key);
        if (key == "缔盟") {
            return context.formAlliance(this, first, second);
        }

        if (key == "悲歌") {
            Match manager = context;
            // A card must be discarded to pay for the skill, so having none stops it at once.
            int totalCards = totalCardCount();

            // No card
            if (totalCards == 0) {
                return false;
            }

            // Humans perform actions
            if ((seat == 1) && (manager.state.autoPlay == false)) {
                manager.battle.promptDecision("是否发动【悲歌】？");
                if (manager.state.confirmed == false) {
                    return false;
                }

                manager.battle.view.skillName = "悲歌弃牌";
                // choose a card to discard
                manager.battle.promptWithWait("请弃一牌发动悲歌");
                // check confirmed - single
                if (manager.state.confirmed) {
                    // The human's discard is a slot. Its card id is read before loseCard removes
                    // it, so the log can show the card.
                    int pickedSlot = manager.state.selectedIndex;
                    int gateCardId = getSlotCard(pickedSlot);
                    manager.battle.logDetailed(this.seat, 0, "弃牌发动技能【悲歌】", true, gateCardId, "", "悲歌");
                    // a card lost
                    loseCard(pickedSlot, "悲歌弃牌");
                } else {
                    return false;
                }
            } else {
                // AI handler
                if (manager.battle.cache.canHelp(this, second) && manager.battle.cache.canTarget(this, first)) {
                    manager.battle.logDetailed(this.seat, 0, "弃牌发动技能【悲歌】", true, 0, "", "悲歌");
                    // a card lost
                    discardRandomCards(1, "悲歌弃牌");
                } else {
                    return false;
                }
            }

            // make the claim
            manager.battle.cache.resolveClaim(first, "悲歌", second);
            // skill used
            return true;
        }

        if (key == "甘露") {
            Match manager = context;
            manager.battle.logDetailed(
                    this.seat,
                    0,
                    "发动技能【甘露】，交换" + (first.name) + "和" + (second.name) + "装备区所有的牌",
                    true,
                    0,
                    "",
                    "甘露");

            // The first player
            int bringWeapon1 = first.weaponSlot;
            int bringShield1 = first.armorSlot2;
            int bringRedHorse1 = first.armorCount;
            int bringBlackHorse1 = first.armorLevel;

            // The second player
            int bringWeapon2 = second.weaponSlot;
            int bringShield2 = second.armorSlot2;
            int bringRedHorse2 = second.armorCount;
            int bringBlackHorse2 = second.armorLevel;

            // log the information
            String text1 = "";
            String text2 = "";

            // remove the weapon for the first player
            if (bringWeapon1 > 0) {
                // Builds a readable list with ", " only between entries. For example, a weapon
                // plus a -1 horse gives "<weapon name>, -1马".
                if (text1 == "") {
                    text1 += first.getCardName();
                } else {
                    text1 += ", " + first.getCardName();
                }
                first.loseCard(28, "甘露");
                GameData.heroes[bringWeapon1].owner = -9;
            }
            // the armor
            if (bringShield1 > 0) {
                if (text1 == "") {
                    text1 += first.describeAgainst(first);
                } else {
                    text1 += ", " + first.describeAgainst(first);
                }
                first.loseCard(29, "甘露");
                GameData.heroes[bringShield1].owner = -9;
            }
            // the +1 horse
            if (bringRedHorse1 > 0) {
                if (text1 == "") {
                    text1 += "+1马";
                } else {
                    text1 += ", +1马";
                }
                first.loseCard(30, "甘露");
                GameData.heroes[bringRedHorse1].owner = -9;
            }
            // the -1 horse
            if (bringBlackHorse1 > 0) {
                if (text1 == "") {
                    text1 += "-1马";
                } else {
                    text1 += ", -1马";
                }
                first.loseCard(31, "甘露");
                GameData.heroes[bringBlackHorse1].owner = -9;
            }

            // the second player
            if (bringWeapon2 > 0) {
                if (text2 == "") {
                    text2 += second.getCardName();
                } else {
                    text2 += ", " + second.getCardName();
                }
                second.loseCard(28, "甘露");
                GameData.heroes[bringWeapon2].owner = -9;
            }
            if (bringShield2 > 0) {
                if (text2 == "") {
                    text2 += second.describeAgainst(second);
                } else {
                    text2 += ", " + second.describeAgainst(second);
                }
                second.loseCard(29, "甘露");
                GameData.heroes[bringShield2].owner = -9;
            }
            if (bringRedHorse2 > 0) {
                if (text2 == "") {
                    text2 += "+1马";
                } else {
                    text2 += ", +1马";
                }
                second.loseCard(30, "甘露");
                GameData.heroes[bringRedHorse2].owner = -9;
            }
            if (bringBlackHorse2 > 0) {
                if (text2 == "") {
                    text2 += "-1马";
                } else {
                    text2 += ", -1马";
                }
                second.loseCard(31, "甘露");
                GameData.heroes[bringBlackHorse2].owner = -9;
            }

            manager.battle.logMessage("" + first.name + ":" + text1 + " <==> " + second.name + ":" + text2);

            // The second player takes first's items, then first takes second's. Each install
            // clears the receiver's slot with a helper, sets the field and sets the card status to
            // the receiver's seat. A slot with nothing incoming stays as it was left after
            // removal.
            if (bringWeapon1 > 0) {
                second.unequipWeapon("装备");
                second.weaponSlot = bringWeapon1;
                GameData.heroes[bringWeapon1].owner = second.seat;
            }
            if (bringShield1 > 0) {
                second.unequipArmor("装备");
                second.armorSlot2 = bringShield1;
                GameData.heroes[bringShield1].owner = second.seat;
            }
            if (bringRedHorse1 > 0) {
                second.discardWeapon("装备");
                second.armorCount = bringRedHorse1;
                GameData.heroes[bringRedHorse1].owner = second.seat;
            }
            if (bringBlackHorse1 > 0) {
                second.unequipMount("装备");
                second.armorLevel = bringBlackHorse1;
                GameData.heroes[bringBlackHorse1].owner = second.seat;
            }
            if (bringWeapon2 > 0) {
                first.unequipWeapon("装备");
                first.weaponSlot = bringWeapon2;
                GameData.heroes[bringWeapon2].owner = first.seat;
            }
            if (bringShield2 > 0) {
                first.unequipArmor("装备");
                first.armorSlot2 = bringShield2;
                GameData.heroes[bringShield2].owner = first.seat;
            }
            if (bringRedHorse2 > 0) {
                first.discardWeapon("装备");
                first.armorCount = bringRedHorse2;
                GameData.heroes[bringRedHorse2].owner = first.seat;
            }
            if (bringBlackHorse2 > 0) {
                first.unequipMount("装备");
                first.armorLevel = bringBlackHorse2;
                GameData.heroes[bringBlackHorse2].owner = first.seat;
            }

            // skill used
            incrementCardCount("甘露");
            return true;
        }

        if (key == "安恙") {
            Match manager = context;
            // get the hands
            int firstHands = first.getHandCount();
            int secondHands = second.getHandCount();

            // invalid skill
            if (firstHands == secondHands) {
                // Equal hand counts, including both empty, stop the skill. So the player giving a
                // card always holds at least one, and nextInt below never gets 0.
                return false;
            }

            // log message
            manager.battle.logDetailed(
                    this.seat, first.seat,
                    "对" + first.name + "、" + second.name + "发动技能【安恙】",
                    false, 0, "", "安恙");

            // The player with fewer hand cards takes a random card from the other one
            String cardSuit = "";
            // The player with fewer cards takes a random hand slot from the other. For example,
            // with first at 1 and second at 3, nextInt(3)+1 picks slot 1, 2 or 3 of second's hand.
            // lastSeat records the player who gave the card.
            if (firstHands < secondHands) {
                manager.state.lastSeat = second.seat;
                // take a card from the other player
                int chosenCard = new Random().nextInt(secondHands) + 1;
                // The card id is read before loseCard so it can be logged and handed over.
                int theCard = second.getSlotCard(chosenCard);
                manager.battle.logCard(first.seat, second.seat, "获得" + second.name + "的一张手牌", false, theCard);
                second.loseCard(chosenCard, "安恙");
                first.addCard(theCard);
                cardSuit = first.suitOfCard(theCard);
            } else {
                manager.state.lastSeat = first.seat;
                // take a card from the other player
                int chosenCard = new Random().nextInt(firstHands) + 1;
                int theCard = first.getSlotCard(chosenCard);
                manager.battle.logCard(second.seat, first.seat, "获得" + first.name + "的一张手牌", false, theCard);
                first.loseCard(chosenCard, "安恙");
                second.addCard(theCard);
                cardSuit = second.suitOfCard(theCard);
            }
            // A fixed one-second pause comes after the transfer. After it, this player draws one
            // card unless the moved card's suit, as judged by its new owner, is "黑桃".
            manager.battle.cache.pause(1000L);

            // draw a card if the suit isn't spades
            if (cardSuit.equals("黑桃") == false) {
                manager.battle.cache.drawCards(this, 1);
                manager.battle.log(this.seat, 0, "摸一张牌");
            }
            incrementCardCount("安恙");
            return true;
        }

        if (key == "挑拨") {
            Match manager = context;

            // set both players' mode to slash
            first.setMode("杀"); // slash
            second.setMode("杀");

            int cardItem1 = 0;
            int cardItem2 = 0;

            // lastSeat is set to second before either card is shown.
            manager.state.lastSeat = second.seat;

            // log the skill
            manager.battle.logDetailed(this.seat, first.seat, "挑拨" + first.name + "和" + second.name, true, 0, "", "挑拨");

            // each player chooses a card to show
            int tempId = manager.battle.cache.chooseDisplayCard(first, second, "被挑拨", false, false);
            cardItem1 = first.getSlotCard(tempId);
            tempId = manager.battle.cache.chooseDisplayCard(second, first, "被挑拨", false, false);
            cardItem2 = second.getSlotCard(tempId);

            // show cards to everyone
            manager.battle.logDetailed(first.seat, 0, "展示的牌是", false, cardItem1, "", "");
            manager.battle.logDetailed(second.seat, 0, "展示的牌是", false, cardItem2, "", "");

            // choose the suit of the card
            String cardSuit1 = first.suitOfCard(cardItem1);
            String cardSuit2 = second.suitOfCard(cardItem2);

            // A fresh Action is used, so the caller's action is left alone.
            Action victimAction = new Action();
            // When the suits match, this player loses 1 hp. Otherwise, the player holding fewer
            // cards is treated as slashing the other, with prepareAction followed by resolveStrike. For
            // example, with first at 2 and second at 4, first slashes second. With equal counts
            // nothing happens, yet the skill still counts as used and returns true.
            if (cardSuit1.equals(cardSuit2)) {
                // set the action for the player
                victimAction.skill = "挑拨";
                victimAction.label = "挑拨";

                // lose one point of hp
                manager.battle.logMessage("卡牌花色相同，" + name + "将失去1体力");
                manager.battle.cache.attackWithPlan(this, null, 1, victimAction);
            } else {
                int handcard1 = first.getHandCount();
                int handcard2 = second.getHandCount();

                // the player with fewer hand cards slashes the other one
                if (handcard1 < handcard2) {
                    manager.battle.logMessage("花色不同，视为" + (first.name) + "对" + (second.name) + "出【杀】");
                    // set the target
                    victimAction.skill = "挑拨";
                    victimAction.label = "挑拨";
                    victimAction.primaryTarget = first;
                    manager.battle.skills.prepareAction(first, victimAction);
                    manager.battle.skills.resolveStrike(second, first, victimAction);
                } else if (handcard2 < handcard1) {
                    manager.battle.logMessage("花色不同，视为" + (second.name) + "对" + (first.name) + "出【杀】");
                    // set the target
                    victimAction.skill = "挑拨";
                    victimAction.label = "挑拨";
                    victimAction.primaryTarget = second;
                    manager.battle.skills.prepareAction(second, victimAction);
                    manager.battle.skills.resolveStrike(first, second, victimAction);
                } else {
                    manager.battle.logMessage("花色不同，手牌数相同，没事啦^_^");
                }
            }

            // skill used
            incrementCardCount("挑拨");
            return true;
        }

        // invalid skill
        return false;
    }

    /*
     * Holds one seat's state (health, hand card ids, equipment and judgment card ids, per-slot
     * CardInfo) and routes skill use through the shared Match, GameFlow and GameState. Most
     * skill entry points first check canTriggerSkill, append "发动技能" plus the name to skills.actionLog,
     * then either delegate to a context method or resolve the skill inline with battle announcements
     * and engine calls. Cards are addressed by slot number: 1 up to the hand count are hand positions,
     * 21 to 27 are judgment and flag slots, and 28 to 31 are weapon, armor, +1 mount and -1 mount.
     * loseCard is the shared removal path, so its owner reset and follow-on triggers apply to every
     * discard. Skill names and reasons are compared with ==, so they match only interned strings such
     * as literals.
     */

	/**
	 * Returns false when the skill cannot trigger or the name is unhandled; 巧变 always returns true
	 * once it runs.
	 */
	public final boolean useSkillTwoTargets(String skillName, Player player, Player target, int cardSlot) {
		boolean res = true;
		if(!canTriggerSkill(skillName)) {
			res = false;
		} else {
			this.skills.actionLog.add("发动技能" + skillName);

			if(skillName == "离间") {
				res = context.useEstrangement(this, player, target, cardSlot);
			} else if(skillName == "巧变") {
				Match resolver = context;
				// Read before loseCard so the id survives removal from the source slot.
				int cardId = player.getSlotCard(cardSlot);
				String cardName = "";
				
				// Only slots 22 and 26 to 31 get a label; any other slot leaves the text empty and
				// is not copied to the target below.
				switch(cardSlot) {
				case 22: cardName = "断"; break;
				case 26: cardName = "乐"; break;
				case 27: cardName = "闪电"; break;
				case 28: cardName = "武器"; break;
				case 29: cardName = "防具"; break;
				case 30: cardName = "+1马"; break;
				case 31: cardName = "-1马"; break;
				}
				
				resolver.state.moveTarget = target.seat;
				resolver.battle.logCard(this.seat, player.seat, "把" + player.name + "的" + cardName + "移给了" + target.name, true, cardId);
				player.loseCard(cardSlot, "移动");
				
				switch(cardSlot) {
				case 22: target.attackBonus3 = cardId; break;
				case 26: target.attackBonus = cardId; break;
				case 27: target.armorBonus = cardId; break;
				case 28: target.weaponSlot = cardId; break;
				case 29: target.armorSlot2 = cardId; break;
				case 30: target.armorCount = cardId; break;
				case 31: target.armorLevel = cardId; break;
				}
				
				// Set last, after the source player's removal bookkeeping, so the card ends up
				// owned by the target seat.
				GameData.heroes[cardId].owner = target.seat;
			} else if (skillName == "驱虎") {
				res = context.useQuhu(this, player, target, cardSlot);
			} else {
				res = false;
			}
		}
		return res;
	}
	/**
	 * Returns false when the skill cannot trigger, when the name is unhandled, or when a
	 * precondition fails (wrong card count for 结姻, rule settings for 黩武).
	 */
	public final boolean useSkillWithCards(String skillName, Player targetPlayer, ArrayList cards) {
		boolean result = false;

		if (!canTriggerSkill(skillName)) {

		}  else  {
			this.skills.actionLog.add("发动技能" + skillName);

			if(skillName == "仁德") {
				result = context.useBenevolence(this, targetPlayer, cards);
			} else if(skillName == "固政") {
				result = context.useGuzheng(this, targetPlayer, cards);
			} else if (skillName == "结姻") {
				Match resolver = context;

				// 结姻 needs exactly two selected slots; any other count leaves the result false
				// with no effect.
				if(cards.size() != 2) {

				} else {
					this.incrementCardCount("结姻"); 
					// The target is put into "救命" mode before both heals and cleared afterwards,
					// so the mode covers only this exchange.
					resolver.battle.cache.useCard(this, targetPlayer, "救命");
					targetPlayer.setMode("救命");
					resolver.battle.logDetailed(this.seat, targetPlayer.seat, 
							"与" + targetPlayer.name + "结姻了！", false, 0, "结姻","结姻");
					playCardsAnimated("结姻弃牌", cards);
					heal(this, 1, true);
					targetPlayer.heal(this, 1, true);
					targetPlayer.setMode("");
					result = true;
				}
			} else if(skillName == "黩武") {
				Match resolver = context;
				// Captured before the damage so the follow-up check uses the pre-damage value; for
				// example, a target at 1 hp makes the user lose 1 hp afterwards if the user is
				// still alive.
				int targetHp = targetPlayer.hp;
				if(resolver.ui.ruleLevel < 2 && resolver.ui.ruleFlag == 0) {
					result = false;
				} else {
					resolver.battle.logDetailed(this.seat, targetPlayer.seat, 
							"对" + targetPlayer.name + "发动技能【黩武】", true, 0, "","黩武");
					playCardsAnimated("黩武弃牌", cards);
					
					if(targetHp > 0) {
						resolver.battle.log(this.seat, 0, "弃置" + targetHp + "张牌，对" + targetPlayer.name + "造成1点伤害");
					} else {
						resolver.battle.log(this.seat, 0, "对" + targetPlayer.name + "造成1点伤害");
					}
					
					resolver.battle.cache.attackWithText(targetPlayer, this, 1, "黩武");
					
					if(targetHp <= 1 && !this.dead) {
						incrementCardCount("黩武");
						resolver.battle.cache.attackWithText(this, null, 1, "流失体力");
					}
					result = true;
				}
			}
		}

		return result;
	}
	public final int countSuit(String name) {
		return this.findAttackCardIndex(name, 0, 0);
	}
	public final int countCards(String name, Action choices) {
		return countSuitForActionSlot(name, choices, 0);
	}
	/**
	 * Shared by countCards, which passes slot 0.
	 */
	public final int countSuitForActionSlot(String name, Action choices, int slot) {
		return pickCard(name, choices, slot, 0);
	}
	/**
	 * With 红颜, spades report as hearts; a "黑桃" card returns "红桃". Other suits pass through
	 * unchanged.
	 */
	public final String suitOfCard(int i) {
		String s = GameData.heroes[i].suit;
		return canTriggerSkill("红颜") && s == "黑桃" ? "红桃" : s;
	}
	/**
	 * Only occupied slots (cardId > 0) are reset, but the center card is always reset.
	 */
	public final void resetCardFlags() {
		for(int i = 0; i < 15; i++)
			if(slots[i].id > 0) slots[i].state = 0;
		centerCard.state = 0;
	}
	/**
	 * Slots 21 to 31 dispatch to their own clear or unequip methods; any other value is treated as
	 * a hand position and ignored if outside 1 to the hand count. The trailing 屯田 and 连营 checks
	 * still run in either case.
	 */
	public final void loseCard(int slot, String reason) {
		checkDuplicateCard(getSlotCard(slot));

		// 21起为判定区与装备区槽位, 1..手牌数为手牌
		switch(slot){
		case 21: resetPickFlag(); break;
		case 22: clearLinkedCard(); break;
		case 23: resetAttackFlag(); break;
		case 24: resetSkillFlag(); break;
		case 25: resetMoveFlag(); break;
		case 26: clearTiedCard(); break;
		case 27: clearSelection(); break;
		case 28: unequipWeapon(reason); break;
		case 29: unequipArmor(reason); break;
		case 30: discardWeapon(reason); break;
		case 31: unequipMount(reason); break;
		default: {
			// Taken before removal, so n == 1 below means this removal empties the hand.
			int n = getHandCount();

			if (slot > 0 && slot <= n) {
				int card = ((Integer) handIds.get(slot)).intValue();
				GameData.heroes[card].owner = -1;
				handIds.remove(slot);

				if (reason != "死亡") {
					if (canTriggerSkill("空城") && n == 1) {
						Match resolver = context;
						boolean ready = resolver.state.debug;
						// The 空城 notice is shown only when the player can act and the state is in
						// phase 0.
						if (canAct && resolver.state.phase == 0) {
							resolver.battle.logDetailed(seat, 0, "锁定技【空城】触发", false, 0, "", "空城");
						}
					}
					// 伤逝 is skipped for ordinary discards and for cards given away through 仁德 or
					// 制衡.
					if (reason != "弃牌" && reason != "仁德" && reason != "制衡") {
						triggerSkill("伤逝");
					}
				}
			}
			break;
		}
		}

		// Swaps and deaths raise no follow-on triggers. 屯田 fires for hand or equipment losses
		// outside this player's turn. 连营 fires when a hand loss leaves the hand empty.
		if (reason != "交换" && reason != "死亡") {
			if (seat != skills.currentSeat && (slot > 0 && slot <= 20 || slot >= 28 && slot <= 31)) {
				triggerSkill("屯田");
			}
			if (slot > 0 && slot <= 20 && getHandCount() == 0) {
				triggerSkill("连营");
			}
		}
	}
	public final void setTitle(String fac, String tl) {
		faction = fac;
		setTitle(tl);
		// In identity mode the title is mirrored into alias2.
		if(ui.identityMode) alias2 = tl;
	}
	/**
	 * Chooses two enemy seats and writes them into c. The first is the enemy with the fewest hand
	 * cards (at least one); the second is scored from the others. Refuses when hp is below 2
	 * unless 不屈 is active.
	 */
	public final boolean planAttack(Action c) {
		if(hp < 2 && !hasActiveSkill("不屈")) return false;
		int h1 = 99, h1loc = 0;

		for (int i = 1; i <= 8; ++i) {
			Player p = skills.players[i];

			if (!(seat != i && !p.dead && p.getHandCount() > 0 && controller.cache.isEnemy(this, p)))  continue;

			int h = p.getHandCount();

			// Strict < keeps the lowest seat on ties.
			if (h < h1) {
				h1 = h; h1loc = i;
			}
		}

		if (h1loc == 0) return false;

		int h2 = 99, h2loc = 0;

		for (int i = 1; i <= 8; ++i) {
			Player p = skills.players[i];
			boolean iidy;
			int h;

			iidy = seat != i && h1loc != i && !p.dead && p.getHandCount() > 0 && controller.cache.isEnemy(this, p);

			// The second target must hold more hand cards than the first.
			if(!iidy || p.getHandCount() <= h1) {
				continue;
			}

			if (!p.describeAgainst(p).equals("藤甲") &&
					!p.isDisguised() &&
					p.stage == 0
			) {
				// Lower score wins. For example, 2 cards and 3 hp scores 8, while 3 cards and 2 hp
				// scores 7, so the second player is chosen; 八卦阵 adds 1.
				h = p.getHandCount() + p.hp * 2;
				if (p.describeAgainst(p).equals("八卦阵")) h++;
				if (h < h2) {
					h2 = h; h2loc = i;
				}
			}
		}

		if (h1loc <= 0 || h2loc <= 0) return false;

		// Reset before filling so no fields survive from an earlier plan.
		c.reset();

		c.targetSeat = h1loc;
		c.secondSeat = h2loc;
		c.target = skills.players[h1loc];
		c.secondTarget = skills.players[h2loc];

		return true;
	}
	/**
	 * True only if p lacks 绝情, this player can trigger 天香, and findCard returns a positive
	 * result.
	 */
	public final boolean canBeDueledBy(Player p) {
		return !p.hasActiveSkill("绝情") && canTriggerSkill("天香") &&  
				this.findCard("红桃", "黑桃") > 0;
	}
	/**
	 * Plans a 拼点 skill for the computer: the target from findTargets and, in action.slots, the
	 * hand card chooseDisplayCard picks for the 拼点. False with an empty hand or no target.
	 */
	public final boolean canBeDueledBy(Action action) {
		if (getHandCount() == 0 || !controller.cache.findTargets(this, "", action) || action.target == null)
			return false;
		int slot = controller.cache.chooseDisplayCard(this, action.target, "", true, false);
		if (slot <= 0)
			return false;
		action.slots.add(Integer.valueOf(slot));
		return true;
	}
	/**
	 * Compares this player's lost health with the gap in equipment counts; false when neither has
	 * equipment. Example: maxHp 4 and hp 2 give 2; equip counts 3 and 1 differ by 2, so the result
	 * is true.
	 */
	public final boolean inAttackRange(Player p1, Player p2) {
		int d1 = maxHp - hp;
		int r1 = p1.countEquipSlots(), r2 = p2.countEquipSlots();
		int r = r1 - r2;
		return (r1 != 0 || r2 != 0) && d1 >= (r < 0 ? 0 - r : r);
	}
	public final boolean useSkillOnTarget(String skillName, Player player, Action action) {
		boolean res = false;
		if(canTriggerSkill(skillName)) {
			this.skills.actionLog.add("发动技能" + skillName);

			if(skillName == "护驾") {
				Match resolver = context;
				boolean debug = resolver.state.debug;
				// Not allowed in game mode 33 and requires canAct; the result is true only when
				// useProtect succeeds.
				if(resolver.state.mode != 33 && canAct && resolver.useProtect(this, player, action)) {
					// Seat 1 outside auto mode gets an immediate refresh.
					if(this.seat == 1 && !resolver.state.autoPlay) {
						resolver.state.refreshPending = true;
						resolver.battle.refresh();
					}
					res = true;
				}
			}
		}
		return res;
	}
	public final boolean useSkillOnCards(String skillName, ArrayList cards) {
		boolean result = false;

		if (!canTriggerSkill(skillName)) {

		}  else  {
			this.skills.actionLog.add("发动技能" + skillName);

			if(skillName == "乱击") {
				Match resolver = context;
				// 乱击 needs exactly two slots. The Action carries the slots and also the card ids
				// resolved from them, passed to applyAction with code 16.
				if(cards.size() != 2) {

				} else {
					Action choices = new Action();
					choices.skillName = "乱击";
					choices.setCards(cards);
					choices.cardIds.add(getSlotCard(((Integer)cards.get(0)).intValue()));
					choices.cardIds.add(getSlotCard(((Integer)cards.get(1)).intValue()));
					resolver.battle.cache.applyAction(16, this, choices);
					result = true;
				}
			} else if(skillName == "制衡") {
				result = context.useBalance(this, cards);
			} else if(skillName == "巨象") {
				result = context.useNanman(this, cards);
			} else if(skillName == "落英") {
				result = context.useLuoying(this, cards);
			}
		}

		return result;
	}
	/**
	 * True only for exactly four slots with one of each suit. Suits come from suitOfCard, so under
	 * 红颜 a spade counts as a heart: spade, heart, diamond and club then give two hearts and the
	 * result is false.
	 */
	public final boolean canDaYeYan(ArrayList cardInfoIds) {
		boolean result = false;
		int diamondCount = 0;
		int clubCount = 0;
		int spadeCount = 0;
		int heartCount = 0;
		int totalCount = 0;

		for(int i = 0; i < cardInfoIds.size(); ++i) {
			int cardId = getSlotCard(((Integer)cardInfoIds.get(i)).intValue());
			++totalCount;
			String suit = suitOfCard(cardId);

			if(suit == "方块") {
				++diamondCount;
			}

			if(suit == "梅花") {
				++clubCount;
			}

			if(suit == "黑桃") {
				++spadeCount;
			}

			if(suit == "红桃") {
				++heartCount;
			}
		}

		if(heartCount == 1 && spadeCount == 1 && diamondCount == 1 && clubCount == 1 && totalCount == 4) {
			result = true;
		}

		return result;
	}
	/**
	 * Decides whether to use 苦肉. The multi-target branch requires the current card to be 诸葛连弩 with
	 * 杀 usable, then checks faction, hp, 桃/酒 holdings and the number of living players. The other
	 * branch needs faction-specific hp (above 3 for 主公/内奸, above 2 for 忠臣/反贼) and a usable 决斗.
	 */
	public final boolean checkDesperate(boolean multiTarget) {
		boolean result;
		if(!canTriggerSkill("苦肉")) {
			result = false;
		} else {
			Match resolver = context;
			boolean isDebugMode = resolver.state.debug;
			Action choices = new Action();
			String cardName = getCardName();
			int aliveCount;
			int i;
			if(multiTarget) {
				aliveCount = 0;

				for(i = 1; i <= 8; ++i) {
					if(!resolver.state.players[i].dead) {
						++aliveCount;
					}
				}

				if(cardName == "诸葛连弩" && resolver.battle.cache.findTargets(this, "杀", choices)) {
					// 反贼 proceeds with more than 1 hp, or at 1 hp while holding any 桃 or 酒.
					if(this.faction == "反贼" && (this.hp > 1 || this.countSkillTokens("桃") > 0 || this.countSkillTokens("酒") > 0)) {
						return true;
					}

					if(this.faction == "忠臣" && this.hp > 1 && aliveCount == 3) {
						return true;
					}

					if(aliveCount == 2 && this.hp > 1) {
						return true;
					}
				}

				return false;
			} else {
				result = (this.faction == "主公" && this.hp > 3 || this.faction == "内奸" && this.hp > 3 || this.faction == "忠臣" && this.hp > 2 || this.faction == "反贼" && this.hp > 2) && resolver.battle.cache.findTargets(this, "决斗", choices);
			}
		}

		return result;
	}
	/**
	 * Counts hand cards usable as the given name, then adds equipment cards converted by specific
	 * skills. Returns 0 when totalCardCount is zero.
	 */
	public final int countSkillTokens(String name) {
		int resp = 0;

		if(totalCardCount() == 0) {
			return resp;
		} else {
			String t1 = "";
			String t2 = "";
			// For 杀, 雷杀 and 火杀 also count directly.
			if(name == "杀") {
				t1 = "雷杀";
				t2 = "火杀";
			}

			for(int i = 1; i < this.handIds.size(); ++i) {
				int cardId = ((Integer)this.handIds.get(i)).intValue();
				String cardName = GameData.heroes[cardId].name;
				// 武神 turns red hearts into 杀 and 禁酒 turns 酒 into 杀 before matching.
				if(this.hasActiveSkill("武神") && GameData.heroes[cardId].suit == "红桃") {
					cardName = "杀";
				}

				if(this.hasActiveSkill("禁酒") && GameData.heroes[cardId].name == "酒") {
					cardName = "杀";
				}

				// A card that does not match directly is tried against each conversion skill, and
				// every matching conversion adds 1, so one card can count more than once.
				if(cardName != name && cardName != t1 && cardName != t2) {
					if(this.resolveCardName(i, "连环") == name) {
						++resp;
					}

					if(this.resolveCardName(i, "双雄") == name) {
						++resp;
					}

					if(this.resolveCardName(i, "火计") == name) {
						++resp;
					}

					if(this.resolveCardName(i, "看破") == name) {
						++resp;
					}

					if(this.resolveCardName(i, "武圣") == name) {
						++resp;
					}

					if(this.resolveCardName(i, "龙胆") == name) {
						++resp;
					}

					if(this.resolveCardName(i, "奇袭") == name) {
						++resp;
					}

					if(this.resolveCardName(i, "国色") == name) {
						++resp;
					}

					if(this.resolveCardName(i, "倾国") == name) {
						++resp;
					}

					if(this.resolveCardName(i, "急救") == name) {
						++resp;
					}

					if(this.resolveCardName(i, "断粮") == name) {
						++resp;
					}

					if(this.resolveCardName(i, "酒池") == name) {
						++resp;
					}
				} else {
					++resp;
				}
			}

			// Equipment slots 28 to 31 are checked only against the listed conversions, and the
			// armor slot only against 急救.
			if(this.resolveCardName(28, "武圣") == name) {
				++resp;
			}

			if(this.resolveCardName(28, "奇袭") == name) {
				++resp;
			}

			if(this.resolveCardName(28, "国色") == name) {
				++resp;
			}

			if(this.resolveCardName(28, "急救") == name) {
				++resp;
			}

			if(this.resolveCardName(29, "急救") == name) {
				++resp;
			}

			if(this.resolveCardName(30, "武圣") == name) {
				++resp;
			}

			if(this.resolveCardName(30, "奇袭") == name) {
				++resp;
			}

			if(this.resolveCardName(30, "国色") == name) {
				++resp;
			}

			if(this.resolveCardName(30, "急救") == name) {
				++resp;
			}

			if(this.resolveCardName(31, "武圣") == name) {
				++resp;
			}

			if(this.resolveCardName(31, "奇袭") == name) {
				++resp;
			}

			if(this.resolveCardName(31, "国色") == name) {
				++resp;
			}

			if(this.resolveCardName(31, "急救") == name) {
				++resp;
			}

			return resp;
		}
	}
	public final void addHeat() {
		// If the result is not positive it becomes 1; for example, -5 becomes -4 and is then set
		// to 1.
		this.heat++;
		if(heat <= 0) heat = 1;
	}
	/**
	 * Ignored when the hand already holds 20 cards or the id is 0; the duplicate check is skipped
	 * in debug mode.
	 */
	public final void addCard(int cardId) {
		// 手牌上限20张
		if(this.getHandCount() >= 20) return;
		if(cardId == 0) return;
		if(!this.skills.debug) this.checkDuplicateCard(cardId);
		GameData.heroes[cardId].owner = this.seat;
		this.handIds.add(Integer.valueOf(cardId));
	}
	/**
	 * Discards one card per iteration, in priority order: a 白银狮子 armor when wounded, then the -1
	 * mount, a hand card chosen by CardResolver.chooseDiscardSlot, the weapon, the +1 mount, then
	 * any armor. Each step announces, removes and pauses 300 ms. When nothing is left, cardId
	 * stays 0 and nothing is recorded. Others are notified once with all discarded ids.
	 */
	public final void discardRandomCards(int count, String reason) {
		ArrayList disCardIds = new ArrayList();

		while(count > 0) {
			--count;
			int cardId = 0;
			int handCount = this.getHandCount();
			int slot;
			String cardName;
			if(this.armorSlot2 > 0) {
				cardId = this.armorSlot2;
				cardName = GameData.heroes[cardId].name;
				if(this.maxHp > this.hp && cardName == "白银狮子") {
					this.controller.logCard(this.seat, 0, reason + "弃牌", false, cardId);
					this.loseCard(29, reason);
					this.controller.cache.pause(300L);
					if(cardId > 0) {
						disCardIds.add(Integer.valueOf(cardId));
					}

					if(cardId > 0 && reason == "庸肆弃牌") {
						this.skills.yongsiCards.add(Integer.valueOf(cardId));
					}
					// Already recorded above, so the shared recording at the loop end is skipped.
					continue;
				}
			}

			if(this.armorLevel > 0) {
				cardId = this.armorLevel;
				this.controller.logCard(this.seat, 0, reason + "弃牌", false, cardId);
				this.loseCard(31, reason);
				this.controller.cache.pause(300L);
			} else if(handCount > 0) {
				CardResolver resolver = this.controller.cache;
				slot = CardResolver.chooseHandCard(this);
				cardId = this.getSlotCard(slot);
				this.controller.logCard(this.seat, 0, reason + "弃牌", false, cardId);
				this.loseCard(slot, reason);
				this.controller.cache.pause(300L);
			} else if(this.weaponSlot > 0) {
				cardId = this.weaponSlot;
				this.controller.logCard(this.seat, 0, reason + "弃牌", false, cardId);
				this.loseCard(28, reason);
				this.controller.cache.pause(300L);
			} else if(this.armorCount > 0) {
				cardId = this.armorCount;
				this.controller.logCard(this.seat, 0, reason + "弃牌", false, cardId);
				this.loseCard(30, reason);
				this.controller.cache.pause(300L);
			} else if(this.armorSlot2 > 0) {
				cardId = this.armorSlot2;
				this.controller.logCard(this.seat, 0, reason + "弃牌", false, cardId);
				this.loseCard(29, reason);
				this.controller.cache.pause(300L);
			}

			if(cardId > 0) {
				disCardIds.add(Integer.valueOf(cardId));
			}

			// Cards discarded for "庸肆弃牌" are also collected into the shared yongsiCards list.
			if(cardId > 0 && reason == "庸肆弃牌") {
				this.skills.yongsiCards.add(Integer.valueOf(cardId));
			}
		}
		this.controller.cache.notifyOthers(this, disCardIds);
	}
	/**
	 * Each slot goes through loseCard with the given type as its reason, so triggers fire per card
	 * in list order.
	 */
	public final void discardCardList(String type, ArrayList cardInfoIds) {
		for(int i = 0; i < cardInfoIds.size(); ++i) {
			loseCard(((Integer)cardInfoIds.get(i)).intValue(), type);
		}
	}
	public final boolean hasRaidTarget(Action c) {
		return !canTriggerSkill("强袭") ? false : context.useQiangxi(this, c);
	}
	/**
	 * Requires 刚烈 on this player, no 绝情 on p, both alive, this player above 2 hp, p at 1 hp or
	 * less, and isWorthTargeting to approve.
	 */
	public final boolean canTargetWithLaw(Player p) {
		return !p.hasActiveSkill("绝情") && canTriggerSkill("刚烈") && !p.dead && !dead && hp > 2 && p.hp <= 1 &&
			controller.cache.isWorthTargeting(this, p);
	}

    /*
     * Holds one seat's state in a card game: hp, camp, hero data, equipment card ids, skill notes and
     * per-turn flags. It also holds the rules that act on that state: skill dispatch, equipment
     * removal, hero loading, and AI helpers that pick targets or guess roles. Players reach each other
     * through `skills.players`, indexed by seat 1 to 8. Cards are looked up in `GameData.heroes` by id,
     * and a card's `owner` is a seat or -1 when unowned. Seat 1 is prompted through the controller
     * when `autoPlay` is off. For that seat the code sets `skillName`, calls `promptWithWait`, then reads
     * `confirmed` and the selection fields.
     */

	// =========================================================================
	// Skill dispatch
	// =========================================================================

	public final boolean useSkill(String skillName, Action action) {
		// Every skill must pass `canTriggerSkill`, and is then logged to `actionLog` before
		// dispatch by name, so an unmatched name is logged and still returns false.
		if (!canTriggerSkill(skillName)) return false;
		skills.actionLog.add("发动技能" + skillName);
		if (skillName == "奸雄") return context.useHeroSkill(this, action);
		if (skillName == "鬼才") {
			int hc = getHandCount();
			Player target1 = action.target;
			Player target2 = action.secondTarget;
			int cardIndex = action.cardId;
			boolean activeFlag = context.state.activeFlag;
			// All three refusals come before any card moves, so a refused 鬼才 leaves the player
			// unchanged.
			if (hc == 0) return false;
			if (!retrialAllowed) return false;
			if (!context.checkSkillUsable(this, target1, target2, action)) return false;
			if (hasActiveSkill("极略") && enduranceCount > 0) enduranceCount--;
			int slot = action.cardIndex;
			int playedCard = action.cardId;
			// Order matters: log the played card, remove it from `action.cardIndex`, then let the other
			// players react to card `action.cardId`.
			context.battle.logDetailed(seat, 0, "发动技能【鬼才】，打出", true, playedCard, "", "鬼才");
			loseCard(slot, "鬼才");
			context.battle.cache.notifyOthers(this, cardIndex);
			return true;
		}
		if (skillName == "鬼道") {
			int judgeCount = totalCardCount();
			int cardIndex = action.cardId;
			Player target1 = action.target;
			Player target2 = action.secondTarget;
			boolean activeFlag = context.state.activeFlag;
			// 鬼道 counts every card held, not only hand cards.
			if (judgeCount == 0) return false;
			if (!context.isSkillAllowed(this, target1, target2, action)) return false;
			int slot = action.cardIndex;
			int playedCard = action.cardId;
			context.battle.logDetailed(seat, 0, "发动技能【鬼道】，打出", false, playedCard, "", "鬼道");
			// The card at `action.cardIndex` is discarded, and the card with id `action.cardId` is
			// added back to this player as the returned judgement card.
			loseCard(slot, "鬼道");
			addCard(cardIndex);
			context.battle.logDetailed(seat, 0, "换回了原判定牌", true, cardIndex, "", "");
			if (GameData.heroes[cardIndex].name == "闪") addHeat();
			return true;
		}
		if (skillName == "放权") {
			Player target1 = action.target;
			int slot = action.cardIndex;
			// The card id is only used in the log; the skill is refused while an interrupt is
			// pending.
			int amount = getSlotCard(slot);
			if (context.state.phase != 0) return false;
			context.battle.logDetailed(seat, target1.seat,
					"发动【放权】，" + target1.name + "获得额外一回合", true, amount, "", "放权");
			loseCard(slot, "放权");
			actionFlag = false;
			return true;
		}
		if (skillName == "业炎") {
			String names = "";
			String points = "";
			int count = 0;
			if (seat == 1) {
				// The human seat needs actions left or state code 1224, and no pending wait.
				if (context.ui.stage <= 0 && context.ui.bonusCode != 1224) return false;
				if (context.ui.lockFlag != 0) return false;
			}
			// Any single damage of 2 or more selects the large variant, which needs an accepted
			// prompt to discard four hand cards of different suits.
			if ( action.damage1 >= 2 || action.damage2 >= 2 || action.damage3 >= 2 )
			{
				context.battle.view.skillName = "大业炎弃牌";
				context.battle.promptWithWait("大业炎：请弃4张不同花色手牌");
				if (!context.state.confirmed) return false;
			}
			// Example: `target` A takes 1 and `target2` B takes 2, giving names "A、B", points
			// "1点、2点", count 2 and the text "分别造成1点、2点".
			if (action.target != null && action.damage1 > 0) {
				count = 1;
				if ("".equals(names)) {
					names = action.target.name;
					points = action.damage1 + "点";
				} else {
					names = names + "、" + action.target.name;
					points = points + "、" + action.damage1 + "点";
				}
			}
			if (action.secondTarget != null && action.damage2 > 0) {
				count++;
				if (names.equals("")) {
					names = action.secondTarget.name;
					points = action.damage2 + "点";
				} else {
					names = names + "、" + action.secondTarget.name;
					points = points + "、" + action.damage2 + "点";
				}
			}
			if (action.thirdTarget != null && action.damage3 > 0) {
				count++;
				if (names.equals("")) {
					names = action.thirdTarget.name;
					points = action.damage3 + "点";
				} else {
					names = names + "、" + action.thirdTarget.name;
					points = points + "、" + action.damage3 + "点";
				}
			}
			if (count == 0) return false;
			String prefix = count == 1 ? "造成" + points : "分别造成" + points;
			context.battle.logDetailed(seat, 0, "发动技能【业炎】", false, 0, "", "业炎");
			context.battle.logMessage("对" + names + prefix + "伤害");
			if ( action.damage1 >= 2 || action.damage2 >= 2 || action.damage3 >= 2 )
			{
				// The large variant first discards the chosen cards and deals 3 damage to this
				// player, stopping if that raises an interrupt.
				playCardsAnimated("大业炎弃牌", context.state.selectedCards);
				context.battle.cache.attackWithText(this, null, 3, "发动业炎");
				if (context.state.phase != 0) return true;
			}
			// Targets are hit in order and skipped if already dead. Any interrupt returns at once,
			// so `incrementCardCount` runs only when all damage completes.
			if (action.target != null && action.damage1 > 0 && !action.target.dead) {
				context.battle.cache.attackWithText(action.target, this, action.damage1, "业炎");
				if (context.state.phase != 0) return true;
			}
			if (action.secondTarget != null && action.damage2 > 0 && !action.secondTarget.dead) {
				context.battle.cache.attackWithText(action.secondTarget, this, action.damage2, "业炎");
				if (context.state.phase != 0) return true;
			}
			if (action.thirdTarget != null && action.damage3 > 0 && !action.thirdTarget.dead) {
				context.battle.cache.attackWithText(action.thirdTarget, this, action.damage3, "业炎");
				if (context.state.phase != 0) return true;
			}
			incrementCardCount("业炎");
			return true;
		}
		return false;
	}
	// =========================================================================
	// AI
	// =========================================================================

	// Marks which living players whose hp equals the pool size may be targeted.
	public final boolean duWu(ArrayList pool) {
		// A seat qualifies only when its hp, clamped at 0, equals the number of cards in the pool.
		int size = pool.size();
		skills.currentSeat = seat;
		for (int i = 1; i <= 8; i++) {
			Player other = skills.players[i];
			int count = other.hp;
			if (count < 0) count = 0;
			// Every seat, including this one, receives a value, so stale marks from earlier calls
			// are overwritten. A qualifying seat is targetable when `cardPriority` is at least its
			// `seatDistance`.
			if (i != seat && !other.dead && count == size) {
				if (controller.cache.cardPriority(this, pool, "") >= controller.cache.seatDistance(this, other, pool, "")) {
					other.threatLevel = 1;
				} else {
					other.threatLevel = -1;
				}
			} else {
				other.threatLevel = -1;
			}
		}
		return true;
	}
	// =========================================================================
	// Small helpers
	// =========================================================================

	public final String cardType(int slot) {
		int cardId = getSlotCard(slot);
		// CardInfo id 0 means an empty slot.
		if (cardId == 0) return "";
		String suit = GameData.heroes[cardId].suit;
		String type = GameData.heroes[cardId].type;
		// With 武神, a heart in hand counts as a basic card.
		if (slot > 0 && slot <= 20 && hasActiveSkill("武神") && suit == "红桃")
			return "基本牌";
		return type;
	}
	public final void unequipWeapon(String cause) {
		// The id is kept because the 玉玺 check below runs after the slot is cleared.
		int weaponId = weaponSlot;
		if (weaponSlot <= 0) return;
		centerCard.reset();
		GameData.heroes[weaponSlot].owner = -1;
		weaponSlot = 0;
		// Removal by death skips both hooks; removal by 制衡 skips only the 玉玺 loss handling.
		if (cause != "死亡") {
			if (canTriggerSkill("枭姬")) context.onSkillLost(this);
			if (GameData.heroes[weaponId].name == "玉玺" && cause != "制衡")
				controller.shuffler.handleJadeLoss(this);
		}
	}
	public final boolean canAct() {
		// Seats other than the turn seat always may act; the turn seat may act only until
		// `hasActed` is set.
		return seat != skills.turnSeat || !hasActed;
	}
	public final boolean canPlay(Action p) {
		// The first entry of `p.slots` is a slot number; `getSlotCard` turns it into a card id.
		int cardId = (Integer) p.slots.get(0);
		int cardIndex = getSlotCard(cardId);
		String type = GameData.heroes[cardIndex].type;
		Action dummy = new Action();
		if (!canTriggerSkill("直谏")) return false;
		// `zhiJian` fills a scratch `Action`, whose target is copied into `p` even if the method
		// later returns false.
		if (!zhiJian(cardId, dummy)) return false;
		p.targetSeat = dummy.targetSeat;
		p.target = dummy.target;
		// Replacing an item already held is accepted. Example: a 防御马 with `armorCount` 0 at 3 of 4
		// hp returns true, and the same card at 1 hp returns false.
		if (type == "武器") {
			if (weaponSlot > 0) return true;
		}
		else if (type == "防具") {
			if (describeAgainst(this) == "白银狮子" && hp < maxHp) return false;
			if (armorSlot2 > 0) return true;
			if (hp == 1) return false;
			if (hp < maxHp && GameData.heroes[cardIndex].name == "白银狮子") return false;
		}
		else if (type == "防御马") {
			if (armorCount > 0) return true;
			if (hp == 1) return false;
			if (hp < maxHp) return true;
		}
		else {
			if (armorLevel > 0) return true;
		}
		// Fallback: play when holding fewer than three hand cards, or when wounded.
		return getHandCount() < 3 ? true : hp < maxHp;
	}
	public final boolean canAttackTarget(Player target) {
		// Both players must be alive, the target must lack 绝情, and 恩怨 must be triggerable.
		if (target.hasActiveSkill("绝情")) return false;
		if (!canTriggerSkill("恩怨")) return false;
		if (target.dead) return false;
		if (dead) return false;
		if (!controller.cache.isWorthTargeting(this, target)) return false;
		if (hasActiveSkill("不屈")) return true;
		// Example: hp 3 against 2 passes here. Hp 2 against 1 passes the next check only if the
		// target lacks 不屈.
		if (hp > target.hp && hp > 2) return true;
		if (hp > target.hp && hp > 1 && target.hp < 2
				&& !target.hasActiveSkill("不屈")) return true;
		return false;
	}
	// Rough strength score: hp, 不屈, defensive equipment or skills, hand size.
	public final int getPower() {
		// Example: hp 3, 不屈, armour and 2 hand cards give 12 + 4 + 2 + 2 = 20; zero or negative hp
		// adds nothing.
		int result = 0;
		if (hp > 0) result = result + hp * 4;
		if (canTriggerSkill("不屈")) result = result + 4;
		if (armorSlot2 > 0
				|| canTriggerSkill("八阵")
				|| canTriggerSkill("仁王")
				|| canTriggerSkill("镜铠")
				|| canTriggerSkill("藤甲"))
			result = result + 2;
		int nHand = getHandCount();
		if (nHand > 0) result = result + nHand * 1;
		return result;
	}
	public final void equipTo(int cardId) {
		// Only records the id and sets the card's owner; no equipment slot field is changed.
		chosenCard = cardId;
		GameData.heroes[cardId].owner = seat;
	}
	public final void unequipArmor(String cause) {
		int armorId = armorSlot2;
		if (armorSlot2 > 0) {
			GameData.heroes[armorSlot2].owner = -1;
			armorSlot2 = 0;
			if (cause != "死亡") {
				if (canTriggerSkill("枭姬")) context.onSkillLost(this);
				// Losing 白银狮子 other than by death heals 1.
				if (GameData.heroes[armorId].name == "白银狮子") heal(null, 1, true);
			}
		}
	}
	public final boolean chooseTarget(Action action) {
		if (!canTriggerSkill("放权")) return false;
		skills.currentSeat = seat;
		action.reset();
		// Picks the living, helpable seat with the lowest power, never seat 1 or this seat. A
		// strict less-than keeps the lowest seat on ties, and a silenced seat counts as power 0.
		int bestSeat = 0;
		int maxPower = 999;
		for (int i = 1; i <= 8; i++) {
			if (skills.players[i].dead) continue;
			if (i == seat) continue;
			if (i == 1) continue;
			if (!controller.cache.canHelp(this, skills.players[i])) continue;
			int power = skills.players[i].getPower();
			if (skills.players[i].silenced) power = 0;
			if (power < maxPower) {
				maxPower = power;
				bestSeat = i;
			}
		}
		// The human player picks the card and the target.
		if (seat == 1 && !skills.autoPlay) {
			controller.view.skillName = "放权";
			controller.promptWithWait("请选放权的手牌和对象");
			// Both the chosen card and the target must be positive, or nothing is filled in.
			if (!skills.confirmed) return false;
			int handCard = skills.selectedIndex;
			int holder = skills.pickIndex;
			if (holder > 0 && handCard > 0) {
				action.cardIndex = handCard;
				action.targetSeat = holder;
				action.target = skills.players[holder];
				return true;
			}
			return false;
		}
		CardResolver combat = controller.cache;
		// The AI needs both a candidate card and a target seat.
		int cardId = CardResolver.findBestCandidate(this, 0, "");
		if (bestSeat <= 0 || cardId <= 0) return false;
		action.cardIndex = cardId;
		action.targetSeat = bestSeat;
		action.target = skills.players[bestSeat];
		return true;
	}
	public final boolean canRescue(Player target) {
		if (target.hasActiveSkill("绝情")) return false;
		if (!canTriggerSkill("节命")) return false;
		// Example: hp 2 plus one 桃 is 3, which is below `maxHp` 4, so the result is false.
		int needed = hp + countSkillTokens("桃");
		if (needed < maxHp) return false;
		CardResolver combat = controller.cache;
		int bestCov = 0;
		for (int i = 1; i <= 8; i++) {
			if (skills.players[i].dead) continue;
			if (!combat.canReach(this, skills.players[i])) continue;
			// Free capacity is `maxHp` minus hand count, capped at 5. At least one reachable
			// living player must have 3 or more.
			int free = skills.players[i].maxHp - skills.players[i].getHandCount();
			if (free > 5) free = 5;
			if (free > bestCov) bestCov = free;
		}
		return bestCov >= 3;
	}
	public final void loadCard(int heroIndex) {
		// Reads the lord seat's `hand` and `armorSlot`, so `faction`, `leaderSeat` and the lord's
		// cards must be set before this runs.
		int i = 0;
		HeroData hero = GameData.heroes2[heroIndex];
		heroName = hero.heroName;
		heroId = hero.id;
		name = hero.name;
		stage = hero.stage;
		title = hero.gender;
		markCount = 0;
		tag = "";
		avatarSmall = controller.view.makeTextBitmap(seat);
		avatar = null;
		frame = null;
		badgeImage = null;
		kingdom = hero.kingdom;
		faction2 = hero.faction;
		maxHp = hero.baseHp;
		hp = hero.baseHp;
		rank = 0;
		for (; i < 15; i++) {
			slots[i].reset();
		}
		hand.reset();
		armorSlot.reset();
		centerCard.reset();
		skillNote = "";
		skillNote2 = "";
		skillNote3 = "";
		tryEquip(hero.skill1);
		tryEquip(hero.skill2);
		tryEquip(hero.skill3);
		tryEquip(hero.skill4);
		tryEquip(hero.skill5);
		// Both lord checks can match, which calls `learnSkill` twice.
		if (faction != "主公" && skills.mode != 33) {
			// Extra skills when the lord holds 黄天 or 制霸.
			if (kingdom == "群") {
				if (skills.players[skills.leaderSeat].hand.name == "黄天") learnSkill(61);
				if (skills.players[skills.leaderSeat].armorSlot.name == "黄天") learnSkill(61);
			}
			if (kingdom == "吴") {
				if (skills.players[skills.leaderSeat].hand.name == "制霸") learnSkill(105);
				if (skills.players[skills.leaderSeat].armorSlot.name == "制霸") learnSkill(105);
			}
			triggerSkill("伪帝");
		}
		// The lord gains 1 hp and max hp except in modes 11, 22 and 90. In mode 33 the 内奸 gains it
		// instead.
		if (faction == "主公") {
			if (skills.mode != 11 && skills.mode != 22 && skills.mode != 90) {
				hp++;
				maxHp++;
			}
		} else if (faction == "内奸" && skills.mode == 33) {
			hp++;
			maxHp++;
		}
		// Modes 5 and 8 hide every non-lord camp from others.
		if (faction != "主公" && (skills.mode == 5 || skills.mode == 8)) {
			gender = "？";
		} else {
			gender = faction;
		}
		alias2 = gender;
	}
	public final void unequipMount(String cause) {
		if (armorLevel > 0) {
			GameData.heroes[armorLevel].owner = -1;
			armorLevel = 0;
			if (canTriggerSkill("枭姬") && cause != "死亡") context.onSkillLost(this);
		}
	}
	// Whether this player may still play a 杀 this turn.
	public final boolean canBeSaved() {
		// 皇命 or an earlier `attackUsed` blocks. Otherwise the first 杀, or any 杀 with 咆哮 or 诸葛连弩,
		// is allowed. 天义 in state 1 allows one more: `bonus` 1 passes, `bonus` 2 does not.
		if (canTriggerSkill("皇命")) return false;
		if (attackUsed) return false;
		if (bonus == 0 || canTriggerSkill("咆哮")) return true;
		if (getCardName() == "诸葛连弩") return true;
		if (hasActiveSkill("天义") && getCardCount("天义") == 1 && bonus < 2) return true;
		return false;
	}
	// 挑衅: picks the weakest enemy that can 杀 this player.
	public final boolean findTiaoxinTargets(Action action) {
		if (!canTriggerSkill("挑衅")) return false;
		skills.currentSeat = seat;
		action.reset();

		// Every seat able to 杀 this player is marked targetable and counted. Seats with no cards
		// stay counted but are never chosen.
		int targetSeat = 0;
		int bestScore = 999;
		int candidateCount = 0;

		for (int i = 1; i <= 8; i++) {
			if (skills.players[i].dead || i == seat) continue;

			if (controller.cache.canUseCard(skills.players[i], this, "杀")) {
				candidateCount++;
				skills.players[i].threatLevel = 1;
				if (skills.players[i].totalCardCount() <= 0) continue;
				if (controller.cache.isWorthTargeting(this, skills.players[i])) {
					int score = skills.players[i].getPower();
					// An empty hand lowers the score by 20, making that seat the preferred target.
					if (skills.players[i].getHandCount() == 0) score -= 20;
					if (score < bestScore) {
						bestScore = score;
						targetSeat = i;
					}
				} else if (controller.cache.canHelp(this, skills.players[i])
						&& skills.players[i].hp < skills.players[i].maxHp
						&& skills.players[i].describeAgainst(skills.players[i]) == "白银狮子") {
					action.targetSeat = i;
					action.target = skills.players[i];
					return true;
				}
			} else {
				skills.players[i].threatLevel = -1;
			}
		}

		if (candidateCount == 0) return false;
		// The human seat gets only the threat marks and picks the target itself.
		if (seat == 1 && !skills.autoPlay) return true;
		if (targetSeat <= 0) return false;
		// The AI holds back when the target has hand cards and this player has no 闪.
		if (skills.players[targetSeat].getHandCount() > 0 && countSkillTokens("闪") == 0) return false;
		action.targetSeat = targetSeat;
		action.target = skills.players[targetSeat];
		return true;
	}
	// 离魂: give back as many cards as the target's hp.
	public final boolean handOverCards(Player target) {
		Match ctx = context;
		// Amount is the smaller of the target's hp and the cards held. Example: target hp 3 and 2
		// cards gives 2, so everything is handed over.
		int amount = target.hp;
		if (amount > totalCardCount()) amount = totalCardCount();
		if (dead || target.dead) return false;
		if (amount <= 0) return false;
		// The target carries the 离魂 mark only while the transfer runs, and it is cleared on both
		// exit paths.
		target.setMode("离魂");
		// A choice exists only when more cards are held than must be given. The human seat
		// chooses; otherwise, or when declined, `transferCards` is called with the amount.
		if ( totalCardCount() > amount )
		{
			if ( seat == 1 && !ctx.state.autoPlay )
			{
				ctx.battle.view.skillName = "离魂给牌";
				ctx.state.liHunCount = amount;
				ctx.state.actingSeat = seat;
				ctx.state.players[chains].threatLevel = 1;
				ctx.battle.promptWithWait("需还给" + target.name + amount + "张牌(手牌或装备)");
				if (ctx.state.confirmed)
				{
					transferCardList(target, ctx.state.selectedCards, "离魂给牌");
					ctx.battle.logFlagged(seat, target.seat, "出牌结束，把" + amount + "张牌还给" + target.name + "【离魂】", true);
					// An emptied hand triggers 连营.
					if (getHandCount() == 0) triggerSkill("连营");
					target.setMode("");
					return true;
				}
			}
		}
		transferCards(target, amount, "离魂给牌");
		ctx.battle.logFlagged(seat, target.seat, "出牌结束，把" + amount + "张牌还给" + target.name + "【离魂】", true);
		if (getHandCount() == 0) triggerSkill("连营");
		target.setMode("");
		return true;
	}
	// Guesses another player's camp from what has been shown so far.
	public final String deduceRole(Player other) {
		// Guessing applies only in the hidden-camp modes; mode 5 allows 1 loyalist and 2 rebels,
		// mode 8 allows 2 and 4.
		if (skills.mode == 5 || skills.mode == 8) {
			int loyalQuota;
			int rebelQuota;
			if (skills.mode == 5) {
				loyalQuota = 1;
				rebelQuota = 2;
			} else {
				rebelQuota = 4;
				loyalQuota = 2;
			}
			int traitors = 0;
			int loyals = 0;
			int rebels = 0;
			int deadRebels = 0;
			// Starts at 2 because the loop skips this player and `other`. Shown camps are counted
			// from third parties only, while dead rebels are counted by true camp.
			int alive = 2;
			for (int i = 1; i <= 8; i++) {
				if (i != seat && i != other.seat) {
					if (!skills.players[i].dead) {
						alive++;
					} else if (skills.players[i].faction == "反贼") {
						deadRebels++;
					}
					if (skills.players[i].gender == "忠臣") loyals++;
					if (skills.players[i].gender == "内奸") traitors++;
					if (skills.players[i].gender == "反贼") rebels++;
				}
			}
			if (faction == "主公") {
				if (other.gender == "反贼") return "反贼";
				// Example: when only this lord and `other` remain alive, a shown 忠臣 or 内奸 is
				// guessed to be 反贼.
				if (other.gender == "忠臣") return alive > 2 ? "忠臣" : "反贼";
				if (other.gender == "内奸") return alive > 2 ? "内奸" : "反贼";
				// Example in mode 8: two shown 忠臣 and one shown 内奸 make 3, so the unknown seat is
				// guessed 反贼.
				if (loyals + traitors >= loyalQuota + 1) return "反贼";
				if (rebels >= rebelQuota) {
					if (traitors > 0) return "忠臣";
					if (loyals >= loyalQuota) return "内奸";
					if (deadRebels >= rebelQuota) return "内奸";
				}
				return other.gender;
			}
			if (faction == "反贼") {
				if (other.gender != "？") return other.gender;
				if (loyals + traitors >= loyalQuota + 1) return "反贼";
				// The rebel counts itself, hence the extra 1 against the rebel quota.
				if (rebels + 1 >= rebelQuota) {
					if (traitors > 0) return "忠臣";
					if (loyals >= loyalQuota) return "内奸";
				}
				return other.gender;
			}
			if (faction == "忠臣") {
				if (other.gender == "主公" || other.gender == "反贼" || other.gender == "内奸")
					return other.gender;
				if (other.gender == "忠臣") return deadRebels >= rebelQuota ? "内奸" : "忠臣";
				// Once every rebel in the quota is dead, an unknown seat seen by a 忠臣 is guessed
				// 内奸.
				if (deadRebels >= rebelQuota) return "内奸";
				if (rebels >= rebelQuota) return "忠臣";
				return other.gender;
			}
			if (faction == "内奸") {
				if (other.gender != "？") return other.gender;
				// A 内奸 guesses from the shown loyal count first, then the rebel count.
				if (loyals >= loyalQuota) return "反贼";
				if (rebels >= rebelQuota) return "忠臣";
				return other.gender;
			}
			return other.gender;
		}
		return other.gender;
	}

    /*
     * Holds one seat's state in the card game and makes that seat's decisions. loadGeneral copies a
     * hero row from GameData, adjusts hp and fills the skill slots through tryEquip, which hands
     * ordinary entries to learnSkill. The selection methods scan seats 1 to 8 of the shared GameState
     * skills.players and first record this seat in skills.currentSeat. For seat 1 when skills.autoPlay
     * is off, they only mark threatLevel on the other players and return true. Otherwise they fill the
     * given Action for the computer player. controller, skills, ui and context are dereferenced
     * without checks, so they must be assigned before these methods run.
     */

    /**
     * Copies level, name, stage and kingdom from hero heroId, takes the seat's images from
     * controller.view, then equips up to five skills. Run it after seat, faction, controller and
     * skills are set, because it reads all of them.
     */
    public final void loadGeneral(int heroId) {
        HeroData cardInfo = GameData.heroes2[heroId];
        this.level = cardInfo.level;
        this.name = cardInfo.name;
        this.stage = cardInfo.stage;
        this.kingdom = cardInfo.kingdom;
        this.avatar = this.controller.view.buildHeroBitmap(this.seat);
        this.frame = this.controller.view.makeNameBitmap(this.seat);
        this.badgeImage = this.controller.view.makeSubtitleBitmap(this.seat);
        // baseHp is applied relative to 3: a hero with baseHp 4 raises both maxHp and hp by one,
        // and baseHp 3 leaves them as they were.
        this.maxHp += cardInfo.baseHp - 3;
        this.hp += cardInfo.baseHp - 3;
        // tryEquip returns at once for id 0, so a hero with fewer than five skills leaves the
        // remaining calls harmless.
        tryEquip(cardInfo.skill1);
        tryEquip(cardInfo.skill2);
        tryEquip(cardInfo.skill3);
        tryEquip(cardInfo.skill4);
        tryEquip(cardInfo.skill5);
        // A non-lord player outside mode 33 gets skill entry 61 when the lord holds "黄天", and
        // entry 105 when the lord holds "制霸". Both of the lord's special slots are checked.
        if (this.faction != "主公" && this.skills.mode != 33) {
            if (this.faction2 == "群" && this.skills.players[this.skills.leaderSeat].hand.name == "黄天") {
                learnSkill(61);
            }
            if (this.faction2 == "群" && this.skills.players[this.skills.leaderSeat].armorSlot.name == "黄天") {
                learnSkill(61);
            }
            if (this.faction2 == "吴" && this.skills.players[this.skills.leaderSeat].hand.name == "制霸") {
                learnSkill(105);
            }
            if (this.faction2 == "吴" && this.skills.players[this.skills.leaderSeat].armorSlot.name == "制霸") {
                learnSkill(105);
            }
            triggerSkill("伪帝");
        }
    }
    /**
     * Does anything only when armorCount is positive. It releases that card by setting its owner
     * to -1 and zeroes the counter. Then context.onSkillLost runs if "枭姬" can trigger and the
     * reason given is not "死亡".
     */
    public final void discardWeapon(String str) {
        if (this.armorCount > 0) {
            GameData.heroes[this.armorCount].owner = -1;
            this.armorCount = 0;
            if (canTriggerSkill("枭姬") && str != "死亡") {
                this.context.onSkillLost(this);
            }
        }
    }
    /**
     * Returns false when no killer seat is recorded or attackUsed is set. Otherwise it is true
     * only if the killer is alive and either lacks an active "空城" or still holds cards. The loop
     * over seats only ever matches killerSeat.
     */
    public final boolean hasAttackTarget() {
        if (this.killerSeat == 0 || this.attackUsed) {
            return false;
        }
        for (int i = 1; i <= 8; i++) {
            if (i == this.killerSeat && !this.skills.players[i].dead && (!this.skills.players[i].hasActiveSkill("空城") || this.skills.players[i].getHandCount() > 0)) {
                return true;
            }
        }
        return false;
    }
    /**
     * Human path: every living player with any positive bonus or equipment counter is marked 1 and
     * the others -1, and the result says whether any was marked. Computer path: for each living
     * seat, each positive counter is tried with findSkillTarget using a code fixed to that
     * counter. The first success returns true, so both the counter order and the seat order decide
     * which pairing is found.
     */
    public final boolean canActOn(Action action) {
        this.skills.currentSeat = this.seat;
        if (this.seat == 1 && !this.skills.autoPlay) {
            int i = 0;
            for (int i2 = 1; i2 <= 8; i2++) {
                if (!this.skills.players[i2].dead) {
                    boolean z = (this.skills.players[i2].attackBonus > 0) | (this.skills.players[i2].attackBonus3 > 0) | (this.skills.players[i2].armorBonus > 0) | (this.skills.players[i2].armorSlot2 > 0) | (this.skills.players[i2].weaponSlot > 0) | (this.skills.players[i2].armorCount > 0) | (this.skills.players[i2].armorLevel > 0);
                    if (z) {
                        i++;
                        this.skills.players[i2].threatLevel = 1;
                    } else {
                        this.skills.players[i2].threatLevel = -1;
                    }
                }
            }
            return i > 0;
        }
        for (int i3 = 1; i3 <= 8; i3++) {
            if (!this.skills.players[i3].dead) {
                if (this.skills.players[i3].attackBonus > 0 && findSkillTarget(this.skills.players[i3], 26, action)) {
                    return true;
                }
                if (this.skills.players[i3].attackBonus3 > 0 && findSkillTarget(this.skills.players[i3], 22, action)) {
                    return true;
                }
                if (this.skills.players[i3].armorBonus > 0 && findSkillTarget(this.skills.players[i3], 27, action)) {
                    return true;
                }
                if (this.skills.players[i3].armorSlot2 > 0 && findSkillTarget(this.skills.players[i3], 29, action)) {
                    return true;
                }
                if (this.skills.players[i3].weaponSlot > 0 && findSkillTarget(this.skills.players[i3], 28, action)) {
                    return true;
                }
                if (this.skills.players[i3].armorCount > 0 && findSkillTarget(this.skills.players[i3], 30, action)) {
                    return true;
                }
                if (this.skills.players[i3].armorLevel > 0 && findSkillTarget(this.skills.players[i3], 31, action)) {
                    return true;
                }
            }
        }
        return false;
    }
    // 手牌中装备牌的数量
    public final int countEquipment() {
        boolean z = this.skills.enabled;
        int i = 0;
        // Looks at hand positions 1 to 31, and never past the end of handIds.
        for (int i2 = 1; i2 < 32; i2++) {
            if (i2 < this.handIds.size()) {
                int cardId = getSlotCard(i2);
                if (cardId > 0) {
                    String str = GameData.heroes[cardId].type;
                    // A card in positions 1 to 20 whose resolved name is "杀" counts as a basic
                    // card, so it is not counted even if its table type is equipment.
                    if (i2 <= 20 && resolveCardName(i2, "") == "杀") {
                        str = "基本牌";
                    }
                    if (str == "武器" || str == "防具" || str == "攻击马" || str == "防御马") {
                        i++;
                    }
                }
            }
        }
        return i;
    }
    // 把技能加入技能栏
    public final boolean learnSkill(int i) {
        this.cardCount++;
        if (i == 0) {
            return false;
        }
        CardInfo cardInfo = GameData.skills[i];
        // Entries of slotType 1 are kept ahead of the others. The loop fills the first empty slot,
        // rejects a duplicate id found before it, or inserts before the first slot of another
        // type. For example, with [t1, other, empty] it copies indices 1 to 8 down one place, from
        // index 9 back, and writes the new entry at index 1.
        if (cardInfo.slotType == 1) {
            for (int i2 = 0; i2 < 15; i2++) {
                if (this.slots[i2].id == 0) {
                    loadCardTemplate(this.slots[i2], i);
                    return true;
                }
                if (this.slots[i2].id == i) {
                    return false;
                }
                if (this.slots[i2].slotType != 1) {
                    for (int i3 = 9; i3 > i2; i3--) {
                        copySlot(this.slots[i3], this.slots[i3 - 1]);
                    }
                    loadCardTemplate(this.slots[i2], i);
                    return true;
                }
            }
            return false;
        }
        // Entries of other types go to the first empty slot. The result is false if the same id
        // appears first or no slot is free.
        for (int i4 = 0; i4 < 15; i4++) {
            if (this.slots[i4].id == 0) {
                loadCardTemplate(this.slots[i4], i);
                return true;
            }
            if (this.slots[i4].id == i) {
                return false;
            }
        }
        return false;
    }
    public final boolean findTargetPair(Action action) {
        // The amount of missing hp: with maxHp 4 and hp 2 it is 2, and that is the equipment-count
        // difference the pair search requires.
        int i = this.maxHp - this.hp;
        this.skills.currentSeat = this.seat;
        action.reset();
        if (this.seat == 1 && !this.skills.autoPlay) {
            for (int i2 = 1; i2 <= 8; i2++) {
                if (!this.skills.players[i2].dead) {
                    this.skills.players[i2].threatLevel = 1;
                }
            }
            return true;
        }
        // 从主公座位起依次查看每名角色
        int i3 = this.skills.leaderSeat;
        for (int i4 = 0; i4 < 8; i4++) {
            // A candidate must be alive and not this seat, be worth targeting, and have at least
            // one equipment slot filled. It must lack an active "枭姬". If describeAgainst gives
            // "白银狮子", it must also be at full hp.
            if (!this.skills.players[i3].dead && (this.skills.players[i3].describeAgainst(this.skills.players[i3]) != "白银狮子" || this.skills.players[i3].hp >= this.skills.players[i3].maxHp) && i3 != this.seat && this.controller.cache.isWorthTargeting(this, this.skills.players[i3]) && this.skills.players[i3].countEquipSlots() > 0 && !this.skills.players[i3].hasActiveSkill("枭姬")) {
                String str = this.skills.players[i3].getCardName();
                if (!this.skills.players[i3].hasActiveSkill("神戟") || str.equals("诸葛连弩") || str.equals("玉玺")) {
                    int i5 = this.skills.leaderSeat;
                    for (int i6 = 0; i6 < 8; i6++) {
                        // The second seat is also scanned from the lord. It must be alive, differ
                        // from the first, and be one canHelp accepts, and the first must have
                        // exactly the missing-hp number more equipment. The first must also be
                        // stronger, or the second must have equipment and "枭姬". Only the first
                        // seat is compared with this seat, so this player's own seat can be chosen
                        // here.
                        if (!this.skills.players[i5].dead && i3 != i5 && this.controller.cache.canHelp(this, this.skills.players[i5]) && this.skills.players[i3].countEquipSlots() - this.skills.players[i5].countEquipSlots() == i && (this.skills.players[i3].getPower() > this.skills.players[i5].getPower() || (this.skills.players[i5].countEquipSlots() > 0 && this.skills.players[i5].hasActiveSkill("枭姬")))) {
                            action.target = this.skills.players[i3];
                            action.secondTarget = this.skills.players[i5];
                            return true;
                        }
                        i5++;
                        if (i5 > 8) {
                            i5 = 1;
                        }
                    }
                }
            }
            i3++;
            if (i3 > 8) {
                i3 = 1;
            }
        }
        return false;
    }
    // 按技能名以一定概率决定是否发动
    public final boolean shouldUse(String str) {
        int handCount = getHandCount();
        // A new Random gives a value from 0 to 99, so a test "< n" succeeds n percent of the time.
        int nextInt = new Random().nextInt(100);
        // The six names listed here get 50 percent. "遗计" also needs more cards in hand than hp.
        // Any name not handled returns false.
        if (str != "神速" && str != "据守" && str != "离间" && str != "杀主" && str != "流星锤" && str != "酒杀") {
            if (str == "突袭") {
                return nextInt < 67;
            } else if (str == "遗计") {
                return handCount > this.hp && nextInt < 80;
            } else if (str == "黄天" || str == "寒冰剑") {
                return nextInt < 10;
            } else if (str == "无懈" || str == "放权" || str == "不出牌") {
                return nextInt < 33;
            } else if (str != "拆香香" && str != "裸衣") {
                return str == "无懈伤害" ? nextInt < 75 : str == "无懈骚扰" && nextInt < 33;
            } else {
                return nextInt < 24;
            }
        }
        return nextInt < 50;
    }
    // 手牌名称（逗号分隔）
    public final String listEquipNames() {
        String str = "";
        // Starts at position 1. An empty hand gives an empty string, and a hand holding A and B
        // gives "A,B".
        for (int i = 1; i < this.handIds.size(); i++) {
            int intValue = ((Integer) this.handIds.get(i)).intValue();
            String str2 = GameData.heroes[intValue].name;
            if (str != "") {
                str2 = new StringBuilder(String.valueOf(str)).append(",").append(str2).toString();
            }
            str = str2;
        }
        return str;
    }
    public final void removeCardByName(String str) {
        // Only the first slot with this name is removed. The later entries through index 9 move up
        // one place and index 14 is cleared. A name that is absent changes nothing.
        for (int i = 0; i < 15; i++) {
            if (this.slots[i].name == str) {
                while (i < 9) {
                    copySlot(this.slots[i], this.slots[i + 1]);
                    i++;
                }
                this.slots[14].reset();
                // Removing "不屈" while hp is 0 or less settles this player's death unless
                // canSaveFromDying allows it, so the caller must check dead afterwards.
                if (str == "不屈" && this.hp <= 0 && !this.controller.cache.canSaveFromDying(this, (Player) null)) {
                    this.controller.cache.settleDeath(this, null, false);
                }
                // Losing "权计" or "屯田" releases every card held under that skill by setting its
                // owner to -1, then empties the list.
                if (str == "权计") {
                    for (int i2 = 0; i2 < this.bonusIds.size(); i2++) {
                        int intValue = ((Integer) this.bonusIds.get(i2)).intValue();
                        GameData.heroes[intValue].owner = -1;
                    }
                    this.bonusIds.clear();
                }
                if (str == "屯田") {
                    for (int i3 = 0; i3 < this.discardCards.size(); i3++) {
                        int intValue2 = ((Integer) this.discardCards.get(i3)).intValue();
                        GameData.heroes[intValue2].owner = -1;
                    }
                    this.discardCards.clear();
                }
                if (str == "忍戒") {
                    this.enduranceCount = 0;
                    return;
                }
                return;
            }
        }
    }
    // 装备技能；黄天/制霸只由主公放入专用栏
    public final boolean tryEquip(int cardId) {
        if (cardId == 0) {
            return false;
        }
        CardInfo cardInfo = GameData.skills[cardId];
        // Category 3 entries are refused in mode 33, and outside "黄天" and "制霸" they are accepted
        // only for the lord.
        if (cardInfo.category == 3) {
            if (this.skills.mode == 33) {
                return false;
            }
            // The lord keeps "黄天" and "制霸" in hand first, then in armorSlot if hand holds a
            // different id. These branches return false even when they place the skill, so the
            // return value does not show placement here.
            if (cardInfo.name == "黄天" || cardInfo.name == "制霸") {
                if (this.faction == "主公") {
                    if (this.hand.id == 0) {
                        loadCardTemplate(this.hand, cardId);
                        return false;
                    } else if (this.hand.id != cardId && this.armorSlot.id == 0) {
                        loadCardTemplate(this.armorSlot, cardId);
                        return false;
                    } else {
                        return false;
                    }
                }
                return false;
            } else if (this.faction != "主公") {
                return false;
            }
        }
        return learnSkill(cardId);
    }
    public final boolean selectAllyTarget(Action action) {
        ArrayList arrayList = new ArrayList();
        action.reset();
        this.skills.currentSeat = this.seat;
        // Candidates are other living seats that can act and hold "黄天" in either lord slot. Seats
        // without it are marked 0.
        for (int i = 1; i <= 8; i++) {
            if (i != this.seat && !this.skills.players[i].dead && this.skills.players[i].canAct) {
                if (this.skills.players[i].hand.name == "黄天") {
                    arrayList.add(Integer.valueOf(i));
                    this.skills.players[i].threatLevel = 1;
                } else if (this.skills.players[i].armorSlot.name == "黄天") {
                    arrayList.add(Integer.valueOf(i));
                    this.skills.players[i].threatLevel = 1;
                } else {
                    this.skills.players[i].threatLevel = 0;
                }
            }
        }
        if (arrayList.size() != 0) {
            if (this.seat == 1 && !this.skills.autoPlay) {
                return true;
            }
            // If countSuit gives 0, the computer path returns false. Otherwise that same value is
            // what goes into action.cardIds.
            int countEquipHandCards = countSuit("闪");
            if (countEquipHandCards == 0) {
                return false;
            }
            int i2 = 0;
            // Later seats overwrite earlier ones, so the last reachable candidate with
            // challengerIndex 0 or less is chosen.
            for (int i3 = 0; i3 < arrayList.size(); i3++) {
                if (this.controller.cache.canReach(this, this.skills.players[((Integer) arrayList.get(i3)).intValue()]) && this.skills.players[((Integer) arrayList.get(i3)).intValue()].challengerIndex <= 0) {
                    i2 = ((Integer) arrayList.get(i3)).intValue();
                }
            }
            if (i2 > 0 && countEquipHandCards > 0) {
                action.target = this.skills.players[i2];
                action.cardIds.add(Integer.valueOf(countEquipHandCards));
                return true;
            }
            return false;
        }
        return false;
    }
    // 总牌数 = 手牌数 + 装备区已放置的牌数
    public final int totalCardCount() {
        int handCount = getHandCount();
        if (this.weaponSlot > 0) {
            handCount++;
        }
        if (this.armorSlot2 > 0) {
            handCount++;
        }
        if (this.armorCount > 0) {
            handCount++;
        }
        return this.armorLevel > 0 ? handCount + 1 : handCount;
    }
    // revealAll 打开时同时更新显示名
    public final void setTitle(String str) {
        // The value goes into gender, not title. alias2 follows it only while ui.revealAll is on.
        this.gender = str;
        if (this.ui.revealAll) {
            this.alias2 = str;
        }
    }
    public final boolean chooseDisguise(int mode) {
        ArrayList options = new ArrayList();
        ArrayList cardNames = new ArrayList();
        // Nothing happens and the result is false unless "化身" can trigger.
        if (canTriggerSkill("化身")) {
            // options collects every disguise hero id. cardNames collects each hero's first skill
            // when its category is 0 or 2. With no current disguise in mode 2, any such skill
            // qualifies. Otherwise "忍戒" is skipped, mode 1 excludes phase 2 and mode 2 excludes
            // phase 1.
            for (int i = 0; i < this.disguiseIds.size(); i++) {
                int disguiseId = ((Integer) this.disguiseIds.get(i)).intValue();
                options.add(Integer.valueOf(disguiseId));
                int cardIndex = GameData.heroes2[disguiseId].skill1;
                if (cardIndex > 0 && (GameData.skills[cardIndex].category == 0 || GameData.skills[cardIndex].category == 2)) {
                    String str = GameData.skills[cardIndex].name;
                    if (mode == 2 && this.disguiseName.equals("")) {
                        cardNames.add(str);
                    } else {
                        if (str != "忍戒") {
                            if (mode == 1) {
                                if (GameData.skills[cardIndex].phase != 2) {
                                    cardNames.add(str);
                                }
                            } else if (mode == 2 && GameData.skills[cardIndex].phase != 1) {
                                cardNames.add(str);
                            }
                        }
                        // In mode 2 with an empty hand, "空城" replaces every other name and stops
                        // the scan.
                        if (str == "空城" && mode == 2 && getHandCount() == 0) {
                            cardNames.clear();
                            cardNames.add(str);
                            break;
                        }
                    }
                }
            }
            int i = 0;
            int i2 = 0;
            if (this.seat == 1 && !this.skills.autoPlay) {
                if (options.size() == 0) {
                    return false;
                }
                this.skills.candidates.clear();
                int i3 = 0;
                // Moves up to 16 options into skills.choices in random order by removing a random
                // element each round.
                while (options.size() > 0 && i3 < 16) {
                    int nextInt = new Random().nextInt(options.size());
                    int intValue = ((Integer) options.get(nextInt)).intValue();
                    this.skills.candidates.add(Integer.valueOf(intValue));
                    options.remove(nextInt);
                    i3++;
                }
                // A player who already has a disguise is asked whether to change it, and declining
                // returns false.
                if (!this.disguiseName.equals("")) {
                    this.controller.promptDecision("是否更换化身牌？");
                    if (!this.skills.confirmed) {
                        return false;
                    }
                }
                if (this.skills.candidates.size() > 1) {
                    this.controller.view.skillName = "选化身牌";
                    this.controller.promptWithWait("请选择化身牌");
                    // On cancel, a player who already has a disguise keeps it. One without a
                    // disguise gets a random choice. selectedIndex counts from 1.
                    if (!this.skills.confirmed) {
                        if (!this.disguiseName.equals("")) {
                            return false;
                        }
                        int nextInt2 = new Random().nextInt(this.skills.candidates.size());
                        i = ((Integer) this.skills.candidates.get(nextInt2)).intValue();
                    } else {
                        i = ((Integer) this.skills.candidates.get(this.skills.pickIndex - 1)).intValue();
                    }
                } else {
                    i = ((Integer) this.skills.candidates.get(0)).intValue();
                }
                this.skills.candidates.clear();
                // choices is rebuilt from all six of the chosen hero's skills, keeping only
                // categories 0 and 2, and the same prompt and cancel rules apply.
                int i4 = GameData.heroes2[i].skill1;
                if (i4 > 0 && (GameData.skills[i4].category == 0 || GameData.skills[i4].category == 2)) {
                    this.skills.candidates.add(Integer.valueOf(i4));
                }
                int i5 = GameData.heroes2[i].skill2;
                if (i5 > 0 && (GameData.skills[i5].category == 0 || GameData.skills[i5].category == 2)) {
                    this.skills.candidates.add(Integer.valueOf(i5));
                }
                int i6 = GameData.heroes2[i].skill3;
                if (i6 > 0 && (GameData.skills[i6].category == 0 || GameData.skills[i6].category == 2)) {
                    this.skills.candidates.add(Integer.valueOf(i6));
                }
                int i7 = GameData.heroes2[i].skill4;
                if (i7 > 0 && (GameData.skills[i7].category == 0 || GameData.skills[i7].category == 2)) {
                    this.skills.candidates.add(Integer.valueOf(i7));
                }
                int i8 = GameData.heroes2[i].skill5;
                if (i8 > 0 && (GameData.skills[i8].category == 0 || GameData.skills[i8].category == 2)) {
                    this.skills.candidates.add(Integer.valueOf(i8));
                }
                int i9 = GameData.heroes2[i].sixthSkill;
                if (i9 > 0 && (GameData.skills[i9].category == 0 || GameData.skills[i9].category == 2)) {
                    this.skills.candidates.add(Integer.valueOf(i9));
                }
                if (this.skills.candidates.size() > 1) {
                    this.controller.view.skillName = "选化身技能";
                    this.controller.promptWithWait("请选择化身技能");
                    if (!this.skills.confirmed) {
                        if (!this.disguiseName.equals("")) {
                            return false;
                        }
                        int nextInt3 = new Random().nextInt(this.skills.candidates.size());
                        i2 = ((Integer) this.skills.candidates.get(nextInt3)).intValue();
                    } else {
                        i2 = ((Integer) this.skills.candidates.get(this.skills.pickIndex - 1)).intValue();
                    }
                } else {
                    i2 = ((Integer) this.skills.candidates.get(0)).intValue();
                }
            } else if ((!this.disguiseName.equals("不屈") || this.hp > 0) && cardNames.size() != 0) {
                int nextInt4 = new Random().nextInt(cardNames.size());
                String str2 = (String) cardNames.get(nextInt4);
                int i10 = 1;
                while (true) {
                    if (i10 > 184) {
                        i10 = 0;
                        break;
                    } else if (GameData.skills[i10].name == str2) {
                        break;
                    } else {
                        i10++;
                    }
                }
                if (i10 > 0) {
                    int i11 = 0;
                    for (int i12 = 1; i12 <= 107; i12++) {
                        if (GameData.heroes2[i12].skill1 == i10 || GameData.heroes2[i12].skill2 == i10 || GameData.heroes2[i12].skill3 == i10) {
                            i11 = i12;
                        }
                    }
                    i2 = i10;
                    i = i11;
                }
            }
            // A change needs both a hero and a skill id. The old disguise skill is removed first,
            // and that can settle this player's death, so the method stops if the game ended or
            // the player died.
            if (i > 0 && i2 > 0) {
                if (this.disguiseName.equals("")) {
                    this.controller.logDetailed(this.seat, 0, "启用化身牌！" + GameData.heroes2[i].name + "-" + GameData.skills[i2].name, true, 0, "", "化身");
                } else {
                    this.controller.logDetailed(this.seat, 0, "更换了化身牌！" + GameData.heroes2[i].name + "-" + GameData.skills[i2].name, true, 0, "", "化身");
                    removeCardByName(this.disguiseName);
                    if (this.skills.phase != 0 || this.dead) {
                        return false;
                    }
                }
                // The new hero's faction and gender replace faction2 and title before the skill is
                // equipped and its name is recorded in disguiseName.
                this.faction2 = GameData.heroes2[i].faction;
                this.title = GameData.heroes2[i].gender;
                tryEquip(i2);
                this.disguiseName = GameData.skills[i2].name;
                // For a non-lord outside mode 33, the follower entries are dropped and granted
                // again, because faction2 may have changed. "群" gets 61 when the lord holds "黄天",
                // and "吴" gets 105 when the lord holds "制霸".
                if (this.faction != "主公" && this.skills.mode != 33) {
                    removeCardByName("黄天");
                    removeCardByName("制霸");
                    if (this.faction2.equals("群") && this.skills.players[this.skills.leaderSeat].findSkill("黄天") != null) {
                        learnSkill(61);
                    }
                    if (this.faction2 == "吴" && this.skills.players[this.skills.leaderSeat].findSkill("制霸") != null) {
                        learnSkill(105);
                    }
                }
                return true;
            }
            return false;
        }
        return false;
    }
    public final boolean zhiBa(Action action) {
        ArrayList arrayList = new ArrayList();
        action.reset();
        this.skills.currentSeat = this.seat;
        for (int i = 1; i <= 8; i++) {
            // Only other living seats that can act and hold cards are considered, and a seat needs
            // "制霸" in either lord slot to be marked 1.
            if (i != this.seat && !this.skills.players[i].dead && this.skills.players[i].getHandCount() > 0 && this.skills.players[i].canAct) {
                if (this.skills.players[i].hand.name == "制霸") {
                    arrayList.add(Integer.valueOf(i));
                    this.skills.players[i].threatLevel = 1;
                } else if (this.skills.players[i].armorSlot.name == "制霸") {
                    arrayList.add(Integer.valueOf(i));
                    this.skills.players[i].threatLevel = 1;
                } else {
                    this.skills.players[i].threatLevel = 0;
                }
            }
        }
        if (arrayList.size() != 0) {
            if (this.seat == 1 && !this.skills.autoPlay) {
                return true;
            }
            int i2 = 0;
            // The last candidate that isWorthTargeting accepts is chosen. pickTargetCard must then
            // give a positive card id, or the result is false.
            for (int i3 = 0; i3 < arrayList.size(); i3++) {
                if (this.controller.cache.isWorthTargeting(this, this.skills.players[((Integer) arrayList.get(i3)).intValue()])) {
                    i2 = ((Integer) arrayList.get(i3)).intValue();
                }
            }
            if (i2 > 0) {
                int cardId = this.controller.cache.chooseDisplayCard(this, this.skills.players[i2], "制霸", true, false);
                if (cardId > 0) {
                    action.target = this.skills.players[i2];
                    action.cardIds.add(Integer.valueOf(cardId));
                    return true;
                }
                return false;
            }
            return false;
        }
        return false;
    }
    // 手牌数（列表首项不计）
    public final int getHandCount() {
        // A list of size 0 or 1 gives 0, and size 4 gives 3.
        if (this.handIds.size() > 1) {
            return this.handIds.size() - 1;
        }
        return 0;
    }
    // 卡牌颜色描述（红色/黑色）
    public final String getCardColor(int cardId) {
        String cardSuit = suitOfCard(cardId);
        // "红桃" and "方块" give "红色". Every other suit string, including an unrecognized one, gives
        // "黑色".
        if (cardSuit.equals("红桃") || cardSuit.equals("方块")) {
            return "红色";
        }
        return "黑色";
    }
    public final boolean selectDamageTarget(Action action) {
        boolean result = false;
        action.reset();
        // A player with no cards in hand or equipment returns false before touching currentSeat.
        if (totalCardCount() == 0) {
            result = false;
        } else {
            this.skills.currentSeat = this.seat;
            if (this.seat == 1 && !this.skills.autoPlay) {
                for (int i = 1; i <= 8; i++) {
                    if (i != this.seat) {
                        // The human path marks other seats 1 when they are alive, have title "男"
                        // and hold cards, and marks them -1 otherwise.
                        if (!this.skills.players[i].dead && this.skills.players[i].title == "男" && this.skills.players[i].getHandCount() > 0) {
                            this.skills.players[i].threatLevel = 1;
                        } else {
                            this.skills.players[i].threatLevel = -1;
                        }
                    }
                }
                result = true;
            } else {
                CardResolver combat = this.controller.cache;
                int cardId = CardResolver.findBestCandidate(this, 0, "");
                // If the chosen card resolves to "桃", the computer returns false. Otherwise cardId
                // is recorded in the action, and it stays there even when no target is found.
                if (resolveCardName(cardId, "") != "桃") {
                    action.cardId = cardId;
                    int i2 = 0;
                    int i3 = 0;
                    for (int i4 = 1; i4 <= 8; i4++) {
                        if (i4 != this.seat && !this.skills.players[i4].dead && this.skills.players[i4].title == "男" && this.skills.players[i4].getHandCount() > 0 && this.controller.cache.isEnemy(this, this.skills.players[i4])) {
                            int handCount = this.skills.players[i4].getHandCount();
                            // Strict comparison keeps the earliest seat on ties. The enemy with
                            // the most cards is chosen only if that count exceeds their hp: 4
                            // cards against 3 hp qualifies, and 3 against 3 does not.
                            if (i3 < handCount) {
                                i3 = handCount;
                                i2 = i4;
                            }
                        }
                    }
                    if (i3 > 0 && i2 > 0 && i3 > this.skills.players[i2].hp) {
                        action.target = this.skills.players[i2];
                        return true;
                    }
                    int i5 = 0;
                    int i6 = 0;
                    for (int i7 = 1; i7 <= 8; i7++) {
                        // Fallback: a helpable male ally with cards and a positive attackBonus,
                        // preferring the largest hand.
                        if (i7 != this.seat && !this.skills.players[i7].dead && this.skills.players[i7].title == "男" && this.skills.players[i7].getHandCount() > 0 && this.controller.cache.canHelp(this, this.skills.players[i7]) && this.skills.players[i7].attackBonus > 0) {
                            int handCount2 = this.skills.players[i7].getHandCount();
                            if (i6 < handCount2) {
                                i6 = handCount2;
                                i5 = i7;
                            }
                        }
                    }
                    if (i6 > 0 && i5 > 0) {
                        action.target = this.skills.players[i5];
                        return true;
                    }
                    return false;
                }
            }
        }
        return result;
    }

    /*
     * Holds one seat's state in a card battle game and carries out its named skills. triggerSkill first
     * checks canTriggerSkill and records the skill in the shared history, then branches on the mode
     * string. Each branch either hands the work to a Match method through context, or works
     * directly with context.battle (logging, prompts, and cardResolver draws, damage and judgements)
     * and context.state (confirmation flags, selected seats and cards, phase). Seat 1 without
     * autoPlay goes through confirm or prompt calls, and their outcome is read back from state
     * afterwards, so those reads must come after the call. Other seats decide with heuristics and
     * random rolls, and fields such as drewThisTurn, enduranceCount and rageMarks carry over between
     * calls and change what later skills do.
     */

	/**
	 * Activates the named skill. Seat 1 is the human player unless the game plays itself;
	 * every other seat decides by itself. Returns whether the skill took effect.
	 */
	public final boolean triggerSkill(String mode) {
		// Most branches assign result and fall through to the single return, but several return
		// early, for example after a declined confirmation.
		boolean result;
		// When this check fails, nothing is recorded in history and no branch runs.
		if (!canTriggerSkill(mode)) {
			result = false;
		} else {
			Action action = new Action();
			// Recorded before the branch runs, so the history entry stays even when the branch
			// later returns false.
			this.skills.actionLog.add("发动技能" + mode);
			if (mode == "苦肉") {
				if (!this.canAct) {
					result = false;
				} else {
					Action hurt = new Action();
					this.context.battle.logDetailed(this.seat, 0, "发动苦肉计", true, 0, "苦肉", "苦肉");
					hurt.reason = "苦肉";
					hurt.skillName = "苦肉";
					// Self-damage of 1 comes first; the two cards are drawn only if damage reports
					// success and hp is still above zero, e.g. hp 3 drops to 2 and then two cards
					// are drawn. The branch returns true either way.
					if (this.context.battle.cache.attackWithPlan(this, null, 1, hurt) && this.hp > 0
							&& this.context.battle.cache.drawCards(this, 2)) {
						this.context.battle.log(this.seat, 0, "获得两张牌");
					}
					result = true;
				}
			} else if (mode == "驱虎") {
				// canQuhu fills action with both targets and the card, and cards.get(0) is unboxed
				// as the card passed to quhu.
				result = this.context.canQuhu(this, action)
						? this.context.useQuhu(this, action.target, action.secondTarget, ((Integer) action.cardIds.get(0)).intValue())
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
					// state.pickIndex.
					if (this.seat == 1 && !this.context.state.autoPlay) {
						this.context.battle.promptDecision("是否发动技能【雷击】？");
						if (!this.context.state.confirmed) {
							break search;
						}
						if (!this.context.battle.cache.findTargets(this, "雷击", pick)) {
							this.context.battle.view.message = "没有可雷击对象";
							break search;
						}
						this.context.battle.view.skillName = "雷击";
						this.context.battle.promptWithWait("请选择被【雷击】的对象！");
						if (!this.context.state.confirmed) {
							break search;
						}
						target = this.context.state.players[this.context.state.pickIndex];
					} else {
						if (!this.context.battle.cache.findTargets(this, "雷击", pick)) {
							break search;
						}
						target = pick.target;
					}
					if (target != null) {
						Action hit = new Action();
						this.context.battle.cache.useCard(this, target, "雷击");
						// The "杀" status marks the target for display and is cleared below once
						// damage is resolved.
						target.setMode("杀");
						this.context.battle.logDetailed(this.seat, target.seat, "发动技能【雷击】，目标是" + target.name, true, 0,
								"雷击", "雷击");
						// Damage of 2 follows only when the judgement returns false, and is
						// skipped when the target's armour is 黄金铠.
						if (!this.context.battle.cache.resolveClaim(target, "雷击", target)) {
							if (target.describeAgainst(this) == "黄金铠") {
								this.context.battle.logFlagged(target.seat, 0, "身穿黄金铠，不受任何属性伤害！", true);
							} else {
								hit.skillName = "雷击";
								this.context.battle.cache.attackWithPlan(target, this, 2, hit);
							}
						}
						target.setMode("");
						return true;
					}
				}
				result = false;
			} else if (mode == "集智") {
				// Only a seat with 极略 pays enduranceCount and may be asked to confirm; without it,
				// one card is drawn straight away.
				if (hasActiveSkill("极略")) {
					if (this.enduranceCount == 0) {
						return false;
					}
					if (this.seat == 1 && !this.context.state.autoPlay) {
						this.context.battle.promptDecision("是否发动集智？");
						if (!this.context.state.confirmed) {
							return false;
						}
					}
					this.enduranceCount--;
				}
				this.context.battle.cache.drawCards(this, 1);
				// A draw that ends the game makes the skill report false and skips the log.
				if (this.context.state.phase != 0) {
					result = false;
				} else {
					this.context.battle.logDetailed(this.seat, 0, "触发技能【集智】，获得一张牌", false, 0, "", "集智");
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
					pick.target.setMode("拆");
					Player target = pick.target;
					resolve: {
						if (pick.option == 1) {
							this.context.battle.logDetailed(this.seat, target.seat,
									"发动【英魂】，让" + target.name + "摸" + count + "张牌弃1张牌", true, 0, "英魂", "英魂");
							this.context.battle.cache.drawCards(target, count);
							if (this.context.state.phase != 0) {
								break resolve;
							}
							this.context.battle.log(target.seat, 0, "摸起" + count + "张牌");
							// Reassigned so that the shared discard step below removes exactly one
							// card for option 1.
							count = 1;
						} else {
							this.context.battle.logDetailed(this.seat, target.seat,
									"发动【英魂】，让" + target.name + "摸1张牌弃" + count + "张牌", true, 0, "英魂", "英魂");
							this.context.battle.cache.drawCards(target, 1);
							if (this.context.state.phase != 0) {
								break resolve;
							}
							this.context.battle.log(target.seat, 0, "摸起1张牌");
						}
						int cards = target.totalCardCount();
						// A target holding no more cards than count loses all of them without
						// being prompted.
						if (cards <= count) {
							target.discardRandomCards(cards, "被英魂");
						} else {
							// Stored before the prompt so the selection asks for this number of
							// cards.
							this.context.state.discardCount = count;
							if (target.seat == 1 && !this.context.state.autoPlay) {
								this.context.battle.view.skillName = "被英魂弃牌";
								this.context.battle.promptWithWait("请丢弃" + count + "张牌(手牌或装备)");
								if (this.context.state.confirmed) {
									target.playCardsAnimated("被英魂弃牌", this.context.state.selectedCards);
								} else {
									target.discardRandomCards(count, "被英魂");
								}
							} else {
								target.discardRandomCards(count, "被英魂");
							}
						}
					}
					// Runs even when the draw ended the game and the labelled block was left
					// early.
					pick.target.setMode("");
					result = true;
				}
			} else if (mode == "裸衣") {
				Action pick = new Action();
				this.luoyiActive = false;
				if (this.seat == 1 && !this.context.state.autoPlay) {
					this.context.battle.promptDecision("是否发动【裸衣】？");
					if (this.context.state.confirmed) {
						this.luoyiActive = true;
					}
				} else if (!this.hasArmorSkill && this.hp > 1) {
					if (this.context.battle.skills.chooseStrikeTarget(this, true, pick) && canBeSaved()) {
						this.luoyiActive = true;
					} else if (this.context.battle.cache.findTargets(this, "决斗", pick) && canDuel()
							&& countCards("决斗", pick) > 0) {
						// countCards("决斗", pick) above fills pick.extraCards; its first entry is
						// the duel card that is evaluated.
						int card = (Integer) pick.extraCards.get(0);
						if (this.context.battle.cache.cardTargets(this, "决斗", "", card, pick)) {
							if (countCards("杀", pick) > 0) {
								this.luoyiActive = true;
							} else if (getHandCount() == this.hp && this.hp > 1 && shouldUse("裸衣")) {
								this.luoyiActive = true;
							}
						}
					}
				}
				if (this.luoyiActive) {
					this.context.battle.logDetailed(this.seat, 0, "发动技能【裸衣】", true, 0, "裸衣", "裸衣");
					this.context.battle.cache.drawCards(this, 1);
					this.drewThisTurn = true;
					result = true;
				} else {
					result = false;
				}
			} else if (mode == "突袭") {
				boolean showHints = this.context.state.showHints;
				Action pick = new Action();
				if (this.seat == 1 && !this.context.state.autoPlay) {
					this.context.battle.promptDecision("是否发起【突袭】？");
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
						this.context.battle.view.skillName = "突袭";
						this.context.battle.promptWithWait("请选择【突袭】的对象！");
						if (!this.context.state.confirmed) {
							return false;
						}
						// A selected seat of 0 leaves the matching target as pickTuxiTargets set
						// it.
						pick.targetSeat = this.context.state.firstTarget;
						pick.secondSeat = this.context.state.secondTarget;
						if (pick.targetSeat > 0) {
							pick.target = this.context.state.players[pick.targetSeat];
						}
						if (pick.secondSeat > 0) {
							pick.secondTarget = this.context.state.players[pick.secondSeat];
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
						this.context.battle.cache.drawCards(this, 1);
					} else {
						this.context.battle.cache.drawCards(this, 3);
						this.drewThisTurn = true;
					}
					if (this.context.state.phase == 0) {
						this.context.battle.logDetailed(this.seat, 0, "发动技能【英姿】", true, 0, "英姿", "英姿");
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
						this.context.battle.promptDecision("是否发动【双雄】？");
						if (!this.context.state.confirmed) {
							activate = 0;
						} else {
							this.context.battle.logDetailed(this.seat, 0, "发动【双雄】技能！", true, 0, "双雄", "双雄");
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
						if (!this.context.battle.cache.findTargets(this, "决斗", pick)) {
							activate = 0;
						} else if (pick.target.getHandCount() == 0) {
							if (redCount == 0 && blackCount == 0) {
								activate = 0;
							} else {
								this.context.battle.logDetailed(this.seat, 0, "发动【双雄】技能！", true, 0, "双雄", "双雄");
								activate = 1;
							}
						} else if (handCount < 3) {
							activate = 0;
						} else if (countSkillTokens("杀") == 0) {
							activate = 0;
						} else if (pick.target.hp > 3) {
							activate = 0;
						} else if (roll < 50) {
							activate = 0;
						} else {
							this.context.battle.logDetailed(this.seat, 0, "发动【双雄】技能！", true, 0, "双雄", "双雄");
							activate = 1;
						}
					}
					if (activate == 0) {
						result = false;
					} else {
						// A true judgement stores "黑" in skills.duelColor and a false one
						// stores "红"; later play reads the stored value.
						if (this.context.battle.cache.resolveClaim(this, "双雄", this)) {
							this.skills.duelColor = "黑";
						} else {
							this.skills.duelColor = "红";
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
				this.context.battle.cache.drawCards(this, count);
				result = true;
			} else if (mode == "据守") {
				boolean showHints = this.context.state.showHints;
				if (this.seat == 1 && !this.context.state.autoPlay) {
					this.context.battle.promptDecision("是否发动技能【据守】？");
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
				this.context.battle.cache.drawCards(this, 3);
				this.context.battle.logDetailed(this.seat, 0, "发动技能【据守】！", true, 0, "据守", "据守");
				result = true;
			} else if (mode == "闭月") {
				this.context.battle.logDetailed(this.seat, 0, "发动技能【闭月】", false, 0, "闭月", "闭月");
				this.context.battle.cache.drawCards(this, 1);
				// Pauses for 1000 ms after the draw before returning.
				this.context.battle.cache.pause(1000L);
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
				} else if (getCardCount("结姻") > 0) {
					this.context.battle.view.message = "不能再发起【结姻】了";
					result = false;
				} else if (!this.context.battle.cache.allyTargets(this, "结姻", pick)) {
					result = false;
				} else if (this.seat == 1 && !this.context.state.autoPlay) {
					result = true;
				} else {
					Player target = pick.target;
					if (getHandCount() < 2) {
						result = false;
					} else {
						// Marked before the effects, so the getCardCount check above stops a second
						// use this turn.
						incrementCardCount("结姻");
						this.context.battle.cache.useCard(this, target, "救命");
						target.setMode("救命");
						this.context.battle.cache.discardCards(this, 2);
						this.context.battle.logDetailed(this.seat, target.seat, "与" + target.name + "结姻了！", false, 0, "结姻",
								"结姻");
						// Both this seat and the target recover 1 hp after two hand cards are
						// discarded.
						heal(this, 1, true);
						target.heal(this, 1, true);
						target.setMode("");
						result = true;
					}
				}
			} else if (mode == "制衡") {
				// Runs only when 制衡 has not been used yet and the seat holds some card; the
				// interactive player gets true at once with nothing discarded.
				if (getCardCount("制衡") <= 0 && totalCardCount() != 0) {
					if (totalCardCount() == 0) {
						this.context.battle.view.message = "没牌了，不能制衡";
					} else {
						if (this.seat == 1 && !this.context.state.autoPlay) {
							return true;
						}
						int cardCount = totalCardCount();
						int handCount = getHandCount();
						int roll = new Random().nextInt(100);
						int roll2 = new Random().nextInt(100);
						if ((!hasActiveSkill("极略") || this.enduranceCount != 0) && cardCount != 0) {
							int peaches = countSkillTokens("桃");
							int count;
							// e.g. 5 hand cards with 2 peaches at hp 2 discards 3 and keeps the
							// peaches; above hp 3 it discards all but one card.
							if (this.hp > 3 && peaches > 0) {
								count = handCount - 1;
							} else {
								count = handCount - peaches;
							}
							if (hasActiveSkill("极略") && this.enduranceCount > 0) {
								this.enduranceCount--;
							}
							this.context.battle.logDetailed(this.seat, 0, "发动技能【制衡】", true, 0, "制衡", "制衡");
							if (count > 0) {
								this.context.battle.cache.discardCards(this, count);
							}
							if (this.weaponSlot > 0) {
								int weapon = this.weaponSlot;
								String weaponName = GameData.heroes[weapon].name;
								// The weapon goes when hp is below 2, or when it is neither 诸葛连弩
								// nor 玉玺 and the hand is empty or roll is below 20. Every
								// equipment card discarded adds one to the later draw.
								if (this.hp < 2 || weaponName != "诸葛连弩" && weaponName != "玉玺"
										&& (getHandCount() == 0 || roll < 20)) {
									loseCard(28, "制衡");
									this.context.battle.logCard(this.seat, 0, "丢弃武器", false, weapon);
									count++;
								}
							}
							if (this.armorSlot2 > 0) {
								int armor = this.armorSlot2;
								if (this.hp < 2 || describeAgainst(this) == "白银狮子" && this.hp < this.maxHp) {
									loseCard(29, "制衡");
									this.context.battle.logCard(this.seat, 0, "丢弃防具", false, armor);
									count++;
								}
							}
							if (this.armorCount > 0) {
								int defenseHorse = this.armorCount;
								// roll2 below 80 makes dropping the defence horse likely even when
								// the hand is full.
								if (this.hp < 2 || getHandCount() == 0 || roll2 < 80) {
									loseCard(30, "制衡");
									this.context.battle.logCard(this.seat, 0, "丢弃防御马", false, defenseHorse);
									count++;
								}
							}
							if (this.armorLevel > 0) {
								int attackHorse = this.armorLevel;
								if (this.hp < 2 || getHandCount() == 0 || roll < 20) {
									loseCard(31, "制衡");
									this.context.battle.logCard(this.seat, 0, "丢弃攻击马", false, attackHorse);
									count++;
								}
							}
							if (count > 0) {
								// Calls back into triggerSkill for 伤逝 before the draw, so that skill
								// sees the smaller hand; canTriggerSkill still gates it.
								triggerSkill("伤逝");
								// Marked only when something was actually discarded; a count of 0
								// falls through to false and leaves 制衡 usable.
								incrementCardCount("制衡");
								this.context.battle.cache.drawCards(this, count);
								if (this.context.state.phase == 0) {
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
				} else if (getCardCount("青囊") > 0) {
					this.context.battle.view.message = "不能再发起【青囊】了";
					result = false;
				} else if (!this.context.battle.cache.allyTargets(this, "青囊", pick)) {
					if (this.seat == 1 && !this.context.state.autoPlay) {
						this.context.battle.view.message = "没有需要救命的家伙";
					}
					result = false;
				} else {
					// The interactive player gets true with nothing done; other seats run qingnang
					// on the found target with 0 as the last argument.
					result = this.seat == 1 && !this.context.state.autoPlay ? true
							: this.context.useQingnang(this, pick.target, 0);
				}
			} else if (mode == "离间") {
				boolean showHints = this.context.state.showHints;
				int cardCount = totalCardCount();
				Action pick = new Action();
				if (this.canAct) {
					if (cardCount == 0) {
						this.context.battle.view.message = "没牌啦！不能发起离间！";
					} else {
						// The first lookup only checks that a valid pair exists; the interactive
						// player then starts a selection and returns.
						if (!this.context.battle.cache.findTargets(this, "离间", pick)) {
							if (this.seat == 1 && !this.context.state.autoPlay) {
								this.context.battle.view.message = "没有可以供你离间的两男武将！";
							}
							return false;
						}
						if (this.seat == 1 && !this.context.state.autoPlay) {
							this.context.battle.startSelection();
							return true;
						}
						if (this.context.battle.cache.findTargets(this, "离间1", pick)) {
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
								} else if (this.weaponSlot > 0 && getCardName() != "玉玺" && shouldUse("离间")) {
									card = 28;
								} else {
									card = 0;
								}
								Player second = pick.target;
								if (first != null && second != null && card > 0) {
									this.context.useEstrangement(this, first, second, card);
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
					} else if (getCardCount("反间") > 0) {
						this.context.battle.view.message = "不能再发起【反间】了！";
					} else {
						// For the interactive player this only sets the label and message and
						// fills target choices, then reports true.
						if (this.seat == 1 && !this.context.state.autoPlay) {
							this.context.battle.view.skillName = "反间";
							this.context.battle.view.message = "请选择被【反间】的对象！";
							this.context.battle.cache.findTargets(this, "反间", pick);
							return true;
						}
						if (this.context.battle.cache.findTargets(this, "反间", pick)) {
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
				} else if (!this.context.findAllianceTargets(this, pick)) {
					result = false;
				} else {
					this.context.formAlliance(this, pick.target, pick.secondTarget);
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
						this.context.qiangxiWithCard(this, pick.target, ((Integer) pick.cardIds.get(0)).intValue());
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
					if (this.context.ui.stage <= 0) {
						int code = this.context.ui.licenseCode;
						if (code != 1224) {
							return false;
						}
					}
					if (this.context.ui.lockFlag != 0) {
						return false;
					}
				}
				if (this.extraTurn && this.canAct) {
					this.extraTurn = false;
					this.context.battle.logDetailed(this.seat, 0, "触发技能【连破】，获得额外回合！", true, 0, "", "连破");
					result = true;
				} else {
					result = false;
				}
			} else if (mode == "激昂") {
				this.context.battle.cache.drawCards(this, 1);
				if (this.context.state.phase != 0) {
					// Both outcomes are true; the game-over check only decides whether to log.
					result = true;
				} else {
					this.context.battle.logDetailed(this.seat, 0, "发动技能【激昂】，摸起1张牌", true, 0, "", "激昂");
					result = true;
				}
			} else if (mode == "屯田") {
				this.context.battle.logDetailed(this.seat, 0, "发动技能【屯田】", true, 0, "", "屯田");
				// The judgement is started with no other player involved, and the branch reports
				// true whatever it yields.
				this.context.battle.cache.resolveClaim(this, "屯田", (Player) null);
				result = true;
			} else if (mode == "武魂") {
				result = this.context.wuhun(this);
			} else if (mode == "毅重") {
				// 毅重 reports true exactly when armorSlot2 is empty; 神戟 below does the same for
				// weaponSlot.
				result = this.armorSlot2 <= 0;
			} else if (mode == "修罗") {
				int count = 0;
				if (this.armorBonus > 0 && this.context.xiuluo(this, 27)) {
					count = 1;
				}
				if (this.attackBonus3 > 0 && this.context.xiuluo(this, 22)) {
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
				this.context.battle.cache.drawCards(this, count);
				result = true;
			} else if (mode == "伤逝") {
				if (this.canAct && this.context.state.phase == 0) {
					// Draws the difference between missing hp and hand size, e.g. maxHp 4, hp 1
					// and 1 hand card draw 2; 0 or less refuses.
					int count = this.maxHp - this.hp - getHandCount();
					if (count <= 0) {
						result = false;
					} else {
						if (this.seat == 1 && !this.context.state.autoPlay) {
							this.context.battle.promptDecision("是否发动技能【伤逝】");
							if (!this.context.state.confirmed) {
								return false;
							}
						}
						this.context.battle.cache.drawCards(this, count);
						if (this.context.state.phase == 0) {
							this.context.battle.logDetailed(this.seat, 0, "发动技能【伤逝】，摸起" + count + "张牌", true, 0, "",
									"伤逝");
						}
						result = true;
					}
				} else {
					result = false;
				}
			} else if (mode == "绝情") {
				this.context.battle.logDetailed(this.seat, 0, "锁定技【绝情】被触发", true, 0, "", "绝情");
				result = true;
			} else if (mode == "伪帝") {
				result = this.context.weidi(this);
			} else if (mode == "无双") {
				this.context.battle.logDetailed(this.seat, 0, "技能【无双】被触发", false, 0, "", "无双");
				result = true;
			} else if (mode == "咆哮") {
				if (this.context.state.currentSeat == this.seat && this.chosenCard > 0) {
					this.context.battle.view.playSound(this.seat, "", "咆哮");
					result = true;
				} else {
					result = false;
				}
			} else if (mode == "连营") {
				boolean showHints = this.context.state.showHints;
				if (!this.canAct) {
					result = false;
				} else {
					this.context.battle.cache.drawCards(this, 1);
					if (this.context.state.phase == 0) {
						this.context.battle.logDetailed(this.seat, 0, "发动技能【连营】（牌不是万能的，但是没牌是万万不能的）", true, 0,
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
					this.context.battle.promptDecision("确认:弃暴怒标记 / 取消:失去1体力");
					if (!this.context.state.confirmed) {
						loseHp = 1;
					}
				}
				if (loseHp == 0) {
					this.rageMarks--;
					if (this.rageMarks < 0) {
						this.rageMarks = 0;
					}
					this.context.battle.logDetailed(this.seat, 0, "技能【无谋】被触发，丢弃1个[暴怒]标记", true, 0, "", "无谋");
				} else {
					this.context.battle.logDetailed(this.seat, 0, "技能【无谋】被触发，失去1体力", false, 0, "", "无谋");
					this.context.battle.cache.attackWithText(this, null, 1, "无谋");
				}
				result = true;
			} else if (mode == "神愤") {
				result = this.context.shenfen(this);
			} else if (mode == "智迟") {
				// Never triggers on the seat's own turn.
				if (this.context.state.currentSeat == this.seat) {
					result = false;
				} else if (this.delayed && this.delayedUsed) {
					result = false;
				} else {
					this.context.battle.logDetailed(this.seat, 0, "技能【智迟】被触发！", true, 0, "", "智迟");
					this.delayed = true;
					this.delayedUsed = true;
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
					this.context.battle.promptDecision("是否发动技能【父魂】？");
					if (!this.context.state.confirmed) {
						return false;
					}
				}
				this.context.battle.logDetailed(this.seat, 0, "发动技能【父魂】", true, 0, "", "父魂");
				// Two card ids are drawn straight into the hand. Both must be positive and of
				// different colours before skills 8 and 32 are offered.
				int first = this.context.battle.cache.drawTile();
				addCard(first);
				int second = this.context.battle.cache.drawTile();
				addCard(second);
				this.context.battle.logCard(this.seat, 0, "摸得卡牌", false, first);
				this.context.battle.logCard(this.seat, 0, "摸得卡牌", false, second);
				if (first > 0 && second > 0 && !getCardColor(first).equals(getCardColor(second))) {
					if (learnSkill(8)) {
						this.locked = true;
						this.context.battle.log(this.seat, 0, "获得技能【武圣】");
					}
					if (learnSkill(32)) {
						this.silenced = true;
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
						this.context.battle.promptDecision("是否发动【自守】？");
						if (!this.context.state.confirmed) {
							return false;
						}
					} else if (!this.hasArmorSkill) {
						return false;
					}
					// Logs count as the extra draw, but the first bonus draw of the turn adds 2
					// more, e.g. 3 missing hp draws 5.
					if (this.drewThisTurn) {
						this.context.battle.cache.drawCards(this, count);
					} else {
						this.context.battle.cache.drawCards(this, count + 2);
						this.drewThisTurn = true;
					}
					this.context.battle.logDetailed(this.seat, 0, "发动技能【自守】，额外摸" + count + "张牌", true, 0, "", "自守");
					this.zishouActive = true;
					result = true;
				}
			} else if (mode == "琴音") {
				result = this.context.qinyin(this);
			} else if (mode == "笔伐") {
				result = this.context.bifa(this);
			} else if (mode == "持重") {
				this.context.battle.cache.drawCards(this, 1);
				this.context.battle.logDetailed(this.seat, 0, "发动技能【持重】，摸起一张牌", true, 0, "", "持重");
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
				if (totalCardCount() < 2) {
					discard = 0;
				}
				if (give == 0 && discard == 0) {
					result = false;
				} else if (this.seat == 1 && !this.context.state.autoPlay) {
					if (give == 1 && discard == 0) {
						this.context.battle.promptDecision("是否发动技能【图守】(给牌)?");
						if (!this.context.state.confirmed) {
							return false;
						}
					} else if (give == 0) {
						this.context.battle.promptDecision("是否发动技能【图守】(弃牌)?");
						if (!this.context.state.confirmed) {
							return false;
						}
					} else {
						this.context.battle.promptDecision("是否发动技能【图守】?");
						if (!this.context.state.confirmed) {
							return false;
						}
						// When both choices are possible, cancelling this second confirmation
						// switches to discarding.
						this.context.battle.promptDecision("确:图守给牌 / 取:图守弃牌");
						if (!this.context.state.confirmed) {
							give = 0;
						}
					}
					this.context.battle.logDetailed(this.seat, 0, "发动技能【图守】", true, 0, "", "图守");
					if (give == 1) {
						this.context.battle.view.skillName = "图守给牌";
						this.context.battle.promptWithWait("请选择要给的手牌和角色");
						int card;
						int targetSeat;
						if (this.context.state.confirmed) {
							card = this.context.state.selectedIndex;
							targetSeat = this.context.state.pickIndex;
						} else {
							targetSeat = 0;
							card = 0;
						}
						// A card or seat of 0 means nothing was selected, so the fallbacks
						// chooseHandCard and findBestAttackTarget are used.
						if (card == 0) {
							card = CardResolver.chooseHandCard(this);
						}
						if (targetSeat == 0) {
							targetSeat = findBestAttackTarget();
						}
						// The card id is read before loseCard empties its slot, then handed to
						// the chosen player.
						int cardId = getSlotCard(card);
						loseCard(card, "图守给牌");
						this.context.state.players[targetSeat].addCard(cardId);
						this.context.battle.logDetailed(this.seat, targetSeat,
								"交给" + this.context.state.players[targetSeat].name + "一张手牌", false, 0, "", "");
						// Refills the hand up to maxHp cards, e.g. maxHp 4 with 1 card left draws
						// 3.
						int missing = this.maxHp - getHandCount();
						if (missing > 0) {
							this.context.battle.cache.drawCards(this, missing);
							this.context.battle.logDetailed(this.seat, targetSeat, "补充了" + missing + "牌", false, 0, "", "");
						}
						this.tushouChoice = 1;
					} else {
						int chosen;
						// With exactly 2 cards, there is no prompt and discardRandomCards takes both.
						if (totalCardCount() > 2) {
							this.context.battle.view.skillName = "图守弃牌";
							this.context.battle.promptWithWait("请选择弃置的牌(2张)");
							if (this.context.state.confirmed) {
								chosen = 1;
							} else {
								chosen = 0;
							}
						} else {
							chosen = 0;
						}
						this.context.battle.logDetailed(this.seat, 0, "弃置两张牌", false, 0, "", "");
						if (chosen != 0) {
							playCardsAnimated("图守弃牌", this.context.state.selectedCards);
						} else {
							discardRandomCards(2, "图守弃牌");
						}
						heal(this, 1, true);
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
					if (this.context.ui.stage < 3) {
						int code = this.context.ui.licenseCode;
						if (code != 1224) {
							return false;
						}
					}
					if (this.context.ui.lockFlag != 0) {
						return false;
					}
				}
				this.context.battle.cache.drawCards(this, 2);
				this.context.battle.logDetailed(this.seat, 0, "发动技能【影兵】，摸起两张牌", true, 0, "", "影兵");
				result = true;
			} else if (mode == "肉林") {
				this.context.battle.logDetailed(this.seat, 0, "技能【肉林】被触发", false, 0, "", "肉林");
				result = true;
			} else {
				result = false;
			}
		}
		return result;
	}

    /*
     * Holds one seat's state in a card-game match, along with the AI routines that pick targets for
     * it. That state covers health, per-turn usage flags, card ids pointing into GameData.heroes and
     * fifteen named skill slots. Each choosing routine sets skills.currentSeat, then marks other
     * seats' selectable as 1 or -1 for the UI. It then either stops early for the human at seat 1 when
     * autoPlay is off, or scans seats 1 to 8 using controller.cache relations to fill the caller's
     * Action. Skill checks go through findSkill and the slots array, and canTriggerSkill gates the
     * awakening effects, which change hp, maxHp and learned skills through context's battle. Releasing
     * a held card always sets its owner to -1 before the id kept here is cleared.
     */

    /**
     * Falls back from the equipped weapon id to the spare id, then to a fixed name while
     * canTriggerSkill allows a certain skill, else an empty string. Because canTriggerSkill needs
     * useCount 0, that fallback name stops appearing once the skill has been counted as used.
     */
    public final String getCardName() {
        return weaponSlot > 0 ? GameData.heroes[weaponSlot].name
                : spareWeaponCard > 0 ? GameData.heroes[spareWeaponCard].name
                : canTriggerSkill("\u56de\u67aa") ? "\u9752\u9f99\u5043\u6708\u5200" : "";
    }
    /**
     * Walks the list only to reach 0-based position index; an out-of-range index or an entry of 0
     * or less leaves the hand unchanged. The owner is set to -1 first so GameData no longer ties
     * the card to this player. Example: with handIndices [12, 40], removeHandCard(1) frees card 40
     * and leaves [12].
     */
    public final void removeHandCard(int index) {
        for (int i = 0; i < handIndices.size(); i++) {
            if (i == index) {
                int intValue = (Integer) handIndices.get(i);
                if (intValue > 0) {
                    GameData.heroes[intValue].owner = -1;
                    handIndices.remove(i);
                    return;
                }
            }
        }
    }
    // Target selection handler
    public final boolean findWuqianTargets(Action action) {
        // 999 acts as infinity; only enemies scoring lower can be picked, and ties keep the lower
        // seat because the test is strict.
        int bestScore = 999;
        // Scratch Action handed to selectDefault so probing never writes into the caller's action.
        Action probe = new Action();
        action.reset();
        if (rageMarks >= 2) {
            // Records who is choosing, for rule and UI code that reads currentSeat.
            skills.currentSeat = seat;
            int bestSeat = 0;
            int candidates = 0;
            for (int other = 1; other <= 8; other++) {
                if (!skills.players[other].dead && other != seat) {
                    if (skills.players[other].untargetable) {
                        skills.players[other].threatLevel = -1;
                    } else {
                        skills.players[other].threatLevel = 1;
                        candidates++;
                        // candidates counts every targetable seat, but only enemies whose attack
                        // score from the AI is above 0 compete for bestSeat.
                        if (controller.cache.isEnemy(this, skills.players[other])
                                && controller.skills.selectDefault(this, skills.players[other], "\u6740", probe) > 0) {
                            int score = skills.players[other].getPower();
                            // A negative standing forces score 0, so that enemy beats any other
                            // with getPower above 0. Example: seat 3 with getPower 4 and
                            // seat 6 with getPower 2 and standing -1 leaves bestSeat 6.
                            if (skills.players[other].standing < 0) {
                                score = 0;
                            }
                            if (score < bestScore) {
                                bestScore = score;
                                bestSeat = other;
                            }
                        }
                    }
                }
            }
            // For the human seat the marks drive the UI and the action stays empty; the result
            // only says whether anything could be picked.
            if (seat == 1 && !skills.autoPlay) {
                return candidates > 0;
            }
            if (bestSeat > 0) {
                action.targetSeat = bestSeat;
                action.target = skills.players[bestSeat];
                return true;
            }
            return false;
        }
        return false;
    }
    // Awakening skills: fires once, then grants the awakened skills
    public final boolean triggerSkill2(String skill) {
        // Starts true; only the guard failures and an unrecognised skill name turn it false.
        boolean triggered = true;
        // canTriggerSkill already requires a running game, enabled skills and a found slot with
        // useCount 0; findSkill is called again to get the slot itself.
        if (!canTriggerSkill(skill)) {
            triggered = false;
        } else {
            CardInfo info = findSkill(skill);
            if (info == null) {
                triggered = false;
            } else if (info.awakened) {
                triggered = false;
            } else {
                // Set before any effect, so a second call for the same slot hits the awakened test
                // and returns false.
                info.awakened = true;
                if (skill == "\u51ff\u9669") {
                    Match match = context;
                    // Branches gated by loseMaxHp grant their skills only when that call returns
                    // true.
                    if (loseMaxHp()) {
                        learnSkill(117);
                        match.battle.logDetailed(seat, 0,
                                "\u89e6\u53d1\u89c9\u9192\u6280\u3010\u51ff\u9669\u3011\uff0c\u83b7\u5f97\u6280\u80fd\u3010\u6025\u88ad\u3011",
                                true, 0, "", "\u51ff\u9669");
                    }
                } else if (skill == "\u5fd7\u7ee7") {
                    Match match = context;
                    // 0 = recover 1 hp, 1 = draw 2 cards
                    int choice;
                    // Healing is offered only while hp is below maxHp; at full health the draw is
                    // always chosen.
                    if (hp < maxHp) {
                        // The human player is asked: confirming picks the heal, cancelling picks
                        // the draw.
                        if (seat == 1 && !match.state.autoPlay) {
                            match.battle.promptDecision("\u5fd7\u7ee7\uff01\u786e\u8ba4-\u56de\u590d1\u4f53\u529b/\u53d6\u6d88-\u64782\u724c");
                            if (!match.state.confirmed) {
                                choice = 1;
                            } else {
                                choice = 0;
                            }
                        } else if (maxHp - hp < 2) {
                            choice = 1;
                        } else {
                            choice = 0;
                        }
                    } else {
                        choice = 1;
                    }
                    if (choice == 0) {
                        // Choice 0 is reachable only with hp below maxHp, so this increment cannot
                        // pass maxHp.
                        hp++;
                        match.battle.log(seat, 0, "\u51c6\u89e6\u53d1\u3010\u5fd7\u7ee7\u3011\uff0c\u56de\u590d1\u70b9\u4f53\u529b");
                    } else {
                        match.battle.cache.drawCards(this, 2);
                        // Drawing can end the game; the method then returns at once, skipping the
                        // log and the maxHp loss but still reporting true.
                        if (match.state.phase != 0) {
                            return triggered;
                        }
                        match.battle.log(seat, 0, "\u51c6\u89e6\u53d1\u3010\u5fd7\u7ee7\u3011\uff0c\u6478\u8d772\u5f20\u724c");
                    }
                    if (loseMaxHp()) {
                        learnSkill(39);
                        match.battle.log(seat, 0,
                                "\u51c6\u89e6\u53d1\u3010\u5fd7\u7ee7\u3011\uff0c\u51cf1\u70b9\u4f53\u529b\u4e0a\u9650");
                        match.battle.logDetailed(seat, 0,
                                "\u89e6\u53d1\u89c9\u9192\u6280\u3010\u5fd7\u7ee7\u3011\uff0c\u83b7\u5f97\u6280\u80fd\u3010\u89c2\u661f\u3011",
                                true, 0, "", "\u5fd7\u7ee7");
                    }
                } else if (skill == "\u82e5\u611a") {
                    Match match = context;
                    // Raises both values together, so the gap between hp and maxHp is unchanged
                    // and no loseMaxHp check applies.
                    maxHp++;
                    hp++;
                    learnSkill(17);
                    match.battle.log(seat, 0,
                            "\u51c6\u89e6\u53d1\u3010\u82e5\u611a\u3011\uff0c\u589e\u52a01\u70b9\u4f53\u529b\u4e0a\u9650\uff0c\u56de\u590d1\u70b9\u4f53\u529b");
                    match.battle.logDetailed(seat, 0,
                            "\u89e6\u53d1\u89c9\u9192\u6280\u3010\u82e5\u611a\u3011\uff0c\u83b7\u5f97\u6280\u80fd\u3010\u6fc0\u5c06\u3011",
                            true, 0, "", "\u82e5\u611a");
                } else if (skill == "\u9b42\u59ff") {
                    Match match = context;
                    if (loseMaxHp()) {
                        match.battle.log(seat, 0,
                                "\u51c6\u89e6\u53d1\u3010\u9b42\u59ff\u3011\uff0c\u51cf1\u70b9\u4f53\u529b\u4e0a\u9650");
                        match.battle.logDetailed(seat, 0,
                                "\u89e6\u53d1\u89c9\u9192\u6280\u3010\u9b42\u59ff\u3011\uff0c\u83b7\u5f97\u6280\u80fd\u3010\u82f1\u9b42\u3011\u3001\u3010\u82f1\u59ff\u3011",
                                true, 0, "", "\u9b42\u59ff");
                        learnSkill(37);
                        learnSkill(89);
                    }
                } else if (skill == "\u62dc\u5370") {
                    Match match = context;
                    if (loseMaxHp()) {
                        // The announcement names only this first learned skill, read from
                        // GameData.skills before the six learnSkill calls.
                        CardInfo learned = GameData.skills[118];
                        learnSkill(118);
                        learnSkill(25);
                        learnSkill(26);
                        learnSkill(76);
                        learnSkill(82);
                        learnSkill(14);
                        match.battle.logDetailed(seat, 0,
                                "\u89e6\u53d1\u89c9\u9192\u6280\u3010\u62dc\u5370\u3011\uff0c\u83b7\u5f97\u6280\u80fd\u3010"
                                + learned.name + "\u3011", false, 0, "", "\u62dc\u5370");
                    }
                } else if (skill == "\u81ea\u7acb") {
                    Match match = context;
                    if (loseMaxHp()) {
                        match.battle.logDetailed(seat, 0,
                                "\u89e6\u53d1\u89c9\u9192\u6280\u3010\u81ea\u7acb\u3011\uff0c\u51cf1\u4f53\u529b\u4e0a\u9650",
                                false, 0, "", "\u81ea\u7acb");
                        // 0 = recover 1 hp, 1 = draw 2 cards
                        int choice;
                        // Same heal-or-draw rule as above, but here maxHp has already been
                        // lowered, so the comparison uses the reduced value.
                        if (hp < maxHp) {
                            if (seat == 1 && !match.state.autoPlay) {
                                match.battle.promptDecision("\u786e\u8ba4 \u52a01\u4f53\u529b/\u53d6\u6d88 \u64782\u724c");
                                if (!match.state.confirmed) {
                                    choice = 1;
                                } else {
                                    choice = 0;
                                }
                            } else if (maxHp - hp < 2) {
                                choice = 1;
                            } else {
                                choice = 0;
                            }
                        } else {
                            choice = 1;
                        }
                        String message;
                        if (choice == 0) {
                            // Heals through heal() rather than hp++, and the draw below has no
                            // phase check, unlike the earlier branch.
                            heal(this, 1, false);
                            message = "\u56de\u590d1\u70b9\u4f53\u529b\uff0c\u5e76\u83b7\u5f97\u6280\u80fd\u3010\u6392\u5f02\u3011";
                        } else {
                            match.battle.cache.drawCards(this, 2);
                            message = "\u6478\u4e24\u5f20\u724c\uff0c\u5e76\u83b7\u5f97\u6280\u80fd\u3010\u6392\u5f02\u3011";
                        }
                        learnSkill(167);
                        match.battle.logDetailed(seat, 0, message, true, 0, "", "");
                    }
                } else {
                    triggered = false;
                }
            }
        }
        return triggered;
    }
    public final void resetAttackFlag() {
        attackedThisTurn = false;
    }
    /**
     * A call from a different source leaves the mark in place and logs nothing.
     */
    public final void clearWindMark(int source) {
        if (attackBonus2 == source) {
            attackBonus2 = 0;
            controller.log(seat, 0, "\u3010\u72c2\u98ce\u3011\u6807\u8bb0\u89e3\u9664");
        }
    }
    /**
     * Scans every living seat, this player's own included, for anyone holding cards; empty-handed
     * seats become unselectable. Among enemies the lowest getPower wins, with a negative
     * standing counted as 0, the same ranking as findWuqianTargets but without its token requirement or
     * attack scoring.
     */
    public final boolean chooseCardHolderTarget(Action action) {
        int bestScore = 999;
        action.reset();
        skills.currentSeat = seat;
        int bestSeat = 0;
        int candidates = 0;
        for (int other = 1; other <= 8; other++) {
            if (!skills.players[other].dead) {
                if (skills.players[other].getHandCount() == 0) {
                    skills.players[other].threatLevel = -1;
                } else {
                    skills.players[other].threatLevel = 1;
                    candidates++;
                    if (controller.cache.isEnemy(this, skills.players[other])) {
                        int score = skills.players[other].getPower();
                        if (skills.players[other].standing < 0) {
                            score = 0;
                        }
                        if (score < bestScore) {
                            bestScore = score;
                            bestSeat = other;
                        }
                    }
                }
            }
        }
        boolean chosen;
        // Human seat: the marks are left for the UI and the result only reports whether any seat
        // holds cards.
        if (seat == 1 && !skills.autoPlay) {
            chosen = candidates > 0;
        } else if (bestSeat > 0) {
            action.targetSeat = bestSeat;
            action.target = skills.players[bestSeat];
            chosen = true;
        } else {
            chosen = false;
        }
        return chosen;
    }
    /**
     * Reports presence only; unlike canTriggerSkill it ignores useCount and phase. A dead
     * player still has the three names listed in the test, every other skill needs !dead, and all
     * need skillsBlocked off. Skills of kind 3 are hidden while skills.mode is 33.
     */
    public final boolean hasActiveSkill(String skill) {
        boolean result = false;
        if ((skill == "\u6b66\u9b42" || skill == "\u65ad\u80a0" || skill == "\u8ffd\u5fc6" || !dead) && !skillsBlocked) {
            CardInfo info = findSkill(skill);
            if (info != null && (info.category != 3 || skills.mode != 33)) {
                result = true;
            }
        }
        return result;
    }
    public final void resetSkillFlag() {
        hasActed = false;
    }
    /**
     * Only the matching source clears the mark; any other value leaves it set without logging.
     */
    public final void clearFogMark(int source) {
        if (defenseBonus == source) {
            defenseBonus = 0;
            controller.log(seat, 0, "\u3010\u5927\u96fe\u3011\u6807\u8bb0\u89e3\u9664");
        }
    }
    // Picks a friendly player to hand an attack card or an equipment card to
    public final boolean mingCe(Action action) {
        // Hand size is read once, so the 1-based positions scanned below are fixed for this call.
        int handCount = getHandCount();
        this.skills.currentSeat = seat;
        for (int other = 1; other <= 8; other++) {
            if (!this.skills.players[other].dead && other != seat) {
                this.skills.players[other].threatLevel = 1;
            }
        }
        // The human seat only gets the marks and reaches the final return true; the AI runs two
        // passes and returns on the first hand card that finds a receiver.
        if (seat != 1 || this.skills.autoPlay) {
            for (int index = 1; index <= handCount; index++) {
                String cardName = resolveCardName(index, "");
                // First pass: each hand card whose name matches one of three names is tested
                // against every living friendly holder paired with every enemy victim that holder
                // can use it on.
                if (cardName == "\u6740" || cardName == "\u96f7\u6740" || cardName == "\u706b\u6740") {
                    // The lowest attackScore over all pairs for this card wins, and targetSeat
                    // records the holder of that pair, not the victim. Example: holder 2 against
                    // victim 5 scores 7, holder 4 against victim 6 scores 3, so targetSeat ends as
                    // 4.
                    int bestValue = 998;
                    int cardId = getSlotCard(index);
                    // Cleared again for each candidate card, so the targetSeat test below reflects
                    // only this card's search.
                    action.reset();
                    for (int holder = 1; holder <= 8; holder++) {
                        if (!this.skills.players[holder].dead && holder != seat
                                && this.controller.cache.canHelp(this, this.skills.players[holder])) {
                            int victim = 1;
                            while (victim <= 8) {
                                int value;
                                if (!this.skills.players[victim].dead && victim != holder
                                        && this.controller.cache.isEnemy(this, this.skills.players[victim])
                                        && this.controller.cache.canUseCard(this.skills.players[holder], this.skills.players[victim], "\u6740")
                                        && (value = this.controller.cache.attackScore(this.skills.players[holder], this.skills.players[victim], "\u6740")) < bestValue) {
                                    action.targetSeat = holder;
                                } else {
                                    // Keeps the running best when the pair is invalid or not
                                    // better; attackScore is only called once the earlier tests
                                    // pass.
                                    value = bestValue;
                                }
                                victim++;
                                bestValue = value;
                            }
                        }
                    }
                    int found;
                    if (action.targetSeat > 0) {
                        action.target = this.skills.players[action.targetSeat];
                        action.cardIndex = index;
                        action.cardId = cardId;
                        found = 1;
                    } else {
                        found = 0;
                    }
                    if (found != 0) {
                        return true;
                    }
                }
            }
            // Second pass, reached only when no card from the first pass found a holder:
            // equipment-type cards go to the living friend with the lowest getPower.
            for (int index = 1; index <= handCount; index++) {
                String cardType = cardType(index);
                if (cardType == "\u6b66\u5668" || cardType == "\u9632\u5177" || cardType == "\u653b\u51fb\u9a6c" || cardType == "\u9632\u5fa1\u9a6c") {
                    int bestValue = 999;
                    int cardId = getSlotCard(index);
                    action.reset();
                    int receiver = 1;
                    while (receiver <= 8) {
                        int value;
                        if (!this.skills.players[receiver].dead && receiver != seat
                                && this.controller.cache.canHelp(this, this.skills.players[receiver])
                                && (value = this.skills.players[receiver].getPower()) < bestValue) {
                            action.targetSeat = receiver;
                        } else {
                            value = bestValue;
                        }
                        receiver++;
                        bestValue = value;
                    }
                    int found;
                    if (action.targetSeat > 0) {
                        action.target = this.skills.players[action.targetSeat];
                        action.cardIndex = index;
                        action.cardId = cardId;
                        found = 1;
                    } else {
                        found = 0;
                    }
                    if (found != 0) {
                        return true;
                    }
                }
            }
            return false;
        }
        return true;
    }
    /**
     * Adds two conditions to hasActiveSkill's test: the game must still be running (phase 0) and the
     * slot's useCount must still be 0. So once incrementCardCount has run for a skill, this
     * returns false for it.
     */
    public final boolean canTriggerSkill(String skill) {
        boolean result = false;
        if (skills.phase == 0 && (skill == "\u6b66\u9b42" || skill == "\u65ad\u80a0" || skill == "\u8ffd\u5fc6" || !dead) && !skillsBlocked) {
            CardInfo info = findSkill(skill);
            if (info != null && info.useCount == 0 && (info.category != 3 || skills.mode != 33)) {
                result = true;
            }
        }
        return result;
    }
    public final void resetPickFlag() {
        cannotAttack = false;
    }
    /**
     * Bumps only the first slot whose name matches; a skill held in no slot changes nothing.
     */
    public final void incrementCardCount(String skill) {
        for (int slot = 0; slot < 15; slot++) {
            if (slots[slot].name == skill) {
                slots[slot].useCount++;
                break;
            }
        }
    }
    /**
     * A dead player receives nothing and gets false; otherwise the card is added through addCard
     * and announced with its id.
     */
    public final boolean recycleCard(int cardId) {
        boolean recalled = false;
        if (!dead) {
            addCard(cardId);
            controller.logDetailed(seat, 0, "\u6536\u56de\u201c\u5492\u201d\u724c", true, cardId, "", "");
            recalled = true;
        }
        return recalled;
    }
    // Picks two other players to be set against each other
    public final boolean choosePairTargets(Action action) {
        skills.currentSeat = seat;
        action.reset();
        // Human seat: marks every other living seat and returns true with an empty action for the
        // UI to fill.
        if (seat == 1 && !skills.autoPlay) {
            for (int other = 1; other <= 8; other++) {
                if (!skills.players[other].dead && other != seat) {
                    skills.players[other].threatLevel = 1;
                }
            }
            return true;
        }
        // Up to three tiers follow, each tried only if the previous found nothing: first target
        // opposed, then first target not opposed, then both aligned. Lower score for the second
        // target wins, and bestHand tracks the chosen first target's hand size, so a later first
        // target only competes if it holds fewer cards.
        int bestScore = 99;
        int bestHand = 99;
        int secondSeat = 0;
        int firstSeat = 0;
        for (int first = 1; first <= 8; first++) {
            if (!skills.players[first].dead && first != seat) {
                int hand = skills.players[first].getHandCount();
                // A first target with no cards is accepted only when it lacks a particular skill.
                if (hand < bestHand && controller.cache.isEnemy(this, skills.players[first])
                        && (hand > 0 || !skills.players[first].hasActiveSkill("\u7a7a\u57ce"))) {
                    int second = 1;
                    while (second <= 8) {
                        int score;
                        if (!skills.players[second].dead && second != seat && second != first) {
                            score = skills.players[second].getHandCount();
                            // The second target must hold more cards than the first; its base
                            // score is its hand count.
                            if (hand < score) {
                                if (controller.cache.canHelp(this, skills.players[second])) {
                                    // Aligned second targets get +1 for light equipment, +2 for
                                    // heavy equipment and -2 for a certain skill. Example: 3 cards
                                    // plus light equipment scores 4.
                                    if (skills.players[second].hasLightEquip()) {
                                        score++;
                                    }
                                    if (skills.players[second].hasHeavyEquip()) {
                                        score += 2;
                                    }
                                    if (skills.players[second].hasActiveSkill("\u9752\u56ca")) {
                                        score -= 2;
                                    }
                                    if (score < bestScore) {
                                        bestHand = hand;
                                        secondSeat = second;
                                        firstSeat = first;
                                    } else {
                                        score = bestScore;
                                    }
                                } else if (!controller.cache.isEnemy(this, skills.players[second])) {
                                    // Neutral seconds score hand count plus 20, and opposed ones
                                    // plus 40 after subtracting their equipment, so an aligned
                                    // second wins unless hand counts differ by about 20. Example:
                                    // an aligned second at 4 beats a neutral one with 2 cards at
                                    // 22.
                                    if (score + 20 < bestScore) {
                                        score += 20;
                                        bestHand = hand;
                                        secondSeat = second;
                                        firstSeat = first;
                                    } else {
                                        score = bestScore;
                                    }
                                } else {
                                    if (skills.players[second].hasLightEquip()) {
                                        score--;
                                    }
                                    if (skills.players[second].hasHeavyEquip()) {
                                        score -= 2;
                                    }
                                    if (score + 40 < bestScore) {
                                        score += 40;
                                        bestHand = hand;
                                        secondSeat = second;
                                        firstSeat = first;
                                    } else {
                                        score = bestScore;
                                    }
                                }
                            } else {
                                score = bestScore;
                            }
                        } else {
                            score = bestScore;
                        }
                        second++;
                        // score is reset to the running best whenever a pair is rejected, because
                        // bestScore is overwritten with score after every step.
                        bestScore = score;
                    }
                }
            }
        }
        int found;
        if (firstSeat > 0 && secondSeat > 0) {
            action.target = skills.players[firstSeat];
            action.secondTarget = skills.players[secondSeat];
            action.targetSeat = firstSeat;
            action.secondSeat = secondSeat;
            found = 1;
        } else {
            found = 0;
        }
        boolean chosen;
        if (found != 0) {
            chosen = true;
        } else {
            // Second tier: first target not opposed; second targets may be aligned or neutral, and
            // opposed ones are never taken.
            int altScore = 99;
            int altHand = 99;
            int altSecond = 0;
            int altFirst = 0;
            for (int first = 1; first <= 8; first++) {
                if (!skills.players[first].dead && first != seat) {
                    int hand = skills.players[first].getHandCount();
                    if (hand < altHand && !controller.cache.isEnemy(this, skills.players[first])) {
                        int second = 1;
                        while (second <= 8) {
                            int score;
                            if (!skills.players[second].dead && second != seat && second != first) {
                                score = skills.players[second].getHandCount();
                                if (hand < score) {
                                    if (controller.cache.canHelp(this, skills.players[second])) {
                                        if (skills.players[second].hasLightEquip()) {
                                            score++;
                                        }
                                        if (skills.players[second].hasHeavyEquip()) {
                                            score += 2;
                                        }
                                        if (skills.players[second].hasActiveSkill("\u9752\u56ca")) {
                                            score -= 2;
                                        }
                                        if (score < altScore) {
                                            altHand = hand;
                                            altSecond = second;
                                            altFirst = first;
                                        } else {
                                            score = altScore;
                                        }
                                    } else if (!controller.cache.isEnemy(this, skills.players[second]) && score + 20 < altScore) {
                                        score += 20;
                                        altHand = hand;
                                        altSecond = second;
                                        altFirst = first;
                                    } else {
                                        score = altScore;
                                    }
                                } else {
                                    score = altScore;
                                }
                            } else {
                                score = altScore;
                            }
                            second++;
                            altScore = score;
                        }
                    }
                }
            }
            int altFound;
            if (altFirst > 0 && altSecond > 0) {
                action.target = skills.players[altFirst];
                action.secondTarget = skills.players[altSecond];
                action.targetSeat = altFirst;
                action.secondSeat = altSecond;
                altFound = 1;
            } else {
                altFound = 0;
            }
            if (altFound != 0) {
                return true;
            }
            // Last tier: both targets must be aligned, scored with the same equipment and skill
            // adjustments.
            int lastScore = 99;
            int lastHand = 99;
            int lastSecond = 0;
            int lastFirst = 0;
            for (int first = 1; first <= 8; first++) {
                if (!skills.players[first].dead && first != seat) {
                    int hand = skills.players[first].getHandCount();
                    if (hand < lastHand && controller.cache.canHelp(this, skills.players[first])) {
                        skills.players[first].hasActiveSkill("\u9752\u56ca");
                        int second = 1;
                        while (second <= 8) {
                            int score;
                            if (!skills.players[second].dead && second != seat && second != first) {
                                score = skills.players[second].getHandCount();
                                if (hand < score && controller.cache.canHelp(this, skills.players[second])) {
                                    if (skills.players[second].hasLightEquip()) {
                                        score++;
                                    }
                                    if (skills.players[second].hasHeavyEquip()) {
                                        score += 2;
                                    }
                                    if (skills.players[second].hasActiveSkill("\u9752\u56ca")) {
                                        score -= 2;
                                    }
                                    if (score < lastScore) {
                                        lastHand = hand;
                                        lastSecond = second;
                                        lastFirst = first;
                                    } else {
                                        score = lastScore;
                                    }
                                } else {
                                    score = lastScore;
                                }
                            } else {
                                score = lastScore;
                            }
                            second++;
                            lastScore = score;
                        }
                    }
                }
            }
            int lastFound;
            if (lastFirst > 0 && lastSecond > 0) {
                action.target = skills.players[lastFirst];
                action.secondTarget = skills.players[lastSecond];
                action.targetSeat = lastFirst;
                action.secondSeat = lastSecond;
                lastFound = 1;
            } else {
                lastFound = 0;
            }
            chosen = lastFound != 0;
        }
        return chosen;
    }
    /**
     * Returns -1 when no slot holds the skill, which tells absence apart from an unused skill at
     * 0.
     */
    public final int getCardCount(String skill) {
        int count;
        for (int slot = 0; slot < 15; slot++) {
            if (slots[slot].name == skill) {
                count = slots[slot].useCount;
                return count;
            }
        }
        count = -1;
        return count;
    }
    public final void resetMoveFlag() {
        attackUsed = false;
    }
    /**
     * Marks every other living seat selectable and always succeeds, leaving the action empty for
     * the caller or UI to fill.
     */
    public final boolean markAllTargets(Action action) {
        action.reset();
        skills.currentSeat = seat;
        for (int other = 1; other <= 8; other++) {
            if (other != seat && !skills.players[other].dead) {
                skills.players[other].threatLevel = 1;
            }
        }
        return true;
    }
    /**
     * Frees the held card to owner -1 before zeroing the id; with nothing stored it only writes 0.
     */
    public final void clearTiedCard() {
        if (attackBonus > 0) {
            GameData.heroes[attackBonus].owner = -1;
        }
        attackBonus = 0;
    }
    // Picks a weak enemy and a card from hand to use on them
    public final boolean chooseGiftTarget(Action action) {
        // bestTotal and bestHand always describe the current pick, because a rejected seat copies
        // them back before they are stored; bestHand stays 99 if no enemy qualifies.
        int bestTotal = 999;
        int bestHand = 99;
        action.reset();
        this.skills.currentSeat = seat;
        int targetSeat = 0;
        for (int other = 1; other <= 8; other++) {
            if (other != seat && !this.skills.players[other].dead) {
                if (this.skills.players[other].protection == 0) {
                    int hand = this.skills.players[other].getHandCount();
                    int total;
                    // The total is hp plus hand size, with hp of 0 or less counted as 0. Example:
                    // an enemy with hp 3 and 2 cards totals 5, one with hp 0 and 1 card totals 1,
                    // so the second wins and bestHand becomes 1.
                    if (this.skills.players[other].hp > 0) {
                        total = this.skills.players[other].hp + hand;
                    } else {
                        total = hand;
                    }
                    if (total < bestTotal && controller.cache.isEnemy(this, this.skills.players[other])) {
                        targetSeat = other;
                    } else {
                        hand = bestHand;
                        total = bestTotal;
                    }
                    // Every unprotected living other seat becomes selectable, enemy or not.
                    this.skills.players[other].threatLevel = 1;
                    bestTotal = total;
                    bestHand = hand;
                } else {
                    this.skills.players[other].threatLevel = -1;
                }
            }
        }
        boolean chosen;
        // Human seat: always succeeds, leaving the choice to the UI.
        if (seat == 1 && !this.skills.autoPlay) {
            chosen = true;
        } else if (targetSeat != 0 && bestHand <= 4) {
            if (getHandCount() < 2) {
                chosen = false;
            } else {
                // Cascade over card types: the first lookup returning a positive index wins and is
                // carried through every later step; 0 or less counts as not found. Example: no
                // card of the first type but one of the second at index 3 gives cardIndex 3.
                int horseIndex = findCardIndex("\u653b\u51fb\u9a6c", action);
                if (horseIndex <= 0) {
                    horseIndex = 0;
                }
                int weaponIndex;
                if (horseIndex != 0 || (weaponIndex = findCardIndex("\u6b66\u5668", action)) <= 0) {
                    weaponIndex = horseIndex;
                }
                int defenseIndex;
                if (weaponIndex != 0 || (defenseIndex = findCardIndex("\u9632\u5fa1\u9a6c", action)) <= 0) {
                    defenseIndex = weaponIndex;
                }
                int armorIndex;
                if (defenseIndex != 0 || (armorIndex = findCardIndex("\u9632\u5177", action)) <= 0) {
                    armorIndex = defenseIndex;
                }
                int trickIndex;
                if (armorIndex != 0 || (trickIndex = findCardIndex("\u9526\u56ca\u724c", action)) <= 0) {
                    trickIndex = armorIndex;
                }
                int cardIndex;
                // The final fallback searches by card name through findAttackCardIndex instead of by type.
                if (trickIndex != 0 || (cardIndex = findAttackCardIndex("\u6740", 0, 0)) <= 0) {
                    cardIndex = trickIndex;
                }
                if (cardIndex > 0 && targetSeat > 0) {
                    action.target = this.skills.players[targetSeat];
                    action.cardIndex = cardIndex;
                    action.cardId = getSlotCard(cardIndex);
                    chosen = true;
                } else {
                    chosen = false;
                }
            }
        } else {
            chosen = false;
        }
        return chosen;
    }
    /**
     * Frees the reserved card to owner -1 before zeroing the id; with none reserved it only writes
     * 0.
     */
    public final void clearLinkedCard() {
        if (attackBonus3 > 0) {
            GameData.heroes[attackBonus3].owner = -1;
        }
        attackBonus3 = 0;
    }

    /*
     * Holds one seat's state in a card game, such as health, fifteen card slots, discarded and
     * disguise card indices, and the scoring routines that pick a target and card for this seat by
     * scanning seats 1 to 8 of skills.players. Each chooser writes its choice into the Action it is
     * given and returns whether a choice was made, so the caller reads the Action only after a true or
     * positive result. Most choosers first set skills.currentSeat to this seat and mark other players'
     * threatLevel as candidates. Seat 1, when skills.spectating is false, takes an early branch that
     * skips the scoring. The display helpers turn the index lists into text by looking up GameData.
     */

    /**
     * Scores every living seat, this one included, and prefers the first group below over the
     * second. Hand count equal to health (negative health counted as 0) or immunity excludes a
     * seat. Group one needs fewer cards than health, at most one card, and canHelp; group two
     * needs health under 3, more cards than health, under 5 cards, and isEnemy. In each group
     * the lowest hand plus health wins, after a 1 deduction each for 急救 and 枭姬. Example: health 3,
     * one card, 急救 gives 0 + 3 = 3.
     */
    public final boolean pickTarget(Action action) {
        skills.currentSeat = seat;
        action.reset();

        int recoverTarget = 0;
        int minHp = 99;
        int attackTarget = 0;
        int minHpValue = 99;

        for (int i = 1; i <= 8; i++) {
            Player target = skills.players[i];

            int handCount = target.getHandCount();
            int hp = target.hp;
            // The clamp keeps a negative health from falsely matching the hand count below and
            // from lowering the score.
            if (hp < 0) hp = 0;

            if (target.dead) {
                continue;
            }

            // Such seats are marked -1 before any scoring, so they stay marked even if no choice
            // follows.
            if (handCount == hp || target.immune) {
                target.threatLevel = -1;
                continue;
            }

            target.threatLevel = 1;

            // Ties keep the earlier seat because the comparison is strict.
            if (handCount < hp && handCount < 2 && controller.cache.canHelp(this, target)) {
                // A 空城 seat with an empty hand is left out of group one entirely, and is not
                // marked -1.
                if (target.hasActiveSkill("空城") && handCount == 0) {
                    continue;
                }
                if (target.hasActiveSkill("急救")) handCount--;
                if (target.hasActiveSkill("枭姬")) handCount--;

                if (handCount + hp < minHpValue) {
                    minHpValue = handCount + hp;
                    attackTarget = i;
                }
            }

            else if (hp < 3 && handCount > hp && handCount < 5 && controller.cache.isEnemy(this, target)) {
                if (target.hasActiveSkill("空城") && target.totalCardCount() <= 2) {
                    continue;
                }
                if (target.hasActiveSkill("枭姬") && target.totalCardCount() > handCount) {
                    continue;
                }
                if (target.hp < target.maxHp && target.describeAgainst(target) == "白银狮子") {
                    continue;
                }
                if (target.hasActiveSkill("急救")) handCount--;
                if (target.hasActiveSkill("枭姬")) handCount--;

                if (handCount + hp < minHp) {
                    minHp = handCount + hp;
                    recoverTarget = i;
                }
            }
        }

        boolean result = false;

        // Seat 1 returns true without setting action.target, so the caller must not read a target
        // in that case.
        if (seat == 1 && !skills.spectating) {
            result = true;
        } else if (attackTarget > 0) {
            action.target = skills.players[attackTarget];
            result = true;
        } else if (recoverTarget > 0) {
            action.target = skills.players[recoverTarget];
            result = true;
        }

        return result;
    }
    // Release the held card back to the table
    public final void clearSelection() {
        // Gives the held card back by clearing its owner before the index is dropped. Zeroing
        // first would lose the card to release.
        if (armorBonus > 0) {
            GameData.heroes[armorBonus].owner = -1;
        }
        armorBonus = 0;
    }
    /**
     * Only seat 1 outside spectating can swap. candidateOwners is rebuilt with one 0 per handIndices
     * entry before the prompt. The method returns false until skills.confirmed is set. After
     * that, the chosen indices from selectedCards go into action.pickedCards, and every position
     * whose flag is above 0 goes into action.pickable.
     */
    public final boolean swapSeven(Action action) {
        action.reset();

        if (seat == 1 && !skills.spectating) {
            skills.candidateOwners.clear();
            for (int i = 0; i < handIndices.size(); i++) {
                skills.candidateOwners.add(Integer.valueOf(0));
            }

            controller.view.skillName = "七星换牌";
            controller.promptWithWait("请选择要替换的【星】和手牌");

            if (!skills.confirmed) {
                return false;
            }

            for (int i = 0; i < skills.selectedCards.size(); i++) {
                int cardIndex = (Integer) skills.selectedCards.get(i);
                action.pickedCards.add(Integer.valueOf(cardIndex));
            }

            for (int i = 0; i < skills.candidateOwners.size(); i++) {
                if ((Integer) skills.candidateOwners.get(i) > 0) {
                    action.pickable.add(Integer.valueOf(i));
                }
            }

            return true;
        }

        return false;
    }
    /**
     * Joins rank then suit for each discard with commas, and starts a new line before every fourth
     * entry after the first. Five discards give four entries, a break, then the fifth. Returns an
     * empty string when there are none.
     */
    public final String describeLostCards() {
        boolean running = skills.debug;
        int count = discards.size();

        if (count > 0) {
            String result = "";

            for (int i = 0; i < count; i++) {
                int cardIndex = (Integer)discards.get(i);
                String suit = GameData.heroes[cardIndex].suit;
                String value = GameData.heroes[cardIndex].rank;

                if (result == "") {
                    result = value + suit;
                } else {
                    // The first entry never reaches this branch, so i = 0 never adds a break.
                    if (i % 4 == 0) {
                        result = result + ",\r\n" + value + suit;
                    } else {
                        result = result + "," + value + suit;
                    }
                }
            }

            return name + "的不屈牌为:" + result;
        }

        return "";
    }
    /**
     * Marks every other living seat as a candidate. It then looks for a card through
     * findCardExcludingOwn, where 0 means none. It holds back the card when its slot card is 闪 and
     * countSkillTokens("闪") is 1, or is any of the three 杀 kinds and countSkillTokens("杀") is 1.
     * It also holds back on 酒. Otherwise it tries the best ally first and, failing that, the best
     * enemy.
     */
    public final boolean chooseSaveTarget(Action action) {
        action.reset();
        skills.currentSeat = seat;

        for (int i = 1; i <= 8; i++) {
            if (i == seat || skills.players[i].dead) {
                continue;
            }
            skills.players[i].threatLevel = 1;
        }

        if (seat == 1 && !skills.spectating) {
            return true;
        }

        int cardIndex = findCardExcludingOwn("红桃", "", "桃", "无中生有");

        if (cardIndex == 0) {
            return false;
        }

        // The name checks read the slot card that getSlotCard maps the found index to, while
        // action.cardIndex later stores the found index itself.
        int slotCard = getSlotCard(cardIndex);
        int cardCount = 0;

        if (GameData.heroes[slotCard].name.equals("闪") && countSkillTokens("闪") == 1) {
            return false;
        }

        if (GameData.heroes[slotCard].name.equals("杀") && countSkillTokens("杀") == 1) {
            return false;
        }

        if (GameData.heroes[slotCard].name.equals("雷杀") && countSkillTokens("杀") == 1) {
            return false;
        }

        if (GameData.heroes[slotCard].name.equals("火杀") && countSkillTokens("杀") == 1) {
            return false;
        }

        if (!GameData.heroes[slotCard].name.equals("酒")) {
            int target = 0;
            int maxCards = 999;
            action.reset();

            // The ally pass keeps the lowest score. An equipped ally scores getPower(), minus 6
            // with armorSlot2, minus 4 more if the ally has no hand, has 空城, and the card is not
            // 闪. An unequipped ally qualifies only with no armorCount or armorLevel and more than
            // 3 hand cards, and scores getPower() + 8. Example: power 4 with armorSlot2 scores -2
            // and beats power 3 unequipped, which scores 11.
            for (int j = 1; j <= 8; j++) {
                if (j == this.seat) {
                    continue;
                }
                if (skills.players[j].dead) {
                    continue;
                }

                Player player = skills.players[j];
                if (!controller.cache.canHelp(this, player)) {
                    continue;
                }
                if (player.hasActiveSkill("急救")) {
                    continue;
                }

                cardCount = player.getHandCount();
                int health = player.getPower();
                int baseHealth = health;

                // An equipped ally with 枭姬 is skipped outright.
                if (player.armorSlot2 > 0 || player.weaponSlot > 0) {
                    if (player.hasActiveSkill("枭姬")) {
                        continue;
                    }

                    if (player.armorSlot2 > 0) {
                        health -= 6;
                    }

                    if (cardCount == 0 && player.hasActiveSkill("空城") &&
                            !GameData.heroes[slotCard].name.equals("闪")) {
                        health -= 4;
                    }

                    if (health < maxCards) {
                        maxCards = health;
                        target = j;
                    } else {
                        health = maxCards;
                    }
                } else {
                    health = baseHealth;
                    if (player.armorCount != 0 || player.armorLevel != 0 || cardCount <= 3) {
                        continue;
                    }

                    health += 8;
                    if (health < maxCards) {
                        maxCards = health;
                        target = j;
                    } else {
                        health = maxCards;
                    }
                }
            }

            boolean hasTarget = false;
            if (target > 0) {
                action.targetSeat = target;
                action.target = skills.players[target];
                hasTarget = true;
            }

            if (hasTarget) {
                action.cardIndex = cardIndex;
                return true;
            }

            // Second phase: choose best enemy target
            int enemy = 0;
            int maxHand = 0;
            action.reset();

            // The enemy pass keeps the highest score. A 枭姬 enemy with cards outside the hand
            // (total above hand) scores hand + 8. Any other enemy needs more than 4 hand cards and
            // scores the hand, plus 4 with 急救. Example: 2 hand cards with 枭姬 and 3 in total scores
            // 10, which beats a 6-card enemy.
            for (int j = 1; j <= 8; j++) {
                if (j == seat) {
                    continue;
                }
                if (skills.players[j].dead) {
                    continue;
                }

                Player enemyPlayer = skills.players[j];
                if (!controller.cache.isEnemy(this, enemyPlayer)) {
                    continue;
                }

                int totalCards = enemyPlayer.totalCardCount();
                int handSize = enemyPlayer.getHandCount();

                if (enemyPlayer.hasActiveSkill("枭姬") && totalCards > handSize) {
                    handSize += 8;
                    if (handSize > maxHand) {
                        maxHand = handSize;
                        enemy = j;
                    } else {
                        handSize = maxHand;
                    }
                } else if (handSize > 4) {
                    if (enemyPlayer.hasActiveSkill("急救")) {
                        handSize += 4;
                    }
                    if (handSize > maxHand) {
                        maxHand = handSize;
                        enemy = j;
                    } else {
                        handSize = maxHand;
                    }
                } else {
                    handSize = maxHand;
                }
            }

            boolean hasEnemyTarget = false;
            if (enemy > 0) {
                action.targetSeat = enemy;
                action.target = skills.players[enemy];
                hasEnemyTarget = true;
            }

            if (hasEnemyTarget == false) {
                return false;
            } else {
                action.cardIndex = cardIndex;
                return true;
            }
        }

        return false;
    }
    /**
     * Sends the list through controller.showMessage in chunks rather than one string. At i = 0 the
     * header goes out alone, then each later message carries up to six rank-suit entries. Seven
     * discards give three messages: the header, entries 0 to 5, then entry 6. Nothing is sent when
     * there are no discards.
     */
    public final void reportLostCards() {
        String output = this.name + "的不屈牌为：";
        int count = discards.size();

        if (count == 0) {
            return;
        }

        for (int i = 0; i < count; i++) {
            int cardIndex = (Integer)discards.get(i);
            String suit = GameData.heroes[cardIndex].suit;
            String value = GameData.heroes[cardIndex].rank;

            if (i % 6 == 0) {
                controller.logMessage(output);
                output = value + suit;
            } else {
                output = output + "," + value + suit;
            }
        }

        // Sends the last partial chunk, which the loop only buffers.
        if (output.equals("") == false) {
            controller.logMessage(output);
        }
    }
    /**
     * Scans living seats, this one included, for the lowest score. An enemy counts only if it
     * holds at least two fewer cards than this seat, and scores its hand count minus small
     * deductions. An ally counts only past every check that follows: no 急救, health below 2 and
     * fewer than 2 cards. It then scores hand minus 5, so such an ally usually beats any enemy.
     * Example: an ally with one card scores -4, while an enemy with zero cards scores at most 0.
     */
    public final boolean chooseDamageTarget(Action action) {
        int result = 0;
        int minDamage = 99;
        skills.currentSeat = seat;
        int myHandCount = getHandCount();

        for (int i = 1; i <= 8; i++) {
            if (skills.players[i].dead) continue;

            Player target = skills.players[i];
            int handCount = target.getHandCount();

            // For seat 1 outside spectating, the loop marks every living seat as a candidate and
            // skips scoring, and the method then returns true without touching the action.
            if (seat == 1 && !skills.spectating) {
                target.threatLevel = 1;
                continue;
            }

            if (controller.cache.isEnemy(this, target)) {
                if (handCount + 2 <= myHandCount) {
                    if (target.gender == "主公") {
                        handCount -= 2;
                    } else if (target.seat == seat) {
                        handCount -= 1;
                    } else if (target.hasActiveSkill("急救")) {
                        handCount -= 1;
                    }

                    if (handCount < minDamage) {
                        minDamage = handCount;
                        result = i;
                    } else {
                        handCount = minDamage;
                    }
                } else {
                    continue;
                }
            } else if (!controller.cache.canHelp(this, target)) {
                continue;
            } else if (handCount + 2 <= myHandCount) {
                continue;
            } else if (target.hasActiveSkill("急救")) {
                continue;
            } else if (target.gender != "主公") {
                continue;
            } else if (target.hp >= 2) {
                continue;
            } else if (handCount >= 2) {
                continue;
            } else {
                handCount -= 5;
            }

            if (handCount < minDamage) {
                minDamage = handCount;
                result = i;
            } else {
                handCount = minDamage;
            }
        }

        boolean hasValidTarget = false;
        if (seat == 1 && !skills.spectating) {
            hasValidTarget = true;
        } else if (result > 0) {
            action.reset();
            action.target = skills.players[result];
            action.targetSeat = result;
            // cardIndex 0 tells the caller that no card goes with this choice.
            action.cardIndex = 0;
            hasValidTarget = true;
        }

        return hasValidTarget;
    }
    /**
     * Returns the chosen card index, or 0 when nothing is chosen. Seat 1 outside spectating
     * returns 1 after only marking candidates. Seats that are this one, dead, or have delayed2 set
     * are marked -1 and never scored.
     */
    public final int chooseAttackTarget2(Action action) {
        skills.currentSeat = seat;
        int target = 0;
        int minHand = 999;

        for (int i = 1; i <= 8; i++) {
            if (i == seat || skills.players[i].dead || skills.players[i].delayed2 != 0) {
                skills.players[i].threatLevel = -1;
                continue;
            }
            skills.players[i].threatLevel = 1;
        }

        if (seat == 1 && !skills.spectating) {
            return 1;
        }

        for (int i = 1; i <= 8; i++) {
            if (i == seat || skills.players[i].dead || skills.players[i].delayed2 != 0) {
                continue;
            }

            Player targetPlayer = skills.players[i];
            if (!controller.cache.isEnemy(this, targetPlayer)) {
                continue;
            }

            // The score is hand + 2 × health (health counted only when positive), plus 2 for 八卦阵
            // and minus 2 in the 主公 branch. Lowest wins. Example: 2 cards and 3 health with 八卦阵
            // scores 2 + 6 + 2 = 10.
            int cardsInHand = targetPlayer.getHandCount();
            int handCount = cardsInHand;
            if (targetPlayer.hp > 0) {
                handCount += targetPlayer.hp * 2;
            }

            if (targetPlayer.describeAgainst(targetPlayer).equals("八卦阵")) {
                handCount += 2;
            }

            if (targetPlayer.gender == "主公") {
                handCount -= 2;
            }

            if (targetPlayer.describeAgainst(targetPlayer).equals("藤甲")) {
                // 999 never wins, because minHand starts at 999 and the comparison is strict, so
                // 藤甲 and an empty-handed 空城 rule a seat out.
                handCount = 999;
            }

            if (targetPlayer.hasActiveSkill("空城") && cardsInHand == 0) {
                handCount = 999;
            }

            if (handCount < minHand) {
                minHand = handCount;
                target = i;
            } else {
                handCount = minHand;
            }
        }

        if (target == 0) {
            return 0;
        }

        int myHandCount = getHandCount();
        // This seat needs at least two hand cards to act, even when a target was found.
        if (myHandCount < 2) {
            return 0;
        }

        action.reset();
        // Take the first kind of card found, in order of preference
        int cardIndex = findCardIndex("攻击马", action);
        if (cardIndex <= 0) {
            cardIndex = 0;
        }
        if (cardIndex == 0) {
            int found = findCardIndex("武器", action);
            if (found > 0) {
                cardIndex = found;
            }
        }
        if (cardIndex == 0) {
            int found = findCardIndex("防御马", action);
            if (found > 0) {
                cardIndex = found;
            }
        }
        if (cardIndex == 0) {
            int found = findCardIndex("防具", action);
            if (found > 0) {
                cardIndex = found;
            }
        }
        if (cardIndex == 0) {
            int found = findCardIndex("锦囊牌", action);
            if (found > 0) {
                cardIndex = found;
            }
        }
        if (cardIndex == 0) {
            int found = findAttackCardIndex("杀", 0, 0);
            if (found > 0) {
                cardIndex = found;
            }
        }

        if (cardIndex > 0 && target > 0) {
            action.target = skills.players[target];
            action.cardIndex = cardIndex;
            // skillOption keeps the slot card that getSlotCard maps the chosen index to.
            action.cardId = getSlotCard(cardIndex);
            return cardIndex;
        }

        return 0;
    }
    /**
     * Applies only once health is 0 or below and discards exist. It compares the suit of every
     * discard against each later one, so each pair is visited once.
     */
    public final boolean hasDuplicateName() {
        int count = discards.size();

        if (hp > 0 || count == 0) {
            return false;
        }

        for (int i = 0; i < count - 1; i++) {
            int firstIndex = (Integer)discards.get(i);
            String firstName = GameData.heroes[firstIndex].suit;

            for (int j = i + 1; j < count; j++) {
                int secondIndex = (Integer)discards.get(j);
                if (firstName == GameData.heroes[secondIndex].suit) {
                    return true;
                }
            }
        }

        return false;
    }
    /**
     * Returns the index controller.drawGeneral gave for this seat and records it. Any non-positive
     * result is returned as 0 and not recorded.
     */
    public final int addHuaShenCard() {
        int cardIndex = controller.drawGeneral(this.seat);

        if (cardIndex > 0) {
            disguiseIds.add(Integer.valueOf(cardIndex));
        } else {
            cardIndex = 0;
        }

        return cardIndex;
    }
    /**
     * Joins the name of each recorded disguise card with commas after this player's name.
     * Returns an empty string when none are recorded.
     */
    public final String huashenInfo() {
        boolean running = skills.debug;
        int count = disguiseIds.size();

        if (count <= 0) {
            return "";
        }

        String result = "";

        for (int i = 0; i < count; i++) {
            int disguiseId = (Integer)disguiseIds.get(i);
            if (result == "") {
                result = GameData.heroes2[disguiseId].name;
            } else {
                result = result + ", " + GameData.heroes2[disguiseId].name;
            }
        }

        return name + "的化身牌为:" + result;
    }
    public final void resetTurn() {
        // Reset card states for all cards except type codes 1 and 4
        for (int i = 0; i < 15; i++) {
            // Slots with a count of 0 are left untouched whatever their kind.
            int countExpr = slots[i].id;
            if (countExpr > 0) {
                int typeCode = slots[i].category;
                if (typeCode != 1 && typeCode != 4) {
                    slots[i].useCount = 0;
                }
            }
        }

        // Clear special states
        this.hiddenInHand = false;
        this.isAwake = false;
        this.phase = 0;
    }
    public final void reforge() {
        // Reforge: reduce the remaining count and restore HP or draw a card
        // Only performs actions if game phase is 0
        if (skills.phase == 0) {
            // Does nothing once deathCounter is 0, so the counter cannot go negative here.
            // Example: counter 2 and health 3 of 4 leave the counter at 1 and health at 4. At full
            // health a card is drawn instead.
            if (deathCounter > 0) {
                int currentDeathCount = this.deathCounter;
                int newDeathCount = currentDeathCount - 1;
                deathCounter = newDeathCount;

                String result = String.valueOf(newDeathCount);
                String message = "\u91cd\u6574\u6b21\u6570\u51cf1\uff0c\u8fd8\u5269" + result + "\u6b21";
                controller.log(this.seat, 0, message);

                if (hp < maxHp) {
                    hp++;
                    controller.logFlagged(this.seat, 0, "恢复1点体力", true);
                } else {
                    controller.cache.drawCards(this, 1);
                    // phase is checked again after drawCards, so the draw message is logged
                    // only if it is still 0 by then.
                    if (skills.phase == 0) {
                        controller.logFlagged(this.seat, 0, "摸起一张手牌", true);
                    }
                }
            }
        }
    }

    // 主公技栏(hand, armorSlot)中是否有此技能
    private boolean hasLordSkill(String name) {
        // Only the two lord-skill slots count; an empty slot (id 0) never matches.
        return hand.id > 0 && hand.name.equals(name) || armorSlot.id > 0 && armorSlot.name.equals(name);
    }

    // 不屈牌变动后刷新画面
    private void refresh() {
        controller.refresh();
    }

    // 牌的名字
    private String cardNameOf(int cardId) {
        return GameData.heroes[cardId].name;
    }

    // 是否有可当【决斗】使用的牌
    public final boolean canDuel() {
        return countSkillTokens("\u51b3\u6597") > 0;
    }

    // 是否处于化身状态
    public final boolean isDisguised() {
        return !disguiseName.equals("");
    }

    // 是否装备了坐骑(槽位30, 31)
    public final boolean hasLightEquip() {
        return armorCount > 0 || armorLevel > 0;
    }

    // 是否装备了武器或防具(槽位28, 29)
    public final boolean hasHeavyEquip() {
        return weaponSlot > 0 || armorSlot2 > 0;
    }

    // 被放置【乐】：牌记在判定区槽位26，归属本座位
    public final void setIndulgence(int cardId) {
        attackBonus = cardId;
        GameData.heroes[cardId].owner = seat;
    }
}
