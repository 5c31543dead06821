// Stand-in for android-support-v4-preferencefragment's PreferenceFragment (not served by any
// registry): an androidx Fragment showing the framework preference hierarchy in a ListView.
package android.support.v4.preference;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceManager;
import android.preference.PreferenceScreen;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;

/**
 * This stub never passes onStop, onDestroy or activity results on to the PreferenceManager, unlike
 * the library's PreferenceFragment, which forwards each of them to it.
 */
public class PreferenceFragment extends Fragment {

    private PreferenceManager preferenceManager;
    private PreferenceScreen preferenceScreen;
    private ListView listView;

    public void addPreferencesFromResource(int preferencesResId) {
        try {
            if (preferenceManager == null) {
                Constructor<PreferenceManager> constructor =
                        PreferenceManager.class.getDeclaredConstructor(Activity.class, int.class);
                constructor.setAccessible(true);
                preferenceManager = constructor.newInstance(getActivity(), 100);
            }
            preferenceScreen = (PreferenceScreen) hidden("inflateFromResource", Context.class, int.class, PreferenceScreen.class)
                    .invoke(preferenceManager, getActivity(), preferencesResId, preferenceScreen);
            hidden("setPreferences", PreferenceScreen.class).invoke(preferenceManager, preferenceScreen);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        if (listView != null)
            preferenceScreen.bind(listView);
    }

    private static Method hidden(String name, Class<?>... types) throws NoSuchMethodException {
        Method method = PreferenceManager.class.getDeclaredMethod(name, types);
        method.setAccessible(true);
        return method;
    }

    public Preference findPreference(CharSequence key) {
        return preferenceScreen == null ? null : preferenceScreen.findPreference(key);
    }

    public PreferenceScreen getPreferenceScreen() {
        return preferenceScreen;
    }

    public ListView getListView() {
        return listView;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        listView = new ListView(getActivity());
        listView.setId(android.R.id.list);
        if (preferenceScreen != null)
            preferenceScreen.bind(listView);
        return listView;
    }
}
