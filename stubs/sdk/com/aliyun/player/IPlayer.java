// Stand-in for the Aliyun player interface (com.aliyun.player.IPlayer): only the two setting enums the app names.
package com.aliyun.player;

public interface IPlayer {
    enum RotateMode {
        ROTATE_0
    }

    enum MirrorMode {
        MIRROR_MODE_NONE
    }
}
