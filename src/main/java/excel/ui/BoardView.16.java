package excel.ui;

import android.graphics.Bitmap;
import android.graphics.Path;
import android.view.GestureDetector;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import java.util.ArrayList;

import excel.game.Action;
import excel.game.BattleLogic;
import excel.game.CardData;
import excel.game.GameFlow;
import excel.game.GameState;
import excel.game.Player;

//绘图
public final class BoardView extends SurfaceView implements GestureDetector.OnGestureListener,SurfaceHolder.Callback,View.OnTouchListener{
	Bitmap boardBitmap;
	public boolean started = false;
	Path path = new Path();
	int drawStep = 0;
	public boolean waiting;//是否等待用户点击屏幕
	public boolean equipPrompt;
	public ArrayList selectedCards;//选中的手牌列表
	public Player player;//玩家信息
	public String skillName,subName,message;//技能名称;副技能名称;操作信息显示
	private int cardCountB;
	private int touchCounter;
	private int clickedSlot;
	public int selectedIndex;
	public int pendingCount;
	public int firstPick;
	private int secondPick;
	private int thirdPick;
	private int pickCounter;
	public GameState table;
	public GameFlow controller;

	/**
	 * Checks the current hand selection against skillName and subName. It sets waiting to true
	 * only when the selection is complete enough for a confirming tap. It also writes the prompt
	 * into message and, for targeted plays, marks targets through controller. Early returns skip
	 * the message composition further down.
	 */
	private void resolveCard(int cardNumber) {
        // Stays 0 unless the 弃牌 branch fills it; the 弃牌 message further down shows this value.
        int discardNum = 0;
        Action newAction = new Action();  //声明Action对象

        // Every call starts from a cleared pick state, so waiting stays false unless a branch
        // below sets it again.
        waiting = false;
        equipPrompt = false;
        clickedSlot = 0;
        selectedIndex = 0;
        touchCounter = 0;
        firstPick = 0;
        secondPick = 0;
        thirdPick = 0;
        pickCounter = 0;
        pendingCount = 0;
        // Taken before any branch runs; only the 玉玦丢失 rule reads it.
        int oldCardsCount = player.cardCount();

        // 武神 is decided again for each card further down. Clearing it here keeps it from carrying
        // over from an earlier red-heart 杀 to a different card.
        if(subName=="武神") {
            subName = "";
        }

        // 出牌或响应；否则按技能选取多张手牌
        if (skillName!="仁德"&&subName!="制衡"&&skillName!="结姻"&&skillName!="贯石斧"&&skillName!="图守弃牌"
                &&skillName!="乱击"&&skillName!="好施给牌"&&skillName!="弃牌"&&skillName!="遗计"&&skillName!="大业炎弃牌"
                &&skillName!="被刚烈"&&skillName!="玉玦丢失"&&subName!="蛇矛"&&skillName!="被英魂弃牌"&&skillName!="被颂词"&&skillName!="庸肆弃牌"
                &&skillName!="离魂给牌"&&skillName!="缔盟弃牌"&&subName!="龙魂"&&skillName!="被悲歌弃牌"&&skillName!="七星选牌"
                &&skillName!="七星换牌"&&skillName!="被郄縠弃牌"&&subName!="黩武") {
            // 蛊惑 ignores the passed cardNumber and uses cardCountB. If both the card and the name
            // are missing, the name prompt wins because it is assigned last.
            if (subName=="蛊惑"){
                cardNumber = cardCountB;
                if(cardNumber==0||table.chosenName==""){
                    waiting = false;
                    if(cardNumber==0){ message = table.chosenName+"(蛊惑)【请选择打出的手牌】"; }
                    if(table.chosenName==""){ message = "【请选择蛊惑名称】"; }
                    return;
                }
            }
            int selectedCardSlot;
            String cardName,cardSuit;

            // A positive cardNumber means a hand card was picked. Otherwise only 奇策 can go on,
            // using the chosen name as a trick card with slot 0. Anything else returns with
            // waiting false.
            if(cardNumber>0){
                selectedCardSlot = player.cardSlot(cardNumber);   // selectedCardSlot是卡牌的序号
                cardName = player.cardName(cardNumber,subName);
                // 武神 is set only for a red-heart 杀 whose cardNumber is at most 20, and only when
                // the player has 武神.
                if(cardNumber <=20&&cardName=="杀"&& CardData.cards[selectedCardSlot].suit=="红桃"&& player.hasSkill("武神")){
                    subName="武神";
                }
                cardSuit = player.cardType(cardNumber);
            }else if(subName=="奇策"){
                if(table.chosenName =="") {
                    waiting = false;
                    message = "【请选择奇策锦囊牌名称】";
                    return;
                }else{
                    cardName = table.chosenName;
                    cardSuit = "锦囊牌";
                    selectedCardSlot = 0;
                }
            } else{
                if(skillName=="攻心选牌"){
                    message = "请选择要处理的红桃牌";
                    computeOptions(skillName,"");
                    controller.postMessage("@@@!!!");
                }
                return;
            }
            // These responses accept any single card, so the selection is complete at once.
            if(skillName=="烈刃出牌"||skillName=="被驱虎"||skillName=="被陷阵"||skillName=="鬼才"||skillName=="鬼道"||skillName=="被雌雄"
                    ||skillName=="被制霸"||skillName=="放火攻"||skillName=="被火攻"||skillName=="被天义"  ||skillName=="青龙偃月刀"||skillName=="无懈"
                    ||skillName=="急救"||skillName=="救命"||skillName=="悲歌弃牌"||skillName=="补益"||skillName=="攻心选牌"||skillName=="被挑拨"||skillName=="慷忾") {
                waiting = true;
            } else if(skillName=="郄縠1"){
                waiting = true;}
            else if(skillName=="郄縠2"){
                waiting = true;}
            else if(skillName=="被笔伐" ||skillName=="权计") {
                waiting = true;
            } else if(skillName=="被恩怨") {
                waiting = true;
            }else if(skillName=="图守给牌") {
                player.markTuShouTargets();message="请选择图守的角色";
            }else if(skillName=="直谏") {
                player.zhiJian(cardNumber,newAction);
            } else if(skillName=="破享乐" || skillName=="巧变" || skillName=="被挑衅") {
                waiting = true;
            }else if(skillName=="放权") {
                // Marks every living player in seats 2 through 8 as a target; seat 1 is never
                // marked.
                for(int i=2;i<=8;i++){
                    if(!table.players[i].dead){
                        table.players[i].targetFlag = 1;
                    }
                }
            }
            else if(skillName=="驱虎") {
                controller.targeting.chooseTargets(player,"驱虎",newAction);
            }
            else if(skillName=="天义") {
                controller.targeting.chooseTargets(player,"天义",newAction);
            }
            else if(subName=="青囊") {
                controller.targeting.allyTargets(player,"青囊",newAction);
                skillName = "青囊";
            }
            else if(subName=="咒缚") {
                skillName = "咒缚";
                player.zhouFu();
            }
            else if(subName=="伏杀") {
                skillName = "伏杀";
                player.fuSha(newAction);
            }
            else if(subName=="陷阵") {
                skillName = "陷阵";
                // Returns either way, so 陷阵 never reaches the generic message composition.
                if(controller.targeting.chooseTargets(player,"陷阵",newAction)) {
                    message = "请选择【陷阵】的对象";return;
                }else {
                    message = "没有【陷阵】的对象";return;
                }
            }
            else if(subName=="眩惑") {
                player.xuanHuo(newAction);
                skillName = "眩惑";
            } else if (skillName=="笔伐"){
                player.biFa(newAction);
                waiting = false;
            }
            else if(skillName=="明策") {
                player.mingCe(newAction);
            }
            else if(skillName=="流离") {
                controller.targeting.liuLiTargets(player,"流离","",selectedCardSlot,table.sourceSeat,newAction);
            }
            else if(skillName=="天香" || skillName=="神速2") {
                controller.targeting.chooseTargets(player,"",newAction);
            }
            else if(subName=="强袭2") {
                // With no target, the state is reset before returning, so no earlier pick
                // survives.
                if(controller.targeting.cardTargets(player,"强袭","",selectedCardSlot,newAction)) {
                    skillName = "强袭2";
                } else {
                    resetState();
                    message = "没有可强袭对象！";return;
                }
            }
            else if(skillName=="离间") {
                controller.targeting.chooseTargets(player,"离间1",newAction);
                message = skillName+":请选择先出杀的对象";return;
            }
            else if(skillName=="被杀"||skillName=="被万箭"||skillName=="被护驾") {
                if(cardName=="闪"){
                    waiting = true;
                }
            } else if(skillName=="被决斗" || skillName=="被南蛮"|| skillName=="被激将攻"||skillName=="被激将防"||
                    skillName=="被借刀"||skillName=="被乱武") {
                if(cardName=="杀"||cardName=="雷杀"||cardName=="火杀"){
                    waiting = true;
                }
            } else if(skillName=="无懈") {
                if(cardName=="无懈可击"){
                    waiting = true;
                }
            } else if(skillName=="修罗") {
                waiting = true;
            }
            else if(skillName =="离魂") {
                if(player.liHun(newAction)){
                    message = "【请选离魂的对象】";
                    return;
                }else{
                    message = "【没有离魂的对象】";
                    return;
                }
            }else {
                // Default path: the card name picks the target mode. skillName becomes a short tag
                // (杀, 拆, 乐…) that the message step uses. When target setup fails, skillName stays
                // empty and the call returns with waiting false.
                resetState();
                skillName = "";
                if(subName=="制霸") {
                    skillName = "制霸";
                    if(player.zhiBa(newAction)){
                        message = "请选择"+skillName+"的对象";return; }
                    else{
                        message = "没有"+skillName+"的对象";return;	}
                }
                else if(cardName=="杀"||cardName=="雷杀"||cardName=="火杀") {
                    if(!controller.targeting.cardTargets(player,"杀",subName,selectedCardSlot,newAction)){
                        message = "没有可杀对象！";
                        return;
                    }
                    skillName = "杀";
                }
                else if(cardName=="过河拆桥") {
                    if(!controller.targeting.cardTargets(player,"拆",subName,selectedCardSlot,newAction)){
                        message = "没有可拆对象！";
                        return;
                    }
                    skillName = "拆";
                }
                else if(cardName=="乐不思蜀") {
                    if(!controller.targeting.cardTargets(player,"乐",subName,selectedCardSlot,newAction)){
                        message = "没有可乐对象！";
                        return;
                    }
                    skillName = "乐";
                }
                else if(cardName=="兵粮寸断") {
                    if(!controller.targeting.cardTargets(player,"断",subName,selectedCardSlot,newAction)){
                        message = "没有可断对象！";
                        return;
                    }
                    skillName = "断";
                }
                else if(cardName=="火攻") {
                    if(!controller.targeting.cardTargets(player,"火攻",subName,selectedCardSlot,newAction)){
                        message = "没有可火攻对象！";
                        return;
                    }
                    skillName = "火攻";
                }
                else if(cardName=="顺手牵羊") {
                    if(!controller.targeting.cardTargets(player,"顺",subName,selectedCardSlot,newAction)){
                        message = "没有可顺对象！";
                        return;
                    }
                    skillName = "顺";
                }
                else if(cardName=="决斗") {
                    if(!controller.targeting.cardTargets(player,"决斗",subName,selectedCardSlot,newAction)){
                        message = "没有可决斗对象！";
                        return;
                    }
                    skillName = "决斗";
                }
                else if(cardName=="借刀杀人") {
                    firstPick = 0;
                    secondPick = 0;
                    if(!controller.targeting.cardTargets(player,"借刀",subName,selectedCardSlot,newAction)){
                        message = "没有玩家有武器！";
                        return;
                    }
                    skillName = "借刀";
                }
                else if(subName=="黄天"&&(cardName=="闪"||cardName=="闪电")) {
                    skillName = "黄天";
                    if(player.huangTian(newAction)){
                        message = "请选择"+skillName+"的对象";return; }
                    else{
                        message = "没有"+skillName+"的对象";return;
                    }
                }
                else if(cardName=="闪"||cardName=="无懈可击") {
                    skillName = "";
                    message = "您现在不能够出【"+cardName+"】";
                }
                else if(cardName =="桃"||cardName=="无中生有"||cardName=="南蛮入侵"||cardName=="万箭齐发"||cardName=="五谷丰登"||cardName=="桃园结义") {
                    skillName = "";
                    waiting = true;
                }
                else if(cardName=="闪电") {
                    // 闪电 is playable only when BattleLogic.canBeHit allows it for this card.
                    if(!BattleLogic.canBeHit(player,cardNumber)) {
                        skillName = "";
                        message = "您现在不能够出此【"+cardName+"】";
                    } else {
                        skillName = "";
                        waiting = true;
                    }
                }
                else if(cardName=="铁索连环") {
                    // The return value is not checked. Waiting is set regardless, since the prompt
                    // offers recasting as well as chaining.
                    controller.targeting.cardTargets(player,"连环", subName,selectedCardSlot,newAction);
                    skillName = "连环";
                    message = "请决定进行连环还是进行重铸";
                    waiting = true;
                }
                else if(cardName=="酒") {
                    skillName="喝酒";
                    waiting = true;
                }
                else {
                    skillName = "";
                    waiting = true;
                }
            }
            // An empty skillName means a plain card play. In mode 90 a weapon raises equipPrompt
            // so the user can equip or recast.
            if(skillName=="") {
                if(subName=="蛊惑"||subName=="奇策") {
                    message = cardName+"("+subName+")";
                } else {
                    if(table.mode==90&&cardSuit=="武器") {
                        equipPrompt = true;
                        message = cardName+"(装备或重铸)";
                    } else {
                        message = cardName+"("+cardSuit+")";
                    }

                }
            }
            else {
                if(skillName=="杀"&&player.checkSkill("神戟")) {
                    if(subName=="") {
                        message = skillName+"(神戟)可以杀多人！";
                    } else {
                        message = skillName+"("+subName+"+神戟)可以杀多人！";
                    }
                }
                else {
                    // Avoids showing the name twice when the skill came from subName, as with 青囊
                    // or 咒缚.
                    if(subName=="" || skillName.equals(subName)) {
                        message = skillName;
                    } else {
                        message = skillName+"("+subName+")";
                    }
                }
            }//end if
        } else {//技能需求选牌数目
            // Multi-card skills: waiting is set only when the selected count matches what the
            // skill needs. A smaller count leaves the user picking.
            int cardNum = selectedCards.size();  //选中的手牌个数

            if(skillName=="七星选牌"){
                // Needs exactly 7 cards; progress shows as n/7, e.g. 4 picked gives (4/7).
                if(cardNum==7){
                    message = skillName+"(7/7)";waiting = true;
                }else{
                    message = skillName+"("+cardNum+"/7)";
                }
            }
            else if(skillName=="大业炎弃牌" ){
                if(cardNum==4&&player.canDaYeYan(selectedCards)){
                    waiting = true;
                }
            }
            else {
                if(skillName=="七星换牌"){
                    // Counts stars with a positive value. The swap is ready only when at least one
                    // star and the same number of cards are picked, e.g. 2 stars and 2 cards. It
                    // returns so the generic message does not overwrite this one.
                    int dsnum = 0;
                    for(int i=0;i<table.stars.size();i++){
                        if ((Integer)table.stars.get(i)>0) {
                            dsnum++;
                        }
                    }
                    message = skillName+"("+dsnum+"【星】换"+cardNum+"手牌";
                    if(cardNum>0&&cardNum==dsnum) {
                        waiting = true;
                    }else if(cardNum==0&&dsnum==0) {
                        message = "请选择要替换的【星】和手牌";
                    }
                    return;
                }
                else if(skillName=="被英魂弃牌"){
                    if(cardNum==table.yingHunCount){
                        waiting = true;
                    }
                }
                else if(subName=="黩武") {
                    skillName = "黩武";
                    resetState();
                    player.duWu(selectedCards);
                    // resetState runs before duWu, so only the targets marked by duWu are left.
                    message = "请选择黩武的对象("+cardNum+"体力)";
                    return;
                }
                else if(skillName=="被颂词") {
                    if(cardNum==2){
                        waiting = true;
                    }
                }
                else if(skillName=="庸肆弃牌") {
                    if(cardNum==controller.targeting.yongSiCount()){
                        waiting = true;
                    }
                }
                else if(skillName=="离魂给牌") {
                    if(cardNum==table.liHunCount){
                        waiting = true;
                    }
                }
                else if(skillName=="被悲歌弃牌") {
                    if(cardNum==2){
                        waiting = true;
                    }
                }
                else if(skillName=="缔盟弃牌") {
                    if(cardNum==table.diMengCount){
                        waiting = true;
                    }
                }
                else if(skillName=="贯石斧"||skillName=="图守弃牌") {
                    if(cardNum==2){
                        waiting = true;
                    }
                }
                else if(subName=="制衡") {
                    skillName = "制衡";
                    if(cardNum>0){
                        waiting = true;
                    }
                }
                else if(skillName=="弃牌") {
                    discardNum = player.discardCount();
                    if(cardNum==discardNum){
                        waiting = true;
                    }
                }
                else if(skillName=="仁德"||skillName=="遗计") {
                    // In mode 90 a player may give at most two cards with 仁德 in total. With
                    // renDeCount 1, picking 2 makes 3 and the pick is rejected.
                    if(table.mode==90&&skillName=="仁德"&&player.renDeCount+cardNum>2) {
                        resetState();
                        message = "虎牢关，不允许仁德超过两张手牌";
                        return;
                    }
                    if(cardNum>0) {
                        controller.targeting.allyTargets(player,"救",newAction);
                    } else {
                        resetState();
                    }

                }
                else if(skillName=="被刚烈"||skillName=="被郄縠弃牌") {
                    if(cardNum==2){
                        waiting = true;
                    }
                }
                else if(skillName=="好施给牌") {
                    if(cardNum==table.haoShiCount){
                        waiting = true;
                    }
                }
                else if(skillName=="玉玦丢失") {
                    // && binds before ||: two cards are always enough, and one card is enough only
                    // if the player held exactly one card on entry.
                    if(cardNum==1 && oldCardsCount ==  1 || cardNum == 2){
                        waiting = true;
                    }
                }
                else if(skillName=="结姻") {
                    if(cardNum==2) {
                        controller.targeting.allyTargets(player,"结姻",newAction);
                    } else {
                        resetState();
                    }

                }
                else if(skillName=="乱击"){ //可能出现两个不同花色的牌
                    // The count is checked first, so the get(0) and get(1) reads below always have
                    // two entries.
                    if(cardNum != 2) {
                        message = "乱击需选两张同花色手牌";return;
                    }

                    int num1 = ((Integer)selectedCards.get(0)).intValue();
                    int num2 = ((Integer)selectedCards.get(1)).intValue();
                    int cardSlotA = player.cardSlot(num1);  //第一张选中的牌
                    int cardSlotB = player.cardSlot(num2);  //第二张选中的牌
                    if(player.suitOf(cardSlotA)== player.suitOf(cardSlotB) ) {
                        waiting = true;  //等待用户点击屏幕
                        message = "请点击确认以发动乱击";
                        return;
                    } else {
                        message = "乱击所选两张手牌花色不同！";return;
                    }

                }

                // Checked after the skillName chain. 蛇矛 turns two cards into a 杀 with targeting,
                // or into a plain response when answering 激将, 借刀, 决斗 or 南蛮. Fewer than two cards
                // resets the state during the play and leaves waiting false during a response.
                // When 天义 still has uses left, targeting goes through killTargets with 天义.
                if(subName=="蛇矛"){  //  discard two hand cards to attack
                    if(skillName!="被激将攻"&&skillName!="被激将防"&&skillName!="被借刀"&&skillName!="被决斗"&&skillName!="被南蛮") {
                        if(cardNum==2) {
                            skillName = "杀";
                            if(player.hasSkill("天义")&&player.skillCount("天义")>0){
                                controller.targeting.killTargets(player,"杀","天义",newAction);
                            }else{
                                controller.targeting.chooseTargets(player,"杀",newAction);
                            }
                        } else {
                            resetState();
                        }
                    } else {
                        if(cardNum==2){
                            waiting = true;
                        }
                    }
                }
                else if(subName=="龙魂"){
                    // 龙魂 needs as many cards as current hp, but at least one: hp 3 needs 3 cards,
                    // while hp 1 or 0 needs 1.
                    int hpNum;
                    if(player.hp>1){
                        hpNum=player.hp;
                    }else{
                        hpNum=1;
                    }
                    // A positive askCount means this is a response, so a full selection only needs
                    // confirming. On the player's own turn, 火杀 goes to targeting and 桃 waits for
                    // the tap.
                    if(table.askCount>0){
                        if(cardNum==hpNum){
                            waiting = true;
                        }
                    }else{
                        resetState();
                        if(cardNum==hpNum) {
                            if(table.longHunName=="火杀") {
                                skillName = "杀";
                                controller.targeting.chooseTargets(player,"杀",newAction);
                            } else if(table.longHunName=="桃") {
                                waiting = true;
                            }
                        }
                    }
                    if(cardNum!=0&&table.longHunName!="") {
                        message = table.longHunName+"("+subName+hpNum+")";
                    } else if(cardNum==0){
                        message = table.longHunName+"(龙魂"+hpNum+")【请选牌】";
                    }
                    // Assigned last, so a missing 龙魂 name always overrides the card-count prompts
                    // above.
                    if(table.longHunName=="") {
                        message = "【请选龙魂名称】";
                    }
                    return;
                }

                //副角色使用技能的显示额外信息
                if(subName=="") {
                    message = skillName;
                    if(skillName=="弃牌") {
                        message = skillName+"("+discardNum+"张)";
                    }
                } else {
                    message = skillName+"("+subName+")";
                }
            }

        }

    }

}
