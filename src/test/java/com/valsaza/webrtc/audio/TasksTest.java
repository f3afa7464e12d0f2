/*
 * Robolectric tests that run DispatchTask and AudioSwitchTask kinds against small real objects,
 * record what arrives in the got list, and assert its exact contents and order. The class is
 * itself the player listener and the analytics listener, so both kinds of event land in got as
 * strings built from their arguments. Each test gets a fresh instance, so the player, got and the
 * timeline first start clean.
 */
package com.valsaza.webrtc.audio;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import analytics.*;
import android.Manifest;
import android.bluetooth.*;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.media.*;
import android.media.metrics.*;
import android.net.*;
import android.os.*;
import android.telephony.*;
import audiocompat.AudioManagerHolder;
import audiooutput.*;
import com.twilio.audioswitch.AudioDevice;
import com.valsaza.webrtc.utils.*;
import common.*;
import frames.*;
import holder.ObjectHolder;
import java.io.File;
import java.nio.file.Files;
import java.util.*;
import java.util.concurrent.*;
import java.util.concurrent.atomic.AtomicBoolean;
import media.*;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.*;
import org.robolectric.util.ReflectionHelpers;
import player.*;
import playlist.*;
import receiver.ActionReceiver;
import routing.RoutingMonitor;
import source.*;
import state.StateHolder;
import stream.StreamInfo;
import util.*;
import video.*;
import widget.TypefaceTarget;

@RunWith(RobolectricTestRunner.class)
public class TasksTest implements PlayerListener, AnalyticsListener {
    private final android.app.Application context = RuntimeEnvironment.getApplication();
    private final List<Object> got = new ArrayList<>();
    /**
     * Window 0 holds period a at offset 0 and window 1 holds period b at 500000 us. The player
     * starts on a at 1000000 us.
     */
    private final PlaylistTimeline first = new PlaylistTimeline(new PlaybackTimeline(new Object[] {"a"}, new long[] {0}),
            new PlaybackTimeline(new Object[] {"b"}, new long[] {500_000}));
    private final PlayerImpl player = new PlayerImpl(new EventCollector(), new PlaybackState(first, new PeriodId("a", -1), 1_000_000, 0));
    private final RendererEvents events = new RendererEvents(new ComponentListener(player));
    private final AudioManager audio = context.getSystemService(AudioManager.class);

    {
        // Registers this test as player listener and analytics listener before each test body
        // runs.
        player.listeners.listeners.add(this);
        player.analytics.listeners.add(this);
    }

    @Override
    public void onVideoSizeChanged(VideoDimensions videoSize) {
        // Records the size only if the player stored it before notifying; otherwise it records a
        // marker string that fails the assertion.
        got.add(player.videoSize == videoSize ? videoSize : "size not stored");
    }

    @Override
    public void onTimelineChanged(PlaybackTimeline timeline, int reason) {
        got.add(timeline);
    }

    @Override
    public void onPositionDiscontinuity(int reason, long positionUs, int index) {
        got.add(reason + " " + positionUs + " " + index);
    }

    @Override
    public void onEvent(EventTime eventTime, int eventId, Object event) {
        // Records the id, the period uid and whether the video format was already set when the
        // event was sent, so the order of storing and reporting is checked.
        got.add(eventId + " " + eventTime.periodId.uid + " " + (player.videoFormat != null));
    }

    private static void idle() {
        // Posted work and broadcasts run only when the paused main looper is idled.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private AudioSwitchManager startedManager(boolean bluetooth) {
        // The telephony feature lets the switch offer an earpiece. With bluetooth, a shadow
        // headset proxy with one connected device adds a Bluetooth headset.
        shadowOf(context.getPackageManager()).setSystemFeature(PackageManager.FEATURE_TELEPHONY, true);
        if (bluetooth) {
            shadowOf(context).grantPermissions(Manifest.permission.BLUETOOTH, Manifest.permission.BLUETOOTH_CONNECT);
            BluetoothHeadset headset = Shadow.newInstanceOf(BluetoothHeadset.class);
            shadowOf(headset).addConnectedDevice(ShadowBluetoothDevice.newInstance("00:11:22:33:44:55"));
            shadowOf(context.getSystemService(BluetoothManager.class).getAdapter()).setProfileProxy(BluetoothProfile.HEADSET, headset);
        }
        AudioSwitchManager manager = new AudioSwitchManager(context);
        new AudioSwitchTask(manager, 0).run();
        idle();
        return manager;
    }

