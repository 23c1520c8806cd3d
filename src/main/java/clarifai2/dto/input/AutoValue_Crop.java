/*
 * Final crop type with one copy method per edge. Each method returns a new crop that changes only
 * that edge and reads the other three through the accessors.
 */
package clarifai2.dto.input;

import org.jetbrains.annotations.NotNull;

public final class AutoValue_Crop extends $AutoValue_Crop {
  public AutoValue_Crop(
      float top,
      float left,
      float bottom,
      float right) {
    super(top, left, bottom, right);
  }

  @NotNull
  @Override
  public final Crop withBottom(float bottom) {
    // For example, withBottom(0.5f) on (0.1, 0.2, 0.9, 0.8) yields (0.1, 0.2, 0.5, 0.8) in top,
    // left, bottom, right order.
    return new AutoValue_Crop(top(), left(), bottom, right());
  }

  @NotNull
  @Override
  public final Crop withLeft(float left) {
    return new AutoValue_Crop(top(), left, bottom(), right());
  }

  @NotNull
  @Override
  public final Crop withRight(float right) {
    return new AutoValue_Crop(top(), left(), bottom(), right);
  }

  @NotNull
  @Override
  public final Crop withTop(float top) {
    return new AutoValue_Crop(top, left(), bottom(), right());
  }

}
