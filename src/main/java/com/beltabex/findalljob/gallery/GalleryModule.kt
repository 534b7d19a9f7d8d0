package com.beltabex.findalljob.gallery

import com.bumptech.glide.annotation.GlideModule
import com.bumptech.glide.module.AppGlideModule

/**
 * Adds nothing to AppGlideModule and exists only as its own type.
 */
@GlideModule
class GalleryModule  : AppGlideModule()
