/*
 * Full-size view of the asset whose file name FragmentDesc put into the activity-scoped
 * FragmentImageVM; with no name set, !! throws when the view is set up.
 */
package oob.onene.blockonetopmap.fragments

import android.graphics.drawable.Drawable
import android.widget.ImageView
import androidx.lifecycle.ViewModelProvider
import oob.onene.blockonetopmap.BaseFragment
import oob.onene.blockonetopmap.FragmentImageVM
import oob.onene.blockonetopmap.R

class FragmentImage : BaseFragment(R.layout.fragment_image) {
    override fun setListeners() {
        val name = ViewModelProvider(requireActivity()).get(FragmentImageVM::class.java).image.value!!
        requireView().findViewById<ImageView>(R.id.image).setImageDrawable(Drawable.createFromStream(requireContext().assets.open(name), name))
    }
}
