package app.gallery;

/**
 * Attribute sets read with obtainStyledAttributes by the frame galleries.
 */
public final class Styleables {
    /** One entry: the background that the platform draws behind a gallery item. */
    public static final int[] MyGallery = {android.R.attr.galleryItemBackground};
}
