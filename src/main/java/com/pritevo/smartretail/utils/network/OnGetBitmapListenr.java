/*
 * Empty interface with no methods for implementers to provide.
 */
package com.pritevo.smartretail.utils.network;

public interface OnGetBitmapListenr {
}
