/*
 * Robolectric tests of the search screen FileqwertFolderActivitySearchQw and of the pick list
 * FileqwertFolderActivity1CustActQw. The folder screen starts the search for a result, and the
 * test builds the search activity from the recorded intent. The search screen hands a found folder
 * back in the "search_click" extra, which the test passes back to the folder screen. The pick list
 * gets its file lists through the static searchCache, keyed by double tokens that travel as intent
 * extras. The search it starts looks only inside those lists.
 */
package brivelin.app.lee.fileqwert;

import static brivelin.app.lee.fileqwert.FilesTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import brivelin.app.core.R;

@RunWith(RobolectricTestRunner.class)
public class FileqwertFolderActivitySearchQwTest {
    @Before
    public void setUp() {
        reset();
    }

    /**
     * Search results come back in no fixed order, so names are compared after a case-insensitive
     * sort. For example, "report1.txt" < "Report2.md" (because '1' < '2') < "reports" (because
     * digits sort before 's').
     */
    private static List<String> sorted(List<String> names) {
        List<String> out = new ArrayList<>(names);
        Collections.sort(out, String.CASE_INSENSITIVE_ORDER);
        return out;
    }

    /** Job 14: search from the folder screen; a folder found opens back in the folder screen. */
    @Test
    public void searchFindsNamesBelowTheFolderAndOpensAFoundFolder() throws Exception {
        // Three names contain "report" in different letter case and at different depths below dir,
        // while notes.txt does not.
        File dir = dir(storage(), "Download/srch");
        File reports = dir(dir, "deep/reports");
        write(reports, "report1.txt", "1", 0);
        write(new File(dir, "deep"), "Report2.md", "2", 0);
        write(dir, "notes.txt", "n", 0);
        ActivityController<FileqwertFolderActivityQw> c = open(dir);
        FileqwertFolderActivityQw a = c.get();

        assertTrue(a.menu.performIdentifierAction(R.id.lxfm_fol_act_menu_search, 0));
        // The search is started for a result with request code 10, which this test pins.
        ShadowActivity.IntentForResult asked = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(10, asked.requestCode);
        FileqwertFolderActivitySearchQw s = Robolectric.buildActivity(FileqwertFolderActivitySearchQw.class, asked.intent).setup().get();
        waitShown(s, dir);
        // Before a query is typed the search screen lists nothing, but the search box is shown.
        assertEquals(0, s.folderAdapter.getItemCount());
        assertEquals(View.VISIBLE, s.findViewById(R.id.lxfm_fol_act_search_cont).getVisibility());

        // setQuery with submit false still brings results, so the search runs as the text changes.
        // "REPORT" matches case-insensitively at any depth: the folder reports and both report
        // files.
        s.searchView.setQuery("REPORT", false);
        waitFor("results", () -> s.folderAdapter.getItemCount() == 3, () -> names(s));
        assertEquals(Arrays.asList("report1.txt", "Report2.md", "reports"), sorted(names(s)));
        s.searchView.setQuery("nothing-like-it", true);
        waitFor("no results", () -> s.folderAdapter.getItemCount() == 0, () -> names(s));
        // A submitted query that matches only the folder name leaves just that folder.
        s.searchView.setQuery("reports", true);
        waitFor("folder found", () -> names(s).equals(Arrays.asList("reports")), () -> names(s));

        // a click on the found folder closes the search and the folder screen opens it
        click(s, "reports");
        assertTrue(s.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(s).getResultCode());
        Intent result = shadowOf(s).getResultIntent();
        assertEquals(reports.getAbsolutePath(), result.getStringExtra("search_click"));
        // The search screen's result is handed back to the folder screen by hand. The resume after
        // it is when the screen opens the folder.
        shadowOf(a).receiveResult(asked.intent, Activity.RESULT_OK, result);
        c.pause().resume();
        waitShown(a, reports);
        assertEquals(Arrays.asList("report1.txt"), names(a));
    }

    /**
     * The pick list shows the files handed to it (missing ones left out), starts with the given
     * ones selected, and its search looks only among them.
     */
    @Test
    public void pickListShowsItsFilesPreselectedAndSearchesOnlyThem() throws Exception {
        File dir = dir(storage(), "Download/pick");
        File one = write(dir, "clip-one.mp4", "1", 0);
        File two = write(dir, "clip-two.mp4", "2", 0);
        write(dir, "clip-other.mp4", "3", 0);
        // Random keys, so these entries cannot clash with anything else in the static cache.
        double list = Math.random();
        double picked = Math.random();
        // The shown list holds two existing files and one missing file. The picked list holds only
        // clip-two.
        FileqwertFolderActivityQw.searchCache.put(list, new ArrayList<>(Arrays.asList(
                one.getAbsolutePath(), two.getAbsolutePath(), new File(dir, "gone.mp4").getAbsolutePath())));
        FileqwertFolderActivityQw.searchCache.put(picked, new ArrayList<>(Arrays.asList(two.getAbsolutePath())));
        Intent intent = folderIntent(FileqwertFolderActivity1CustActQw.class, dir)
                .putExtra("array_db_token", list).putExtra("array_token", picked);
        FileqwertFolderActivity1CustActQw p = Robolectric.buildActivity(FileqwertFolderActivity1CustActQw.class, intent).setup().get();
        waitShown(p, dir);
        // gone.mp4 does not exist and is left out. clip-other.mp4 is in the folder but not in the
        // list, so it is not shown either.
        assertEquals(Arrays.asList("clip-one.mp4", "clip-two.mp4"), names(p));
        // clip-two.mp4 is at position 1, so it is the one preselected, and selection mode is
        // already running.
        assertEquals(Arrays.asList(1), p.folderAdapter.selected);
        assertTrue(p.folderAdapter.actionMode != null);
        assertEquals(View.GONE, p.findViewById(R.id.lxfm_fol_act_home_btn).getVisibility());
        // The list entry is removed from searchCache once read, so each token is used only once.
        assertFalse(FileqwertFolderActivityQw.searchCache.containsKey(list));

        // The action mode is ended first, so the options menu's search item can be used.
        p.folderAdapter.actionMode.finish();
        assertTrue(p.menu.performIdentifierAction(R.id.lxfm_fol_act_menu_search, 0));
        Intent search = shadowOf(p).getNextStartedActivityForResult().intent;
        FileqwertFolderActivitySearchQw s = Robolectric.buildActivity(FileqwertFolderActivitySearchQw.class, search).setup().get();
        waitShown(s, dir);
        s.searchView.setQuery("clip", false);
        // Only two results: the search looks among the handed list, so clip-other.mp4 stays out
        // even though it is in the folder.
        waitFor("results among the list", () -> s.folderAdapter.getItemCount() == 2, () -> names(s));
        assertEquals(Arrays.asList("clip-one.mp4", "clip-two.mp4"), sorted(names(s)));
    }
}
