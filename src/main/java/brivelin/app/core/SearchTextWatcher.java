/*
 * Re-filters a RecyclerView through SearchFilter.filter after every edit and shows or hides a
 * clear button depending on whether text remains. Only afterTextChanged does any work. The button
 * is read from host.adapter, which must hold an ImageButton or the cast fails.
 */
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
	
	public SearchTextWatcher(RewardCallback host, MainActivity activity, RecyclerView list)
	{
		this.host = host;
		this.activity = activity;
		this.list = list;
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
		SearchFilter.filter(activity, list, s);
		
		// The clear button is shown only while there is text
		ImageButton clearButton = (ImageButton) host.adapter;
		String text = s.toString();
		// Checking the current visibility first means setVisibility runs only when the state
		// actually changes.
		int vis = clearButton.getVisibility();
		if(text.isEmpty())
		{
			if(vis != View.GONE)
			{
				clearButton.setVisibility(View.GONE);
			}
		}
		else
		{
			if(vis != View.VISIBLE)
			{
				clearButton.setVisibility(View.VISIBLE);
			}
		}
	}
}
