/*
 * Detail screen for the item the list stored in the activity-scoped FragmentDescVM: it shows name,
 * description and asset image, and opens the full image on tap. Saving takes two steps: the save
 * button asks the system for a new PNG document, and onActivityResult copies the asset's bytes
 * into it.
 */
package oob.onene.blockonetopmap.fragments

import android.app.Activity
import android.content.Intent
import android.graphics.drawable.Drawable
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.lifecycle.ViewModelProvider
import oob.onene.blockonetopmap.BaseFragment
import oob.onene.blockonetopmap.FragmentDescVM
import oob.onene.blockonetopmap.FragmentImageVM
import oob.onene.blockonetopmap.R

class FragmentDesc : BaseFragment(R.layout.fragment_desc) {
    /**
     * A getter, so each use re-reads the view model; it throws if no item was set.
     */
    private val item get() = ViewModelProvider(requireActivity()).get(FragmentDescVM::class.java).item.value!!

    override fun setListeners() {
        val view = requireView()
        view.findViewById<TextView>(R.id.name).text = item.name
        view.findViewById<TextView>(R.id.description).text = item.description
        val image = view.findViewById<ImageView>(R.id.image)
        image.setImageDrawable(Drawable.createFromStream(requireContext().assets.open(item.image), item.image))
        image.setOnClickListener {
            // Stored before loading, since FragmentImage reads the name with !! when it is set up.
            ViewModelProvider(requireActivity()).get(FragmentImageVM::class.java).image.value = item.image
            fragmentLoader?.loadFragment(FragmentImage())
        }
        view.findViewById<View>(R.id.save).setOnClickListener {
            val intent = Intent(Intent.ACTION_CREATE_DOCUMENT).addCategory(Intent.CATEGORY_OPENABLE)
            requireActivity().startActivityForResult(intent.setType("image/png").putExtra(Intent.EXTRA_TITLE, item.image), 1)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // A cancelled picker writes nothing; on OK, any failure, a null result URI included, is
        // caught and shown through showError.
        if (resultCode != Activity.RESULT_OK) return
        try {
            requireContext().contentResolver.openOutputStream(data!!.data!!)!!.use { requireContext().assets.open(item.image).copyTo(it) }
            Toast.makeText(context, "Saved.", Toast.LENGTH_SHORT).show()
        } catch (e: Exception) {
            showError(e.toString())
        }
    }
}
