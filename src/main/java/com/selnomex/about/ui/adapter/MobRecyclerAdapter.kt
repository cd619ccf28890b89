/*
 * Shows a list of MobApp entries as cards in a RecyclerView, with a row layout inflated for each
 * holder. Assigning a new dataSource redraws every row. Each bind resolves the item's resource ids
 * for icon, strings and colours against the row's context. It also points the card and its button
 * at the same optional click callback.
 */
package com.selnomex.about.ui.adapter

import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.LayerDrawable
import android.support.design.card.MaterialCardView
import android.support.v4.content.ContextCompat
import android.support.v7.widget.AppCompatButton
import android.support.v7.widget.AppCompatImageView
import android.support.v7.widget.AppCompatTextView
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.selnomex.about.R
import com.selnomex.about.model.MobApp

class MobRecyclerAdapter(private val onItemClick: ((MobApp) -> Unit)?) :
    RecyclerView.Adapter<MobRecyclerAdapter.Holder>() {

    /**
     * The setter signals a full data-set change rather than per-item updates, so every visible row
     * is rebound even if only one entry differs.
     */
    var dataSource = emptyList<MobApp>()
        set(value) {
            field = value
            notifyDataSetChanged()
        }

    override fun onCreateViewHolder(container: ViewGroup, viewType: Int): Holder {
        val inflater = LayoutInflater.from(container.context)
        val view = inflater.inflate(R.layout.recycler_item_app, container, false)
        return Holder(view)
    }

    override fun getItemCount() = dataSource.size

    override fun onBindViewHolder(holder: Holder, position: Int) {
        // RecyclerView only asks for positions below getItemCount, so this index stays within
        // dataSource.
        holder.bind(dataSource[position], onItemClick)
    }

    class Holder(val view: View) : RecyclerView.ViewHolder(view) {

        fun bind(item: MobApp, onClick: ((MobApp) -> Unit)?) {
            setHeaderColor(item)
            setTextColors(item)

            // MobApp holds resource ids, not values: icon, name and description are looked up here
            // on each bind.
            val iconDrawable = ContextCompat.getDrawable(view.context, item.icon)
            view.findViewById<AppCompatImageView>(R.id.imageApp).setImageDrawable(iconDrawable)
            view.findViewById<AppCompatTextView>(R.id.textAppTitle).text =
                view.context.getString(item.name)
            view.findViewById<AppCompatTextView>(R.id.textAppDescription).text =
                view.context.getString(item.description)
            // Listeners are set again on every bind, so a recycled row never reports the item it
            // showed before; a null callback makes both clicks do nothing.
            view.findViewById<AppCompatButton>(R.id.actionMoreInfo).setOnClickListener {
                onClick?.invoke(item)
            }

            view.findViewById<MaterialCardView>(R.id.appCardContainer).setOnClickListener {
                onClick?.invoke(item)
            }
        }

        private fun setHeaderColor(item: MobApp) {
            val headerView = view.findViewById<View>(R.id.viewHeaderBackground)
            // mutate() gives this row its own drawable state, so recolouring one header does not
            // tint other rows sharing the same background resource; the casts fail if the layout's
            // background is not a LayerDrawable with a GradientDrawable layer of that id.
            val layerDrawable = headerView.background.mutate() as LayerDrawable
            val topShape = layerDrawable.findDrawableByLayerId(R.id.viewTopShape) as GradientDrawable
            topShape.setColor(ContextCompat.getColor(view.context, item.headerColor))
        }

        private fun setTextColors(item: MobApp) {
            // Title and button both take headerTextColor, so they always match each other.
            view.findViewById<AppCompatTextView>(R.id.textAppTitle).setTextColor(
                ContextCompat.getColor(view.context, item.headerTextColor)
            )
            view.findViewById<AppCompatButton>(R.id.actionMoreInfo).setTextColor(
                ContextCompat.getColor(view.context, item.headerTextColor)
            )
        }
    }

}
