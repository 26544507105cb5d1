/*
 * Accepts file names starting with nath_event_; the constructor argument is ignored.
 */
package app.ads.tracking;

import java.io.File;
import java.io.FilenameFilter;

public final class EventFileFilter implements FilenameFilter {
    public EventFileFilter(Object cache) {
    }

    @Override
    public final boolean accept(File dir, String name) {
        return name.startsWith("nath_event_");
    }
}
