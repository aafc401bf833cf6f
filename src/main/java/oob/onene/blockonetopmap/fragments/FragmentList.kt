/*
 * Catalogue screen: it observes the adapter and layout type held in the activity-scoped
 * FragmentListVM, toggles between one and two columns, and on a tap stores the tapped item for
 * FragmentDesc before loading it.
 */
package oob.onene.blockonetopmap.fragments

import android.view.View
import android.widget.GridView
import androidx.lifecycle.ViewModelProvider
import oob.onene.blockonetopmap.BaseFragment
import oob.onene.blockonetopmap.FragmentDescVM
import oob.onene.blockonetopmap.FragmentListVM
import oob.onene.blockonetopmap.R

class FragmentList : BaseFragment(R.layout.fragment_list) {
    override fun setListeners() {
        val listVM = ViewModelProvider(requireActivity()).get(FragmentListVM::class.java)
        val grid = requireView().findViewById<GridView>(R.id.grid)
        listVM.adapter.observe(viewLifecycleOwner) { grid.adapter = it }
        listVM.type.observe(viewLifecycleOwner) { grid.numColumns = if (it == ListType.GRID) 2 else 1 }
        requireView().findViewById<View>(R.id.switchType).setOnClickListener {
            // The toggle flips the shared value and the observer above applies it, e.g. LIST, the
            // value FragmentLoading sets, becomes GRID and 2 columns.
            listVM.type.value = if (listVM.type.value == ListType.GRID) ListType.LIST else ListType.GRID
        }
        grid.setOnItemClickListener { _, _, position, _ ->
            ViewModelProvider(requireActivity()).get(FragmentDescVM::class.java).item.value = listVM.adapter.value!!.getItem(position)
            fragmentLoader?.loadFragment(FragmentDesc(), tag = "FRAGMENT_DESC")
        }
    }

    companion object {
        enum class ListType { LIST, GRID }
    }
}
