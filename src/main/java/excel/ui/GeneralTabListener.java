/*
 * Click handler for one tab of the intro screen. Each click puts a fixed heading in the title view
 * and shows the IntroView's cardText, parsed as HTML, in the content view. The text is read at
 * click time, so later edits to cardText show on the next click.
 */
package excel.ui;

import android.text.Html;
import android.view.View;
import android.widget.TextView;

final class GeneralTabListener implements View.OnClickListener 
{
    final IntroView game;
    
    private final TextView titleView;
    private final TextView contentView;
    
    
    GeneralTabListener(IntroView introView, TextView titleView, TextView contentView)
    {
    		this.game = introView;
    		this.titleView = titleView;
    		this.contentView = contentView;
    }

    /**
     * (non-Javadoc)
     * 武将介绍
     * 
     * @see android.view.View.OnClickListener#onClick(android.view.View)
     */
	@Override
	public void onClick(View v) 
	{
		titleView.setText("【武将介绍】");
		contentView.setText(Html.fromHtml(game.cardText));
	}
}
