/*
 * Runs one of two actions for MainActivity with a JSON string, chosen by kind. Kind 0 parses the
 * JSON into a powered-by description with Gson and, if that works, shows its title as HTML in the
 * powered_by view with a ClickRouter attached. Every other kind builds a new AppOpenAdManager from
 * the JSON and stores it in AppOpenAdManager.instance.
 */
package brivelin.app.core;

import android.text.Html;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.google.gson.JsonParseException;

public final class MainTaskRunnable implements Runnable {

    public final int kind;
    public final MainActivity activity;
    public final String json;

    public MainTaskRunnable(MainActivity activity, String json, int kind) {
        this.kind = kind;
        this.activity = activity;
        this.json = json;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0: {
                RemoteBtns.POWERED_BY_CLASS poweredBy = null;
                // Malformed JSON is swallowed and leaves poweredBy null, so the view keeps its
                // earlier state; Gson also returns null for null or empty input.
                try {
                    poweredBy = new Gson().fromJson(json, TypeToken.get(RemoteBtns.POWERED_BY_CLASS.class));
                } catch (JsonParseException e) {
                }
                if (poweredBy != null) {
                    androidx.appcompat.app.AppCompatActivity activity = this.activity;
                    TextView poweredByView = activity.findViewById(R.id.powered_by);
                    poweredByView.setText(Html.fromHtml(poweredBy.title, Html.FROM_HTML_MODE_COMPACT));
                    poweredByView.setVisibility(View.VISIBLE);
                    poweredByView.setOnClickListener(new ClickRouter(poweredBy, activity, 0));
                }
                return;
            }
            default: {
                MainActivity activity = this.activity;
                AppOpenAdManager.instance = new AppOpenAdManager(activity, json, activity);
                return;
            }
        }
    }
}
