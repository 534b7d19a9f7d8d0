package com.beltabex.findalljob.util

import com.bumptech.glide.module.AppGlideModule

/**
 * Declares no members, so all behaviour comes from AppGlideModule.
 */
class GalleryModule : AppGlideModule()
