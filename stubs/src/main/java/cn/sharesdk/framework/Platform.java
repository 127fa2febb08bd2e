// Stand-in for ShareSDK: the platform a share went to (the stand-in's one platform shares nowhere).
package cn.sharesdk.framework;

public class Platform {
	public static final int ACTION_SHARE = 9;

	private final String name;

	/**
	 * The SDK hands out its platforms through ShareSDK.getPlatform rather than building them from
	 * a bare name.
	 */
	public Platform(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}
}
