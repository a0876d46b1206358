/*
 * Loads a URL into a web view on click: the holder's target must be a WebView and its payload a
 * String, both read at click time, so changes made to the holder before the click take effect;
 * both modes do the same load.
 */
package brivelin.app.browser;

import android.view.View;
import android.webkit.WebView;

public final class UrlLoadClickListener implements View.OnClickListener {

    public final ui.ObjectHolder webHolder;
    public final int mode;

    public UrlLoadClickListener(ui.ObjectHolder webHolder, int mode) {
        this.mode = mode;
        this.webHolder = webHolder;
    }

    @Override
    public final void onClick(View v) {
        switch (this.mode)
        {
            case 0: ui.ObjectHolder holder = this.webHolder;
                ((WebView) holder.target).loadUrl((String)holder.payload);

                break;
            default: ui.ObjectHolder holder2 = this.webHolder;
                ((WebView) holder2.target).loadUrl((String)holder2.payload);
        }


    }
}
