/*
 * Runs one of many small callbacks, chosen by a numeric kind, on whatever thread or handler
 * executes the task. Each branch casts target and argument to the types that kind expects, then
 * does one job: publishing the audio manager, applying a state transform, working out the network
 * type, releasing a wake lock, updating player video, analytics or playback state, reacting to
 * audio routing, loading playlist data, or running an action under a frame lock. Some branches
 * create further tasks: kind 9 starts a thread running kind 10, and kind 25 posts kind 26 to the
 * monitor's handler. A task built with a kind whose types do not match its objects fails with
 * ClassCastException only when run.
 */
package com.valsaza.webrtc.audio;

import analytics.EventAction;
import analytics.EventCollector;
import analytics.EventTime;
import analytics.MetricsReporter;

import android.content.Context;
import android.content.IntentFilter;
import android.graphics.Typeface;
import android.media.AudioDeviceInfo;
import android.media.AudioManager;
import android.media.AudioRouting;
import android.media.metrics.NetworkEvent;
import android.media.metrics.PlaybackErrorEvent;
import android.media.metrics.PlaybackMetrics;
import android.media.metrics.PlaybackStateEvent;
import android.media.metrics.TrackChangeEvent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.PowerManager;
import android.telephony.TelephonyManager;

import audiocompat.AudioManagerHolder;

import audiooutput.CapabilitiesReceiver;
import audiooutput.OutputCapabilities;
import audiooutput.OutputSink;
import audiooutput.RoutingCallback;

import checks.Preconditions;

import com.valsaza.webrtc.utils.AnyThreadResult;
import com.valsaza.webrtc.utils.AnyThreadSink;

import common.PlaybackTimeline;
import common.TimelinePeriod;
import common.TrackFormat;
import common.VideoDimensions;

import events.TimedEvent;

import frames.FrameLock;
import frames.FrameTask;
import frames.LockedAction;

import holder.ObjectHolder;

import java.util.Arrays;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.atomic.AtomicBoolean;

import media.PlaylistSession;
import media.Segment;
import media.SegmentTask;

import player.ComponentListener;
import player.CounterUpdate;
import player.DecoderEvaluation;
import player.DecoderStats;
import player.PlaybackState;
import player.PlaybackStateUpdate;
import player.PlayerImpl;
import player.PlayerSupport;
import player.PlaylistTimeline;
import player.Reference;
import player.StateTransform;
import player.VideoSizeEvent;

import playlist.PlaylistBundle;

import receiver.ActionReceiver;

import routing.RoutingMonitor;

import source.StreamPeriod;

import state.StateHolder;

import stream.StreamInfo;

import util.LoopHandler;
import util.NetworkTypeListener;
import util.NetworkTypeResolver;
import util.ReadySignal;
import util.StatePublisher;
import util.ValueConsumer;
import util.WakeLockController;

import video.RendererEvents;
import video.VideoOutputBridge;

import widget.TypefaceTarget;

public final class DispatchTask implements Runnable {
    /**
     * Values 0 to 28 each have their own branch in run; any other value, including a negative one,
     * runs the frame-lock branch.
     */
    public final int kind;
    /**
     * Target is the object acted on and argument the payload; both are held as Object and are cast
     * only inside run.
     */
    public final Object target;
    public final Object argument;

    /**
     * Builds a kind 14 task, which records the format as the player's video format; the third
     * parameter is not stored.
     */
    public DispatchTask(RendererEvents events, TrackFormat format, DecoderEvaluation unused) {
        this.kind = 14;
        this.target = events;
        this.argument = format;
    }

