/*
 * Stand-in for the ads consent SDK's AdProvider (not served here): an ad technology partner's name.
 */
package com.google.ads.consent;

public class AdProvider {
    private final String name;

    public AdProvider(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
