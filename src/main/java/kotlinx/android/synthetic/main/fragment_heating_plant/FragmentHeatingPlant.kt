// Stands in for the kotlin-android-extensions synthetic views of layout fragment_heating_plant.
package kotlinx.android.synthetic.main.fragment_heating_plant

import com.dalravex.assistance.R

/**
 * Each of these properties searches the fragment's root view on every read. view!! throws
 * NullPointerException whenever the fragment has no view, such as before onCreateView returns or
 * after its view is destroyed. The properties are therefore only usable while that view exists.
 */
val android.support.v4.app.Fragment.ll_content: android.widget.LinearLayout get() = view!!.findViewById(R.id.ll_content)
val android.support.v4.app.Fragment.tv_temperature: android.widget.TextView get() = view!!.findViewById(R.id.tv_temperature)
val android.support.v4.app.Fragment.sr_refresh: android.support.v4.widget.SwipeRefreshLayout get() = view!!.findViewById(R.id.sr_refresh)
val android.support.v4.app.Fragment.sw_on_off: android.support.v7.widget.SwitchCompat get() = view!!.findViewById(R.id.sw_on_off)
val android.support.v4.app.Fragment.rl_master: android.widget.RelativeLayout get() = view!!.findViewById(R.id.rl_master)
val android.support.v4.app.Fragment.rv_apart: android.support.v7.widget.RecyclerView get() = view!!.findViewById(R.id.rv_apart)
