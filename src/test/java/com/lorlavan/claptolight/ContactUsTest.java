/*
 * Drives the Contact Us entry of a real MainActivity. It checks the mail intent and the report
 * attached to it, and the toast shown when no mail app or no storage is available. setUp makes the
 * activity open straight onto the menu with nothing pending.
 */
package com.lorlavan.claptolight;

import android.content.Intent;
import android.os.Environment;
import android.media.RingtoneManager;
import android.net.Uri;
import android.widget.ListView;

import androidx.core.content.FileProvider;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.util.Map;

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
        // Help off keeps the tutorial pager hidden, and a zero count keeps ClapToStart from
        // starting a measurement when the activity resumes.
        Utility.setHelpStatus(false);
        ClapToStart.count = 0;
        // The phone has a default ringtone, which the report names.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(RuntimeEnvironment.getApplication(),
                RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE)), new ShadowMediaPlayer.MediaInfo(1000, 0));
        // FileProvider keeps the storage folder of the first test to run; each test has its own.
        ReflectionHelpers.<Map<?, ?>>getStaticField(FileProvider.class, "sCache").clear();
        // setup takes the activity through create, start and resume, so the menu list is populated
        // before any click.
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Drops anything started during start-up, so getNextStartedActivity returns the mail
        // intent.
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
        // Android 7 and later let the mail app read the report only through a content URI.
        Uri report = mail.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content", report.getScheme());
        assertEquals("com.lorlavan.claptolight.fileprovider", report.getAuthority());
        // Without the read grant, the receiving app could not open the content URI.
        assertTrue((mail.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        // The URI's last segment is the file name under external storage, and the file is JSON
        // whose AppInfo object holds each stored choice as a string.
        File file = new File(Environment.getExternalStorageDirectory(), report.getLastPathSegment());
        JSONObject appInfo = new JSONObject(new String(Files.readAllBytes(file.toPath()))).getJSONObject("AppInfo");
        assertEquals("true", appInfo.getString("VIBRATION_CHOICE"));
        assertEquals("false", appInfo.getString("SOUND_CHOICE"));
        assertEquals("true", appInfo.getString("AUTO_START_ON_SILENT"));
    }

    @Test
    public void noMailAppShowsToastWithOrWithoutTheReport() throws Exception {
        // With activity checking on, starting an intent that no activity resolves fails, and the
        // app answers with the toast.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        clickContactUs();
        assertNull(shadowOf(main).getNextStartedActivity());
        assertEquals(main.getString(R.string.no_apps_for_email), ShadowToast.getTextOfLatestToast());

        // No storage to write the report to
        ShadowEnvironment.setExternalStorageDirectory(Files.createTempDirectory("storage").resolve("missing"));
        clickContactUs();
        // One toast per click with the same text each time: a failed report does not change the
        // outcome.
        assertEquals(2, ShadowToast.shownToastCount());
        assertEquals(main.getString(R.string.no_apps_for_email), ShadowToast.getTextOfLatestToast());
    }

    private void clickContactUs() {
        ListView menu = main.findViewById(R.id.menuList);
        // Position 3 is Contact Us in MainActivity.setMenu, and the click goes through the list's
        // item listener.
        menu.performItemClick(menu.getChildAt(3), 3, 3);
    }
}
