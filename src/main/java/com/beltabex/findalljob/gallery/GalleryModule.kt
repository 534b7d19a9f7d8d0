package com.beltabex.findalljob.gallery

import unnamed.BaseModule

/**
 * Adds nothing to BaseModule and exists only as its own type.
 */
class GalleryModule  : BaseModule()
