/*
 * Dialog button listener that runs a Callable and dismisses the dialog, with mode choosing the
 * order of the two steps.
 */
package brivelin.app.core;

import android.content.DialogInterface;

import java.util.concurrent.Callable;

public final class CallableDialogClickListener implements DialogInterface.OnClickListener {

    public final Callable callable;
    public final int mode;

    public CallableDialogClickListener(Callable callable, int mode) {
        this.mode = mode;
        this.callable = callable;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        switch (mode){
            // Mode 0 calls first and dismisses afterwards. callable must not be null here. An
            // exception from call is printed and not rethrown, so the dismiss still runs.
            case 0: {
                Callable c = callable;
                try {
                    c.call();
                } catch (Exception e) {
                    e.printStackTrace();
                }

                dialog.dismiss();
                break;
            }default:
                dialog.dismiss();

                // Other modes dismiss before calling and accept a null callable, which makes the
                // button only close the dialog.
                Callable callback = callable;
                if(callback != null){
                    try {
                        callback.call();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
        }

    }

}
