/*
 * Declares an empty contract that adds no members beyond BaseContract.
 */
package unnamed

interface AppInfoContract : BaseContract {

}
