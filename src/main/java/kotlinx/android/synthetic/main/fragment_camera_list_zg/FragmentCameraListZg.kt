// Stands in for the kotlin-android-extensions synthetic views of layout fragment_camera_list_zg.
package kotlinx.android.synthetic.main.fragment_camera_list_zg

import com.dalravex.assistance.R

val android.support.v4.app.Fragment.lv_content: android.widget.ListView get() = view!!.findViewById(R.id.lv_content)
