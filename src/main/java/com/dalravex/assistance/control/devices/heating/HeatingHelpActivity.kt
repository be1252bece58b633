/*
 * Static help screen that sets the same fixed text as both the activity title and the custom title
 * TextView. It reveals the layout's back control, gives it the typeface from TypefaceUtil, and
 * finishes the activity when it is tapped.
 */
package com.dalravex.assistance.control.devices.heating

import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.view.View
import android.widget.TextView

import com.dalravex.assistance.R
import com.dalravex.assistance.commom.util.TypefaceUtil

class HeatingHelpActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_heating_help)
        title = "什么是分机号"
        val titleText = findViewById<TextView>(R.id.titleTextV)
        titleText.text = "什么是分机号"
        val backBtn = findViewById<TextView>(R.id.font_back_btn)
        backBtn.visibility = View.VISIBLE
        backBtn.typeface = TypefaceUtil.getFontTypeface()
        backBtn.setOnClickListener {
            this@HeatingHelpActivity.finish()
        }
    }
}
