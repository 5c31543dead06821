/*
 * Contract for a host that accepts an OnFragmentInteractionListener and lets a fragment report an
 * interaction tagged with a request code.
 */
package com.lorlavan.claptolight.fragments.navigation;

import androidx.fragment.app.Fragment;

public interface FragmentInteractionSupport {
    void setOnFragmentInteractionListener(OnFragmentInteractionListener onFragmentInteractionListener);
    void performInteractionCallback(Fragment fragment, int requestCode);
}
