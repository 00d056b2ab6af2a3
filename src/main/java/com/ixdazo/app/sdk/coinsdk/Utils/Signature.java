/*
 * Builds a request signature. The put methods collect parameters into a map, and beRequestString
 * joins them after a leading _secret pair, in sorted key order. reckon hashes that string with
 * SHA-1 and writes each digest byte as two characters from a fixed 16-entry table. matches
 * recomputes the value and compares it with a caller's signature byte by byte.
 */
package com.ixdazo.app.sdk.coinsdk.Utils;

import android.text.TextUtils;

import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Signature {
	private String secretKey ;
	/**
	 * Keys are unique, so putting the same key again replaces the earlier value.
	 */
	private Map<String, String> item ;

	public Signature(String secretKey) {
		this.secretKey = secretKey ;
		this.item = new HashMap<String, String>() ;
	}

	public boolean matches(String signature){
		String  expected=reckon();
		if (signature == null) {
			return false;
		}
		return MessageDigest.isEqual(expected.getBytes(), signature.getBytes());
	}

	public StringBuilder beRequestString() {
		List<String> sortedKeys = new ArrayList<>(item.keySet());
		// Natural String order is case-sensitive, so an uppercase key such as "Z" sorts before a
		// lowercase "a". The secret pair stays first regardless of order.
		Collections.sort(sortedKeys);
		StringBuilder signature = new StringBuilder("_secret=" + secretKey);
		for (String key : sortedKeys) {
			String value = item.get(key);
			// Null and empty values, which can still arrive through the map overload, are dropped
			// here and so do not change the signature.
			if (!TextUtils.isEmpty(value)) {
				signature.append("&").append(key).append("=").append(value);
			}
		}
		return signature;
	}

	public String reckon(){
		return SHA.encode(beRequestString().toString()) ;
	}

	public Signature put(String key, Object value) {
		if (value == null) {
			return this;
		}
		// Map values go through the dotted-key overload, and any other value is stored as its
		// toString.
		if (value instanceof Map) {
			this.put(key, (Map<String, String>) value);
		} else {
			this.item.put(key, value.toString());
		}
		return this;
	}

	public Signature put(String key, String value) {
		if(!TextUtils.isEmpty(value)) item.put(key, value);
		return this ;
	}

	/**
	 * Flattens a map into dotted keys: put("user", {"id": "7"}) stores "user.id"="7", and an empty
	 * name stores the map's keys unchanged.
	 */
	public Signature put(String name , Map<String,String> map) {
		if (map == null || map.isEmpty()) {
			return this;
		}
		String prefix = TextUtils.isEmpty(name) ? "" : (name + ".");
		for (Map.Entry<String, String> entry : map.entrySet()) {
			this.item.put(prefix + entry.getKey(), entry.getValue());
		}
		return this;
	}

	public Signature putAll(Map<String, Object> params) {
		for (Map.Entry<String, Object> entry : params.entrySet()) {
			this.put(entry.getKey(), entry.getValue());
		}
		return this;
	}


	private static final class SHA{
		private static String encode(String origin) {
			if (origin == null)
				return null;

			try {
				MessageDigest md = MessageDigest.getInstance("SHA");
				md.update(origin.getBytes());
				byte[] bytes = md.digest();
				return getFormattedText(bytes);
			} catch (Exception e) {
				throw new RuntimeException(e.getMessage());
			}
		}

		private static final char[] HEX_DIGITS = { 'A', 'B', 'C', 'D', 'E', 'F', '9', '8', '7', '6', '5', '4', '3', '2', '1', '0' };

		private static String getFormattedText(byte[] bytes) {
			int len = bytes.length;
			StringBuilder buf = new StringBuilder(len * 2);
			for (byte aByte : bytes) {
				// The high nibble is masked after the shift, so negative bytes still index 0 to
				// 15. A 20-byte SHA-1 digest yields 40 characters.
				buf.append(HEX_DIGITS[(aByte >> 4) & 0x0f]);
				buf.append(HEX_DIGITS[aByte & 0x0f]);
			}
			return buf.toString();
		}
	}

	public static void main(String[] args) {
		System.out.println(SHA.encode("_secret=123456&abc=value1&edf=123&key=val3&ok=False"));


	}

}
