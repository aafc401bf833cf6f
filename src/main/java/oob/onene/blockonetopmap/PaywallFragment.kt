/*
 * Builds the subscription screen: a looping bundled video, a terms text carrying the current price
 * and one tappable help link, two policy buttons, and a start button that begins the purchase.
 * Terms are rebuilt whenever Feign.skuDetails emits, and the start button reads that same
 * LiveData's current value, so both follow the listing the activity has published. The purchase
 * outcome goes to the billing client's own listener, not to this fragment.
 */
package oob.onene.blockonetopmap

import android.content.Intent
import android.net.Uri
import android.text.SpannableString
import android.text.Spanned
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.os.Bundle
import android.widget.TextView
import android.widget.Toast
import android.widget.VideoView
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.SkuDetails

class PaywallFragment: Fragment(){

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = layoutInflater.inflate(R.layout.paywall_fragment, container, false)

        val videoView: VideoView = view.findViewById(R.id.video)
        // The android.resource URI names the raw video by package and resource id; context!!
        // throws if the fragment is detached.
        videoView.setVideoURI(Uri.parse("android.resource://" + context!!.packageName + "/" + R.raw.video))
        // Looping is set, and playback started, only once the player is prepared.
        videoView.setOnPreparedListener { mediaPlayer ->
            mediaPlayer.isLooping = true
            videoView.start()
        }
        val terms = view.findViewById<TextView>(R.id.subscriptionTerms)
        val privacyPolicy = view.findViewById<TextView>(R.id.privacyPolicy)
        val termsOfUse = view.findViewById<TextView>(R.id.termsOfUse)
        val btn: TextView = view.findViewById(R.id.start)

        // Tied to the view lifecycle: updates stop when the view is destroyed, and a recreated
        // view gets the latest value again.
        Feign.skuDetails.observe(viewLifecycleOwner, object : Observer<SkuDetails?> {
            override fun onChanged(
                skuDetails: SkuDetails?
            ) {
                // The price sits between the four pieces with single spaces, e.g. price $2 gives
                // fs1 $2 fs2 $2 fs3 $2 fs4; skuDetails!! throws on a null emission.
                terms.text =
                    getString(R.string.fs1) + " " + skuDetails!!.price + " " + getString(R.string.fs2) + " " + skuDetails.price + " " + getString(R.string.fs3) + " " + skuDetails.price + " " + getString(R.string.fs4)
                val termText = terms.text.toString()


                if (termText.contains("https://support.google.com/googleplay/answer/7018481?co=GENIE.Platform%3DAndroid&hl=en_US")) {
                    val ss = SpannableString(termText)
                    // The span runs from the first occurrence of the address to its end, e.g. an
                    // address starting at 40 and 90 characters long covers 40 to 130.
                    ss.setSpan(object : ClickableSpan() {
                        override fun onClick(widget: View) {
                            Intent(
                                Intent.ACTION_VIEW,
                                Uri.parse("https://support.google.com/googleplay/answer/7018481?co=GENIE.Platform%3DAndroid&hl=en_US")
                            ).apply {
                                startActivity(this)
                            }
                        }
                    }, termText.indexOf("https://support.google.com/googleplay/answer/7018481?co=GENIE.Platform%3DAndroid&hl=en_US"),
                        termText.indexOf("https://support.google.com/googleplay/answer/7018481?co=GENIE.Platform%3DAndroid&hl=en_US") + "https://support.google.com/googleplay/answer/7018481?co=GENIE.Platform%3DAndroid&hl=en_US".length,
                        Spanned.SPAN_INCLUSIVE_INCLUSIVE)
                    // Without LinkMovementMethod, taps never reach ClickableSpan.onClick, so the
                    // span would be inert.
                    terms.movementMethod = LinkMovementMethod()
                    terms.text = ss
                }
           }

    })

        // This pass covers the text present at view creation, since the observer above first fires
        // only once the view is started and a value exists.
        val termText = terms.text.toString()


        if (termText.contains("https://support.google.com/googleplay/answer/7018481?co=GENIE.Platform%3DAndroid&hl=en_US")) {
            val ss = SpannableString(termText)
            ss.setSpan(object : ClickableSpan() {
                override fun onClick(widget: View) {
                    Intent(
                        Intent.ACTION_VIEW,
                        Uri.parse("https://support.google.com/googleplay/answer/7018481?co=GENIE.Platform%3DAndroid&hl=en_US")
                    ).apply {
                        startActivity(this)
                    }
                }
            }, termText.indexOf("https://support.google.com/googleplay/answer/7018481?co=GENIE.Platform%3DAndroid&hl=en_US"),
                termText.indexOf("https://support.google.com/googleplay/answer/7018481?co=GENIE.Platform%3DAndroid&hl=en_US") + "https://support.google.com/googleplay/answer/7018481?co=GENIE.Platform%3DAndroid&hl=en_US".length,
                Spanned.SPAN_INCLUSIVE_INCLUSIVE)
            terms.movementMethod = LinkMovementMethod()
            terms.text = ss
        }
        // Each policy button starts a plain ACTION_VIEW for a fixed web address.
        privacyPolicy.setOnClickListener {
            Intent(
                Intent.ACTION_VIEW,
                Uri.parse("https://docs.example/document/privacy-policy")
            ).apply {
                startActivity(this)
            }
        }

        termsOfUse.setOnClickListener {
            Intent(
                Intent.ACTION_VIEW,
                Uri.parse("https://docs.example/document/terms-of-use")
            ).apply {
                startActivity(this)
            }
        }

        btn.setOnClickListener {
            // With no listing published, the button only shows the Error. toast and starts no
            // purchase.
            if(Feign.skuDetails.value==null) {
                Toast.makeText(context, "Error.", Toast.LENGTH_SHORT).show()
            } else {
                val billingFlowParams = BillingFlowParams.newBuilder()
                    .setSkuDetails(Feign.skuDetails.value!!)
                    .build()
                Feign.billingClient.launchBillingFlow(activity!!, billingFlowParams)
            }
        }
        return view
    }


}
