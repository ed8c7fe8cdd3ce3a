/*
 * Functional interface that maps a pair of int arguments to one result.
 */
package me.selravo.xdsocial.libs.kyori.adventure.util;

@FunctionalInterface
public interface IntFunction2<R> {
  R apply(final int first, final int second);
}
