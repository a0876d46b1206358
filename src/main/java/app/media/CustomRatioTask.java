package app.media;

import java.util.concurrent.Callable;

import v4.FilterBuilder;

/**
 * Runs after a custom ratio is picked. It copies width and height into a new array on the options
 * and updates the label.
 */
public final class CustomRatioTask implements Callable {

    public final RatioMenuListener menuListener;
    public final RatioTask choice;
    public final int itemId;

    public CustomRatioTask(RatioMenuListener menuListener, RatioTask choice, int itemId) {
        this.menuListener = menuListener;
        this.choice = choice;
        this.itemId = itemId;
    }

    @Override
    public Object call() {

        final ConvertOptions taskOptions = menuListener.options;

        final int[] options = new int[2];
        final RatioTask choice = this.choice;

        options[0] = choice.width;
        options[1] = choice.height;

        taskOptions.ratio = options;

        final String text = FilterBuilder.formatRatio(choice.height, " Custom Ratio",
                new StringBuilder().append(choice.width).append(":"));

        final RatioOption option = new RatioOption(text,
                taskOptions.ratio);

        // Replaces the menu entry at itemId, so the custom label stays in the list. Menu item ids
        // must equal indices in OPTIONS.
        RatioOption.OPTIONS.set(itemId, option);

        taskOptions.ratioLabel.setText(text);

        return null;
    }
}
