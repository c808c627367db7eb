package com.normezo.tianan.glide;

import com.bumptech.glide.request.RequestOptions;

/**
 * This app's request options, the type GlideRequests keeps as its defaults. It adds no options of
 * its own (the app has no GlideExtension).
 */
public final class GlideOptions extends RequestOptions {
}
