/*
 * Builds JPEG paths inside an ejauto/image directory. It uses external storage when mounted and
 * the data directory otherwise, and creates the directory on each lookup. Timestamped names come
 * from the current time, while fixed names go through createImageFile. Helpers also write raw
 * bytes to a path and delete a path.
 */
package com.telvitix.app.utils;

import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class ImageFileUtils {
    /**
     * Create a new image File filePath
     *
     * @return filePath
     */
    public static String newImageFilePath() {
        // Only composes the path; no file is created on disk.
        File file = new File(getImageSaveDir(), generateImageFileName());
        return file.getAbsolutePath();
    }


    public static String createImageFile(final String img_name){
        String str = "";
        try {
            File file = new File(getImageSaveDir(), img_name + ".jpg");
            // A new name gets an empty file created. An existing file is deleted and only its path
            // is returned, so in that branch no file exists afterwards.
            if(!file.exists()) {
                file.createNewFile();
            }else{

                file.delete();

                file = new File(getImageSaveDir(), img_name + ".jpg");

            }
            str = file.getAbsolutePath();
        } catch(IOException ex) {
            ex.printStackTrace();
            // If creation fails, the method falls back to a fresh timestamped path instead of the
            // requested name.
            str = newImageFilePath();
        }
        return str;
    }

    /**
     * Create a new image File filePath
     *
     * @return filePath
     */
    public static String newImageFilePathCopy() {
        File file = new File(getImageSaveDir(), generateImageFileName());
        return file.getAbsolutePath();
    }

    /**
     * @return 图片保存目录 ejauto/image
     */
    public static File getImageSaveDir() {
        File mSaveDir;

        // 判断是否存在SD卡
        if (isSdCardMounted()) {
            // 获取SD卡的目录
            mSaveDir = new File(Environment.getExternalStorageDirectory()+"/ejauto/image");
        } else {
            // 获取数据目录
            mSaveDir = new File(Environment.getDataDirectory()+"/ejauto/image");
        }

        // The directory is created on demand, so callers can write into the returned path
        // directly.
        if (!mSaveDir.exists()) {
            mSaveDir.mkdirs();
        }

        return mSaveDir;
    }

    /**
     *
     * @return 判断SDCard是否存在
     */
    public static boolean isSdCardMounted() {
        return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
    }

    /**
     * @return 以当前时间命名的jpg文件名
     */
    public static String generateImageFileName() {
        Date date = new Date(System.currentTimeMillis());
        // The name resolves to one millisecond, so two calls within the same millisecond return
        // the same name.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd_HHmmssSSS");
        return dateFormat.format(date) + ".jpg";
    }

    public static void saveBytesToFile(byte[] bfile, String fileSavePath){
        File file = new File(fileSavePath);
        try {
            // Any existing file is overwritten; write errors are only printed.
            FileOutputStream fos = new FileOutputStream(file);
            fos.write(bfile);
            fos.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 删除文件
     * @param filePath 文件路径
     */
    public static void deleteFile(String filePath){
        File file= new File(filePath);
        // A missing file is a no-op.
        if (file.exists()) {
            file.delete();
        }
    }


}
