/*
 * Allows any app to capture audio played with these attributes; setAllowedCapturePolicy exists
 * only from API 29.
 */
package unnamed;

import android.media.AudioAttributes;

/**
 * API 29+ additions to the audio focus attributes.
 */
public final class AudioAttributesHelper {
    public static void configureBuilder(AudioAttributes.Builder builder) {
        builder.setAllowedCapturePolicy(AudioAttributes.ALLOW_CAPTURE_BY_ALL);
    }
}
