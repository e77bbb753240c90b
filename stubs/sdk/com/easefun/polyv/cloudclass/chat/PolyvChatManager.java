// Stand-in for the Polyv live chat manager (com.easefun.polyv.cloudclass.chat.PolyvChatManager); the app only names the type.
package com.easefun.polyv.cloudclass.chat;

public class PolyvChatManager {
}
