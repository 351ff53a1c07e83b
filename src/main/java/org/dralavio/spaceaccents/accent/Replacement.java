/*
 * Rewrites text by one rule. Word and char rules match their literal in any case and copy a
 * leading capital of each match onto the replacement; regex rules use their pattern and
 * replacement exactly as given. apply substitutes plainly, while applyProtected also puts two
 * marker characters around each substitution, and stripProtection later deletes them.
 */
package org.dralavio.spaceaccents.accent;

import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class Replacement {
    public enum Kind {
        WORD,
        CHAR,
        REGEX
    }

    /**
     * Unicode private-use characters; stripProtection removes every one of them, including any
     * that were already in the input.
     */
    static final String PROTECT_START = "\ue000";
    static final String PROTECT_END = "\ue001";
    /**
     * UNICODE_CASE makes the case-insensitive match fold Cyrillic and other non-ASCII letters, not
     * only ASCII ones.
     */
    private static final int IGNORE_CASE = Pattern.CASE_INSENSITIVE | Pattern.UNICODE_CASE;

    private final Kind kind;
    private final Pattern pattern;
    private final String to;

    private Replacement(Kind kind, Pattern pattern, String to) {
        this.kind = kind;
        this.pattern = pattern;
        this.to = to;
    }

    // Whole word only: no letter or digit (Cyrillic included) on either side
    public static Replacement word(String from, String to) {
        // Example: from "привет" matches in "Привет, сосед" but not in "Приветик", where и follows
        // it.
        String regex = "(?<![\\p{L}\\p{N}])" + Pattern.quote(from) + "(?![\\p{L}\\p{N}])";
        return new Replacement(Kind.WORD, Pattern.compile(regex, IGNORE_CASE), to);
    }

    public static Replacement ch(String from, String to) {
        return new Replacement(Kind.CHAR, Pattern.compile(Pattern.quote(from), IGNORE_CASE), to);
    }

    // "to" uses Java's replacement syntax ($1 for a group)
    public static Replacement regex(String from, String to) {
        // There is no IGNORE_CASE here, so a regex rule is case-sensitive unless its pattern sets
        // (?i).
        return new Replacement(Kind.REGEX, Pattern.compile(from), to);
    }

    public Kind getKind() {
        return kind;
    }

    public String apply(String text) {
        return replace(text, "", "");
    }

    // Wraps each inserted replacement in \ue000 ... \ue001 so that later rules leave it alone
    public String applyProtected(String text) {
        return replace(text, PROTECT_START, PROTECT_END);
    }

    public static String stripProtection(String text) {
        return text.replace(PROTECT_START, "").replace(PROTECT_END, "");
    }

    private String replace(String text, String open, String close) {
        Matcher matcher = pattern.matcher(text);
        StringBuilder out = new StringBuilder();
        while (matcher.find()) {
            // Only regex rules keep $ and backslash special in to; for the others to is quoted, so
            // it is inserted literally.
            String replacement = kind == Kind.REGEX ? to : Matcher.quoteReplacement(matchCase(matcher.group(), to));
            matcher.appendReplacement(out, open + replacement + close);
        }
        matcher.appendTail(out);
        return out.toString();
    }

    // A match that begins with a capital letter gets its replacement capitalised
    private static String matchCase(String found, String to) {
        if (to.isEmpty() || !Character.isUpperCase(found.codePointAt(0))) {
            return to;
        }
        // Example: match "Привет" and to "салют" give first = 1, so the result is "С" + "алют" =
        // "Салют"; counting by code point keeps a surrogate pair whole.
        int first = to.offsetByCodePoints(0, 1);
        return to.substring(0, first).toUpperCase(Locale.ROOT) + to.substring(first);
    }
}
