/*
 * Stores which map legend the user picked and shows the choices as a spinner of legend images.
 * Binding fills the spinner from LegendSpinnerAdapter, selects the stored index and persists each
 * new selection. When nothing is restored, the stored value starts as the XML default.
 */
package nl.dorvoza.regenmelding.views

import android.content.Context
import android.content.res.TypedArray
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.BaseAdapter
import android.widget.ImageView
import android.widget.Spinner
import androidx.preference.Preference
import androidx.preference.PreferenceViewHolder
import nl.dorvoza.regenmelding.R
import nl.dorvoza.regenmelding.model.Legend

class LegendPreference(context: Context, attrs: AttributeSet) : Preference(context, attrs) {

    private lateinit var spinner: Spinner

    init {
        layoutResource = R.layout.legend_preference
    }

    override fun onBindViewHolder(holder: PreferenceViewHolder) {
        super.onBindViewHolder(holder)

        spinner = holder.findViewById(R.id.legend_spinner) as Spinner
        spinner.adapter = LegendSpinnerAdapter(context)
        // The selected legend is persisted as its index in string form
        spinner.setSelection(getPersistedString("0").toInt())

        spinner.onItemSelectedListener = object: AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                // Choosing position 2 stores "2", which the setSelection call above reads back on
                // the next bind.
                persistString("${position}")
            }

            override fun onNothingSelected(parent: AdapterView<*>?) { }
        }
    }

    override fun onSetInitialValue(restorePersistedValue: Boolean, defaultValue: Any?) {
        if (!restorePersistedValue) {
            // The XML default is written only when no stored value is restored, so later binds can
            // read it back.
            persistString(defaultValue as String)
        }
    }

    override fun onGetDefaultValue(a: TypedArray, index: Int): Any? {
        // The default reaches onSetInitialValue as this string, for example "0" for the first
        // legend.
        return a.getString(index)!!
    }

    class LegendSpinnerAdapter(var context: Context) : BaseAdapter() {
        override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
            var view = convertView

            if (convertView == null) {
                val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
                view = inflater.inflate(R.layout.legend_row, parent, false)
            }

            // The position indexes Legend.values() directly, so row order follows the enum's
            // declaration order and a stored index depends on that order.
            val legend = Legend.values()[position]
            val img = view!!.findViewById<View>(R.id.legend_row_image) as ImageView
            img.setImageResource(legend.drawable)

            return view
        }

        override fun getDropDownView(position: Int, convertView: View?, parent: ViewGroup?): View {
            val view = getView(position, convertView,  parent)
            // The padding is in pixels, not dp, and only dropdown rows get it.
            view.setPadding(15,15,15,15)

            return view
        }

        override fun getItem(position: Int): Any {
            // The item is just its position; getView looks up the legend from that position.
            return position
        }

        override fun getCount(): Int {
            return Legend.values().count()
        }

        override fun getItemId(position: Int): Long {
            return position.toLong()
        }

    }
}
