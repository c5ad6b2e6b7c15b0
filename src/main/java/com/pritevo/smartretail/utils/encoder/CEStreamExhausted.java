/*
 * Checked IOException subclass that adds no message, fields or methods.
 */
package com.pritevo.smartretail.utils.encoder;

import java.io.IOException;

public class CEStreamExhausted extends IOException {
}
