/*
 * Click handler for the intro screen's overview tab. It sets a fixed heading and shows static text
 * that describes the game and guides the player through the menu and in-game buttons.
 */
package excel.ui;

import android.text.Html;
import android.view.View;
import android.widget.TextView;

final class IntroTabListener implements View.OnClickListener 
{
    final IntroView game;
    
    private final TextView titleView;
    private final TextView contentView;
    
    
    IntroTabListener(IntroView introView, TextView titleView, TextView contentView)
    {
    		this.game = introView;
    		this.titleView = titleView;
    		this.contentView = contentView;
    }

    /**
     * (non-Javadoc)
     * 游戏简介
     * 
     * @see android.view.View.OnClickListener#onClick(android.view.View)
     */
	@Override
	public void onClick(View v) 
	{
		// The heading is plain text, not HTML, so it is set directly.
		titleView.setText("【游戏简介&操作指引】");
		// The body text sits in white FONT spans and the guide heading in a yellow span. br tags
		// break the lines, and Html.fromHtml renders the markup into styled text. An edit must
		// close each FONT span before the next one opens, or the colours run on.
		contentView.setText(Html.fromHtml(
				  "<FONT color=white>" +
				  "　　Excel杀是青石开发组在MS Office Excel平台上设计的单机版三国杀游戏。" +
				  "<br>　　Excel杀以其单机游戏的超好体验、高智能的AI设计赢得了玩家的高度评价。" +
				  "<br>　　自2010年圣诞节推出起，Excel杀迅速为白领学生一族所喜爱，并被玩家广泛传播到各大论坛中，" +
				  "新浪和网易等门户网站也在第一时间进行相关报道，微软公司更是邀请其参加Office 2010的宣传活动。" +
				  "<br>　　Excel杀拥有1V1、3V3、五人身份局、八人身份局、虎牢关等游戏模式，包含风、火、林、军争" +
				  "等扩展包，更有独创设计的蚂蚁包，以及曹操传、KOF等极具创意的战斗模式，并支持双将和点将功能！" +
				  "给玩家带来全新的游戏体验。" +
				  "<br>　　2011年暑期推出的Excel杀安卓版，不仅拥有PC版所有的战斗模式和扩展包，还新增了山包。" +
				  "它支持Android 1.6及以上版本的操作系统，完全自适屏，平板电脑更可以享受1200×800的超高清游戏界面。" +
				  "<br>　　IOS/IPAD版也已经成功登录AppStore，曾获得免费游戏金榜第一！" +
				  "</font>" +
				  "<br><FONT color=yellow>《操作指引》</font>" +
				  "<br><FONT color=white>" +
				  "【返回键】" +
				  "<br>在应用运行程中，按手机返回键，可以退出当前页面返回到上层画面。如果" +
				  "当前画面是菜单画面，则直接退出游戏。" +
				  "<br>【帮助信息】" +
				  "<br>点击菜单画面的【帮助信息】，查阅本游戏相关的信息以及鸣谢！" +
				  "<br>【我的积分】" +
				  "<br>点击菜单画面的【我的积分】，免费下载推荐的精品应用，可以获得积分，可以" +
				  "用于后续的更丰富的游戏体验！" +
				  "<br>【游戏设置】" +
				  "<br>在游戏设置画面，可以设置本游戏的各种开关及查看游戏统计数据。" +
				  "<br><br>【显/隐】" +
				  "<br>在游戏过程中，点击之，可以显示/隐藏更多的游戏履历。" +
				  "<br>【响/静】" +
				  "<br>在游戏过程中，点击之，可以随时打开/关闭声音。" +
				  "<br>【暂停/恢复】" +
				  "<br>在游戏过程中，点击之，可以暂停或恢复游戏。" +
				  "<br>【帮助/不帮】" +
				  "<br>在游戏过程中您可以随时点击[帮助/不帮]按钮，打开时点击武将头像可以查看武将基本信息" +
				  "和技能信息；点击卡牌或装备，则可显示卡牌说明。" +
				  "</font>"));
		
	}
}
