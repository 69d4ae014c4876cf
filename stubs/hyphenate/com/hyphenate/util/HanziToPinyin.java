// Stand-in for Easemob's (Hyphenate SDK) Chinese-to-pinyin helper, built on the platform's ICU transliterator
// ("Han-Latin"). The input is cut into tokens: each Chinese character is one token whose target is its pinyin
// without tone marks, each run of other characters is one token whose target is the run itself.
package com.hyphenate.util;

import android.icu.text.Transliterator;

import java.util.ArrayList;

public class HanziToPinyin {
    public static class Token {
        public static final int LATIN = 1;
        public static final int PINYIN = 2;

        public int type;
        public String source;
        public String target;

        Token(int type, String source, String target) {
            this.type = type;
            this.source = source;
            this.target = target;
        }
    }

    private static HanziToPinyin sInstance;

    private final Transliterator transliterator;

    private HanziToPinyin() {
        transliterator = Transliterator.getInstance("Han-Latin; Latin-ASCII");
    }

    public static synchronized HanziToPinyin getInstance() {
        if (sInstance == null) sInstance = new HanziToPinyin();
        return sInstance;
    }

    public ArrayList<Token> get(String input) {
        ArrayList<Token> tokens = new ArrayList<>();
        if (input == null) return tokens;
        StringBuilder other = new StringBuilder();
        for (int i = 0; i < input.length(); ) {
            int cp = input.codePointAt(i);
            String ch = new String(Character.toChars(cp));
            i += ch.length();
            if (Character.UnicodeScript.of(cp) == Character.UnicodeScript.HAN) {
                if (other.length() > 0) {
                    tokens.add(new Token(Token.LATIN, other.toString(), other.toString()));
                    other.setLength(0);
                }
                tokens.add(new Token(Token.PINYIN, ch, transliterator.transliterate(ch).trim()));
            } else {
                other.append(ch);
            }
        }
        if (other.length() > 0) tokens.add(new Token(Token.LATIN, other.toString(), other.toString()));
        return tokens;
    }
}
