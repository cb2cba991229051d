package com.gg.framework.api.address.flocks;

/**
 * 删除群申请请求参数。调用方没有设置任何字段。
 */
public class DeleteApplyFlockRequestArgs {

}
