/*
 * Keeps tracking URLs on disk so they can be retried, and deletes cached track and event files by
 * name. One process-wide instance owns two folders under the app files directory and a cached
 * thread pool. Every write and delete runs on that pool, so callers return before the file work is
 * done. Failures inside the tasks are printed and swallowed.
 */
package app.ads.tracking;

import android.content.Context;
import android.text.TextUtils;

import app.util.FileUtils;
import app.util.Logger;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class TrackerCache {
    /**
     * Volatile so that the double-checked locking in getInstance publishes a fully built instance.
     */
    public static volatile TrackerCache instance;
    public Context appContext;
    public ExecutorService executor;
    public File trackCacheDir;
    public File eventCacheDir;

    /**
     * Creates nath_track_cache and nath_event_cache under getFilesDir() when they do not yet
     * exist.
     */
    public TrackerCache(Context context) {
        this.appContext = context;
        this.trackCacheDir = new File(context.getFilesDir().getAbsolutePath().concat(File.separator).concat("nath_track_cache"));

        if (!trackCacheDir.exists()) {
            trackCacheDir.mkdirs();
        }
        eventCacheDir = new File(this.appContext.getFilesDir().getAbsolutePath().concat(File.separator).concat("nath_event_cache"));
        if (!eventCacheDir.exists()) {
            eventCacheDir.mkdirs();
        }
        executor = Executors.newCachedThreadPool();
    }

    /**
     * Only the context from the first call builds the instance; contexts passed on later calls are
     * ignored.
     */
    public static TrackerCache getInstance(Context context) {
        if (instance == null) {
            synchronized (TrackerCache.class) {
                if (instance == null) {
                    instance = new TrackerCache(context);
                }

            }
        }
        return instance;
    }

    public static File getTrackCacheDir(TrackerCache cache) {
        return cache.trackCacheDir;
    }

    public static File getEventCacheDir(TrackerCache cache) {
        return cache.eventCacheDir;
    }

    /**
     * Empty or null URLs are ignored. Otherwise the URL's bytes, in the platform default charset,
     * are written to a file named by buildCacheFileName. The stream is opened without append, so
     * an existing file of the same name would be replaced.
     */
    public final void cacheTrackUrl(final String url) {
        if (!TextUtils.isEmpty(url)) {
            executor.execute(new Runnable() {
                @Override
                public final void run() {
                    FileOutputStream outputStream = null;
                    try {
                        String filename = TrackerCache.buildCacheFileName(url);
                        Logger.log("TrackerCache", "the filename is " + filename);
                        File cacheDir = TrackerCache.getTrackCacheDir(TrackerCache.this);
                        byte[] data = url.getBytes();
                        try {
                            outputStream = new FileOutputStream(FileUtils.createFile(cacheDir, filename), false);
                            outputStream.write(data);
                            outputStream.flush();
                        } catch (Exception | Error e) {
                            e.printStackTrace();
                        } finally {
                            try {
                                outputStream.close();
                            } catch (Exception | Error ignore) {
                            }
                        }
                    } catch (Exception | Error e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    /**
     * Deletes the file named by cacheEntry.fileName from the event folder if it exists; the data
     * field is not read.
     */
    public final void deleteEventFile(final CacheEntry cacheEntry) {
        executor.execute(new Runnable() {
            @Override
            public final void run() {
                try {
                    File cacheFile = new File(TrackerCache.getEventCacheDir(TrackerCache.this), cacheEntry.fileName);
                    if (cacheFile.exists()) {
                        cacheFile.delete();
                    }
                } catch (Exception | Error exception) {
                    exception.printStackTrace();
                }
            }
        });
    }

    /**
     * For example, a URL whose hashCode is -12345, cached at time 1000 ms, gives
     * nath_track_-12345_1000. The timestamp keeps repeated caching of the same URL in separate
     * files.
     */
    public static String buildCacheFileName(String url) {
        return "nath_track_".concat(String.valueOf(url.hashCode())).concat("_").concat(String.valueOf(System.currentTimeMillis()));
    }

    /**
     * Works like deleteEventFile, but for the track folder.
     */
    public final void deleteTrackFile(final CacheEntry cacheEntry) {
        executor.execute(new Runnable() {
            @Override
            public final void run() {
                try {
                    File cacheFile = new File(TrackerCache.getTrackCacheDir(TrackerCache.this), cacheEntry.fileName);
                    if (cacheFile.exists()) {
                        cacheFile.delete();
                    }
                } catch (Exception | Error e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * fileName picks the file to delete; neither delete method reads data.
     */
    public static final class CacheEntry {
        public String data;
        public String fileName;
    }
}
