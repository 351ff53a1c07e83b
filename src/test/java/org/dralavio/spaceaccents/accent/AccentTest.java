package org.dralavio.spaceaccents.accent;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.List;

import org.junit.jupiter.api.Test;

class AccentTest {
    @Test
    void appliesWordCharAndRegexRules() {
        Accent accent = new Accent("lizard", "Ящер", List.of(
                Replacement.ch("с", "сс"),
                Replacement.word("привет", "салют"),
                Replacement.regex("(!)+", "$1")));

        // the replaced word keeps its capital and is left alone by the char rule; "Приветик" is no whole word
        assertEquals("Салют, Ссоссед! Приветик сс тобой", accent.apply("Привет, Сосед!!! Приветик с тобой"));
    }
}
