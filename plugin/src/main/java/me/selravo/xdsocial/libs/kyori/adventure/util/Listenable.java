/*
 * Base class that holds a list of listeners and lets subclasses add, remove and notify them
 * through final protected methods.
 */
package me.selravo.xdsocial.libs.kyori.adventure.util;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;

import org.jetbrains.annotations.NotNull;

/**
 * A base class for types that support listeners.
 *
 * @param <L> the listener type
 */
public abstract class Listenable<L> {
  /**
   * The copy-on-write list lets forEachListener loop over a snapshot, so adding or removing
   * listeners during a notification does not disturb the loop.
   */
  private final List<L> listeners = new CopyOnWriteArrayList<>();

  protected final void forEachListener(final @NotNull Consumer<L> consumer) {
    for(final L listener : this.listeners) {
      consumer.accept(listener);
    }
  }

  protected final void addListener0(final @NotNull L listener) {
    this.listeners.add(listener);
  }

  protected final void removeListener0(final @NotNull L listener) {
    this.listeners.remove(listener);
  }
}
