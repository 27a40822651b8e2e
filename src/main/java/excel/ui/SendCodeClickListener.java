/*
 * Asks for a verification code. The trimmed phone input must be exactly 11 characters, or the host
 * shows a prompt and nothing is sent. Only the length is checked, and the number is stored in
 * host.phoneNumber before message 57 is posted.
 */
package excel.ui;

import android.os.Handler;
import android.view.View;

final class SendCodeClickListener
  implements View.OnClickListener
{
  final TrafficRewardView view;

  SendCodeClickListener(TrafficRewardView view)
  {
    this.view = view;
  }

  @Override
  public final void onClick(View clicked)
  {
    String phone = this.view.phoneInput.getText().toString().trim();
    if (phone.length() != 11)
    {
      this.view.host.showMessage("请输入11位的手机号码");
      return;
    }
    this.view.host.phoneNumber = phone;
    Handler handler = this.view.host.handler;
    handler.sendEmptyMessage(57);
  }
}
