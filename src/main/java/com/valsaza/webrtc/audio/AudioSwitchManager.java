/*
 * Controls call audio routing through one AudioSwitch. handleStart starts the switch with a
 * listener that ignores device-list updates, then activates it; handleStop stops it. The selection
 * helpers walk the available devices in the order the switch lists them and select the first
 * match. When nothing matches they do nothing, so the current selection stays.
 * handlePreferBluetooth tries a Bluetooth headset and falls back to speakerphone when none ends up
 * selected.
 */
package com.valsaza.webrtc.audio;

import android.content.Context;

import com.twilio.audioswitch.AudioDevice;
import com.twilio.audioswitch.AudioSwitch;

import kotlin.Unit;

/**
 * Routes call audio through an AudioSwitch, for AudioSwitchTask and DispatchTask.
 */
public final class AudioSwitchManager {
    public final AudioSwitch audioSwitch;

    public AudioSwitchManager(Context context) {
        this.audioSwitch = new AudioSwitch(context);
    }

    static void handleStart(AudioSwitchManager manager) {
        // start must come before activate. The lambda returns Unit.INSTANCE because the callback
        // is a Kotlin function.
        manager.audioSwitch.start((devices, selected) -> Unit.INSTANCE);
        manager.audioSwitch.activate();
    }

    static void handleStop(AudioSwitchManager manager) {
        manager.audioSwitch.stop();
    }

    static void handleSelectAudioOutput(AudioSwitchManager manager, Class type) {
        for (AudioDevice device : manager.audioSwitch.getAvailableAudioDevices()) {
            if (type.isInstance(device)) {
                manager.audioSwitch.selectDevice(device);
                return;
            }
        }
    }

    static void handleEnableSpeakerphone(AudioSwitchManager manager) {
        handleSelectAudioOutput(manager, AudioDevice.Speakerphone.class);
    }

    static void handleDisableSpeakerphone(AudioSwitchManager manager) {
        for (AudioDevice device : manager.audioSwitch.getAvailableAudioDevices()) {
            if (!(device instanceof AudioDevice.Speakerphone)) {
                manager.audioSwitch.selectDevice(device);
                return;
            }
        }
    }

    static void handlePreferBluetooth(AudioSwitchManager manager) {
        handleSelectAudioOutput(manager, AudioDevice.BluetoothHeadset.class);
        if (!(manager.audioSwitch.getSelectedAudioDevice() instanceof AudioDevice.BluetoothHeadset)) {
            handleEnableSpeakerphone(manager);
        }
    }
}
