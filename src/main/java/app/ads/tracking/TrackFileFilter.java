/*
 * Accepts file names starting with nath_track_, the prefix TrackerCache gives cached URLs; the
 * constructor argument is ignored.
 */
package app.ads.tracking;

import java.io.File;
import java.io.FilenameFilter;

public final class TrackFileFilter implements FilenameFilter {
    public TrackFileFilter(Object cache) {
    }

    @Override
    public final boolean accept(File dir, String name) {
        return name.startsWith("nath_track_");
    }
}
