/*
 * Returns the given reference, throwing NullPointerException when it is null.
 */
package net.garrobex;

import java.util.Objects;

public final class Preconditions {

    public static <T> T requireNonNull(T reference){
        return Objects.requireNonNull(reference);
    }
}
