/*
 * Parcelable description of one app for the about screens: string, drawable and color resource ids
 * plus URL, creator, rating and size, with @Parcelize generating the parcel code so instances
 * travel as intent extras.
 */
package com.selnomex.about.model

import android.os.Parcelable
import android.support.annotation.ColorRes
import android.support.annotation.DrawableRes
import android.support.annotation.StringRes
import kotlinx.android.parcel.Parcelize

@Parcelize
data class MobApp(
    @StringRes val name: Int,
    @StringRes val description: Int,
    @StringRes val about: Int,
    val url: String,
    val creator: String,
    @DrawableRes val icon: Int,
    @DrawableRes val banner: Int,
    @ColorRes val headerColor: Int,
    @ColorRes val headerTextColor: Int,
    val rate: Double,
    val appSize: Int,
    val useLightStatusBar: Boolean = false,
): Parcelable
