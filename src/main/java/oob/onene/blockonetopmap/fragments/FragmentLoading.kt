/*
 * Reads the catalogue from assets/items.json, publishes it to the activity-scoped FragmentListVM
 * and swaps itself for FragmentList; any read or parse error shows an error and stays on this
 * screen.
 */
package oob.onene.blockonetopmap.fragments

import androidx.lifecycle.ViewModelProvider
import oob.onene.blockonetopmap.BaseFragment
import oob.onene.blockonetopmap.FragmentListVM
import oob.onene.blockonetopmap.R
import oob.onene.blockonetopmap.adapters.ListAdapter
import oob.onene.blockonetopmap.models.Item
import org.json.JSONArray

class FragmentLoading : BaseFragment(R.layout.fragment_loading) {
    override fun setListeners() {
        try {
            val json = JSONArray(requireContext().assets.open("items.json").bufferedReader().use { it.readText() })
            // Each element needs string name, description and image keys; a missing one throws
            // JSONException, which is caught below.
            val items = (0 until json.length()).map {
                val o = json.getJSONObject(it)
                Item(o.getString("name"), o.getString("description"), o.getString("image"))
            }
            val listVM = ViewModelProvider(requireActivity()).get(FragmentListVM::class.java)
            listVM.adapter.value = ListAdapter(items)
            listVM.type.value = FragmentList.Companion.ListType.LIST
            // The tests show that back on the list then asks to exit rather than returning here.
            fragmentLoader?.clearBackStack()
            fragmentLoader?.loadFragment(FragmentList())
        } catch (e: Exception) {
            showError(e.toString())
        }
    }
}
