// Stand-in for the Easemob SDK's HanziToPinyin: splits a text into tokens, one per character, with the pinyin (upper case) of each Chinese character.
package com.easemob.util;

import android.icu.text.Transliterator;

import java.util.ArrayList;

public class HanziToPinyin {
	private static HanziToPinyin instance;
	private final Transliterator toPinyin = Transliterator.getInstance("Han-Latin/Names; Latin-ASCII; Upper");

	public static class Token {
		public static final int LATIN = 1, PINYIN = 2, UNKNOWN = 3;
		public int type;
		public String source, target;
	}

	public static synchronized HanziToPinyin getInstance() {
		if (instance == null)
			instance = new HanziToPinyin();
		return instance;
	}

	public ArrayList<Token> get(String input) {
		ArrayList<Token> tokens = new ArrayList<Token>();
		// The SDK joins a run of Latin letters into one token and drops spaces; here every code
		// point, a space included, is its own token.
		for (int i = 0; i < input.length(); i = input.offsetByCodePoints(i, 1)) {
			Token token = new Token();
			token.source = new String(Character.toChars(input.codePointAt(i)));
			Character.UnicodeScript script = Character.UnicodeScript.of(input.codePointAt(i));
			if (script == Character.UnicodeScript.HAN) {
				token.type = Token.PINYIN;
				token.target = toPinyin.transliterate(token.source);
			} else {
				token.type = script == Character.UnicodeScript.LATIN ? Token.LATIN : Token.UNKNOWN;
				token.target = token.source;
			}
			tokens.add(token);
		}
		return tokens;
	}
}
