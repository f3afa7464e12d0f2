/*
 * For each broadcast, runs DispatchTask kind 8 synchronously with itself and the receiving
 * context. The intent is not passed, so the task sees only kind, target and context.
 */
package receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.valsaza.webrtc.audio.DispatchTask;

/**
 * Runs DispatchTask kind 8 for each broadcast that it receives.
 */
public final class ActionReceiver extends BroadcastReceiver {
    public final int kind;
    public final Object target;

    public ActionReceiver(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        new DispatchTask(8, this, context).run();
    }
}
