/*
 * Immutable message that carries a new PlaybackState, how many pending operations it acknowledges,
 * and whether the position jumped and with what reason code.
 */
package player;

/**
 * A new playback state, its acknowledgements and its discontinuity.
 */
public final class PlaybackStateUpdate {
    public final PlaybackState state;
    public final int operationAcks;
    public final boolean hasDiscontinuity;
    public final int discontinuityReason;

    public PlaybackStateUpdate(PlaybackState state, int operationAcks, boolean hasDiscontinuity, int discontinuityReason) {
        this.state = state;
        this.operationAcks = operationAcks;
        this.hasDiscontinuity = hasDiscontinuity;
        this.discontinuityReason = discontinuityReason;
    }
}
