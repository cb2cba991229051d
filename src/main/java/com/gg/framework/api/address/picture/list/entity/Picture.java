/*
 * One picture: an int file id, raw bytes, a file name and an int group id. Id and bytes can be
 * read back, while name and group only have setters here. The byte array is stored and returned by
 * reference, not copied.
 */
package com.gg.framework.api.address.picture.list.entity;

/**
 * 照片
 *
 */
public class Picture {
	// 照片id
	private int fileId;

	// 照片数据
	private byte[] fileData;

	// 文件名称
	private String fileName;

	// 相册id
	private int groupId;

	public int getFileId() {
		return fileId;
	}

	public void setFileId(int fileId) {
		this.fileId = fileId;
	}

	public byte[] getFileData() {
		return fileData;
	}

	public void setFileData(byte[] fileData) {
		this.fileData = fileData;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public void setGroupId(int groupId) {
		this.groupId = groupId;
	}
}
