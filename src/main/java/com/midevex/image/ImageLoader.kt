/*
 * Shows a picture from a url in an ImageView through the library's singleton, using loading and
 * failure images chosen by the caller.
 */
package com.midevex.image

import android.content.Context
import android.widget.ImageView
import com.cyvalia.qh.MyApplication
import com.nostra13.universalimageloader.core.DisplayImageOptions

/** Universal-Image-Loader with the program's configuration; 0 means no placeholder / error image. */
object ImageLoader {
    fun loadImage(context: Context, url: String?, placeholderRes: Int, errorRes: Int, target: ImageView) {
        val loader = com.nostra13.universalimageloader.core.ImageLoader.getInstance()
        // The singleton is initialised on first use with the application's configuration, so
        // callers need no start-up step.
        if (!loader.isInited) loader.init(MyApplication.m_configuration)
        val options = DisplayImageOptions.Builder().showImageOnLoading(placeholderRes).showImageOnFail(errorRes).build()
        loader.displayImage(url, target, options)
    }
}
