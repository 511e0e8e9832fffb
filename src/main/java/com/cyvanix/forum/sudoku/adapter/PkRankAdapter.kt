/*
 * Binds ranking rows. Each row gets an avatar loaded through Glide, and the row's data and
 * userData are passed to a PkDataLayout. The avatar border uses the app colour for the entry whose
 * id is 0 and white for all others. No theme state is kept.
 */
package com.cyvanix.forum.sudoku.adapter

import android.graphics.Color
import android.view.View

import com.bumptech.glide.Glide

import com.makeramen.roundedimageview.RoundedImageView
import com.cyvanix.forum.sudoku.R
import com.cyvanix.forum.sudoku.info.list.PkRankInfo
import com.cyvanix.forum.sudoku.ui.pk.PkDataLayout
import com.cyvanix.forum.sudoku.vivo.R as VivoR
import com.cyvanix.framework.base.BaseRecyclerAdapter
import com.cyvanix.framework.ui.BaseRecyclerView
import com.cyvanix.framework.utils.Tools

class PkRankAdapter(list: MutableList<PkRankInfo>?) :
    BaseRecyclerAdapter<PkRankAdapter.Holder, PkRankInfo>(list, VivoR.layout.pk_rank_item_layout) {


    override fun onBindViewHolder(holder: Holder, info: PkRankInfo, position: Int) {
        // Glide.with(itemView) scopes the request to that view, and into() replaces any load still
        // pending on a recycled holder.
        val imageLoader =  Glide.with(holder.itemView).load(info.head);
        imageLoader.into(holder.ivHead)
        holder.pkDataLayout.setData(info.data,info.userData)
        // Both branches set the border, so a recycled row never keeps the highlight from an id-0
        // entry.
        if(info.id==0){
            holder.ivHead.borderColor = Tools.getResColor(VivoR.color.app_color)
        }else{
            holder.ivHead.borderColor = Color.WHITE
        }

    }

    override fun onGetHolder(view: View, viewType: Int): Holder {
        return Holder(view)
    }

    inner class Holder(itemView: View) : BaseRecyclerView.BaseViewHolder(itemView) {
        override fun onInitView(view: View) {

        }
        val ivHead:RoundedImageView = itemView.findViewById(R.id.ivHead)
        val pkDataLayout:PkDataLayout = itemView.findViewById(R.id.pkDataLayout)

    }
}
