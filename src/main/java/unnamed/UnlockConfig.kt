/*
 * A constant bound, 5, that the unlock tests expand into the set 1..5.
 */
package unnamed

object UnlockConfig {
    // Episodes 1..maxUnlockIndex() of every drama are always unlocked.
    fun maxUnlockIndex(): Int = 5
}
