/*
 * Exposes a supplied java.util.Random through impl and marks the wrapper Serializable.
 */
package unnamed

import java.io.Serializable
import java.util.Random

class SerializableRandom(private val random: Random) : AbstractPlatformRandom(), Serializable {
    override val impl: Random
        get() = random

    companion object
}
