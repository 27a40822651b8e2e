/*
 * Handles the more-game button. It first passes the host and the string "moregame2" to a_2.a. In
 * style 4 it then opens the verification form; otherwise it posts message 32 to the host handler.
 */
package excel.ui;

import android.os.Handler;
import android.view.View;

import com.umeng.a.a_2;

final class MoreGameClickListener
  implements View.OnClickListener
{
  final TrafficRewardView view;

  MoreGameClickListener(TrafficRewardView view)
  {
    this.view = view;
  }

  @Override
  public final void onClick(View clicked)
  {
    a_2.a(this.view.host, "moregame2");
    if (this.view.styleIndex == 4)
    {
      this.view.showVerify();
    }
    else
    {
      Handler handler = this.view.host.handler;
      handler.sendEmptyMessage(32);
    }
  }
}
