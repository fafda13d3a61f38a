// Stand-in for the kotlin-android-extensions synthetic-properties compiler plugin: layout "fragment_parent", views found by id.
package kotlinx.android.synthetic.main.fragment_parent.view

import android.view.View
import androidx.viewpager.widget.ViewPager
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.obnenor.unicorn.R

val View.main_vp: ViewPager get() = findViewById<ViewPager>(R.id.main_vp)!!
val View.main_bottom_navigation_view: BottomNavigationView get() = findViewById<BottomNavigationView>(R.id.main_bottom_navigation_view)!!
