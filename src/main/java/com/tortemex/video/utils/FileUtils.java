/*
 * Builds app-specific file paths, either under the external storage root's
 * Android/data/<package>/files tree or under the app's internal files directory, and does disk
 * work on them: writing streams and bitmaps, hashing files with MD5, summing folder sizes
 * recursively, deleting folder trees, and querying free space. It also reads a remote resource's
 * size through a HEAD request. getFile chooses external or internal storage using StorageUtils'
 * availability check, writeToFile writes through getFile, and saveBitmapOnDisk writes through
 * writeToFile. The three video-size methods reuse the recursive getFileSize on different cache
 * roots. The class holds no mutable state; EXTERNAL_STORAGE_DIR is fixed when the class loads.
 */
package com.tortemex.video.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Environment;
import android.os.StatFs;
import android.text.TextUtils;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 文件存储管理工具类
 */
public class FileUtils {

    public static final String DIR_VAR = "var";
    public static final String DIR_CONFIG = "config";
    public static final String DIR_CACHE = "cache";
    private static final String SYSTEM_SUGGEST_DATA_CACHE_PATH = "/Android/data";
    /**
     * Computed once at class load from the primary external storage root, so a later change of
     * that root is not seen; e.g. root /sdcard gives /sdcard/Android/data.
     */
    public static final String EXTERNAL_STORAGE_DIR =Environment.getExternalStorageDirectory() + SYSTEM_SUGGEST_DATA_CACHE_PATH;//外部sd 卡目录

    private static final Logger logger = LoggerFactory.getLogger(FileUtils.class);

    /**
     * 获取一个文件对象，根据外部存储是否可用来判断是否是获取外部文件
     *
     * @param context
     * @param fileName
     * @param dirPrefer
     * @return
     */
    public static File getFile(Context context, String fileName, String dirPrefer) {

        // A null or empty fileName is rejected first, and a null context is checked after the
        // dirPrefer default; an empty dirPrefer falls back to DIR_VAR.
        if (TextUtils.isEmpty(fileName)) {
            throw new IllegalArgumentException("fileName is Empty!");
        }

        if (TextUtils.isEmpty(dirPrefer)) {
            dirPrefer = DIR_VAR;
        }

        File file = null;
        if (context == null) {
            throw new IllegalArgumentException("context is null!");
        }

        // For package p, dirPrefer "var" and name "a.txt" the external path is
        // EXTERNAL_STORAGE_DIR/p/files/var/a.txt, and the internal path is
        // getFilesDir()/var/a.txt; only a File object is returned, nothing is created on disk.
        if (StorageUtils.getInstance().isExternalMemoryAvailable()) {
            file = new File(String.format("%s/files/%s/%s", EXTERNAL_STORAGE_DIR + File.separator + context.getPackageName(), dirPrefer, fileName));
        } else {
            file = new File(context.getFilesDir() + File.separator + dirPrefer + File.separator + fileName);
        }
        if (!file.exists()) {

        }
        return file;
    }

    /**
     * 将一个InputStream写入文件，当需要读取的内容比较大时将伴随io操作
     *
     * @param context
     * @param instream
     * @param fileName
     * @param dirPrefer
     * @return false when the file could not be written whole
     */
    public static boolean writeToFile(Context context, InputStream instream, String fileName, String dirPrefer) {

        // A null stream throws; I/O failures while writing return false instead.
        if (instream == null) {
            throw new IllegalArgumentException("writeToFile(InputStream) but InputStream is null");
        }

        FileOutputStream out = null;
        File file = null;
        try {
            // getFile's IllegalArgumentException is not an IOException, so it escapes the catch,
            // though the finally block still runs and closes instream.
            file = getFile(context, fileName, dirPrefer);
            // The mkdirs result is ignored; if the folder cannot be made, the FileOutputStream
            // constructor throws FileNotFoundException, which is an IOException, and the method
            // returns false.
            if (!file.getParentFile().exists()) {
                file.getParentFile().mkdirs();
            }
            out = new FileOutputStream(file);

            // Copies in 10 KB chunks until read returns -1, so memory use stays the same for any
            // stream length.
            byte buf[] = new byte[10240];
            int len;
            while ((len = instream.read(buf)) != -1) {
                out.write(buf, 0, len);
            }
            out.flush();
            logger.debug("write to {} successful and file length {}", file.toString(), file.length());
            return true;
        } catch (IOException ioe) {
            logger.error("write to {} Operation is failed", fileName);
            return false;
        } finally {
            try {
                // The caller's input stream is closed here as well, so ownership of instream
                // passes to this method.
                instream.close();
                if (out != null) out.close();
            } catch (IOException ioe) {
                logger.error("close IO stream  failed");
            }
        }
    }

