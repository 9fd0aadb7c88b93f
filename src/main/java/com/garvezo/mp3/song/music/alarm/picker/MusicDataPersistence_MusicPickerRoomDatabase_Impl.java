/*
 * Room implementation of MusicPickerRoomDatabase at schema version 1, with a single MusicData
 * table. createOpenHelper builds a RoomOpenHelper delegate and hands it to the configured SQLite
 * open helper factory. That delegate creates the tables when the database is first created, checks
 * the table on disk against the expected columns, and passes open events to the registered
 * callbacks. The DAO is created lazily once per database and cached in a volatile field. The
 * invalidation tracker watches only the MusicData table.
 */
package com.garvezo.mp3.song.music.alarm.picker;

import android.content.Context;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import app.alarm.musicpicker.MusicDataDao;

import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

public final class MusicDataPersistence_MusicPickerRoomDatabase_Impl extends MusicDataPersistence.MusicPickerRoomDatabase {
    public volatile MusicDataPersistence.MusicDataDao musicDataDao;

    @Override
    public SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
        // Delegate(1) sets the schema version; the first string passed after the delegate must
        // equal the identity hash that createAllTables writes into room_master_table.
        RoomOpenHelper _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(1) {
            @Override
            public void createAllTables(SupportSQLiteDatabase _db) {
                // id is an autoincrementing primary key; every other column is required TEXT,
                // including duration.
                _db.execSQL("CREATE TABLE IF NOT EXISTS `MusicData` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `name` TEXT NOT NULL, `title` TEXT NOT NULL, `label` TEXT NOT NULL, `uri` TEXT NOT NULL, `duration` TEXT NOT NULL)");
                _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                // INSERT OR REPLACE keeps a single row at that fixed id, so running creation again
                // does not add a second hash row.
                _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'a89e0a5af1d9216ef1659ae0865a875c')");
            }

            @Override
            public void dropAllTables(SupportSQLiteDatabase _db) {
                // Only MusicData is dropped; room_master_table stays in place.
                _db.execSQL("DROP TABLE IF EXISTS `MusicData`");
                if (MusicDataPersistence_MusicPickerRoomDatabase_Impl.this.mCallbacks != null) {
                    int _size = MusicDataPersistence_MusicPickerRoomDatabase_Impl.this.mCallbacks.size();
                    for (int _i = 0; _i < _size; _i++) {
                        Objects.requireNonNull(MusicDataPersistence_MusicPickerRoomDatabase_Impl.this.mCallbacks.get(_i));
                    }
                }
            }

            @Override
            public void onCreate(SupportSQLiteDatabase _db) {
                if (MusicDataPersistence_MusicPickerRoomDatabase_Impl.this.mCallbacks != null) {
                    int _size = MusicDataPersistence_MusicPickerRoomDatabase_Impl.this.mCallbacks.size();
                    for (int _i = 0; _i < _size; _i++) {
                        Objects.requireNonNull(MusicDataPersistence_MusicPickerRoomDatabase_Impl.this.mCallbacks.get(_i));
                    }
                }
            }

            @Override
            public void onOpen(SupportSQLiteDatabase _db) {
                // mDatabase is assigned before the invalidation tracker starts and before
                // callbacks run, so both see the open database.
                MusicDataPersistence_MusicPickerRoomDatabase_Impl.this.mDatabase = _db;
                MusicDataPersistence_MusicPickerRoomDatabase_Impl.this.internalInitInvalidationTracker(_db);
                if (MusicDataPersistence_MusicPickerRoomDatabase_Impl.this.mCallbacks != null) {
                    int _size = MusicDataPersistence_MusicPickerRoomDatabase_Impl.this.mCallbacks.size();
                    for (int _i = 0; _i < _size; _i++) {
                        MusicDataPersistence_MusicPickerRoomDatabase_Impl.this.mCallbacks.get(_i).onOpen(_db);
                    }
                }
            }

