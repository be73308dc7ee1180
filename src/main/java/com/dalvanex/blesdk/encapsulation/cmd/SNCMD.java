/*
 * Keeps the command start code as a byte and as a two-digit uppercase hex string, and returns
 * command objects.
 */
package com.dalvanex.blesdk.encapsulation.cmd;

import unnamed.CmdImpl;

public class SNCMD
{
    public static byte HEAD = 5;
    public static String HEAD_STR = "05";

    // 获取实例
    public static ICmd getInstance()
    {
        return new CmdImpl();
    }

    // 设置起始码
    public static void setCommandHead(int commandHead)
    {
        HEAD = (byte) commandHead;
        // For example, 5 gives "05" and 10 gives "0A".
        HEAD_STR = String.format("%02X", commandHead);
    }
}
