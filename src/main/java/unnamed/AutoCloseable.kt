package unnamed

// Runs the block on this resource and closes it afterwards; a failure while closing
// is added as suppressed to the block's exception.
@SinceKotlin("1.2")
inline fun <T : AutoCloseable, R> T.useResource(block: (T) -> R): R {
    // Remembers a failure from the block so that closing can keep it as the primary exception.
    var exception: Throwable? = null
    try {
        return block(this)
    } catch (e: Throwable) {
        exception = e
        throw e
    } finally {
        this.closeResource(exception)
    }
}

@SinceKotlin("1.2")
@PublishedApi
internal fun AutoCloseable?.closeResource(cause: Throwable?) = when {
        this == null -> {}
        // With no earlier failure, an exception from close propagates.
        cause == null -> close()
        else ->
            try {
                close()
            } catch (closeException: Throwable) {
                cause.addSuppressed(closeException)
            }
    }
