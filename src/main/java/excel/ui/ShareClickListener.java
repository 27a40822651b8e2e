/*
 * Passes host.share a fixed message about claiming the 30M free traffic reward when the share
 * button is tapped.
 */
package excel.ui;

import android.view.View;

final class ShareClickListener
  implements View.OnClickListener
{
  final TrafficRewardView view;

  ShareClickListener(TrafficRewardView view)
  {
    this.view = view;
  }

  @Override
  public final void onClick(View clicked)
  {
    this.view.host.share("", "参加E杀与广州移动联合推出的【玩E杀，送流量】活动，成功领取了30M免费流量！你也来试试？！");
  }
}
