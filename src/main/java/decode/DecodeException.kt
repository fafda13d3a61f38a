/*
 * Unchecked base exception for decode failures, open for subclasses.
 */
package decode

open class DecodeException(message: String) : RuntimeException(message)
