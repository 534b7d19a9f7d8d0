package com.beltabex.findalljob.util

import com.bumptech.glide.module.AppGlideModule as l9

/**
 * Declares no members, so all behaviour comes from l9.
 */
class GalleryModule : l9()
