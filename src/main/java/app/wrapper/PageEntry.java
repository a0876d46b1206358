// Stand-in (compile only) for appcompat's package-private CascadingMenuPopup.CascadingMenuInfo: one
// showing menu.
package app.wrapper;

import androidx.appcompat.view.menu.MenuBuilder;

public class PageEntry {
    /**
     * token is public and unset until assigned, so it may be null.
     */
    public MenuBuilder token;
}
