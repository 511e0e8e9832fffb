/*
 * Defines the shared response envelope that mirrors BaseRequest. It carries a resultCode drawn
 * from the constants below, an optional message, a random value that defaults to -1, and a list of
 * payload items. The static helpers build fixed error responses with an empty data list and return
 * their toString form, which the inherited toJson produces.
 */
package com.cyvanix.forum.sudoku.msg.response;

import com.cyvanix.forum.sudoku.imp.GsonImp;

import java.util.ArrayList;
import java.util.List;

public class BaseResponse<Info> extends GsonImp {
    public static final String OK = "ok";
    public static final String ERROR = "error";
    // 用户错误:如密码错误
    public static final String USER_ERROR = "user_error";
    public static final String NO_MONEY="no_money";
    public static final String USER_TIME_OUT="user_time_out";

    /**
     * Each helper builds a raw BaseResponse whose literal result code equals ERROR or USER_ERROR,
     * then returns its string form instead of the object.
     */
    public static String toUnKnowString(){
        return new BaseResponse("error","未知错误").toString();
    }
    public static String toDataNullString(){
        return new BaseResponse("error","暂无数据").toString();
    }
    public static String toDataErrorString(){
        return new BaseResponse("error","未知数据").toString();
    }
    public static String toUsernameErrorString(){
        return new BaseResponse("user_error","用户不存在").toString();
    }
    public static String toPasswordErrorString(){
        return new BaseResponse("user_error","密码错误").toString();
    }
    public static String toUserErrorString(){
        return new BaseResponse("user_error","身份已过期，请重新登录").toString();
    }

    public String resultCode;
    public String message;
    /**
     * Defaults to -1 unless a value is assigned afterwards.
     */
    public int random=-1;


    public List<Info> data = new ArrayList<>();

    public BaseResponse(String resultCode,String message){
        this.resultCode = resultCode;
        this.message = message;
    }
    public BaseResponse(String resultCode){
        this.resultCode = resultCode;
    }

    /**
     * Returns null both for an empty list and for a stored null item.
     */
    public Info getInfoFirst(){
        if(data.size()>0){
            return data.get(0);
        }
        return null;
    }
    public List<Info> getInfoList(){
        return data;
    }
    /**
     * Clears first so that exactly one item remains afterwards.
     */
    public void setInfoFirst(Info info){
        data.clear();
        data.add(info);
    }

    @Override
    public String toString() {
        return toJson(this);
    }
}
