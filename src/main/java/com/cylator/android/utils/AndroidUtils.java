/*
 * Collects unrelated static helpers for an Android app: dp, sp and px conversion from the display
 * metrics, screen size queries, starting viewer, market and installer activities through intents,
 * showing and hiding the soft keyboard, copying an assets tree to disk, and string and Base64
 * conversions. The methods share no mutable state; each reads what it needs from the Context,
 * Activity, View or values passed in. copyAssetsDir is the one multi-step flow: it lists a
 * directory, calls outFile for each entry it treats as a file, and calls itself for each entry it
 * treats as a subdirectory.
 */
package com.cylator.android.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Vibrator;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 杂七杂八的工具类都收集在此
 */
public class AndroidUtils {

    public static final int DEFAULT_PADDING = 16;
    public static final int DEFAULT_TEXT_SIZE = 11;

    /**
     * 判断当前系统 API 版本是否不低于 targetSdk
     */
    public static boolean isSdkAtLeast(int targetSdk) {
        // Compares the running platform API level with targetSdk, so passing the level where a
        // feature first appeared returns true on that level and on every later one.
        return Build.VERSION.SDK_INT >= targetSdk;
    }

    /**
     * 打开应用市场
     */
    public static void openAppInMarket(Context ctx, String appPkgName) {
        try {
            String url = "market://details?id=" + ctx.getPackageName();
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(url));
            ctx.startActivity(intent);
        } catch (Exception e) {
            return;
        }

    }

    /**
     * Asks the launcher, through a broadcast, to place a home-screen shortcut named name with the
     * drawable resource icon. Tapping the shortcut starts cls with the MAIN action and LAUNCHER
     * category, the same pair a launcher uses for an app's entry activity. Nothing is returned, so
     * the caller cannot tell whether any launcher acted on the broadcast.
     */
    public static void createShortcut(final Context context, final int icon,
            final Class<?> cls, final String name) {
        final Intent shortcut = new Intent(
                "com.android.launcher.action.INSTALL_SHORTCUT");
        // 快捷方式名称
        shortcut.putExtra(Intent.EXTRA_SHORTCUT_NAME, name);
        shortcut.putExtra("duplicate", false); // 不允许重复创建
        final Intent shortcutIntent = new Intent(context, cls);
        shortcutIntent.setAction(Intent.ACTION_MAIN);
        shortcutIntent.addCategory(Intent.CATEGORY_LAUNCHER);
        shortcut.putExtra(Intent.EXTRA_SHORTCUT_INTENT, shortcutIntent);
        // 快捷方式的图标
        final Intent.ShortcutIconResource iconResource = Intent.ShortcutIconResource.fromContext(context, icon);
        shortcut.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE,
                iconResource);
        context.sendBroadcast(shortcut);
    }

    /**
     * 按照指定为 dp，根据不同设备的屏幕密度，得到实际的像素大小
     *
     * @param dpValue : dp 为单位的值
     * @param context : 上下文对象
     * @return 指定 dp 大小在当前设备下的实际像素大小
     */
    public static int dpToPx(final float dpValue, final Context context) {
        final float density = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds positive values to the nearest pixel instead of
        // truncating them: 5 dp at density 1.5 is 7.5, plus 0.5 gives 8.0, cast to 8, where a
        // plain cast would give 7.
        return (int) ((dpValue * density) + .5f);
    }

    /**
     * Same half-up rounding as dpToPx, but scaledDensity also folds in the user's font-size
     * setting, so text sizes converted here follow that setting.
     */
    public static int spToPx(final float spValue, final Context context) {
        final DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return (int) (spValue * dm.scaledDensity + .5f);
    }

    /**
     * 与上面的方法对应，可用于将 px 转化为 dp
     */
    public static int pxToDp(final float pxValue, final Context context) {
        final float density = context.getResources().getDisplayMetrics().density;// 屏幕的密度
        // Inverse of dpToPx with the same half-up rounding, e.g. 8 px at density 1.5 is 5.33, plus
        // 0.5 is 5.83, cast to 5.
        return (int) ((pxValue / density) + .5f);
    }

    /**
     * 震动指定的时间
     */
    public static void vibrate(final int milliseconds, final Context context) {
        // Obtains the system vibrator from the context and runs it once for the given number of
        // milliseconds.
        final Vibrator vibrator = (Vibrator) context
                .getSystemService(Context.VIBRATOR_SERVICE);

        vibrator.vibrate(milliseconds);
    }

    /**
     * 获取屏幕手机和横屏的两个分辨率中较小的分辨率
     *
     * @param context : 上下文对象
     * @return 手机和横屏的两个分辨率中较小的分辨率, 单位是 pixel
     */
    public static int getMinScreenSize(final Context context) {
        // Display metrics follow the current orientation, so comparing width and height yields the
        // short side whether the device is upright or sideways; on a square screen the width is
        // returned.
        final DisplayMetrics dm = context.getResources().getDisplayMetrics();
        if (dm.widthPixels <= dm.heightPixels) {
            return dm.widthPixels;
        }

        return dm.heightPixels;
    }

    /**
     * 获取屏幕手机和横屏的两个分辨率中较大的分辨率
     *
     * @param context : 上下文对象
     * @return 手机和横屏的两个分辨率中较大的分辨率, 单位是 pixel
     */
    public static int getMaxScreenSize(final Context context) {
        // Mirror of getMinScreenSize that returns the long side; a tie again returns the width.
        final DisplayMetrics dm = context.getResources().getDisplayMetrics();
        if (dm.widthPixels >= dm.heightPixels) {
            return dm.widthPixels;
        }

        return dm.heightPixels;
    }

    /**
     * 获取设备屏幕密度
     */
    public static float getDensity(final Context context) {
        return context.getResources().getDisplayMetrics().density;
    }

    public static int getDensityDpi(final Context context) {
        return context.getResources().getDisplayMetrics().densityDpi;
    }

    /**
     * Plays the default notification sound once through a new MediaPlayer. The completion listener
     * releases the player after playback ends, and the catch block releases it when any setup or
     * start step throws, after printing the stack trace.
     */
    public static void playAlertSound(final Context context) {
        final Uri alert = RingtoneManager
                .getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        MediaPlayer mediaPlayer = null;
        try {
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(final MediaPlayer mp) {
                    mp.release();
                }
            });
            mediaPlayer.setDataSource(context, alert);

            final AudioManager audioManager = (AudioManager) context
                    .getSystemService(Context.AUDIO_SERVICE);
            // Only when the notification stream volume is above zero is the player routed to that
            // stream, set not to loop, and prepared.
            if (audioManager.getStreamVolume(AudioManager.STREAM_NOTIFICATION) != 0) {
                mediaPlayer.setAudioStreamType(AudioManager.STREAM_NOTIFICATION);
                mediaPlayer.setLooping(false);
                mediaPlayer.prepare();
            }

            mediaPlayer.start();
        } catch (final Exception ex) {
            ex.printStackTrace();
            if (mediaPlayer != null) {
                mediaPlayer.release();
            }
        }
    }

    /**
     * 至于任意文件 方法相同
     */
    public static void openImageFile(final Context context, final String filePath) {
        final Intent intent = new Intent();
        intent.setAction("android.intent.action.VIEW");
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        final Uri uri = Uri.fromFile(new File(filePath));
        intent.setDataAndType(uri, "image/*");
        try {
            context.startActivity(intent);
        } catch (final Exception e) {

        }
    }

    public static void openVideoFile(final Context context, final String filePath) {
        final Intent intent = new Intent();
        intent.setAction("android.intent.action.VIEW");
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        final Uri uri = Uri.fromFile(new File(filePath));
        intent.setDataAndType(uri, "video/*");
        try {
            context.startActivity(intent);
        } catch (final Exception e) {

        }
    }

    public static void openAudioFile(final Context context, final String filePath) {
        final Intent intent = new Intent();
        intent.setAction("android.intent.action.VIEW");
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        final Uri uri = Uri.fromFile(new File(filePath));
        intent.setDataAndType(uri, "audio/*");
        try {
            context.startActivity(intent);
        } catch (final Exception e) {

        }
    }

    /**
     * Same steps as openImageFile, with the text/plain type.
     */
    public static void openTextFile(final Context context, final String filePath) {
        final Intent intent = new Intent();
        intent.setAction("android.intent.action.VIEW");
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        final Uri uri = Uri.fromFile(new File(filePath));
        intent.setDataAndType(uri, "text/plain");
        try {
            context.startActivity(intent);
        } catch (final Exception e) {

        }
    }

    /**
     * Starts the package installer for the given file using the Android package archive MIME type.
     * Unlike the open*File helpers it catches nothing, so a missing handler reaches the caller as
     * an ActivityNotFoundException from startActivity.
     */
    public static void installApk(final Context context, final File file) {
        final Intent intent = new Intent();
        // 执行动作
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setAction(Intent.ACTION_VIEW);
        // 执行的数据类型
        intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
        context.startActivity(intent);
    }

    /**
     * Recursively copy files from the assets dir
     *
     * @param assetManager
     * @param fromDir      the source dir
     * @param toDir        the dest copy to
     * @param override     whether overriding existing files
     * @return if all nested files copied, true; if something wrong,
     * copying failed
     */
    public static boolean copyAssetsDir(final AssetManager assetManager,
            final String fromDir, final String toDir, final boolean override) {
        boolean isSuccess = false;
        String[] fileArr = null;

        try {
            // the files list of fromDir
            fileArr = assetManager.list(fromDir);
        } catch (final IOException ioe) {
            // An unlistable fromDir ends the copy at once with false, before any destination
            // directory is created.
            return false;
        }

        // the directory to be copied
        File toDirFile = new File(toDir);
        // Creates the destination with any missing parent directories before files are written
        // into it.
        if (!toDirFile.exists()) {
            if (!toDirFile.mkdirs()) {
            }
        }

        // copy every file/directory within fromDir
        try {
            // An empty listing copies nothing, leaves the destination directory in place and still
            // returns true.
            for (int i = 0; i < fileArr.length; ++i) {
                final String file = fileArr[i];
                // Entries are classified only by whether the name contains a dot: 'a.txt' is
                // copied as a file into toDirFile, while 'fonts' is treated as a subdirectory and
                // recursed into.
                if (file.contains(".")) {
                    // only copy files with '.', not dirs located in assets dir
                    final File outFile = new File(toDirFile, file);
                    outFile(outFile, override, assetManager, fromDir, file);
                } else {
                    // recursively copy its nested files or dirs
                    if ((fromDir.length() == 0)) {
                        copyAssetsDir(assetManager, file, toDir + file + "/", override); // normal
                    } else {
                        copyAssetsDir(assetManager, fromDir + '/' + file, toDir
                                + file + "/", override); // normal
                    }
                }
            }
            isSuccess = true; // true if all success
        } catch (final Exception except) {
            except.printStackTrace();
        }

        return isSuccess;
    }

    /**
     * Copies one asset entry to outFile. An existing file is kept untouched when override is
     * false, otherwise it is deleted and written again. The asset path follows copyAssetsDir: the
     * bare name at the assets root, fromDir + '/' + name below it. Data moves in 1024-byte chunks
     * until read returns no more bytes; the nested finally blocks close the output and then the
     * input even when a read or write throws, and the IOException then propagates to
     * copyAssetsDir's catch.
     */
    private static void outFile(final File outFile, final boolean override, final AssetManager assetManager,
            final String fromDir, final String file) throws IOException {
        if (outFile.exists()) {
            if (!override) { // had copied and should not be overridden
                return;
            }
            // re-copy to cover the old file
            outFile.delete();
        }

        // copy the files
        InputStream inFile;
        if ((fromDir.length() == 0)) {
            inFile = assetManager.open(file);
        } else {
            inFile = assetManager.open(fromDir + "/" + file);
        }
        try {
            final OutputStream outFs = new FileOutputStream(outFile);
            try {
                final byte[] buffer = new byte[1024];
                int byteRead;
                while ((byteRead = inFile.read(buffer)) > 0) {
                    outFs.write(buffer, 0, byteRead);
                }
            } finally {
                outFs.close();
            }
        } finally {
            inFile.close();
        }
    }

    /**
     * 使软键盘消失，对于 Activity
     */
    public static void hideKeyboard(final Activity activity) {
        InputMethodManager imm;

        imm = (InputMethodManager) activity
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        // Hiding needs the window token of a view in the activity's window; when no view has focus
        // there is no token to use and the method does nothing.
        final View currentFocus = activity.getCurrentFocus();
        if (imm != null && currentFocus != null) {
            imm.hideSoftInputFromWindow(currentFocus.getWindowToken(), 0);
        }
    }

    /**
     * Uses the given view's window token rather than the activity's current focus, so callers
     * holding only a Context can hide the keyboard for a known view.
     */
    public static void hideKeyboardForView(final Context context, final View view) {
        InputMethodManager imm;

        imm = (InputMethodManager) context
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * 强制显示软键盘，当前焦点位于 v 上
     */
    public static void showKeyboard(final View v, final Activity activity) {
        final InputMethodManager inputMethodManager;

        // Focus is requested first because the input method is shown for the view that holds
        // focus; SHOW_IMPLICIT marks the request as not explicitly made by the user.
        v.requestFocus();
        inputMethodManager = (InputMethodManager) activity
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        inputMethodManager.showSoftInput(v, InputMethodManager.SHOW_IMPLICIT);
    }

    public static void toggleKeyboard(final Activity activity) {
        final InputMethodManager imm = (InputMethodManager) activity
                .getSystemService(Context.INPUT_METHOD_SERVICE);

        // Flips the keyboard state: shows it with SHOW_IMPLICIT when hidden, hides it with
        // HIDE_NOT_ALWAYS when shown.
        imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT,
                InputMethodManager.HIDE_NOT_ALWAYS);
    }

    /**
     * 替换图片链接字符串中的压缩尺寸
     *
     * @param picUrl：图片链接
     * @param scale：放大﹑缩小尺寸的比例
     * @return：处理后尺寸的图片链接
     */
    public static String scaleImageUrl(String picUrl, int scale) {
        // An empty URL is returned unchanged, and a scale of zero or below is treated as 1, which
        // also returns the URL unchanged.
        if ("".equals(picUrl)) {
            picUrl = "";
        } else {
            if (scale <= 0) {
                scale = 1;
            }
            if (scale != 1) {
                try {
                    // Expects a size suffix after '@' of the form <W>w_<H>h. For 'pic@200w_100h'
                    // with scale 2: oldWSize is '200w', oldWSize2 '200', oldHSize '100h',
                    // oldHSize2 '100', and the result is 'pic@400w_200h'. String.replace swaps
                    // every occurrence of those substrings anywhere in the URL. Text without '@'
                    // or '_', or a non-numeric size, throws inside the try and the URL is returned
                    // as passed in.
                    final String oldWSize = picUrl.split("@")[1].split("_")[0];
                    final String oldWSize2 = oldWSize.split("w")[0];
                    final String oldHSize = picUrl.split("@")[1].split("_")[1];
                    final String oldHSize2 = oldHSize.split("h")[0];
                    picUrl = picUrl.replace(oldWSize, String.valueOf(Integer.parseInt(oldWSize2) * scale) + "w").replace(oldHSize,
                            String.valueOf(Integer.parseInt(oldHSize2) * scale) + "h");
                } catch (final Exception e) {

                }
            }
        }
        return picUrl;
    }

    /**
     * 把图片转换成 Base64
     *
     * @param bmp 需要转换的图片
     * @return 转换好的 Base64 字符串
     */
    public static String bitmapToBase64Jpeg(final Bitmap bmp) {
        // A null bitmap yields an empty string rather than null.
        if (bmp == null) {
            return "";
        }
        // 将 Bitmap 转换成字符串
        final ByteArrayOutputStream bStream = new ByteArrayOutputStream();
        // Encodes at JPEG quality 100 and prefixes a data URI header so the result can be used
        // directly as an image source; Base64.DEFAULT inserts line breaks into long output.
        bmp.compress(Bitmap.CompressFormat.JPEG, 100, bStream);
        final byte[] bytes = bStream.toByteArray();
        return "data:image/jpg;base64," + Base64.encodeToString(bytes, Base64.DEFAULT);
    }

    /**
     * Reads the whole file into memory and returns it Base64-encoded behind an audio/amr data URI
     * header, or null when opening, sizing or reading fails. The bytes are not inspected, so any
     * file receives the amr header.
     */
    public static String audioFileToBase64(final String path) {
        String content = null;
        try {
            final DataInputStream in = new DataInputStream(new FileInputStream(path));
            try {
                // Read the file.
                final long fileSize = new File(path).length();
                // The byte array length is an int, so sizes above Integer.MAX_VALUE are rejected
                // as an IOException before the cast below could overflow.
                if (fileSize > Integer.MAX_VALUE) {
                    throw (new IOException("File " + path + " too large, was " + fileSize + " bytes."));
                }
                final byte[] bytes = new byte[(int) fileSize];
                // readFully fills the whole array or throws EOFException, itself an IOException,
                // if the file holds fewer bytes than the length measured above.
                in.readFully(bytes);
                content = "data:audio/amr;base64," + Base64.encodeToString(bytes, Base64.DEFAULT);
            } finally {
                in.close();
            }
            LogUtils.logDebugTagged("readFileContentStr", "Successfully to read out string from file " + path);
        } catch (final IOException ex) {
            content = null;
            LogUtils.logDebugTagged("readFileContentStr", "Fail to read out string from file " + path);
        }
        return content;
    }

    public static boolean isNotEmpty(final String str) {
        // Only null and the empty string count as empty; a string of spaces is not empty.
        return str != null && !"".equals(str);
    }

    public static void doNothing() {
        // Nothing
    }

    /**
     * 把全角字符转换为半角字符
     */
    public static String toHalfWidth(final String QJstr) {
        // Full-width forms U+FF01 to U+FF5E sit exactly 0xFEE0 (65248) above ASCII U+0021 to
        // U+007E, so subtracting maps them: '！' U+FF01 becomes '!' U+0021 and 'Ａ' U+FF21 becomes
        // 'A' U+0041. The ideographic space U+3000 lies outside that block and is mapped on its
        // own; all other characters pass through unchanged. A null input throws
        // NullPointerException.
        final char[] chars = QJstr.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            if (chars[i] == '\u3000') { // 全角空格
                chars[i] = ' ';
            } else if (chars[i] > '\uff00' && chars[i] < '\uff5f') {
                // 其余全角字符与对应半角字符相差 65248
                chars[i] = (char) (chars[i] - 65248);
            }
        }
        return new String(chars);
    }

    /**
     * 把中文标点符号替换为英文标点符号
     */
    public static String normalizeChinesePunctuation(final String rawContent) {
        String result;
        // replaceAll takes a regular expression, but none of these four full-width marks is a
        // regex metacharacter, so each is replaced literally.
        result = rawContent.replaceAll("【", "[").replaceAll("】", "]")
                .replaceAll("！", "!").replaceAll("：", ":");
        // 去掉『』
        final String regularExpression = "[『』]";
        // The character class deletes every 『 and 』. trim then strips only leading and trailing
        // characters up to U+0020, so a full-width space U+3000 at either end stays in place.
        final Pattern pattern = Pattern.compile(regularExpression);
        final Matcher matcher = pattern.matcher(result);
        result = matcher.replaceAll("");
        return result.trim();

    }

}
