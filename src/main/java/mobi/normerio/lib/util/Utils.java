/*
 * Every helper is static and stateless; the address helpers turn wire strings from member lists
 * into Address objects one to one.
 */
package mobi.normerio.lib.util;

import java.io.File;

import mobi.normerio.lib.phone.Address;
import mobi.tikl.wire.control.ControlMessages;

/**
 * Small helpers of the voice SDK: wire addresses, attachment names and sleeping.
 */
public final class Utils {

    public static Address toAddress(String wireAddress) {
        return wireAddress == null ? null : new Address(wireAddress);
    }

    public static Address[] toAddresses(ControlMessages.MemberList list) {
        // The array keeps the list's order and length; a null entry becomes a null Address.
        Address[] addresses = new Address[list.addresses.size()];
        for (int i = 0; i < addresses.length; i++) {
            addresses[i] = toAddress(list.addresses.get(i));
        }
        return addresses;
    }

    /**
     * The voice server knows one kind of address, so the type only names it.
     */
    public static Address createAddress(String type, String id) {
        // type is ignored; every call returns a new Address built from id.
        return new Address(id);
    }

    public static String fileName(String path) {
        return new File(path).getName();
    }

    public static void sleep(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            // Restores the interrupt flag so callers further up still see it; the sleep ends
            // early.
            Thread.currentThread().interrupt();
        }
    }
}
