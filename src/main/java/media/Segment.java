package media;

import android.net.Uri;

/**
 * A media segment at a URI.
 */
public final class Segment {
    public final Uri uri;

    public Segment(Uri uri) {
        this.uri = uri;
    }
}
