package media;

import playlist.PlaylistTracker;

/**
 * A session that loads playlists through its tracker.
 */
public final class PlaylistSession {
    public final PlaylistTracker tracker;

    public PlaylistSession(PlaylistTracker tracker) {
        this.tracker = tracker;
    }
}
