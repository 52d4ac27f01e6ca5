/*
 * Only sets the theme_activity layout; which screen opens and how the gallery and editor link are
 * set by the navigation graph it hosts.
 */
package com.galtelio.theme

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.q9.qcodeinputmethod.qcodelatin.R

/** Hosts the theme gallery and the theme editor (navigation graph theme_nav_graph). */
class ThemeActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.theme_activity)
    }
}
