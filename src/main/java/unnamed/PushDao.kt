package unnamed

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.Query

/**
 * The push table: one row per push read not yet sent. The older callers key rows by MAST_SEQ
 * alone, the current ones by MAST_SEQ and pushType. Callers run these off the main thread.
 */
@Dao
interface PushDao {

    @Query("SELECT * FROM PushEntity")
    fun getAll(): List<PushEntity>

    @Query("SELECT * FROM PushEntity WHERE MAST_SEQ = :mastSeq")
    fun getAllByMastSeq(mastSeq: String): List<PushEntity>

    /**
     * Overloads share a name, and Room tells them apart by their parameters. The one-argument form
     * matches every pushType.
     */
    @Query("SELECT * FROM PushEntity WHERE MAST_SEQ = :mastSeq AND pushType = :pushType")
    fun getAllByMastSeq(mastSeq: String, pushType: String): List<PushEntity>

    @Insert
    fun insert(push: PushEntity)

    /**
     * Removes the rows of every pushType under this MAST_SEQ.
     */
    @Query("DELETE FROM PushEntity WHERE MAST_SEQ = :mastSeq")
    fun deleteByMastSeq(mastSeq: String)

    @Query("DELETE FROM PushEntity WHERE MAST_SEQ = :mastSeq AND pushType = :pushType")
    fun deleteByMastSeq(mastSeq: String, pushType: String)
}