            @Override
            public void onPreMigrate(SupportSQLiteDatabase _db) {
            }

            @Override
            public void onPostMigrate(SupportSQLiteDatabase _db) {
                // Removes any FTS sync triggers once a migration has finished.
                DBUtil.dropFtsSyncTriggers(_db);
            }

            @Override
            public RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
                // Expected shape of MusicData; id is primary key position 1, and 0 marks the other
                // columns as outside the key.
                HashMap<String, TableInfo.Column> _columnsMusicData = new HashMap(6);
                _columnsMusicData.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, 1));
                _columnsMusicData.put("name", new TableInfo.Column("name", "TEXT", true, 0, null, 1));
                _columnsMusicData.put("title", new TableInfo.Column("title", "TEXT", true, 0, null, 1));
                _columnsMusicData.put("label", new TableInfo.Column("label", "TEXT", true, 0, null, 1));
                _columnsMusicData.put("uri", new TableInfo.Column("uri", "TEXT", true, 0, null, 1));
                _columnsMusicData.put("duration", new TableInfo.Column("duration", "TEXT", true, 0, null, 1));
                HashSet<TableInfo.ForeignKey> _foreignKeysMusicData = new HashSet(0);
                HashSet<TableInfo.Index> _indicesMusicData = new HashSet(0);
                TableInfo _infoMusicData = new TableInfo("MusicData", _columnsMusicData, _foreignKeysMusicData, _indicesMusicData);
                TableInfo _existingMusicData = TableInfo.read(_db, "MusicData");
                // Equality covers columns, foreign keys and indices, so any difference from the
                // expected table fails validation with both descriptions in the message.
                if (_infoMusicData.equals(_existingMusicData)) {
                    return new RoomOpenHelper.ValidationResult(true, null);
                }
                return new RoomOpenHelper.ValidationResult(false, "MusicData(com.garvezo.mp3.song.music.alarm.picker.MusicData).\n Expected:\n" + _infoMusicData + "\n" + " Found:\n" + _existingMusicData);
            }
        }, "a89e0a5af1d9216ef1659ae0865a875c", "3e82584cb3583437082325546c0158e4");
        Context context = configuration.context;
        String name = configuration.name;

        // A null context is rejected before the factory is ever called.
        if (context == null) {
            throw new IllegalArgumentException("Must set a non-null context to create the configuration.");
        }
        SupportSQLiteOpenHelper.Factory factory = configuration.sqliteOpenHelperFactory;
        // The configured factory opens the file named in the configuration and routes its
        // lifecycle events to _openCallback.
        return factory.create(SupportSQLiteOpenHelper.Configuration.builder(context).name(name).callback(_openCallback).build());
    }

    @Override
    public void clearAllTables() {
        // Clearing all tables goes through the DAO's clear rather than dropping or recreating the
        // table.
        getMusicDataDao().clear();
    }

    @Override
    public InvalidationTracker createInvalidationTracker() {
        HashMap<String, String> _shadowTablesMap = new HashMap(0);
        HashMap<String, Set<String>> _viewTables = new HashMap(0);
        // No shadow tables or views are tracked; change notifications cover MusicData only.
        return new InvalidationTracker(this, _shadowTablesMap, _viewTables, new String[]{"MusicData"});
    }

    @Override
    public MusicDataPersistence.MusicDataDao getMusicDataDao() {
        // The fast path reads the volatile field without locking; the locked block creates the DAO
        // at most once per database instance.
        if (this.musicDataDao != null) {
            return this.musicDataDao;
        }
        synchronized (this) {
            if (this.musicDataDao == null) {
                this.musicDataDao = new MusicDataDao(this);
            }
            return this.musicDataDao;
        }
    }

    @Override
    public Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
        // Registers the DAO interface with an empty list, meaning it requires no type converters.
        Map<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap();
        _typeConvertersMap.put(MusicDataPersistence.MusicDataDao.class, Collections.emptyList());
        return _typeConvertersMap;
    }
}
