package net.minecraft;

/** Stand-in for Minecraft's Text (class_2561): a literal string with a style. */
public final class class_2561 {
    private final String text;
    private class_2583 style = class_2583.field_24360;

    private class_2561(String text) {
        this.text = text;
    }

    // Text.literal
    public static class_2561 method_43470(String text) {
        return new class_2561(text);
    }

    public String getString() {
        return text;
    }

    // getStyle
    public class_2583 method_10866() {
        return style;
    }

    // setStyle
    public class_2561 method_10862(class_2583 style) {
        this.style = style;
        return this;
    }
}