    @Override
    public final void run() {
        Object arg = this.argument;
        switch (kind) {
            case 0:
                // The argument is cast to Class and passed on together with the manager.
                AudioSwitchManager.handleSelectAudioOutput((AudioSwitchManager) this.target, (Class) arg);
                return;
            case 1:
                AnyThreadResult.deliverResult((AnyThreadResult) this.target, arg);
                return;
            case 2:
                AnyThreadSink.deliverEvent((AnyThreadSink) this.target, arg);
                return;
            case 3:
                ((ValueConsumer) this.target).accept(arg);
                return;
            case 4:
                ((StreamPeriod) this.target).onStreamInfo((StreamInfo) arg);
                return;
            case 5: {
                Context appContext = (Context) this.target;
                ReadySignal readySignal = (ReadySignal) arg;
                // The audio manager is looked up from the context and assigned to the static
                // holder before the signal is raised, so a waiter woken by signal() finds the
                // holder already set.
                AudioManager audioManager = (AudioManager) appContext.getSystemService(Context.AUDIO_SERVICE);
                AudioManagerHolder.audioManager = audioManager;
                readySignal.signal();
                return;
            }
            case 6: {
                StateHolder stateHolder = (StateHolder) this.target;
                // The transform gets the holder's current value, and its result is written back to
                // the holder before being wrapped for publishing.
                Object state = stateHolder.value = ((StateTransform) arg).apply(stateHolder.value);
                StatePublisher publisher = new StatePublisher(stateHolder, state, 1);
                LoopHandler loopHandler = stateHolder.handlerWrapper;
                // The publisher is posted only while the handler's looper thread is alive; once
                // that thread has ended, the new value stays in the holder but is not published.
                if (loopHandler.handler.getLooper().getThread().isAlive()) {
                    loopHandler.post(publisher);
                }
                return;
            }
            case 7: {
                NetworkTypeListener listener = (NetworkTypeListener) this.target;
                Context context = (Context) arg;
                IntentFilter filter = new IntentFilter();
                filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
                // The receiver is built with code 1 around the listener; case 8 later reads the
                // listener back from the receiver's target.
                context.registerReceiver(new ActionReceiver(1, listener), filter);
                return;
            }
            case 8: {
                ActionReceiver receiver = (ActionReceiver) this.target;
                Context context = (Context) arg;
                // This is the listener that case 7 stored in the receiver.
                NetworkTypeListener listener = (NetworkTypeListener) receiver.target;
                // Maps the active network to the listener's network type codes
                int networkType = 0;
                // The type stays 0 when there is no connectivity manager or when
                // getActiveNetworkInfo throws SecurityException.
                ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
                if (connectivityManager != null) {
                    try {
                        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();

                        // A missing or disconnected network yields 1.
                        if (networkInfo != null && networkInfo.isConnected()) {
                            int type = networkInfo.getType();
                            // Mobile networks are coded by subtype: GPRS and EDGE give 3, the
                            // listed UMTS, CDMA, HSPA and related subtypes give 4, LTE gives 5,
                            // IWLAN gives 2, NR gives 9, and any unlisted subtype gives 6.
                            if (type == ConnectivityManager.TYPE_MOBILE
                                    || type == ConnectivityManager.TYPE_MOBILE_DUN
                                    || type == ConnectivityManager.TYPE_MOBILE_HIPRI) {
                                switch (networkInfo.getSubtype()) {
                                    case TelephonyManager.NETWORK_TYPE_GPRS:
                                    case TelephonyManager.NETWORK_TYPE_EDGE:
                                        networkType = 3;
                                        break;
                                    case TelephonyManager.NETWORK_TYPE_UMTS:
                                    case TelephonyManager.NETWORK_TYPE_CDMA:
                                    case TelephonyManager.NETWORK_TYPE_EVDO_0:
                                    case TelephonyManager.NETWORK_TYPE_EVDO_A:
                                    case TelephonyManager.NETWORK_TYPE_1xRTT:
                                    case TelephonyManager.NETWORK_TYPE_HSDPA:
                                    case TelephonyManager.NETWORK_TYPE_HSUPA:
                                    case TelephonyManager.NETWORK_TYPE_HSPA:
                                    case TelephonyManager.NETWORK_TYPE_IDEN:
                                    case TelephonyManager.NETWORK_TYPE_EVDO_B:
                                    case TelephonyManager.NETWORK_TYPE_EHRPD:
                                    case TelephonyManager.NETWORK_TYPE_HSPAP:
                                    case TelephonyManager.NETWORK_TYPE_TD_SCDMA:
                                        networkType = 4;
                                        break;
                                    case TelephonyManager.NETWORK_TYPE_LTE:
                                        networkType = 5;
                                        break;
                                    case TelephonyManager.NETWORK_TYPE_IWLAN:
                                        networkType = 2;
                                        break;
                                    case TelephonyManager.NETWORK_TYPE_NR:
                                        // Below Android Q an NR subtype leaves the type at 0.
                                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) networkType = 9;
                                        break;
                                    default:
                                        networkType = 6;
                                        break;
                                }
                            } else if (type == ConnectivityManager.TYPE_WIFI) {
                                // Wi-Fi shares code 2 with IWLAN, WiMAX shares 5 with LTE,
                                // Ethernet gives 7 and any other connected type gives 8.
                                networkType = 2;
                            } else if (type == ConnectivityManager.TYPE_WIMAX) {
                                networkType = 5;
                            } else if (type == ConnectivityManager.TYPE_ETHERNET) {
                                networkType = 7;
                            } else {
                                networkType = 8;
                            }
                        } else {
                            networkType = 1;
                        }
                    } catch (SecurityException ignored) {
                    }
                }
                // On Android S and later a code of 5 is not sent directly; resolveLte receives the
                // context and listener instead, so a WiMAX network also takes this path.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S && networkType == 5)
                    NetworkTypeResolver.resolveLte(context, listener);
                else listener.onNetworkType(networkType);
                return;
            }
            case 9: {
                WakeLockController controller = (WakeLockController) this.target;
                AtomicBoolean active = (AtomicBoolean) arg;
                ObjectHolder lockHolder = controller.lockHolder;
                // A null holder throws here, before the flag is read.
                Objects.requireNonNull(lockHolder);
                // The release thread is started only if the flag is set at this moment.
                if (active.get()) {
                    // The wake lock is released on a new thread, so the thread running this task
                    // does not do the release.
                    new Thread(new DispatchTask(10, lockHolder, active), "ExoPlayer:WakeLockManager").start();
                }
                return;
            }
            case 10: {
                ObjectHolder lockHolder = (ObjectHolder) this.target;
                AtomicBoolean active = (AtomicBoolean) arg;
                // The flag is read again inside the holder's monitor, because it may have changed
                // between case 9's check and this thread running.
                synchronized (lockHolder) {
                    if (active.get()) {
                        PowerManager.WakeLock wakeLock = (PowerManager.WakeLock) lockHolder.value;
                        if (wakeLock != null) {
                            // If no wake lock is stored in the holder, nothing is released.
                            wakeLock.release();
                        }
                    }
                }
                return;
            }
            case 11: {
                ObjectHolder holder = (ObjectHolder) this.target;
                VideoDimensions videoSize = (VideoDimensions) arg;
                ((VideoOutputBridge) holder.value).listener.onVideoSizeChanged(videoSize);
                return;
            }
            case 12: {
                RendererEvents events = (RendererEvents) this.target;
                CounterUpdate update = (CounterUpdate) arg;
                ComponentListener listener = events.listener;
                // Counters are attached to the player's video counter target; case 23 does the
                // same for the audio target.
                PlayerSupport.attach(listener.player.videoCounterTarget, update);
                return;
            }
            case 13: {
                RendererEvents events = (RendererEvents) this.target;
                VideoDimensions videoSize = (VideoDimensions) arg;

                ComponentListener listener = events.listener;
                PlayerImpl player = listener.player;
                // The size is stored on the player before event 25 is sent, so a listener that
                // reads player.videoSize during the event gets the new size.
                player.videoSize = videoSize;
                player.listeners.sendEvent(25, new VideoSizeEvent(videoSize));

                return;
            }
            case 14: {
                RendererEvents events = (RendererEvents) this.target;
                TrackFormat format = (TrackFormat) arg;

                ComponentListener listener = events.listener;
                PlayerImpl player = listener.player;
                player.videoFormat = format;
                EventCollector collector = player.analytics;
                // The event time comes from readingEventTime, unlike cases 15 and 24, which use
                // the playing period's time.
                collector.send(collector.readingEventTime(), 1017, new EventAction(19));

                return;
            }
            case 15: {
                RendererEvents events = (RendererEvents) this.target;
                DecoderStats stats = (DecoderStats) arg;
                // waits for writers holding the stats lock
                synchronized (stats) {
                }
                ComponentListener listener = events.listener;
                PlayerImpl player = listener.player;
                EventCollector collector = player.analytics;
                // The event time is taken for the period the tracker reports as playing.
                EventTime eventTime = collector.eventTimeFor(collector.periodTracker.playingPeriodId);
                collector.send(eventTime, 1020, new TimedEvent(eventTime, stats, 17));
                // Clearing the video format undoes the assignment made by case 14.
                player.videoFormat = null;
                return;
            }
            case 16: {
                PlayerImpl player = (PlayerImpl) this.target;
                PlaybackStateUpdate update = (PlaybackStateUpdate) arg;
                // Each update acknowledges some pending operations, and its state is applied only
                // when none remain; for example 3 pending minus 2 acknowledged leaves 1 and
                // nothing is applied, and a later update acknowledging 1 reaches 0 and applies its
                // state.
                int remainingAcks = player.pendingOperationAcks - update.operationAcks;
                player.pendingOperationAcks = remainingAcks;
                // A discontinuity is recorded even when the state is not applied yet, and a later
                // update that has one overwrites the reason, so the apply step uses the most
                // recent reason.
                if (update.hasDiscontinuity) {
                    player.pendingDiscontinuityReason = update.discontinuityReason;
                    player.pendingDiscontinuity = true;
                }
                if (remainingAcks == 0) {
                    PlaybackTimeline newTimeline = update.state.timeline;
                    // When the timeline goes from non-empty to empty, the masking index is reset
                    // to -1 and the masking position to 0.
                    if (!player.playbackState.timeline.isEmpty() && newTimeline.isEmpty()) {
                        player.maskingIndex = -1;
                        player.maskingPositionMs = 0L;
                    }
                    if (!newTimeline.isEmpty()) {
                        // A non-empty timeline is cast to PlaylistTimeline; checkState throws
                        // unless it has exactly one child timeline per source holder, and each
                        // holder gets the child at its own index.
                        List<PlaybackTimeline> timelines = Arrays.asList(((PlaylistTimeline) newTimeline).timelines);
                        Preconditions.checkState(timelines.size() == player.sourceHolders.size());
                        for (int index = 0; index < timelines.size(); index++) {
                            player.sourceHolders.get(index).timeline = timelines.get(index);
                        }
                    }
                    boolean pendingDiscontinuity = player.pendingDiscontinuity;
                    // This is Long.MIN_VALUE + 1; it and index -1 are passed unchanged when no
                    // position discontinuity is found.
                    long discontinuityPositionUs = -9223372036854775807L;
                    int discontinuityIndex = -1;
                    boolean positionDiscontinuity = false;
                    if (pendingDiscontinuity) {
                        boolean bothEmpty = update.state.timeline.isEmpty() && player.playbackState.timeline.isEmpty();
                        boolean samePeriod = update.state.periodId.equals(player.playbackState.periodId);
                        boolean samePosition = update.state.discontinuityPositionUs == player.playbackState.positionUs;
                        // A position discontinuity is reported unless both timelines are empty, or
                        // the period is unchanged and the new discontinuity position equals the
                        // current position; for example, the same period at 5000000 us against a
                        // current 4000000 us reports one.
                        if (!bothEmpty && !(samePeriod && samePosition)) {
                            positionDiscontinuity = true;
                        }
                        if (positionDiscontinuity) {
                            // The index is read before the new state is applied, so it is the
                            // player's current index.
                            discontinuityIndex = player.getCurrentIndex();
                            if (!newTimeline.isEmpty() && !update.state.periodId.isAd()) {
                                PlaybackState state = update.state;
                                Object uid = state.periodId.uid;
                                long positionUs = state.discontinuityPositionUs;
                                TimelinePeriod period = player.period;
                                newTimeline.fillPeriod(uid, period);
                                // fillPeriod writes into the player's shared period object, and
                                // its window offset turns the period-relative position into a
                                // window position; for example 2000000 + 10000000 gives 12000000.
                                // Ad periods and empty timelines use the raw position.
                                discontinuityPositionUs = positionUs + period.positionInWindowUs;
                            } else {
                                discontinuityPositionUs = update.state.discontinuityPositionUs;
                            }
                        }
                    }
                    // The pending flag is cleared before the state update, but the reason is left
                    // as it was.
                    player.pendingDiscontinuity = false;
                    player.updatePlaybackState(update.state, 1, positionDiscontinuity, player.pendingDiscontinuityReason, discontinuityPositionUs, discontinuityIndex);
                }
                return;
            }
            case 17:
                // Cases 17 to 21 each pass one metrics event type to the matching static reporter
                // method.
                MetricsReporter.reportTrackChange((MetricsReporter) this.target, (TrackChangeEvent) arg);
                return;
            case 18:
                MetricsReporter.reportNetwork((MetricsReporter) this.target, (NetworkEvent) arg);
                return;
            case 19:
                MetricsReporter.reportPlaybackError((MetricsReporter) this.target, (PlaybackErrorEvent) arg);
                return;
            case 20:
                MetricsReporter.reportPlaybackMetrics((MetricsReporter) this.target, (PlaybackMetrics) arg);
                return;
            case 21:
                MetricsReporter.reportPlaybackState((MetricsReporter) this.target, (PlaybackStateEvent) arg);
                return;
            case 22:
                ((TypefaceTarget) this.target).applyTypeface((Typeface) arg);
                return;
            case 23: {
                RendererEvents events = (RendererEvents) this.target;
                CounterUpdate update = (CounterUpdate) arg;
                ComponentListener listener = events.listener;
                PlayerSupport.attach(listener.player.audioCounterTarget, update);
                return;
            }
            case 24: {
                RendererEvents events = (RendererEvents) this.target;
                DecoderStats stats = (DecoderStats) arg;

                // waits for writers holding the stats lock
                synchronized (stats) {

                }

                ComponentListener listener = events.listener;

                EventCollector collector = listener.player.analytics;
                collector.send(collector.eventTimeFor(collector.periodTracker.playingPeriodId), 1013, new EventAction(17));

                return;
            }
            case 25: {
                RoutingMonitor monitor = (RoutingMonitor) this.target;
                // The routed device can be null, and then nothing is posted; otherwise the device
                // is handed to the monitor's handler as kind 26.
                AudioDeviceInfo routedDevice = ((AudioRouting) arg).getRoutedDevice();
                if (routedDevice != null) {
                    monitor.handler.post(new DispatchTask(26, monitor, routedDevice));
                }
                return;
            }
            case 26: {
                RoutingMonitor monitor = (RoutingMonitor) this.target;
                AudioDeviceInfo audioDeviceInfo = (AudioDeviceInfo) arg;
                RoutingCallback callback = monitor.callback;
                // Without a callback set on the monitor, the routing change is ignored.
                if (callback != null) {
                    Reference sinkHolder = monitor.sinkHolder;
                    CapabilitiesReceiver capabilitiesReceiver = ((OutputSink) sinkHolder.target).capabilitiesReceiver;
                    // Capabilities are recomputed only when the device differs from the one stored
                    // last, and the new device is stored before the change callback runs, so
                    // repeated routing to the same device does nothing.
                    if (capabilitiesReceiver != null && !audioDeviceInfo.equals(capabilitiesReceiver.routedDevice)) {
                        capabilitiesReceiver.routedDevice = audioDeviceInfo;
                        capabilitiesReceiver.onCapabilitiesChanged(OutputCapabilities.forDevice(capabilitiesReceiver.context, capabilitiesReceiver.attributes, audioDeviceInfo));
                    }
                }
                return;
            }
            case 27: {
                SegmentTask task = (SegmentTask) this.target;
                Segment segment = (Segment) arg;
                Reference owner = task.owner;
                Uri uri = segment.uri;
                ((PlaylistSession) owner.target).tracker.bundles.get(uri).load(true);
                return;
            }
            case 28: {
                PlaylistBundle bundle = (PlaylistBundle) this.target;
                Uri uri = (Uri) arg;
                // The pending flag is cleared before the load starts.
                bundle.loadPending = false;
                bundle.loadUri(uri);
                return;
            }
            default: {
                // This branch handles every kind that is not listed above.
                FrameTask task = (FrameTask) this.target;
                LockedAction action = (LockedAction) arg;
                // The checker is verified before the frame lock is taken.
                task.checker.verify();
                FrameLock frameLock = task.frameLock;
                synchronized (frameLock.lock) {
                    // Preparing and running the action both happen while frameLock.lock is held,
                    // so no other code that synchronizes on that lock runs between the two steps.
                    frameLock.prepare();
                    action.run();
                }
                return;
            }
        }
    }

    public DispatchTask(int kind, Object target, Object argument) {
        this.kind = kind;
        this.target = target;
        this.argument = argument;
    }
}
