/*
 * Searches for playable audio in the background and reports each find to a listener as progress.
 * doInBackground first walks the given folders recursively. It then reads the ringtone,
 * notification and alarm lists from RingtoneManager, and below API 29 the external and internal
 * MediaStore audio tables. All passes share one MediaMetadataRetriever, which is released at the
 * end. Each find is published as MUSIC with category index, name, title, label, URI string and
 * duration in milliseconds, mixed with FOLDER updates carrying animated status text. Categories
 * and their accepted types come from the host fragment.
 */
package app.alarm.musicpicker;

import android.database.Cursor;
import android.media.MediaMetadataRetriever;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.provider.MediaStore;

import java.io.File;
import java.io.IOException;

public class MusicScanTask extends AsyncTask {
    /**
     * Ten strings of one to ten dots, which nextDots returns in turn to animate the status text.
     */
    public final String[] dotFrames;
    /**
     * One retriever serves every file, ringtone and MediaStore row; doInBackground releases it
     * after the last pass.
     */
    public final MediaMetadataRetriever retriever;
    public final boolean scanAndroidData;
    public ScanListener listener;
    public final MusicPickerFragment host;
    /**
     * Index of the next frame; nextDots keeps it in 0 to 9.
     */
    public int dotIndex;

    public MusicScanTask(MusicPickerFragment musicPickerFragment, boolean scanAndroidData) {
        super();
        this.dotFrames = new String[]{".", "..", "...", "....", ".....", "......", ".......", "........", ".........", ".........."};
        this.retriever = new MediaMetadataRetriever();
        this.dotIndex = 0;

        this.scanAndroidData = scanAndroidData;
        this.host = musicPickerFragment;
    }

    // Cycles through the dot frames used in the progress text.
    public final String nextDots() {
        String frame = this.dotFrames[this.dotIndex];
        int next = this.dotIndex + 1;
        this.dotIndex = next;
        // Example: after frame 9 is returned, next is 10, equal to the length, so the index wraps
        // back to 0.
        if (next == this.dotFrames.length) {
            this.dotIndex = 0;
        }
        return frame;
    }