    /**
     * 将一个Bitmap存储在文件中，可能会引起较多的IO操作
     *
     * @param context
     * @param bitmap
     * @param storeName
     * @param dirPrefer
     * @return false when the file could not be written whole
     */
    public static boolean saveBitmapOnDisk(Context context, Bitmap bitmap, String storeName, String dirPrefer) {
        if (bitmap == null) {
            throw new IllegalArgumentException("saveBitmapOnDisk but param bitmap is null");
        }
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // The whole image is encoded as JPEG at quality 100 into memory, and the full byte array
        // is held before anything is written.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
        InputStream istream = new ByteArrayInputStream(baos.toByteArray());
        // writeToFile closes istream, so nothing needs closing here.
        return writeToFile(context, istream, storeName, dirPrefer);
    }

    /** * 根据文件来计算md5 */
    public static String getFileMD5(File file) throws NoSuchAlgorithmException, IOException {
        // Reads the file in 1 KB chunks and feeds each chunk to the digest. A missing file or an
        // unknown algorithm throws out of the method instead of returning a value.
        InputStream fis = null;
        MessageDigest md5 = null;
        try {
            fis = new FileInputStream(file);
            md5 = MessageDigest.getInstance("MD5");
            byte[] buffer = new byte[1024];
            int numRead;
            while ((numRead = fis.read(buffer)) > 0) {
                md5.update(buffer, 0, numRead);
            }
        } finally {
            if (fis != null) {
                fis.close();
            }
        }
        // md5 is never null when this line is reached, because getInstance either succeeds or
        // throws; the 16-byte digest becomes 32 lowercase hex characters.
        return md5 != null ? toHexString(md5.digest()) : "";
    }

