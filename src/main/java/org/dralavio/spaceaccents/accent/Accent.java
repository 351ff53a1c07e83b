/*
 * Holds one accent and rewrites chat text in two passes. Word replacements run first through
 * applyProtected, then character replacements run only on text outside protected segments, and the
 * result goes through stripProtection. Splitting the rules in the constructor keeps that order no
 * matter how word and character rules are mixed in the config.
 */
package org.dralavio.spaceaccents.accent;

import java.util.ArrayList;
import java.util.List;

public final class Accent {
    private final String id;
    private final String display;
    private final List<Replacement> wordReplacements;
    private final List<Replacement> charReplacements;

    public Accent(String id, String display, List<Replacement> replacements) {
        this.id = id;
        this.display = display;

        this.wordReplacements = new ArrayList<>();
        this.charReplacements = new ArrayList<>();

        // Any kind other than WORD lands in the character list and so runs in the second pass, in
        // config order.
        for (Replacement r : replacements) {
            if (r.getKind() == Replacement.Kind.WORD) {
                this.wordReplacements.add(r);
            } else {
                this.charReplacements.add(r);
            }
        }
    }

    public String getId() {
        return id;
    }

    public String getDisplay() {
        return display;
    }

    public String apply(String input) {
        String s = input;

        for (Replacement r : wordReplacements) {
            s = r.applyProtected(s);
        }

        for (Replacement r : charReplacements) {
            s = applyOutsideProtected(s, r);
        }

        return Replacement.stripProtection(s);
    }

    // Applies the replacement only to text outside the \ue000 ... \ue001 protected segments
    private static String applyOutsideProtected(String input, Replacement r) {
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < input.length(); ) {
            int start = input.indexOf(Replacement.PROTECT_START, i);
            if (start < 0) {
                out.append(r.apply(input.substring(i)));
                break;
            }

            out.append(r.apply(input.substring(i, start)));

            int end = input.indexOf(Replacement.PROTECT_END, start + 1);
            // A start marker with no matching end leaves the rest of the string unchanged.
            if (end < 0) {
                out.append(input.substring(start));
                break;
            }

            out.append(input, start, end + 1);
            i = end + 1;
        }
        return out.toString();
    }
}
