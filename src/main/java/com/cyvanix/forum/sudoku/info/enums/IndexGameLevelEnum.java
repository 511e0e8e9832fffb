/*
 * Maps the numeric difficulty levels 0 to 5 to an icon drawable, a title string resource and a
 * lock flag. The two static lookups scan the constants in declaration order and return the first
 * one whose level matches. When no constant matches, for example level 9 or -1, they return NEW's
 * resource, so any caller always gets a usable resource id.
 */
package com.cyvanix.forum.sudoku.info.enums;

import com.cyvanix.forum.sudoku.vivo.R;

public enum  IndexGameLevelEnum {
    NEW                 (0,R.drawable.ic_level_1,   R.string.app_level_title_new,        false),
    NOVICE              (1,R.drawable.ic_level_2,   R.string.app_level_title_novice,     false),
    INTERMEDIATE        (2,R.drawable.ic_level_3,   R.string.app_level_title_intermediate,false),
    ADVANCED            (3,R.drawable.ic_level_4,   R.string.app_level_title_advanced,   true),
    MASTER              (4,R.drawable.ic_level_5,   R.string.app_level_title_master,     true),
    EXPERT              (5,R.drawable.ic_level_6,   R.string.app_level_title_expert,     true)

    ;
    /**
     * Keep level values distinct, because the lookups stop at the first match.
     */
    public int level;
    public int iconId;
    public int titleId;
    /**
     * As declared, this is true only for levels 3 to 5; the field is public and not final.
     */
    public boolean isLock;


    IndexGameLevelEnum(int level,int iconId, int titleId, boolean isLock) {
        this.level = level;
        this.iconId = iconId;
        this.titleId = titleId;
        this.isLock = isLock;
    }

    public static int getIconId(int level){
        for(IndexGameLevelEnum levelEnum: IndexGameLevelEnum.values()){
            if(levelEnum.level == level){
                return levelEnum.iconId;
            }
        }
        return NEW.iconId;
    }

    public static int getTitleId(int level){
        for(IndexGameLevelEnum levelEnum: IndexGameLevelEnum.values()){
            if(levelEnum.level == level){
                return levelEnum.titleId;
            }
        }
        return NEW.titleId;
    }

}
