/*
 * Holds the id exactly as given, null included, in a final public field.
 */
package mobi.normerio.lib.phone;

/**
 * A member's address on the voice server: "namespace/deviceId".
 */
public final class Address {
	public final String id;

	public Address(String id) {
		this.id = id;
	}
}
