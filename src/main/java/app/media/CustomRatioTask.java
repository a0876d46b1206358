/*
 * Callable run once a custom ratio has been chosen. It stores the chosen width and height as the
 * conversion's aspect ratio, replaces the menu entry at itemId with a labeled option, and shows
 * that label.
 */
package app.media;

import java.util.concurrent.Callable;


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

        options[0] = choice.ratioWidth;
        options[1] = choice.ratioHeight;

        taskOptions.aspectRatio = options;

        // For 16 and 9 the label is "16:9 Custom Ratio". Keeping that suffix makes
        // RatioMenuListener treat the same item as custom again on the next pick.
        final String text = new StringBuilder().append(choice.ratioWidth).append(":")
                .append(choice.ratioHeight).append(" Custom Ratio").toString();

        final RatioOption option = new RatioOption(text,
                taskOptions.aspectRatio);

        RatioOption.OPTIONS.set(itemId, option);

        taskOptions.ratioLabel.setText(text);

        return null;
    }
}
