/*
 * Takes a source image URI as intent data and an output URI in MediaStore.EXTRA_OUTPUT, decodes
 * the whole image into a CropImageView locked to the requested aspect ratio, and on save
 * compresses the crop to JPEG at quality 90 on a background thread. cropAvatar (1:1) and
 * cropBanner (3:2) build this intent and start the activity for a result. After writing, the
 * source's EXIF orientation is copied onto the output. getFromMediaUri resolves both URIs to
 * files, making a temp copy in the cache directory when no path column exists. The result intent
 * returns the output URI.
 */
package com.cylator.android.ui.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.cylator.android.R;
import com.cylator.android.application.AppUtils;
import com.edmodo.cropper.CropImageView;

import java.io.Closeable;
import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Shows the image at the intent's URI and lets the user crop it at a fixed aspect ratio;
 * the cropped image is written to the output URI.
 */
public class CropImageActivity extends Activity implements View.OnClickListener {
    /**
     * These are the extras keys for the aspect ratio. onCreate reads them with a default of 1
     * each.
     */
    public static final String RATIOX = "RatioX";
    public static final String RATIOY = "RatioY";
    private static final String TITLE = "title";
    CropImageView mCropImageView;
    ImageView mBack;
    TextView mTitle;
    private static final String SCHEME_CONTENT = "content";
    private static final String SCHEME_FILE = "file";

    ProgressDialog dialog = null;


    private Uri sourceUri, saveUri;

    /**
     * Sets up a square 1:1 crop with the avatar title. The result arrives in the caller's
     * onActivityResult under requestCode.
     */
    public static void cropAvatar(Activity context, Uri from, Uri to,int requestCode) {
        Intent intent = new Intent(context, CropImageActivity.class);
        intent.setData(from);
        Bundle bundle = new Bundle();
        bundle.putParcelable(MediaStore.EXTRA_OUTPUT, to);
        bundle.putInt(RATIOX, 1);
        bundle.putInt(RATIOY, 1);
        intent.putExtras(bundle);
        intent.putExtra(TITLE, AppUtils.getString(R.string.take_avatar_title));
        context.startActivityForResult(intent, requestCode);
    }

    /**
     * Sets up a 3:2 crop with the photo title. Otherwise it works like cropAvatar.
     */
    public static void cropBanner(Activity context, Uri from, Uri to, int requestCode) {
        Intent intent = new Intent(context, CropImageActivity.class);
        intent.setData(from);
        Bundle bundle = new Bundle();
        bundle.putParcelable(MediaStore.EXTRA_OUTPUT, to);
        bundle.putInt(RATIOX, 3);
        bundle.putInt(RATIOY, 2);
        intent.putExtras(bundle);
        intent.putExtra(TITLE, AppUtils.getString(R.string.take_photo_title));
        context.startActivityForResult(intent, requestCode);
    }

    /**
     * @param src 旧文件
     * @param dst 新文件
     * @return 处理成功返回true
     */
    public static boolean copyExifRotation(File src, File dst) {
        // Only the orientation tag is copied, so the saved crop is rotated the same way as its
        // source when shown. A null file or an IOException while reading or saving returns false.
        if (src == null || dst == null) {
            return false;
        }
        try {
            ExifInterface oldExif = new ExifInterface(src.getAbsolutePath());
            ExifInterface newExif = new ExifInterface(dst.getAbsolutePath());
            newExif.setAttribute(ExifInterface.TAG_ORIENTATION, oldExif.getAttribute(ExifInterface.TAG_ORIENTATION));
            newExif.saveAttributes();
            return true;
        } catch (IOException e) {
            return false;
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cropimage);

        mCropImageView = (CropImageView) findViewById(R.id.cropimageview);
        mBack = (ImageView) findViewById(R.id.title_iv_back);
        mTitle = (TextView) findViewById(R.id.title_tv_text);
        findViewById(R.id.right_action).setOnClickListener(this);

        // When there are no extras, saveUri stays null and saveOutput writes nothing.
        final Intent intent = getIntent();
        String title = intent.getStringExtra(TITLE);
        final Bundle extras = intent.getExtras();
        if (extras != null) {
            saveUri = extras.getParcelable(MediaStore.EXTRA_OUTPUT);
        }

        mTitle.setText(title);
        mBack.setOnClickListener(this);

        sourceUri = intent.getData();
        Bitmap bitmap = null;
        try {
            // The image is decoded at full size. A FileNotFoundException leaves bitmap null, and
            // the cropper then stays empty.
            InputStream inputStream = getContentResolver().openInputStream(sourceUri);
            bitmap = BitmapFactory.decodeStream(inputStream);
            closeSilently(inputStream);
        } catch (FileNotFoundException e) {
        }
        if (bitmap != null) {
            // A missing key gives 1, so the default ratio is 1:1. A fixed ratio keeps the user
            // from reshaping the crop box freely.
            int RatioX = extras.getInt(RATIOX, 1);
            int RatioY = extras.getInt(RATIOY, 1);
            mCropImageView.setImageBitmap(bitmap);
            mCropImageView.setAspectRatio(RatioX, RatioY);
            mCropImageView.setFixedAspectRatio(true);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.right_action:
                onSave(v);
                break;
            case R.id.title_iv_back:
                finish();
                break;
        }
    }

    public void onSave(View v) {
        // Nothing happens when the cropper has no cropped image, for example when the source
        // failed to decode.
        if (mCropImageView.getCroppedImage() != null) {
            saveImage(mCropImageView.getCroppedImage());
        }
    }

