/*
 * Describes one category of music sources by name, media type and accepted extensions, with two
 * lists of MusicData that start empty.
 */
package app.alarm.musicpicker;

import java.util.ArrayList;
import java.util.List;

public class MusicCategory {
    public final String name;
    public final String mediaType;
    public final String[] extensions;
    public final List<MusicData> entries = new ArrayList<>();
    public final List<MusicData> subItems = new ArrayList<>();

    /**
     * Extensions arrive as varargs, so with none given the array is empty rather than null.
     */
    public MusicCategory(String name, String mediaType, String... extensions) {

        this.name = name;
        this.mediaType = mediaType;
        this.extensions = extensions;
    }
}
