/*
 * Holds the partner id, seller id, private key and callback that Manager returns at construction,
 * plus a fixed service name; each new instance reads the values again.
 */
package com.welrira.subject.pay;

import android.content.Context;

import com.welrira.subject.configs.Manager;

public class PartnerConfig {

	public String PARTNER;
	public String SELLER;
	public String SERVICE = "mobile.securitypay.pay";
	public String RSA_PRIVATE;
	public String ALIPAY_CALLBACK;

	public PartnerConfig(Context context) {
		PARTNER = Manager.getAlipayParterId(context);
		SELLER = Manager.getAlipaySellerId(context);
		RSA_PRIVATE = Manager.getRsaPrivate(context);
		ALIPAY_CALLBACK = Manager.getAlipayCallback(context);
	}
}
