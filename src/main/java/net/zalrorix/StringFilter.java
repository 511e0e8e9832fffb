/*
 * Single predicate that accepts or rejects a string, installed through setFilter.
 */
package net.zalrorix;

@Keep2
public interface StringFilter {
    boolean accept(String string);
}
