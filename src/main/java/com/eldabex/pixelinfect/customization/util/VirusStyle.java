/*
 * A fixed palette of virus colour styles. Each constant pairs a display name with red, green and
 * blue components between 0 and 1. The creation scene steps through the palette by index and
 * stores the chosen name.
 */
package com.eldabex.pixelinfect.customization.util;

public enum VirusStyle {
    /**
     * Declaration order matters: CreateVirusScene maps styleIndex 0 to 13 onto these constants in
     * this exact order, and its maxStyleIndex of 13 assumes fourteen entries.
     */
    CRYSTAL("Crystal", 0.90f, 1.00f, 1.00f),
    RED("Red", 1.00f, 0.00f, 0.00f),
    BLUE("Blue", 0.00f, 0.00f, 1.00f),
    YELLOW("Yellow", 1.00f, 1.00f, 0.00f),
    CYAN("Cyan", 0.00f, 1.00f, 1.00f),
    MAGENTA("Magenta", 1.00f, 0.00f, 1.00f),
    SILVER("Silver", 0.75f, 0.75f, 0.75f),
    GRAY("Gray", 0.50f, 0.50f, 0.50f),
    MAROON("Maroon", 0.50f, 0.00f, 0.00f),
    OLIVE("Olive", 0.50f, 0.50f, 0.00f),
    GREEN("Green", 0.00f, 0.50f, 0.00f),
    PURPLE("Purple", 0.50f, 0.00f, 0.50f),
    TEAL("Teal", 0.00f, 0.50f, 0.50f),
    LIME("Lime", 0.00f, 1.00f, 0.00f);

    private String name;
    private float red;
    private float green;
    private float blue;

    VirusStyle(String name, float r, float g, float b)
    {
        this.name = name;
        this.red = r;
        this.green = g;
        this.blue = b;
    }

    public String getName() { return name; }

    public float getRed() {
        return red;
    }

    public float getGreen() { return green; }

    public float getBlue() {
        return blue;
    }
}
