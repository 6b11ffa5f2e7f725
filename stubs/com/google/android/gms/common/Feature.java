// Replacement for the Play services feature.
package com.google.android.gms.common;

public record Feature(String name, long version) {
}
