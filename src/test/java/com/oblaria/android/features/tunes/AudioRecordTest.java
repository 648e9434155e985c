/*
 * Drives the recording screen under Robolectric and reads each outcome from the latest toast and
 * from RecordedTunesHolder.INSTANCE. A take is made by clicking the record button twice and is
 * saved through the title dialog. The set-up resets that singleton's fields by reflection, so each
 * test's counts start at zero. The first test then opens BabyTunesCategories and uses
 * BabyTunesCategoriesTest.tapCovers to check that the saved take appears as an album of its own
 * beside the server's album. The second test deletes the take's file before saving it.
 */
package com.oblaria.android.features.tunes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.os.Looper;
import android.widget.EditText;

import com.oblaria.android.HeldRequests;
import com.oblaria.android.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;

/**
 * A tune recorded by the user is saved under a title of letters, digits and spaces that no other
 * recording has, and then shows as the album "Your songs".
 */
@RunWith(RobolectricTestRunner.class)
public class AudioRecordTest {

    @Before
    public void noRecordedTunes() {
        // the holder is a process-wide singleton; each test starts with none recorded
        ReflectionHelpers.setField(RecordedTunesHolder.INSTANCE, "mContents", null);
        ReflectionHelpers.setField(RecordedTunesHolder.INSTANCE, "firstRun", true);
    }

    /**
     * Saves through the dialog that the save button opens: the title goes into the dialog's view,
     * cast to EditText, and the positive button confirms it. Idling the main looper afterwards
     * runs the work posted to the main thread before the caller asserts.
     */
    private static void save(AudioRecord record, String title) {
        record.findViewById(R.id.rl_list_save).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(dialog).getView()).setText(title);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Builds a fresh recording screen and clicks the record button twice, once to start and once
     * to stop a take; the first test expects the save button to be enabled after this pair.
     */
    private static AudioRecord recordATake() {
        AudioRecord record = Robolectric.buildActivity(AudioRecord.class,
                new Intent(RuntimeEnvironment.getApplication(), AudioRecord.class)).setup().get();
        record.findViewById(R.id.rl_list_record).performClick();
        record.findViewById(R.id.rl_list_record).performClick();
        return record;
    }

    @Test
    public void aRecordingIsSavedUnderANewTitleAndListedAsYourSongs() throws Exception {
        // The microphone feature and both permissions are set before recordATake builds the
        // activity, which happens on the next call.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_MICROPHONE, true);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE);

        AudioRecord record = recordATake();
        assertTrue(record.findViewById(R.id.rl_list_save).isEnabled());
        // "Tune!" holds a character outside letters, digits and spaces, so it is refused with the
        // empty-name message and nothing is added to the holder.
        save(record, "Tune!");
        assertEquals("Record name must not be empty.", ShadowToast.getTextOfLatestToast());
        assertEquals(0, RecordedTunesHolder.INSTANCE.getRecordedTunes().size());

        save(record, "Bedtime song");
        assertEquals("Record has been successfully saved to songs list.", ShadowToast.getTextOfLatestToast());
        assertEquals(1, RecordedTunesHolder.INSTANCE.getRecordedTunes().size());
        // The saved URL is the external storage path plus AudioRecorder/<title>.mp3, so "Bedtime
        // song" maps to .../AudioRecorder/Bedtime song.mp3.
        assertEquals(Environment.getExternalStorageDirectory().getPath() + "/AudioRecorder/Bedtime song.mp3",
                RecordedTunesHolder.INSTANCE.getRecordedTunes().get(0).getSongUrl());

        // a second take under a title already on the device
        new File(Environment.getExternalStorageDirectory(), "AudioRecorder/Bedtime song.mp3").createNewFile();
        // A new activity records a second take under the same title; the file created above makes
        // that name taken, so the count stays at 1.
        save(recordATake(), "Bedtime song");
        assertEquals("Name exists, please choose another", ShadowToast.getTextOfLatestToast());
        assertEquals(1, RecordedTunesHolder.INSTANCE.getRecordedTunes().size());

        // The tunes screen's /v1/tunes request is answered with one server album, and the recorded
        // take is expected to add a second album, "Your songs".
        HeldRequests held = HeldRequests.hold();
        BabyTunesCategories tunes = Robolectric.buildActivity(BabyTunesCategories.class,
                new Intent(RuntimeEnvironment.getApplication(), BabyTunesCategories.class)).setup().get();
        HeldRequests.answer(held.take("/v1/tunes"), "{\"albums\":[{\"title\":\"Lullabies\",\"songs\":["
                + BabyTunesCategoriesTest.song("Hush little baby") + "]}]}");
        shadowOf(Looper.getMainLooper()).idle();
        // tapCovers returns a TreeMap, so the albums print in title order whatever order the
        // covers have in the pager.
        assertEquals("{Lullabies=Hush little baby, Your songs=Bedtime song}", BabyTunesCategoriesTest.tapCovers(tunes).toString());
    }

    @Test
    public void aTakeWhoseFileIsGoneIsNotListed() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_MICROPHONE, true);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE);

        AudioRecord record = recordATake();
        // AudioRecord.mFileName is the static path of the take just recorded; with that file
        // deleted, the save fails with the could-not-be-saved toast and the holder stays empty.
        new File(AudioRecord.mFileName).delete();
        save(record, "Bedtime song");
        assertEquals("Record could not be saved.", ShadowToast.getTextOfLatestToast());
        assertEquals(0, RecordedTunesHolder.INSTANCE.getRecordedTunes().size());
    }
}
