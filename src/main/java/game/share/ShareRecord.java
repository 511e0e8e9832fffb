/*
 * Holds one puzzle record with its grid, code, type, level, lock, price and purchase state, and
 * builds a display title from the type, code and level. Only getTitle has logic; the fields are
 * plain public data.
 */
package game.share;

import com.cyvanix.forum.sudoku.info.enums.IndexGameLevelEnum;
import com.cyvanix.framework.utils.Tools;

import java.util.Locale;

public class ShareRecord {
    /**
     * 数据
     */
    public int[][] data;
    /**
     * 创建人id
     */
    public String createBy;
    /**
     * 码
     */
    public String code;
    /**
     * 创建时间
     */
    public long createAt;
    /**
     * 展示时间
     */
    public long showAt;
    /**
     * 类型 (level(闯关)，update(每日更新) share(用户分享)）
     */
    public String type;
    /**
     * 难度
     */
    public int level;
    /**
     * 锁类型
     */
    public int lockType;
    /**
     * 上传的用户id
     */
    public int userId;
    /**
     * 状态
     */
    public boolean isFinish;
    /**
     * 价格
     */
    public int price;
    /**
     * 是否已经购买
     */
    public boolean isBuy;
    /**
     * 购买时间
     */
    public long buyAt;

    public static final String TYPE_UPDATE="update";
    public static final String TYPE_LEVEL="level";
    public static final String TYPE_SHARE="share";
    public static final String TYPE_GROUP = "group";
    public static final String TYPE_CHALLENGE="cha";
    public static final String TYPE_PK="pk";

    /**
     * Returns an empty string for a null type, for group and pk, and for any unknown type. Level
     * titles need code to end in three digits: code "x-012" gives index 12, shown as the level
     * title followed by "12", while index 5 would show as "05".
     */
    public String getTitle(){
        if(type==null){
            return "";
        }
        if(type.equals(TYPE_UPDATE)){
            return "每日更新";
        }else if(type.equals(TYPE_LEVEL)){
            String c = code.substring(code.length()-3);
            int index = Integer.valueOf(c);
            String title = Tools.getResString(IndexGameLevelEnum.getTitleId(level));
            return String.format(Locale.getDefault(),"%s%02d",title,index);
        }else if(type.equals(TYPE_SHARE)){
            return "用户出题";
        }else if(type.equals(TYPE_CHALLENGE)){
            // Removes "cha-" and every dash-plus-digits run, so "cha-spring-3" becomes "spring".
            return code.replace("cha-","").replaceAll("-\\d+","");
        }
        return "";
    }
}
