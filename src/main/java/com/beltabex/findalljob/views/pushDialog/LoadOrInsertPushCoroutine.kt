/*
 * Makes sure a push row exists for the given mast sequence and type, inserting one if none exists,
 * then returns every stored push row.
 */
package com.beltabex.findalljob.views.pushDialog

import unnamed.PushDao
import unnamed.PushEntity

suspend fun loadOrInsertPush(pushDao: PushDao, mastSeq: String, pushType: String) : List<PushEntity> {
    val hasPush = pushDao.getAllByMastSeq(mastSeq,pushType)
    if(hasPush.isEmpty()) {
        val push = PushEntity()
        push.MAST_SEQ = mastSeq
        push.pushType = pushType
        pushDao.insert(push)
    }
    return pushDao.getAll()
}
