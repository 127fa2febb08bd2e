// Stand-in for the Baidu map SDK: the engine listener given to BMapManager.init (the app passes null).
package com.baidu.mapapi;

/**
 * No methods here, while the SDK's listener is told of network and key-permission errors.
 */
public interface MKGeneralListener {
}
