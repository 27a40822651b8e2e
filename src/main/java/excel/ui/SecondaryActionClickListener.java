/*
 * Posts message code 31 to the host's handler when the reward view's secondary button is tapped,
 * leaving the reaction to that handler.
 */
package excel.ui;

import android.os.Handler;
import android.view.View;

final class SecondaryActionClickListener
  implements View.OnClickListener
{
  final TrafficRewardView view;

  SecondaryActionClickListener(TrafficRewardView view)
  {
    this.view = view;
  }

  @Override
  public final void onClick(View clicked)
  {
    Handler handler = this.view.host.handler;
    handler.sendEmptyMessage(31);
  }
}
