/*
 * Callback receiving the fragment that raised an interaction and its request code.
 */
package com.lorlavan.claptolight.fragments.navigation;

import androidx.fragment.app.Fragment;

public interface OnFragmentInteractionListener {
    void onFragmentInteraction(Fragment fragment, int requestCode);
}
