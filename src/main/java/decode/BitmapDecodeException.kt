/*
 * A decode failure specific to bitmaps, with a fixed message.
 */
package decode

class BitmapDecodeException : DecodeException("Unable to decode bitmap")
