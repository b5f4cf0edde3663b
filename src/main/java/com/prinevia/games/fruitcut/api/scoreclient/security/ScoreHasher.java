/*
 * Signs a score for an app id and access token: two differently wrapped concatenations are hashed
 * separately with MD5, their hex digests are joined and hashed again, and toHex formats each
 * digest.
 */
package com.prinevia.games.fruitcut.api.scoreclient.security;

import java.security.MessageDigest;

public class ScoreHasher {	
	public static String sign(String appId, String accessToken, double score) {
		String result = "";
		try {
			// Init
			MessageDigest digest = MessageDigest.getInstance("MD5");
			
			// Generate salted inputs
			String prefix = "!@#$%" + appId + accessToken + score;
			String postfix = appId + accessToken + score + "^&*()";
			// Each digest call hashes and then resets the same MessageDigest, so one instance
			// serves all three hashes in turn.
			String appIdHash = toHex(digest.digest(prefix.getBytes("UTF-8")));
			String accessTokenHash = toHex(digest.digest(postfix.getBytes("UTF-8")));
			
			// Digest score
			String scoreHash = toHex(digest.digest((appIdHash + accessTokenHash).getBytes("UTF-8")));

			return scoreHash;
		} catch (Exception ex) {
			
		}
		// Reached only when hashing or encoding throws, so the caller gets the empty string.
		return result;
	}
	
	public static String toHex(byte[] arrayByte) {
		StringBuilder sb = new StringBuilder("");
		for (byte byteChar : arrayByte) {
			// Masking with 0xFF undoes sign extension: byte -1 gives ff, and byte 10 gives a,
			// padded to 0a, so each byte yields two characters.
			String part = Integer.toHexString(0xFF & byteChar);
			if (part.length() == 1) {
				sb.append("0");
			}
			sb.append(part);
		}

		return sb.toString().toLowerCase();
	}
}
