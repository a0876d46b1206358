/*
 * Two settings-screen fragments. LicenseWebFragment shows one titled license text: onCreateView
 * binds the title and web view, and onStart reads bundle_title and bundle_view_id from its
 * arguments. It then maps the view id to a text file under the app's assets and loads that file.
 * SettingsListFragment inflates the settings list and, on start, stretches the host activity's
 * fragmentContainer to full height.
 */
package brivelin.app.core;

import android.os.BaseBundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

public class LicenseWebFragment extends androidx.fragment.app.Fragment {
    public TextView titleView;
    public WebView webView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, android.os.Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.instafb_app_settings_fragment_qw, container, false);

        titleView = view.findViewById(R.id.app_settings_frag_title);
        webView = view.findViewById(R.id.app_settings_frag_webview);

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        BaseBundle args = getArguments();
        titleView.setText(args.getString("bundle_title"));
        String url = "file:///android_asset/";
        // An id not listed leaves url at the asset folder root, and that is what gets loaded.
        switch (args.getInt("bundle_view_id")) {
            case R.id.license_ffmped_mediar:
                url += "ffmpeg_mediar_license.txt";
                break;
            case R.id.license_ffmpeg_android:
                url += "ffmpeg_android_license.txt";
                break;
            case R.id.license_ffmpeg:
                url += "ffmpeg_license.txt";
                break;
            case R.id.licence_glide:
                url += "glide_license.txt";
                break;
            case R.id.license_image_sampling:
                url += "image_sampling_license.txt";
                break;
            case R.id.license_exo_player:
                url += "exo_player_license.txt";
                break;
        }
        webView.loadUrl(url);
    }


    public static class SettingsListFragment extends androidx.fragment.app.Fragment {

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, android.os.Bundle savedInstanceState) {
            return inflater.inflate(R.layout.instafb_app_settings_fragment_list_qw, container, false);
        }

        @Override
        public void onStart() {
            super.onStart();
            ((InstafbAppSettingsActivityQw) getActivity()).fragmentContainer.getLayoutParams().height = ViewGroup.LayoutParams.MATCH_PARENT;
        }
    }


}
