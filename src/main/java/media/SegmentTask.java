package media;

import player.Reference;

/**
 * A task of a playlist session's segment.
 */
public final class SegmentTask {
    public final Reference owner;

    public SegmentTask(Reference owner) {
        this.owner = owner;
    }
}
