/*
 * Walks through three jobs under Robolectric: starting call audio and switching to speakerphone,
 * watching the network type through a connectivity broadcast, and applying a playback update that
 * reports a position discontinuity. Each step prints what comes back instead of asserting.
 */
package com.valsaza.webrtc;

import analytics.EventCollector;
import android.app.Application;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import com.valsaza.webrtc.audio.*;
import common.*;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import player.*;
import source.PeriodId;
import util.NetworkTypeListener;

/**
 * Does what a caller does: runs a few jobs and prints what comes back.
 */
@RunWith(RobolectricTestRunner.class)
public class Example implements PlayerListener {
    @Test
    public void run() {
        Application context = RuntimeEnvironment.getApplication();
        AudioSwitchManager manager = new AudioSwitchManager(context);
        // Task 0 starts and activates the switch, and task 2 then selects speakerphone.
        new AudioSwitchTask(manager, 0).run();
        new AudioSwitchTask(manager, 2).run();
        System.out.println("Audio output: " + manager.audioSwitch.getSelectedAudioDevice());

        new DispatchTask(7, (NetworkTypeListener) type -> System.out.println("Network type: " + type), context).run();
        // The receiver registered by kind 7 handles this broadcast only once the main looper is
        // idled below.
        context.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        Shadows.shadowOf(Looper.getMainLooper()).idle();

        PlayerImpl player = new PlayerImpl(new EventCollector(), new PlaybackState(new PlaylistTimeline(), new PeriodId("none", -1), 0, 0));
        // One holder for the update's single child timeline; TasksTest shows each holder receiving
        // the child at its index.
        player.sourceHolders.add(new SourceHolder());
        player.listeners.listeners.add(this);
        // The period starts 500000 us into its window. As in TasksTest.appliesAPlaybackUpdate,
        // that offset is added to the 2000000 us discontinuity, so the printed position is
        // 2500000.
        PlaybackTimeline timeline = new PlaylistTimeline(new PlaybackTimeline(new Object[] {"period"}, new long[] {500_000}));
        new DispatchTask(16, player, new PlaybackStateUpdate(new PlaybackState(timeline, new PeriodId("period", -1), 0, 2_000_000), 0, true, 1)).run();
    }

    @Override
    public void onPositionDiscontinuity(int reason, long positionUs, int index) {
        System.out.println("Discontinuity: " + positionUs + " us in window " + index);
    }

    @Override
    public void onTimelineChanged(PlaybackTimeline timeline, int reason) {
    }

    @Override
    public void onVideoSizeChanged(VideoDimensions videoSize) {
    }
}
