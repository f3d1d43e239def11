package com.belberio.android.sdk.edjingmixsource.library;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;
import android.net.Uri;

import com.belberio.android.sdk.LocalServer;
import com.belberio.android.sdk.ServerSettings;
import com.belberio.android.sdk.edjingmixsource.LocalMixServer;
import com.belberio.android.sdk.edjingmixsource.library.model.dist.Music;
import com.belberio.android.sdk.edjingmixsource.library.model.local.RenvozaMix;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.renvoza.core.AppConfig;
import com.renvoza.core.R;
import com.renvoza.core.share.convert.MixUploadHandler;
import com.sdk.android.djit.datamodels.Track;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.math.BigInteger;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.List;

/**
 * The recorded mixes (source 1) against the stand-in of the mix service: a mix the user shares is
 * published and its file uploaded, then the library lists it as published.
 */
@RunWith(RobolectricTestRunner.class)
public class RenvozaMixSourceTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private final ServerSettings settings = new ServerSettings();
    private Context context;
    private LocalMixServer server;

    @Before
    public void setUp() throws Exception {
        context = RuntimeEnvironment.getApplication();
        server = new LocalMixServer();
        settings.set("renvoza.mixes.url", server.url());
    }

    @After
    public void tearDown() {
        server.stop();
        settings.restore();
    }

    /**
     * Registers the sources as the application does at start, then records a mix, as the mixer
     * saves it in the mix source.
     */
    private RenvozaMix startAndRecord(byte[] audio) throws Exception {
        AppConfig.init(context);
        File file = folder.newFile("My Set.mp3");
        Files.write(file.toPath(), audio);
        RenvozaMix mix = new RenvozaMix.Builder()
                .setTitle("My Set")
                .setDuration(2000)
                .setAudioFormat(RenvozaMix.AUDIO_FORMAT.MP3)
                .setDataUri(Uri.fromFile(file).toString())
                .setListMusics(Arrays.asList(new Music.Builder().setTitle("Beta Wave").setArtist("Nova").build()))
                .build();
        mixSource().saveMix(mix);
        return mix;
    }

    private static RenvozaMixSource mixSource() {
        return (RenvozaMixSource) AppConfig.getMultiSourceManager().getTrackSource(1);
    }

    public static String hashedDeviceId() throws Exception {
        byte[] digest = MessageDigest.getInstance("MD5").digest("0123456789abcdef".getBytes("UTF-8"));
        return String.format("%032x", new BigInteger(1, digest));
    }

    @Test
    public void aSharedMixIsPublishedWithItsFileAndListedAsPublished() throws Exception {
        byte[] audio = LocalServer.wav(2);
        RenvozaMix mix = startAndRecord(audio);

        new MixUploadHandler(context, false, 1, mix).start();
        final NotificationManager notifications = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        ServerSettings.await(() -> shadowOf(notifications).getNotification(0) != null);
        assertEquals(context.getString(R.string.mix_source_notif_upload_over_title),
                shadowOf(shadowOf(notifications).getNotification(0)).getContentTitle());

        JsonArray published = server.mixes(hashedDeviceId());
        assertEquals(1, published.size());
        JsonObject record = published.get(0).getAsJsonObject();
        assertEquals("My Set", record.get("name").getAsString());
        assertEquals("Nova", record.getAsJsonArray("musics").get(0).getAsJsonObject().get("artist").getAsString());
        assertEquals(audio.length, record.get("size").getAsInt());
        assertArrayEquals(audio, server.file(record.get("mix_url").getAsString()));

        List<Track> listed = mixSource().getLocalTracks(0).getResultList();
        assertEquals(1, listed.size());
        assertEquals(record.get("id").getAsString(), ((RenvozaMix) listed.get(0)).getServerMixId());
    }

    @Test
    public void aMixWhoseFileWasDeletedLeavesTheLibrary() throws Exception {
        RenvozaMix gone = startAndRecord(LocalServer.wav(1));
        File kept = folder.newFile("Second Set.mp3");
        Files.write(kept.toPath(), LocalServer.wav(1));
        mixSource().saveMix(new RenvozaMix.Builder()
                .setTitle("Second Set")
                .setDuration(1000)
                .setAudioFormat(RenvozaMix.AUDIO_FORMAT.MP3)
                .setDataUri(Uri.fromFile(kept).toString())
                .setListMusics(Arrays.asList(new Music.Builder().setTitle("Gamma Ray").setArtist("Orbit").build()))
                .build());
        assertEquals(2, mixSource().getLocalTracks(0).getResultList().size());

        new File(Uri.parse(gone.getDataUri()).getPath()).delete();
        List<Track> listed = mixSource().getLocalTracks(0).getResultList();
        assertEquals(1, listed.size());
        assertEquals("Second Set", listed.get(0).getTrackName());
        // The row went with the file.
        assertEquals(1, mixSource().getLocalTracks(0).getResultList().size());
    }

    @Test
    public void aMixTheServiceCannotTakeIsReportedAndStaysUnpublished() throws Exception {
        settings.set("renvoza.mixes.url", "http://127.0.0.1:9/v1");
        RenvozaMix mix = startAndRecord(LocalServer.wav(1));

        new MixUploadHandler(context, false, 1, mix).start();
        ServerSettings.await(() -> "Upload failed".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(((RenvozaMix) mixSource().getLocalTracks(0).getResultList().get(0)).getServerMixId());
    }
}
