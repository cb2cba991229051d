package com.galtaren.hx30;

/**
 * 操作结果回调。是类而不是接口，子类可以调用 super.onSuccess() / super.onError()，
 * 也可以只覆写其中一个。
 */
public class Callback {

	public void onSuccess() {
	}

	public void onError() {
	}
}
