/*
 * Binds ranking rows: each row loads the player's head image with Glide, fills a data layout from
 * two board sources, and gives the row whose id is 0 a border in the app color.
 */
package app.index

import android.graphics.Color
import android.view.View
import com.bumptech.glide.Glide
import com.makeramen.roundedimageview.RoundedImageView
import com.cyvanix.forum.sudoku.R
import com.cyvanix.forum.sudoku.info.list.PkRankInfo
import com.cyvanix.forum.sudoku.ui.pk.PkDataLayout
import com.cyvanix.framework.base.BaseRecyclerAdapter
import com.cyvanix.framework.ui.BaseRecyclerView
import com.cyvanix.framework.utils.Tools

class PkRankAdapter(infoList: List<PkRankInfo>?):BaseRecyclerAdapter<PkRankAdapter.PkRankHolder,PkRankInfo>(infoList,R.layout.pk_rank_item_layout) {
    override fun onBindViewHolder(holder: PkRankHolder, info: PkRankInfo, position: Int) {
        // Loading into the same ImageView replaces any earlier request on it, which matters for
        // reused holders.
        Glide.with(holder.itemView).load(info.head).into(holder.head)
        holder.dataLayout.setBoards(info.data,info.userData)
        // Id 0 gets the app color border and all others get white, reset on every bind.
        holder.head.setBorderColor(if(info.id == 0)
            Tools.getResColor(R.color.app_color) else Color.WHITE)
    }

    override fun onGetHolder(view: View, viewType: Int): PkRankHolder {
        return PkRankHolder(view)
    }

    inner class PkRankHolder(itemView:View):BaseRecyclerView.BaseViewHolder(itemView){
        val head = itemView.findViewById<RoundedImageView>(R.id.ivHead)
        val dataLayout = itemView.findViewById<PkDataLayout>(R.id.pkDataLayout)

        override fun onInitView(itemView: View?) {

        }
    }
}
