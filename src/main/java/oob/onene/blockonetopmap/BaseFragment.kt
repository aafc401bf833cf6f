/*
 * Base for screens that inflate one fixed layout and navigate through their host activity, which
 * they reach as a FragmentLoader. Saving instance state is suppressed, and subclasses wire their
 * listeners once the activity exists.
 */
package oob.onene.blockonetopmap

import android.app.AlertDialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment

abstract class BaseFragment(private val layoutId: Int) : Fragment() {
    // State is deliberately not saved
    override fun onSaveInstanceState(outState: Bundle) {

    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // Passing false leaves attaching to the fragment manager; passing true would add the view
        // to the container twice.
        return inflater.inflate(layoutId, container, false)
    }

    fun <K : BaseFragment> newInstance(clazz: Class<K>): K {
        return clazz.newInstance()
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // This cast throws if the host activity does not implement FragmentLoader. It runs before
        // setListeners, so subclasses can already navigate inside it.
        fragmentLoader = activity as FragmentLoader
        setListeners()
    }

    abstract fun setListeners()

    protected var fragmentLoader: FragmentLoader? = null

    protected fun showError(error: String) {
        AlertDialog.Builder(context).setMessage(error).setNeutralButton("ok") { di, _ -> di.dismiss() }.show()
    }

    companion object
}
