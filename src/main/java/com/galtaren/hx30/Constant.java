package com.galtaren.hx30;

public class Constant {
	/**
	 * PayActivity starts the WeChat pay screen with this request code, and that screen sets it as
	 * its result code. It must differ from RESULT_OK (-1) and RESULT_CANCELED (0), so a back press
	 * is not taken as a pay result, and must fit in 16 bits as a request code.
	 */
	public static final int FOR_RESULT = 1001;
}
