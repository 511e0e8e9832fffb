/*
 * Builds a request whose single payload is a code string, an integer id, or both, with requestCode
 * and parameter supplied by the caller. Whichever field a constructor leaves out keeps its
 * default: id 0 or code null. Info is a non-static inner class, so each Info is tied to the
 * CodeRequest that created it.
 */
package com.cyvanix.forum.sudoku.msg.request;

public class CodeRequest extends BaseRequest<CodeRequest.Info>{
    public CodeRequest(String code,String requestCode,String parameter){
        setInfoFirst(new Info(code));
        this.requestCode = requestCode;
        this.parameter = parameter;
    }

    public CodeRequest(int id, String requestCode, String parameter){
        setInfoFirst(new Info(id));
        this.requestCode = requestCode;
        this.parameter = parameter;
    }

    public CodeRequest(int id,String code, String requestCode, String parameter) {
        setInfoFirst(new Info(code,id));
        this.requestCode = requestCode;
        this.parameter = parameter;
    }

    public class Info{
        public String code;
        public int id;
        public Info(String code){
            this.code = code;
        }
        public Info(int id){
            this.id = id;
        }
        public Info(String code,int id){
            this.code = code;
            this.id = id;
        }
    }
}
