/*
 * Shows a tutorial screen with three tappable areas and a skip button. Each tap logs the tapped
 * view, records tutorial completion and moves on with the coach mark string from the matching
 * intent extra. finishWithCoachMark opens EventPopupActivity when the intent carries a non-empty
 * popupType, otherwise HomeActivity, and then finishes this screen.
 */
package com.beltabex.findalljob.views

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import androidx.databinding.DataBindingUtil
import com.beltabex.findalljob.R
import com.beltabex.findalljob.base.BaseActivity
import com.beltabex.findalljob.views.home.HomeActivity
import unnamed.ActivityCoachMarkBinding
import unnamed.EventLogger

class CoachMarkActivity : BaseActivity() {

    lateinit var mBindingActivity: ActivityCoachMarkBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mBindingActivity = DataBindingUtil.setContentView(this, R.layout.activity_coach_mark)

        init()

        // Sent on every onCreate, so a recreated activity logs tutorial_begin again.
        EventLogger.sendEvent("tutorial_begin", Bundle())
    }

    fun init() {
        val coach_mark01 = intent.getStringExtra("COACH_MARK01")
        val coach_mark02 = intent.getStringExtra("COACH_MARK02")
        val coach_mark03 = intent.getStringExtra("COACH_MARK03")

        mBindingActivity.apply {
            constraintLayout1.setOnClickListener {
                sendEventCode(R.id.ConstraintLayout1)
                finishWithCoachMark(coach_mark01)
            }
            constraintLayout2.setOnClickListener {
                sendEventCode(R.id.ConstraintLayout2)
                finishWithCoachMark(coach_mark02)
            }
            constraintLayout3.setOnClickListener {
                sendEventCode(R.id.ConstraintLayout3)
                finishWithCoachMark(coach_mark03)
            }
            btnCoachSkip.setOnClickListener {
                sendEventCode(R.id.btn_coach_skip)
                // Skip passes an empty string, not null, so HomeActivity never gets the original
                // extras from this path.
                finishWithCoachMark("")
            }
        }
    }

    fun finishWithCoachMark(coach_mark: String?) {
        EventLogger.sendEvent("tutorial_complete", Bundle())

        // bundle is never null here, which makes the !! below hold.
        val bundle = if (intent.extras != null) intent.extras else Bundle()

        var enterAnimation = 0
        var exitAnimation = 0
        var targetActivity: Intent? = null

        if (!TextUtils.isEmpty(intent.getStringExtra("popupType"))) {
            targetActivity = Intent(this, EventPopupActivity::class.java)
            targetActivity!!.putExtras(bundle!!)
            enterAnimation = R.anim.push_from_bottom_to_top_in
            exitAnimation = R.anim.fade_out
        } else {
            targetActivity = Intent(this, HomeActivity::class.java)
            targetActivity!!.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
            enterAnimation = R.anim.fade_in
            exitAnimation = R.anim.fade_out
            // The original extras reach HomeActivity only when the tapped area's extra was absent;
            // the popup path always copies them.
            if (coach_mark == null) {
                targetActivity.putExtras(bundle!!)
            }
        }

        // Added last, so it replaces any coach_mark key copied from the original extras.
        targetActivity!!.putExtra("coach_mark", coach_mark)

        startActivity(targetActivity)
        overridePendingTransition(enterAnimation, exitAnimation)
        finish()
    }

    override fun onBackPressed() {
        val count = supportFragmentManager.backStackEntryCount

        // With zero or one fragment back stack entries the activity finishes directly instead of
        // popping the last fragment.
        if (count <= 1) {
            finish()
        } else {
            super.onBackPressed()
        }
    }
}
