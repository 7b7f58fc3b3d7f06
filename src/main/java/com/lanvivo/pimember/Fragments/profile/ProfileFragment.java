package com.lanvivo.pimember.Fragments.profile;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lanvivo.pimember.dashboard.UserProfileFragment;
import com.lanvivo.pimember.utils.AppUtils;

/**
 * The profile screen of the home drawer and of ProfileActivity: the profile form of
 * UserProfileFragment, opened in its "userprofile" mode rather than the address add/edit modes.
 */
public class ProfileFragment extends UserProfileFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        AppUtils.savePreference(getActivity(), "address", "userprofile");
        return super.onCreateView(inflater, container, savedInstanceState);
    }
}
