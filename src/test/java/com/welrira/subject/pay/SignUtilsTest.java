/*
 * Signs a sample order with the configured private key. It then verifies the signature with the
 * public key rebuilt from that same private key, so a signature that merely decodes but does not
 * match fails the test.
 */
package com.welrira.subject.pay;

import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.welrira.subject.configs.Manager;

import java.security.KeyFactory;
import java.security.Signature;
import java.security.interfaces.RSAPrivateCrtKey;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.RSAPublicKeySpec;
import java.util.Base64;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SignUtilsTest {

	@Test
	public void orderSignatureVerifiesWithPublicHalfOfManagerKey() throws Exception {
		Context ctx = RuntimeEnvironment.getApplication();
		String order = "partner=\"" + Manager.getAlipayParterId(ctx) + "\"&subject=\"会员充值\"&total_fee=\"10.00\"";
		String sign = SignUtils.sign(order, Manager.getRsaPrivate(ctx));

		KeyFactory factory = KeyFactory.getInstance("RSA");
		// The configured key is Base64 PKCS#8 text; the MIME decoder ignores line breaks and other
		// characters outside the Base64 alphabet.
		RSAPrivateCrtKey key = (RSAPrivateCrtKey) factory.generatePrivate(
				new PKCS8EncodedKeySpec(Base64.getMimeDecoder().decode(Manager.getRsaPrivate(ctx))));
		Signature verifier = Signature.getInstance("SHA1withRSA");
		// An RSA CRT private key carries the modulus and the public exponent, which together form
		// the matching public key.
		verifier.initVerify(factory.generatePublic(new RSAPublicKeySpec(key.getModulus(), key.getPublicExponent())));
		// The verifier must hash exactly the UTF-8 bytes that were signed, or even a correct
		// signature fails to verify.
		verifier.update(order.getBytes("UTF-8"));
		assertTrue(verifier.verify(Base64.getDecoder().decode(sign)));
	}
}
