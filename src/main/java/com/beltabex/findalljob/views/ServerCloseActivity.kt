/*
 * Shows a maintenance notice. It reads the extras desc, during and name, strips their double
 * quotes, puts a fixed heading line before each and fills three text views.
 */
package com.beltabex.findalljob.views

import android.os.Bundle

import androidx.appcompat.app.AppCompatActivity
import androidx.databinding.DataBindingUtil

import com.beltabex.findalljob.R

import unnamed.ActivityServerCloseBinding

class ServerCloseActivity : AppCompatActivity() {
    lateinit var mBindingActivity: ActivityServerCloseBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mBindingActivity = DataBindingUtil.setContentView(this, R.layout.activity_server_close)
        // All three extras are required, because a missing one throws a NullPointerException in
        // onCreate.
        val content = "점검내용\n" + intent.getStringExtra("desc")!!.replace("\"", "")
        val time = "점검시간\n" + intent.getStringExtra("during")!!.replace("\"", "")
        val service = "점검서비스\n" + intent.getStringExtra("name")!!.replace("\"", "")
        mBindingActivity.contentText.text = content
        mBindingActivity.timeText.text = time
        mBindingActivity.serviceText.text = service
        mBindingActivity.activity = this
    }
}
