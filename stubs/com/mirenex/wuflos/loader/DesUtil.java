// Stand-in for the maker's string decoder: it decodes nothing and gives back what it is given,
// so the strings that the code hides stay hidden.
package com.mirenex.wuflos.loader;

public class DesUtil {

    public static String decrypt(String text) {
        return text;
    }
}
