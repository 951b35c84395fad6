package com.aldupport.gallery;

/** Stand-in for the Aldusso gallery view, which is not served here; the app only names its type. */
public class GalleryView {
}
