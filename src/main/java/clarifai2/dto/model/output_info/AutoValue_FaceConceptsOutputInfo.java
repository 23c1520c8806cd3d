/*
 * Immutable pair of required strings, type and typeExt. The constructor checks type first and
 * throws NullPointerException on a null, and equals, hashCode and toString depend on these two
 * values alone.
 */
package clarifai2.dto.model.output_info;

import org.jetbrains.annotations.NotNull;

public final class AutoValue_FaceConceptsOutputInfo
		extends FaceConceptsOutputInfo
{
	public final String type;
	public final String typeExt;

	public AutoValue_FaceConceptsOutputInfo(
			String type,
			String typeExt)
	{
		if (type == null) {
			throw new NullPointerException("Null type");
		}
		this.type = type;
		if (typeExt == null) {
			throw new NullPointerException("Null typeExt");
		}
		this.typeExt = typeExt;
	}

	@NotNull
	@Override
	public String type() {
		return type;
	}

	@NotNull
	@Override
	public String typeExt() {
		return typeExt;
	}

	@Override
	public boolean equals(Object o) {
		if (o == this) {
			return true;
		}
		// Any FaceConceptsOutputInfo with the same two strings counts as equal, whatever its
		// concrete class.
		if (o instanceof FaceConceptsOutputInfo) {
			FaceConceptsOutputInfo that = (FaceConceptsOutputInfo) o;
			return (this.type.equals(that.type()))
					&& (this.typeExt.equals(that.typeExt()));
		}
		return false;
	}

	@Override
	public int hashCode() {
		// Starting at 1, each field multiplies by 1000003 and then XORs in its string hash, so
		// field order affects the result.
		int h$ = 1;
		h$ *= 1000003;
		h$ ^= type.hashCode();
		h$ *= 1000003;
		h$ ^= typeExt.hashCode();
		return h$;
	}

	@Override
	public String toString() {
		return "FaceConceptsOutputInfo{"
				+ "type=" + type
				+ ", "
				+ "typeExt=" + typeExt
				+ "}";
	}
}
