/*
 * Marker annotation with no members, dropped by the compiler because its retention is SOURCE.
 */
package ad.annotation;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface AdPlacement {
}
