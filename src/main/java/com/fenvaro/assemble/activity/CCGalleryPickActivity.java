package com.fenvaro.assemble.activity;

import picture.image.photo.gallery.folder.activity.BaseGalleryPickActivity;

/**
 * The app's single-image picker (ACTION_PICK image/* and the gallery's own pick action).
 */
public class CCGalleryPickActivity extends BaseGalleryPickActivity {
}
