/*
 * Holds one list item's JSON data, label, flags and view references; it has no methods, so callers
 * read and write its fields directly.
 */
package brivelin.app.core;

import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import org.json.JSONObject;

public final class ItemViewState {

	public JSONObject json;
	public String label;
	public Button actionButton;
	public boolean selected;
	public TextView titleView;
	public ProgressBar progressBar;
	public TextView errorView;
	public String pathText;
	public boolean enabled;
	public boolean showing;
}
