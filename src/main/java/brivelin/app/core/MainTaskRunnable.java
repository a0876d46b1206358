package brivelin.app.core;

import android.text.Html;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.google.gson.JsonParseException;

/**
 * Runs one of two UI jobs chosen by kind, using the same JSON string.
 */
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
            // Kind 0 shows the "powered by" link. If parsing fails, the view keeps its current
            // state.
            case 0: {
                String j = json;
                RemoteBtns.POWERED_BY_CLASS poweredby = null;
                try {
                    poweredby = (RemoteBtns.POWERED_BY_CLASS) new Gson().fromJson(j, TypeToken.get(RemoteBtns.POWERED_BY_CLASS.class));
                } catch (JsonParseException e) {
                }
                if (poweredby != null) {
                    androidx.appcompat.app.AppCompatActivity activity = this.activity;
                    TextView pb = (TextView) activity.findViewById(R.id.powered_by);
                    // 63 is Html.FROM_HTML_MODE_COMPACT.
                    pb.setText(Html.fromHtml(poweredby.title, 63));
                    pb.setVisibility(View.VISIBLE);
                    pb.setOnClickListener(new ClickRouter(poweredby, activity, 0));
                }
                return;
            }
            // Any kind other than 0 replaces the shared AppOpenAdManager with one built from this
            // JSON.
            default: {
                MainActivity activity = this.activity;
                AppOpenAdManager.instance = new AppOpenAdManager(activity, json, activity);
                return;
            }
        }
    }
}
