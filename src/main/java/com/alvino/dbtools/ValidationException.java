/*
 * Checked exception that carries only a message, with no cause and no extra fields.
 */
package com.alvino.dbtools;

class ValidationException extends Exception {
    ValidationException(String message) {
        super(message);
    }
}
