package com.gg.framework.api.address.file.group.entity;

/**
 * 文件分组。调用方只传递这个对象，不读写其中的字段。
 */
public class FileGroup {
}
