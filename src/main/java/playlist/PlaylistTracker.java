package playlist;

import android.net.Uri;

import java.util.HashMap;
import java.util.Map;

/**
 * The playlist bundles of a session, by URI.
 */
public final class PlaylistTracker {
    public final Map<Uri, PlaylistBundle> bundles = new HashMap<>();
}
