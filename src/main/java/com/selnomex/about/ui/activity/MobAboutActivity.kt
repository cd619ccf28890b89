/*
 * Shows an about page built entirely from the launching intent: optional title and description
 * string resources and a parcelable list of apps. The lazy fields read the intent on first access
 * inside onCreate, which fills the header texts, hands the list to the adapter and attaches a
 * vertical RecyclerView. Tapping a row calls back into onClickInApp, which opens
 * MobAppDetailActivity with that app as an extra, and the back button finishes the activity.
 */
package com.selnomex.about.ui.activity

import android.content.Intent
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.AppCompatImageButton
import android.support.v7.widget.AppCompatTextView
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import com.selnomex.about.R
import com.selnomex.about.model.MobApp
import com.selnomex.about.ui.adapter.MobRecyclerAdapter
import com.selnomex.about.ui.extension.MobAboutIntent

class MobAboutActivity : AppCompatActivity() {

    /**
     * The adapter gets onClickInApp as its item callback, so row clicks route back to this
     * activity.
     */
    private val recyclerAdapter: MobRecyclerAdapter by lazy { MobRecyclerAdapter(::onClickInApp) }
    /**
     * -1 (absent, or left unset on the builder) means no text, so these are null then too.
     */
    private val pageTitle: Int? by lazy { intent?.getIntExtra(MobAboutIntent.BUNDLE_ABOUT_TITLE, -1)?.takeIf { it != -1 } }
    private val pageDescription: Int? by lazy { intent?.getIntExtra(MobAboutIntent.BUNDLE_ABOUT_DESCRIPTION, -1)?.takeIf { it != -1 } }
    private val apps: ArrayList<MobApp>? by lazy { intent?.getParcelableArrayListExtra<MobApp>(MobAboutIntent.BUNDLE_APPS_LIST_EXTRA) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_about_mob)

        // When no title id was passed, the text the layout defines is left unchanged; the
        // description works the same way.
        pageTitle?.let { findViewById<AppCompatTextView>(R.id.textTitle).text = getString(it) }
        pageDescription?.let { findViewById<AppCompatTextView>(R.id.textDescription).text = getString(it) }

        // A missing list extra yields an empty list, so the page shows no rows instead of failing.
        recyclerAdapter.dataSource = apps?.toList() ?: emptyList()

        findViewById<RecyclerView>(R.id.rvApps).apply {
            setHasFixedSize(true)
            LinearLayoutManager(context)
                .also { it.orientation = RecyclerView.VERTICAL }
                .also { layoutManager = it }
            adapter = recyclerAdapter
        }

        findViewById<AppCompatImageButton>(R.id.back).setOnClickListener { finish() }
    }

    private fun onClickInApp(app: MobApp) {
        val intent = Intent(this, MobAppDetailActivity::class.java)
        intent.putExtra(MobAppDetailActivity.EXTRA_APP, app)
        startActivity(intent)
    }
}
