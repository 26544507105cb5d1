/*
 * Wraps java.io.File calls as instance methods: a File from a path, an existence check and the
 * length in bytes.
 */
package app.storage;

import java.io.File;

/**
 * 文件操作辅助类
 * 封装文件存在性检查、路径转换等操作
 */
public class FileHelper {

    /**
     * 检查文件是否存在
     */
    public boolean fileExists(File file) {
        return file.exists();
    }

    /**
     * 从路径创建文件对象
     */
    public File fileFromPath(String path) {
        return new File(path);
    }

    /**
     * 获取文件大小
     */
    public long fileLength(File file) {
        // File.length returns 0 for a missing file.
        return file.length();
    }
}
