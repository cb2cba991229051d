package com.gg.framework.api.address.qrcode;

/**
 * 验证二维码响应参数
 *
 * No caller reads a member, so it has none.
 */
public class QrCodeResponseArgs {
}
