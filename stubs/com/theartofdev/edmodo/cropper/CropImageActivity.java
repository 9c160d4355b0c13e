/*
 * Stand-in for the image cropper's crop screen (com.theartofdev.edmodo.cropper, not served here),
 * started by CropImage.ActivityBuilder.start. It asks the system for an image
 * (ACTION_GET_CONTENT, image/*), cuts the largest centred part with the requested aspect ratio,
 * scales it into the requested minimum and maximum result size, writes it as JPEG to
 * cache/cropped.jpg and finishes with RESULT_OK and the file's Uri in CropImage.EXTRA_RESULT_URI.
 * A cancelled pick, or an image that cannot be read, finishes with RESULT_CANCELED.
 */
package com.theartofdev.edmodo.cropper;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Crops with no user input: the picked image's centred part is cut and scaled automatically,
 * whereas the library's crop screen shows the image with a crop window that the user moves and
 * resizes before confirming the result.
 */
public class CropImageActivity extends Activity {

    private static final int REQUEST_PICK_IMAGE = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        CharSequence title = getIntent().getCharSequenceExtra(CropImage.EXTRA_TITLE);
        if (title != null) setTitle(title);
        if (savedInstanceState == null) {
            Intent pick = new Intent(Intent.ACTION_GET_CONTENT);
            pick.setType("image/*");
            pick.addCategory(Intent.CATEGORY_OPENABLE);
            startActivityForResult(pick, REQUEST_PICK_IMAGE);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != REQUEST_PICK_IMAGE) return;
        Uri cropped = null;
        if (resultCode == RESULT_OK && data != null && data.getData() != null) {
            try {
                cropped = crop(data.getData());
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        if (cropped != null) {
            Intent result = new Intent();
            result.putExtra(CropImage.EXTRA_RESULT_URI, cropped);
            setResult(RESULT_OK, result);
        } else {
            setResult(RESULT_CANCELED);
        }
        finish();
    }

    private Uri crop(Uri source) throws IOException {
        Bitmap image;
        try (InputStream in = getContentResolver().openInputStream(source)) {
            image = BitmapFactory.decodeStream(in);
        }
        if (image == null) return null;

        Intent request = getIntent();
        int aspectX = request.getIntExtra(CropImage.EXTRA_ASPECT_X, 0);
        int aspectY = request.getIntExtra(CropImage.EXTRA_ASPECT_Y, 0);
        int width = image.getWidth();
        int height = image.getHeight();
        if (aspectX > 0 && aspectY > 0) {
            if ((long) width * aspectY > (long) height * aspectX) width = height * aspectX / aspectY;
            else height = width * aspectY / aspectX;
        }
        Bitmap result = Bitmap.createBitmap(image, (image.getWidth() - width) / 2,
                (image.getHeight() - height) / 2, width, height);

        int maxWidth = request.getIntExtra(CropImage.EXTRA_MAX_WIDTH, Integer.MAX_VALUE);
        int maxHeight = request.getIntExtra(CropImage.EXTRA_MAX_HEIGHT, Integer.MAX_VALUE);
        int minWidth = request.getIntExtra(CropImage.EXTRA_MIN_WIDTH, 0);
        int minHeight = request.getIntExtra(CropImage.EXTRA_MIN_HEIGHT, 0);
        float scale = 1f;
        if (width > maxWidth || height > maxHeight)
            scale = Math.min((float) maxWidth / width, (float) maxHeight / height);
        else if (width < minWidth || height < minHeight)
            scale = Math.max((float) minWidth / width, (float) minHeight / height);
        if (scale != 1f)
            result = Bitmap.createScaledBitmap(result, Math.max(1, Math.round(width * scale)),
                    Math.max(1, Math.round(height * scale)), true);

        File file = new File(getCacheDir(), "cropped.jpg");
        try (OutputStream out = new FileOutputStream(file)) {
            result.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return Uri.fromFile(file);
    }
}
