/*
 * The four virus traits with their display names, which CreateVirusScene maps onto typeIndex 0 to
 * 3 in declaration order.
 */
package com.eldabex.pixelinfect.customization.util;

public enum VirusType {
    ALLROUNDER("Allrounder"),
    STRENGTH("Strength"),
    DEFENSE("Defense"),
    SPEED("Speed");

    private String name;

    VirusType(String name)
    {
        this.name = name;
    }

    public String getName() { return name; }
}
