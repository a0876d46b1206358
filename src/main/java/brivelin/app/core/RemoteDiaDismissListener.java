/*
 * Clears the RemoteDia's reference to its dismissed dialog according to mode. Mode 0 clears it and
 * finishes the activity, mode 1 does both only while the activity is not gone, and other modes
 * only clear the field, skipping a null or gone activity.
 */
package brivelin.app.core;

import android.content.DialogInterface;

public final class RemoteDiaDismissListener implements DialogInterface.OnDismissListener
{
	public final RemoteDia dialog;
	public final int mode;
	
	public RemoteDiaDismissListener(RemoteDia dialog, int mode)
	{
		this.mode = mode;
		this.dialog = dialog;
	}
	
	@Override
    public final void onDismiss(DialogInterface dialog) 
	{
		switch(mode)
		{
			case 1:
			if(!AppUtils2.isActivityGone(this.dialog))
			{
				this.dialog.dialog = null;
				this.dialog.finish();
			}
			return;
			
			case 0:
			this.dialog.dialog = null;
			this.dialog.finish();
			return;
			
			default:
			RemoteDia dia = this.dialog;
			if(dia != null)
			{
				if(!AppUtils2.isActivityGone(dia))
				{
					dia.dialog = null;
				}
			}
			return;
		}
    }
}
