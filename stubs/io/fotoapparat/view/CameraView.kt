// Stand-in for Fotoapparat's CameraView: shows the camera's preview picture, scaled as asked.
package io.fotoapparat.view

import android.content.Context
import android.graphics.Bitmap
import android.util.AttributeSet
import android.widget.FrameLayout
import android.widget.ImageView
import io.fotoapparat.parameter.ScaleType

interface CameraRenderer {
    fun setScaleType(scaleType: ScaleType)
    /** The picture the camera sees; null once it stops. */
    fun setPreviewPicture(picture: Bitmap?)
}

class CameraView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr), CameraRenderer {

    /**
     * The preview is an ImageView that shows posted bitmaps, unlike Fotoapparat, whose view draws
     * the live camera stream on a texture.
     */
    private val preview = ImageView(context)

    init {
        addView(preview, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
    }

    override fun setScaleType(scaleType: ScaleType) {
        preview.scaleType = when (scaleType) {
            ScaleType.CenterCrop -> ImageView.ScaleType.CENTER_CROP
            ScaleType.CenterInside -> ImageView.ScaleType.FIT_CENTER
        }
    }

    override fun setPreviewPicture(picture: Bitmap?) {
        post { preview.setImageBitmap(picture) }
    }
}
