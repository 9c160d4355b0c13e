/*
 * Stand-in for the image cropper's CropImage (com.theartofdev.edmodo.cropper, not served here),
 * written from AddPersonActivity, which picks and crops a person's avatar. activity() gives a
 * builder whose start(Activity) opens CropImageActivity for CROP_IMAGE_ACTIVITY_REQUEST_CODE; the
 * result intent carries the cropped image's Uri as the Parcelable extra EXTRA_RESULT_URI, which
 * getActivityResult reads.
 */
package com.theartofdev.edmodo.cropper;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

public final class CropImage {

    public static final int CROP_IMAGE_ACTIVITY_REQUEST_CODE = 7301;

    static final String EXTRA_TITLE = "crop_title";
    static final String EXTRA_ASPECT_X = "crop_aspect_x";
    static final String EXTRA_ASPECT_Y = "crop_aspect_y";
    static final String EXTRA_MIN_WIDTH = "crop_min_width";
    static final String EXTRA_MIN_HEIGHT = "crop_min_height";
    static final String EXTRA_MAX_WIDTH = "crop_max_width";
    static final String EXTRA_MAX_HEIGHT = "crop_max_height";
    public static final String EXTRA_RESULT_URI = "crop_result_uri";

    private CropImage() {
    }

    public static ActivityBuilder activity() {
        return new ActivityBuilder();
    }

    /** Null when the crop returned no intent (a cancel). */
    public static ActivityResult getActivityResult(Intent data) {
        return data == null ? null : new ActivityResult(data.getParcelableExtra(EXTRA_RESULT_URI));
    }

    public static final class ActivityBuilder {

        private final Intent intent = new Intent();

        private ActivityBuilder() {
        }

        public ActivityBuilder setActivityTitle(CharSequence title) {
            intent.putExtra(EXTRA_TITLE, title);
            return this;
        }

        /** Accepted; the stand-in shows no crop window. */
        public ActivityBuilder setGuidelines(CropImageView.Guidelines guidelines) {
            return this;
        }

        /** Accepted; the crop is always a rectangle. */
        public ActivityBuilder setCropShape(CropImageView.CropShape cropShape) {
            return this;
        }

        /** Accepted; the stand-in shows no crop window. */
        public ActivityBuilder setScaleType(CropImageView.ScaleType scaleType) {
            return this;
        }

        public ActivityBuilder setMinCropResultSize(int minWidth, int minHeight) {
            intent.putExtra(EXTRA_MIN_WIDTH, minWidth);
            intent.putExtra(EXTRA_MIN_HEIGHT, minHeight);
            return this;
        }

        public ActivityBuilder setMaxCropResultSize(int maxWidth, int maxHeight) {
            intent.putExtra(EXTRA_MAX_WIDTH, maxWidth);
            intent.putExtra(EXTRA_MAX_HEIGHT, maxHeight);
            return this;
        }

        /** Accepted; the stand-in shows no crop window. */
        public ActivityBuilder setBackgroundColor(int color) {
            return this;
        }

        public ActivityBuilder setAspectRatio(int aspectRatioX, int aspectRatioY) {
            intent.putExtra(EXTRA_ASPECT_X, aspectRatioX);
            intent.putExtra(EXTRA_ASPECT_Y, aspectRatioY);
            return this;
        }

        public void start(Activity activity) {
            intent.setClass(activity, CropImageActivity.class);
            activity.startActivityForResult(intent, CROP_IMAGE_ACTIVITY_REQUEST_CODE);
        }
    }

    public static final class ActivityResult {

        private final Uri uri;

        ActivityResult(Uri uri) {
            this.uri = uri;
        }

        public Uri getUri() {
            return uri;
        }
    }
}
