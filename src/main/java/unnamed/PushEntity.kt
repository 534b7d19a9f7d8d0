package unnamed

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity
data class PushEntity(
    // 푸시알림내역 고유번호
    @PrimaryKey(autoGenerate = true)
    var NUM : Long = 0L,
    // mast_seq
    var MAST_SEQ : String = "",
    // push type (database version 2); the older rows and callers leave it empty
    @ColumnInfo(defaultValue = "")
    var pushType : String = ""
) {
    /**
     * Only NUM and MAST_SEQ count, so rows that differ only in pushType are equal.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is PushEntity) return false
        if (NUM != other.NUM) return false
        if (MAST_SEQ != other.MAST_SEQ) return false
        return true
    }
    /**
     * Hashes exactly the fields equals compares, keeping equal objects' hashes equal.
     */
    override fun hashCode(): Int {
        var result = NUM.hashCode()
        result = 31 * result + MAST_SEQ.hashCode()
        return result
    }
}
