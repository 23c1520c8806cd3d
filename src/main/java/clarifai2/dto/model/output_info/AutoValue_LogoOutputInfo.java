/*
 * Immutable pair of required strings, type and typeExt. A null for either throws
 * NullPointerException during construction, type checked first, and equals, hashCode and toString
 * read only these two.
 */
package clarifai2.dto.model.output_info;

import org.jetbrains.annotations.NotNull;

public final class AutoValue_LogoOutputInfo
		extends LogoOutputInfo
{
	public final String type;
	public final String typeExt;

	public AutoValue_LogoOutputInfo(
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
		// Compares against any LogoOutputInfo through its accessors, so different subclasses with
		// equal strings match.
		if (o instanceof LogoOutputInfo) {
			LogoOutputInfo that = (LogoOutputInfo) o;
			return (this.type.equals(that.type()))
					&& (this.typeExt.equals(that.typeExt()));
		}
		return false;
	}

	@Override
	public int hashCode() {
		// Each field multiplies h$ by 1000003 then XORs in its string hash; overflow simply wraps.
		int h$ = 1;
		h$ *= 1000003;
		h$ ^= type.hashCode();
		h$ *= 1000003;
		h$ ^= typeExt.hashCode();
		return h$;
	}

	@Override
	public String toString() {
		return "LogoOutputInfo{"
				+ "type=" + type
				+ ", "
				+ "typeExt=" + typeExt
				+ "}";
	}
}
