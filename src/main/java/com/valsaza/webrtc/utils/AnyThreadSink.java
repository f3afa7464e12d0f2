package com.valsaza.webrtc.utils;

import android.os.Handler;
import android.os.Looper;

import com.valsaza.webrtc.audio.DispatchTask;

import util.ValueConsumer;

/**
 * Hands an event sent from any thread to its receiver on the main thread.
 */
public final class AnyThreadSink {
    public final ValueConsumer receiver;

    public AnyThreadSink(ValueConsumer receiver) {
        this.receiver = receiver;
    }

    public void send(Object event) {
        new Handler(Looper.getMainLooper()).post(new DispatchTask(2, this, event));
    }

    public static void deliverEvent(AnyThreadSink target, Object event) {
        target.receiver.accept(event);
    }
}
