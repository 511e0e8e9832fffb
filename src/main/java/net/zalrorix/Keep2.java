/*
 * Member-less marker annotation placed on the public types shown here.
 */
package net.zalrorix;

public @interface Keep2 {
}
