/*
 * Keeps a ListAdapter and a FragmentList ListType in LiveData, so both survive configuration
 * changes and can be observed.
 */
package oob.onene.blockonetopmap

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import oob.onene.blockonetopmap.adapters.ListAdapter
import oob.onene.blockonetopmap.fragments.FragmentList

class FragmentListVM: ViewModel() {
    var adapter = MutableLiveData<ListAdapter>()
    var type = MutableLiveData<FragmentList.Companion.ListType>()
}
