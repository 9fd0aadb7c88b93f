/*
 * Stores and loads MusicData rows through one Room database shared by every instance of this
 * class. The constructor builds that database, named "music_data", the first time it is needed,
 * then starts a LoadTask that reads every row on a background thread. When the read finishes, the
 * LoadTask unwraps its MusicDataBinding, stores the rows in items and calls the LoadedListener.
 * ClearTask, DeleteTask and InsertTask run the DAO's clear, delete and insert on a background
 * thread against the same database. items stays null until the load completes, so code should read
 * it only after onLoaded.
 */
package com.garvezo.mp3.song.music.alarm.picker;

import android.content.Context;
import android.os.AsyncTask;

import app.alarm.musicpicker.MusicData;
import app.alarm.musicpicker.MusicDataBinding;

import androidx.room.Room;
import androidx.room.RoomDatabase;

import java.util.List;

public class MusicDataPersistence {

    public static abstract class MusicPickerRoomDatabase extends RoomDatabase {
        /**
         * Process-wide database, written only inside the constructor's lock and reused by every
         * later MusicDataPersistence.
         */
        public static MusicPickerRoomDatabase instance;

        public abstract MusicDataDao getMusicDataDao();
    }

    public final MusicPickerRoomDatabase database;
    /**
     * Null until LoadTask.onPostExecute assigns the loaded list.
     */
    public       List<MusicData>         items;

    public MusicDataPersistence(Context context, final LoadedListener listener) {

        // Double-checked creation of the shared database instance
        if (MusicPickerRoomDatabase.instance == null) {
            synchronized (MusicPickerRoomDatabase.class) {
                // Checked again under the lock because another thread may have built the instance
                // while this one was waiting.
                if (MusicPickerRoomDatabase.instance == null) {
                    // The database is built from the application context, so the shared instance
                    // does not keep a reference to the caller's context.
                    MusicPickerRoomDatabase.instance = Room.databaseBuilder(context.getApplicationContext(),
                            MusicPickerRoomDatabase.class, "music_data")
                            .build();
                }
            }
        }

        database = MusicPickerRoomDatabase.instance;

        // Loading starts as soon as the object exists; the binding carries this object and the
        // listener to onPostExecute on the main thread.
        new LoadTask(database, new MusicDataBinding(this, listener)).execute();

    }

    /**
     * Empties the MusicData table off the main thread; the optional callback runs on the main
     * thread only after the clear has finished.
     */
    public static class ClearTask extends AsyncTask<Void, Void, Void> {
        public interface ClearCallback {
            void onComplete();
        }

        public final MusicPickerRoomDatabase database;
        public final ClearCallback           callback;

        public ClearTask(MusicPickerRoomDatabase database, ClearCallback callback) {
            this.database = database;
            this.callback = callback;
        }

        @Override
        public Void doInBackground(Void... voids) {
            database.getMusicDataDao().clear();
            return null;
        }

        @Override
        public void onPostExecute(Void aVoid) {
            if (callback != null) {
                callback.onComplete();
            }
        }
    }

    public static class DeleteTask extends AsyncTask<MusicData, Void, Void> {

        public final MusicPickerRoomDatabase database;

        public DeleteTask(MusicPickerRoomDatabase database) {
            this.database = database;
        }

        @Override
        public Void doInBackground(MusicData... musicData) {
            // Deletes each argument separately and in order; with no arguments the loop does
            // nothing.
            for (int i = 0, s = musicData.length; i < s; ++i) {
                database.getMusicDataDao().delete(musicData[i]);
            }
            return null;
        }
    }

    public static class InsertTask extends AsyncTask<MusicData, Void, Void> {

        public final MusicPickerRoomDatabase database;

        public InsertTask(MusicPickerRoomDatabase database) {
            this.database = database;
        }

        @Override
        public Void doInBackground(MusicData... musicData) {

            // Inserts each argument separately and in order; with no arguments the loop does
            // nothing.
            for (int i = 0, s = musicData.length; i < s; ++i) {
                database.getMusicDataDao().insert(musicData[i]);
            }

            return null;
        }
    }

    public static class LoadTask extends AsyncTask<Void, Void, List<MusicData>> {

        /**
         * Declares no methods; onPostExecute casts the callback to MusicDataBinding, so callers
         * must pass a MusicDataBinding.
         */
        public interface LoadCallback {

        }

        public LoadCallback            callback;
        public MusicPickerRoomDatabase database;

        public LoadTask(MusicPickerRoomDatabase database, LoadCallback callback) {
            this.callback = callback;
            this.database = database;
        }

        @Override
        public List<MusicData> doInBackground(Void... voids) {
            return database.getMusicDataDao().getAll();
        }

        @Override
        public void onPostExecute(List<MusicData> musicData) {
            if (callback != null) {
                MusicDataBinding binding = (MusicDataBinding) callback;
                MusicDataPersistence persistence = binding.persistence;
                final LoadedListener listener = binding.listener;
                // items is set before onLoaded runs, so the listener can read the loaded list.
                persistence.items = musicData;
                if (listener != null) {
                    listener.onLoaded();
                }
            }
        }
    }


    /**
     * Data access methods that the background tasks call on the shared database.
     */
    public interface MusicDataDao {

        List<MusicData> getAll();

        void delete(MusicData musicData);

        void insert(MusicData musicData);

        void clear();
    }


    public interface LoadedListener {
        void onLoaded();
    }
}