    /**
     * Each byte becomes two lowercase hex digits, high nibble first. Masking before the shift
     * drops the sign extension of negative bytes: byte 0xA7 gives (0xFFFFFFA7 & 0xf0) >>> 4 = 0xA,
     * then 0xA7 & 0x0f = 7, so the output is "a7". An empty array gives "".
     */
    public static String toHexString(byte[] b) {
        char[] hexChar = {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'};
        StringBuilder sb = new StringBuilder(b.length * 2);
        for (int i = 0; i < b.length; i++) {
            sb.append(hexChar[(b[i] & 0xf0) >>> 4]);
            sb.append(hexChar[b[i] & 0x0f]);
        }
        return sb.toString();
    }

    /**
     * 获取文件系统的可用空间
     *
     * @param path 文件路径
     * @return 文件系统的可用空间
     */
    public static long getAvailableSize(String path) {
        // Free bytes are available blocks times block size, both held as long before multiplying
        // so the product cannot overflow int; e.g. 1,000,000 blocks of 4096 bytes gives
        // 4,096,000,000.
        StatFs statfs = new StatFs(path);
        long blocSize = statfs.getBlockSize();
        long availaBlock = statfs.getAvailableBlocks();
        return availaBlock * blocSize;
    }

    /** 递归删除文件和文件夹 */
    public static void delete(File file) {
        // A null or missing file is a no-op. Children are deleted before their folder because
        // File.delete does not remove a non-empty directory. The results of delete are ignored.
        if (file == null || !file.exists()) {
            return;
        }
        if (file.isDirectory()) {
            File[] files = file.listFiles();
            // listFiles returns null on an I/O error; in that case only the folder's own delete is
            // attempted.
            if (files != null) {
                for (File subFile : files) {
                    delete(subFile);
                }
            }
            file.delete();
        } else {
            file.delete();
        }
    }

    /** 判断文件是否存在 */
    public static boolean isFileExist(final String path) {
        File file = new File(path);
        return file.exists();
    }

    /** 将输入流写入到输出流中 */
    public static void copyFile(InputStream is, OutputStream os) throws IOException {
        // Wraps both streams in 8 KB buffers and copies 512 bytes at a time. A copy error is
        // logged and rethrown, while close errors are only logged. Both caller streams are closed
        // through their wrappers, whatever the outcome.
        BufferedInputStream in = null;
        BufferedOutputStream out = null;
        try {
            byte[] buf = new byte[512];
            in = new BufferedInputStream(is, 8192);
            out = new BufferedOutputStream(os, 8192);
            int len;
            while ((len = in.read(buf)) != -1) {
                out.write(buf, 0, len);
            }
            out.flush();
        } catch (IOException ioException) {
            logger.warn(ioException.toString(), ioException);
            throw ioException;
        } finally {
            try {
                if (in != null)
                    in.close();
            } catch (IOException ioException) {
                logger.warn(ioException.toString(), ioException);
            }
            try {
                if (out != null)
                    out.close();
            } catch (IOException ioException) {
                logger.warn(ioException.toString(), ioException);
            }
        }
    }

    /**
     * Always gives the external path EXTERNAL_STORAGE_DIR/<package>/files/cache, without the
     * availability check that getFile makes.
     */
    public static String getCacheDirPath(Context context) {
        return String.format("%s/files/%s", EXTERNAL_STORAGE_DIR + File.separator + context.getPackageName(), DIR_CACHE);
    }

    public static long getVideoFilesSize(Context context) {
        String path = getCacheDirPath(context);
        return FileUtils.getFileSize(path);
    }

    /**
     * Adds up the lengths of regular files, recursing into subfolders; folder entries add nothing
     * themselves. A missing path or a plain file makes listFiles return null, so the result is 0.
     */
    public static long getFileSize(String filedirpath) {
        File filedir = new File(filedirpath);
        long totoalLength = 0;
        File[] files = filedir.listFiles();

        if(files==null){
            return 0;
        }

        for (File file : files) {
            if (file.isDirectory()) {
                totoalLength = totoalLength + getFileSize(file.getAbsolutePath());
            } else {
                totoalLength = totoalLength + file.length();
            }
        }
        return totoalLength;
    }

    /**
     * 得到外存的第一个可写的读取视频文件的路径
     *
     * @return
     */
    public static String getExternalMountVideoPath(Context context) {
        String path;
        // With no external mount reported, the path falls back to getCacheDirPath. Otherwise it is
        // <mount>/Android/data/<package>/files/cache, and that folder is created if absent.
        if (StorageUtils.getInstance().getFirstExternalMountPath() == null) {
            path = getCacheDirPath(context);
        } else {
            path= StorageUtils.getInstance().getFirstExternalMountPath() + "/Android/data/" + context.getPackageName() + "/files/cache";
            File file = new File(path);
            if (!file.exists()) file.mkdirs();
        }

        return path;
    }

    /**
     * 得到内部视频文件夹大小
     *
     * @param context
     * @return
     */
    public static long getInnerVideoFileSize(Context context) {
        // Applies the same summation as getFileSize to the folder from getInnerVideoFileDir.
        File filedir = getInnerVideoFileDir(context);
        long totoalLength = 0;
        File[] files = filedir.listFiles();

        if(files==null){
            return 0;
        }

        for (File file : files) {
            if (file.isDirectory()) {
                totoalLength = totoalLength + getFileSize(file.getAbsolutePath());
            } else {
                totoalLength = totoalLength + file.length();
            }
        }
        return totoalLength;
    }

    /**
     * 得到内部视频文件的Dir 不能修改
     *
     * @param context
     * @return
     */
    public static File getInnerVideoFileDir(Context context) {
        return new File(getInnerStoragePath(context));
    }

    /**
     * When the EXTERNAL_STORAGE environment variable is set, e.g. to "/sdcard", and the package is
     * p, the path is "/sdcard/Android/data/p/files/cache/". Otherwise it is getFilesDir()/cache/.
     * Both forms end with a slash.
     */
    public static String getInnerStoragePath(Context context) {
        return TextUtils.isEmpty(System.getenv("EXTERNAL_STORAGE")) ?
                String.format("%s/%s/", context.getFilesDir().getPath(), DIR_CACHE)
                : String.format("%s%s/%s/files/%s/", System.getenv("EXTERNAL_STORAGE"), SYSTEM_SUGGEST_DATA_CACHE_PATH, context.getPackageName(), DIR_CACHE);
    }

    /**
     * 得到外存中的第一个可用 视频文件夹大小
     *
     * @param context
     * @return
     */
    public static long getExternalVideoSize(Context context) {
        // A null cache root from StorageUtils gives 0 without touching the disk.
        String EXTERNAL_STORAGECACHEDIR = StorageUtils.getInstance().getExternalSDCardPath4Cache();
        if (null == EXTERNAL_STORAGECACHEDIR) return 0;

        return getFileSize(EXTERNAL_STORAGECACHEDIR + "/Android/data/" + context.getPackageName() + "/files/" + DIR_CACHE);
    }

    /** 获取网络资源的大小 */
    public static long getFileSizeFromUrl(String urlStr) throws Exception {
        HttpURLConnection conn = null;
        long ContentLength = 0;
        // Sends a HEAD request so only headers come back, with 5-second connect and read timeouts.
        conn = IfengHttpURLConnectionUtils.getConnection(urlStr);
        conn.setRequestMethod("HEAD");
        conn.setRequestProperty("Connection", "close");
        conn.setConnectTimeout(5 * 1000);
        conn.setReadTimeout(5 * 1000);
        conn.setDoInput(true);
        conn.connect();
        int downFileCode = conn.getResponseCode();
        // Any 2xx status returns getContentLength, which is -1 when the server sends no length.
        // Any other status throws an Exception whose message is the code, e.g. "404".
        if (downFileCode >= 200 && downFileCode < 300) {
            ContentLength = conn.getContentLength();
            return ContentLength;
        } else {
            throw new Exception(downFileCode + "");
        }
    }

    /**
     * 外部存储器是否挂载上
     *
     * @return
     */
    public static boolean isExternalStorageMounted() {
        // True only for MEDIA_MOUNTED, so a read-only mount counts as not mounted.
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }
}