    @Test
    public void startAndStopCallAudio() {
        AudioSwitchManager manager = startedManager(false);
        // Activation puts the platform into communication mode; task 1 stops the switch and
        // returns the mode to normal.
        assertEquals(AudioManager.MODE_IN_COMMUNICATION, audio.getMode());
        new AudioSwitchTask(manager, 1).run();
        assertEquals(AudioManager.MODE_NORMAL, audio.getMode());
    }

    @Test
    public void speakerphoneOnAndOff() {
        AudioSwitchManager manager = startedManager(false);
        // Task 2 turns speakerphone on. Task 3 turns it off by picking the first non-speaker
        // device, here the earpiece.
        new AudioSwitchTask(manager, 2).run();
        assertTrue(manager.audioSwitch.getSelectedAudioDevice() instanceof AudioDevice.Speakerphone);
        assertTrue(audio.isSpeakerphoneOn());
        new AudioSwitchTask(manager, 3).run();
        assertTrue(manager.audioSwitch.getSelectedAudioDevice() instanceof AudioDevice.Earpiece);
        assertFalse(audio.isSpeakerphoneOn());
    }

    @Test
    public void prefersBluetoothElseSpeakerphone() {
        AudioSwitchManager manager = startedManager(false);
        // Task -1 on a switch without a headset ends on speakerphone. With a headset, task 4
        // selects it even after task 2 chose speakerphone.
        new AudioSwitchTask(manager, -1).run();
        assertTrue(manager.audioSwitch.getSelectedAudioDevice() instanceof AudioDevice.Speakerphone);

        manager = startedManager(true);
        new AudioSwitchTask(manager, 2).run();
        new AudioSwitchTask(manager, 4).run();
        assertTrue(manager.audioSwitch.getSelectedAudioDevice() instanceof AudioDevice.BluetoothHeadset);
    }

    @Test
    public void selectsAnOutputByType() {
        AudioSwitchManager manager = startedManager(false);
        new AudioSwitchTask(manager, 2).run();
        // Kind 0 selects the first device of the given class. Asking for an absent wired headset
        // leaves the earpiece selected.
        new DispatchTask(0, manager, AudioDevice.Earpiece.class).run();
        assertTrue(manager.audioSwitch.getSelectedAudioDevice() instanceof AudioDevice.Earpiece);
        new DispatchTask(0, manager, AudioDevice.WiredHeadset.class).run();
        assertTrue(manager.audioSwitch.getSelectedAudioDevice() instanceof AudioDevice.Earpiece);
    }

    @Test
    public void deliversResultsAndEventsOnTheMainThread() throws Exception {
        ValueConsumer receiver = value -> got.add(value + " " + (Looper.myLooper() == Looper.getMainLooper()));
        Thread worker = new Thread(() -> {
            new AnyThreadResult(receiver).send("result");
            new AnyThreadSink(receiver).send("event");
        });
        worker.start();
        // join makes sure both posts are queued before idling, so they arrive in posting order and
        // on the main thread.
        worker.join();
        idle();
        assertEquals(List.of("result true", "event true"), got);
    }

    @Test
    public void handsValuesOn() {
        StreamInfo info = new StreamInfo();
        // Kinds 3, 4 and 22 each hand the value unchanged to the target's single method.
        new DispatchTask(3, (ValueConsumer) got::add, "value").run();
        new DispatchTask(4, (StreamPeriod) got::add, info).run();
        new DispatchTask(22, (TypefaceTarget) got::add, Typeface.DEFAULT).run();
        assertEquals(List.of("value", info, Typeface.DEFAULT), got);
    }

    @Test
    public void storesTheAudioManagerBeforeSignalling() {
        // The signal records the holder's audio manager at the moment it fires, showing that kind
        // 5 stored it before signalling.
        new DispatchTask(5, context, (ReadySignal) () -> got.add(AudioManagerHolder.audioManager)).run();
        assertEquals(List.of(audio), got);
    }

