// Stand-in for the Bukkit server API.
package org.bukkit;

public enum ChatColor {
    RED('c'), GREEN('a');

    private final char code;

    ChatColor(char code) {
        this.code = code;
    }

    @Override
    public String toString() {
        return "\u00a7" + code;
    }

    public static String translateAlternateColorCodes(char altColorChar, String text) {
        return text.replaceAll(altColorChar + "(?=[0-9a-fk-orA-FK-OR])", "\u00a7");
    }

    /**
     * Null throws here; Bukkit returns null for null input.
     */
    public static String stripColor(String text) {
        return text.replaceAll("\u00a7[0-9a-fk-orA-FK-OR]", "");
    }
}
