/*
 * Sends the same request with the same callbacks as the chip ID check, under the bindChipId
 * header.
 */
package com.android.xstore.net;

/**
 * 把芯片 ID 绑定到本机账号。
 */
public class BindChipId {
    public void execute(Callback callback) {
        AuthMacSnChipId.send("bindChipId", callback);
    }

    public interface Callback extends AuthMacSnChipId.Callback {
    }
}
