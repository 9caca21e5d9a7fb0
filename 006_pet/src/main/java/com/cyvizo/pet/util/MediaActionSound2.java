package com.cyvizo.pet.util;

import android.media.MediaActionSound;

/**
 * The camera screens' action sounds, under the name they use: the platform's MediaActionSound
 * (play(2) starts and play(3) stops a recording sound).
 */
public class MediaActionSound2 extends MediaActionSound {
}
