// Stand-in for the in-app message SDK's message button (not served).
package com.appboy.models;

public class MessageButton {
}
