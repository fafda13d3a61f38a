/*
 * Base unchecked exception for camera errors, carrying an optional message and cause.
 */
package camera

open class CameraException(message: String?, cause: Throwable? = null) :
  RuntimeException(message, cause)
