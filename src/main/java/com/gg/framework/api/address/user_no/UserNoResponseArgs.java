/*
 * Response holder whose result is a string, not a boolean, so callers must compare its text.
 */
package com.gg.framework.api.address.user_no;

/**
 * 号码操作响应参数
 */
public class UserNoResponseArgs {
    private String result; //结果

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }
}
