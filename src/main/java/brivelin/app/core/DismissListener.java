/*
 * Closes a dialog when one of its buttons is clicked, with the code choosing the call. Codes 13,
 * 19, 20, 22, 23, 25 and 27 call cancel, which also runs any cancel listener. Every other code
 * except 18 calls dismiss, including values outside 0 to 28.
 */
package brivelin.app.core;

import android.content.DialogInterface;

/**
 * Dialog button listener that dismisses or cancels the dialog depending on
 * its code; code 18 does nothing.
 */
public final class DismissListener implements DialogInterface.OnClickListener {

    /**
     * Holds no changing state, so one instance can be shared by any number of dialogs.
     */
    public static final DismissListener DISMISS = new DismissListener(18);

    /**
     * Fixed at construction; the which argument of onClick is ignored.
     */
    public final int code;

    public DismissListener(int code) {
        this.code = code;
    }

    private void onNoop(DialogInterface dialog, int which) {
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        switch (code) {
            case 0:
                dialog.dismiss();
                break;
            case 1:
                dialog.dismiss();
                break;
            case 2:
                dialog.dismiss();
                break;
            case 3:
                dialog.dismiss();
                break;
            case 4:
                dialog.dismiss();
                break;
            case 5:
                dialog.dismiss();
                break;
            case 6:
                dialog.dismiss();
                break;
            case 7:
                dialog.dismiss();
                break;
            case 8:
                dialog.dismiss();
                break;
            case 9:
                dialog.dismiss();
                break;
            case 10:
                dialog.dismiss();
                break;
            case 11:
                dialog.dismiss();
                break;
            case 12:
                dialog.dismiss();
                break;
            case 13:
                // cancel instead of dismiss, so the dialog's cancel listener runs before it
                // closes.
                dialog.cancel();
                break;
            case 14:
                dialog.dismiss();
                break;
            case 15:
                dialog.dismiss();
                break;
            case 16:
                dialog.dismiss();
                break;
            case 17:
                dialog.dismiss();
                break;
            case 18:
                break;
            case 19:
                dialog.cancel();
                break;
            case 20:
                dialog.cancel();
                // return and break end the call the same way here, since nothing follows the
                // switch.
                return;
            case 21:
                dialog.dismiss();
                return;
            case 22:
                dialog.cancel();
                return;
            case 23:
                dialog.cancel();
                return;
            case 24:
                dialog.dismiss();
                return;
            case 25:
                dialog.cancel();
                return;
            case 26:
                dialog.dismiss();
                return;
            case 27:
                dialog.cancel();
                return;
            case 28:
                dialog.dismiss();
                return;
            default:
                // Codes not listed fall back to dismiss; for example, code 40 dismisses.
                dialog.dismiss();
        }
    }
}
