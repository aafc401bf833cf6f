/*
 * Holds an Item in LiveData, kept across configuration changes by the ViewModel.
 */
package oob.onene.blockonetopmap

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import oob.onene.blockonetopmap.models.Item

class FragmentDescVM: ViewModel() {
    val item = MutableLiveData<Item>()
}
