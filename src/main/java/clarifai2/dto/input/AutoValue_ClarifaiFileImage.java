/*
 * Final file-image type whose withCrop returns a new instance that shares the same byte array but
 * holds the given crop.
 */
package clarifai2.dto.input;

import org.jetbrains.annotations.NotNull;

public final class AutoValue_ClarifaiFileImage extends $AutoValue_ClarifaiFileImage {
  public AutoValue_ClarifaiFileImage(
      Crop crop,
      byte[] bytes) {
    super(crop, bytes);
  }

  @NotNull
  @Override
  public final ClarifaiFileImage withCrop(Crop crop) {
    return new AutoValue_ClarifaiFileImage(crop, bytes());
  }

}
