/*
 * Concrete form of the concept output settings; it adds no state and answers each with-call with a
 * new instance, leaving the receiver unchanged.
 */
package clarifai2.dto.model.output_info;

import clarifai2.dto.prediction.Concept;

import java.util.List;

import org.jetbrains.annotations.NotNull;

public final class AutoValue_ConceptOutputInfo
		extends $AutoValue_ConceptOutputInfo
{

	public AutoValue_ConceptOutputInfo(
			List<Concept> concepts,
			boolean areConceptsMutuallyExclusive,
			boolean isEnvironmentClosed,
			String language)
	{
		super(concepts, areConceptsMutuallyExclusive, isEnvironmentClosed, language);
	}

	@NotNull
	@Override
	public final ConceptOutputInfo withAreConceptsMutuallyExclusive(boolean areConceptsMutuallyExclusive) {
		// Copies the other three values through the accessors and replaces only the flag; the
		// concept list reference is shared with the new instance.
		return new AutoValue_ConceptOutputInfo(
				concepts(),
				areConceptsMutuallyExclusive,
				isEnvironmentClosed(),
				language());
	}

	@NotNull
	@Override
	public final ConceptOutputInfo withIsEnvironmentClosed(boolean isEnvironmentClosed) {
		return new AutoValue_ConceptOutputInfo(
				concepts(),
				areConceptsMutuallyExclusive(),
				isEnvironmentClosed,
				language());
	}
}
