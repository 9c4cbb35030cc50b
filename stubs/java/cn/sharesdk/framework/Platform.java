// Stand-in for ShareSDK's Platform: the share target that PlatformActionListener's methods name.
package cn.sharesdk.framework;

public class Platform {
    public static final int ACTION_SHARE = 9;
    private final String mName;

    public Platform(String name) {
        mName = name;
    }

    public String getName() {
        return mName;
    }
}
