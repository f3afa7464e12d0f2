/*
 * Runs one AudioSwitchManager operation chosen by the action code given at construction, so a
 * manager call can be queued as a Runnable.
 */
package com.valsaza.webrtc.audio;

public final class AudioSwitchTask implements Runnable {
    public final int action;
    public final AudioSwitchManager audioSwitchManager;

    public AudioSwitchTask(AudioSwitchManager audioSwitchManager, int action) {
        this.action = action;
        this.audioSwitchManager = audioSwitchManager;
    }

    @Override
    public final void run() {
        // Codes 0 to 3 select start, stop, speakerphone on and speakerphone off; any other value,
        // including a negative one, selects the Bluetooth preference handler.
        switch (action) {
            case 0:
                AudioSwitchManager.handleStart(audioSwitchManager);
                return;
            case 1:
                AudioSwitchManager.handleStop(audioSwitchManager);
                return;
            case 2:
                AudioSwitchManager.handleEnableSpeakerphone(audioSwitchManager);
                return;
            case 3:
                AudioSwitchManager.handleDisableSpeakerphone(audioSwitchManager);
                return;
            default:
                AudioSwitchManager.handlePreferBluetooth(audioSwitchManager);
                return;
        }
    }
}
