/*
 * A row model for a grid list on the game index screen. Each to...Info method writes a view-type
 * constant, a span size and an optional payload or nested adapter through the BaseListInfo
 * setters, then returns this, so a row can be built in one chained expression. Each conversion
 * overwrites the type and span set by any earlier one. Only the title conversions touch the
 * subtitle fields.
 */
package com.cyvanix.forum.sudoku.info.list;

import androidx.recyclerview.widget.RecyclerView;

import com.cyvanix.framework.entity.base.BaseListInfo;

public class IndexGameInfo extends BaseListInfo{
    public static final int TYPE_TITLE = 0;
    public static final int TYPE_LEVEL = 1;
    public static final int TYPE_ITEM = 2;
    public static final int TYPE_LIST_H = 3;
    public static final int TYPE_SUDOKU_USER = 4;
    public static final int TYPE_MORE = 5;
    public static final int TYPE_SUDOKU_PK = 6;
    public static final int TYPE_ITEM_V2 = 7;

    public String subTitle;
    /**
     * -1 means no subtitle resource. Only the int overload of toTitleInfo replaces it; the String
     * overload leaves it unchanged.
     */
    public int subTitleId = -1;

    public IndexGameInfo toTitleInfo(int title,String subTitle,int spanSize){
        setType(TYPE_TITLE);
        setSpanSize(spanSize);
        this.subTitle = subTitle;
        setInfo(title);
        return this;
    }

    /**
     * The title itself goes in as the info payload, with the subtitle given as a string resource
     * id rather than text.
     */
    public IndexGameInfo toTitleInfo(int title,int subTitleId,int spanSize){
        setType(TYPE_TITLE);
        setSpanSize(spanSize);
        this.subTitleId = subTitleId;
        setInfo(title);
        return this;
    }

    /**
     * The span is fixed at 1, so an item always fills a single grid cell.
     */
    public IndexGameInfo toItemInfo(Object info){
        setType(TYPE_ITEM);
        setSpanSize(1);
        setInfo(info);
        return this;
    }
    /**
     * A level row carries both a payload and its own adapter, which a view holder can attach to a
     * nested list.
     */
    public IndexGameInfo toLevelInfo(Object info, int spanSize, RecyclerView.Adapter adapter){
        setType(TYPE_LEVEL);
        setSpanSize(spanSize);
        setInfo(info);
        setAdapter(adapter);
        return this;
    }

    /**
     * The span is fixed at 2 and no payload is set; the content comes entirely from the nested
     * adapter.
     */
    public IndexGameInfo toListHInfo(RecyclerView.Adapter adapter){
        setType(TYPE_LIST_H);
        setSpanSize(2);
        setAdapter(adapter);
        return this;
    }

    /**
     * The user, more and PK rows set only the type and span, with no payload.
     */
    public IndexGameInfo toUserInfo(int spanSize){
        setType(TYPE_SUDOKU_USER);
        setSpanSize(spanSize);
        return this;
    }
    public IndexGameInfo toMoreInfo(int spanSize){
        setType(TYPE_MORE);
        setSpanSize(spanSize);
        return this;
    }
    public IndexGameInfo toPkInfo(int spanSize){
        setType(TYPE_SUDOKU_PK);
        setSpanSize(spanSize);
        return this;
    }

    public IndexGameInfo toItemInfoV2(Object info, int spanSize){
        setType(TYPE_ITEM_V2);
        setSpanSize(spanSize);
        setInfo(info);
        return this;
    }

}
