/*
 * Builds and parses Authorization header text of the form "UA name=value[, name=value...]".
 * generateAuthorizationHeader joins the scheme, one argument name and its value with a space and
 * '='. parseAuthorizationHeaderArguments scans the text after the first "UA" and collects
 * name/value pairs into a map, accepting quoted or unquoted values separated by commas.
 */
package com.gg.framework.api.util;

import java.util.Map;
import java.util.TreeMap;

public class Authorization {
	public static final String AlgorithmName = "UA";
	public static final String ArgumentPasswordName = "password";
	public static final String ArgumentTokenName = "token";
	
	public static String generateAuthorizationHeader(String Algorithm, String argumentName, String argumentValue) {
		String authorization = String.format("%s %s=%s", Algorithm, argumentName, argumentValue);
		return authorization;
	}

	public static Map<String, String> parseAuthorizationHeaderArguments(String authorizationHeaderString) {
		String s = authorizationHeaderString;

		Map<String, String> map = new TreeMap<String, String>();

		// The scheme is searched for anywhere in the string, not only at its start; when it is
		// absent, the map comes back empty.
		int index = s.indexOf(AlgorithmName);

		if (index >= 0) {
			s = s.substring(index + AlgorithmName.length()).trim();

			do {
				// Splitting at the first '=' keeps Base64 padding intact: in "password=abc=" the
				// key is "password" and the value is "abc=".
				int index_e = s.indexOf('=');

				// Stops when no '=' remains or when the key would be empty.
				if (index_e <= 0)
					break;

				String key = s.substring(0, index_e).trim();
				s = s.substring(index_e + 1).trim();

				if (s.length() > 0) {
					String value = null;

					if (s.charAt(0) == '"') { // value in quote
						int index_q = s.indexOf('"', 1);

						if (index_q > 0) {
							value = s.substring(1, index_q).trim();
							map.put(key, value);
							s = s.substring(index_q + 1).trim();
							// After a quoted value, only a comma lets parsing go on; anything else
							// ends it.
							if (s.length() > 0 && s.charAt(0) == ',') {
								s = s.substring(1).trim();
							} else {
								break;
							}
						} else {
							break;
						}
					}

					else { // value not in quote
						int index_c = s.indexOf(',');

						if (index_c >= 0) {
							value = s.substring(0, index_c).trim();
							s = s.substring(index_c + 1).trim();
							map.put(key, value);
						} else {
							// The last unquoted value takes the rest of the string, so an unquoted
							// value cannot contain a comma.
							map.put(key, s.trim());
							break;
						}
					}
				}
				else
					break;
			} while (true);
		}

		return map;
	}
}
