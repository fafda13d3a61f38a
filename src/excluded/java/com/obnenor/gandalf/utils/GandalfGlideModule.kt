/*
 * Registers an app-wide Glide module via the annotation, letting it adjust the GlideBuilder while
 * Glide is being initialized.
 */
package com.obnenor.gandalf.utils

import android.content.Context
import com.bumptech.glide.GlideBuilder
import com.bumptech.glide.annotation.GlideModule
import com.bumptech.glide.module.AppGlideModule

@GlideModule
class GandalfGlideModule: AppGlideModule() {
    override fun applyOptions(context: Context, builder: GlideBuilder) {
        super.applyOptions(context, builder)
            com.bumptech.glide.e.h().b(com.bumptech.glide.load.b.j.a)

    }
}
