package app.storage;

import android.database.Cursor;
import android.net.Uri;

/**
 * Cursor 提供者接口
 */
public interface CursorProvider {

    /**
     * 执行查询并返回 Cursor
     * @param uri 查询的 URI
     */
    Cursor query(Uri uri);
}
