package com.beltabex.findalljob.gallery

import com.bumptech.glide.annotation.GlideModule
import com.bumptech.glide.module.AppGlideModule as BaseModule

/**
 * Adds nothing to BaseModule and exists only as its own type.
 */
@GlideModule
class GalleryModule  : BaseModule()
