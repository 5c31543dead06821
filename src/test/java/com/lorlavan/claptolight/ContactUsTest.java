package com.lorlavan.claptolight;

import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.widget.ListView;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.nio.file.Files;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ContactUsTest {
    private MainActivity main;

    @Before
    public void setUp() {
        Utility.initializeSharedPreference(RuntimeEnvironment.getApplication());
        Utility.setHelpStatus(false);
        ClapToStart.count = 0;
        // The phone has a default ringtone, which the report names.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(RuntimeEnvironment.getApplication(),
                RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE)), new ShadowMediaPlayer.MediaInfo(1000, 0));
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(main).clearNextStartedActivities();
    }

    @Test
    public void contactUsMailsReportOfStoredChoices() throws Exception {
        Utility.setVibrationChoice(main, true);
        Utility.setSoundChoice(main, false);
        Utility.setAutoStart(main, true);
        clickContactUs();

        Intent mail = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto", mail.getData().getScheme());
        Uri report = mail.getParcelableExtra(Intent.EXTRA_STREAM);
        // Android's JSONObject.put writes a Map as its text: {KEY=value, ...}.
        String appInfo = new JSONObject(new String(Files.readAllBytes(new File(report.getPath()).toPath())))
                .getString("AppInfo");
        assertTrue(appInfo.contains("VIBRATION_CHOICE=true,"));
        assertTrue(appInfo.contains("SOUND_CHOICE=false,"));
        assertTrue(appInfo.contains("AUTO_START_ON_SILENT=true,"));
    }

    @Test
    public void noMailAppShowsToast() {
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        clickContactUs();
        assertNull(shadowOf(main).getNextStartedActivity());
        assertEquals(main.getString(R.string.no_apps_for_email), ShadowToast.getTextOfLatestToast());
    }

    private void clickContactUs() {
        ListView menu = main.findViewById(R.id.menuList);
        menu.performItemClick(menu.getChildAt(3), 3, 3);
    }
}
