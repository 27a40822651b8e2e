/*
 * Posts message code 30 to the host's handler when the reward view's primary button is tapped, so
 * the reaction runs wherever that handler processes messages.
 */
package excel.ui;

import android.os.Handler;
import android.view.View;

final class PrimaryActionClickListener
  implements View.OnClickListener
{
  final TrafficRewardView view;

  PrimaryActionClickListener(TrafficRewardView view)
  {
    this.view = view;
  }

  @Override
  public final void onClick(View clicked)
  {
    Handler handler = this.view.host.handler;
    handler.sendEmptyMessage(30);
  }
}
