package me.selravo.xdsocial.libs.kyori.examination;

import java.util.stream.Stream;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * An examiner examines the state of {@link Examinable} objects.
 *
 * @param <R> the result type
 */
public interface Examiner<R> {
  /**
   * Examines the provided examinable through its {@link Examinable#examinableName()} and {@link Examinable#examinableProperties()}.
   *
   * @param examinable the object
   * @return the result type
   */
  default @NotNull R examine(final @NotNull Examinable examinable) {
    // Lets an Examinable be passed directly. Its name and its properties stream go to the
    // two-argument overload, which must fully handle both. A Stream can be consumed only once, so
    // examinableProperties() is called fresh on every examination and must return a new stream
    // each time. When choosing an overload, a String argument picks the String version rather than
    // the Object one. A bare null literal matches several reference overloads (Object, String and
    // the array types) and does not compile, so cast it to the overload you want.
    return this.examine(examinable.examinableName(), examinable.examinableProperties());
  }

  /**
   * Examines the state of an object and its properties.
   *
   * @param name the object's name
   * @param properties the object's properties
   * @return the result type
   */
  @NotNull
  R examine(final @NotNull String name, final @NotNull Stream<? extends ExaminableProperty> properties);

  /**
   * Examines the state of an object.
   *
   * @param value the value
   * @return the result
   */
  @NotNull
  R examine(final @Nullable Object value);

  /**
   * Examines the state of a boolean value.
   *
   * @param value the value
   * @return the result
   */
  @NotNull
  R examine(final boolean value);

  /**
   * Examines the state of a boolean array.
   *
   * @param values the values
   * @return the result
   */
  @NotNull
  R examine(final boolean @Nullable [] values);

  /**
   * Examines the state of a byte value.
   *
   * @param value the value
   * @return the result
   */
  @NotNull
  R examine(final byte value);

  /**
   * Examines the state of a byte array.
   *
   * @param values the values
   * @return the result
   */
  @NotNull
  R examine(final byte @Nullable [] values);

  /**
   * Examines the state of a char value.
   *
   * @param value the value
   * @return the result
   */
  @NotNull
  R examine(final char value);

  /**
   * Examines the state of a char array.
   *
   * @param values the values
   * @return the result
   */
  @NotNull
  R examine(final char @Nullable [] values);

  /**
   * Examines the state of a double value.
   *
   * @param value the value
   * @return the result
   */
  @NotNull
  R examine(final double value);

  /**
   * Examines the state of a double array.
   *
   * @param values the values
   * @return the result
   */
  @NotNull
  R examine(final double @Nullable [] values);

  /**
   * Examines the state of a float value.
   *
   * @param value the value
   * @return the result
   */
  @NotNull
  R examine(final float value);

  /**
   * Examines the state of a float array.
   *
   * @param values the values
   * @return the result
   */
  @NotNull
  R examine(final float @Nullable [] values);

  /**
   * Examines the state of an int value.
   *
   * @param value the value
   * @return the result
   */
  @NotNull
  R examine(final int value);

  /**
   * Examines the state of an int array.
   *
   * @param values the values
   * @return the result
   */
  @NotNull
  R examine(final int @Nullable [] values);

  /**
   * Examines the state of a long value.
   *
   * @param value the value
   * @return the result
   */
  @NotNull
  R examine(final long value);

  /**
   * Examines the state of a long array.
   *
   * @param values the values
   * @return the result
   */
  @NotNull
  R examine(final long @Nullable [] values);

  /**
   * Examines the state of a short value.
   *
   * @param value the value
   * @return the result
   */
  @NotNull
  R examine(final short value);

  /**
   * Examines the state of a short array.
   *
   * @param values the values
   * @return the result
   */
  @NotNull
  R examine(final short @Nullable [] values);

  /**
   * Examines the state of a String.
   *
   * @param value the value
   * @return the result
   */
  @NotNull
  R examine(final @Nullable String value);
}
