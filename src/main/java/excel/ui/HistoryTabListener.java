/*
 * Click handler for the intro tab about the campaign battle mode. It sets a fixed heading and
 * fills the content view with static text.
 */
package excel.ui;

import android.text.Html;
import android.view.View;
import android.widget.TextView;

final class HistoryTabListener implements View.OnClickListener 
{
    final IntroView game;
    
    private final TextView titleView;
    private final TextView contentView;
    
    HistoryTabListener(IntroView introView, TextView titleView, TextView contentView)
    {
    		this.game = introView;
    		this.titleView = titleView;
    		this.contentView = contentView;
    }

    /**
     * (non-Javadoc)
     * 三国志
     * 
     * @see android.view.View.OnClickListener#onClick(android.view.View)
     */
	@Override
	public void onClick(View v) 
	{
		titleView.setText("【三国志】");
		// The text uses white FONT markup, with br tags for paragraph breaks. Html.fromHtml turns
		// it into styled text for the TextView, so every FONT tag must stay closed.
		contentView.setText(Html.fromHtml(
				  "<FONT color=white>" +
				  "　　战斗模式【曹操传】取材于经典的【三国志曹操传】的幻想神话支线的剧本，只保留30关；" +
				  "<br>　　每一关能够出场的武将几乎都按照原游戏来设定，全部通关后，可以自由选择关卡进行挑战；" +
				  "<br>　　我方出战的副将，部分关卡由玩家来挑选，部分关卡是固定的武将，注意不同关卡有不同的失败/胜利条件。" +
				  "</font>"));
	}
}
