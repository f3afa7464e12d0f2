package video;

import player.ComponentListener;

/**
 * Passes a renderer's events to its component listener.
 */
public final class RendererEvents {
    public final ComponentListener listener;

    public RendererEvents(ComponentListener listener) {
        this.listener = listener;
    }
}
