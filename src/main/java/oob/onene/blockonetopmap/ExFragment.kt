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

class ExFragment: Fragment(){

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = layoutInflater.inflate(R.layout.qrot_fragment, container, false)

        val videoView: VideoView = view.findViewById(R.id.proton)
        videoView.setVideoURI(Uri.parse("android.resource://" + context!!.packageName + "/" + R.raw.proton))
        videoView.setOnPreparedListener { mediaPlayer ->
            mediaPlayer.isLooping = true
            videoView.start()
        }
        val terms = view.findViewById<TextView>(R.id.oloTexto)
        val poltl = view.findViewById<TextView>(R.id.poltlt)
        val terc = view.findViewById<TextView>(R.id.terclc)
        val btn: TextView = view.findViewById(R.id.teStart)

        Feign.mutableLiveData.observe(viewLifecycleOwner, object : Observer<SkuDetails?> {
            override fun onChanged(
                skuDetails: SkuDetails?
            ) {
                terms.text =
                    getString(R.string.fs1) + " " + skuDetails!!.price + " " + getString(R.string.fs2) + " " + skuDetails.price + " " + getString(R.string.fs3) + " " + skuDetails.price + " " + getString(R.string.fs4)
                val termText = terms.text.toString()


                if (termText.contains("https://support.google.com/googleplay/answer/7018481?co=GENIE.Platform%3DAndroid&hl=en_US")) {
                    val ss = SpannableString(termText)
                    ss.setSpan(object : ClickableSpan() {
                        override fun onClick(p1: View) {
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
           }

    })

        val termText = terms.text.toString()


        if (termText.contains("https://support.google.com/googleplay/answer/7018481?co=GENIE.Platform%3DAndroid&hl=en_US")) {
            val ss = SpannableString(termText)
            ss.setSpan(object : ClickableSpan() {
                override fun onClick(p1: View) {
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
        poltl.setOnClickListener {
            Intent(
                Intent.ACTION_VIEW,
                Uri.parse("https://docs.example/document/privacy-policy")
            ).apply {
                startActivity(this)
            }
        }

        terc.setOnClickListener {
            Intent(
                Intent.ACTION_VIEW,
                Uri.parse("https://docs.example/document/terms-of-use")
            ).apply {
                startActivity(this)
            }
        }

        btn.setOnClickListener {
            if(Feign.mutableLiveData.value==null) {
                Toast.makeText(context, "Error.", Toast.LENGTH_SHORT).show()
            } else {
                val billingFlowParams = BillingFlowParams.newBuilder()
                    .setSkuDetails(Feign.mutableLiveData.value!!)
                    .build()
                Feign.billingClient.launchBillingFlow(activity!!, billingFlowParams)
            }
        }
        return view
    }


}
