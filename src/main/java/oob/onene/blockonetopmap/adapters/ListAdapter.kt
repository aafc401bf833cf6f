/*
 * Backs the catalogue grid with a fixed item list, binding each cell's name and asset image into a
 * recycled or newly inflated cell.
 */
package oob.onene.blockonetopmap.adapters

import android.graphics.drawable.Drawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.ImageView
import android.widget.TextView
import oob.onene.blockonetopmap.R
import oob.onene.blockonetopmap.models.Item

class ListAdapter(private val items: List<Item>) : BaseAdapter() {
    override fun getCount() = items.size

    override fun getItem(position: Int) = items[position]

    /**
     * Ids equal positions in the list.
     */
    override fun getItemId(position: Int) = position.toLong()

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        val view = convertView ?: LayoutInflater.from(parent.context).inflate(R.layout.list_item, parent, false)
        val item = items[position]
        view.findViewById<TextView>(R.id.name).text = item.name
        // The image is decoded from assets on every bind; a missing asset file makes open throw an
        // IOException.
        view.findViewById<ImageView>(R.id.image).setImageDrawable(Drawable.createFromStream(parent.context.assets.open(item.image), item.image))
        return view
    }
}
