/*
 * Camera error thrown with a fixed message when no camera matches the requested lens position.
 */
package camera

class LensPositionUnsupportedException :
  CameraException("Device has no camera for the desired lens position(s).")
