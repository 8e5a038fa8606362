/*
 * Keeps the merchant private key as a public, mutable static string.
 */
package com.example.mall.alipay;

public class Info {

	// 商户私钥
	public static String private_key="YOUR_PRIVATE_KEY";
}
