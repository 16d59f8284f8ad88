/*
 * Drives GoogleplayBilling through the game's entry points under Robolectric and reads the results
 * back from the "game" log. Each test generates an RSA key pair and gives the Base64 public half
 * to Init through dwt.GooglePlayBillingInit. A purchase signed with the matching private key
 * verifies; one signed with another pair's key does not. Purchases are delivered by calling
 * onPurchasesUpdated directly, because the store never connects in this environment.
 */
package org.brironor.dwt;

import static org.brironor.dwt.GameTest.call;
import static org.brironor.dwt.GameTest.game;
import static org.brironor.dwt.GameTest.idle;
import static org.brironor.dwt.GameTest.launch;
import static org.brironor.dwt.GameTest.log;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;

import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.PrivateKey;
import java.security.Signature;
import java.util.Base64;
import java.util.Collections;

import org.brironor.common.GoogleplayBilling;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BillingTest
{
	/**
	 * tok-1 is the purchase token that the consume event must echo back.
	 */
	private static final String JSON = "{\"orderId\":\"GPA.1\",\"productId\":\"gem1\",\"purchaseToken\":\"tok-1\",\"purchaseState\":0}";

	private static KeyPair keys() throws Exception
	{
		return KeyPairGenerator.getInstance("RSA").generateKeyPair();
	}

	private static String sign(PrivateKey key) throws Exception
	{
		Signature signature = Signature.getInstance("SHA1withRSA");
		signature.initSign(key);
		signature.update(JSON.getBytes("UTF-8"));
		return Base64.getEncoder().encodeToString(signature.sign());
	}

	private static KeyPair init() throws Exception
	{
		KeyPair keys = keys();
		launch();
		// "gem" and "3" make the product IDs gem1, gem2 and gem3.
		dwt.GooglePlayBillingInit("gem", "3", Base64.getEncoder().encodeToString(keys.getPublic().getEncoded()));
		idle();
		return keys;
	}

	private static void purchased(String signature) throws Exception
	{
		// Response code 0 is OK, so the single purchase goes on to handlePurchase.
		GoogleplayBilling.getInstance().onPurchasesUpdated(BillingResult.newBuilder().setResponseCode(0).build(),
				Collections.singletonList(new Purchase(JSON, signature)));
	}

	@Test
	public void paymentWithoutStoreIsAnsweredUnavailable() throws Exception
	{
		init();
		// The first GoogleplayBilling log line shows setup failing with code 3. No product details
		// get cached, which the next step relies on.
		assertTrue(log("GoogleplayBilling").get(0).startsWith("store connection failed: 3"));
		dwt.callGooglePlayBilling("gem1", "account-9");
		idle();
		// gem1 was never described by the store, so Payment answers ITEM_UNAVAILABLE (4) with
		// empty fields, giving "4##".
		assertTrue(game().contains("PushLuaEvent 7 4##"));
	}

	@Test
	public void signedPurchaseReachesTheGameAndIsConsumedOnce() throws Exception
	{
		KeyPair keys = init();
		String signature = sign(keys.getPrivate());
		purchased(signature);
		assertTrue(game().contains("PushLuaEvent 7 0#" + JSON + "#" + signature));
		// Event 910007 from native code consumes the held purchase. The store is not connected, so
		// the code may be any integer, but the token must be tok-1.
		call("910007", "null");
		assertTrue(game().stream().anyMatch(line -> line.matches("PushLuaEvent 910007 -?\\d+#tok-1")));
		// The held purchase was cleared by the first consume, so the second call finds nothing to
		// consume.
		call("910007", "null");
		assertTrue(log("GoogleplayBilling").contains("no purchase to consume"));
	}

	@Test
	public void purchaseWithWrongSignatureIsAnErrorAndNotHeld() throws Exception
	{
		init();
		// The signature comes from a fresh key pair, not the one given to Init. Verification
		// fails, and the purchase is reported as ERROR (6) with empty fields.
		purchased(sign(keys().getPrivate()));
		assertTrue(game().contains("PushLuaEvent 7 6##"));
		call("910007", "null");
		// Nothing was held, so no consume event reaches the game at all.
		assertEquals(0, game().stream().filter(line -> line.startsWith("PushLuaEvent 910007")).count());
	}
}
