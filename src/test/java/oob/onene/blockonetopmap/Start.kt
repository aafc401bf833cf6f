/*
 * Builds Feign with one $2.99 subscription listing and native graphics, idles the main looper,
 * then dumps the view tree's text and draws the decor view into a bitmap of its size, saved as PNG
 * at quality 100.
 */
package oob.onene.blockonetopmap

import android.graphics.*
import android.os.Looper
import com.android.billingclient.api.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.*
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowView
import java.io.FileOutputStream

// Plays the host, not a test: starts Feign, prints its texts, writes target/screen.png.
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class Start {
    @Test
    fun start() {
        // The listing goes into static stub state that nothing here clears afterwards.
        BillingClient.listing += SkuDetails("indent_big_qurte", BillingClient.SkuType.SUBS, "$2.99")
        val root = Robolectric.buildActivity(Feign::class.java).setup().get().window.decorView
        shadowOf(Looper.getMainLooper()).idle()
        println(ShadowView.innerText(root))
        // Bitmap.createBitmap throws if the laid-out decor view has zero width or height.
        val bitmap = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        FileOutputStream("target/screen.png").use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
    }
}
