package com.garvezo.mp3.song.music.alarm.activity

import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import androidx.appcompat.app.AppCompatActivity
import app.ads.banner.BannerAds
import app.ads.banner.BannerLoadEvent
import app.ads.banner.HideBufferViewRunnable
import app.ads.util.hideSplash
import app.alarm.fragment.AlarmsFragment
import app.alarm.sound.AlarmSoundData
import app.alarm.util.AlarmListenerHolder
import app.alarm.util.BoolListenerHolder
import com.garvezo.mp3.song.music.alarm.R
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * The launcher: AlarmsFragment in R.id.fragment with the banner below it; buffer_view covers the
 * screen until the banner has loaded or failed, or the fallback runs. Picker (53) and permission
 * (61) results go back to the listeners that wait in AlarmListenerHolder and BoolListenerHolder.
 */
class MainActivity : AppCompatActivity() {

    private var bannerAds: BannerAds? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction().replace(R.id.fragment, AlarmsFragment()).commit()
        }
        bannerAds = BannerAds(this, getString(R.string.admob_banner_id), getString(R.string.mopub_banner_id), true, true, 0, 0, 0)
        bannerAds!!.attachTo(findViewById(R.id.ads_layout), null, 0, 0, 0, 0)
        EventBus.getDefault().register(this)
        // Fallback for when no banner answers (pro or banned users, no network).
        Handler(Looper.getMainLooper()).postDelayed(HideBufferViewRunnable(this), 3000L)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onBannerLoad(event: BannerLoadEvent) {
        hideSplash()
    }

    override fun onResume() {
        super.onResume()
        bannerAds!!.resumeBanner(true)
    }

    override fun onPause() {
        bannerAds!!.pauseBanner()
        super.onPause()
    }

    override fun onDestroy() {
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // The picker returns the uri as data and the title as the extra "result".
        if (requestCode == 53 && resultCode == RESULT_OK && data?.data != null) {
            AlarmListenerHolder.listener?.invoke(AlarmSoundData(data.getStringExtra("result")!!, "music", data.data.toString()))
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (requestCode == 61) {
            BoolListenerHolder.listener?.invoke(grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED)
        }
    }
}
