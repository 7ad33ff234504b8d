/*
 * Enqueues one background image load per URL on Coil's shared loader and discards the results, so
 * an empty list does nothing.
 */
package com.mivizo.feature.catalog

import android.content.Context
import coil.Coil
import coil.request.ImageRequest

internal fun preloadLogos(urls: List<String>, context: Context): Unit
{
  for(url in urls)
  {
    val loader = Coil.imageLoader(context)
    // Hardware bitmaps are turned off for every one of these requests.
    val request = ImageRequest.Builder(context).data(url).allowHardware(false)
    loader.enqueue(request.build())
  }
}
