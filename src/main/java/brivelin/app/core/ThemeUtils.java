/*
 * Maps a theme choice to the platform night mode and stores it: 1 is light, 2 is dark, and
 * anything else follows the system. On API 31 and later the mode is set through UiModeManager;
 * below that it goes through AppCompatDelegate. applyThemeSelection highlights the matching option
 * in themeContainer and applies the mode unless recreate is true.
 */
package brivelin.app.core;

import android.app.UiModeManager;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.View;


public abstract class ThemeUtils {
	public static void setNightMode(MainActivity activity, int mode) {
		boolean changed;
		int mapped;

		int sdk = Build.VERSION.SDK_INT;
		if (sdk >= Build.VERSION_CODES.S) {
			switch (mode) {
			case 1:
				mapped = UiModeManager.MODE_NIGHT_NO;
				break;
			case 2:
				mapped = UiModeManager.MODE_NIGHT_YES;
				break;
			default:
				mapped = UiModeManager.MODE_NIGHT_AUTO;
				break;
			}

			((UiModeManager) activity.getSystemService(Context.UI_MODE_SERVICE)).setApplicationNightMode(mapped);
		} else {
			switch (mode) {
			case 1:
				mapped = androidx.appcompat.app.AppCompatDelegate.MODE_NIGHT_NO;
				break;
			case 2:
				mapped = androidx.appcompat.app.AppCompatDelegate.MODE_NIGHT_YES;
				break;
			default:
				mapped = androidx.appcompat.app.AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM;
				break;
			}

			// Stores the default night mode and, when it changed, reapplies it to every live
			// activity delegate.
			androidx.appcompat.app.AppCompatDelegate.setDefaultNightMode(mapped);
		}

		// Modes 1 and 2 are stored as they are under sp_mode; zero or negative modes store -918383
		// instead.
		if (mode > 0) {
			AppUtils2.intPref(activity, "sp_mode", mode);
		} else {
			AppUtils2.intPref(activity, "sp_mode", -918383);
		}
	}

	public static void applyThemeSelection(MainActivity activity, int mode, boolean recreate) {
		View dark = activity.themeContainer.findViewById(R.id.theme_dark);
		View light = activity.themeContainer.findViewById(R.id.theme_light);
		View system = activity.themeContainer.findViewById(R.id.theme_system);

		// theme_bg marks the selected option, and the theme's selectableItemBackground is used for
		// the other two.
		Drawable selected = activity.getDrawable(R.drawable.theme_bg);
		Drawable normal = activity.getDrawable(AppUtils2.resolveAttribute(activity, android.R.attr.selectableItemBackground));

		if (mode == 1) {
			light.setBackground(selected);
			dark.setBackground(normal);
			system.setBackground(normal);
		} else if (mode == 2) {
			dark.setBackground(selected);
			light.setBackground(normal);
			system.setBackground(normal);
		} else {
			system.setBackground(selected);
			dark.setBackground(normal);
			light.setBackground(normal);
		}

		// With recreate true, only the highlights change, and the stored and active mode stay
		// untouched.
		if (!recreate) {
			setNightMode(activity, mode);
		}
	}

}
