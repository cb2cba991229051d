package com.galtaren.pay;

import java.util.Map;

/**
 * 支付宝 PayTask.payV2 的返回结果。The map holds the keys "resultStatus" (for example "9000"
 * paid, "8000" being processed, "6001" cancelled, "6002" network error, "4000" failed), "result"
 * and "memo". A missing key leaves its field null.
 */
public class PayResult {
	private Map<String, String> rawResult;
	private String resultStatus;
	private String result;
	private String memo;

	public PayResult(Map<String, String> rawResult) {
		this.rawResult = rawResult;
		parseResult();
	}

	/**
	 * Reads the three keys from the map given to the constructor. The constructor already calls
	 * it, so calling it again only reads the same values.
	 */
	public void parseResult() {
		resultStatus = rawResult.get("resultStatus");
		result = rawResult.get("result");
		memo = rawResult.get("memo");
	}

	public String getResultStatus() {
		return resultStatus;
	}

	public String getResult() {
		return result;
	}

	@Override
	public String toString() {
		return "resultStatus={" + resultStatus + "};memo={" + memo + "};result={" + result + "}";
	}
}
