/*
 * Builds an Intent that opens MobAboutActivity, filled through a lambda run on a fresh Builder.
 * The title and description go in as string resource ids, and the apps as a parcelable list. Each
 * extra uses one of the constant keys below.
 */
package com.selnomex.about.ui.extension

import android.content.Context
import android.content.Intent
import android.support.annotation.StringRes
import com.selnomex.about.model.MobApp
import com.selnomex.about.ui.activity.MobAboutActivity

class MobAboutIntent private constructor() {

    companion object {

        const val BUNDLE_ABOUT_TITLE = "B-ABOUT-TITLE"

        const val BUNDLE_ABOUT_DESCRIPTION = "B-ABOUT-DESCRIPTION"

        const val BUNDLE_APPS_LIST_EXTRA = "B-APPS-LIST-EXTRA"

        fun build(ctx: Context, f: Builder.() -> Unit): Intent {
            return Builder().apply(f).build(ctx)
        }
    }

    @Suppress("Unused")
    data class Builder(
        @StringRes internal var title: Int = -1,
        @StringRes internal var description: Int = -1,
        internal var apps: ArrayList<MobApp> = arrayListOf()
    ) {

        fun withTitle(@StringRes value: Int) = apply { this.title = value }

        fun withDescription(@StringRes value: Int) = apply { this.description = value }

        fun putApp(app: MobApp) = apply { apps.add(app) }

        /**
         * Appends to any apps already added, keeping duplicates and their order.
         */
        fun putApps(newApps: List<MobApp>) = apply { apps.addAll(newApps) }

        fun build(ctx: Context): Intent = Intent(ctx, MobAboutActivity::class.java).apply {
            putExtra(BUNDLE_ABOUT_TITLE, title)
            putExtra(BUNDLE_ABOUT_DESCRIPTION, description)
            // Passing apps to putParcelableArrayListExtra requires MobApp to be Parcelable.
            putParcelableArrayListExtra(BUNDLE_APPS_LIST_EXTRA, apps)
        }
    }
}
