/*
 * Handles picks from the aspect-ratio popup menu by looking up the option whose list index equals
 * the menu item id. Custom entries start a RatioTask whose CustomRatioTask callback applies the
 * result later. Other entries update the label and ratio at once.
 */
package app.media;

import android.view.MenuItem;
import android.widget.PopupMenu;

public final class RatioMenuListener implements PopupMenu.OnMenuItemClickListener {

    public final ConvertOptions options;

    public RatioMenuListener(ConvertOptions options) {
        this.options = options;
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {

        final int id = item.getItemId();
        final RatioOption ratioOption = RatioOption.OPTIONS.get(id);

        final String optionText = ratioOption.label;

        if (optionText.endsWith("Custom Ratio")) {

            final RatioTask task = new RatioTask();

            task.callback = new CustomRatioTask(this, task, id);

            CropState.runTask(options.activity, task);

            return true;
        }

        options.ratioLabel.setText(optionText);

        // The option's own array is assigned here, shared rather than copied.
        options.aspectRatio = ratioOption.values;

        return true;
    }
}
