/*
 * Final file-video type whose withCrop returns a new instance that shares the same byte array but
 * holds the given crop.
 */
package clarifai2.dto.input;

import org.jetbrains.annotations.NotNull;

public final class AutoValue_ClarifaiFileVideo extends $AutoValue_ClarifaiFileVideo {
  public AutoValue_ClarifaiFileVideo(
      Crop crop,
      byte[] bytes) {
    super(crop, bytes);
  }

  @NotNull
  @Override
  public final ClarifaiFileVideo withCrop(Crop crop) {
    return new AutoValue_ClarifaiFileVideo(crop, bytes());
  }

}
