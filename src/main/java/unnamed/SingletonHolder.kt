/*
 * Declares SingletonHolder as an object with no members.
 */
package unnamed

object SingletonHolder