    /**
     * listFiles gives null for a path that is not a directory or cannot be read, and then nothing
     * is scanned or published.
     */
    public final void scanFolder(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            boolean androidDataSeen = false;
            for (File child : children) {
                // Every child, file or folder, publishes a FOLDER update with its parent path and
                // the next dot frame.
                publishProgress(ScanItemType.FOLDER, child.getParent() + nextDots());
                if (child.isFile()) {
                    String name = child.getName();
                    // "Song.Live.MP3" gives "mp3", and a name without a dot gives an
                    // empty extension.
                    int lastDot = name.lastIndexOf('.');
                    String extension = lastDot >= 0 ? name.substring(lastDot + 1).toLowerCase() : "";
                    categoryLoop:
                    for (int categoryIndex = 0; categoryIndex < this.host.getCategoryCount(); categoryIndex++) {
                        // Only categories whose mediaType is "file" are matched against file
                        // extensions here.
                        if (this.host.getMusicCategories().get(categoryIndex).mediaType.equals("file")) {
                            String[] fileTypes = this.host.getFileTypes(categoryIndex);
                            for (String fileType : fileTypes) {
                                // The comparison is exact, but the extension was lowercased, so a
                                // file type only matches if it is listed in lower case.
                                if (extension.equals(fileType)) {
                                    try {
                                        Uri fileUri = Uri.fromFile(child);
                                        this.retriever.setDataSource(this.host.getContext(), fileUri);
                                        String title = this.retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_TITLE);
                                        if (title == null || title.equals("")) {
                                            // With no title tag, the name up to its last dot is
                                            // used, e.g. "Song.Live.MP3" gives "Song.Live".
                                            title = name.substring(0, lastDot);
                                        }
                                        // extractMetadata can give null for the duration, and
                                        // parseLong then throws, so a file with no readable
                                        // duration is not reported.
                                        publishProgress(ScanItemType.MUSIC, categoryIndex, name, title, this.host.getCategoryLabel(categoryIndex), fileUri.toString(), Long.parseLong(this.retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)));
                                        // A file is reported at most once, under the first
                                        // category and type for which it was read without error.
                                        break categoryLoop;
                                    } catch (Exception ignored) {
                                        // Unreadable file: try the remaining file types.
                                    }
                                }
                            }
                        }
                    }
                } else if (child.isDirectory()) {
                    // The first Android/data folder is only entered when scanAndroidData is set.
                    if (androidDataSeen || !child.getPath().toLowerCase().equals("/storage/emulated/0/android/data")) {
                        // Reached for every folder except the one whose lowercased full path is
                        // exactly /storage/emulated/0/android/data.
                        scanFolder(child);
                    } else {
                        if (this.scanAndroidData) {
                            scanFolder(child);
                        }
                        androidDataSeen = true;
                    }
                }
            }
        }
    }

    /**
     * mediaStoreType is a tag, not an extension: a row is reported only for categories whose file
     * types contain this exact string.
     */
    public final void scanMediaStore(Uri uri, String mediaStoreType) {
        String[] projection = new String[]{"*"};
        // Without getActivity() the whole MediaStore pass is skipped.
        if (this.host.getActivity() != null) {
            // All columns are requested; a null cursor stops the loop before it starts.
            Cursor cursor = this.host.getActivity().getContentResolver().query(uri, projection, null, null, null);
            rowLoop:
            while (cursor != null && !cursor.isClosed() && cursor.moveToNext()) {
                try {
                    // The DATA column holds the file path that the retriever reads and that is
                    // published as the URI.
                    String displayName = cursor.getString(cursor.getColumnIndex(MediaStore.MediaColumns.DISPLAY_NAME));
                    String title = cursor.getString(cursor.getColumnIndex(MediaStore.MediaColumns.TITLE));
                    String dataPath = cursor.getString(cursor.getColumnIndex(MediaStore.MediaColumns.DATA));
                    this.retriever.setDataSource(this.host.getContext(), Uri.parse(dataPath));
                    long duration = Long.parseLong(this.retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
                    for (int categoryIndex = 0; categoryIndex < this.host.getCategoryCount(); categoryIndex++) {
                        for (String s : this.host.getFileTypes(categoryIndex)) {
                            if (s.equals(mediaStoreType)) {
                                String label = this.host.getCategoryLabel(categoryIndex);
                                // Both updates are sent only once a matching category is found, so
                                // rows that match no category publish nothing.
                                publishProgress(ScanItemType.FOLDER, "Media Store" + nextDots());
                                publishProgress(ScanItemType.MUSIC, categoryIndex, displayName, title, label, dataPath, duration);
                                // Moving to the next row here means each row goes to the first
                                // matching category only.
                                continue rowLoop;
                            }
                        }
                    }
                } catch (Exception e) {
                }
            }
            // Closed once the rows run out.
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
    }

    /**
     * Reports system sounds of one RingtoneManager type under every category whose file types
     * include the ringtoneType tag.
     */
    public final void scanRingtones(int ringType, String ringtoneType) {
        RingtoneManager ringtoneManager = new RingtoneManager(this.host.getActivity());
        ringtoneManager.setType(ringType);
        Cursor cursor = null;
        try {
            // If getCursor throws, cursor stays null and the loop below does not run.
            cursor = ringtoneManager.getCursor();
        } catch (Exception e) {
        }
        try {
            ringtoneLoop:
            while (cursor != null && !cursor.isClosed() && cursor.moveToNext()) {
                try {
                    // Columns are read by position, following RingtoneManager's id, title and URI
                    // column indexes 0, 1 and 2.
                    String title = cursor.getString(1);
                    String ringtoneId = cursor.getString(0);
                    // The playable URI is the base URI from column 2, a slash, then the id.
                    String ringtoneUri = cursor.getString(2) + "/" + ringtoneId;
                    this.retriever.setDataSource(this.host.getContext(), Uri.parse(ringtoneUri));
                    long duration = Long.parseLong(this.retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
                    for (int categoryIndex = 0; categoryIndex < this.host.getCategoryCount(); categoryIndex++) {
                        for (String s : this.host.getFileTypes(categoryIndex)) {
                            if (s.equals(ringtoneType)) {
                                String label = this.host.getCategoryLabel(categoryIndex);
                                publishProgress(ScanItemType.FOLDER, "Ringtones" + nextDots());
                                // The title fills both the name and the title fields.
                                publishProgress(ScanItemType.MUSIC, categoryIndex, title, title, label, ringtoneUri, duration);
                                continue ringtoneLoop;
                            }
                        }
                    }
                } catch (Exception e2) {

                }
            }
        } catch (Exception e) {
        }
        if (cursor != null && !cursor.isClosed()) {
            cursor.close();
        }
    }

    @Override
    public Object doInBackground(Object[] objArr) {
        // The array passed to execute must be a File[] for this cast to succeed.
        File[] files = (File[]) objArr;
        for (File file : files) {
            scanFolder(file);
        }
        scanRingtones(RingtoneManager.TYPE_RINGTONE, "RingtoneManager.TYPE_RINGTONE");
        scanRingtones(RingtoneManager.TYPE_NOTIFICATION, "RingtoneManager.TYPE_NOTIFICATION");
        scanRingtones(RingtoneManager.TYPE_ALARM, "RingtoneManager.TYPE_ALARM");
        // The MediaStore passes run only below API 29.
        if (Build.VERSION.SDK_INT < 29) {
            scanMediaStore(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, "MediaStore.Audio.Media.EXTERNAL_CONTENT_URI");
            scanMediaStore(MediaStore.Audio.Media.INTERNAL_CONTENT_URI, "MediaStore.Audio.Media.INTERNAL_CONTENT_URI");
        }
        try {
            // Released after every pass has finished, since all of them share this retriever.
            this.retriever.release();
        } catch (IOException ignored) {
        }
        // The result is always true; failures inside the passes are swallowed rather than
        // returned.
        return true;
    }

    @Override
    public void onPostExecute(Object obj) {
        // Receives the true from doInBackground and passes it to onFinish when a listener is set.
        Boolean result = (Boolean) obj;
        super.onPostExecute(result);
        if (this.listener != null) {
            this.listener.onFinish(result);
        }
    }

    @Override
    public void onPreExecute() {
        super.onPreExecute();
        if (this.listener != null) {
            this.listener.onStart();
        }
    }

    @Override
    public void onProgressUpdate(Object... objArr) {
        super.onProgressUpdate(objArr);
        if (this.listener != null) {
            this.listener.onProgress(objArr);
        }
    }

    /**
     * Tags the first progress value so a listener can tell a status text update from a found
     * track.
     */
    public enum ScanItemType {
        FOLDER,
        MUSIC
    }

    /**
     * Its methods are called from onPreExecute, onProgressUpdate and onPostExecute, and only if
     * listener was set.
     */
    public interface ScanListener {

        void onFinish(Boolean result);

        void onProgress(Object... values);

        void onStart();
    }
}
