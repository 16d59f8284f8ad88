/*
 * Wraps Google Play Billing for the game. Init builds the product IDs and connects. When setup
 * succeeds, the store's product details are cached in mProductDetails, and purchases the player
 * already owns are checked and sent again. Payment launches the store's purchase flow for a cached
 * product, and its outcome arrives later in onPurchasesUpdated. handlePurchase checks the
 * signature of each purchase; a valid one is held in mHeldPurchase and pushed to the game.
 * ConsumeOrder consumes the held purchase and clears it first, so one held purchase is consumed at
 * most once, and a later verified purchase replaces an earlier one that was never consumed.
 */
package org.brironor.common;

import android.app.Activity;
import android.util.Base64;
import android.util.Log;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClient.BillingResponseCode;
import com.android.billingclient.api.BillingClient.ProductType;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.android.billingclient.api.QueryPurchasesParams;

import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Singleton. Google Play in-app billing. Every purchase outcome reaches the game as
 * PushEventLua(7, responseCode, purchaseJson, signature), and a consumption's as
 * PushEventLua(910007, responseCode, purchaseToken).
 */
public class GoogleplayBilling implements PurchasesUpdatedListener, BillingClientStateListener
{
	private static final String TAG = "GoogleplayBilling";
	private static final int PAYMENT_EVENT = 7;
	private static final int CONSUME_EVENT = 910007;
	private static GoogleplayBilling instance = null;
	private Activity mActivity = null;
	private String mPublicKey = null;
	private BillingClient mBillingClient = null;
	/**
	 * Rebuilt on each Init and only read when setup finishes, so changing it later has no effect
	 * until the next connection.
	 */
	private final List<String> mProductIds = new ArrayList<String>();
	/**
	 * Keyed by product ID and filled asynchronously after setup. Payment before the query returns,
	 * or after a failed setup, finds no entry and is answered ITEM_UNAVAILABLE.
	 */
	private final Map<String, ProductDetails> mProductDetails = new HashMap<String, ProductDetails>();
	// The verified purchase that ConsumeOrder consumes.
	private Purchase mHeldPurchase = null;

	/**
	 * Creates the single instance lazily on the first call.
	 */
	public static GoogleplayBilling getInstance()
	{
		if (instance == null)
		{
			instance = new GoogleplayBilling();
		}
		return instance;
	}

	/**
	 * The products on sale are orderHead followed by 1 .. count: "gem" and "3" give gem1, gem2, gem3.
	 */
	public void Init(Activity activity, String orderHead, String count, String publicKey)
	{
		mActivity = activity;
		mPublicKey = publicKey;
		mProductIds.clear();
		// A non-numeric count throws NumberFormatException here, before any client is built. A
		// count of "0" leaves the list empty.
		for (int i = 1; i <= Integer.parseInt(count); i++)
		{
			mProductIds.add(orderHead + i);
		}
		// This object is passed both as the purchase listener and, through startConnection, as the
		// setup listener, so the callbacks below receive every result.
		mBillingClient = BillingClient.newBuilder(activity).setListener(this).enablePendingPurchases().build();
		mBillingClient.startConnection(this);
	}

	@Override
	public void onBillingSetupFinished(BillingResult result)
	{
		// On failure nothing is queried, so the product map stays empty.
		// onBillingServiceDisconnected only logs, so nothing here reconnects; only a new Init
		// does.
		if (result.getResponseCode() != BillingResponseCode.OK)
		{
			Log.e(TAG, "store connection failed: " + result.getResponseCode() + " " + result.getDebugMessage());
			return;
		}
		List<QueryProductDetailsParams.Product> products = new ArrayList<QueryProductDetailsParams.Product>();
		for (String productId : mProductIds)
		{
			products.add(QueryProductDetailsParams.Product.newBuilder().setProductId(productId)
					.setProductType(ProductType.INAPP).build());
		}
		// Products the store does not return are simply absent from the map. This query and the
		// purchases query below run independently of each other.
		mBillingClient.queryProductDetailsAsync(QueryProductDetailsParams.newBuilder().setProductList(products).build(),
				(detailsResult, detailsList) -> {
					for (ProductDetails details : detailsList)
					{
						mProductDetails.put(details.getProductId(), details);
					}
				});
		// A purchase the player already owns and that was never consumed goes to the game again.
		mBillingClient.queryPurchasesAsync(QueryPurchasesParams.newBuilder().setProductType(ProductType.INAPP).build(),
				(purchasesResult, purchases) -> {
					// Each owned, unconsumed purchase passes through the same check as a new one,
					// so the game may get PAYMENT_EVENT for it again at start-up. With several,
					// the last one handled is the one held.
					for (Purchase purchase : purchases)
					{
						handlePurchase(purchase);
					}
				});
	}

