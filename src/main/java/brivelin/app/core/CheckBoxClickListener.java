/*
 * Stores the index of the clicked dialog button or list item as the check box's tag; every mode
 * value takes the same default branch.
 */
package brivelin.app.core;

import android.content.DialogInterface;
import android.widget.CheckBox;

public final class CheckBoxClickListener implements DialogInterface.OnClickListener
{
	public final int mode;
	public final CheckBox checkBox;
	
	public CheckBoxClickListener(CheckBox checkBox, int mode)
	{
		this.mode = mode;
		this.checkBox = checkBox;
	}
	
	@Override
    public final void onClick(DialogInterface dialog, int which) 
	{
        int tag = which;
		
		switch(mode)
		{
			default:
			checkBox.setTag(tag);
			return;
		}
    }
}
