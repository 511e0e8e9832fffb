/*
 * Response that carries at most one key/value pair. The three-argument constructor stores the pair
 * as the only data item. The one-argument constructor leaves data empty, so getInfoFirst then
 * returns null.
 */
package com.cyvanix.forum.sudoku.msg.response;

public class KeyValueResponse extends BaseResponse<KeyValueResponse.Info> {

    public KeyValueResponse(String resultCode,String key,String value){
        super(resultCode);
        setInfoFirst(new Info(key,value));
    }
    public KeyValueResponse(String resultCode) {
        super(resultCode);
    }

    public class Info{
        public String key;
        public String value;
        public Info(String key,String value){
            this.value = value;
            this.key = key;
        }
    }
}
