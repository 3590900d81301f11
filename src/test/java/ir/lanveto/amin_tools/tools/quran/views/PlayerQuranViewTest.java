/*
 * Robolectric tests of the verse audio player on the sura 108 screen, run against a local
 * QuranAudioServer that serves files from the stubs folder. setUp points the quran_audio_base_url
 * preference at that server, makes every ShadowMediaPlayer report 200 ms of media, and records
 * each created player in players. The tests then wait on that list, on the downloaded files under
 * the app folder, and on the views. One test plays with the reciter at spinner index 1 and moves
 * between verses through end of playback, forward, backward, the counter and a row tap. The other
 * downloads the whole sura with the reciter selected at start.
 */
package ir.lanveto.amin_tools.tools.quran.views;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.Spinner;

import androidx.preference.PreferenceManager;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import ir.lanveto.amin_tools.AppTestSupport;
import ir.lanveto.amin_tools.R;
import ir.lanveto.amin_tools.pub.utils.IOHelper;
import ir.lanveto.amin_tools.tools.quran.activity.QuranContent;
import server.QuranAudioServer;

@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "de.greenrobot.event", shadows = {AppTestSupport.ViewToast.class, AppTestSupport.SubscriberMethodOnArt.class})
public class PlayerQuranViewTest {

    // Folder the test server serves. Its verseN.wav files hold the bytes expected in each
    // downloaded verse file.
    private static final File SOUNDS = new File("stubs/server/data/quran_audio");

    private QuranAudioServer server;
    // Filled by the create listener in creation order, so the last entry is always the newest
    // player.
    private final List<ShadowMediaPlayer> players = new ArrayList<>();
    private QuranContent activity;

    @Before
    public void openSuraWithTheHostOnThisMachine() throws Exception {
        server = new QuranAudioServer(SOUNDS);
        AppTestSupport.launchSplash();
        // The server's base URL is stored in the default preferences before QuranContent is
        // started, so the screen is created with that address.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("quran_audio_base_url", server.baseUrl()).apply();
        // Every media file reports a duration of 200 ms, so idling the looper for 300 ms lets a
        // started verse reach its end.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(200, 0));
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
        activity = AppTestSupport.<QuranContent>start(new Intent(RuntimeEnvironment.getApplication(), QuranContent.class)
                .putExtra("tools_bundle_key", "{\"value\":\"108\"}")).get();
    }

    @After
    public void stopServer() {
        // Stops the server started in setUp, so each test has its own.
        server.stop();
    }

    // Builds the path where a verse file is expected: the app folder, then the reciter folder,
    // then 108, then the name. For example, ("minshawi", "108001") gives <app
    // folder>/minshawi/108/108001.mp3.
    private File verseFile(String folder, String name) {
        return new File(IOHelper.getAppFolder() + "/" + folder + "/108/" + name + ".mp3");
    }

    /**
     * Waits until a player was made for the file, then delivers the prepared event that a device's
     * player posts after prepare() (to the listener the view sets just after it); Robolectric's posts none.
     */
    private ShadowMediaPlayer waitForPlayerOf(File file) throws Exception {
        // Polls for up to 10000 ms until the newest player's data source equals this path. The
        // path is turned into a DataSource so it compares in the same form the shadow stores.
        AppTestSupport.waitFor(() -> !players.isEmpty()
                && DataSource.toDataSource(file.getPath()).equals(players.get(players.size() - 1).getDataSource()), 10000);
        ShadowMediaPlayer player = players.get(players.size() - 1);
        player.invokePreparedListener();
        return player;
    }

    // Reads the verse number shown in the counter box.
    private String counter() {
        return ((EditText) activity.findViewById(R.id.edtCounter)).getText().toString();
    }

