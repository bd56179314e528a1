/*
 * UTF-8 file helpers that log I/O failures through a tagged logger instead of throwing. They
 * delete whole trees, read a file as one string or as its non-empty lines, and write a list of
 * lines or a string, replacing any existing content.
 */
package app.util;

import android.text.TextUtils;

import app.util.logging.TaggedLogger;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

public final class FileUtils {
    public static final TaggedLogger LOG = new TaggedLogger(FileUtils.class.getSimpleName());

    public static boolean deleteRecursively(File file) {
        // A path that does not exist counts as deleted.
        if (!file.exists()) return true;
        if (file.isFile()) {
            return file.delete();
        }
        if (file.isDirectory()) {
            // 递归删除子文件夹
            File[] children = file.listFiles();
            if (children != null && children.length > 0) {
                // The children's results are ignored; if any child remains, the directory's own
                // delete fails, and that result is what is returned.
                for (File child : children) {
                    deleteRecursively(child);
                }
            }
            // 删除自身
            return file.delete();
        }
        // A path that exists but is neither a file nor a directory gives false.
        return false;
    }

    public static String readFileToString(File file) {
        // 打开文件
        try (FileInputStream fileInputStream = new FileInputStream(file)) {
            // available() sizes the buffer, and one read must fill it; a short read is logged and
            // null is returned. An empty file yields an empty string.
            int size = fileInputStream.available();
            byte[] buffer = new byte[size];
            int r = fileInputStream.read(buffer);
            if (r != buffer.length) {
                throw new IOException(String.format("read count invalid %d/%d", r, buffer.length));
            }
            return new String(buffer, StandardCharsets.UTF_8);
        } catch (IOException e) {
            LOG.errorWithThrowable("read file fail", e);
            return null;
        }
    }

    public static ArrayList<String> readLines(File file) {
        ArrayList<String> lines = new ArrayList<>();
        String line;

        try (BufferedReader reader = new BufferedReader(
                new InputStreamReader(new FileInputStream(file), StandardCharsets.UTF_8)
        )) {
            while ((line=reader.readLine())!=null) {
                // Empty lines are skipped; lines holding only spaces are kept.
                if (!TextUtils.isEmpty(line)) {
                    lines.add(line);
                }
            }
        } catch (IOException e) {
            LOG.errorWithThrowable("load file fail", e);
            // On failure, any lines read so far are discarded, so callers get an empty list and
            // never null.
            lines.clear();
        }

        return lines;
    }

    public static void writeLines(File file, ArrayList<String> lines) {
        try (BufferedWriter writer = new BufferedWriter(
                new OutputStreamWriter(new FileOutputStream(file), StandardCharsets.UTF_8)
        )) {
            for (int i=0; i<lines.size(); i++) {
                // Separators go only between lines, so there is no trailing newline; an empty list
                // leaves an empty file.
                if (i>0) {
                    writer.newLine();
                }
                writer.write(lines.get(i));
            }
            writer.flush();
        } catch (IOException e) {
            LOG.errorWithThrowable("write lines fail", e);
        }
    }

    /**
     * 写入字符串到文件
     * @param content 字符串的内容
     * */
    public static void writeStringToFile(File file, String content) {
        try (FileOutputStream stream = new FileOutputStream(file)) {
            // null is written as an empty file.
            if (content==null) content = "";
            byte[] bytes = content.getBytes(StandardCharsets.UTF_8);
            stream.write(bytes);
        } catch (IOException e) {
            LOG.errorWithThrowable("write file fail", e);
        }
    }
}
