/*
 * Submits the phone number and the code. The trimmed phone must be exactly 11 characters and then
 * the code at least 4, so a bad phone is reported first. Only when both checks pass are the values
 * stored on the host, before message 58 is posted.
 */
package excel.ui;

import android.os.Handler;
import android.view.View;

final class SubmitCodeClickListener
  implements View.OnClickListener
{
  final TrafficRewardView view;

  SubmitCodeClickListener(TrafficRewardView view)
  {
    this.view = view;
  }

  @Override
  public final void onClick(View clicked)
  {
    String phone = this.view.phoneInput.getText().toString().trim();
    String code = this.view.codeInput.getText().toString().trim();
    if (phone.length() != 11)
    {
      this.view.host.showMessage("请输入11位的手机号码");
      return;
    }
    if (code.length() < 4)
    {
      this.view.host.showMessage("您输入的验证码不对");
      return;
    }
    this.view.host.verifyCode = code;
    this.view.host.phoneNumber = phone;
    Handler handler = this.view.host.handler;
    handler.sendEmptyMessage(58);
  }
}
