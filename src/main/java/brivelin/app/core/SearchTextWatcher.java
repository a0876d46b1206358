package brivelin.app.core;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.ImageButton;

import androidx.recyclerview.widget.RecyclerView;

import brivelin.app.browser.SearchFilter;

public final class SearchTextWatcher implements TextWatcher
{
	public final RewardCallback host;
	public final MainActivity activity; 
	public final RecyclerView list;
	
	public SearchTextWatcher(RewardCallback c, MainActivity a, RecyclerView l)
	{
		host = c;
		activity = a;
		list = l;
	}
	
	@Override
	public final void onTextChanged(CharSequence s, int start, int before, int count) 
	{
	}

	@Override
	public final void beforeTextChanged(CharSequence s, int start, int count, int after) 
	{
	}

	@Override
	public final void afterTextChanged(Editable s) 
	{
		// Filtering runs on every edit, before the button visibility is updated.
		SearchFilter.filter(activity, list, s);
		
		// The clear button is shown only while there is text
		ImageButton b = (ImageButton) host.adapter;
		// host.adapter must hold an ImageButton; anything else throws ClassCastException.
		String text = s.toString();
		int vis = b.getVisibility();
		String.valueOf(vis);
		if(text.isEmpty())
		{
			// Visibility changes only when it differs. GONE also frees the button's layout space.
			if(vis != View.GONE)
			{
				b.setVisibility(View.GONE);
			}
		}
		else
		{
			if(vis != View.VISIBLE)
			{
				b.setVisibility(View.VISIBLE);
			}
		}
	}
}
