/*
 * One catalogue entry; image is a file name inside the app's assets.
 */
package oob.onene.blockonetopmap.models

data class Item(val name: String, val description: String, val image: String)
