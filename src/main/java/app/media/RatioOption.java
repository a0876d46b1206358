/*
 * Global list of labeled aspect ratios. register appends, so each option's index is its
 * registration order, and RatioMenuListener uses that index as the menu item id.
 */
package app.media;

import java.util.ArrayList;

public final class RatioOption {

    public final static ArrayList<RatioOption> OPTIONS = new ArrayList<>();

    public static void register(String text, int[] values) {
        RatioOption option = new RatioOption(text, values);
        OPTIONS.add(option);
    }

    public RatioOption(final String label, final int[] values) {
        this.label = label;
        this.values = values;
    }

    public final int[] values;
    public final String label;
}
