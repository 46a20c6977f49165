/*
 * Maps each of the seven legend levels, LEGEND0 through LEGEND6, to its drawable resource id.
 */
package nl.dorvoza.regenmelding.model

import nl.dorvoza.regenmelding.R

enum class Legend(val drawable: Int) {
    LEGEND0(R.drawable.legenda0),
    LEGEND1(R.drawable.legenda1),
    LEGEND2(R.drawable.legenda2),
    LEGEND3(R.drawable.legenda3),
    LEGEND4(R.drawable.legenda4),
    LEGEND5(R.drawable.legenda5),
    LEGEND6(R.drawable.legenda6)
}
