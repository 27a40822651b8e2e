/*
 * Dismisses the dialog that ResultHandler.showDialog builds when its OK button is pressed, and
 * does nothing else.
 */
package excel.ui;

import android.content.DialogInterface;

final class DialogDismissListener
  implements DialogInterface.OnClickListener
{
  final ResultHandler handler;

  DialogDismissListener(ResultHandler handler)
  {
    this.handler = handler;
  }

  @Override
  public final void onClick(DialogInterface dialog, int which)
  {
    dialog.dismiss();
  }
}