    @Test
    public void updatesSharedStateOnItsLooperUnlessItIsDead() throws Exception {
        HandlerThread thread = new HandlerThread("state");
        thread.start();
        StateHolder holder = new StateHolder(1, new LoopHandler(new Handler(thread.getLooper())),
                value -> got.add(value + " on " + Thread.currentThread().getName()));
        StateTransform increment = value -> (Integer) value + 1;
        // Kind 6 applies the transform to the holder's value and posts the listener call to the
        // holder's looper, which the idle below runs on the thread named state.
        new DispatchTask(6, holder, increment).run();
        shadowOf(thread.getLooper()).idle();
        thread.quit();
        thread.join();
        // Once the looper has quit, the transform still applies and the value becomes 3, but no
        // second publish is delivered.
        new DispatchTask(6, holder, increment).run();
        assertEquals(3, holder.value);
        assertEquals(List.of("2 on state"), got);
    }

    private static NetworkInfo network(int type, int subtype) {
        return ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, subtype, true, NetworkInfo.State.CONNECTED);
    }

    private Object networkType(NetworkInfo info) {
        shadowOf(context.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(info);
        // Runs kind 8 for a receiver whose target is the listener, then takes the reported type
        // back off got.
        new DispatchTask(8, new ActionReceiver(1, (NetworkTypeListener) got::add), context).run();
        idle();
        return got.remove(got.size() - 1);
    }

    @Test
    public void watchesTheNetworkType() {
        shadowOf(context.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(network(ConnectivityManager.TYPE_WIFI, 0));
        // Kind 7 registers for connectivity broadcasts. After the broadcast and idling, exactly
        // one report arrives: 2 for Wi-Fi.
        new DispatchTask(7, (NetworkTypeListener) got::add, context).run();
        context.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        idle();
        assertEquals(List.of(2), got);
    }

    @Test
    public void mapsNetworkTypes() {
        // Expected mapping: mobile EDGE 3, UMTS 4, NR 9, Ethernet 7, and 1 when there is no active
        // network.
        assertEquals(3, networkType(network(0, TelephonyManager.NETWORK_TYPE_EDGE)));
        assertEquals(4, networkType(network(0, TelephonyManager.NETWORK_TYPE_UMTS)));
        assertEquals(9, networkType(network(0, TelephonyManager.NETWORK_TYPE_NR)));
        assertEquals(7, networkType(network(ConnectivityManager.TYPE_ETHERNET, 0)));
        assertEquals(1, networkType(null));
        ShadowTelephonyManager telephony = shadowOf(context.getSystemService(TelephonyManager.class));
        // For LTE the result follows the display info override: none gives 5 and NR non-standalone
        // gives 10, as NetworkTypeResolver decides.
        for (int overrideType : new int[] {TelephonyDisplayInfo.OVERRIDE_NETWORK_TYPE_NONE, TelephonyDisplayInfo.OVERRIDE_NETWORK_TYPE_NR_NSA}) {
            telephony.setTelephonyDisplayInfo(ShadowTelephonyManager.createTelephonyDisplayInfo(TelephonyManager.NETWORK_TYPE_LTE, overrideType));
            got.add(networkType(network(0, TelephonyManager.NETWORK_TYPE_LTE)));
        }
        assertEquals(List.of(5, 10), got);
    }

    @Test
    public void releasesTheWakeLockOnANewThread() throws Exception {
        PowerManager.WakeLock wakeLock = context.getSystemService(PowerManager.class).newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "test");
        wakeLock.acquire();
        ObjectHolder holder = new ObjectHolder(wakeLock);
        // The release runs on another thread. While this block holds the holder's monitor the lock
        // stays held; afterwards the loop waits up to 500 times 10 ms, five seconds, for the
        // release.
        synchronized (holder) {
            new DispatchTask(9, new WakeLockController(holder), new AtomicBoolean(true)).run();
            assertTrue(wakeLock.isHeld());
        }
        for (int i = 0; i < 500 && wakeLock.isHeld(); i++) {
            Thread.sleep(10);
        }
        assertFalse(wakeLock.isHeld());
    }

    @Test
    public void clearedFlagStartsNoThreadAndNoHolderThrows() {
        ObjectHolder holder = new ObjectHolder(null);
        int threads = Thread.activeCount();
        synchronized (holder) {
            // With the flag false no thread starts and the thread count is unchanged. With a null
            // holder and the flag true, kind 9 throws NullPointerException.
            new DispatchTask(9, new WakeLockController(holder), new AtomicBoolean(false)).run();
            assertEquals(threads, Thread.activeCount());
        }
        assertThrows(NullPointerException.class, () -> new DispatchTask(9, new WakeLockController(null), new AtomicBoolean(true)).run());
    }

    @Test
    public void passesTheVideoSizeToTheOutput() {
        VideoDimensions size = new VideoDimensions();
        new DispatchTask(11, new ObjectHolder(new VideoOutputBridge(got::add)), size).run();
        assertEquals(List.of(size), got);
    }

    @Test
    public void attachesDecoderCounters() {
        CounterUpdate video = new CounterUpdate();
        CounterUpdate audio = new CounterUpdate();
        // Kinds 12 and 23 route video and audio counter updates through the component listener
        // into the player's two targets.
        new DispatchTask(12, events, video).run();
        new DispatchTask(23, events, audio).run();
        assertSame(video, player.videoCounterTarget.value);
        assertSame(audio, player.audioCounterTarget.value);
    }

    @Test
    public void storesAndSendsTheVideoSize() {
        VideoDimensions size = new VideoDimensions();
        new DispatchTask(13, events, size).run();
        assertEquals(List.of(size), got);
    }

    @Test
    public void reportsVideoFormatAndDecodersGone() {
        player.analytics.periodTracker.readingPeriodId = new PeriodId("reading", -1);
        player.analytics.periodTracker.playingPeriodId = new PeriodId("playing", -1);
        // The format event carries the reading period and the two decoder-stats events carry the
        // playing period. The last event sees the video format cleared, so it records false.
        new DispatchTask(events, new TrackFormat(), null).run();
        new DispatchTask(15, events, new DecoderStats()).run();
        new DispatchTask(24, events, new DecoderStats()).run();
        assertEquals(List.of("1017 reading true", "1020 playing true", "1013 playing false"), got);
    }

    private void update(int acks, PlaybackTimeline timeline, PeriodId periodId, long discontinuityPositionUs) {
        new DispatchTask(16, player, new PlaybackStateUpdate(new PlaybackState(timeline, periodId, 0, discontinuityPositionUs), acks, true, 2)).run();
    }

    @Test
    public void appliesAPlaybackUpdate() {
        player.sourceHolders.addAll(List.of(new SourceHolder(), new SourceHolder()));
        PlaylistTimeline timeline = new PlaylistTimeline(first.timelines);
        // The new timeline object is reported first. Then comes position 2500000, which is 2000000
        // plus b's 500000 offset, with index 0, the window before the update. Holder 1 receives
        // child timeline 1.
        update(0, timeline, new PeriodId("b", -1), 2_000_000);
        assertSame(timeline.timelines[1], player.sourceHolders.get(1).timeline);
        assertEquals(List.of(timeline, "2 2500000 0"), got);
    }

    @Test
    public void playbackUpdateRules() {
        PlaybackState initial = player.playbackState;
        // With two acks pending, an update that acknowledges one is not applied. The next update,
        // made while there are no source holders, throws IllegalStateException.
        player.pendingOperationAcks = 2;
        update(1, first, new PeriodId("b", -1), 0);
        assertSame(initial, player.playbackState);
        assertThrows(IllegalStateException.class, () -> update(1, first, new PeriodId("b", -1), 0));

        player.sourceHolders.addAll(List.of(new SourceHolder(), new SourceHolder()));
        // Returning to a at the position already held reports nothing. The ad period b at 2000000
        // us reports that value without b's window offset, with index 0.
        update(0, first, new PeriodId("a", -1), 1_000_000);
        update(0, first, new PeriodId("b", 0), 2_000_000);

        PlaybackTimeline empty = new PlaylistTimeline();
        player.maskingIndex = 3;
        player.maskingPositionMs = 9;
        // Moving to an empty timeline reports it, then position 7 with index 1, b's window. The
        // masking index and position are reset.
        update(0, empty, new PeriodId("c", -1), 7);
        assertEquals(List.of("2 2000000 0", empty, "2 7 1"), got);
        assertEquals(-1, player.maskingIndex);
        assertEquals(0, player.maskingPositionMs);
    }

    @Test
    public void reportsMediaMetrics() {
        MediaMetricsManager manager = context.getSystemService(MediaMetricsManager.class);
        // Replaces the metrics manager's service with a proxy that records each method name called
        // on it.
        ReflectionHelpers.setField(manager, "mService", java.lang.reflect.Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[] {IMediaMetricsManager.class}, (proxy, method, args) -> {
                    got.add(method.getName());
                    return null;
                }));
        MetricsReporter reporter = new MetricsReporter(manager.createPlaybackSession());
        // Kinds 17 to 21 each reach the one matching PlaybackSession report method, in this order.
        new DispatchTask(17, reporter, new TrackChangeEvent.Builder(TrackChangeEvent.TRACK_TYPE_AUDIO).build()).run();
        new DispatchTask(18, reporter, new NetworkEvent.Builder().build()).run();
        new DispatchTask(19, reporter, new PlaybackErrorEvent.Builder().setException(new Exception()).build()).run();
        new DispatchTask(20, reporter, new PlaybackMetrics.Builder().build()).run();
        new DispatchTask(21, reporter, new PlaybackStateEvent.Builder().build()).run();
        assertEquals(List.of("reportTrackChangeEvent", "reportNetworkEvent", "reportPlaybackErrorEvent", "reportPlaybackMetrics",
                "reportPlaybackStateEvent"), got);
    }

    @Test
    public void routingChangeGivesCapabilitiesOnce() {
        AudioTrack track = new AudioTrack.Builder().setBufferSizeInBytes(4096).build();
        OutputSink sink = new OutputSink();
        sink.capabilitiesReceiver = new CapabilitiesReceiver(context, null, got::add);
        RoutingMonitor monitor = new RoutingMonitor(track, new Reference(sink));
        ShadowAudioTrack.setRoutedDevice(AudioDeviceInfoBuilder.newBuilder().setProfiles(List.of(AudioProfileBuilder.newBuilder()
                .setFormat(AudioFormat.ENCODING_AC3).setChannelMasks(new int[] {AudioFormat.CHANNEL_OUT_5POINT1, AudioFormat.CHANNEL_OUT_STEREO}).build())).build());
        // After the routed device is set and the looper idled, one capabilities value has arrived.
        idle();
        OutputCapabilities capabilities = (OutputCapabilities) got.remove(0);
        // A further routing callback, followed by clearing the routed device, delivers nothing
        // more.
        monitor.callback.onRoutingChanged(track);
        ShadowAudioTrack.setRoutedDevice(null);
        idle();
        assertTrue(got.isEmpty());
        assertArrayEquals(new int[] {AudioFormat.ENCODING_AC3}, capabilities.encodings);
        assertEquals(6, capabilities.maxChannelCount);
    }

    @Test
    public void reloadsAPlaylist() throws Exception {
        // The temporary file gives a successful load; the same path with .missing appended gives a
        // failing one.
        File file = File.createTempFile("playlist", ".m3u8");
        file.deleteOnExit();
        Files.writeString(file.toPath(), "#EXTM3U\n");
        PlaylistTracker tracker = new PlaylistTracker();
        SegmentTask task = new SegmentTask(new Reference(new PlaylistSession(tracker)));
        for (Uri uri : List.of(Uri.fromFile(file), Uri.fromFile(new File(file + ".missing")))) {
            tracker.bundles.put(uri, new PlaylistBundle(uri, new Handler(Looper.getMainLooper())));
            // Kind 27 loads the bundle for the segment's URI. After the posted load runs, the
            // pending flag is clear, and either the text or a FileNotFoundException is stored.
            new DispatchTask(27, task, new Segment(uri)).run();
            idle();
            assertFalse(tracker.bundles.get(uri).loadPending);
            got.add(tracker.bundles.get(uri).playlist);
            got.add(tracker.bundles.get(uri).loadError instanceof java.io.FileNotFoundException);
        }
        assertEquals(Arrays.asList("#EXTM3U\n", false, null, true), got);
    }

    @Test
    public void runsUnderTheFrameLockOnItsThread() {
        FrameLock frameLock = new FrameLock() {
            @Override
            public void prepare() {
                got.add("prepare " + Thread.holdsLock(lock));
            }
        };
        FrameTask task = new FrameTask(new ThreadChecker(), frameLock);
        LockedAction action = () -> got.add("action " + Thread.holdsLock(frameLock.lock));
        // Kind 99 prepares and then runs the action inside the frame lock on the creating thread.
        // On an executor thread the thread check throws IllegalStateException, which the future
        // reports as the cause, and nothing is recorded.
        new DispatchTask(99, task, action).run();
        Future<?> offThread = Executors.newSingleThreadExecutor().submit(new DispatchTask(-1, task, action));
        assertTrue(assertThrows(ExecutionException.class, offThread::get).getCause() instanceof IllegalStateException);
        assertEquals(List.of("prepare true", "action true"), got);
    }
}
