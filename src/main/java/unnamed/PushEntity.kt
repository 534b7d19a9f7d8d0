package unnamed

data class PushEntity(
    // 푸시알림내역 고유번호
    var NUM : Long = 0L,
    // mast_seq
    var MAST_SEQ : String = ""
) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is PushEntity) return false
        val entity = other
        if (NUM != entity.NUM) return false
        if (MAST_SEQ != entity.MAST_SEQ) return false
        return true
    }
    override fun hashCode(): Int {
        var result = NUM.hashCode()
        result = 31 * result + MAST_SEQ.hashCode()
        return result
    }
}
