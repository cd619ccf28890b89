/*
 * Shows the details of one app passed in through the launching intent, and closes at once if none
 * arrives. onCreate inflates the layout, wires the store button and a scroll listener, then calls
 * setupViewsData to fill the banner, icon, texts, rating and header colors from that app. As the
 * header nears its collapsed state, the scroll listener switches the collapsing title, the
 * navigation icon tint and the light status bar flag. The app, its header text color and the title
 * string are each read lazily once and then shared by these paths.
 */
package com.selnomex.about.ui.activity

import android.content.Intent
import android.graphics.Color
import android.graphics.PorterDuff
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.LayerDrawable
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.support.design.widget.AppBarLayout
import android.support.v4.content.ContextCompat
import android.support.v7.app.AppCompatActivity
import android.view.MenuItem
import android.view.View
import android.widget.Toast

import com.selnomex.about.R
import com.selnomex.about.model.MobApp
import kotlinx.android.synthetic.main.activity_mob_app_detail.*

class MobAppDetailActivity : AppCompatActivity() {

    companion object {
        const val EXTRA_APP = "APP-ID-KEY"
    }

    // Null when the intent has no extras or nothing parcelable under EXTRA_APP, which makes
    // onCreate finish.
    private val app: MobApp? by lazy {
        intent?.extras?.getParcelable<MobApp>(EXTRA_APP)
    }

    private val headerTextColor: Int by lazy {
        // Uses white when there is no app; otherwise the app's headerTextColor is a color resource
        // id resolved here.
        ContextCompat.getColor(this, app?.headerTextColor ?: R.color.white)
    }

    private val textAppDetail: String by lazy {
        getString(R.string.text_app_detail_title)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_mob_app_detail)
        setSupportActionBar(toolbar)

        // Returning here skips wiring listeners that read the app.
        if (app == null) {
            finish()
            return
        }

        openPlayStore.setOnClickListener {
            openPage(app?.url)
        }

        appbar.addOnOffsetChangedListener(object : AppBarLayout.OnOffsetChangedListener {
            var isShow = true
            // The value -1 means the range has not been read yet; it is captured on the first
            // callback and reused afterwards.
            var scrollRange = -1

            override fun onOffsetChanged(appBarLayout: AppBarLayout, verticalOffset: Int) {
                if (scrollRange == -1) {
                    scrollRange = appBarLayout.totalScrollRange
                }
                // verticalOffset runs from 0 down to minus scrollRange, so the sum is the header
                // height still showing; with a range of 600 and an offset of -460, 140 <= 150
                // counts as collapsed.
                if (scrollRange + verticalOffset <= 150) {
                    collapsing.title = textAppDetail
                    isShow = true
                    toolbar.navigationIcon?.setColorFilter(headerTextColor, PorterDuff.Mode.SRC_IN)
                    if (app?.useLightStatusBar == true) {
                        setLightStatusBar()
                    }
                } else if (isShow) {
                    collapsing.title = " "
                    isShow = false
                    toolbar.navigationIcon?.setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_IN)
                    if (app?.useLightStatusBar == true) {
                        clearLightStatusBar()
                    }
                }
            }
        })
        setupViewsData()
    }

    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        if (item?.itemId == android.R.id.home) {
            finish()
        }
        // Returns true for every item, so all menu selections count as handled.
        return true
    }

    private fun setupViewsData() {
        app?.let {
            if (it.useLightStatusBar) {
                setLightStatusBar()
            }
            val headerColor = ContextCompat.getColor(this, it.headerColor)
            val textColor = ContextCompat.getColor(this, it.headerTextColor)
            toolbar.navigationIcon?.setColorFilter(textColor, PorterDuff.Mode.SRC_IN)

            collapsing.contentScrim = ColorDrawable(headerColor)
            collapsing.statusBarScrim = ColorDrawable(headerColor)
            collapsing.setCollapsedTitleTextColor(textColor)

            imageBanner.setImageDrawable(ContextCompat.getDrawable(this, it.banner))
            imageAppIcon.setImageDrawable(ContextCompat.getDrawable(this, it.icon))
            textAppName.text = getString(it.name)
            textAppAbout.text = getString(it.about)
            textAppCreator.text = it.creator
            textAppSize.text = getString(R.string.text_app_size, it.appSize)
            textAppRate.text = String.format("%.1f", it.rate)
            ratingBar.rating = it.rate.toFloat()

            val stars: LayerDrawable = ratingBar.progressDrawable as LayerDrawable
            // Tints only the third layer of the rating bar's drawable and leaves the other layers
            // unchanged.
            stars.getDrawable(2)
                .setColorFilter(Color.parseColor("#FBC02D"), PorterDuff.Mode.SRC_IN)

        } ?: run {
            // Reached only when app is null, which onCreate already screens out.
            finish()
        }
    }

    private fun openPage(url: String?) {
        try {
            // Any exception here, such as a null url or no activity that handles the URI, shows a
            // toast instead of escaping.
            startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))

        } catch (e: Exception) {
            Toast.makeText(this, getString(R.string.text_no_app_error), Toast.LENGTH_LONG).show()
        }
    }

    private fun setLightStatusBar() {
        // The light status bar flag exists only from Marshmallow on, so older devices skip it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            var flags = this.window.decorView.systemUiVisibility
            // OR sets the light status bar bit and keeps the other visibility flags.
            flags = flags or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
            this.window.decorView.systemUiVisibility = flags
        }
    }

    private fun clearLightStatusBar() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            var flags = this.window.decorView.systemUiVisibility
            // AND with the inverted bit clears only that flag.
            flags = flags and View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR.inv()
            this.window.decorView.systemUiVisibility = flags
        }
    }
}
