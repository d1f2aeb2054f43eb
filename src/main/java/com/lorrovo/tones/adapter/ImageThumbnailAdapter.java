package com.lorrovo.tones.adapter;

/**
 * Adapter for picture thumbnails; the home screen declares fields of this type only.
 */
public class ImageThumbnailAdapter {
}
