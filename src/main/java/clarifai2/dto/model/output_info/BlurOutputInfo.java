/*
 * Empty abstract subtype of OutputInfo that adds no fields or methods.
 */
package clarifai2.dto.model.output_info;

public abstract class BlurOutputInfo extends OutputInfo {
}
