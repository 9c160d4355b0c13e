/*
 * Stand-in for the image cropper's CropImageView (com.theartofdev.edmodo.cropper, not served
 * here): only the option enums AddPersonActivity passes to CropImage.ActivityBuilder, with the
 * values it uses. The stand-in has no crop view.
 */
package com.theartofdev.edmodo.cropper;

public final class CropImageView {

    private CropImageView() {
    }

    public enum Guidelines {
        OFF
    }

    public enum CropShape {
        RECTANGLE
    }

    public enum ScaleType {
        FIT_CENTER
    }
}
