/*
 * Forwards a tap on the reward view's tertiary button to the host's consumePoints method.
 */
package excel.ui;

import android.view.View;

final class ExitClickListener
  implements View.OnClickListener
{
  final TrafficRewardView view;

  ExitClickListener(TrafficRewardView view)
  {
    this.view = view;
  }

  @Override
  public final void onClick(View clicked)
  {
    this.view.host.consumePoints();
  }
}
