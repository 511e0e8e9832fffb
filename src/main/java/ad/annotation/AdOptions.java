/*
 * Source-only meta-annotation for other annotation types, carrying a boolean flag (false by
 * default) and an int array (empty by default).
 */
package ad.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.SOURCE)
@Target(ElementType.ANNOTATION_TYPE)
public @interface AdOptions {
    boolean flag() default false;

    int[] value() default {};
}
