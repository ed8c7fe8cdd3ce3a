package me.selravo.xdsocial.libs.kyori.adventure.util;

import me.selravo.xdsocial.libs.kyori.adventure.builder.AbstractBuilder;

import org.jetbrains.annotations.CheckReturnValue;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A map with {@link Class} keys whose values may be looked up through the key's inheritance.
 *
 * <p>Updates return a new map instead of changing this one.
 *
 * @param <C> the base type of the class keys
 * @param <V> the value type
 */
public interface InheritanceAwareMap<C, V> {
  /**
   * Gets an empty {@link InheritanceAwareMap}.
   *
   * @param <K> the key type
   * @param <E> the value type
   * @return an empty inheritance aware map
   */
  @NotNull
  static <K, E> InheritanceAwareMap<K, E> empty() {
    // The same shared empty instance is returned for every key and value type. This relies on maps
    // never being changed in place: with and without hand back a new map, so callers cannot alter
    // the instance they were given.
    return InheritanceAwareMapImpl.EMPTY;
  }

  /**
   * Creates a new {@link Builder} for an {@link InheritanceAwareMap}.
   *
   * @param <K> the type of the keys in the map
   * @param <E> the type of the values in the map
   * @return a new inheritance aware map builder
   */
  static <K, E> @NotNull Builder<K, E> builder() {
    // Each call returns a new, independent builder. Builders are not shared, so options like
    // strict typing set on one do not carry over to another.
    return new InheritanceAwareMapImpl.BuilderImpl<>();
  }

  /**
   * Creates a new {@link Builder} for an {@link InheritanceAwareMap}, filled with the entries of an existing map.
   *
   * @param existing the existing inheritance aware map
   * @param <K> the type of the keys in the map
   * @param <E> the type of the values in the map
   * @return a new inheritance aware map builder
   */
  static <K, E> @NotNull Builder<K, E> builder(final InheritanceAwareMap<? extends K, ? extends E> existing) {
    // The new builder starts from a copy of the existing map's entries through putAll. Later put
    // or remove calls on the builder change only what the builder will produce. The existing map
    // stays as it is, because updates never modify a map in place.
    return new InheritanceAwareMapImpl.BuilderImpl<K, E>().putAll(existing);
  }

  /**
   * Checks whether a specific key has an associated value.
   *
   * @param key the key to check, non-null
   * @return whether a value is associated
   */
  boolean containsKey(final @NotNull Class<? extends C> key);

  /**
   * Gets the value associated with the key.
   *
   * @param key the key to check
   * @return the resulting value, or {@code null} if there is no value associated with the key
   */
  @Nullable
  V get(final @NotNull Class<? extends C> key);

  /**
   * Returns an updated map with the new key/value pair.
   *
   * @param key the key to update
   * @param value the value to set, non-null
   * @return the updated inheritance aware map
   */
  @CheckReturnValue
  @NotNull
  InheritanceAwareMap<C, V> with(final @NotNull Class<? extends C> key, final @NotNull V value);

  /**
   * Returns an updated map where the {@code key} is no longer present.
   *
   * @param key the key to update
   * @return the updated inheritance aware map
   */
  @CheckReturnValue
  @NotNull
  InheritanceAwareMap<C, V> without(final @NotNull Class<? extends C> key);

  /**
   * A builder for {@link InheritanceAwareMap inheritance aware maps}.
   *
   * @param <C> the type of the keys in the map
   * @param <V> the type of the values in the map
   */
  interface Builder<C, V> extends AbstractBuilder<InheritanceAwareMap<C, V>> {
    /**
     * Sets whether strict typing is enforced.
     *
     * @param strict {@code true} to enable strict typing
     * @return this builder
     */
    @NotNull Builder<C, V> strict(final boolean strict);

    /**
     * Adds a key/value pair.
     *
     * @param key the key
     * @param value the value
     * @return this builder
     */
    @NotNull Builder<C, V> put(final @NotNull Class<? extends C> key, final @NotNull V value);

    /**
     * Removes a key.
     *
     * @param key the key to remove
     * @return this builder
     */
    @NotNull Builder<C, V> remove(final @NotNull Class<? extends C> key);

    /**
     * Adds a map of key/value pairs.
     *
     * @param map the map to add
     * @return this builder
     */
    @NotNull Builder<C, V> putAll(final @NotNull InheritanceAwareMap<? extends C, ? extends V> map);
  }
}
