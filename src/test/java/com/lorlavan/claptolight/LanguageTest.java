/*
 * Checks language switching end to end. From the main menu the test opens the language screen,
 * taps French, and checks that the code is stored and the resources switch at once. Pressing apply
 * must then recreate the main screen with French button text. A second test shows that the
 * application's onCreate applies a stored language. setUp clears flags kept in static fields on
 * MainActivity and ClapToStart, and tearDown wipes the preferences so a stored language does not
 * carry into the next test.
 */
package com.lorlavan.claptolight;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;

import androidx.recyclerview.widget.RecyclerView;

import com.lorlavan.claptolight.application.ClapToFindApplication;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LanguageTest {
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        Utility.initializeSharedPreference(app);
        Utility.setHelpStatus(false);
        // Static flags outlive a single test in the same process, so they are reset before each
        // one.
        MainActivity.mChooseLanguage = false;
        ClapToStart.count = 0;
    }

    @After
    public void tearDown() {
        // The next test's application starts with these preferences: leave no language stored.
        Utility.sharedPreferences.edit().clear().commit();
    }

    @Test
    public void tapStoresAndAppliesLanguageAndApplyRecreatesMainScreen() {
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity before = main.get();
        shadowOf(before).clearNextStartedActivities();
        ListView menu = before.findViewById(R.id.menuList);
        // Menu position 2 starts the language screen, and the intent it starts is captured so the
        // test can build that screen from it.
        menu.performItemClick(menu.getChildAt(2), 2, 2);
        Intent open = shadowOf(before).getNextStartedActivity();
        // Pausing the main screen here lets the later resume act as the return from the language
        // screen.
        main.pause();
        ChooseLanguageActivity screen = Robolectric.buildActivity(ChooseLanguageActivity.class, open).setup().get();
        RecyclerView grid = screen.findViewById(R.id.languageRecycler);
        assertEquals(6, grid.getAdapter().getItemCount());
        // Before any tap, the first of the six languages carries the selected check mark.
        assertEquals(R.drawable.checkbox_selected, checkMark(grid, 0));

        grid.getChildAt(2).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("fr", Utility.getLocale(app));
        assertEquals(R.drawable.checkbox_selected, checkMark(grid, 2));
        // A string read through the screen is already French, so the tap applies the language and
        // does not only store it.
        assertEquals("Appliquer", screen.getString(R.string.apply));

        screen.findViewById(R.id.apply).performClick();
        assertTrue(screen.isFinishing());
        main.resume();
        shadowOf(Looper.getMainLooper()).idle();
        // A different instance proves that resuming recreated the main screen rather than just
        // showing the old one.
        assertNotSame(before, main.get());
        Button button = main.get().findViewById(R.id.enableDisableButton);
        assertEquals("Démarrer la détection", button.getText().toString());
    }

    @Test
    public void applicationStartAppliesStoredLanguage() {
        // Running the application's onCreate again after storing fr acts as an app start that must
        // read the stored code and switch resources.
        Utility.setLocale(app, "fr");
        ((ClapToFindApplication) app).onCreate();
        assertEquals("Démarrer la détection", app.getString(R.string.start_detection));
    }

    private static int checkMark(RecyclerView grid, int position) {
        ImageView mark = grid.getChildAt(position).findViewById(R.id.selectedView);
        // getCreatedFromResId gives the drawable resource the mark was loaded from, so it can be
        // compared with checkbox_selected.
        return shadowOf(mark.getDrawable()).getCreatedFromResId();
    }
}
