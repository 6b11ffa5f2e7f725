// Replacement for the API descriptor.
package com.google.android.gms.common.api;

public record Api(Object clientKey) {
}
