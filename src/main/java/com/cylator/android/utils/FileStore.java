/*
 * Collects the app's file helpers: creating directories, measuring size, moving and recursive
 * deleting; fixed paths in the app cache directory and the public Pictures and Music directories;
 * and caches for banner ads, the login background and skin icons. Images whose URL ends in
 * extension=gif are downloaded through Glide on a new thread. Other images go through Universal
 * Image Loader and are saved as PNG under fixed names, which loadBitmapByType, getExistingPicFile
 * and loadBitmapNamed read back later. Banner metadata is serialized beside the image, loadBanner
 * reads it back, and clearCachedType removes both. Skin images are saved per icon slot, and
 * isSkinComplete checks that all ten icons decode.
 */
package com.cylator.android.utils;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.os.StatFs;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;

import com.cylator.android.application.AppSettings;
import com.cylator.android.application.AppUtils;
import com.cylator.android.bean.BannerTypeResult;
import com.cylator.android.bean.SkinResult;
import com.cylator.android.widget.glide.GlideLoader;
import com.bumptech.glide.request.FutureTarget;
import com.bumptech.glide.request.target.Target;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.concurrent.ExecutionException;

/**
 * 管理文件
 */
public class FileStore {
    /**
     * Type codes choose which fixed cache file names are used. TYPE_LOGIN has a picture file but
     * no data file, so the banner data methods reject it.
     */
    public static final int TYPE_FLASH = 1;
    public static final int TYPE_ACTIVITY = 2;
    public static final int TYPE_LOGIN = 3;

    /**
     * Preference key for the save-photo flag, which reads as true when it has never been set.
     */
    private static final String SAVE_PHOTO_FILE_KEY = "save_photo_file";
    private static final String EXTERNAL_PATH_INDEX_KEY = "external_path_index";
    private static final String FLASH_DATA_FILE = "flash_data";
    /**
     * The flash, activity and login picture files hold PNG data written by saveBitmapByType even
     * though they have no extension. The two data files hold a serialized BannerTypeResult.
     */
    private static final String FLASH_PIC_FILE = "flash_pic";
    private static final String FLASH_GIF_PIC_FILE = "flash_gif_pic";
    private static final String LOGIN_PIC_FILE = "login_pic";
    private static final String FLASH_GIF_PIC_KEY = "flash_gif_pic";
    private static final String ACTIVITY_DATA_FILE = "activity_data";
    private static final String ACTIVITY_PIC_FILE = "activity_pic";

    /**
     * False for null, missing or zero-length paths. File.length is unspecified for directories, so
     * this is meant for regular files.
     */
    public static boolean isFileNonEmpty(File path) {
        return path != null && path.exists() && path.length() > 0;
    }

    /**
     * Creates the directory and any missing parents, then returns the same path. An empty or null
     * path returns null. The mkdirs result is ignored, so callers get the path back either way.
     */
    public static String ensureDirectory(String path) {
        if (TextUtils.isEmpty(path)) {
            return null;
        } else {
            File dir = new File(path);
            if (!dir.exists()) {
                dir.mkdirs();
            }
        }
        return path;
    }

    /**
     * Sums file lengths recursively; a directory whose listFiles returns null adds 0. Example: a
     * folder with files of 10 and 20 bytes plus a subfolder holding 5 bytes gives 35.
     */
    public static long getSize(File src) {
        long total = 0;
        if (src.isFile()) {
            total += src.length();
        } else {
            File files[] = src.listFiles();
            if (files != null) {
                for (File file : files) {
                    total += getSize(file);
                }
            }
        }
        return total;
    }

    /**
     * Dispatches on the kind of the source. A missing source, or one that is neither a file nor a
     * directory, returns false.
     */
    public static boolean moveTo(String srcPath, String dirPath) {
        File src = new File(srcPath);
        if (src.exists()) {
            if (src.isFile()) {
                return moveFile(srcPath, dirPath);
            } else if (src.isDirectory()) {
                return moveDirectory(srcPath, dirPath);
            }
        }
        return false;
    }

    /**
     * Moves by renaming the file into dirPath under the same name, creating dirPath first.
     * renameTo is a rename, not a copy, so it can return false where the platform cannot rename,
     * for example across mount points.
     */
    public static boolean moveFile(String filePath, String dirPath) {
        File file = new File(filePath);
        if (!file.exists() || !file.isFile()) {
            return false;
        }
        ensureDirectory(dirPath);
        return file.renameTo(new File(dirPath, file.getName()));
    }

