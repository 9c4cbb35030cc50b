/*
 * Immutable pair of user id and UserState, used by ArcCallClient as the values of the call status
 * map.
 */
package com.zenviro.arcvoice;

public class MemberCallStatus {

    private String userId;
    private UserState userState;

    public MemberCallStatus(String userId, UserState userState) {
        this.userId = userId;
        this.userState = userState;
    }

    public String getUserId() {
        return userId;
    }

    public UserState getUserState() {
        return userState;
    }
}
