package unnamed

/**
 * Task interface
 */
interface TaskListener {
    /**
     * Task Mode
     */
    val taskMode: Int
    /**
     * After task execution
     */
    fun afterTask()
}
