/*
 * Resolves a theme attribute to its color value through the context's theme, following references,
 * and falls back to black when the attribute can't be resolved.
 */
package com.beldevia.whitelabel.helpers

import android.content.Context
import android.graphics.Color
import android.util.TypedValue

object ColorHelper {
    fun getAttributeColor(context: Context, colorAttr: Int): Int {
        val theme = context.theme
        val value = TypedValue()

        return if (theme.resolveAttribute(colorAttr, value, true))
            value.data
        else
            Color.BLACK
    }
}
