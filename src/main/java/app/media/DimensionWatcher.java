/*
 * Mirrors an edit in one dimension field into the other so the pair keeps the source's
 * width-to-height ratio. Each afterTextChanged parses the edited number, scales it by sourceSize
 * and writes the result into target. guard is a flag shared with the watcher on the other field;
 * it is raised around that write so the echo is ignored.
 */
package app.media;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import com.google.android.gms.internal.ads.FittedSize;
import com.google.android.gms.internal.ads.kd;

/**
 * Keeps width and height at the source's ratio while the keep-ratio switch is on: a change in
 * source (which 0 is the width field, 1 the height field) rewrites target. guard stops the
 * rewrite from triggering the other field's watcher.
 */
public final class DimensionWatcher implements TextWatcher {
    public final kd guard;
    public final ConvertOptions options;
    public final EditText source;
    public final EditText target;
    public final FittedSize sourceSize;
    public final int which;

    public DimensionWatcher(kd guard, ConvertOptions options, EditText source, EditText target, FittedSize sourceSize, int which) {
        this.guard = guard;
        this.options = options;
        this.source = source;
        this.target = target;
        this.sourceSize = sourceSize;
        this.which = which;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable editable) {
        // Any one of these ends the call: the echo of a guarded write, the switch being off, or a
        // source size that is not yet positive, which would put zero in the denominator below.
        if (guard.rewriting || !options.keepRatioSwitch.isChecked() || sourceSize.width <= 0 || sourceSize.height <= 0) {
            return;
        }
        int value = MediaActions.parseIntOrDefault(editable.toString());
        // A parsed value of zero or less leaves target unchanged.
        if (value <= 0) {
            return;
        }
        // 1920x1080 source: a width of 1280 gives a height of 720.
        int other = which == 0
                ? Math.round(value * sourceSize.height / (sourceSize.width * 1.0f))
                : Math.round(value * sourceSize.width / (sourceSize.height * 1.0f));
        // setText runs target's watchers before it returns. Raising the flag first makes a watcher
        // that shares guard return at once, and lowering it right after lets the next real edit
        // through. For which 1 on a 1920x1080 source, a height of 540 writes a width of 960.
        guard.rewriting = true;
        target.setText(String.valueOf(other));
        guard.rewriting = false;
    }
}