    /**
     * Moves children one by one, recursing into subdirectories with a matching destination
     * subdirectory created by getSubDirPath, then deletes the source. Child results are ignored.
     * The return value reports only whether the final delete succeeded, which fails if any child
     * stayed behind.
     */
    public static boolean moveDirectory(String srcDirPath, String destDirPath) {
        File srcDir = new File(srcDirPath);
        if (!srcDir.exists() || !srcDir.isDirectory()) {
            return false;
        }
        ensureDirectory(destDirPath);
        for (File file : srcDir.listFiles()) {
            if (file.isFile()) {
                moveFile(file.getAbsolutePath(), destDirPath);
            } else if (file.isDirectory()) {
                moveDirectory(file.getAbsolutePath(), getSubDirPath(destDirPath, file.getName ()));
            }
        }
        return srcDir.delete();
    }

    /**
     * Deletes children depth first because File.delete removes only empty directories; the
     * directory itself goes last. Delete results are ignored.
     */
    public static void deleteRecursively(File file) {
        if (file.isFile()) {
            file.delete();
        } else if (file.isDirectory()) {
            File files[] = file.listFiles();
            if (files == null || files.length == 0) {
                file.delete();
            } else {
                for (File child : files) {
                    deleteRecursively(child);
                }
                file.delete();
            }
        }
    }

    public static boolean getSavePhotoFlag() {
        return PreferenceUtils.getBoolean(SAVE_PHOTO_FILE_KEY, true);
    }

    public static void setSavePhotoFlag(boolean flag) {
        PreferenceUtils.putBoolean(SAVE_PHOTO_FILE_KEY, flag);
    }

    //以下是应用目录
    /**
     * 获取应用目录
     * 单独建一个文件夹，保存应用几个缓存图片
     */
    public static String getAppDirPath() {
        // Uses the cache directory from AppUtils and creates it if needed; every getAppFile name
        // resolves inside it.
        String dir = AppUtils.getCacheDirectory().getAbsolutePath();
        return ensureDirectory(dir);
    }

    public static String getAppFilePath(String fileName) {
        // Example: fileName flash_pic becomes <cache dir>/flash_pic.
        return String.format("%s/%s", getAppDirPath(), fileName);
    }

    public static File getAppFile(String fileName) {
        return new File(getAppFilePath(fileName));
    }

    public static String getTempImagePath() {
        return getAppFilePath("temp_image.jpg");
    }

    public static File getTempImageFile() {
        return new File(getTempImagePath());
    }

