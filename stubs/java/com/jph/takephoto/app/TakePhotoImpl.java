// Stand-in for the TakePhoto library (photo pick & crop): picks an image from the gallery, crops its
// centre to the requested aspect and writes it as JPEG to the output file.
package com.jph.takephoto.app;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

import com.jph.takephoto.model.CropOptions;
import com.jph.takephoto.model.TResult;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class TakePhotoImpl implements TakePhoto {
    private static final int REQUEST_PICK = 1001;
    private static final String KEY_OUT_URI = "takephoto_out_uri";
    private static final String KEY_ASPECT_X = "takephoto_aspect_x";
    private static final String KEY_ASPECT_Y = "takephoto_aspect_y";

    private final Activity activity;
    private final TakeResultListener listener;
    private Uri outUri;
    private CropOptions cropOptions;

    public TakePhotoImpl(Activity activity, TakeResultListener listener) {
        this.activity = activity;
        this.listener = listener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        if (savedInstanceState != null && savedInstanceState.containsKey(KEY_OUT_URI)) {
            outUri = savedInstanceState.getParcelable(KEY_OUT_URI);
            cropOptions = new CropOptions.Builder()
                    .setAspectX(savedInstanceState.getInt(KEY_ASPECT_X))
                    .setAspectY(savedInstanceState.getInt(KEY_ASPECT_Y))
                    .create();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        if (outUri != null) {
            outState.putParcelable(KEY_OUT_URI, outUri);
            outState.putInt(KEY_ASPECT_X, cropOptions.getAspectX());
            outState.putInt(KEY_ASPECT_Y, cropOptions.getAspectY());
        }
    }

    @Override
    public void onPickFromGalleryWithCrop(Uri outUri, CropOptions options) {
        this.outUri = outUri;
        this.cropOptions = options;
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        activity.startActivityForResult(intent, REQUEST_PICK);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_PICK) {
            return;
        }
        if (resultCode == Activity.RESULT_CANCELED) {
            listener.takeCancel();
            return;
        }
        TResult result = new TResult(outUri == null ? null : outUri.getPath());
        if (resultCode != Activity.RESULT_OK || data == null || data.getData() == null || outUri == null) {
            listener.takeFail(result, "选择图片失败");
            return;
        }
        try {
            Bitmap picked;
            InputStream in = activity.getContentResolver().openInputStream(data.getData());
            try {
                picked = BitmapFactory.decodeStream(in);
            } finally {
                if (in != null) {
                    in.close();
                }
            }
            if (picked == null) {
                listener.takeFail(result, "无法读取所选图片");
                return;
            }
            // This stub crops the centre automatically, whereas TakePhoto opens a crop screen for
            // the user after the pick.
            Bitmap cropped = cropCentre(picked, cropOptions.getAspectX(), cropOptions.getAspectY());
            OutputStream out = new FileOutputStream(new File(outUri.getPath()));
            try {
                cropped.compress(Bitmap.CompressFormat.JPEG, 90, out);
            } finally {
                out.close();
            }
            listener.takeSuccess(result);
        } catch (IOException e) {
            listener.takeFail(result, "图片裁剪失败");
        }
    }

    /** The largest centred part of the bitmap with the aspect x:y. */
    private static Bitmap cropCentre(Bitmap source, int aspectX, int aspectY) {
        int width = source.getWidth();
        int height = source.getHeight();
        int cropWidth = width;
        int cropHeight = (int) ((long) width * aspectY / aspectX);
        if (cropHeight > height) {
            cropHeight = height;
            cropWidth = (int) ((long) height * aspectX / aspectY);
        }
        return Bitmap.createBitmap(source, (width - cropWidth) / 2, (height - cropHeight) / 2, cropWidth, cropHeight);
    }
}
