/*
 * Robolectric tests of ZenviRoEngine, the layer that reports to the game through overridable
 * callbacks. Game records each callback as a line, and find() returns the first line with a
 * prefix. setUp starts the server and microphone and resets ArcVoice like the other voice tests,
 * then builds an Activity and a voice directory path that init must create. The first test chains
 * init, upload and download, reusing the URL the upload returned. The second shows that an SDK
 * error before registration turns into a failed init followed by the error.
 */
package org.fennolor.Speech;

import static mobi.normerio.VoiceTestSupport.await;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.zenviro.arcvoice.client.ArcMessagingClient;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import mobi.normerio.VoiceTestSupport;

@RunWith(RobolectricTestRunner.class)
public class ZenviRoEngineTest {

    /** The game's native side, as the game overrides it. */
    static final class Game extends ZenviRoEngine {
        /**
         * Callbacks may come from other threads, so the list is synchronized and find() iterates a
         * copy.
         */
        final List<String> calls = Collections.synchronizedList(new ArrayList<String>());

        Game(Activity activity) {
            super(activity);
        }

        @Override public void onInit(boolean success) { calls.add("init " + success); }
        @Override public void onDownload(String destpath, boolean success) { calls.add("download " + destpath + " " + success); }
        @Override public void onUpload(String srcpath, String url, boolean success) { calls.add("upload " + srcpath + " " + url + " " + success); }
        @Override public void onError(String result) { calls.add("error " + result); }

        String find(String prefix) {
            for (String line : new ArrayList<String>(calls)) {
                if (line.startsWith(prefix)) {
                    return line;
                }
            }
            return null;
        }
    }

    private Activity activity;
    private Game game;
    private File dir;

    @Before
    public void setUp() throws Exception {
        VoiceTestSupport.start();
        VoiceTestSupport.resetVoice();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        game = new Game(activity);
        // Not created here; the first test checks that init makes it.
        dir = new File(activity.getFilesDir(), "voice");
    }

    @Test
    public void bridgesInitUploadAndDownloadToTheGame() throws Exception {
        game.init("z" + System.nanoTime(), "key", "token", 1, dir.getPath());
        assertTrue(dir.isDirectory());
        assertTrue(await(() -> game.calls.contains("init true")));

        File f = new File(dir, "u.arc"), copy = new File(dir, "copy.arc"), gone = new File(dir, "gone.arc");
        Files.write(f.toPath(), new byte[38 * 5]);
        game.uploadfile(f.getPath());
        assertTrue(await(() -> game.find("upload ") != null));
        // The line splits as "upload", path, url, success, which holds only while the path and url
        // contain no spaces.
        String[] upload = game.find("upload ").split(" ");
        assertEquals(f.getPath(), upload[1]);
        assertTrue(upload[2].startsWith("http://files.gamestudio.example:18087/f/"));
        assertEquals("true", upload[3]);

        game.downloadfile(upload[2], copy.getPath());
        // Appending "x" names a file the server lacks, so this download must report false while
        // the other one succeeds.
        game.downloadfile(upload[2] + "x", gone.getPath());
        assertTrue(await(() -> game.calls.contains("download " + copy + " true")));
        assertArrayEquals(Files.readAllBytes(f.toPath()), Files.readAllBytes(copy.toPath()));
        assertTrue(await(() -> game.calls.contains("download " + gone + " false")));
    }

    @Test
    public void anErrorBeforeRegistrationFailsTheInit() throws Exception {
        ArcMessagingClient.INSTANCE.startRecording(new File(activity.getFilesDir(), "r.arc").getPath(), null);
        try {
            game.init("z" + System.nanoTime(), "key", "token", 1, dir.getPath());
            // Joining while a recording is active raises an SDK error before registration
            // completes.
            game.arcVoice.joinSession("c");
        } finally {
            ArcMessagingClient.INSTANCE.stopRecording();
        }
        // The first two callbacks must be the failed init and then the engine's error text, in
        // that order.
        assertEquals(Arrays.asList("init false", "error ifly error"), game.calls.subList(0, 2));
    }
}