    //在公共图片目录下创建一个带时间戳的临时图片文件
    public static File createNamedTempImageFile(String text) {
        String timestamp = String.valueOf(System.currentTimeMillis());
        File picDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        if (!picDir.exists()) {
            picDir.mkdirs();
        }
        //文件名由前缀、传入文本和时间戳组成
        return new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                "temp_image_" + text + timestamp + ".jpg");
    }
    //在公共图片目录下创建一个带时间戳的临时图片文件
    public static File createTempImageFile() {
        // Two calls in the same millisecond return the same path.
        String timestamp = String.valueOf(System.currentTimeMillis());
        File picDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        if (!picDir.exists()) {
            picDir.mkdirs();
        }
        //文件名由前缀和时间戳组成
        return new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                "temp_image_" + timestamp + ".jpg");
    }

    public static String getRecorderDirPath(){
        // Only the public music directory is created here. Callers must create the
        // cylator/recorder subdirectory themselves.
        File musicDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MUSIC);
        if(!musicDir.exists()){
            musicDir.mkdirs();
        }

        File recorderDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MUSIC),
                "/cylator/recorder");

        return recorderDir.getAbsolutePath();
    }

    public static String getTempCropImagePath() {
        return getAppFilePath("temp_crop_image.jpg");
    }

    public static File getTempCropImageFile() {
        return new File(getTempCropImagePath());
    }

    /**
     * Joins the parts with a slash and creates the directory, so the returned path exists when
     * creation succeeds. moveDirectory uses this for every nested destination.
     */
    public static String getSubDirPath(String basePath, String dirName) {
        String fullPath = String.format("%s/%s", basePath, dirName);
        return ensureDirectory(fullPath);
    }

    public static File getSubDirFile(String basePath, String dirName) {
        return new File(getSubDirPath(basePath, dirName));
    }

    /**
     * Example: report.pdf becomes report.pdf.download.
     */
    public static String getDownloadTempName(String fileName) {
        return String.format("%s.download", fileName);
    }

  // 检验SD卡是否装载
  public static boolean isSdCardMounted() {
    // Compares against MEDIA_MOUNTED only, so a card mounted read-only returns false.
    return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
  }

    //扫描文件存储到公共位置
    public static void insertImageToGallery(File file) {
        Context context = AppUtils.getContext();
        // insertImage copies the image into the MediaStore, and the broadcast asks the media
        // scanner to index the original file too. If the file is missing, FileNotFoundException
        // ends the method before the broadcast is sent.
        try {
            MediaStore.Images.Media.insertImage(context.getContentResolver(),
                    file.getAbsolutePath(), file.getName(), null);
            context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                    Uri.fromFile(file)));
        } catch (FileNotFoundException e) {

        }
    }
    public static long getAvailableSpace(File file) {
        // Returns 0 for a missing or empty file; otherwise it returns the free bytes on the
        // filesystem that holds the file. Both counts are stored as long before multiplying.
        // Example: 1000 available blocks of 4096 bytes give 4096000.
        if (!isFileNonEmpty(file) || TextUtils.isEmpty(file.getPath()) ||
                TextUtils.isEmpty(file.getAbsolutePath())) {
            return 0l;
        } else {
            StatFs stat = new StatFs(file.getPath());
            long blockSize = stat.getBlockSize();
            long availableBlocks = stat.getAvailableBlocks();

            return availableBlocks * blockSize;
        }
    }

    /**
     * 缓存 闪屏广告/活动广告
     *
     * @param type 1 闪屏广告
     *             2 弹屏广告
     * @param data 广告数据
     */
    public static void cacheBanner(final Context context, final int type, BannerTypeResult data) {
        // Nothing is cached when pic is blank. isGifPic is set here, before the object is
        // serialized below, so loadBanner can tell which kind was cached.
        if (!TextViewUtils.isBlankText(data.pic)) {
            //当pic链接以extension=gif这一参数结尾时就是GIF类型
            if(data.pic.endsWith("extension=gif")){
                data.isGifPic = true;
                final String picUrl = data.pic;
                // FutureTarget.get blocks, so the GIF download runs on a new thread. The result is
                // copied to temp_gif_pic.gif in the app cache directory and a scanner broadcast is
                // sent for that copy. GIF banners never reach saveBitmapByType.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        FutureTarget<File> futureTarget = GlideLoader.with(context)
                                .download(picUrl)
                                .submit(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL);
                        String gifPath = "";
                        try {
                            gifPath =  futureTarget.get().getAbsolutePath();
                        } catch (InterruptedException | ExecutionException e) {
                            e.printStackTrace();
                        }
                        String path = getAppFilePath("temp_gif_pic.gif");
                        FileStore.copyFile(gifPath, path);

                        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                        File file = new File(path);
                        Uri uri = Uri.fromFile(file);
                        intent.setData(uri);
                        context.sendBroadcast(intent);

                    }
                }).start();
            }else {
                data.isGifPic = false;
                // Only a completed load writes the PNG through saveBitmapByType; failed and
                // cancelled loads leave any earlier picture in place.
                ImageLoader.getInstance().loadImage(data.pic, new ImageLoadingListener() {

                    @Override
                    public void onLoadingStarted(String imageUri, View view) {
                    }

                    @Override
                    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                    }

                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                        saveBitmapByType(type, loadedImage);
                    }

                    @Override
                    public void onLoadingCancelled(String imageUri, View view) {
                    }
                });
            }

            // The data file is written right after the download starts, without waiting for it to
            // finish. An unknown type returns here after the download has already begun.
            File file = null;
            switch (type) {
                case TYPE_FLASH:
                    file = getAppFile(FLASH_DATA_FILE);
                    break;
                case TYPE_ACTIVITY:
                    file = getAppFile(ACTIVITY_DATA_FILE);
                    break;
                default:
                    return;
            }

            try {
                // The whole BannerTypeResult is Java-serialized, so it must stay Serializable, and
                // compatible with older files, for loadBanner to read them. Exceptions are only
                // logged.
                FileOutputStream fos = new FileOutputStream(file.toString());
                ObjectOutputStream os = new ObjectOutputStream(fos);
                os.writeObject(data);
                os.flush();
                os.close();
            } catch (Exception e) {
                LogUtils.logDebug(e.getMessage());
            }
        }
    }

    /**
     * 功能: 缓存登录页面背景图片
     *
     * @param picUrl 背景图片连接
     */
    public static void cacheLoginPicture(final Context context, final String picUrl) {
        // The URL is recorded in AppSettings at the end of the GIF thread and in the static
        // image's completion callback. A failed or cancelled static load therefore leaves the
        // previous URL unchanged.
        if(!TextViewUtils.isBlankText(picUrl)){
            //当pic链接以extension=gif这一参数结尾时就是GIF类型
            if(picUrl.endsWith("extension=gif")){
                //保存到缓存的代码
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        FutureTarget<File> futureTarget = GlideLoader.with(context)
                                .download(picUrl)
                                .submit(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL);

                        String gifPath = "";
                        try {
                            gifPath =  futureTarget.get().getAbsolutePath();
                        } catch (InterruptedException | ExecutionException e) {
                            e.printStackTrace();
                        }

                        // GIF login images go to login_gif_pic.gif rather than LOGIN_PIC_FILE, so
                        // loadBitmapByType(TYPE_LOGIN) only ever sees static images.
                        String path = getAppFilePath("login_gif_pic.gif");
                        FileStore.copyFile(gifPath, path);

                        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                        File file = new File(path);
                        Uri uri = Uri.fromFile(file);
                        intent.setData(uri);
                        context.sendBroadcast(intent);

                        // 记录图片链接
                        AppSettings.getInstance().setLoginPicUrl(picUrl);
                    }
                }).start();

            }else {
                ImageLoader.getInstance().loadImage(picUrl, new ImageLoadingListener() {

                    @Override
                    public void onLoadingStarted(String imageUri, View view) {
                    }

                    @Override
                    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                    }

                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                        saveBitmapByType(TYPE_LOGIN, loadedImage);
                        // 记录图片链接
                        AppSettings.getInstance().setLoginPicUrl(picUrl);
                    }

                    @Override
                    public void onLoadingCancelled(String imageUri, View view) {
                    }
                });
            }
        }

    }

    /**
     * 功能: 读取闪屏广告/活动广告 缓存内容
     */
    public static BannerTypeResult loadBanner(int type) {
        // Returns null for TYPE_LOGIN and unknown types, and also when the file is missing,
        // unreadable or not a BannerTypeResult, because every exception maps to null.
        File file = null;
        switch (type) {
            case TYPE_FLASH:
                file = getAppFile(FLASH_DATA_FILE);
                break;
            case TYPE_ACTIVITY:
                file = getAppFile(ACTIVITY_DATA_FILE);
                break;
            default:
                return null;
        }

        BannerTypeResult result = null;
        try {
            FileInputStream fis = new FileInputStream(file.toString());
            ObjectInputStream is = new ObjectInputStream(fis);
            BannerTypeResult o = (BannerTypeResult) is.readObject();
            result = o;
        } catch (Exception e) {
            result = null;
        }
        return result;
    }

    /**
     * Each type overwrites one fixed file. PNG is lossless, so the encoder ignores the quality
     * value 90.
     */
    private static void saveBitmapByType(int type, Bitmap bm) {
        if (bm != null) {
            File file = null;
            switch (type) {
                case TYPE_FLASH:
                    file = getAppFile(FLASH_PIC_FILE);
                    break;
                case TYPE_ACTIVITY:
                    file = getAppFile(ACTIVITY_PIC_FILE);
                    break;
                case TYPE_LOGIN:
                    file = getAppFile(LOGIN_PIC_FILE);
                    break;
                default:
                    return;
            }

            if (file.exists()) {
                file.delete();
            }
            FileOutputStream out;
            try {
                out = new FileOutputStream(file);
                bm.compress(Bitmap.CompressFormat.PNG, 90, out);
                out.flush();
                out.close();
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else {
            LogUtils.logDebug("Bitmap bm is null!!!");
        }
    }

    /**
     * Null when the type is unknown or the file is absent. A file that exists but cannot be
     * decoded also yields null from BitmapFactory.
     */
    public static Bitmap loadBitmapByType(int type) {
        File file = null;
        switch (type) {
            case TYPE_FLASH:
                file = getAppFile(FLASH_PIC_FILE);
                break;
            case TYPE_ACTIVITY:
                file = getAppFile(ACTIVITY_PIC_FILE);
                break;
            case TYPE_LOGIN:
                file = getAppFile(LOGIN_PIC_FILE);
                break;
            default:
                return null;
        }

        if (!file.exists()) {
            return null;
        }
        return BitmapFactory.decodeFile(file.toString());
    }

    /**
     * Unlike loadBitmapByType, this does not accept TYPE_LOGIN and returns null for it.
     */
    public static File getExistingPicFile(int type) {
        File file;
        switch (type) {
            case TYPE_FLASH:
                file = getAppFile(FLASH_PIC_FILE);
                break;
            case TYPE_ACTIVITY:
                file = getAppFile(ACTIVITY_PIC_FILE);
                break;
            default:
                return null;
        }
        return file.exists() ? file : null;
    }

    /**
     * Writes under the given name in the app cache directory. cacheSkinImage calls it with slot
     * keys such as skin_icon0.
     */
    private static void saveBitmapNamed(String text, Bitmap bm) {
        if (bm != null) {
            File file = getAppFile(text);
            if (file.exists()) {
                file.delete();
            }
            FileOutputStream out;
            try {
                out = new FileOutputStream(file);
                bm.compress(Bitmap.CompressFormat.PNG, 90, out);
                out.flush();
                out.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public static Bitmap loadBitmapNamed(String fileName) {
        File file = getAppFile(fileName);
        if (!file.exists()) {
            return null;
        }
        return BitmapFactory.decodeFile(file.toString());
    }

    /**
     * Removes both the picture and the serialized data for flash or activity banners; other types,
     * including TYPE_LOGIN, are ignored.
     */
    public static void clearCachedType(int type) {
        File picFile, dataFile;
        switch (type) {
            case TYPE_FLASH:
                picFile = getAppFile(FLASH_PIC_FILE);
                dataFile = getAppFile(FLASH_DATA_FILE);
                break;
            case TYPE_ACTIVITY:
                picFile = getAppFile(ACTIVITY_PIC_FILE);
                dataFile = getAppFile(ACTIVITY_DATA_FILE);
                break;
            default:
                return;
        }
        if (picFile.exists()) {
            picFile.delete();
        }
        if (dataFile.exists()) {
            dataFile.delete();
        }
    }

    /**
     * 缓存皮肤图片文件
     * 保存每个底部菜单的普通状态和高亮状态的图片，背景图片
     *
     * @param skin 皮肤结果数据
     */
    public static void cacheSkin(SkinResult skin) {
        // Each slot downloads independently and is saved when its own load completes, so files
        // appear over time, while the skin version is stored at once before any image finishes. A
        // null background clears the cached one, but a null icon URL keeps the old icon file.
        if (skin != null) {
            if (skin.background != null) {
                cacheSkinImage(skin.background, "skin_background");
            } else {
                FileStore.clearSkinBackground();
            }
            cacheSkinImage(skin.icon0, "skin_icon0");
            cacheSkinImage(skin.highIcon0, "skin_heighticon0");
            cacheSkinImage(skin.icon1, "skin_icon1");
            cacheSkinImage(skin.highIcon1, "skin_heighticon1");
            cacheSkinImage(skin.icon2, "skin_icon2");
            cacheSkinImage(skin.highIcon2, "skin_heighticon2");
            cacheSkinImage(skin.icon3, "skin_icon3");
            cacheSkinImage(skin.highIcon3, "skin_heighticon3");
            cacheSkinImage(skin.icon4, "skin_icon4");
            cacheSkinImage(skin.highIcon4, "skin_heighticon4");
            AppSettings.getInstance().setSkinVersion(skin.skinVersion);
        } else {
            LogUtils.logDebug("SkinResult is null !!!");
        }
    }


    public static void clearSkinBackground() {
        File picFile = getAppFile("skin_background");
        if (picFile.exists()) {
            picFile.delete();
        }
    }

    /**
     * Removes the background and all ten icon files; these names must match those used by
     * cacheSkin and isSkinComplete.
     */
    public static void clearSkinFiles() {
        File picFile = getAppFile("skin_background");
        if (picFile.exists()) {
            picFile.delete();
        }
        picFile = getAppFile("skin_icon0");
        if (picFile.exists()) {
            picFile.delete();
        }
        picFile = getAppFile("skin_heighticon0");
        if (picFile.exists()) {
            picFile.delete();
        }
        picFile = getAppFile("skin_icon1");
        if (picFile.exists()) {
            picFile.delete();
        }
        picFile = getAppFile("skin_heighticon1");
        if (picFile.exists()) {
            picFile.delete();
        }
        picFile = getAppFile("skin_icon2");
        if (picFile.exists()) {
            picFile.delete();
        }
        picFile = getAppFile("skin_heighticon2");
        if (picFile.exists()) {
            picFile.delete();
        }
        picFile = getAppFile("skin_icon3");
        if (picFile.exists()) {
            picFile.delete();
        }
        picFile = getAppFile("skin_heighticon3");
        if (picFile.exists()) {
            picFile.delete();
        }
        picFile = getAppFile("skin_icon4");
        if (picFile.exists()) {
            picFile.delete();
        }
        picFile = getAppFile("skin_heighticon4");
        if (picFile.exists()) {
            picFile.delete();
        }
    }

    /**
     * 检查皮肤图片文件是否都存在
     */
    public static boolean isSkinComplete() {
        // Decodes each of the ten icons rather than only checking that they exist, so a partly
        // written or corrupt file counts as missing. The background is not required.
        Bitmap bm = FileStore.loadBitmapNamed("skin_icon0");
        if (bm == null) return false;

        bm = FileStore.loadBitmapNamed("skin_heighticon0");
        if (bm == null) return false;

        bm = FileStore.loadBitmapNamed("skin_icon1");
        if (bm == null) return false;

        bm = FileStore.loadBitmapNamed("skin_heighticon1");
        if (bm == null) return false;

        bm = FileStore.loadBitmapNamed("skin_icon2");
        if (bm == null) return false;

        bm = FileStore.loadBitmapNamed("skin_heighticon2");
        if (bm == null) return false;

        bm = FileStore.loadBitmapNamed("skin_icon3");
        if (bm == null) return false;

        bm = FileStore.loadBitmapNamed("skin_heighticon3");
        if (bm == null) return false;

        bm = FileStore.loadBitmapNamed("skin_icon4");
        if (bm == null) return false;

        bm = FileStore.loadBitmapNamed("skin_heighticon4");
        if (bm == null) return false;

        return true;
    }

    /**
     * Null URLs are only logged. Failed and cancelled loads are ignored and leave the previous
     * file for that key in place.
     */
    private static void cacheSkinImage(String skinUrl, final String fileKey) {
        if (skinUrl != null) {
            ImageLoader.getInstance().loadImage(skinUrl, new ImageLoadingListener() {
                @Override
                public void onLoadingStarted(String imageUri, View view) {
                }

                @Override
                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                }

                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    FileStore.saveBitmapNamed(fileKey, loadedImage);
                }

                @Override
                public void onLoadingCancelled(String imageUri, View view) {
                }
            });
        } else {
            LogUtils.logDebug("The skin_url is null!!!");
        }
    }

    /**
     * 功能: 文件复制
     *
     * @param oldPath 原始地址
     * @param newPath 转存地址
     */
    public static void copyFile(String oldPath, String newPath) {
        try {
            // bytesum only feeds the println of the running total. A missing source does nothing,
            // and no target file is created.
            int bytesum = 0; // 已读取的总字节数
            File oldfile = new File(oldPath);
            if (oldfile.exists()) { // 文件存在时
                InputStream inStream = new FileInputStream(oldPath); // 读入原文件
                FileOutputStream fs = new FileOutputStream(newPath);
                // Copies in 1024-byte chunks and writes exactly the number of bytes read each
                // time; a 2500-byte file is read as 1024, 1024 and 452.
                byte[] buffer = new byte[1024];
                int byteread; // 本次读取的字节数
                while ((byteread = inStream.read(buffer)) != -1) {
                    bytesum += byteread; // 字节数 文件大小
                    System.out.println(bytesum);

                    fs.write(buffer, 0, byteread);
                }
                inStream.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


}
