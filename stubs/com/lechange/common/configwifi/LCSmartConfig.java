// Stands in for the maker's smart-config library (com.lechange.common.configwifi), which no
// registry serves. A device hears the Wi-Fi credentials from the phone's radio and speaker; here
// the stand-in keeps the running configuration and writes the sound-pairing audio file, in which
// each byte of the credentials is one short tone, but sends nothing over the air.
package com.lechange.common.configwifi;

import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;

/**
 * Sends a Wi-Fi network's name and password to a device that is waiting to be configured.
 */
public class LCSmartConfig {

    /** Which ways of sending are used. */
    public enum ConfigType {
        LCConfigWifi_Type_ALL
    }

    private static final int TONE_MILLIS = 40;

    private static String configuringSerial;

    /**
     * Starts sending the credentials for the device with this serial. With makeWave the
     * sound-pairing audio is written to wavePath as a 16-bit PCM WAV file of the given sample rate
     * and channel count.
     */
    public static synchronized void startConfig(String deviceSerial, String ssid, String password, String security,
                                                ConfigType type, String wavePath, boolean makeWave,
                                                int sampleRate, int channels) {
        configuringSerial = deviceSerial;
        if (makeWave && wavePath != null) {
            String payload = deviceSerial + "\n" + ssid + "\n" + password + "\n" + security;
            try {
                writeWave(wavePath, payload.getBytes(StandardCharsets.UTF_8), sampleRate, channels);
            } catch (IOException e) {
                // No audio file: the device can still be reached by the other ways of sending.
            }
        }
    }

    public static synchronized void stopConfig() {
        configuringSerial = null;
    }

    private static void writeWave(String path, byte[] payload, int sampleRate, int channels) throws IOException {
        int samplesPerTone = sampleRate * TONE_MILLIS / 1000;
        int dataBytes = payload.length * samplesPerTone * channels * 2;
        ByteBuffer wave = ByteBuffer.allocate(44 + dataBytes).order(ByteOrder.LITTLE_ENDIAN);
        wave.put("RIFF".getBytes(StandardCharsets.US_ASCII)).putInt(36 + dataBytes)
                .put("WAVE".getBytes(StandardCharsets.US_ASCII))
                .put("fmt ".getBytes(StandardCharsets.US_ASCII)).putInt(16).putShort((short) 1)
                .putShort((short) channels).putInt(sampleRate).putInt(sampleRate * channels * 2)
                .putShort((short) (channels * 2)).putShort((short) 16)
                .put("data".getBytes(StandardCharsets.US_ASCII)).putInt(dataBytes);
        for (byte b : payload) {
            double frequency = 1000 + 20 * (b & 0xFF);
            for (int i = 0; i < samplesPerTone; i++) {
                short sample = (short) (Math.sin(2 * Math.PI * frequency * i / sampleRate) * 12000);
                for (int c = 0; c < channels; c++) {
                    wave.putShort(sample);
                }
            }
        }
        try (FileOutputStream out = new FileOutputStream(path)) {
            out.write(wave.array());
        }
    }
}
