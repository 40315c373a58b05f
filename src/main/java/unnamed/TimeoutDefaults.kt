/*
 * Supplies one constant fallback splash timeout, 5000 milliseconds.
 */
package unnamed

object TimeoutDefaults {
    // The splash timeout in milliseconds until setSplashTimeOut stores one.
    fun defaultSplashTimeOut(): Long = 5000L
}
