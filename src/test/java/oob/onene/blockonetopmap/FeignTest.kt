/*
 * Robolectric tests drive the Feign activity end to end through the billing stub. Each test builds
 * the activity and idles the main looper so posted fragment transactions and LiveData updates run,
 * then checks the shown fragment, texts, started intents, dialogs or image pixels. The stub keeps
 * its listing, purchases and paid flag in static companion state, so clearStore resets them after
 * every test and each test seeds only what it needs. The helpers chain: start seeds a $2 listing,
 * subscriber pays and presses start to reach the catalogue, and openItem then taps a grid row.
 */
package oob.onene.blockonetopmap

import android.app.Activity
import android.content.*
import android.graphics.Color
import android.graphics.drawable.BitmapDrawable
import android.net.Uri
import android.os.Looper
import android.text.Spanned
import android.text.style.ClickableSpan
import android.view.View
import android.widget.*
import androidx.appcompat.app.AlertDialog
import com.android.billingclient.api.*
import oob.onene.blockonetopmap.fragments.*
import org.junit.After
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.*
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.*
import java.io.ByteArrayOutputStream

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class FeignTest {
    @After
    fun clearStore() {
        BillingClient.listing.clear()
        BillingClient.purchases.clear()
        BillingClient.paid = false
    }

    /**
     * Runs everything queued on the main looper; each helper that triggers UI work calls it so
     * assertions see the settled state.
     */
    fun idle() = shadowOf(Looper.getMainLooper()).idle()

    fun start(listed: Boolean = true): Feign {
        // The stub returns a listing only if its type and SKU match the query, so these values
        // must match what Feign asks for.
        if (listed) BillingClient.listing += SkuDetails("indent_big_qurte", BillingClient.SkuType.SUBS, "$2")
        return Robolectric.buildActivity(Feign::class.java).setup().get().also { idle() }
    }

    /**
     * paid is set before the click, so the stub's launchBillingFlow records a purchase and reports
     * OK instead of USER_CANCELED.
     */
    fun subscriber() = start().apply {
        BillingClient.paid = true
        click(R.id.start)
    }

    fun openItem(position: Int) = subscriber().apply {
        findViewById<GridView>(R.id.grid).performItemClick(null, position, 0)
        idle()
    }

    fun Feign.shown() = supportFragmentManager.findFragmentById(R.id.fragments_container)

    fun Feign.text(id: Int) = findViewById<TextView>(id).text.toString()

    fun Feign.click(id: Int) = findViewById<View>(id).performClick().also { idle() }

    fun Feign.back() = onBackPressed().also { idle() }

    /**
     * Pops the next started activity, so each call sees only the intent started since the previous
     * one.
     */
    fun Feign.opened() = shadowOf(this).nextStartedActivity.dataString

    /**
     * Reads the top-left pixel of the image view's bitmap, so colour checks depend on that corner
     * of each asset.
     */
    fun image(view: View) = (view.findViewById<ImageView>(R.id.image).drawable as BitmapDrawable).bitmap.getPixel(0, 0)

    fun dialog() = ShadowDialog.getLatestDialog() as AlertDialog

    fun press(button: Int) = dialog().getButton(button).performClick().also { idle() }

    @Test
    fun startShowsPaywallWithoutSubscription() {
        assertTrue(start().shown() is PaywallFragment)
    }

    @Test
    fun paywallShowsPriceAndOpensLinksAndPlaysVideo() {
        val a = start()
        val terms = a.findViewById<TextView>(R.id.subscriptionTerms)
        val fs = listOf(R.string.fs1, R.string.fs2, R.string.fs3, R.string.fs4).map { a.getString(it) }
        // The expected text is the four strings joined by the price with single spaces, and
        // single() then requires exactly one clickable span.
        assertEquals(fs.joinToString(" $2 "), terms.text.toString())
        (terms.text as Spanned).getSpans(0, 999, ClickableSpan::class.java).single().onClick(terms)
        assertTrue(a.opened().startsWith("https://support.google.com/googleplay/"))
        a.click(R.id.privacyPolicy)
        assertEquals("https://docs.example/document/privacy-policy", a.opened())
        a.click(R.id.termsOfUse)
        assertEquals("https://docs.example/document/terms-of-use", a.opened())
        assertTrue(shadowOf(a.findViewById<VideoView>(R.id.video)).videoURIString.endsWith("/${R.raw.video}"))
    }

    @Test
    fun subscribeWithoutListingShowsError() {
        // Without a listing Feign.skuDetails holds no value, so the start button only toasts.
        start(listed = false).click(R.id.start)
        assertEquals("Error.", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun subscribeUnpaidStaysOnPaywall() {
        val a = start()
        a.click(R.id.start)
        assertTrue(a.shown() is PaywallFragment)
    }

    @Test
    fun returningSubscriberOpensContent() {
        // A purchase already in the stub makes Feign open the catalogue without showing the
        // paywall.
        BillingClient.purchases += Purchase("oob.onene.blockonetopmap", "token")
        assertTrue(start().shown() is FragmentList)
    }

    @Test
    fun backKeyOnFirstScreenAsksBeforeExit() {
        val a = start()
        a.back()
        assertEquals(a.getString(R.string.exit_question), dialog().findViewById<TextView>(android.R.id.message)!!.text)
        // Negative keeps the activity open; a second back followed by positive finishes it.
        press(DialogInterface.BUTTON_NEGATIVE)
        assertFalse(a.isFinishing)
        a.back()
        press(DialogInterface.BUTTON_POSITIVE)
        assertTrue(a.isFinishing)
    }

    @Test
    fun paidSubscriptionLoadsCatalogueAsFirstScreen() {
        val a = subscriber()
        val grid = a.findViewById<GridView>(R.id.grid)
        val rows = (0..2).map { grid.adapter.getView(it, null, grid) }
        assertEquals(listOf("Red block", "Green block", "Blue block"), rows.map { it.findViewById<TextView>(R.id.name).text })
        // Row 1 is the green block, so its cell image's corner pixel must be pure green.
        assertEquals(Color.GREEN, image(rows[1]))
        a.back()
        assertTrue(dialog().isShowing)
    }

    @Test
    fun listSwitchesColumns() {
        val a = subscriber()
        val grid = a.findViewById<GridView>(R.id.grid)
        a.click(R.id.switchType)
        // Starting from LIST, one click gives 2 columns and a second returns to 1.
        assertEquals(2, grid.numColumns)
        a.click(R.id.switchType)
        assertEquals(1, grid.numColumns)
    }

    @Test
    fun descriptionShowsItemAndBackReturnsToList() {
        val a = openItem(2)
        assertEquals("Blue block", a.text(R.id.name))
        assertEquals("A blue square.", a.text(R.id.description))
        assertEquals(Color.BLUE, image(a.window.decorView))
        a.back()
        assertTrue(a.shown() is FragmentList)
    }

    @Test
    fun fullImageShowsItemImageAndBackReturnsToDescription() {
        val a = openItem(1)
        a.click(R.id.image)
        assertEquals(Color.GREEN, image(a.window.decorView))
        a.back()
        assertTrue(a.shown() is FragmentDesc)
    }

    @Test
    fun saveWritesImageToChosenDocument() {
        val a = openItem(0)
        a.click(R.id.save)
        val request = shadowOf(a).nextStartedActivityForResult.intent
        assertEquals(Intent.ACTION_CREATE_DOCUMENT, request.action)
        assertEquals("image/png", request.type)
        assertEquals("red.png", request.getStringExtra(Intent.EXTRA_TITLE))
        val result = Intent().setData(Uri.parse("content://documents/red.png"))
        val out = ByteArrayOutputStream()
        shadowOf(a.contentResolver).registerOutputStream(result.data, out)
        // A cancelled result must leave the registered stream empty; only the OK result copies the
        // red.png asset bytes into it.
        shadowOf(a).receiveResult(request, Activity.RESULT_CANCELED, result)
        assertEquals(0, out.size())
        shadowOf(a).receiveResult(request, Activity.RESULT_OK, result)
        assertArrayEquals(a.assets.open("red.png").readBytes(), out.toByteArray())
    }
}
