/*
 * Shows a full-screen advert image under a countdown label, then opens MainActivity. The image URL
 * and the countdown length in seconds come from the "url" and "time" intent extras. Both the
 * countdown's completion and a tap on the label open MainActivity and finish. The timer
 * subscription is kept in a field and disposed on destroy.
 */
package com.midevex.home

import android.os.Bundle
import android.text.TextUtils
import android.view.Window
import android.view.WindowManager
import com.midevex.base.BaseActivity
import com.midevex.image.ImageLoader
import com.cyvalia.qh.R
import io.reactivex.Flowable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Action
import io.reactivex.functions.Consumer
import kotlinx.android.synthetic.main.activity_adver.*
import java.util.concurrent.TimeUnit

class AdverActivity : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_adver)
        startAdvert()
    }

    private fun startAdvert() {
        // Three seconds are used unless a non-empty "time" extra is given.
        var mTime = 3L
        if (!TextUtils.isEmpty(intent.getStringExtra("time"))) {
            mTime = intent.getStringExtra("time").toLong()
        }
        disposable?.dispose()
        // With mTime 3, the range emits 0, 1 and 2 at zero, one and two seconds, so the label
        // counts 3, 2 and 1, and completion right after the last value opens MainActivity.
        disposable = Flowable.intervalRange(0, mTime, 0, 1, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(Consumer<Long> { elapsed -> mTvSkip.text = "跳过" + (mTime - elapsed) + "秒" }, IgnoreErrorConsumer, Action {
                    openActivity(MainActivity::class.java)
                    finish()
                })
        mTvSkip.setOnClickListener {
            openActivity(MainActivity::class.java)
            finish()
        }
        val url = intent.getStringExtra("url")
        ImageLoader.loadImage(this@AdverActivity, url, 0, 0, mImvAdv)
    }

    private var disposable: Disposable? = null
    override fun onDestroy() {
        super.onDestroy()
        disposable?.dispose()
        disposable = null
    }
}
