package com.mivizo.feature.catalog

/** פותח את מדור הסדרות או הסרטים, לפי סוג המדף. */
class OpenSectionAction(val openSection: (SunsetSection) -> Unit, val series: Boolean) : () -> Unit {

    override fun invoke() {
        // The flag picks one of two sections; sports never opens here.
        openSection(if (series) SunsetSection.SERIES else SunsetSection.MOVIES)
    }
}
