/*
 * Stand-in for the Wandoujia pay and sign-in SDK, a billing and sign-in service that is not rebuilt
 * here: only the members that the project calls.
 */
package com.wandoujia.sdk.plugin.paydef;

public class WandouOrder {

	private final String subject;
	private final String desc;
	private final long money;
	private String outTradeNo;

	/** money is in fen. */
	public WandouOrder(String subject, String desc, long money) {
		this.subject = subject;
		this.desc = desc;
		this.money = money;
	}

	public void setOut_trade_no(String outTradeNo) {
		this.outTradeNo = outTradeNo;
	}

	@Override
	public String toString() {
		return "subject=" + subject + ", desc=" + desc + ", money=" + money + ", out_trade_no=" + outTradeNo;
	}
}
