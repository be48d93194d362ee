/*
 * Shows the privacy page: onCreateView inflates its layout without attaching it to container and
 * keeps the view in rootView; the fragment has no other logic.
 */
package app.videolist.screens;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import quasavia.fotoeditorinc.snacklyvideoplayer.R;

/**
 * Fragment for displaying the privacy page.
 */
public class PrivacyFragment extends Fragment {

    public View rootView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_privacy,container,false);

        return rootView;
    }
}
