/*
 * Turns request-result messages into feedback on the ExcelSGS activity it was built with. Codes
 * 10001 and 10002 show the String in obj in an OK dialog titled for donation or query results,
 * with null replaced by a fixed error text; 10002 reaches its dialog by falling out of the switch.
 * Code 10000 shows nothing, all three of these codes end with activity.onRequestFinished, and any
 * other code is ignored.
 */
package excel.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;

public final class ResultHandler extends Handler
{
  private ExcelSGS activity;

  public ResultHandler(Activity activity)
  {
    // The cast throws ClassCastException unless the activity is an ExcelSGS.
    this.activity = ((ExcelSGS)activity);
  }

  private void showDialog(String title, String text)
  {
    AlertDialog.Builder builder = new AlertDialog.Builder(this.activity);
    builder.setTitle(title);
    Drawable icon = this.activity.getResources().getDrawable(2130837565);

    builder.setIcon(icon);
    if (text == null)
      text = "Undefined error";
    builder.setMessage(text);
    builder.setPositiveButton("OK", new DialogDismissListener(this));
    builder.create().show();
  }

  @Override
  public final void handleMessage(Message message)
  {
    super.handleMessage(message);
    switch (message.what)
    {
    default:
      return;
    case 10000:
      Object result = message.obj;
      this.activity.onRequestFinished();
      return;
    case 10001:
      String donateText = (String)message.obj;
      showDialog("捐助E杀", donateText);
      this.activity.onRequestFinished();
      return;
    case 10002:
    }
    String queryText = (String)message.obj;
    showDialog("查询结果", queryText);
    this.activity.onRequestFinished();
  }
}
