/*
 * Returns the traffic reward view from its verification form to the information text when the back
 * button is tapped.
 */
package excel.ui;

import android.view.View;

final class BackClickListener
  implements View.OnClickListener
{
  final TrafficRewardView view;

  BackClickListener(TrafficRewardView view)
  {
    this.view = view;
  }

  @Override
  public final void onClick(View clicked)
  {
    this.view.showInfo();
  }
}
