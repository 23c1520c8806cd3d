/*
 * Final URL-image type whose withCrop returns a new instance that keeps the same URL object but
 * holds the given crop.
 */
package clarifai2.dto.input;

import java.net.URL;

import org.jetbrains.annotations.NotNull;

public final class AutoValue_ClarifaiURLImage extends $AutoValue_ClarifaiURLImage {
  public AutoValue_ClarifaiURLImage(
      Crop crop,
      URL url) {
    super(crop, url);
  }

  @NotNull
  @Override
  public final ClarifaiURLImage withCrop(Crop crop) {
    return new AutoValue_ClarifaiURLImage(crop, url());
  }

}
