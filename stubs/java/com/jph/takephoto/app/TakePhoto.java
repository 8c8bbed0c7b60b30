// Stand-in for the TakePhoto library (photo pick & crop): the picker the activity drives.
package com.jph.takephoto.app;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.jph.takephoto.model.CropOptions;
import com.jph.takephoto.model.TResult;

public interface TakePhoto {
    interface TakeResultListener {
        void takeSuccess(TResult result);

        void takeFail(TResult result, String message);

        void takeCancel();
    }

    void onCreate(Bundle savedInstanceState);

    void onSaveInstanceState(Bundle outState);

    /** Opens the gallery; the picked image is cropped to the options' aspect and written to outUri. */
    void onPickFromGalleryWithCrop(Uri outUri, CropOptions options);

    void onActivityResult(int requestCode, int resultCode, Intent data);
}
