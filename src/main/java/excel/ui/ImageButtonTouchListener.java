/*
 * Touch handler that dims an image button's background while the finger is down and restores it
 * for every other action.
 */
package excel.ui;

import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;

/**
 * 设置半透明
 */
final class ImageButtonTouchListener implements View.OnTouchListener 
{
	final ExcelSGS game;
	private final ImageButton button;
	
	ImageButtonTouchListener(ExcelSGS paramGame, ImageButton paramButton) {
		game = paramGame;
		this.button = paramButton;
	}
	
	@Override
	public boolean onTouch(View view, MotionEvent motionEvent)
	{
		if (motionEvent.getAction() == MotionEvent.ACTION_DOWN)
		{
			// Alpha runs from 0 to 255, so 150 leaves the background about 59 percent opaque.
			button.getBackground().setAlpha(150);
			button.invalidate();
		} 
		else 
		{
			// Move, up and cancel all land here and restore full opacity.
			button.getBackground().setAlpha(255);
			button.invalidate();
		}
		// Returning false leaves the event unconsumed, so the button's own click handling still
		// runs.
		return false;
	}

}
