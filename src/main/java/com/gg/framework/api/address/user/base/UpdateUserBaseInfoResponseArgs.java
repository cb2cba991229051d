package com.gg.framework.api.address.user.base;

/**
 * @ClassName: UpdateUserBaseInfoResponseArgs
 * @Description: TODO(响应参数)
 * 
 */
public class UpdateUserBaseInfoResponseArgs {

    /**
     * @Title: UpdateUserBaseInfoResponseArgs
     * @Description: TODO(无参构造函数)
     */
    public UpdateUserBaseInfoResponseArgs() {
    }

}
