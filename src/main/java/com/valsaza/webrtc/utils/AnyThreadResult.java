package com.valsaza.webrtc.utils;

import android.os.Handler;
import android.os.Looper;

import com.valsaza.webrtc.audio.DispatchTask;

import util.ValueConsumer;

/**
 * Hands a result sent from any thread to its receiver on the main thread.
 */
public final class AnyThreadResult {
    public final ValueConsumer receiver;

    public AnyThreadResult(ValueConsumer receiver) {
        this.receiver = receiver;
    }

    public void send(Object result) {
        new Handler(Looper.getMainLooper()).post(new DispatchTask(1, this, result));
    }

    public static void deliverResult(AnyThreadResult target, Object result) {
        target.receiver.accept(result);
    }
}