    @Test
    public void recitationDownloadsEachVerseFromTheReciterFolderPlaysAndMoves() throws Exception {
        ((Spinner) activity.findViewById(R.id.spnAudio)).setSelection(1);
        // Idling lets the selection of spinner index 1 reach its listener before play is pressed.
        // The files then go to the minshawi folder.
        ShadowLooper.idleMainLooper();
        // Play first asks for storage permission. The test grants it and then calls
        // onRequestPermissionsResult itself with request code 116, because Robolectric only
        // records the request and does not send a result.
        activity.findViewById(R.id.btnPlay).performClick();
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        activity.onRequestPermissionsResult(116, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new int[]{PackageManager.PERMISSION_GRANTED});

        File first = verseFile("minshawi", "108001");
        waitForPlayerOf(first);
        // The downloaded .mp3 holds exactly the bytes of the served verse1.wav.
        assertArrayEquals(Files.readAllBytes(new File(SOUNDS, "verse1.wav").toPath()), Files.readAllBytes(first.toPath()));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.btnPause).getVisibility());
        RecyclerView list = activity.findViewById(R.id.list);
        QuranItemView row1 = (QuranItemView) list.getChildAt(1);
        // The playing verse's row has its drag handle painted in the day colour for a selected
        // item.
        assertEquals(activity.getColor(R.color.tools_quran_content_selected_item_background_day),
                ((ColorDrawable) row1.dragHandle.getBackground()).getColor());

        // the verse ends: the player goes on to the next verse
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
        // After 300 ms, past the 200 ms duration, playback of verse 1 ends and the player moves to
        // verse 2, which the counter shows as "2".
        waitForPlayerOf(verseFile("minshawi", "108002"));
        assertEquals("2", counter());

        // Forward goes to verse 3 and backward returns to verse 2. Each wait also sends that
        // player's prepared event, so playback can go on.
        activity.findViewById(R.id.btnForward).performClick();
        waitForPlayerOf(verseFile("minshawi", "108003"));
        activity.findViewById(R.id.btnBackward).performClick();
        waitForPlayerOf(verseFile("minshawi", "108002"));
        assertEquals("2", counter());

        EditText number = activity.findViewById(R.id.edtCounter);
        // 9 lies past the sura's three verses, so DONE shows the error toast. 3 is accepted and
        // makes verse 3 the current one.
        number.setText("9");
        number.onEditorAction(EditorInfo.IME_ACTION_DONE);
        assertEquals(activity.getString(R.string.quran_aye_counter_error_message), ShadowToast.getTextOfLatestToast());
        number.setText("3");
        number.onEditorAction(EditorInfo.IME_ACTION_DONE);
        waitForPlayerOf(verseFile("minshawi", "108003"));

        // Tapping row 1's drag handle jumps back to verse 1, and the counter follows.
        row1.dragHandle.performClick();
        waitForPlayerOf(first);
        assertEquals("1", counter());
    }

    @Test
    public void downloadButtonFetchesTheWholeSuraIntoTheAppFolder() throws Exception {
        // Permission is granted up front, so no request is made in this test.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        EditText number = activity.findViewById(R.id.edtCounter);
        number.setText("2"); // verse 2 is fetched and made current; its player is never started
        number.onEditorAction(EditorInfo.IME_ACTION_DONE);
        // Waiting for exactly one player ensures that verse 2 was fetched and its player made
        // before the download starts.
        AppTestSupport.waitFor(() -> players.size() == 1, 10000);
        // The spinner is not changed here, so the files go to the abdulbasit folder. The toast
        // shows at once, and play is visible again only after the download ends.
        activity.findViewById(R.id.btnDownload).performClick();
        assertEquals(activity.getString(R.string.download_sureh_all), ShadowToast.getTextOfLatestToast());
        AppTestSupport.waitFor(() -> activity.findViewById(R.id.btnPlay).getVisibility() == View.VISIBLE, 10000);
        // For verses 1 to 3, "10800" + verse builds the names 108001 to 108003, and each must
        // match its served verseN.wav.
        for (int verse = 1; verse <= 3; verse++)
            assertArrayEquals(Files.readAllBytes(new File(SOUNDS, "verse" + verse + ".wav").toPath()),
                    Files.readAllBytes(verseFile("abdulbasit", "10800" + verse).toPath()));
        // Still one player, so downloading the sura made no new player.
        assertEquals(1, players.size());
    }
}
