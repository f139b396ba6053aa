/*
 * Base class for the screens of this package. It registers with EventBus only when the screen has
 * @Subscribe methods, and it routes every click set up through setClickViews to onViewClick.
 * getPresenter runs inside onCreate, and the helpers cover toasts, starting activities, opening a
 * MainActivity tab, swapping fragments and a one-button dialog.
 */
package com.midevex.base

import android.app.AlertDialog
import android.content.Intent
import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentActivity
import android.view.View
import android.widget.Toast
import com.cyvalia.qh.OtherConstants
import com.cyvalia.qh.R
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

open class BaseActivity : FragmentActivity(), View.OnClickListener {

    // EventBus refuses a subscriber without @Subscribe methods, so only such screens register.
    private val isSubscriber: Boolean by lazy { javaClass.methods.any { it.isAnnotationPresent(Subscribe::class.java) } }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // This runs inside super.onCreate of a subclass, so before any code it puts after that
        // call, such as setContentView.
        getPresenter()
        // isSubscriber is computed on first use from the public methods, inherited ones included.
        // onDestroy reuses that value, so register and unregister always pair.
        if (isSubscriber) EventBus.getDefault().register(this)
    }

    override fun onDestroy() {
        if (isSubscriber) EventBus.getDefault().unregister(this)
        super.onDestroy()
    }

    /** Screens with a presenter create it here; its constructor hands it back through setPresenter. */
    open fun getPresenter() {
    }

    override fun onClick(v: View?) {
        // Clicks on views passed to setClickViews arrive here and go on to onViewClick, which
        // screens override.
        onViewClick(v)
    }

    open fun onViewClick(v: View?) {
    }

    fun setClickViews(vararg views: View) {
        views.forEach { it.setOnClickListener(this) }
    }

    fun showToast(msg: String?) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show()
    }

    fun openActivity(cls: Class<*>) {
        startActivity(Intent(this, cls))
    }

    /** Opens a tab of the program's MainActivity (OtherConstants tab index, e.g. "3" the user centre). */
    fun openProgramTab(index: String) {
        OtherConstants.intentFragmentIndex = index
        // The index is set before the start, so it is already in place when MainActivity opens.
        openActivity(com.cyvalia.qh.activity.MainActivity::class.java)
    }

    fun replaceFragment(fragment: Fragment, addToBackStack: Boolean) {
        val transaction = supportFragmentManager.beginTransaction().replace(R.id.fragment_container, fragment)
        // With the back stack, Back restores the replaced fragment. commit() runs later and throws
        // if the activity has already saved its state.
        if (addToBackStack) transaction.addToBackStack(null)
        transaction.commit()
    }

    fun showTipDialog(message: String?, buttonText: String) {
        // A null listener is enough: the button just closes the dialog.
        AlertDialog.Builder(this).setMessage(message).setPositiveButton(buttonText, null).show()
    }
}
