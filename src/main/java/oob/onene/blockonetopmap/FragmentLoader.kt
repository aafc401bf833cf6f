/*
 * Navigation contract fragments call to load, undo and clear fragment screens.
 */
package oob.onene.blockonetopmap

interface FragmentLoader {
    fun loadFragment(fragment: BaseFragment, idContainer: Int? = null, tag: String = "")
    fun undoFragment()
    fun clearBackStack()
}
