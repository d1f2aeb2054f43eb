package com.lorrovo.tones.adapter;

/**
 * One picture of the home strips' blurred background; only held in a list for now.
 */
public class ImageItem {
}
