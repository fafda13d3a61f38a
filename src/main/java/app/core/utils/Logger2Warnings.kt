package app.core.utils

/** Warnings of the Gandalf classes; they go where [Logger2]'s debug messages go and obey its switch. */
fun Logger2.warning(message: String) = debug("Warning: $message")
