package com.google.protobuf;

import java.io.File;

import mobi.normerio.lib.phone.Address;
import mobi.tikl.wire.control.ControlMessages;

/**
 * Small helpers of the voice SDK: wire addresses, attachment names and sleeping.
 */
public final class d {

    public static Address a(String wireAddress) {
        return wireAddress == null ? null : new Address(wireAddress);
    }

    public static Address[] a(ControlMessages.MemberList list) {
        Address[] addresses = new Address[list.addresses.size()];
        for (int i = 0; i < addresses.length; i++) {
            addresses[i] = a(list.addresses.get(i));
        }
        return addresses;
    }

    /**
     * The voice server knows one kind of address, so the type only names it.
     */
    public static Address b(String type, String id) {
        return new Address(id);
    }

    public static String g(String path) {
        return new File(path).getName();
    }

    public static void i(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}
