/*
 * Checked IOException whose only addition is a constructor taking the message string.
 */
package com.pritevo.smartretail.utils.encoder;

import java.io.IOException;

public class CEFormatException extends IOException {
    public CEFormatException(String s) {
        super(s);
    }
}
