/*
 * Shows a maintenance notice built from the desc, during and name intent extras, each prefixed
 * with a Korean heading and stripped of double quotes.
 */
package com.beltabex.findalljob

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.databinding.DataBindingUtil
import unnamed.ActivityServerCloseBinding

class ServerCloseActivity : AppCompatActivity() {

    private lateinit var mBindingActivity: ActivityServerCloseBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mBindingActivity = DataBindingUtil.setContentView(this, R.layout.activity_server_close)

        // A missing extra makes !! throw inside onCreate. Quotes are removed, so a value such as
        // "02:00~04:00" in quotes becomes 02:00~04:00.
        val desc = "점검내용\n" + intent.getStringExtra("desc")!!.replace("\"", "")
        val during = "점검시간\n" + intent.getStringExtra("during")!!.replace("\"", "")
        val name = "점검서비스\n" + intent.getStringExtra("name")!!.replace("\"", "")

        mBindingActivity.textviewDesc.text = desc
        mBindingActivity.textviewDuring.text = during
        mBindingActivity.textviewName.text = name
        // Gives the layout a reference to this activity for its binding expressions.
        mBindingActivity.activity = this
    }
}
