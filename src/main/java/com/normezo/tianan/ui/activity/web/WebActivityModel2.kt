/*
 * Factory lambda that builds a new WebViewModel on each call.
 */
package com.normezo.tianan.ui.activity.web

import com.normezo.tianan.mvp.model.WebViewModel

internal val WebActivityModel2 = { WebViewModel() }
