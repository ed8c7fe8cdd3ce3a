package me.selravo.xdsocial.libs.kyori.adventure.translation;

import org.jetbrains.annotations.NotNull;

/**
 * Something that may be translated.
 */
public interface Translatable {
  /**
   * Gets the translation key.
   *
   * @return the translation key
   */
  @NotNull
  String translationKey();
}
