// Stands in for the kotlin-android-extensions synthetic views of layout activity_heating_plant_setting.
package kotlinx.android.synthetic.main.activity_heating_plant_setting

import com.dalravex.assistance.R

/**
 * Each of these properties calls findViewById on every read and caches nothing. A property only
 * finds its view once the activity's content view holding that id has been set, and the receiver
 * can be any Activity.
 */
val android.app.Activity.titleTextV: android.widget.TextView get() = findViewById(R.id.titleTextV)
val android.app.Activity.btn_save: android.widget.Button get() = findViewById(R.id.btn_save)
val android.app.Activity.tv_apart_help: android.widget.TextView get() = findViewById(R.id.tv_apart_help)
val android.app.Activity.rl_space: android.widget.RelativeLayout get() = findViewById(R.id.rl_space)
val android.app.Activity.et_apart: android.widget.EditText get() = findViewById(R.id.et_apart)
val android.app.Activity.tv_space: android.widget.TextView get() = findViewById(R.id.tv_space)
