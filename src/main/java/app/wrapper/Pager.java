// Stand-in (compile only) for appcompat's package-private CascadingMenuPopup, whose sub-menu hover
// handler and showing menus DelegateHolder's MenuItemHoverListener methods use.
package app.wrapper;

import android.os.Handler;

import java.util.ArrayList;

public class Pager {
    public Handler handler;
    /**
     * Created empty with each instance, so entries starts non-null, while handler starts null.
     */
    public ArrayList<PageEntry> entries = new ArrayList<>();
}
