/*
 * Immutable value with two required strings, type and typeExt. The constructor throws
 * NullPointerException naming the first null one, and equals, hashCode and toString use just these
 * two values.
 */
package clarifai2.dto.model.output_info;

import org.jetbrains.annotations.NotNull;

public final class AutoValue_ColorOutputInfo
		extends ColorOutputInfo
{
	public final String type;
	public final String typeExt;

	public AutoValue_ColorOutputInfo(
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
		// Any ColorOutputInfo holding the same two strings is equal, read through its accessors,
		// so other subclasses compare alike.
		if (o instanceof ColorOutputInfo) {
			ColorOutputInfo that = (ColorOutputInfo) o;
			return (this.type.equals(that.type()))
					&& (this.typeExt.equals(that.typeExt()));
		}
		return false;
	}

	@Override
	public int hashCode() {
		// Starts at 1, then for each string multiplies by 1000003 and XORs in its hash; int
		// overflow simply wraps.
		int h$ = 1;
		h$ *= 1000003;
		h$ ^= type.hashCode();
		h$ *= 1000003;
		h$ ^= typeExt.hashCode();
		return h$;
	}

	@Override
	public String toString() {
		return "ColorOutputInfo{"
				+ "type=" + type
				+ ", "
				+ "typeExt=" + typeExt
				+ "}";
	}
}
