package co.yml.tooltip

import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View

// The windows that the tests' popups open, found as WindowManagerGlobal keeps them.
fun popupViews(): List<View> {
    val global = Class.forName("android.view.WindowManagerGlobal")
    val views = global.getDeclaredField("mViews").apply { isAccessible = true }
    @Suppress("UNCHECKED_CAST")
    return (views.get(global.getMethod("getInstance").invoke(null)) as List<View>)
        .filter { it.javaClass.simpleName == "PopupLayout" }
}

// Draws a view alone, on a transparent bitmap.
fun drawToBitmap(view: View): Bitmap =
    Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888).also { view.draw(Canvas(it)) }
