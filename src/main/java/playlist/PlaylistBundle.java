/*
 * Holds one playlist's URI, load state and result. load posts DispatchTask kind 28 to the handler
 * only while no load is pending, so repeated calls before that task runs queue a single load.
 * loadUri reads the whole stream as UTF-8 into playlist. On an IOException it records the error
 * and leaves playlist as it was.
 */
package playlist;

import android.net.Uri;
import android.os.Handler;

import com.valsaza.webrtc.audio.DispatchTask;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * Loads the text of one playlist on its handler.
 */
public final class PlaylistBundle {
    public final Uri playlistUri;
    public final Handler handler;
    public boolean loadPending;
    public String playlist;
    public IOException loadError;

    public PlaylistBundle(Uri playlistUri, Handler handler) {
        this.playlistUri = playlistUri;
        this.handler = handler;
    }

    public void load(boolean allowRetry) {
        if (!loadPending) {
            loadPending = true;
            handler.post(new DispatchTask(28, this, playlistUri));
        }
    }

    public void loadUri(Uri uri) {
        try (InputStream in = new URL(uri.toString()).openStream()) {
            playlist = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        } catch (IOException e) {
            loadError = e;
        }
    }
}
