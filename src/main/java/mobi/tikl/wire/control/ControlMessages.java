/*
 * Each class copies a JSON array into a Java list in array order when built, and keeps no
 * reference to the array.
 */
package mobi.tikl.wire.control;

import org.json.JSONArray;

import java.util.ArrayList;
import java.util.List;

/**
 * Call status messages of the voice server: the members on a call with their speaking state, and
 * the addresses of the members off it.
 */
public final class ControlMessages {

    public static final class MemberList {

        public final List<String> addresses = new ArrayList<String>();

        public MemberList(JSONArray wire) {
            for (int i = 0; i < wire.length(); i++) {
                // Each entry is read as a string in array order, so duplicates are kept.
                addresses.add(wire.optString(i));
            }
        }
    }

    public static final class MemberStatus {

        private final String address;
        private final boolean speaking;

        /**
         * Private, so instances only come from listOf.
         */
        private MemberStatus(String address, boolean speaking) {
            this.address = address;
            this.speaking = speaking;
        }

        public String getAddress() {
            return address;
        }

        public boolean isSpeaking() {
            return speaking;
        }

        public static List<MemberStatus> listOf(JSONArray wire) {
            List<MemberStatus> list = new ArrayList<MemberStatus>();
            for (int i = 0; i < wire.length(); i++) {
                // A missing "speaking" reads as false and a missing "address" as the empty string.
                list.add(new MemberStatus(wire.optJSONObject(i).optString("address"), wire.optJSONObject(i).optBoolean("speaking")));
            }
            return list;
        }
    }
}
