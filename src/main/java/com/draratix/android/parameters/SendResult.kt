/*
 * Outcome of a send: Success, or Failure with status and message.
 */
package com.draratix.android.parameters

internal sealed class SendResult {
    object Success : SendResult()
    class Failure(val statusCode: Int, val message: String) : SendResult()
}
