/*
 * Member-less marker annotation; SOURCE retention keeps it out of compiled classes.
 */
package ad.annotation;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface AdSource {
}