	@Override
	public void onBillingServiceDisconnected()
	{
		Log.e(TAG, "store disconnected");
	}

	/**
	 * payload is the purchase's obfuscated account id. A product the store has not described is
	 * answered with ITEM_UNAVAILABLE.
	 */
	public void Payment(String orderId, String payload)
	{
		// orderId is a product ID built by Init, for example "gem2" after Init("gem", "3", ...).
		ProductDetails details = mProductDetails.get(orderId);
		if (details == null)
		{
			Log.e(TAG, "product unknown to the store: " + orderId);
			pushPayment(BillingResponseCode.ITEM_UNAVAILABLE, "", "");
			return;
		}
		BillingFlowParams params = BillingFlowParams.newBuilder()
				.setProductDetailsParamsList(Collections.singletonList(
						BillingFlowParams.ProductDetailsParams.newBuilder().setProductDetails(details).build()))
				.setObfuscatedAccountId(payload).build();
		BillingResult result = mBillingClient.launchBillingFlow(mActivity, params);
		// OK only means the store's purchase screen was launched. The purchase itself is reported
		// through onPurchasesUpdated, so only a failed launch is answered from here.
		if (result.getResponseCode() != BillingResponseCode.OK)
		{
			pushPayment(result.getResponseCode(), "", "");
		}
	}

	@Override
	public void onPurchasesUpdated(BillingResult result, List<Purchase> purchases)
	{
		// Any non-OK code, such as a cancelled purchase, and an OK that carries no list both reach
		// the game as that code with empty JSON and signature.
		if (result.getResponseCode() != BillingResponseCode.OK || purchases == null)
		{
			pushPayment(result.getResponseCode(), "", "");
			return;
		}
		for (Purchase purchase : purchases)
		{
			handlePurchase(purchase);
		}
	}

	private void handlePurchase(Purchase purchase)
	{
		// A purchase that does not verify is reported as ERROR and is not held, so ConsumeOrder
		// cannot consume it.
		if (!verify(purchase))
		{
			Log.e(TAG, "purchase signature does not verify: " + purchase.getOriginalJson());
			pushPayment(BillingResponseCode.ERROR, "", "");
			return;
		}
		// Replaces any earlier held purchase.
		mHeldPurchase = purchase;
		pushPayment(BillingResponseCode.OK, purchase.getOriginalJson(), purchase.getSignature());
	}

	// SHA1withRSA over the original JSON, against the Base64 X.509 public key given to Init.
	private boolean verify(Purchase purchase)
	{
		try
		{
			// The key is decoded on every check. A malformed key or signature throws into the
			// catch below, and the purchase counts as not verified.
			PublicKey key = KeyFactory.getInstance("RSA")
					.generatePublic(new X509EncodedKeySpec(Base64.decode(mPublicKey, Base64.DEFAULT)));
			Signature signature = Signature.getInstance("SHA1withRSA");
			signature.initVerify(key);
			signature.update(purchase.getOriginalJson().getBytes("UTF-8"));
			return signature.verify(Base64.decode(purchase.getSignature(), Base64.DEFAULT));
		} catch (Exception e)
		{
			Log.e(TAG, "signature not checked", e);
			return false;
		}
	}

	private void pushPayment(int responseCode, String json, String signature)
	{
		// NativeInterFace joins the values with '#'. A verified purchase therefore gives
		// "0#json#signature", and a failed one with ERROR (6) gives "6##".
		NativeInterFace.PushEventLua(PAYMENT_EVENT, Integer.toString(responseCode), json, signature);
	}

	public void ConsumeOrder()
	{
		if (mHeldPurchase == null)
		{
			Log.e(TAG, "no purchase to consume");
			return;
		}
		// The token is taken before the field is cleared. Clearing it before the asynchronous
		// consume makes a second call log "no purchase to consume" instead of consuming the same
		// token twice, even if the first consume fails.
		ConsumeParams params = ConsumeParams.newBuilder().setPurchaseToken(mHeldPurchase.getPurchaseToken()).build();
		mHeldPurchase = null;
		// The consume result reaches the game as "code#token" under CONSUME_EVENT.
		mBillingClient.consumeAsync(params, (result, token) -> NativeInterFace.PushEventLua(CONSUME_EVENT,
				Integer.toString(result.getResponseCode()), token));
	}

	/**
	 * Does nothing when Init never ran and no client was built.
	 */
	public void onDestroy()
	{
		if (mBillingClient != null)
		{
			mBillingClient.endConnection();
		}
	}
}
