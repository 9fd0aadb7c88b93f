/*
 * Implements the LoadTask callback type while carrying the persistence object and LoadedListener
 * it was built with, both fixed at construction.
 */
package app.alarm.musicpicker;

import com.garvezo.mp3.song.music.alarm.picker.MusicDataPersistence;

public final class MusicDataBinding implements MusicDataPersistence.LoadTask.LoadCallback {
    public final MusicDataPersistence persistence;
    public final MusicDataPersistence.LoadedListener listener;

    public MusicDataBinding(final MusicDataPersistence persistence, final MusicDataPersistence.LoadedListener listener) {
        this.persistence = persistence;
        this.listener = listener;
    }
}
