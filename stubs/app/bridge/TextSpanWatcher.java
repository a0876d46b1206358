// Stand-in (compile only, no behaviour) for emoji2's EmojiTextWatcher; only code that no job reaches calls it.
package app.bridge;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

/**
 * Its callbacks do nothing, unlike emoji2's EmojiTextWatcher, which adds emoji spans to edited
 * text.
 */
public final class TextSpanWatcher implements TextWatcher {
    public TextSpanWatcher(EditText editText) {
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
    }
}
