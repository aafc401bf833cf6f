/*
 * Keeps one image string in LiveData, kept across configuration changes.
 */
package oob.onene.blockonetopmap

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

class FragmentImageVM: ViewModel(){
    val image = MutableLiveData<String>()
}