    private void saveImage(Bitmap croppedImage) {
        if (croppedImage != null) {
            // The progress dialog is indeterminate and cannot be cancelled. Compression and file
            // writing run on a new thread so the UI thread is not blocked.
            dialog = ProgressDialog.show(CropImageActivity.this,
                    AppUtils.getString(R.string.dialog_wait_please),
                    AppUtils.getString(R.string.dialog_saving_pic),
                    true, false);
            final Bitmap b = croppedImage;
            new Thread() {
                @Override
                public void run() {
                    super.run();
                    saveOutput(b);
                }
            }.start();
        } else {
            finish();
        }
    }

    private void saveOutput(Bitmap croppedImage) {
        // A result is set only when an output URI was given and the image was written to it.
        // Otherwise the caller gets the default result with no URI.
        if (saveUri != null) {
            OutputStream outputStream = null;
            boolean saved = false;
            try {
                // openOutputStream may return null, and then saved stays false.
                outputStream = getContentResolver().openOutputStream(saveUri);
                if (outputStream != null) {
                    // compress returns true on success. An IOException sets saved to false, and
                    // the close in finally is harmless after the explicit close.
                    saved = croppedImage.compress(Bitmap.CompressFormat.JPEG, 90, outputStream);
                    outputStream.close();
                }
            } catch (IOException exception) {
                saved = false;
            } finally {
                closeSilently(outputStream);
            }

            if (saved) {
                // The EXIF copy runs only after a successful write. Its return value is ignored,
                // so the result is set even if copying the orientation fails.
                copyExifRotation(getFromMediaUri(this, getContentResolver(), sourceUri),
                        getFromMediaUri(this, getContentResolver(), saveUri));
                setResultUri(saveUri);
            }
        }
        final Bitmap b = croppedImage;
        // The bitmap is recycled and the dialog dismissed on the UI thread through the view's
        // queue. finish is called from the worker thread whether or not saving succeeded.
        mCropImageView.post(new Runnable() {
            @Override
            public void run() {
                b.recycle();
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
            }
        });
        finish();
    }

    private void setResultUri(Uri uri) {
        // The output URI is returned in the result intent under the same EXTRA_OUTPUT key it
        // arrived with.
        setResult(RESULT_OK, new Intent().putExtra(MediaStore.EXTRA_OUTPUT, uri));
    }

    /**
     * 将 file:// 或 content:// URI 转换成File
     *
     * @param cr  Content Resolver
     * @param uri file:// 或 content:// URI
     * @return 图像文件, 失败返回null
     */
    @Nullable
    public static File getFromMediaUri(Context context, ContentResolver cr, Uri uri) {
        if (uri == null) {
            return null;
        }

        // A file URI maps directly to its path. A content URI is queried for its DATA column.
        // Other schemes, an empty cursor, a missing column, an empty path or a SecurityException
        // all give null.
        if (SCHEME_FILE.equals(uri.getScheme())) {
            return new File(uri.getPath());
        } else if (SCHEME_CONTENT.equals(uri.getScheme())) {
            final String[] filePathColumn = {MediaStore.MediaColumns.DATA, MediaStore.MediaColumns.DISPLAY_NAME};
            Cursor cursor = null;
            try {
                cursor = cr.query(uri, filePathColumn, null, null, null);
                if (cursor != null && cursor.moveToFirst()) {
                    int columnIndex;
                    // For URIs starting with the gallery3d authority, the DISPLAY_NAME column is
                    // read instead of DATA.
                    if (uri.toString().startsWith("content://com.google.android.gallery3d")) {
                        columnIndex = cursor.getColumnIndex(MediaStore.MediaColumns.DISPLAY_NAME);
                    } else {
                        columnIndex = cursor.getColumnIndex(MediaStore.MediaColumns.DATA);
                    }
                    if (columnIndex != -1) {
                        String filePath = cursor.getString(columnIndex);
                        if (!TextUtils.isEmpty(filePath)) {
                            return new File(filePath);
                        }
                    }
                }
            } catch (IllegalArgumentException e) {
                // No file path column: copy the content into a temp file
                return getFromMediaUriPfd(context, cr, uri);
            } catch (SecurityException ignored) {
                // Nothing we can do
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
        return null;
    }

    @Nullable
    private static File getFromMediaUriPfd(Context context, ContentResolver cr, Uri uri) {
        if (uri == null) {
            return null;
        }

        FileInputStream input = null;
        FileOutputStream output = null;
        try {
            // Opens a read-only descriptor and copies the content in 4096-byte chunks into a new
            // temp file, which it then returns. Any IOException gives null.
            ParcelFileDescriptor pfd = cr.openFileDescriptor(uri, "r");
            FileDescriptor fd = pfd.getFileDescriptor();
            input = new FileInputStream(fd);

            String tempFilename = getTempFilename(context);
            output = new FileOutputStream(tempFilename);

            int read;
            byte[] bytes = new byte[4096];
            while ((read = input.read(bytes)) != -1) {
                output.write(bytes, 0, read);
            }
            return new File(tempFilename);
        } catch (IOException ignored) {
            // Nothing we can do
        } finally {
            closeSilently(input);
            closeSilently(output);
        }
        return null;
    }

    private static String getTempFilename(Context context) throws IOException {
        File outputDir = context.getCacheDir();
        // createTempFile creates a new empty file with a unique name in the cache directory, using
        // "image" as the prefix and "tmp" as the suffix.
        File outputFile = File.createTempFile("image", "tmp", outputDir);
        return outputFile.getAbsolutePath();
    }

    public static void closeSilently(@Nullable Closeable c) {
        // A null argument is ignored, and any Throwable thrown by close is swallowed.
        if (c == null) {
            return;
        }
        try {
            c.close();
        } catch (Throwable t) {
            // do nothing
        }
    }
}
